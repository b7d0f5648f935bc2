package com.iflytek.practicemanage.x5webview;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * Tencent X5 WebView set up for the H5 app: JavaScript, DOM storage, wide viewport.
 */
public class X5WebView extends WebView {

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
    }

    public void loadWebApp(String url) {
        loadUrl(url);
    }

    /**
     * Runs a JavaScript call such as "sendFile(\"...\")"; callable from any thread.
     */
    public void loadJS(final String js) {
        post(new Runnable() {
            @Override
            public void run() {
                loadUrl("javascript:" + js);
            }
        });
    }
}
