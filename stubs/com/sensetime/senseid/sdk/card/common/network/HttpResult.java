/*
 * Stand-in for the SenseTime card SDK (com.sensetime.senseid.sdk.card.common.network.HttpResult):
 * the outcome of an online check.
 */
package com.sensetime.senseid.sdk.card.common.network;

import com.sensetime.senseid.sdk.card.common.type.ResultCode;

public class HttpResult {
    private final ResultCode resultCode;

    public HttpResult(ResultCode resultCode) {
        this.resultCode = resultCode;
    }

    public ResultCode getResultCode() {
        return resultCode;
    }
}
