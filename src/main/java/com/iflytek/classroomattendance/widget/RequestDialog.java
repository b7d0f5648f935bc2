/*
 * A dialog that cannot be cancelled, with a transparent window background, showing the
 * request_loading GIF loaded through Glide. One static instance is kept. show(activity) reuses it
 * only while it belongs to that Activity and builds a new one otherwise. dismis closes it and
 * clears the reference.
 */
package com.iflytek.classroomattendance.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.iflytek.classroomattendance.R;

public class RequestDialog extends Dialog {

	private static RequestDialog requestDialog;

	public RequestDialog(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		setCancelable(false);
		setContentView(R.layout.dialog_request);
		ImageView gif = findViewById(R.id.progress_drawable);
		Glide.with(getContext())
				.asGif()
				.load(R.drawable.request_loading)
				.into(gif);
	}

	/**
	 * show dialog
	 *
	 * @param activity the {@link Activity} on witch this {@link RequestDialog}
	 *                 will show
	 */
	public static void show(Activity activity) {
		// A dialog created for a different Activity is replaced rather than shown again.
		// setOwnerActivity records the owner so this check works on the next call.
		if (requestDialog == null || requestDialog.getOwnerActivity() != activity) {
			requestDialog = new RequestDialog(activity);
			requestDialog.setOwnerActivity(activity);
		}
		requestDialog.show();
	}

	/**
	 * dismis dialog
	 */
	public static void dismis() {
		if (requestDialog != null) {
			requestDialog.dismiss();
		}
		// Cleared in every case, so the next show creates a fresh dialog.
		requestDialog = null;
	}
}
