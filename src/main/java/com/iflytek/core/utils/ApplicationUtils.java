/*
 * Holds the application Context set by init and reads version data from the package manager; every
 * getter depends on init having run, since sContext stays null until then.
 */
package com.iflytek.core.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 全局 Context 与应用版本信息，须先 init
 */
public class ApplicationUtils {

    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }

    public static int getAppVersionCode() {
        return getPackageInfo().versionCode;
    }

    public static String getAppVersionName() {
        return getPackageInfo().versionName;
    }

    private static PackageInfo getPackageInfo() {
        try {
            return sContext.getPackageManager().getPackageInfo(sContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup is rethrown unchecked, so callers never receive a null PackageInfo.
            throw new IllegalStateException(e);
        }
    }
}
