package com.iflytek.practicemanage;

import com.iflytek.classroomattendance.application.MyApplicationIml;

/**
 * 实习模块的application
 */
public abstract class IFlyApp extends MyApplicationIml {
    public static IFlyApp iFlyApp;

    @Override
    public void onCreate() {
        super.onCreate();
        iFlyApp = this;
    }
}
