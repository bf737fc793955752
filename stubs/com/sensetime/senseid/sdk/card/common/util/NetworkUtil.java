/*
 * Stand-in for the SenseTime card SDK (com.sensetime.senseid.sdk.card.common.util.NetworkUtil):
 * the type of the active network, as ConnectivityManager reports it.
 */
package com.sensetime.senseid.sdk.card.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Locale;

public final class NetworkUtil {

    /**
     * "wifi", "mobile", ... for a connected network, "none" without one.
     */
    public static String getCurrentNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        return info.getTypeName().toLowerCase(Locale.US);
    }
}
