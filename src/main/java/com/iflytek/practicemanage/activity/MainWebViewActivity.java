/*
 * Hosts the app's web front end in an X5WebView and links it to native features. The page calls
 * Java methods on one bridge object registered under two JavaScript names, and the activity
 * answers by running page functions through loadJS, such as sendFile, sendServerPath,
 * sendLocation, getUserDetail and refreshCalllBack. onCreate picks the start page, registers a
 * kick-out receiver, and installs a WebViewClient that saves or restores a cookie string under
 * "USERSCOOKIES" in GlobalPreference. Captured or picked photos go through a lazily built
 * TakePhoto, are added to the media store, compressed, and handed back to the page as local paths,
 * which the page later submits for upload. Version checks, APK download and install, file
 * download, location lookup and the two-press exit share the activity's handler, dialog and window
 * fields.
 */
package com.iflytek.practicemanage.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.chat.EMClient;
import com.iflytek.core.utils.StringUtils;
import com.iflytek.global_lib.local.GlobalPreference;
import com.iflytek.global_lib.local.H5ParamsUtils;
import com.iflytek.practicemanage.IFlyApp;
import com.iflytek.practicemanage.R;
import com.iflytek.practicemanage.UserDetailShare;
import com.iflytek.practicemanage.config.ConstantSetting;
import com.iflytek.practicemanage.luban.PhotoHelper;
import com.iflytek.practicemanage.luban.UriUtils;
import com.iflytek.practicemanage.util.ApplicationInterface;
import com.iflytek.classroomattendance.utils.MapUtil;
import com.iflytek.practicemanage.util.OkhttpUtil;
import com.iflytek.classroomattendance.widget.RequestDialog;
import com.iflytek.practicemanage.widget.DownLoadDialog;
import com.iflytek.practicemanage.widget.VersionDialog;
import com.iflytek.classroomattendance.widget.WriteReportWindow;
import com.iflytek.practicemanage.x5webview.WebViewJavaScriptFunction;
import com.iflytek.practicemanage.x5webview.X5WebView;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.shaohui.advancedluban.OnCompressListener;

import okhttp3.Call;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.app.TakePhotoImpl;
import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.CropOptions;
import org.devio.takephoto.model.InvokeParam;
import org.devio.takephoto.model.TContextWrap;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.model.TakePhotoOptions;
import org.devio.takephoto.permission.InvokeListener;
import org.devio.takephoto.permission.PermissionManager;
import org.devio.takephoto.permission.TakePhotoInvocationHandler;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import cn.edu.zalvedor.zhhlg.receiver.ReceiverSafeContext;

/**
 * Implements InvokeListener so TakePhoto can route its permission checks through invoke, and
 * TakeResultListener so captured or picked images arrive in takeSuccess.
 */
public class MainWebViewActivity extends AppCompatActivity implements InvokeListener, TakePhoto.TakeResultListener {
    /**
     * Action the registered KickOutBroadcast listens for; KickOutBroadcast checks it again before
     * it clears the session.
     */
    public static final String ACTION_KICKOUT = "com.iflytek.im.kickout";
    /**
     * Second JavaScript name for the bridge object, alongside "android".
     */
    private static final String IFLYAPP = "iflyapp";
    private static final String TAG = MainWebViewActivity.class.getSimpleName();
    private TakePhoto takePhoto;
    /**
     * Set only when invoke returns WAIT, so onRequestPermissionsResult can resume the pending
     * TakePhoto call once the user answers the permission prompt.
     */
    private InvokeParam invokeParam;
    /**
     * Matched in onActivityResult: a RESULT_OK result with this code has its data Uri resolved to
     * a file path and passed to addPhotoToView.
     */
    private final int REQUEST_CODE_ALBUM = 702;
    private X5WebView mWebView;

    private VersionDialog versionDialog;
    private DownLoadDialog downloadDialog;
    private WriteReportWindow mWriteWindow;
    private BroadcastReceiver mKickOutReceiver;
    private RelativeLayout parentRl;
    private ApplicationInterface applicationInterface;
    /**
     * Start page: the "URL" extra when one is given, otherwise the default page built in onCreate.
     */
    private String contentUrl;
    /** The page last reloaded in onPageStarted to send the stored cookie; it is not reloaded again. */
    private String mReloadedUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_web);

        // A missing or empty "URL" extra falls back to the default page, whose query carries the
        // first-launch flag from UserDetailShare and the extra parameters from H5ParamsUtils.
        String mUrl = getIntent().getStringExtra("URL");
        if (TextUtils.isEmpty(mUrl)) {
            contentUrl = "http://ims.campus.example/dist/index.html#/newTeacher/index?isFirst="+ UserDetailShare.getIsFrist()+ "&"+ H5ParamsUtils.getH5Params(this);
        } else {
            contentUrl = mUrl;
        }

        // The same receiver instance is kept in mKickOutReceiver because onDestroy unregisters
        // exactly that object.
        IntentFilter kickOutIntent = new IntentFilter();
        kickOutIntent.addAction(ACTION_KICKOUT);
        mKickOutReceiver = new KickOutBroadcast();
        new ReceiverSafeContext(this).registerReceiver(mKickOutReceiver, kickOutIntent);

        parentRl = (RelativeLayout) findViewById(R.id.parentRl);
        mWebView = (X5WebView) findViewById(R.id.webview);
        // Builds the TakePhoto on first use and gives it the saved state, so a capture or pick in
        // progress can be picked up again after the activity is recreated.
        getTakePhoto().onCreate(savedInstanceState);
        // The same bridge object is exposed twice, so page script reaches identical methods
        // through either window.android or window.iflyapp.
        mWebView.addJavascriptInterface(webViewJavaScriptFunction, "android");
        mWebView.addJavascriptInterface(webViewJavaScriptFunction, IFLYAPP);

        /**
         * 执行于加载h5相关代码
         * */
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            //允许混合内容（兼容模式）
            mWebView.getSettings().setMixedContentMode(2);
            X5WebView.setWebContentsDebuggingEnabled(true);
        }
        mWebView.loadWebApp(contentUrl);
        // Every navigation passes through this client. It saves the login cookie when a URL
        // carries mobile_code in its fragment, and otherwise puts the saved cookie back on the URL
        // before loading it.
        mWebView.setWebViewClient(new WebViewClient(){ //覆盖shouldOverrideUrlLoading
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
                String host = null;
                // Example: a fragment of "/login?mobile_code=ab12&x=1" yields "ab12" from
                // extractMobileCode. A mobile_code that appears only in the query and not in the
                // fragment matches the outer test but is not handled here.
                if (url.contains("mobile_code=")){
                    Uri uri = Uri.parse(url);
                    String fargment = uri.getFragment();
                    if (fargment != null && fargment.contains("mobile_code=")){
                        host = extractMobileCode(fargment);
                        // An empty or missing code only shows a toast; nothing is stored, so any
                        // earlier cookie in "USERSCOOKIES" stays in use.
                        if (StringUtils.isEmpty(host)){
                            Toast.makeText(MainWebViewActivity.this,"没有获取到mobile_code请重新登录",Toast.LENGTH_SHORT).show();
                        }else{
                            // Saves the cookie the login set for this URL, so later pages, and
                            // later launches through the else branch, can send it again.
                            String mCookieStr = CookieManager.getInstance().getCookie(url);
                            GlobalPreference.putString(MainWebViewActivity.this,"USERSCOOKIES",mCookieStr);
                            Toast.makeText(MainWebViewActivity.this,"" + host,Toast.LENGTH_SHORT).show();
                        }
                    }
                }else {

                    // Puts the saved cookie on the URL being started before the reload below, so
                    // the repeated request carries it.
                    String mCookieStr = GlobalPreference.getString(MainWebViewActivity.this,"USERSCOOKIES");
                    CookieManager.getInstance().setCookie(url , mCookieStr);
                    // The page is reloaded once so that its request goes out with the cookie that
                    // was just set. mReloadedUrl stops the reload itself from causing another
                    // reload when onPageStarted fires again for the same URL.
                    if ((url.contains("http") || url.contains("https")) && !url.equals(mReloadedUrl)) {
                        mReloadedUrl = url;
                        mWebView.loadUrl(url);
                    }
                }
                Log.v("wodestartpage",url);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                // Closes the static loading dialog whenever any page finishes.
                RequestDialog.dismis();
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Cancelling the handler means a page with a certificate error is not loaded at
                // all.
                sslErrorHandler.cancel();
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // The page points at a local file by putting the androidimg prefix in front of an
                // absolute path. The prefix is removed and the rest, trimmed, is used as the file
                // path.
                if (request.getUrl().toString().toString().contains("http://androidimg")){//拦截请求显示本地图片
                    String imgUrl = request.getUrl().toString();
                    imgUrl = imgUrl.replace("http://androidimg","");
                    Log.e("本地图片路径：",imgUrl.trim());
                    FileInputStream fileInputStream = null;
                    try {
                        // Only photos the app keeps in its cache folder (the compressed ones it hands the page) are served.
                        File imgFile = new File(imgUrl.trim());
                        // Canonical paths resolve ".." and links, so a path that climbs out of the
                        // cache directory resolves outside it and falls through to normal
                        // handling. The trailing separator stops a sibling folder whose name
                        // begins with the cache folder's name from matching.
                        if (imgFile.getCanonicalPath().startsWith(getCacheDir().getCanonicalPath() + File.separator)) {
                            fileInputStream = new FileInputStream(imgFile);
                            // The stream is not closed here, because the response is read from it
                            // after this method returns.
                            WebResourceResponse response = new WebResourceResponse("image/jpg","UTF-8",fileInputStream);
                            return response;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String host = null;
                Log.v("wodestartpage",url);
                Toast.makeText(MainWebViewActivity.this,url,Toast.LENGTH_SHORT).show();
                System.out.print("test11111:" + url);
                if (url.contains("mobile_code=")){
                    Uri uri = Uri.parse(url);
                    String fargment = uri.getFragment();//mobile_code在fargment里
                    if (fargment != null && fargment.contains("mobile_code=")){
                        host = extractMobileCode(fargment);
                        if (StringUtils.isEmpty(host)){
                            Toast.makeText(MainWebViewActivity.this,"没有获取到mobile_code请重新登录",Toast.LENGTH_SHORT).show();
                        }else{
                            String mCookieStr = CookieManager.getInstance().getCookie(url);
                            GlobalPreference.putString(MainWebViewActivity.this,"USERSCOOKIES",mCookieStr);
                            Toast.makeText(MainWebViewActivity.this,"" + host,Toast.LENGTH_SHORT).show();
                        }
                        // For a login result carrying mobile_code, only the cookie is saved; the
                        // result URL itself is never shown.
                        return true;
                    }
                }else {

                    String mCookieStr = GlobalPreference.getString(MainWebViewActivity.this,"USERSCOOKIES");
                    CookieManager.getInstance().setCookie(url , mCookieStr);
                    // A URL without "http", such as a tel: link, is neither loaded nor passed on,
                    // because true is still returned below.
                    if (url.contains("http") || url.contains("https")) {
                        mWebView.loadUrl(url);
                    }
                }
                Log.v("wodestartpage",url);
                return true;
            }
        });
        // Runs for the life of the chat client connection. A disconnect with error code 207 or 206
        // clears the stored user details and logs out; any other code is ignored.
        EMClient.getInstance().addConnectionListener(new EMConnectionListener() {
            @Override
            public void onDisconnected(final int error) {
                // The disconnect handling is posted to the UI thread through runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (error == 207 || error == 206) {
                            //退出环信
                            UserDetailShare.clearUserDetail();
                            // Only the outcome is logged. Unlike loginOut and KickOutBroadcast,
                            // this path neither opens the login screen nor finishes the activity.
                            EMClient.getInstance().logout(true,new EMCallBack() {

                                @Override
                                public void onSuccess() {
                                    Log.i("退出环信登录","退出成功");

                                }

                                @Override
                                public void onProgress(int progress, String status) {

                                }

                                @Override
                                public void onError(int code, String message) {
                                    Log.i("退出环信登录","退出错误");
                                }
                            });

                        }
                    }
                });
            }

            @Override
            public void onConnected() {

            }
        });
    }
    /**
     * 获取mobile_code参数
     */
    private String extractMobileCode(String url) {
        // Splitting on '?' or '&' turns "/a?mobile_code=xy&k=v" into "/a", "mobile_code=xy" and
        // "k=v", so this returns "xy". The first match wins, the value is not URL-decoded, and
        // "mobile_code=" with nothing after it returns an empty string.
        String[] params = url.split("[?&]"); // 根据 '?' 和 '&' 分割参数
        for (String param : params) {
            if (param.startsWith("mobile_code=")) {
                return param.substring("mobile_code=".length()); // 获取 "mobile_code=" 后面的值
            }
        }
        return null; // 如果没有找到，则返回 null
    }


    /**
     * Logs out first and logs in only after the logout succeeds, using the same string as both
     * user name and password. On success it starts VideoCallActivity with request code 1111, and
     * onActivityResult answers that code with refreshCalllBack. A failed logout or login silently
     * ends the chain.
     */
    private void loginEm(final String userNameStr) {
        //退出环信
        EMClient.getInstance().logout(true,new EMCallBack() {

            @Override
            public void onSuccess() {

                EMClient.getInstance().login(userNameStr, userNameStr, new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        Log.i("环信登录","登录成功");
                        //登录成功跳转界面
                        //跳转到视频通话界面
                        startActivityForResult(new Intent(MainWebViewActivity.this, VideoCallActivity.class).putExtra("username",userNameStr).putExtra("isComingCall", false),1111);

                    }

                    @Override
                    public void onError(int code, String error) {
                        Log.i("环信登录","登录失败");

                    }

                    @Override
                    public void onProgress(int progress, String status) {

                    }
                });

            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {

            }
        });

    }


    /**
     * 获取本地版本名
     */
    public  String getLocalVersionName() {
        // Returns an empty string when the package lookup fails.
        String versionName = "";
        try {
            versionName = (getApplicationContext().getPackageManager().getPackageInfo(getPackageName(),0)).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
    /**
     * 版本更新
     */
    private void getNewSVersion(final boolean isShowToast) {
        // The token joins user code and user token with "_", for example "u01" and "abc" give
        // "u01_abc". The dialog appears only when the installed versionCode is lower than the
        // server's versionNo, for example 12 < 13. Otherwise isShowToast decides whether "already
        // latest" is shown.
        Map<String, String> params = new HashMap<>();
        params.put("token", UserDetailShare.getUserCode()+ "_" + UserDetailShare.getUserToken());
        params.put("type", "1");

        OkhttpUtil.getInstance().getDataFromInternet("http://ims.campus.example/xsxxMobile/getVersion.do", params, new OkhttpUtil.OnBackListener() {
            @Override
            public void onSuccess(String data) {
                if(data != null){
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // getBoolean and getJSONObject throw when their key is missing, so a
                        // malformed response ends in the JSONException catch and the user sees
                        // nothing.
                        boolean flag =jsonObject.getBoolean("flag");
                        if(flag){
                            final JSONObject dataJson = jsonObject.getJSONObject("data");
                            if(dataJson != null && dataJson.has("versionNo")){
                                try {
                                    if((getApplicationContext().getPackageManager().getPackageInfo(getPackageName(),0)).versionCode < dataJson.getInt("versionNo")){
                                        // Confirming reads versionUrl from the captured data
                                        // object only at that moment; if the key is missing, the
                                        // error is just logged and no download starts.
                                        versionDialog = new VersionDialog(MainWebViewActivity.this, new VersionDialog.ButtonOnclick() {
                                            @Override
                                            public void confirm() {
                                                versionDialog.dismiss();
                                                try {
                                                    String versionUrl = dataJson.getString("versionUrl");
                                                    downloadApk(versionUrl);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                        versionDialog.show();
                                    }else{
                                        if (isShowToast){
                                            Toast.makeText(MainWebViewActivity.this, "当前版本已是最新版本", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailed(IOException e) {

            }
        });
    }
    /**
     * The APK download in progress, kept so the dialog's cancel button can cancel it; each
     * downloadApk call replaces it.
     */
    private Call call = null;

    private void downloadApk(final String downloadUrl){
        // Each download gets a fresh name made from the current time in milliseconds, for example
        // "<millis>.apk", so earlier packages are never overwritten.
        String directory = IFlyApp.IFLYSSEPLATFORM_PATH + File.separator + "apk" + File.separator;
        String fileName = System.currentTimeMillis()+".apk";
        final String filePath =  directory + fileName;

        // The dialog is built once and reused. Its cancel listener reads call when pressed, so it
        // always cancels the latest download.
        if(downloadDialog == null){
            downloadDialog = new DownLoadDialog(MainWebViewActivity.this, new DownLoadDialog.OnUploadCancelListener() {
                @Override
                public void OnUploadCanceled() {
                    if(call != null){
                        call.cancel();
                    }
                    downloadDialog.dismiss();
                }
            });
            downloadDialog.setTitleTv("正在下载更新包");
        }
        downloadDialog.show();
        call = OkhttpUtil.getInstance().downloadFile(downloadUrl, directory, fileName, new OkhttpUtil.OnDownloadListener() {
            /**
             * 下载成功
             */
            @Override
            public void onSuccess() {
                // Installation runs only while the dialog is still showing. Because cancelling
                // dismisses it, a download that finishes after a cancel is not installed; the 500
                // ms delay lets the dialog close first.
                if(downloadDialog != null &&  downloadDialog.isShowing()){
                    downloadDialog.setProgress(0);
                    downloadDialog.dismiss();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            installApk(filePath);
                        }
                    },500);

                }
            }

            /**
             * 下载进度
             * @param progress 进度
             */
            @Override
            public void onProgress(int progress) {
                if(downloadDialog != null &&  downloadDialog.isShowing()){
                    downloadDialog.setProgress(progress);
                }
            }

            /**
             * 下载异常
             */
            @Override
            public void onFailed() {
                if(downloadDialog != null &&  downloadDialog.isShowing()){
                    downloadDialog.setProgress(0);
                    downloadDialog.dismiss();
                }
                // This toast shows for every failure reported by OkhttpUtil, including one caused
                // by cancelling.
                Toast.makeText(MainWebViewActivity.this, "下载取消",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 安装apk
     */
    private void installApk(String apkPath) {
        File file = new File(apkPath);
        if (!file.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uriForFile;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uriForFile = FileProvider.getUriForFile(this, "com.iflytek.practicemanage.fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);         //安装时需要读取权限
            intent.setDataAndType(uriForFile, "application/vnd.android.package-archive");
        } else {
            uriForFile = Uri.parse("file://" + file.toString());
            intent.setDataAndType(uriForFile, "application/vnd.android.package-archive");
        }
        // NEW_TASK lets the installer run in its own task, separate from this activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Read and write access to the Uri is also granted to every activity that can handle the
        // intent, on top of the flag set on the intent.
        List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            grantUriPermission(packageName, uriForFile, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);   //授予读写权限
        }
        startActivity(intent);
    }



    /**
     * Created during activity construction, so it runs on the main thread. Message 1 clears isExit
     * two seconds after the first exit request, and message 6 closes the download window;
     * installApk is also posted through it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    isExit = false;
                    break;
                case 6:
                    closeWriteWindow();
                    break;
            }


        }
    };


    /**
     * Created lazily by initLocation and destroyed and cleared in onDestroy.
     */
    private AMapLocationClient locationClient = null;

    /**
     * 定位
     */
    private void initLocation() {
        // The client and its options are built once. Each later call only starts a new single-shot
        // fix with the same listener.
        if (locationClient == null) {
            locationClient = new AMapLocationClient(getApplicationContext());
            // 初始化定位参数
            locationClient.setLocationOption(getDefaultOption());
            // 设置定位监听
            locationClient.setLocationListener(locationListener);
        }
        // 开始定位
        locationClient.startLocation();
    }

    /**
     * 默认的定位参数
     */
    private AMapLocationClientOption getDefaultOption() {
        // Asks for a single high-accuracy fix with a reverse-geocoded address and a 30000 ms
        // network timeout. setLocationProtocol is static, so it applies to every location client
        // in the process, not just this option object.
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);// 设置定位模式为高精度
        option.setGpsFirst(false);// 设置不使用gps优先
        option.setHttpTimeOut(30000);// 设置网络请求超时时间为30秒
        option.setInterval(2000);// 设置定位间隔为2秒
        option.setNeedAddress(true);// 设置返回逆地理地址信息
        option.setOnceLocation(true);// 设置单次定位
        option.setOnceLocationLatest(false);// 设置不等待wifi刷新
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);// 设置网络请求的协议为HTTP
        option.setSensorEnable(false);// 设置不使用传感器
        option.setWifiScan(true); // 设置开启wifi扫描
        option.setLocationCacheEnable(true); // 设置使用缓存定位
        return option;
    }


    /**
     * On error code 0 the coordinates are converted by MapUtil and joined as
     * "longitude,latitude,address", which is passed to sendLocation; updates then stop. On any
     * other code the error is only logged and the page gets no callback.
     */
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            Log.e("errorCode==", amapLocation.getErrorCode() + "");
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    double longitude = amapLocation.getLongitude();//获取经度
                    double lantitude = amapLocation.getLatitude();//获取纬度
                    String alllocation = MapUtil.getBaiduLongitude(longitude, lantitude) + "," + MapUtil.getBaiduLantitude(longitude, lantitude) + "," + amapLocation.getAddress();
                    // Example: 117.1, 31.8 and "Some Road" become sendLocation("117.1,31.8,Some
                    // Road"); the address goes into the string as it is.
                    String jsonFormat = "sendLocation(\"" + alllocation + "\")";
                    mWebView.loadJS(jsonFormat);
                    locationClient.stopLocation();
                } else {
                    //定位失败
                    Log.e("AmapErr", "Location ERR:" + amapLocation.getErrorCode());
                }
            }
        }
    };


    @Override
    public void onBackPressed() {
        // super is not called, so the back key never closes the activity by itself. The page's
        // backPrePage decides what happens, for example by calling goback.
        mWebView.loadJS("backPrePage(\"\")");

    }

    @Override
    protected void onDestroy() {
        // Unregisters the same receiver instance that onCreate registered; super.onDestroy runs
        // last, after the location client is released.
        unregisterReceiver(mKickOutReceiver);
        mKickOutReceiver = null;
        // 销毁定位客户端
        if (null != locationClient) {
            locationClient.onDestroy();
            locationClient = null;
        }
        super.onDestroy();
    }


    /**
     * Set by the first exit call and cleared by handler message 1 after 2000 ms. While it is true,
     * another exit call sends the task to the back.
     */
    private boolean isExit = false;

    /**
     * JavaScript bridge calls do not arrive on the UI thread, which is why window changes and
     * finish are posted with runOnUiThread in some of these methods.
     */
    private WebViewJavaScriptFunction webViewJavaScriptFunction = new WebViewJavaScriptFunction() {

        @JavascriptInterface
        public String getZPFirst(){
            return UserDetailShare.getIsZPFrist();
        }

        @Override
        @JavascriptInterface
        public void onJsFunctionCalled(String tag) {

        }

        // Finishes the activity for any argument; the branches that follow do nothing further.
        @JavascriptInterface
        public void returnFromIscToAppFunc(String string) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
            if ("ReturnDefault".equals(string)) {
            } else if ("ReturnHome".equals(string)) {
            } else if ("ReturnLogin".equals(string)) {
            } else if ("ReturnCircle".equals(string)) {
            }
        }
        @JavascriptInterface
        public void noZPFirst(){
            // Saves "0" for the flag that getZPFirst returns to the page.
            UserDetailShare.setIsZPFrist("0");
        }

        @JavascriptInterface
        public void noFirst(){
            // Saves "0" for the flag that onCreate puts in the default start page's isFirst
            // parameter on the next launch.
            UserDetailShare.setIsFrist("0");
        }

        @JavascriptInterface
        public void callPhone(String phoneNum){
            Intent dialIntent =  new Intent(Intent.ACTION_CALL);
            Uri data = Uri.parse("tel:" + phoneNum);
            dialIntent.setData(data);
            if (ActivityCompat.checkSelfPermission(MainWebViewActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            startActivity(dialIntent);
        }
        //保存搜索历史记录
        @JavascriptInterface
        public void saveSearchHistory(String content){
            Log.d("MainWebViewActivity", "111:" + content);
            UserDetailShare.saveSearchHistory(content);
        }
        //取搜索历史记录
        @JavascriptInterface
        public String getSearchHistory(){
            Log.d("MainWebViewActivity", "222:" + UserDetailShare.getSearchHistory());
            return UserDetailShare.getSearchHistory();
        }
        @JavascriptInterface
        public void test(String content) {
            Toast.makeText(MainWebViewActivity.this, content, Toast.LENGTH_SHORT).show();
        }

        @JavascriptInterface
        public void uploadFile(String itemId) {
            if ("menu1".equals(itemId)) {//拍照
                doTakePhoto(false);
            } else {//相册
                doTakePhoto(true);
            }
        }


        @JavascriptInterface
        public void submitFile(String data) {
            dealUpload(data);
        }

        @JavascriptInterface
        public void requestUserDetail() {
            String userToken = GlobalPreference.getString(MainWebViewActivity.this, "access_token");
            String userCode = GlobalPreference.getString(MainWebViewActivity.this, "userCode");
            String userName = GlobalPreference.getString(MainWebViewActivity.this, "userName");
            String userType = GlobalPreference.getString(MainWebViewActivity.this, "userType");

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("userToken", userToken);
                jsonObject.put("_userType", userType);
                jsonObject.put("_userCode", userCode);
                jsonObject.put("_userName", userName);
                String jsonValue = jsonObject.toString().replace("\"", "\\\"");
                String jsonFormat = "getUserDetail(\"" + jsonValue + "\")";
                mWebView.loadJS(jsonFormat);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void jumpActivity(String type) {
            if (type.equals("1")) {  // 重置密码
                Intent intent = new Intent(MainWebViewActivity.this, ResetActivity.class);
                startActivity(intent);
            } else if (type.equals("2")) {  // 打卡
                Intent intent = new Intent(MainWebViewActivity.this, KaoqinMainActivity.class);
                startActivity(intent);
            } else if (type.length() > 2) {  // 打卡记录
                Intent intent = new Intent(MainWebViewActivity.this, SignRecordActivity.class);
                intent.putExtra("code", type);
                startActivity(intent);
            }
        }

        @JavascriptInterface
        public void checkKaoinReason(String value, String content) {

            Intent it = new Intent(MainWebViewActivity.this, KaoqinResonActivity.class);
            it.putExtra("isRead", true);
            it.putExtra("value", value);
            it.putExtra("state", "1");
            it.putExtra("content", content);
            startActivityForResult(it, 1121);
        }

        @JavascriptInterface
        public void requestChat(String userNameStr) {

        }

        @JavascriptInterface
        public void requestVideo(String userNameStr) {
            //发送视频通话广播
            Intent intent = new Intent("com.iflytek.im.callmemaybe");
            intent.putExtra("userId", userNameStr);
            sendBroadcast(intent);
        }

        @JavascriptInterface
        public void downloadFile(String downloadUrl, String name) {
            String directory = IFlyApp.IFLYSSEPLATFORM_PATH + File.separator + "data" + File.separator;
            if (!isInsideDirectory(directory, name)) {
                Log.e(TAG, "download file name rejected: " + name);
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showWriteWindow("正在下载中。。。");
                }
            });
            OkhttpUtil.getInstance().downloadFile(downloadUrl, directory, name, new OkhttpUtil.OnDownloadListener() {
                /**
                 * 下载成功
                 */
                @Override
                public void onSuccess() {
                    closeWriteWindow();
                    Toast.makeText(MainWebViewActivity.this, "下载成功，请在文件管理中的PracticeManage文件夹下查看", Toast.LENGTH_SHORT).show();
                }

                /**
                 * 下载进度
                 * @param progress 进度
                 */
                @Override
                public void onProgress(int progress) {
                }

                /**
                 * 下载异常
                 */
                @Override
                public void onFailed() {
                    closeWriteWindow();
                    Toast.makeText(MainWebViewActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
                }
            });
        }

        /**
         * 获取版本号
         */
        @JavascriptInterface
        public void getVersionName(){
            // The version name goes into a JavaScript string literal; it is an empty string when
            // the package lookup fails.
            String jsonFormat = "callBackForVersion(\"" + getLocalVersionName() + "\")";
            mWebView.loadJS(jsonFormat);
        }
        /**
         * 检查新版本
         */
        @JavascriptInterface
        public void getIntnetVersion(){
            // Passes true so the page's manual check also reports when the version is already the
            // latest.
            getNewSVersion(true);
        }

        @JavascriptInterface
        public void loginOut() {
            UserDetailShare.clearUserDetail();
            EMClient.getInstance().logout(true,new EMCallBack() {

                @Override
                public void onSuccess() {
                    Log.i("退出环信登录","退出成功");

                }

                @Override
                public void onProgress(int progress, String status) {

                }

                @Override
                public void onError(int code, String message) {
                    Log.i("退出环信登录","退出错误");
                }
            });
            Intent toIntent = new Intent();
            toIntent.setAction("cn.edu.zalvedor.zhhlg.activity.LoginActivity");
            startActivity(toIntent);
            finish();

        }

        @JavascriptInterface
        public void goback() {
            // Goes through the two-press exit rather than finishing directly.
            exit();
        }

        @JavascriptInterface
        public void getLocation() {
            //获取经纬度，以及详细地点描述
            initLocation();
        }

    };


    /**
     * Compares canonical paths, so ".." parts and links are resolved before the test. An empty
     * name resolves to the base directory itself, which has no trailing separator, and is
     * rejected; null and unresolvable paths are rejected too.
     */
    private boolean isInsideDirectory(String directory, String name) {
        if (name == null) {
            return false;
        }
        try {
            String base = new File(directory).getCanonicalPath();
            String target = new File(directory, name).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Wraps TakePhotoImpl in a proxy from TakePhotoInvocationHandler, so permission-guarded
     * TakePhoto calls first pass through invoke. Built once and reused.
     */
    private TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this)
                    .bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionManager works out the outcome of the request and resumes or drops the call
        // held in invokeParam.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    @Override
    public void takeSuccess(TResult result) {
        List<TImage> images = result.getImages();

        if (images != null) {
            for (int i = 0; i < images.size(); i++) {
                String url;
                if (images.get(i).getOriginalPath().contains(Environment.getExternalStorageDirectory().getPath())) {
                    url = images.get(i).getOriginalPath();
                } else {
                    url = Environment.getExternalStorageDirectory().getPath() + images.get(i).getOriginalPath();
                }
                addPhotoToView(url);
            }
        }
    }

    @Override
    public void takeFail(TResult result, String msg) {
        Log.e(TAG, msg);
    }

    @Override
    public void takeCancel() {

    }

    /**
     * Adds the photo to the gallery and asks the media scanner to index it, then compresses it.
     * The compressed file's absolute path goes to sendFile; a compression error sends an empty
     * string so the page is always answered.
     */
    private void addPhotoToView(final String url) {
        Log.e("addPhotoToView_url", url);
        try {
            File file = new File(url);
            String path = file.getAbsolutePath();
            String fileName = file.getName();
            MediaStore.Images.Media.insertImage(getContentResolver(), path, fileName, null);
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
            sendBroadcast(intent);
        } catch (FileNotFoundException e) {
            // A gallery insert that fails is only logged; compression below still runs.
            e.printStackTrace();
        }
        // Drops "external_storage_root/" from the path before compressing, so a path that still
        // carries that segment points at the real file.
        String newurl = url.replace("external_storage_root/", "");

        File file = new File(newurl);
        PhotoHelper.getInstance().userLubanCompress(this, file, new OnCompressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(File file) {

                String jsonFormat = "sendFile(\"" + file.getAbsolutePath() + "\")";
                mWebView.loadJS(jsonFormat);
            }

            @Override
            public void onError(Throwable e) {
                Log.e("addPhotoToView_onerro", e.toString());
                mWebView.loadJS("sendFile(\"" + "" + "\")");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // TakePhoto gets the result first so its own capture and pick results reach takeSuccess.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_ALBUM:
                    if (data.getData() != null) {
                        Uri uri = data.getData();
                        String url = UriUtils.getPath(getBaseContext(), uri);
                        addPhotoToView(url);
                    }
                    break;


            }
        }

        // Codes 1111 and 1121 refresh the page whatever the result code, including when the user
        // backs out.
        if (requestCode == 1111) {
            mWebView.loadJS("refreshCalllBack(\"" + "" + "\")");
        }
        if (requestCode == 1121) {
            mWebView.loadJS("refreshCalllBack(\"" + "" + "\")");
        }
    }


    /**
     * Bad JSON is logged and nothing is uploaded; an empty array still calls uploadFile, with an
     * empty list.
     */
    private void dealUpload(String data) {
        List<File> mSelectedFiles = new ArrayList<>();
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(data);
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    String path = jsonArray.getString(i);
                    mSelectedFiles.add(new File(path));
                }
            }
            uploadFile(mSelectedFiles);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传文件
     *
     * @param mSelectedFiles
     */
    private void uploadFile(List<File> mSelectedFiles) {
        // The parameter keys are sent exactly as written. token comes from UserDetailShare, while
        // the other values come from GlobalPreference.
        String accessToken = GlobalPreference.getString(MainWebViewActivity.this, "access_token");
        String userCode = GlobalPreference.getString(MainWebViewActivity.this, "userCode");
        String userName = GlobalPreference.getString(MainWebViewActivity.this, "userName");
        String userType = GlobalPreference.getString(MainWebViewActivity.this, "userType");

        Map<String, String> params = new HashMap<>();
        String token = UserDetailShare.getUserCode()+ "_" + UserDetailShare.getUserToken();
        params.put("access_token", accessToken);
        params.put("_userCode", userCode);
        params.put("code=", userCode);
        params.put("userCode=", userCode);
        params.put("_userName=", userName);
        params.put("_userType=", userType);
        params.put("token", token);
        OkhttpUtil.getInstance().uploadFile("http://ims.campus.example/fileMobile/upload.do", params, mSelectedFiles, new OkhttpUtil.OnUploadListener() {
            @Override
            public void onProgress(long realSize, long totalSize, boolean isDone, int index) {
                long progress = (realSize - totalSize) * 100 / realSize;
                System.out.print(progress + "%");
            }

            @Override
            public void onSuccess(final String data) {
                // Escapes double quotes in the server reply so it can sit inside a JavaScript
                // string literal; a failure sends an empty string instead.
                String newData = data.replace("\"", "\\\"");
                String jsonFormat = "sendServerPath(\"" + newData + "\")";
                mWebView.loadJS(jsonFormat);
            }

            @Override
            public void onFailed() {
                mWebView.loadJS("sendServerPath(\"" + "" + "\")");
            }
        });
    }

    /**
     * Does nothing, with no message, when external storage is not mounted. Compression is capped
     * at 200 * 1024 = 204800 bytes, a gallery pick allows up to 5 images, and a capture is cropped
     * to a 1:1 ratio without TakePhoto's own crop screen.
     */
    private void doTakePhoto(boolean isGallery) {
        String state = android.os.Environment.getExternalStorageState();
        if (state.equals(android.os.Environment.MEDIA_MOUNTED)) {
            File _file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/PracticeManage/Camera/photoTag");
            if (!_file.exists()) {
                _file.mkdirs();
            }
            File file = null;
            if (_file.exists() && _file.canWrite()) {
                // A time-stamped name gives each capture its own file inside the photoTag folder.
                file = new File(_file.getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg");
            }
            if (file == null) {
                Toast.makeText(MainWebViewActivity.this, "照片目录无法写入", Toast.LENGTH_SHORT).show();
                return;
            }
            Uri imageUri = Uri.fromFile(file);
            CompressConfig config = new CompressConfig.Builder().setMaxSize(200 * 1024).create();
            TakePhoto takePhoto = getTakePhoto();
            takePhoto.onEnableCompress(config, false);//是否压缩图片
            TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
            builder.setWithOwnGallery(true);
            builder.setCorrectImage(true);
            takePhoto.setTakePhotoOptions(builder.create());
            if (isGallery) {
                takePhoto.onPickMultiple(5);
            } else {
                takePhoto.onPickFromCaptureWithCrop(imageUri, new CropOptions.Builder().setAspectX(1).setAspectY(1).setWithOwnCrop(false).create());
            }
        }
    }

    /**
     * 两次点击返回键退出程序
     */
    private void exit() {
        // The first call sets the flag, shows a toast and schedules message 1 for 2000 ms later. A
        // second call within that window moves the task to the back rather than finishing, so the
        // activity keeps running.
        if (!isExit) {
            isExit = true;
            Toast.makeText(MainWebViewActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            Message msg = new Message();
            msg.what = 1;
            handler.sendMessageDelayed(msg, 2000);
        } else {
            moveTaskToBack(true);
        }
    }

    /**
     * Registered in onCreate for ACTION_KICKOUT. It clears the session the same way loginOut does:
     * it clears user details, starts the logout, opens the login screen and finishes.
     */
    private class KickOutBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_KICKOUT.equals(intent.getAction())) {
                UserDetailShare.clearUserDetail();
                EMClient.getInstance().logout(true,new EMCallBack() {

                    @Override
                    public void onSuccess() {

                        Log.i("退出环信登录","退出成功");

                    }

                    @Override
                    public void onProgress(int progress, String status) {

                    }

                    @Override
                    public void onError(int code, String message) {

                        Log.i("退出环信登录","退出错误");
                    }
                });
                Intent toIntent = new Intent();
                toIntent.setAction("cn.edu.zalvedor.zhhlg.activity.LoginActivity");
                startActivity(toIntent);
                finish();
            }
        }
    }


    /**
     * Reuses one window for every call and only updates its title; the window is centred on
     * parentRl.
     */
    private void showWriteWindow(String title) {
        if (mWriteWindow == null) {
            mWriteWindow = new WriteReportWindow(this);
        }
        mWriteWindow.setTitle(title);
        mWriteWindow.setOutsideTouchable(false);
        mWriteWindow.showAtLocation(parentRl, Gravity.CENTER, 0, 0);

    }

    private void closeWriteWindow() {
        // Safe to call before any window was created; in that case it does nothing.
        if (mWriteWindow != null) {
            mWriteWindow.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Another screen can set this static flag; clearing it before the call makes only the next
        // resume call refreshCalllBack.
        if (ConstantSetting.RFRESHRECORD_SIGN) {
            ConstantSetting.RFRESHRECORD_SIGN = false;
            mWebView.loadJS("refreshCalllBack(\"\")");
        }
    }
}
