/*
 * Shows short, long or positioned toasts through one shared Toast that is built from the
 * application context on first use and reused afterwards, so a new message replaces the text of
 * the toast already shown instead of queuing a second one. A global flag set by controlShow is
 * checked by every show method and by cancelToast, and while it is off they do nothing.
 */
package com.iflytek.practicemanage.util;

import android.widget.Toast;

import com.iflytek.core.utils.ApplicationUtils;

public class ToastUtils{
	/**
	 * Global switch changed only through controlShow; when false, show calls and cancelToast
	 * return without touching the toast.
	 */
	private static boolean isShow = true;
	/**
	 * Single toast shared by all methods; it is null until the first show call and is kept after
	 * cancelToast.
	 */
	private static Toast mToast;

	/** 不能实例化 */
	private ToastUtils(){
		throw new UnsupportedOperationException("u can't instantiate me...");
	}

	/**
	 * 短时显示Toast
	 * 
	 * @param charsequence
	 *            显示的内容
	 */
	public static void showShort(CharSequence charsequence){
		if (isShow){
			if (mToast == null){
				// Only the first call builds the toast; later calls reach the else branch and
				// reuse this instance.
				mToast = Toast.makeText(ApplicationUtils.getContext(), charsequence, Toast.LENGTH_SHORT);
			}else{
				// Reuse updates text and duration on the same toast, so rapid calls show the
				// latest message rather than stacking several.
				mToast.setText(charsequence);
				mToast.setDuration(Toast.LENGTH_SHORT);
			}
			mToast.show();
		}
	}

	/**
	 * 短时显示Toast
	 * 
	 * @param resId
	 *            显示的内容-资源文件
	 */
	public static void showShort(int resId){
		if (isShow){
			if (mToast == null){
				mToast = Toast.makeText(ApplicationUtils.getContext(), resId, Toast.LENGTH_SHORT);
			}else{
				mToast.setText(resId);
				mToast.setDuration(Toast.LENGTH_SHORT);
			}
			mToast.show();
		}
	}

	/**
	 * 长时间显示Toast
	 * 
	 * @param sequence
	 *            显示的内容
	 */
	public static void showLong(CharSequence sequence){
		if (isShow){
			if (mToast == null){
				mToast = Toast.makeText(ApplicationUtils.getContext(), sequence, Toast.LENGTH_LONG);
			}else{
				mToast.setText(sequence);
				mToast.setDuration(Toast.LENGTH_LONG);
			}
			mToast.show();
		}
	}

	/**
	 * 长时间显示Toast
	 * 
	 * @param resId
	 *            显示的内容-资源文件
	 */
	public static void showLong(int resId){
		if (isShow){
			if (mToast == null){
				mToast = Toast.makeText(ApplicationUtils.getContext(), resId, Toast.LENGTH_LONG);
			}else{
				mToast.setText(resId);
				mToast.setDuration(Toast.LENGTH_LONG);
			}
			mToast.show();
		}
	}

	/**
	 * 自定义显示Toast时间
	 * 
	 * @param resId
	 *            显示的内容-资源文件
	 * @param duration
	 *            显示时长
	 * @param gravity
	 *            显示位置
	 * @param xOffset
	 *            X轴偏移
	 * @param yOffset
	 *            Y轴偏移
	 */
	public static void customToastGravity(int resId, int duration, int gravity, int xOffset, int yOffset){
		if (isShow){
			if (mToast == null){
				mToast = Toast.makeText(ApplicationUtils.getContext(), resId, duration);
			}else{
				// On reuse the duration argument is not applied; the toast keeps the duration from
				// its last set, while a first call uses the given duration.
				mToast.setText(resId);
			}
			// The gravity and offsets stay on the shared toast, so later showShort or showLong
			// calls also appear at this position.
			mToast.setGravity(gravity, xOffset, yOffset);
			mToast.show();
		}
	}

	/**
	 * 自定义显示Toast时间
	 * 
	 * @param sequence
	 *            显示的内容
	 * @param duration
	 *            显示时长
	 * @param gravity
	 *            显示位置
	 * @param xOffset
	 *            X轴偏移
	 * @param yOffset
	 *            Y轴偏移
	 */
	public static void customToastGravity(CharSequence sequence, int duration, int gravity, int xOffset, int yOffset){
		if (isShow){
			if (mToast == null){
				mToast = Toast.makeText(ApplicationUtils.getContext(), sequence, duration);
			}else{
				mToast.setText(sequence);
			}
			mToast.setGravity(gravity, xOffset, yOffset);
			mToast.show();
		}
	}

	/**
	 * 是否显示Toast,全局控制
	 * 
	 * @param isShowToast
	 */
	public static void controlShow(boolean isShowToast){
		isShow = isShowToast;
	}

	/**
	 * 释放资源
	 */
	public static void cancelToast(){
		if (isShow){
			if (mToast != null){
				// Cancel hides the toast but leaves the instance in place, so the next show call
				// reuses it.
				mToast.cancel();
			}
		}
	}

}
