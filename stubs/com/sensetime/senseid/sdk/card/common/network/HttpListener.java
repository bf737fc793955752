/*
 * Stand-in for the SenseTime card SDK (com.sensetime.senseid.sdk.card.common.network.HttpListener):
 * receives the answer to an online check.
 */
package com.sensetime.senseid.sdk.card.common.network;

import com.sensetime.senseid.sdk.card.common.type.ContentType;

public interface HttpListener {
    void onHttpResult(HttpResult result, ContentType content);
}
