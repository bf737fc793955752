/*
 * Connects CardLibrary to the bank card native functions. Scan, handle creation and release go to
 * native methods, errors go to the app callback, and each network request gets a new
 * CardHttpUtils.
 */
package com.sensetime.senseid.sdk.card.bank;

import com.sensetime.senseid.sdk.card.CardHttpUtils;
import com.sensetime.senseid.sdk.card.CardLibrary;
import com.sensetime.senseid.sdk.card.common.network.HttpUtils;
import com.sensetime.senseid.sdk.card.common.type.ContentType;
import com.sensetime.senseid.sdk.card.common.type.ResultCode;

/**
 * 银行卡识别功能的基础类
 */
abstract class BankCardLibrary extends CardLibrary {
    protected BankCardCallback callback = null;
    // 是否为竖直方向扫描
    protected boolean isVertical = false;

    // native create handle
    private native int nativeCreateBankCardHandle(String modelFilePath);

    // native scan
    private native BankCard nativeBankCardScan(byte[] frameData, int format, int width, int height, int stride, int left, int top, int right, int bottom, int orientation, int isFirst);

    // native release
    private native void nativeBankCardRelease();

    @Override
    protected void callNativeRelease() {
        nativeBankCardRelease();
    }

    @Override
    protected ContentType callNativeScan(byte[] frameData, int format, int width, int height, int stride, int left, int top, int right, int bottom) {
        // Orientation is 2 for vertical scans and 1 otherwise. The last argument is 0 for the
        // first frame and 1 afterwards.
        return this.nativeBankCardScan(frameData, format, width, height, stride, left, top, right, bottom, this.isVertical ? 2 : 1, this.mIsFirstFrame ? 0 : 1);
    }

    @Override
    protected int createHandleMethod(String modelFilePath) {
        // The next scan after a new handle is flagged as the first frame.
        this.mIsFirstFrame = true;
        return nativeCreateBankCardHandle(modelFilePath);
    }

    @Override
    protected void doErrorProcess(ResultCode resultCode) {
        if (callback != null) {
            callback.onError(resultCode);
        }
    }

    @Override
    protected HttpUtils getHttpUtils() {
        return new CardHttpUtils();
    }

    /**
     * These overrides only call super. Redeclaring them here lets other classes in this package
     * call these protected methods.
     */
    @Override
    protected void release() {
        super.release();
    }

    @Override
    protected void releaseHttpRequest() {
        super.releaseHttpRequest();
    }

    @Override
    protected void releaseReferences() {
        // 释放回调引用
        callback = null;
    }

    @Override
    protected void setScanTimeout(long timeout) {
        super.setScanTimeout(timeout);
    }

}
