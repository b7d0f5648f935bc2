/*
 * Robolectric tests of the tabs that host a web page. open() starts HomeActivity after a staff
 * login, taps a tab, finds the fragment of the given type and keeps a shadow of its page. js()
 * then calls methods of the object the page has registered as android, the way page script would.
 * The tests check the loaded URLs and the activities, toasts, dialogs and preferences these calls
 * lead to. The default bus is replaced before each test, as in NewsTabTest.
 */
package cn.edu.zalvedor.zhhlg.fragment;

import static cn.edu.zalvedor.zhhlg.activity.StartSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.activity.AboutActivity;
import cn.edu.zalvedor.zhhlg.activity.HomeActivity;
import cn.edu.zalvedor.zhhlg.activity.WebActivity;
import cn.edu.zalvedor.zhhlg.config.GlobalVariable;
import cn.edu.zalvedor.zhhlg.fragment.main.CommunityFragment;
import cn.edu.zalvedor.zhhlg.fragment.main.MessageFragment;
import cn.edu.zalvedor.zhhlg.fragment.main.MineFragment;
import cn.edu.zalvedor.zhhlg.fragment.main.NewsFragment;

import com.iflytek.global_lib.local.GlobalPreference;
import com.iflytek.practicemanage.activity.MainWebViewActivity;
import com.iflytek.practicemanage.x5webview.X5WebView;

import java.lang.reflect.Method;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebTabsTest {
    /**
     * The application used for preferences and for activities started outside home.
     */
    final Application app = RuntimeEnvironment.getApplication();
    HomeActivity home;
    /**
     * Shadow of the current tab's page, set by open() and read by js() and the tests.
     */
    ShadowWebView web;

    @Before
    public void freshBus() throws Exception {
        NewsTabTest.resetBus();
    }

    /** Logs in, opens the tab and returns the fragment's page. */
    <T extends Fragment> T open(int tab, Class<T> type) throws Exception {
        home = (HomeActivity) started(loginAsStaff());
        home.findViewById(tab).performClick();
        // get() throws NoSuchElementException if no fragment of the type is attached. With
        // several, the first in the manager's order is taken.
        T f = type.cast(home.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get());
        Object v = f.getView().findViewById(R.id.webView);
        // The webView view is either an X5WebView, whose getView() result is cast to WebView, or a
        // plain WebView. Anything else fails the cast.
        web = shadowOf(v instanceof X5WebView ? (WebView) ((X5WebView) v).getView() : (WebView) v);
        return f;
    }

    /** Calls a bridge method as the page does. */
    Object js(String name, String... args) throws Exception {
        // The object added under the name android. If none was added this is null, and the method
        // lookup below throws.
        Object bridge = web.getJavascriptInterface("android");
        Class<?>[] types = new Class<?>[args.length];
        // Every parameter type is String, so only methods taking exactly args.length strings are
        // found. For example, js("logout") looks up a method with no parameters.
        java.util.Arrays.fill(types, String.class);
        // getMethod finds only public methods, inherited ones included.
        Method m = bridge.getClass().getMethod(name, types);
        m.setAccessible(true);
        // An exception thrown by the bridge method comes back wrapped in
        // InvocationTargetException.
        return m.invoke(bridge, (Object[]) args);
    }

    static String name(Intent i) {
        return i.getComponent().getClassName();
    }

    /** The practice page the bridge names opens in MainWebViewActivity, which loads it. */
    void opensPractice(Intent i, String path) {
        assertEquals(MainWebViewActivity.class.getName(), name(i));
        // The URL must start with the practice page, then #, then the path followed by a query.
        // The URL itself is the assertion message.
        assertTrue(i.getStringExtra("URL"), i.getStringExtra("URL").startsWith("http://practice.example/dist/index.html#" + path + "?"));
        // Only create() runs, which must already load the URL into the activity's page.
        MainWebViewActivity page = Robolectric.buildActivity(MainWebViewActivity.class, i).create().get();
        X5WebView x5 = page.findViewById(com.iflytek.practicemanage.R.id.webview);
        assertEquals(i.getStringExtra("URL"), shadowOf((WebView) x5.getView()).getLastLoadedUrl());
    }

    @Test
    public void communityLoadsItsPageAndOpensTheLinksItPushes() throws Exception {
        open(R.id.tab_community, CommunityFragment.class);
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().startsWith("https://app.campus.example/zhxy-scps/index.do#?"));
        // The community page URL must carry the stored access token.
        assertTrue(web.getLastLoadedUrl().contains(GlobalPreference.getString(app, "access_token")));
        // The pushed path must open in WebActivity on the community base URL.
        js("pushView", "/topic/detail?id=c1");
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), name(i));
        assertEquals("https://app.campus.example/zhxy-scps/index.do#/topic/detail?id=c1", i.getStringExtra("URL"));
    }

    @Test
    public void mineOpensPracticeAboutAndLogsOut() throws Exception {
        open(R.id.tab_mine, MineFragment.class);
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().startsWith("https://portal.example/app-portal/#/my?"));
        js("resume", "/resume/list");
        opensPractice(shadowOf(home).getNextStartedActivity(), "/resume/list");
        js("jumpAboutApp");
        assertEquals(AboutActivity.class.getName(), name(shadowOf(home).getNextStartedActivity()));

        // A non-zero vpnfailedTime is stored first so the logout can be seen resetting it to 0.
        GlobalPreference.putInt(app, "vpnfailedTime", 3);
        js("logout");
        // The login page starts later, so the intent is awaited. The logout also finishes home and
        // empties the token.
        Intent sso = waitFor(() -> shadowOf(home).getNextStartedActivity());
        assertEquals(WebActivity.class.getName(), name(sso));
        assertTrue(sso.getStringExtra("URL").startsWith("https://ids.campus.example/authserver/login"));
        assertTrue(home.isFinishing());
        assertEquals("", GlobalPreference.getString(app, "access_token"));
        assertEquals(0, GlobalPreference.getInt(app, "vpnfailedTime"));
    }

    @Test
    public void mineChecksForAnUpdateAfterTheAutomaticCheckFoundTheAppCurrent() throws Exception {
        // Resets static update state that earlier tests may have left set.
        GlobalVariable.updateInfo = null;
        GlobalVariable.isUpdateTiped = false;
        GlobalVariable.isForceUpdate = false;
        // The installed versionCode is set before the activity starts, so the automatic check
        // compares against 210.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 210;   // the offered version is installed
        open(R.id.tab_mine, MineFragment.class);   // the home screen's automatic check finds it current
        // Waits until the automatic check has stored updateInfo. The manual check below then
        // answers with the up-to-date toast.
        waitFor(() -> GlobalVariable.updateInfo);
        js("checkUpdate");
        assertEquals("当前已经是最新版本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void campusActivityServiceOpensTheNewsTabOnItsActivities() throws Exception {
        open(R.id.tab_mine, MineFragment.class);
        // A service with onlineFlag -3 makes the bridge switch to the news tab on its activity
        // rows rather than open a page.
        js("serviceUrlJumpNew", "{\"id\":\"s9\",\"mc\":\"校园活动\",\"onlineFlag\":\"-3\"}");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        NewsFragment news = (NewsFragment) home.getSupportFragmentManager().getFragments().stream().filter(NewsFragment.class::isInstance).findFirst().get();
        assertTrue(news.isVisible());
        // Four items: the two above plus the two activity rows read at positions 2 and 3.
        waitFor(() -> news.homeRecV.getAdapter().getItemCount() == 4);
        // measure(0, 0) is unspecified in both directions. The 1000 by 3000 layout gives both
        // activity rows holders.
        news.homeRecV.measure(0, 0);
        news.homeRecV.layout(0, 0, 1000, 3000);
        assertEquals("图书馆讲座", ((TextView) news.homeRecV.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.huodong_title)).getText().toString());
        assertEquals("运动会报名", ((TextView) news.homeRecV.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.huodong_title)).getText().toString());
    }

    @Test
    public void messageOpensPracticeListsAndServicePages() throws Exception {
        open(R.id.tab_message, MessageFragment.class);
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().startsWith("https://portal.example/app-portal/#/message?"));
        // The message page URL must end with this return parameter.
        assertTrue(web.getLastLoadedUrl().endsWith("&returnFromIscToAppFunc=ReturnDefault"));
        js("postList", "/post/list");
        opensPractice(shadowOf(home).getNextStartedActivity(), "/post/list");
        // The JSON's name and url become the TITLE and URL extras of a WebActivity.
        js("pushServiceView", "{\"name\":\"请假\",\"url\":\"https://portal.example/app-portal/#/leave\"}");
        Intent i = shadowOf(home).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), name(i));
        assertEquals("https://portal.example/app-portal/#/leave", i.getStringExtra("URL"));
        assertEquals("请假", i.getStringExtra("TITLE"));
        assertTrue(i.getBooleanExtra("IS-SERVICE", false));   // a service page, not a login page
        assertFalse(i.getBooleanExtra("isforauth", false));

        // a recording is held, released, uploaded and handed to the page
        js("callAppRecord");
        // The wait returns null until a dialog exists, then that dialog's iv_recording view.
        View record = waitFor(() -> ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(R.id.iv_recording));
        assertTrue(record.isShown() && record.isEnabled());
        long t = SystemClock.uptimeMillis();
        // Down, a 300 ms real pause, then up with an event time 300 ms later form one held press
        // on the record button.
        record.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Thread.sleep(300);
        record.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 1, 1, 0));
        // The upload result reaches the page as a javascript: URL calling toAndroidH5RecordFile,
        // which the shadow records as the last loaded URL.
        assertTrue(waitFor(() -> web.getLastLoadedUrl().startsWith("javascript:toAndroidH5RecordFile(")));
    }

    @Test
    public void messageKeepsItsPageWhenAnImageFailsToLoad() throws Exception {
        MessageFragment f = open(R.id.tab_message, MessageFragment.class);
        WebView page = f.getView().findViewById(R.id.webView);
        String url = web.getLastLoadedUrl();
        WebViewClient client = web.getWebViewClient();
        // Drives the page's client by hand in page order: start, one error, finish.
        client.onPageStarted(page, url, null);
        client.onReceivedError(page, new WebResourceRequest() {   // an image of the page, not the page
            public Uri getUrl() { return Uri.parse("https://portal.example/app-portal/img/none.png"); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        }, null);
        client.onPageFinished(page, url);
        assertTrue(page.isShown());
        // An error for a resource that is not the main frame must leave the page showing and the
        // failure layout hidden.
        assertFalse(f.getView().findViewById(R.id.parent_webload_failed).isShown());
    }
}
