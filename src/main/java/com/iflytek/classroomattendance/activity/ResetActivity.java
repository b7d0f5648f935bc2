/*
 * Offers a choice between re-collecting the face and the voice sample, under the title "重新采集".
 * Each choice opens SurePwdActivity, passing "face" or "voice" in the "surePwd" extra so that
 * screen knows which registration to open after the password check. The back layout finishes the
 * activity.
 */
package com.iflytek.classroomattendance.activity;

import com.iflytek.core.base.BaseActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.classroomattendance.R;

public class ResetActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout mLeftBtnLayout;
	private TextView titleTextView;
	private LinearLayout faceRegLayout;
	private LinearLayout voiceRegLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
				
		initView();
	}
	
	private void initView(){
		mLeftBtnLayout = (LinearLayout)findViewById(R.id.mLeftBtnView);
		mLeftBtnLayout.setOnClickListener(this);
		titleTextView = (TextView)findViewById(R.id.mTitleTextView);
		titleTextView.setText("重新采集");
				
		faceRegLayout = (LinearLayout)findViewById(R.id.face_reg);
		faceRegLayout.setOnClickListener(this);
		voiceRegLayout = (LinearLayout)findViewById(R.id.voice_reg);
		voiceRegLayout.setOnClickListener(this);

		mLeftBtnLayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id==R.id.face_reg){
			// SurePwdActivity reads this extra with no null check, so every launch must carry it;
			// both branches here do.
			startActivity(new Intent(this, SurePwdActivity.class).putExtra("surePwd", "face"));
		}else if (id==R.id.voice_reg){
			startActivity(new Intent(this, SurePwdActivity.class).putExtra("surePwd", "voice"));
		}else if (id==R.id.mLeftBtnView){
			finish();
		}
	}
}
