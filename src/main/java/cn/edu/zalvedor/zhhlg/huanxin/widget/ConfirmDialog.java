/*
 * Dialog fragment that shows a confirmation message with a right button and an optional left
 * button, and reports which one was tapped. The message comes from newInstance as text or as a
 * string resource id. onlyConfirm and setRightText adjust the buttons and must run before the
 * dialog view is built in onCreateDialog. These settings are written out in onSaveInstanceState
 * and read back in onCreate, while the click listener is held only in memory.
 */
package cn.edu.zalvedor.zhhlg.huanxin.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.dialog.MyDialogFragment;

/**
 * 通用确认对话框
 */
public class ConfirmDialog extends MyDialogFragment implements View.OnClickListener {
    private static final String KEY_CONTENT_ID = "confirm_content_id";
    private static final String KEY_CONTENT = "confirm_content";
    private static final String KEY_ONLY_CONFIRM = "confirm_only_confirm";
    private static final String KEY_RIGHT_TEXT = "confirm_right_text";
    /**
     * -1 marks that no resource id was given; the id is only used when mContent is empty.
     */
    private int mContentId = -1;
    private String mContent = "";
    private boolean mOnlyConfirm = false;
    /**
     * Not saved in the instance state, so after the fragment is recreated it is null until
     * setOnClickListener is called again, and clicks then only dismiss.
     */
    private OnClickListener mListener = null;
    String rightText;

    /**
     * constructor
     *
     * @param contentId 提示内容id
     */
    protected ConfirmDialog(int contentId) {
        // Leaves mContent as "", so onCreateDialog falls through to this resource id.
        mContentId = contentId;
    }

    /**
     * constructor used by the framework when recreating the fragment
     */
    public ConfirmDialog() {
    }

    /**
     * constructor
     *
     * @param content 提示内容
     */
    private ConfirmDialog(String content) {
        mContent = content;
    }

    public static ConfirmDialog newInstance(int contentId) {
        return new ConfirmDialog(contentId);
    }

    public static ConfirmDialog newInstance(String content) {
        return new ConfirmDialog(content);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a recreated fragment restores its fields here; a fresh one keeps what the factory
        // methods and setters stored.
        if (savedInstanceState != null) {
            mContentId = savedInstanceState.getInt(KEY_CONTENT_ID, -1);
            mContent = savedInstanceState.getString(KEY_CONTENT, "");
            mOnlyConfirm = savedInstanceState.getBoolean(KEY_ONLY_CONFIRM, false);
            rightText = savedInstanceState.getString(KEY_RIGHT_TEXT);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CONTENT_ID, mContentId);
        outState.putString(KEY_CONTENT, mContent);
        outState.putBoolean(KEY_ONLY_CONFIRM, mOnlyConfirm);
        outState.putString(KEY_RIGHT_TEXT, rightText);
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The base dialog is built but discarded; the one returned below uses the
        // common_dialog_style theme instead.
        super.onCreateDialog(savedInstanceState);
        FragmentActivity activity = getActivity();
        Dialog dialog = new Dialog(activity, R.style.common_dialog_style);
        // Touches outside the window do not cancel it, so the buttons are the intended way to
        // close it.
        dialog.setCanceledOnTouchOutside(false);

        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_confirm, null);
        TextView btnRight = (TextView) contentView.findViewById(R.id.dialog_btn_right);
        //先判断外部是否设置了右侧按钮文本
        if (TextUtils.isEmpty(rightText)) {
            // An empty or null rightText falls back to the ensure string resource.
            btnRight.setText(R.string.ensure);
        } else {
            btnRight.setText(rightText);
        }
        btnRight.setOnClickListener(this);

        // In single-button mode the left button is removed from the layout and never gets a click
        // handler.
        if (mOnlyConfirm) {
            contentView.findViewById(R.id.dialog_btn_left).setVisibility(View.GONE);
        } else {
            contentView.findViewById(R.id.dialog_btn_left).setOnClickListener(this);
        }

        TextView tvContent = (TextView) contentView.findViewById(R.id.confirm_content);
        // Text wins over the id: newInstance("Delete?") shows that text, while newInstance(id)
        // leaves mContent as "" and shows the resource.
        if (TextUtils.isEmpty(mContent)) {
            tvContent.setText(mContentId);
        } else {
            tvContent.setText(mContent);
        }

        dialog.setContentView(contentView);
        return dialog;
    }

    /**
     * 只有一个button的确认框
     */
    public ConfirmDialog onlyConfirm() {
        mOnlyConfirm = true;
        // Returns this so it chains with the factory, e.g.
        // ConfirmDialog.newInstance(id).onlyConfirm().
        return this;
    }

    /**
     * 有的需要修改按钮内的文本信息
     */
    public void setRightText(String rightText) {
        this.rightText = rightText;
    }

    /**
     * 设置按钮监听
     */
    public void setOnClickListener(OnClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_btn_left) {
            // The listener runs before dismiss, so it sees the dialog still attached. Both buttons
            // close the dialog whether or not a listener is set, and views with other ids are
            // ignored.
            if (null != mListener)
                mListener.onLeftClick(v);
            dismiss();
        } else if (id == R.id.dialog_btn_right) {
            if (null != mListener)
                mListener.onRightClick(v);
            dismiss();
        }

    }

    /**
     * 对话框内按钮的点击处理
     */
    public interface OnClickListener {
        /**
         * 点击左边的按钮时调用
         */
        void onLeftClick(View view);

        /**
         * 点击右边的按钮时调用
         */
        void onRightClick(View view);
    }

}
