/*
 * Robolectric tests of the app's start path: the splash screen with its privacy dialog, timer,
 * skip button and advertisement; the token check that sends a user home or to login; password and
 * SMS login; the five-tab home screen; and logout. Each test begins through StartSteps.agreed or
 * loginAsStaff, which start the local backend and set the agreement flag. Outcomes are read from
 * the starts a shadow recorded, from toasts and from the GlobalPreference keys the app writes. The
 * backend's data carries across tests, so counts are fetched from it rather than fixed.
 */
package cn.edu.zalvedor.zhhlg.activity;

import static cn.edu.zalvedor.zhhlg.activity.StartSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.fragment.main.CommunityFragment;
import cn.edu.zalvedor.zhhlg.fragment.main.HomeFragment;
import cn.edu.zalvedor.zhhlg.fragment.main.MessageFragment;
import cn.edu.zalvedor.zhhlg.fragment.main.MineFragment;
import cn.edu.zalvedor.zhhlg.fragment.main.NewsFragment;
import cn.edu.zalvedor.zhhlg.util.PreferenceManager;

import com.iflytek.global_lib.local.GlobalPreference;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Application context used for GlobalPreference reads and writes and for the shadow package
     * manager.
     */
    private final android.content.Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Class name of an intent's target, or null when no start was recorded, so assertEquals can
     * compare it directly with an expected class name.
     */
    private static String name(Intent i) {
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void firstStartShowsPrivacyThenTimerGoesToLoginWithoutToken() throws Exception {
        // The agreement flag is set to false, so the splash must show its privacy dialog first.
        agreed(false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        // Four seconds of main-looper time pass while the dialog is unanswered; the next assertion
        // shows that nothing started in that time.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());   // nothing goes on before agreeing
        privacy.findViewById(R.id.btn_agree).performClick();
        assertTrue(PreferenceManager.getInstance().getAgreeResponsePrivacy());
        // Three more seconds of looper time let delayed work queued after the agreement run before
        // the start is polled for.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = waitFor(() -> shadowOf(splash).getNextStartedActivity());
        assertEquals(LoginActivity.class.getName(), name(next));
        // By the time login starts, the splash has stored this APP_ID value, compared as it
        // stands.
        assertEquals("11111111111111111111111111111111", GlobalPreference.getString(ctx, "APP_ID"));
    }

    @Test
    public void agreeingBeforeTheAdArrivesStartsTheLoginScreenOnce() throws Exception {
        agreed(false);
        PermissionInfo camera = new PermissionInfo();
        camera.name = Manifest.permission.CAMERA;   // a permission the device knows, so the splash asks for it
        shadowOf(ctx.getPackageManager()).addPermissionInfo(camera);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View agree = ShadowDialog.getLatestDialog().findViewById(R.id.btn_agree);
        assertTrue(agree.isShown());
        agree.performClick();
        // then the permission prompt is answered, and the advertisement comes after the agreement
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        // Robolectric records a permission request as an activity start with
        // ACTION_REQUEST_PERMISSIONS, so it is taken off the start queue here before later starts
        // are counted.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(splash).getNextStartedActivity().getAction());
        shadowOf(splash.getApplication()).grantPermissions(asked.requestedPermissions);
        // The new int array is all zeros, which equals PackageManager.PERMISSION_GRANTED, so every
        // requested permission is reported as granted.
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        List<String> started = new ArrayList<>();
        // Thirty rounds of one looper second plus 100 ms of real sleep give the ad reply and the
        // timer time to arrive. Every round drains all recorded starts, so a second login start
        // would appear as a second entry.
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(100);
            for (Intent n; (n = shadowOf(splash).getNextStartedActivity()) != null; ) started.add(name(n));
        }
        // Exactly one start, and it is the login screen.
        assertEquals(List.of(LoginActivity.class.getName()), started);
    }

    @Test
    public void validTokenGoesHomeAndStaleTokenGoesToLogin() throws Exception {
        // Leaves a valid access_token in preferences for the splash to check.
        loginAsStaff();
        GlobalPreference.putBoolean(ctx, "HAS_CLEAR_TOKEN_1", true);   // a returning user: the one-time wipe is done
        // Cleared, so that the later "2" shows the splash fetched the profile again rather than
        // keeping the login's value.
        GlobalPreference.putString(ctx, "userTypeNew", "");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The skip button stops the splash from waiting out its timer before the token check leads
        // on.
        splash.findViewById(R.id.btn_jump).performClick();
        assertEquals(HomeActivity.class.getName(), name(waitFor(() -> shadowOf(splash).getNextStartedActivity())));
        assertEquals("2", GlobalPreference.getString(ctx, "userTypeNew"));   // getUserInfoByToken stored the profile

        // A token the backend does not know. The wipe flag is still set, so the splash checks this
        // token and must fall back to the login screen.
        GlobalPreference.putString(ctx, "access_token", "stale");
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        again.findViewById(R.id.btn_jump).performClick();
        assertEquals(LoginActivity.class.getName(), name(waitFor(() -> shadowOf(again).getNextStartedActivity())));
    }

    @Test
    public void passwordLoginStoresTokenAndProfile() throws Exception {
        loginAsStaff();
        // Login stores a non-empty token plus the account code, name and type the local backend
        // holds for this account.
        assertFalse(GlobalPreference.getString(ctx, "access_token").isEmpty());
        assertEquals("T100001", GlobalPreference.getString(ctx, "userCode"));
        assertEquals("张明", GlobalPreference.getString(ctx, "userName"));
        assertEquals("2", GlobalPreference.getString(ctx, "userTypeNew"));
    }

    @Test
    public void smsLoginRequestsCodeThenValidates() throws Exception {
        agreed(true);
        // The controller is kept so that the test can take the activity through pause, stop and
        // destroy at the end.
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity a = screen.get();
        // Switches the screen to code login, which shows the mobile and code fields.
        a.findViewById(R.id.validateCodeLogin_tv).performClick();
        ((EditText) a.findViewById(R.id.mobile_et)).setText("13800000001");
        assertTrue(a.findViewById(R.id.btn_getcode).isShown() && a.findViewById(R.id.btn_getcode).isEnabled());
        a.findViewById(R.id.btn_getcode).performClick();
        // The local backend exposes the code it issued for this number; waitFor polls until the
        // request sent by the get-code click has reached it.
        String code = waitFor(() -> localbackend.LocalBackend.smsCode("13800000001"));
        ((EditText) a.findViewById(R.id.code_et)).setText(code);
        assertTrue(a.findViewById(R.id.login_btn).isShown() && a.findViewById(R.id.login_btn).isEnabled());
        a.findViewById(R.id.login_btn).performClick();
        assertEquals(HomeActivity.class.getName(), name(waitFor(() -> shadowOf(a).getNextStartedActivity())));
        assertEquals("T100001", GlobalPreference.getString(ctx, "userCode"));
        // the finished screen is destroyed, and its code countdown stops with it instead of posting into later tests
        assertTrue(a.isFinishing());
        screen.pause().stop().destroy();
    }

    @Test
    public void wrongPasswordAndEmptyFieldsStay() throws Exception {
        LoginActivity a = loginScreen();
        // No start follows a wrong password, so login returns null, and the toast carries the
        // message for refused credentials.
        assertNull(login(a, "T100001", "wrong-password"));
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        // The failed attempt stores no token.
        assertTrue(GlobalPreference.getString(ctx, "access_token").isEmpty());
        ((EditText) a.findViewById(R.id.name_et)).setText("");
        assertFalse(a.findViewById(R.id.login_btn).isEnabled());   // no account: the button stays off
        ((EditText) a.findViewById(R.id.name_et)).setText("T100001");
        a.findViewById(R.id.validateCodeLogin_tv).performClick();   // to code login, its fields still empty
        // On code login the button is enabled even with empty mobile and code fields, so the check
        // happens on click and produces the enter-mobile toast.
        assertTrue(a.findViewById(R.id.login_btn).isShown() && a.findViewById(R.id.login_btn).isEnabled());
        a.findViewById(R.id.login_btn).performClick();
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());   // the wait dialog closes again
    }

    @Test
    public void homeShowsFiveTabsAndSwitches() throws Exception {
        // Builds the home screen from the intent the staff login returned.
        HomeActivity home = (HomeActivity) started(loginAsStaff());
        // the home tab stores the unread count the backend holds now (other tests add and read messages)
        int unread = new org.json.JSONObject(MessageSearchPushTest.post("https://app.school.example/zhxy-scps/msgCenter/notReadCount.do",
                "access_token=" + GlobalPreference.getString(ctx, "access_token"), "application/x-www-form-urlencoded")).getJSONObject("data").getInt("count");
        // The count is fetched with a direct POST through MessageSearchPushTest.post using the
        // current token and must be above 1. waitFor then polls until the home tab has stored the
        // same number under unreadcount.
        assertTrue(unread > 1 && waitFor(() -> GlobalPreference.getInt(ctx, "unreadcount") == unread));
        int[] tabs = {R.id.tab_home, R.id.tab_news, R.id.tab_community, R.id.tab_message, R.id.tab_mine};
        Class<?>[] shown = {HomeFragment.class, NewsFragment.class, CommunityFragment.class, MessageFragment.class, MineFragment.class};
        // Clicks the tabs from last to first. After each click and idle, only the fragment of the
        // matching class may be visible, and the assertion message names the fragment that failed.
        for (int i = tabs.length - 1; i >= 0; i--) {
            home.findViewById(tabs[i]).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                assertEquals(f.getClass().getName(), shown[i] == f.getClass(), f.isVisible());
            }
        }
        // After all the switching, the fragment manager still holds exactly five fragments.
        assertEquals(5, home.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void logoutEndsSessionAndOpensSingleSignOn() throws Exception {
        HomeActivity home = (HomeActivity) started(loginAsStaff());
        String token = GlobalPreference.getString(ctx, "access_token");
        // Sets a known APP_ID so that the sign-on URL, which carries it as the appId of its
        // service parameter, can be compared in full.
        GlobalPreference.putString(ctx, "APP_ID", "app1");
        LoginActivity.logout(home, null);
        Intent sso = waitFor(() -> shadowOf(home).getNextStartedActivity());
        assertEquals(WebActivity.class.getName(), name(sso));
        assertEquals("https://ids.campus.example/authserver/login?service=https://ids.campus.example/authserver/mobile/callback?appId=app1&login_type=mobileLogin",
                sso.getStringExtra("URL"));
        // Logout finishes the home screen and empties both stored tokens.
        assertTrue(home.isFinishing());
        assertEquals("", GlobalPreference.getString(ctx, "access_token"));
        assertEquals("", GlobalPreference.getString(ctx, "refresh_token"));
        // the old token no longer opens a session at the backend
        GlobalPreference.putString(ctx, "access_token", token);
        GlobalPreference.putBoolean(ctx, "HAS_CLEAR_TOKEN_1", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.btn_jump).performClick();
        assertEquals(LoginActivity.class.getName(), name(waitFor(() -> shadowOf(splash).getNextStartedActivity())));
    }

    @Test
    public void tokenWipeRunsOnce() {
        agreed(true);
        GlobalPreference.putString(ctx, "access_token", "old");
        GlobalPreference.putString(ctx, "refresh_token", "old");
        // create alone is enough here: the wipe happens while the splash is created. With no wipe
        // flag set yet in this test, both tokens are cleared.
        Robolectric.buildActivity(SplashActivity.class).create();
        assertEquals("", GlobalPreference.getString(ctx, "access_token"));
        assertEquals("", GlobalPreference.getString(ctx, "refresh_token"));
        GlobalPreference.putString(ctx, "access_token", "kept");
        // The second create keeps the new token, so the first wipe was recorded as done.
        Robolectric.buildActivity(SplashActivity.class).create();
        assertEquals("kept", GlobalPreference.getString(ctx, "access_token"));
    }

    @Test
    public void adTapGoesOnAndOpensItsLink() throws Exception {
        agreed(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ImageView ad = splash.findViewById(R.id.showAdImg_iv);
        // waitFor gets a Boolean here: false keeps it polling, true ends it, and after the last
        // try the final reading is asserted.
        assertTrue(waitFor(ad::isShown) && ad.isClickable());
        ad.performClick();
        Intent link = waitFor(() -> shadowOf(splash).getNextStartedActivity());   // the latest start: over the next screen
        assertEquals(WebActivity.class.getName(), name(link));
        assertEquals("https://app.campus.example/zhxy-scps/index.do#/headline/news/n1", link.getStringExtra("URL"));
        // The second read gets the login start that the ad tap also caused.
        assertEquals(LoginActivity.class.getName(), name(shadowOf(splash).getNextStartedActivity()));
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        // After the ad tap, four more seconds of timer time start nothing further.
        assertNull(shadowOf(splash).getNextStartedActivity());   // the timer no longer goes on
    }

    @Test
    public void skipButtonCancelsTimer() throws Exception {
        agreed(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.btn_jump).performClick();
        assertEquals(LoginActivity.class.getName(), name(waitFor(() -> shadowOf(splash).getNextStartedActivity())));
        // Four seconds of looper time, half a second of real time for background work, then
        // another idle: no second login start may appear.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
