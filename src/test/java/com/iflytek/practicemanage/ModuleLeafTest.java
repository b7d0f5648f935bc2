package com.iflytek.practicemanage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Looper;

import com.google.gson.Gson;
import com.iflytek.classroomattendance.entity.KaoqinRecordInfo1;
import com.iflytek.classroomattendance.utils.CameraHelper;
import com.iflytek.classroomattendance.utils.DateUtil;
import com.iflytek.practicemanage.dao.MyDatabaseHelper;
import com.iflytek.practicemanage.dao.MySignBean;
import com.iflytek.practicemanage.luban.MyLuban;
import com.iflytek.practicemanage.util.StringStyleUtil;
import com.iflytek.practicemanage.widget.SpecialCalendar;
import com.j256.ormlite.dao.Dao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import me.shaohui.advancedluban.OnCompressListener;

@RunWith(RobolectricTestRunner.class)
public class ModuleLeafTest {

    @Test
    public void calendarAndText() {
        SpecialCalendar sc = new SpecialCalendar();
        assertTrue(sc.isLeapYear(2024));
        assertEquals(29, sc.getDaysOfMonth(true, 2));
        assertEquals(31, sc.getDaysOfMonth(false, 0));
        assertEquals(0, sc.getWeekdayOfMonth(2024, 9));
        assertEquals("1234 5678", StringStyleUtil.getStyledPwdHint("12345678"));
        assertTrue(DateUtil.StringData().contains("星期"));
    }

    @Test
    public void recordJson() {
        KaoqinRecordInfo1 info = new Gson().fromJson("{\"kcmc\":\"数学\",\"zt\":\"正常\",\"recordList\":[{\"status\":\"1\",\"signDate\":\"08:01\",\"statusName\":\"正常\"}]}", KaoqinRecordInfo1.class);
        assertEquals("数学", info.getKcmc());
        assertEquals("1", info.getRecordList().get(0).getStatus());
    }

    @Test
    public void signCache() throws Exception {
        Dao<MySignBean, Integer> dao = MyDatabaseHelper.getHelper(RuntimeEnvironment.getApplication()).getDao(MySignBean.class);
        List<MySignBean> rows = new Gson().fromJson("[{\"id\":\"a1\",\"attendanceDate\":\"2024-09-02\",\"attendanceType\":\"001\",\"firstAttendanceStatus\":\"1\"}]",
                new com.google.gson.reflect.TypeToken<List<MySignBean>>() {}.getType());
        dao.create(rows);
        assertEquals("a1", dao.queryForAll().get(0).getId());
        assertEquals(0, dao.queryForEq("name", "x").size());
    }

    @Test
    public void lubanCompresses() throws Exception {
        File src = new File(RuntimeEnvironment.getApplication().getCacheDir(), "big.png");
        try (FileOutputStream out = new FileOutputStream(src)) {
            Bitmap.createBitmap(3000, 1000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        final File[] result = new File[1];
        MyLuban.get(RuntimeEnvironment.getApplication()).load(src).putGear(3).setCompressListener(new OnCompressListener() {
            public void onStart() {
            }

            public void onSuccess(File file) {
                result[0] = file;
            }

            public void onError(Throwable e) {
                fail(e.toString());
            }
        }).launch();
        for (int i = 0; i < 100 && result[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(result[0].getName().endsWith(".jpg"));
        assertTrue(result[0].length() > 0);
    }

    @Test
    public void views() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        com.iflytek.classroomattendance.widget.ClearEditText clear = new com.iflytek.classroomattendance.widget.ClearEditText(activity);
        clear.setText("abc");
        assertEquals("abc", clear.getText().toString());
        com.iflytek.classroomattendance.widget.PayPsdInputView psd = new com.iflytek.classroomattendance.widget.PayPsdInputView(activity, null);
        psd.setText("1234567");
        assertEquals("123456", psd.getPasswordString());
        com.iflytek.practicemanage.x5webview.X5WebView web = new com.iflytek.practicemanage.x5webview.X5WebView(activity, null);
        web.loadWebApp("http://127.0.0.1/index.html");
    }

    @Test
    public void cameraPhotoCached() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        info.orientation = 270;
        ShadowCamera.addCameraInfo(1, info);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(1280, 960, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        CameraHelper helper = CameraHelper.createHelper(activity);
        File saved = new File(activity.getCacheDir(), "img/123456.png");
        byte[] data = helper.setRegsterCacheData(jpeg.toByteArray(), 1, activity, saved.getPath());
        assertNotNull(data);
        assertTrue(saved.length() > 0);
        assertEquals(640, helper.getImageBitmap().getHeight());
        assertEquals(90, CameraHelper.getPreviewDegree(activity, 1));
    }
}
