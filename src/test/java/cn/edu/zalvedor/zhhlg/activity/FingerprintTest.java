/*
 * Tests the fingerprint unlock settings, the unlock screen and the password gate in front of the
 * salary and achievement pages. setUp reports fingerprint hardware as present and enrolled, and
 * turns the unlock switch off in the shared PreferenceManager singleton. Each test then adjusts
 * the sensor or the preferences it needs. The started helper launches screens from a throwaway
 * host activity and returns the intent the launch produced, so the launch helpers are exercised
 * without their targets running. Sensor successes and failures are fired through
 * ShadowFingerprintManager, and idling the main looper delivers them.
 */
package cn.edu.zalvedor.zhhlg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;


import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.helper.ServiceItemJumpHelper;
import cn.edu.zalvedor.zhhlg.util.PreferenceManager;

import com.iflytek.global_lib.local.GlobalPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FingerprintTest {
    private Application app;
    /**
     * Shadow of the fingerprint service, used to set hardware and enrollment state and to fire
     * matches.
     */
    private ShadowFingerprintManager sensor;
    /**
     * Process-wide singleton, so values written in one test remain unless a test sets them again.
     */
    private PreferenceManager prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Both the package feature and the shadow's hardware and enrollment flags are set, so
        // fingerprint support is reported at every level.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        sensor = org.robolectric.shadow.api.Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setHasEnrolledFingerprints(true);
        prefs = PreferenceManager.getInstance();
        prefs.setFingerUnlockSwitch(false);
    }

    private void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Runs the launch code against a plain host activity and returns the intent it started, or
     * null if nothing was started.
     */
    private Intent started(java.util.function.Consumer<Activity> launch) {
        Activity host = Robolectric.setupActivity(Activity.class);
        launch.accept(host);
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void switchOnWithEnrolledFingerAndPickPagesThenOffNeedsAMatch() {
        // With no enrolled finger, tapping the switch neither checks it nor stores anything.
        sensor.setHasEnrolledFingerprints(false);
        Activity a = Robolectric.buildActivity(FingerprintUnlockSettingActivity.class).setup().get();
        CheckBox sw = a.findViewById(R.id.checkbox_finger);
        sw.performClick();
        assertFalse(sw.isChecked());
        assertFalse(prefs.getFingerUnlockSwitch());

        // Once a finger is enrolled the same tap stores the switch, shows the page list, and
        // ticking each page writes its preference immediately.
        sensor.setHasEnrolledFingerprints(true);
        sw.performClick();
        assertTrue(prefs.getFingerUnlockSwitch());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_page_select).getVisibility());
        ((CheckBox) a.findViewById(R.id.checkbox_launch)).setChecked(true);
        ((CheckBox) a.findViewById(R.id.checkbox_achievement)).setChecked(true);
        assertTrue(prefs.getFingerUnlockLaunch());
        assertTrue(prefs.getFingerUnlockAchievement());

        // on at entry: turning it off waits for a matching finger
        a = Robolectric.buildActivity(FingerprintUnlockSettingActivity.class).setup().get();
        sw = a.findViewById(R.id.checkbox_finger);
        sw.performClick();
        assertTrue(sw.isChecked());
        // A failed match leaves the switch on; only the following success unchecks it, clears the
        // preference and hides the page list as GONE.
        sensor.authenticationFails();
        idle(2);
        assertTrue(prefs.getFingerUnlockSwitch());
        sensor.authenticationSucceeds();
        idle(1);
        assertFalse(sw.isChecked());
        assertFalse(prefs.getFingerUnlockSwitch());
        assertEquals(View.GONE, a.findViewById(R.id.ll_page_select).getVisibility());
    }

    @Test
    public void launchUnlockOpensHomeAfterAMatch() {
        GlobalPreference.putString(app, "userName", "张三");
        // Launched with argument 1 from a host, and the resulting intent starts the unlock screen,
        // which shows the stored user name.
        Intent intent = started(h -> FingerprintUnlockActivity.launch(h, 1));
        Activity a = Robolectric.buildActivity(FingerprintUnlockActivity.class, intent).setup().get();
        assertEquals("张三", ((TextView) a.findViewById(R.id.buddy_name)).getText().toString());
        // A failed match starts nothing; a later success opens HomeActivity and finishes the
        // unlock screen.
        sensor.authenticationFails();
        idle(2);
        assertNull(shadowOf(a).getNextStartedActivity());
        sensor.authenticationSucceeds();
        idle(1);
        assertEquals(HomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void salaryPageBehindThePassword() throws Exception {
        StartSteps.loginAsStaff();   // the password typed at login is the one asked for
        // With the salary first-visit flag cleared, the intent from the jump helper is used to
        // build the password screen.
        prefs.setFirstSalary(false);
        Intent intent = started(h -> new ServiceItemJumpHelper(h).jumpUrl(0, "https://portal.campus.example/salary/", "工资查询"));
        Activity a = Robolectric.buildActivity(PasswordVerifyActivity.class, intent).setup().get();
        EditText pwd = a.findViewById(R.id.edit_password);
        // One character short of the staff password, so the screen toasts and stays open.
        pwd.setText("teach12");
        a.findViewById(R.id.btn_query).performClick();
        assertEquals("抱歉，您输入的密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        Thread.sleep(1100); // NoDoubleClickUtils reads the wall clock
        pwd.setText("teach123");
        a.findViewById(R.id.btn_query).performClick();
        assertTrue(a.isFinishing());
        String url = shadowOf(a).getNextStartedActivity().getStringExtra("URL");
        // The salary URL gets the user code and "/1" appended after a correct password.
        assertEquals("https://portal.campus.example/salary/T100001/1", url);
        // Fetches the same URL from the local backend and checks which figures the salary page
        // contains and which it leaves out.
        String page = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);   // the page the web view shows
        assertTrue(page, page.contains("6800.00") && page.contains("2350.00") && !page.contains("6200.00"));
        page = new String(new URL(url.replace("salary", "achievements-query")).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(page, page.contains("教学工作量") && !page.contains("学生工作"));
    }

    @Test
    public void fingerprintLinkClearsTheFirstVisitFlagOfItsOwnPage() {
        // Both first-visit flags are set, so the check below shows that only the flag of the page
        // that was opened is cleared.
        prefs.setFirstSalary(true);
        prefs.setFirstAchievement(true);
        // Opened for the achievement URL with argument 3; while the switch is off, the fingerprint
        // link leads to BiologicalInfoIntoActivity.
        Intent intent = started(h -> PasswordVerifyActivity.launch(h, 3, "http://app.campus.example/achievement"));
        Activity a = Robolectric.buildActivity(PasswordVerifyActivity.class, intent).setup().get();
        a.findViewById(R.id.start_screenFinger).performClick();
        assertEquals(BiologicalInfoIntoActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertFalse(prefs.getFirstAchievement());
        assertTrue(prefs.getFirstSalary());

        // with the switch and the achievement page on, the link goes to the fingerprint screen
        prefs.setFingerUnlockSwitch(true);
        prefs.setFingerUnlockAchievement(true);
        // Clicked on the same screen after the preferences change, so the link reads them at click
        // time and now opens the unlock screen.
        a.findViewById(R.id.start_screenFinger).performClick();
        assertEquals(FingerprintUnlockActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
