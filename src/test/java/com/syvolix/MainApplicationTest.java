/*
 * Checks that the first package returned by MainApplication's getPackages creates exactly eight
 * native modules, in this order, under the names JavaScript uses to reach them.
 */
package com.syvolix;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {
    @Test
    public void packagesGiveTheEightModulesUnderTheirJavaScriptNames() {
        // A set-up activity gives the ReactApplicationContext a base context for the modules'
        // constructors.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext context = new ReactApplicationContext(activity);
        List<String> names = new ArrayList<>();
        for (NativeModule module : MainApplication.getApplication().getPackages().get(0).createNativeModules(context)) {
            names.add(module.getName());
        }
        // List equality makes order and count matter: an added, missing or reordered module fails.
        assertEquals(List.of("Permission", "AlrorexContacts", "LocationUtil", "Processing", "AlrorexSTManager",
                "RNAppUtil", "WedefendManager", "NeteaseManager"), names);
    }
}
