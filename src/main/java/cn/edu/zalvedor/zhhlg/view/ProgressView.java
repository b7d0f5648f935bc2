/*
 * A flat progress bar that fills from the left edge in proportion to a percentage. onSizeChanged
 * records the view's size, setProgress stores the value and asks for a redraw, and onDraw paints a
 * rectangle from 0 to width * progress / 100 at full height.
 */
package cn.edu.zalvedor.zhhlg.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ProgressView extends View {
    /**
     * 进度条画出来
     */
    private int mWidth;
    /**
     * Updated in onSizeChanged; both are 0 until the first layout, so nothing is drawn before
     * then.
     */
    private int mHeight;
    private Paint mPaint;
    /**
     * 进度，0到100
     */
    private int progress;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setDither(true);// 获取跟清晰的图像采样
        mPaint.setAntiAlias(true);// 设置抗锯齿
        // The paint keeps the default fill style, so this stroke width does not change the filled
        // rectangle.
        mPaint.setStrokeWidth(10);
        mPaint.setColor(0xff0096ff);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        mWidth = w;
        mHeight = h;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Multiplying before dividing keeps integer precision: at width 400 and progress 25 the bar
     * ends at 400 * 25 / 100 = 100. Values are not clamped, so 150 runs past the view's width and
     * a negative value gives an inverted rectangle.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // 根据进度来画进度条
        canvas.drawRect(0, 0, mWidth * progress / 100, mHeight, mPaint);
        super.onDraw(canvas);
    }

    // 提供外部接口设置进度
    public void setProgress(int progress) {
        // No range check is done here; 0 to 100 is up to the caller.
        this.progress = progress;
        invalidate();// 重绘进度条
    }

    //提供外部设置进度条颜色
    public void setColor(int color) {
        // No redraw is requested, so the new colour appears only at the next invalidate, for
        // example the next setProgress.
        mPaint.setColor(color);
    }

}
