/*
 * Sends form-encoded POST requests to campus web services and turns their JSON replies into
 * results for registered listeners. One lazily created instance owns a single OkHttpClient, whose
 * interceptor logs every request and response. Most request methods read the stored token and user
 * identity from GlobalPreference, enqueue the call and return at once. The reply arrives on an
 * OkHttp worker thread and is parsed there, except in getNewTabsList, which parses inside the
 * posted runnable. For methods with a listener, the outcome is posted through
 * ThreadUtils.runOnUIThread to whatever listener field is set at that moment, so listeners must be
 * registered before the request and stay registered until it completes.
 */
package cn.edu.zalvedor.zhhlg.helper;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.edu.zalvedor.zhhlg.model.ButtonItemBean;
import cn.edu.zalvedor.zhhlg.model.CheckVersionEnity;
import cn.edu.zalvedor.zhhlg.model.MessageIndex;
import cn.edu.zalvedor.zhhlg.model.ModelBoottomServiceEnity;
import cn.edu.zalvedor.zhhlg.model.ModelServiceEntity;
import cn.edu.zalvedor.zhhlg.model.NewTabBean;
import cn.edu.zalvedor.zhhlg.model.NewTabBean1;

import com.google.gson.Gson;
import com.iflytek.core.utils.ThreadUtils;
import com.iflytek.global_lib.local.GlobalPreference;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one listener field per reply type instead of taking a listener per call. Two screens
 * issuing the same kind of request therefore share one slot, and the last setter wins for every
 * reply still in flight.
 */
@SuppressWarnings({"FieldCanBeLocal", "UnusedReturnValue", "ResultOfMethodCallIgnored"})
public class OkHttpHelper {

    // Marked volatile so the double-checked locking in getInstance cannot hand another thread a
    // reference to a half-constructed helper.
    private static volatile OkHttpHelper mInstance;
    // Built once in the constructor and reused by every request, so all calls share its connection
    // pool, its dispatcher threads and the logging interceptor.
    private OkHttpClient mOkHttpClient;
    // Overwritten by each request method that takes a Context, and read only right afterwards to
    // look up preferences, so it holds the most recent caller's Context.
    protected Context mContext;
    // Listener shared by upLoadSport and getUserMessage; a reply from either request is delivered
    // here, no matter which of the two started it.
    OnOkhttpCallback mCallback;
    // Each of the remaining listener fields serves exactly one request method: news tabs, news
    // list, top services, bottom services, version check and new messages, in that order.
    OnNewsTabCallback mNewsCallback;
    OnNewsTabListCallback mNewsTabListCallback;
    OnModelServiceCallback onModelServiceCallback;
    OnBottomServiceCallback onBottomServiceCallback;
    CheckVersionCallback checkVersionCallback;
    OnMsgNewCallback onMsgNewCallback;

    // Returns the process-wide helper and creates it on first use. The outer null test skips
    // locking once the instance exists, and the inner test inside the lock stops two threads that
    // both saw null from each building a client.
    public static OkHttpHelper getInstance() {
        if (mInstance == null) {
            synchronized (OkHttpHelper.class) {
                if (mInstance == null) {
                    mInstance = new OkHttpHelper();
                }
            }
        }
        return mInstance;
    }


    /**
     * 上传体育锻炼数据
     *
     * @param studentCode studentcode
     * @param list        列表数据
     * @return 当前实例
     */
    public OkHttpHelper upLoadSport(String studentCode, String list) {
        // 创建上传参数表单
        FormBody formBody = new FormBody.Builder()
                .add("list", list)
                .build();
        // The student code travels as a request header rather than in the form, while the list
        // payload is the only form field and is sent exactly as passed in, apart from the form's
        // own URL encoding.
        Request request = new Request.Builder()
                .addHeader("studentCode", studentCode)
                .url("http://sports.campus.example:8082/mobile/extra/addExtraCheck.do")
                .post(formBody)
                .build();
        // enqueue returns immediately and both callback methods below run on an OkHttp worker
        // thread, which is why every listener call is wrapped in a runnable posted through
        // ThreadUtils.runOnUIThread.
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ThreadUtils.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // Transport failures, such as no connection or a timeout, reach the
                        // listener as 网络异常 (network error).
                        mCallback.onFail("网络异常");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only 2xx statuses go on to JSON parsing; any other status is reported to
                // mCallback with the same generic network-error text.
                if (response.isSuccessful()) {
                    try {
                        // string() reads the whole body and closes it, so it can be called only
                        // once per response.
                        final String content = response.body().string();
                        JSONObject res = new JSONObject(content);
                        Boolean isSuccess = res.getBoolean("flag");
                        // result is read before flag is tested, so a reply without a result key
                        // throws JSONException and is reported as a network error even when flag
                        // is true. For example, {"flag":true,"result":""} gives onSuccess with an
                        // empty string, while {"flag":false,"result":"duplicate"} gives
                        // onFail("duplicate").
                        final String result = res.getString("result");
                        if (isSuccess) {
                            ThreadUtils.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Success always carries an empty string; the server's result
                                    // text is passed on only on failure.
                                    mCallback.onSuccess("");
                                }
                            });

                        } else {
                            ThreadUtils.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    mCallback.onFail(result);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        // A body that is not a JSON object, or that lacks flag or result, lands
                        // here and is reported as a network error rather than as a parse problem.
                        e.printStackTrace();
                        ThreadUtils.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                mCallback.onFail("网络异常");
                            }
                        });
                    }
                } else {
                    ThreadUtils.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            mCallback.onFail("网络异常");
                        }
                    });
                }
            }

        });
        // Returns the shared instance for chaining. The request is still in flight at this point,
        // so the return value says nothing about success.
        return mInstance;
    }


    /**
     * 获取学工信息
     */
    public OkHttpHelper getUserMessage(Context context) {
        // Caches the caller's Context on the shared instance; the preference values read below are
        // resent with every request.
        this.mContext = context;
        String token = GlobalPreference.getString(context, "access_token");
        String userCode = GlobalPreference.getString(mContext, "userCode");
        String userName = GlobalPreference.getString(mContext, "userName");
        // 创建上传参数表单
        FormBody formBody = new FormBody.Builder()
                    .add("access_token", token)
                    .add("_userCode", userCode)
                    .add("userId", userCode)
                    .add("_userName", userName)
                    .add("appId", "11111111111111111111111111111111")
                    .build();
        // The user code is sent twice, as _userCode and as userId, the same identity fields the
        // other app-service requests in this class send.
        Request request = new Request.Builder()
                .url("https://app.campus.example/zhxy-scps/personal/queryStudentStatus.do")
                .post(formBody)
                .build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ThreadUtils.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        final String content = response.body().string();
                        JSONObject res = new JSONObject(content);
                        Boolean isSuccess = res.getBoolean("flag");
                        // msg is read before flag is tested, so a reply without msg throws
                        // JSONException and reaches onFail as a network error, whatever flag says.
                        final String result = res.getString("msg");
                        if (isSuccess) {
                            // getString returns the data member as text even when the server sends
                            // an object or array there. The listener therefore receives the raw
                            // JSON of that member and must parse it itself.
                            final String data = res.getString("data");
                            ThreadUtils.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    mCallback.onSuccess(data);
                                }
                            });

                        } else {
                            ThreadUtils.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    mCallback.onFail(result);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ThreadUtils.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                mCallback.onFail("网络异常");
                            }
                        });
                    }
                }
            }

        });
        return mInstance;
    }

    // Posts the given JSON text as the single form field json and only logs the outcome. No
    // listener field is involved, so callers get no signal about delivery.
    public OkHttpHelper updataServiceData(String content) {
        // 创建上传参数表单
        FormBody formBody = new FormBody.Builder()
                .add("json", content)
                .build();
        Request request = new Request.Builder()
                .url("https://in.campus.example/studentLocation/stuMessage?")
                .post(formBody)
                .build();
        // Logs the full payload at error level before the call is queued.
        Log.e("updataServiceData","content: "+content);
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("updataServiceData","onFailure: ");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.e("updataServiceData","onResponse: ");
                // string() also closes the body; the text is printed to standard output and then
                // discarded.
                String string = response.body().string();
                System.out.println(string);
            }
        });
        return mInstance;
    }

    // Private, so instances come only from getInstance. The client is built here once, with
    // LoggingInterceptor added as an application interceptor that sees each request before it is
    // sent and each response before callers read it.
    private OkHttpHelper() {
        if (mOkHttpClient == null) {
            // 设置请求日志的Client
            mOkHttpClient = new OkHttpClient.Builder()
                    .addInterceptor(new LoggingInterceptor())
                    .build();
        }

    }

    // Application interceptor that logs each request's URL, headers and body, and up to the first
    // mebibyte of each response, at verbose level, without altering either.
    public class LoggingInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();

            long t1 = System.nanoTime();
            // The connection is included in the log line; for an interceptor added with
            // addInterceptor, OkHttp supplies no connection at this stage, so it prints as null.
            Log.v("okhttp", String.format("发送请求 %s on %s%n%s",
                    request.url(), chain.connection(), request.headers()));
            // Every request built in this class is a POST with a FormBody, so this branch runs for
            // all of them; it is skipped only for a body-less request.
            if(request.body() != null){
                Buffer buffer = new Buffer();
                // Writing into a separate Buffer serialises the form as URL-encoded text without
                // touching what proceed later sends. The regex then replaces each token value up
                // to the next ampersand while $1 keeps the key name, so
                // access_token=abc123&_userCode=42 is logged as access_token=***&_userCode=42.
                request.body().writeTo(buffer);
                // 日志中隐藏令牌
                Log.v("okhttp", String.format("请求体: %s",
                        buffer.readUtf8().replaceAll("(access_token|accessToken)=[^&]*", "$1=***")));
            }

            // proceed sends the original request object, so the logging above never changes what
            // goes over the network.
            Response response = chain.proceed(request);

            long t2 = System.nanoTime();
            // peekBody copies up to 1024*1024 bytes (1 MiB) into a new body without consuming the
            // original, which is why the callbacks can still call body().string() afterwards. A
            // longer reply appears truncated in the log.
            Log.v("okhttpres",response.peekBody(1024*1024).string());
            return response;
        }
    }

    // Listener for requests whose result is plain text. Success receives a string payload; failure
    // receives either the server's own text or a fixed Chinese error string.
    public interface OnOkhttpCallback {
        void onSuccess(String data);

        void onFail(String msg);
    }

    public interface OnModelServiceCallback {
        void onSuccess(List<ModelServiceEntity.DataBean> data);

        void onFail(String msg);
    }

    public interface OnBottomServiceCallback {
        void onSuccess(List<ModelBoottomServiceEnity.DataBean> data);

        void onFail(String msg);
    }

    public interface OnNewsTabCallback {
        void onSuccess(List<NewTabBean.DataBean> data);

        void onFail(String msg);
    }

    // Success receives one page of news already parsed by Gson into a ButtonItemBean.
    public interface OnNewsTabListCallback {
        void onSuccess(ButtonItemBean beans);

        void onFail(String msg);
    }

    // Success receives the whole parsed reply, not just a data list.
    public interface CheckVersionCallback {
        void onSuccess(CheckVersionEnity data);

        void onFail(String msg);
    }

    public interface OnMsgNewCallback {
        void onSuccess(List<MessageIndex.Item> data);

        void onFail(String msg);
    }


    // Setters only replace the field. A listener stays referenced by the singleton until a later
    // call replaces it, for example with null.
    public void setOnOkhttpCallback(OnOkhttpCallback callback) {
        this.mCallback = callback;
    }

    public void setOnModelServiceCallback(OnModelServiceCallback onModelServiceCallback) {
        this.onModelServiceCallback = onModelServiceCallback;
    }

    public void setOnBottomServiceCallback(OnBottomServiceCallback onBottomServiceCallback) {
        this.onBottomServiceCallback = onBottomServiceCallback;
    }

    public void setOnNewsTabCallback(OnNewsTabCallback callback) {
        this.mNewsCallback = callback;
    }


    // Fetches the list of news categories, converts the reply's DataBean1 items into
    // NewTabBean.DataBean items, and hands them to mNewsCallback.
    public OkHttpHelper getNewTabs(final Context context) {
        this.mContext = context;
        String token = GlobalPreference.getString(context, "access_token");
        String userCode = GlobalPreference.getString(mContext, "userCode");
        String userName = GlobalPreference.getString(mContext, "userName");
        // 创建上传参数表单
        FormBody formBody = new FormBody.Builder()
                .add("access_token", token)
                .add("_userCode", userCode)
                .add("userId", userCode)
                .add("_userName", userName)
                .add("appId", "11111111111111111111111111111111")
                .build();
        Request request = new Request.Builder()
                .url("https://app.campus.example/zhxy-scps/news/getNewsTypeList.do")
                .post(formBody)
                .build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ThreadUtils.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        final String content = response.body().string();
                        // An empty 2xx body is reported as 服务器异常 (server error), separately from
                        // transport and parse failures.
                        if (TextUtils.isEmpty(content)) {
                            ThreadUtils.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    mNewsCallback.onFail("服务器异常");
                                }
                            });
                        } else {
                            Gson gson = new Gson();
                            final NewTabBean1 newTabBean = gson.fromJson(content, NewTabBean1.class);
                            // Only typeNum and type are copied across, into one new DataBean per
                            // source item and in the same order, so a reply with three categories
                            // yields a three-element list. The copy runs before flag is checked,
                            // so a reply whose data is missing throws, and the catch below reports
                            // it as a network error.
                            List<NewTabBean1.DataBean1> data = newTabBean.getData();
                            final List<NewTabBean.DataBean> datas = new ArrayList<>();
                            for (int i = 0; i < data.size(); i++) {
                                NewTabBean1.DataBean1 dataBean = data.get(i);
                                NewTabBean.DataBean dataBean1 = new NewTabBean.DataBean();
                                dataBean1.setTypeNum(dataBean.getTypeNum());
                                dataBean1.setType(dataBean.getType());
                                datas.add(dataBean1);
                            }
                            // When flag is false, the server's own msg text is forwarded to the
                            // listener.
                            if (newTabBean.isFlag()) {
                                ThreadUtils.runOnUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mNewsCallback.onSuccess(datas);
                                    }
                                });
                            } else {
                                ThreadUtils.runOnUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mNewsCallback.onFail(newTabBean.getMsg());
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        // The catch is for Exception, so Gson syntax errors and null data end up
                        // here, as well as I/O errors while reading the body.
                        e.printStackTrace();
                        ThreadUtils.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                mNewsCallback.onFail("网络异常");
                            }
                        });
                    }
                }
            }

        });
        return mInstance;
    }


    /**
     * 获取最上面的服务内容
     */
    public OkHttpHelper getServiceModels(final Context context) {
        // Sends the same identity fields as getNewTabs plus _userType, taken from the userTypeNew
        // preference key.
        this.mContext = context;
        String token = GlobalPreference.getString(context, "access_token");

        String userCode = GlobalPreference.getString(mContext, "userCode");
        String userName = GlobalPreference.getString(mContext, "userName");
        String userType = GlobalPreference.getString(context, "userTypeNew");
        // 创建上传参数表单
        FormBody formBody = new FormBody.Builder()
                .add("access_token", token)
                .add("_userCode", userCode)
                .add("userId", userCode)
                .add("_userType", userType)
                .add("_userName", userName)
                .add("appId", "11111111111111111111111111111111")
                .build();
        Request request = new Request.Builder()
                .url("https://app.campus.example/zhxy-scps/appService/getSpecialService.do")
                .post(formBody)
                .build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ThreadUtils.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // Transport failures, non-2xx replies and parse failures all reach
                        // onModelServiceCallback as the same 网络异常 text, so the listener cannot
                        // tell them apart.
                        onModelServiceCallback.onFail("网络异常");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        final String content = response.body().string();
                        if (TextUtils.isEmpty(content)) {
                            ThreadUtils.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    onModelServiceCallback.onFail("服务器异常");
                                }
                            });
                        } else {
                            Gson gson = new Gson();
                            final ModelServiceEntity modelServiceEntity = gson.fromJson(content, ModelServiceEntity.class);
                            final List<ModelServiceEntity.DataBean> data = modelServiceEntity.getData();
                            // When flag is false the server's message is not consulted; the
                            // listener gets the fixed text 获取内容失败！ (failed to get content).
                            if (modelServiceEntity.isFlag()) {
                                ThreadUtils.runOnUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        onModelServiceCallback.onSuccess(data);
                                    }
                                });
                            } else {
                                ThreadUtils.runOnUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        onModelServiceCallback.onFail("获取内容失败！");
                                    }
                                });

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ThreadUtils.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                onModelServiceCallback.onFail("网络异常");
                            }
                        });
                    }
                } else {
                    ThreadUtils.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            onModelServiceCallback.onFail("网络异常");
                        }
                    });
                }
            }

        });
        return mInstance;
    }


    public void setCheckVersionCallback(CheckVersionCallback checkVersionCallback) {
        this.checkVersionCallback = checkVersionCallback;
    }

    // Asks the server about one service, identified by serviceId, and delivers the whole parsed
    // CheckVersionEnity to checkVersionCallback so the listener can read every field.
    public OkHttpHelper checkServiceVersion(final Context context, String serviceId) {
        this.mContext = context;
        String token = GlobalPreference.getString(context, "access_token");

        String userCode = GlobalPreference.getString(mContext, "userCode");
        String userName = GlobalPreference.getString(mContext, "userName");
        String userType = GlobalPreference.getString(context, "userTypeNew");
        // 创建上传参数表单
        FormBody formBody = new FormBody.Builder()
                .add("access_token", token)
                .add("_userCode", userCode)
                .add("userId", userCode)
                .add("_userType", userType)
                .add("_userName", userName)
                .add("appId", "11111111111111111111111111111111")
                .add("serviceId", serviceId)
                .build();
        Request request = new Request.Builder()
                .url("https://app.campus.example/zhxy-scps/appService/checkServiceVersion.do")
                .post(formBody)
                .build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ThreadUtils.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        checkVersionCallback.onFail("网络异常");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        final String content = response.body().string();
                        if (TextUtils.isEmpty(content)) {
                            ThreadUtils.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    checkVersionCallback.onFail("服务器异常");
                                }
                            });
                        } else {
                            Gson gson = new Gson();
                            final CheckVersionEnity newTabBean = gson.fromJson(content, CheckVersionEnity.class);
                            // Success depends only on isFlag; the entity is passed on whole, with
                            // no check on its other contents.
                            if (newTabBean.isFlag()) {
                                ThreadUtils.runOnUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        checkVersionCallback.onSuccess(newTabBean);
                                    }
                                });
                            } else {
                                ThreadUtils.runOnUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        checkVersionCallback.onFail("获取内容失败！");
                                    }
                                });

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ThreadUtils.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                checkVersionCallback.onFail("网络异常");
                            }
                        });
                    }
                } else {
                    ThreadUtils.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            checkVersionCallback.onFail("网络异常");
                        }
                    });
                }
            }

        });
        return mInstance;
    }


    // Fetches one page of articles for the category newTabId, with titleType sent as isActivity.
    // currentPage and pageSize are sent as decimal strings, so page 2 with 20 items becomes
    // currentPage=2 and pageSize=20.
    public OkHttpHelper getNewTabsList(Context context, String newTabId, int currentPage, int pageSize, String titleType) {
        this.mContext = context;
        String token = GlobalPreference.getString(context, "access_token");
        String userCode = GlobalPreference.getString(mContext, "userCode");
        String userName = GlobalPreference.getString(mContext, "userName");
        // 创建上传参数表单
        FormBody formBody = new FormBody.Builder()
                .add("access_token", token)
                .add("isActivity", titleType)
                .add("_userCode", userCode)
                .add("userId", userCode)
                .add("_userName", userName)
                .add("appId", "11111111111111111111111111111111")
                .add("type", newTabId)
                .add("currentPage", "" + currentPage)
                .add("pageSize", "" + pageSize)
                .build();
        Request request = new Request.Builder()
                .url("https://app.campus.example/zhxy-scps/news/getNewsList.do")
                .post(formBody)
                .build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ThreadUtils.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        mNewsTabListCallback.onFail("网络异常");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        final String content = response.body().string();
                        if (TextUtils.isEmpty(content)) {
                            ThreadUtils.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    mNewsTabListCallback.onFail("服务器异常");
                                }
                            });
                        } else {
                            // Unlike the other requests, the JSON here is parsed inside the posted
                            // runnable. Parsing and the listener call therefore run on the thread
                            // that executes it, and JSON errors there are handled by the inner
                            // catch, not the outer one.
                            ThreadUtils.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        JSONObject res = new JSONObject(content);
                                        Boolean isSuccess = res.getBoolean("flag");
                                        Gson gson = new Gson();
                                        if (isSuccess) {
                                            // data is read as JSON text and then parsed again by
                                            // Gson, so the server's data object maps directly onto
                                            // ButtonItemBean.
                                            final String data = res.getString("data");
                                            Log.d("TEST"," OkHttpHelper.getInstance().getNewTabsList 11111111111:data:"+data);
                                            ButtonItemBean newTabsDetails = gson.fromJson(data, ButtonItemBean.class);
                                            mNewsTabListCallback.onSuccess(newTabsDetails);
                                        } else {
                                            // On failure the server's msg is forwarded; a reply
                                            // with flag false but no msg throws, and the catch
                                            // below reports it as a network error.
                                            final String msg = res.getString("msg");
                                            mNewsTabListCallback.onFail(msg);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        mNewsTabListCallback.onFail("网络异常");
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        // This outer catch covers only failures while reading the body, since
                        // parsing happens later in the posted runnable.
                        e.printStackTrace();
                        ThreadUtils.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }
                } else {
                    ThreadUtils.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            mNewsTabListCallback.onFail("网络异常");
                        }
                    });
                }
            }

        });
        return mInstance;
    }


    public void setOnNewsTabListCallback(OnNewsTabListCallback callback) {
        this.mNewsTabListCallback = callback;
    }

    public void setOnMsgNewCallback(OnMsgNewCallback callback){
        this.onMsgNewCallback = callback;
    }


    /**
     * 底部的数据获取
     */
    public OkHttpHelper getHomeActivityInfoByTypeNo(final Context context) {
        // Builds the same form as getServiceModels but sends it to a different endpoint, parses
        // the reply into ModelBoottomServiceEnity, and delivers its data list to
        // onBottomServiceCallback.
        this.mContext = context;
        String token = GlobalPreference.getString(context, "access_token");
        String userCode = GlobalPreference.getString(mContext, "userCode");
        String userName = GlobalPreference.getString(mContext, "userName");
        String userType = GlobalPreference.getString(context, "userTypeNew");
        // 创建上传参数表单
        FormBody formBody = new FormBody.Builder()
                .add("access_token", token)
                .add("_userCode", userCode)
                .add("userId", userCode)
                .add("_userType", userType)
                .add("_userName", userName)
                .add("appId", "11111111111111111111111111111111")
                .build();
        Request request = new Request.Builder()
                .url("https://app.campus.example/zhxy-scps/appService/getHomeActivityInfoByTypeNo.do")
                .post(formBody)
                .build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ThreadUtils.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        onBottomServiceCallback.onFail("网络异常");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        final String content = response.body().string();

                        if (TextUtils.isEmpty(content)) {
                            ThreadUtils.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    onBottomServiceCallback.onFail("服务器异常");
                                }
                            });
                        } else {
                            Gson gson = new Gson();
                            final ModelBoottomServiceEnity modelServiceEntity = gson.fromJson(content, ModelBoottomServiceEnity.class);
                            final List<ModelBoottomServiceEnity.DataBean> data = modelServiceEntity.getData();

                            // data was taken before the flag test; when flag is false it is
                            // discarded and the fixed failure text is sent instead.
                            if (modelServiceEntity.isFlag()) {
                                ThreadUtils.runOnUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        onBottomServiceCallback.onSuccess(data);
                                    }
                                });
                            } else {
                                ThreadUtils.runOnUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        onBottomServiceCallback.onFail("获取内容失败！");
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ThreadUtils.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                onBottomServiceCallback.onFail("网络异常");
                            }
                        });
                    }
                } else {
                    ThreadUtils.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            onBottomServiceCallback.onFail("网络异常");
                        }
                    });
                }
            }

        });
        return mInstance;
    }


    // Reports a click on an item: typeId is sent as id and type as type, alongside the usual
    // identity fields. The call is fire-and-forget, since no listener field is involved and the
    // reply content is ignored.
    public OkHttpHelper ClickReport(final Context context, String type, String typeId) {
        this.mContext = context;
        String token = GlobalPreference.getString(context, "access_token");
        String userCode = GlobalPreference.getString(mContext, "userCode");
        String userName = GlobalPreference.getString(mContext, "userName");
        String userType = GlobalPreference.getString(context, "userTypeNew");
        // 创建上传参数表单
        FormBody formBody = new FormBody.Builder()
                .add("access_token", token)
                .add("_userCode", userCode)
                .add("userId", userCode)
                .add("_userName", userName)
                .add("_userType", userType)
                .add("appId", "11111111111111111111111111111111")
                .add("id", typeId)
                .add("type", type)
                .build();
        Request request = new Request.Builder()
                .url("https://app.campus.example/zhxy-scps/userLogin/click.do")
                .post(formBody)
                .build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ThreadUtils.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        // The body is still read so that OkHttp closes the response and can return
                        // its connection to the pool.
                        response.body().string();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        return mInstance;
    }


    // Requests a message list with fixed paging, page 1 with page size 10, and dealFlag set to 0,
    // then delivers the parsed items to onMsgNewCallback.
    public OkHttpHelper getNewMsg(Context context) {
        this.mContext = context;
        String token = GlobalPreference.getString(context, "access_token");
        String userCode = GlobalPreference.getString(mContext, "userCode");
        String userName = GlobalPreference.getString(mContext, "userName");
        String userType = GlobalPreference.getString(context, "userTypeNew");
        // 创建上传参数表单
        final RequestBody formBody = new FormBody.Builder()
                .add("access_token", token)
                .add("accessToken", token)

                .add("_userCode", userCode)
                .add("userCode", userCode)
                .add("userId", userCode)
                .add("_userType", userType)
                .add("_userName", userName)

                .add("dealFlag", "0")
                .add("pageSize", "10")
                .add("currentPage", "1")
                .add("userAccount", userCode)
                .build();
        // The form repeats the token as access_token and accessToken, and the user code as
        // _userCode, userCode, userId and userAccount. formBody is final so the callback below can
        // read its fields after the reply arrives.
        Request request = new Request.Builder()
                .url("https://app.campus.example/zhxy-scps/msgCenter/mesDetailListNew.do")
                .post(formBody)
                .build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ThreadUtils.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        onMsgNewCallback.onFail("网络异常");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        final String content = response.body().string();
                        // formBody was built by FormBody.Builder, so this check passes, and the
                        // cast gives index-based access to the name and value pairs.
                        if(formBody instanceof FormBody){
                            FormBody requestBody = (FormBody) formBody;
                            JSONObject jsonObject = new JSONObject();
                            // Copies each pair into a JSONObject for logging and masks both token
                            // names, so access_token=abc is logged as "access_token":"***". All
                            // eleven keys are distinct, so put never overwrites an earlier value.
                            for(int i = 0;i<requestBody.size();i++){
                                try{
                                    String key = requestBody.name(i);
                                    String value = requestBody.value(i);
                                    // 日志中隐藏令牌
                                    if ("access_token".equals(key) || "accessToken".equals(key)) {
                                        value = "***";
                                    }
                                    jsonObject.put(key,value);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }

                            Log.v("tmdRequestBody",jsonObject.toString());
                        }
                        Log.v("tmdrequestman","https://app.campus.example/zhxy-scps/message/pageJzMessage.do");
                        Log.v("tmdresponseman",content);
                        // The empty-body check comes after the logging, so even an empty reply is
                        // logged first.
                        if (TextUtils.isEmpty(content)) {
                            ThreadUtils.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    onMsgNewCallback.onFail("服务器异常");
                                }
                            });
                        } else {
                            Gson gson = new Gson();
                            MessageIndex allDatas = gson.fromJson(content, MessageIndex.class);

                            final List<MessageIndex.Item> data = allDatas.getData();
                            // flag is compared as text against "true", so only that exact string
                            // counts as success. If getFlag returns null, the call throws and the
                            // catch below reports a network error.
                            if (allDatas.getFlag().equals("true")) {
                                ThreadUtils.runOnUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        onMsgNewCallback.onSuccess(data);
                                    }
                                });
                            } else {
                                ThreadUtils.runOnUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        onMsgNewCallback.onFail("获取内容失败！");
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        // Logs the exception message under its own tag before the stack trace and
                        // the listener's network-error notice.
                        Log.v("daman",e.getMessage().toString());
                        e.printStackTrace();
                        ThreadUtils.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                onMsgNewCallback.onFail("网络异常");
                            }
                        });
                    }
                }
            }

        });
        return mInstance;
    }
}
