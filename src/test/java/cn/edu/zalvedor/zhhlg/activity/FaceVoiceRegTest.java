/*
 * Tests face and voiceprint enrollment under Robolectric. Face enrollment registers a back and a
 * front camera, creates the preview surface by hand, takes the picture, and checks that the front
 * camera was used and that the next step is voice enrollment with isFirst kept. Voice enrollment
 * feeds the shadow microphone a synthetic tone, presses talk three times, and expects the
 * attendance screen next. A third test leaves the voice screen straight away and runs the teardown
 * plus queued work to show that nothing throws.
 */
package cn.edu.zalvedor.zhhlg.activity;

import static org.junit.Assert.assertEquals;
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

import cn.edu.zalvedor.zhhlg.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class FaceVoiceRegTest {

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        assertTrue(StartSteps.waitFor(done::getAsBoolean));
    }

    @Test
    public void faceEnrolledFromTheFrontCameraThenVoiceIsNext() throws Exception {
        // Back camera at id 0 and front camera at id 1; the later check against
        // CAMERA_FACING_FRONT, which is 1, therefore also confirms that camera id 1 was opened.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        Camera.CameraInfo back = new Camera.CameraInfo();
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        // isFirst set here must reappear on the intent for VoiceRegActivity.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FaceRegActivity.class)
                .putExtra("surePwd", "face").putExtra("isFirst", true);
        Activity a = Robolectric.buildActivity(FaceRegActivity.class, intent).setup().get();
        SurfaceView preview = a.findViewById(R.id.sfv_preview);
        // The fake surface holder's callbacks are invoked by hand because Robolectric does not
        // create the surface.
        for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(preview.getHolder());
        }
        a.findViewById(R.id.cameraButton).performClick();
        View done = a.findViewById(R.id.faceRegisterSuccLayout);
        waitFor(() -> done.getVisibility() == View.VISIBLE);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());

        // Next starts voice enrollment; the isFirst extra is read back with false as default, so
        // the check passes only if true was carried over.
        a.findViewById(R.id.faceNextBtn).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(VoiceRegActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isFirst", false));
    }

    @Test
    public void voiceprintEnrolledInThreeSpokenRoundsThenAttendanceOpens() throws Exception {
        // the microphone hears a steady tone
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // Sample counter kept across reads, so the wave continues without a jump from one read
            // to the next.
            int n;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Fills whole two-byte samples only; with an odd size the last byte is left
                // untouched, yet the full size is still reported as read.
                for (int i = offset; i + 1 < offset + size; i += 2, n++) {
                    short v = (short) (8000 * Math.sin(n * 2 * Math.PI * 440 / 16000));
                    // Low byte first, then the high byte.
                    data[i] = (byte) v;
                    data[i + 1] = (byte) (v >> 8);
                }
                return size;
            }
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VoiceRegActivity.class)
                .putExtra("surePwd", "voice").putExtra("isFirst", true);
        Activity a = Robolectric.buildActivity(VoiceRegActivity.class, intent).setup().get();
        // Lets work posted during setup run before the first press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View talk = a.findViewById(R.id.btn_vocal_press_to_talk);
        View done = a.findViewById(R.id.registerVoiceLayout_succ);
        for (int round = 0; round < 3; round++) {
            long t = SystemClock.uptimeMillis();
            talk.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
            // Keeps the button down for half a second of wall-clock time, and the up event's time
            // of t + 500 matches that hold.
            Thread.sleep(500);
            talk.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 1, 1, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        waitFor(() -> done.getVisibility() == View.VISIBLE);
        a.findViewById(R.id.registVoiceNextBtn).performClick();
        // After the third round the success layout's next button opens AttActivity.
        assertEquals(AttActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingTheVoiceScreenAtOnceIsNoCrash() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VoiceRegActivity.class)
                .putExtra("surePwd", "voice").putExtra("isFirst", true);
        ActivityController<VoiceRegActivity> screen = Robolectric.buildActivity(VoiceRegActivity.class, intent).setup();
        // Back pressed right after setup must finish the screen; teardown and an idle follow so
        // that queued callbacks meet a destroyed activity.
        screen.get().onBackPressed();
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
