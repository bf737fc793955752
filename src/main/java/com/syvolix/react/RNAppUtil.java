/*
 * Exposes app, device and storage helpers to JavaScript as the native module "RNAppUtil". Methods
 * that return data hand a WritableMap or boolean to a one-shot Callback, and most of them act on
 * the current Activity. Two private SharedPreferences files hold state across calls: initApp
 * writes the environment, and saveUserInfo, getUserInfo and clearUserInfo share an encrypted
 * "userInfo" entry. The permission helpers chain together: requestAndroidPremession relies on
 * selfPermissionGranted, and requestWindowPermission relies on isFloatWindowOpAllowed, which in
 * turn calls checkOp.
 */
package com.syvolix.react;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.util.Log;
import android.webkit.WebView;

import co.alrorex.base.Permission;
import co.alrorex.comm.x.WeDefendReporter;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.syvolix.react.utils.ConfigUtil;
import com.syvolix.react.utils.SignHelper;
import com.syvolix.react.utils.SignUtil;
import com.syvolix.utils.CrashHandler;

import java.lang.reflect.Method;

import org.json.JSONException;

public class RNAppUtil extends ReactContextBaseJavaModule {

    /**
     * Preferences file holding the encrypted "userInfo" entry; saveUserInfo, getUserInfo and
     * clearUserInfo must all use this same name.
     */
    public final static String SP_NAME = "User_Sp";
    /**
     * Preferences file in which initApp records the "env" string.
     */
    public final static String SP_ENV = "Env_Sp";
    /**
     * Static, so the context from the most recently constructed module is the one getAppInfo
     * passes to ConfigUtil.getChannel.
     */
    public static ReactApplicationContext reactApplicationContext;
    private static final String TAG = "RNAppUtil";

    public RNAppUtil(ReactApplicationContext reactApplicationContext) {
        super(reactApplicationContext);
        this.reactApplicationContext = reactApplicationContext;
    }

    @ReactMethod
    public void initApp(String env) {
        // The crash handler is installed for every env except exactly "production"; a null env
        // throws NullPointerException here before anything is stored.
        if (!env.equals("production")) {
            CrashHandler.getInstance().init(getCurrentActivity());
        }
        WeDefendReporter.setWedefendEnv(env);
        SharedPreferences sp = getCurrentActivity().getSharedPreferences(SP_ENV, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // commit writes synchronously, so the value is on disk before initApp returns.
        editor.putString("env", env);
        editor.commit();
    }

    @ReactMethod
    public void exitApp() {
        getCurrentActivity().finish();
        // Ends the whole process right after the Activity is asked to finish, so no JavaScript or
        // native code runs after this call.
        System.exit(0);
    }

    @ReactMethod
    public void getWedefendInfo(final Callback callback) throws JSONException {
        WritableMap map = Arguments.createMap();
        map.putString("wdid", ConfigUtil.getWedfendDeviceId(getCurrentActivity()));
        map.putString("fm", ConfigUtil.getFMBlackBox(getCurrentActivity()));
        callback.invoke(map);
    }

    @ReactMethod
    public void getAndroidUserAgent(final Callback callback) {
        // WebView has to be created on the UI thread, so the work is posted there, and the
        // callback fires from that thread rather than the bridge thread.
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The result is the system WebView user agent followed by a slash, a fixed tag,
                // the app version name and "-android".
                String userAgent = new WebView(getCurrentActivity()).getSettings().getUserAgentString() + "/acme-" + ConfigUtil.getAppVersionName(getCurrentActivity()) + "-android";
                WritableMap map = Arguments.createMap();
                map.putString("userAgent", userAgent);
                callback.invoke(map);
            }
        });
    }

    @ReactMethod
    public void getAppInfo(final Callback callback) throws JSONException {
        WritableMap map = Arguments.createMap();
        map.putString("appName", ConfigUtil.getAppName(getCurrentActivity()));
        map.putString("appVersion", ConfigUtil.getAppVersionName(getCurrentActivity()));
        map.putString("deviceId", ConfigUtil.getDeviceId());
        // Unlike the other fields, the channel is read through the static application context
        // rather than the current Activity.
        map.putString("channel", ConfigUtil.getChannel(reactApplicationContext));
        callback.invoke(map);
    }

    @ReactMethod
    public void sign(String requestId, final Callback callback) {
        SignUtil signUtil = new SignUtil();
        // A fresh SignUtil is made for each call; the signature derived from requestId is returned
        // under "result".
        String result = signUtil.getOtpSign(requestId);
        WritableMap map = Arguments.createMap();
        map.putString("result", result);
        callback.invoke(map);
    }

    @ReactMethod
    public void saveUserInfo(String values) {
        SharedPreferences sp = getCurrentActivity().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The JS string is stored only in encrypted form; getUserInfo reverses this with
        // SignHelper.decryptString.
        editor.putString("userInfo", SignHelper.encryptString(values));
        editor.commit();
    }

    @ReactMethod
    public void getUserInfo(final Callback callback) {
        SharedPreferences sp = getCurrentActivity().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // When nothing has been saved, the "" default still goes through decryptString, just as
        // stored data does.
        String result = sp.getString("userInfo", "");
        result = SignHelper.decryptString(result);
        WritableMap map = Arguments.createMap();
        map.putString("userInfo", result);
        callback.invoke(map);
    }

    @ReactMethod
    public void talkingDataTrackingEvent(Integer antChannelId) {
    }

    @ReactMethod
    public void clearUserInfo() {
        SharedPreferences sp = getCurrentActivity().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Android applies clear() before any puts from the same editor, so every key is removed
        // and "userInfo" then exists as "", all in one commit.
        editor.clear();
        editor.putString("userInfo", "");
        editor.commit();
    }

    @ReactMethod
    public void callPhone(String tel) {
        // ACTION_DIAL only opens the dialer with the number filled in; it places no call and needs
        // no CALL_PHONE permission. tel is appended unescaped.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getCurrentActivity().startActivity(intent);
    }

    @Override
    public String getName() {
        return "RNAppUtil";
    }

    private boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    /**
     * With a null context the event is logged and dropped; otherwise it reaches JS listeners
     * subscribed to eventName, and params may be null.
     */
    public static void sendEvent(ReactContext reactContext, String eventName, @Nullable WritableMap params) {
        if (reactContext == null) {
            Log.w(TAG, "reactContext is null");
            return;
        }
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }

    /**
     * 返回 true 表示尚未获得该权限
     */
    public boolean selfPermissionGranted(String permission) throws PackageManager.NameNotFoundException {
        // On devices below API 23 the initial true is returned unchanged.
        boolean result = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PackageManager pm = getReactApplicationContext().getPackageManager();
            // Reads this app's own target SDK; NameNotFoundException propagates to
            // requestAndroidPremession, which catches it.
            int targetSdkVersion =pm.getPackageInfo(getReactApplicationContext().getPackageName(), 0).applicationInfo.targetSdkVersion;
            Log.d("targetSdkVersion",""+targetSdkVersion);
            if (targetSdkVersion >= Build.VERSION_CODES.M) {
                // targetSdkVersion >= 23, use Context#checkSelfPermission
                result = getCurrentActivity().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED;
            } else {
                // targetSdkVersion < 23, use PermissionChecker#checkSelfPermission
                result = PermissionChecker.checkSelfPermission(getCurrentActivity(), permission)
                        != PermissionChecker.PERMISSION_GRANTED;
            }
        }
        return result;
    }

    @ReactMethod
    public void requestAndroidPremession(boolean isSilence, final Callback callback) {
        try {
            // Build.MANUFACTURER must equal this string exactly, case included; every other device
            // gets true at once with no check.
            if (!Build.MANUFACTURER.equals("Xiaomi")) {
                callback.invoke(true);
                return;
            }
            if (selfPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if (!isSilence) {
                    // The grant result goes to the Activity's onRequestPermissionsResult under
                    // this request code; the callback is not invoked on this path.
                    ActivityCompat.requestPermissions(
                            getCurrentActivity(),
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            Permission.MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE
                    );

                } else {
                    if (callback != null) {
                        if (Build.MANUFACTURER.equals("Xiaomi")) {
                            ActivityCompat.requestPermissions(
                                    getCurrentActivity(),
                                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    Permission.MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE
                            );
                        } else {
                            //不是小米不需要静默提示权限
                            callback.invoke(false);
                        }
                    }
                }

            } else {
                //已经允许授予该权限
                if (callback != null) {
                    callback.invoke(true);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // On this failure the stack trace is printed and the callback is never invoked.
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void isPad(Callback cb) {
        boolean result = false;
        if (getCurrentActivity() != null) {
            // Size classes are ordered small < normal < large < xlarge, so masking screenLayout
            // and testing >= LARGE matches both large and xlarge screens. With no Activity the
            // result stays false.
            result = (getCurrentActivity().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        }
        WritableMap map = Arguments.createMap();
        map.putBoolean("isPad", result);
        cb.invoke(map);
    }

    @ReactMethod
    public void requestWindowPermission(final Callback callback) {
        // The app-op is consulted only on the matching manufacturer; every other device reports
        // true.
        if (!Build.MANUFACTURER.equals("Xiaomi")) {
            callback.invoke(true);
        } else {
            if (isFloatWindowOpAllowed(getCurrentActivity())) {
                callback.invoke(true);
            } else {
                callback.invoke(false);
            }
        }
    }

    /**
     * 检查悬浮窗权限
     */
    public boolean isFloatWindowOpAllowed(Context context) {
        final int version = Build.VERSION.SDK_INT;
        if (version >= Build.VERSION_CODES.KITKAT) {
            return checkOp(context, 24); // 24 corresponds to the OP_SYSTEM_ALERT_WINDOW in AppOpsManager
        } else {
            // Below API 19 the answer depends only on whether bit 27 of ApplicationInfo.flags is
            // set.
            if ((context.getApplicationInfo().flags & 1 << 27) == 1 << 27) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 检查权限
     */
    public boolean checkOp(Context context, int op) {
        final int version = Build.VERSION.SDK_INT;
        if (version >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            try {
                // Looks up checkOp(int, int, String) reflectively on the runtime AppOpsManager
                // class; a missing method, an invocation error or a null manager all land in the
                // catch block and end in false.
                Method method = manager.getClass().getDeclaredMethod("checkOp", int.class, int.class, String.class);
                int property = (Integer) method.invoke(manager, op,
                        Binder.getCallingUid(), context.getPackageName());
                Log.e("399", " property: " + property);
                // Only MODE_ALLOWED counts as permission; MODE_IGNORED, MODE_ERRORED and
                // MODE_DEFAULT all give false.
                if (AppOpsManager.MODE_ALLOWED == property) {
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.e("399", "Below API 19 cannot invoke!");
        }
        // This is reached on any exception and on API levels below 19, so an undetermined state
        // reads as not allowed.
        return false;
    }

    /**
     * 打开应用设置页面
     */
    @ReactMethod
    public void gotoAppSetting() {
        try {
            // Opens this app's detail settings screen. A missing handler is silently ignored.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The package: URI carrying this app's own package name selects its details page;
            // NEW_TASK lets the intent start outside the current task.
            intent.setData(Uri.fromParts("package", getCurrentActivity().getPackageName(), null));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getCurrentActivity().startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }
}
