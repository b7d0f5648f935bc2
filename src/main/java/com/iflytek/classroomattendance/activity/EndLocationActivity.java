/*
 * Drives the leave-lecture check-in screen on top of LocationActivity by relabelling its result
 * text and button, then loading the activity's check-in details from the server each time the
 * screen resumes. The reply fills the lesson fields and sets the inherited target coordinates and
 * radius. It also writes the activity id and type into static ConstantSetting fields. The leave
 * button is enabled only while the server-reported signFlag is 1, checked both when data arrives
 * and whenever enoughCall runs.
 */
package com.iflytek.classroomattendance.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.classroomattendance.R;
import cn.edu.zalvedor.zhhlg.helper.UserDetailShare;
import com.iflytek.practicemanage.config.ConstantSetting;
import com.iflytek.classroomattendance.entity.NoSignDetailInfo;
import com.iflytek.practicemanage.util.OkhttpUtil;
import com.iflytek.classroomattendance.widget.RequestDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EndLocationActivity extends LocationActivity {

    /**
     * Sign state from the last server reply; it stays 0 until a reply arrives, so the leave button
     * stays disabled until then.
     */
    private int signFlag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Swaps the parent's result text and button for the leave-lecture versions; the button
        // starts disabled.
        overideViews();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The Handler is created on the main thread here, so the request starts on the main thread
        // 100 ms after every resume, and returning to the screen reloads the data.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                requestRecordData();
            }
        }, 100);
    }

    private void overideViews() {
        mLocationReusultTextView.setText("您已打卡成功\n离开讲座时需再次打卡！");
        mSure_sign_btn_result.setBackgroundResource(R.drawable.bg_btn_selecter);
        mSure_sign_btn_result.setText("离开讲座");
        mSure_sign_btn_result.setTextColor(getResources().getColorStateList(R.color.btn_end_loc_color));
        mSure_sign_btn_result.setEnabled(false);
    }

    @Override
    protected void enoughCall() {
        super.enoughCall();
        mLocationReusultTextView.setText("您已打卡成功\n离开讲座时需再次打卡！");
        // Even after the parent's own check passes, the button is still gated on the server's
        // signFlag being 1.
        mSure_sign_btn_result.setEnabled(signFlag == 1);
    }

    private void requestRecordData() {
        String activityDetailId = getIntent().getStringExtra("activityDetailId");
        // Without an activity detail id no request is made, and the button keeps its disabled
        // state.
        if (TextUtils.isEmpty(activityDetailId)) {
            return;
        }

        String URL = "https://attendance.example/zhxy-attendance/studentMobile/queryActivityNoSign.do";


        Map<String, String> params = new HashMap<>(); //请求参数
        // The token joins user code and user token with an underscore, e.g. code "s1001" and token
        // "abc" give "s1001_abc".
        String token = UserDetailShare.getUserCode() + "_" + UserDetailShare.getUserToken();

        params.put("activityDetailId", activityDetailId);
        params.put("token", token);

        // The dialog shown here is dismissed in both the success and failure callbacks.
        showProgressDialog("正在请求");

        OkhttpUtil.getInstance().getDataFromInternet(URL, params, new OkhttpUtil.OnBackListener() {

            @Override
            public void onSuccess(String successString) {
                progressDismiss();
                try {
                    if (successString != null) {
                        JSONObject jsonObject = new JSONObject(successString);
                        // A missing "flag" key throws JSONException, which the catch below handles
                        // by dismissing the dialog.
                        boolean isSuccess = jsonObject.getBoolean("flag");

                        if (isSuccess) {
                            JSONArray jsonArray = jsonObject.getJSONArray("rows");
                            Gson gson = new Gson();
                            List<NoSignDetailInfo> noSignDetailInfos = gson.fromJson(jsonArray.toString(), new TypeToken<List<NoSignDetailInfo>>() {
                            }.getType());
                            // Only the first row is used; an empty array leaves the screen
                            // unchanged.
                            if (noSignDetailInfos.size() > 0){
                                updateInfo(noSignDetailInfos.get(0));
                            }
                        } else {
                            // When the flag is false, the server's "result" text is shown as a
                            // toast.
                            Toast.makeText(EndLocationActivity.this, jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    progressDismiss();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String errorMessage) {
                progressDismiss();
            }
        });


    }

    private void updateInfo(NoSignDetailInfo noSignDetailInfo) {
        lesson_name.setText(noSignDetailInfo.getKcmc());
        // The start–end time range goes into lesson_teacher, and the teacher goes into
        // mLocationDateTextView.
        lesson_teacher.setText(noSignDetailInfo.getKssj()+" -- "+noSignDetailInfo.getJssj());
        mLocationDateTextView.setText("授课老师："+noSignDetailInfo.getSkjs());

        // jwd is read as "longitude,latitude": "117.2,31.8" gives longitude 117.2 and latitude
        // 31.8; without a comma the previous coordinates stay.
        if (noSignDetailInfo.getJwd() != null && noSignDetailInfo.getJwd().contains(",")) {
            sLatitude = Double.parseDouble(noSignDetailInfo.getJwd().split(",")[1]);
            sLongitude = Double.parseDouble(noSignDetailInfo.getJwd().split(",")[0]);
        }

        signFlag = noSignDetailInfo.getSignFlag();

        mSure_sign_btn_result.setEnabled(signFlag == 1);

        // The radius string is parsed into the inherited distance, and the activity id and type
        // are stored in static ConstantSetting fields for code that runs later.
        distance = Double.parseDouble(noSignDetailInfo.getDwbj());
        ConstantSetting.SCAPTURERESULT = noSignDetailInfo.getActivityId();
        ConstantSetting.DETAIL_TYPE =noSignDetailInfo.getType();
    }


    private void showProgressDialog(String message) {
        RequestDialog.show(this);
    }

    private void progressDismiss() {
        RequestDialog.dismis();
    }

}
