/*
 * Draws a blue ring that fills clockwise from the top while the view is held. A down touch records
 * the start time and calls onPress, and each frame draws the arc for the elapsed share of 1500 ms.
 * When the ring is full, onFinish is called once and drawing stops; lifting or cancelling clears
 * the state, so the next frame draws nothing.
 */
package cn.edu.zalvedor.zhhlg.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 长按完成的圆环：按下时提示并开始走圈，按满 1.5 秒回调 onFinish，中途松开则复位
 */
public class CompletedView extends View {

    public interface OnProgressTouchListener {
        void onFinish();

        void onPress();
    }

    private static final int DURATION = 1500;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnProgressTouchListener mListener;
    private long mDownTime;
    private boolean mPressing;

    public CompletedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(8);
        mPaint.setColor(0xFF0096FF);
    }

    public void setOnProgressFinishListener(OnProgressTouchListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPressing = true;
                mDownTime = System.currentTimeMillis();
                if (mListener != null) mListener.onPress();
                invalidate();
                // Returning true on down makes the view receive the following up or cancel events.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPressing = false;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mPressing) return;
        // Example: 750 ms after the press the fraction is 0.5, so the arc sweeps 180 degrees; the
        // min caps it at a full circle.
        float sweep = Math.min(1f, (System.currentTimeMillis() - mDownTime) / (float) DURATION);
        // The 8-pixel inset equals the stroke width, keeping the stroke inside the view bounds.
        canvas.drawArc(new RectF(8, 8, getWidth() - 8, getHeight() - 8), -90, 360 * sweep, false, mPaint);
        if (sweep >= 1f) {
            mPressing = false;
            if (mListener != null) mListener.onFinish();
        } else {
            postInvalidateOnAnimation();
        }
    }
}
