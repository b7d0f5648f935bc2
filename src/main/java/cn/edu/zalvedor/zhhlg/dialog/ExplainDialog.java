/*
 * Plain dialog with a transparent window and a close button that dismisses it. The title view is
 * looked up, but nothing in this class sets its text.
 */
package cn.edu.zalvedor.zhhlg.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.edu.zalvedor.zhhlg.R;

public class ExplainDialog extends Dialog implements View.OnClickListener {

    private TextView mTvTitle;


    public ExplainDialog(Context context) {
        super(context, R.style.dialog);
        init();
    }

    private void init() {
        // The transparent window background lets the layout's own shape show instead of the
        // default dialog frame.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dialog_explain);
        findViewById(R.id.ibt_close).setOnClickListener(this);
        mTvTitle = findViewById(R.id.tv_title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibt_close:
                dismiss();
                break;
        }
    }
}
