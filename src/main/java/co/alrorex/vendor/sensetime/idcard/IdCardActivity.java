/*
 * ID-card scanning screen. onCreate checks permissions and sets up the overlay for the requested
 * side. It then copies the model and license to external storage, initialises IdCardApi with
 * mListener and starts the inherited detect loop. Each frame goes to IdCardApi.inputScanImage
 * together with the overlay's guide rectangle. The SDK answers through mListener: onOneSideSuccess
 * feeds the base loop's flip hint, onOnlineCheckBegin shows the loading view, and onSuccess or
 * onError set the result and finish. On success, text fields travel in the result intent and the
 * card image travels as JPEG bytes through IdCardImageHolder.
 */
package co.alrorex.vendor.sensetime.idcard;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import co.alrorex.vendor.sensetime.R;

import com.sensetime.senseid.sdk.card.common.type.ResultCode;
import com.sensetime.senseid.sdk.card.common.util.DeviceUtil;
import com.sensetime.senseid.sdk.card.common.util.FileUtil;
import com.sensetime.senseid.sdk.card.id.IdCardApi;
import com.sensetime.senseid.sdk.card.id.IdCardInfo;
import com.sensetime.senseid.sdk.card.id.OnlineOnIdCardScanListener;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class IdCardActivity extends CommonIdCardActivity {

    /**
     * Result keys for the image-source types the SDK reports for each side.
     */
    public static final String EXTRA_BACK_IMAGE_SOURCE = "extra_back_image_source";
    public static final String EXTRA_FRONT_IMAGE_SOURCE = "extra_front_image_source";

    /**
     * Registered in IdCardApi.init. Its callbacks write the scan state shared with the base loop
     * and set the activity result.
     */
    private OnlineOnIdCardScanListener mListener = new OnlineOnIdCardScanListener() {

        @Override
        public void onSuccess(IdCardInfo idCardInfo) {
            // With null info nothing is put in the result here, but the screen still finishes.
            if (idCardInfo != null) {
                Intent dataIntent = new Intent();
                dataIntent.putExtra(EXTRA_CARD_SIDE, idCardInfo.getSide());
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                Bitmap srcBmp = null;
                // Side 2 fills back fields, side 1 front fields, side 0 both. With side 0 the
                // front image is assigned second, so it is the image returned.
                if (idCardInfo.getSide() == 2 || idCardInfo.getSide() == 0) {
                    dataIntent.putExtra(EXTRA_AUTHROITY, idCardInfo.getAuthority());
                    dataIntent.putExtra(EXTRA_TIMELIMIT, idCardInfo.getTimeLimit());
                    dataIntent.putExtra(EXTRA_BACK_IMAGE_SOURCE, idCardInfo.getBackImageType());
                    srcBmp = idCardInfo.getOriginalBackImage();
                }
                if (idCardInfo.getSide() == 1 || idCardInfo.getSide() == 0) {
                    dataIntent.putExtra(EXTRA_NAME, idCardInfo.getName());
                    dataIntent.putExtra(EXTRA_SEX, idCardInfo.getSex());
                    dataIntent.putExtra(EXTRA_NATION, idCardInfo.getNation());
                    dataIntent.putExtra(EXTRA_BIRTHDAY, idCardInfo.getBirthday());
                    dataIntent.putExtra(EXTRA_ADDRESS, idCardInfo.getAddress());
                    dataIntent.putExtra(EXTRA_NUMBER, idCardInfo.getNumber());
                    dataIntent.putExtra(EXTRA_FRONT_IMAGE_SOURCE, idCardInfo.getFrontImageType());
                    dataIntent.putExtra(EXTRA_IS_ONLY_NAME, idCardInfo.isOnlyNameNumber());
                    srcBmp = idCardInfo.getOriginalFrontImage();
                    // 头像矩阵和身份证号矩阵传递
                    Bundle bundle = new Bundle();
                    // The name and number rectangles are added as Parcelables through a Bundle
                    // merged into the intent.
                    bundle.putParcelable(EXTRA_NAME_RECT, idCardInfo.getNameRect());
                    bundle.putParcelable(EXTRA_NUMBER_RECT, idCardInfo.getNumberRect());
                    dataIntent.putExtras(bundle);
                }
                // The image is JPEG-encoded at quality 100. The bytes go through IdCardImageHolder
                // rather than the intent, and the earlier image is released first.
                srcBmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                IdCardImageHolder.releaseImageData();
                IdCardImageHolder.setImageData(baos.toByteArray());
                setResult(RESULT_OK, dataIntent);
            }
            finish();
        }

        @Override
        public void onError(ResultCode resultCode) {
            // The caller receives the value from convertResultCode as the result code.
            setResult(convertResultCode(resultCode));
            finish();
        }

        @Override
        public void onOnlineCheckBegin() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mLoadingView.setVisibility(View.VISIBLE);
                }
            });
        }

        @Override
        public void onOneSideSuccess(IdCardInfo idCardInfo) {
            // Storing the side and the current uptime starts the base loop's delay before the flip
            // hint. The success text below appears at once.
            mLastSuccessSide = idCardInfo.getSide();
            mOneSideSuccessTime = SystemClock.uptimeMillis();
            // 正反面扫描成功后，需要翻转身份证，需给出相应提示
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mOverlayView.setText(R.string.scan_success, Color.parseColor("#53EFA0"));
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without camera and storage permission the screen ends at once with result code 2, before
        // any view is set up.
        if (!checkPermission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            setResult(2);
            finish();
            return;
        }
        setContentView(R.layout.activity_idcard);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        // Defaults to side 1 when the caller passes none.
        mSide = getIntent().getIntExtra(EXTRA_CARD_SIDE, 1);
        mIsNameNumberOnly = getIntent().getBooleanExtra(EXTRA_ONLY_NAME_NUMBER, false);
        mOverlayView = (OverlayView) findViewById(R.id.overlay);
        mOverlayView.setScanSide(mSide);
        // Side 0 gets the auto tip, 1 gets id_a_hintText, and any other value gets id_b_hintText.
        mOverlayView.setText(mSide == 0 ? R.string.scan_tip_auto :
                (mSide == 1 ? R.string.id_a_hintText : R.string.id_b_hintText), Color.parseColor("#FF3D16"));
        mLoadingView = findViewById(R.id.pb_loading);
        initCameraView(R.id.camera_preview, false, null, DeviceUtil.getScreenSize(this));
        File file = new File(FILES_PATH);
        // The directory must exist before the assets are copied into it.
        if (!file.exists()) {
            file.mkdirs();
        }
        // Copied on every start because IdCardApi.init takes file paths rather than assets.
        FileUtil.copyAssetsToFile(getApplicationContext(), MODEL_FILE_NAME, FILES_PATH + MODEL_FILE_NAME);
        FileUtil.copyAssetsToFile(getApplicationContext(), LICENSE_FILE_NAME, FILES_PATH + LICENSE_FILE_NAME);
        // Init comes before startDetectThread so the first frame reaches an initialised API.
        IdCardApi.init(FILES_PATH + LICENSE_FILE_NAME, FILES_PATH + MODEL_FILE_NAME, "YOUR_API_KEY",
                "YOUR_API_SECRET", mListener);
        startDetectThread();
    }

    /**
     * Runs on the detect thread. The overlay's guide rect marks where the card should lie, and
     * mIsNameNumberOnly switches the argument after mSide from 0 to 33.
     */
    @Override
    void inputScanImageData(byte[] data) {
        // 调用API接口输入图像数据
        IdCardApi.inputScanImage(getApplicationContext(), data, getPreviewSize(), mOverlayView.getCardRect(), mSide,
                mIsNameNumberOnly ? 33 : 0, getCameraOrientation(), getScreenSize());
    }
}
