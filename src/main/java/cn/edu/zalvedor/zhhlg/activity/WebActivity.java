package cn.edu.zalvedor.zhhlg.activity;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

public class WebActivity extends AppCompatActivity {
    public static int qrCodeType;
    public static String mMexerciseId1;
    public static String mMemberId1;
    public static String checkType;

    public static void loadUrl(Context context, String url) {
        loadUrl(context, url, "", false);
    }

    public static void loadUrl(Context context, String url, String title) {
        loadUrl(context, url, title, false);
    }

    public static void loadUrl(Context context, String url, String title, boolean isforauth) {
    }

    public interface WebViewJavaScriptFunction {
        void onJsFunctionCalled(String tag);
    }
}
