/*
 * Reports whether the given activity class is the base or top activity of any of up to ten running
 * tasks returned by the ActivityManager, after first resolving the class to a component name
 * through the package manager.
 */
package cn.edu.zalvedor.zhhlg.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public class ActivityUtil {

    /**
     * 判断某个 Activity 是否在本应用的任务栈中
     */
    public static boolean isExsitMianActivity(Context context, Class<?> activity) {
        Intent intent = new Intent(context, activity);
        ComponentName cmpName = intent.resolveActivity(context.getPackageManager());
        // A class that resolves to no activity cannot be running, so the task scan is skipped.
        if (cmpName == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(10);
        for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
            if (cmpName.equals(taskInfo.baseActivity) || cmpName.equals(taskInfo.topActivity)) {
                return true;
            }
        }
        return false;
    }
}
