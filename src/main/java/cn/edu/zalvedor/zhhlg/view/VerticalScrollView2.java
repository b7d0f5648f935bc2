/*
 * Shows one adapter item at a time, building a fresh view for each, and loops to the next every
 * 3000 ms once resumePlay starts it; detaching stops the loop.
 */
package cn.edu.zalvedor.zhhlg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

/**
 * 竖向滚动播放：每次显示适配器的一项，resumePlay 后每 3 秒换下一项
 */
public class VerticalScrollView2 extends FrameLayout {
    private BaseAdapter mAdapter;
    private int mPosition;
    private final Runnable mNext = new Runnable() {
        @Override
        public void run() {
            // Example: with 3 items the position runs 0, 1, 2, 0, and the runnable then schedules
            // itself again.
            mPosition = (mPosition + 1) % mAdapter.getCount();
            show();
            postDelayed(this, 3000);
        }
    };

    public VerticalScrollView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(BaseAdapter adapter) {
        mAdapter = adapter;
        mPosition = 0;
        show();
    }

    public void resumePlay() {
        // Removing first keeps repeated calls from stacking timers; zero or one item needs no
        // rotation, which also keeps the modulo from dividing by zero.
        removeCallbacks(mNext);
        if (mAdapter != null && mAdapter.getCount() > 1) postDelayed(mNext, 3000);
    }

    private void show() {
        removeAllViews();
        if (mAdapter != null && mAdapter.getCount() > 0) addView(mAdapter.getView(mPosition, null, this));
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mNext);
        super.onDetachedFromWindow();
    }
}
