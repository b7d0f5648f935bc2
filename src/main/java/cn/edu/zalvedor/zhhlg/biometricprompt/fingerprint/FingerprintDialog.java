package cn.edu.zalvedor.zhhlg.biometricprompt.fingerprint;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.biometricprompt.fingerprint.bean.VerificationDialogStyleBean;

/**
 * 指纹验证弹窗
 */
public class FingerprintDialog extends DialogFragment {
    private OnDialogActionListener actionListener;
    private VerificationDialogStyleBean dialogStyle;
    private TextView tvTip;

    public static FingerprintDialog newInstance() {
        return new FingerprintDialog();
    }

    public void setActionListener(OnDialogActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setDialogStyle(VerificationDialogStyleBean dialogStyle) {
        this.dialogStyle = dialogStyle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.biometricprompt_layout_fingerprint_dialog, container);
        tvTip = view.findViewById(R.id.tvTip);
        if (dialogStyle != null && dialogStyle.getFingerprintColor() != 0) {
            ((ImageView) view.findViewById(R.id.ivFingerprint)).setColorFilter(dialogStyle.getFingerprintColor());
        }
        view.findViewById(R.id.tvUsePwd).setOnClickListener(v -> {
            if (actionListener != null) {
                actionListener.onUsepwd();
            }
            dismiss();
        });
        view.findViewById(R.id.tvCancel).setOnClickListener(v -> {
            if (actionListener != null) {
                actionListener.onCancle();
            }
            dismiss();
        });
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (actionListener != null) {
            actionListener.onDismiss();
        }
    }

    public void setTip(String tip, int colorId) {
        tvTip.setText(tip);
        tvTip.setTextColor(getResources().getColor(colorId, null));
    }

    public interface OnDialogActionListener {
        void onUsepwd();

        void onCancle();

        void onDismiss();
    }
}
