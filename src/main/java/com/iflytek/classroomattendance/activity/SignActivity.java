/*
 * Runs a check-in screen that confirms the user with a camera photo and a spoken random numeric
 * password, then posts the check-in to a web service. Pressing the camera button schedules a
 * capture through mHandler, and the picture callback caches the image in CameraHelper and switches
 * to the voice panel. Holding the voice button starts a PcmRecorder and an IdentityVerifier
 * session whose audio is streamed under the ivp scene. Releasing it schedules stopRecording, which
 * ends the audio stream and then writes the cached image under the ifr scene. The verifier
 * listener calls postSign on acceptance, or counts failures: it goes back to the camera preview
 * after the first and finishes with result code 1106 after the second. Flags such as
 * mVerifyStarted, mCanTakePic and mIsPause are shared by the touch listeners, camera callbacks,
 * handler and lifecycle methods to gate repeated captures and sessions.
 */
package com.iflytek.classroomattendance.activity;

import com.iflytek.core.base.BaseActivity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.classroomattendance.R;
import cn.edu.zalvedor.zhhlg.helper.UserDetailShare;
import com.iflytek.classroomattendance.application.MyApplication;
import com.iflytek.practicemanage.config.ConstantSetting;
import com.iflytek.classroomattendance.utils.CameraHelper;
import com.iflytek.practicemanage.util.OkhttpUtil;
import com.iflytek.classroomattendance.widget.ClearEditText;
import com.iflytek.classroomattendance.widget.WriteReportWindow;
import com.iflytek.cloud.IdentityListener;
import com.iflytek.cloud.IdentityResult;
import com.iflytek.cloud.IdentityVerifier;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechEvent;
import com.iflytek.cloud.record.PcmRecorder;
import com.iflytek.cloud.util.VerifierUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SignActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener {

    private static final String TAG = "SignActivity";

    // 控件
    private LinearLayout mLeftBtnLayout;
    private TextView mTitleTextView;
    private LinearLayout mPwdLeftBtnView;
    private ImageView mLeftImageView;
    private LinearLayout mRightBtnLayout;
    private ImageView mVoiceImageView;

    // 相机相关
    private CameraHelper mCameraHelper;
    /**
     * Starts at 1 and is switched to 0 by openCamera only when the device reports exactly one
     * camera; the same id is passed to CameraHelper for orientation, parameters and cached image
     * data.
     */
    private int mCameraId = 1;
    private Camera.Size mPreviewSize; // 预览大小
    private Camera mCamera; // 相机实例
    private boolean mIsPreviewing = false; // 是否正在预览
    private LinearLayout mHeadBanerLayout; // 整个头部
    private RelativeLayout mSurfaceLayout;
    private SurfaceView mPreviewSurface; // 相机SurfaceView
    private ImageView mQrLineView;
    private ImageView mVoiceRegBg;
    /**
     * Set on the first camera-button press and cleared only by showPreviewSurface, so each preview
     * screen accepts one capture request.
     */
    private boolean mRecordButtonPressed;
    /**
     * True from startMFVVerify until a verifier result or error arrives, closeWriteWindow runs, or
     * onPause cancels; while true, new voice presses do not start a second session.
     */
    private boolean mVerifyStarted;
    private IdentityVerifier mIdVerifier;
    static private final String VAD_EOS = "2000";
    static private final String PWD_TYPE_NUM = "3";
    private PcmRecorder mPcmRecorder;
    private RelativeLayout voiceVerifyRelativeLayout;
    /**
     * Set in onPause and cleared by getPassword; a picture that arrives while it is set is dropped
     * instead of opening the voice panel.
     */
    private boolean mIsPause = false;
    private final int SAMPLE_RATE = 16000;
    private ImageButton voiceImageButton;
    private TextView tipTextView;
    /**
     * Gates onRecordBuffer; stopRecording clears it before stopWrite so buffers delivered late are
     * not written into a closed audio stream.
     */
    private boolean mWriteAudio;
    private boolean mMoveOutofBound;

    private Button submitBtn;
    private Button cancleBtn;

    private TextView tipTitleTextView;


    // 常量
    private final int MSG_FACE_START = 1; // 人脸识别
    private final int MSG_TAKE_PICTURE = 2; // 拍照
    private final int MSG_STOP_RECORD = 3; // 停止录音
    /**
     * Both delays are in milliseconds: a press waits 300 ms before the picture is taken, and a
     * release waits 300 ms before recording stops, so a quick re-press can cancel the pending
     * stop.
     */
    private final int DELAY_TIME = 300; // 按下后延时拍照
    private final int DELAY_STOP_TIME = 300; // 松开后延时停止录音

    // 成员变量
    private boolean mErrorOccurBeforeUp; // 是否已经出错
    private ClearEditText mClearEditText; // 密码输入框
    private WriteReportWindow mWriteWindow; // 等待中
    private String mVerifyNumPwd; // 数字密码
    private ImageButton mRecordButton;
    private TextView voicePsdTextView; // 随机密码
    /**
     * Cleared when takePicture hands a capture to the camera and set again in onPictureTaken or in
     * the verifier callbacks, so only one takePicture call is pending at a time.
     */
    private boolean mCanTakePic = true; // 可以拍照
    /**
     * Set by onPause when a verification was running; the next getPassword shows a retry toast
     * once and clears it.
     */
    private boolean mInterruptedByOtherApp = false; // 被打断
    /**
     * Holds the session id reported through the verifier's EVENT_SESSION_ID event.
     */
    String sid = "";
    private long signStartTime;
    private long signEndTime;
    private long recordStart;
    private long recordEnd;
    private long virifyStartTime;

    /**
     * Counts rejected or failed verifications for the life of the activity; it is reset only in
     * initView, so the first failure allows a retry and the second ends the screen.
     */
    private int errorTimes;

    private boolean isPassWord = false; // 判断是否是密码签到；

    private MyApplication iFlyApp = null;

    private String authid;

    /**
     * 密码签到界面
     */
    private LinearLayout mPwdSignView;

    private LinearLayout voiceBackLayout;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);
        iFlyApp = (MyApplication) getApplication();
        mIdVerifier = iFlyApp.initIdentityVerifier();
        mCameraHelper = CameraHelper.createHelper(this);
        initView();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    // 防止点击过快
    private long mLastValidShutterClickTime = 0;

    /**
     * Returns true for a call within 1000 ms of the last accepted one without moving the reference
     * time. Accepted calls at t=0, then t=500 is rejected, t=1200 is accepted and becomes the new
     * reference.
     */
    private boolean isFrequestlyClick() {
        long currentTime = System.currentTimeMillis();
        if ((currentTime - mLastValidShutterClickTime) < 1000) {
            return true;
        }
        mLastValidShutterClickTime = currentTime;
        return false;
    }

    /**
     * Order matters: audio writing stops, the recorder stops, the ivp stream is closed, and only
     * then is MSG_FACE_START sent so the image is written after the voice data.
     */
    private void stopRecording() {

        mWriteAudio = false;
        if (null != mPcmRecorder) {
            mPcmRecorder.stopRecord(true);
        }
        recordEnd = System.currentTimeMillis();
        mIdVerifier.stopWrite("ivp");
        mHandler.sendEmptyMessage(MSG_FACE_START);
    }

    /**
     * 界面控件初始化
     */
    private void initView() {
        mLeftBtnLayout = (LinearLayout) findViewById(R.id.mLeftBtnView);
        mTitleTextView = (TextView) findViewById(R.id.mTitleTextView);
        mTitleTextView.setText("打卡");
        mPwdLeftBtnView = (LinearLayout) findViewById(R.id.mPwdLeftBtnView);

        mLeftImageView = (ImageView) findViewById(R.id.mLeftImageView);
        mRightBtnLayout = (LinearLayout) findViewById(R.id.mRightBtnView);

        mVoiceImageView = (ImageView) findViewById(R.id.voiceImg);

        mHeadBanerLayout = (LinearLayout) findViewById(R.id.headBanerLayout);
        mSurfaceLayout = (RelativeLayout) findViewById(R.id.surfaceView);
        mPreviewSurface = (SurfaceView) findViewById(R.id.sfv_preview);
        mQrLineView = (ImageView) findViewById(R.id.capture_scan_line);
        mPwdSignView = (LinearLayout) findViewById(R.id.pwdLayout);
        mClearEditText = (ClearEditText) findViewById(R.id.account_pwd);
        cancleBtn = (Button) findViewById(R.id.cancel_pwd);
        submitBtn = (Button) findViewById(R.id.sure_pwd);
        mRecordButton = (ImageButton) findViewById(R.id.btn_cam);


        voiceVerifyRelativeLayout = (RelativeLayout) findViewById(R.id.voice_verify_layout);
        mVoiceRegBg = (ImageView) findViewById(R.id.voiceRegBg);
        voiceBackLayout = (LinearLayout) findViewById(R.id.mLeftBackBtnVoiceView);
        voiceBackLayout.setOnClickListener(this);
        voicePsdTextView = (TextView) findViewById(R.id.vocal_edt_result);
        voiceImageButton = (ImageButton) findViewById(R.id.btn_vocal_press_to_talk);
        tipTitleTextView = (TextView) findViewById(R.id.registerHintTextView);
        tipTextView = (TextView) findViewById(R.id.voice_tip_text);
        errorTimes = 0;

        mLeftBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SignActivity.this.finish();
            }
        });

        mLant = "29.4433443";
        mLantType = "123.432345";
        attendanceAreaID = "wuhu";

        // The user code becomes the auth_id that startMFVVerify sends to the verifier.
        authid = UserDetailShare.getUserCode();
        new dataTask().execute();
        // showPreviewSurface below calls getPassword again, so the hint shown after startup comes
        // from the second generated password.
        getPassword();
        showPreviewSurface();

    }

    /**
     * Reuses one WriteReportWindow instance, replacing its title each time, and anchors it centred
     * on the voice image view.
     */
    private void showWriteWindow(String tips) {
        if (mWriteWindow == null) {
            mWriteWindow = new WriteReportWindow(this);
        }
        mWriteWindow.setTitle(tips);
        mWriteWindow.setOutsideTouchable(false);
        mWriteWindow.showAtLocation(mVoiceImageView, Gravity.CENTER, 0, 0);
    }

    /**
     * Besides hiding the waiting window, this clears mVerifyStarted, so every path that closes the
     * window also lets a new voice session begin.
     */
    private void closeWriteWindow() {
        if (mWriteWindow != null) {
            mWriteWindow.dismiss();
        }
        mVerifyStarted = false;
    }

    ScaleAnimation scaleAnimation;

    /**
     * Acts only after showScaleAnim has created an animation at least once; it hides the scan line
     * and stops the repeating sweep.
     */
    private void closeScaleAnim() {
        if (scaleAnimation != null) {
            mQrLineView.setVisibility(View.GONE);
            mQrLineView.clearAnimation();
            scaleAnimation.cancel();
        }
    }

    private void showScaleAnim() {
        mQrLineView.setVisibility(View.VISIBLE);
        // X scale stays 1 while Y grows from 0 to 1, so the line sweeps down the view every 1200
        // ms and restarts linearly forever until closeScaleAnim cancels it.
        scaleAnimation = new ScaleAnimation(1.0f, 1.0f, 0, 1.0f);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        scaleAnimation.setRepeatMode(Animation.RESTART);
        scaleAnimation.setInterpolator(new LinearInterpolator());
        scaleAnimation.setDuration(1200);
        mQrLineView.startAnimation(scaleAnimation);
    }

    /**
     * Returns to the camera stage: the capture flag is cleared so the button works again, the
     * voice panel is hidden, the surface callback is registered so surfaceCreated opens the
     * camera, and a fresh password is generated.
     */
    private void showPreviewSurface() {
        mRecordButtonPressed = false;
        voiceVerifyRelativeLayout.setVisibility(View.GONE);
        mRecordButton.setBackgroundResource(R.drawable.btn_cam_blue);
        mSurfaceLayout.setVisibility(View.VISIBLE);
        mPreviewSurface.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mPreviewSurface.getHolder().setKeepScreenOn(true);
        mPreviewSurface.getHolder().addCallback(this); // 设置Surface生命周期回调
        mRecordButton.setOnTouchListener(mCamearButtonOnTouchListener);
        getPassword();
        showScaleAnim();

    }

    /**
     * Shown from onPictureTaken; it swaps the camera panel for the voice panel and attaches the
     * press-to-talk listener.
     */
    private void showVoiceVerify() {
        mSurfaceLayout.setVisibility(View.GONE);
        voiceVerifyRelativeLayout.setVisibility(View.VISIBLE);
        tipTitleTextView.setVisibility(View.VISIBLE);
        tipTextView.setText("请按住说话");
        voiceImageButton.setOnTouchListener(mVoiceButtonOnTouchListener);
    }

    /**
     * 动态密码
     */
    private void startMFVVerify() {
        // Parameters are cleared and then set before startWorking, because the verifier reads them
        // when the session starts. The scenes value asks for both voice (ivp) and face (ifr) data,
        // and vcm mix combines them.
        virifyStartTime = System.currentTimeMillis();
        Log.i(TAG, "startMFVVerify");
        mVerifyStarted = true;
        mIdVerifier.setParameter("params", null);
        mIdVerifier.setParameter("scenes", "ivp|ifr");
        mIdVerifier.setParameter("sst", "verify");
        mIdVerifier.setParameter("vcm", "mix");
        mIdVerifier.setParameter("auth_id", authid);
        mIdVerifier.setParameter("server_url", "http://imfv.openspeech.cn:1028/msp.do");

        mIdVerifier.startWorking(mVerifyListener);
    }

    /**
     * Inserts a space after the fourth character for readability: 12345678 becomes 1234 5678. The
     * input must have at least four characters, or substring throws.
     */
    private String getStyledPwdHint(String pwd) {
        return pwd.substring(0, 4) + " " + pwd.substring(4, pwd.length());
    }

    /**
     * Runs from MSG_FACE_START after the voice stream is closed. It writes the image that
     * onPictureTaken cached, with an empty parameter string.
     */
    private void startFaceVerify() {
        Log.i(TAG, "startFaceVerify");
        byte[] data = mCameraHelper.getImageData();
        // 无论成功与否，确保不会影响以后的识别
        StringBuffer params = new StringBuffer();
        if (null != data) {
            mIdVerifier.writeData("ifr", params.toString(), data, 0, data.length);
        }
        mIdVerifier.stopWrite("ifr");
    }

    /**
     * 更新数字密码
     */
    private void getPassword() {
        // Every call makes a new password, so each attempt must be read aloud from the current
        // hint; onRecordBuffer sends this same value as ptxt.
        String password = VerifierUtil.generateNumberPassword(8);
        mVerifyNumPwd = password;
        voicePsdTextView.setText(getStyledPwdHint(password));
        mIsPause = false;
        mCanTakePic = true;
        // After onPictureTaken the camera is still open but not previewing; restarting here lets
        // the next capture show live frames.
        if (mCamera != null && !mIsPreviewing) {
            mCamera.startPreview();
            mIsPreviewing = true;
        }
        if (mInterruptedByOtherApp) {
            showTip("检测到操作被打断，请重试");
            mInterruptedByOtherApp = false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Backing out of the voice panel cancels any running verifier session before returning
            // to the camera stage with a new password.
            case R.id.mLeftBackBtnVoiceView:
                mIdVerifier.cancel();
                showPreviewSurface();
                break;

            default:
                break;
        }
    }

    /**
     * 密码签到
     */
    class signPassWordTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            signFromPassWord();
            return null;
        }

        @Override
        protected void onPreExecute() {
            showWriteWindow("正在密码验证...");
        }
    }

    /**
     * 签到
     */
    class signTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            signStartTime = System.currentTimeMillis();
            // Copies the shared signType field, which postSign sets, to choose between the
            // password branch and the voice-and-face branch.
            isPassWord = signType;
            Map<String, String> contentMap = new HashMap<String, String>();
            if (signType) {
                contentMap = signPassWord();
            } else {
                signVoiceAndFace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            showWriteWindow("正在进行打卡...");
        }


    }

    private void signFromPassWord() {
    }


    private Map<String, String> signVoiceAndFace() {
        return null;
    }

    private Map<String, String> signPassWord() {
        return null;
    }


    /**
     * The ACTION_DOWN branch returns early if a capture was already requested on this screen.
     * Otherwise it schedules MSG_TAKE_PICTURE before the fast-click check, so that check only
     * decides whether a stopped preview is restarted. Returning false leaves the event to the
     * button itself.
     */
    private View.OnTouchListener mCamearButtonOnTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View arg0, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (mRecordButtonPressed) {
                        return false;
                    }
                    mHandler.sendEmptyMessageDelayed(MSG_TAKE_PICTURE, DELAY_TIME);
                    mRecordButtonPressed = true;
                    if (!mVerifyStarted) {
                        if (isFrequestlyClick()) {
                            return false;
                        }
                        if (null != mCamera && !mIsPreviewing) {
                            mCamera.startPreview();
                            mIsPreviewing = true;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    private View.OnTouchListener mVoiceButtonOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            int action = event.getAction();
            switch (action) {
                // Release and cancel share this path. The stop message is always scheduled, even
                // when no session started, and the waiting window appears only for a running
                // session with neither mMoveOutofBound nor mErrorOccurBeforeUp set.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    closeScaleAnim();
                    // openCamera returns at once if the camera is already held, so this only
                    // reopens it when it had been released.
                    openCamera();
                    mVoiceImageView.setVisibility(View.GONE);
                    voicePsdTextView.setTextSize(37);
                    tipTitleTextView.setVisibility(View.VISIBLE);
                    tipTextView.setText("请按住说话");
                    view.performClick();
                    mHandler.sendEmptyMessageDelayed(MSG_STOP_RECORD, DELAY_STOP_TIME); //释放的时候延迟发送msg
                    if (!mVerifyStarted) {
                        return false;
                    }
                    if (mMoveOutofBound || mErrorOccurBeforeUp) {
                        break;
                    } else {
                        showWriteWindow("正在进行打卡...");
                    }
                    break;

                case MotionEvent.ACTION_DOWN:
                    mVoiceImageView.setVisibility(View.VISIBLE);

                    // A press within 300 ms of the last release finds the stop still pending, so
                    // it is cancelled and the previous recording is stopped now, before a new
                    // recorder replaces mPcmRecorder.
                    if (mHandler.hasMessages(MSG_STOP_RECORD)) {
                        mHandler.removeMessages(MSG_STOP_RECORD);
                        stopRecording();
                    }
                    mWriteAudio = true;
                    // Each press creates a new recorder at 16000 Hz; the old instance is only
                    // stopped, in stopRecording or onPause.
                    mPcmRecorder = new PcmRecorder(SAMPLE_RATE, 40);

                    voicePsdTextView.setTextSize(45);
                    tipTitleTextView.setVisibility(View.GONE);
                    tipTextView.setText("读完请松开");

                    if (!mVerifyStarted) {
                        if (isFrequestlyClick()) {
                            return false;
                        }
                        // The recorder starts before the verifier session, and its buffers are
                        // written only while mWriteAudio is true. A SpeechError from starting is
                        // shown as a toast, and mVerifyStarted stays false, so the next press can
                        // try again.
                        if (!mVerifyStarted) {
                            try {
                                recordStart = System.currentTimeMillis();
                                mPcmRecorder.startRecording(mPcmRecordListener);
                                startMFVVerify();
                            } catch (SpeechError e) {
                                e.printStackTrace();
                                showTip(e.getErrorDescription());
                            }
                        }
                    }
                    break;
                default:
                    break;
            }

            return false;
        }
    };

    /**
     * 动态密码监听器
     */
    private IdentityListener mVerifyListener = new IdentityListener() {

        /**
         * 识别结果回调函数
         */
        @Override
        public void onResult(IdentityResult result, boolean islast) {
            // Both flags are reset first, so a new capture and session are possible whatever the
            // result turns out to be.
            mVerifyStarted = false;
            mCanTakePic = true;
            try {
                String resultStr = result.getResultString();
                JSONObject obj = new JSONObject(resultStr);
                // A nonzero ret counts as a system error and does not raise errorTimes; only a
                // decision other than accepted does.
                int ret = obj.getInt("ret");
                if (ret != 0) {
                    closeWriteWindow();
                    showTip("系统错误，请重试!");
                    return;
                }
                String decision = obj.getString("decision");
                if ("accepted".equalsIgnoreCase(decision)) {
                    // 识别通过
                    postSign(false);
                } else {
                    // First rejection: the camera is fully released and reopened and the preview
                    // stage returns. Second or later: the result 1106 with CONTENT error is set
                    // and the activity finishes. In both cases the failure text is then sent
                    // through signErrorTask.
                    errorTimes++;
                    if (errorTimes == 1) {
                        showTip("匹配度太低，请重试！");
                        closeCamera();
                        openCamera();
                        showPreviewSurface();
                    } else if (errorTimes >= 2) {

                        Intent intent = new Intent(SignActivity.this,CAMainActivity.class);
                        intent.putExtra("CONTENT", "error");
                        intent.putExtra("DATECONTENT", "dd");
                        setResult(1106, intent);
                        SignActivity.this.finish();
                    }
                    // 识别未通过
                    errorDec = "匹配度太低打卡失败";
                    new signErrorTask().execute();
                }
                closeWriteWindow();
            } catch (JSONException e) {
                closeWriteWindow();
                e.printStackTrace();
            }
        }

        /**
         * 事件回调接口
         */
        @Override
        public void onEvent(int eventType, int ivpResult, int ifrResult, Bundle bundle) {
            // The session id arrives as an event before results; it is kept in sid.
            if (eventType == SpeechEvent.EVENT_SESSION_ID && bundle != null) {
                sid = bundle.getString(SpeechEvent.KEY_EVENT_SESSION_ID);
            }

            if (SpeechEvent.EVENT_VOLUME == eventType) {
                // On volume events ivpResult picks one of nine images in steps of 3: 0 to 2 gives
                // voice_1, 10 gives voice_4, 26 gives voice_9, and 27 or more leaves the current
                // image unchanged.
                if (ivpResult < 3) {
                    mVoiceImageView.setImageResource(R.drawable.voice_1);
                } else if (ivpResult < 6) {
                    mVoiceImageView.setImageResource(R.drawable.voice_2);
                } else if (ivpResult < 9) {
                    mVoiceImageView.setImageResource(R.drawable.voice_3);
                } else if (ivpResult < 12) {
                    mVoiceImageView.setImageResource(R.drawable.voice_4);
                } else if (ivpResult < 15) {
                    mVoiceImageView.setImageResource(R.drawable.voice_5);
                } else if (ivpResult < 18) {
                    mVoiceImageView.setImageResource(R.drawable.voice_6);
                } else if (ivpResult < 21) {
                    mVoiceImageView.setImageResource(R.drawable.voice_7);
                } else if (ivpResult < 24) {
                    mVoiceImageView.setImageResource(R.drawable.voice_8);
                } else if (ivpResult < 27) {
                    mVoiceImageView.setImageResource(R.drawable.voice_9);
                }

            }


        }

        /**
         * 识别出错回调
         */
        @Override
        public void onError(SpeechError error) {
            // Shares the failure counter with onResult, so one rejection followed by one error
            // also ends the screen.
            errorTimes++;

            if (errorTimes == 1) {
                closeCamera();
                openCamera();
                showPreviewSurface();

                // Each listed error code maps to its own toast text; any other code shows the
                // SDK's own description.
                if (error.getErrorCode() == 11606) {
                    showTip("检测到的音频不完整，请重试!");
                } else if (error.getErrorCode() == 10118) {
                    showTip("您好像没有说话哦!");
                } else if (error.getErrorCode() == 11607) {
                    showTip("音频内容与给定文本不一致!");
                } else if (error.getErrorCode() == 11700) {
                    showTip("图像检测失败，请重试!");
                } else if (error.getErrorCode() == 16005) {
                    showTip("系统错误，请重试!");
                } else if (error.getErrorCode() == 11603) {
                    showTip("太多噪音，请找一个安静的环境重试!");
                } else if (error.getErrorCode() == 11602) {
                    showTip("声音太大，无法识别，请重试!");
                } else if (error.getErrorCode() == 20017) {
                    showTip("系统错误，请重试!");
                } else if (error.getErrorCode() == 10400) {
                    showTip("系统错误，请重试!");
                } else if (error.getErrorCode() == 10116) { // 找不到注册数据
                    showTip("未找到注册数据，请先完成注册!");
                } else if (error.getErrorCode() == 20002 || error.getErrorCode() == 10114
                        || error.getErrorCode() == 10212 || error.getErrorCode() == 10205) {
                    showTip("音频图片上传超时，请重试!");
                } else {
                    showTip(error.getErrorDescription());
                }
            } else if (errorTimes >= 2) {
                Intent intent = new Intent(SignActivity.this,CAMainActivity.class);
                intent.putExtra("CONTENT", "error");
                intent.putExtra("DATECONTENT", "dd");
                setResult(1106, intent);
                SignActivity.this.finish();
            }
            mCanTakePic = true;
            closeWriteWindow();
            // The text combines code and description, for example a code 10118 yields
            // "10118----<description>---打卡失败", and is handed to signErrorTask through the shared
            // errorDec field.
            errorDec = error.getErrorCode() + "----" + error.getErrorDescription() + "---打卡失败";
            new signErrorTask().execute();
            mVerifyStarted = false;

        }
    };

    String errorDec = "";

    class signErrorTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            // Reads errorDec at run time, so a later failure that rewrites errorDec before this
            // runs changes what is sent.
            signStartTime = System.currentTimeMillis();
            postSignError(errorDec);

            return null;
        }


    }

    /**
     * Runs all three delayed steps on the main thread; onPause removes pending face and picture
     * messages, and onDestroy clears everything.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_FACE_START:
                    startFaceVerify();
                    break;
                case MSG_TAKE_PICTURE:
                    takePicture();
                    break;
                case MSG_STOP_RECORD:
                    stopRecording();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * * 拍照
     */
    private void takePicture() {
        try {
            // No capture is attempted before openCamera succeeds or while another capture is
            // pending; exceptions from the camera are caught and logged.
            if (mCamera != null && mCanTakePic) {
                Log.i(TAG, "takePicture");
                mCamera.takePicture(mShutterCallback, null, mPictureCallback);
                mCanTakePic = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Camera.ShutterCallback mShutterCallback = new Camera.ShutterCallback() {

        @Override
        public void onShutter() {
        }
    };
    private Camera.PictureCallback mPictureCallback = new Camera.PictureCallback() {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            Log.i(TAG, "onPictureTaken");
            // Sets mIsPreviewing to false because the camera stops previewing after a capture;
            // getPassword or the next press restarts it.
            if (!mIsPause) {
                mCameraHelper.setCacheData(data, mCameraId, SignActivity.this);
                showVoiceVerify();
            }
            mIsPreviewing = false;
            mCanTakePic = true;
        }
    };

    /**
     * 打开相机
     */
    private void openCamera() {
        // Opens, orients and configures the camera, sizes the surface, binds the holder and starts
        // the preview; any failure is caught and logged, leaving mCamera null if open itself
        // failed.
        if (null != mCamera) { // 如果正在使用，直接返回
            return;
        }
        if (Camera.getNumberOfCameras() == 1) { // 只有一个摄像头时使用编号0
            mCameraId = 0;
        }
        try {
            mCamera = Camera.open(mCameraId); // 打开相机
            // 设置预览图像角度，不同机型效果可能不一样，需要调试
            mCamera.setDisplayOrientation(CameraHelper.getPreviewDegree(this, mCameraId));
            // 设置相机参数
            mCamera.setParameters(mCameraHelper.getCameraParam(this, mCamera, mCameraId));
            // Reads the preview size back from the camera, since the camera may not keep exactly
            // what was requested.
            mPreviewSize = mCamera.getParameters().getPreviewSize(); // 获取最终预览大小
            setSurfaceViewSize();
            // 绑定预览Surface
            mCamera.setPreviewDisplay(mPreviewSurface.getHolder());
            mCamera.startPreview(); // 开启相机预览, 预览图片输入mSurface
            mIsPreviewing = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭相机
     */
    private void closeCamera() {
        // The preview callback is cleared and the preview stopped before release, and mCamera is
        // set to null so openCamera's guard allows a later reopen.
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * 让SurfaceView铺满父布局并居中
     */
    private void setSurfaceViewSize() {
        // Match-parent in both directions plus CENTER_IN_PARENT makes the preview fill the layout
        // regardless of mPreviewSize.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        mPreviewSurface.setLayoutParams(params);
    }

    //////////////////////////////////////////相机操作/////////////////////////////////////

    // 从SurfaceView创建时会调用，在此成员函数中打开相机
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        try {
            // Reapplies camera parameters when the surface changes; if the camera failed to open,
            // the resulting exception is caught and logged.
            mCamera.setParameters(mCameraHelper.getCameraParam(this, mCamera, mCameraId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // surface销毁时关闭相机
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        closeCamera();
    }

    @Override
    protected void onPause() {
        // Stops recording and pending capture and face messages, records whether a session was
        // interrupted, cancels the verifier and closes the waiting window before the superclass
        // pause.
        mIsPause = true;
        if (null != mPcmRecorder) {
            mPcmRecorder.stopRecord(true);
        }
        mHandler.removeMessages(MSG_FACE_START);
        mHandler.removeMessages(MSG_TAKE_PICTURE);
        if (mVerifyStarted) {
            mInterruptedByOtherApp = true;
        }
        mVerifyStarted = false;
        if (null != mIdVerifier) {
            mIdVerifier.cancel();
        }
        closeWriteWindow();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isSignFlag = true;
        // Removing all messages keeps a delayed stop, picture or face step from running after the
        // activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        if (null != mIdVerifier) {
            mIdVerifier.cancel();
            mIdVerifier = null;
        }
    }

    private void showTip(final String str) {
        if (str != null) {
            Toast.makeText(SignActivity.this, str, Toast.LENGTH_SHORT).show();
        }
    }

    private PcmRecorder.PcmRecordListener mPcmRecordListener = new PcmRecorder.PcmRecordListener() {

        @Override
        public void onRecordStarted(boolean recordSuccess) {

        }

        @Override
        public void onRecordReleased() {

        }

        @Override
        public void onRecordBuffer(byte[] data, int offset, int length) {
            // Each buffer is sent with the current password and the two constants, e.g.
            // "ptxt=12345678,pwdt=3,vad_eos=2000,". Only the first length bytes of data are
            // written.
            if (mWriteAudio) {
                StringBuffer strBuffer = new StringBuffer();
                strBuffer.append("ptxt=" + mVerifyNumPwd + ",");
                strBuffer.append("pwdt=" + PWD_TYPE_NUM + ",");
                strBuffer.append("vad_eos=" + VAD_EOS + ",");
                mIdVerifier.writeData("ivp", strBuffer.toString(), data, 0, length);
            }
        }

        @Override
        public void onError(final SpeechError error) {
            // The toast is posted to the UI thread through runOnUiThread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showTip(error.getErrorDescription());
                }
            });
        }
    };

    @Override
    public void onBackPressed() {
        // Finishing here sets no result, unlike the failure and success paths that set 1106.
        finish();
    }

    /**
     * 显示密码签到界面
     */
    private void showPassWordSignDialog() {
        // Releases the camera and hides both verification panels before showing the password form.
        closeCamera();
        mSurfaceLayout.setVisibility(View.GONE);
        voiceVerifyRelativeLayout.setVisibility(View.GONE);
        mPwdSignView.setVisibility(View.VISIBLE);

        mClearEditText.requestFocus();

        // The keyboard request runs 300 ms later on the Timer's own thread, after requestFocus has
        // been called on the field.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) mClearEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mClearEditText, 0);
            }
        }, 300);

        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 取消，直接关闭。
                SignActivity.this.finish();
            }
        });
        mPwdLeftBtnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SignActivity.this.finish();
            }
        });

    }

    private String mLant;

    private String mLantType;

    private String attendanceAreaID;

    String timeKey = "";

    String mEnectPwd = ""; // 加密后的密码


    /**
     * 打卡请求
     *
     * @param signType 是否为密码签到
     */
    private void postSign(boolean signType) {
        // Stores the mode in the shared signType field that signTask reads.
        this.signType = signType;
        Map contentMap = new HashMap<>();
        // The token is the user code and the user token joined by an underscore; the verification
        // code and attendance number come from static fields of LocationActivity.
        contentMap.put("token", UserDetailShare.getUserCode() + "_" + UserDetailShare.getUserToken());
        contentMap.put("id", ConstantSetting.SCAPTURERESULT);
        contentMap.put("type", String.valueOf(ConstantSetting.DETAIL_TYPE));
        contentMap.put("verificationCode", LocationActivity.verificationCode);
        contentMap.put("attendanceNum", LocationActivity.attendanceNum);
        OkhttpUtil.getInstance().getDataFromInternet(
                "https://app.attendance.example/zhxy-attendance/studentMobile/saveAttendanceDetail.do",
                contentMap, new OkhttpUtil.OnBackListener() {
                    @Override
                    public void onSuccess(String response) {
                        if (response != null) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                // flag true means the server recorded the attempt: data.type equal
                                // to 1 gives CONTENT success and any other value gives fail, each
                                // with today's date as yyyy-MM-dd. The refresh flag is set before
                                // finishing; flag false shows the server's result text instead.
                                if (obj.getBoolean("flag")) {
                                    String type = obj.getJSONObject("data").getString("type");
                                    String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                                    Intent intent = new Intent(SignActivity.this, CAMainActivity.class);
                                    // Integer.parseInt throws NumberFormatException for a
                                    // non-numeric type, which the JSONException handler here does
                                    // not catch.
                                    if (Integer.parseInt(type) == 1) {
                                        intent.putExtra("CONTENT", "success");
                                    } else {
                                        intent.putExtra("CONTENT", "fail");
                                    }
                                    intent.putExtra("DATECONTENT", date);
                                    setResult(1106, intent);
                                    ConstantSetting.RFRESHRECORD_SIGN = true;
                                    SignActivity.this.finish();
                                } else {
                                    Toast.makeText(SignActivity.this, obj.getString("result"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailed(String msg) {
                        Toast.makeText(SignActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }
                });
    }


    private void postSignError(String errorDes) {

    }

    private void postSignErrorToService(String log) {
    }

    class dataTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            // Fills timeKey with the current time in milliseconds, written as a decimal string.
            timeKey = System.currentTimeMillis() + "";
            mEnectPwd = "ffhdh";
            return null;
        }
    }

    /**
     * Set to true in onDestroy.
     */
    boolean isSignFlag = false;

    boolean signType = false;
}
