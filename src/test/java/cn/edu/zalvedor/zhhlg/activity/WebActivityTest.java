/*
 * Robolectric tests of WebActivity. In the single sign-on tests, the test posts the login form to
 * the local backend itself and hands the callback URL it gets back to the page's WebViewClient as
 * a redirect; the page is expected to exchange the code for a token and open the home screen.
 * Other tests call the page's JavaScript bridge, which starts download, attendance, sport, face,
 * message and logout work. Each test opens the page through open, with the backend started in
 * setUp, and reads results from the shadow start queues, GlobalPreference and toasts.
 */
package cn.edu.zalvedor.zhhlg.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.config.AxxConstant;
import cn.edu.zalvedor.zhhlg.config.Constant;
import cn.edu.zalvedor.zhhlg.service.LogoutRequestService;

import com.iflytek.global_lib.local.GlobalPreference;
import com.iflytek.practicemanage.x5webview.X5WebView;
import com.iflytek.core.utils.EncryptUtils;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.Supplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    /**
     * Service the login page is opened for. ssoRedirect sends it URL-encoded, and the backend's
     * reply points back to it with a code added.
     */
    static final String SERVICE = "https://ids.campus.example/authserver/mobile/callback?appId=A1&login_type=mobileLogin";

    @Before
    public void setUp() throws Exception {
        localbackend.LocalBackend.start();
    }

    static <T> T await(Supplier<T> s) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T t = s.get();
            if (t != null) return t;
            Thread.sleep(100);
        }
        return null;
    }

    /** The SSO page's part: posts the login form and returns the callback URL it redirects to. */
    static String ssoRedirect(String user, String pwd) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://ids.campus.example/authserver/login").openConnection();
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            // The service is URL-encoded because it contains its own ?, & and = characters; the
            // user and password given in these tests are plain letters and digits.
            o.write(("service=" + URLEncoder.encode(SERVICE, "UTF-8") + "&username=" + user + "&password=" + pwd).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // The greedy pattern keeps the text after the last "url=" up to the next double quote,
            // across lines because of (?s). If the page has no such text, the whole page comes
            // back, which the caller's contains check then shows.
            return html.replaceAll("(?s).*url=([^\"]*)\".*", "$1");
        }
    }

    /**
     * Request that claims to be a main-frame GET redirect without headers, the form in which the
     * tests pass callback URLs to shouldOverrideUrlLoading.
     */
    public static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return true; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }

    /**
     * auth sets both isforauth and isfromSplash, so a login page opens as it would from the
     * splash; the title is fixed.
     */
    WebActivity open(String url, boolean auth) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("URL", url).putExtra("TITLE", "登录").putExtra("isforauth", auth).putExtra("isfromSplash", auth);
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    @Test
    public void ssoCallbackIsExchangedForTokenThenHomeOpens() throws Exception {
        WebActivity a = open("https://ids.campus.example/authserver/login?service=" + SERVICE, true);
        X5WebView web = a.findViewById(R.id.webview_new);
        assertTrue(web.getUrl().startsWith("https://ids.campus.example/authserver/login"));
        String callback = ssoRedirect("T100001", "teach123");
        assertTrue(callback, callback.contains("mobile_code="));
        // True means the client handles the callback itself instead of loading it. The code
        // exchange then finishes asynchronously, so the home start is awaited.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(web, request(callback)));
        Intent next = await(() -> shadowOf(a).getNextStartedActivity());
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("T100001", GlobalPreference.getString(a, "userCode"));
        assertFalse(GlobalPreference.getString(a, "access_token").isEmpty());
        assertTrue(a.isFinishing());
    }

    @Test
    public void usedCodeIsRefusedAndOnlyLoginPagesExchange() throws Exception {
        String callback = ssoRedirect("20230001", "stud123");
        // A page opened with auth false gets the same callback.
        WebActivity page = open("https://app.campus.example/zhxy-scps/index.do", false);
        X5WebView web = page.findViewById(R.id.webview_new);
        web.getWebViewClient().shouldOverrideUrlLoading(web, request(callback));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // After half a second and an idle, that page has started nothing, and the code is still
        // unused for the login page below.
        assertNull(shadowOf(page).getNextStartedActivity());

        WebActivity login = open("https://ids.campus.example/authserver/login?service=" + SERVICE, true);
        X5WebView lw = login.findViewById(R.id.webview_new);
        lw.getWebViewClient().shouldOverrideUrlLoading(lw, request(callback));
        // The login page's first exchange of the code succeeds and starts the next screen.
        assertNotNull(await(() -> shadowOf(login).getNextStartedActivity()));
        // the code is single use: a second exchange is refused and the page stays
        lw.getWebViewClient().shouldOverrideUrlLoading(lw, request(callback));
        // The refused second exchange shows a toast starting with getTokenByCode.
        assertTrue(await(ShadowToast::getTextOfLatestToast).startsWith("getTokenByCode"));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void bridgeDownloadOpensDownloadActivityWhichFetchesAndOpensTheFile() throws Exception {
        WebActivity a = open("https://app.campus.example/zhxy-scps/index.do", false);
        String url = "http://fs.school.example/app/zhhlg-2.1.0.apk";
        // Type 1 opens DownloadActivity, which fetches the file and then starts an ACTION_VIEW
        // intent for it.
        a.jsBridge.downloadFile(url, 1);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(DownloadActivity.class.getName(), next.getComponent().getClassName());
        // The cache path is DOWNLOAD_DOC_PATH plus "124/", the MD5 of the whole URL and the file
        // name, so two URLs ending in the same name get different folders. Deleting the file first
        // makes DownloadActivity fetch it instead of reusing it.
        File f = new File(Constant.DOWNLOAD_DOC_PATH + "124/" + EncryptUtils.encryptMD5ToString(url) + "/zhhlg-2.1.0.apk");
        f.delete();
        DownloadActivity d = Robolectric.buildActivity(DownloadActivity.class, next).setup().get();
        Intent view = await(() -> shadowOf(d).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The cached file holds exactly the bytes the local backend served for this URL.
        assertEquals("PK-placeholder-apk-2.1.0", new String(java.nio.file.Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
        // type 2 opens the cached file in X5's reader, which hands it on through X5's file provider
        a.jsBridge.downloadFile(url, 2);
        // Type 2 finds the file cached by type 1, and its reader start is there right after setup
        // without awaiting.
        DownloadActivity r = Robolectric.buildActivity(DownloadActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        Intent reader = shadowOf(r).getNextStartedActivity();
        // Only the scheme and authority of the reader's data URI are compared.
        assertEquals("content://cn.edu.zalvedor.zhhlg.provider", reader.getData().getScheme() + "://" + reader.getData().getAuthority());
        // another address ending in the same name is fetched for itself: missing there, the screen says so and closes
        a.jsBridge.downloadFile("http://fs.school.example/old/zhhlg-2.1.0.apk", 1);
        DownloadActivity missing = Robolectric.buildActivity(DownloadActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        // DownloadActivity is created for the path under the old folder. await stops once that
        // screen is finishing, or returns null after its tries, and the toast assertion then shows
        // the failure.
        await(() -> missing.isFinishing() ? true : null);
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(missing).getNextStartedActivity());
    }

    @Test
    public void bridgeOpensAttendanceSportFaceMessagesAndLogsOut() throws Exception {
        WebActivity a = open("https://app.campus.example/zhxy-scps/index.do", false);
        // The bridge stores these arguments in static WebActivity fields: 2 in qrCodeType, and the
        // exercise id, member id and check type in the fields read below.
        a.jsBridge.jumpNumAttendance("ex1", "20230001", 2, "1");
        assertEquals(NumAttendanceActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, WebActivity.qrCodeType);
        assertEquals("ex1|20230001|1", WebActivity.mMexerciseId1 + "|" + WebActivity.mMemberId1 + "|" + WebActivity.checkType);

        a.jsBridge.jumpSport("ex2", "20230001", 1.5);
        Intent sport = shadowOf(a).getNextStartedActivity();
        assertEquals(SportMapActivity.class.getName(), sport.getComponent().getClassName());
        assertEquals("ex2", sport.getStringExtra(AxxConstant.MEXERCISEID));
        assertEquals("20230001", sport.getStringExtra(AxxConstant.MEMBERID));
        // The kilometre value reaches the sport screen as a double extra, compared exactly.
        assertEquals(1.5, sport.getDoubleExtra(AxxConstant.MIXONCEMILE, 0), 0);
        // getFinishState reads FINISH_STATE from GlobalPreference, so writing 2 makes it return 2.
        GlobalPreference.putInt(a, AxxConstant.FINISH_STATE, 2);
        assertEquals(2, a.jsBridge.getFinishState());

        a.jsBridge.jumpFaceReg();
        Intent face = shadowOf(a).getNextStartedActivity();
        assertEquals(FaceRegActivity.class.getName(), face.getComponent().getClassName());
        assertEquals("face", face.getStringExtra("surePwd"));
        // The face screen is opened as a first registration, with surePwd set to "face".
        assertTrue(face.getBooleanExtra("isFirst", false));

        a.jsBridge.jumpMessage();
        assertEquals(MessageActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.jsBridge.logout();
        // Logout starts LogoutRequestService instead of an activity, so it is read from the
        // started-service queue.
        assertEquals(LogoutRequestService.class.getName(), shadowOf(a).getNextStartedService().getComponent().getClassName());
    }
}
