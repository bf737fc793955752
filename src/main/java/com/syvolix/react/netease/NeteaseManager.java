/*
 * React Native module that logs a user into the NIM service, keeps them signed in, and answers
 * incoming audio/video calls. loginNetease sends the credentials to AuthService; on success it
 * stores the account and token, each passed through SignHelper.encryptString, in the "Netease_Sp"
 * preferences, attaches the online-status and incoming-call observers, and reports back to
 * JavaScript. logoutNet reverses this: it detaches both observers, logs out and clears those
 * preferences. Each observer is created once and cached in a field, so later unregister calls pass
 * the same instance that was registered.
 */
package com.syvolix.react.netease;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.syvolix.ChatActivity;
import com.syvolix.MainApplication;
import com.syvolix.react.RNAppUtil;
import com.syvolix.react.utils.SignHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.model.AVChatData;

public class NeteaseManager extends ReactContextBaseJavaModule {
    private ReactApplicationContext reactApplicationContext;
    public final static String NETACCOUNT = "netsea_account";
    public final static String NETTOKEN = "netsea_token";
    public NeteaseManager(ReactApplicationContext reactContext) {
        super(reactContext);

        reactApplicationContext = reactContext;
    }

    @Override
    public String getName() {
        return "NeteaseManager";
    }

    @ReactMethod
    public void loginNetease(String username, String password, final Callback rnCallback) {
        LoginInfo info = new LoginInfo(username, password);
        final WritableMap result = Arguments.createMap();
        RequestCallback<LoginInfo> callback =
            new RequestCallback<LoginInfo>() {
          @Override
          public void onSuccess(LoginInfo param) {
            saveNetInfo(param);
            // Observers are attached only after a successful login, so a failed attempt leaves
            // none registered.
            registerAuthServiceObserver(true);
            registerAVChatIncomingCallObserver(true);
            result.putBoolean("isSuccess", true);
            rnCallback.invoke(result);
          }

          @Override
          public void onFailed(int code) {
            result.putBoolean("isSuccess", false);
            rnCallback.invoke(result);

          }

          @Override
          public void onException(Throwable exception) {
            result.putBoolean("isSuccess", false);
            rnCallback.invoke(result);

          }
        };
        NIMClient.getService(AuthService.class).login(info).setCallback(callback);

    }

    //退出登录
    @ReactMethod
    public void logoutNet(){
        // Passing false removes the cached observers before the session ends.
        registerAuthServiceObserver(false);
        registerAVChatIncomingCallObserver(false);
        NIMClient.getService(AuthService.class).logout();
        SharedPreferences shared = reactApplicationContext.getSharedPreferences("Netease_Sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        // Clearing empties every key in "Netease_Sp", including the account and token written by
        // saveNetInfo; commit writes synchronously.
        editor.clear();
        editor.commit();
    }
    private void saveNetInfo(LoginInfo info){
        SharedPreferences share = reactApplicationContext.getSharedPreferences("Netease_Sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        editor.putString(NETACCOUNT, SignHelper.encryptString(info.getAccount()));
        editor.putString(NETTOKEN, SignHelper.encryptString(info.getToken()));
        editor.commit();
    }

    private Observer<StatusCode> onlineStatusObserver;
    /**
     * 注册/注销同时在线的其他端被踢掉的监听。
     *
     * @param register
     */
    private void registerAuthServiceObserver(boolean register) {
        // Lazy creation keeps one instance, which observeOnlineStatus needs so that unregistering
        // matches the observer that was registered.
        if (onlineStatusObserver == null) onlineStatusObserver = new Observer<StatusCode>() {
            @Override
            public void onEvent(StatusCode code) {
                Log.i("tag", "User status changed to: " + code);
                // A status that will not reconnect by itself tells JavaScript through
                // "neteasLogoutEvent" with no payload; a status asking for re-login logs in again
                // with NIMUtil.getLoginInfo and a null callback, so that result is ignored.
                if(code.wontAutoLogin()){ //含义为连接不上
                    RNAppUtil.sendEvent(reactApplicationContext, "neteasLogoutEvent", null);
                }else if(code.shouldReLogin()){ //断开重连
                    NIMClient.getService(AuthService.class).login(NIMUtil.getLoginInfo()).setCallback(null);
                }
            }
        };
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(onlineStatusObserver, register);
    }

    private Observer<AVChatData> incomingCallObserver;
    // 注册来电拦截开启弹窗
    private void registerAVChatIncomingCallObserver(boolean on) {
        if (incomingCallObserver == null) incomingCallObserver = new Observer<AVChatData>() {
            @Override
            public void onEvent(AVChatData data) {

                Log.i("Extra", "PhoneCallStateEnum  --- " + PhoneCallStateObserver.getInstance().getPhoneCallState() + "   --------- " + " ");
                 // A call is accepted only when the phone is idle, no AV chat id is active (0),
                 // and isVideoStarted is false.
                 if(PhoneCallStateObserver.getInstance().getPhoneCallState() == PhoneCallStateObserver.PhoneCallStateEnum.IDLE
                    && AVChatManager.getInstance().getCurrentChatId() == 0
                         && !MainApplication.isVideoStarted)
                {
                    // The flag is set before the activity launches, so a call arriving straight
                    // after is sent to the busy branch.
                    MainApplication.isVideoStarted = true;

                    // 有网络来电打开ChatActivity
                    ChatActivity.launch(MainApplication.getApplication(), data, 0);
                } else { // 线路忙时发送控制命令
                    // Otherwise the caller gets a control command on its own chat id, and no
                    // screen opens.
                    AVChatManager.getInstance().sendControlCommand(data.getChatId(), (byte) 9, null);
                }
            }
        };
        // The boolean selects registering or unregistering the cached observer.
        AVChatManager.getInstance().observeIncomingCall(incomingCallObserver, on);
    }
}
