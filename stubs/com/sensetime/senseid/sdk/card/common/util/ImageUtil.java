/*
 * Stand-in for the SenseTime card SDK (com.sensetime.senseid.sdk.card.common.util.ImageUtil):
 * rotates NV21 frames clockwise and converts NV21 to a bitmap and a bitmap to JPEG.
 */
package com.sensetime.senseid.sdk.card.common.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public final class ImageUtil {

    public static byte[] rotateNV21Degree90(byte[] data, int width, int height) {
        return rotate(data, width, height, 90);
    }

    public static byte[] rotateYUV420Degree180(byte[] data, int width, int height) {
        return rotate(data, width, height, 180);
    }

    public static byte[] rotateYUV420Degree270(byte[] data, int width, int height) {
        return rotate(data, width, height, 270);
    }

    /**
     * Full-range BT.601 conversion of an NV21 frame (Y plane, then interleaved V/U at half size).
     */
    public static Bitmap nv21ToBitmap(byte[] data, int width, int height) {
        int[] colors = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int luma = data[y * width + x] & 0xff;
                int uv = width * height + (y / 2) * width + (x & ~1);
                int v = (data[uv] & 0xff) - 128;
                int u = (data[uv + 1] & 0xff) - 128;
                colors[y * width + x] = 0xff000000
                        | clamp(luma + 1.402f * v) << 16
                        | clamp(luma - 0.344f * u - 0.714f * v) << 8
                        | clamp(luma + 1.772f * u);
            }
        }
        return Bitmap.createBitmap(colors, width, height, Bitmap.Config.ARGB_8888);
    }

    public static byte[] bitmapToJpeg(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }

    private static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }

    // 先旋转 Y 平面，再把 VU 交错平面按半尺寸、每点两个字节旋转
    private static byte[] rotate(byte[] data, int width, int height, int degree) {
        byte[] out = new byte[data.length];
        rotatePlane(data, out, 0, width, height, degree, 1);
        rotatePlane(data, out, width * height, width / 2, height / 2, degree, 2);
        return out;
    }

    private static void rotatePlane(byte[] in, byte[] out, int offset, int width, int height, int degree, int bytes) {
        int newWidth = degree == 180 ? width : height;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int newX = degree == 90 ? height - 1 - y : (degree == 180 ? width - 1 - x : y);
                int newY = degree == 90 ? x : (degree == 180 ? height - 1 - y : width - 1 - x);
                System.arraycopy(in, offset + (y * width + x) * bytes, out, offset + (newY * newWidth + newX) * bytes, bytes);
            }
        }
    }
}
