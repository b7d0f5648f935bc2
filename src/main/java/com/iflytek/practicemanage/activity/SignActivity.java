/*
 * Runs the check-in screen: the user takes a face photo with the camera, then reads a displayed
 * digit password aloud, and both are sent in one IdentityVerifier session whose verdict decides
 * whether the check-in is posted to the server. Control moves through touch listeners and mHandler
 * messages: a camera press schedules takePicture, and onPictureTaken caches the image and switches
 * to the voice view. A voice press starts recording and the session. Release schedules
 * stopRecording, which ends the audio stream and then triggers startFaceVerify to send the cached
 * image. mVerifyListener handles the verdict, and after two failures in total the password
 * check-in view replaces face and voice.
 */
package com.iflytek.practicemanage.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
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

import androidx.appcompat.app.AppCompatActivity;

import com.iflytek.cloud.IdentityListener;
import com.iflytek.cloud.IdentityResult;
import com.iflytek.cloud.IdentityVerifier;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechEvent;
import com.iflytek.cloud.record.PcmRecorder;
import com.iflytek.cloud.util.VerifierUtil;
import com.iflytek.practicemanage.IFlyApp;
import com.iflytek.practicemanage.R;
import com.iflytek.practicemanage.UserDetailShare;
import com.iflytek.practicemanage.config.ConstantSetting;
import com.iflytek.classroomattendance.utils.CameraHelper;
import com.iflytek.practicemanage.util.OkhttpUtil;
import com.iflytek.classroomattendance.widget.ClearEditText;
import com.iflytek.classroomattendance.widget.WriteReportWindow;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打卡页面
 */
public class SignActivity extends AppCompatActivity implements SurfaceHolder.Callback, View.OnClickListener {
    private static final String TAG = "SignActivity";
    /**
     * Sent as the vad_eos value in the parameter string of every audio chunk written by
     * mPcmRecordListener.
     */
    private static final String VAD_EOS = "2000";

    private LinearLayout mLeftBtnLayout, mPwdLeftBtnView;
    private ImageView mLeftImageView;
    private TextView mLeftTextView, mTitleTextView;
    private TextView voicePsdTextView;
    private LinearLayout mRightBtnLayout;
    private ImageView mTopLineImg, mBottomLineImg;
    private ImageView  mQrLineView, mVoiceImageView;
    private LinearLayout mHeadBanerLayout;
    private LinearLayout voiceBackLayout;
    private RelativeLayout mSurfaceLayout;
    private ImageView mVoiceRegBg;
    private RelativeLayout voiceVerifyRelativeLayout;
    private ImageButton voiceImageButton;
    private TextView tipTitleTextView, tipTextView;

    private ClearEditText mClearEditText;
    private Button cancleBtn, submitBtn;
    private LinearLayout mPwdSignView;
    /**
     * 录像预览SurfaceView
     */
    private SurfaceView mPreviewSurface;
    /**
     * openCamera replaces this with the back camera when the device reports exactly one camera.
     */
    private int mCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;        //前置还是后置Camera
    private Camera mCamera;                //Camera对象
    private Camera.Size mPreviewSize;   //预览分辨率
    /**
     * Set after each startPreview and cleared in onPictureTaken, because Camera.takePicture stops
     * the preview; getPassword and the camera touch listener restart the preview only when this is
     * false.
     */
    private boolean mIsPreviewing = false;    //是否正在预览
    private CameraHelper mCameraHelper;
    /**
     * Gates takePicture so only one capture runs at a time; cleared when a capture starts and set
     * again by the picture callback, getPassword and both listener failure paths.
     */
    private boolean mCanTakePic = true;

    /**
     * Set in onPause and cleared in getPassword; while set, onPictureTaken drops the image instead
     * of caching it and moving to the voice step.
     */
    private boolean mIsPause = false;
    /**
     * Codes handled by mHandler: start face upload, take the photo, and stop recording.
     */
    private static final int MSG_FACE_START = 1;
    private static final int MSG_TAKE_PICTURE = 2;
    private static final int MSG_STOP_RECORD = 3;

    private ImageButton mRecordButton;

    /**
     * True from startMFVVerify until a result, an error, onPause or closeWriteWindow; while true,
     * new voice or camera presses skip their work.
     */
    private boolean mVerifyStarted = false;

    /**
     * Set by onPause when a session was cut off; getPassword then shows a retry tip once and
     * clears it.
     */
    private boolean mInterruptedByOtherApp = false;
    /**
     * Gates mPcmRecordListener: buffers are written to the verifier only while this is true, from
     * voice press until stopRecording.
     */
    private boolean mWriteAudio = false;
    private boolean mMoveOutofBound = false;

    /**
     * Delay in milliseconds between a camera-button press and MSG_TAKE_PICTURE; DELAY_STOP_TIME
     * below is the delay between releasing the voice button and MSG_STOP_RECORD.
     */
    private final int DELAY_TIME = 300;

    private final int DELAY_STOP_TIME = 300;


    private boolean mErrorOccurBeforeUp = false;

    /**
     * Time of the last press that isFrequestlyClick accepted; rejected presses do not update it.
     */
    private long mLastValidShutterClickTime = 0;
    private PcmRecorder mPcmRecorder;
    /**
     * Blocks further camera-button presses after the first; only showPreviewSurface resets it.
     */
    private boolean mRecordButtonPressed;
    private IdentityVerifier mIdVerifier;

    private IFlyApp iFlyApp = null;

    private String mLant = "";
    private String mLantType = "";
    private String attendanceAreaID = "";
    private String authid;

    private boolean isPassWord = false;

    boolean isSignFlag = false;
    String sid = "";

    private WriteReportWindow mWriteWindow;

    /**
     * Failure count shared by onResult rejections and onError; it is reset only in initView, so
     * any mix of two failures switches to password check-in.
     */
    private int errorTimes;

    private String explain;
    /**
     * Read from the launching intent with default 0; postSign sends it only when non-zero.
     */
    private int signStatus;

    private long signStartTime, signEndTime;

    /**
     * Receives the verifier's verdict, events and errors for the combined voice-and-face session
     * started in startMFVVerify.
     */
    private IdentityListener mVerifyListener = new IdentityListener() {

        @Override
        public void onResult(IdentityResult result, boolean islast) {
            Log.d(TAG, result.getResultString());
            Log.e("IdentityResult", result.getResultString());
            // Session is over, so new presses and captures are allowed again.
            mVerifyStarted = false;
            mCanTakePic = true;
            JSONObject object;
            try {
                object = new JSONObject(result.getResultString());
                // A non-zero ret is a service-side failure; it is reported without counting
                // against errorTimes.
                if (object.getInt("ret") != 0) {
                    closeWriteWindow();
                    showTip("系统错误，请重试!");
                    return;
                }
                // Only an "accepted" decision posts the check-in; any other decision counts as a
                // failed match.
                if ("accepted".equalsIgnoreCase(object.getString("decision"))) {
                    postSign(false);
                } else {
                    // First rejection reopens the camera and returns to the photo step; the second
                    // and later ones open the password view instead.
                    errorTimes++;
                    if (errorTimes == 1) {
                        showTip("匹配度太低，请重试！");
                        closeCamera();
                        openCamera();
                        showPreviewSurface();
                    }else if (errorTimes >= 2) {
                        showPassWordSignDialog();
                    }
                    //打卡失败上传次数
                    errorDec = "匹配度太低打卡失败";
                    // Runs postSignError off the UI thread with the errorDec just set; the task
                    // reads the field when it runs, not when it is created.
                    new signErrorTask().execute();
                }
                // Dismisses the progress window on both the accepted and rejected paths; on
                // acceptance postSign is already under way.
                closeWriteWindow();
            } catch (JSONException e) {
                closeWriteWindow();
                e.printStackTrace();
            }
        }

        @Override
        public void onEvent(int eventType, int i1, int i2, Bundle bundle) {
            // Keeps the session id from the session-id event in sid.
            if (eventType == SpeechEvent.EVENT_SESSION_ID && bundle != null) {
                sid = bundle.getString(SpeechEvent.KEY_EVENT_SESSION_ID);
            }
            // Maps volume i1 to one of nine images in bands of three: for example 7 falls in 6 to
            // 8 and shows voice_3, while 27 and above leave the image unchanged.
            if (SpeechEvent.EVENT_VOLUME == eventType) {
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
                } else if (i1 < 24) {
                    mVoiceImageView.setImageResource(R.drawable.voice_8);
                } else if (i1 < 27) {
                    mVoiceImageView.setImageResource(R.drawable.voice_9);
                }
            }
        }

        @Override
        public void onError(SpeechError speechError) {
            // Counted with rejections in onResult. On the first failure the camera is reopened and
            // a message matching the error code is shown; on later failures only the password view
            // appears.
            errorTimes++;
            if (errorTimes == 1) {
                closeCamera();
                openCamera();
                showPreviewSurface();
                if (speechError.getErrorCode() == 11606) {
                    showTip("检测到的音频不完整，请重试!");
                } else if (speechError.getErrorCode() == 10118) {
                    showTip("您好像没有说话哦!");
                } else if (speechError.getErrorCode() == 11607) {
                    showTip("音频内容与给定文本不一致!");
                } else if (speechError.getErrorCode() == 11700) {
                    showTip("图像检测失败，请重试!");
                } else if (speechError.getErrorCode() == 16005) {
                    showTip("系统错误，请重试!");
                } else if (speechError.getErrorCode() == 11603) {
                    showTip("太多噪音，请找一个安静的环境重试!");
                } else if (speechError.getErrorCode() == 11602) {
                    showTip("声音太大，无法识别，请重试!");
                } else if (speechError.getErrorCode() == 20017) {
                    showTip("系统错误，请重试!");
                } else if (speechError.getErrorCode() == 10400) {
                    showTip("系统错误，请重试!");
                } else if (speechError.getErrorCode() == 10116) {
                    showTip("未找到注册数据，请先完成注册!");
                } else if (speechError.getErrorCode() == 20002 || speechError.getErrorCode() == 10114
                        || speechError.getErrorCode() == 10212 || speechError.getErrorCode() == 10205) {
                    showTip("音频图片上传超时，请重试!");
                } else {
                    // Codes not listed above fall back to the SDK's own description.
                    showTip(speechError.getErrorDescription());
                }
            }else if (errorTimes >= 2) {
                // From the second failure on, the camera is closed and the password form is shown
                // instead of the photo step.
                showPassWordSignDialog();
            }
            mCanTakePic = true;
            closeWriteWindow();
            //打卡失败上传次数
            errorDec = speechError.getErrorCode()+"----"+speechError.getErrorDescription()+"---打卡失败";
            // errorDec is built as code, "----", description, "---" and a fixed suffix; for code
            // 10118 it begins with "10118----".
            new signErrorTask().execute();

            mVerifyStarted = false;
        }
    };
    /**
     * Shared text handed to signErrorTask; each failure path sets it just before starting the
     * task.
     */
    String errorDec = "";


    /**
     * Created on the UI thread when the activity is built, so delayed messages from the touch
     * listeners run the camera and verifier steps there in order.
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

    private long virifyStartTime;

    /**
     * Takes the verifier from the application object and reads signStatus and explain from the
     * intent before initView builds the UI and starts the preview.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);


        iFlyApp = (IFlyApp) getApplication();
        mIdVerifier = iFlyApp.initIdentityVerifier();
        mCameraHelper = CameraHelper.createHelper(this);
        signStatus = getIntent().getIntExtra("signStatus", 0);
        explain = getIntent().getStringExtra("explain");

        initView();

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Accepts at most one press per second: if the last accepted press was at 10000 ms, a press at
     * 10500 is rejected and leaves the stamp unchanged, and one at 11200 is accepted and becomes
     * the new stamp.
     */
    private boolean isFrequestlyClick() {
        long currentTime = System.currentTimeMillis();
        if ((currentTime - mLastValidShutterClickTime) < 1000) {
            return true;
        } else {
            mLastValidShutterClickTime = currentTime;
            return false;
        }
    }

    /**
     * Ends the audio half of the session: recording and chunk writes stop, the "ivp" stream is
     * closed, and then MSG_FACE_START sends the face image.
     */
    private void stopRecording() {
        mWriteAudio = false;
        if (mPcmRecorder != null) {
            mPcmRecorder.stopRecord(true);
        }
        recordEnd = System.currentTimeMillis();
        // Runs even when no session was started, because MSG_STOP_RECORD is posted on every
        // voice-button release.
        mIdVerifier.stopWrite("ivp");

        // Face data is sent only after audio writing has stopped, through the handler rather than
        // directly.
        mHandler.sendEmptyMessage(MSG_FACE_START);
    }

    /**
     * Binds views, styles the header, sets the fixed location fields and user id, then shows the
     * photo step.
     */
    private void initView() {
        mLeftBtnLayout = (LinearLayout) findViewById(R.id.mLeftBtnView);
        mPwdLeftBtnView = (LinearLayout) findViewById(R.id.mPwdLeftBtnView);
        mLeftImageView = (ImageView) findViewById(R.id.mLeftImageView);
        mLeftTextView = (TextView) findViewById(R.id.mLeftTextView);
        mTitleTextView = (TextView) findViewById(R.id.mTitleTextView);
        mRightBtnLayout = (LinearLayout) findViewById(R.id.mRightBtnView);
        mVoiceImageView = (ImageView) findViewById(R.id.voiceImg);
        mTopLineImg = (ImageView) findViewById(R.id.topLineImg);
        mBottomLineImg = (ImageView) findViewById(R.id.bottomLineImg);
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

        // Each new activity instance starts with no failures.
        errorTimes = 0;
        mLeftBtnLayout.setVisibility(View.VISIBLE);
        mLeftTextView.setText("返回");
        mTopLineImg.setVisibility(View.GONE);
        mBottomLineImg.setVisibility(View.GONE);
        mHeadBanerLayout.setBackgroundResource(R.color.black);
        mTitleTextView.setText("打卡");
        mLeftTextView.setTextColor(getResources().getColor(R.color.gray));
        mTitleTextView.setTextColor(getResources().getColor(R.color.gray));

        mLeftBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });



        // Fixed values held in fields; postSign reads its address from LocationActivity instead.
        mLant = "29.4433443";
        mLantType = "123.432345";
        attendanceAreaID = "wuhu";
        // Used as auth_id in startMFVVerify.
        authid = UserDetailShare.getUserCode();


        // Fills timeKey and mEnectPwd on a background thread.
        new dataTask().execute();
        getPassword();

        // Also calls getPassword, so the password shown is the one from this second call.
        showPreviewSurface();

    }

    /**
     * Sets timeKey to the current time in milliseconds and mEnectPwd to a literal; it returns null
     * and has no completion step.
     */
    class dataTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            timeKey = System.currentTimeMillis() + "";
            mEnectPwd = "ffhdh";
            return null;
        }
    }

    /**
     * Stamps signStartTime, then passes errorDec to postSignError on a worker thread.
     */
    class signErrorTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            signStartTime = System.currentTimeMillis();
            postSignError(errorDec);
            return null;
        }
    }


    /**
     * Shows the progress window on the UI thread before signFromPassWord runs in the background.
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
     * Shows the progress window, copies signType into isPassWord, then calls signPassWord when
     * signType is true and signVoiceAndFace otherwise.
     */
    class signTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            signStartTime = System.currentTimeMillis();
            isPassWord = signType;
            Map<String, String> myMap = new HashMap<>();
            if (signType) {
                myMap = signPassWord();
            } else {
                myMap = signVoiceAndFace();
            }
            return null;
        }
        @Override
        protected void onPreExecute() {
            showWriteWindow("正在进行打卡...");
        }
    }

    /**
     * Reuses one WriteReportWindow, sets its title and shows it centred, anchored to
     * mVoiceImageView's window.
     */
    private void showWriteWindow(String content) {
        if (mWriteWindow == null) {
            mWriteWindow = new WriteReportWindow(this);
        }
        mWriteWindow.setTitle(content);
        mWriteWindow.setOutsideTouchable(false);
        mWriteWindow.showAtLocation(mVoiceImageView, Gravity.CENTER, 0, 0);
    }

    /**
     * Also clears mVerifyStarted, so dismissing the window always allows a new session to start.
     */
    private void closeWriteWindow() {
        if (mWriteWindow != null) {
            mWriteWindow.dismiss();
        }
        mVerifyStarted = false;
    }

    /**
     * Does nothing until showScaleAnim has run once; after that it hides the scan line and stops
     * its animation.
     */
    private void closeScaleAnim() {
        if (scaleAnimation != null) {
            mQrLineView.setVisibility(View.GONE);
            mQrLineView.clearAnimation();
            scaleAnimation.cancel();
        }
    }

    ScaleAnimation scaleAnimation = null;

    /**
     * Grows the scan line vertically from 0 to full height with the width unchanged, linearly over
     * 1200 ms, restarting forever; each call builds a new animation.
     */
    private void showScaleAnim() {
        mQrLineView.setVisibility(View.VISIBLE);
        //初始化scaleAnimation
        scaleAnimation = new ScaleAnimation(1, 1, 0, 1);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        scaleAnimation.setRepeatMode(Animation.RESTART);
        scaleAnimation.setInterpolator(new LinearInterpolator());
        scaleAnimation.setDuration(1200);
        mQrLineView.startAnimation(scaleAnimation);
    }

    /**
     * Returns to the photo step: re-arms the camera button, shows the surface, registers this
     * activity for surface callbacks, draws a new password and restarts the scan animation.
     */
    private void showPreviewSurface() {
        mRecordButtonPressed = false;
        voiceVerifyRelativeLayout.setVisibility(View.GONE);
        mRecordButton.setBackgroundResource(R.drawable.btn_cam_blue);
        mSurfaceLayout.setVisibility(View.VISIBLE);
        mPreviewSurface.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mPreviewSurface.getHolder().setKeepScreenOn(true);
        mPreviewSurface.getHolder().addCallback(SignActivity.this);
        mRecordButton.setOnTouchListener(mCamearButtonOnTouchListener);
        getPassword();
        showScaleAnim();
    }


    /**
     * Swaps the camera view for the voice view and attaches the press-to-talk listener.
     */
    private void showVoiceVerify() {
        mSurfaceLayout.setVisibility(View.GONE);
        voiceVerifyRelativeLayout.setVisibility(View.VISIBLE);
        tipTitleTextView.setVisibility(View.VISIBLE);
        tipTextView.setText("请按住说话");
        voiceImageButton.setOnTouchListener(mVoiceButtonOnTouchListener);
    }

    /**
     * Sent as pwdt with every audio chunk.
     */
    private static final String PWD_TYPE_NUM = "3";

    /**
     * Starts one session that takes both voice ("ivp") and face ("ifr") data in verify mode for
     * authid; results arrive in mVerifyListener.
     */
    private void startMFVVerify() {
        virifyStartTime = System.currentTimeMillis();
        Log.d(TAG, "startMFVVerify");
        mVerifyStarted = true;
        // Clears earlier parameters before setting those for this session.
        mIdVerifier.setParameter("params", null);
        mIdVerifier.setParameter("scenes", "ivp|ifr");
        mIdVerifier.setParameter("sst", "verify");
        mIdVerifier.setParameter("vcm", "mix");
        mIdVerifier.setParameter("auth_id", authid);
        mIdVerifier.setParameter("server_url", "http://imfv.openspeech.cn:1028/msp.do");
        mIdVerifier.startWorking(mVerifyListener);
    }

    private String mVerifyNumPwd;

    /**
     * Splits the password after its fourth character, so 12345678 becomes "1234 5678"; a password
     * shorter than four characters throws.
     */
    private String getStyledPwdHint(String pwd) {
        return pwd.substring(0, 4) + " " + pwd.substring(4, pwd.length());
    }

    /**
     * Writes the photo cached by onPictureTaken to the "ifr" stream with an empty parameter
     * string, then closes that stream; if no image is cached, the stream is closed empty.
     */
    private void startFaceVerify() {
        Log.d(TAG, "startFaceVerify");
        byte[] cacheData = mCameraHelper.getImageData();
        StringBuffer param = new StringBuffer();
        if (cacheData != null) {
            mIdVerifier.writeData("ifr", param.toString(), cacheData, 0, cacheData.length);
        }
        mIdVerifier.stopWrite("ifr");
    }

    /**
     * Generates a fresh 8-digit password for the voice step, shows it grouped, re-allows capture
     * and restarts a stopped preview.
     */
    private void getPassword() {
        mVerifyNumPwd = VerifierUtil.generateNumberPassword(8);
        voicePsdTextView.setText(getStyledPwdHint(mVerifyNumPwd));
        mIsPause = false;
        mCanTakePic = true;
        if (mCamera != null && !mIsPreviewing) {
            mCamera.startPreview();
            mIsPreviewing = true;
        }
        // Shows one tip after onPause cut off a session.
        if (mInterruptedByOtherApp) {
            showTip("检测到操作被打断，请重试");
            mInterruptedByOtherApp = false;
        }
    }

    private final int SAMPLE_RATE = 16000;

    /**
     * On press, schedules MSG_TAKE_PICTURE and blocks further presses; returns false so the button
     * still gets normal touch handling.
     */
    private View.OnTouchListener mCamearButtonOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (mRecordButtonPressed) {
                    return false;
                }
                // Posted before the session and rate checks, so those checks only decide whether
                // the preview is restarted below.
                mHandler.sendEmptyMessageDelayed(MSG_TAKE_PICTURE, DELAY_TIME);
                mRecordButtonPressed = true;
                if (mVerifyStarted) {
                    return false;
                }
                if (isFrequestlyClick()) {
                    return false;
                }
                // Restarts a preview left stopped by an earlier capture.
                if (mCamera != null && !mIsPreviewing) {
                    mCamera.startPreview();
                    mIsPreviewing = true;
                }
            }
            return false;
        }
    };

    /**
     * Press starts recording and the verify session; release schedules the stop so buffered audio
     * is still written before the stream is closed.
     */
    private View.OnTouchListener mVoiceButtonOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mVoiceImageView.setVisibility(View.VISIBLE);
                mWriteAudio = true;
                // A new recorder is made on every press; its listener writes chunks only while
                // mWriteAudio is true.
                mPcmRecorder = new PcmRecorder(SAMPLE_RATE, 40);
                voicePsdTextView.setTextSize(45);
                tipTitleTextView.setVisibility(View.GONE);
                tipTextView.setText("读完请松开");

                // The UI and mWriteAudio change before these checks, so a press rejected here
                // still shows the recording state.
                if (mVerifyStarted) {
                    return false;
                }
                if (isFrequestlyClick()) {
                    return false;
                }
                if (!mVerifyStarted) {
                    try {
                        // recordStart and recordEnd bracket the recording time.
                        recordStart = System.currentTimeMillis();
                        mPcmRecorder.startRecording(mPcmRecordListener);
                    } catch (SpeechError speechError) {
                        speechError.printStackTrace();
                        showTip(speechError.getErrorDescription());
                        return false;
                    }
                    // Runs only after recording started without error, so a session never starts
                    // without audio.
                    startMFVVerify();
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // openCamera does nothing if the camera is still open.
                closeScaleAnim();
                openCamera();
                mVoiceImageView.setVisibility(View.GONE);
                voicePsdTextView.setTextSize(37);
                tipTitleTextView.setVisibility(View.VISIBLE);
                tipTextView.setText("请按住说话");
                v.performClick();
                // Always scheduled, even when no session started.
                mHandler.sendEmptyMessageDelayed(MSG_STOP_RECORD, DELAY_STOP_TIME);
                if (!mVerifyStarted) {
                    return false;
                }
                // The progress window appears only for a running session and while neither flag is
                // set.
                if (!mMoveOutofBound && !mErrorOccurBeforeUp) {
                    showWriteWindow("正在进行打卡...");
                }
            }
            return false;
        }
    };
    private long recordEnd;
    private long recordStart;

    /**
     * Sends each recorded chunk, with the password text, type and vad_eos, to the "ivp" stream.
     */
    private PcmRecorder.PcmRecordListener mPcmRecordListener = new PcmRecorder.PcmRecordListener() {
        @Override
        public void onRecordBuffer(byte[] buffer, int offset, int length) {
            // Buffers that arrive after stopRecording clears mWriteAudio are dropped.
            if (mWriteAudio) {
                StringBuffer param = new StringBuffer();
                param.append("ptxt=" + mVerifyNumPwd + ",");
                param.append("pwdt=" + PWD_TYPE_NUM + ",");
                param.append("vad_eos=" + VAD_EOS + ",");
                Log.d(TAG, param.toString());
                mIdVerifier.writeData("ivp", param.toString(), buffer, 0, length);
            }
        }

        @Override
        public void onRecordReleased() {
        }

        @Override
        public void onRecordStarted(boolean status) {
        }

        @Override
        public void onError(final SpeechError error) {
            // Switches to the UI thread before showing the toast.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showTip(error.getErrorDescription());
                }
            });
        }
    };

    /**
     * Starts one capture when the camera is open and no other capture is pending; capture
     * exceptions are only logged.
     */
    private void takePicture() {
        try {
            if (mCamera != null && mCanTakePic) {
                Log.d(TAG, "takePicture");
                mCamera.takePicture(mShutterCallback, null, mPictureCallback);
                // Cleared so a second MSG_TAKE_PICTURE cannot start another capture before the
                // callback runs.
                mCanTakePic = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private android.hardware.Camera.ShutterCallback mShutterCallback = new android.hardware.Camera.ShutterCallback() {
        @Override
        public void onShutter() {
        }
    };

    /**
     * Stores the JPEG bytes with the camera id in CameraHelper for startFaceVerify, then moves on
     * to the voice step.
     */
    private android.hardware.Camera.PictureCallback mPictureCallback = new android.hardware.Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {

            Log.d(TAG, "onPictureTaken");
            // While paused the image is dropped and the screen stays on the photo step.
            if (!mIsPause) {
                mCameraHelper.setCacheData(data, mCameraId, SignActivity.this);
                showVoiceVerify();
            }
            // Updated whether or not the image was kept.
            mIsPreviewing = false;
            mCanTakePic = true;
        }
    };


    /**
     * Opens the camera at most once, applies orientation and parameters from CameraHelper, sizes
     * the surface, and starts previewing; any failure shows a permission-or-busy tip.
     */
    private void openCamera() {
        if (null != mCamera) {
            return;
        }
        // On a one-camera device the back camera is used, whatever it faces.
        if (Camera.getNumberOfCameras() == 1) {
            //前置不支持则使用后置Camera
            mCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
        }
        try {
            mCamera = Camera.open(mCameraId);
            mCamera.setDisplayOrientation(CameraHelper.getPreviewDegree(this, mCameraId));
            //设置参数
            mCamera.setParameters(mCameraHelper.getCameraParam(this, mCamera, mCameraId));
            // The preview size is read after the parameters are applied, so it reflects what the
            // camera accepted.
            mPreviewSize = mCamera.getParameters().getPreviewSize();
            setSurfaceViewSize();
            mCamera.setPreviewDisplay(mPreviewSurface.getHolder());
            mCamera.startPreview();
            mIsPreviewing = true;
            Log.d(TAG, "camera create");
        } catch (Exception e) {
            e.printStackTrace();
            showTip("相机打开失败，请检查相机权限或是否被占用");
        }
    }

    /**
     * Releases the camera and nulls the field, which lets openCamera open it again.
     */
    private void closeCamera() {
        if (null != mCamera) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * 设置预览SurfaceView尺寸
     * 将SurfaceView铺满父布局并居中
     */
    private void setSurfaceViewSize() {
        // Fills the parent and centres in it, whatever mPreviewSize holds.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mPreviewSurface.setLayoutParams(layoutParams);
    }


    /**
     * The camera opens once the surface exists, since setPreviewDisplay needs its holder.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Reapplies parameters on size change; any exception, including one from having no open
        // camera, is logged.
        try {
            mCamera.setParameters(mCameraHelper.getCameraParam(this, mCamera, mCameraId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        closeCamera();
    }

    /**
     * Stops recording, drops pending handler steps, cancels the verifier session and closes the
     * progress window, so nothing continues in the background.
     */
    @Override
    protected void onPause() {
        mIsPause = true;
        if (mPcmRecorder != null) {
            mPcmRecorder.stopRecord(true);
        }
        mHandler.removeMessages(MSG_FACE_START);
        mHandler.removeMessages(MSG_TAKE_PICTURE);
        mHandler.removeMessages(MSG_STOP_RECORD);
        // Remembered so the next getPassword can tell the user the session was interrupted.
        if (mVerifyStarted) {
            mInterruptedByOtherApp = true;
        }
        mVerifyStarted = false;
        if (mIdVerifier != null) {
            mIdVerifier.cancel();
        }
        closeWriteWindow();
        super.onPause();
    }

    /**
     * Cancels and drops the verifier after the framework's destroy; onPause has already cancelled
     * any running session.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isSignFlag = true;
        if (mIdVerifier != null) {
            mIdVerifier.cancel();
            mIdVerifier = null;
        }
    }

    /**
     * Null text, such as a missing error description, shows nothing.
     */
    private void showTip(final String str) {
        if (null != str) {
            Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The voice view's back button cancels the session and returns to the photo step with a new
     * password.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mLeftBackBtnVoiceView:
                mIdVerifier.cancel();
                showPreviewSurface();
                break;
            default:
                break;
        }
    }

    /**
     * Posts the check-in. With showDialog true it sends the typed password; otherwise it sends an
     * empty password after a face-and-voice match. On success it returns a formatted ranking to
     * the caller and finishes.
     */
    private void postSign(final boolean showDialog) {
        signType = showDialog;
        Map<String, String> params = new HashMap<>();
        if (showDialog) {
            params.put("password", mClearEditText.getText().toString());
        } else {
            params.put("password", "");
        }
        // The location comes from LocationActivity's static fields, joined as latitude,longitude.
        params.put("signAddress", LocationActivity.mLatitude+","+LocationActivity.mLongitude);
        params.put("signAddressName", LocationActivity.mSignAddressName);
        if (signStatus != 0) {
            params.put("signStatus", signStatus+"");
        }

        // Optional fields are left out when empty, so signStatus 0 or a null explain sends
        // nothing.
        if (!TextUtils.isEmpty(explain)) {
            params.put("explain", explain+"");
        }
        // OkhttpUtil adds its common parameters to the map before sending.
        OkhttpUtil.getInstance().getDataFromInternet("https://attendance.example/signMobile/saveSign.do",
                OkhttpUtil.addCommonParams(this, params), new OkhttpUtil.OnBackListener() {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // A false flag shows the server's msg and keeps the screen open.
                        if (jsonObject.getBoolean("flag")) {
                            String date = jsonObject.optJSONObject("data").optString("currentTime");
                            int rank = jsonObject.optJSONObject("data").optInt("ranking");
                            Intent intent = new Intent(SignActivity.this, LocationActivity.class);
                            // Builds HTML with the rank in its own colour; rank 3 gives
                            // ...今日排名</font><font color="#0195ff">3</font><font
                            // color="#333333">名</font>.
                            String str = String.format("<font color=\"%s\">%s", "#333333", "您已经打卡成功！今日排名</font>");
                            str += String.format("<font color=\"%s\">%s", "#0195ff", rank+"</font>");
                            str += String.format("<font color=\"%s\">%s", "#333333", "名</font>");

                            intent.putExtra("CONTENT",str);
                            intent.putExtra("DATECONTENT",date);
                            // Result code 1106 carries the HTML in CONTENT and the server's
                            // currentTime in DATECONTENT back to the caller.
                            setResult(1106, intent);
                            // Sets the shared refresh flag and broadcasts SIGNRECORDACTION before
                            // finishing.
                            ConstantSetting.RFRESHRECORD_SIGN = true;
                            sendBroadcast(new Intent(ConstantSetting.SIGNRECORDACTION));
                            finish();
                        } else {
                            Toast.makeText(SignActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailed(IOException e) {
                // On a network failure the progress window closes and the user stays on the screen
                // to retry.
                closeWriteWindow();
                showTip("网络异常，打卡失败，请重试");
            }
        });
    }

    private void postSignErrorToService(String wrongMsg) {

    }

    private Map<String, String> signVoiceAndFace() {
        return null;
    }

    private Map<String, String> signPassWord() {
        return null;
    }

    private void postSignError(final String wrongMsg) {
    }

    String timeKey = "";
    String mEnectPwd = "";


    /**
     * Set by postSign to show whether the last post used a password; signTask reads it.
     */
    boolean signType = false;

    /**
     * Closes the camera, hides the photo and voice views and shows the password form. Submit posts
     * a non-empty password, and cancel or back finishes the activity.
     */
    private void showPassWordSignDialog() {
        //显示密码打卡的
        closeCamera();
        mSurfaceLayout.setVisibility(View.GONE);
        voiceVerifyRelativeLayout.setVisibility(View.GONE);
        mPwdSignView.setVisibility(View.VISIBLE);
        mClearEditText.requestFocus();
        // The soft keyboard is requested 300 ms after focus, from a Timer thread.
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) mClearEditText.getContext().getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(mClearEditText, 0);
            }
        };
        timer.schedule(task, 300);
        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty password hides the keyboard and shows a toast instead of posting.
                if (!TextUtils.isEmpty(mClearEditText.getText().toString())) {
                    //提交服务器  密码打卡
                    postSign(true);
                } else {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(mClearEditText.getWindowToken(), 0);
                    Toast.makeText(SignActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        });
        mPwdLeftBtnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void signFromPassWord() {

    }

    /**
     * Back finishes directly, whatever step is showing.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
