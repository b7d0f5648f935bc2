package cn.edu.zalvedor.zhhlg.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.edu.zalvedor.zhhlg.R;

import com.iflytek.core.utils.ApplicationUtils;

/** 关于: the app's name and version. */
public class AboutActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ((TextView) findViewById(R.id.tv_version)).setText("V" + ApplicationUtils.getAppVersionName());
        findViewById(R.id.back_iv).setOnClickListener(v -> finish());
    }
}
