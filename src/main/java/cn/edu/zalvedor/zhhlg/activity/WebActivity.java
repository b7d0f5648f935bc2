package cn.edu.zalvedor.zhhlg.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.config.AxxConstant;
import cn.edu.zalvedor.zhhlg.service.LogoutRequestService;

import com.iflytek.global_lib.local.GlobalPreference;

import com.iflytek.practicemanage.x5webview.X5WebView;

/**
 * The app's web container: LoginWebViewActivity's X5 page plus the JavaScript bridge "android".
 */
public class WebActivity extends LoginWebViewActivity {
    public static int qrCodeType;
    public static String mMexerciseId1;
    public static String mMemberId1;
    public static String checkType;

    final JsBridge jsBridge = new JsBridge();

    public static void loadUrl(Context context, String url) {
        loadUrl(context, url, "", false);
    }

    public static void loadUrl(Context context, String url, String title) {
        loadUrl(context, url, title, false);
    }

    public static void loadUrl(Context context, String url, String title, boolean isService) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("URL", url);
        intent.putExtra("TITLE", title);
        intent.putExtra("IS-SERVICE", isService);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        X5WebView webView = findViewById(R.id.webview_new);
        webView.addJavascriptInterface(jsBridge, "android");
    }

    /** Only the login pages (isforauth) exchange the callback's mobile_code for a token. */
    @Override
    public void getTokenByCode(Context context, String code) {
        if (getIntent().getBooleanExtra("isforauth", false)) {
            super.getTokenByCode(context, code);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // the login page opened from splash or logout leaves the stack once home opens
        if (getIntent().getBooleanExtra("isfromSplash", false) && intent.getComponent() != null
                && HomeActivity.class.getName().equals(intent.getComponent().getClassName())) {
            finish();
        }
    }

    public interface WebViewJavaScriptFunction {
        void onJsFunctionCalled(String tag);
    }

    class JsBridge implements WebViewJavaScriptFunction {
        @Override
        public void onJsFunctionCalled(String tag) {
        }

        @JavascriptInterface
        public void returnFromIscToAppFunc(String mesg) {
            finish();
        }

        @JavascriptInterface
        public void downloadFile(String url, int type) {
            startActivity(new Intent(WebActivity.this, DownloadActivity.class).putExtra("url", url).putExtra("type", type));
        }

        @JavascriptInterface
        public void jumpNumAttendance(String exerciseId, String memberId, int codeType, String type) {
            qrCodeType = codeType;
            mMexerciseId1 = exerciseId;
            mMemberId1 = memberId;
            checkType = type;
            startActivity(new Intent(WebActivity.this, NumAttendanceActivity.class));
        }

        @JavascriptInterface
        public void jumpSport(String exerciseId, String memberId, double mixOnceMile) {
            startActivity(new Intent(WebActivity.this, SportMapActivity.class).putExtra(AxxConstant.MEXERCISEID, exerciseId)
                    .putExtra(AxxConstant.MEMBERID, memberId).putExtra(AxxConstant.MIXONCEMILE, mixOnceMile));
        }

        @JavascriptInterface
        public int getFinishState() {
            return GlobalPreference.getInt(WebActivity.this, AxxConstant.FINISH_STATE);
        }

        @JavascriptInterface
        public void jumpFaceReg() {
            startActivity(new Intent(WebActivity.this, FaceRegActivity.class).putExtra("surePwd", "face").putExtra("isFirst", true));
        }

        @JavascriptInterface
        public void jumpMessage() {
            startActivity(new Intent(WebActivity.this, MessageActivity.class));
        }

        @JavascriptInterface
        public void logout() {
            startService(new Intent(WebActivity.this, LogoutRequestService.class));
        }

    }
}
