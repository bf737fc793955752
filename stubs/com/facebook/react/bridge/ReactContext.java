/* Stand-in for React Native (the host that loads these modules): only the members the app calls. */
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The context the host hands to its modules: the current activity, the activity results and the
 * JavaScript modules, which the host registers in place of the JavaScript side.
 */
public class ReactContext extends ContextWrapper {
    private final List<ActivityEventListener> activityEventListeners = new CopyOnWriteArrayList<>();
    private final Map<Class<?>, JavaScriptModule> jsModules = new HashMap<>();
    private Activity currentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    public void addActivityEventListener(ActivityEventListener listener) {
        activityEventListeners.add(listener);
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /** The host calls this when an activity comes to the front. */
    public void onHostResume(Activity activity) {
        // Only the activity is stored, and strongly; React Native keeps it in a weak reference and
        // also tells its lifecycle listeners that the host resumed.
        currentActivity = activity;
    }

    /** The host hands every activity result to the listeners. */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (ActivityEventListener listener : activityEventListeners) {
            listener.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    /** The host puts what stands for the JavaScript side of a module here. */
    public synchronized <T extends JavaScriptModule> void registerJSModule(Class<T> moduleInterface, T module) {
        jsModules.put(moduleInterface, module);
    }

    /** A module the host has not registered takes every call and does nothing. */
    public synchronized <T extends JavaScriptModule> T getJSModule(Class<T> moduleInterface) {
        JavaScriptModule module = jsModules.get(moduleInterface);
        if (module == null) {
            module = (JavaScriptModule) Proxy.newProxyInstance(moduleInterface.getClassLoader(), new Class<?>[]{moduleInterface}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) {
                    // A call on an unregistered module returns null and reaches no JavaScript,
                    // whereas React Native sends it over the bridge to the JavaScript side.
                    return null;
                }
            });
        }
        return moduleInterface.cast(module);
    }
}
