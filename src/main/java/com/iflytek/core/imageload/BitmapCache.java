/*
 * Memory cache of decoded bitmaps that serves ImageLoader, keyed by its cache-key strings and
 * bounded by total bytes.
 */
package com.iflytek.core.imageload;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.iflytek.core.volley.toolbox.ImageLoader;

/**
 * 内存图片缓存，按字节计算，最多占用可用内存的 1/8
 */
public class BitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    public BitmapCache() {
        // Capacity is in bytes: with a 256 MB heap limit this is 32 MB; sizeOf must also return
        // bytes for the bound to hold.
        super((int) (Runtime.getRuntime().maxMemory() / 8));
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return value.getByteCount();
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }
}
