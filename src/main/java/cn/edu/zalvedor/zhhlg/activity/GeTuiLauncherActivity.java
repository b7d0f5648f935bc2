/*
 * Handles a tapped push notification from a transparent, dialog-styled activity. When a
 * HomeActivity already exists, it asks GeTuiPresenter to fetch the message by its id extra, and
 * the presenter answers through showPushDialog or onError. Otherwise it stores the id in
 * GlobalVariable push flags and hands over to SplashActivity. showPushDialog shows the message
 * text when it has no jump URL, opens the decoded URL in WebActivity when the item still needs
 * handling, and otherwise shows an already-handled toast.
 */
package cn.edu.zalvedor.zhhlg.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.base.BaseActivity;
import cn.edu.zalvedor.zhhlg.config.GlobalVariable;
import cn.edu.zalvedor.zhhlg.huanxin.util.ToastUtils;
import cn.edu.zalvedor.zhhlg.model.PushNotificationMessage;
import cn.edu.zalvedor.zhhlg.presenter.GeTuiContract;
import cn.edu.zalvedor.zhhlg.presenter.GeTuiPresenter;
import cn.edu.zalvedor.zhhlg.source.Injection;
import cn.edu.zalvedor.zhhlg.util.ActivityUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 个推启动器activity
 */
public class GeTuiLauncherActivity extends BaseActivity implements GeTuiContract.GeTuiView {

    /**
     * Set through setPresenter or created in onCreate when still null; the presenter built in
     * onDataInit is not stored here.
     */
    private GeTuiContract.GeTuiBasePresenter mPresenter;
    /**
     * Holds the most recently created instance until it is destroyed, assigned in onCreate before
     * super.onCreate.
     */
    private static GeTuiLauncherActivity geTuiLauncherActivity;

    @Override
    protected int getLayoutXml() {
        return R.layout.dialog_notification;
    }

    @Override
    protected void onActionInit() {

    }

    @Override
    protected void onDataInit() {
        new GeTuiPresenter(Injection.provideRepository(mContext),
                GeTuiLauncherActivity.this);
    }

    @Override
    protected void onViewInit() {

    }

    //处理intent
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        geTuiLauncherActivity = this;
        // Theme, title removal and the transparent background come before super.onCreate because
        // Android requires window features to be requested before content is added.
        setTheme(R.style.Activity_Dialog);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        String url = intent.getStringExtra("url");
        // The id extra is the key used both to fetch the message and, on the splash route, as the
        // pending jump value.
        String id = intent.getStringExtra("id");
        if (ActivityUtil.isExsitMianActivity(GeTuiLauncherActivity.this, HomeActivity.class)) {
            //有一个主页,无需重新登录
            if (mPresenter == null) {
                mPresenter = new GeTuiPresenter(Injection.provideRepository(GeTuiLauncherActivity.this),
                        GeTuiLauncherActivity.this);
            }
            mPresenter.getPushMessage(GeTuiLauncherActivity.this, id);
        } else {
            // These globals carry the push target through the splash and login flow, since no home
            // screen exists to receive it now.
            GlobalVariable.isMobFromPush = true;
            GlobalVariable.mobJumpUrl = id;
            //没有主页,进入闪屏页
            jumpActivityWithFinish(SplashActivity.class);
        }
    }

    @Override
    public void showPushDialog(PushNotificationMessage value) {
        Log.d("GeTuiLauncherActivity", "LoadUrl:" + value.getJumpUrl());
        // A literal "null" string counts as no URL, so both it and an empty value show the message
        // text in a dialog.
        if (TextUtils.isEmpty(value.getJumpUrl()) || TextUtils.equals(value.getJumpUrl(), "null")) {
            Dialog dialog = new Dialog(mContext);
            dialog.setContentView(R.layout.dialog_notification);
            dialog.findViewById(R.id.all_content).setVisibility(View.VISIBLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.findViewById(R.id.group_content).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.loading).setVisibility(View.INVISIBLE);
            ((TextView) dialog.findViewById(R.id.tv_title)).setText(value.getTitle());
            ((TextView) dialog.findViewById(R.id.tv_content)).setText(value.getContent());
            ((TextView) dialog.findViewById(R.id.tv_date)).setText(value.getCreateDate());
            // Confirm closes both the dialog and this host activity.
            dialog.findViewById(R.id.tv_confirm).setOnClickListener(v -> {
                finish();
                dialog.dismiss();
            });
            dialog.show();
            // Clearing the dim flag after show keeps the content behind visible through the
            // transparent window.
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            // finish only schedules closing, so the code below still runs and WebActivity is
            // started from this context.
            finish();
            if (value.needHandle()) {
                String url = value.getJumpUrl();
                try {
                    // Decodes percent-escapes, so "a%2Fb" becomes "a/b"; if decoding throws, the
                    // raw URL is opened instead.
                    url = URLDecoder.decode(url, "UTF-8");
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    e.printStackTrace();
                }
                WebActivity.loadUrl(this, url);
            } else {
                finish();
                // The toast gets a custom view: gray background, text, and an alert icon inserted
                // at index 0 so it sits before the text.
                Toast toast = Toast.makeText(GeTuiLauncherActivity.this, "该事项已处理", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                LinearLayout toastView = new LinearLayout(GeTuiLauncherActivity.this);
                TextView toastText = new TextView(GeTuiLauncherActivity.this);
                toastText.setText("该事项已处理");
                toastView.addView(toastText);
                toast.setView(toastView);
                toastView.setBackgroundColor(getResources().getColor(R.color.gray_bg));
                ImageView imageCodeProject = new ImageView(GeTuiLauncherActivity.this);
                imageCodeProject.setImageResource(R.drawable.alert_alert);
                toastView.addView(imageCodeProject, 0);
                toast.show();
            }
        }
    }

    @Override
    public void onError(String code) {
        // The error string from the presenter is shown as a long toast, and the screen closes.
        ToastUtils.showLongToast(this, code);
        finish();
    }

    @Override
    public void setPresenter(GeTuiContract.GeTuiBasePresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference only if it still points here, so destroying an older
        // instance cannot erase a newer one.
        if (geTuiLauncherActivity == this) {
            geTuiLauncherActivity = null;
        }
    }
}
