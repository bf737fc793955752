/*
 * Rebuilds a NIM LoginInfo from the preferences: it reads the two values stored under
 * NeteaseManager's keys and decrypts each with SignHelper.
 */
package com.syvolix.react.netease;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.nimlib.sdk.auth.LoginInfo;
import com.syvolix.MainApplication;
import com.syvolix.react.utils.SignHelper;

public class NIMUtil {

    /**
     * 取 NeteaseManager 保存在 Netease_Sp 中的账号和 token（已解密），没有时返回 null
     */
    public static LoginInfo getLoginInfo() {
        SharedPreferences share = MainApplication.getApplication().getSharedPreferences("Netease_Sp", Context.MODE_PRIVATE);
        String account = share.getString(NeteaseManager.NETACCOUNT, null);
        String token = share.getString(NeteaseManager.NETTOKEN, null);
        // If either value is missing there is no login, and nothing is decrypted.
        if (account == null || token == null) {
            return null;
        }
        // decryptString returns "" for an empty stored value and throws an unchecked
        // IllegalArgumentException for text that is not valid Base64 ciphertext, which reaches the
        // caller.
        return new LoginInfo(SignHelper.decryptString(account), SignHelper.decryptString(token));
    }
}
