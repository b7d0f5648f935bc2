/*
 * Signs a user in with a user code and an RSA-encrypted password, saves the returned account
 * details and opens MainWebViewActivity. doLogin checks the inputs, shows a progress dialog and
 * posts the login request. For userType "1" the reply leads into getLoginStatus, which fetches and
 * saves a status value before leaving; other types leave at once. loginEm logs out of the chat
 * client, then logs in again, counting failed logins in mFlag.
 */
package com.iflytek.practicemanage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.iflytek.practicemanage.R;
import com.iflytek.practicemanage.UserDetailShare;
import com.iflytek.classroomattendance.widget.IProgressDialog;
import com.iflytek.practicemanage.util.OkhttpUtil;
import cn.edu.zalvedor.zhhlg.source.utils.RSAUtils;
import com.iflytek.practicemanage.util.ToastUtils;
import com.iflytek.classroomattendance.widget.ClearEditText;
import com.zhy.autolayout.AutoLayoutActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AutoLayoutActivity {
    private Button login;
    private ClearEditText userName, password;
    /**
     * Counts consecutive failed chat logins; a success resets it to 0.
     */
    private int mFlag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Has to run before content is set. The window flag below then hides the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE); //去掉标题栏
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_login_practice);
        initView();
    }

    private void initView() {
        userName = (ClearEditText) findViewById(R.id.userName);
        password = (ClearEditText) findViewById(R.id.password);
        login = (Button) findViewById(R.id.login);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doLogin();
            }
        });
    }

    private void doLogin() {

        // Both fields are trimmed, so input made only of spaces counts as empty.
        String uName = userName.getText().toString().trim();
        String pwd = password.getText().toString().trim();

        // The user code is checked before the password, so only one prompt shows at a time.
        if (uName.isEmpty()) {
            Toast.makeText(this, "请输入学号或工号", Toast.LENGTH_SHORT).show();
        } else {
            if (pwd.isEmpty()) {
                Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            } else {
                Map<String, String> params = new HashMap<>();
                // Only the encrypted form goes into the request; saveUserDetail below still
                // receives the trimmed plain text.
                final String pwds = RSAUtils.publicEncrypt(pwd);
                params.put("userCode", uName);
                params.put("password", pwds);

                showProgressDialog("正在请求");

                OkhttpUtil.getInstance().getDataFromInternet("http://campus.example/tokensMobile/login.do", params, new OkhttpUtil.OnBackListener() {
                    @Override
                    public void onSuccess(String result) {

                        if (result != null) {
                            try {
                                JSONObject object = new JSONObject(result);

                                if (object.getBoolean("flag")) {
                                    JSONObject data = object.getJSONObject("model");
                                    String userCode = data.getString("userCode");
                                    String token = data.getString("token");
                                    String userType = data.getString("userType");
                                    // appId is read from the top level of the reply, while the
                                    // other three values come from model.
                                    String appId = object.getString("appId");
                                    UserDetailShare.saveUserDetail(token, userCode, userType,pwd,appId);

                                    // Type "1" needs a second request: userCode u1 and token t9
                                    // are sent as token "u1_t9", and the dialog stays up until
                                    // that request answers.
                                    if ("1".equals(userType)) {
                                        String name = userCode+"_"+token;
                                        getLoginStatus(name);
                                    } else {
                                        // Any other type closes the dialog and replaces this
                                        // screen at once.
                                        progressDismiss();
                                        Intent intent = new Intent(LoginActivity.this, MainWebViewActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                } else {
                                    // A false flag shows the server's message and keeps the user
                                    // on the login screen.
                                    progressDismiss();
                                    Toast.makeText(LoginActivity.this, object.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                progressDismiss();
                                e.printStackTrace();
                                Toast.makeText(LoginActivity.this, "数据解析失败", Toast.LENGTH_SHORT).show();
                            }

                        }
                    }

                    @Override
                    public void onFailed(IOException e) {
                        progressDismiss();
                    }
                });

            }
        }
    }

    private void loginEm(final String userNameStr) {
        //登录之前先退出环信
        EMClient.getInstance().logout(true, new EMCallBack() {

            @Override
            public void onSuccess() {
                //登录环信
                EMClient.getInstance().login(userNameStr, userNameStr, new EMCallBack() {

                    @Override
                    public void onSuccess() {

                        Log.i("环信登录", "登录成功");
                        mFlag = 0;

                    }

                    @Override
                    public void onProgress(int progress, String status) {
                    }

                    @Override
                    public void onError(int code, String message) {
                        mFlag++;
                        Log.i("环信登录", "登录失败");
                        // The toast appears from the second failure on: the first failure sets
                        // mFlag to 1 silently, and the second sets it to 2 and shows the toast.
                        if (mFlag >= 2) {
                            ToastUtils.showShort("环信登录失败");
                        }

                    }
                });

            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String error) {

            }
        });


    }

    private void getLoginStatus(String token){
        Map<String,String> params = new HashMap<>();
        // The value sent is the composed userCode_token string, not the raw token.
        params.put("token",token);

        OkhttpUtil.getInstance().getDataFromInternet("http://campus.example/sxxxMobile/find.do", params, new OkhttpUtil.OnBackListener() {
            @Override
            public void onSuccess(String result) {
                // Dismissed before parsing, so any non-failed reply closes the dialog. A false
                // flag shows msg and leaves the user on this screen.
                progressDismiss();
                if(result != null){
                    try{
                        JSONObject object = new JSONObject(result);
                        if(object.getBoolean("flag")){
                            JSONObject data = object.getJSONObject("data");
                            // Saves the sxxx value only when flag is true, then replaces this
                            // screen with MainWebViewActivity.
                            UserDetailShare.saveUserStatus(data.getString("sxxx"));
                            Intent intent = new Intent(LoginActivity.this, MainWebViewActivity.class);
                            startActivity(intent);
                            finish();
                        }else{
                            Toast.makeText(LoginActivity.this, object.getString("msg"), Toast.LENGTH_SHORT).show();
                        }

                    }catch (JSONException e){
                        e.printStackTrace();
                        Toast.makeText(LoginActivity.this, "数据解析失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailed(IOException e) {
                progressDismiss();
            }
        });

    }

    private void showProgressDialog(String msg) {
        IProgressDialog.getInstance(this).setContent(msg);
        IProgressDialog.getInstance(this).show();
    }

    private void progressDismiss() {
        IProgressDialog.getInstance(this).progressbarDismiss();
    }

}
