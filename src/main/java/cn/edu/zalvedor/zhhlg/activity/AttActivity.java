package cn.edu.zalvedor.zhhlg.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 考勤入口：登记在 activityList 中，签到页返回时一并关闭
 */
public class AttActivity extends AppCompatActivity {
    public static List<AppCompatActivity> activityList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityList.add(this);
        startActivity(new Intent(this, NumAttendanceActivity.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activityList.remove(this);
    }
}
