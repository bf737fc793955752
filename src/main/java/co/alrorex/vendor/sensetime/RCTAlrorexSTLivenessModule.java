/*
 * Opens the camera screens for a face liveness check or an ID card scan when React Native asks,
 * then turns the returned activity result into a map passed to the JavaScript callback. A show
 * method stores the callback and options and parses the options into the noData, quality and mode
 * fields. On Android M and newer it checks camera and storage permissions, then starts the
 * matching activity with a request code. onActivityResult routes by that code, and the card
 * handlers pick the front or back handler from the mode field as it stands when the result
 * arrives. Success paths that have an image save it under the app's files directory through
 * WLImageUtil and report its file URI, plus Base64 data unless noData is set.
 */
package co.alrorex.vendor.sensetime;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.Base64;
import android.util.Log;

import co.alrorex.vendor.sensetime.idcard.IdCardActivity;
import co.alrorex.vendor.sensetime.idcard.IdCardImageHolder;
import co.alrorex.vendor.sensetime.idcard.IdCardUtil;
import co.alrorex.vendor.sensetime.util.Settings;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JSApplicationIllegalArgumentException;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;
import com.sensetime.senseid.sdk.card.id.IdCardSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Bridge module exposed to JavaScript as "AlrorexSTManager". Each call stores its callback and
 * options in single fields, so a second call before the first result arrives replaces them, and
 * only the latest caller is answered.
 */
public class RCTAlrorexSTLivenessModule extends ReactContextBaseJavaModule implements ActivityEventListener {

    /**
     * Request code for MotionLivenessActivity; onActivityResult matches on it, so it must differ
     * from REQUEST_CODE_SCAN.
     */
    public static final int REQUEST_CODE_LIVENESS_CHECK = 500;
    private static final int REQUEST_CODE_SCAN = 600;

    private final ReactApplicationContext reactContext;

    private Callback callback;
    private ReadableMap options;
    /**
     * Reset to false by every parseOptions call, so a call that omits noData always gets Base64
     * data back.
     */
    private Boolean noData = false;
    /**
     * A fraction from 0 to 1 that WLImageUtil turns into a 0 to 100 compress quality; unlike
     * noData, it keeps the last value sent when a call omits the key.
     */
    private double quality = 0.8;
    /**
     * "default" selects the card front (side 1) and any other string selects the back (side 2); it
     * is read again when the scan result arrives, so it must not change between start and result.
     */
    private String mode = "default"; // 身份证正面 或 背面

    public RCTAlrorexSTLivenessModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;

        // This registration routes onActivityResult from the host activity to this module; the
        // stored callback is only ever answered from there.
        this.reactContext.addActivityEventListener(this);
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public String getName() {
        return "AlrorexSTManager";
    }

    /**
     * Starts the liveness check at once below Android M; on M and newer it starts only once CAMERA
     * and WRITE_EXTERNAL_STORAGE are already held or are granted.
     */
    @ReactMethod
    public void showSTLiveness(final ReadableMap options, Callback callback) {
        this.callback = callback;
        this.options = options;

        // Parsed before the activity starts because the result handlers read noData, quality and
        // mode from the fields, not from the options map.
        parseOptions(options);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionsUtil.hasPermission(getCurrentActivity().getApplication(), Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                startLivenessCheck(callback);
            } else {
                PermissionsUtil.requestPermission(getCurrentActivity(), new PermissionListener() {
                    @Override
                    public void permissionGranted(@NonNull String[] permissions) {
                        // Runs after the user grants both permissions in the system dialog,
                        // possibly long after showSTLiveness returned; the result still reaches
                        // the callback field through handleLiveCheck.
                        startLivenessCheck(callback);
                    }

                    @Override
                    public void permissionDenied(@NonNull String[] permissions) {

                    }
                }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        } else {
            startLivenessCheck(callback);
        }
    }

    /**
     * Same permission flow as showSTLiveness, but it starts the card scan; passing a mode other
     * than "default" scans the back side.
     */
    @ReactMethod
    public void showSTIDCard(final ReadableMap options, Callback callback) {
        this.callback = callback;
        this.options = options;

        parseOptions(options);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionsUtil.hasPermission(getCurrentActivity().getApplication(), Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                startIDCardScan(callback);
            } else {
                PermissionsUtil.requestPermission(getCurrentActivity(), new PermissionListener() {
                    @Override
                    public void permissionGranted(@NonNull String[] permissions) {
                        startIDCardScan(callback);
                    }

                    @Override
                    public void permissionDenied(@NonNull String[] permissions) {

                    }
                }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        } else {
            startIDCardScan(callback);
        }
    }

    /**
     * The callback parameter is not read here; the answer goes through the callback field from
     * onActivityResult, and nothing starts when there is no current activity.
     */
    private void startIDCardScan(Callback callback) {
        try {
            Activity currentActivity = getCurrentActivity();
            if (currentActivity != null) {
                // Example: mode "default" gives 1 and mode "back" gives 2; the same comparison in
                // onActivityResult then picks the front or back handler.
                int side = this.mode.equals("default") ? 1 : 2;

                Intent intent = new Intent(currentActivity, IdCardActivity.class);
                intent.putExtra("extra_card_side", side);
                getCurrentActivity().startActivityForResult(intent, REQUEST_CODE_SCAN);
            }
        } catch (Exception e) {
            // Any failure to launch is rethrown as a JavaScript-facing argument exception that
            // carries the original message.
            throw new JSApplicationIllegalArgumentException(
                    "Can't start acyivity: " + e.getMessage());
        }
    }

    private void startLivenessCheck(Callback callback) {
        try {
            if (getCurrentActivity() != null) {
                Intent intent = new Intent(getCurrentActivity(), MotionLivenessActivity.class);
                // Difficulty and the motion sequence come from the Settings singleton through the
                // application context; voice prompts are always on.
                intent.putExtra("extra_difficulty", Settings.INSTANCE.getDifficulty(getCurrentActivity().getApplicationContext()));
                intent.putExtra("extra_voice", true);
                intent.putExtra("extra_sequences", Settings.INSTANCE.getSequencesInt(getCurrentActivity().getApplicationContext()));
                getCurrentActivity().startActivityForResult(intent, REQUEST_CODE_LIVENESS_CHECK);
            }
        } catch (Exception e) {
            throw new JSApplicationIllegalArgumentException(
                    "Can't start acyivity: " + e.getMessage());
        }
    }

    /**
     * Receives every activity result delivered to the module; request codes other than the two
     * defined here fall through the switch and are ignored.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d("STD", "onActivityResult");
        switch (requestCode) {
            case REQUEST_CODE_SCAN:
                if (this.mode.equals("default")) {
                    handleIDCardFront(resultCode, data);
                } else {
                    handleIDCardBack(resultCode, data);
                }
                break;
            case REQUEST_CODE_LIVENESS_CHECK:
                handleLiveCheck(resultCode, data);
                break;
        }
    }

    /**
     * RESULT_OK yields the front fields, card type, saved image path and optional Base64;
     * RESULT_CANCELED yields didCancel; any other code yields error plus a message. The callback
     * is invoked in every branch.
     */
    private void handleIDCardFront(int resultCode, Intent data) {
        WritableMap response = Arguments.createMap();

        Log.d("STD", "onActivityResult");
        if (resultCode == Activity.RESULT_OK) {
            final String name = data.getStringExtra("extra_name");
            final String sex = data.getStringExtra("extra_sex");
            final String nation = data.getStringExtra("extra_nation");
            final String birthday = data.getStringExtra("extra_birthday");
            final String address = data.getStringExtra("extra_address");
            final String number = data.getStringExtra("extra_number");
            final IdCardSource frontSource = (IdCardSource) data.getSerializableExtra("extra_front_image_source");
            String cardType = IdCardUtil.getIdCardType(getCurrentActivity(), frontSource);

            //拿到图片信息
            byte[] frontImage = IdCardImageHolder.getImageData();
            Log.d("STD", "frontImage : " + frontImage);

            //存图片
            String path = getReactApplicationContext().getFilesDir() + "/sensetime";
            // The image bytes come from IdCardImageHolder rather than the intent, and the file
            // name carries the Unix time in seconds, as in FrontImg_<seconds>.png.
            String fileName = "FrontImg_" + WLImageUtil.getTime() + ".png";
            String realPath = path + "/" + fileName;
            // With rotating set to true, the saved PNG is rewritten turned 90 degrees, while the
            // Base64 below is still built from the unrotated bytes.
            WLImageUtil.saveImageToExtraStorage(frontImage, path, fileName, this.quality, true);

            response.putString("name", name);
            response.putString("sex", sex);
            response.putString("nation", nation);
            // The birthday extra is reported under the key "date" and the number under "id".
            response.putString("date", birthday);
            response.putString("address", address);
            response.putString("id", number);
            response.putString("cardType", cardType);
            // realPath begins with the files directory path, and the prefix turns it into a file
            // URI string for JavaScript.
            response.putString("path", "file:///" + realPath);

            // NO_WRAP keeps the Base64 string free of line breaks.
            if (!this.noData) {
                String base64 = Base64.encodeToString(frontImage, Base64.NO_WRAP);
                response.putString("data", base64);
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            response.putBoolean("didCancel", true);
        } else {
            // Turns the SDK result code into readable text through IdCardUtil.
            String errorMessage = IdCardUtil.getErrorMessage(getCurrentActivity().getApplicationContext(), resultCode);
            response.putString("msg", errorMessage);
            response.putBoolean("error", true);
        }

        this.callback.invoke(response);
    }

    /**
     * Back-side counterpart of handleIDCardFront with the same three outcomes: it reports the
     * authority and the time limit (as "validity") and saves a rotated BackImg_<seconds>.png.
     */
    private void handleIDCardBack(int resultCode, Intent data) {
        WritableMap response = Arguments.createMap();

        if (resultCode == Activity.RESULT_OK) {
            final String authority = data.getStringExtra("extra_authority");
            final String timeLimit = data.getStringExtra("extra_timelimit");
            final IdCardSource backSource = (IdCardSource) data.getSerializableExtra("extra_back_image_source");
            String cardType = IdCardUtil.getIdCardType(getCurrentActivity(), backSource);

            //拿到图片信息
            byte[] backImage = IdCardImageHolder.getImageData();
            //存图片
            String path = getReactApplicationContext().getFilesDir() + "/sensetime";
            String fileName = "BackImg_" + WLImageUtil.getTime() + ".png";
            String realPath = path + "/" + fileName;
            WLImageUtil.saveImageToExtraStorage(backImage, path, fileName, this.quality, true);

            response.putString("authority", authority);
            response.putString("validity", timeLimit);
            response.putString("cardType", cardType);
            response.putString("path", "file:///" + realPath);

            if (!this.noData) {
                String base64 = Base64.encodeToString(backImage, Base64.NO_WRAP);
                response.putString("data", base64);
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            response.putBoolean("didCancel", true);
        } else {
             String errorMessage = IdCardUtil.getErrorMessage(getCurrentActivity().getApplicationContext(), resultCode);
             response.putString("msg", errorMessage);
             response.putBoolean("error", true);
        }

        this.callback.invoke(response);
    }

    /**
     * Only RESULT_OK with at least one image saves a file; RESULT_OK with no images still invokes
     * the callback, carrying only msg and no error flag.
     */
    private void handleLiveCheck(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            WritableMap response = Arguments.createMap();

            // Copies the holder's list, so the first image is read from a snapshot.
            List<byte[]> liveCheckImages = new ArrayList<>(MotionLivenessImageHolder.getImageData());

            if (liveCheckImages != null && liveCheckImages.size() > 0) {
                //存图片
                String path = getReactApplicationContext().getFilesDir() + "/sensetime";
                String fileName = "faceImg_" + WLImageUtil.getTime() + ".png";
                String realPath = path + "/" + fileName;
                // Face images are saved without the 90-degree rotation used for card images.
                WLImageUtil.saveImageToExtraStorage(liveCheckImages.get(0), path, fileName, this.quality, false);

                response.putString("path", "file:///" + realPath);

                if (!this.noData) {
                    String base64 = Base64.encodeToString(liveCheckImages.get(0), Base64.NO_WRAP);
                    response.putString("data", base64);
                }
            } else {
                response.putString("msg", "图片不存在");
            }

            this.callback.invoke(response);
        } else if (resultCode == Activity.RESULT_CANCELED || resultCode == 1) {
            WritableMap response = Arguments.createMap();
            response.putBoolean("didCancel", true);
            this.callback.invoke(response);
        } else {
            // Every other code is reported as an error whose message includes the raw result code.
            String errorMessage = "未知结果 : " + resultCode;
            WritableMap response = Arguments.createMap();
            response.putBoolean("error", true);
            response.putString("msg", errorMessage);
            this.callback.invoke(response);
        }
    }

    /**
     * Only keys present in options overwrite quality and mode, so a call that omits them reuses
     * the previous call's values or the defaults 0.8 and "default".
     */
    private void parseOptions(ReadableMap options) {
        this.noData = false;
        if (options.hasKey("noData")) {
            this.noData = options.getBoolean("noData");
        }

        if (options.hasKey("quality")) {
            this.quality = options.getDouble("quality");
        }

        if (options.hasKey("mode")) {
            this.mode = options.getString("mode");
        }
    }
}
