/*
 * Chronometer that passes its three standard view constructors straight to the base class and
 * differs from it only in how window visibility changes are forwarded, as the override at the end
 * shows.
 */
package com.iflytek.practicemanage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Chronometer;

public class MyChronometer extends Chronometer {
	  public MyChronometer(Context context, AttributeSet attrs,
	            int defStyleAttr) {
	        super(context, attrs, defStyleAttr);
	    }

	    public MyChronometer(Context context, AttributeSet attrs) {
	        super(context, attrs);
	    }

	    public MyChronometer(Context context) {
	        super(context);
	    }

	    // 始终按可见处理，窗口隐藏时计时也不停止
	    @Override
	    protected void onWindowVisibilityChanged(int visibility) {
	        super.onWindowVisibilityChanged(View.VISIBLE);
	    }
	}
