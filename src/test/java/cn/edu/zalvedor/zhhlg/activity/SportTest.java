/*
 * Drives a run on SportMapActivity with the shadow GPS. run stores the user code, passes exercise,
 * member and minimum distance as extras, and enables the GPS provider before building the screen.
 * The run starts when the opening video's completion listener is called. fix moves the simulated
 * position north by a step in degrees of latitude, then idles three seconds so the screen handles
 * the fix. The tests cover upload and a local copy on finish, an automatic finish after a long
 * pause, and distance, speed, pause, resume and the prompt before a finish shorter than the
 * minimum.
 */
package cn.edu.zalvedor.zhhlg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.config.AxxConstant;
import cn.edu.zalvedor.zhhlg.view.FinishDailog;

import com.iflytek.global_lib.local.GlobalPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SportTest {
    private ShadowLocationManager gps;
    /**
     * Accumulates across fixes within one test; JUnit builds a new test instance per test, so each
     * test starts again at 31.3.
     */
    private double lat = 31.3;
    /**
     * Kept so tests can drive the lifecycle after setup.
     */
    private ActivityController<SportMapActivity> screen;

    /**
     * Latitude degrees convert at about 111 km each, so a step of 0.0009 is about 100 m, 0.00004
     * is about 4.4 m and 0.00003 about 3.3 m; longitude stays fixed and accuracy is 5 m.
     */
    private void fix(double step) {
        lat += step;
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(118.4);
        l.setAccuracy(5);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        gps.simulateLocation(l);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /**
     * Parses the text view as a number; text that is not numeric throws NumberFormatException and
     * fails the test.
     */
    private static double shown(Activity a, int id) {
        return Double.parseDouble(((TextView) a.findViewById(id)).getText().toString());
    }

    private Activity run(String userCode, double minKm) {
        GlobalPreference.putString(RuntimeEnvironment.getApplication(), "userCode", userCode);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SportMapActivity.class)
                .putExtra(AxxConstant.MEXERCISEID, "ex1").putExtra(AxxConstant.MEMBERID, "20230001")
                .putExtra(AxxConstant.MIXONCEMILE, minKm);
        gps = shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        screen = Robolectric.buildActivity(SportMapActivity.class, intent).setup();
        return screen.get();
    }

    /**
     * Pauses first, then presses the finish view without ever releasing it, sleeps 1.6 s of
     * wall-clock time, and draws the view into an offscreen 100 by 100 bitmap so that its drawing
     * code runs after the hold.
     */
    private static void longPressFinish(Activity a) throws InterruptedException {
        a.findViewById(R.id.sport_run_ll_ll).performClick();
        View finish = a.findViewById(R.id.sport_stop_ll_completedview);
        long t = SystemClock.uptimeMillis();
        finish.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Thread.sleep(1600);
        finish.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void finishUploadsTheRunAndKeepsALocalCopyWhenTheUploadFails() throws Exception {
        localbackend.LocalBackend.start();
        // Write permission and the zhhlg/sport folder on external storage, where runs are kept
        // locally.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File dir = new File(Environment.getExternalStorageDirectory(), "zhhlg/sport");
        // The folder persists between the two runs. The unknown user's upload is rejected with a
        // toast and one file is saved holding exerciseId ex1; after the known user's run the
        // folder still holds one file, so a successful upload adds none.
        for (String user : new String[]{"nobody", "20230001"}) {
            Activity a = run(user, 0);
            shadowOf((VideoView) a.findViewById(R.id.sport_open_videoView)).getOnCompletionListener().onCompletion(null);
            fix(0);
            fix(0.00003);
            fix(0.0009);
            longPressFinish(a);
            // Polls up to 100 times at 100 ms, about ten seconds, for the upload to finish the
            // screen.
            for (int i = 0; i < 100 && !a.isFinishing(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
            assertTrue(a.isFinishing());
            String[] saved = dir.list();
            if (user.equals("nobody")) {
                assertEquals("学生不存在", ShadowToast.getTextOfLatestToast());
                assertEquals(1, saved.length);
                assertTrue(new String(Files.readAllBytes(new File(dir, saved[0]).toPath())).contains("\"exerciseId\":\"ex1\""));
            } else {
                assertEquals(1, saved.length);
            }
        }
    }

    @Test
    public void aPauseBeyondTheLimitEndsTheRunAsAnAutomaticFinish() throws Exception {
        localbackend.LocalBackend.start();
        Activity a = run("20230001", 0);
        shadowOf((VideoView) a.findViewById(R.id.sport_open_videoView)).getOnCompletionListener().onCompletion(null);
        fix(0);
        fix(0.00003);
        fix(0.0009);
        a.findViewById(R.id.sport_run_ll_ll).performClick();
        // Paused, then 31 minutes of main-looper time pass; the screen finishes on its own and
        // stores FINISH_STATE 2 after teardown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
        for (int i = 0; i < 100 && !a.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue(a.isFinishing());
        screen.pause().stop().destroy();
        assertEquals(2, GlobalPreference.getInt(a, AxxConstant.FINISH_STATE));
    }

    @Test
    public void runCountsDistanceAndSpeedPausesAndAsksBeforeAShortFinish() throws Exception {
        Activity a = run("20230001", 1.0);
        // fixes before the opening video ends: elapsed time 0
        fix(0);
        fix(0.00003);
        fix(0.0009);
        // Timing starts here; the two 100 m steps after it give 0.0018 degrees, about 0.200 km,
        // hence the check km >= 0.2.
        shadowOf((VideoView) a.findViewById(R.id.sport_open_videoView)).getOnCompletionListener().onCompletion(null);
        fix(0.0009);
        fix(0.0009);
        double km = shown(a, R.id.sport_distance_tv);
        assertTrue("" + km, km >= 0.2);
        assertTrue(shown(a, R.id.sport_speed_tv) > 0);

        // While paused, a further 100 m fix leaves the shown distance unchanged, even after a full
        // stop and restart cycle.
        a.findViewById(R.id.sport_run_ll_ll).performClick();
        fix(0.0009);
        assertEquals(km, shown(a, R.id.sport_distance_tv), 0);
        // leaving the app and coming back while paused keeps the run paused
        screen.pause().stop().restart().start().resume();
        fix(0.0009);
        assertEquals(km, shown(a, R.id.sport_distance_tv), 0);
        // Resuming makes the next 100 m step count again.
        a.findViewById(R.id.sport_stop_ll_ll).performClick();
        fix(0.0009);
        assertTrue(shown(a, R.id.sport_distance_tv) > km);
        // walking pace: steps of about 4 m add up
        km = shown(a, R.id.sport_distance_tv);
        // Thirty steps of about 4.4 m give roughly 133 m, so at least 0.1 km must be added.
        for (int i = 0; i < 30; i++) {
            fix(0.00004);
        }
        assertTrue(shown(a, R.id.sport_distance_tv) >= km + 0.1);

        // long press on finish, below the 1 km minimum
        longPressFinish(a);
        assertTrue(ShadowDialog.getLatestDialog() instanceof FinishDailog);
        assertTrue(!a.isFinishing());
    }
}
