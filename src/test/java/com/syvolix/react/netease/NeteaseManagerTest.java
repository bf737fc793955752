/*
 * Tests NeteaseManager against the NIM SDK as the tests see it: before each test it logs in as
 * acc1 through a fresh ReactHost, and after each it logs out. Login answers with isSuccess and
 * stores the account encoded in the Netease_Sp preferences. Online status changes pushed through
 * AuthServiceObserver either tell JavaScript of a kick-out or trigger a new login. Incoming calls
 * open ChatActivity, or are refused while another call is on.
 */
package com.syvolix.react.netease;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.syvolix.ChatActivity;
import com.syvolix.MainApplication;
import com.syvolix.R;
import com.syvolix.ReactHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NeteaseManagerTest {
    private ReactHost host;
    private NeteaseManager module;
    private final ReactHost.Answer cb = new ReactHost.Answer();

    @Before
    public void login() {
        host = new ReactHost(Robolectric.buildActivity(Activity.class).setup().get());
        module = host.module("NeteaseManager");
        module.loginNetease("acc1", "tok1", cb);
    }

    @After
    public void logout() {
        module.logoutNet();
    }

    private SharedPreferences sp() {
        return host.context.getSharedPreferences("Netease_Sp", Context.MODE_PRIVATE);
    }

    private void status(StatusCode code) {
        // Pushes a status change to whatever observers the module registered, as the SDK would on
        // a connection change.
        NIMClient.getService(AuthServiceObserver.class).changeOnlineStatus(code);
    }

    @Test
    public void loginStoresEncryptedOrFails() {
        assertTrue(cb.map().getBoolean("isSuccess"));
        String account = sp().getString(NeteaseManager.NETACCOUNT, null);
        // The stored account is not the plain text, yet NIMUtil reads back the plain account and
        // token.
        assertNotEquals("acc1", account);
        assertEquals("acc1", NIMUtil.getLoginInfo().getAccount());
        assertEquals("tok1", NIMUtil.getLoginInfo().getToken());
        // An empty token makes login answer false.
        module.loginNetease("acc1", "", cb);
        assertFalse(cb.map().getBoolean("isSuccess"));
    }

    @Test
    public void kickOutTellsJsAndLostSessionLogsInAgain() {
        status(StatusCode.KICKOUT);
        assertEquals("neteasLogoutEvent", host.events.get(0)[0]);
        AuthService auth = NIMClient.getService(AuthService.class);
        // After a logout, a broken network makes the module log in again with the stored account.
        auth.logout();
        status(StatusCode.NET_BROKEN);
        assertEquals("acc1", auth.getAccount());
    }

    @Test
    public void incomingCallOpensChatWhenFreeElseBusy() {
        AVChatManager avChat = AVChatManager.getInstance();
        avChat.receiveIncomingCall(new AVChatData(1, "bob", ""));
        Intent intent = shadowOf(MainApplication.getApplication()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        // A second call while the first chat is open is not opened; the last command sent carries
        // its id 2.
        avChat.receiveIncomingCall(new AVChatData(2, "eve", ""));
        assertArrayEquals(new long[]{2, 9}, avChat.sentCommands.get(avChat.sentCommands.size() - 1));

        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        assertTrue(((TextView) chat.get().findViewById(R.id.chat_caller)).getText().toString().contains("bob"));
        // The end button finishes the chat screen.
        chat.get().findViewById(R.id.chat_end).performClick();
        assertTrue(chat.get().isFinishing());
        chat.pause().stop().destroy();
        // With the chat destroyed but the phone ringing, call 3 is refused the same way and video
        // stays off.
        shadowOf((TelephonyManager) host.context.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        avChat.receiveIncomingCall(new AVChatData(3, "ann", ""));
        assertArrayEquals(new long[]{3, 9}, avChat.sentCommands.get(avChat.sentCommands.size() - 1));
        assertFalse(MainApplication.isVideoStarted);
    }

    @Test
    public void logoutClearsStoreAndStopsStatusEvents() {
        // With no activity in front, login still stores the account and answers, and logout clears it.
        host.context.onHostResume(null);
        module.loginNetease("acc2", "tok2", cb);
        assertTrue(cb.map().getBoolean("isSuccess"));
        assertEquals("acc2", NIMUtil.getLoginInfo().getAccount());
        module.logoutNet();
        // Logout clears every stored key and stops the module reacting to status changes, so a
        // kick-out sends no event.
        assertTrue(sp().getAll().isEmpty());
        status(StatusCode.KICKOUT);
        assertTrue(host.events.isEmpty());
    }
}
