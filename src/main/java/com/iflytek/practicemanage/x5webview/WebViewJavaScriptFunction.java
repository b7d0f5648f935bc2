package com.iflytek.practicemanage.x5webview;

/**
 * The object a page reaches through addJavascriptInterface; subclasses add the
 * JavascriptInterface methods the page calls.
 */
public interface WebViewJavaScriptFunction {

    void onJsFunctionCalled(String tag);
}
