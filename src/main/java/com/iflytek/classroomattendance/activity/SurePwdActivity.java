/*
 * Confirms the user's password before face or voice re-collection; which one is decided by the
 * "surePwd" extra. On confirm, the typed password is RSA-encrypted and sent with the stored
 * userCode through OkhttpUtil. A JSON reply with "flag" true opens the matching registration
 * screen and closes this one. A false "flag" shows the server's "msg". A reply that cannot be
 * parsed, or a failed request, shows an error toast.
 */
package com.iflytek.classroomattendance.activity;

import com.iflytek.core.base.BaseActivity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.classroomattendance.R;
import com.iflytek.practicemanage.activity.VoiceRegisterActivity;
import com.iflytek.classroomattendance.application.MyApplication;
import com.iflytek.practicemanage.util.OkhttpUtil;
import cn.edu.zalvedor.zhhlg.source.utils.RSAUtils;
import com.iflytek.classroomattendance.widget.ClearEditText;
import com.iflytek.classroomattendance.widget.RequestDialog;
import com.iflytek.cloud.IdentityVerifier;
import com.iflytek.practicemanage.util.ToastUtils;
import com.iflytek.global_lib.local.GlobalPreference;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 密码确认界面，确认后进入人脸或声纹重新采集
 */
public class SurePwdActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout mLeftBtnLayout;
	private TextView titleTextView;
	private Button cancelButton;
	private Button sureButton;
	private MyApplication iFlyApp = null;
	private IdentityVerifier mIdVerifier;
	private ClearEditText pwdEditText;
	private  String flag;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sure_pwd);
		iFlyApp = (MyApplication) getApplication();
		mIdVerifier = iFlyApp.initIdentityVerifier();
		initView();
	}
	
	private void initView(){
		mLeftBtnLayout = (LinearLayout)findViewById(R.id.mLeftBtnView);
		mLeftBtnLayout.setOnClickListener(this);
		titleTextView = (TextView)findViewById(R.id.mTitleTextView);
		titleTextView.setText("密码确认");
				
		cancelButton = (Button) findViewById(R.id.cancel_pwd);
		cancelButton.setOnClickListener(this);
		sureButton = (Button)  findViewById(R.id.sure_pwd);
		sureButton.setOnClickListener(this);
		pwdEditText = (ClearEditText) findViewById(R.id.account_pwd);
				
		mLeftBtnLayout.setVisibility(View.VISIBLE);
		// getCharSequenceExtra returns the String the sender put, because String is a
		// CharSequence; calling toString on a missing extra would throw.
		flag=getIntent().getCharSequenceExtra("surePwd").toString();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Cancel only clears the field, and warns instead when the field is already empty.
		if (id==R.id.cancel_pwd){
			if(pwdEditText.getText()==null || "".equals(pwdEditText.getText().toString())){
				Toast.makeText(SurePwdActivity.this,
						"您没有输入密码", Toast.LENGTH_SHORT).show();
			}else{
				pwdEditText.setText("");
			}
		}else if (id==R.id.sure_pwd){
			if(pwdEditText.getText()==null || "".equals(pwdEditText.getText().toString())){
				Toast.makeText(SurePwdActivity.this,
						"请先输入密码", Toast.LENGTH_SHORT).show();
			}else{
				checkPassword();
			}
		}else if (id==R.id.mLeftBtnView){
			finish();
		}
		// Runs after checkPassword has returned; by then the password has already been read and
		// encrypted into the request map, so clearing the field does not affect the pending
		// request.
		pwdEditText.setText("");
	}


	private void surePwd(){

	}


	private void checkPassword() {
		// The dialog is dismissed in both callbacks, so it stays up until the request ends either
		// way.
		RequestDialog.show(this);
		String userCode = GlobalPreference.getString(getApplicationContext(), "userCode");
		Map<String, String> map = new HashMap<String, String>();
		map.put("userCode",userCode);
		map.put("password", RSAUtils.publicEncrypt(pwdEditText.getText().toString()));
		OkhttpUtil.getInstance().getDataFromInternet("https://app.school.example/zhxy-information/mobile/getToken.do",map,new OkhttpUtil.OnBackListener() {
			@Override
			public void onSuccess(String result) {
				RequestDialog.dismis();
				try {
					JSONObject jsonObject = new JSONObject(result);
					// A reply without a boolean "flag" throws here and lands in the catch below,
					// which shows the data-error toast.
					if (jsonObject.getBoolean("flag")){
						// Any flag value other than "face" opens voice registration.
						if (flag.equals("face")){
							startActivity(new Intent(SurePwdActivity.this,FaceRegisterActivity.class)
									.putExtra("surePwd","face")
							);
						}else {
							startActivity(new Intent(SurePwdActivity.this,VoiceRegisterActivity.class)
									.putExtra("surePwd","voice")
							);
						}
						// Finishing removes this screen from the back stack, so leaving the
						// registration screen does not return here.
						finish();
					}else {
						ToastUtils.showShort(jsonObject.getString("msg"));
					}
				}catch (Exception e){
					Toast.makeText(SurePwdActivity.this, "服务器返回数据异常，请稍后重试", Toast.LENGTH_SHORT).show();

				}
			}

			@Override
			public void onFailed(String error) {
				// Every failure that OkhttpUtil reports is shown with the wrong-password message.
				RequestDialog.dismis();
				Toast.makeText(SurePwdActivity.this, "密码不正确，请重新输入",Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	
	private void showWriteWindow(String str) {

	}

	private void closeWriteWindow() {

	}

	class surePwdTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... arg0) {
			surePwd();
			return null;
		}
		@Override
		protected void onPreExecute() {
			showWriteWindow("请求中...");
		}
	}
}
