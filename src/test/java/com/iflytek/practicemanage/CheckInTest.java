/*
 * Drives the check-in screens under Robolectric after the base class has logged in. locate() opens
 * LocationActivity with location permission granted, feeds it a GPS fix through the shadow
 * LocationManager and idles until the sign count is drawn; the sign and range tests build on it.
 * The sign test follows one sign from end to end: from the location screen to SignActivity,
 * through two failed identity checks to the password fallback, back to the location screen with
 * the result, and on to the record the backend stored for today. ConstantSetting.RFRESHRECORD_SIGN
 * is static and stays set after the sign test, so MainWebViewActivityTest clears it before each of
 * its tests.
 */
package com.iflytek.practicemanage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.cloud.IdentityListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.practicemanage.activity.KaoqinMainActivity;
import com.iflytek.practicemanage.activity.LocationActivity;
import com.iflytek.practicemanage.activity.SignActivity;
import com.iflytek.practicemanage.activity.SignRecordActivity;
import com.iflytek.practicemanage.config.ConstantSetting;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class CheckInTest extends PracticeTestBase {

    /**
     * The simulated fix goes to listeners registered for the GPS provider; await() idles the main
     * looper so they run, and it returns once the count text ends in 次.
     */
    private LocationActivity locate(double lat, double lng) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationActivity a = Robolectric.buildActivity(LocationActivity.class).setup().get();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        TextView count = a.findViewById(R.id.signNumTextView);
        await(() -> count.getText().toString().endsWith("次"));
        return a;
    }

    @Test
    public void tabsHostTheSignScreenAndTheRecords() {
        KaoqinMainActivity a = Robolectric.buildActivity(KaoqinMainActivity.class).setup().get();
        ShadowTabHost tabs = shadowOf(a.getTabHost());
        // The first tab's content intent names LocationActivity; clicking the record layout
        // switches the current tab to SignRecordActivity and gives that tab's title the pressed
        // colour.
        assertEquals(LocationActivity.class.getName(), shadowOf(tabs.getCurrentTabSpec()).getContentAsIntent().getComponent().getClassName());
        a.findViewById(R.id.signRecordLayout).performClick();
        assertEquals(SignRecordActivity.class.getName(), shadowOf(tabs.getCurrentTabSpec()).getContentAsIntent().getComponent().getClassName());
        assertEquals(a.getResources().getColor(R.color.sign_tab_title_color_pre), ((TextView) a.findViewById(R.id.signRecordText)).getCurrentTextColor());
        // Clicking the sign layout brings back the first tab, index 0.
        a.findViewById(R.id.signLayout).performClick();
        assertEquals(0, a.getTabHost().getCurrentTab());
    }

    @Test
    public void signInAtTheSiteWithThePasswordAfterTwoFailedChecks() throws Exception {
        // GCJ-02 fix ~100 m from the second of the site's two BD-09 addresses
        LocationActivity loc = locate(31.8343, 117.2535);
        View signBtn = loc.findViewById(R.id.sure_sign_btn_result);
        assertEquals(View.VISIBLE, loc.findViewById(R.id.sure_sign_layout_result).getVisibility());
        signBtn.performClick();
        // The sign screen is started for a result, so the test can later hand SignActivity's
        // result back to this screen with receiveResult.
        Intent toSign = shadowOf(loc).getNextStartedActivityForResult().intent;
        assertEquals(SignActivity.class.getName(), toSign.getComponent().getClassName());

        SignActivity sign = Robolectric.buildActivity(SignActivity.class, toSign).setup().get();
        // The verify listener is private; reading it by reflection lets the test report identity
        // errors directly instead of running a real verification.
        Field f = SignActivity.class.getDeclaredField("mVerifyListener");
        f.setAccessible(true);
        IdentityListener verifier = (IdentityListener) f.get(sign);
        verifier.onError(new SpeechError(10116)); // no face/voice model enrolled yet
        // One error keeps the password box hidden; only the second error reveals it.
        assertEquals(View.GONE, sign.findViewById(R.id.pwdLayout).getVisibility());
        verifier.onError(new SpeechError(10116));
        assertEquals(View.VISIBLE, sign.findViewById(R.id.pwdLayout).getVisibility());

        EditText pwd = sign.findViewById(R.id.account_pwd);
        pwd.setText("teach45");
        sign.findViewById(R.id.sure_pwd).performClick();
        // The password check answers off the main thread, so the toast is awaited; a wrong
        // password leaves the screen open.
        await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(sign.isFinishing());

        // The flag is cleared first, so the assertion after the sign proves that this sign set it.
        ConstantSetting.RFRESHRECORD_SIGN = false;
        pwd.setText("teach456");
        sign.findViewById(R.id.sure_pwd).performClick();
        await(sign::isFinishing);
        // A successful sign finishes with result code 1106 and a result whose CONTENT text
        // includes 今日排名.
        assertEquals(1106, shadowOf(sign).getResultCode());
        Intent result = shadowOf(sign).getResultIntent();
        assertTrue(result.getStringExtra("CONTENT").contains("今日排名"));
        assertTrue(ConstantSetting.RFRESHRECORD_SIGN);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> ConstantSetting.SIGNRECORDACTION.equals(i.getAction())));

        // The sign result goes back to the location screen, which then shows its success layout.
        shadowOf(loc).receiveResult(toSign, 1106, result);
        assertEquals(View.VISIBLE, loc.findViewById(R.id.signSucLayout).getVisibility());

        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        JSONArray rows = post("https://ims.school.example/signMobile/getSignStuReport.do").getJSONArray("rows");
        JSONObject stored = null;
        // The loop keeps the last row dated today; if no row matches, stored stays null and the
        // next line throws, which fails the test.
        for (int i = 0; i < rows.length(); i++) if (today.equals(rows.getJSONObject(i).getString("attendanceDate"))) stored = rows.getJSONObject(i);
        assertEquals("4", stored.getString("firstAttendanceStatus"));
        // The backend stored status 4 and the raw fix, written as latitude,longitude.
        assertEquals("31.8343,117.2535", stored.getString("signAddress"));
    }

    @Test
    public void rangeCheckComparesTheFixWithEveryAddressOfTheSite() throws Exception {
        // Each locate() call opens a fresh screen; only the near fix shows the sign button layout.
        LocationActivity near = locate(31.8243, 117.2435); // ~10 m from the first address
        assertEquals(View.VISIBLE, near.findViewById(R.id.sure_sign_layout_result).getVisibility());
        LocationActivity far = locate(31.8600, 117.2435); // ~4 km from both
        assertNotEquals(View.VISIBLE, far.findViewById(R.id.sure_sign_layout_result).getVisibility());
        assertEquals("您目前不在打卡范围内，不可以打卡哦！", ((TextView) far.findViewById(R.id.locationReusultTextView)).getText().toString());
        // The two points lie 0.0045 degrees of latitude apart on one meridian: 0.0045 × about 111
        // km per degree is about 500 m, checked to within 5 m.
        assertEquals(500.0, far.getDistance(31.83, 117.25, 31.8345, 117.25), 5);
    }
}
