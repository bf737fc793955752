/* Stand-in for React Native (the host that loads these modules): only the members the app calls. */
package com.facebook.react.bridge;

public class Arguments {
    /**
     * Both return maps and arrays held in Java, where real React Native returns a
     * WritableNativeMap and a WritableNativeArray.
     */
    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }

    public static WritableArray createArray() {
        return new JavaOnlyArray();
    }
}
