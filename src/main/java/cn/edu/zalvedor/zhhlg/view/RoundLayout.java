/*
 * A RelativeLayout that cuts its children to rounded corners, with a separate radius for each
 * corner read from XML. dispatchDraw draws the children into an offscreen layer. For each corner
 * with a positive radius, it paints the wedge between the square corner and the arc with an
 * erasing paint, then restore blends the layer onto the real canvas.
 */
package cn.edu.zalvedor.zhhlg.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import cn.edu.zalvedor.zhhlg.R;

public class RoundLayout extends RelativeLayout {
    // 左上圆角大小
    private float topLeftRadius;
    // 右上圆角大小
    private float topRightRadius;
    // 左下圆角大小
    private float bottomLeftRadius;
    // 右下圆角大小
    private float bottomRightRadius;
    private Paint imagePaint;
    private Paint roundPaint;

    /**
     * Without attrs all four radii stay 0, so no corner is cut.
     */
    public RoundLayout(Context context) {
        this(context, null);
    }

    public RoundLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (null != attrs) {
            TypedArray attributeSet = context.obtainStyledAttributes(attrs, R.styleable.RoundLayout);
            // 2：统一圆角，3：左上，4：右上，0：左下，1：右下
            float baseRadius = attributeSet.getDimension(2, 0);
            topLeftRadius = attributeSet.getDimension(3, baseRadius);
            topRightRadius = attributeSet.getDimension(4, baseRadius);
            bottomLeftRadius = attributeSet.getDimension(0, baseRadius);
            bottomRightRadius = attributeSet.getDimension(1, baseRadius);
            attributeSet.recycle();
        }
        roundPaint = new Paint();
        roundPaint.setColor(Color.WHITE);
        roundPaint.setAntiAlias(true);
        roundPaint.setStyle(Paint.Style.FILL);
        // DST_OUT removes already-drawn pixels wherever this paint is opaque; white is fully
        // opaque, so the wedge becomes fully transparent and only the alpha matters.
        roundPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        imagePaint = new Paint();//创建一个画笔
        imagePaint.setXfermode(null);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {//调用该方法的父类方法#ViewGroup#dispatchDraw()
        //创建一个和当前画布大小一样的缓存bitmap
        canvas.saveLayer(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), imagePaint,
                Canvas.ALL_SAVE_FLAG);
        // Children are drawn into the layer from saveLayer, so the erasing paint clears only the
        // layer and not whatever lies beneath this layout on the same canvas.
        super.dispatchDraw(canvas);
        drawTopLeft(canvas);
        drawTopRight(canvas);
        drawBottomLeft(canvas);
        drawBottomRight(canvas);
        // Restore blends the layer, now with its corners erased, back onto the canvas.
        canvas.restore();
    }

    /**
     * 画左上圆角
     */
    private void drawTopLeft(Canvas canvas) {
        if (topLeftRadius > 0) {
            Path path = new Path();
            // For radius 20 the path runs from (0,20) to the corner (0,0), then to (20,0). The arc
            // on the oval from 0 to 40 starts at -90°, the point (20,0), and sweeps back to
            // (0,20), so the closed shape is exactly the wedge outside the curve.
            path.moveTo(0, topLeftRadius);
            path.lineTo(0, 0);
            path.lineTo(topLeftRadius, 0);
            path.arcTo(new RectF(
                            0,
                            0, topLeftRadius * 2,
                            topLeftRadius * 2),
                    -90,
                    -90);
            path.close();
            canvas.drawPath(path, roundPaint);
        }

    }

    /**
     * 画右上圆角
     */
    private void drawTopRight(Canvas canvas) {
        if (topRightRadius > 0) {
            int width = getWidth();
            Path path = new Path();
            // The arc starts at 0°, the point (width, r) where the lines end, and sweeps -90° to
            // (width - r, 0), closing the wedge at the top-right corner.
            path.moveTo(width - topRightRadius, 0);
            path.lineTo(width, 0);
            path.lineTo(width, topRightRadius);
            path.arcTo(new RectF(
                            width - 2 * topRightRadius,
                            0,
                            width,
                            topRightRadius * 2),
                    0,
                    -90);
            path.close();
            canvas.drawPath(path, roundPaint);
        }
    }

    /**
     * 画左下圆角
     */
    private void drawBottomLeft(Canvas canvas) {
        if (bottomLeftRadius > 0) {
            int height = getHeight();
            Path path = new Path();
            // The arc starts at 90°, the bottom point (r, height), and sweeps to 180°, the point
            // (0, height - r), closing the wedge at the bottom-left corner.
            path.moveTo(0, height - bottomLeftRadius);
            path.lineTo(0, height);
            path.lineTo(bottomLeftRadius, height);
            path.arcTo(new RectF(
                            0, height - 2 * bottomLeftRadius,
                            bottomLeftRadius * 2,
                            height),
                    90,
                    90);

            path.close();
            canvas.drawPath(path, roundPaint);
        }
    }

    /**
     * 画右下圆角
     */
    private void drawBottomRight(Canvas canvas) {
        if (bottomRightRadius > 0) {
            int height = getHeight();
            int width = getWidth();
            Path path = new Path();
            // The arc starts at 0°, the point (width, height - r), and sweeps 90° to (width - r,
            // height), closing the wedge at the bottom-right corner.
            path.moveTo(width - bottomRightRadius, height);
            path.lineTo(width, height);
            path.lineTo(width, height - bottomRightRadius);
            path.arcTo(new RectF(
                            width - bottomRightRadius * 2,
                            height - bottomRightRadius * 2,
                            width,
                            height),
                    0,
                    90);
            path.close();
            canvas.drawPath(path, roundPaint);
        }
    }

}
