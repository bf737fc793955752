/*
 * Exercises the base native modules through ReactHost on a Robolectric activity: permission
 * requests and denial counting, the settings screens, contact export, location lookup and the
 * processing overlay. Each test gets a fresh activity, host and Permission module from the field
 * initializers. Tests that depend on other threads poll: newClient waits for LocationUtil to
 * replace its client field, and await idles the main looper until the callback has been called.
 */
package co.alrorex.base;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.Settings;

import co.alrorex.base.contact.RCTAlrorexContacts;
import co.alrorex.base.location.LocationUtil;
import co.alrorex.base.processing.Processing;
import co.alrorex.base.processing.R;
import com.facebook.react.bridge.ReadableMap;
import com.syvolix.ReactHost;
import com.syvolix.ReactHost.Answer;
import com.syvolix.react.RNAppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class BaseModulesTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final ReactHost host = new ReactHost(activity);
    /**
     * Looked up by the name JavaScript uses; the field's type fixes the generic result.
     */
    private final Permission permission = host.module("Permission");

    @Test
    public void requestsStoragePermissionsWithCode999() {
        permission.requestPermission("t");
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The test pins the request code at 999 and the permissions at read then write external
        // storage, in that order.
        assertEquals(999, request.requestCode);
        assertArrayEquals(new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
    }

    @Test
    public void countsDenialsWhileNoRationaleAndClears() {
        permission.recordDeniedTimes("cam", CAMERA);
        permission.recordDeniedTimes("cam", CAMERA);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        // The first two denials are recorded while no rationale is due. The third comes after the
        // rationale is switched on, and the check below expects times to stay at 2.
        permission.recordDeniedTimes("cam", CAMERA);
        Answer cb = new Answer();
        permission.needShowGuide("cam", CAMERA, cb);
        assertEquals(2, cb.map().getInt("times"));
        // flag is expected true once the rationale is switched on.
        assertTrue(cb.map().getBoolean("flag"));
        permission.clearDeniedTimes("cam");
        permission.needShowGuide("cam", CAMERA, cb);
        // After clearing, the same key reads 0 times.
        assertEquals(0, cb.map().getInt("times"));
    }

    @Test
    public void runtimePermissionsApplyAndPermissionGrantedAnswersGranted() throws Exception {
        Answer cb = new Answer();
        permission.lowThanAndroidMIgonre(cb);
        assertTrue(cb.map().getBoolean("value"));
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        // permissionGranted answers with a bare boolean as its first argument: true for the
        // granted CAMERA, false for READ_CONTACTS, which was never granted.
        permission.permissionGranted(CAMERA, cb);
        assertEquals(true, cb.args[0]);
        permission.permissionGranted(READ_CONTACTS, cb);
        assertEquals(false, cb.args[0]);
    }

    @Test
    public void settingsOpenersStartSettings() {
        permission.gotoAppSetting();
        host.<RNAppUtil>module("RNAppUtil").gotoAppSetting();
        host.<RCTAlrorexContacts>module("AlrorexContacts").requestContactAuthorization();
        host.<LocationUtil>module("LocationUtil").openPermissionSetting();
        // The last started comes first: LocationUtil, contacts, RNAppUtil, Permission.
        for (String action : new String[]{Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Settings.ACTION_SETTINGS,
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Settings.ACTION_APPLICATION_DETAILS_SETTINGS}) {
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(action, intent.getAction());
            // Only the plain settings screen has no data; the app detail screens carry package:
            // followed by this app's own package name.
            assertEquals(action.equals(Settings.ACTION_SETTINGS) ? null : "package:" + activity.getPackageName(), intent.getDataString());
        }
    }

    @Test
    public void contactsGetPinyinSortLetterAndPermissionFlag() {
        // The rows cover a Chinese name with a padded number, a Latin name, a digit name, an empty
        // name and an all-null row.
        MatrixCursor cursor = new MatrixCursor(new String[]{"display_name", "sort_key", "data1"});
        cursor.addRow(new Object[]{"张三", "张三", " 1 "});
        cursor.addRow(new Object[]{"bob", "bob", "2"});
        cursor.addRow(new Object[]{"7", "7", null});
        cursor.addRow(new Object[]{"", "", null});
        cursor.addRow(new Object[]{null, null, null});
        // Every query on the contacts authority returns this same cursor, whatever URI or
        // selection the module sends.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return cursor; }
            public String getType(Uri u) { return null; }
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
        RCTAlrorexContacts contacts = host.module("AlrorexContacts");
        Answer cb = new Answer();
        contacts.getContactsFromPhone(cb);
        assertEquals("[]", cb.map().getString("contacts"));
        // Without READ_CONTACTS, the answer is an empty list with permission "0".
        assertEquals("0", cb.map().getString("permission"));
        shadowOf(activity.getApplication()).grantPermissions(READ_CONTACTS);
        contacts.getContactsFromPhone(cb);
        // Expected mapping: a Chinese name goes under its pinyin initial in capitals, a Latin name
        // under its first letter in capitals, and digit, empty or null names under "#". Numbers
        // are trimmed, and a null number or name leaves its key out.
        assertEquals("[{\"name\":\"张三\",\"sortKey\":\"Z\",\"number\":\"1\"},{\"name\":\"bob\",\"sortKey\":\"B\",\"number\":\"2\"},"
                + "{\"name\":\"7\",\"sortKey\":\"#\"},{\"name\":\"\",\"sortKey\":\"#\"},{\"sortKey\":\"#\"}]", cb.map().getString("contacts"));
        // Once the permission is granted, the permission key is not sent at all.
        assertFalse(cb.map().hasKey("permission"));
    }

    @Test
    public void locationAnswersAddressOrEmpty() throws Exception {
        LocationUtil location = host.module("LocationUtil");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.5);
        fix.setLongitude(113.9);
        ShadowLocationManager manager = shadowOf(activity.getSystemService(LocationManager.class));
        // The module reads this last known GPS fix, and the Geocoder shadow then supplies the
        // address for it.
        manager.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Address address = new Address(Locale.CHINA);
        address.setAdminArea("广东省");
        address.setLocality("深圳市");
        address.setSubLocality("南山区");
        // A second call before the first answer stops the first client; only the second one answers.
        location.getLocation(new Answer());
        // Waits until the first call has created its client, so the second call finds one to stop.
        Object first = newClient(location, null);
        Answer cb = new Answer();
        location.getLocation(cb);
        // Only the second client's geocoder gets the address, whose admin area, locality and
        // sub-locality are joined with commas.
        shadowOf((Geocoder) field(newClient(location, first), "geocoder")).setFromLocation(Collections.singletonList(address));
        assertEquals("广东省,深圳市,南山区", ((ReadableMap) await(cb)).getString("address"));
        // Exactly one call, although two clients were started.
        assertEquals(1, cb.calls);
        manager.setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        cb = new Answer();
        location.getLocation(cb);
        // With no last known fix, the answer is an empty string instead of a map.
        assertEquals("", await(cb));
    }

    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static Object newClient(LocationUtil location, Object old) throws Exception {
        Object client = old;
        // Polls at most 100 times, 50 ms apart, about five seconds in all, and returns the old
        // value if no new client appears.
        for (int i = 0; i < 100 && client == old; i++) {
            Thread.sleep(50);
            client = field(location, "client");
        }
        return client;
    }

    // LocationUtil makes the client on a new thread; the client answers on the main looper.
    private static Object await(Answer cb) throws InterruptedException {
        // Each pass idles the looper, so answers posted there run. After about five seconds it
        // reads args[0] whatever the call count is.
        for (int i = 0; i < 100 && cb.calls == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return cb.args[0];
    }

    @Test
    public void processingShowsOneOverlayAndHides() throws InterruptedException {
        Processing processing = host.module("Processing");
        // The bridge calls from its own thread.
        Thread bridge = new Thread(() -> { processing.show(); processing.show(); });
        bridge.start();
        // Joining makes sure both show calls have finished before the looper is idled.
        bridge.join();
        shadowOf(Looper.getMainLooper()).idle();
        // Two show calls still leave only one dialog shown.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog.findViewById(R.id.progress_img));
        processing.hide();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
