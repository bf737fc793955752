/*
 * Stand-in for the SenseTime card SDK (com.sensetime.senseid.sdk.card.common.util.FileUtil):
 * copies an asset to a file.
 */
package com.sensetime.senseid.sdk.card.common.util;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileUtil {

    /**
     * False when the asset is missing or the file cannot be written; a missing asset leaves no file.
     */
    public static boolean copyAssetsToFile(Context context, String assetName, String filePath) {
        try (InputStream in = context.getAssets().open(assetName);
             OutputStream out = new FileOutputStream(filePath)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
