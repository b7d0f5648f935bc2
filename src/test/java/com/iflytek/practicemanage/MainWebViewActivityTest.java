/*
 * Tests the screen that hosts the practice web pages and the bridge object those pages call.
 * open() builds MainWebViewActivity from an intent and keeps its controller, the shadow of the
 * inner WebView and the bridge registered as iflyapp. js() then calls bridge methods by name as
 * the page would, and awaitJs() idles until the screen answers by loading a javascript: URL. The
 * tests cover the screens the bridge opens, the entry from the home screen's service grid, the
 * location and upload replies, page-start reloading, local photo URLs and the kick-out broadcast.
 * Each test opens its own screen, so the fields hold only the latest open() call.
 */
package com.iflytek.practicemanage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.edu.zalvedor.zhhlg.activity.HomeActivity;
import cn.edu.zalvedor.zhhlg.activity.LoginActivity;
import cn.edu.zalvedor.zhhlg.activity.StartSteps;
import cn.edu.zalvedor.zhhlg.fragment.main.HomeFragment;

import com.iflytek.practicemanage.activity.KaoqinMainActivity;
import com.iflytek.practicemanage.activity.KaoqinResonActivity;
import com.iflytek.practicemanage.activity.MainWebViewActivity;
import com.iflytek.practicemanage.activity.ResetActivity;
import com.iflytek.practicemanage.activity.SignRecordActivity;
import com.iflytek.practicemanage.config.ConstantSetting;
import com.iflytek.practicemanage.x5webview.X5WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import android.os.Environment;

import cn.edu.zalvedor.zhhlg.activity.WebActivityTest;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class MainWebViewActivityTest extends PracticeTestBase {

    /**
     * Set by open(), so a test can pause and resume the same screen.
     */
    private ActivityController<MainWebViewActivity> controller;
    /**
     * This is the shadow of the system WebView inside the X5 view; its last loaded URL shows what
     * the screen sent to the page.
     */
    private ShadowWebView web;
    /**
     * The object the screen registered as the JavaScript interface iflyapp; js() invokes its
     * methods reflectively.
     */
    private Object bridge;

    /**
     * JUnit 4 runs the base class's login() before this method, so the flag is cleared after
     * logging in and before each test opens its screen.
     */
    @Before
    public void noPendingRefresh() {
        ConstantSetting.RFRESHRECORD_SIGN = false; // CheckInTest leaves it set
    }

    private MainWebViewActivity open(Intent intent) {
        controller = Robolectric.buildActivity(MainWebViewActivity.class, intent).setup();
        X5WebView x5 = controller.get().findViewById(R.id.webview);
        // The cast relies on the X5 view wrapping an android WebView here, which is the view
        // Robolectric shadows.
        web = shadowOf((WebView) x5.getView());
        bridge = web.getJavascriptInterface("iflyapp");
        return controller.get();
    }

    /** Calls a bridge method as the page does. */
    private void js(String name, String... args) throws Exception {
        // Each bridge method is looked up with one String parameter per argument, so js() reaches
        // only methods whose parameters are all strings.
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        Method m = bridge.getClass().getMethod(name, types);
        // getMethod returns only public methods, but invoking one still fails when its declaring
        // class is not public; setAccessible lifts that check.
        m.setAccessible(true);
        m.invoke(bridge, (Object[]) args);
    }

    private String awaitJs(String prefix) throws Exception {
        // Only the last loaded URL is checked, so an answer overwritten by a later load between
        // polls is missed; String.valueOf turns a null URL into the text null, which never
        // matches.
        await(() -> String.valueOf(web.getLastLoadedUrl()).startsWith("javascript:" + prefix));
        return web.getLastLoadedUrl();
    }

    @Test
    public void servicePageOpensTheCheckInScreensThroughTheBridge() throws Exception {
        MainWebViewActivity a = open(new Intent(RuntimeEnvironment.getApplication(), MainWebViewActivity.class));
        // With no URL extra, the default teacher index page loads with an isFirst parameter.
        assertTrue(web.getLastLoadedUrl().startsWith("http://ims.campus.example/dist/index.html#/newTeacher/index?isFirst="));
        // The same bridge object is also registered as android.
        assertSame(bridge, web.getJavascriptInterface("android"));

        // The argument picks the screen: 2 opens KaoqinMainActivity, 1 opens ResetActivity, and
        // the student code tried opens SignRecordActivity with that code as the code extra.
        js("jumpActivity", "2");
        assertEquals(KaoqinMainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        js("jumpActivity", "1");
        assertEquals(ResetActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        js("jumpActivity", "20230001");
        Intent records = shadowOf(a).getNextStartedActivity();
        assertEquals(SignRecordActivity.class.getName(), records.getComponent().getClassName());
        assertEquals("20230001", records.getStringExtra("code"));

        // This opens the reason screen read-only for record sg2.
        js("checkKaoinReason", "sg2", "迟到,请假");
        Intent reason = shadowOf(a).getNextStartedActivity();
        assertEquals(KaoqinResonActivity.class.getName(), reason.getComponent().getClassName());
        assertTrue(reason.getBooleanExtra("isRead", false));
        assertEquals("sg2", reason.getStringExtra("value"));
        // Even a cancelled reason screen with no data makes the page refresh, called with an empty
        // string.
        shadowOf(a).receiveResult(reason, Activity.RESULT_CANCELED, null);
        assertEquals("javascript:refreshCalllBack(\"\")", awaitJs("refreshCalllBack"));

        // a sign made in the check-in screens refreshes the page when it comes back
        js("requestUserDetail");
        // The user detail reply carries the user token.
        assertTrue(awaitJs("getUserDetail").contains("userToken"));
        ConstantSetting.RFRESHRECORD_SIGN = true;
        // With the flag set, a pause and resume makes the page refresh and clears the flag, so one
        // sign causes one refresh.
        controller.pause().resume();
        awaitJs("refreshCalllBack");
        assertFalse(ConstantSetting.RFRESHRECORD_SIGN);
    }

    @Test
    public void homeServiceOpensThePageAndItsLogoutReachesTheLoginScreen() throws Exception {
        HomeActivity h = (HomeActivity) StartSteps.started(home);
        HomeFragment f = (HomeFragment) h.getSupportFragmentManager().getFragments().stream().filter(x -> x instanceof HomeFragment).findFirst().get();
        // The service list sits inside the home list's first view holder; the lambda yields null
        // until the fourth service item, position 3, is laid out.
        View practice = StartSteps.waitFor(() -> {
            RecyclerView.ViewHolder head = f.homeRecV.findViewHolderForAdapterPosition(0);
            RecyclerView services = head == null ? null : head.itemView.findViewById(cn.edu.zalvedor.zhhlg.R.id.service_list);
            RecyclerView.ViewHolder item = services == null ? null : services.findViewHolderForAdapterPosition(3);
            return item == null ? null : item.itemView;
        });
        assertEquals("实习管理", ((TextView) practice.findViewById(cn.edu.zalvedor.zhhlg.R.id.txt)).getText().toString());
        // The item must be on screen and clickable, as a user's tap would need.
        assertTrue(practice.isShown() && practice.isClickable());
        practice.performClick();
        Intent page = StartSteps.waitFor(() -> shadowOf(h).getNextStartedActivity());
        // Robolectric does not start the recorded intent, so the test opens the page screen from
        // it.
        MainWebViewActivity a = open(page);
        assertTrue(web.getLastLoadedUrl().startsWith("http://ims.campus.example/dist/index.html#/newTeacher/index"));

        js("loginOut");
        assertTrue(a.isFinishing());
        Intent out = shadowOf(a).getNextStartedActivity();
        // The login intent is resolved through the package manager rather than read from a
        // component, so it is matched the way the system would match it.
        assertEquals(LoginActivity.class.getName(), a.getPackageManager().resolveActivity(out, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
    }

    @Test
    public void pageGetsTheUserTheLocationAndTheUploadedFiles() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A URL extra replaces the default page and is loaded unchanged.
        MainWebViewActivity a = open(new Intent(app, MainWebViewActivity.class).putExtra("URL", "http://ims.campus.example/dist/index.html#/resume"));
        assertEquals("http://ims.campus.example/dist/index.html#/resume", web.getLastLoadedUrl());

        // The permission is granted before the page asks for the location.
        shadowOf((Application) app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        js("getLocation");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.83);
        fix.setLongitude(117.25);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        String loc = awaitJs("sendLocation");
        // The reply's argument begins after the first quote and is split on commas.
        String[] parts = loc.substring(loc.indexOf('"') + 1).split(",");
        // The expected values are about 0.006 above the simulated 117.25 and 31.83, and the
        // tolerance of 0.01 covers that shift.
        assertEquals(117.256, Double.parseDouble(parts[0]), 0.01); // BD-09, longitude first
        assertEquals(31.836, Double.parseDouble(parts[1]), 0.01);

        File f1 = new File(app.getCacheDir(), "a.jpg"), f2 = new File(app.getCacheDir(), "b.jpg");
        // Each file holds its own name as bytes, so the two files are small and distinct.
        for (File f : new File[]{f1, f2}) try (FileOutputStream os = new FileOutputStream(f)) { os.write(f.getName().getBytes()); }
        // The page passes a JSON array of absolute paths.
        js("submitFile", "[\"" + f1.getAbsolutePath() + "\",\"" + f2.getAbsolutePath() + "\"]");
        String sent = awaitJs("sendServerPath");
        // Splitting on path gives one more piece than there are occurrences: x path y path z gives
        // three pieces, so two.
        assertEquals(2, sent.split("path").length - 1); // the reply's rows: one stored path per file
        assertTrue(sent.contains("a.jpg") && sent.contains("b.jpg"));
    }

    @Test
    public void aPageStartsOnceLoadsOnlyCachedPhotosAndIsClosedByAKickOut() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        MainWebViewActivity a = open(new Intent(app, MainWebViewActivity.class));
        X5WebView x5 = a.findViewById(R.id.webview);
        WebViewClient client = x5.getWebViewClient();
        String page = "http://ims.campus.example/dist/index.html#/resume";
        client.onPageStarted(x5, page, null);   // the page reloads once, now with the stored cookie
        assertEquals(page, web.getLastLoadedUrl());
        // This changes the last loaded URL, so the next assertion can tell whether the second page
        // start loaded anything.
        x5.loadUrl("javascript:void(0)");
        client.onPageStarted(x5, page, null);   // the engine starts that reload: no further reload
        assertEquals("javascript:void(0)", web.getLastLoadedUrl());

        File photo = new File(app.getCacheDir(), "luban/p.jpg");
        photo.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(photo)) { os.write(1); }
        WebResourceResponse shown = client.shouldInterceptRequest(x5, WebActivityTest.request("http://androidimg" + photo.getAbsolutePath()));
        assertEquals(1, shown.getData().read());
        // The login leaves at least one preferences file outside the luban folder; a request for
        // it gets null, so the page does not receive its contents.
        File prefs = new File(app.getCacheDir(), "../shared_prefs");
        assertTrue(prefs.list().length > 0);
        assertNull(client.shouldInterceptRequest(x5, WebActivityTest.request("http://androidimg" + new File(prefs, prefs.list()[0]).getPath())));

        // a camera folder that can't be made leaves the page with a tip
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A plain file with the folder's name stops the camera folder from being created.
        new File(Environment.getExternalStorageDirectory(), "PracticeManage").createNewFile();
        js("uploadFile", "menu1");
        assertEquals("照片目录无法写入", ShadowToast.getTextOfLatestToast());
        // No camera screen is started after the tip.
        assertNull(shadowOf(a).getNextStartedActivity());

        // setPackage sends the broadcast to this app; idling the main looper delivers it to the
        // screen's receiver.
        app.sendBroadcast(new Intent(MainWebViewActivity.ACTION_KICKOUT).setPackage(app.getPackageName()));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
        Intent out = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), a.getPackageManager().resolveActivity(out, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
    }
}
