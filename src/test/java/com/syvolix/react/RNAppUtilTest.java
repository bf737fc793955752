/*
 * Exercises the RNAppUtil module through ReactHost. It covers environment storage and the crash
 * handler, app and device info, request signing, encrypted user info, dialing and pad detection.
 * It also covers permission answers that depend on the manufacturer, and events and toasts sent to
 * the host. Each test gets a fresh activity, host and module, plus one Answer whose args every
 * callback overwrites, so each assertion reads the latest answer.
 */
package com.syvolix.react;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.syvolix.R;
import com.syvolix.ReactHost;
import com.syvolix.utils.CrashHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class RNAppUtilTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final ReactHost host = new ReactHost(activity);
    private final RNAppUtil util = host.module("RNAppUtil");
    private final ReactHost.Answer cb = new ReactHost.Answer();

    private String env() {
        return activity.getSharedPreferences(RNAppUtil.SP_ENV, Context.MODE_PRIVATE).getString("env", null);
    }

    @Test
    public void initAppStoresEnvAndInstallsCrashHandlerOutsideProduction() throws Exception {
        // The default handler is global to the JVM, so it is restored in finally for the tests
        // that follow.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        try {
            util.initApp("production");
            assertEquals("production", env());
            // In production no crash handler is installed; any other env installs the CrashHandler
            // singleton.
            assertSame(before, Thread.getDefaultUncaughtExceptionHandler());
            util.initApp("test");
            assertEquals("test", env());
            assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
            // Calling the handler directly writes a crash- file to the files dir holding the app
            // version and the exception.
            CrashHandler.getInstance().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
            File[] logs = activity.getFilesDir().listFiles((d, n) -> n.startsWith("crash-"));
            String log = new String(Files.readAllBytes(logs[0].toPath()));
            assertTrue(log.contains("1.0.0") && log.contains("IllegalStateException: boom"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void infoAndUserAgent() throws Exception {
        util.getWedefendInfo(cb);
        assertFalse(cb.map().getString("wdid").isEmpty());
        assertFalse(cb.map().getString("fm").isEmpty());
        util.getAppInfo(cb);
        ReadableMap info = cb.map();
        assertEquals(activity.getString(R.string.app_name), info.getString("appName"));
        assertEquals("1.0.0", info.getString("appVersion"));
        assertEquals("official", info.getString("channel"));
        util.getAppInfo(cb);
        // The device id stays the same across calls.
        assertEquals(info.getString("deviceId"), cb.map().getString("deviceId"));
        util.getAndroidUserAgent(cb);
        assertTrue(cb.map().getString("userAgent").endsWith("/acme-1.0.0-android"));
    }

    @Test
    public void signIsHmacHexPerRequestId() {
        util.sign("r1", cb);
        String first = cb.map().getString("result");
        // 64 lowercase hex digits, a 32-byte digest; the same request id gives the same signature
        // and another id a different one.
        assertTrue(first.matches("[0-9a-f]{64}"));
        util.sign("r1", cb);
        assertEquals(first, cb.map().getString("result"));
        util.sign("r2", cb);
        assertNotEquals(first, cb.map().getString("result"));
    }

    @Test
    public void userInfoIsStoredEncryptedAndCleared() {
        String plain = "{\"name\":\"张三\"}";
        util.saveUserInfo(plain);
        String stored = activity.getSharedPreferences(RNAppUtil.SP_NAME, Context.MODE_PRIVATE).getString("userInfo", null);
        // The stored value must not contain the plain name, yet getUserInfo gives the original
        // text back; after clearing it answers an empty string rather than null.
        assertFalse(stored.contains("张三"));
        util.getUserInfo(cb);
        assertEquals(plain, cb.map().getString("userInfo"));
        util.clearUserInfo();
        util.getUserInfo(cb);
        assertEquals("", cb.map().getString("userInfo"));
    }

    @Test
    public void callPhoneOpensDialer() {
        // ACTION_DIAL only opens the dialer with the number filled in; no call is placed.
        util.callPhone("10086");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, intent.getAction());
        assertEquals("tel:10086", intent.getDataString());
    }

    @Test
    public void isPadOnlyForLargeScreens() {
        util.isPad(cb);
        assertFalse(cb.map().getBoolean("isPad"));
        // The "large" screen size qualifier is what makes isPad true.
        RuntimeEnvironment.setQualifiers("large");
        util.isPad(cb);
        assertTrue(cb.map().getBoolean("isPad"));
    }

    @Test
    public void permissionsGrantedOutsideXiaomiCheckedOnXiaomi() {
        // Outside Xiaomi both requests answer true at once, one call each.
        util.requestAndroidPremession(false, cb);
        util.requestWindowPermission(cb);
        assertEquals(true, cb.args[0]);
        assertEquals(2, cb.calls);

        ShadowBuild.setManufacturer("Xiaomi");
        // On Xiaomi without storage permission the module asks with request code 999 and does not
        // answer yet, so calls stays 2.
        util.requestAndroidPremession(false, cb);
        assertEquals(999, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(2, cb.calls);
        // With the permission granted, the same request answers true.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        util.requestAndroidPremession(false, cb);
        assertEquals(true, cb.args[0]);
        // the hidden checkOp(int, int, String), found by reflection, answers MODE_ALLOWED here
        util.requestWindowPermission(cb);
        assertEquals(true, cb.args[0]);
        // Two more answers: the granted storage request and the window request.
        assertEquals(4, cb.calls);
    }

    @Test
    public void sendEventAndToastReachTheHost() {
        WritableMap data = Arguments.createMap();
        // The event goes through the recording emitter registered by ReactHost.
        RNAppUtil.sendEvent(host.context, "evt", data);
        assertArrayEquals(new Object[]{"evt", data}, host.events.get(0));
        // WebViewJSObject's second argument is null here; showToast still shows the text.
        new WebViewJSObject(host.context, null).showToast("hi");
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
    }
}
