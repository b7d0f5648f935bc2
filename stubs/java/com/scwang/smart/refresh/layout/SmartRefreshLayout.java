// Stands in for SmartRefreshLayout (io.github.scwang90:refresh-layout-kernel: every served version is built on the old support library, absent here): a drag down at the list's top refreshes, a drag up at its end loads more.
package com.scwang.smart.refresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * Decides only when the finger lifts, and passes every touch on to the child unchanged. The
 * library instead pulls a header or footer and the content along with the finger, and triggers
 * once the drag passes the header's height rather than the touch slop.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean busy, noMoreData;
    private float downY;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = e.getY();
        } else if (e.getActionMasked() == MotionEvent.ACTION_UP && !busy && getChildCount() > 0) {
            float dy = e.getY() - downY;
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            if (dy > slop && refreshListener != null && !getChildAt(0).canScrollVertically(-1)) {
                busy = true;
                refreshListener.onRefresh(this);
            } else if (dy < -slop && loadMoreListener != null && !noMoreData && !getChildAt(0).canScrollVertically(1)) {
                busy = true;
                loadMoreListener.onLoadMore(this);
            }
        }
        return super.dispatchTouchEvent(e);
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    @Override
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    @Override
    public void finishRefresh(boolean success) {
        busy = false;
    }

    @Override
    public void finishRefreshWithNoMoreData() {
        busy = false;
        noMoreData = true;
    }

    @Override
    public void finishLoadMore(boolean success) {
        busy = false;
    }

    @Override
    public void finishLoadMoreWithNoMoreData() {
        busy = false;
        noMoreData = true;
    }

    @Override
    public void resetNoMoreData() {
        noMoreData = false;
    }
}
