/*
 * Swaps the content view in its parent for one lazily created, centered TextView that shows a tip,
 * and swaps it back; the incoming view takes the outgoing one's index and layout params, so the
 * layout does not shift.
 */
package cn.edu.zalvedor.zhhlg.util;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 在页面内容所在位置换上错误/空数据提示（点击重试），restoreView 换回内容
 */
public class LoadingViewHelper {

    private final View mContentView;
    private TextView mTipView;

    public LoadingViewHelper(View contentView) {
        mContentView = contentView;
    }

    public void showError(String msg, View.OnClickListener listener) {
        showTip(TextUtils.isEmpty(msg) ? "加载失败，点击重试" : msg, listener);
    }

    public void showEmpty(String msg, View.OnClickListener listener) {
        showTip(TextUtils.isEmpty(msg) ? "暂无数据" : msg, listener);
    }

    public void restoreView() {
        replace(mTipView, mContentView);
    }

    private void showTip(String msg, View.OnClickListener listener) {
        if (mTipView == null) {
            mTipView = new TextView(mContentView.getContext());
            mTipView.setGravity(Gravity.CENTER);
        }
        mTipView.setText(msg);
        mTipView.setOnClickListener(listener);
        replace(mContentView, mTipView);
    }

    private void replace(View current, View next) {
        // Nothing happens when the incoming view is already attached, so showError or showEmpty
        // while a tip is showing only updates its text and listener, and restoreView before any
        // tip, or called twice, does nothing.
        if (current == null || next.getParent() != null) {
            return;
        }
        ViewGroup parent = (ViewGroup) current.getParent();
        if (parent == null) {
            return;
        }
        int index = parent.indexOfChild(current);
        parent.removeViewAt(index);
        parent.addView(next, index, current.getLayoutParams());
    }
}
