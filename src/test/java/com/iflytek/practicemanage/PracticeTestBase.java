package com.iflytek.practicemanage;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Before;

import java.util.concurrent.Callable;

import cn.edu.zalvedor.zhhlg.activity.StartSteps;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Logs in through the app's login screen as the staff account in its practice period; the login stores the token that OkhttpUtil.addCommonParams sends. */
public abstract class PracticeTestBase {
    /** The home screen the login starts. */
    protected Intent home;

    @Before
    public void login() throws Exception {
        home = StartSteps.login(StartSteps.loginScreen(), "T100002", "teach456");
    }

    /** A module request with the stored token, answered synchronously (to read what the backend stored). */
    protected static JSONObject post(String url, String... kv) throws Exception {
        FormBody.Builder b = new FormBody.Builder().add("token", UserDetailShare.getUserCode() + "_" + UserDetailShare.getUserToken());
        for (int i = 0; i < kv.length; i += 2) b.add(kv[i], kv[i + 1]);
        return new JSONObject(new OkHttpClient().newCall(new Request.Builder().url(url).post(b.build()).build()).execute().body().string());
    }

    /** Idles the main looper until the condition holds (network replies arrive on other threads). */
    protected static void await(Callable<Boolean> cond) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            if (cond.call()) return;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }
}
