/*
 * Drives CardLibrary through a subclass, Lib, that replaces the native calls and callbacks with
 * counters and records. The tests use it to check the ROI scaling and rotation passed to the
 * native scan, the scan timeout, deferring release until a scan returns, dropping network results
 * after release, and the licence checks in init. Each test starts from PREPARED and ends with
 * release. The scan helper always feeds a 1920 x 1080 frame, so the preview size alone sets the
 * scale.
 */
package com.sensetime.senseid.sdk.card;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;

import com.sensetime.senseid.sdk.card.common.network.HttpResult;
import com.sensetime.senseid.sdk.card.common.network.HttpUtils;
import com.sensetime.senseid.sdk.card.common.type.ContentType;
import com.sensetime.senseid.sdk.card.common.type.LibraryStatus;
import com.sensetime.senseid.sdk.card.common.type.ResultCode;
import com.sensetime.senseid.sdk.card.common.type.Size;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CardLibraryTest {
    /** Records what CardLibrary hands to the native side and to its subclass. */
    static class Lib extends CardLibrary {
        /**
         * The width, height, stride and left, top, right, bottom last passed to callNativeScan;
         * releasesInScan stays -1 unless a release happens inside a scan.
         */
        int[] scanned;
        int releases, releasesInScan = -1, handles;
        boolean releaseInScan;
        final CountDownLatch timedOut = new CountDownLatch(1);
        final List<HttpResult> results = new ArrayList<>();

        /**
         * With releaseInScan set, release() is called from inside the scan, and the native release
         * count at that moment is kept to show it had not yet run.
         */
        @Override protected ContentType callNativeScan(byte[] d, int format, int w, int h, int stride, int l, int t, int r, int b) {
            scanned = new int[]{w, h, stride, l, t, r, b};
            if (releaseInScan) {
                release();
                releasesInScan = releases;
            }
            return null;
        }
        @Override protected void callNativeRelease() { releases++; }
        @Override protected void dealTimeOut() { timedOut.countDown(); }
        @Override protected void onNetworkFinished(HttpResult result, ContentType content) { results.add(result); }
        /**
         * Counts handle creation so a test can prove init stopped before reaching it.
         */
        @Override protected int createHandleMethod(String path) { handles++; return 0; }
        @Override protected HttpUtils getHttpUtils() { return new CardHttpUtils(); }
        @Override protected void doErrorProcess(ResultCode code) {}
        @Override protected void notifyNetworkBegin() {}
        @Override protected void releaseReferences() {}
    }

    private final Lib lib = new Lib();

    @Before
    public void prepare() {
        lib.changeLibraryStatus(LibraryStatus.PREPARED);
    }

    @After
    public void release() {
        lib.release();
    }

    private int[] scan(int degree, Rect roi, boolean expand, Size preview) {
        // A buffer of 1920 * 1080 * 3 / 2 = 3110400 bytes, the size of a 4:2:0 frame.
        lib.scan(new byte[1920 * 1080 * 3 / 2], new Size(1920, 1080), roi, degree, preview, expand);
        return lib.scanned;
    }

    @Test
    public void scalesTheRoiAndExpandsItByFiftyPixelsWithinTheFrame() {
        Rect roi = new Rect(100, 20, 1260, 600);
        // scale 1080 / 720 = 1.5 gives 150, 30, 1890, 900; top 30 - 50 < 0 and right 1890 + 50 > 1920 stay
        assertArrayEquals(new int[]{1920, 1080, 1920, 100, 30, 1890, 950}, scan(0, roi, true, new Size(1280, 720)));
        // Left 150 - 50 = 100 and bottom 900 + 50 = 950 stay inside the frame, so only those sides
        // grew in the expanded case; without expand the scaled ROI passes unchanged.
        assertArrayEquals(new int[]{1920, 1080, 1920, 150, 30, 1890, 900}, scan(0, roi, false, new Size(1280, 720)));
    }

    @Test
    public void swapsWidthAndHeightAfterA90Or270Rotation() {
        // The 720 x 1280 ROI scaled by 1920 / 1280 = 1.5 covers the whole upright frame, and the
        // stride follows the new width of 1080.
        for (int degree : new int[]{90, 270}) {
            // the upright frame is 1080 x 1920, so the scale is 1920 / 1280
            assertArrayEquals(new int[]{1080, 1920, 1080, 0, 0, 1080, 1920},
                    scan(degree, new Rect(0, 0, 720, 1280), false, new Size(720, 1280)));
        }
    }

    @Test
    public void scanTimeoutCallsDealTimeOut() throws Exception {
        lib.setScanTimeout(1000);
        scan(0, new Rect(), false, new Size(1280, 720));
        // Robolectric's system clock does not move on its own, so the timeout has not fired yet.
        assertFalse(lib.timedOut.await(100, TimeUnit.MILLISECONDS));
        // Moving the clock by the full 1000 ms triggers it; the await then waits up to 5 s for the
        // count-down.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
        assertTrue(lib.timedOut.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void releaseDuringAScanIsDeferredUntilTheScanEnds() {
        lib.releaseInScan = true;
        scan(0, new Rect(), false, new Size(1280, 720));
        // 0 shows the native release did not run during the scan; it ran once when the scan ended
        // and left the library IDLE.
        assertEquals(0, lib.releasesInScan);
        assertEquals(1, lib.releases);
        assertEquals(LibraryStatus.IDLE, lib.getLibraryState());
    }

    @Test
    public void networkResultsArriveUntilRelease() {
        ContentType card = new ContentType() {
            @Override
            public JSONObject generateContentJson(long duration, int result, String version) {
                return new JSONObject();
            }
        };
        // Results reach onNetworkFinished only once the main looper runs, hence idle() before
        // reading them.
        lib.doNetworkCheck("wifi", "5.4.1", card, 10, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // the cloud is not reachable here: the online check ends with the server-access error
        assertEquals(ResultCode.STID_E_SERVER_ACCESS, lib.results.get(0).getResultCode());
        lib.doNetworkCheck("wifi", "5.4.1", card, 10, 1);
        // Releasing before the looper runs drops the second result, so only the first stays.
        lib.release();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, lib.results.size());
    }

    @Test
    public void initStopsAtTheRefusedLicence() {
        // A null licence is reported as not found, and a licence that is not accepted as invalid.
        assertEquals(ResultCode.STID_E_LICENSE_FILE_NOT_FOUND, lib.init(null, "card.model"));
        assertEquals(ResultCode.STID_E_LICENSE_INVALID, lib.init("{\"license\":\"x\"}", "card.model"));
        // No handle was created, so init stops at the licence check.
        assertEquals(0, lib.handles);
    }
}
