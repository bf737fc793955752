/*
 * Stand-in for SenseTime's interactive liveness SDK (com.sensetime.senseid.sdk.liveness.interactive):
 * the callbacks of a liveness check.
 */
package com.sensetime.senseid.sdk.liveness.interactive;

import com.sensetime.senseid.sdk.card.common.type.ResultCode;

import java.util.List;

public interface OnLivenessListener {
    /**
     * @param images the frames captured during the check, as encoded images
     */
    void onSuccess(List<byte[]> images);

    void onError(ResultCode resultCode);
}
