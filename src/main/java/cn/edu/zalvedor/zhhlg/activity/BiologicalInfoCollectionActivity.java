/*
 * Shows the biometric-collection screen. It sets the title and hides the right-hand icon. The back
 * row closes the screen, the fingerprint row opens FingerprintUnlockSettingActivity, and the kq
 * row opens ResetActivity.
 */
package cn.edu.zalvedor.zhhlg.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.base.BaseActivity;

import com.iflytek.classroomattendance.activity.ResetActivity;

public class BiologicalInfoCollectionActivity extends BaseActivity {
    @Override
    protected int getLayoutXml() {
        return R.layout.activity_biological_info_collection;
    }

    @Override
    protected void onActionInit() {
        // Only finish() is called, so this screen leaves the back stack and the one below it shows
        // again.
        findViewById(R.id.back_rlay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.face_item_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        findViewById(R.id.fingerprint_item_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen stays open, so backing out of the settings screen returns here.
                startActivity(new Intent(BiologicalInfoCollectionActivity.this,FingerprintUnlockSettingActivity.class));
            }
        });
        findViewById(R.id.kq_item_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(BiologicalInfoCollectionActivity.this, ResetActivity.class);
                startActivity(i);
            }
        });
    }

    @Override
    protected void onDataInit() {

    }

    @Override
    protected void onViewInit() {
        ((TextView) findViewById(R.id.midTitle_tv)).setText("生物信息采集");

        // INVISIBLE rather than GONE keeps the icon's space, so the title bar layout does not
        // shift.
        findViewById(R.id.right_iv).setVisibility(View.INVISIBLE);
    }
}
