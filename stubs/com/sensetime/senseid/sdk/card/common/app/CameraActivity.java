/*
 * Stand-in for the SenseTime card SDK (com.sensetime.senseid.sdk.card.common.app.CameraActivity):
 * a base Activity that runs the camera preview on android.hardware.Camera into a SurfaceView and
 * keeps the latest preview frame (NV21) for getPreviewData. The camera opens in onResume and is
 * released in onPause; when it cannot be opened the activity finishes with the camera error.
 */
package com.sensetime.senseid.sdk.card.common.app;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.sensetime.senseid.sdk.card.common.type.ResultCode;
import com.sensetime.senseid.sdk.card.common.type.Size;

import java.io.IOException;
import java.util.List;

public abstract class CameraActivity extends Activity implements Camera.PreviewCallback, SurfaceHolder.Callback {
    protected Camera mCamera = null;
    private SurfaceHolder mHolder = null;
    private boolean mSurfaceReady = false;
    private boolean mFrontCamera = false;
    private Size mWantedSize = null;
    private Size mPreviewSize = null;
    private int mCameraOrientation = 0;
    private byte[] mPreviewData = null;

    /**
     * @param viewId      a SurfaceView in the content view
     * @param frontCamera true for the front camera, false for the back one
     * @param previewSize the wanted preview size, or null to follow screenSize
     * @param screenSize  the screen size; the preview size nearest to the wanted aspect ratio is used
     */
    protected void initCameraView(int viewId, boolean frontCamera, Size previewSize, Size screenSize) {
        mFrontCamera = frontCamera;
        mWantedSize = previewSize != null ? previewSize : screenSize;
        mHolder = ((SurfaceView) findViewById(viewId)).getHolder();
        mHolder.addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mHolder == null || isFinishing()) {
            return;
        }
        if (!openCamera()) {
            setResult(convertResultCode(ResultCode.STID_E_CAMERA_ERROR));
            finish();
        }
    }

    @Override
    protected void onPause() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        synchronized (this) {
            mPreviewData = null;
        }
        super.onPause();
    }

    private boolean openCamera() {
        int facing = mFrontCamera ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing != facing) {
                continue;
            }
            try {
                mCamera = Camera.open(id);
                Camera.Parameters parameters = mCamera.getParameters();
                Camera.Size size = choosePreviewSize(parameters);
                parameters.setPreviewSize(size.width, size.height);
                parameters.setPreviewFormat(ImageFormat.NV21);
                mCamera.setParameters(parameters);
                mPreviewSize = new Size(size.width, size.height);
                // 帧数据需旋转的角度：后置 = 传感器角度 - 屏幕角度，前置 = 传感器角度 + 屏幕角度
                int display = getWindowManager().getDefaultDisplay().getRotation() * 90;
                mCameraOrientation = mFrontCamera ? (info.orientation + display) % 360 : (info.orientation - display + 360) % 360;
                mCamera.setDisplayOrientation(mFrontCamera ? (360 - mCameraOrientation) % 360 : mCameraOrientation);
                // The preview may start before the surface exists; surfaceCreated then supplies it.
                if (mSurfaceReady) {
                    mCamera.setPreviewDisplay(mHolder);
                }
                mCamera.setPreviewCallback(this);
                mCamera.startPreview();
                return true;
            } catch (IOException | RuntimeException e) {
                if (mCamera != null) {
                    mCamera.release();
                    mCamera = null;
                }
                return false;
            }
        }
        return false;
    }

    private Camera.Size choosePreviewSize(Camera.Parameters parameters) {
        Camera.Size best = parameters.getPreviewSize();
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes == null || mWantedSize == null) {
            return best;
        }
        float wanted = aspect(mWantedSize.getWidth(), mWantedSize.getHeight());
        for (Camera.Size size : sizes) {
            float gap = Math.abs(aspect(size.width, size.height) - wanted);
            float bestGap = Math.abs(aspect(best.width, best.height) - wanted);
            if (gap < bestGap || gap == bestGap && size.width > best.width) {
                best = size;
            }
        }
        return best;
    }

    private static float aspect(int width, int height) {
        return (float) Math.max(width, height) / Math.min(width, height);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        synchronized (this) {
            mPreviewData = data;
        }
    }

    /**
     * The newest preview frame not handed out yet, or null when none has come since the last call.
     */
    protected byte[] getPreviewData() {
        synchronized (this) {
            byte[] data = mPreviewData;
            mPreviewData = null;
            return data;
        }
    }

    protected Size getPreviewSize() {
        return mPreviewSize;
    }

    /**
     * The clockwise rotation (0, 90, 180, 270) that turns a preview frame upright on the screen.
     */
    protected int getCameraOrientation() {
        return mCameraOrientation;
    }

    protected boolean checkPermission(String... permissions) {
        for (String permission : permissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    protected int convertResultCode(ResultCode resultCode) {
        switch (resultCode) {
            case STID_E_NO_PERMISSION:
                return 2;
            case STID_E_CAMERA_ERROR:
                return 3;
            case STID_E_LICENSE_FILE_NOT_FOUND:
                return 4;
            case STID_E_CALL_API_IN_WRONG_STATE:
                return 5;
            case STID_E_LICENSE_EXPIRE:
                return 6;
            case STID_E_LICENSE_PACKAGE_NAME_MISMATCH:
                return 7;
            case STID_E_LICENSE_INVALID:
                return 8;
            case STID_E_TIMEOUT:
                return 9;
            case STID_E_MODEL_INVALID:
                return 10;
            case STID_E_MODEL_FILE_NOT_FOUND:
                return 11;
            case STID_E_API_KEY_INVALID:
                return 12;
            case STID_E_MODEL_EXPIRE:
                return 13;
            case STID_E_SERVER_ACCESS:
                return 14;
            case STID_E_NETWORK_TIMEOUT:
                return 20;
        }
        return RESULT_OK;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        if (mCamera == null) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(holder);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceReady = false;
    }
}
