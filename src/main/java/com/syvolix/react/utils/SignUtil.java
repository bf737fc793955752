/*
 * Exposes native signing routines from the library "Sign", loaded once at class initialization.
 */
package com.syvolix.react.utils;

public class SignUtil {
    static {
        System.loadLibrary("Sign");
    }
    public static native String createSecretKey(Object context);

    public native int checkPackageSign(String secretKey);

    public native String getOtpSign(String time);

}
