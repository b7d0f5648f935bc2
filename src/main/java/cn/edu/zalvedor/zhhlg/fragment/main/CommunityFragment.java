/*
 * Hosts a web view that loads the campus portal page once the activity exists. It shows a thin
 * progress bar while loading and swaps in a failure panel with a refresh button when the main page
 * fails. onCreateView installs the clients and the script bridge before onActivityCreated issues
 * the first load, so the first page already sees both. Page scripts reach the app through the
 * object registered as "android". Through it, pushView opens the portal at a given fragment in a
 * new WebActivity, and returnFromIscToAppFunc returns this view to the first URL.
 */
package cn.edu.zalvedor.zhhlg.fragment.main;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.activity.WebActivity;
import cn.edu.zalvedor.zhhlg.base.BaseFragment;
import cn.edu.zalvedor.zhhlg.view.LoginWebView;
import cn.edu.zalvedor.zhhlg.view.ProgressView;

import com.iflytek.core.log.Logger;
import com.iflytek.global_lib.local.H5ParamsUtils;

public class CommunityFragment extends BaseFragment {

    private LoginWebView webView;
    private View refreshBtn;
    private ProgressView progressView;
    private View parentFailedV;
    private String firstUrl;

    /**
     * Returns a new fragment on every call, with no arguments bundle.
     */
    protected static Fragment getInstance() {
        return new CommunityFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_web, container, false);
        webView = view.findViewById(R.id.webView);
        progressView = view.findViewById(R.id.progressView);
        // The -1 width is MATCH_PARENT, so the bar spans the full width at a fixed 10 pixels high.
        progressView.setLayoutParams(new LinearLayout.LayoutParams(-1, 10));
        refreshBtn = view.findViewById(R.id.refresh_location_btn);
        parentFailedV = view.findViewById(R.id.parent_webload_failed);
        initWebView(webView);
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshWeb();
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The parameters come after "#?", so they sit in the URL fragment, which is read by the
        // page's scripts and not sent to the server in the request.
        firstUrl = "https://app.campus.example" +
                "/zhxy-scps/index.do" +
                "#" +
                "?" +
                H5ParamsUtils.getH5Params(mContext);
        Logger.d("chitin", "firstUrl: " + firstUrl);
        // The URL is kept in firstUrl so returnFromIscToAppFunc can load it again later.
        webView.loadUrl(firstUrl);
    }

    public void refreshWeb() {
        // Reloads whatever page is current, which can differ from firstUrl after in-page
        // navigation.
        webView.reload();
    }

    private void loadJsFunction(final String function) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(function)) return;
                webView.loadUrl("javascript:" + function);
            }
        });
    }

    // Exposed to the page's scripts as "android"
    private WebActivity.WebViewJavaScriptFunction webViewJavaScriptFunction = new WebActivity.WebViewJavaScriptFunction() {
        @Override
        public void onJsFunctionCalled(String tag) {

        }

        @JavascriptInterface
        public void reEnter(String str){

        }

        @JavascriptInterface
        public void pushView(String params){
            Logger.d("chitin", "h5 firstUrl: " + params);
            WebActivity.loadUrl(mContext,"https://app.campus.example" +"/zhxy-scps/index.do" + "#" + params);
        }

        @JavascriptInterface
        public void returnFromIscToAppFunc(String str) {
            // Bridge methods are called off the UI thread, and WebView calls must run on the UI
            // thread, so the load is posted there.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(firstUrl);
                }
            });
        }
    };

    private void initWebView(WebView webView) {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is shown below 50 and hidden at 100, and between those its visibility is
                // left unchanged. For example, 10 shows it, 70 keeps it showing, and 100 hides it.
                progressView.setProgress(newProgress);
                if (newProgress < 50) {
                    progressView.setVisibility(View.VISIBLE);
                } else if (newProgress >= 100) {
                    progressView.setVisibility(View.GONE);
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            // This flag is set true at each page start and cleared only by main-frame errors, so a
            // failed image or script does not trigger the failure panel.
            private boolean isSuccessLoad = true;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is loaded inside this same web view instead of being handed to
                // another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (request.isForMainFrame()) isSuccessLoad = false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                isSuccessLoad = true;
                // Refresh stays disabled until the page finishes, so it cannot be pressed
                // mid-load.
                refreshBtn.setEnabled(false);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                refreshBtn.setEnabled(true);
                // The flag's value at finish decides whether the page or the failure panel is
                // shown.
                if (isSuccessLoad) {
                    webView.setVisibility(View.VISIBLE);
                    parentFailedV.setVisibility(View.GONE);
                } else {
                    webView.setVisibility(View.GONE);
                    parentFailedV.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);
            }
        });
        // Registered after both clients, before the first loadUrl in onActivityCreated.
        webView.addJavascriptInterface(webViewJavaScriptFunction, "android");
    }
}
