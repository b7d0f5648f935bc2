/*
 * Builder that shrinks one image file. get, load and setCompressListener must all come before
 * launch, and putGear is optional. launch reports onStart on the caller's thread, then decodes and
 * re-encodes the image on a new background thread. It posts onSuccess or onError to the main
 * thread through mHandler. Each launch writes a new JPEG under the cache folder "luban" and leaves
 * earlier outputs in place.
 */
package com.iflytek.practicemanage.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import me.shaohui.advancedluban.OnCompressListener;

/**
 * 图片压缩: scales the image down (the higher the gear, the smaller) and writes it as JPEG into
 * the cache folder, off the main thread. The listener is called on the main thread.
 */
public class MyLuban {

    /**
     * Longest allowed side in pixels for gears 1, 2 and 3, in that order.
     */
    private static final int[] MAX_SIDE = {2560, 1920, 1280};

    private Context mContext;
    private File mFile;
    /**
     * The default gear 3 selects the 1280 px limit.
     */
    private int mGear = 3;
    private OnCompressListener mListener;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private MyLuban(Context context) {
        mContext = context.getApplicationContext();
    }

    public static MyLuban get(Context context) {
        return new MyLuban(Preconditions.checkNotNull(context, "context cannot be null"));
    }

    public MyLuban load(File file) {
        mFile = file;
        return this;
    }

    /**
     * @param gear 1..3
     */
    public MyLuban putGear(int gear) {
        mGear = gear;
        return this;
    }

    public MyLuban setCompressListener(OnCompressListener listener) {
        mListener = listener;
        return this;
    }

    public void launch() {
        Preconditions.checkNotNull(mFile, "the image file cannot be null, please call .load() before this method!");
        Preconditions.checkNotNull(mListener, "the compress listener cannot be null");
        // onStart runs synchronously on the thread that calls launch, before the worker thread
        // starts.
        mListener.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final File out = compress();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mListener.onSuccess(out);
                        }
                    });
                } catch (final Exception e) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mListener.onError(e);
                        }
                    });
                }
            }
        }).start();
    }

    private File compress() throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mFile.getAbsolutePath(), options);
        // Clamps the gear into 1..3 before indexing, so gear 0 acts as 1 and gear 7 acts as 3
        // instead of going past the array.
        int maxSide = MAX_SIDE[Math.max(1, Math.min(3, mGear)) - 1];
        int sample = 1;
        // Doubles the sample until the longest side fits, because BitmapFactory samples in powers
        // of two. For 4000x3000 at gear 3: 4000 and then 2000 exceed 1280, while 1000 fits, so the
        // sample is 4. If the bounds pass fails, the sizes are -1 and the sample stays 1.
        while (Math.max(options.outWidth, options.outHeight) / sample > maxSide) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(mFile.getAbsolutePath(), options);
        // decodeFile returns null for unreadable or non-image files, and throwing here routes that
        // case to onError.
        if (bitmap == null) {
            throw new IOException("cannot decode " + mFile);
        }
        File dir = new File(mContext.getCacheDir(), "luban");
        dir.mkdirs();
        // The millisecond prefix keeps repeated runs on the same name apart. The regex strips a
        // final extension, so photo.png becomes <millis>_photo.jpg.
        File out = new File(dir, System.currentTimeMillis() + "_" + mFile.getName().replaceAll("\\.\\w+$", "") + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            // Writes the image as JPEG at quality 60. The finally block frees the bitmap's memory
            // even if the write throws.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
        } finally {
            bitmap.recycle();
        }
        return out;
    }
}
