/*
 * Runs an attendance check-in screen that confirms the user by face and by spoken digits, then
 * posts the check-in to a server. The camera button schedules a picture. The picture callback
 * caches the image and switches to the voice panel. Holding the voice button streams recorded
 * audio to the identity verifier, and releasing it schedules a stop that also writes the cached
 * image and closes both streams. The verifier listener then either sends the sign request or
 * counts a failure, allowing one retry before the failure panel. Steps pass through mHandler on
 * the main thread, and flags such as mVerifyStarted, mCanTakePic and mIsPreviewing carry state
 * between callbacks.
 */
package cn.edu.zalvedor.zhhlg.activity;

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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.app.SocialApplication;
import cn.edu.zalvedor.zhhlg.config.AxxConstant;
import cn.edu.zalvedor.zhhlg.helper.UserDetailShare;
import com.iflytek.classroomattendance.utils.CameraHelper;
import com.iflytek.practicemanage.util.OkhttpUtil;

import com.iflytek.practicemanage.config.ConstantSetting;
import com.iflytek.classroomattendance.widget.ClearEditText;
import com.iflytek.classroomattendance.widget.WriteReportWindow;
import com.iflytek.cloud.IdentityListener;
import com.iflytek.cloud.IdentityResult;
import com.iflytek.cloud.IdentityVerifier;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechEvent;
import com.iflytek.cloud.record.PcmRecorder;
import com.iflytek.cloud.util.VerifierUtil;
import com.iflytek.global_lib.local.GlobalPreference;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own surface callback, so the camera opens and closes with the preview surface, and
 * as the click listener for the voice panel's back button.
 */
public class AttendanceSignActivity extends AppCompatActivity
    implements SurfaceHolder.Callback, View.OnClickListener {

  private final static String TAG = AttendanceSignActivity.class.getSimpleName();

  private CameraHelper mCameraHelper;
  private Camera mCamera;
  /**
   * openCamera switches this to the back camera when the device reports exactly one camera.
   */
  private int mCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;// 默认前置
  private Camera.Size mPreviewSize;
  /**
   * Cleared in the picture callback because the camera stops its preview after takePicture;
   * getPassword and the camera button restart the preview when this is false.
   */
  private boolean mIsPreviewing = false;
  /**
   * Set false when a picture is requested and true again when it arrives or a verification ends,
   * so repeated requests cannot overlap one capture.
   */
  private boolean mCanTakePic = true;
  /**
   * Set in onPause so a picture arriving while paused is not cached and the voice panel is not
   * shown.
   */
  private boolean mIsPause = false;

  private LinearLayout mLeftBtnLayout;
  private TextView mTitleTextView;
  private LinearLayout mRightBtnLayout;
  private LinearLayout mPwdLeftBtnView;
  private LinearLayout mHeadBanerLayout;
  private ImageView mLeftImageView;
  private ImageView mVoiceImageView;
  private ImageButton mRecordButton;

  private LinearLayout mPwdSignView;
  private ClearEditText mClearEditText;
  private Button cancleBtn;
  private Button submitBtn;

  private RelativeLayout mSurfaceLayout;
  private SurfaceView mPreviewSurface;
  private ImageView mQrLineView;

  /**
   * Sample rate in hertz handed to each new PcmRecorder.
   */
  private final int SAMPLE_RATE = 16000; // 音频采样率
  private static final String PWD_TYPE_NUM = "3";// 数字密码
  /**
   * Sent as the vad_eos parameter with every audio chunk written to the verifier.
   */
  private static final String VAD_EOS = "2000";
  /**
   * True from startMFVVerify until a result, an error, onPause or closeWriteWindow; while true, a
   * press on either button does not start a new session.
   */
  private boolean mVerifyStarted = false;// 声纹验证状态
  /**
   * Set by onPause when it cancels a running session; the next getPassword shows a retry tip and
   * clears it.
   */
  private boolean mInterruptedByOtherApp = false;// 是否被其他应用打断
  /**
   * Gates onRecordBuffer: audio reaches the verifier only while this is true, and stopRecording
   * clears it before stopping the recorder.
   */
  private boolean mWriteAudio = false;// 是否开始写入音频
  private PcmRecorder mPcmRecorder;// 录音器
  private IdentityVerifier mIdVerifier;
  private WriteReportWindow mWriteWindow;
  /**
   * Digits the user must read aloud; sent with each audio chunk and replaced by every getPassword
   * call.
   */
  private String mVerifyNumPwd;// 验证密码

  private String mLat;
  private String mLng;
  private String attendanceAreaID; // 签到的区域类型
  private String authid;

  private boolean mMoveOutofBound = false;// 是否滑出按钮范围
  private RelativeLayout voiceVerifyRelativeLayout;
  private LinearLayout voiceBackLayout;
  private TextView voicePsdTextView;
  private ImageButton voiceImageButton;
  private TextView tipTitleTextView;
  private TextView tipTextView;
  private ImageView mVoiceRegBg;
  private final int DELAY_TIME = 300;
  private final int DELAY_STOP_TIME = 300;
  /**
   * Counts rejected or failed verifications; the first failure returns to the camera preview for a
   * retry, the second and later show the failure panel. It is reset only in initView.
   */
  private int errorTimes;
  /**
   * What codes handled by mHandler: start writing the face image, take the picture, stop
   * recording.
   */
  private final static int MSG_FACE_START = 1;
  private final static int MSG_TAKE_PICTURE = 2;
  private final static int MSG_STOP_RECORD = 3;
  private boolean mErrorOccurBeforeUp = false;
  /**
   * Time of the last accepted press, read and updated by isFrequestlyClick.
   */
  private long mLastValidShutterClickTime = 0;
  private SocialApplication iFlyApp = null;

  private boolean isPassWord = false;
  /**
   * Set true in onDestroy.
   */
  boolean isSignFlag = false;
  /**
   * Runs the clock refresh started by showAttSuccess; onDestroy removes its callbacks to stop the
   * repeating update.
   */
  Handler handler1 = new Handler();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The layout must be inflated before initView looks up its views, and the verifier must exist
    // before any session starts.
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_attendance_sign);
    iFlyApp = (SocialApplication) getApplication();
    // 初始化身份验证对象
    mIdVerifier = iFlyApp.initIdentityVerifier();

    mCameraHelper = CameraHelper.createHelper(this);
    initView();
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
  }

  /**
   * Returns true when a press comes less than one second after the last accepted press, and
   * records the time only when the press is accepted. Example: accepted at 1000 ms, pressed at
   * 1800 ms gives 800 < 1000, so true and the stamp stays 1000; pressed at 2100 ms gives 1100, so
   * false and the stamp becomes 2100.
   */
  private boolean isFrequestlyClick() {
    long currentTime = System.currentTimeMillis();
    if (currentTime - mLastValidShutterClickTime < 1000) {
      // 如果小于1秒不响应点击事件，防止多次点击，造成出现多个进度提示弹框
      return true;
    }
    mLastValidShutterClickTime = currentTime;
    return false;
  }

  /**
   * Runs from the MSG_STOP_RECORD message 300 ms after the voice button is released. It closes the
   * audio stream before queuing MSG_FACE_START, so the face image is written after the audio.
   */
  private void stopRecording() {
    // Cleared first so that late recorder buffers are not written after the audio stream is
    // closed.
    mWriteAudio = false;

    if (null != mPcmRecorder) {
      mPcmRecorder.stopRecord(true);
    }

    recordEnd = System.currentTimeMillis();
    // 停止写入到验证器
    mIdVerifier.stopWrite("ivp");

    // 发送人脸验证请求
    mHandler.sendEmptyMessage(MSG_FACE_START);
  }

  /**
   * 初始化View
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
    // Each new screen starts with no failed attempts.
    errorTimes = 0;

    // The title-bar back button closes the screen without setting a result, unlike the panel back
    // buttons and the system back key.
    mLeftBtnLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        AttendanceSignActivity.this.finish();
      }
    });

    // Fixed location and area values stored for the check-in; postSign does not send them.
    mLat = "29.4433443";
    mLng = "123.432345";
    attendanceAreaID = "wuhu";
    // The user code becomes the auth_id the verifier checks the face and voice against.
    authid = UserDetailShare.getUserCode();
    dataTask aSignTask = new dataTask();
    aSignTask.execute();
    // showPreviewSurface calls getPassword again, so the password shown is the second one
    // generated.
    getPassword();
    showPreviewSurface();

    // The success and failure panels stay hidden until showAttSuccess or showAttFail makes one of
    // them visible.
    att_success_rl = (LinearLayout) findViewById(R.id.att_success_rl);//成功布局
    tv_sign_success = (TextView) findViewById(R.id.tv_sign_success);
    att_succ_back_iv1 = (ImageView) findViewById(R.id.att_succ_back_iv);
    tv_att_time = (TextView) findViewById(R.id.tv_att_time);
    tv_att_data = (TextView) findViewById(R.id.tv_att_data);

    att_fail_rl = (LinearLayout) findViewById(R.id.att_fail_rl);//失败布局
    tv_sign_faild = (TextView) findViewById(R.id.tv_sign_faild);
    att_fail_back_iv = (ImageView) findViewById(R.id.att_fail_back_iv);

    // 成功页面返回
    att_succ_back_iv1.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Closes the first screen held in AttActivity's list, then returns ATT_RESULT to the
        // caller before finishing this screen.
        finishA();
        setResult(AxxConstant.ATT_RESULT);
        finish();
      }
    });
    // 失败页面返回
    att_fail_back_iv.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finishA();
        setResult(AxxConstant.ATT_RESULT);
        finish();
      }
    });
  }

  /**
   * 显示提示窗口
   *
   * @param msg
   */
  private void showWriteWindow(String msg) {
    // Created lazily and reused, so repeated calls retitle one window instead of stacking several.
    if (mWriteWindow == null) {
      mWriteWindow = new WriteReportWindow(AttendanceSignActivity.this);
    }
    mWriteWindow.setTitle(msg);
    mWriteWindow.setOutsideTouchable(false);
    // Anchored to the volume image only to get a window token; the popup is centred on screen.
    mWriteWindow.showAtLocation(mVoiceImageView, Gravity.CENTER, 0, 0);
  }

  /**
   * 关闭提示窗口
   */
  private void closeWriteWindow() {
    if (mWriteWindow != null) {
      mWriteWindow.dismiss();
    }
    // Also ends the verification state, so dismissing the window after a result or error frees
    // both buttons to start again.
    mVerifyStarted = false;
  }

  private void closeScaleAnim() {
    // Does nothing until showScaleAnim has run once, because scaleAnimation starts as null.
    if (scaleAnimation != null) {
      mQrLineView.setVisibility(View.GONE);
      mQrLineView.clearAnimation();
      scaleAnimation.cancel();
    }
  }

  ScaleAnimation scaleAnimation = null;

  private void showScaleAnim() {
    mQrLineView.setVisibility(View.VISIBLE);
    // Keeps the width and grows the height from 0 to full size from the top edge, repeating
    // without end every 1.2 s, which draws a scan line sweeping down the preview.
    scaleAnimation = new ScaleAnimation(1f, 1f, 0, 1f);
    scaleAnimation.setRepeatCount(-1);
    scaleAnimation.setRepeatMode(Animation.RESTART);
    scaleAnimation.setInterpolator(new LinearInterpolator());
    scaleAnimation.setDuration(1200);// 动画持续时间
    mQrLineView.startAnimation(scaleAnimation);
  }

  /**
   * 显示、初始化预览控件
   */
  private void showPreviewSurface() {
    // Clearing this lets the camera button schedule a picture again; it is set on the first press
    // and cleared only here.
    mRecordButtonPressed = false;
    voiceVerifyRelativeLayout.setVisibility(View.GONE);
    mRecordButton.setBackgroundResource(R.drawable.btn_cam_blue);
    mSurfaceLayout.setVisibility(View.VISIBLE);
    mPreviewSurface.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    mPreviewSurface.getHolder().setKeepScreenOn(true);
    // The camera is opened in surfaceCreated and released in surfaceDestroyed, so registering here
    // ties the camera's lifetime to this surface.
    mPreviewSurface.getHolder().addCallback(this);
    mRecordButton.setOnTouchListener(mCamearButtonOnTouchListener);
    // Each return to the camera view draws a new password and restarts the preview if it was
    // stopped by a capture.
    getPassword();
    showScaleAnim();
  }

  /**
   * 显示声纹
   */
  private void showVoiceVerify() {
    mSurfaceLayout.setVisibility(View.GONE);
    voiceVerifyRelativeLayout.setVisibility(View.VISIBLE);
    tipTitleTextView.setVisibility(View.VISIBLE);
    tipTextView.setText("请按住说话");
    // The voice button gets its touch handler only here, after a picture has been cached.
    voiceImageButton.setOnTouchListener(mVoiceButtonOnTouchListener);
  }

  private long virifyStartTime;
  private long recordStart;
  private long recordEnd;

  /**
   * Starts one session that combines voice ("ivp") and face ("ifr") checks in verify mode for
   * authid. Results arrive in mVerifyListener, while audio and image are written separately by
   * onRecordBuffer and startFaceVerify.
   */
  private void startMFVVerify() {
    virifyStartTime = System.currentTimeMillis();
    Log.i(TAG, "startMFVVerify");
    // 启动验证
    mVerifyStarted = true;
    // Clears any params left from an earlier session before the individual values are set.
    mIdVerifier.setParameter("params", null);
    mIdVerifier.setParameter("scenes", "ivp|ifr");
    mIdVerifier.setParameter("sst", "verify");
    mIdVerifier.setParameter("vcm", "mix");
    mIdVerifier.setParameter("auth_id", authid);
    mIdVerifier.setParameter("server_url",
        "http://imfv.openspeech.cn:1028/msp.do");
    mIdVerifier.startWorking(mVerifyListener);
  }

  /**
   * 获取样式话的密码提示文字
   *
   * @param originPwd
   * @return
   */
  private String getStyledPwdHint(String originPwd) {
    // Inserts a space after the fourth character for easier reading, e.g. "12345678" becomes "1234
    // 5678". The string needs at least four characters; getPassword asks for eight.
    return originPwd.substring(0, 4) + " " + originPwd.substring(4, originPwd.length());
  }

  /**
   * 人脸验证
   */
  private void startFaceVerify() {
    Log.i(TAG, "startFaceVerify");
    // Reads the image cached by the picture callback. When none is cached, only the stream is
    // closed, so the verifier receives no face data.
    byte[] imgData = mCameraHelper.getImageData();
    StringBuffer param = new StringBuffer();

    if (null != imgData) {
      mIdVerifier.writeData("ifr", param.toString(), imgData, 0, imgData.length);
    }
    // Closing the face stream after the audio stream lets the verifier finish the combined
    // decision.
    mIdVerifier.stopWrite("ifr");

  }

  /**
   * 获取密码
   */
  private void getPassword() {
    // Generates an eight-digit password and shows it spaced on the voice panel.
    mVerifyNumPwd = VerifierUtil.generateNumberPassword(8);
    String verifyTextHint = getStyledPwdHint(mVerifyNumPwd);
    voicePsdTextView.setText(verifyTextHint);
    mIsPause = false;
    mCanTakePic = true;
    // Restarts a preview that was stopped by takePicture; on a freshly opened camera mIsPreviewing
    // is already true, so nothing happens.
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
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.mLeftBackBtnVoiceView:
        // Cancels any running session before going back, so a late result cannot reach the camera
        // view.
        mIdVerifier.cancel();
        showPreviewSurface();
        break;
    }
  }

  private void postSign(boolean isPassWord) {
    // qrCodeType 2 chooses the group check endpoint, and any other value chooses the automatic
    // one; type 1 also sends the check type and scanned QR code.
    String httpUrl = WebActivity.qrCodeType == 2 ? "http://campus.example:8082/mobile/group/groupCheck.do"
        : "http://campus.example:8082/mobile/auto/autoCheck.do";
    // Records which flow produced the sign (false for voice and face); signTask reads it to pick
    // its path.
    signType = isPassWord;

    Map<String, String> paramMap = new HashMap<String, String>();
    paramMap.put("exerciseId", WebActivity.mMexerciseId1);
    paramMap.put("memberId", WebActivity.mMemberId1);
    if (WebActivity.qrCodeType == 1) {
      paramMap.put("checkType", WebActivity.checkType + "");
      paramMap.put("qrCode", ScanAttendanceActivity.qrCode + "");
    }

    OkhttpUtil.getInstance().getDataFromInternet(
        GlobalPreference.getString(this, "userCode"),
        httpUrl,
        paramMap, new OkhttpUtil.OnBackListener() {
          @Override
          public void onSuccess(String result) {
            if (result != null) {
              try {
                JSONObject jsonObject = new JSONObject(result);
                // The response needs a boolean "flag"; if it is missing or the body is not JSON,
                // the JSONException branch shows the failure panel. A null body changes nothing on
                // screen.
                if (jsonObject.getBoolean("flag")) {
                  // Sets the flag in ConstantSetting so that other screens reading it can refresh
                  // their sign records.
                  ConstantSetting.RFRESHRECORD_SIGN = true;
                  showAttSuccess(jsonObject);
                } else {
                  showAttFail();
                }
              } catch (JSONException e) {
                e.printStackTrace();
                showAttFail();
              }

            }
          }

          @Override
          public void onFailed(IOException e) {
            showAttFail();
          }
        });
  }

  /**
   * 拍照
   */
  private void takePicture() {
    try {
      if (null != mCamera && mCanTakePic) {
        Log.i(TAG, "takePicture");
        // The shutter callback is empty and no raw callback is passed, so only the JPEG callback
        // does work.
        mCamera.takePicture(mShutterCallback, null, mPictureCallback);
        mCanTakePic = false;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 拍照快门回调
   */
  private Camera.ShutterCallback mShutterCallback = new Camera.ShutterCallback() {
    @Override
    public void onShutter() {
    }
  };

  /**
   * 回调函数，缓存图片数据，然后切换到声纹界面
   */
  private Camera.PictureCallback mPictureCallback = new Camera.PictureCallback() {
    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
      Log.i(TAG, "onPictureTaken");
      // A picture that arrives after onPause is dropped, and the voice panel is not shown.
      if (!mIsPause) {
        mCameraHelper.setCacheData(data, mCameraId, AttendanceSignActivity.this);

        // 跳转至声纹界面
        showVoiceVerify();
      }
      // The camera stops previewing after taking a picture, so the flags are reset here even when
      // the data was dropped.
      mIsPreviewing = false;
      mCanTakePic = true;
    }
  };

  /**
   * 打开相机
   */
  private void openCamera() {
    // Returns early when a camera is already open, so callers such as the voice button's release
    // can call this freely; a reopen needs closeCamera first to clear mCamera.
    if (null != mCamera) {
      return;
    }
    if (Camera.getNumberOfCameras() == 1) {
      mCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    }
    try {
      mCamera = Camera.open(mCameraId);
      // The orientation and parameters come from CameraHelper for the chosen camera id, and must
      // be set before the preview starts.
      mCamera.setDisplayOrientation(CameraHelper.getPreviewDegree(this, mCameraId));
      mCamera.setParameters(mCameraHelper.getCameraParam(this, mCamera, mCameraId));
      // The preview size the camera accepted is kept, but setSurfaceViewSize fills the parent
      // regardless.
      mPreviewSize = mCamera.getParameters().getPreviewSize();
      setSurfaceViewSize();
      mCamera.setPreviewDisplay(mPreviewSurface.getHolder());
      mCamera.startPreview();
      mIsPreviewing = true;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 关闭相机
   */
  private void closeCamera() {
    if (null != mCamera) {
      // The preview callback is removed before stopping and releasing, and the field is nulled so
      // openCamera can open the camera again.
      mCamera.setPreviewCallback(null);
      mCamera.stopPreview();
      mCamera.release();
      mCamera = null;
    }
  }

  /**
   * 调整SurfaceView大小
   */
  private void setSurfaceViewSize() {
    RelativeLayout.LayoutParams params =
        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    params.addRule(RelativeLayout.CENTER_IN_PARENT);
    mPreviewSurface.setLayoutParams(params);
  }

  @Override
  public void surfaceCreated(SurfaceHolder holder) {
    openCamera();
  }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    try {
      // Reapplies the parameters after a surface change; if the camera failed to open, the
      // resulting exception is caught and logged.
      mCamera.setParameters(mCameraHelper.getCameraParam(this, mCamera, mCameraId));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
    closeCamera();
  }

  @Override
  protected void onPause() {
    // Marks the pause first so that a picture arriving during teardown is discarded.
    mIsPause = true;
    if (null != mPcmRecorder) {
      mPcmRecorder.stopRecord(true);
    }
    // Pending face-write and take-picture messages are dropped; a queued MSG_STOP_RECORD is left
    // to run.
    mHandler.removeMessages(MSG_FACE_START);
    mHandler.removeMessages(MSG_TAKE_PICTURE);
    // 如果正在进行声纹验证，放弃本次尝试并在之后给出提醒
    if (mVerifyStarted) {
      mInterruptedByOtherApp = true;
    }
    mVerifyStarted = false;
    if (null != mIdVerifier) {
      // 取消当前Session会话
      mIdVerifier.cancel();
    }
    closeWriteWindow();

    super.onPause();
  }

  @Override
  protected void onDestroy() {
    // Cancels the session and removes pending messages on both handlers, including the repeating
    // clock refresh.
    super.onDestroy();
    isSignFlag = true;
    if (null != mIdVerifier) {
      mIdVerifier.cancel();
      mIdVerifier = null;
    }
    handler1.removeCallbacksAndMessages(null);
    mHandler.removeCallbacksAndMessages(null);
  }

  ///////////////////////////////////////////////////// 声纹验证 //////////////////////////////////////////////////////

  /**
   * 验证监听器
   */
  private IdentityListener mVerifyListener = new IdentityListener() {
    // A non-zero "ret" is treated as a system error without counting an attempt. An "accepted"
    // decision sends the sign; any other decision counts a failure, allows one retry and then
    // shows the failure panel, and every rejection also records its reason through signErrorTask.
    @Override
    public void onResult(IdentityResult result, boolean islast) {
      mVerifyStarted = false;
      mCanTakePic = true;
      try {
        JSONObject resultJson = new JSONObject(result.getResultString());
        if (resultJson.getInt("ret") != 0) {
          closeWriteWindow();
          showTip("系统错误，请重试!");
          return;
        }

        if ("accepted".equalsIgnoreCase(resultJson.getString("decision"))) {
          postSign(false);
        } else {
          errorTimes++;
          if (errorTimes == 1) {
            showTip("匹配度太低，请重试！");
            // Closing before opening forces a fresh camera, because openCamera does nothing while
            // one is open.
            closeCamera();
            openCamera();
            // 显示预览界面
            showPreviewSurface();
          } else if (errorTimes >= 2) {
            showAttFail();
          }


          errorDec = "匹配度太低打卡失败";
          new AttendanceSignActivity.signErrorTask().execute();
        }
        closeWriteWindow();
      } catch (JSONException e) {
        closeWriteWindow();
        e.printStackTrace();
      }
    }

    @Override
    public void onEvent(int type, int arg1, int arg2, Bundle obj) {
      // 会话ID事件
      if (type == SpeechEvent.EVENT_SESSION_ID && obj != null) {
        // The session id is kept but not sent anywhere in the code shown.
        sid = obj.getString(SpeechEvent.KEY_EVENT_SESSION_ID);
      }
      // 音量事件
      if (SpeechEvent.EVENT_VOLUME == type) {
        // Maps the volume to one of nine images in bands of three: 0–2 gives voice_1, 7 gives
        // voice_3, 24–26 gives voice_9; 27 or more leaves the image unchanged.
        if (arg1 < 3) {
          mVoiceImageView.setImageResource(R.drawable.voice_1);
        } else if (arg1 < 6) {
          mVoiceImageView.setImageResource(R.drawable.voice_2);
        } else if (arg1 < 9) {
          mVoiceImageView.setImageResource(R.drawable.voice_3);
        } else if (arg1 < 12) {
          mVoiceImageView.setImageResource(R.drawable.voice_4);
        } else if (arg1 < 15) {
          mVoiceImageView.setImageResource(R.drawable.voice_5);
        } else if (arg1 < 18) {
          mVoiceImageView.setImageResource(R.drawable.voice_6);
        } else if (arg1 < 21) {
          mVoiceImageView.setImageResource(R.drawable.voice_7);
        } else if (arg1 < 24) {
          mVoiceImageView.setImageResource(R.drawable.voice_8);
        } else if (arg1 < 27) {
          mVoiceImageView.setImageResource(R.drawable.voice_9);
        }
      }
    }

    @Override
    public void onError(SpeechError error) {
      // Errors share the attempt counter with rejected decisions, so one error and one rejection
      // together reach the failure panel.
      errorTimes++;
      if (errorTimes == 1) {

        closeCamera();

        openCamera();
        showPreviewSurface();
        // Known error codes map to specific hints; any other code shows the verifier's own
        // description.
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
        } else if (error.getErrorCode() == 10116) {
          showTip("未找到注册数据，请先完成注册!");
        } else if (error.getErrorCode() == 20002 || error.getErrorCode() == 10114
            || error.getErrorCode() == 10212 || error.getErrorCode() == 10205) {
          showTip("音频图片上传超时，请重试!");
        } else {
          showTip(error.getErrorDescription());
        }
      } else if (errorTimes >= 2) {
        showAttFail();
      }

      mCanTakePic = true;
      closeWriteWindow();
      // The code and description are joined into the reason string that signErrorTask sends.
      errorDec = error.getErrorCode() + "----" + error.getErrorDescription() + "---打卡失败";
      new AttendanceSignActivity.signErrorTask().execute();
      mVerifyStarted = false;
    }
  };

  String sid = "";
  String errorDec = "";

  /**
   * Created while the activity is constructed, so it runs on the main thread's looper; delayed
   * messages here order the capture, stop and face-write steps.
   */
  private Handler mHandler = new Handler() {
    @Override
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

  private boolean mRecordButtonPressed;

  /**
   * A press schedules the picture 300 ms later and blocks further presses until showPreviewSurface
   * clears mRecordButtonPressed. The frequent-click check only limits the preview restart, not the
   * scheduled picture. Returning false lets the button handle the touch normally.
   */
  private View.OnTouchListener mCamearButtonOnTouchListener = new View.OnTouchListener() {
    @Override
    public boolean onTouch(View arg0, MotionEvent event) {
      if (event.getAction() == MotionEvent.ACTION_DOWN) {
        if (mRecordButtonPressed) {
          return false;
        }
        mHandler.sendEmptyMessageDelayed(MSG_TAKE_PICTURE, DELAY_TIME);
        mRecordButtonPressed = true;

        if (!mVerifyStarted) {
          if (isFrequestlyClick()) {
            return false;
          }
          if (mCamera != null && !mIsPreviewing) {
            mCamera.startPreview();
            mIsPreviewing = true;
          }
        }
      }
      return false;
    }
  };

  /**
   * Press starts the recorder and a verification session; release schedules stopRecording 300 ms
   * later and shows the progress window if a session is running. Setup before the frequent-click
   * check runs on every press, so a rapid second press only changes the texts.
   */
  private View.OnTouchListener mVoiceButtonOnTouchListener = new View.OnTouchListener() {
    @Override
    public boolean onTouch(View arg0, MotionEvent event) {
      switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
          // 启动声纹验证，启动音频会话
          mVoiceImageView.setVisibility(View.VISIBLE);
          mWriteAudio = true;
          // A fresh recorder is made on each press; the previous one was stopped in stopRecording
          // or onPause.
          mPcmRecorder = new PcmRecorder(SAMPLE_RATE, 40);
          voicePsdTextView.setTextSize(45);
          tipTitleTextView.setVisibility(View.GONE);
          tipTextView.setText("读完请松开");
          if (!mVerifyStarted) {
            if (isFrequestlyClick()) {
              return false;
            }
            if (!mVerifyStarted) {
              try {
                recordStart = System.currentTimeMillis();
                // Recording starts before the session; if it fails, the press ends with a tip and
                // no session is opened.
                mPcmRecorder.startRecording(mPcmRecordListener);
              } catch (SpeechError e) {
                e.printStackTrace();
                showTip(e.getErrorDescription());
                return false;
              }
              startMFVVerify();
            }
          }
          break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
          // 结束声纹录入，结束会话
          closeScaleAnim();
          // Reopens the camera now so that a retry after failure has a preview ready; this does
          // nothing if the camera is still open.
          openCamera();
          mVoiceImageView.setVisibility(View.GONE);
          voicePsdTextView.setTextSize(37);
          tipTitleTextView.setVisibility(View.VISIBLE);
          tipTextView.setText("请按住说话");
          // Forwards the release as a click, which is needed for accessibility when a touch
          // listener consumes the gesture.
          arg0.performClick();
          mHandler.sendEmptyMessageDelayed(MSG_STOP_RECORD, DELAY_STOP_TIME);
          if (!mVerifyStarted) {
            break;
          }
          // 未移出范围且未出错时，本次有效
          if (!mMoveOutofBound && !mErrorOccurBeforeUp) {
            showWriteWindow("正在进行打卡...");
          }
          break;
        default:
          break;
      }
      return false;
    }
  };
  private long signStartTime;
  private long signEndTime;
  String timeKey = "";
  String mEnectPwd = "";

  class signTask extends AsyncTask<String, Integer, String> {

    @Override
    protected String doInBackground(String... voids) {
      signStartTime = System.currentTimeMillis();
      // signType was set by postSign, so the password path runs only when the sign came from a
      // password.
      isPassWord = signType;
      Map<String, String> stringMap = new HashMap<String, String>();
      if (signType) { // 通过密码
        stringMap = signPassWord();
      } else {
        stringMap = signVoiceAndFace();
      }
      return null;
    }

    @Override
    protected void onPreExecute() {
      showWriteWindow("正在进行打卡...");
    }
  }

  class signPassWordTask extends AsyncTask<String, Integer, String> {

    @Override
    protected String doInBackground(String... voids) {
      signFromPassWord();
      return null;
    }

    @Override
    protected void onPreExecute() {
      showWriteWindow("正在密码验证...");
    }
  }

  class signErrorTask extends AsyncTask<String, Integer, String> {
    @Override
    protected String doInBackground(String... voids) {
      // errorDec must be set before execute, as the result and error callbacks do, because the
      // task reads the shared field when it runs.
      signStartTime = System.currentTimeMillis();

      postSignError(errorDec);

      return null;
    }
  }

  class dataTask extends AsyncTask<String, Integer, String> {

    @Override
    protected String doInBackground(String... voids) {
      // Stamps the current time in milliseconds as a string key.
      timeKey = System.currentTimeMillis() + "";
      mEnectPwd = "ffhdh";
      return null;
    }
  }

  private void postSignErrorToService(String reason) {
  }

  private void signFromPassWord() {
  }

  /**
   * 录音事件回调
   */
  private PcmRecorder.PcmRecordListener mPcmRecordListener = new PcmRecorder.PcmRecordListener() {
    @Override
    public void onError(final SpeechError err) {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          showTip(err.getErrorDescription());
        }
      });
    }

    @Override
    public void onRecordBuffer(byte[] data, int offset, int length) {
      // The same password, password type and end-of-speech timeout are sent with every chunk; only
      // the length is passed, starting from offset 0.
      if (mWriteAudio) {
        StringBuffer param = new StringBuffer();
        param.append("ptxt=" + mVerifyNumPwd + ",");
        param.append("pwdt=" + PWD_TYPE_NUM + ",");
        param.append("vad_eos=" + VAD_EOS + ",");
        mIdVerifier.writeData("ivp", param.toString(), data, 0, length);
      }
    }

    @Override
    public void onRecordReleased() {
    }

    @Override
    public void onRecordStarted(boolean recordSuccess) {

    }
  };

  private Map<String, String> signVoiceAndFace() {

    return null;
  }

  private Map<String, String> signPassWord() {
    return null;
  }

  /**
   * Null messages are ignored, so an error without a description shows no toast.
   */
  private void showTip(String str) {
    if (str != null) {
      Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Set in postSign; read by signTask.
   */
  private boolean signType;//false 表示声纹 ,true表示口令

  @Override
  public void onBackPressed() {
    // Returns the same ATT_RESULT as the panel back buttons, after closing the screen held in
    // AttActivity's list.
    finishA();
    setResult(AxxConstant.ATT_RESULT);
    finish();
    finish();
  }

  private void finishA() {
    // Only the first entry of the shared list is finished, but the whole list is cleared.
    if (AttActivity.activityList.size() > 0) {
      AppCompatActivity activity = AttActivity.activityList.get(0);
      if (activity != null) {
        activity.finish();
      }
    }
    AttActivity.activityList.clear();
  }

  private LinearLayout att_success_rl;
  private TextView tv_sign_success;
  private ImageView att_succ_back_iv1;
  private TextView tv_att_time, tv_att_data;

  private LinearLayout att_fail_rl;
  private TextView tv_sign_faild;
  private ImageView att_fail_back_iv;

  /**
   * 打卡成功后显示
   */
  public void showAttSuccess(JSONObject jsonObject) {
    try {
      mSurfaceLayout.setVisibility(View.GONE);
      voiceVerifyRelativeLayout.setVisibility(View.GONE);
      // The server's "result" text fills the success panel; if it is missing, the panel still
      // shows with its default text.
      att_success_rl.setVisibility(View.VISIBLE);
      tv_sign_success.setText(jsonObject.getString("result"));
    } catch (JSONException e) {
      e.printStackTrace();
    }

    // The runnable reposts itself every 60 s, so the date and time stay current while the panel is
    // visible. Example: 9:05 on the 3rd of the first month shows "9:05" and year, "1月3日", because
    // MONTH counts from 0 and a single-digit minute gets a leading zero.
    handler1.post(new Runnable() {
      @Override
      public void run() {
        handler1.postDelayed(this, 1000 * 60);
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            Calendar now = Calendar.getInstance();
            int minute = now.get(Calendar.MINUTE);
            tv_att_data.setText(now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月" + now.get(Calendar.DAY_OF_MONTH) + "日");
            tv_att_time.setText(now.get(Calendar.HOUR_OF_DAY) + ":" + (minute < 10 ? "0" + minute : "" + minute));
          }
        });
      }
    });
  }

  /**
   * 打卡失败页面
   */
  public void showAttFail() {
    // Hides both verification views but not the camera, so the surface stays open until the screen
    // is destroyed.
    mSurfaceLayout.setVisibility(View.GONE);
    voiceVerifyRelativeLayout.setVisibility(View.GONE);
    att_fail_rl.setVisibility(View.VISIBLE);
  }

  /**
   * 打卡失败结果记录
   *
   * @param reason
   */
  private void postSignError(String reason) {

  }
}
