/*
 * Answers every online card check with the same STID_E_SERVER_ACCESS result and ignores all the
 * request arguments. The answer is always posted to the main looper, and cancel() suppresses every
 * answer that has not yet run.
 */
package com.sensetime.senseid.sdk.card;

import android.os.Handler;
import android.os.Looper;

import com.sensetime.senseid.sdk.card.common.network.HttpListener;
import com.sensetime.senseid.sdk.card.common.network.HttpResult;
import com.sensetime.senseid.sdk.card.common.network.HttpUtils;
import com.sensetime.senseid.sdk.card.common.type.ContentType;
import com.sensetime.senseid.sdk.card.common.type.ResultCode;

/**
 * Online check of a card result. The check runs in SenseTime's cloud, which is not reachable here:
 * no request is sent, and a listener, if any, is answered later on the main thread with the
 * server-access error, unless cancel() came first.
 */
public class CardHttpUtils extends HttpUtils {
    /**
     * Volatile because cancel() may run on another thread than the main looper, which reads the
     * flag.
     */
    private volatile boolean mCanceled = false;

    public void sendRequest(String apiKey, String apiSecret, String networkType, String sdkVersion, String contentJson,
                            final HttpListener listener, final ContentType content, String... sdks) {
        // A null listener returns before anything is posted.
        if (listener == null) {
            return;
        }
        // Posting delays the answer until after sendRequest has returned, so the caller always
        // gets it asynchronously.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!mCanceled) {
                    listener.onHttpResult(new HttpResult(ResultCode.STID_E_SERVER_ACCESS), content);
                }
            }
        });
    }

    /**
     * The flag is never reset, so after cancel() this object answers no later sendRequest either.
     */
    public void cancel() {
        mCanceled = true;
    }
}
