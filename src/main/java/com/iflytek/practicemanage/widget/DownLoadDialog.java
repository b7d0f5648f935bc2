/*
 * Modal download progress dialog that inflates its own layout, takes 80% of the screen width and
 * cannot be closed by the back key or an outside touch. Callers push a title text and progress
 * through setTitleTv and setProgress, and hear of the cancel tap through OnUploadCancelListener;
 * the tap itself does not dismiss the dialog, so the listener has to. setCancelbleIn can hide the
 * cancel controls for downloads that must finish.
 */
package com.iflytek.practicemanage.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.iflytek.practicemanage.R;

/**
 * 下载的dialog
 */
public class DownLoadDialog extends Dialog {

	private View contentView;

	private TextView cancelTv;
	private TextView progressTv;
	private ImageView centerLine;
	private NumberProgressBar numberProgressBar;

	public DownLoadDialog(Activity act, final OnUploadCancelListener listener) {
		// The style is applied by the Dialog constructor, before the content view and window width
		// are set below.
		super(act, R.style.CustomProgressDialog);// 使用自定义风格
		LayoutInflater inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.dialog_download, null);

		progressTv = (TextView) contentView.findViewById(R.id.progressTv);
		cancelTv = (TextView) contentView.findViewById(R.id.cancelTv);
		centerLine = (ImageView) contentView.findViewById(R.id.centerLine);
		numberProgressBar = (NumberProgressBar) contentView.findViewById(R.id.number_progress_bar);

		cancelTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a null listener the cancel text does nothing when tapped.
				if (listener != null){
					listener.OnUploadCanceled();
				}
			}
		});

		// The content is set before showDialogStyle, which then only adjusts the window's position
		// and width.
		setContentView(contentView); // 为加载对话框设置布局
		showDialogStyle(act);

		setCancelable(false); // 是否可以按“返回键”取消
		setCanceledOnTouchOutside(false); // 点击加载框以外的区域
	}

	/**
	 * 设置Dialog的显示样式
	 *
	 * @param act
	 */
	private void showDialogStyle(Activity act) {
		try {
			Window window = getWindow();

			WindowManager.LayoutParams lp = window.getAttributes();

			// 设置显示位置
			window.setGravity(Gravity.CENTER);
			// 设置窗口宽度为屏幕宽度的80%
			lp.width = (int) (getWindowWidth(act) * 0.8f);
			// 将属性设置给窗体
			window.setAttributes(lp);
		} catch (NullPointerException e) {
			Log.e("异常", "空指针异常");
		}
	}

	/**
	 * 获得窗口的宽度
	 *
	 * @param activity
	 * @return
	 */
	private int getWindowWidth(Activity activity) {
		WindowManager wm = activity.getWindowManager();
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		// Full width in pixels of the default display, read through the activity's WindowManager.
		return metrics.widthPixels;
	}

	/**
	 * 设置顶部文字
	 * 
	 * @param title
	 */
	public void setTitleTv(String title) {
		progressTv.setText(title);
	}

	/**
	 * 进度条进度
	 * 
	 * @param progress
	 */
	public void setProgress(int progress) {
		numberProgressBar.setProgress(progress);
	}

	/**
	 * 不可取消，屏蔽掉进度条以下的两个控件
	 * 
	 * @param cancelable
	 */
	public void setCancelbleIn(boolean cancelable) {
		// Passing true hides the divider and cancel text; false leaves them as they are and does
		// not show them again.
		if(cancelable){
			centerLine.setVisibility(View.GONE);
			cancelTv.setVisibility(View.GONE);
		}
	}

	/**
	 * Called from the cancel text's click handler; the implementer decides whether to stop the
	 * download and dismiss the dialog.
	 */
	public interface OnUploadCancelListener {
		public void OnUploadCanceled();
	}

}
