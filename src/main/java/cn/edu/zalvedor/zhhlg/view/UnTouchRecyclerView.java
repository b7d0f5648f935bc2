/*
 * A RecyclerView that never handles touch events itself.
 */
package cn.edu.zalvedor.zhhlg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class UnTouchRecyclerView extends RecyclerView {
    public UnTouchRecyclerView(@NonNull Context context) {
        super(context);
    }

    public UnTouchRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public UnTouchRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returning false for every event means drags never scroll this list; touches that item views
     * do not take pass up to the parent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return false;
    }
}
