package com.sensetime.senseid.sdk.card.bank;

/**
 * 持有 BankCardEngine 单例，首次调用 getInstance 时才创建
 */
final class SingletonHolder {
    static final BankCardEngine INSTANCE = new BankCardEngine((byte) 0);
}
