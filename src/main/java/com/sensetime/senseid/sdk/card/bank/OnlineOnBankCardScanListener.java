/*
 * Adds a start notice for the online check to the bank card callback.
 */
package com.sensetime.senseid.sdk.card.bank;

/**
 * 带联网校验的银行卡识别回调：联网校验开始前先调用 onOnlineCheckBegin
 */
public interface OnlineOnBankCardScanListener extends BankCardCallback {
    void onOnlineCheckBegin();
}
