/*
 * Guards a web page behind a password check, for a salary query (type 2) or a performance query
 * (type 3). launch passes the type and the target URL; onDataInit reads them and retitles the
 * screen for those two types. The query button compares the typed text with the stored "password"
 * preference and, if they match, opens the URL in WebActivity. The fingerprint button opens
 * FingerprintUnlockActivity only when both the global switch and the switch for that type are on;
 * otherwise it sets the type's first-time flag to false and opens BiologicalInfoIntoActivity. Both
 * routes pass the type and URL along and close this screen.
 */
package cn.edu.zalvedor.zhhlg.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.base.BaseActivity;
import cn.edu.zalvedor.zhhlg.huanxin.util.ToastUtils;
import cn.edu.zalvedor.zhhlg.util.NoDoubleClickUtils;
import cn.edu.zalvedor.zhhlg.util.PreferenceManager;

import com.iflytek.global_lib.local.GlobalPreference;

/**
 * Des:密码验证
 **/
public class PasswordVerifyActivity extends BaseActivity {

    private static final String KEY_LAUNCH_TYPE = "KEY_LAUNCH_TYPE";
    private static final String KEY_LAUNCH_URL = "KEY_LAUNCH_URL";

    /**
     * 0 is the default when the extra is missing; only 2 and 3 change the title and only they make
     * the fingerprint button act.
     */
    private int launchType = 0;
    private String launchUrl = "";

    public static void launch(Context context, int launchType, String url) {
        Intent intent = new Intent(context, PasswordVerifyActivity.class);
        intent.putExtra(KEY_LAUNCH_TYPE, launchType);
        intent.putExtra(KEY_LAUNCH_URL, url);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutXml() {
        return R.layout.activity_password_verify;
    }

    @Override
    protected void onViewInit() {
        ((TextView) findViewById(R.id.midTitle_tv)).setText("密码验证");
        // INVISIBLE hides the icon but keeps its space in the title bar.
        findViewById(R.id.right_iv).setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onDataInit() {
        launchType = getIntent().getIntExtra(KEY_LAUNCH_TYPE, 0);
        launchUrl = getIntent().getStringExtra(KEY_LAUNCH_URL);
        // Any other type keeps the title already set.
        if (launchType == 2) {
            ((TextView) findViewById(R.id.midTitle_tv)).setText("薪资查询");
        } else if (launchType == 3) {
            ((TextView) findViewById(R.id.midTitle_tv)).setText("绩效查询");
        }
    }

    @Override
    protected void onActionInit() {
        findViewById(R.id.back_rlay).setOnClickListener(view -> {
            finish();
        });
        findViewById(R.id.btn_query).setOnClickListener(view -> {
            // Rapid repeat taps are dropped, so a quick double tap checks the password only once.
            if (NoDoubleClickUtils.isDoubleClick()) {
                return;
            }
            verify();
        });
        findViewById(R.id.start_screenFinger).setOnClickListener(view -> {
            // For each type the same order applies: FingerprintUnlockActivity only when both
            // switches are on. In every other case the matching first-time flag is set to false
            // before BiologicalInfoIntoActivity opens. For any type but 2 or 3 the tap does
            // nothing.
            if (launchType == 2) {
                if (PreferenceManager.getInstance().getFingerUnlockSwitch()) {// 开启指纹解锁
                    if (PreferenceManager.getInstance().getFingerUnlockSalary()) {// 开启指纹查询薪资
                        FingerprintUnlockActivity.launch(this, launchType, launchUrl);
                        finish();
                    } else {
                        PreferenceManager.getInstance().setFirstSalary(false);
                        BiologicalInfoIntoActivity.launch(this, launchType, launchUrl);
                        finish();
                    }
                } else {
                    PreferenceManager.getInstance().setFirstSalary(false);
                    BiologicalInfoIntoActivity.launch(this, launchType, launchUrl);
                    finish();
                }
            } else if (launchType == 3) {
                if (PreferenceManager.getInstance().getFingerUnlockSwitch()) {//开启指纹解锁
                    if (PreferenceManager.getInstance().getFingerUnlockAchievement()) {//开启指纹查询绩效
                        FingerprintUnlockActivity.launch(this, launchType, launchUrl);
                        finish();
                    } else {
                        PreferenceManager.getInstance().setFirstAchievement(false);
                        BiologicalInfoIntoActivity.launch(this, launchType, launchUrl);
                        finish();
                    }
                } else {
                    PreferenceManager.getInstance().setFirstAchievement(false);
                    BiologicalInfoIntoActivity.launch(this, launchType, launchUrl);
                    finish();
                }
            }
        });
    }

    private void verify() {
        // Empty input and a wrong password each show a toast and stop.
        EditText editText = findViewById(R.id.edit_password);
        if(TextUtils.isEmpty(editText.getText())) {
            ToastUtils.showShortToast(this, "请输入查询密码");
            return;
        }
        String password = GlobalPreference.getString(this, "password");
        // TextUtils.equals compares the Editable with the stored String character by character. If
        // no password is stored (null), any non-empty input counts as wrong.
        if(!TextUtils.equals(editText.getText(), password)) {
            ToastUtils.showShortToast(this, "抱歉，您输入的密码错误");
            return;
        }
        // With an empty URL a correct password gives no feedback and the screen stays open.
        if (!TextUtils.isEmpty(launchUrl)) {
            WebActivity.loadUrl(this, launchUrl);
            finish();
        }
    }
}
