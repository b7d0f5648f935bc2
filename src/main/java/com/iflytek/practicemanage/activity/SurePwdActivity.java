/*
 * Asks the user to type the password again before face or voice capture. initView reads the
 * "surePwd" extra into flag. The confirm button compares the typed text with the "password" entry
 * from GlobalPreference and, on a match, opens FaceRegisterActivity when flag is "face" or
 * VoiceRegisterActivity otherwise, then finishes. Cancel clears the field, and every click ends by
 * clearing it too.
 */
package com.iflytek.practicemanage.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cloud.IdentityVerifier;
import com.iflytek.practicemanage.IFlyApp;
import com.iflytek.practicemanage.R;
import com.iflytek.global_lib.local.GlobalPreference;
import com.iflytek.classroomattendance.widget.ClearEditText;

public class SurePwdActivity extends Activity implements View.OnClickListener {
	private LinearLayout mLeftBtnLayout;
	private TextView mLeftTextView;
	private TextView titleTextView;
	private Button cancelButton;
	private Button sureButton;
	// 重新输入密码
	private ClearEditText pwdEditText;
	private String flag;
	private IdentityVerifier mIdVerifier;

	private IFlyApp iFlyApp = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sure_pwd);
		iFlyApp = (IFlyApp) getApplication();
		mIdVerifier = iFlyApp.initIdentityVerifier();
		initView();
	}

	private void initView() {
		mLeftBtnLayout = (LinearLayout) findViewById(R.id.mLeftBtnView);
		// 额外添加一个点击事件
		mLeftBtnLayout.setOnClickListener(this);
		mLeftTextView = (TextView) findViewById(R.id.mLeftTextView);
		titleTextView = (TextView) findViewById(R.id.mTitleTextView);
		titleTextView.setText("\u5bc6\u7801\u786e\u8ba4");
		cancelButton = (Button) findViewById(R.id.cancel_pwd);
		cancelButton.setOnClickListener(this);
		sureButton = (Button) findViewById(R.id.sure_pwd);
		sureButton.setOnClickListener(this);
		// 密码输入框
		pwdEditText = (ClearEditText) findViewById(R.id.account_pwd);

		mLeftTextView.setTextColor(0xff666666);
		mLeftBtnLayout.setVisibility(View.VISIBLE);
		// The extra is required: getCharSequenceExtra returns null when it is absent and toString
		// would then throw. ResetActivity passes a String, which is a CharSequence, so it is
		// found.
		flag = getIntent().getCharSequenceExtra("surePwd").toString();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_pwd:
			// On an empty field cancel only shows a toast; otherwise it clears the text, as the
			// clear after the switch also does.
			if (pwdEditText.getText() == null || "".equals(pwdEditText.getText().toString())) {
				Toast.makeText(SurePwdActivity.this, "\u60a8\u6ca1\u6709\u8f93\u5165\u5bc6\u7801", Toast.LENGTH_SHORT).show();
			} else {
				pwdEditText.setText("");
			}
			break;
		case R.id.sure_pwd:// 验证密码
			// Compared with the password the app's login screen keeps as typed. An empty entry is
			// rejected before any comparison.
			if (pwdEditText.getText() == null || "".equals(pwdEditText.getText().toString())) {
				Toast.makeText(SurePwdActivity.this, "\u8bf7\u5148\u8f93\u5165\u5bc6\u7801", Toast.LENGTH_SHORT).show();
			} else if (pwdEditText.getText().toString().equals(GlobalPreference.getString(this, "password"))) {
				// 密码一致进入人脸或声纹采集页面
				if(flag.equals("face")){
					startActivity(new Intent(this,FaceRegisterActivity.class).putExtra("surePwd", "face"));
				}else{
					startActivity(new Intent(this,VoiceRegisterActivity.class).putExtra("surePwd","voice"));
				}
				
				// Finishing takes this screen off the back stack, so leaving capture returns to
				// ResetActivity instead of this prompt.
				finish();
			} else {
				// 密码错误
				Toast.makeText(this, "\u5bc6\u7801\u4e0d\u6b63\u786e\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.mLeftBtnView:// 返回键
			finish();
			break;
		}

		// Runs after every case, including a match and the back button, so a typed password never
		// stays in the field after a click.
		pwdEditText.setText("");
	}

	class surePwdTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			surePwd();
			return null;
		}

		@Override
		protected void onPreExecute() {
			showWriteWindow("\u8bf7\u6c42\u4e2d...");
		}
	};

	private void surePwd() {
	}

	private void showWriteWindow(String title) {
	}

	private void closeWriteWindow() {
	}

}
