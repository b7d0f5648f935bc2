/*
 * Runs voiceprint enrollment against an iFlytek IdentityVerifier for the current user code, with
 * the user reading numeric password segments aloud. onCreate takes the verifier from the
 * application object, and initView decides from the intent whether this is a reset or a first-time
 * flow and then calls deleteVoiceMode on a ModeVerifyUtil built for this verifier and user. After
 * a short delay, downloadPwd fetches the password, and mDownloadPwdListener splits it into
 * segments and shows the first one. Pressing the talk button opens an enroll session, if none is
 * open, and starts a PcmRecorder whose buffers are written to the verifier. Releasing the button
 * ends the write; mEnrollListener then advances the shown segment and remaining count, or switches
 * to the success layout. The flags isStartWork and mCanStartRecord, together with the password
 * fields, are the state shared between the touch listener and the SDK callbacks.
 */
package cn.edu.zalvedor.zhhlg.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.app.SocialApplication;
import cn.edu.zalvedor.zhhlg.helper.UserDetailShare;
import com.iflytek.classroomattendance.utils.ModeVerifyUtil;
import com.iflytek.practicemanage.util.StringStyleUtil;

import com.iflytek.cloud.IdentityListener;
import com.iflytek.cloud.IdentityResult;
import com.iflytek.cloud.IdentityVerifier;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechEvent;
import com.iflytek.cloud.record.PcmRecorder;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音注册界面
 */
public class VoiceRegActivity extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout mHintTextView, mHintTextLayout, mRightBtnLayout, mLeftBtnLayout;
    private TextView mRegisterHintTextView, mTitleTextView, mRegisterCountTextView, mRegisterVoicePwdTextView, mVoiceRegTextView;
    private LinearLayout mRegisterVoiceLayout, mRegisterVoiceSuccLayout;
    private Button mRegistVoiceNextBtn;
    private ImageButton mPressToTalkButton;
    private ImageView mVoiceImageView;
    private TextView voiceTipTextView;
    /**
     * Sent as pwdt in the download, model and audio-write parameters; the download listener only
     * parses num_pwd while this equals PWD_TYPE_NUM.
     */
    private int mPwdType = 3;//密码类型，3-从服务端下载的数字密码
    /**
     * Only written by mEnrollListener, as 4 minus the next attempt number.
     */
    private int registerCount = 3;//剩余注册次数
    private static final int SST_ENROLL = 0;// 语音注册
    private static final int SST_VERIFY = 1;// 语音验证
    /**
     * Chooses both the session the touch listener opens and the parameters onRecordBuffer sends
     * with each audio buffer.
     */
    private int mSST = SST_ENROLL;
    private static final int MODEL_QUE = 0;// 声纹模型查询
    private static final int MODEL_DEL = 1;// 声纹模型删除
    private static final int PWD_TYPE_NUM = 3;//数字密码
    private String[] mNumPwdSegs;// 服务端获取的数字密码片
    /**
     * Set to null when a download starts; after a download it holds the segments joined by "-",
     * and the whole string is sent as ptxt with every enrollment buffer.
     */
    private String mNumPwd = "";// 注册时的密码文本
    private String mVerifyNumPwd = "";// 验证时的密码文本
    /**
     * Set when a session is opened and cleared on enrollment completion or a verify error;
     * ACTION_DOWN creates a recorder only while it is true.
     */
    private boolean mCanStartRecord = false;// 是否可以开始录音
    private String authid;
    /**
     * True while a verifier session is open, so a repeated press records another utterance into
     * the same session instead of opening a new one.
     */
    private boolean isStartWork = false;//是否在工作
    private static final String TAG = "VoiceRegActivity";
    /**
     * A new recorder is created on every press; stop calls elsewhere check it for null because
     * none exists before the first press.
     */
    private PcmRecorder mPcmRecorder; // 录音器
    private final int SAMPLE_RATE = 16000;// 采样率
    private SocialApplication iFlyApp = null;
    private IdentityVerifier mIdVerifier;
    /**
     * mModelListener reads this, not the command string, to choose its messages; it starts as
     * MODEL_QUE.
     */
    private int mModelCmd;// 模型当前操作的命令字
    /**
     * True only when launched for a reset; the next button then just closes the screen, and the
     * success text changes.
     */
    private boolean isResetting = false;//注册状态

    private Bitmap mFailBitMap = null;
    private Bitmap mTempBitmap = null;
    private boolean isFirst = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_att);
        // 初始化身份对象
        iFlyApp = (SocialApplication) getApplication();
        // The verifier is destroyed and set to null in onDestroy, which the delayed download below
        // checks for.
        mIdVerifier = iFlyApp.initIdentityVerifier();
        initView();


        // 延迟一段时间后再下载密码
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mNumPwdSegs == null && mIdVerifier != null) {
                    downloadPwd();
                }
            }
        }, 600);
    }

    //声纹注册已经成功
    private void registerVoiceSucc() {
        // Persists the value "true" through UserDetailShare.saveAppId, then swaps the recording
        // layout for the success layout.
        UserDetailShare.saveAppId("true");
        mRegisterHintTextView.setText("您已注册过声纹了");
        mRegisterVoiceSuccLayout.setVisibility(View.VISIBLE);
        if (isResetting) {
            mVoiceRegTextView.setText("恭喜你！声纹采集通过！");
        }
        mRegisterVoiceLayout.setVisibility(View.GONE);
    }

    /**
     * 初始化界面
     */
    private void initView() {
        mLeftBtnLayout = (LinearLayout) findViewById(R.id.mLeftBtnView);
        mLeftBtnLayout.setOnClickListener(VoiceRegActivity.this);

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
        mRegistVoiceNextBtn.setOnClickListener(VoiceRegActivity.this);

        voiceTipTextView = (TextView) findViewById(R.id.voice_tip_text);


        isResetting = false;

        // The back button stays hidden unless the intent marks a reset below, so the back branch
        // in onClick is only reachable then.
        mLeftBtnLayout.setVisibility(View.INVISIBLE);

        mPressToTalkButton.setOnTouchListener(mPressTouchListener);
        mRightBtnLayout = (LinearLayout) findViewById(R.id.mRightBtnView);
        mRightBtnLayout.setVisibility(View.INVISIBLE);
        // The counter always starts at 3; mDownloadPwdListener sets it to 3 again once segments
        // arrive.
        mRegisterCountTextView.setText("3");


        // surePwd "voice" with no isFirst extra gives isResetting true. surePwd "voice" with
        // isFirst true gives isFirst true and isResetting false. Any other surePwd leaves both
        // false.
        try {
            if ((getIntent().getCharSequenceExtra("surePwd") != null) && (getIntent().getCharSequenceExtra("surePwd").toString().equals("voice"))) {
                isResetting = true;
                if (getIntent() != null && getIntent().getBooleanExtra("isFirst", false)) {
                    isFirst = true;
                    isResetting = false;
                }
                if (isResetting) {
                    mRegistVoiceNextBtn.setText("完成");
                    mLeftBtnLayout.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The same authid is sent as auth_id by enrollment, verification and model commands.
        authid = UserDetailShare.getUserCode();
        ModeVerifyUtil modeVerifyUtil = ModeVerifyUtil.getInstance(this, mIdVerifier, authid);
        // Runs on every screen start, before any password is downloaded or enrollment session
        // opened.
        modeVerifyUtil.deleteVoiceMode();

    }

    /**
     * 显示提示
     */
    private void showWriteWindow(String text) {
        // Used for progress messages; showTip shows the same kind of short Toast.
        Toast.makeText(VoiceRegActivity.this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 关闭提示（Toast 自动消失，无需处理）
     */
    private void closeWriteWindow() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Outside reset mode, the next step opens AttActivity before closing; in both modes finish
        // reports RESULT_OK through the override below.
        if (id == R.id.registVoiceNextBtn) {//下一步按钮
            if (isResetting) {
                finish();
            } else {
                startActivity(new Intent(VoiceRegActivity.this, AttActivity.class));
                finish();
            }
        } else if (id == R.id.mLeftBtnView) {//后退
            if (isResetting) {
                finish();
            }
        }
    }

    /**
     * 下载密码
     */
    private void downloadPwd() {
        // Cancels any open session first, so a download started from a press does not overlap an
        // earlier enroll session.
        mIdVerifier.cancel();
        mNumPwd = null;
        // 下载期间禁用按钮,下载状态由 mDownloadPwdListener 进行监听
        mPressToTalkButton.setClickable(false);
        mIdVerifier.setParameter("params", null);
        mIdVerifier.setParameter("scenes", "ivp");
        showWriteWindow("正在下载密码...");
        // Requests numeric passwords (pwdt) with three segments (rgn).
        StringBuffer param = new StringBuffer();
        param.append("pwdt=" + mPwdType + ",");
        param.append("pwdt=" + mPwdType + "," + "rgn = 3"); // 数字密码随机个数
        // The answer arrives asynchronously in mDownloadPwdListener.
        mIdVerifier.execute("ivp", "download", param.toString(), mDownloadPwdListener);
    }

    /**
     * 密码下载监听器
     */
    private IdentityListener mDownloadPwdListener = new IdentityListener() {
        @Override
        public void onResult(IdentityResult identityResult, boolean islast) {
            closeWriteWindow();
            // Re-enabled before parsing, so a malformed answer still leaves the button usable.
            mPressToTalkButton.setClickable(true);
            if (mPwdType == PWD_TYPE_NUM) {
                StringBuffer numPwdSb = new StringBuffer();
                try {
                    JSONObject obj = new JSONObject(identityResult.getResultString());
                    // Without num_pwd, mNumPwd stays null and the segments are left as they were;
                    // if none were loaded yet, the next press downloads again.
                    if (!obj.has("num_pwd")) {
                        mNumPwd = null;
                        return;
                    }
                    JSONArray pwdArray = obj.optJSONArray("num_pwd");
                    // Joins the array with "-", e.g. ["111","222","333"] becomes "111-222-333",
                    // which is split back into three segments below.
                    numPwdSb.append(pwdArray.get(0));
                    for (int i = 1; i < pwdArray.length(); i++) {
                        numPwdSb.append("-" + pwdArray.get(i));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // After a JSONException the buffer may be empty; splitting "" then yields one
                // empty segment, which is what gets displayed.
                mRegisterCountTextView.setText("3");
                mNumPwd = numPwdSb.toString();
                mNumPwdSegs = mNumPwd.split("-");
                mRegisterVoicePwdTextView.setText(StringStyleUtil.getStyledPwdHint("" + mNumPwdSegs[0]));//默认显示第1组数字密码
            }

        }

        @Override
        public void onError(SpeechError error) {
            // Only the hint text changes; mNumPwdSegs stays as it was, so a later press can retry
            // the download.
            closeWriteWindow();
            mPressToTalkButton.setClickable(true);
            mRegisterHintTextView.setText("注册密码下载失败！");
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

        }
    };

    /**
     * 声纹注册
     */
    private void vocalEnroll() {
        // Precondition: mNumPwdSegs is non-null, which the touch listener checks before calling
        // this.
        mRegisterVoicePwdTextView.setText(StringStyleUtil.getStyledPwdHint("" + mNumPwdSegs[0]));// 默认显示第1组数字密码
        // 设置参数
        mIdVerifier.setParameter("params", null);
        mIdVerifier.setParameter("scenes", "ivp");
        mIdVerifier.setParameter("sst", "enroll");
        mIdVerifier.setParameter("auth_id", authid);
        // 开始注册
        mIdVerifier.startWorking(mEnrollListener);
    }

    /**
     * Filled from the session-id event in mEnrollListener.onEvent.
     */
    String sid = "";

    /**
     * 声纹注册监听器
     */
    private IdentityListener mEnrollListener = new IdentityListener() {
        @Override
        public void onResult(IdentityResult identityResult, boolean islast) {
            closeWriteWindow();
            try {
                JSONObject obj = new JSONObject(identityResult.getResultString());
                int ret = obj.getInt("ret");
                // A non-zero ret shows the SDK description of that code and leaves the counter and
                // the shown segment unchanged.
                if (ret != 0) {//会话失败
                    showTip(new SpeechError(ret).getErrorDescription());
                    return;
                }
                obj.optInt("err", 0);

                String suc = obj.optString("suc");
                String rgn = obj.optString("rgn");

                int successTimes = Integer.parseInt(suc);
                int rgnTimes = Integer.parseInt(rgn);

                int remain = 0;

                // suc is the number of accepted readings and rgn the number required; e.g. rgn 3,
                // suc 2 gives 1. When they are equal, 0 is shown as 1.
                remain = rgnTimes - successTimes;
                if (remain == 0) {
                    remain = 1;
                }
                mRegisterCountTextView.setText("" + remain);



                // When all readings are accepted, both flags are cleared so the next press would
                // open a fresh session, and recording stops.
                if (successTimes == rgnTimes) {
                    mCanStartRecord = false;
                    isStartWork = false;
                    mPcmRecorder.stopRecord(true);
                    registerVoiceSucc();

                } else {
                    // The next segment is chosen from the accepted count: suc 0 gives count 3 and
                    // segment 0, and suc 1 gives count 2 and segment 1. This overwrites the value
                    // set just above with the same number in these cases.
                    successTimes++;
                    registerCount = 4 - successTimes;
                    mRegisterCountTextView.setText("" + registerCount);
                    mRegisterVoicePwdTextView.setText(StringStyleUtil.getStyledPwdHint("" + mNumPwdSegs[successTimes - 1]));
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(SpeechError error) {

            // Only isStartWork is cleared, so the next press opens a new enroll session while
            // mCanStartRecord stays true.
            isStartWork = false;
            // This code is handled like a completed enrolment and skips the tips below.
            if (10121 == error.getErrorCode()) {
                registerVoiceSucc();
                return;
            }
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
            } else if (error.getErrorCode() == 10116) {//没有找到注册数据
                showTip("未找到注册数据，请先完成注册!");
            } else if (error.getErrorCode() == 20002 || error.getErrorCode() == 10114 || error.getErrorCode() == 10212 || error.getErrorCode() == 10205) {
                showTip("音频图片上传超时，请重试!");
            } else if (error.getErrorCode() == 11601) {
                mRegisterCountTextView.setText("3");
                mRegisterVoicePwdTextView.setText(StringStyleUtil.getStyledPwdHint("" + mNumPwdSegs[0]));
            } else if (error.getErrorCode() == 11603) {//音频信噪比过低
                showTip("音频信噪比过低请重试!");
            } else {
                showTip(error.getErrorDescription());
            }
            HashMap<String, String> regResult = new HashMap<String, String>();
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            // The session id event with a bundle carries the session id, stored in sid.
            if (eventType == SpeechEvent.EVENT_SESSION_ID && obj != null) {
                sid = obj.getString(SpeechEvent.KEY_EVENT_SESSION_ID);
            }
            // arg1 : 音量大小

            if (SpeechEvent.EVENT_VOLUME == eventType) {
                // arg1 is bucketed in steps of 3, e.g. 10 selects voice_4. Values of 27 or more
                // leave the previous image in place.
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
    };

    /**
     * 声纹验证
     */
    private void vocalVerify() {
        // 设置参数
        mIdVerifier.setParameter("params", null);
        // Same setup as enrollment but with sst verify and vcm sin; the audio sent during
        // verification carries mVerifyNumPwd as ptxt.
        mIdVerifier.setParameter("scenes", "ivp");
        mIdVerifier.setParameter("sst", "verify");
        mIdVerifier.setParameter("vcm", "sin");
        mIdVerifier.setParameter("auth_id", authid);
        // 开始验证
        mIdVerifier.startWorking(mVerifyListener);

    }

    /**
     * 声纹验证监听器
     */
    private IdentityListener mVerifyListener = new IdentityListener() {
        @Override
        public void onResult(IdentityResult result, boolean islast) {
            // Reads task_result.result[0].decision; "accepted" in any letter case means pass. A
            // parse error leaves the hint text unchanged.
            try {
                JSONObject obj = new JSONObject(result.getResultString());
                JSONObject task_resultObj = obj.getJSONObject("task_result");
                JSONArray resultArray = task_resultObj.getJSONArray("result");
                JSONObject resultObji = resultArray.getJSONObject(0);
                if ("accepted".equalsIgnoreCase(resultObji.getString("decision"))) {
                    mRegisterHintTextView.setText("验证通过");
                } else {
                    mRegisterHintTextView.setText("验证失败");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Cleared whether or not parsing succeeded, so the next press opens a new verify
            // session.
            isStartWork = false;

        }

        @Override
        public void onError(SpeechError error) {
            showTip(error.getErrorDescription());
            // Both flags are cleared, so the next press opens a new session and records again.
            isStartWork = false;
            mCanStartRecord = false;
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

        }
    };

    /**
     * 取消写操作
     */
    private void cancelOperation() {
        // Besides cancelling the session, this stops the recorder if one was ever created.
        isStartWork = false;
        mIdVerifier.cancel();
        if (null != mPcmRecorder) {
            mPcmRecorder.stopRecord(true);
        }
    }

    /**
     * 模型操作
     */
    private void executeModelCommand(String cmd) {
        // Only "query" and "delete" get a progress toast; any other command string is still
        // executed.
        if ("query".equals(cmd)) {
            showWriteWindow("查询中...");
        } else if ("delete".equals(cmd)) {
            showWriteWindow("删除中...");
        }
        mIdVerifier.setParameter("params", null);
        mIdVerifier.setParameter("scenes", "ivp");
        // Callers must set mModelCmd to match cmd, since the listener interprets the result by
        // mModelCmd.
        mIdVerifier.setParameter("auth_id", authid);
        StringBuffer param = new StringBuffer();
        param.append("pwdt=" + mPwdType + ",");
        mIdVerifier.execute("ivp", cmd, param.toString(), mModelListener);
    }

    /**
     * 模型操作监听器
     */
    private IdentityListener mModelListener = new IdentityListener() {
        @Override
        public void onResult(IdentityResult identityResult, boolean islast) {
            closeWriteWindow();

            boolean modelExist = false;
            try {
                JSONObject obj = new JSONObject(identityResult.getResultString());
                // If the result cannot be parsed, modelExist stays false, so a query reports the
                // model as missing and a delete reports failure.
                modelExist = obj.getBoolean("result");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            switch (mModelCmd) {
                case MODEL_QUE:
                    if (modelExist) {
                        showTip("模型存在");
                        // A query that finds an existing model goes straight to the success
                        // layout.
                        registerVoiceSucc();//声纹注册已经完成
                    } else {
                        showTip("模型不存在");

                    }
                    break;
                case MODEL_DEL:
                    if (modelExist) {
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

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

        }
    };

    /**
     * 录音监听器
     */
    private PcmRecorder.PcmRecordListener mPcmRecordListener = new PcmRecorder.PcmRecordListener() {

        @Override
        public void onRecordBuffer(byte[] buffer, int offset, int length) {
            // The parameter string is rebuilt for every buffer. With the password "111-222-333",
            // enrollment sends "rgn=3,ptxt=111-222-333,pwdt=3,".
            StringBuffer params = new StringBuffer();
            // 音频采集过程中，将缓冲区音频数据写入音频模型
            switch (mSST) {
                case SST_ENROLL:
                    params.append("rgn=3,");
                    params.append("ptxt=" + mNumPwd + ",");
                    params.append("pwdt=" + mPwdType + ",");
                    // Writes length bytes starting at index 0 of the buffer.
                    mIdVerifier.writeData("ivp", params.toString(), buffer, 0, length);
                    break;
                case SST_VERIFY:
                    params.append("ptxt=" + mVerifyNumPwd + ",");
                    params.append("pwdt=" + mPwdType + ",");
                    mIdVerifier.writeData("ivp", params.toString(), buffer, 0, length);
                    break;
                // For any other mSST value the buffer is dropped.
                default:
                    break;
            }
        }

        @Override
        public void onRecordReleased() {
        }

        @Override
        public void onRecordStarted(boolean arg0) {
        }

        @Override
        public void onError(final SpeechError error) {
            // Posted through runOnUiThread so the Toast is shown from the main thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showTip(error.getPlainDescription(true));
                }
            });
        }
    };


    private View.OnTouchListener mPressTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // Returning false hands the event on to the button's own handling; ACTION_UP reaches
            // this listener only if that handling consumed ACTION_DOWN, which a clickable view
            // does.
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mHintTextView.setVisibility(View.VISIBLE);
                    voiceTipTextView.setText("请按住说话");
                    mRegisterVoicePwdTextView.setTextSize(37);
                    mVoiceImageView.setVisibility(View.GONE);
                    mHintTextLayout.setVisibility(View.VISIBLE);
                    mRegisterHintTextView.setVisibility(View.VISIBLE);
                    // performClick keeps the button's click and accessibility behaviour, since
                    // this listener never consumes the touch.
                    v.performClick();
                    // stopWrite ends this utterance so the session can evaluate it; the recorder
                    // is stopped right after.
                    mIdVerifier.stopWrite("ivp");
                    if (null != mPcmRecorder) {
                        mPcmRecorder.stopRecord(true);
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    mRegisterVoicePwdTextView.setTextSize(45);
                    mVoiceImageView.setVisibility(View.VISIBLE);
                    voiceTipTextView.setText("读完请松开");
                    mHintTextLayout.setVisibility(View.INVISIBLE);
                    mRegisterHintTextView.setVisibility(View.INVISIBLE);
                    // A session is opened only on the first press, or after a result or error
                    // cleared isStartWork; later presses just record again.
                    if (!isStartWork) {
                        if (mSST == SST_ENROLL) {
                            // With no segments yet, the press starts a download and no recorder is
                            // created.
                            if (mNumPwdSegs == null) {
                                // 密码未下载，重新下载
                                downloadPwd();
                                return false;
                            }
                            // 开始注册
                            vocalEnroll();
                        } else if (mSST == SST_VERIFY) {
                            // 开始验证
                            vocalVerify();
                        } else {
                            showTip("请先选择相应业务！");
                            return false;
                        }
                        // Both flags are set only when vocalEnroll or vocalVerify was actually
                        // called.
                        isStartWork = true;
                        mCanStartRecord = true;
                    }
                    if (mCanStartRecord) {
                        try {
                            // A fresh recorder at 16000 Hz is created for every press and fed to
                            // mPcmRecordListener; a SpeechError here is only printed.
                            mPcmRecorder = new PcmRecorder(SAMPLE_RATE, 40);
                            mPcmRecorder.startRecording(mPcmRecordListener);
                        } catch (SpeechError e1) {
                            e1.printStackTrace();
                        }
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    @Override
    public void finish() {
        // Every exit, including the default back handling, reports RESULT_OK to the caller.
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops recording when the screen leaves the foreground; the verifier session itself is
        // not cancelled here.
        if (null != mPcmRecorder) {
            mPcmRecorder.stopRecord(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Setting the field to null makes the pending delayed download skip itself if it runs
        // after destruction.
        if (null != mIdVerifier) {
            mIdVerifier.destroy();
            mIdVerifier = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Shows SDK and status messages as a short Toast, the same way as showWriteWindow.
     */
    private void showTip(String str) {
        Toast.makeText(VoiceRegActivity.this, str, Toast.LENGTH_SHORT).show();
    }
}
