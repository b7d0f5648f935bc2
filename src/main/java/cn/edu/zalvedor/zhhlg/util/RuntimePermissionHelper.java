/*
 * Requests runtime permissions for an Activity or Fragment and routes the answer to a
 * PermissionCallback kept per owner and request code. internalRequest normalizes the names for the
 * running API level, sends WRITE_SETTINGS through the system settings screen, and drops
 * permissions already held; only then does it store the callback and call requestPermissions. The
 * owner must forward onRequestPermissionsResult, which pops the stored callback and reports either
 * success or the denied names. It must also forward onActivityResult, which resumes a request
 * paused for WRITE_SETTINGS and continues with the remaining permissions. Both lookup tables are
 * weak maps keyed by the Activity or Fragment, so entries go away with their owner.
 */
package cn.edu.zalvedor.zhhlg.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 独立运行时权限请求与结果分发工具类。
 * <p>
 * 使用方式（Activity）：
 * <ol>
 *   <li>覆写 {@link Activity#onRequestPermissionsResult} 并调用 {@link #onRequestPermissionsResult}；</li>
 *   <li>覆写 {@link Activity#onActivityResult} 并调用 {@link #onActivityResult}；</li>
 *   <li>使用 {@link #request(Activity, String[], int, PermissionCallback)} 发起请求。</li>
 * </ol>
 */
public final class RuntimePermissionHelper {

    private static final String PERM_READ_EXTERNAL = "android.permission.READ_EXTERNAL_STORAGE";
    private static final String PERM_WRITE_EXTERNAL = "android.permission.WRITE_EXTERNAL_STORAGE";
    private static final String PERM_READ_MEDIA_IMAGES = "android.permission.READ_MEDIA_IMAGES";
    private static final String PERM_READ_MEDIA_VIDEO = "android.permission.READ_MEDIA_VIDEO";
    private static final String PERM_READ_MEDIA_AUDIO = "android.permission.READ_MEDIA_AUDIO";
    private static final String PERM_POST_NOTIF = "android.permission.POST_NOTIFICATIONS";
    /** 特殊权限：修改系统设置，需要引导用户跳转系统设置页。 */
    private static final String PERM_WRITE_SETTINGS = "android.permission.WRITE_SETTINGS";
    /**
     * Fixed request code for the settings screen; it fits in the lower 16 bits that a Fragment's
     * startActivityForResult accepts.
     */
    private static final int RC_WRITE_SETTINGS = 64213;

    public interface PermissionCallback {
        void onGranted(int requestCode);
        void onDenied(int requestCode, @NonNull String[] deniedPermissions);
    }

    /**
     * The key is the Activity or Fragment that started the request, and a callback is found again
     * only through that same owner object. So an Activity cannot collect a result requested by one
     * of its Fragments.
     */
    private static final Map<Object, SparseCallbacks> CALLBACKS = new WeakHashMap<>();

    /**
     * Holds at most one paused WRITE_SETTINGS request per owner; a second request replaces the
     * first, whose callback is then never called.
     */
    private static final Map<Object, PendingWriteSettings> PENDING_WRITE = new WeakHashMap<>();

    private RuntimePermissionHelper() {}

    /**
     * 通过 Activity 发起权限请求。内部会根据当前系统版本自动映射替代权限，
     * 并在 {@link Activity#onRequestPermissionsResult} 中回调结果。
     */
    public static void request(Activity activity, @NonNull final String[] permissions,
                               final int requestCode, @NonNull final PermissionCallback callback) {
        // The Activity serves both as the context and as the owner key.
        internalRequest(activity, activity, permissions, requestCode, callback, false);
    }

    /**
     * 通过 Fragment 发起权限请求。内部会根据当前系统版本自动映射替代权限。
     */
    public static void request(Fragment fragment, @NonNull final String[] permissions,
                               final int requestCode, @NonNull final PermissionCallback callback) {
        Activity activity = fragment.getActivity();
        // A Fragment not attached to an Activity cannot request anything, so the whole original
        // array is reported as denied at once.
        if (activity == null) {
            callback.onDenied(requestCode, permissions);
            return;
        }
        internalRequest(activity, fragment, permissions, requestCode, callback, true);
    }

    /**
     * 必须在 {@link Activity#onRequestPermissionsResult} 中调用。
     *
     * @return true 表示本回调已处理
     */
    public static boolean onRequestPermissionsResult(@NonNull Activity activity, int requestCode,
                                                     @NonNull String[] permissions, @NonNull int[] grantResults) {
        return dispatchPermissionResult(activity, activity, requestCode, permissions, grantResults);
    }

    /**
     * 必须在 {@link Fragment#onRequestPermissionsResult} 中调用。
     */
    public static boolean onRequestPermissionsResult(@NonNull Fragment fragment, int requestCode,
                                                     @NonNull String[] permissions, @NonNull int[] grantResults) {
        Activity activity = fragment.getActivity();
        if (activity == null) {
            return false;
        }
        return dispatchPermissionResult(activity, fragment, requestCode, permissions, grantResults);
    }

    /**
     * 必须在 {@link Activity#onActivityResult} 中调用，用于处理 WRITE_SETTINGS 设置结果。
     */
    public static boolean onActivityResult(@NonNull Activity activity, int requestCode, int resultCode,
                                           @Nullable Intent data) {
        // resultCode and data are not read; the outcome comes from checking canWrite again after
        // returning from settings.
        return handleWriteSettingsActivityResult(activity, activity, requestCode);
    }

    /**
     * 必须在 {@link Fragment#onActivityResult} 中调用，用于处理 WRITE_SETTINGS 设置结果。
     */
    public static boolean onActivityResult(@NonNull Fragment fragment, int requestCode, int resultCode,
                                           @Nullable Intent data) {
        Activity activity = fragment.getActivity();
        if (activity == null) {
            return false;
        }
        return handleWriteSettingsActivityResult(activity, fragment, requestCode);
    }

    private static void internalRequest(Activity activity, Object owner, String[] permissions,
                                        int requestCode, PermissionCallback callback, boolean fromFragment) {
        // Android 6.0 以下版本 install 时已授。
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callback.onGranted(requestCode);
            return;
        }

        List<String> list = normalizePermissions(permissions);
        // WRITE_SETTINGS 是特殊权限，需要单独跳转系统设置页。
        if (list.contains(PERM_WRITE_SETTINGS)) {
            // Example: [WRITE_SETTINGS, CAMERA] without write access stores a pending entry
            // holding [CAMERA], opens the settings screen and returns. CAMERA is requested only
            // after onActivityResult.
            if (!canWriteSettings(activity)) {
                list.remove(PERM_WRITE_SETTINGS);
                PendingWriteSettings pending = new PendingWriteSettings(
                        requestCode, callback, list.toArray(new String[0]));
                PENDING_WRITE.put(owner, pending);
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                        Uri.parse("package:" + activity.getPackageName()));
                // Starting from the Fragment routes the result to the Fragment's onActivityResult,
                // where the owner key matches the pending entry.
                if (fromFragment && owner instanceof Fragment) {
                    ((Fragment) owner).startActivityForResult(intent, RC_WRITE_SETTINGS);
                } else {
                    activity.startActivityForResult(intent, RC_WRITE_SETTINGS);
                }
                return;
            } else {
                // 已有写设置权限，无需动态申请。
                list.remove(PERM_WRITE_SETTINGS);
            }
        }

        String[] dangerous = filterNotGranted(activity, list);
        // When nothing is left to ask for, including when every name was null or blank, success is
        // reported synchronously and no callback is stored.
        if (dangerous.length == 0) {
            callback.onGranted(requestCode);
            return;
        }

        // Stored before the system call so dispatchPermissionResult can find it; an earlier
        // callback for the same owner and code is replaced.
        putCallback(owner, requestCode, callback);

        if (fromFragment && owner instanceof Fragment) {
            ((Fragment) owner).requestPermissions(dangerous, requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, dangerous, requestCode);
        }
    }

    private static boolean dispatchPermissionResult(Activity activity, Object owner, int requestCode,
                                                    String[] permissions, int[] grantResults) {
        // The callback is removed while being read, so a repeated result for the same code returns
        // false.
        PermissionCallback callback = popCallback(owner, requestCode);
        if (callback == null) {
            return false;
        }
        // An empty result array, which the system delivers when the request is interrupted,
        // reports every requested name as denied.
        if (grantResults.length == 0) {
            callback.onDenied(requestCode, permissions);
            return true;
        }
        List<String> denied = new ArrayList<>();
        // Names and results are paired only up to the shorter array.
        int len = Math.min(permissions.length, grantResults.length);
        for (int i = 0; i < len; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            callback.onGranted(requestCode);
        } else {
            callback.onDenied(requestCode, denied.toArray(new String[0]));
        }
        return true;
    }

    private static boolean handleWriteSettingsActivityResult(Activity activity, Object owner,
                                                             int requestCode) {
        if (requestCode != RC_WRITE_SETTINGS) {
            return false;
        }
        // Removed before checking, so a later result with the same code and owner returns false.
        PendingWriteSettings pending = PENDING_WRITE.remove(owner);
        if (pending == null) {
            return false;
        }
        if (canWriteSettings(activity)) {
            // Remaining names go back through internalRequest, so they are checked again and the
            // callback is reported later through onRequestPermissionsResult. fromFragment is taken
            // from the owner's type.
            if (pending.remainingDangerous == null || pending.remainingDangerous.length == 0) {
                pending.callback.onGranted(pending.originalRequestCode);
            } else {
                internalRequest(activity, owner, pending.remainingDangerous,
                        pending.originalRequestCode, pending.callback, owner instanceof Fragment);
            }
        } else {
            // Only WRITE_SETTINGS is reported as denied; the other pending names are dropped
            // without being requested.
            pending.callback.onDenied(pending.originalRequestCode,
                    new String[]{PERM_WRITE_SETTINGS});
        }
        return true;
    }

    @NonNull
    private static List<String> normalizePermissions(@NonNull String[] permissions) {
        List<String> list = new ArrayList<>();
        if (permissions.length == 0) {
            return list;
        }
        // Example on API 33+: [READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA] becomes
        // [READ_MEDIA_IMAGES, READ_MEDIA_VIDEO, CAMERA]. Below API 33 the names are kept as given,
        // minus duplicates, nulls and blanks.
        boolean mediaAuth = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
        for (String p : permissions) {
            if (p == null || p.trim().isEmpty()) {
                continue;
            }
            if (mediaAuth && (PERM_READ_EXTERNAL.equals(p) || PERM_WRITE_EXTERNAL.equals(p))) {
                addIfAbsent(list, PERM_READ_MEDIA_IMAGES);
                addIfAbsent(list, PERM_READ_MEDIA_VIDEO);
            } else {
                addIfAbsent(list, p);
            }
        }
        return list;
    }

    private static void addIfAbsent(List<String> list, String perm) {
        if (perm != null && !perm.isEmpty() && !list.contains(perm)) {
            list.add(perm);
        }
    }

    @NonNull
    private static String[] filterNotGranted(Context context, List<String> permissions) {
        List<String> result = new ArrayList<>();
        for (String p : permissions) {
            // WRITE_SETTINGS cannot be granted through requestPermissions, so it is never returned
            // here.
            if (PERM_WRITE_SETTINGS.equals(p)) {
                continue;
            }
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                result.add(p);
            }
        }
        return result.toArray(new String[0]);
    }

    /**
     * Below API 23 there is no separate grant for writing settings, so it is treated as held.
     */
    private static boolean canWriteSettings(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return Settings.System.canWrite(context);
    }

    /**
     * The part of a request paused while the user is on the settings screen, including the names
     * still to request once write access is settled.
     */
    private static final class PendingWriteSettings {
        final int originalRequestCode;
        final PermissionCallback callback;
        final String[] remainingDangerous;

        PendingWriteSettings(int originalRequestCode, PermissionCallback callback,
                             String[] remainingDangerous) {
            this.originalRequestCode = originalRequestCode;
            this.callback = callback;
            this.remainingDangerous = remainingDangerous;
        }
    }

    /**
     * Creates the per-owner table on first use.
     */
    private static void putCallback(Object owner, int requestCode, PermissionCallback callback) {
        SparseCallbacks map = CALLBACKS.get(owner);
        if (map == null) {
            map = new SparseCallbacks();
            CALLBACKS.put(owner, map);
        }
        map.put(requestCode, callback);
    }

    private static PermissionCallback popCallback(Object owner, int requestCode) {
        SparseCallbacks map = CALLBACKS.get(owner);
        if (map == null) {
            return null;
        }
        PermissionCallback cb = map.get(requestCode);
        map.remove(requestCode);
        return cb;
    }

    /**
     * Maps request codes to callbacks for one owner.
     */
    private static final class SparseCallbacks {
        private final Map<Integer, PermissionCallback> map = new HashMap<>();

        void put(int requestCode, PermissionCallback callback) {
            map.put(requestCode, callback);
        }

        PermissionCallback get(int requestCode) {
            return map.get(requestCode);
        }

        void remove(int requestCode) {
            map.remove(requestCode);
        }
    }

}
