/*
 * Sets up fingerprint unlock: one master switch plus three page toggles (launch, salary,
 * achievement), all kept in PreferenceManager. onDataInit restores the switch from storage and
 * records in isDefaultOpen whether it started on. Turning the switch on first checks device
 * support and enrolled fingerprints, and shows a dialog leading to system settings when none are
 * enrolled. Turning off a switch that started on first needs a fingerprint match, which
 * fingerprintCallback completes. closeTab and openTab keep the page list's visibility and the
 * stored switch value in step.
 */
package cn.edu.zalvedor.zhhlg.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.base.BaseActivity;
import cn.edu.zalvedor.zhhlg.biometricprompt.fingerprint.FingerprintCallback;
import cn.edu.zalvedor.zhhlg.biometricprompt.fingerprint.FingerprintVerifyManager;
import cn.edu.zalvedor.zhhlg.biometricprompt.uitls.FingerUtil;
import cn.edu.zalvedor.zhhlg.huanxin.widget.FingerConfirmDialog;
import cn.edu.zalvedor.zhhlg.util.PreferenceManager;

import com.iflytek.practicemanage.util.ToastUtils;

/**
 * 安全设置-指纹解锁
 */
public class FingerprintUnlockSettingActivity extends BaseActivity {

    private TextView mTvText;
    private RelativeLayout rl_bottom;
    private LinearLayout ll_finger_switch;
    private LinearLayout ll_page_select;
    private CheckBox checkbox_switch;
    private CheckBox checkbox_launch;
    private CheckBox checkbox_salary;
    private CheckBox checkbox_achievement;
    /**
     * Shown when the device supports fingerprints but none are enrolled; its right button opens
     * the system fingerprint settings, and its left button does nothing here.
     */
    private FingerConfirmDialog mFingerConfirmDialog;
    /**
     * True when the stored switch was on as the screen opened; only then must turning it off pass
     * fingerprint verification. Set false once that close completes.
     */
    private boolean isDefaultOpen;

    @Override
    protected int getLayoutXml() {
        return R.layout.activity_fingerprint_unlock_setting;
    }

    @Override
    protected void onActionInit() {
        findViewById(R.id.back_rlay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTvText = findViewById(R.id.tv_text);
        rl_bottom = findViewById(R.id.rl_bottom);
        ll_finger_switch = findViewById(R.id.ll_finger_switch);
        ll_page_select = findViewById(R.id.ll_page_select);
        checkbox_switch = findViewById(R.id.checkbox_finger);
        checkbox_launch = findViewById(R.id.checkbox_launch);
        checkbox_salary = findViewById(R.id.checkbox_salary);
        checkbox_achievement = findViewById(R.id.checkbox_achievement);

        mFingerConfirmDialog = FingerConfirmDialog.newInstance();
        mFingerConfirmDialog.setOnClickListener(new FingerConfirmDialog.OnClickListener() {

            @Override
            public void onRightClick(View v) {
                FingerUtil.openFingerPrintSettingPage(FingerprintUnlockSettingActivity.this);
            }

            @Override
            public void onLeftClick(View v) {
            }
        });

        checkbox_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A CheckBox toggles itself before its click listener runs, so this reads the
                // state the user just chose.
                if (checkbox_switch.isChecked()) {
                    try {
                        // Any exception from the support or enrollment checks is treated the same
                        // as an unsupported device: the switch is forced off and stored off.
                        if (!FingerUtil.isSupport(FingerprintUnlockSettingActivity.this)) {
                            ToastUtils.showShort("您的设备不支持指纹！");
                            checkbox_switch.setChecked(false);
                            closeTab();
                            return;
                        }
                        if (!FingerUtil.isHasEnrolledFingerprints(FingerprintUnlockSettingActivity.this)) {
                            mFingerConfirmDialog.show(getSupportFragmentManager(), "FingerprintUnlockSettingActivity");
                            checkbox_switch.setChecked(false);
                            closeTab();
                        } else {
                            checkbox_switch.setChecked(true);
                            ToastUtils.showShort("开启成功");
                            openTab();
                        }
                    } catch (Exception e) {
                        checkbox_switch.setChecked(false);
                        closeTab();
                        ToastUtils.showShort("您的设备不支持指纹！");
                    }
                } else {
                    // The switch snaps back on while verification runs. The callback turns it off
                    // only on a match or when no fingerprints are enrolled; a failure or cancel
                    // leaves it on.
                    checkbox_switch.setChecked(true);
                    if (isDefaultOpen) {
                        FingerprintVerifyManager.Builder builder = new FingerprintVerifyManager.Builder(FingerprintUnlockSettingActivity.this);
                        builder.enableAndroidP(false);
                        builder.enableDialog(true);
                        builder.callback(fingerprintCallback)
                                .fingerprintColor(ContextCompat.getColor(FingerprintUnlockSettingActivity.this, R.color.colorPrimary))
                                .build();
                    } else {
                        // A switch that started off needs no verification to close again.
                        checkbox_switch.setChecked(false);
                        closeTab();
                        ToastUtils.showShort("关闭成功");
                    }
                }
            }
        });
        // Each page toggle writes to storage the moment it changes; openTab's setChecked calls
        // also fire these, writing back the stored values.
        checkbox_launch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceManager.getInstance().setFingerUnlockLaunch(isChecked);
            }
        });
        checkbox_salary.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceManager.getInstance().setFingerUnlockSalary(isChecked);
            }
        });
        checkbox_achievement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceManager.getInstance().setFingerUnlockAchievement(isChecked);
            }
        });
    }

    @Override
    protected void onDataInit() {
        // The stored switch value decides both the initial page-list visibility and whether a
        // later close must be verified.
        boolean isChecked = PreferenceManager.getInstance().getFingerUnlockSwitch();
        checkbox_switch.setChecked(isChecked);
        if (!isChecked) {
            isDefaultOpen = false;
            closeTab();
        } else {
            isDefaultOpen = true;
            openTab();
        }
    }

    /**
     * Only the master flag is cleared; the three page choices stay stored, so openTab restores
     * them next time.
     */
    private void closeTab() {
        ll_page_select.setVisibility(View.GONE);
        PreferenceManager.getInstance().setFingerUnlockSwitch(false);
    }

    /**
     * Reloads the page toggles from storage so the list shows the choices saved earlier.
     */
    private void openTab() {
        ll_page_select.setVisibility(View.VISIBLE);
        PreferenceManager.getInstance().setFingerUnlockSwitch(true);
        checkbox_launch.setChecked(PreferenceManager.getInstance().getFingerUnlockLaunch());
        checkbox_salary.setChecked(PreferenceManager.getInstance().getFingerUnlockSalary());
        checkbox_achievement.setChecked(PreferenceManager.getInstance().getFingerUnlockAchievement());
    }

    @Override
    protected void onViewInit() {
        ((TextView) findViewById(R.id.midTitle_tv)).setText("指纹解锁设置");
        findViewById(R.id.right_iv).setVisibility(View.INVISIBLE);
    }

    /**
     * 指纹回调
     */
    private FingerprintCallback fingerprintCallback = new FingerprintCallback() {

        @Override
        public void onSucceeded() {
            // A successful match completes the verified close and clears isDefaultOpen, so a
            // second close attempt here needs no new match.
            isDefaultOpen = false;
            checkbox_switch.setChecked(false);
            closeTab();
            ToastUtils.showShort("关闭成功");
        }

        @Override
        public void onFailed() {
            // The switch was already put back on before verification, so a failed match keeps
            // unlock enabled.
            Toast.makeText(FingerprintUnlockSettingActivity.this, getString(R.string.biometricprompt_verify_failed), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(int code, CharSequence exception) {
            Toast.makeText(FingerprintUnlockSettingActivity.this, exception, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onUsepwd() {
            Toast.makeText(FingerprintUnlockSettingActivity.this, getString(R.string.fingerprint_usepwd), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onHwUnavailable() {
            Toast.makeText(FingerprintUnlockSettingActivity.this, getString(R.string.biometricprompt_finger_hw_unavailable), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onNoneEnrolled() {
            // With no enrolled fingerprints there is nothing to verify against, so the close goes
            // through as if verified.
            isDefaultOpen = false;
            checkbox_switch.setChecked(false);
            closeTab();
            ToastUtils.showShort("关闭成功");
        }
    };
}
