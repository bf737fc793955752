/*
 * Stand-in for the AMap location SDK (com.amap.api.location): instead of AMap's servers it hands on to
 * Android, the newest last known location of LocationManager's enabled providers and Geocoder's address for it.
 * As the SDK does for a client made on a thread without a Looper, the listener is called on the main thread.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

public class AMapLocationClient {
    private final Context context;
    private final Geocoder geocoder;
    private AMapLocationClientOption option;
    private AMapLocationListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable delivery = new Runnable() {
        @Override
        public void run() {
            listener.onLocationChanged(locate());
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context;
        geocoder = new Geocoder(context);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /** Gives the listener one location; its fields are empty when there is none. */
    public void startLocation() {
        handler.post(delivery);
    }

    private AMapLocation locate() {
        AMapLocation result = new AMapLocation();
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location last = null;
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (last == null || location.getTime() > last.getTime())) {
                    last = location;
                }
            }
            if (last != null && option.needAddress) {
                List<Address> addresses = geocoder.getFromLocation(last.getLatitude(), last.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    result.province = addresses.get(0).getAdminArea();
                    result.city = addresses.get(0).getLocality();
                    result.district = addresses.get(0).getSubLocality();
                }
            }
        } catch (SecurityException | IOException e) {
            // As the SDK does without permission or service: a location with empty fields.
        }
        return result;
    }

    /** A location not yet given is dropped. */
    public void stopLocation() {
        handler.removeCallbacks(delivery);
    }

    // One location per start: nothing else keeps running to free.
    public void onDestroy() {
    }
}
