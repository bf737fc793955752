/*
 * A React Native module that fetches one address from the AMap location SDK and hands it to JS.
 * getLocation stores the JS callback in a field and calls startLocate, which builds a fresh client
 * on a worker thread. The listener answers the first non-null update with {address:
 * "province,city,district"}, or with an empty string when any part is missing. It then clears the
 * callback and stops the client through stopLocate. The client and callback fields are shared
 * across the bridge thread, the worker threads and the listener.
 */
package co.alrorex.base.location;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

public class LocationUtil extends ReactContextBaseJavaModule {
    @Override
    public String getName() {
        return "LocationUtil";
    }
    public LocationUtil(ReactApplicationContext context) {
        super(context);
    }
    /**
     * The client currently running, if any; it is replaced on every startLocate.
     */
    private AMapLocationClient client;
    /**
     * The JS callback waiting for an answer; it is set to null once invoked, because a Callback
     * may only be called once.
     */
    private Callback callback;

    private AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // Null updates are ignored, and the request keeps waiting. Updates after the answer
            // (before the stop takes effect) find no callback.
            if (aMapLocation != null && callback != null) {
                WritableMap map = Arguments.createMap();
                // If any of province, city or district is empty, JS gets "" instead of a map.
                if (TextUtils.isEmpty(aMapLocation.getProvince()) || TextUtils.isEmpty(aMapLocation.getCity()) || TextUtils.isEmpty(aMapLocation.getDistrict())) {
                    stopLocate();
                    callback.invoke("");
                    callback = null;
                } else {
                    // Example: province P, city C and district D give the string "P,C,D".
                    map.putString("address", aMapLocation.getProvince() + "," + aMapLocation.getCity() + "," + aMapLocation.getDistrict());
                    callback.invoke(map);
                    callback = null;
                    stopLocate();
                }
            }
        }
    };

    /**
     * Each call builds a new client on a new thread; the previous client is stopped first.
     */
    public void startLocate() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (client != null) {
                    client.stopLocation();
                    client.onDestroy();
                }
                // The client is built from the current activity each time.
                client = new AMapLocationClient(getCurrentActivity());
                AMapLocationClientOption option = new AMapLocationClientOption();
                // setNeedAddress(true) is what fills in the province, city and district fields the
                // listener reads.
                option.setGpsFirst(false);
                option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                option.setNeedAddress(true);
                client.setLocationOption(option);
                client.setLocationListener(locationListener);
                client.startLocation();
            }
        }).start();
    }

    public void stopLocate() {
        // The client to stop is taken now, so a client that a later getLocation builds is not stopped.
        final AMapLocationClient client = this.client;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (client != null) {
                    client.stopLocation();
                    client.onDestroy();
                }
            }
        }).start();
    }

    @ReactMethod
    public void getLocation(Callback callback) {
        // A second call before an answer replaces the earlier callback, and that earlier callback
        // is never invoked.
        this.callback = callback;
        startLocate();
    }

    @ReactMethod
    public void openPermissionSetting() {
        try {
            // No NEW_TASK flag is added here, since the intent starts from the current activity.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getCurrentActivity().getPackageName(), null));
            getCurrentActivity().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
