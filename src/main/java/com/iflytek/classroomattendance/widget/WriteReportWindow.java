/*
 * A full-screen popup over the pop_write_report_layout view, with a settable title. It is neither
 * focusable nor closed by taps outside it, so it stays up until dismiss is called. Its background
 * is a fully transparent color drawable.
 */
package com.iflytek.classroomattendance.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.classroomattendance.R;

public class WriteReportWindow extends PopupWindow {

	private View mView;
	private TextView mTitleTv;

	public WriteReportWindow(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = inflater.inflate(R.layout.pop_write_report_layout, null);
		initPop();
		// The title view is looked up after initPop; setTitle skips the update if this lookup
		// found nothing.
		mTitleTv = (TextView) mView.findViewById(R.id.tv_show_title);
	}

	private void initPop() {
		this.setContentView(mView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// Because the popup is not focusable, key events such as back go to the window underneath
		// instead of closing the popup.
		this.setFocusable(false);
		// 设置点击外面是否可以dismiss
		this.setOutsideTouchable(false);
		this.setFocusable(false);
		ColorDrawable cd = new ColorDrawable(0x000000);
		this.setBackgroundDrawable(cd);
	}

	public void setTitle(String text) {
		if (mTitleTv != null) {
			mTitleTv.setText(text);
		}
	}
}
