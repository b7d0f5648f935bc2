/*
 * Shows a terms page in a web view that the user cannot cancel, and waits for the agree button.
 * That button calls the registered listener and then closes the dialog through dismis(). Callers
 * use the static show methods, which share one held instance and one held listener.
 */
package cn.edu.zalvedor.zhhlg.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.view.LoginWebView;

public class AgreeResponsePrivacyDialog extends Dialog {


    /**
     * One instance is held statically. show() reuses it for the same activity until dismis() sets
     * it to null; the next show(), or a show() from another activity, builds it again.
     */
    private static AgreeResponsePrivacyDialog privacyDialog;
    private static OnAgreeClickListener mListener;

    public AgreeResponsePrivacyDialog(@NonNull Context context) {
        super(context);
        initView();
    }

    private void initView() {
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Back presses do not close this dialog. Only the agree button or a call to dismis() does.
        setCancelable(false);
        setContentView(R.layout.dialog_agree_response_privacy);
        LoginWebView webView = findViewById(R.id.webView);
        webView.loadUrl("https://app.campus.example/zhxy-scps/liability-protocol.html");
        // The listener runs before dismis() clears the shared instance, so during the callback the
        // dialog is still the held one.
        findViewById(R.id.btn_agree).setOnClickListener(v -> {
            if(mListener != null){
                mListener.onClick(v);
            }
            dismis();
        });
    }




    /**
     * Unlike the two-argument form, this keeps any listener set by an earlier call, so that
     * listener still fires on agree.
     */
    public static void show(Activity activity) {
        if (privacyDialog == null || privacyDialog.getOwnerActivity() != activity) {
            privacyDialog = new AgreeResponsePrivacyDialog(activity);
            privacyDialog.setOwnerActivity(activity);
        }
        privacyDialog.show();
    }

    public static void show(Activity activity, OnAgreeClickListener listener) {
        if (privacyDialog == null || privacyDialog.getOwnerActivity() != activity) {
            privacyDialog = new AgreeResponsePrivacyDialog(activity);
            privacyDialog.setOwnerActivity(activity);
        }
        // The listener is static and replaced on every call, even when the dialog instance itself
        // is reused.
        mListener = listener;
        privacyDialog.show();
    }

    public static void dismis() {
        if (privacyDialog != null && privacyDialog.isShowing()) {
            privacyDialog.dismiss();
        }
        privacyDialog = null;
    }

    public interface OnAgreeClickListener{
        void onClick(View v);
    }
}
