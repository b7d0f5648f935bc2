/*
 * Shows the first-login screen before face registration. The back image simply closes it. The
 * start text opens FaceRegisterActivity with "surePwd" set to "face" and "isFirst" set to true,
 * then finishes, so going back from registration does not land here again.
 */
package com.iflytek.classroomattendance.activity;

import com.iflytek.core.base.BaseActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.classroomattendance.R;

/**
 * <p>
 *  第一次登入时注册界面
 */
public class FirstRegisterActivity extends BaseActivity {

    private ImageView back_iv;
    private TextView start_tv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_register);
        start_tv=findViewById(R.id.start_tv);
        back_iv=findViewById(R.id.back_iv);
        // init must come after both findViewById calls, because it attaches listeners to the views
        // they return.
        init();
    }


    private void init() {
        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        start_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FirstRegisterActivity.this, FaceRegisterActivity.class).putExtra("surePwd", "face")
                        .putExtra("isFirst", true));
                finish();
            }
        });
    }
}
