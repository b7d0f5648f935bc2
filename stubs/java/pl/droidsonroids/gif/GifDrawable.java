// Stand-in for android-gif-drawable (the served AAR needs a native decoder): shows the first frame; a started run with a loop count ends its loops at once.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GifDrawable extends BitmapDrawable {

    private final List<AnimationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int loopCount;
    private boolean running;

    public GifDrawable(Resources res, int id) throws IOException {
        super(res, decode(res, id));
    }

    private static Bitmap decode(Resources res, int id) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeResource(res, id);
        if (bitmap == null) {
            throw new IOException("cannot decode resource " + id);
        }
        return bitmap;
    }

    /** 0 loops for ever. */
    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    public void addAnimationListener(AnimationListener listener) {
        listeners.add(listener);
    }

    public boolean removeAnimationListener(AnimationListener listener) {
        return listeners.remove(listener);
    }

    public void start() {
        running = true;
        if (loopCount > 0) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!running) {
                        return;
                    }
                    running = false;
                    for (int i = 0; i < loopCount; i++) {
                        for (AnimationListener l : new ArrayList<>(listeners)) {
                            l.onAnimationCompleted(i);
                        }
                    }
                }
            });
        }
    }

    public void stop() {
        running = false;
    }

    public void seekTo(int position) {
    }
}
