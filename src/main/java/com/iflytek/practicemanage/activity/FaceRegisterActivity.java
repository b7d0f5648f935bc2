/*
 * Captures a face photo from the device camera and enrolls it with an identity verifier under the
 * current user's code, then moves on to the next screen or returns to the caller. The preview
 * surface drives the camera: surfaceCreated opens it and surfaceDestroyed releases it. A capture
 * flows from takePicture to mPictureCallback, then through RegImgTask, which processes the bytes
 * in the background and calls regsiterFace on the main thread. mEnrollListener then either saves
 * the head image and finishes, or restarts the camera. A delete of the user's face model runs on
 * each creation and on the retry button, and mModelListener handles the retry's result.
 */
package com.iflytek.practicemanage.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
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

import com.iflytek.cloud.IdentityListener;
import com.iflytek.cloud.IdentityResult;
import com.iflytek.cloud.IdentityVerifier;
import com.iflytek.cloud.SpeechError;
import com.iflytek.practicemanage.IFlyApp;
import com.iflytek.practicemanage.R;
import com.iflytek.practicemanage.UserDetailShare;
import com.iflytek.classroomattendance.utils.CameraHelper;
import com.iflytek.classroomattendance.utils.FileUtil;
import com.iflytek.classroomattendance.utils.ModeVerifyUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 面部注册界面
 */
public class FaceRegisterActivity extends Activity implements SurfaceHolder.Callback, View.OnClickListener {
    private static final String TAG = "FaceRegisterActivity";
    /**
     * Cleared as soon as a picture is requested and set again by RegImgTask once the bytes are
     * processed, so repeated taps cannot queue a second capture while one is pending.
     */
    private boolean mCanTakePic = true;// 是否允许拍照
    private SurfaceView mPreviewSurface;
    private Camera mCamera;
    /**
     * openCamera overwrites this: the back camera when the device has exactly one camera,
     * otherwise the front one.
     */
    private int mCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT; // 默认前置摄像头
    /**
     * Filled from the camera helper by RegImgTask; regsiterFace refuses to enroll while this is
     * still null.
     */
    private byte[] mImageData = null;// 使用camera参数打开后保存的image数据
    private IdentityVerifier mIdVerifier;
    private Bitmap mImageBitmap = null;// 拿到的照片
    private IFlyApp iFlyApp = null;
    private CameraHelper mCameraHelper;
    /**
     * Set in initView to a fixed file name that is the same on every run; the helper writes the
     * processed picture there and onDestroy deletes it.
     */
    private String mHeadImagePath = ""; // 验证图片保存地址
    /**
     * Compared with mModelCmd in mModelListener to decide whether a model result is handled as a
     * delete.
     */
    private static final int MODEL_DEL = 1;// 删除命令
    /**
     * True only when the screen was opened with the "surePwd" extra equal to "face"; it turns the
     * next button and both back buttons into plain finish actions.
     */
    private boolean isChanging = false;
    private ImageView mBottomLineImg;// 横线
    private Button mFaceAginBtn, mFaceNextBtn;
    private LinearLayout mRightBtnLayout;// 头部右按钮
    /**
     * Created while the activity is constructed on the main thread, so it runs posted work there;
     * it is used for the delayed finish after a successful enrollment.
     */
    private Handler mHandle = new Handler();
    String mSid = "";
    /**
     * Set only on successful enrollment to the image directory plus authid plus ".png"; unlike
     * mHeadImagePath, onDestroy does not delete this file.
     */
    String mUserHeadImgPath = "";// 用户头像保存路径
    // 控件
    private LinearLayout mLeftBtnLayout;// 头部左按钮
    private LinearLayout mHeadBanerLayout;// 头部布局
    private LinearLayout faceBackLayout;
    private TextView mTitleTextView;// 头部标题
    private TextView faceSucTextView;
    private ImageView mTopLineImg;// 横线
    private RelativeLayout mFaceRegister;
    private LinearLayout mFaceRegisterSuccLayout;
    private ImageView mUserImageView;
    private ImageView mQrLineView;
    private ImageButton mCameraButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_verify);
        iFlyApp = (IFlyApp) getApplication();
        mIdVerifier = iFlyApp.initIdentityVerifier();
        initView();
    }

    private void initView() {
        // 初始化控件
        mLeftBtnLayout = (LinearLayout) findViewById(R.id.mLeftBtnView);
        mLeftBtnLayout.setOnClickListener(this);
        mHeadBanerLayout = (LinearLayout) findViewById(R.id.headBanerLayout);
        mTitleTextView = (TextView) findViewById(R.id.mTitleTextView);
        mRightBtnLayout = (LinearLayout) findViewById(R.id.mRightBtnView);
        mTopLineImg = (ImageView) findViewById(R.id.topLineImg);
        mBottomLineImg = (ImageView) findViewById(R.id.bottomLineImg);
        mUserImageView = (ImageView) findViewById(R.id.userHeadImage);
        mQrLineView = (ImageView) findViewById(R.id.capture_scan_line); // 自动扫描线
        mFaceRegisterSuccLayout = (LinearLayout) findViewById(R.id.faceRegisterSuccLayout);
        mFaceRegister = (RelativeLayout) findViewById(R.id.faceRegister);
        mFaceAginBtn = (Button) findViewById(R.id.faceRegAginBtn);
        mFaceAginBtn.setOnClickListener(this);
        mFaceNextBtn = (Button) findViewById(R.id.faceNextBtn);
        mFaceNextBtn.setOnClickListener(this);
        mCameraButton = (ImageButton) findViewById(R.id.cameraButton);
        mCameraButton.setOnClickListener(this);
        faceBackLayout = (LinearLayout) findViewById(R.id.mLeftBtnView_face);
        faceBackLayout.setOnClickListener(this);
        faceSucTextView = (TextView) findViewById(R.id.face_success_text);

        isChanging = false;
        mLeftBtnLayout.setVisibility(View.INVISIBLE);

        // 扫描线动画
        ScaleAnimation animation = new ScaleAnimation(1f, 1f, 0f, 1.0f);
        animation.setRepeatCount(Animation.INFINITE);// 无限循环
        animation.setRepeatMode(Animation.RESTART);// 从头循环
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(1200);
        mQrLineView.startAnimation(animation);

        mRightBtnLayout.setVisibility(View.INVISIBLE);
        mTopLineImg.setVisibility(View.GONE);
        mBottomLineImg.setVisibility(View.GONE);

        mFaceRegisterSuccLayout.setVisibility(View.GONE);

        mHeadBanerLayout.setBackgroundResource(R.color.black);
        mTitleTextView.setText("\u9762\u90e8\u91c7\u96c6");
        mTitleTextView.setTextColor(Color.parseColor("#999999"));
        // 隐藏注册成功布局
        mFaceRegisterSuccLayout.setVisibility(View.GONE);

        // 初始化Camera相关参数
        mPreviewSurface = (SurfaceView) findViewById(R.id.sfv_preview);
        mPreviewSurface.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mCameraHelper = CameraHelper.createHelper(this);
        mPreviewSurface.getHolder().setKeepScreenOn(true);
        // With this callback registered, the camera's lifetime follows the preview surface rather
        // than onResume or onPause.
        mPreviewSurface.getHolder().addCallback(this);

        faceBackLayout.setVisibility(View.INVISIBLE);
        // Any exception while reading the extra is swallowed and the screen stays in first-time
        // registration mode.
        try {
            if (getIntent().getCharSequenceExtra("surePwd") != null) {
                String surePwd = getIntent().getCharSequenceExtra("surePwd").toString();
                // Only the exact value "face" enables change mode; a missing extra or any other
                // value keeps the normal flow through to voice registration.
                if (surePwd.equals("face")) {
                    // 面部修改模式
                    isChanging = true;
                    mFaceNextBtn.setText("\u5b8c\u6210");
                    mLeftBtnLayout.setVisibility(View.VISIBLE);
                    mTitleTextView.setText("\u9762\u90e8\u91c7\u96c6");
                    faceSucTextView.setText("\u606d\u559c\u60a8\uff0c\u60a8\u5df2\u91cd\u65b0\u6ce8\u518c\u9762\u90e8\u4fe1\u606f\uff01");
                }
            }
        } catch (Exception e) {
        }

        // authid must be set before the delete below and before any enrollment, because every
        // verifier call sends it as auth_id.
        authid = UserDetailShare.getUserCode();
        // 设置进行一次删除操作
        ModeVerifyUtil.getInstance(this, mIdVerifier, authid).deleteFaceMode();

        // 验证图片保存地址
        mHeadImagePath = IFlyApp.IFLYSSEPLATFORM_IMG_PATH + "/" + "123456" + ".png";

    }

    private String authid;

    @Override
    public void onClick(View arg0) {
        if (arg0.getId() == R.id.cameraButton) {// 拍照按钮
            takePicture();
        } else if (arg0.getId() == R.id.faceRegAginBtn) {// 重新重置按钮
            // 删除重置
            closeCamera();
            // Set before the command is sent so that mModelListener treats the asynchronous result
            // as a delete.
            mModelCmd = MODEL_DEL;
            executeModelCommand("delete");
            openCamera();

        } else if (arg0.getId() == R.id.faceNextBtn) {// 下一步按钮
            // In change mode the overridden finish returns RESULT_OK to the caller and skips the
            // follow-up screens.
            if (isChanging) {// 面部修改
                finish();
                return;
            }

            // 取声音注册标识,若为VOICESUCC,则跳转首页
            String regekey = getIntent().getStringExtra("REGKEY");
            if (regekey != null && regekey.equalsIgnoreCase("VOICESUCC")) {
                startActivity(new Intent(FaceRegisterActivity.this, MainActivity.class));
                finish();
                return;
            }

            // 跳转声音注册界面
            Intent in = new Intent(this, VoiceRegisterActivity.class).putExtra("scenes", "ivp");
            startActivity(in);
            finish();
        } else if (arg0.getId() == R.id.mLeftBtnView) {// 左按钮监听
            // In first-time registration mode both back buttons are ignored, so the user can only
            // leave through the next button.
            if (isChanging)
                this.finish();
        }else if(arg0.getId() == R.id.mLeftBtnView_face){
            if (isChanging)
                this.finish();
        }
    }

    // 拍照并保存图片
    private void takePicture() {
        try {
            // If takePicture throws, the flag has not been cleared yet, so the user can tap again.
            if (mCamera != null && mCanTakePic) {// 能拍照
                Log.d(TAG, "takePicture");
                // The raw callback is null, so only the final picture data reaches
                // mPictureCallback.
                mCamera.takePicture(mShutterCallback, null, mPictureCallback);
                mCanTakePic = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 执行注册
    private void regsiterFace() {
        // The verifier parameters are reset and the scene, session type and auth_id are set before
        // startWorking; the whole image is then written in one call and stopWrite ends the input.
        // The outcome arrives asynchronously in mEnrollListener.
        if (mImageData != null) {
            // 清空参数
            mIdVerifier.setParameter("params", null);

            // 设置业务类型为注册
            mIdVerifier.setParameter("scenes", "ifr");

            // 设置会话类型
            mIdVerifier.setParameter("sst", "enroll");
            mIdVerifier.setParameter("auth_id", authid);
            mIdVerifier.startWorking(mEnrollListener);

            // No extra parameters are appended, so writeData receives an empty string.
            StringBuffer params = new StringBuffer();

            mIdVerifier.writeData("ifr", params.toString(), mImageData, 0, mImageData.length);
            mIdVerifier.stopWrite("ifr");

        } else {
            showTip("\u8bf7\u91cd\u65b0\u62cd\u7167\u540e\u518d\u8fdb\u884c\u6ce8\u518c");
        }

    }

    /**
     * 通过查询方式执行模型操作
     *
     * @param subject
     *            操作命令
     */
    private void executeModelCommand(String subject) {

        // This uses the same reset and scene setup as enrollment but without an "sst" value;
        // execute sends the subject (only "delete" here) for authid's face model, and the result
        // goes to mModelListener.
        mIdVerifier.setParameter("params", null);
        mIdVerifier.setParameter("scenes", "ifr");

        mIdVerifier.setParameter("auth_id", authid);

        StringBuffer params = new StringBuffer();

        mIdVerifier.execute("ifr", subject, params.toString(), mModelListener);
    }

    @Override
    public void finish() {
        // Every exit path, including the delayed finish after enrollment, reports RESULT_OK to the
        // caller.
        closeWriteWindow();
        setResult(Activity.RESULT_OK);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        closeWriteWindow();

        if (null != mIdVerifier) {
            mIdVerifier.destroy();
            mIdVerifier = null;
        }

        if (mImageBitmap != null) {
            CameraHelper.recycleBitmap(mImageBitmap);
        }

        // 删除头像
        FileUtil.deleteFile(mHeadImagePath);
    }


    private void showTip(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();

    }

    // 注册回调
    private IdentityListener mEnrollListener = new IdentityListener() {

        @Override
        public void onResult(IdentityResult result, boolean islast) {
            Log.d(TAG, result.getResultString() + "----" + result.describeContents());
            try {
                JSONObject obj = new JSONObject(result.getResultString());
                // A missing or non-numeric "ret" throws and is only logged. A non-zero ret shows
                // the result and restarts the camera.
                int ret = obj.getInt("ret");

                // On success the bitmap is saved under the user's code, and the screen finishes
                // 2000 ms later through mHandle, which leaves time for the tip to show.
                if (ret == 0) {// 注册成功
                    showTip("\u6ce8\u518c\u6210\u529f");

                    // 保存注册头像
                    mUserHeadImgPath = IFlyApp.IFLYSSEPLATFORM_IMG_PATH + "/" + authid + ".png";
                    FileUtil.saveBitmapToFile(mImageBitmap, mUserHeadImgPath);
                    mHandle.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 2000);

                } else {
                    showTip(result.getResultString());
                    mCameraButton.setEnabled(true);
                    // 重新打开摄像头
                    closeCamera();
                    openCamera();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onEvent(int eventType, int events, int isLast, Bundle arg) {
        }

        @Override
        public void onError(SpeechError error) {
            closeWriteWindow();
            // Each listed code maps to a fixed tip; unlisted codes show the verifier's own
            // description. Whatever the branch, the capture button is re-enabled and the camera
            // restarted afterwards.
            if (error.getErrorCode() == 11700) {
                showTip("\u56fe\u50cf\u68c0\u6d4b\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5!");
            } else if (error.getErrorCode() == 16005) {
                showTip("\u7cfb\u7edf\u9519\u8bef\uff0c\u8bf7\u91cd\u8bd5");
            } else if (error.getErrorCode() == 11603) {
                showTip("\u592a\u591a\u566a\u97f3\uff0c\u8bf7\u627e\u4e00\u4e2a\u5b89\u9759\u7684\u73af\u5883\u91cd\u8bd5");
            } else if (error.getErrorCode() == 11602) {
                showTip("\u58f0\u97f3\u592a\u5927\uff0c\u65e0\u6cd5\u8bc6\u522b\uff0c\u8bf7\u91cd\u8bd5");
            } else if (error.getErrorCode() == 20017) {
                showTip("\u7cfb\u7edf\u9519\u8bef\uff0c\u8bf7\u91cd\u8bd5");
            } else if (error.getErrorCode() == 10400) {
                showTip("\u7cfb\u7edf\u9519\u8bef\uff0c\u8bf7\u91cd\u8bd5");
            } else if (error.getErrorCode() == 10116) {
                showTip("\u672a\u627e\u5230\u6ce8\u518c\u6570\u636e\uff0c\u8bf7\u5148\u5b8c\u6210\u6ce8\u518c");
            } else if (error.getErrorCode() == 20002 || error.getErrorCode() == 10114
                    || error.getErrorCode() == 10212 || error.getErrorCode() == 10205) {
                showTip("\u97f3\u9891\u56fe\u7247\u4e0a\u4f20\u8d85\u65f6\uff0c\u8bf7\u91cd\u8bd5");
            }else if( error.getErrorCode() == 10121){
                // 显示注册成功布局
                mFaceRegister.setVisibility(View.GONE);
                mFaceRegisterSuccLayout.setVisibility(View.VISIBLE);
                if (isChanging) {
                    faceBackLayout.setVisibility(View.VISIBLE);
                }
            }
            else {
                showTip(error.getErrorDescription());
            }

            mCameraButton.setEnabled(true);
            // 重新打开摄像头
            closeCamera();
            openCamera();
        }
    };

    private Camera.ShutterCallback mShutterCallback = new Camera.ShutterCallback() {
        @Override
        public void onShutter() {
        }
    };
    /**
     * Hands the picture bytes from the camera callback to RegImgTask, which reads them on its
     * background thread.
     */
    byte[] mCanTakeData = null;
    private Camera.PictureCallback mPictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            // 保存拍照数据并后台处理
            Log.d(TAG, "onPictureTaken");
            mCanTakeData = data;
            // A new task is started for every picture; mCanTakePic keeps a second picture from
            // arriving while one is being processed.
            new RegImgTask().execute();
        }
    };

    @Override
    public void surfaceCreated(SurfaceHolder arg0) {
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder arg0, int format, int width, int height) {
        try {
            // If the camera failed to open, mCamera is null here and the resulting exception is
            // only printed.
            mCamera.setParameters(mCameraHelper.getCameraParam(this, mCamera, mCameraId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder arg0) {
        closeCamera();
    }

    /**
     * Once a camera is open this returns at once; otherwise it picks a camera, sets orientation
     * and parameters, records the preview size, and starts the preview on the surface.
     */
    private void openCamera() {
        if (mCamera != null) {
            return;
        }

        // Example: a device with one camera uses the back camera, while a device with two or more
        // uses the front one.
        if (Camera.getNumberOfCameras() == 1) {
            mCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
        } else {
            mCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
        }

        try {
            mCamera = Camera.open(mCameraId);
            mCamera.setDisplayOrientation(CameraHelper.getPreviewDegree(this, mCameraId));
            mCamera.setParameters(mCameraHelper.getCameraParam(this, mCamera, mCameraId));
            mPreviewSize = mCamera.getParameters().getPreviewSize();
            setSurfaceViewSize();
            mCamera.setPreviewDisplay(mPreviewSurface.getHolder());
            mCamera.startPreview();
            Log.d(TAG, "camera create");

        } catch (Exception e) {
            // A failure partway through releases whatever was opened, leaving mCamera null so that
            // a later openCamera can retry.
            closeCamera();
            e.printStackTrace();
        }
    }

    private void closeCamera() {
        // Calling this with no open camera does nothing; setting the field to null is what lets
        // openCamera open the device again.
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    private void setSurfaceViewSize() {
        // The preview always fills its parent, whatever mPreviewSize is.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        mPreviewSurface.setLayoutParams(params);
    }

    /**
     * Only MODEL_DEL is ever assigned to this field in this class.
     */
    private int mModelCmd;
    private IdentityListener mModelListener = new IdentityListener() {

        @Override
        public void onResult(IdentityResult result, boolean islast) {
            Log.d(TAG, result.getResultString());
            int ret = 0;
            try {
                JSONObject obj = new JSONObject(result.getResultString());
                ret = obj.getInt("ret");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // After a successful delete, the capture layout comes back and the success and back
            // layouts are hidden, so the user can take a new picture.
            if (mModelCmd == MODEL_DEL) {
                if (ret == 0) {
                    showTip("\u5220\u9664\u6210\u529f");

                    mFaceRegister.setVisibility(View.VISIBLE);
                    mFaceRegisterSuccLayout.setVisibility(View.GONE);

                    faceBackLayout.setVisibility(View.INVISIBLE);

                } else {
                    showTip("\u5220\u9664\u5931\u8d25");
                }
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle arg3) {
        }

        @Override
        public void onError(SpeechError error) {
            showTip(error.getErrorDescription());
        }
    };

    private void closeWriteWindow() {
    }

    private void showWriteWindow() {
    }

    private Camera.Size mPreviewSize;

    /**
     * onPreExecute and onPostExecute run on the main thread and doInBackground runs on a worker
     * thread, so enrollment starts only after mImageData has been filled.
     */
    class RegImgTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // The helper receives the picture bytes, camera id and temporary path; the bitmap and
            // image bytes are then read back from the helper, so those getters depend on this call
            // running first.
            imgData = mCameraHelper.setRegsterCacheData(mCanTakeData, mCameraId, FaceRegisterActivity.this, mHeadImagePath);
            mImageBitmap = mCameraHelper.getImageBitmap();
            // 设置可以拍照
            mCanTakePic = true;
            mImageData = mCameraHelper.getImageData();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            regsiterFace();// 进行注册
            // The processed bitmap is shown right after enrollment starts, without waiting for the
            // verifier's result.
            mUserImageView.setImageBitmap(mImageBitmap);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showWriteWindow();
        }
    }

    private byte[] imgData;

}
