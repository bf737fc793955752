/*
 * Base class for card scanners backed by native recognition libraries. A static block loads the
 * native libraries once and records a failure in a status shared by every instance. init checks
 * the license and creates the native handle. Each scan then arms a timeout thread, rotates the
 * NV21 frame, maps a preview-space region into frame pixels and calls the subclass's native scan.
 * release cancels the timer through CountTimeHandler and calls the subclass's native release,
 * deferring that while a native scan is running. doNetworkCheck posts a result online.
 */
package com.sensetime.senseid.sdk.card;

import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import com.sensetime.senseid.sdk.card.common.FinanceLibrary;
import com.sensetime.senseid.sdk.card.common.network.HttpResult;
import com.sensetime.senseid.sdk.card.common.type.ContentType;
import com.sensetime.senseid.sdk.card.common.type.LibraryStatus;
import com.sensetime.senseid.sdk.card.common.type.PixelFormat;
import com.sensetime.senseid.sdk.card.common.type.ResultCode;
import com.sensetime.senseid.sdk.card.common.type.Size;
import com.sensetime.senseid.sdk.card.common.util.ImageUtil;

public abstract class CardLibrary extends FinanceLibrary {
    // OCR 请求路径
    protected static final String PATH_OCR = "ocr";
    // 扫描超时的消息
    protected static final int MESSAGE_DEAL_TIME_OUT = 0;
    // 取消计时的消息
    protected static final int MESSAGE_CANCEL_COUNT_TIME = 1;
    // 当前的库状态
    private static LibraryStatus libraryStatus = LibraryStatus.IDLE;
    // CardHttpUtils 实例
    protected CardHttpUtils mHttpUtils = null;
    // 标记卡片扫描线程是否正在扫描 (native scan)
    protected boolean mIsScanning = false;
    // 标记扫描线程是否已经被取消
    protected boolean mIsCanceled = false;
    // 标记当前帧是否为第一帧
    protected boolean mIsFirstFrame = false;
    // 第一帧的时间
    protected long mFirstFrameTime = -1;
    // 模型文件的绝对路径
    protected String mModelFilePath = null;
    // 扫描超时时间
    protected long mScanTimeout = 15 * 1000;
    // 计时线程，超时或取消计时后关闭
    protected HandlerThread mHandlerThread = null;
    // 计时器，超时后调用 dealTimeOut 方法，超时或取消计时后置为 null
    protected Handler mHandler = null;

    // 加载 so 库
    static {
        // A load failure leaves the shared status at ERROR instead of failing class loading, so
        // scan returns null while it stays so.
        try {
            System.loadLibrary("cv_card_api");
            System.loadLibrary("jni_card");
        } catch (UnsatisfiedLinkError e) {
            libraryStatus = LibraryStatus.ERROR;
            e.printStackTrace();
        }
    }

    /**
     * Scales a preview coordinate into frame pixels and widens it by 50. A max of 0 marks a left
     * or top edge: it moves back by 50 unless that gives 0 or less. Any other max is the frame
     * width or height: the right or bottom edge moves out by 50 unless that would exceed max. With
     * scale 1.5, left 100 gives 150-50=100, and left 20 gives 30. Right 600 gives 950 with max
     * 960, but 900 with max 920.
     */
    private static int expandBound(int bound, float scale, int max) {
        int scaleBound = (int) (bound * scale);
        if (max == 0) {
            bound = scaleBound - 50;
            return bound > 0 ? bound : scaleBound;
        } else {
            bound = scaleBound + 50;
            return bound > max ? scaleBound : bound;
        }
    }

    // native init license
    private native int nativeInitCardLicense(String licenseJson);

    /**
     * Arms the timer only when no timer thread exists, so repeated scans do not restart it. Once
     * CountTimeHandler quits the thread, the next scan arms a new timer that uses the current
     * mScanTimeout.
     */
    protected void beginCountTime() {
        if (mHandlerThread == null) {
            mHandlerThread = new HandlerThread("count_time");
            mHandlerThread.start();
            if (mHandler == null) {
                mHandler = new CountTimeHandler(this, mHandlerThread.getLooper());
                // 设置超时任务的触发时间(time milliseconds)
                mHandler.sendEmptyMessageDelayed(MESSAGE_DEAL_TIME_OUT, mScanTimeout);
            }
        }
    }

    protected abstract void callNativeRelease();

    protected abstract ContentType callNativeScan(byte[] frameData, int format, int width, int height, int stride, int left, int top, int right, int bottom);

    @Override
    protected void changeLibraryStatus(LibraryStatus status) {
        libraryStatus = status;
    }

    /**
     * Invoked on the count_time thread by CountTimeHandler, after the timer thread has been quit
     * and mHandler cleared.
     */
    protected abstract void dealTimeOut();

    protected abstract void doErrorProcess(ResultCode resultCode);

    // Declared here so that NetworkResultListener, in this package, may call it.
    protected abstract void onNetworkFinished(HttpResult result, ContentType content);

    /**
     * Only status 1 clears the abort flag, notifies that the online check begins and attaches a
     * NetworkResultListener, so only then can a reply reach onNetworkFinished. Other statuses send
     * the same body with no listener. A null helper sends nothing.
     */
    protected void doNetworkCheck(String networkType, String sdkVersion, ContentType content, long duration, int status, String... sdks) {
        // The helper is fetched on every call and kept so releaseHttpRequest can cancel the latest
        // request. The cast requires a CardHttpUtils.
        mHttpUtils = (CardHttpUtils) this.getHttpUtils();
        if (status != 1) {
            if (mHttpUtils == null) {
                return;
            }
            mHttpUtils.sendRequest(mApiKey, mApiSecret, networkType, sdkVersion, content.generateContentJson(duration, status, "5.4.1").toString(), null, content, sdks);
        } else {
            // release sets this flag, so it must be cleared here or NetworkResultListener would
            // drop the reply.
            mAbortRequest = false;
            // 通知联网操作即将开始
            notifyNetworkBegin();
            if (mHttpUtils == null) {
                return;
            }
            mHttpUtils.sendRequest(mApiKey, mApiSecret, networkType, sdkVersion, content.generateContentJson(duration, status, "5.4.1").toString(), new NetworkResultListener(this), content, sdks);
        }
    }

    @Override
    protected LibraryStatus getLibraryState() {
        return libraryStatus;
    }

    /**
     * 库的初始化方法，子类具体库需要通过外部调用该方法，初始化完成后，子类库才能正常使用
     *
     * @param license        授权文件内容
     * @param modelFilePath  OCR模型文件的绝对路径
     * @return @ResultCode
     */
    protected ResultCode init(String license, String modelFilePath) {
        ResultCode resultCode = this.checkLicense(license);
        if (resultCode != ResultCode.OK) {
            return resultCode;
        }
        resultCode = this.createHandle(modelFilePath);
        if (resultCode != ResultCode.OK) {
            return resultCode;
        }
        mModelFilePath = modelFilePath;
        return ResultCode.OK;
    }

    // 初始化授权文件，返回授权状态
    @Override
    protected int initLicense(String licenseJson) {
        return nativeInitCardLicense(licenseJson);
    }

    /**
     * 释放当前资源，取消正在进行的所有任务
     */
    protected void release() {
        // cancel timer
        if (mHandlerThread != null && mHandler != null) {
            mHandler.sendEmptyMessage(MESSAGE_CANCEL_COUNT_TIME);
        }
        // set abort request flag
        mAbortRequest = true;
        // reset the first frame time
        mFirstFrameTime = -1;
        // 正在扫描时只标记取消，扫描结束后再释放
        if (mIsScanning) {
            // The native handle is in use, so it is not freed now. scan sees this flag when the
            // native call returns and calls release again.
            mIsCanceled = true;
            return;
        }
        // Only a PREPARED library is released natively. A repeated call finds IDLE and returns.
        if (libraryStatus != LibraryStatus.PREPARED) {
            return;
        }
        libraryStatus = LibraryStatus.IDLE;
        callNativeRelease();
    }

    protected void releaseHandlerThread() {
        if (mHandlerThread == null) {
            return;
        }
        mHandlerThread.quit();
        mHandlerThread = null;
    }

    protected void releaseHttpRequest() {
        if (mHttpUtils == null) {
            return;
        }
        mHttpUtils.cancel();
        mHttpUtils = null;
    }

    /**
     * 帧数据处理方法
     *
     * @param data          YUV格式的原始数据
     * @param originSize    原始数据尺寸
     * @param extracted     左上角为原点的，提取的区域的Rect
     * @param degree        原始数据需要选中的角度(0, 90, 180, 270)
     * @param previewSize   预览尺寸
     * @param expand        true,将ROI区域的边界放大; false, 不放大ROI的边界
     * @return 关联的相应模块的 ContentType
     */
    protected ContentType scan(byte[] data, Size originSize, Rect extracted, int degree, Size previewSize, boolean expand) {
        // Returns before the timer is armed, so frames sent to an unprepared library start no
        // timeout.
        if (libraryStatus != LibraryStatus.PREPARED) {
            return null;
        }
        beginCountTime();
        // 记录第一帧开始启用的时间(送入cv模块的第一帧耗时)
        if (mFirstFrameTime < 0) {
            mFirstFrameTime = SystemClock.elapsedRealtime();
        }
        Size originRoiSize = originSize;
        byte[] rotateData = data;
        // 先根据实际情况，选择是否 旋转原始数据
        switch (degree) {
            // Degrees 90 and 270 swap width and height. 180 keeps them. Any other value matches no
            // case and leaves the frame unrotated.
            case 0:
                break;
            case 90:
                // 先旋转yuv
                rotateData = ImageUtil.rotateNV21Degree90(data, originRoiSize.getWidth(), originRoiSize.getHeight());
                // 交换宽高
                originRoiSize = new Size(originRoiSize.getHeight(), originRoiSize.getWidth());
                break;
            case 180:
                // 先旋转yuv
                rotateData = ImageUtil.rotateYUV420Degree180(data, originRoiSize.getWidth(), originRoiSize.getHeight());
                break;
            case 270:
                // 先旋转yuv
                rotateData = ImageUtil.rotateYUV420Degree270(data, originRoiSize.getWidth(), originRoiSize.getHeight());
                // 交换宽高
                originRoiSize = new Size(originRoiSize.getHeight(), originRoiSize.getWidth());
                break;
        }
        Rect actualExtracted;
        // 原始数据高度与预览高度的缩放比例
        float scale = (float) originRoiSize.getHeight() / previewSize.getHeight();
        // Both axes use the height ratio. Example: a 1920x1080 frame at degree 90 becomes
        // 1080x1920. With a 720x1280 preview, scale is 1920/1280 = 1.5.
        if (expand) {
            actualExtracted = new Rect(
                    expandBound(extracted.left, scale, 0),
                    expandBound(extracted.top, scale, 0),
                    expandBound(extracted.right, scale, originRoiSize.getWidth()),
                    expandBound(extracted.bottom, scale, originRoiSize.getHeight())
            );
        } else {
            actualExtracted = new Rect(
                    (int) (extracted.left * scale),
                    (int) (extracted.top * scale),
                    (int) (extracted.right * scale),
                    (int) (extracted.bottom * scale)
            );
        }

        // Checked again because the status is static and shared and may have left PREPARED since
        // the first check.
        if (libraryStatus != LibraryStatus.PREPARED) {
            return null;
        }
        PixelFormat format = PixelFormat.NV21;
        // While this is true, release only sets mIsCanceled instead of freeing the handle the
        // native scan is using.
        mIsScanning = true;
        ContentType contentType = callNativeScan(
                rotateData,
                format.getCode(),
                originRoiSize.getWidth(),
                originRoiSize.getHeight(),
                originRoiSize.getWidth() * format.getStride(),
                actualExtracted.left,
                actualExtracted.top,
                actualExtracted.right,
                actualExtracted.bottom);
        mIsScanning = false;
        // 判断线程是否已经取消, 取消则关闭cv模块，返回null
        if (mIsCanceled) {
            // Completes a release that arrived during the native call and discards this frame's
            // result. Now that mIsScanning is false, this release can reach callNativeRelease.
            mIsCanceled = false;
            release();
            return null;
        }
        return contentType;
    }

    /**
     * 设置扫描的超时时间
     *
     * @param timeout 时间毫秒
     */
    protected void setScanTimeout(long timeout) {
        // A negative value keeps the current timeout, while 0 is accepted. A timer already running
        // keeps its old delay.
        mScanTimeout = timeout > -1 ? timeout : mScanTimeout;
    }
}
