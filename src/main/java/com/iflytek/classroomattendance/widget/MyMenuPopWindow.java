/*
 * A drop-down menu popup of six text items for an Activity. Tapping an item highlights it and
 * passes its index, 0 to 5, to the listener. Opening through showAsDropDown dims the host window
 * to alpha 0.6, and the dismiss listener restores it to 1 however the popup closes. refreshByType
 * relabels the items for two filter sets: type 0 uses four labels and hides the last two items,
 * and type 1 shows all six. setPosition lets the caller move the highlight without firing the
 * listener.
 */
package com.iflytek.classroomattendance.widget;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.classroomattendance.R;

public class MyMenuPopWindow extends PopupWindow {
	private OnclickMenuItemListerner menuItemListerner;
	private TextView item_one;
	private TextView item_two;
	private TextView item_three;
	private TextView item_four;
	private TextView item_five;
	private TextView item_six;
	private int mSignedType;
	private View view;
	private LayoutInflater inflater;
	private Activity context;
	private boolean isType = false;

	public MyMenuPopWindow(Activity context, OnclickMenuItemListerner menuItemListerner) {
		super(context);
		this.context = context;
		this.menuItemListerner = menuItemListerner;
		inflater = LayoutInflater.from(context);
		init();
		// The first item starts highlighted until a click or setPosition changes it.
		refreshState(0);
	}

	private void init() {
		view = inflater.inflate(R.layout.item_menu, null);
		item_one = (TextView) view.findViewById(R.id.item_one);
		item_two = (TextView) view.findViewById(R.id.item_two);
		item_three = (TextView) view.findViewById(R.id.item_three);
		item_four = (TextView) view.findViewById(R.id.item_four);
		item_five = (TextView) view.findViewById(R.id.item_five);
		item_six = (TextView) view.findViewById(R.id.item_six);
		initListerner();
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// 设置点击外面是否可以dismiss
		setOutsideTouchable(true);
		update();
		// 0x000000 has an alpha of 0, so this background is fully transparent; it still gives the
		// window a background, which PopupWindow uses for outside-tap and back-key dismissal.
		ColorDrawable cd = new ColorDrawable(0x000000);
		setBackgroundDrawable(cd);
		setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				// Undoes the dimming from showAsDropDown, whether the popup closes by a tap
				// outside, the back key or a dismiss call.
				backgroundAlpha(1f);
			}
		});
	}

	private void initListerner() {
		// Each item highlights itself first and then reports its index. Nothing here dismisses the
		// popup, so it stays open after a click.
		item_one.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				refreshState(0);
				menuItemListerner.click(0);
			}
		});
		item_two.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshState(1);
				menuItemListerner.click(1);
			}
		});
		item_three.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				refreshState(2);
				menuItemListerner.click(2);
			}
		});

		item_four.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				refreshState(3);
				menuItemListerner.click(3);
			}
		});
		item_five.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshState(4);
				menuItemListerner.click(4);
			}
		});
		item_six.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshState(5);
				menuItemListerner.click(5);
			}
		});
	}

	/*
	 * to change the Alpha
	 */
	public void backgroundAlpha(float bgAlpha) {
		// The alpha applies to the whole host Activity window, not to the popup, which is what
		// dims the screen behind the menu.
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		lp.alpha = bgAlpha; //0.0-1.0
		context.getWindow().setAttributes(lp);
	}

	/**
	 * 显示popWindow,同时把背景变暗
	 */
	public void showAsDropDown(View anchor) {
		// Only this overload dims. super.showAsDropDown routes through the three-argument
		// overload, which is not overridden, so the window is dimmed once.
		backgroundAlpha(0.6f);
		super.showAsDropDown(anchor);
	}

	private void refreshState(int index) {
		// All six items are first reset to gray text and a white background, then only the indexed
		// item gets the selected background. An index outside 0 to 5 leaves no item highlighted.
		Resources resources = context.getResources();
		int txt_black = resources.getColor(R.color.txt_gray);
		int txt_white = resources.getColor(R.color.border_green);
		int item_bg_selected = resources.getColor(R.color.gray_line);
		int item_bg_normal = resources.getColor(R.color.white);
		item_one.setTextColor(txt_black);
		item_two.setTextColor(txt_black);
		item_three.setTextColor(txt_black);
		item_four.setTextColor(txt_black);
		item_five.setTextColor(txt_black);
		item_six.setTextColor(txt_black);
		item_one.setBackgroundColor(item_bg_normal);
		item_two.setBackgroundColor(item_bg_normal);
		item_three.setBackgroundColor(item_bg_normal);
		item_four.setBackgroundColor(item_bg_normal);
		item_five.setBackgroundColor(item_bg_normal);
		item_six.setBackgroundColor(item_bg_normal);
		switch (index) {
		case 0:
			item_one.setTextColor(txt_black);
			item_one.setBackgroundColor(item_bg_selected);
			break;
		case 1:
			item_two.setTextColor(txt_black);
			item_two.setBackgroundColor(item_bg_selected);
			break;
		case 2:
			item_three.setTextColor(txt_black);
			item_three.setBackgroundColor(item_bg_selected);
			break;
		case 3:
			item_four.setTextColor(txt_black);
			item_four.setBackgroundColor(item_bg_selected);
			break;
		case 4:
			item_five.setTextColor(txt_black);
			item_five.setBackgroundColor(item_bg_selected);
			break;
		case 5:
			item_six.setTextColor(txt_black);
			item_six.setBackgroundColor(item_bg_selected);
			break;
		}
	}

	/**
	 * 根据请求数据类型刷新条目信息
	 */
	public void refreshByType(int type) {
		// datas only buffers the labels. A type other than 0 or 1 leaves the text and visibility
		// unchanged. With type 0, items five and six are GONE, so indexes 4 and 5 cannot be
		// clicked.
		String[] datas = new String[6];
		switch (type) {
		case 0:
			datas[0] = "全部";
			datas[1] = "正常";
			datas[2] = "异常";
			datas[3] = "请假";
			item_one.setText(datas[0]);
			item_two.setText(datas[1]);
			item_three.setText(datas[2]);
			item_four.setText(datas[3]);
			item_five.setVisibility(View.GONE);
			item_six.setVisibility(View.GONE);
			break;
		case 1:
			datas[0] = "全部";
			datas[1] = "正常";
			datas[2] = "迟到";
			datas[3] = "早退";
			datas[4] = "缺席";
			datas[5] = "请假";
			item_one.setText(datas[0]);
			item_two.setText(datas[1]);
			item_three.setText(datas[2]);
			item_four.setText(datas[3]);
			item_five.setText(datas[4]);
			item_six.setText(datas[5]);
			item_five.setVisibility(View.VISIBLE);
			item_six.setVisibility(View.VISIBLE);
			break;
		}

	}

	/**
	 * Changes the highlight only; the listener is not called.
	 */
	public void setPosition(int position) {
		refreshState(position);
	}

	/**
	 * Receives the tapped item's index, 0 to 5, in the order of the labels set by refreshByType.
	 */
	public interface OnclickMenuItemListerner {
		void click(int type);
	}

}
