/*
 * Reads the liveness difficulty and the motion order from a private preferences file, and falls
 * back to defaults when a key was never written.
 */
package co.alrorex.vendor.sensetime.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Liveness check settings, read from SharedPreferences with defaults.
 */
public enum Settings {
    INSTANCE;

    private static final String PREFS_NAME = "liveness_settings";

    /**
     * 1 easy, 2 normal, 3 hard.
     */
    public int getDifficulty(Context context) {
        return prefs(context).getInt("difficulty", 2);
    }

    /**
     * Motions in order, stored as "0,1,2,3" (0 眨眼, 1 张嘴, 2 点头, 3 摇头).
     */
    public int[] getSequencesInt(Context context) {
        // The default yields {0,1,2,3}. A stored "2, 0" yields {2,0}, because each item is
        // trimmed.
        String[] items = prefs(context).getString("sequences", "0,1,2,3").split(",");
        int[] sequences = new int[items.length];
        for (int i = 0; i < items.length; i++) {
            // An empty item, as in "0,,1", or any non-number throws NumberFormatException.
            // Trailing commas are dropped by split and cause no error.
            sequences[i] = Integer.parseInt(items[i].trim());
        }
        return sequences;
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
