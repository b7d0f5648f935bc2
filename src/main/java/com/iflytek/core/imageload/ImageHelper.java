/*
 * Loads an image from a URL into an ImageView through a Volley request queue that is created
 * lazily from the application context on first use. Every overload ends in the six-argument load,
 * which supplies zero for any placeholder resource or size it was not given.
 */
package com.iflytek.core.imageload;

import android.widget.ImageView;

import com.iflytek.core.utils.ApplicationUtils;
import com.iflytek.core.volley.RequestQueue;
import com.iflytek.core.volley.toolbox.ImageLoader;
import com.iflytek.core.volley.toolbox.Volley;

/**
 * 基于Volley的图片加载帮助类
 */
public class ImageHelper {

    private static RequestQueue mQueue;

    /**
     * Don't let anyone instantiate this class.
     */
    private ImageHelper() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static void load(String requestUrl, ImageView imageView) {

        load(requestUrl, imageView, 0);
    }

    public static void load(String requestUrl, ImageView imageView, int width, int height, int defaultImageResId) {

        load(requestUrl, imageView, 0, defaultImageResId, width, height);
    }

    public static void load(String requestUrl, ImageView imageView, int defaultImageResId) {

        load(requestUrl, imageView, 0, defaultImageResId);
    }

    public static void load(String requestUrl, ImageView imageView, int defaultImageResId, int errorImageResId) {

        load(requestUrl, imageView, defaultImageResId, errorImageResId, 0, 0);
    }

    public static void load(String requestUrl, ImageView imageView, int defaultImageResId, int errorImageResId,
                            int width, int height) {

        // Created on the first call and kept for all later loads.
        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(ApplicationUtils.getContext());
        }

        // A new ImageLoader with a fresh BitmapCache is built on every call, so decoded bitmaps
        // are not shared between separate load calls through this cache.
        ImageLoader imageLoader = new ImageLoader(mQueue, new BitmapCache());

        ImageLoader.ImageListener listener = ImageLoader.getImageListener(imageView, defaultImageResId,
                errorImageResId);

        imageLoader.get(requestUrl, listener, width, height);
    }
}
