/* Stand-in for the AMap location SDK (com.amap.api.location): a location's address; fields are empty when none was found. */
package com.amap.api.location;

public class AMapLocation {
    String province = "";
    String city = "";
    String district = "";

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }
}
