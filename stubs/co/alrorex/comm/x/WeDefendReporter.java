/*
 * Stand-in for the risk-control reporting SDK (co.alrorex.comm.x, not served): keeps the env set
 * by setWedefendEnv, records every report with that env in REPORTS for the host to read, and gives
 * a device id derived from the device.
 */
package co.alrorex.comm.x;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class WeDefendReporter {

    /** Each report as {event, data, env}. */
    public static final List<String[]> REPORTS = new ArrayList<>();
    private static String env;

    public static void setWedefendEnv(String wedefendEnv) {
        env = wedefendEnv;
    }

    public static void doWeDefendReport(String event, String data) {
        REPORTS.add(new String[]{event, data, env});
    }

    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return UUID.nameUUIDFromBytes((androidId + Build.FINGERPRINT + context.getPackageName()).getBytes()).toString();
    }
}
