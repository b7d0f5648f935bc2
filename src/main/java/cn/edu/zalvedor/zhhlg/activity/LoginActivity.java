/*
 * Runs the login screen, which has two modes: account and password, or phone number and SMS code.
 * Clicking the mode link swaps which panel is visible, and most methods read the visibility of
 * mParentLogin to decide which fields apply. Text and focus listeners recheck the inputs and
 * enable the login button. doLogin hands the chosen credentials to the presenter, which calls back
 * gotoHomeActivity, onError or onSMSGetFailed. The static logout, goLogout and excepHandle helpers
 * clear the session from any context and open the web sign-in page in a fresh task.
 */
package cn.edu.zalvedor.zhhlg.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.app.SocialApplication;
import cn.edu.zalvedor.zhhlg.base.BaseActivity;
import cn.edu.zalvedor.zhhlg.dialog.RequestDialog;
import cn.edu.zalvedor.zhhlg.helper.SoftKeyboardStateHelper;
import cn.edu.zalvedor.zhhlg.huanxin.loginhelper.LoginHelper;
import cn.edu.zalvedor.zhhlg.presenter.LoginContract;
import cn.edu.zalvedor.zhhlg.presenter.LoginPresenter;
import cn.edu.zalvedor.zhhlg.source.Injection;
import cn.edu.zalvedor.zhhlg.util.ActivityUtil;
import cn.edu.zalvedor.zhhlg.util.AppMemoryUtil;
import cn.edu.zalvedor.zhhlg.util.DefaultPreference;
import cn.edu.zalvedor.zhhlg.util.NotificationsUtils;

import com.google.gson.Gson;
import com.iflytek.core.utils.PreferencesUtils;
import com.iflytek.practicemanage.util.ToastUtils;
import com.iflytek.global_lib.local.GlobalPreference;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebStorage;
import com.umeng.analytics.MobclickAgent;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements LoginContract.LoginView, View.OnFocusChangeListener, View.OnClickListener, TextWatcher {

    /**
     * Kept at zero; nothing shown reads or changes it.
     */
    private int mRetryCount = 0;

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
    }

    @Override
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        progressDismiss();
        super.onDestroy();
    }

    @Override
    protected int getLayoutXml() {
        return R.layout.activity_login;
    }

    @Override
    protected void onActionInit() {
        // Focus changes on the two account fields only update the login button state and the field
        // icons. Text changes on all four inputs recheck the whole form.
        mName_et.setOnFocusChangeListener(this);
        mPsw_et.setOnFocusChangeListener(this);
        mPsw_et.addTextChangedListener(this);
        mCode_et.addTextChangedListener(this);
        mMobile_et.addTextChangedListener(this);
        mName_et.addTextChangedListener(this);
        mValidateCodeLogin_tv.setOnClickListener(this);
        mFindBackPsw_tv.setOnClickListener(this);
        mLogin_btn.setOnClickListener(this);
        mGetcode_btn.setOnClickListener(this);
    }

    @Override
    protected void onDataInit() {
        // Restores the last account and mobile number saved by gotoHomeActivity, so a returning
        // user only has to type the secret part.
        mName_et.setText(DefaultPreference.getString(mContext,"TEMP_USERNAME"));
        mMobile_et.setText(DefaultPreference.getString(mContext,"TEMP_MOBILE"));
        // the presenter registers itself through setPresenter
        new LoginPresenter(Injection.provideRepository(mContext), this);
        // Needs mPresenter already set, which the constructor on the line above does.
        mPresenter.start(mContext,0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        NotificationsUtils.checkNotificationOpend(this,null,true);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private SoftKeyboardStateHelper.SoftKeyboardStateListener softKeyboardStateListener;
    /**
     * On keyboard open, scrolls root just far enough that scrollToView's bottom edge sits at the
     * bottom of the visible window. For example, a view at y=1500 with height 100 and a visible
     * bottom of 1200 gives a scroll of 400. When the keyboard closes, the scroll is reset to 0.
     */
    private void onListenKeyboardLayout(RelativeLayout root,View scrollToView){
        softKeyboardStateListener = new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardSize) {
                Rect r = new Rect();
                root.getWindowVisibleDisplayFrame(r);
                int location[] = new int[2];
                scrollToView.getLocationInWindow(location);
                int scolly = ((location[1] + scrollToView.getHeight())-r.bottom);
                root.scrollTo(0,scolly);
            }
            @Override
            public void onSoftKeyboardClosed() {
                root.scrollTo(0,0);
            }
        };
        SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(root);
        softKeyboardStateHelper.addSoftKeyboardStateListener(softKeyboardStateListener);
    }

    @Override
    protected void onViewInit() {
        // Logs the shared RTM client out whenever this screen is built, before any new sign-in.
        // Only the success callback acts.
        SocialApplication.getInstance().rtmClient().logout(new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void responseInfo) {
                Toast.makeText(mContext, "11", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {

            }
        });

        // onActionInit and onDataInit dereference these fields, so this binding must already have
        // run before them.
        mRoot_rlay = (RelativeLayout) findViewById(R.id.root_rlay);
        mParentLogin = findViewById(R.id.parent_login);
        mNameInput_iv = (ImageView) findViewById(R.id.nameInput_iv);
        mPswInput_iv = (ImageView) findViewById(R.id.pswInput_iv);
        mName_et = (EditText) findViewById(R.id.name_et);
        mPsw_et = (EditText) findViewById(R.id.psw_et);
        mMobile_et = (EditText) findViewById(R.id.mobile_et);
        mCode_et = (EditText) findViewById(R.id.code_et);
        mValidateCodeLogin_tv = (TextView) findViewById(R.id.validateCodeLogin_tv);
        mFindBackPsw_tv = (TextView) findViewById(R.id.findBackPsw_tv);
        mLogin_btn = (Button) findViewById(R.id.login_btn);
        mGetcode_btn = (TextView) findViewById(R.id.btn_getcode);
    }

    /**
     * The msg argument is not passed on; every caller gets the same shared dialog.
     */
    private void showProgressDialog(String msg) {
        RequestDialog.show(this);
    }

    private void progressDismiss() {
        RequestDialog.dismis();
    }

    private RelativeLayout mRoot_rlay;
    private View mParentLogin;

    private TextView mGetcode_btn;
    private TextView mValidateCodeLogin_tv, mFindBackPsw_tv;
    private Button mLogin_btn;
    private EditText mCode_et, mMobile_et;
    private EditText mName_et, mPsw_et;
    private ImageView mNameInput_iv, mPswInput_iv;

    private Timer timer;
    /**
     * Seconds left on the SMS resend countdown. It restarts at 120 on each startTimer call.
     */
    private int timeCount = 120;
    /**
     * Runs on the main thread. What 1 is the only message handled, and it is sent by
     * gotoHomeActivity to start the IM sign-in.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                doIMLogin();
            }
        }
    };

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focus changes also refresh clickability and the selected look, but unlike
        // afterTextChanged they do not change enabled state.
        boolean valid = checkInputInfoComplete();
        mLogin_btn.setClickable(valid);
        mLogin_btn.setSelected(valid);
        switch (v.getId()) {
            case R.id.name_et:
                mNameInput_iv.setSelected(hasFocus);
                break;
            case R.id.psw_et:
                mPswInput_iv.setSelected(hasFocus);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The button is disabled before the request so it cannot be tapped again.
            // onSMSGetFailed or the end of the countdown turns it back on.
            case R.id.btn_getcode:
                mGetcode_btn.setEnabled(false);
                startTimer();
                mPresenter.sms(mContext, mMobile_et.getText().toString().trim());
                break;
        // Opens the password recovery page inside the in-app web view.
        case R.id.findBackPsw_tv:
                WebActivity.loadUrl(mContext,"https://app.campus.example/zhxy-information/mobile-client/findPwd1.do");
            break;
            case R.id.login_btn:
                doLogin();
                break;
            case R.id.validateCodeLogin_tv:
                changeViewState();
                break;
        }
    }

    /**
     * Replaces any running countdown, then ticks once a second after a one-second delay. Tick n
     * sets timeCount to 120-n: the first tick shows "119 S", and the 120th reaches 0. At that
     * point the button is enabled only if the current number passes isMobile, its label is
     * restored, and the timer is dropped.
     */
    private void startTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timeCount = 120;
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The decrement runs on the timer thread. Only the view updates are posted to the
                // UI thread.
                timeCount--;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (timeCount > 0) {
                            mGetcode_btn.setText(timeCount + " S");
                            mGetcode_btn.setEnabled(false);
                        } else {
                            String mobile = mMobile_et.getText().toString().trim();
                            mGetcode_btn.setEnabled(isMobile(mobile));
                            mGetcode_btn.setText("获取验证码");
                            timer.cancel();
                            timer = null;
                        }
                    }
                });
            }
        }, 1000, 1000);
    }


    /**
     * Swaps the two panel pairs. The link text changes to name the mode the user can switch to,
     * not the one now shown.
     */
    private void changeViewState(){
        if (mParentLogin.getVisibility() == View.GONE) {
            findViewById(R.id.parent_login).setVisibility(View.VISIBLE);
            findViewById(R.id.parent_login_2).setVisibility(View.VISIBLE);
            findViewById(R.id.parent_mobile).setVisibility(View.GONE);
            findViewById(R.id.parent_mobile_2).setVisibility(View.GONE);
            mValidateCodeLogin_tv.setText(getString(R.string.validate_code_login));
        } else {
            mValidateCodeLogin_tv.setText(getString(R.string.user_login));
            findViewById(R.id.parent_login).setVisibility(View.GONE);
            findViewById(R.id.parent_login_2).setVisibility(View.GONE);
            findViewById(R.id.parent_mobile).setVisibility(View.VISIBLE);
            findViewById(R.id.parent_mobile_2).setVisibility(View.VISIBLE);
        }
    }

    /**
     * In account mode the form is complete when the name has at least 7 characters and the
     * password at least 6, neither trimmed. In SMS mode the trimmed number must pass isMobile and
     * the trimmed code must be exactly 6 characters. For example, "2021001" with "abc123" gives
     * true, while a 6-character name gives false whatever the password is. Only the pair for the
     * visible panel is computed; the other pair stays false, so the if chain below cannot mix
     * modes.
     */
    private boolean checkInputInfoComplete() {
        boolean flag = false,
                name = false, psw = false, mobile = false, code = false;

        if (mParentLogin.getVisibility() == View.VISIBLE) {
            String nameStr = mName_et.getText().toString();
            String pswStr = mPsw_et.getText().toString();
            name = nameStr.length() >= 7;
            psw = pswStr.length() >= 6;
        } else {
            String mobileStr = mMobile_et.getText().toString().trim();
            String codeStr = mCode_et.getText().toString().trim();
            mobile = isMobile(mobileStr);
            code = codeStr.length() == 6;
        }

        if (name) {
            flag = psw;
        } else if (mobile) {
            flag = code;
        } else {
            flag = false;
        }
        return flag;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs for every watched field, so the button follows the form on each keystroke.
        boolean valid = checkInputInfoComplete();
        mLogin_btn.setClickable(valid);
        mLogin_btn.setSelected(valid);
        mLogin_btn.setEnabled(valid);
        // In SMS mode the get-code button follows the number's validity. It is looked up by id and
        // refers to the same view as mGetcode_btn.
        if (mParentLogin.getVisibility() != View.VISIBLE) {
            boolean phoneValid = isMobile(mMobile_et.getText().toString().trim());
            findViewById(R.id.btn_getcode).setEnabled(phoneValid);
        }
    }

    /**
     * Matches only a whole string of 11 digits: one of the listed three-digit prefixes, then
     * exactly 8 digits. For example, "13812345678" passes, while "1381234567" (10 digits) and "
     * 13812345678" fail, which is why callers trim first. An empty string returns false.
     */
    public static boolean isMobile(String str) {
        Pattern p = Pattern.compile("^((13[0-9])|(14[5,7])|(15[0-3,5-9])|(17[0,3,5-8])|(18[0-9])|166|198|199|(147))\\d{8}$", Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(str);
        return m.matches();
    }

    @Override
    public void gotoHomeActivity(JSONObject json) {
        // The message is queued, so doIMLogin runs on the main thread after this method returns,
        // while the home screen is starting.
        mHandler.sendEmptyMessage(1);
        jumpActivityWithFinish(HomeActivity.class);

        // Only non-empty values are stored, so signing in by SMS keeps the last saved account name
        // and the reverse.
        if(!TextUtils.isEmpty(mName_et.getText().toString().trim()))DefaultPreference.putString(mContext,"TEMP_USERNAME", mName_et.getText().toString().trim());
        if(!TextUtils.isEmpty(mMobile_et.getText().toString().trim()))DefaultPreference.putString(mContext,"TEMP_MOBILE", mMobile_et.getText().toString().trim());
    }

    /**
     * Closes the dialog opened by doLogin before showing the presenter's message.
     */
    @Override
    public void onError(String errMsg) {
        progressDismiss();
        ToastUtils.showLong(errMsg);
    }

    /**
     * Ends the countdown early and restores the get-code button as if the time had run out.
     */
    @Override
    public void onSMSGetFailed() {
        String mobile = mMobile_et.getText().toString().trim();
        mGetcode_btn.setEnabled(isMobile(mobile));
        mGetcode_btn.setText("获取验证码");
        timer.cancel();
        timer = null;
    }

    @Override
    public void setPresenter(LoginContract.LoginBasePresenter presenter) {
        this.mPresenter = presenter;
    }

    private LoginContract.LoginBasePresenter mPresenter;

    /**
     * The dialog is shown before validation, so each empty-field branch has to dismiss it again.
     * The credentials come from whichever panel is visible. The account-panel name and password
     * are stored in both preference stores in either mode, and an analytics event tagged "pwd" or
     * "mes" records the mode used.
     */
    private void doLogin() {

        showProgressDialog("正在请求");
        String temp_account = mMobile_et.getText().toString().trim();
        String temp_psw = mCode_et.getText().toString().trim();
        String name = mName_et.getText().toString().trim();
        String psw = mPsw_et.getText().toString().trim();
        // Both panels' values are read up front, and these two lines pick the visible pair.
        temp_account = mParentLogin.getVisibility() == View.VISIBLE ? name : temp_account;
        temp_psw = mParentLogin.getVisibility() == View.VISIBLE ? psw : temp_psw;


        PreferencesUtils.putString(mContext, "userName", name);
        PreferencesUtils.putString(mContext, "password", psw);

        GlobalPreference.putString(mContext, "userName", name);
        GlobalPreference.putString(mContext, "password", psw);

        // Copied into final locals before being passed on.
        final String account = temp_account;
        final String psword  = temp_psw;
        if(mParentLogin.getVisibility() == View.VISIBLE){
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("type", "pwd");
            MobclickAgent.onEventObject(this, "btn_login", map);

            if (account.isEmpty()) {
                progressDismiss();
                Toast.makeText(this, "请输入学号", Toast.LENGTH_SHORT).show();
            } else if (psword.isEmpty()) {
                progressDismiss();
                Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            } else {
                mPresenter.login(this, account, psword);
            }
        }else{
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("type", "mes");
            MobclickAgent.onEventObject(this, "btn_login", map);
            if (account.isEmpty()) {
                progressDismiss();
                Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
            } else if (psword.isEmpty()) {
                progressDismiss();
                Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
            } else {
                mPresenter.validLogin(this, account, psword);
            }
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity context such as a service or the
     * application.
     */
    public static void reLogin(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Posts the stored access token as {"token": ...} from a background thread, then handles the
     * reply on the main thread. Whatever the reply, the flow ends in goLogout. The runnable runs
     * only when the reply parses and its code equals "200".
     */
    public static void logout(Context context,Runnable runnable) {

        new AsyncTask<String, Void, String>() {
            private final String url = "https://app.campus.example/zhxy-information/mobile/logout";
            private final MediaType JSON
                    = MediaType.parse("application/json; charset=utf-8");
            @Override
            protected String doInBackground(String... strings) {
                OkHttpClient client = new OkHttpClient();

                String access_token = GlobalPreference.getString(context, "access_token");

                Map<String, String> data = new HashMap<String, String>();
                data.put("token", access_token);

                Gson gson = new Gson();
                String jsonBody = gson.toJson(data);
                RequestBody body = RequestBody.create(JSON,jsonBody);
                Request request = new Request.Builder()
                        .url(url)
                        .post(body)
                        .build();

                // Closes the response in all cases. Failures become plain strings rather than
                // exceptions, so onPostExecute always gets a value.
                try (Response response = client.newCall(request).execute()) {
                    if (response.isSuccessful()) {
                        return response.body().string();
                    } else {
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
                    final String TAG_CODE = "code";
                    final String TAG_OK = "200";
                    final String TAG_ACCESS_TOKEN = "access_token";
                    final String TAG_REFRESH_TOKEN = "refresh_token";

                    // A "Request failed: …" or "Exception: …" string is not JSON, so it throws and
                    // falls through to the catch, which still calls goLogout. A reply without a
                    // "data" key throws here too.
                    JSONObject object = new JSONObject(result);
                    String data = object.getString("data");

                    if(object.getString(TAG_CODE).equals(TAG_OK)){

                        // Tokens are blanked rather than removed.
                        GlobalPreference.putString(context, TAG_ACCESS_TOKEN, "");
                        GlobalPreference.putString(context, TAG_REFRESH_TOKEN, "");
                        String userCode = GlobalPreference.getString(context, "userCode");
                        // If the home screen is running, it is told to exit by broadcast.
                        // Otherwise the IM session is closed here directly.
                        if(ActivityUtil.isExsitMianActivity(context,HomeActivity.class)){
                            context.sendBroadcast(new Intent("BROACAST_EXITAPP"));
                        }else{
                            LoginHelper.logoutIM(context);
                        }
                        GlobalPreference.putInt(context, "vpnfailedTime", 0);
                        // Finishes the screens held in static fields so no stale session screen
                        // stays on the back stack.
                        if(HomeActivity.homeActivity!=null)HomeActivity.homeActivity.finish();
                        if(SplashActivity.splashActivity!=null)SplashActivity.splashActivity.finish();
                        if(runnable!=null)runnable.run();
                        goLogout(context);
                    }else{
                        goLogout(context);
                    }
                } catch (Exception e) {
                    goLogout(context);
                }
            }
        }.execute();
    }

    /**
     * Wipes web view cookies, web storage, the saved cookie string and app caches, then opens the
     * sign-in page for the stored APP_ID. CLEAR_TASK with NEW_TASK makes that page the only
     * activity in a new task, so back cannot return to a signed-in screen.
     */
    public static void goLogout(Context context){
        CookieManager.getInstance().removeAllCookies(null);
        WebStorage.getInstance().deleteAllData();
        GlobalPreference.putString(context,"USERSCOOKIES", "");
        AppMemoryUtil.clearCache(context.getApplicationContext());
        String APP_ID = GlobalPreference.getString(context, "APP_ID");
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("URL", "https://ids.campus.example/authserver/login?service=https://ids.campus.example/authserver/mobile/callback?appId=" + APP_ID + "&login_type=mobileLogin");
        intent.putExtra("TITLE", "登录");
        intent.putExtra("isforauth", true);
        intent.putExtra("isfromSplash",true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Sends the user to the auth page without the cookie and storage wipe that goLogout does, and
     * without the isfromSplash extra. It finishes the home screen first and then clears the task.
     */
    public static void excepHandle(Context context){
        if(HomeActivity.homeActivity!=null)HomeActivity.homeActivity.finish();
        String APP_ID = GlobalPreference.getString(context, "APP_ID");
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("URL", "https://ids.campus.example/authserver/mobile/auth?appId=" + APP_ID);
        intent.putExtra("TITLE", "登录");
        intent.putExtra("isforauth", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected boolean needCheckUpdate() {
        return false;
    }

    /**
     * Reached only through mHandler's message 1, after a successful login. The two values read
     * here are not passed to loginIm, which gets only this activity.
     */
    protected void doIMLogin() {
        String account = GlobalPreference.getString(mContext, "userCode");
        String psword = GlobalPreference.getString(mContext, "access_token");
        //im登录
        LoginHelper.loginIm(this);

    }

}
