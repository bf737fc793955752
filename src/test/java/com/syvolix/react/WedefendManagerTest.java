/*
 * Checks that each report method of WedefendManager sends exactly one report, by reading the stub
 * reporter's REPORTS list. Each report must carry its expected event name, null data and the env
 * given to wedefendInit. The file also checks that the JSON and collection conversions keep
 * nesting, nulls and number types as expected.
 */
package com.syvolix.react;

import static org.junit.Assert.*;

import android.app.Activity;

import co.alrorex.comm.x.WeDefendReporter;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.syvolix.ReactHost;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WedefendManagerTest {

    @Test
    public void eachReportReachesReporterWithItsEventAndEnv() throws Exception {
        WedefendManager manager = new ReactHost(Robolectric.buildActivity(Activity.class).setup().get()).module("WedefendManager");
        // The env set here must appear as the third element of every report.
        manager.wedefendInit("uat");
        // Pairs of method name and event; several methods share an event, e.g.
        // wedefendCreateSdkLoan, wedefendCreateLoan and wedefendApplySubmitLoan all report
        // Apply_SubmitLoan.
        String[] expected = ("wedefendReportWelcome LaunchApp wedefendReportLoginOrRegister RegOrLogin"
                + " wedefendCreateSdkLoan Apply_SubmitLoan wedefendCreateLoan Apply_SubmitLoan"
                + " wedefendCreateOrUpdateProfile Apply_CreateOrUpdateProfile wedefendUpdateLoan Apply_UpdateLoan"
                + " wedefendCreateLiaison Apply_SubmitContact wedefendCreateEducation Apply_SubmitEduInfo"
                + " wedefendDoCollectContacts Apply_SubmitContact wedefendCreateOrUpdateNUSProfile Apply_CreateOrUpdateProfile"
                + " wedefendCreateSDKNUSUnit Apply_SubmitEduInfo wedefendApplySubmitLoan Apply_SubmitLoan"
                + " wedefendApplyConfirmLoan Apply_ConfirmLoan wedefendApplyUpdateLoan Apply_UpdateLoan").split(" ");
        for (int i = 0; i < expected.length; i += 2) {
            // REPORTS is static and shared, so it is cleared before each method to count only that
            // method's report.
            WeDefendReporter.REPORTS.clear();
            // Methods are found by name and invoked with every argument null. If a name had
            // overloads, each would run and the size check would fail; a name matching no method
            // leaves REPORTS empty and fails too.
            for (Method m : WedefendManager.class.getMethods()) {
                if (m.getName().equals(expected[i])) {
                    m.invoke(manager, new Object[m.getParameterCount()]);
                }
            }
            assertEquals(expected[i], 1, WeDefendReporter.REPORTS.size());
            assertArrayEquals(expected[i], new String[]{expected[i + 1], null, "uat"}, WeDefendReporter.REPORTS.get(0));
        }
    }

    @Test
    public void convertToJsonNestsMapsAndArraysAndNarrowsWholeNumbers() throws Exception {
        WritableArray list = Arguments.createArray();
        list.pushDouble(3.0);
        list.pushDouble(3.5);
        list.pushString("x");
        list.pushNull();
        WritableArray nested = Arguments.createArray();
        nested.pushString("y");
        list.pushArray(nested);
        WritableMap inner = Arguments.createMap();
        inner.putBoolean("ok", true);
        inner.putArray("list", list);
        WritableMap map = Arguments.createMap();
        map.putDouble("n", 3.0);
        map.putDouble("d", 3.5);
        map.putMap("inner", inner);
        map.putMap("empty", Arguments.createMap());
        map.putNull("none");

        JSONObject json = WedefendManager.convertToJson(map);
        // A whole double 3.0 comes back as the Integer 3 while 3.5 stays a Double, in maps and
        // lists alike, as the list's JSON below shows.
        assertEquals(3, json.get("n"));
        assertEquals(3.5, json.get("d"));
        assertTrue(json.getJSONObject("inner").getBoolean("ok"));
        assertEquals(Arrays.asList(3, 3.5, "x", null, Arrays.asList("y")), WedefendManager.toList(list));
        assertEquals("[3,3.5,\"x\",null,[\"y\"]]", json.getJSONObject("inner").getJSONArray("list").toString());
        // toMap keeps a null entry as a key with a null value.
        assertTrue(WedefendManager.toMap(map).containsKey("none"));
        assertNull(WedefendManager.toMap(map).get("none"));
        // An empty nested map becomes JSON null, and an empty top-level map gives null rather than
        // an empty object.
        assertTrue(json.isNull("empty"));
        assertNull(WedefendManager.convertToJson(Arguments.createMap()));
    }
}
