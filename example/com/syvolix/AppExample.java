/*
 * Drives the app's native modules the way the React Native bridge would, under Robolectric and
 * with no JavaScript engine. run() builds a set-up Activity, wraps it in a
 * ReactApplicationContext, registers an event emitter that prints, then fills modules from
 * MainApplication's first package. call() looks a method up reflectively by module name, method
 * name and argument count, and print() makes callbacks that print their arguments. The ID card
 * step depends on order: the module starts a screen for result, the run builds that screen from
 * the recorded intent, and then its result goes back through the context.
 */
package com.syvolix;

import android.Manifest;
import android.app.Activity;
import android.app.Application;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does React Native's part for the app, under Robolectric: starts an activity, makes the context,
 * takes the modules from MainApplication's packages, calls their methods by the names JavaScript
 * uses, and prints what the callbacks and events receive. Run: mvn -Pexample test
 */
@RunWith(RobolectricTestRunner.class)
public class AppExample {
    /**
     * Filled once from the package's createNativeModules. call() searches it in list order, so the
     * first module with a matching name wins.
     */
    private final List<NativeModule> modules = new ArrayList<>();
    private Activity activity;
    private ReactApplicationContext context;

    @Test
    public void run() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        context = new ReactApplicationContext(activity);
        // Resuming the host makes this activity the context's current one, which modules that
        // start activities or request permissions rely on.
        context.onHostResume(activity);
        // Takes the place of the JavaScript event emitter, so every event a module emits is
        // printed with its name and data instead of going to JavaScript.
        context.registerJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class, new DeviceEventManagerModule.RCTDeviceEventEmitter() {
            @Override
            public void emit(String eventName, Object data) {
                System.out.println("event " + eventName + " -> " + data);
            }
        });
        // Returns the instance stored by MainApplication.onCreate, so it is null unless the
        // running application is a MainApplication.
        MainApplication application = MainApplication.getApplication();
        // getPackages returns a single AppReactPackage, so index 0 holds every module.
        modules.addAll(application.getPackages().get(0).createNativeModules(context));

        call("Permission", "lowThanAndroidMIgonre", print("Permission.lowThanAndroidMIgonre"));
        call("RNAppUtil", "initApp", "test");
        call("RNAppUtil", "getAppInfo", print("RNAppUtil.getAppInfo"));
        call("RNAppUtil", "getWedefendInfo", print("RNAppUtil.getWedefendInfo"));
        call("RNAppUtil", "sign", "request-1", print("RNAppUtil.sign"));
        call("RNAppUtil", "saveUserInfo", "{\"name\":\"Li Lei\"}");
        call("RNAppUtil", "getUserInfo", print("RNAppUtil.getUserInfo"));
        call("RNAppUtil", "sendEvent", context, "exampleEvent", null);
        call("NeteaseManager", "loginNetease", "acc1", "tok1", print("NeteaseManager.loginNetease"));
        // Runs whatever the calls above posted to the main looper, so their callbacks and events
        // print before the scan step starts.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // The ID card scan: the module starts IdCardActivity, whose result comes back through the
        // context, as React Native hands on activity results.
        shadowOf((Application) application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WritableMap options = Arguments.createMap();
        options.putString("mode", "default");
        call("AlrorexSTManager", "showSTIDCard", options, print("AlrorexSTManager.showSTIDCard"));
        // Takes the intent and request code the module used for startActivityForResult. If the
        // module started nothing, this is null and the next line fails.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Builds the class named in the intent's component with that same intent, so the screen
        // reads the extras the module put in.
        Activity scan = Robolectric.buildActivity(Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class), started.intent).setup().get();
        ShadowActivity scanShadow = shadowOf(scan);
        // Hands the scan screen's result code and intent back under the original request code, the
        // way React Native passes activity results to modules.
        context.onActivityResult(activity, started.requestCode, scanShadow.getResultCode(), scanShadow.getResultIntent());
    }

    private Callback print(final String name) {
        return new Callback() {
            @Override
            public void invoke(Object... args) {
                System.out.println(name + " -> " + Arrays.toString(args));
            }
        };
    }

    /** Finds the module's method by name, as the bridge does for a call from JavaScript. */
    private void call(String moduleName, String methodName, Object... args) throws Exception {
        for (NativeModule module : modules) {
            if (!module.getName().equals(moduleName)) {
                continue;
            }
            for (Method method : module.getClass().getMethods()) {
                // Matches by name and argument count only. For call("RNAppUtil", "sign",
                // "request-1", callback), the first public two-parameter sign that getMethods
                // lists is taken, and invoke throws if the argument types do not fit it.
                if (method.getName().equals(methodName) && method.getParameterCount() == args.length) {
                    method.invoke(module, args);
                    return;
                }
            }
        }
        // Reached when no module has that name, or when that module has no public method with that
        // name and arity.
        throw new NoSuchMethodException(moduleName + "." + methodName);
    }
}
