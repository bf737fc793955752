/*
 * Stand-in for the SenseTime card SDK (com.sensetime.senseid.sdk.card.id.OnlineOnIdCardScanListener):
 * the callbacks of an ID card scan with its online check.
 */
package com.sensetime.senseid.sdk.card.id;

import com.sensetime.senseid.sdk.card.common.type.ResultCode;

public interface OnlineOnIdCardScanListener {
    void onSuccess(IdCardInfo idCardInfo);

    void onError(ResultCode resultCode);

    void onOnlineCheckBegin();

    void onOneSideSuccess(IdCardInfo idCardInfo);
}
