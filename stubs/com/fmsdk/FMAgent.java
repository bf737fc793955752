/*
 * Stand-in for the FM device-fingerprint ("black box") SDK (not served): the black box is the
 * Base64 of the device's fingerprint fields (build, screen, locale, time zone, Android id, app).
 */
package com.fmsdk;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;
import android.util.DisplayMetrics;

import java.util.Locale;
import java.util.TimeZone;

public class FMAgent {

    public static String getBlackBox(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        String fields = "brand=" + Build.BRAND + ";model=" + Build.MODEL + ";os=" + Build.VERSION.RELEASE
                + ";sdk=" + Build.VERSION.SDK_INT + ";fp=" + Build.FINGERPRINT
                + ";screen=" + dm.widthPixels + "x" + dm.heightPixels + "@" + dm.densityDpi
                + ";locale=" + Locale.getDefault() + ";tz=" + TimeZone.getDefault().getID()
                + ";aid=" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)
                + ";pkg=" + context.getPackageName();
        return Base64.encodeToString(fields.getBytes(), Base64.NO_WRAP);
    }
}
