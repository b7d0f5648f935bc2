/*
 * Shows attendance records as a web page in a WebView that loads a fixed start URL. initWebView
 * enables JavaScript, storage, zoom and cache settings and keeps link navigation inside the same
 * view. It also exposes webViewJavaScriptFunction to page scripts under the name iflyapp.
 * interceptBackPressed lets the back key walk the page history before the host handles the press.
 */
package com.iflytek.classroomattendance.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.iflytek.classroomattendance.R;
import com.iflytek.practicemanage.x5webview.WebViewJavaScriptFunction;
import com.iflytek.classroomattendance.utils.fragmentBackHandler.BackHandledFragment;

/**
 * 考勤记录（h5）
 */
public class RecordFragment extends BackHandledFragment {
    /**
     * 100 × 1024 × 1024 = 104,857,600 bytes, passed as the app cache size limit.
     */
    public static final int CACHE_SPACE=1024*1024*100;
    private WebView mwebView;
    private WebViewJavaScriptFunction webViewJavaScriptFunction=new WebViewJavaScriptFunction() {
        @Override
        public void onJsFunctionCalled(String jsonResult) {

        }


        // Page script can call this as iflyapp.test(...), and it shows the given string as a short
        // toast; on API 17 and later, only annotated methods are exposed to JavaScript.
        @JavascriptInterface
        public void test(String json) {
            Toast.makeText(getActivity(),json,Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_record,container,false);
        mwebView=(WebView)view.findViewById(R.id.webView);

        // The settings and the bridge are applied before loadUrl, so the first page already sees
        // them.
        initWebView();
        mwebView.loadUrl("http://www.baidu.com");
        return view;
    }

    private void initWebView() {
        WebSettings settings = mwebView.getSettings();
        settings.setJavaScriptEnabled(true);//允许使用js
        settings.setJavaScriptCanOpenWindowsAutomatically(true);//允许js弹出窗口
        settings.setAllowFileAccess(true);//允许访问文件
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);//支持自动适配
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);

        settings.setSupportMultipleWindows(false);
        //设置网页缓存
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setDisplayZoomControls(false);

        //缓存空间设定
        settings.setAppCacheMaxSize(CACHE_SPACE);
        //允许使用插件
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        // 设置缓存模式
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 混合内容兼容模式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The mixed content setting exists only from API 21, hence the version check;
            // compatibility mode lets an HTTPS page load some HTTP resources.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        mwebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL in this view and returning true keeps navigation inside the
                // fragment instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });

        mwebView.addJavascriptInterface(webViewJavaScriptFunction,"iflyapp");
    }

    @Override
    public boolean interceptBackPressed() {
        // Returning true consumes the back press; false lets the host handle it once there is no
        // page history left.
        if(mwebView.canGoBack()){
            mwebView.goBack();
            return true;
        }
        return false;
    }
}
