/*
 * Runs the fingerprint check that unlocks the app before it continues to the home screen or to a
 * web page. onDataInit reads the launch type (default 1) and the URL from the intent, then builds
 * a FingerprintVerifyManager that reports to fingerprintCallback. A match plays a one-loop success
 * GIF and, once it ends, doSuccessStep routes by launch type. A miss plays the fail GIF and, 600
 * ms after it ends, restores the idle image. The bottom button is the fallback: it opens the login
 * screen for type 1 and password verification for any other type. onDestroy releases both
 * managers.
 */
package cn.edu.zalvedor.zhhlg.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.base.BaseActivity;
import cn.edu.zalvedor.zhhlg.biometricprompt.fingerprint.FingerprintCallback;
import cn.edu.zalvedor.zhhlg.biometricprompt.fingerprint.FingerprintVerifyManager;
import cn.edu.zalvedor.zhhlg.biometricprompt.fingerprint.KeyguardLockScreenManager;
import cn.edu.zalvedor.zhhlg.biometricprompt.uitls.FingerUtil;
import cn.edu.zalvedor.zhhlg.huanxin.util.NonTextUtils;

import com.iflytek.practicemanage.util.ToastUtils;
import com.iflytek.global_lib.local.GlobalPreference;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 指纹解锁
 */
public class FingerprintUnlockActivity extends BaseActivity {

    /**
     * Intent extra keys shared by the two launch overloads and onDataInit.
     */
    private static final String KEY_LAUNCH_TYPE = "KEY_LAUNCH_TYPE";
    private static final String KEY_LAUNCH_URL = "KEY_LAUNCH_URL";

    /**
     * Selects the route. 1 leads to HomeActivity on success and LoginActivity on fallback. 2 or 3
     * opens launchUrl in WebActivity. Any other value does nothing on success.
     */
    private int launchType = 1;
    /**
     * Overwritten in onDataInit; it becomes null when the activity was started through the
     * overload without a URL.
     */
    private String launchUrl = "";

    FingerprintVerifyManager mFingerprintVerifyManager;
    KeyguardLockScreenManager mKeyguardLockScreenManager;
    GifImageView img_finger;
    GifDrawable mSuccessGifDrawable;
    GifDrawable mFailGifDrawable;
    Handler mHandler;

    /**
     * With no URL extra, only type 1 can get past a successful match, because types 2 and 3 stop
     * at the empty-URL check in doSuccessStep.
     */
    public static void launch(Context mContext, int launchType) {
        Intent intent = new Intent(mContext, FingerprintUnlockActivity.class);
        intent.putExtra(KEY_LAUNCH_TYPE, launchType);
        mContext.startActivity(intent);
    }

    public static void launch(Context mContext, int launchType, String launchUrl) {
        Intent intent = new Intent(mContext, FingerprintUnlockActivity.class);
        intent.putExtra(KEY_LAUNCH_TYPE, launchType);
        intent.putExtra(KEY_LAUNCH_URL, launchUrl);
        mContext.startActivity(intent);
    }

    @Override
    protected int getLayoutXml() {
        return R.layout.activity_fingerprint_unlock;
    }

    @Override
    protected void onActionInit() {
        findViewById(R.id.back_rlay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.start_screenPwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1 falls back to a fresh login; other types pass their type and URL on so
                // password verification can resume the same route.
                if (launchType == 1) {
                    jumpActivityWithFinish(LoginActivity.class);
                } else {
                    PasswordVerifyActivity.launch(FingerprintUnlockActivity.this, launchType, launchUrl);
                    finish();
                }
            }
        });
    }

    @Override
    protected void onDataInit() {
        // A missing extra means type 1; getStringExtra gives null for a missing URL, which
        // doSuccessStep treats as empty.
        launchType = getIntent().getIntExtra(KEY_LAUNCH_TYPE, 1);
        launchUrl = getIntent().getStringExtra(KEY_LAUNCH_URL);
        FingerprintVerifyManager.Builder builder = new FingerprintVerifyManager.Builder(FingerprintUnlockActivity.this);
        builder.enableAndroidP(false);
            // Verification results reach this screen only through fingerprintCallback, which is
            // wired in here.
            mFingerprintVerifyManager = builder
                .callback(fingerprintCallback)
                .fingerprintColor(ContextCompat.getColor(this, R.color.colorPrimary))
                .build();
        mKeyguardLockScreenManager = new KeyguardLockScreenManager(this);
        TextView startScreenPwdView = findViewById(R.id.start_screenPwd);
        // Only non-login launches relabel the fallback button to password unlock.
        if (launchType != 1) {
            startScreenPwdView.setText("密码解锁");
        }
    }

    @Override
    protected void onViewInit() {
        mHandler = new Handler();
        // Both GIFs are limited to one loop and stopped at once, so they play only when a result
        // arrives. If loading throws, the drawables stay null.
        try {
            mSuccessGifDrawable = new GifDrawable(getResources(), R.mipmap.icon_finger_big_success);
            mSuccessGifDrawable.setLoopCount(1);
            mSuccessGifDrawable.stop();
            mFailGifDrawable = new GifDrawable(getResources(), R.mipmap.icon_finger_big_fail);
            mFailGifDrawable.setLoopCount(1);
            mFailGifDrawable.stop();
        } catch (IOException e) {
            e.printStackTrace();
        }
        img_finger = findViewById(R.id.img_finger);
        // The stopped success GIF doubles as the idle image until a result arrives.
        img_finger.setImageDrawable(mSuccessGifDrawable);
        ((TextView) findViewById(R.id.midTitle_tv)).setText("指纹解锁设置");
        findViewById(R.id.right_iv).setVisibility(View.INVISIBLE);
        // The user name and avatar path come from GlobalPreference; the path is turned into a
        // request URI before ImageLoader shows it.
        String userName = GlobalPreference.getString(mContext, "userName");
        String fileAddress = GlobalPreference.getString(mContext, "fileAddress");
        ((TextView) findViewById(R.id.buddy_name)).setText(userName);
        ImageView buddy_avatar = findViewById(R.id.buddy_avatar);
        ImageLoader.getInstance().displayImage(NonTextUtils.requestFileUri(fileAddress), buddy_avatar);
    }

    /**
     * 系统密码界面识别 进入设置
     */
    private void startFingerprintRecognitionUnlockScreen() {
        if (mKeyguardLockScreenManager == null) {
            return;
        }
        if (!mKeyguardLockScreenManager.isOpenLockScreenPwd()) {
            ToastUtils.showShort(R.string.fingerprint_not_set_unlock_screen_pws);
            FingerUtil.openFingerPrintSettingPage(this);
            return;
        }
        mKeyguardLockScreenManager.showAuthenticationScreen(this);
    }

    /**
     * 指纹回调
     */
    private FingerprintCallback fingerprintCallback = new FingerprintCallback() {

        @Override
        public void onSucceeded() {
            // A one-loop GIF rests on its last frame after playing, so seekTo(0) is needed for it
            // to replay from the start.
            img_finger.setImageDrawable(mSuccessGifDrawable);
            mSuccessGifDrawable.seekTo(0);
            mSuccessGifDrawable.start();
            // Navigation waits for the animation to finish, so the user sees the success frames
            // before the screen changes.
            mSuccessGifDrawable.addAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationCompleted(int loopNumber) {
                    doSuccessStep();
                }
            });
        }

        @Override
        public void onFailed() {
            // Swaps the fail GIF in and replays it from its first frame.
            img_finger.setImageDrawable(mFailGifDrawable);
            mFailGifDrawable.seekTo(0);
            mFailGifDrawable.start();
            mFailGifDrawable.addAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationCompleted(int loopNumber) {
                    // The listener detaches itself so it runs once per failure; each new failure
                    // attaches a fresh one.
                    mFailGifDrawable.removeAnimationListener(this);
                    // After 600 ms the view shows the success GIF again, rewound and stopped,
                    // which is the idle state set up in onViewInit.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            img_finger.setImageDrawable(mSuccessGifDrawable);
                            mSuccessGifDrawable.seekTo(0);
                            mSuccessGifDrawable.stop();
                        }
                    }, 600);
                }
            });
        }

        @Override
        public void onError(int code, CharSequence exception) {
            // Shows the message supplied by the verify manager as it stands.
            Toast.makeText(FingerprintUnlockActivity.this, exception, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onUsepwd() {
            Toast.makeText(FingerprintUnlockActivity.this, getString(R.string.fingerprint_usepwd), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onHwUnavailable() {
            Toast.makeText(FingerprintUnlockActivity.this, getString(R.string.biometricprompt_finger_hw_unavailable), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onNoneEnrolled() {
            // The dialog cannot be dismissed by back or outside taps. The negative button opens
            // system fingerprint enrollment, and the positive button only closes the dialog.
            new AlertDialog.Builder(FingerprintUnlockActivity.this).setTitle(getString(R.string.biometricprompt_tip))
                    .setMessage(getString(R.string.biometricprompt_finger_add))
                    .setCancelable(false)
                    .setNegativeButton(getString(R.string.biometricprompt_finger_add_confirm), (dialog, which) -> {
                        Intent intent = new Intent(Settings.ACTION_FINGERPRINT_ENROLL);
                        startActivity(intent);
                    }).setPositiveButton(getString(R.string.biometricprompt_cancel), (dialog, which) -> dialog.dismiss()).create().show();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Only request code 0 is handled; any result other than RESULT_OK shows a
        // recognition-failed toast.
        if (requestCode == 0) {
            /**锁屏密码识别成功的结果码为-1*/
            if (resultCode != RESULT_OK) {
                ToastUtils.showShort(R.string.sys_pwd_recognition_failed);
            }
        }
    }

    private void doSuccessStep() {
        // Example: type 2 with a null URL returns early and stays on this screen, while type 2
        // with a URL opens WebActivity and finishes.
        if (launchType == 1) {
            jumpActivityWithFinish(HomeActivity.class);
        } else if (launchType == 2 || launchType == 3) {
            if (TextUtils.isEmpty(launchUrl)) {
                return;
            }
            WebActivity.loadUrl(this, launchUrl);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both managers are released after the base teardown; only the keyguard manager reference
        // is cleared afterwards.
        if (mFingerprintVerifyManager != null) {
            mFingerprintVerifyManager.onDestroy();
        }
        if (mKeyguardLockScreenManager != null) {
            mKeyguardLockScreenManager.onDestroy();
            mKeyguardLockScreenManager = null;
        }
    }
}
