/*
 * Chat row that shows a single centered line of fixed text instead of a message bubble. Its
 * TextView is built in code, not inflated from a layout.
 */
package cn.edu.zalvedor.zhhlg.huanxin.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;

import cn.edu.zalvedor.zhhlg.R;

/**
 * 消息撤回的行
 */
public class EaseChatRowRecall extends EaseChatRow {

    private TextView contentView;

    public EaseChatRowRecall(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        contentView = new TextView(context);
        contentView.setGravity(Gravity.CENTER);
        addView(contentView);
    }

    /**
     * This is empty because the only child view is created directly in onInflateView, so there is
     * nothing to look up.
     */
    @Override
    protected void onFindViewById() {
    }

    @Override
    protected void onSetUpView() {
        contentView.setText(R.string.im_msg_recalled);
    }
}
