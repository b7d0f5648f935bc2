/*
 * Tests the password check that guards face and voice re-registration, and the first-registration
 * start screen. Each attempt builds a new SurePwdActivity from an intent captured off the reset
 * screen, types a password and clicks confirm. Wrong and correct passwords are judged only after a
 * reply, so those outcomes are polled with await, while empty input is checked at once.
 */
package com.iflytek.classroomattendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.iflytek.classroomattendance.activity.FaceRegisterActivity;
import com.iflytek.classroomattendance.activity.FirstRegisterActivity;
import com.iflytek.classroomattendance.activity.ResetActivity;
import com.iflytek.classroomattendance.activity.SurePwdActivity;
import com.iflytek.global_lib.local.GlobalPreference;
import com.iflytek.practicemanage.activity.VoiceRegisterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.edu.zalvedor.zhhlg.helper.UserDetailShare;
import localbackend.LocalBackend;

@RunWith(RobolectricTestRunner.class)
public class ClassroomRegisterTest {

    @Before
    public void login() throws Exception {
        LocalBackend.start();
        // The fourth argument matches the password that the passing attempts type below.
        UserDetailShare.saveUserDetail("t", "20230001", "2", "stud123", "");
        GlobalPreference.putString(RuntimeEnvironment.getApplication(), "userCode", "20230001");
    }

    /**
     * Checks the condition first, so an already-true condition returns at once. Otherwise it runs
     * up to 100 rounds, each advancing the main looper by 100 ms and sleeping 100 ms of real time,
     * about 10 s in all, so both posted and background work can finish. A condition still false
     * after that fails the test.
     */
    private static void await(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertTrue(done.call());
    }

    /**
     * Builds a fresh activity from the intent on every call, so each attempt starts from an empty
     * screen. The activity is returned so the caller can watch it finish or read what it started.
     */
    private static SurePwdActivity typeAndConfirm(Intent open, String password) {
        SurePwdActivity check = Robolectric.buildActivity(SurePwdActivity.class, open).setup().get();
        ((EditText) check.findViewById(R.id.account_pwd)).setText(password);
        ((Button) check.findViewById(R.id.sure_pwd)).performClick();
        return check;
    }

    @Test
    public void recollectionAsksThePasswordFirst() throws Exception {
        ResetActivity reset = Robolectric.buildActivity(ResetActivity.class).setup().get();
        reset.findViewById(R.id.face_reg).performClick();
        Intent face = shadowOf(reset).getNextStartedActivity();
        // The face button's intent carries the mode extra that the password screen later forwards.
        // The voice intent is reused the same way below.
        assertEquals("face", face.getStringExtra("surePwd"));
        reset.findViewById(R.id.voice_reg).performClick();
        Intent voice = shadowOf(reset).getNextStartedActivity();
        assertEquals(SurePwdActivity.class.getName(), voice.getComponent().getClassName());

        typeAndConfirm(face, "");
        // An empty password is rejected synchronously, so the toast is read without waiting.
        assertEquals("请先输入密码", ShadowToast.getTextOfLatestToast());
        typeAndConfirm(face, "wrong1");
        await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));

        final SurePwdActivity faceOk = typeAndConfirm(face, "stud123");
        // A correct password finishes the screen only after the check comes back, hence the wait
        // before reading the next started activity.
        await(faceOk::isFinishing);
        assertEquals(FaceRegisterActivity.class.getName(), shadowOf(faceOk).getNextStartedActivity().getComponent().getClassName());
        final SurePwdActivity voiceOk = typeAndConfirm(voice, "stud123");
        await(voiceOk::isFinishing);
        Intent next = shadowOf(voiceOk).getNextStartedActivity();
        assertEquals(VoiceRegisterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("voice", next.getStringExtra("surePwd"));
    }

    @Test
    public void firstRegistrationStartsWithTheFace() {
        FirstRegisterActivity first = Robolectric.buildActivity(FirstRegisterActivity.class).setup().get();
        first.findViewById(R.id.start_tv).performClick();
        Intent face = shadowOf(first).getNextStartedActivity();
        assertEquals(FaceRegisterActivity.class.getName(), face.getComponent().getClassName());
        assertTrue(face.getBooleanExtra("isFirst", false));
        // Starting the face step closes the start screen within the same click.
        assertTrue(first.isFinishing());
    }
}
