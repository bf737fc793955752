/*
 * Static helpers that read app and device facts for reporting: label, version name, a
 * Build-derived id, the manifest channel, and ids from the WeDefend and FMAgent SDKs. Lookup
 * failures for the app's own package give "".
 */
package com.syvolix.react.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import co.alrorex.comm.x.WeDefendReporter;

import com.fmsdk.FMAgent;

import java.util.UUID;

public class ConfigUtil {

    public static String getAppName(Context context) {
        PackageManager pm = context.getPackageManager();
        // The label comes from the manifest's application entry, either as a resource or as
        // literal text.
        return pm.getApplicationLabel(context.getApplicationInfo()).toString();
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Unreachable for the app's own installed package in practice, but the checked
            // exception must be handled.
            return "";
        }
    }

    /**
     * 由 Build 字段得出的设备 id，每次相同
     */
    public static String getDeviceId() {
        // The fields are joined without separators, so the same values always give the same id,
        // and all devices of one build share it.
        String fields = Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT;
        // nameUUIDFromBytes makes a type 3, MD5-based UUID. getBytes uses the platform's default
        // charset.
        return UUID.nameUUIDFromBytes(fields.getBytes()).toString();
    }

    /**
     * 渠道：manifest 中 application 的 meta-data "CHANNEL"
     */
    public static String getChannel(Context context) {
        try {
            // GET_META_DATA is needed or metaData is not filled. getString returns null when the
            // meta-data has no CHANNEL key.
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getWedfendDeviceId(Context context) {
        return WeDefendReporter.getDeviceId(context);
    }

    public static String getFMBlackBox(Context context) {
        return FMAgent.getBlackBox(context);
    }
}
