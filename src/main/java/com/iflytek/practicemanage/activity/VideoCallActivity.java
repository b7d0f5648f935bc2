/*
 * Shows a call screen titled with the "username" extra, followed by 来电 when "isComingCall" is true
 * or 呼叫中 otherwise (including when the flag is absent). The hang-up button only closes the screen.
 */
package com.iflytek.practicemanage.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iflytek.practicemanage.R;

/**
 * 视频通话页面（username为对方账号，isComingCall为是否来电）
 */
public class VideoCallActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_call);
        ((TextView) findViewById(R.id.call_name_tv)).setText(getIntent().getStringExtra("username")
                + (getIntent().getBooleanExtra("isComingCall", false) ? " 来电" : " 呼叫中"));
        findViewById(R.id.hangup_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
