/*
 * Stand-in for SenseTime's interactive liveness SDK (com.sensetime.senseid.sdk.liveness.interactive):
 * the motion liveness check. Its motion engine is native and is not rebuilt. No licence ships and the
 * licence check refuses every licence, so init never starts a check and no frame is ever judged.
 */
package com.sensetime.senseid.sdk.liveness.interactive;

import android.text.TextUtils;

import com.sensetime.senseid.sdk.card.common.type.ResultCode;
import com.sensetime.senseid.sdk.card.common.type.Size;

import java.io.File;

public final class InteractiveLivenessApi {

    /**
     * Checks the API key and secret, then the licence file: a missing one is reported as not found,
     * a present one is refused as invalid.
     *
     * @param difficulty 1 easy, 2 normal, 3 hard
     * @param sequences  the motions to ask for, in order
     */
    public static void init(String licensePath, String apiKey, String apiSecret, int difficulty, int[] sequences,
                            OnLivenessListener listener) {
        if (TextUtils.isEmpty(apiKey) || TextUtils.isEmpty(apiSecret)) {
            listener.onError(ResultCode.STID_E_API_KEY_INVALID);
        } else if (TextUtils.isEmpty(licensePath) || !new File(licensePath).isFile()) {
            listener.onError(ResultCode.STID_E_LICENSE_FILE_NOT_FOUND);
        } else {
            listener.onError(ResultCode.STID_E_LICENSE_INVALID);
        }
    }

    /**
     * No check is ever started (see init), so the frame is dropped.
     */
    public static void inputData(byte[] data, Size previewSize, int orientation) {
    }
}
