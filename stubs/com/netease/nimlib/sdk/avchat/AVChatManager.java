/*
 * Stand-in for the NetEase AVChat SDK (com.netease.nimlib.sdk.avchat.AVChatManager): keeps the incoming-call
 * observers, which the host calls with an incoming call, and keeps the control commands sent, where the host
 * reads them. No call is ever accepted here (nothing calls accept), so no chat is current.
 */
package com.netease.nimlib.sdk.avchat;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.avchat.model.AVChatData;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class AVChatManager {
    private static final AVChatManager instance = new AVChatManager();
    private final Set<Observer<AVChatData>> observers = new LinkedHashSet<>();
    /** Host side: each command sent, as {chatId, command}. */
    public final List<long[]> sentCommands = new ArrayList<>();

    public static AVChatManager getInstance() {
        return instance;
    }

    /** true adds the observer, false removes that same observer. */
    public void observeIncomingCall(Observer<AVChatData> observer, boolean register) {
        if (register) {
            observers.add(observer);
        } else {
            observers.remove(observer);
        }
    }

    /** The id of the chat in progress, 0 when there is none. */
    public long getCurrentChatId() {
        return 0;
    }

    public void sendControlCommand(long chatId, byte command, RequestCallback<Void> callback) {
        sentCommands.add(new long[]{chatId, command});
        // Every command succeeds at once, even for chat id 0, and reaches no one, whereas the SDK
        // sends it to the other side of the call and answers later.
        if (callback != null) {
            callback.onSuccess(null);
        }
    }

    /** Host side: a call comes in. */
    public void receiveIncomingCall(AVChatData data) {
        for (Observer<AVChatData> observer : observers) {
            observer.onEvent(data);
        }
    }
}
