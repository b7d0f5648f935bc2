/*
 * Loads one attendance record by the id passed in the "value" extra and shows its time, address
 * and explanation under the title from the "title" extra. The request goes through OkhttpUtil with
 * the common token added. Its callbacks arrive on the main thread, so they can set the text views
 * directly. A false flag, malformed JSON and a network failure all end in the same failure toast.
 */
package com.iflytek.practicemanage.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.practicemanage.R;
import com.iflytek.practicemanage.util.OkhttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 外勤、请假、节日、调休的打卡信息（value为记录id，title为标题）
 */
public class WaiqinInfoActivity extends Activity {
    private TextView timeTextView, addressTextView, explainTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waiqin_info);
        ((TextView) findViewById(R.id.mTitleTextView)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.mLeftBtnView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        timeTextView = (TextView) findViewById(R.id.waiqin_time_tv);
        addressTextView = (TextView) findViewById(R.id.waiqin_address_tv);
        explainTextView = (TextView) findViewById(R.id.waiqin_explain_tv);
        Map<String, String> params = new HashMap<>();
        // A missing "value" extra puts null here, and OkhttpUtil then sends it as an empty form
        // field.
        params.put("id", getIntent().getStringExtra("value"));
        OkhttpUtil.getInstance().getDataFromInternet("http://ims.example/signMobile/getSignAttendance.do", OkhttpUtil.addCommonParams(this, params), new OkhttpUtil.OnBackListener() {
            @Override
            public void onSuccess(String backData) {
                try {
                    JSONObject json = new JSONObject(backData);
                    // getBoolean throws JSONException when flag is absent, and so does a missing
                    // data or sign object. Either case falls through to the toast, the same as a
                    // false flag.
                    if (json.getBoolean("flag")) {
                        JSONObject sign = json.getJSONObject("data").getJSONObject("sign");
                        // optString returns an empty string for missing fields, so a partial
                        // record still shows. A date with no time appears as the date followed by
                        // a space.
                        timeTextView.setText(sign.optString("attendanceDate") + " " + sign.optString("firstAttendanceTime"));
                        addressTextView.setText(sign.optString("signAddressName"));
                        explainTextView.setText(sign.optString("appealExplain"));
                        // Returning here skips the failure toast, which every other path through
                        // onSuccess reaches.
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Toast.makeText(WaiqinInfoActivity.this, "信息获取失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailed(IOException e) {
                Toast.makeText(WaiqinInfoActivity.this, "信息获取失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
