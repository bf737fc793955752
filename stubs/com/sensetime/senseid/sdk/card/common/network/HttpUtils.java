/*
 * Stand-in for the SenseTime card SDK (com.sensetime.senseid.sdk.card.common.network.HttpUtils):
 * the base of the SDK's online-check clients (see CardHttpUtils); it holds nothing that callers use.
 */
package com.sensetime.senseid.sdk.card.common.network;

public abstract class HttpUtils {
}
