/*
 * Stand-in for the SenseTime card SDK (com.sensetime.senseid.sdk.card.common.FinanceLibrary): the
 * base of the recognition libraries. Its licence check is SenseTime's and is not rebuilt; no licence
 * ships, so checkLicense refuses every licence.
 */
package com.sensetime.senseid.sdk.card.common;

import android.text.TextUtils;

import com.sensetime.senseid.sdk.card.common.network.HttpUtils;
import com.sensetime.senseid.sdk.card.common.type.LibraryStatus;
import com.sensetime.senseid.sdk.card.common.type.ResultCode;

import java.io.File;

public abstract class FinanceLibrary {
    protected String mApiKey = null;
    protected String mApiSecret = null;
    // public: NetworkResultListener, in another package and no subclass, reads it
    public boolean mAbortRequest = false;

    /**
     * No licence, or an empty one, is a missing licence file; any other is refused as invalid.
     */
    protected ResultCode checkLicense(String license) {
        return TextUtils.isEmpty(license) ? ResultCode.STID_E_LICENSE_FILE_NOT_FOUND : ResultCode.STID_E_LICENSE_INVALID;
    }

    /**
     * Creates the native handle from the model file; on success the library is PREPARED.
     */
    protected ResultCode createHandle(String modelFilePath) {
        if (TextUtils.isEmpty(modelFilePath) || !new File(modelFilePath).isFile()) {
            return ResultCode.STID_E_MODEL_FILE_NOT_FOUND;
        }
        if (createHandleMethod(modelFilePath) != 0) {
            return ResultCode.STID_E_MODEL_INVALID;
        }
        changeLibraryStatus(LibraryStatus.PREPARED);
        return ResultCode.OK;
    }

    protected abstract void changeLibraryStatus(LibraryStatus status);

    protected abstract LibraryStatus getLibraryState();

    protected abstract int initLicense(String licenseJson);

    protected abstract int createHandleMethod(String modelFilePath);

    protected abstract HttpUtils getHttpUtils();

    protected abstract void notifyNetworkBegin();

    protected abstract void releaseReferences();
}
