/*
 * Runs an interactive liveness check on the front camera preview. onCreate checks the camera
 * permission, sets up the preview, copies the licence from assets into the files directory and
 * initializes InteractiveLivenessApi with the difficulty and motion order taken from the intent.
 * Each preview frame then goes to inputData. The listener ends the screen: on success it stores
 * the images in MotionLivenessImageHolder before returning RESULT_OK, and on error it returns the
 * converted code.
 */
package co.alrorex.vendor.sensetime;

import android.Manifest;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Bundle;

import com.sensetime.senseid.sdk.card.common.app.CameraActivity;
import com.sensetime.senseid.sdk.card.common.type.ResultCode;
import com.sensetime.senseid.sdk.card.common.util.DeviceUtil;
import com.sensetime.senseid.sdk.card.common.util.FileUtil;
import com.sensetime.senseid.sdk.liveness.interactive.InteractiveLivenessApi;
import com.sensetime.senseid.sdk.liveness.interactive.OnLivenessListener;

import java.util.List;

/**
 * Motion liveness screen. The front camera's frames go to the liveness API; the captured frames go
 * back through MotionLivenessImageHolder. Back finishes with the default RESULT_CANCELED.
 */
public class MotionLivenessActivity extends CameraActivity {

    /**
     * The asset name, reused as the file name under getFilesDir(), because init takes a file path
     * rather than an asset.
     */
    private static final String LICENSE_FILE_NAME = "SenseID_Liveness.lic";

    /**
     * Both outcomes set a result before finish(), so the caller's onActivityResult sees the code
     * chosen here.
     */
    private OnLivenessListener mListener = new OnLivenessListener() {
        @Override
        public void onSuccess(List<byte[]> images) {
            MotionLivenessImageHolder.setImageData(images);
            setResult(RESULT_OK);
            finish();
        }

        @Override
        public void onError(ResultCode resultCode) {
            setResult(convertResultCode(resultCode));
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the camera permission the screen returns before the layout, the camera view or
        // the API is set up, with the no-permission code converted for the caller.
        if (!checkPermission(Manifest.permission.CAMERA)) {
            setResult(convertResultCode(ResultCode.STID_E_NO_PERMISSION));
            finish();
            return;
        }
        setContentView(R.layout.activity_liveness);
        // The extra defaults to false when absent, so the stream is only set when the caller asks
        // for voice prompts.
        if (getIntent().getBooleanExtra("extra_voice", false)) {
            // 音量键调节动作提示音
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }
        initCameraView(R.id.camera_preview, true, null, DeviceUtil.getScreenSize(this));
        String licensePath = getFilesDir() + "/" + LICENSE_FILE_NAME;
        FileUtil.copyAssetsToFile(getApplicationContext(), LICENSE_FILE_NAME, licensePath);
        // Difficulty defaults to 2 when the extra is missing, and getIntArrayExtra gives null when
        // no sequence was passed.
        InteractiveLivenessApi.init(licensePath, "YOUR_API_KEY", "YOUR_API_SECRET",
                getIntent().getIntExtra("extra_difficulty", 2), getIntent().getIntArrayExtra("extra_sequences"), mListener);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Each frame goes to the API together with the current preview size and camera
        // orientation; results come back only through mListener.
        InteractiveLivenessApi.inputData(data, getPreviewSize(), getCameraOrientation());
    }
}
