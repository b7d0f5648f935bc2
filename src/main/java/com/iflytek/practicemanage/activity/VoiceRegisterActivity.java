/*
 * Voiceprint enrollment screen that drives the IdentityVerifier in the "ivp" scene with a numeric
 * password read aloud in segments. On startup it deletes any existing model for the user, then
 * downloads a password; mDownloadPwdListener splits it into segments and shows the first. Holding
 * the talk button opens an enroll session and starts a PcmRecorder whose buffers are pushed to the
 * verifier with writeData. Releasing the button ends the write so mEnrollListener can report
 * progress, show the next segment and, once all repetitions succeed, switch to the success layout.
 * The flags isStartWork and mCanStartRecord and the fields mNumPwd and mNumPwdSegs are shared
 * across the touch handler, the recorder callback and the listeners.
 */
package com.iflytek.practicemanage.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cloud.IdentityListener;
import com.iflytek.cloud.IdentityResult;
import com.iflytek.cloud.IdentityVerifier;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechEvent;
import com.iflytek.cloud.record.PcmRecorder;
import com.iflytek.practicemanage.IFlyApp;
import com.iflytek.practicemanage.R;
import com.iflytek.practicemanage.UserDetailShare;
import com.iflytek.classroomattendance.utils.ModeVerifyUtil;
import com.iflytek.practicemanage.util.StringStyleUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the click listener for the next/finish button and the top-left button.
 */
public class VoiceRegisterActivity extends Activity implements View.OnClickListener {
	/**
	 * Fixed to the numeric type 3; it is sent as pwdt in the download request, with every enroll
	 * buffer and with model commands.
	 */
	private int mPwdType = PWD_TYPE_NUM; // 密码类型

	private LinearLayout mLeftBtnLayout;//顶部左按钮
	private LinearLayout mRightBtnLayout;//顶部右按钮
	private TextView mTitleTextView; // 顶部标题
	private TextView mLeftTextView; // 顶部左边：管理
	private LinearLayout mHintTextView; // 声纹密码显示
	private LinearLayout mHintTextLayout;//请读出以下随机生成的声纹密码
	private TextView voiceTipTextView;
	private TextView mRegisterVoicePwdTextView; // 随机生成的数字
	private LinearLayout mRegisterVoiceLayout; // 声纹注册页面
	private LinearLayout mRegisterVoiceSuccLayout; // 从原页面切换到注册声纹成功后的页面
	private TextView mRegisterHintTextView; // 注册过程中的提示信息
	private TextView mRegisterCountTextView; // 注册剩余次数
	private ImageButton mPressToTalkButton; // 按住说话
	private Button mRegistVoiceNextBtn; // 下一步注册声纹
	private ImageView mVoiceImageView;
	private IdentityVerifier mIdVerifier; // 声纹识别对象
	private TextView mVoiceRegTextView;

	/**
	 * Read by the touch handler and the recorder callback to choose between enroll and verify; it
	 * starts as SST_ENROLL and no method here reassigns it.
	 */
	private int mSST = 0; // 当前业务：注册或验证
	/**
	 * Chooses which branch mModelListener reports; no method here assigns it, so it keeps
	 * MODEL_QUE.
	 */
	private int mModelCmd; // 模型操作：查询或删除
	/**
	 * The whole joined password is sent as ptxt with each enroll buffer; it is null while a
	 * download is pending or when the result has no num_pwd.
	 */
	private String mNumPwd = ""; // 数字密码字符串（格式如：65-65-65）
	private String mVerifyNumPwd = ""; // 验证时使用的数字密码

	/**
	 * mCanStartRecord gates recorder creation on press, and isStartWork marks an open verifier
	 * session so repeated presses do not call startWorking again.
	 */
	private boolean mCanStartRecord = false;
	private boolean isStartWork = false;
	private static final String TAG = VoiceRegisterActivity.class.getSimpleName();

	private final int SAMPLE_RATE = 16000; // 音频采样率
	private static final int SST_ENROLL = 0;// 注册声纹模型
	private static final int SST_VERIFY = 1;// 验证声纹模型

	private static final int PWD_TYPE_NUM = 3;// 数字密码

	private static final int MODEL_QUE = 0;
	private static final int MODEL_DEL = 1;

	private IFlyApp iFlyApp = null;

	private PcmRecorder mPcmRecorder; // 录音器
	/**
	 * Set from the "surePwd" extra; it makes the next button finish the activity and shows the
	 * left button.
	 */
	private boolean isResetting = false; // 是否由验证进入重新注册
	private int registerCount = 3;
	/**
	 * Stays null until a download succeeds; a null value triggers a download both from the delayed
	 * check in onCreate and on the first press.
	 */
	private String[] mNumPwdSegs ;
	private Bitmap mFailBitMap = null;
	private Bitmap mTempBitmap = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voice_verify);

		iFlyApp = (IFlyApp) getApplication();
		// 获取身份验证对象
		mIdVerifier = iFlyApp.initIdentityVerifier();
		initView();
		// 延迟检查，密码为空时重新下载密码
		final Handler delayHandler = new Handler();
		// After 600 ms a download starts only if no segments exist yet and the verifier was
		// created.
		delayHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(null == mNumPwdSegs && null != mIdVerifier) {
					downloadPwd();
				}
			}
		},600);
	}

	private void initView() {
		mLeftBtnLayout = (LinearLayout) findViewById(R.id.mLeftBtnView);
		mLeftBtnLayout.setOnClickListener(this);
		mLeftTextView = (TextView) findViewById(R.id.mLeftTextView);
		mLeftTextView.setTextColor(0xff666666);

		mTitleTextView = (TextView) findViewById(R.id.mTitleTextView);
		mTitleTextView.setText("声纹采集");
		mHintTextView = (LinearLayout) findViewById(R.id.hintTextView);
		mHintTextLayout = (LinearLayout) findViewById(R.id.hintTextLayout);
		mRegisterHintTextView = (TextView) findViewById(R.id.registerHintTextView);
		mRegisterCountTextView = (TextView) findViewById(R.id.registerCountTextView);
		mRegisterVoicePwdTextView = (TextView) findViewById(R.id.vocal_edt_result);
		mRegisterVoiceLayout = (LinearLayout) findViewById(R.id.registerVoiceLayout);
		mRegisterVoiceSuccLayout = (LinearLayout) findViewById(R.id.registerVoiceLayout_succ);
		mVoiceRegTextView = (TextView) findViewById(R.id.voice_reg_text);

		mPressToTalkButton = (ImageButton) findViewById(R.id.btn_vocal_press_to_talk);
		mVoiceImageView = (ImageView) findViewById(R.id.voiceImg);
		mRegistVoiceNextBtn = (Button) findViewById(R.id.registVoiceNextBtn);
		mRegistVoiceNextBtn.setOnClickListener(this);
		voiceTipTextView = (TextView) findViewById(R.id.voice_tip_text);

		// 默认不是重新注册
		isResetting = false;
		mLeftBtnLayout.setVisibility(View.INVISIBLE);
		mPressToTalkButton.setOnTouchListener(mPressTouchListener);
		mRightBtnLayout = (LinearLayout) findViewById(R.id.mRightBtnView);
		mRightBtnLayout.setVisibility(View.INVISIBLE);
		mRegisterCountTextView.setText("3");

		// 如果由验证进入注册，则按钮改为完成并显示左按钮
		try {
			// Extras are read inside try so a malformed extra only logs and leaves the screen in
			// normal enrollment mode.
			if (null != getIntent().getCharSequenceExtra("surePwd")
					&& getIntent().getCharSequenceExtra("surePwd").toString().equals("voice")) {
				mRegistVoiceNextBtn.setText("完成");
				mLeftBtnLayout.setVisibility(View.VISIBLE);
				isResetting = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// authid must be set here, before the model deletion and before any session, because it is
		// sent as auth_id for enroll, verify and model commands.
		authid = UserDetailShare.getUserCode();
		//注册时先删除已经存在的模型
		ModeVerifyUtil verifyUtil = ModeVerifyUtil.getInstance(this,mIdVerifier,authid);
		verifyUtil.deleteVoiceMode();
	}
	
	//声音注册处理
	private String authid;
	String sid ="";
	
	/**
	 * Hides the registration layout and shows the success layout; it is reached from a completed
	 * enrollment, from error 10121 and from a successful model query.
	 */
	private void registerVoiceSucc() {
		mRegisterHintTextView.setText("您已注册过声纹了");
		mRegisterVoiceSuccLayout.setVisibility(View.VISIBLE);
		if(isResetting){
			mVoiceRegTextView.setText("恭喜你！声纹采集通过！");
		}
		mRegisterVoiceLayout.setVisibility(View.GONE);
	}

	private void showWriteWindow(String sMsg){
		Toast.makeText(VoiceRegisterActivity.this, sMsg, Toast.LENGTH_SHORT).show();
	}

	private void closeWriteWindow(){

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.registVoiceNextBtn:
			// 下一步或完成按钮事件处理
			if(isResetting) {
				finish();
			}else {

				String sign = getIntent().getStringExtra("REGKEY");

				if(sign != null && sign.equalsIgnoreCase("FACESUCC")) {




					startActivity(new Intent(VoiceRegisterActivity.this, MainActivity.class));

					finish();
				}
				else {

					startActivity(new Intent(VoiceRegisterActivity.this, MainActivity.class));

					finish();
				}
			}
			break;

		// The left button is visible only in reset mode, so it closes the screen only then; the
		// case falls through to default's break.
		case R.id.mLeftBtnView:
			if(isResetting){finish();}
	    default:
		    break;
		}
	}

	// 下载密码
	private void downloadPwd() {
		// Any running session is cancelled before parameters are reset, and the talk button stays
		// unclickable until the listener gets a result or an error.
		mIdVerifier.cancel();
		mNumPwd = null;
		mPressToTalkButton.setClickable(false);
		// 设置下载密码参数
		mIdVerifier.setParameter("params", null);
		mIdVerifier.setParameter("scenes", "ivp");

		showWriteWindow("正在下载密码...");

		// 下载密码
		StringBuffer buffer = new StringBuffer();
		// The request carries the password type and rgn 3, the number of repetitions that the
		// enroll listener later compares suc against.
		buffer.append("pwdt=" + mPwdType + ",");
		buffer.append("pwdt=" + mPwdType + ",rgn = 3");
		mIdVerifier.execute("ivp", "download", buffer.toString(), mDownloadPwdListener);
	}

	private IdentityListener mDownloadPwdListener = new IdentityListener() {
		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle bundle) {

		}

		// 下载密码返回
		@Override
		public void onResult(IdentityResult result, boolean islast) {
			// The num_pwd array is joined with dashes and split back into segments; for example
			// ["12","34","56"] becomes "12-34-56" and three segments, with "12" shown first.
			// Without num_pwd it returns early, leaving mNumPwdSegs unchanged so the next press
			// retries the download.
			Log.d(TAG, result.getResultString());
			closeWriteWindow();
			mPressToTalkButton.setClickable(true); // 按钮设为可点击

			// 获取数字密码
			if (mPwdType == PWD_TYPE_NUM) {
				StringBuffer numberString = new StringBuffer();
				try {
					JSONObject resObj = new JSONObject(result.getResultString());
					if (resObj.has("num_pwd")) {
						JSONArray pwdArray = resObj.optJSONArray("num_pwd");
						numberString.append(pwdArray.get(0));
						for (int i = 1; i < pwdArray.length(); i++) {
							numberString.append("-" + pwdArray.get(i));
						}
					}else {
						mNumPwd = null;
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// A fresh password always restarts the countdown at three repetitions.
				mRegisterCountTextView.setText("3");
				mNumPwd = numberString.toString();
				mNumPwdSegs = mNumPwd.split("-");
				mRegisterVoicePwdTextView.setText(StringStyleUtil.getStyledPwdHint(""+mNumPwdSegs[0]));
			}
		}

		@Override
		public void onError(SpeechError error) {
			closeWriteWindow();
			mPressToTalkButton.setClickable(true); // 按钮设为可点击

			mRegisterHintTextView.setText("注册密码下载失败！");
		}

	};

	/**
	 * 开始注册
	 */
	private void vocalEnroll() {
		// Each new session starts again from the first segment.
		mRegisterVoicePwdTextView.setText(StringStyleUtil.getStyledPwdHint(""+mNumPwdSegs[0]));
		mIdVerifier.setParameter("params", null);
		mIdVerifier.setParameter("scenes", "ivp");
		mIdVerifier.setParameter("sst", "enroll");
		mIdVerifier.setParameter("auth_id", authid);
		// startWorking only opens the session; audio reaches it through writeData in
		// mPcmRecordListener.
		mIdVerifier.startWorking(mEnrollListener);

	}

	// 注册监听
	private IdentityListener mEnrollListener = new IdentityListener() {
		@Override
		public void onEvent(int eventType, int i1, int i2, Bundle bundle) {

			// The session id from the session id event is kept in sid.
			if (SpeechEvent.EVENT_SESSION_ID == eventType && bundle != null) {

				sid = bundle.getString(SpeechEvent.KEY_EVENT_SESSION_ID);

			}
			// Volume is mapped to nine images in bands three wide, so a level of 7 shows voice_3;
			// levels of 27 or more keep the previous image.
			if (SpeechEvent.EVENT_VOLUME == eventType) {// 音量变化，按音量大小切换图片
				if (i1 < 3) {
					mVoiceImageView.setImageResource(R.drawable.voice_1);
				} else if (i1 < 6) {
					mVoiceImageView.setImageResource(R.drawable.voice_2);
				} else if (i1 < 9) {
					mVoiceImageView.setImageResource(R.drawable.voice_3);
				} else if (i1 < 12) {
					mVoiceImageView.setImageResource(R.drawable.voice_4);
				} else if (i1 < 15) {
					mVoiceImageView.setImageResource(R.drawable.voice_5);
				} else if (i1 < 18) {
					mVoiceImageView.setImageResource(R.drawable.voice_6);
				} else if (i1 < 21) {
					mVoiceImageView.setImageResource(R.drawable.voice_7);
				}else if (i1 < 24) {
					mVoiceImageView.setImageResource(R.drawable.voice_8);
				}else if (i1 < 27) {
					mVoiceImageView.setImageResource(R.drawable.voice_9);
				}

			}
		}

		@Override
		public void onResult(IdentityResult result, boolean islast) {

			Log.d(TAG, result.getResultString());
			closeWriteWindow();
			try {
				JSONObject resobj = new JSONObject(result.getResultString());
				// A nonzero ret shows the SDK description and returns without changing the counter
				// or the shown segment.
				int ret = resobj.getInt("ret");
				if (ret != 0) {
					showTip(new SpeechError(ret).getErrorDescription());
					return;
				}
				resobj.optInt("err", 0);
				int suc = Integer.parseInt(resobj.optString("suc"));
				int rgn = Integer.parseInt(resobj.optString("rgn"));
				// With rgn 3 and suc 1 this gives 2; a result of 0 is shown as 1, but that case
				// goes straight to the success layout below.
				int leftTime = rgn-suc;
				leftTime = leftTime == 0 ? 1 : leftTime;
				mRegisterCountTextView.setText("" + leftTime);
				// All repetitions are accepted, so the flags are cleared, the recorder is stopped
				// and the success layout replaces the form.
				if(suc==rgn){
					mCanStartRecord=false;
					isStartWork=false;
					mPcmRecorder.stopRecord(true);
					registerVoiceSucc();
				}else {
					// 4-(suc+1) equals 3-suc, so suc 1 shows 2 remaining, and the segment at index
					// suc is shown next, for example the second segment after one success.
					registerCount = 4-(suc+1);
					mRegisterCountTextView.setText("" + registerCount);
					mRegisterVoicePwdTextView.setText(StringStyleUtil.getStyledPwdHint(""+mNumPwdSegs[suc+1-1]));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onError(SpeechError error) {
			// Clearing isStartWork makes the next press open a new session.
			isStartWork=false;
			// Code 10121 is handled the same way as a completed enrollment.
			if (10121 == error.getErrorCode()) {
				registerVoiceSucc();
				return;
			}
			if (error.getErrorCode() == 11606) {
				showTip("检测到的音频不完整，请重试!");
			}else if (error.getErrorCode() == 10118) {
				showTip("您好像没有说话哦!");
			}else if (error.getErrorCode() == 11607) {
				showTip("音频内容与给定文本不一致!");
			}else if (error.getErrorCode() == 11700) {
				showTip("图像检测失败，请重试!");
			}else if (error.getErrorCode() == 16005) {
				showTip("系统错误，请重试!");
			}
			else if (error.getErrorCode() == 11603) {
				showTip("太多噪音，请找一个安静的环境重试!");
			}else if (error.getErrorCode() == 11602) {
				showTip("声音太大，无法识别，请重试!");
			}else if (error.getErrorCode() == 20017) {
				showTip("系统错误，请重试!");
			}else if (error.getErrorCode() == 10400) {
				showTip("系统错误，请重试!");
			}else if (error.getErrorCode() == 10116) {
				showTip("未找到注册数据，请先完成注册!");
			}
			else if (error.getErrorCode() == 20002||error.getErrorCode() == 10114||error.getErrorCode() == 10212||error.getErrorCode() == 10205) {
				showTip("音频图片上传超时，请重试!");
			} else if(error.getErrorCode() == 11601){
				mRegisterCountTextView.setText("3");
				mRegisterVoicePwdTextView.setText(StringStyleUtil.getStyledPwdHint(""+mNumPwdSegs[0]));
			} else if (error.getErrorCode() == 11603){
				showTip("音频信噪比过低请重试!");
			}else {
				// Codes not listed above fall back to the SDK's own description.
				showTip( error.getErrorDescription());
			}
			new HashMap<String, String>();

		}
	};

	/**
	 * Verification uses the "sin" vcm mode and reports its result in mRegisterHintTextView instead
	 * of changing layouts.
	 */
	private void vocalVerify() {
		mIdVerifier.setParameter("params", null);
		mIdVerifier.setParameter("scenes", "ivp");
		mIdVerifier.setParameter("sst", "verify");
		mIdVerifier.setParameter("vcm", "sin");
		mIdVerifier.setParameter("auth_id", authid);
		mIdVerifier.startWorking(mVerifyListener);
	}

	private IdentityListener mVerifyListener = new IdentityListener() {

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle bundle) {
		}

		@Override
		public void onResult(IdentityResult result, boolean islast) {
			Log.d(TAG, "verify:" + result.getResultString());
			try {

				JSONObject resObj = new JSONObject(result.getResultString());

				// The decision is read from task_result.result[0].decision, and only "accepted"
				// (in any case) counts as a pass.
				String decision = resObj.getJSONObject("task_result")
						.getJSONArray("result").getJSONObject(0).getString("decision");
				if("accepted".equalsIgnoreCase(decision)){
					mRegisterHintTextView.setText("验证通过");
				}else {
					mRegisterHintTextView.setText("验证失败");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			isStartWork = false;
		}

		@Override
		public void onError(SpeechError error) {
			showTip(error.getErrorDescription());
			isStartWork=false;
			mCanStartRecord=false;
		}
	};

	// 按住说话触摸事件监听器
	private View.OnTouchListener mPressTouchListener=new View.OnTouchListener() {

		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {

			switch( motionEvent.getAction() )
			{
				case MotionEvent.ACTION_DOWN:
					// The password text is enlarged while pressed and set back to 37 on release.
					mRegisterVoicePwdTextView.setTextSize(45);
					mVoiceImageView.setVisibility(View.VISIBLE);
					voiceTipTextView.setText("读完请松开");
					mHintTextLayout.setVisibility(View.INVISIBLE);
					mRegisterHintTextView.setVisibility(View.INVISIBLE);

					// Enrollment needs downloaded segments; without them the press only starts a
					// download and returns without recording.
					if(isStartWork==false){
						if(mSST==SST_ENROLL){
							if(null == mNumPwdSegs) {
								downloadPwd();
								return false;
							}else {
								vocalEnroll();
							}
						}else if(mSST==SST_VERIFY){
							vocalVerify();
						}else {
							showTip("请先选择相应业务！");
							return  false;
						}

						isStartWork=true;
						mCanStartRecord=true;
					}

					// Each press creates a new PcmRecorder; the previous one was stopped on
					// release.
					if(mCanStartRecord==true){
						//唤起录音可开始录音

						try {
							mPcmRecorder = new PcmRecorder(SAMPLE_RATE, 40);
							mPcmRecorder.startRecording(mPcmRecordListener);
						} catch (SpeechError e) {
							e.printStackTrace();
							showTip(e.getErrorDescription());
						}
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					mHintTextView.setVisibility(View.VISIBLE);
					voiceTipTextView.setText("请按住说话");
					mRegisterVoicePwdTextView.setTextSize(37);
					mVoiceImageView.setVisibility(View.GONE);
					mHintTextLayout.setVisibility(View.VISIBLE);
					mRegisterHintTextView.setVisibility(View.VISIBLE);
					// stopWrite ends the audio for this repetition so the server can return its
					// result; the recorder is stopped after it.
					view.performClick();
					mIdVerifier.stopWrite("ivp");
					if (null != mPcmRecorder) {
						mPcmRecorder.stopRecord(true);
					}
					break;
			}

			return false;
		}

	};

	//语音数据监听
	private PcmRecorder.PcmRecordListener mPcmRecordListener = new PcmRecorder.PcmRecordListener() {

		// 录音数据
		@Override
		public void onRecordBuffer(byte[] data, int offset, int length) {

			// Each enroll buffer is sent with rgn=3, the full password as ptxt and the password
			// type.
			StringBuffer params = new StringBuffer();
			int stauts = 0;
			switch (mSST){
				case SST_ENROLL:
					stauts=1;
					params.append("rgn=3,");
					break;
				case SST_VERIFY:
					stauts=2;
					break;
			}
			switch (stauts) {

				case 1:// 注册
					params.append("ptxt=" +  mNumPwd + ",");
					params.append("pwdt=" + mPwdType + ",");
					mIdVerifier.writeData("ivp", params.toString(), data, 0, length);
					break;

				case 2: {// 验证
					params.append("ptxt=" + mVerifyNumPwd + ",");
					params.append("pwdt=" + mPwdType + ",");
					mIdVerifier.writeData("ivp", params.toString(), data, 0, length);
				}
					break;

				default:
					break;
			}
		}

		// 录音开始
		@Override
		public void onRecordStarted(boolean success) {
		}

		// 录音结束
		@Override
		public void onRecordReleased() {

		}

		@Override
		public void onError(SpeechError error) {
			// 录音出错
			showTip(error.getPlainDescription(true));
		}

	};

	// 模型查询、删除
	private void executeModelCommand(String cmd) {
		// Shows a progress toast, sets the user's auth_id and runs the query or delete command,
		// with the result going to mModelListener.
		if ("query".equals(cmd)) {
			showWriteWindow("查询中...");
		} else if ("delete".equals(cmd)) {
			showWriteWindow("删除中...");
		}

		mIdVerifier.setParameter("params", null);
		mIdVerifier.setParameter("scenes", "ivp");
		mIdVerifier.setParameter("auth_id",authid);

		StringBuffer buffer = new StringBuffer();
		buffer.append("pwdt=" + mPwdType + ",");

		// 执行模型操作
		mIdVerifier.execute("ivp", cmd, buffer.toString(), mModelListener);
	}

	// 执行声纹操作回调监听
	private IdentityListener mModelListener = new IdentityListener() {
		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}

		@Override
		public void onResult(IdentityResult result, boolean islast) {
			Log.d(TAG, "model operation:" + result.getResultString());
			closeWriteWindow();
			boolean success=false;
			try {
				JSONObject resultObj=new JSONObject(result.getResultString());
				// If parsing fails, success stays false, so the result is reported as a missing
				// model or a failed delete.
				success =resultObj.getBoolean("result");
			} catch (JSONException e) {
				e.printStackTrace();

			}
			switch (mModelCmd) {
				case MODEL_QUE:
					if (success) {
						showTip("模型存在");
						// When the model exists, the success layout is shown straight away.
						registerVoiceSucc();
					} else {
						showTip("模型不存在");
					}
					break;

				case MODEL_DEL:
					if (success) {
						showTip("模型已删除");
					} else {
						showTip("模型删除失败");
					}
					break;

				default:
					break;
			}

		}

		@Override
		public void onError(SpeechError error) {
			closeWriteWindow();
			showTip(error.getErrorDescription());
		}
	};

    @Override
    public void finish() {
        // Every close, including the back key's default finish, reports RESULT_OK to the caller.
        this.setResult(Activity.RESULT_OK);
        super.finish();
    }


    // 暂停时停止录音
    @Override
    protected void onPause() {
        super.onPause();
        // Recording is stopped when the screen pauses so the microphone is released while the app
        // is in the background.
        if (null != mPcmRecorder) {
            mPcmRecorder.stopRecord(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 退出时释放连接
        if (mIdVerifier != null) {
            // Nulling the verifier also stops the delayed download check in onCreate from running
            // after destroy.
            mIdVerifier.destroy();
            mIdVerifier = null;
        }
    }

	/**
	 * Behaves the same as showWriteWindow: a short toast.
	 */
	private void showTip(final String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}

}
