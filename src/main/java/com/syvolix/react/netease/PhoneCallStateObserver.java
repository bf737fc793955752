/*
 * Reads the phone's own call state on demand through a shared instance and maps the three
 * telephony states onto PhoneCallStateEnum. No listener is registered, so every call queries
 * TelephonyManager afresh.
 */
package com.syvolix.react.netease;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.syvolix.MainApplication;

/**
 * 读取手机本身的通话状态（需要 READ_PHONE_STATE）
 */
public class PhoneCallStateObserver {

    public enum PhoneCallStateEnum {
        IDLE,           // 没有通话
        INCOMING_CALL,  // 来电响铃
        IN_CALL         // 通话中或拨号中
    }

    /**
     * Created eagerly and holding no state, so sharing one instance across threads changes
     * nothing.
     */
    private static final PhoneCallStateObserver instance = new PhoneCallStateObserver();

    public static PhoneCallStateObserver getInstance() {
        return instance;
    }

    public PhoneCallStateEnum getPhoneCallState() {
        TelephonyManager manager = (TelephonyManager) MainApplication.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        switch (manager.getCallState()) {
            case TelephonyManager.CALL_STATE_RINGING:
                return PhoneCallStateEnum.INCOMING_CALL;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                return PhoneCallStateEnum.IN_CALL;
            // CALL_STATE_IDLE and any other value map to IDLE.
            default:
                return PhoneCallStateEnum.IDLE;
        }
    }
}
