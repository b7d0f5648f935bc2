/*
 * Shows the "my" portal page in an X5 web view and links it to native features. onCreateView
 * inflates the layout and installs two clients: a chrome client that drives the progress bar, and
 * a page client that swaps the page for a failure panel when the main frame fails.
 * onActivityCreated then builds the start address and loads it. A bridge registered as "android"
 * lets page script open screens, log out and end the app session, read and clear the cache, check
 * for updates, record audio and send analytics. Recording results return through a javascript: URL
 * loaded into the same view.
 */
package cn.edu.zalvedor.zhhlg.fragment.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.activity.AboutActivity;
import cn.edu.zalvedor.zhhlg.activity.BiologicalInfoCollectionActivity;
import cn.edu.zalvedor.zhhlg.activity.HomeActivity;
import cn.edu.zalvedor.zhhlg.activity.LoginActivity;
import cn.edu.zalvedor.zhhlg.activity.SplashActivity;
import cn.edu.zalvedor.zhhlg.activity.WebActivity;
import cn.edu.zalvedor.zhhlg.base.BaseActivity;
import cn.edu.zalvedor.zhhlg.base.BaseFragment;
import cn.edu.zalvedor.zhhlg.dialog.AudioRecordBottomDialog;
import cn.edu.zalvedor.zhhlg.helper.ServiceItemJumpHelper;
import cn.edu.zalvedor.zhhlg.model.ServiceH5Entity;
import cn.edu.zalvedor.zhhlg.util.AppMemoryUtil;
import cn.edu.zalvedor.zhhlg.view.ProgressView;

import com.google.gson.Gson;
import com.iflytek.core.log.Logger;
import com.iflytek.core.update.UpdateVersion;
import com.iflytek.global_lib.local.GlobalPreference;
import com.iflytek.global_lib.local.H5ParamsUtils;
import com.iflytek.practicemanage.activity.MainWebViewActivity;
import com.iflytek.practicemanage.x5webview.X5WebView;
import com.sangfor.sdk.SFUemSDK;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的界面
 */

public class MineFragment extends BaseFragment {
    /**
     * X5 web view found in onCreateView; the clients below use the com.tencent.smtt.sdk types
     * rather than android.webkit.
     */
    private X5WebView webView;
    /**
     * Driven by onProgressChanged; fixed at 10 pixels high in onCreateView.
     */
    private ProgressView progressView;

    /**
     * Disabled while a page loads and re-enabled when it finishes.
     */
    private View refreshBtn;
    /**
     * Start address built in onActivityCreated and reloaded by returnFromIscToAppFunc.
     */
    private String firstUrl;
    /**
     * Failure panel shown in place of the page after a main-frame load error.
     */
    private View parentFailedV;
    private UpdateVersion updateVersion;
    /**
     * Created on the first serviceUrlJumpNew call and reused afterwards.
     */
    private ServiceItemJumpHelper mServiceItemJumpHelper;
    private boolean isUpdating = false;

    
    /**
     * New instance per call, with no argument bundle.
     */
    protected static Fragment getInstance() {
        return new MineFragment();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (webView != null&&webView.getUrl()!=null&&webView.getUrl().contains("feedback")) {
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentV = inflater.inflate(R.layout.fragment_my, container, false);
        webView = contentV.findViewById(R.id.webView);
        progressView = contentV.findViewById(R.id.progressView);
        // Full width and 10 raw pixels high.
        progressView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 10));
        refreshBtn = contentV.findViewById(R.id.refresh_location_btn);
        parentFailedV = contentV.findViewById(R.id.parent_webload_failed);

        // Runs after all view lookups because the installed clients use progressView, refreshBtn
        // and parentFailedV.
        initWebView(webView);

        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshWeb();
            }
        });

        return contentV;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
         // This page's address already ends in '?', so the parameters are appended directly;
         // unlike the message screen, no return-callback parameter is added.
         firstUrl = "https://portal.example/app-portal/#/my?"+ H5ParamsUtils.getH5Params(mContext);
        Logger.d("h5web", "url: " + firstUrl);
        // webView was assigned in onCreateView, which runs before this method.
        webView.loadUrl(firstUrl);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView!=null&&webView.getUrl()!=null&&webView.getUrl().contains("feedback")) {
        }
    }

    /**
     * 用户刷新
     */
    public void refreshWeb() {
        // Reloads the current page, which may no longer be firstUrl.
        webView.reload();
    }

    private void loadJsFunction(final String function) {
        // Posted to the UI thread because callers may be on the bridge thread. The checks run when
        // the task executes, and getActivity() must be non-null at call time.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(function)) {
                    return;
                }
                if (webView == null) {
                    return;
                }
                // For example, 'onPulldownLoading()' is run as 'javascript:onPulldownLoading()' in
                // the current page.
                webView.loadUrl("javascript:" + function);
            }
        });
    }

    /**
     * 重新加载页面数据
     */
    public void reloadData() {
        // Lets the page refresh its own data through onPulldownLoading() instead of reloading the
        // document.
        loadJsFunction("onPulldownLoading()");
    }

    private void initWebView(X5WebView webView) {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressView.setProgress(newProgress);
                // The bar shows under 50 percent and hides at 100; values from 50 to 99 keep the
                // current visibility.
                if (newProgress < 50) {
                    progressView.setVisibility(View.VISIBLE);
                } else if (newProgress >= 100) {
                    progressView.setVisibility(View.GONE);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {

            // Per-load result: true at start, false after a main-frame error, and read when the
            // load finishes.
            private boolean isSuccessLoad = true;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Keeps every navigation inside this web view by loading it here and returning
                // true.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // A null request is skipped; only main-frame errors mark the load as failed.
                if (request != null && request.isForMainFrame()) {
                    isSuccessLoad = false;
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Reset each time so an earlier failure does not carry into the new load.
                isSuccessLoad = true;
                refreshBtn.setEnabled(false);
                if (url.contains("feedback")){
                }

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                refreshBtn.setEnabled(true);
                // Shows the page or the failure panel, based on the errors seen during this load.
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

        // Page script calls these methods as window.android.name(...); only @JavascriptInterface
        // methods are exposed.
        webView.addJavascriptInterface(webViewJavaScriptFunction, "android");
    }




    /**
     * Created with the fragment, so it exists when initWebView registers it. Its methods run on a
     * WebView background thread, so view work is posted to the UI thread.
     */
    private WebActivity.WebViewJavaScriptFunction webViewJavaScriptFunction = new WebActivity.WebViewJavaScriptFunction() {
        @Override
        public void onJsFunctionCalled(String tag) {

        }

        /**
         * 打开新的页面
         *
         * @param firstUrl
         */
        @JavascriptInterface
        public void pushView(String firstUrl) {
            // The argument shadows the field firstUrl; it is appended after '#' on the portal base
            // before WebActivity opens it.
            Logger.d("h5web", "h5 firstUrl: " + firstUrl);
            WebActivity.loadUrl(mContext, "https://portal.example/zhxy-scps/index.do#" + firstUrl);
        }

        @JavascriptInterface
        public void jumpBiologicalApp() {
            // 跳转生物信息采集界面
            Intent intent = new Intent(getActivity(), BiologicalInfoCollectionActivity.class);
            startActivity(intent);
        }

        @JavascriptInterface
        public void returnFromIscToAppFunc(String mesg) {
            // Reloads the start address on the UI thread; the argument is ignored.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(firstUrl);
                }
            });
        }

        @JavascriptInterface
        public void reEnter(String mesg) {
            // Passes no follow-up runnable, unlike the logout methods below.
            LoginActivity.logout(mContext, null);
        }

        @JavascriptInterface
        public void resume(String firstUrl) {
            Logger.d("h5web", "h5 firstUrl: " + firstUrl);
            Intent intent = new Intent(mContext, MainWebViewActivity.class);
            // The address is base + '#' + page path + '?' + app parameters, passed as the URL
            // extra.
            intent.putExtra("URL", "http://practice.example/dist/index.html#" + firstUrl + "?" + H5ParamsUtils.getH5Params(mContext));
            startActivity(intent);
        }

        @JavascriptInterface
        public void postList(String firstUrl) {
            Logger.d("h5web", "h5 firstUrl: " + firstUrl);
            Intent intent = new Intent(mContext, MainWebViewActivity.class);
            // Same address rule as resume.
            intent.putExtra("URL", "http://practice.example/dist/index.html#" + firstUrl + "?" + H5ParamsUtils.getH5Params(mContext));
            startActivity(intent);
        }

        @JavascriptInterface
        public void logout(String mesg) {
            // The argument is not used. The runnable given to LoginActivity.logout resets the
            // stored vpnfailedTime counter to 0 and ends the SFUemSDK session. It then finishes
            // the home and splash activities through their static references, when those are set.
            LoginActivity.logout(getActivity(), new Runnable() {
                @Override
                public void run() {
                    GlobalPreference.putInt(getActivity(),"vpnfailedTime",0);
                    SFUemSDK.getInstance().logout();
                    //结束上一个界面
                    if (HomeActivity.homeActivity != null) {
                        HomeActivity.homeActivity.finish();
                    }
                    if (SplashActivity.splashActivity != null) {
                        SplashActivity.splashActivity.finish();
                    }
                }
            });
        }

        // Argument-free overload for pages that call logout() with no value. The bridge picks the
        // method by argument count, and the work matches the one-argument version.
        @JavascriptInterface
        public void logout() {
            LoginActivity.logout(getActivity(), new Runnable() {
                @Override
                public void run() {
                    GlobalPreference.putInt(getActivity(),"vpnfailedTime",0);
                    SFUemSDK.getInstance().logout();
                    //结束上一个界面
                    if (HomeActivity.homeActivity != null) {
                        HomeActivity.homeActivity.finish();
                    }
                    if (SplashActivity.splashActivity != null) {
                        SplashActivity.splashActivity.finish();
                    }
                }
            });
        }

        @JavascriptInterface
        public String getCacheSize() {
            // Returns the size string from AppMemoryUtil directly to the page as the call's
            // result, computed on the bridge thread.
            String cacheSize = AppMemoryUtil.caculateCacheSize(getActivity());
            return cacheSize;
        }

        @JavascriptInterface
        public void clearCache() {
            // Runs on the bridge thread, not the UI thread.
            AppMemoryUtil.clearCache(getActivity());
        }

        @JavascriptInterface
        public void jumpAboutApp() {
            //跳转关于界面
            Intent intent = new Intent(getActivity(), AboutActivity.class);
            startActivity(intent);
        }

        @JavascriptInterface
        public void serviceUrlJumpNew(String params) {
            try {
                // Gson maps the JSON onto ServiceH5Entity; parse and jump failures are caught and
                // printed.
                ServiceH5Entity serviceH5Entity = new Gson().fromJson(params, ServiceH5Entity.class);
                if (mServiceItemJumpHelper == null) {
                    mServiceItemJumpHelper = new ServiceItemJumpHelper(getActivity());
                }
                mServiceItemJumpHelper.jumpUrlForH5(serviceH5Entity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        @JavascriptInterface
        public void checkUpdate() {
            // Reaches the update helper by casting the host to BaseActivity; a different host or a
            // missing helper throws, and the exception is caught.
            try {
                ((BaseActivity) getActivity())
                        .mVersionUpdateHelper
                        .checkUpdateTip();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @JavascriptInterface
        public void callAppRecord() {
            try {
                // The dialog is built and shown on the UI thread, since this call arrives on the
                // bridge thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AudioRecordBottomDialog dialog = new AudioRecordBottomDialog(getActivity());
                        dialog.setAudioRecordListener(new AudioRecordBottomDialog.AudioRecordListener() {
                            @Override
                            public void onResult(String filePath, String length, String savedFileName,
                                                 String timestamp) {
                                try {
                                    // The page is not called when the recording gives an empty
                                    // path.
                                    if (TextUtils.isEmpty(filePath)) {
                                        return;
                                    }

                                    // Passes path, length, saved name and timestamp as four quoted
                                    // strings to the page's toAndroidH5RecordFile.
                                    webView.loadUrl("javascript:toAndroidH5RecordFile" + "(\"" + filePath + "\",\"" + length
                                            + "\",\"" + savedFileName + "\",\"" + timestamp + "\")");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        dialog.show();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void onReceivedEvent(String eventId, String label,String data) {
            // Empty data sends label as a plain event label. Otherwise label is the single key for
            // data, so ('clear', 'size', '12MB') sends {size: 12MB} under event 'clear'.
            if (TextUtils.isEmpty(data)){
                MobclickAgent.onEvent(mContext,eventId,label);
            }else {
                Map<String, Object> map = new HashMap<>();
                map.put(label, data);
                MobclickAgent.onEventObject(mContext,eventId,map);
            }
        }
    };



}
