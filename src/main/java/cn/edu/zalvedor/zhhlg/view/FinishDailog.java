/*
 * Shows a two-button dialog with settable message and button texts and forwards button clicks to
 * one OnDialogListener; the buttons do not dismiss the dialog, so dismissing is left to the
 * listener.
 */
package cn.edu.zalvedor.zhhlg.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import cn.edu.zalvedor.zhhlg.R;

/**
 * 结束运动确认框：左边结束（neg），右边继续（pos）
 */
public class FinishDailog extends Dialog {

    public interface OnDialogListener {
        void onNegListener();

        void onPosListener();
    }

    /**
     * Bound once in the constructor from dialog_two_button, whose layout must contain these three
     * ids.
     */
    private final TextView mMsg, mNeg, mPos;
    private OnDialogListener mListener;

    public FinishDailog(Context context) {
        super(context);
        setContentView(R.layout.dialog_two_button);
        mMsg = findViewById(R.id.tv_msg);
        mNeg = findViewById(R.id.btn_neg);
        mPos = findViewById(R.id.btn_pos);
        // Clicks made before a listener is set are ignored rather than failing.
        mNeg.setOnClickListener(v -> { if (mListener != null) mListener.onNegListener(); });
        mPos.setOnClickListener(v -> { if (mListener != null) mListener.onPosListener(); });
    }

    public void setMsg(String msg) {
        mMsg.setText(msg);
    }

    public void setNegTv(String text) {
        mNeg.setText(text);
    }

    public void setPosTv(String text) {
        mPos.setText(text);
    }

    public void setOnDialogListener(OnDialogListener listener) {
        mListener = listener;
    }
}
