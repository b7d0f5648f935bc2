/*
 * Application base that publishes itself in the static iFlyApp field once onCreate runs and holds
 * a reference to the current Activity.
 */
package com.iflytek.practicemanage;

import android.app.Activity;

import com.iflytek.classroomattendance.application.MyApplicationIml;

/**
 * 实习模块的application
 */
public abstract class IFlyApp extends MyApplicationIml {
    public static IFlyApp iFlyApp;
    private Activity activity;//当前显示的页面

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned after super.onCreate, so iFlyApp stays null until the application has been
        // created.
        iFlyApp = this;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
