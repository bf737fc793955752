/*
 * Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.auth.AuthService): instead of NetEase's servers it
 * opens a session for any non-empty account and token, and refuses the rest.
 */
package com.netease.nimlib.sdk.auth;

import android.text.TextUtils;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.RequestCallback;

public class AuthService {
    /** The SDK's code for a wrong account or token. */
    public static final int RES_EPASSWORD = 302;
    private String account;

    public InvocationFuture<LoginInfo> login(final LoginInfo info) {
        final boolean ok = info != null && !TextUtils.isEmpty(info.getAccount()) && !TextUtils.isEmpty(info.getToken());
        if (ok) {
            account = info.getAccount();
        }
        return new InvocationFuture<LoginInfo>() {
            @Override
            public void setCallback(RequestCallback<LoginInfo> callback) {
                // The result reaches the callback at once, inside setCallback, whereas the SDK
                // calls it later, once its server answers.
                if (callback == null) {
                    return;
                }
                if (ok) {
                    callback.onSuccess(info);
                } else {
                    callback.onFailed(RES_EPASSWORD);
                }
            }
        };
    }

    public void logout() {
        account = null;
    }

    /** Host side: the account of the open session, null when there is none. */
    public String getAccount() {
        return account;
    }
}
