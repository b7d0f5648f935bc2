/*
 * Runs the launch screen. Once the permission request settles, the presenter is started; when it
 * calls back onLogin, an advertisement fetch begins, and its result arrives in showAdv. After the
 * privacy agreement has been accepted, showAdv or the agreement dialog starts a 3-second timer.
 * The timer, the skip button or a tap on a linked ad each lead to checkLogin, which asks the
 * presenter to resolve the stored token; the presenter's gotoHomeActivity or gotoLoginActivity
 * then leaves this screen, opening the ad link if it was tapped. The isLogin flag is the shared
 * state that keeps a timer from repeating a jump already made.
 */
package cn.edu.zalvedor.zhhlg.activity;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.base.BaseActivity;
import cn.edu.zalvedor.zhhlg.config.GlobalVariable;
import cn.edu.zalvedor.zhhlg.dialog.AgreeResponsePrivacyDialog;
import cn.edu.zalvedor.zhhlg.huanxin.ChatHelper;
import cn.edu.zalvedor.zhhlg.huanxin.loginhelper.LoginHelper;
import cn.edu.zalvedor.zhhlg.model.SplashEntity;
import cn.edu.zalvedor.zhhlg.presenter.SplashContract;
import cn.edu.zalvedor.zhhlg.presenter.SplashPresenter;
import cn.edu.zalvedor.zhhlg.receiver.ReceiverSafeContext;
import cn.edu.zalvedor.zhhlg.source.Injection;
import cn.edu.zalvedor.zhhlg.util.ActivityUtil;
import cn.edu.zalvedor.zhhlg.util.MobPushUtils;
import cn.edu.zalvedor.zhhlg.util.PermissionHelper;
import cn.edu.zalvedor.zhhlg.util.PreferenceManager;

import com.bumptech.glide.Glide;
import com.iflytek.core.utils.StringUtils;
import com.iflytek.practicemanage.util.ToastUtils;
import com.iflytek.global_lib.local.GlobalPreference;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

/**
 * 开屏界面
 */
public class SplashActivity extends BaseActivity implements SplashContract.SplashView, PermissionHelper.Callback, View.OnClickListener {
    /**
     * Set in onCreate before super.onCreate runs, so it refers to the most recently created launch
     * screen.
     */
    public static SplashActivity splashActivity;

    private ImageView mShowAdImg_iv;
    private View mJumpBtn;
    private int mRetryCount = 0;

    /**
     * 启动页广告实体类
     */
    private SplashEntity mSplashEntity;

    /**
     * Stays -1 until onLogin records the state reported by the presenter.
     */
    private int mLoginState = -1;

    /**
     * Once true, the 3-second timer posted by delay2Jump returns without calling checkLogin.
     * Tapping the skip button or an ad that has a jump link sets it, and so does the first timer
     * that fires.
     */
    private boolean isLogin = false;

    /**
     * Set by a tap on an ad with a jump link: the link opens once the next screen is started.
     */
    private boolean isAdTapped = false;

    /**
     * Assigned only by setPresenter; onAllGranted and onDenied check it for null, while onLogin
     * and checkLogin use it without a check.
     */
    private SplashContract.SplashBasePresenter mPresenter;
    private static final int REQ_CODE = 7893;

    /**
     * 登录聊天
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // 登陆环信
                    doIMLogin();
                    break;
                default:
                    break;
            }
        }


    };

    @Override
    protected int getLayoutXml() {
        return R.layout.activity_splash;
    }

    @Override
    protected boolean needCheckUpdate() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the one-time token wipe is done before checkLogin can
        // read access_token.
        clearToken();
        splashActivity = this;
        super.onCreate(savedInstanceState);

        ChatHelper.getInstance().initHandler(this.getMainLooper());

        showBundleData(getIntent().getExtras());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Only while the agreement is unaccepted; because onStart runs on every return to the
        // screen, the dialog reappears until it is accepted. Its accept action starts the timer
        // itself, since showAdv starts it only when the flag is already set.
        if (!PreferenceManager.getInstance().getAgreeResponsePrivacy()) {
            AgreeResponsePrivacyDialog.show(this, view -> {
                PreferenceManager.getInstance().setAgreeResponsePrivacy(true);
                initUMConfigure(mContext);
                delay2Jump();
            });
        }
    }

    /**
     * Wipes both tokens once: the HAS_CLEAR_TOKEN_1 flag is written first, so later launches skip
     * the wipe even after new tokens are stored.
     */
    public void clearToken(){
        if (!GlobalPreference.getBoolean(this, "HAS_CLEAR_TOKEN_1")) {
            GlobalPreference.putBoolean(this, "HAS_CLEAR_TOKEN_1", true);
            GlobalPreference.putString(this, "access_token", "");
            GlobalPreference.putString(this, "refresh_token", "");
        }
    }

    private void showIntentURI() {
        Intent intent = new Intent();
        intent.setPackage("cn.edu.zalvedor.zhhlg");
        intent.setComponent(new ComponentName("cn.edu.zalvedor.zhhlg", "cn.edu.zalvedor.zhhlg.activity.GeTuiLauncherActivity"));
        intent.putExtra("extra", "111111111111");
        intent.setAction("android.intent.action.gtpush");
        Log.d("SplashActivity11", intent.toUri(Intent.URI_INTENT_SCHEME));
    }

    /**
     * Marks GlobalVariable.isImFromPush when the launch intent is a chat push, unless the launch
     * is already marked as coming from a push; exceptions are printed and ignored.
     */
    private void parsePushIntentData() {
        try {
            if (GlobalVariable.isMobFromPush) {
                return;
            }
            if (!MobPushUtils.isImPush(getIntent())) {
                return;
            }
            GlobalVariable.isImFromPush = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs all extras on one line as key => value pairs, or "null" when the intent has no extras;
     * exceptions are printed.
     */
    public void showBundleData(Bundle bundle) {
        try {
            if (null == bundle) {
                Log.e("aaaa: ", "null");
                return;
            }
            String str = "Bundle{";
            for (String key : bundle.keySet())
                str += " " + key + " => " + bundle.get(key) + ";";
            Log.e("aaaa: ", str + " }Bundle");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onActionInit() {
        mJumpBtn.setOnClickListener(this);
        mShowAdImg_iv.setOnClickListener(this);
    }

    @Override
    protected void onDataInit() {
        new ReceiverSafeContext(mContext);
        new SplashPresenter(Injection.provideRepository(mContext), this);

        // The outcome comes back through onAllGranted or onDenied, and both start the presenter,
        // so a refusal does not stop the launch.
        PermissionHelper.request(this, new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQ_CODE);
    }

    /**
     * Each call posts its own 3000 ms timer. When it fires, checkLogin runs unless the user has
     * already skipped or tapped the ad, or an earlier timer has already run it.
     */
    private void delay2Jump() {
        boolean isToMainAct = GlobalVariable.isMobFromPush;
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (isLogin) {
                    return;
                }
                // Set before checkLogin, so a second timer (for example, one from the dialog and
                // one from showAdv) returns without a second login check.
                isLogin = true;
                checkLogin();
            }
        }, 3000);
    }

    @Override
    protected void onViewInit() {
        mShowAdImg_iv = (ImageView) findViewById(R.id.showAdImg_iv);
        mJumpBtn = findViewById(R.id.btn_jump);
    }

    @Override
    public void onError(String message) {
        ToastUtils.showLong(message);
    }

    @Override
    public void onLogin(int loginState) {
        mLoginState = loginState;
        mPresenter.getAdvertisment(mContext);
    }

    @Override
    public void gotoHomeActivity() {
        // With both fingerprint settings on, the fingerprint screen opens instead and the chat
        // login message is not sent; otherwise HomeActivity is started only if none exists yet,
        // and this screen just finishes if it does.
        if(PreferenceManager.getInstance().getFingerUnlockSwitch() && PreferenceManager.getInstance().getFingerUnlockLaunch()){
            FingerprintUnlockActivity.launch(this, 1);
            finish();
        }else{
            mHandler.sendEmptyMessage(1);
            if (!ActivityUtil.isExsitMianActivity(this, HomeActivity.class)) {
                jumpActivityWithFinish(HomeActivity.class);
            } else {
                finish();
            }
        }
        // Runs after either branch, so a tapped ad opens over whichever screen was started.
        openAdLink();
    }

    @Override
    public void gotoLoginActivity() {
        jumpActivityWithFinish(LoginActivity.class);
        openAdLink();
    }

    private void openAdLink() {
        if (isAdTapped) {
            // mSplashEntity is non-null here, because onClick sets isAdTapped only after checking
            // the entity and its link.
            WebActivity.loadUrl(this, mSplashEntity.getTzlj());
        }
    }

    @Override
    public void showAdv(SplashEntity splashEntity) {
        try {
            // A missing ad, or one without an id, skips the image. In both branches the timer
            // starts only if the agreement was accepted; otherwise the dialog's accept action in
            // onStart starts it.
            if (splashEntity == null || TextUtils.isEmpty(splashEntity.getId())) {
                if (PreferenceManager.getInstance().getAgreeResponsePrivacy()) {
                    delay2Jump();
                }
            } else {
                this.mSplashEntity = splashEntity;
                // If the image fails to load, the no-data image is shown instead.
                Glide.with(mContext).load(splashEntity.getUrl())
                        .error(Glide.with(mContext).load(R.mipmap.img_nodata))
                        .into(mShowAdImg_iv);
                mShowAdImg_iv.setVisibility(View.VISIBLE);
                mJumpBtn.setVisibility(View.VISIBLE);

                if (PreferenceManager.getInstance().getAgreeResponsePrivacy()) {
                    delay2Jump();
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void setPresenter(SplashContract.SplashBasePresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.showAdImg_iv:
                // Taps are ignored until an ad with a non-empty jump link has been shown.
                if (null == mSplashEntity || TextUtils.isEmpty(mSplashEntity.getTzlj())) {
                    return;
                }
                // Goes on as the skip button does; the ad's link opens over the next screen.
                isLogin = true;
                isAdTapped = true;
                checkLogin();
                break;
            case R.id.btn_jump:
                // Setting isLogin first makes any pending timer return without running checkLogin
                // again.
                isLogin = true;
                checkLogin();
                break;
            default:
                break;
        }

    }

    /**
     * 检查登录并自动登录
     */
    private boolean checkLogin() {
        // An empty token makes the presenter fetch an app id; otherwise the stored token is sent
        // to fetch the user's info.
        String token = GlobalPreference.getString(getApplicationContext(), "access_token");
        if (StringUtils.isEmpty(token)) {
            mPresenter.getAppId(this);
        } else {
            mPresenter.getUserInfoByToken(this, token);
        }
        return true;
    }

    protected void doIMLogin() {
        LoginHelper.loginIm(this);
    }

    private void initUMConfigure(Context context) {
        // When called from the dialog's accept action, the flag is already set, so the full init
        // branch is taken; preInit covers a call made before agreement.
        UMConfigure.setLogEnabled(true);
        //数据统计
        if (PreferenceManager.getInstance().getAgreeResponsePrivacy()) {
            UMConfigure.init(context, "YOUR_UMENG_APPKEY", "underline", UMConfigure.DEVICE_TYPE_PHONE, null);
        } else {
            UMConfigure.preInit(context, "YOUR_UMENG_APPKEY", "underline");
        }
        UMConfigure.setProcessEvent(true);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQ_CODE:
                // Only results for REQ_CODE are passed to PermissionHelper, which reports back
                // through onAllGranted or onDenied.
                PermissionHelper.onRequestPermissionsResult(this, permissions, grantResults);
                break;
        }
    }

    @Override
    public void onAllGranted() {
        if (null != mPresenter) {
            mPresenter.start(mContext, 0);
        }
    }

    @Override
    public void onDenied(String[] permissions) {
        ToastUtils.showLong("可在手机设置中手动开启未授权权限！");
        if (null != mPresenter) {
            mPresenter.start(mContext, 0);
        }
    }
}
