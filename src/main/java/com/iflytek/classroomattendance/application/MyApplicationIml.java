/*
 * On creation, stores this application in the static iFlyApp and sets the static paths to the
 * app's external files directory, or its internal files directory when that is unavailable, plus
 * an img subdirectory created if absent.
 */
package com.iflytek.classroomattendance.application;

import java.io.File;

/**
 * 保存运行中的application和图片目录
 */
public abstract class MyApplicationIml extends MyApplication {
    public static MyApplication iFlyApp;
    public static String IFLYSSEPLATFORM_PATH;
    public static String IFLYSSEPLATFORM_IMG_PATH;

    @Override
    public void onCreate() {
        super.onCreate();
        iFlyApp = this;
        File root = getExternalFilesDir(null);
        IFLYSSEPLATFORM_PATH = (root != null ? root : getFilesDir()).getAbsolutePath();
        IFLYSSEPLATFORM_IMG_PATH = IFLYSSEPLATFORM_PATH + File.separator + "img";
        new File(IFLYSSEPLATFORM_IMG_PATH).mkdirs();
    }
}
