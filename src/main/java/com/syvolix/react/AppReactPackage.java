/*
 * Builds the app's native modules for one ReactApplicationContext. Each is constructed with that
 * context, and JavaScript reaches each one by the name it returns from getName.
 */
package com.syvolix.react;

import co.alrorex.base.Permission;
import co.alrorex.base.contact.RCTAlrorexContacts;
import co.alrorex.base.location.LocationUtil;
import co.alrorex.base.processing.Processing;
import co.alrorex.vendor.sensetime.RCTAlrorexSTLivenessModule;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.syvolix.react.netease.NeteaseManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's native modules, as JavaScript finds them by name.
 */
public class AppReactPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Every call makes fresh instances. List order matters to AppExample's call(), which uses
        // the first module whose name matches.
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new Permission(reactContext));
        modules.add(new RCTAlrorexContacts(reactContext));
        modules.add(new LocationUtil(reactContext));
        modules.add(new Processing(reactContext));
        modules.add(new RCTAlrorexSTLivenessModule(reactContext));
        modules.add(new RNAppUtil(reactContext));
        modules.add(new WedefendManager(reactContext));
        modules.add(new NeteaseManager(reactContext));
        return modules;
    }
}
