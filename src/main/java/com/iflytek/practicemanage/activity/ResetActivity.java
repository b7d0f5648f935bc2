/*
 * Lets the user choose between redoing face capture and redoing voice capture. Both choices open
 * SurePwdActivity with a "surePwd" extra of "face" or "voice", which that screen reads to decide
 * where to go once the password matches. The left header button just finishes this screen.
 */
package com.iflytek.practicemanage.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.practicemanage.R;

public class ResetActivity extends Activity implements View.OnClickListener {

	private LinearLayout mLeftBtnLayout;
	private TextView mLeftTextView;
	private TextView titleTextView;
	private LinearLayout faceRegLayout, voiceRegLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		initView();
	}

	private void initView() {
		mLeftTextView = (TextView) findViewById(R.id.mLeftTextView);
		// Opaque gray in ARGB form; the leading 0xff is the alpha byte, so without it the text
		// would be fully transparent.
		mLeftTextView.setTextColor(0xff666666);
		mLeftBtnLayout = (LinearLayout) findViewById(R.id.mLeftBtnView);
		// 额外添加一个点击事件
		mLeftBtnLayout.setOnClickListener(this);
		titleTextView = (TextView) findViewById(R.id.mTitleTextView);
		titleTextView.setText("\u91cd\u65b0\u91c7\u96c6");

		faceRegLayout = (LinearLayout) findViewById(R.id.face_reg);
		faceRegLayout.setOnClickListener(this);
		voiceRegLayout = (LinearLayout) findViewById(R.id.voice_reg);
		voiceRegLayout.setOnClickListener(this);
		// Makes the back area visible whatever visibility the layout file gives it.
		mLeftBtnLayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// The two capture choices leave this screen in the back stack, so returning from the next
		// screens lands here again, while the back button finishes it.
		switch (v.getId()) {
		case R.id.face_reg:
			// 确认密码后跳转人脸采集页面
			startActivity(new Intent(this, SurePwdActivity.class).putExtra("surePwd", "face"));
			break;
		case R.id.voice_reg:
			// 确认密码后跳转声纹采集页面
			startActivity(new Intent(this,SurePwdActivity.class).putExtra("surePwd","voice"));
			break;
		case R.id.mLeftBtnView:
			//返回首页面
			finish();
			break;
		}
	}
}
