/*
 * Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.InvocationFuture): a request's pending result.
 */
package com.netease.nimlib.sdk;

public interface InvocationFuture<T> {
    /** Hands the result to the callback; a null callback ignores it. */
    void setCallback(RequestCallback<T> callback);
}
