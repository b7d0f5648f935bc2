/*
 * Tests how PermissionRequest and PermissionActivity carry a permission request to the system and
 * report it through PermissionCallback. start() launches PermissionActivity from the application,
 * and the test builds that activity from the captured intent. It answers the system either by
 * calling onRequestPermissionsResult or by feeding back a result, then idles the main looper so
 * the callback runs. Each callback appends a line to results, and the tests compare those lines in
 * order.
 */
package com.iflytek.core.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionRequestTest {

    /**
     * Callback lines in arrival order, e.g. "granted 1" or "denied 2
     * [android.permission.RECORD_AUDIO]".
     */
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
        // The activity must have asked the system for exactly the one permission passed to
        // start().
        assertArrayEquals(new String[]{permission}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        if (grantResult == PackageManager.PERMISSION_GRANTED) {
            shadowOf(app).grantPermissions(permission);
        } else {
            // For a denial, the platform is set to report that a rationale should be shown, and
            // the permission stays ungranted.
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        // The code 1 is passed here for every call, yet the callback reports the caller's
        // requestCode, as the second request's "denied 2" shows.
        activity.onRequestPermissionsResult(1, new String[]{permission}, new int[]{grantResult});
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void reportsGrantedAndDeniedPermissions() {
        request(1, Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
        request(2, Manifest.permission.RECORD_AUDIO, PackageManager.PERMISSION_DENIED);
        assertEquals(Arrays.asList("granted 1", "denied 2 [android.permission.RECORD_AUDIO]"), results);
    }

    @Test
    public void answersEveryRequestMadeWhileOneIsAsked() {
        Application app = RuntimeEnvironment.getApplication();
        new PermissionRequest(app, new String[]{Manifest.permission.CAMERA}, 1, callback).start();
        ActivityController<PermissionActivity> controller = Robolectric.buildActivity(PermissionActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        // A request made while the activity is open reaches it as a new intent on the same
        // controller rather than as a new activity.
        new PermissionRequest(app, new String[]{Manifest.permission.RECORD_AUDIO}, 2, callback).start();
        controller.newIntent(shadowOf(app).getNextStartedActivity());
        new PermissionRequest(app, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 3, callback).start();
        controller.newIntent(shadowOf(app).getNextStartedActivity());

        // The user grants each system dialog as it is shown; the system answers it
        ShadowActivity.IntentForResult dialog;
        // Each system permission request started for result is answered in turn until none remain.
        // Other started intents are skipped.
        while ((dialog = shadowOf(controller.get()).getNextStartedActivityForResult()) != null) {
            if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(dialog.intent.getAction())) {
                continue;
            }
            String[] asked = dialog.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            shadowOf(app).grantPermissions(asked);
            // new int[n] is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every asked
            // permission is reported granted.
            shadowOf(controller.get()).receiveResult(dialog.intent, Activity.RESULT_OK, new Intent()
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[asked.length]));
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Arrays.asList("granted 1", "granted 2", "granted 3"), results);
    }

    @Test
    public void interruptedRequestIsReportedAsDenied() {
        Application app = RuntimeEnvironment.getApplication();
        new PermissionRequest(app, new String[]{Manifest.permission.CAMERA}, 1, callback).start();
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // The system answers an interrupted request with empty arrays
        activity.onRequestPermissionsResult(1, new String[0], new int[0]);
        shadowOf(Looper.getMainLooper()).idle();
        // An empty answer is reported as a denial of everything asked, and the activity closes.
        assertEquals(Arrays.asList("denied 1 [android.permission.CAMERA]"), results);
        assertTrue(activity.isFinishing());
    }
}
