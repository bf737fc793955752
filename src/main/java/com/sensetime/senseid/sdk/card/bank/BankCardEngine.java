/*
 * Singleton engine driving bank card scanning. processFrame keeps the latest frame and scans it
 * with an expanded region. When a result has a nonzero status, it releases the library and starts
 * the online check, whose reply reaches the callback through onNetworkFinished. A timeout instead
 * reports STID_E_TIMEOUT and, if an earlier frame produced a result, uploads it without awaiting a
 * reply. processFrame and dealTimeOut are synchronized on the instance, so a timeout cannot run in
 * the middle of a frame.
 */
package com.sensetime.senseid.sdk.card.bank;

import android.content.Context;
import android.graphics.Rect;
import android.os.SystemClock;
import android.text.TextUtils;

import com.sensetime.senseid.sdk.card.common.network.HttpResult;
import com.sensetime.senseid.sdk.card.common.type.ContentType;
import com.sensetime.senseid.sdk.card.common.type.ResultCode;
import com.sensetime.senseid.sdk.card.common.type.Size;
import com.sensetime.senseid.sdk.card.common.util.ImageUtil;
import com.sensetime.senseid.sdk.card.common.util.NetworkUtil;

/**
 * 银行卡识别功能的业务类
 */
final class BankCardEngine extends BankCardLibrary {
    private byte[] frameData = null;
    private Size frameSize = null;
    private String networkType = null;
    private BankCard cardResult = null;

    static BankCardEngine getInstance() {
        return SingletonHolder.INSTANCE;
    }

    // 私有化构造方法
    private BankCardEngine() {
    }

    /**
     * 持有 BankCardEngine 单例，首次调用 getInstance 时才创建
     */
    private static final class SingletonHolder {
        /**
         * Created on the first getInstance call, when the JVM initializes this holder class.
         */
        static final BankCardEngine INSTANCE = new BankCardEngine();
    }

    @Override
    protected final synchronized void dealTimeOut() {
        release();
        if (callback != null) {
            callback.onError(ResultCode.STID_E_TIMEOUT);
        }
        if (cardResult == null) {
            return;
        }
        // Uses the frame from the last processFrame call, which may be newer than the frame that
        // produced cardResult.
        cardResult.originalImage = ImageUtil.nv21ToBitmap(frameData, frameSize.getWidth(), frameSize.getHeight());
        long totalTime = SystemClock.elapsedRealtime() - mFirstFrameTime;
        // Status 2 is sent with no listener, so onNetworkFinished is not called for this upload.
        doNetworkCheck(networkType, "5.4.1", cardResult, totalTime, 2, "v2", "mobile", PATH_OCR, "bankcard");
    }

    /**
     * 初始化方法
     *
     * @param licenseJson   授权文件
     * @param modelFilePath OCR模型文件
     * @param apiKey        在线Key
     * @param apiSecret     在线Secret
     * @param listener      银行卡识别文字回调
     */
    final void initialize(final String licenseJson, final String modelFilePath, final String apiKey, final String apiSecret, BankCardCallback listener) {
        // With no listener there is nowhere to report errors, so nothing is initialized.
        if (listener == null) {
            return;
        }
        // 监听识别结果
        callback = listener;
        if (TextUtils.isEmpty(apiKey) || TextUtils.isEmpty(apiSecret)) {
            callback.onError(ResultCode.STID_E_API_KEY_INVALID);
            return;
        }

        mApiKey = apiKey;
        mApiSecret = apiSecret;
        ResultCode resultCode = this.init(licenseJson, modelFilePath);
        if (resultCode != ResultCode.OK) {
            callback.onError(resultCode);
        }
    }

    @Override
    protected final void notifyNetworkBegin() {
        if (callback != null && callback instanceof OnlineOnBankCardScanListener) {
            ((OnlineOnBankCardScanListener) callback).onOnlineCheckBegin();
        }
    }

    /**
     * 帧数据处理方法
     *
     * @param context     context
     * @param data        YUV格式的原始数据
     * @param originSize  原始数据尺寸
     * @param extracted   左上角为原点的，提取的区域的Rect
     * @param isVertical  是否为竖直方向扫描
     * @param orientation 原始数据需要选中的角度(0, 90, 180, 270)
     * @param previewSize 预览尺寸
     */
    final synchronized void processFrame(Context context, byte[] data, Size originSize, Rect extracted, boolean isVertical, int orientation, Size previewSize) {
        this.isVertical = isVertical;
        // Keeps the caller's array itself, not a copy, for building the image later.
        this.frameData = data;
        this.frameSize = originSize;
        // With expand set to true, each edge of the region is widened by up to 50 frame pixels.
        ContentType content = super.scan(data, originSize, extracted, orientation, previewSize, true);
        // 库未就绪或识别过程被中断
        if (content == null) {
            return;
        }
        cardResult = (BankCard) content;
        cardResult.isVertical = this.isVertical;
        // After a recognized frame, later native scans are flagged as non-first.
        this.mIsFirstFrame = false;
        long totalTime = SystemClock.elapsedRealtime() - mFirstFrameTime;

        this.networkType = (context != null && context.getApplicationContext() != null)
                ? NetworkUtil.getCurrentNetworkType(context.getApplicationContext()) : "unknown";
        // 校验识别结果，是否启动联网操作
        if (cardResult.status != 0) {
            // Releasing first stops further frames from being scanned once a usable result exists.
            // The upload uses status 1, which attaches a listener.
            release();
            cardResult.originalImage = ImageUtil.nv21ToBitmap(frameData, frameSize.getWidth(), frameSize.getHeight());
            doNetworkCheck(networkType, "5.4.1", cardResult, totalTime, 1, "v2", "mobile", PATH_OCR, "bankcard");
        }
    }

    @Override
    protected final void onNetworkFinished(HttpResult httpResult, ContentType content) {
        ResultCode resultCode = httpResult.getResultCode();
        // Any non-OK code is reported as an error. Only OK produces a BankCardInfo.
        if (resultCode != ResultCode.OK) {
            if (callback != null) {
                callback.onError(httpResult.getResultCode());
            }
        } else {
            if (callback != null) {
                callback.onSuccess(new BankCardInfo((BankCard) content));
            }
        }
    }
}
