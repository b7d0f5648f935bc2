/*
 * Wraps a non-cancelable Dialog with a looping loading animation, a text line and a Handler-driven
 * timeout. show() posts message 0 after mTimeOut ms. If that message fires, onError swaps the
 * image for an error icon, shows the text and posts message 1, which dismisses the dialog two
 * seconds later. dismiss() cancels the pending timeout so a finished request never turns into the
 * error state. getInstance lazily builds one shared instance with empty text and a 120-second
 * timeout, and progressbarDismiss closes it and drops it.
 */
package com.iflytek.classroomattendance.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.classroomattendance.R;

public class IProgressDialog {
	private Dialog dialog;
	private AnimationDrawable animaition;
	private ImageView imageView;
	private TextView textView;
	private String mContent;
	private int mTimeOut;
	private static IProgressDialog lyProgressDialog;

	/**
	 * Message 0 is the timeout posted by show. Message 1 is the delayed close posted by onError.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				onError("请求超时");
				break;
			case 1:
				dismiss();
				break;
			}
			super.handleMessage(msg);
		}
	};

	public static IProgressDialog getInstance(Context context) {
		if (lyProgressDialog==null) {
			// 1000*120 = 120000 ms, so the timeout error appears two minutes after show. Only the
			// Context of the first call is used; later calls return the same instance.
			lyProgressDialog=new IProgressDialog(context, "",1000*120);
		}
		return lyProgressDialog;
	}

	public IProgressDialog(Context context, String content,int timeOut) {
		dialog = new Dialog(context, R.style.CustomProgressDialog);
		dialog.setCancelable(false);
		View view = LayoutInflater.from(context).inflate(R.layout.iflytek_dialog_progress, null);
		textView = (TextView) view.findViewById(R.id.progressDialog_text);
		imageView = (ImageView) view.findViewById(R.id.progressDialog_image);
		imageView.setBackgroundResource(R.drawable.loading_white);
		mTimeOut = timeOut;
		mContent = content;
		// The cast works only while loading_white is an animation drawable; any other drawable
		// type throws ClassCastException here and in show.
		animaition = (AnimationDrawable) imageView.getBackground();
		textView.setText(content);
		animaition.setOneShot(false);
		if (animaition.isRunning()) {
			animaition.stop();
		}
		animaition.start();
		dialog.setContentView(view);
	}

	public void show() {
		if (dialog != null) {
			if (!dialog.isShowing()) {
				// Dropping a pending message 1 keeps an earlier error's delayed close from
				// shutting this new showing.
				handler.removeMessages(1);
				handler.sendEmptyMessageDelayed(0, mTimeOut);
				// The background is set again because onError may have replaced it with the error
				// icon, so the AnimationDrawable must be fetched anew.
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
	
	public void onError(String msg){
		if (animaition.isRunning()) {
			animaition.stop();
		}
		// Cancels the timeout so an explicit error is not followed later by a second timeout
		// error.
		handler.removeMessages(0);
		imageView.setBackgroundResource(R.drawable.error_icon);
		textView.setText(msg);
		// The error state stays on screen for 2000 ms, then message 1 calls dismiss.
		handler.sendEmptyMessageDelayed(1, 2000);
	}

	public void dismiss() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				handler.removeMessages(0);
				if (animaition.isRunning()) {
					animaition.stop();
				}
				dialog.dismiss();
			}
		}
	}

	/**
	 * Applies only on the next show(), which copies mContent into the text view; a dialog already
	 * showing keeps its old text.
	 */
	public void setContent(String mContent) {
		this.mContent = mContent;
	}
	
	public boolean isShow(){
		if (dialog != null) {
		return	dialog.isShowing();
		}else {
			return false;
		}
	}
	
	public void progressbarDismiss(){
		if (lyProgressDialog!=null) {
			if (lyProgressDialog.isShow()) {
				lyProgressDialog.dismiss();
			}
		}
		// Cleared even when nothing was showing, so the next getInstance builds a fresh dialog.
		lyProgressDialog=null;
	}

}
