/*
 * Exercises the message centre, the search screens, push handling, the update check and token
 * expiry against a local backend. Before each test the user logs in through the SSO redirect: the
 * mobile code is exchanged for a token, and the token, user code and user name are stored in
 * GlobalPreference, where the screens read them. Waits use WebActivityTest.await, which polls
 * until its supplier gives a non-null value; a ternary that yields 1 or null turns a plain
 * condition into such a supplier. The post helper also lets tests query the backend directly, to
 * check state that the screens changed.
 */
package cn.edu.zalvedor.zhhlg.activity;

import static cn.edu.zalvedor.zhhlg.activity.WebActivityTest.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.config.GlobalVariable;
import cn.edu.zalvedor.zhhlg.huanxin.widget.SearchView2;
import cn.edu.zalvedor.zhhlg.util.PreferenceManager;
import cn.edu.zalvedor.zhhlg.util.VersionUpdateHelper;

import com.iflytek.global_lib.local.GlobalPreference;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MessageSearchPushTest {
    /**
     * Set afresh by logIn before each test, and reused to read the message list directly.
     */
    String token;

    /**
     * Sends body as UTF-8 with the given content type and returns the response text;
     * HttpURLConnection's getInputStream throws IOException for error status codes, so a failed
     * call fails the test.
     */
    static String post(String url, String body, String type) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", type);
        try (OutputStream o = c.getOutputStream()) { o.write(body.getBytes(StandardCharsets.UTF_8)); }
        try (InputStream in = c.getInputStream()) { return new String(in.readAllBytes(), StandardCharsets.UTF_8); }
    }

    @Before
    public void logIn() throws Exception {
        localbackend.LocalBackend.start();
        // Strips everything up to and including "mobile_code=" from the redirect URL, so
        // ".../x?mobile_code=abc" gives "abc".
        String code = WebActivityTest.ssoRedirect("T100001", "teach123").replaceAll(".*mobile_code=", "");
        // The token is taken from the "data" field of the JSON reply.
        token = new JSONObject(post("https://app.campus-portal.example/zhxy-information/mobile/getTokenByCode",
                "{\"code\":\"" + code + "\"}", "application/json")).getString("data");
        GlobalPreference.putString(RuntimeEnvironment.getApplication(), "access_token", token);
        GlobalPreference.putString(RuntimeEnvironment.getApplication(), "userCode", "T100001");
        GlobalPreference.putString(RuntimeEnvironment.getApplication(), "userName", "张明");
    }

    @Test
    public void messageCentrePagesMarksReadAndStopsAtTheLastPage() throws Exception {
        MessageActivity a = Robolectric.buildActivity(MessageActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.list);
        // The first page holds 10 messages; scrolling to the last one loads a second page, which
        // brings the total to 12.
        assertNotNull(await(() -> list.getAdapter().getItemCount() == 10 ? 1 : null));
        list.scrollToPosition(9);
        assertNotNull(await(() -> list.getAdapter().getItemCount() == 12 ? 1 : null));
        list.scrollToPosition(11);
        Thread.sleep(500);
        // After scrolling to the end again and waiting, assertNull requires await to give up
        // without the count ever leaving 12, so no third page is requested.
        assertNull(await(() -> list.getAdapter().getItemCount() != 12 ? 1 : null));

        list.scrollToPosition(0);
        // Waits until row 3 is bound after scrolling back to the top, then taps rows 0 and 3.
        await(() -> list.findViewHolderForAdapterPosition(3));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        Intent web = await(() -> shadowOf(a).getNextStartedActivity());
        assertEquals("https://portal.campus.example/app-portal/#/log", web.getStringExtra("URL"));
        // Reads the list from the backend. The regex replaces the whole reply with the readStatus
        // digit of the msg1 object, and [^}]* keeps the match inside that object; for example
        // "id":"msg1",...,"readStatus":"1" gives "1", which means the tap marked it read.
        String page = post("https://app.school.example/zhxy-scps/msgCenter/msgList.do", "access_token=" + token, "application/x-www-form-urlencoded");
        assertTrue(page, page.contains("\"id\":\"msg1\"") && page.replaceAll(".*\"id\":\"msg1\"[^}]*\"readStatus\":\"(\\d)\".*", "$1").equals("1"));
    }

    @Test
    public void newsSearchShowsResultsAndAnEmptyViewWhenNothingMatches() throws Exception {
        NewsSearchActivity a = Robolectric.buildActivity(NewsSearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewsSearchActivity.class).putExtra("search_text", "202")).setup().get();
        RecyclerView rows = a.findViewById(R.id.newsListItemWidget).findViewById(R.id.recyclerView);
        assertNotNull(await(() -> rows.getAdapter().getItemCount() >= 2 ? 1 : null));
        // The total label reads "共N条", where N is the adapter's row count.
        assertEquals("共" + rows.getAdapter().getItemCount() + "条", ((TextView) a.findViewById(R.id.tv_total_count)).getText().toString());

        NewsSearchActivity none = Robolectric.buildActivity(NewsSearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewsSearchActivity.class).putExtra("search_text", "无此内容")).setup().get();
        // When nothing matches, fr_content disappears from the layout, which the test takes as the
        // empty view being shown.
        assertNotNull(await(() -> none.findViewById(R.id.fr_content) == null ? 1 : null));
    }

    @Test
    public void contactSearchListsMatchingPeople() throws Exception {
        ContactSearchActivity a = Robolectric.buildActivity(ContactSearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ContactSearchActivity.class).putExtra("search_text", "T100")).setup().get();
        RecyclerView rows = a.findViewById(R.id.contactListItemWidget).findViewById(R.id.recyclerView);
        assertNotNull(await(() -> rows.getAdapter().getItemCount() >= 2 ? 1 : null));
    }

    @Test
    public void pushOpensItsPageWhenHomeIsRunning() throws Exception {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // A fake running task whose base activity is HomeActivity, so the push launcher sees the
        // home screen as running.
        task.baseActivity = new ComponentName(RuntimeEnvironment.getApplication(), HomeActivity.class);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
        GeTuiLauncherActivity a = Robolectric.buildActivity(GeTuiLauncherActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GeTuiLauncherActivity.class).putExtra("id", "msg1")).setup().get();
        Intent web = await(() -> shadowOf(a).getNextStartedActivity());
        assertEquals("https://portal.campus.example/app-portal/#/notice/1", web.getStringExtra("URL"));
        // a message with no page is shown in the notification dialog
        GeTuiLauncherActivity text = Robolectric.buildActivity(GeTuiLauncherActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GeTuiLauncherActivity.class).putExtra("id", "msg2")).setup().get();
        // msg2 has no page: its title is read from the latest dialog once that dialog exists, and
        // no activity is started.
        TextView title = await(() -> ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(R.id.tv_title));
        assertEquals("工资发放", title.getText().toString());
        assertNull(shadowOf(text).getNextStartedActivity());
    }

    @Test
    public void pushAtStartOpensItsDecodedPageOnceHomeResumes() throws Exception {
        // no home yet: the push is parked, the start goes through the splash, and home opens the page
        GeTuiLauncherActivity a = Robolectric.buildActivity(GeTuiLauncherActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GeTuiLauncherActivity.class).putExtra("id", "msg1")).setup().get();
        // With no running tasks the launcher goes to the splash screen instead of the page.
        Intent splash = shadowOf(a).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        StartSteps.agreed(true);
        // Set, together with the agreement, before the splash is built; with both in place, the
        // skip button shows.
        GlobalPreference.putBoolean(RuntimeEnvironment.getApplication(), "HAS_CLEAR_TOKEN_1", true);
        SplashActivity s = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        assertTrue(s.findViewById(R.id.btn_jump).isShown());
        s.findViewById(R.id.btn_jump).performClick();
        // The splash's started intent builds the home screen, and home then opens the parked
        // push's notice page.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, await(() -> shadowOf(s).getNextStartedActivity())).setup().get();
        Intent web = await(() -> shadowOf(home).getNextStartedActivity());
        assertEquals("https://portal.campus.example/app-portal/#/notice/1", web.getStringExtra("URL"));
    }

    @Test
    public void updateCheckOffersTheNewerVersionAndDownloadsIt() throws Exception {
        GlobalVariable.updateInfo = null;
        GlobalVariable.isUpdateTiped = false; // any BaseActivity resumed in an earlier test has shown the offer
        GlobalVariable.isForceUpdate = false;
        Activity host = Robolectric.buildActivity(AboutActivity.class).setup().get();
        VersionUpdateHelper helper = new VersionUpdateHelper(host);
        helper.onActivityResume();
        // Resuming the helper fetches update information and shows a dialog; the stored info
        // carries the version string "210".
        assertNotNull(await(ShadowDialog::getLatestDialog));
        assertEquals("210", GlobalVariable.updateInfo.getBanben());
        assertTrue(new File(host.getFilesDir(), host.getPackageName() + "_update.apk").exists()); // no SD card here
    }

    @Test
    public void anExpiredTokenSendsTheUserToLogin() throws Exception {
        // A token the backend does not accept; the redirect to login is started from the
        // application context, hence shadowOf on the application.
        GlobalPreference.putString(RuntimeEnvironment.getApplication(), "access_token", "expired");
        NewsSearchActivity a = Robolectric.buildActivity(NewsSearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewsSearchActivity.class).putExtra("search_text", "运动会")).setup().get();
        Intent login = await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(WebActivity.class.getName(), login.getComponent().getClassName());
        // The login screen is WebActivity with isforauth true.
        assertTrue(login.getBooleanExtra("isforauth", false));
    }

    @Test
    public void homeSearchKeepsHistoryAndRoutesByTab() throws Exception {
        // History is cleared first so the exact list checked below holds only this test's
        // searches.
        PreferenceManager.getInstance().clearHomeSearchHistory();
        HomeSearchActivity a = Robolectric.buildActivity(HomeSearchActivity.class).setup().get();
        SearchView2 box = a.findViewById(R.id.search);
        // Whitespace-only text starts nothing, and the later history check shows it was not
        // recorded either.
        box.setText("  ");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull(shadowOf(a).getNextStartedActivity());

        // Selecting the service tab routes the search to ServiceSearchActivity with the text as
        // search_text.
        a.findViewById(R.id.ll_service).performClick();
        box.setText("查询");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent service = shadowOf(a).getNextStartedActivity();
        assertEquals(ServiceSearchActivity.class.getName(), service.getComponent().getClassName());
        assertEquals("查询", service.getStringExtra("search_text"));

        a.findViewById(R.id.ll_service).performClick(); // a second tap clears the tab: search everything
        box.setText("2");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(MultiSearchActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Newest first: "2" was searched after "查询".
        assertEquals(java.util.Arrays.asList("2", "查询"), PreferenceManager.getInstance().getHomeSearchHistory());

        HomeSearchActivity fromNews = Robolectric.buildActivity(HomeSearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeSearchActivity.class).putExtra("from", "zixun")).setup().get();
        SearchView2 newsBox = fromNews.findViewById(R.id.search);
        newsBox.setText("2");
        newsBox.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(NewsSearchActivity.class.getName(), shadowOf(fromNews).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void multiSearchShowsASectionPerKindFoundAndAnEmptyView() throws Exception {
        MultiSearchActivity a = Robolectric.buildActivity(MultiSearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MultiSearchActivity.class).putExtra("search_text", "2")).setup().get();
        RecyclerView sections = a.findViewById(R.id.recyclerView);
        assertNotNull(await(() -> sections.getAdapter().getItemCount() == 2 ? 1 : null)); // contacts and news, no service
        MultiSearchActivity none = Robolectric.buildActivity(MultiSearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MultiSearchActivity.class).putExtra("search_text", "无此内容")).setup().get();
        assertNotNull(await(() -> none.findViewById(R.id.fr_content) == null ? 1 : null));
    }

    @Test
    public void serviceSearchListsMatchingServices() throws Exception {
        ServiceSearchActivity a = Robolectric.buildActivity(ServiceSearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ServiceSearchActivity.class).putExtra("search_text", "查询")).setup().get();
        // Exactly two services match "查询" in the backend data.
        RecyclerView rows = a.findViewById(R.id.serviceListItemWidget).findViewById(R.id.recyclerView);
        assertNotNull(await(() -> rows.getAdapter().getItemCount() == 2 ? 1 : null));
    }
}
