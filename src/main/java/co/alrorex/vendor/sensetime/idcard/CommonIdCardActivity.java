/*
 * Base camera screen for ID-card scanning. It runs one background loop that passes preview frames
 * to the subclass's inputScanImageData and changes the overlay tip after one side succeeds.
 * startDetectThread creates the executor and clears mIsStopped. onPause sets the flag, cancels
 * IdCardApi, shuts the executor down and finishes the screen. The loop and the subclass's SDK
 * callbacks share mLastSuccessSide, mOneSideSuccessTime and mIsNewTipSet: a callback records the
 * side and the time, and the loop later posts the flip hint to the UI thread. Subclasses must
 * assign mLoadingView and mOverlayView before the loop or onPause use them.
 */
package co.alrorex.vendor.sensetime.idcard;

import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import co.alrorex.vendor.sensetime.R;

import com.sensetime.senseid.sdk.card.common.app.CameraActivity;
import com.sensetime.senseid.sdk.card.common.type.Size;
import com.sensetime.senseid.sdk.card.id.IdCardApi;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

abstract class CommonIdCardActivity extends CameraActivity {
    /**
     * 证件照顶部显示提示语与动画之间的时间差（ms）
     */
    protected static final long SHOW_ONE_SIDE_SUCCESS_DELAY = 1000;
    /**
     * activity stopped flag
     */
    protected volatile boolean mIsStopped = true;
    /**
     * new tip set flag
     */
    protected boolean mIsNewTipSet = false;
    /**
     * input image card side
     */
    protected int mSide = 1;
    /**
     * current success side
     */
    protected int mLastSuccessSide = -1;
    /**
     * one side scan success time
     */
    protected long mOneSideSuccessTime = -1;

    /**
     * Null whenever no loop runs. destroyExecutor sets it back to null, so a second call returns
     * at once.
     */
    protected ExecutorService mExecutor = null;
    protected View mLoadingView = null;
    protected OverlayView mOverlayView = null;

    /**
     * model file name in assets
     */
    protected static final String MODEL_FILE_NAME = "M_Idcard_Mobile_3.1.0.model";

    /**
     * license file name in assets
     */
    protected static final String LICENSE_FILE_NAME = "SenseID_OCR.lic";

    /**
     * model path
     */
    protected static final String FILES_PATH = Environment.getExternalStorageDirectory().getPath() + "/sensetime/";

    /**
     * Intent keys: some carry results back to the caller and some carry options read from the
     * starting intent.
     */
    public static final String EXTRA_NAME = "extra_name";
    public static final String EXTRA_SEX = "extra_sex";
    public static final String EXTRA_BIRTHDAY = "extra_birthday";
    public static final String EXTRA_ADDRESS = "extra_address";
    public static final String EXTRA_NUMBER = "extra_number";
    public static final String EXTRA_CARD_SIDE = "extra_card_side";
    public static final String EXTRA_FRONT_RESULT_IMAGE = "extra_front_result_image";
    public static final String EXTRA_TIMELIMIT = "extra_timelimit";
    public static final String EXTRA_AUTHROITY = "extra_authority";
    public static final String EXTRA_NATION = "extra_nation";
    public static final String EXTRA_BACK_RESULT_IMAGE = "extra_back_result_image";
    public static final String EXTRA_IS_ONLY_NAME = "extra_is_only_name";
    public static final String EXTRA_NAME_RECT = "extra_name_rect";
    public static final String EXTRA_NUMBER_RECT = "extra_number_rect";
    public static final String EXTRA_ONLY_NAME_NUMBER = "extra_ony_name_number";
    protected boolean mIsNameNumberOnly = false;

    @Override
    protected void onPause() {
        // Set first so the detect loop stops at its next check before the SDK is cancelled and the
        // executor is shut down.
        mIsStopped = true;
        // 释放检测对象
        IdCardApi.cancel();
        destroyExecutor();
        mLoadingView.setVisibility(View.GONE);
        // 回退到调用方
        setResult(RESULT_CANCELED);
        // Any pause ends the scan and returns to the caller. finish is skipped only when the
        // screen is already finishing.
        if (!isFinishing()) {
            finish();
        }
        super.onPause();
    }

    protected void startDetectThread() {
        // A new single-thread executor for each start, so frames reach the SDK strictly one at a
        // time.
        mExecutor = Executors.newSingleThreadExecutor();
        mIsStopped = false;
        // 循环启动图像检测
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    if (mIsStopped) return;
                    byte[] data = getPreviewData();
                    // No frame is ready yet, so wait 10 ms and poll again rather than spin.
                    if (data == null) {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        continue;
                    }
                    inputScanImageData(data);
                    // Example: a side succeeds at uptime 5000. Frames handled up to 6000 skip this
                    // block; the first frame after that posts the hint and sets mIsNewTipSet so
                    // the hint is not posted again.
                    if (mLastSuccessSide > -1 && !mIsNewTipSet &&
                            SystemClock.uptimeMillis() - mOneSideSuccessTime > SHOW_ONE_SIDE_SUCCESS_DELAY) {
                        mOneSideSuccessTime = -1;
                        mIsNewTipSet = true;
                        // View changes go to the UI thread. A last side of 1 asks for the back;
                        // any other side asks for the front.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // 正反面扫描成功后，需要翻转身份证，需给出相应提示
                                mOverlayView.setText(mLastSuccessSide == 1 ? R.string.scan_tip_back : R.string.scan_tip_front, Color.WHITE);
                            }
                        });
                    }
                    // Checked again after the possibly long inputScanImageData call, so a pause
                    // during it ends the loop without another frame.
                    if (mIsStopped) return;
                }
            }
        });
    }

    /**
     * 释放线程池
     */
    protected void destroyExecutor() {
        if (mExecutor == null) return;
        mExecutor.shutdown();
        try {
            // Waits at most 100 ms. A frame still inside the SDK may finish after this returns;
            // the loop then exits on mIsStopped.
            mExecutor.awaitTermination(100, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        mExecutor = null;
    }

    /**
     * Called on the detect thread once for each non-null preview frame; implementations hand the
     * frame to the SDK.
     */
    abstract void inputScanImageData(byte[] data);

    /**
     * Full default-display size in pixels, passed to the SDK along with each frame.
     */
    protected Size getScreenSize() {
        WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        return new Size(display.getWidth(), display.getHeight());
    }
}
