/*
 * Builds a full-width bottom menu of text rows in code and leaves the row actions to a subclass.
 * The photo row calls usingPhone, the album row calls chooseFromPhone, and the cancel row
 * dismisses. The window is focusable and accepts outside touches, so tapping outside or pressing
 * back closes it. The photo and album handlers do not dismiss, so the subclass decides when the
 * menu closes.
 */
package com.iflytek.practicemanage.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Bottom menu to add a photo: 拍照 (only when type is "1"), 从相册选择, 取消.
 */
public abstract class ShowPopupWindow extends PopupWindow {

    private Activity mActivity;

    public ShowPopupWindow(Activity activity, String type) {
        super(activity);
        mActivity = activity;
        LinearLayout menu = new LinearLayout(activity);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundColor(Color.WHITE);
        // Only the exact string "1" adds the camera row. null or any other value gives a two-row
        // menu.
        if ("1".equals(type)) {
            addItem(menu, "拍照").setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    usingPhone();
                }
            });
        }
        addItem(menu, "从相册选择").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseFromPhone();
            }
        });
        addItem(menu, "取消").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(menu);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A background drawable lets outside touches and back dismiss the popup, and white matches
        // the menu.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    private TextView addItem(LinearLayout menu, String text) {
        TextView item = new TextView(mActivity);
        item.setText(text);
        item.setTextSize(16);
        item.setTextColor(0xff333333);
        item.setGravity(Gravity.CENTER);
        // 14 dp of vertical padding converted to pixels; a density of 3.0 gives 42 px.
        int pad = (int) (14 * mActivity.getResources().getDisplayMetrics().density);
        item.setPadding(0, pad, 0, pad);
        menu.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return item;
    }

    /**
     * @param layoutResId the layout of the screen it shows over
     */
    public void show(int layoutResId) {
        // Anchors at the bottom of the activity's content view with no offset, whatever
        // layoutResId is passed. The activity must already be showing, because showAtLocation
        // needs a view attached to a window.
        showAtLocation((View) mActivity.findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
    }

    public abstract void usingPhone();

    public abstract void chooseFromPhone();
}
