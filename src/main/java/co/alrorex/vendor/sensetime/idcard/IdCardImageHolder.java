/*
 * Static slot for the last scanned card image bytes. It is null until set and again after
 * releaseImageData, so readers must check for null.
 */
package co.alrorex.vendor.sensetime.idcard;

/**
 * Holds the last scanned card image, which is too large to travel in the result intent.
 */
public class IdCardImageHolder {

    private static byte[] sImageData;

    public static byte[] getImageData() {
        return sImageData;
    }

    public static void setImageData(byte[] imageData) {
        sImageData = imageData;
    }

    public static void releaseImageData() {
        sImageData = null;
    }
}
