/*
 * Stand-in for the SenseTime card SDK (com.sensetime.senseid.sdk.card.common.type.ResultCode):
 * the results the SDK reports. CameraActivity.convertResultCode maps them to activity result codes.
 */
package com.sensetime.senseid.sdk.card.common.type;

public enum ResultCode {
    OK,
    STID_E_NO_PERMISSION,
    STID_E_CAMERA_ERROR,
    STID_E_LICENSE_FILE_NOT_FOUND,
    STID_E_CALL_API_IN_WRONG_STATE,
    STID_E_LICENSE_EXPIRE,
    STID_E_LICENSE_PACKAGE_NAME_MISMATCH,
    STID_E_LICENSE_INVALID,
    STID_E_TIMEOUT,
    STID_E_MODEL_INVALID,
    STID_E_MODEL_FILE_NOT_FOUND,
    STID_E_API_KEY_INVALID,
    STID_E_MODEL_EXPIRE,
    STID_E_SERVER_ACCESS,
    STID_E_NETWORK_TIMEOUT
}
