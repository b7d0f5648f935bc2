/*
 * A loading dialog that shows an animated spinner with a text line, and turns into an error
 * message if it stays open too long. Each time show() moves it from hidden to shown, it posts a
 * timeout message to the handler. If that message fires, onError swaps in an error icon and text
 * and posts a close message 2 seconds later. dismiss removes both pending messages and stops the
 * animation. getInstance lazily builds one shared instance with empty text and a 120000 ms
 * timeout, and progressbarDismiss closes that instance and clears it so the next getInstance
 * builds a new one.
 */
package cn.edu.zalvedor.zhhlg.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.edu.zalvedor.zhhlg.R;

/**
 * 名称：LyProgressDialog(加载等待器)
 */

public class IProgressDialog {
    private Dialog dialog;
    private TextView textView;
    private ImageView imageView;
    /**
     * Shared instance built by the first getInstance call and reused until progressbarDismiss sets
     * it back to null.
     */
    private static IProgressDialog lyProgressDialog;
    //当前动画实例
    private AnimationDrawable animaition;
    //最大请求时间,默认2分钟
    private int mTimeOut;
    //显示内容
    private String mContent;

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param content 提示内容
     * @param timeout 请求超时时间
     */
    public IProgressDialog(Context context, String content, int timeout) {
        //加载布局
        dialog = new Dialog(context, R.style.CustomProgressDialog);
        // The back key and outside taps cannot close it, so it closes only through dismiss, the
        // timeout-then-close path, or progressbarDismiss.
        dialog.setCancelable(false);
        View view = LayoutInflater.from(context).inflate(R.layout.iflytek_dialog_progress, (ViewGroup) null);
        textView = view.findViewById(R.id.progressDialog_text);
        imageView = view.findViewById(R.id.progressDialog_image);
        imageView.setBackgroundResource(R.drawable.loading_white);
        this.mTimeOut = timeout;
        mContent = content;
        // The cast needs loading_white to be an animation drawable; any other drawable throws
        // ClassCastException here and again in show.
        animaition = (AnimationDrawable) imageView.getBackground();
        textView.setText(content);
        animaition.setOneShot(false);
        if (animaition.isRunning()) {
            animaition.stop();
        }
        animaition.start();
        dialog.setContentView(view);
    }

    /**
     * 获取实例
     */
    public static IProgressDialog getInstance(Context context) {
        // Only the first call's Context is used; later calls return the existing instance whatever
        // Context they pass.
        if (lyProgressDialog == null) {
            lyProgressDialog = new IProgressDialog(context, "", 2 * 60 * 1000);
        }
        return lyProgressDialog;
    }

    /**
     * 弹出加载框
     */
    public void show() {
        if (dialog != null) {
            if (!dialog.isShowing()) {
                // The isShowing check above keeps repeated show calls on an open dialog from
                // queuing extra timeout messages.
                handler.sendEmptyMessageDelayed(0, mTimeOut);
                // The background is reset because onError may have replaced it with the error
                // icon, and the AnimationDrawable is fetched again from the new background.
                imageView.setBackgroundResource(R.drawable.loading_white);
                animaition = (AnimationDrawable) imageView.getBackground();
                textView.setText(mContent);
                animaition.setOneShot(false);
                dialog.show();
                if (!animaition.isRunning()) {
                    animaition.start();
                }
            }
        }
    }

    /**
     * 处理请求超时与关闭对话框
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // The messages come from this class: 0 is posted by show as the timeout, and 1 is
            // posted by onError as the delayed close.
            switch (msg.what) {

                //请求超时
                case 0:
                    onError("请求超时");
                    break;

                //关闭对话框
                case 1:
                    dismiss();
                    break;
                default:
                    break;

            }
            super.handleMessage(msg);
        }

    };

    /**
     * 错误信息
     */
    public void onError(String msg) {
        if (animaition.isRunning()) {
            animaition.stop();
        }
        // Removes a pending timeout, so a direct onError call is not followed by a second "request
        // timed out" error later.
        handler.removeMessages(0);
        // The error icon replaces the spinner background; show restores the spinner the next time
        // the dialog opens.
        imageView.setBackgroundResource(R.mipmap.error_icon);
        textView.setText(msg);
        //2秒后关闭对话框
        handler.sendEmptyMessageDelayed(1, 2000);
    }

    /**
     * 关闭加载框
     */
    public void dismiss() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                // Both message types are cleared, so a stale timeout or close cannot act on a
                // dialog that is shown again later.
                handler.removeMessages(0);
                handler.removeMessages(1);
                if (animaition.isRunning()) {
                    animaition.stop();
                }
                dialog.dismiss();
            }
        }
    }

    /**
     * 设置提示内容
     *
     */
    public void setContent(String content) {
        this.mContent = content;
    }

    /**
     * 对话框是否显示
     */
    public boolean isShow() {
        // A null dialog counts as not showing.
        boolean isShowFlag = false;
        if (dialog != null) {
            return dialog.isShowing();
        } else {
            isShowFlag = false;
        }
        return isShowFlag;
    }

    /**
     * 关闭弹窗
     */
    public void progressbarDismiss() {
        // Acts on the static shared instance, whichever object it is called on.
        if (lyProgressDialog != null) {
            if (lyProgressDialog.isShow()) {
                lyProgressDialog.dismiss();
            }
        }
        lyProgressDialog = null;
    }

}
