/*
 * Captures a face photo from the camera preview and enrolls it with an identity verifier under the
 * signed-in user's code. When the preview surface appears, the camera opens. The camera button
 * takes a JPEG that RegImgTask turns into a bitmap and image bytes through CameraHelper, and
 * regsiterFace then streams those bytes to the verifier. mEnrollListener either shows the success
 * layout or finishes, and on failure it restarts the camera. The intent extras "surePwd" and
 * "isFirst" set isChanging and isFirst, which decide whether the next and back controls close the
 * screen or move on to voice registration.
 */
package cn.edu.zalvedor.zhhlg.activity;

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

import androidx.appcompat.app.AppCompatActivity;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.app.SocialApplication;
import cn.edu.zalvedor.zhhlg.helper.UserDetailShare;
import com.iflytek.classroomattendance.utils.CameraHelper;
import com.iflytek.classroomattendance.utils.FileUtil;
import com.iflytek.classroomattendance.utils.ModeVerifyUtil;

import com.iflytek.cloud.IdentityListener;
import com.iflytek.cloud.IdentityResult;
import com.iflytek.cloud.IdentityVerifier;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own surface callback and click listener, so the preview lifecycle and every button
 * route through this one instance.
 */
public class FaceRegActivity extends AppCompatActivity implements SurfaceHolder.Callback, View.OnClickListener {

    private SurfaceView mPreviewSurface;
    private Camera mCamera;
    private Camera.Size mPreviewSize;

    /**
     * Cleared once takePicture issues a shot and set again in RegImgTask.doInBackground, so taps
     * made before the image is processed are ignored.
     */
    private boolean mCanTakePic = true;// 是否能够开始请求（两次请求间隔限制）
    /**
     * Only a default; openCamera overwrites it according to how many cameras the device has.
     */
    private int mCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;// 摄像头方向，默认使用前置摄像头
    private CameraHelper mCameraHelper;

    private byte[] imgData;
    /**
     * Filled by RegImgTask from CameraHelper; regsiterFace refuses to enroll while it is null.
     */
    private byte[] mImageData = null;// 提交注册的图片数据
    /**
     * Shown as the avatar, saved as the user head image on success, and recycled in onDestroy.
     */
    private Bitmap mImageBitmap = null;
    private LinearLayout mHeadBanerLayout, mLeftBtnLayout, mRightBtnLayout;//标题
    private TextView mTitleTextView;//标题
    private CircleImageView mUserImageView;//用户头像

    private RelativeLayout mFaceRegister;
    private LinearLayout mFaceRegisterSuccLayout, faceBackLayout;//注册成功布局、返回布局
    private Button mFaceAginBtn, mFaceNextBtn;
    private ImageButton mCameraButton;

    private ImageView mQrLineView;//扫描线动画
    private TextView faceSucTextView;

    private SocialApplication iFlyApp = null;

    private IdentityVerifier mIdVerifier;
    /**
     * Cache path handed to CameraHelper when processing each shot; onDestroy deletes this file.
     */
    private String mHeadImagePath = "";
    String mUserHeadImgPath = "";
    private static final String TAG = FaceRegActivity.class.getSimpleName();

    /**
     * True only when the intent carries surePwd "face" and isFirst is not true; then the next and
     * back controls just finish instead of starting voice registration.
     */
    private boolean isChanging = false;

    /**
     * Created when the activity is constructed on the main thread, so posted runnables such as the
     * delayed finish run on the UI thread.
     */
    private Handler mHandle = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_att);
        iFlyApp = (SocialApplication) getApplication();
        // The verifier comes from the application object, but this activity destroys it in
        // onDestroy.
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
        // Scales only Y from 0 to 1, so the scan line grows vertically over 1200 ms and restarts
        // without end because a repeat count of -1 means infinite.
        ScaleAnimation animation = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f);
        animation.setRepeatCount(-1);
        animation.setRepeatMode(Animation.RESTART);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(1200);
        mQrLineView.startAnimation(animation);

        mRightBtnLayout.setVisibility(View.INVISIBLE);
        mFaceRegisterSuccLayout.setVisibility(View.GONE);
        mTitleTextView.setText("面部采集");

        mPreviewSurface = (SurfaceView) findViewById(R.id.sfv_preview);
        // Push-buffer surfaces are needed for camera preview on older platform versions; newer
        // versions ignore this setting.
        mPreviewSurface.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mCameraHelper = CameraHelper.createHelper(this);

        mPreviewSurface.getHolder().setKeepScreenOn(true);
        // Registering the callback makes surfaceCreated open the camera once the surface exists.
        mPreviewSurface.getHolder().addCallback(this);
        faceBackLayout.setVisibility(View.INVISIBLE);
        // Any exception while reading extras leaves isChanging false. Examples: surePwd "face"
        // with isFirst true gives isChanging false; surePwd "face" without isFirst gives
        // isChanging true. Without surePwd, isFirst is never read and stays false, so a successful
        // enrollment finishes after a delay instead of showing the success layout.
        try {
            if (getIntent().getCharSequenceExtra("surePwd") != null
                    && getIntent().getCharSequenceExtra("surePwd").toString().equals("face")) {
                isChanging = true;
                if (getIntent() != null) {
                    isFirst = getIntent().getBooleanExtra("isFirst", false);
                    if (isFirst) {
                        isChanging = false;
                    }
                }
                if (isChanging) {
                    mFaceNextBtn.setText("完成");
                    mLeftBtnLayout.setVisibility(View.VISIBLE);
                    mTitleTextView.setText("面部采集");
                    faceSucTextView.setText("恭喜您，您已重新注册面部信息！");
                }
            }
        } catch (Exception e) {
        }
        // authid must be set here, before the model delete below and before any enrollment,
        // because both send it as AUTH_ID.
        authid = UserDetailShare.getUserCode();

        // 注册时删除以前的旧模型
        ModeVerifyUtil.getInstance(this, mIdVerifier, authid).deleteFaceMode();

        mHeadImagePath = SocialApplication.IFLYSSEPLATFORM_IMG_PATH
                + "/" + "123456" + ".png";
    }

    @Override
    public void onClick(View v) {
        // Routes clicks by view id; clicks on views not listed do nothing.
        if (v.getId() == R.id.cameraButton) {
            takePicture();
        } else if (v.getId() == R.id.faceRegAginBtn) {
            // The camera is closed, a delete command is issued, and the camera is reopened; the
            // delete result arrives later in mModelListener, which swaps the layouts back.
            // mModelCmd has to be set before executeModelCommand because the listener checks it.
            closeCamera();
            mModelCmd = MODEL_DEL;
            executeModelCommand("delete");
            openCamera();
        } else if (v.getId() == R.id.faceNextBtn) {
            // When changing an existing enrollment the screen just closes; otherwise voice
            // registration starts with surePwd "voice" and isFirst true, and this screen finishes.
            if (isChanging == true) {
                finish();
            } else {
                startActivity(new Intent(FaceRegActivity.this, VoiceRegActivity.class).putExtra("surePwd", "voice").putExtra("isFirst", true));
                finish();
            }
        } else if (v.getId() == R.id.mLeftBtnView) {
            // Both back views close the screen only while isChanging; in first-time registration a
            // tap on them is ignored.
            if (isChanging == true) {
                finish();
            }
        } else if (v.getId() == R.id.mLeftBtnView_face) {
            if (isChanging) {
                finish();
            }
        }
    }

    /**
     * 开始拍照
     */
    @SuppressWarnings("deprecation")
    private void takePicture() {
        try {
            // A null camera or a pending shot makes this a no-op. The flag is cleared only after
            // takePicture returns, so if it throws, shooting stays enabled.
            if (null != mCamera && mCanTakePic) {
                mCamera.takePicture(mShutterCallback, null, mPictureCallback);
                mCanTakePic = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 快门按下的回调
     */
    private Camera.ShutterCallback mShutterCallback = new Camera.ShutterCallback() {

        public void onShutter() {
        }
    };

    byte[] mCanTakeData = null;

    private Camera.PictureCallback mPictureCallback = new Camera.PictureCallback() {

        // Receives the JPEG image, since mPictureCallback is passed as the JPEG callback; the
        // bytes are kept in a field for RegImgTask to read in the background.
        public void onPictureTaken(byte[] data, Camera camera) {
            mCanTakeData = data;
            new RegImgTask().execute();
        }
    };

    /**
     * 注册人脸
     */
    private void regsiterFace() {
        // Order matters: parameters are reset, the face scene, enroll mode and AUTH_ID are set,
        // the session is started with mEnrollListener, the whole image is written in one call, and
        // stopWrite ends the input so the verifier can return a result.
        if (mImageData != null) {
            mIdVerifier.setParameter(SpeechConstant.PARAMS, null);
            mIdVerifier.setParameter(SpeechConstant.MFV_SCENES, "ifr");
            mIdVerifier.setParameter(SpeechConstant.MFV_SST, "enroll");

            mIdVerifier.setParameter(SpeechConstant.AUTH_ID, authid);
            mIdVerifier.startWorking(mEnrollListener);

            StringBuffer authid = new StringBuffer();
            mIdVerifier.writeData("ifr", authid.toString(), mImageData, 0,
                    mImageData.length);
            mIdVerifier.stopWrite("ifr");
        } else {
            showTip("请重新拍照后再进行注册");
        }

    }

    /**
     * 注册监听器
     */
    private IdentityListener mEnrollListener = new IdentityListener() {

        public void onResult(IdentityResult result, boolean islast) {
            try {
                JSONObject object = new JSONObject(result.getResultString());
                // Only ret 0 counts as success. Any other ret shows a tip and restarts the camera.
                if (object.getInt("ret") == 0) {
                    showTip("注册成功");

                    // The user head image is written only after a successful enrollment; the cache
                    // file at mHeadImagePath is separate.
                    mUserHeadImgPath = SocialApplication.IFLYSSEPLATFORM_IMG_PATH + "/" + "userHead" + ".png";
                    FileUtil.saveBitmapToFile(mImageBitmap, mUserHeadImgPath);

                    // With isFirst the success layout replaces the capture layout, showing the
                    // back view only while changing; otherwise the activity finishes after 1000
                    // ms.
                    if (isFirst) {
                        mFaceRegister.setVisibility(View.GONE);
                        mFaceRegisterSuccLayout.setVisibility(View.VISIBLE);
                        if (isChanging) {
                            faceBackLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mHandle.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 1000);
                    }

                } else {
                    showTip("注册失败，请重试");
                    mCameraButton.setEnabled(true);
                    // Taking a picture stops the preview, so the camera is closed and reopened to
                    // get a live preview for the next attempt.
                    closeCamera();
                    openCamera();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Each listed error code maps to a tip; code 10121 shows the success layout instead of a
        // tip, and unlisted codes show the verifier's own description. Whatever the branch, the
        // camera is then restarted for another attempt.
        public void onError(SpeechError error) {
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
            } else if ((error.getErrorCode() == 20002) || (error.getErrorCode() == 10114) || (error.getErrorCode() == 10212)
                    || (error.getErrorCode() == 10205)) {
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

        public void onEvent(int eventType, int isLast, int arg2, Bundle obj) {
        }
    };

    private String authid;

    /**
     * 模型操作监听器
     */
    private IdentityListener mModelListener = new IdentityListener() {

        public void onResult(IdentityResult result, boolean islast) {
            // If the result cannot be parsed, ret stays 0 and a delete is reported as successful.
            int ret = 0;
            try {
                JSONObject object = new JSONObject(result.getResultString());
                ret = object.getInt("ret");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Only delete commands are handled; mModelCmd is set to MODEL_DEL in onClick just
            // before executeModelCommand.
            if (mModelCmd == MODEL_DEL) {
                if (ret == 0) {
                    showTip("删除成功");
                    // After a successful delete the capture layout returns and the back view
                    // hides, ready for a new shot.
                    mFaceRegister.setVisibility(View.VISIBLE);
                    mFaceRegisterSuccLayout.setVisibility(View.GONE);
                    faceBackLayout.setVisibility(View.INVISIBLE);
                } else {
                    showTip("删除失败");
                }
            }
        }

        // Errors only show a tip; the layouts keep their current state.
        public void onError(SpeechError error) {
            showTip(error.getErrorDescription());
        }

        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };
    private boolean isFirst = false;

    /**
     * 执行模型操作
     */
    private void executeModelCommand(String cmd) {
        // Resets the parameters as enrollment does, then runs cmd in the face scene with results
        // going to mModelListener.
        mIdVerifier.setParameter(SpeechConstant.PARAMS, null);
        mIdVerifier.setParameter(SpeechConstant.MFV_SCENES, "ifr");
        mIdVerifier.setParameter(SpeechConstant.AUTH_ID, authid);

        StringBuffer authid = new StringBuffer();
        mIdVerifier.execute("ifr", cmd, authid.toString(), mModelListener);
    }

    private int mModelCmd;
    private static final int MODEL_DEL = 1;

    @Override
    public void finish() {
        // RESULT_OK is set on every finish, so the caller gets OK whether or not enrollment
        // succeeded.
        closeWriteWindow();
        setResult(Activity.RESULT_OK);
        super.finish();
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    // 销毁
    @Override
    protected void onDestroy() {
        // Releases the verifier and the captured bitmap and deletes the cache image at
        // mHeadImagePath; the saved user head image is kept.
        super.onDestroy();
        closeWriteWindow();
        if (null != mIdVerifier) {
            mIdVerifier.destroy();
            mIdVerifier = null;
        }
        if (mImageBitmap != null) {
            CameraHelper.recycleBitmap(mImageBitmap);
        }
        FileUtil.deleteFile(mHeadImagePath);
    }

    private void showTip(final String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    private void showWriteWindow() {

    }

    private void closeWriteWindow() {

    }

    // 图片异步任务：处理拍照数据后注册
    public class RegImgTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showWriteWindow();
        }

        @Override
        protected Void doInBackground(Void... paramss) {
            // The bitmap and image bytes are read from the helper only after this call has
            // processed the JPEG bytes, so this call must come first.
            imgData = mCameraHelper.setRegsterCacheData(mCanTakeData,
                    mCameraId, FaceRegActivity.this, mHeadImagePath);

            mImageBitmap = mCameraHelper.getImageBitmap();
            // Shooting is re-enabled as soon as processing ends, before the enrollment result
            // comes back.
            mCanTakePic = true;
            mImageData = mCameraHelper.getImageData();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            regsiterFace();
            mUserImageView.setImageBitmap(mImageBitmap);
        }
    }

    // 预览界面创建后打开摄像头
    public void surfaceCreated(SurfaceHolder holder) {
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        try {
            // Reapplies camera parameters when the surface changes; if opening failed and mCamera
            // is null, the exception is caught and only logged.
            mCamera.setParameters(mCameraHelper.getCameraParam(this, mCamera, mCameraId));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        closeCamera();
    }

    private void openCamera() {
        // Returning early when a camera is already open makes repeated calls from surfaceCreated,
        // error handlers and the re-register button harmless.
        if (mCamera != null) {
            return;
        }
        // A device with exactly one camera uses the back-facing id; devices with two or more use
        // the front-facing id.
        if (Camera.getNumberOfCameras() == 1)
            mCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
        else
            mCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;

        try {
            // Orientation, parameters, preview size, layout and display are all set before
            // startPreview; any failure releases the camera through closeCamera.
            mCamera = Camera.open(mCameraId);
            mCamera.setDisplayOrientation(CameraHelper.getPreviewDegree(this, mCameraId));
            mCamera.setParameters(mCameraHelper.getCameraParam(this, mCamera, mCameraId));
            mPreviewSize = mCamera.getParameters().getPreviewSize();
            setSurfaceViewSize();
            mCamera.setPreviewDisplay(mPreviewSurface.getHolder());
            mCamera.startPreview();
        } catch (Exception e) {
            closeCamera();
            e.printStackTrace();
        }
    }

    private void closeCamera() {
        if (null != mCamera) {
            // The preview callback is cleared before stopping and releasing; mCamera is then
            // nulled so openCamera can open it again.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    private void setSurfaceViewSize() {
        // The surface always fills its parent; mPreviewSize is not used to size it.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPreviewSurface.setLayoutParams(params);
    }

}
