/*
 * Plain two-button dialog that shows the given title text and forwards the ensure and cancel taps
 * to a listener. The layout is inflated in onCreate, and each button dismisses the dialog before
 * calling its listener method.
 */
package cn.edu.zalvedor.zhhlg.huanxin.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.edu.zalvedor.zhhlg.R;

public class CustomDialog extends Dialog {

    public interface CustomDialogListener{
        void onEnsureListener();
        void onCancelListener();
    }

    private CustomDialog dialog;
    private Context mContext;
    private String mTitle;
    private CustomDialogListener mListener;


    public CustomDialog(@NonNull Context context, String title, CustomDialogListener listener) {
        super(context);
        this.mTitle = title;
        this.mContext = context;
        this.mListener = listener;
        // Keeps a reference to itself so the click handlers below can dismiss it.
        this.dialog = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_dialog);
        TextView content = findViewById(R.id.content);
        TextView ensureBtn = findViewById(R.id.ensureBtn);
        TextView cancelBtn = findViewById(R.id.cancelBtn);
        content.setText(mTitle);
        // Outside touches do not close it; a back-key cancel still can, and that path calls
        // neither listener method.
        dialog.setCanceledOnTouchOutside(false);
        ensureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // mListener is called without a null check, so the constructor needs a non-null
                // listener or this tap throws.
                mListener.onEnsureListener();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                mListener.onCancelListener();
            }
        });
    }
}
