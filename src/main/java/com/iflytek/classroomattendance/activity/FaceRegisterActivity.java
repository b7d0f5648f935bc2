/*
 * Runs face enrollment for the current user with the iFlytek IdentityVerifier, using a camera
 * preview drawn on a SurfaceView. The camera opens when the surface is created and closes when it
 * is destroyed. Tapping the camera button takes a picture, RegImgTask turns it into image bytes
 * and a bitmap through CameraHelper, and then regsiterFace sends the bytes to the "ifr" enroll
 * session under the user code as auth_id. mEnrollListener either shows the success layout,
 * finishes, or restarts the preview; the retry button deletes the face model through
 * mModelListener. Intent extras surePwd and isFirst decide whether the next and back buttons
 * finish the screen or move on to voice registration.
 */
package com.iflytek.classroomattendance.activity;

import com.iflytek.core.base.BaseActivity;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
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

import com.iflytek.classroomattendance.R;
import com.iflytek.practicemanage.activity.VoiceRegisterActivity;
import cn.edu.zalvedor.zhhlg.helper.UserDetailShare;
import com.iflytek.classroomattendance.application.MyApplication;
import com.iflytek.classroomattendance.application.MyApplicationIml;
import com.iflytek.classroomattendance.utils.CameraHelper;
import com.iflytek.classroomattendance.utils.FileUtil;
import com.iflytek.classroomattendance.utils.ModeVerifyUtil;
import com.iflytek.cloud.IdentityListener;
import com.iflytek.cloud.IdentityResult;
import com.iflytek.cloud.IdentityVerifier;
import com.iflytek.cloud.SpeechError;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description : 面部注册
 * @FileName : FaceRegisterActivity.java
 */
public class FaceRegisterActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener {

    private static final String TAG = "FaceRegisterActivity";

    // 组件单位
    private TextView mTitleTextView;// 顶部布局
    private LinearLayout mLeftBtnLayout, mRightBtnLayout, mHeadBanerLayout;
    private CircleImageView mUserImageView;
    private ImageView mQrLineView;// 二维码扫描线
    private LinearLayout mFaceRegisterSuccLayout;
    private RelativeLayout mFaceRegister;
    private Button mFaceAginBtn, mFaceNextBtn;
    private TextView faceSucTextView;
    private ImageButton mCameraButton;
    private LinearLayout faceBackLayout;
    private SurfaceView mPreviewSurface;
    private Camera mCamera;
    private CameraHelper mCameraHelper;
    private Camera.Size mPreviewSize;

    /**
     * Stored in mModelCmd before a delete command; mModelListener only reacts to results while
     * mModelCmd equals this value.
     */
    private static final int MODEL_DEL = 1;

    /**
     * Cleared when a picture is requested and set again by RegImgTask, so taps during capture are
     * ignored.
     */
    private boolean mCanTakePic = true;
    /**
     * The default only; openCamera picks the camera from how many cameras the device has.
     */
    private int mCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
    /**
     * Image bytes sent to enrollment; they stay null until a capture is processed, and
     * regsiterFace refuses to enroll while they are null.
     */
    private byte[] mImageData = null;
    private byte[] imgData;


    private Bitmap mImageBitmap = null;
    private IdentityVerifier mIdVerifier;// 创建IdentityVerifier
    private MyApplication iFlyApp = null;
    /**
     * Path handed to CameraHelper with each capture and deleted in onDestroy.
     */
    private String mHeadImagePath = "";
    /**
     * True only when surePwd is "face" and isFirst is false; the next and back controls then
     * finish the activity instead of leading to voice registration.
     */
    private boolean isChanging = false;//是否是修改密码

    private Handler mHandle = new Handler();

    String mSid= "";
    String mUserHeadImgPath= "";

    private boolean isFirst = false;


    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_face_verify);

        // The verifier comes from the application object before initView, because initView passes
        // it to ModeVerifyUtil.
        iFlyApp = (MyApplication) getApplication();
        mIdVerifier = iFlyApp.initIdentityVerifier();
        initView();

    }

    private void initView() {
        mLeftBtnLayout = (LinearLayout) findViewById(R.id.mLeftBtnView);
        mLeftBtnLayout.setOnClickListener(this);

        mHeadBanerLayout = (LinearLayout) findViewById(R.id.headBanerLayout);
        mTitleTextView = (TextView) findViewById(R.id.mTitleTextView);
        mRightBtnLayout = (LinearLayout) findViewById(R.id.mRightBtnView);
        mUserImageView = (CircleImageView) findViewById(R.id.userHeadImage);
        mQrLineView = (ImageView) findViewById(R.id.capture_scan_line);
        mFaceRegisterSuccLayout = (LinearLayout) findViewById(R.id.faceRegisterSuccLayout);//注册成功显示的layout
        mFaceRegister = (RelativeLayout) findViewById(R.id.faceRegister);//人脸注册layout

        mFaceAginBtn = (Button) findViewById(R.id.faceRegAginBtn);//点击重试
        mFaceAginBtn.setOnClickListener(this);

        mFaceNextBtn = (Button) findViewById(R.id.faceNextBtn);//声音注册点击事件
        mFaceNextBtn.setOnClickListener(this);

        mCameraButton = (ImageButton) findViewById(R.id.cameraButton);//拍照点击事件
        mCameraButton.setOnClickListener(this);

        faceBackLayout = (LinearLayout) findViewById(R.id.mLeftBtnView_face);
        faceBackLayout.setOnClickListener(this);
        faceSucTextView = (TextView) findViewById(R.id.face_success_text);

        isChanging = false;

        mLeftBtnLayout.setVisibility(View.INVISIBLE);

        // 设置二维码边框
        ScaleAnimation animation = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f);
        animation.setRepeatCount(-1);//动画重复方式
        animation.setRepeatMode(Animation.RESTART);//重复
        animation.setInterpolator(new LinearInterpolator());//类实现了LinearInterpolator接口，动画以均匀的速率改变
        animation.setDuration(1200);//动画效果的执行时间，单位毫秒
        mQrLineView.startAnimation(animation);

        mRightBtnLayout.setVisibility(View.INVISIBLE);
        mFaceRegisterSuccLayout.setVisibility(View.GONE);

        mTitleTextView.setText("面部采集");//设置标题
        mPreviewSurface = (SurfaceView) findViewById(R.id.sfv_preview);

        mPreviewSurface.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);//不需要自己的缓冲区

        mCameraHelper = CameraHelper.createHelper(this);//摄像头辅助类

        mPreviewSurface.getHolder().setKeepScreenOn(true);//保持亮
        // The surface callbacks open, configure and close the camera, so the camera lifetime
        // follows the surface.
        mPreviewSurface.getHolder().addCallback(this);
        faceBackLayout.setVisibility(View.INVISIBLE);
        // Any exception while reading the extras is swallowed, which leaves isChanging false.
        try {
            if (getIntent().getCharSequenceExtra("surePwd") != null) {
                String sPwd = getIntent().getCharSequenceExtra("surePwd").toString();
                if (sPwd.equals("face")) {
                    isChanging = true;
                    if (getIntent() != null) {
                        // isFirst set to true turns isChanging back off, so the first-time flow
                        // keeps the "next" button leading to voice registration.
                        isFirst = getIntent().getBooleanExtra("isFirst", false);
                        if (isFirst) {
                            isChanging = false;
                        }
                    }

                    if (isChanging) {
                        mFaceNextBtn.setText("完成");
                        mLeftBtnLayout.setVisibility(View.VISIBLE);
                        mTitleTextView.setText("面部采集");//设置标题
                        faceSucTextView.setText("恭喜您，您已重新注册面部信息！");
                    }
                }
            }
        } catch (Exception e) {

        }

        // The user code is the auth_id for enrollment and for the model delete command.
        authid = UserDetailShare.getUserCode();
        ModeVerifyUtil.getInstance(this, mIdVerifier, authid).deleteFaceMode();
        mHeadImagePath = MyApplicationIml.IFLYSSEPLATFORM_IMG_PATH + "/123456.png";
    }

    @Override
    public void onClick(View viewId) {

        if (viewId.getId() == R.id.cameraButton) {
            takePicture();//拍照
        } else if (viewId.getId() == R.id.faceRegAginBtn) {
            closeCamera();
            mModelCmd = MODEL_DEL;
            executeModelCommand("delete");//删除错误数据
            openCamera();
        } else if (viewId.getId() == R.id.faceNextBtn) {
            if (isChanging) {
                finish();
            } else {
                // The voice screen is started with surePwd "voice" and isFirst true, carrying on
                // the first-time flow.
                startActivity(new Intent(FaceRegisterActivity.this, VoiceRegisterActivity.class).putExtra("surePwd", "voice").putExtra("isFirst", true));
                finish();
            }
        } else if (viewId.getId() == R.id.mLeftBtnView) {
            // Outside the changing flow these back controls do nothing.
            if (isChanging) {
                finish();
            }
        } else if (viewId.getId() == R.id.mLeftBtnView_face) {
            if (isChanging) {
                finish();
            }
        }
    }

    /** 拍照 */
    private void takePicture() {
        try {
            if (null != mCamera && mCanTakePic) {
                // Camera.takePicture is asynchronous; the JPEG callback mPictureCallback receives
                // the data later.
                mCamera.takePicture(mShutterCallback, null, mPictureCallback);
                // Cleared only after takePicture returns; if it throws, the flag stays true and
                // another tap may retry.
                mCanTakePic = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 人脸注册 */
    private void regsiterFace() {
        if (null != mImageData) {
            // Parameters are reset, then set to scene "ifr", session "enroll" and the user's
            // auth_id; startWorking must come before writeData, and stopWrite ends the input so
            // the service returns a result to mEnrollListener.
            mIdVerifier.setParameter("params", null);
            mIdVerifier.setParameter("scenes", "ifr");
            mIdVerifier.setParameter("sst", "enroll");
            mIdVerifier.setParameter("auth_id", authid);
            mIdVerifier.startWorking(mEnrollListener);
            StringBuffer authIds = new StringBuffer();
            mIdVerifier.writeData("ifr", authIds.toString(), mImageData, 0,
                    mImageData.length);
            mIdVerifier.stopWrite("ifr");
        } else {
            showTip("请重新拍照后再进行注册");
        }
    }

    // 数据声明
    private String authid;
    private int mModelCmd;
    private IdentityListener mEnrollListener = new IdentityListener() {

        @Override
        public void onResult(IdentityResult result, boolean islast) {
            try {
                JSONObject resultJsonObject = new JSONObject(result.getResultString());
                int ret = resultJsonObject.getInt("ret");
                // Only ret 0 counts as success. Other values show a message and restart the preview.
                if (ret == 0) {//注册成功
                    showTip("注册成功");
                    // On success the captured bitmap is saved as userHead.png.
                    mUserHeadImgPath = MyApplicationIml.IFLYSSEPLATFORM_IMG_PATH + "/userHead.png";
                    FileUtil.saveBitmapToFile(mImageBitmap, mUserHeadImgPath);
                    // In the first-time flow the success layout with its next button is shown;
                    // otherwise the activity finishes after 1000 ms.
                    if (isFirst) {
                        mFaceRegister.setVisibility(View.GONE);
                        mFaceRegisterSuccLayout.setVisibility(View.VISIBLE);
                        if (isChanging) {
                            faceBackLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mHandle.postDelayed(new Runnable() {
                            public void run() {
                                finish();
                            }
                        }, 1000);
                    }
                } else {
                    showTip("注册失败，请重试");
                    closeCamera();
                    openCamera();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onError(SpeechError error) {
            // Each listed error code maps to a toast, code 10121 shows the success layout as a
            // successful enrollment does, and any other code shows the SDK description; the button
            // is then re-enabled and the preview restarted.
            closeWriteWindow();
            if (error.getErrorCode() == 11700) {
                showTip("图像检测失败，请重试!");
            } else if (error.getErrorCode() == 16005) {
                showTip("系统错误，请重试");
            } else if (error.getErrorCode() == 11603) {
                showTip("太多噪音，请找一个安静的环境重试");
            } else if (error.getErrorCode() == 11602) {
                showTip("声音太大，无法识别，请重试");
            } else if (error.getErrorCode() == 20017) {
                showTip("系统错误，请重试");
            } else if (error.getErrorCode() == 10400) {
                showTip("系统错误，请重试");
            } else if (error.getErrorCode() == 10116) {
                showTip("未找到注册数据，请先完成注册");
            } else if (error.getErrorCode() == 20002 || error.getErrorCode() == 10114
                    || error.getErrorCode() == 10212
                    || error.getErrorCode() == 10205) {
                showTip("音频图片上传超时，请重试");
            } else if (error.getErrorCode() == 10121) {
                mFaceRegister.setVisibility(View.GONE);
                mFaceRegisterSuccLayout.setVisibility(View.VISIBLE);
                if (isChanging) {
                    faceBackLayout.setVisibility(View.VISIBLE);
                }
            } else {
                showTip(error.getErrorDescription());
            }
            mCameraButton.setEnabled(true);
            closeCamera();
            openCamera();

        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle arg3) {
            // Empty implement
        }
    };

    /**
     * Handles results of executeModelCommand; only the delete command is acted on.
     */
    private IdentityListener mModelListener = new IdentityListener() {

        @Override
        public void onResult(IdentityResult result, boolean islast) {
            int ret = 0;
            try {
                JSONObject resultJsonObject = new JSONObject(result.getResultString());
                ret = resultJsonObject.getInt("ret");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (mModelCmd == MODEL_DEL) {
                if (ret == 0) {
                    showTip("删除成功");
                    // After a successful delete the capture view returns and the success layout
                    // and face back control are hidden.
                    mFaceRegister.setVisibility(View.VISIBLE);
                    mFaceRegisterSuccLayout.setVisibility(View.GONE);
                    faceBackLayout.setVisibility(View.INVISIBLE);
                } else {
                    showTip("删除失败");
                }
            }
        }

        @Override
        public void onError(SpeechError error) {
            showTip(error.getErrorDescription());
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle arg3) {
            // Empty implement
        }

    };

    /**
     * Uses the same scene and auth_id as enrollment; callers must set mModelCmd before calling so
     * mModelListener knows which command finished.
     */
    private void executeModelCommand(String cmd) {
        mIdVerifier.setParameter("params", null);
        mIdVerifier.setParameter("scenes", "ifr");
        mIdVerifier.setParameter("auth_id", authid);
        StringBuffer authIds = new StringBuffer();
        mIdVerifier.execute("ifr", cmd, authIds.toString(), mModelListener);
    }

    @Override
    public void finish() {
        // Every finish, including the one from onBackPressed, reports RESULT_OK to the caller.
        closeWriteWindow();
        setResult(Activity.RESULT_OK);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Releases the verifier, recycles the captured bitmap and deletes the temporary head
        // image.
        super.onDestroy();
        closeWriteWindow();

        if (mIdVerifier != null) {
            mIdVerifier.destroy();
            mIdVerifier = null;
        }
        if (mImageBitmap != null) {
            CameraHelper.recycleBitmap(mImageBitmap);
        }

        FileUtil.deleteFile(mHeadImagePath);
    }

    private void showTip(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private Camera.ShutterCallback mShutterCallback = new Camera.ShutterCallback() {

        @Override
        public void onShutter() {

        }
    };
    /**
     * Holds the JPEG bytes from the last capture for RegImgTask to read in the background.
     */
    byte[] mCanTakeData = null;
    private Camera.PictureCallback mPictureCallback = new Camera.PictureCallback() {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            mCanTakeData = data;
            // Processing of the capture runs in doInBackground, off the main thread.
            new RegImgTask().execute();
        }
    };

    /** 注册图片任务 */
    class RegImgTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showWriteWindow();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // CameraHelper takes the capture, camera id and temporary path, and then provides the
            // bitmap and image bytes read below.
            imgData = mCameraHelper.setRegsterCacheData(mCanTakeData, mCameraId ,FaceRegisterActivity.this, mHeadImagePath);
            mImageBitmap = mCameraHelper.getImageBitmap();
            // Re-enabled before enrollment runs, so a new picture can be taken while an enrollment
            // is still pending.
            mCanTakePic = true;
            mImageData = mCameraHelper.getImageData();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread, so enrollment starts and the captured face is shown in the
            // round avatar view.
            regsiterFace();
            mUserImageView.setImageBitmap(mImageBitmap);

        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        try {
            // Reapplies camera parameters on size changes; if no camera is open the exception is
            // caught and printed.
            mCamera.setParameters(mCameraHelper.getCameraParam(this ,mCamera, mCameraId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        closeCamera();
    }

    /** 打开相机 */
    private void openCamera() {
        // Keeps a single camera instance; closeCamera must run first to reopen.
        if (null != mCamera) {
            return;
        }

        int numberOfCameras = Camera.getNumberOfCameras();

        // A device with one camera uses the back camera, otherwise the front camera is used.
        if (numberOfCameras == 1) {//判断摄像头的个数

            mCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;//后置摄像头
        } else {
            mCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
        }
        try {
            mCamera = Camera.open(mCameraId);
            mCamera.setDisplayOrientation(CameraHelper.getPreviewDegree(this, mCameraId));//调整预览的角度
            mCamera.setParameters(mCameraHelper.getCameraParam(this, mCamera, mCameraId));
            mPreviewSize = mCamera.getParameters().getPreviewSize();//获得宽高
            setSurfaceViewSize();
            mCamera.setPreviewDisplay(mPreviewSurface.getHolder());
            mCamera.startPreview();
        } catch (Exception e) {
            // On any failure during setup the partly opened camera is released, leaving mCamera
            // null.
            closeCamera();
            e.printStackTrace();
        }
    }

    /** 关闭相机 */
    private void closeCamera() {
        if (null != mCamera) {
            // Clears the preview callback and stops the preview before release; mCamera is set to
            // null so openCamera can open it again.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.lock();
            mCamera.release();
            mCamera = null;
        }
    }

    /** 设置SurfaceView宽高 */
    private void setSurfaceViewSize() {
        // The preview fills its parent whatever preview size was chosen.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPreviewSurface.setLayoutParams(params);
    }

    /** 显示编辑区浮动窗口 */
    private void showWriteWindow() {
    }

    /** 关闭编辑区浮动窗口 */
    private void closeWriteWindow() {
    }
}
