/*
 * Loads bitmaps for a URL at a bounded size: get looks in the ImageCache under a key built from
 * the size and the URL, reports the cached bitmap or null at once, and on a miss queues a GET on
 * the RequestQueue. The worker decodes the bytes with power-of-two downsampling; on the main
 * thread the bitmap is cached and handed to the listener, and failures reach the listener as an
 * ErrorListener.
 */
package com.iflytek.core.volley.toolbox;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.iflytek.core.volley.NetworkResponse;
import com.iflytek.core.volley.ParseError;
import com.iflytek.core.volley.Request;
import com.iflytek.core.volley.RequestQueue;
import com.iflytek.core.volley.Response;
import com.iflytek.core.volley.VolleyError;

/**
 * 图片加载：先查缓存，未命中则下载、按最大宽高缩小解码后放入缓存
 */
public class ImageLoader {

    public interface ImageCache {
        Bitmap getBitmap(String url);

        void putBitmap(String url, Bitmap bitmap);
    }

    /**
     * onResponse 的 bitmap 为 null 表示尚在加载
     */
    public interface ImageListener extends Response.ErrorListener {
        void onResponse(Bitmap bitmap, boolean isImmediate);
    }

    private final RequestQueue requestQueue;
    private final ImageCache cache;

    public ImageLoader(RequestQueue queue, ImageCache imageCache) {
        requestQueue = queue;
        cache = imageCache;
    }

    public static ImageListener getImageListener(final ImageView view, final int defaultImageResId,
                                                 final int errorImageResId) {
        return new ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A resource id of 0 means no error image, and the view is left as it was.
                if (errorImageResId != 0) {
                    view.setImageResource(errorImageResId);
                }
            }

            @Override
            public void onResponse(Bitmap bitmap, boolean isImmediate) {
                if (bitmap != null) {
                    view.setImageBitmap(bitmap);
                } else if (defaultImageResId != 0) {
                    view.setImageResource(defaultImageResId);
                }
            }
        };
    }

    /**
     * maxWidth/maxHeight 为 0 时不缩小
     */
    public void get(String requestUrl, final ImageListener listener, final int maxWidth, final int maxHeight) {
        // The size is part of the key, so "a.png" at 100x200 is stored as "#W100#H200a.png", apart
        // from other sizes of the same URL.
        final String cacheKey = "#W" + maxWidth + "#H" + maxHeight + requestUrl;
        Bitmap cached = cache.getBitmap(cacheKey);
        // Called even on a miss, with null, so the UI can show a placeholder before any network
        // work.
        listener.onResponse(cached, true);
        if (cached != null) {
            return;
        }
        requestQueue.add(new Request<Bitmap>(Request.Method.GET, requestUrl, listener) {
            @Override
            protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first pass reads only the dimensions, without allocating pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(response.data, 0, response.data.length, options);
                options.inSampleSize = 1;
                // Doubles while a further halving still meets both bounds: a 1000x800 image with a
                // 200x200 maximum goes from 1 to 2 (500x400) to 4 (250x200) and stops, since 8
                // would give 125x100.
                while (maxWidth > 0 && maxHeight > 0 && options.outWidth / (options.inSampleSize * 2) >= maxWidth
                        && options.outHeight / (options.inSampleSize * 2) >= maxHeight) {
                    options.inSampleSize *= 2;
                }
                options.inJustDecodeBounds = false;
                Bitmap bitmap = BitmapFactory.decodeByteArray(response.data, 0, response.data.length, options);
                // Bytes that cannot be decoded become a ParseError rather than a null result.
                return bitmap == null ? Response.<Bitmap>error(new ParseError(response)) : Response.success(bitmap, null);
            }

            @Override
            protected void deliverResponse(Bitmap bitmap) {
                // Runs on the main thread, so the cache is written before the listener is told.
                cache.putBitmap(cacheKey, bitmap);
                listener.onResponse(bitmap, false);
            }
        });
    }
}
