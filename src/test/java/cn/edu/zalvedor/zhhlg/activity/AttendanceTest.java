/*
 * Drives the attendance screens under Robolectric against a local backend started before each
 * test. A numeric code screen refuses short codes on the spot, checks six-digit codes remotely,
 * and on success starts the sign screen. The sign screen's identity listener is read by reflection
 * and handed scripted results. setUp stores the user code in GlobalPreference and fills
 * WebActivity's static fields, so every screen built afterwards sees the same exercise and member.
 * Waits go through StartSteps.waitFor inside assertTrue, so a condition that is never met fails
 * the test.
 */
package cn.edu.zalvedor.zhhlg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.edu.zalvedor.zhhlg.R;

import com.iflytek.cloud.IdentityListener;
import com.iflytek.cloud.IdentityResult;
import com.iflytek.global_lib.local.GlobalPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {

    @Before
    public void setUp() throws Exception {
        // Started before any screen is built, because the code check and the sign step in the
        // first test are answered by this backend.
        localbackend.LocalBackend.start();
        GlobalPreference.putString(RuntimeEnvironment.getApplication(), "userCode", "20230001");
        // what WebActivity's bridge sets before it opens the attendance screens
        WebActivity.qrCodeType = 1;
        WebActivity.checkType = "1";
        WebActivity.mMexerciseId1 = "ex1";
        WebActivity.mMemberId1 = "20230001";
    }

    /**
     * Adapts a BooleanSupplier to StartSteps.waitFor and fails the test when that helper reports
     * the condition was not met.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        assertTrue(StartSteps.waitFor(done::getAsBoolean));
    }

    /**
     * Reads the private mVerifyListener of the given sign screen and calls onResult directly, as
     * if verification had answered; for example, decision "accepted" builds the JSON
     * {"ret":0,"decision":"accepted"}.
     */
    private static void verified(Activity a, String decision) throws Exception {
        Field f = AttendanceSignActivity.class.getDeclaredField("mVerifyListener");
        f.setAccessible(true);
        ((IdentityListener) f.get(a)).onResult(new IdentityResult("{\"ret\":0,\"decision\":\"" + decision + "\"}"), true);
    }

    @Test
    public void numericCodeCheckedThenSignPosted() throws Exception {
        Activity num = Robolectric.buildActivity(NumAttendanceActivity.class).setup().get();
        EditText code = num.findViewById(R.id.payEdit);
        // Four digits are refused with a toast and no request, while the six-digit codes below go
        // on to be checked.
        code.setText("4829");
        num.findViewById(R.id.start_tv).performClick();
        assertEquals("请输入正确的考勤码", ShadowToast.getTextOfLatestToast());

        // Six digits but not the expected code: the refusal toast arrives asynchronously, hence
        // waitFor, and no activity is started.
        code.setText("000000");
        num.findViewById(R.id.start_tv).performClick();
        waitFor(() -> "签到码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(num).getNextStartedActivity());

        code.setText("482913");
        num.findViewById(R.id.start_tv).performClick();
        // One-element array so the lambda can store the captured intent while still referring to
        // an effectively final variable.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(num).getNextStartedActivity()) != null);
        assertEquals(AttendanceSignActivity.class.getName(), next[0].getComponent().getClassName());

        // Built from the captured intent so the sign screen gets the extras the code screen put on
        // it.
        Activity sign = Robolectric.buildActivity(AttendanceSignActivity.class, next[0]).setup().get();
        verified(sign, "accepted");
        View success = sign.findViewById(R.id.att_success_rl);
        waitFor(() -> success.getVisibility() == View.VISIBLE);
        assertEquals("操作成功", ((TextView) sign.findViewById(R.id.tv_sign_success)).getText().toString());
    }

    @Test
    public void secondRejectedVerificationShowsTheFailurePanel() throws Exception {
        // Built with no intent. The first rejection only toasts and keeps the fail panel hidden,
        // and the second rejection shows it, so the screen counts rejections.
        Activity sign = Robolectric.buildActivity(AttendanceSignActivity.class).setup().get();
        View fail = sign.findViewById(R.id.att_fail_rl);
        verified(sign, "rejected");
        assertEquals("匹配度太低，请重试！", ShadowToast.getTextOfLatestToast());
        assertTrue(fail.getVisibility() != View.VISIBLE);
        verified(sign, "rejected");
        assertEquals(View.VISIBLE, fail.getVisibility());
    }

    @Test
    public void leavingRightAfterSpeakingIsNoCrash() {
        // Registers camera id 0 so the shadow camera has a camera to open when the preview surface
        // appears.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ActivityController<AttendanceSignActivity> screen = Robolectric.buildActivity(AttendanceSignActivity.class).setup();
        Activity sign = screen.get();
        SurfaceView preview = sign.findViewById(R.id.sfv_preview);
        // Robolectric never creates the preview surface itself, so each registered callback is
        // told by hand that the surface exists.
        for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(preview.getHolder());
        }
        View shutter = sign.findViewById(R.id.btn_cam);
        long t = SystemClock.uptimeMillis();
        // A down and up pair 100 ms apart acts as a tap on the shutter, and idling one second lets
        // the posted work run until the voice layout shows.
        shutter.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shutter.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, sign.findViewById(R.id.voice_verify_layout).getVisibility());

        View talk = sign.findViewById(R.id.btn_vocal_press_to_talk);
        t = SystemClock.uptimeMillis();
        // Taps talk, then leaves and destroys the screen at once; the final idle runs anything
        // still queued against the destroyed screen, and the test passes if nothing throws.
        talk.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        talk.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 1, 1, 0));
        sign.onBackPressed();
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
