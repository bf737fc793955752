/* Stand-in for the AMap location SDK (com.amap.api.location): the client's options. */
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode {
        Hight_Accuracy
    }

    boolean needAddress;

    // The stand-in reads the last known fix of every enabled provider, so GPS-first and the mode change nothing.
    public void setGpsFirst(boolean gpsFirst) {
    }

    public void setLocationMode(AMapLocationMode mode) {
    }

    public void setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }
}
