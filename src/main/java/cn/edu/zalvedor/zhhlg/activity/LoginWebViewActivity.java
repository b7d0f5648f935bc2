/*
 * Hosts a login web page in an X5WebView and turns its redirect into a signed-in session. The page
 * URL and title come from the "URL" and "TITLE" intent extras. When a navigation URL carries a
 * mobile_code parameter, loading is stopped and the code goes through two chained background
 * POSTs. The first exchanges the code for an access token, and the second uses that token to fetch
 * the user profile. A profile with non-empty uid and cn is saved to GlobalPreference and
 * HomeActivity is started; any other outcome sends the web view back to an auth page built from
 * the stored APP_ID. The remaining methods set the status and navigation bar appearance.
 */
package cn.edu.zalvedor.zhhlg.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.util.StatusBarUtil;

import com.google.gson.Gson;
import com.iflytek.global_lib.local.GlobalPreference;
import com.iflytek.classroomattendance.widget.RequestDialog;
import com.iflytek.practicemanage.x5webview.X5WebView;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class LoginWebViewActivity extends AppCompatActivity {

    private X5WebView mWebView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_new);

        // Both extras may be absent; a missing title simply leaves the title view set to null
        // text.
        final String url = getIntent().getStringExtra("URL");
        String title = getIntent().getStringExtra("TITLE");
        mWebView = findViewById(R.id.webview_new);
        TextView midTitle = findViewById(R.id.midTitle_tv);
        midTitle.setText(title);

        // 设置 WebView 允许加载混合内容（兼容模式）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(2);
        }

        mWebView.loadUrl(url);
        // 设置 WebViewClient 以拦截和处理页面加载事件
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
                Log.v("wodestartpage",url);


            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Closes the request dialog after every finished page, whichever page it was,
                // including the auth page reloaded after an expired session.
                RequestDialog.dismis();

            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // A certificate error cancels that load instead of proceeding, so the page behind
                // it is not shown.
                handler.cancel();
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
                 return super.shouldInterceptRequest(webView, request);
            }

            /**
             * 处理 URL 跳转
             * @param view 当前 WebView
             * @param request 请求对象
             * @return 是否拦截导航
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Every navigation is checked. A URL with a mobile_code starts the token exchange
                // and returns true, so the web view never loads that redirect target; all other
                // URLs take the default handling.
                String code = extractMobileCode(request.getUrl().toString());
                if (code != null) {
                    getTokenByCode(LoginWebViewActivity.this, code);
                    return true;
                }

                return super.shouldOverrideUrlLoading(view, request);
            }

        });







        transparentStatusbar();
    }

    /**
     * Returns the value after "mobile_code=" from the first "?"- or "&"-separated piece that
     * starts with it, or null if none does. For "h?x=1&mobile_code=ab12" this gives "ab12". The
     * part up to the "?" is its own piece, so a key placed right after "?" also matches.
     */
    private String extractMobileCode(String url) {

        // Only "?" and "&" split pieces, so a fragment stays attached: "a?mobile_code=ab#x" yields
        // "ab#x". A bare "mobile_code=" yields an empty string rather than null, and the exchange
        // still runs with it.
        String[] params = url.split("[?&]");
        for (String param : params) {
            if (param.startsWith("mobile_code=")) {
                // 提取 mobile_code 值
                return param.substring(12); // "mobile_code=" 的长度为 12
            }
        }
        return null;
    }
    /**
     * Runs the code-for-token POST on an AsyncTask background thread and handles the reply on the
     * main thread. doInBackground returns the raw body, or text such as "Request failed: 500" or
     * "Exception: ...". That text is not JSON, so in onPostExecute the JSONObject constructor
     * throws and the catch shows a toast.
     */
    public void getTokenByCode(final Context context, String code) {
        // 创建一个异步任务来执行后台请求
        new AsyncTask<String, Void, String>() {
            private final String url = "https://app.campus-portal.example/zhxy-information/mobile/getTokenByCode";

            private final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

            @Override
            protected String doInBackground(String... strings) {
                // A new client is built for each call; nothing is shared with the profile request.
                OkHttpClient client = new OkHttpClient();

                // 构造 JSON 请求体
                Map<String, String> jsonMap = new HashMap<>();
                jsonMap.put("code", code);
                // Gson serialises the single-entry map to a body like {"code":"ab12"}.
                String json = new Gson().toJson(jsonMap);

                // 创建请求体
                RequestBody body = RequestBody.create(JSON, json);

                // 创建请求
                Request request = new Request.Builder()
                        .url(url)
                        .post(body)
                        .build();

                // try-with-resources closes the response on every path, including the non-2xx
                // branch.
                try (Response response = client.newCall(request).execute()) {
                    if (response.isSuccessful()) {
                        String res= response.body().string();
                        // 返回响应体内容
                        return res;
                    } else {
                        // 返回错误信息
                        return "Request failed: " + response.code();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return "Exception: " + e.getMessage();
                }
            }

            @Override
            protected void onPostExecute(String result) {
                try {
                    // 返回后台结果
                    JSONObject jsonObject = new JSONObject(result);
                    // Both "data" and "code" are read before the check, so a reply missing either
                    // key throws and ends in the failure toast, even when the code would have been
                    // 200.
                    String data = jsonObject.getString("data");
                    String code = jsonObject.getString("code");
                    // The code is compared as text, so only an exact "200" continues; any other
                    // value shows the server's "msg", and a missing "msg" throws into the catch.
                    if(code.equals("200")){
                        // The token is stored before the profile request and passed straight into
                        // it, so later screens can read "access_token" even if the profile step
                        // fails.
                        GlobalPreference.putString(context, "access_token", data);
                        getUserInfoBytoken(context, data);
                    }else{
                        Toast.makeText(context,  jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    // 处理异常
                    Toast.makeText(context,   "getTokenByCode失败: " + e.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }

    /**
     * Posts {"token": token} to the profile endpoint in the same background pattern as
     * getTokenByCode. Then it either stores the user and opens HomeActivity, or reloads the auth
     * page.
     */
    public void getUserInfoBytoken(final Context context, String token) {
        // 创建一个异步任务来执行后台请求
        new AsyncTask<String, Void, String>() {

            String url = "https://app.campus-portal.example/zhxy-information/mobile/userProfile";

            private final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

            @Override
            protected String doInBackground(String... strings) {
                OkHttpClient client = new OkHttpClient();

                // 构造 JSON 请求体
                Map<String, String> jsonMap = new HashMap<>();
                jsonMap.put("token", token);
                String json = new Gson().toJson(jsonMap);

                // 创建请求体
                RequestBody body = RequestBody.create(JSON, json);

                // 创建请求
                Request request = new Request.Builder()
                        .url(url)
                        .post(body)
                        .build();

                try (Response response = client.newCall(request).execute()) {
                    if (response.isSuccessful()) {
                        String res= response.body().string();
                        // 返回响应体内容
                        return res;
                    } else {
                        // 返回错误信息
                        return "Request failed: " + response.code();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return "Exception: " + e.getMessage();
                }
            }

            @Override
            protected void onPostExecute(String result) {
                try {
                    // 返回后台结果
                    JSONObject jsonObject = new JSONObject(result);
                    // "data" must be an object holding uid, cn and userType. A missing key, a
                    // non-object, or a non-JSON failure string all throw, and the catch runs the
                    // same re-login path as empty values.
                    JSONObject dateJSO = jsonObject.getJSONObject("data");
                    String uid= dateJSO.getString("uid");
                    String cn= dateJSO.getString("cn");
                    String userType= dateJSO.getString("userType");
                    // Only uid and cn are checked; an empty userType is still stored and the user
                    // continues to HomeActivity.
                    if (!TextUtils.isEmpty(uid)&&!TextUtils.isEmpty(cn)){
                        GlobalPreference.putString(context, "userCode", uid);
                        GlobalPreference.putString(context, "userName", cn);
                        GlobalPreference.putString(context, "userTypeNew", userType);
                        String userCode = GlobalPreference.getString(context, "userCode");
                        Intent intent = new Intent(LoginWebViewActivity.this, HomeActivity.class);
                        startActivity(intent);
                    }else{
                        String APP_ID = GlobalPreference.getString(context, "APP_ID");
                        // mWebView belongs to the enclosing activity, so the login page reappears
                        // in place, with the appId taken from the stored "APP_ID" preference.
                        mWebView.loadUrl("https://ids.campus-portal.example/authserver/mobile/auth?appId=" + APP_ID);

                        Toast.makeText(context, "会话过期请重新登录!", Toast.LENGTH_SHORT).show();
                    }





                } catch (Exception e) {
                    // 处理异常
                    String APP_ID = GlobalPreference.getString(context, "APP_ID");
                    mWebView.loadUrl("https://ids.campus-portal.example/authserver/mobile/auth?appId=" + APP_ID);
                    Toast.makeText(context, "会话过期请重新登录!", Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }

    /**
     * 透明状态栏（沉浸式体验）
     */
    protected void transparentStatusbar() {
        // Paints the status bar white through StatusBarUtil. The light-status and light-navigation
        // flags switch the bar icons to dark so they stay visible on white, and LAYOUT_FULLSCREEN
        // lets content extend under the status bar.
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white), 0);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
    }





    //沉浸状态栏处理
    protected void setNavAndStatubarColor(Window window) {
        // Chooses dark-icon flags when isNavStatusBarIconBalck is true, as it is here; otherwise
        // it uses stable fullscreen layout with default light icons.
        if (isNavStatusBarIconBalck()) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        } else {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

    }

    /**
     * A null window is ignored. The translucent flags are cleared and
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is added because Android applies setStatusBarColor and
     * setNavigationBarColor only under those conditions.
     */
    protected void setStatsNavbarColor(Window window) {
        if (window == null) {
            return;
        }
        //由窗口绘制系统栏背景
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        //清除半透明状态栏
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        //清除半透明导航栏
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        //实现沉浸后 状态栏颜色 美化
        window.setStatusBarColor(getStatusnBarColor());
        window.setNavigationBarColor(getNavigationBarColor());

        //判断是否修改了状态栏字体颜色
        if (isNavStatusBarIconBalck() && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            // setNavigationBarDividerColor exists only from API 28, so the version check guards
            // the call.
            window.setNavigationBarDividerColor(Color.parseColor("#E5E5E5"));
        }
    }

    protected int getNavigationBarColor() {
        return Color.parseColor("#ffffffff");
    }

    protected int getStatusnBarColor() {
        return Color.TRANSPARENT;
    }

    /**
     * A hook that subclasses can override; returning true here selects the dark-icon branches in
     * both bar methods above.
     */
    protected boolean isNavStatusBarIconBalck() {
        return true;
    }
}
