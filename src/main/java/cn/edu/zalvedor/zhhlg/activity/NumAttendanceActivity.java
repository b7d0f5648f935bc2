/*
 * Lets the user type an attendance code and checks it with a server. About 200 ms after the screen
 * opens it toggles the soft keyboard, and it hides the keyboard again once six characters are
 * entered. Submitting needs at least six characters. It then posts the code to one of two
 * endpoints, chosen by WebActivity.qrCodeType, along with ids read from WebActivity's static
 * fields and a token from preferences. When the server accepts, it stores the code in
 * ScanAttendanceActivity.qrCode, opens AttendanceSignActivity and closes itself; otherwise it
 * shows the server's message.
 */
package cn.edu.zalvedor.zhhlg.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.dialog.RequestDialog;
import com.iflytek.practicemanage.util.OkhttpUtil;

import com.iflytek.classroomattendance.widget.PayPsdInputView;
import com.iflytek.practicemanage.util.ToastUtils;
import com.iflytek.global_lib.local.GlobalPreference;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NumAttendanceActivity extends AppCompatActivity{

    private TextView start_tv;
    private PayPsdInputView payEdit;
    private ImageView back_iv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_num_attendance);

        start_tv = findViewById(R.id.start_tv);
        payEdit = findViewById(R.id.payEdit);
        back_iv = findViewById(R.id.back_iv);
        init();
    }

    private void init(){

        // Runs 200 ms after onCreate; toggleSoftInput with show flags 0 and HIDE_NOT_ALWAYS shows
        // the keyboard if it is hidden, or hides it if it is shown.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                //设置可获得焦点
                payEdit.setFocusable(true);

                //调用系统输入法
                InputMethodManager inputManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }

        }, 200);

        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        start_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code must be at least six characters: "12345" gets the toast, while "123456"
                // is sent.
                if(TextUtils.isEmpty(payEdit.getPasswordString()) || !(payEdit.getPasswordString().length() >= 6)) {
                    ToastUtils.showShort("请输入正确的考勤码");
                } else {
                    requestCapture(payEdit.getPasswordString());
                }
            }
        });

        payEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The same six-character limit as the submit check: typing the sixth character
                // (length 6 > 5) hides the keyboard.
                if (s.length() > 5) {
                    closeKeybord(payEdit, NumAttendanceActivity.this);
                }
            }
        });

    }
    //关闭软键盘
    public static void closeKeybord(EditText mEditText, Context mContext) {
        // Hides the keyboard for the window that holds the given field; the flag 0 means it is
        // hidden whatever way it was shown.
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    private void requestCapture(String data) {
        String url;
        // A qrCodeType of 2 picks the group check endpoint and any other value picks the auto one;
        // the same type is also sent as a parameter.
        if (WebActivity.qrCodeType == 2) {
            url = "http://attendance.example:8082/mobile/group/checkQRCode.do";
        } else {
            url = "http://attendance.example:8082/mobile/auto/checkQRCode.do";
        }
        showProgressDialog("正在请求");
        Map<String, String> map = new HashMap<String, String>();
        // The numeric static values are turned into strings by concatenation and read from
        // WebActivity when the user submits.
        map.put("qrCodeType", WebActivity.qrCodeType + "");
        map.put("exerciseId", WebActivity.mMexerciseId1 + "");
        map.put("qrCode", data);
        map.put("memberId", WebActivity.mMemberId1 + "");
        // The stored "userCode" preference is passed as the request token.
        String token = GlobalPreference.getString(this, "userCode");
        OkhttpUtil.getInstance().getDataFromInternet(token, url, map, new OkhttpUtil.OnBackListener() {

            @Override
            public void onSuccess(String json) {
                progressDismiss();
                // A null body gives no feedback, because the dialog is already dismissed.
                if (json != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        boolean flag = jsonObject.getBoolean("flag");
                        if (flag) {
                            // The accepted code is kept in a static field; finish() after
                            // startActivity means going back from the sign screen skips this one.
                            ScanAttendanceActivity.qrCode = data;
                            Intent intent = new Intent(NumAttendanceActivity.this, AttendanceSignActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            // When flag is false the server's "result" text is shown; a missing
                            // "flag" or "result" key throws JSONException and leads to the
                            // parse-failure toast.
                            Toast.makeText(NumAttendanceActivity.this, jsonObject.getString("result"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.showShort("数据解析失败，请重试");
                    }
                }
            }

            @Override
            public void onFailed(IOException e) {
                progressDismiss();
                ToastUtils.showShort("请求失败，请检查网络");
            }

        });
    }

    private void showProgressDialog(String text) {
        // The text argument is not shown; only the shared RequestDialog appears.
        RequestDialog.show(this);
    }

    private void progressDismiss() {
        RequestDialog.dismis();
    }

}
