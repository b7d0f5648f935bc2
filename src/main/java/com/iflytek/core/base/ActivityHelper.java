/*
 * Keeps a process-wide list of live activities so they can be finished one at a time or all
 * together. BaseApplication's lifecycle callbacks fill and drain the list through the
 * package-private add and remove methods. killActivity drops an entry before finishing it, and
 * exit finishes every tracked activity before ending the process.
 */
package com.iflytek.core.base;

import android.app.Activity;

import java.util.ArrayList;

/**
 * activity管理页面
 */
public final  class ActivityHelper {
    private static final int DEFAULT_ACTIVITIES_SIZE = 10;
    private static ActivityHelper sInstance;
    static {
        sInstance = new ActivityHelper();
    }


    public static ActivityHelper getInstance(){
        return sInstance;
    }

    private ArrayList<Activity> activities = new ArrayList<>(DEFAULT_ACTIVITIES_SIZE) ;

    void addActivity(Activity activity) {
        // contains compares with equals, so an activity reported as created twice is stored only
        // once.
        if(!contains(activity)) {
            activities.add(activity);
        }
    }


    void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public boolean contains(Activity activity) {
        for(Activity item:activities) {
            if(item.equals(activity)) {
                return true;
            }
        }
        return false;
    }

    public boolean killActivity(Activity activity) {
        if(contains(activity)) {
            removeActivity(activity);
            activity.finish();
            return true;
        }else{
            return false;
        }
    }

    public void quit() {
        // 遍历副本，killActivity会从原列表中移除
        for(Activity activity:new ArrayList<>(activities)) {
            killActivity(activity);
        }
    }

    public void exit() {
        quit();
        System.exit(0);
    }

}
