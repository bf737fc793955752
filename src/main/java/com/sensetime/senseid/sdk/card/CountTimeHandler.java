/*
 * Timer handler on the count_time looper: either message quits that thread and clears the
 * library's mHandler so the next scan can re-arm; only the timeout message then calls dealTimeOut
 * on this thread.
 */
package com.sensetime.senseid.sdk.card;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class CountTimeHandler extends Handler {
    private CardLibrary library = null;

    CountTimeHandler(CardLibrary library, Looper looper) {
        super(looper);
        this.library = library;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case CardLibrary.MESSAGE_DEAL_TIME_OUT:
                library.releaseHandlerThread();
                library.mHandler = null;
                library.dealTimeOut();
                break;
            case CardLibrary.MESSAGE_CANCEL_COUNT_TIME:
                library.releaseHandlerThread();
                library.mHandler = null;
                break;
        }
    }
}
