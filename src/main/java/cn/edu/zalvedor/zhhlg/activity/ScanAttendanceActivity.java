package cn.edu.zalvedor.zhhlg.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 考勤码签到：qrCode 为已通过校验的考勤码，签到时随打卡提交
 */
public class ScanAttendanceActivity extends AppCompatActivity {
    public static String qrCode;
}
