/*
 * Checks that face and voice models are enrolled again only after the password is confirmed.
 * confirm() clicks a ResetActivity button and expects SurePwdActivity. There, a wrong password
 * must give a toast and start nothing; the right password must finish the screen, and confirm()
 * returns the intent it started. The test then checks which enrol screen each button leads to, and
 * that a voice screen left at once still lets a later one load its enrol password.
 */
package com.iflytek.practicemanage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.practicemanage.activity.FaceRegisterActivity;
import com.iflytek.practicemanage.activity.ResetActivity;
import com.iflytek.practicemanage.activity.SurePwdActivity;
import com.iflytek.practicemanage.activity.VoiceRegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ResetTest extends PracticeTestBase {

    private Intent confirm(int button, String password) {
        ResetActivity reset = Robolectric.buildActivity(ResetActivity.class).setup().get();
        reset.findViewById(button).performClick();
        Intent toPwd = shadowOf(reset).getNextStartedActivity();
        assertEquals(SurePwdActivity.class.getName(), toPwd.getComponent().getClassName());
        SurePwdActivity pwd = Robolectric.buildActivity(SurePwdActivity.class, toPwd).setup().get();
        EditText field = pwd.findViewById(R.id.account_pwd);
        // The password with an x appended serves as the wrong one.
        field.setText(password + "x");
        pwd.findViewById(R.id.sure_pwd).performClick();
        assertEquals("密码不正确，请重新输入", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(pwd).getNextStartedActivity());
        field.setText(password);
        pwd.findViewById(R.id.sure_pwd).performClick();
        assertTrue(pwd.isFinishing());
        return shadowOf(pwd).getNextStartedActivity();
    }

    @Test
    public void faceAndVoiceAreCollectedAgainBehindThePassword() throws Exception {
        Intent face = confirm(R.id.face_reg, "teach456");
        assertEquals(FaceRegisterActivity.class.getName(), face.getComponent().getClassName());
        assertEquals("face", face.getStringExtra("surePwd"));
        // This is only set up, with no assertion, so the face screen must open without throwing.
        Robolectric.buildActivity(FaceRegisterActivity.class, face).setup();

        Intent voice = confirm(R.id.voice_reg, "teach456");
        assertEquals(VoiceRegisterActivity.class.getName(), voice.getComponent().getClassName());
        // the user leaves at once, before the screen's delayed password check
        ActivityController<VoiceRegisterActivity> left = Robolectric.buildActivity(VoiceRegisterActivity.class, voice).setup();
        left.get().findViewById(R.id.mLeftBtnView).performClick();
        assertTrue(left.get().isFinishing());
        // The abandoned screen goes through destroy before a second one opens from the same
        // intent.
        left.pause().stop().destroy();
        VoiceRegisterActivity v = Robolectric.buildActivity(VoiceRegisterActivity.class, voice).setup().get();
        TextView digits = v.findViewById(R.id.vocal_edt_result);
        await(() -> digits.getText().toString().matches("\\d{4} \\d{4}")); // the first enrol password, downloaded
    }
}
