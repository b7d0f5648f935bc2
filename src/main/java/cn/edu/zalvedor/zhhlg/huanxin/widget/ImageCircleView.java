/*
 * Image view clipped to an oval that fills its bounds, so a square view shows its image as a
 * circle.
 */
package cn.edu.zalvedor.zhhlg.huanxin.widget;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 圆形头像
 */
public class ImageCircleView extends AppCompatImageView {

    public ImageCircleView(Context context) {
        this(context, null);
    }

    public ImageCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The oval is taken from the view's current width and height each time the outline is
        // built. Clipping to it is turned on just below.
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setOval(0, 0, view.getWidth(), view.getHeight());
            }
        });
        setClipToOutline(true);
    }
}
