/*
 * Stand-in for the SenseTime card SDK (com.sensetime.senseid.sdk.card.id.IdCardApi): the ID card
 * scanner. Its recognition engine is native and its online check is SenseTime's cloud; neither is
 * rebuilt. No licence ships and the licence check refuses every licence, so init never prepares an
 * engine and no frame is ever recognised.
 */
package com.sensetime.senseid.sdk.card.id;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;

import com.sensetime.senseid.sdk.card.common.type.ResultCode;
import com.sensetime.senseid.sdk.card.common.type.Size;

import java.io.File;

public final class IdCardApi {

    /**
     * Checks the API key and secret, then the licence file: a missing one is reported as not found,
     * a present one is refused as invalid.
     */
    public static void init(String licensePath, String modelPath, String apiKey, String apiSecret, OnlineOnIdCardScanListener listener) {
        if (TextUtils.isEmpty(apiKey) || TextUtils.isEmpty(apiSecret)) {
            listener.onError(ResultCode.STID_E_API_KEY_INVALID);
        } else if (TextUtils.isEmpty(licensePath) || !new File(licensePath).isFile()) {
            listener.onError(ResultCode.STID_E_LICENSE_FILE_NOT_FOUND);
        } else {
            listener.onError(ResultCode.STID_E_LICENSE_INVALID);
        }
    }

    /**
     * No engine is ever prepared (see init), so the frame is dropped.
     */
    public static void inputScanImage(Context context, byte[] data, Size previewSize, Rect cardRect, int side, int mode,
                                      int orientation, Size screenSize) {
    }

    /**
     * Nothing runs that could be cancelled (see init).
     */
    public static void cancel() {
    }
}
