/*
 * Holds the running Application in a static field set in onCreate, for code that has no context of
 * its own, and lists the React packages. It also carries the global video-call flag.
 */
package com.syvolix;

import android.app.Application;

import com.facebook.react.ReactPackage;
import com.syvolix.react.AppReactPackage;

import java.util.Arrays;
import java.util.List;

/**
 * The app's start. React Native takes the packages listed here and builds their modules.
 */
public class MainApplication extends Application {
    /**
     * Null until onCreate has run, so static callers such as NIMUtil and PhoneCallStateObserver
     * fail before then.
     */
    private static MainApplication application;
    // True while ChatActivity shows a video call, so that a second call finds the line busy.
    public static boolean isVideoStarted = false;

    public static MainApplication getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
    }

    public List<ReactPackage> getPackages() {
        // Returns a new list holding a new AppReactPackage on every call; callers take index 0 for
        // the app's modules.
        return Arrays.<ReactPackage>asList(new AppReactPackage());
    }
}
