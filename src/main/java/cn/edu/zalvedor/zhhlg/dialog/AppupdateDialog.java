package cn.edu.zalvedor.zhhlg.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import cn.edu.zalvedor.zhhlg.R;

/** Offers a newer version: "update" runs onUpdate, "cancel" runs onCancel; a forced update has no cancel. */
public class AppupdateDialog extends Dialog {
    public AppupdateDialog(Activity activity) {
        super(activity);
        setCancelable(false);
        setContentView(R.layout.dialog_appupdate);
    }

    public void updateMsg(String msg, Runnable onUpdate, Runnable onCancel) {
        ((TextView) findViewById(R.id.tv_update_msg)).setText(msg);
        findViewById(R.id.btn_update).setOnClickListener(v -> {
            dismiss();
            onUpdate.run();
        });
        findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            dismiss();
            onCancel.run();
        });
    }

    public void setNoCancelBtn() {
        findViewById(R.id.btn_cancel).setVisibility(View.GONE);
    }
}
