package cn.edu.zalvedor.zhhlg.huanxin.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.edu.zalvedor.zhhlg.R;

/**
 * Compound row view that inflates a layout holding an avatar and an unread badge. Callers set the
 * badge text with setUnreadCount or toggle it with the show and hide methods.
 */
public class NewFriendMsgItemView extends LinearLayout {

    private TextView unreadMsgView;

    public NewFriendMsgItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public NewFriendMsgItemView(Context context) {
        super(context);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.axx_widget_newfrindmsg_item, this);

        ImageView headerImage = (ImageView) findViewById(R.id.avatar);
        unreadMsgView = (TextView) findViewById(R.id.unread_msg_number);

    }

    /**
     * 设置小红点上的值
     */
    public void setUnreadCount(String unreadCount) {
        // Null, empty or "0" hides the badge; any other string such as "3" shows it.
        if (TextUtils.isEmpty(unreadCount) || "0".equals(unreadCount)) {
            unreadMsgView.setVisibility(View.GONE);
        } else {
            unreadMsgView.setVisibility(View.VISIBLE);
        }
        // Text is set even when the badge is hidden, so a later showUnreadMsgView displays the
        // last value.
        unreadMsgView.setText(unreadCount);
    }

    /**
     * 显示小红点上的值
     */
    public void showUnreadMsgView() {
        unreadMsgView.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏小红点上的值
     */
    public void hideUnreadMsgView() {
        // INVISIBLE keeps the badge's space in the layout, while setUnreadCount with "0" uses GONE
        // and removes it.
        unreadMsgView.setVisibility(View.INVISIBLE);
    }
}
