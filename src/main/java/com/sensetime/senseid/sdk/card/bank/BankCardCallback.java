/*
 * Receives one bank card scan's outcome: the recognized info on success, or a ResultCode on
 * failure.
 */
package com.sensetime.senseid.sdk.card.bank;

import com.sensetime.senseid.sdk.card.common.type.ResultCode;

/**
 * 银行卡识别结果回调
 */
public interface BankCardCallback {
    void onSuccess(BankCardInfo bankCardInfo);

    void onError(ResultCode resultCode);
}
