/*
 * Application base that wires shared services at startup. onCreate registers lifecycle callbacks
 * that track activities in ActivityHelper, initialises ApplicationUtils and opens a DBHelper on
 * the mobile_core database at version 1. Exception capture stays off until a subclass calls
 * openException. When an activity is destroyed, its requests are cancelled through
 * SingleRequestQueen before it leaves the tracked list.
 */
package com.iflytek.core.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.iflytek.core.db.DBHelper;
import com.iflytek.core.exception.ExceptionHandler;
import com.iflytek.core.utils.ApplicationUtils;
import com.iflytek.core.volley.SingleRequestQueen;

/**
 * 基础application，目标是提供application的基本能力如捕获未捕获异常、databse的快速访问、单一请求队列的
 */
public abstract class BaseApplication extends Application {
    private static final String DATABASE="mobile_core";
    private static final Integer DATABASEVERSION=1;
    public DBHelper dbHelper;
    private ExceptionHandler exceptionHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new MyActivityLifecycleCallbacks());
        ApplicationUtils.init(getApplicationContext());
        // This is a plain instance, separate from the static DBHelper set by initInstance, so
        // DBHelper.getInstance still returns null unless initInstance is also called.
        dbHelper=new DBHelper(getApplicationContext(),DATABASE,DATABASEVERSION);
    }

    /**
     * 以保存异常log的方式打开异常捕捉
     * @param save
     */
    public void openException(boolean save) {
        // The save flag is passed straight to ExceptionHandler.init together with the application
        // context.
        exceptionHandler = ExceptionHandler.getInstance();
        exceptionHandler.init(getApplicationContext(),save);
    }

    class MyActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks{

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            ActivityHelper.getInstance().addActivity(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Requests tagged with this activity are cancelled first, while it is still in
            // ActivityHelper's list.
            SingleRequestQueen.getInstance(activity).quitRequest(activity);
            ActivityHelper.getInstance().removeActivity(activity);
        }
    }




}
