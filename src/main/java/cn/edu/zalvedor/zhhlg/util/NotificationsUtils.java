/*
 * Checks whether the app may post notifications and, when it may not, can offer a dialog that
 * opens the system settings for this app; the returned value is the state at call time, not the
 * user's later choice.
 */
package cn.edu.zalvedor.zhhlg.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

public class NotificationsUtils {

    /**
     * 检查通知权限；未开启且 showDialog 时提示去设置页开启，取消时回调 cancelListener（可为 null）
     */
    public static boolean checkNotificationOpend(final Activity activity, DialogInterface.OnClickListener cancelListener,
                                                 boolean showDialog) {
        boolean enabled = NotificationManagerCompat.from(activity).areNotificationsEnabled();
        // A null cancelListener still lets the cancel button close the dialog.
        if (!enabled && showDialog && !activity.isFinishing()) {
            new AlertDialog.Builder(activity)
                    .setTitle("通知未开启")
                    .setMessage("开启通知后才能及时收到消息，是否去设置？")
                    .setNegativeButton("取消", cancelListener)
                    .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent;
                            // Android 8.0 and later have a per-app notification settings screen
                            // keyed by package; older versions fall back to the app's details
                            // page.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                                        .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
                            } else {
                                intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts("package", activity.getPackageName(), null));
                            }
                            activity.startActivity(intent);
                        }
                    })
                    .show();
        }
        return enabled;
    }
}
