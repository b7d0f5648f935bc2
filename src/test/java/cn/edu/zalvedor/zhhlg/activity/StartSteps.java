/*
 * Helpers that the start tests chain together. agreed starts the local backend and stores the
 * privacy-agreement flag, and loginScreen builds the login screen on top of that. login types the
 * credentials and clicks, and loginAsStaff checks that the login leads home so that started can
 * build the home screen from its intent. waitFor is the polling loop the steps use; it drains the
 * Robolectric main looper between tries so that work the app posts back from backend replies gets
 * to run.
 */
package cn.edu.zalvedor.zhhlg.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.util.PreferenceManager;

import java.util.function.Supplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Shared steps of the start tests: wait for the backend, log in through the login screen. */
public class StartSteps {
    /**
     * Tries up to 100 times, about 100 ms apart. A reading counts as found when it is non-null and
     * not Boolean.FALSE, so boolean conditions work too. After the last try it returns one more
     * reading, which may be null or false, for the caller to assert on.
     */
    public static <T> T waitFor(Supplier<T> what) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T t = what.get();
            if (t != null && !Boolean.FALSE.equals(t)) return t;
            Thread.sleep(100);
        }
        return what.get();
    }

    /**
     * Checked exceptions from starting the backend are wrapped so that callers need not declare
     * them. PreferenceManager is initialised before getInstance is used.
     */
    static void agreed(boolean agreed) {
        try {
            localbackend.LocalBackend.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        PreferenceManager.init(RuntimeEnvironment.getApplication());
        PreferenceManager.getInstance().setAgreeResponsePrivacy(agreed);
    }

    public static LoginActivity loginScreen() {
        agreed(true);
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Password login; returns the intent the login screen starts (null if it stays). */
    public static Intent login(LoginActivity a, String user, String password) throws InterruptedException {
        EditText name = a.findViewById(R.id.name_et), psw = a.findViewById(R.id.psw_et);
        assertTrue(name.isShown() && name.requestFocus());
        name.setText(user);
        assertTrue(psw.isShown() && psw.requestFocus());   // the focus change re-checks the input too
        psw.setText(password);
        View login = a.findViewById(R.id.login_btn);
        assertTrue(login.isShown() && login.isEnabled() && login.isClickable());   // the screen's own rule admits the input
        login.performClick();
        // Null when no activity start shows up within waitFor's tries, as with refused
        // credentials.
        return waitFor(() -> shadowOf(a).getNextStartedActivity());
    }

    public static Intent loginAsStaff() throws InterruptedException {
        Intent next = login(loginScreen(), "T100001", "teach123");
        assertTrue(next.getComponent().getClassName().endsWith("HomeActivity"));
        return next;
    }

    /**
     * Builds HomeActivity from the login's intent, so the extras the login screen set reach the
     * home screen.
     */
    public static Activity started(Intent next) {
        return Robolectric.buildActivity(HomeActivity.class, next).setup().get();
    }
}
