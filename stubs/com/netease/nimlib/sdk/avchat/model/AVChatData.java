/*
 * Stand-in for the NetEase AVChat SDK (com.netease.nimlib.sdk.avchat.model.AVChatData): an incoming call.
 */
package com.netease.nimlib.sdk.avchat.model;

import java.io.Serializable;

public class AVChatData implements Serializable {
    private final long chatId;
    private final String account;
    private final String extra;

    public AVChatData(long chatId, String account, String extra) {
        this.chatId = chatId;
        this.account = account;
        this.extra = extra;
    }

    public long getChatId() {
        return chatId;
    }

    /** The caller's account. */
    public String getAccount() {
        return account;
    }

    public String getExtra() {
        return extra;
    }
}
