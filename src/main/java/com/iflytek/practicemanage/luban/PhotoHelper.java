/*
 * Compresses a single photo file with MyLuban at level 3 through a lazily created shared instance,
 * and reports the outcome to the caller's listener.
 */
package com.iflytek.practicemanage.luban;

import android.content.Context;

import java.io.File;

import me.shaohui.advancedluban.OnCompressListener;

public class PhotoHelper {

    public static PhotoHelper photoHelper;

    private PhotoHelper() {

    }

    public static PhotoHelper getInstance() {
        if (photoHelper == null) {
            photoHelper = new PhotoHelper();
        }
        return photoHelper;
    }

    public void userLubanCompress(Context context, File photoFile, OnCompressListener compressListener) {
        // The file, level and listener are all set before launch() starts the compression.
        MyLuban.get(context)
                .load(photoFile)
                .putGear(3) // 设置压缩档次
                .setCompressListener(compressListener)
                .launch();
    }

}
