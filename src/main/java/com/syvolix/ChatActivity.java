/*
 * Shows an incoming video call. launch puts the AVChatData into the intent, onCreate reads it back
 * to display the caller's account, and the end button finishes the screen. onDestroy clears
 * MainApplication.isVideoStarted, which frees the line for the next call.
 */
package com.syvolix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.netease.nimlib.sdk.avchat.model.AVChatData;

/**
 * 视频来电界面：显示来电账号，一个按钮结束界面；结束后线路空闲，可以接下一个来电
 */
public class ChatActivity extends Activity {
    private static final String KEY_CALL_DATA = "KEY_CALL_DATA";

    public static void launch(Context context, AVChatData data, int source) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra(KEY_CALL_DATA, data);
        // NEW_TASK lets launch start the screen from a context that is not an activity, such as
        // the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // Null when the screen was started without the extra, and the next line then throws
        // NullPointerException.
        AVChatData data = (AVChatData) getIntent().getSerializableExtra(KEY_CALL_DATA);
        ((TextView) findViewById(R.id.chat_caller)).setText(getString(R.string.chat_caller, data.getAccount()));
        findViewById(R.id.chat_end).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared in onDestroy rather than in the click handler, so a back press or any other
        // finish frees the line as well.
        MainApplication.isVideoStarted = false;
    }
}
