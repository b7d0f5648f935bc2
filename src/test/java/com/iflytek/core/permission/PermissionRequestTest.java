package com.iflytek.core.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionRequestTest {

    private final List<String> results = new ArrayList<>();

    private final PermissionCallback callback = new PermissionCallback() {
        @Override
        public void onGranted(int requestCode) {
            results.add("granted " + requestCode);
        }

        @Override
        public void onDenied(int requestCode, String[] deniedPermissions) {
            results.add("denied " + requestCode + " " + Arrays.toString(deniedPermissions));
        }

        @Override
        public void onError(String message) {
            results.add("error " + message);
        }
    };

    /** Starts a request, lets PermissionActivity ask, then answers the system dialog with grantResult. */
    private void request(int requestCode, String permission, int grantResult) {
        Application app = RuntimeEnvironment.getApplication();
        new PermissionRequest(app, new String[]{permission}, requestCode, callback).start();
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertArrayEquals(new String[]{permission}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        if (grantResult == PackageManager.PERMISSION_GRANTED) {
            shadowOf(app).grantPermissions(permission);
        } else {
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        activity.onRequestPermissionsResult(1, new String[]{permission}, new int[]{grantResult});
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void reportsGrantedAndDeniedPermissions() {
        request(1, Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
        request(2, Manifest.permission.RECORD_AUDIO, PackageManager.PERMISSION_DENIED);
        assertEquals(Arrays.asList("granted 1", "denied 2 [android.permission.RECORD_AUDIO]"), results);
    }
}
