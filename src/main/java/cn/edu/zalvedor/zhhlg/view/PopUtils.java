/*
 * A drop-down popup with two rows: one starts SearchFriendActivity and the other starts
 * CreateChatRoomActivity, and each closes the popup after starting its screen. showPopupWindow
 * opens it below an anchor, or closes it if it is already open.
 */
package cn.edu.zalvedor.zhhlg.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.huanxin.ui.CreateChatRoomActivity;
import cn.edu.zalvedor.zhhlg.huanxin.ui.SearchFriendActivity;

public class PopUtils extends PopupWindow{
    private View conentView;
    /**
     * The Activity is used to load the layout, read the colour resource and start the two screens.
     */
    private Activity context;

    public PopUtils(Activity context){
        super(context);
        this.context = context;
        initPopupWindow();
    }

    private void initPopupWindow(){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.add_pop_item, null);
        setContentView(conentView);
        setFocusable(true);
        setOutsideTouchable(true);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        update();
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent)));
        LinearLayout layoutEasy = (LinearLayout) conentView.findViewById(R.id.addFriend_llay);
        layoutEasy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Intent is started from an Activity context, so it needs no new-task flag.
                context.startActivity(new Intent(context, SearchFriendActivity.class));
                PopUtils.this.dismiss();
            }
        });
        LinearLayout layoutRedPack = (LinearLayout) conentView.findViewById(R.id.multiChat_llay);
        layoutRedPack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CreateChatRoomActivity.class);
                context.startActivity(intent);
                PopUtils.this.dismiss();
            }
        });
    }

    /**
     * 显示popupWindow
     */
    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            // 以下拉方式显示popupwindow
            this.showAsDropDown(parent, 30, 20);
        } else {
            this.dismiss();
        }
    }
}
