/*
 * Stand-in for the SenseTime card SDK (com.sensetime.senseid.sdk.card.common.type.ContentType):
 * a recognition result that can describe itself as the JSON body of the online check.
 */
package com.sensetime.senseid.sdk.card.common.type;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ContentType {

    public abstract JSONObject generateContentJson(long duration, int result, String version);

    /**
     * The fields every content shares: the system and the device. Null if they cannot be put.
     */
    protected JSONObject generateCommonContentJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("os", "Android");
            json.put("os_ver", Build.VERSION.RELEASE);
            json.put("device", Build.MANUFACTURER + " " + Build.MODEL);
        } catch (JSONException e) {
            return null;
        }
        return json;
    }
}
