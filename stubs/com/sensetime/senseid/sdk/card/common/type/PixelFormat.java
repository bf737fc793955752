/*
 * Stand-in for the SenseTime card SDK (com.sensetime.senseid.sdk.card.common.type.PixelFormat):
 * the pixel formats handed to the recognition engine, with their code and bytes per pixel of the
 * first plane.
 */
package com.sensetime.senseid.sdk.card.common.type;

import android.graphics.ImageFormat;

public enum PixelFormat {
    NV21(ImageFormat.NV21, 1);

    private final int code;
    private final int stride;

    PixelFormat(int code, int stride) {
        this.code = code;
        this.stride = stride;
    }

    public int getCode() {
        return code;
    }

    public int getStride() {
        return stride;
    }
}
