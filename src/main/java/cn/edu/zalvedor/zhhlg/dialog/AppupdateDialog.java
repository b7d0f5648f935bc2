package cn.edu.zalvedor.zhhlg.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import cn.edu.zalvedor.zhhlg.R;

/**
 * 版本更新提示：显示更新日志，确定后下载安装，取消则关闭（强制更新时无取消）
 */
public class AppupdateDialog extends Dialog {
    private final TextView mMsg, mOk, mCancel;

    public AppupdateDialog(Activity activity) {
        super(activity);
        setContentView(R.layout.dialog_two_button);
        setCancelable(false);
        mMsg = findViewById(R.id.tv_msg);
        mCancel = findViewById(R.id.btn_neg);
        mOk = findViewById(R.id.btn_pos);
        mCancel.setText("以后再说");
        mOk.setText("立即更新");
    }

    public void updateMsg(String msg, Runnable onOk, Runnable onCancel) {
        mMsg.setText(msg);
        mOk.setOnClickListener(v -> {
            dismiss();
            onOk.run();
        });
        mCancel.setOnClickListener(v -> {
            dismiss();
            onCancel.run();
        });
    }

    public void setNoCancelBtn() {
        mCancel.setVisibility(View.GONE);
    }
}
