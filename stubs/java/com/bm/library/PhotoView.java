// Stand-in for PhotoView (com.bm.library.PhotoView): an ImageView that, once enabled, zooms with a pinch.
package com.bm.library;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    private static final float MAX_SCALE = 2.5f;
    private ScaleGestureDetector detector;

    public PhotoView(Context context) {
        super(context);
    }

    public void enable() {
        detector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                float scale = Math.max(1f, Math.min(getScaleX() * d.getScaleFactor(), MAX_SCALE));
                // Scales the whole view rather than its image, with no drag or double-tap zoom,
                // unlike PhotoView.
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (detector == null) {
            return super.onTouchEvent(event);
        }
        detector.onTouchEvent(event);
        return true;
    }
}
