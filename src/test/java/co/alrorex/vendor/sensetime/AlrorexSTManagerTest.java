/*
 * Drives the SenseTime module's ID card and liveness flows without a bridge. The module starts a
 * screen for result, run() builds that screen from the recorded intent, and answer() returns the
 * screen's result to the module through the context's onActivityResult. Listener fields are read
 * out of the screen by reflection, so success can be fed in by hand, and assertSaved decodes the
 * file named in the answer to check the image's size. The fields started and screen carry state
 * between these helpers, so they must be called in that order.
 */
package co.alrorex.vendor.sensetime;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.Base64;

import co.alrorex.vendor.sensetime.idcard.IdCardActivity;
import co.alrorex.vendor.sensetime.idcard.IdCardImageHolder;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.github.dfqin.grantor.PermissionActivity;
import com.sensetime.senseid.sdk.card.id.IdCardInfo;
import com.sensetime.senseid.sdk.card.id.IdCardSource;
import com.sensetime.senseid.sdk.card.id.OnlineOnIdCardScanListener;
import com.sensetime.senseid.sdk.liveness.interactive.OnLivenessListener;
import com.syvolix.ReactHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AlrorexSTManagerTest {
    private Activity activity;
    private ReactHost host;
    private RCTAlrorexSTLivenessModule module;
    /**
     * Shared by every call in a test; each check reads what the most recent call gave it.
     */
    private final ReactHost.Answer cb = new ReactHost.Answer();
    private IntentForResult started;
    /**
     * The screen under test, replaced by each run() and read by answer() and listener().
     */
    private ActivityController<? extends Activity> screen;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        host = new ReactHost(activity);
        module = host.module("AlrorexSTManager");
    }

    @Test
    public void idCardScanAnswersLicenceRefusedCancelAndCameraError() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA, WRITE_EXTERNAL_STORAGE);
        // The licence asset is not present, so the screen fails at once; run() picks up that
        // failure through answer().
        module.showSTIDCard(options("mode", "default"), cb);
        run(IdCardActivity.class);
        assertEquals("授权文件不存在", cb.map().getString("msg"));
        assertTrue(cb.map().getBoolean("error"));
        // The back button finishes the screen again; this time the answer is expected to be
        // didCancel.
        screen.get().findViewById(R.id.img_back).performClick();
        answer();
        assertTrue(cb.map().getBoolean("didCancel"));
        screen.pause();

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(CAMERA);
        // With CAMERA denied, the module starts PermissionActivity instead of the scan screen.
        module.showSTIDCard(options("mode", "back"), cb);
        assertEquals(PermissionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Built without the module's intent; answer() still uses the request code from the earlier
        // run, because started is not refreshed here.
        screen = Robolectric.buildActivity(IdCardActivity.class).create();
        answer();
        // The screen created without camera permission answers with the camera error message.
        assertEquals("相机权限获取失败或相机打开失败", cb.map().getString("msg"));
    }

    @Test
    public void scannedCardsAnswerFieldsRotatedImageAndData() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA, WRITE_EXTERNAL_STORAGE);
        // 80 by 50. assertSaved below expects 50 by 80, so the saved card image is rotated.
        Bitmap card = Bitmap.createBitmap(80, 50, Bitmap.Config.ARGB_8888);
        module.showSTIDCard(options("mode", "default"), cb);
        scan(new IdCardInfo(1, "张三", "男", "汉", "19900101", "北京市", "110101199001011234", null, null,
                IdCardSource.NORMAL, null, new Rect(), new Rect(), card, null, false));
        ReadableMap front = cb.map();
        assertEquals("张三 110101199001011234 正常证件", front.getString("name") + " " + front.getString("id") + " " + front.getString("cardType"));
        // The front image is saved under FrontImg_ and also sent as Base64 data equal to the
        // holder's bytes.
        assertSaved(front, "FrontImg_", 50, 80);
        assertArrayEquals(IdCardImageHolder.getImageData(), Base64.decode(front.getString("data"), 0));

        // With noData true, the answer omits the data key, but the image is still saved.
        module.showSTIDCard(options("mode", "back", "noData", true), cb);
        scan(new IdCardInfo(2, null, null, null, null, null, null, "北京市公安局", "20100101-20300101",
                null, IdCardSource.PHOTOCOPY, null, null, null, card, false));
        ReadableMap back = cb.map();
        // The expected card type follows the source: NORMAL maps to 正常证件 and PHOTOCOPY to 复印件.
        assertEquals("北京市公安局 20100101-20300101 复印件", back.getString("authority") + " " + back.getString("validity") + " " + back.getString("cardType"));
        assertSaved(back, "BackImg_", 50, 80);
        assertFalse(back.hasKey("data"));
    }

    @Test
    public void livenessAnswersLicenceRefusedThenFirstFrame() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA, WRITE_EXTERNAL_STORAGE);
        module.showSTLiveness(options(), cb);
        run(MotionLivenessActivity.class);
        // The licence failure arrives as an unknown result code, which the module reports with its
        // number.
        assertEquals("未知结果 : 4", cb.map().getString("msg"));
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, frame);
        ((OnLivenessListener) listener("mListener")).onSuccess(Arrays.asList(frame.toByteArray(), new byte[1]));
        answer();
        // Only the first of the two frames is saved and sent; the second, one-byte frame is not
        // decoded.
        assertSaved(cb.map(), "faceImg_", 40, 30);
        assertArrayEquals(frame.toByteArray(), Base64.decode(cb.map().getString("data"), 0));
    }

    private void run(Class<? extends Activity> type) {
        // Takes the latest start for result off the shadow's queue, so each start can be read only
        // once.
        started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        // Only create() is run, so a screen that finishes in onCreate already has its result for
        // answer().
        screen = Robolectric.buildActivity(type, started.intent).create();
        answer();
    }

    private void scan(IdCardInfo info) throws Exception {
        run(IdCardActivity.class);
        ((OnlineOnIdCardScanListener) listener("mListener")).onSuccess(info);
        answer();
        screen.pause();
    }

    private Object listener(String name) throws Exception {
        Field field = screen.get().getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(screen.get());
    }

    /**
     * getResultCode gives whatever the screen has set so far, so answer() also works before the
     * screen finishes.
     */
    private void answer() {
        host.context.onActivityResult(activity, started.requestCode, shadowOf(screen.get()).getResultCode(),
                shadowOf(screen.get()).getResultIntent());
    }

    private void assertSaved(ReadableMap answer, String prefix, int width, int height) {
        String path = answer.getString("path");
        assertTrue(path, path.startsWith("file:///" + host.context.getFilesDir() + "/sensetime/" + prefix));
        Bitmap saved = BitmapFactory.decodeFile(path.substring(8));
        assertEquals(width + "x" + height, saved.getWidth() + "x" + saved.getHeight());
    }

    private static ReadableMap options(Object... pairs) {
        WritableMap map = Arguments.createMap();
        for (int i = 0; i < pairs.length; i += 2) {
            // Keys and values alternate. A Boolean value goes in as a boolean, and any other value
            // is cast to String, so other types throw ClassCastException.
            if (pairs[i + 1] instanceof Boolean) {
                map.putBoolean((String) pairs[i], (Boolean) pairs[i + 1]);
            } else {
                map.putString((String) pairs[i], (String) pairs[i + 1]);
            }
        }
        return map;
    }
}
