/*
 * A RecyclerView whose touch and scroll overrides all pass straight to the stock behaviour. The
 * one exception is addOnScrollListener, which also shows a short Toast each time a listener is
 * registered. setView stores a TabLayout reference on the view.
 */
package cn.edu.zalvedor.zhhlg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

public class MyRecycleView extends RecyclerView {
    private boolean isTop = false;//标记一下listview是否是顶部

    private TabLayout view;

    public MyRecycleView(Context context) {
        this(context,null);
    }

    public MyRecycleView(Context context,AttributeSet attributeSet){
        super(context, attributeSet);
    }

    /**
     * defStyle is dropped, so this constructor behaves like the two-argument one and uses no
     * default style attribute.
     */
    public MyRecycleView(Context context, AttributeSet attributeSet, int defStyle){
        this(context, attributeSet);
    }

    float ox = 0;
    float oy = 0;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    public void setView(TabLayout view) {
        this.view = view;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return super.onTouchEvent(e);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
    }

    @Override
    public void addOnScrollListener(OnScrollListener listener) {
        super.addOnScrollListener(listener);
        // A Toast appears on every registration, so code that adds several listeners shows several
        // toasts.
        Toast.makeText(getContext(), "addOnScrollListener", Toast.LENGTH_SHORT).show();
    }
}
