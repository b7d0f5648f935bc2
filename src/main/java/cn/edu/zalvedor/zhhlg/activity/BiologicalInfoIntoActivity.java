/*
 * Offers fingerprint unlock to a caller that passes a type and a url. The caller starts the screen
 * through launch(), and onDataInit copies both extras into fields. The cancel button hands them
 * unchanged to PasswordVerifyActivity. The start button replaces this screen with
 * FingerprintUnlockSettingActivity, and the explain link opens ExplainDialog over it.
 */
package cn.edu.zalvedor.zhhlg.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.base.BaseActivity;
import cn.edu.zalvedor.zhhlg.dialog.ExplainDialog;

public class BiologicalInfoIntoActivity extends BaseActivity {
    private static final String KEY_LAUNCH_TYPE = "KEY_LAUNCH_TYPE";
    private static final String KEY_LAUNCH_URL = "KEY_LAUNCH_URL";

    private int launchType = 0;
    private String launchUrl = "";

    /**
     * Both extras are read back in onDataInit under these same keys; a missing type falls back to
     * 0 there.
     */
    public static void launch(Context context, int type, String url) {
        Intent intent = new Intent(context, BiologicalInfoIntoActivity.class);
        intent.putExtra(KEY_LAUNCH_TYPE, type);
        intent.putExtra(KEY_LAUNCH_URL, url);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutXml() {
        return R.layout.activity_biologicalinfo_into;
    }

    @Override
    protected void onActionInit() {

    }

    @Override
    protected void onDataInit() {
        launchType = getIntent().getIntExtra(KEY_LAUNCH_TYPE, 0);
        // Unlike the type, no default is given here, so an absent extra leaves this field null.
        launchUrl = getIntent().getStringExtra(KEY_LAUNCH_URL);
    }

    @Override
    protected void onViewInit() {
        //使用说明
        findViewById(R.id.start_explain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ExplainDialog(BiologicalInfoIntoActivity.this).show();
            }
        });

        //开启指纹解锁
        findViewById(R.id.tv_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpActivityWithFinish(FingerprintUnlockSettingActivity.class);
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳过，进行密码验证
                PasswordVerifyActivity.launch(BiologicalInfoIntoActivity.this, launchType, launchUrl);
                finish();
            }
        });
    }
}
