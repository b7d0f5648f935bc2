package cn.edu.zalvedor.zhhlg.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import cn.edu.zalvedor.zhhlg.R;

/** The update download's progress ("正在下载：n%"). */
public class LoadingDialog extends Dialog {
    public LoadingDialog(Activity activity) {
        super(activity);
        setCancelable(false);
        setContentView(R.layout.dialog_progress);
    }

    public void setProgress(String text) {
        ((TextView) findViewById(R.id.progress_content)).setText(text);
    }
}
