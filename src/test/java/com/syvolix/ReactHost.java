/*
 * Builds a ReactApplicationContext on the application with the given activity resumed, and
 * replaces the JavaScript device-event emitter with one that records each event. In the
 * constructor it also instantiates every native module from all of MainApplication's packages,
 * once. Tests then fetch modules by their JavaScript name and pass Answer callbacks that keep the
 * arguments of the latest invocation.
 */
package com.syvolix;

import android.app.Activity;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.ArrayList;
import java.util.List;

/**
 * Does React Native's part for the tests: a context on the running app with the activity current,
 * the modules from MainApplication's packages, and the events they send to JavaScript.
 */
public class ReactHost {
    public final ReactApplicationContext context;
    public final List<Object[]> events = new ArrayList<>();
    private final List<NativeModule> modules = new ArrayList<>();

    public ReactHost(Activity activity) {
        context = new ReactApplicationContext(MainApplication.getApplication());
        // Resuming the host makes the activity the context's current activity, for modules that
        // need one.
        context.onHostResume(activity);
        context.registerJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class, new DeviceEventManagerModule.RCTDeviceEventEmitter() {
            @Override
            public void emit(String eventName, Object data) {
                // Each event is kept as {name, data}, in emit order.
                events.add(new Object[]{eventName, data});
            }
        });
        for (ReactPackage reactPackage : MainApplication.getApplication().getPackages()) {
            modules.addAll(reactPackage.createNativeModules(context));
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T module(String name) {
        for (NativeModule module : modules) {
            if (module.getName().equals(name)) {
                return (T) module;
            }
        }
        throw new IllegalArgumentException(name);
    }

    /** A JavaScript callback that keeps what it was given. */
    public static class Answer implements Callback {
        public Object[] args;
        public int calls;

        @Override
        public void invoke(Object... args) {
            // Only the latest call's arguments are kept, while calls counts every call.
            this.args = args;
            calls++;
        }

        public ReadableMap map() {
            // Assumes the first argument is a ReadableMap; before any call args is null.
            return (ReadableMap) args[0];
        }
    }
}
