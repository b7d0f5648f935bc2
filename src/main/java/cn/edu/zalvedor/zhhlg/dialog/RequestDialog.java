/*
 * Loading spinner the user cannot cancel, playing a GIF through Glide. Static show and dismis
 * calls drive it and share one held instance.
 */
package cn.edu.zalvedor.zhhlg.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.edu.zalvedor.zhhlg.R;

import com.bumptech.glide.Glide;

public class RequestDialog extends Dialog {

    public RequestDialog(@NonNull Context context) {
        super(context);
        initView();
    }



    private static RequestDialog requestDialog;

    private void initView() {
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCancelable(false);
        setContentView(R.layout.dialog_request);
        ImageView progressBar = findViewById(R.id.progress_drawable);
        Glide.with(getContext()).asGif().load(R.mipmap.request_loading).into(progressBar);
    }

    public static void show(Context context) {
        if (requestDialog == null) {
            // The instance is built with the first context passed and reused until dismis() clears
            // it, even if later calls pass another context.
            requestDialog = new RequestDialog(context);
        }
        requestDialog.show();
    }

    public static void dismis() {
        try {
            if (requestDialog != null && requestDialog.isShowing()) {
                requestDialog.dismiss();
            }
            // Clearing the reference makes the next show() create a new dialog for that call's
            // context.
            requestDialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
