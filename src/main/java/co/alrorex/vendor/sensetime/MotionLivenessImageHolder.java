/*
 * Static hand-off of the liveness images from MotionLivenessActivity to whoever reads the result.
 * The setter is package-private, so only this package writes the images.
 */
package co.alrorex.vendor.sensetime;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the frames of the last liveness check, which are too large to travel in the result intent.
 */
public class MotionLivenessImageHolder {

    private static List<byte[]> sImageData = new ArrayList<>();

    public static List<byte[]> getImageData() {
        return sImageData;
    }

    static void setImageData(List<byte[]> imageData) {
        // Null is replaced by an empty list, so getImageData never returns null.
        sImageData = imageData == null ? new ArrayList<byte[]>() : imageData;
    }
}
