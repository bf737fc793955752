/*
 * Forwards JavaScript events to WeDefendReporter under the module name "WedefendManager". The
 * reporting methods ignore their arguments and send a fixed event name with null data, so several
 * methods produce the same event; for example, every loan-submission method reports
 * "Apply_SubmitLoan". wedefendInit sets the reporter environment, which RNAppUtil.initApp also
 * does. The static helpers convert React Native ReadableMap and ReadableArray trees into Java maps
 * and lists through toMap, toObject and toList, which recurse into one another, and convertJSON
 * then turns those into org.json objects.
 */
package com.syvolix.react;

import co.alrorex.comm.x.WeDefendReporter;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WedefendManager extends ReactContextBaseJavaModule {

    public WedefendManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void wedefendReportWelcome() {
        // Reports "LaunchApp" with no payload.
        WeDefendReporter.doWeDefendReport("LaunchApp", null);
    }

    @ReactMethod
    public void wedefendDoCollectGPS(String placeMark) {
    }

    @ReactMethod
    public void wedefendReportLoginOrRegister(String uid){
        // uid is accepted but not forwarded; only the "RegOrLogin" event name is sent.
        WeDefendReporter.doWeDefendReport("RegOrLogin", null);
    }

    @ReactMethod
    public void wedefendInit(String env) {
        WeDefendReporter.setWedefendEnv(env);
    }

    @ReactMethod
    public void wedefendReloadEnvCfigDictionary() {

    }

    @ReactMethod
    public void wedefendCreateSdkLoan(String loanId, String json) {
        WeDefendReporter.doWeDefendReport("Apply_SubmitLoan", null);
    }

    @ReactMethod
    public void wedefendCreateLoan(String loanId, String json) {
        WeDefendReporter.doWeDefendReport("Apply_SubmitLoan", null);
    }

    @ReactMethod
    public void wedefendCreateOrUpdateProfile(String json) {
        WeDefendReporter.doWeDefendReport("Apply_CreateOrUpdateProfile", null);
    }

    @ReactMethod
    public void wedefendUpdateLoan(String loanId, String json) {
        WeDefendReporter.doWeDefendReport("Apply_UpdateLoan", null);
    }

    @ReactMethod
    public void wedefendCreateLiaison(String json) {
        WeDefendReporter.doWeDefendReport("Apply_SubmitContact", null);
    }

    @ReactMethod
    public void wedefendCreateEducation(String json) {
        WeDefendReporter.doWeDefendReport("Apply_SubmitEduInfo", null);
    }

    @ReactMethod
    public void wedefendDoCollectContacts(String json) {
        WeDefendReporter.doWeDefendReport("Apply_SubmitContact", null);
    }

    @ReactMethod
    public void wedefendUpdateLiaison(String json) {
    }

    @ReactMethod
    public void wedefendCreateOrUpdateNUSProfile(String json) {
        WeDefendReporter.doWeDefendReport("Apply_CreateOrUpdateProfile", null);
    }

    public void wedefendCreateNUSUnit(String json) {
        WeDefendReporter.doWeDefendReport("Apply_SubmitEduInfo", null);
    }

    @ReactMethod
    public void wedefendCreateSDKNUSUnit(String json) {
        WeDefendReporter.doWeDefendReport("Apply_SubmitEduInfo", null);
    }

    @ReactMethod
    public void wedefendApplySubmitLoan(String json, String blackBox) {
        WeDefendReporter.doWeDefendReport("Apply_SubmitLoan", null);
    }

    @ReactMethod
    public void wedefendApplyConfirmLoan(String json, String blackBox) {
        WeDefendReporter.doWeDefendReport("Apply_ConfirmLoan", null);
    }

    @ReactMethod
    public void wedefendApplyUpdateLoan(String json, String blackBox) {
        WeDefendReporter.doWeDefendReport("Apply_UpdateLoan", null);
    }

    @Override
    public String getName() {
        return "WedefendManager";
    }

    /**
     * Every failure becomes null, and so does an empty map, because toMap returns null for it. For
     * example, {a: 1} gives {"a":1}, while {} gives null.
     */
    public static JSONObject convertToJson(ReadableMap map) {
        try {
            return (JSONObject) convertJSON(toMap(map));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 将json对象数组或者Map转换为json格式
     */
    public static Object convertJSON(Object object) throws JSONException {
        Object json = null;
        // Values that are already JSON pass through unchanged, so mixed trees are accepted.
        if (object instanceof JSONArray || object instanceof JSONObject) {
            json = object;
        } else if (object instanceof Map) {
            json = new JSONObject();
            Map<Object, Object> map = (Map<Object, Object>) object;
            // Keys are stringified with toString and values are converted recursively;
            // JSONObject.put drops a key whose converted value is null.
            for (Object key : map.keySet()) {
                ((JSONObject) json).put(key.toString(), convertJSON(map.get(key)));
            }
        } else if (object instanceof Iterable) {
            // Any Iterable, including the List from toList, becomes a JSONArray in iteration
            // order.
            json = new JSONArray();
            for (Object value : ((Iterable<?>) object)) {
                ((JSONArray) json).put(convertJSON(value));
            }
        } else {
            // Scalars such as Boolean, Integer, Double and String, as well as null, are returned
            // as they are for the enclosing JSONObject or JSONArray to store.
            json = object;
        }
        return json;
    }

    //to map
    public static Map<String, Object> toMap(ReadableMap readableMap) {
        if (readableMap == null)
            return null;

        ReadableMapKeySetIterator iterator = readableMap.keySetIterator();
        // An empty map yields null rather than an empty HashMap, so nested empty objects also come
        // out as null.
        if (!iterator.hasNextKey()) {
            return null;
        }

        Map<String, Object> result = new HashMap<>();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            result.put(key, toObject(readableMap, key));
        }

        return result;
    }


    // convert one object
    public static Object toObject(ReadableMap readableMap, String key) {
        if (readableMap == null)
            return null;

        ReadableType type = readableMap.getType(key);

        switch (type) {
            case Null:
                return null;
            case Boolean:
                return readableMap.getBoolean(key);
            case Number:
                // JS numbers arrive as doubles; whole values within int range come back as
                // Integer. For example, 3.0 becomes 3 and 2.5 stays 2.5, while 3e10 casts to
                // Integer.MAX_VALUE, fails the equality test and stays a Double.
                double value = readableMap.getDouble(key);
                int intValue = (int) value;
                if (value == intValue) {
                    return intValue;
                } else {
                    return value;
                }
            case String:
                return readableMap.getString(key);
            case Map:
                return toMap(readableMap.getMap(key));
            case Array:
                return toList(readableMap.getArray(key));
            default:
                // An unlisted ReadableType throws with the key in the message; convertToJson turns
                // that exception into null.
                throw new IllegalArgumentException("Could not convert object with key: " + key + ".");
        }
    }


    public static List<Object> toList(ReadableArray readableArray) {
        if (readableArray == null)
            return null;

        // Presized to the array length; entries keep their order, and null entries are kept as
        // nulls.
        List<Object> result = new ArrayList<>(readableArray.size());
        for (int index = 0; index < readableArray.size(); index++) {
            ReadableType readableType = readableArray.getType(index);
            switch (readableType) {
                case Null:
                    result.add(null);
                    break;
                case Boolean:
                    result.add(readableArray.getBoolean(index));
                    break;
                case Number:
                    // Uses the same whole-number-to-Integer rule as toObject.
                    double value = readableArray.getDouble(index);
                    int intValue = (int) value;
                    if (value == intValue) {
                        result.add(intValue);
                    } else {
                        result.add(value);
                    }
                    break;
                case String:
                    result.add(readableArray.getString(index));
                    break;
                case Map:
                    result.add(toMap(readableArray.getMap(index)));
                    break;
                case Array:
                    result.add(toList(readableArray.getArray(index)));
                    break;
                default:
                    // An unlisted type throws with the failing index in the message.
                    throw new IllegalArgumentException("Could not convert object with index: " + index + ".");
            }
        }

        return result;
    }
}
