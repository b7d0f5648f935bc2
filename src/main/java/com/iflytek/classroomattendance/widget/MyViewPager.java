/*
 * A ViewPager whose own paging is off by default: while isScroller is false, onTouchEvent consumes
 * nothing. onInterceptTouchEvent still takes mostly horizontal moves away from child views, so
 * those swipes neither reach the children nor turn pages, while vertical moves pass through.
 * setScroller(true) brings back normal swiping.
 */
package com.iflytek.classroomattendance.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class MyViewPager extends ViewPager {
	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 为true时viewpager可滑动，默认不可滑
	 */
	private boolean isScroller=false;
	/**
	 * 设置是否可滑动，true可滑，false不可滑
	 */
	public void setScroller(boolean isScroller) {
		this.isScroller = isScroller;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isScroller) {//不拦截滑动事件
			return super.onTouchEvent(event);
		}
		return false;
	}

	float mLastX;
	float mLastY;

	/**
	 * 拦截左右滑动事件，不让viewpager可滑动
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = ev.getX();
			mLastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float curX = ev.getX();
			float curY = ev.getY();
			// Distances are measured from the DOWN point. For example, a move 30 px across and 10
			// px down counts as horizontal and is intercepted.
			if (Math.abs(mLastX - curX) > Math.abs(mLastY - curY)) {
				return true;
			}
			break;
		}

		return super.onInterceptTouchEvent(ev);
	}

}
