/*
 * A dialog that cannot be cancelled, inflated from dialog_progress, whose one text view
 * setProgress overwrites to report progress.
 */
package cn.edu.zalvedor.zhhlg.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import cn.edu.zalvedor.zhhlg.R;

/**
 * 下载进度框
 */
public class LoadingDialog extends Dialog {
    private final TextView mContent;

    public LoadingDialog(Activity activity) {
        super(activity);
        setContentView(R.layout.dialog_progress);
        // The back key and outside touches cannot close it, so the owner has to dismiss it in
        // code.
        setCancelable(false);
        mContent = findViewById(R.id.progress_content);
    }

    public void setProgress(String text) {
        mContent.setText(text);
    }
}
