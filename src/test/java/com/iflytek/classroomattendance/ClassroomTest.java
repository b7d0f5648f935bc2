/*
 * Tests the classroom attendance screens end to end: QR scanning, the lesson and lecture sign-in
 * pages, monthly records, tab state across recreation, and the sign-in camera page's teardown.
 * Setup starts LocalBackend and logs in over HTTP to get a token, which it stores with the user
 * detail. The sign helper posts attendance records with that token so the UI finds data. Pages
 * that load over the network are polled with await, and results of the scan and sign activities
 * are fed back by hand through receiveResult.
 */
package com.iflytek.classroomattendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.iflytek.classroomattendance.activity.CAMainActivity;
import com.iflytek.classroomattendance.activity.CaptureActivity;
import com.iflytek.classroomattendance.activity.EndLocationActivity;
import com.iflytek.classroomattendance.activity.LocationActivity;
import com.iflytek.classroomattendance.activity.SignActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.Callable;

import cn.edu.zalvedor.zhhlg.helper.UserDetailShare;
import cn.edu.zalvedor.zhhlg.source.utils.RSAUtils;
import localbackend.LocalBackend;

@RunWith(RobolectricTestRunner.class)
public class ClassroomTest {
    private static final String HOST = "https://app.school.example";
    /**
     * Set by login before each test. sign and the logout request send it prefixed with the user
     * code and an underscore.
     */
    private String token;

    @Before
    public void login() throws Exception {
        LocalBackend.start();
        // The encrypted password is URL-encoded so it travels intact in the form body. The reply's
        // data.token object supplies both the access token and the user type.
        JSONObject t = post("/zhxy-information/mobile/getToken.do", "userCode=20230001&password="
                + URLEncoder.encode(RSAUtils.publicEncrypt("stud123"), "UTF-8")).getJSONObject("data").getJSONObject("token");
        token = t.getString("access_token");
        UserDetailShare.saveUserDetail(token, "20230001", t.getString("userType"), "stud123", "");
    }

    /**
     * Sends form as a UTF-8 POST body, since setDoOutput switches HttpURLConnection to POST, and
     * parses the whole reply as JSON. Callers pass form values that are already encoded. An error
     * status surfaces as an IOException from getInputStream.
     */
    private static JSONObject post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(HOST + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        return new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8"));
    }

    private void sign(String id) throws Exception {
        // Records one attendance for the given id with type 1, attendance number 0 and an empty
        // verification code. The reply is ignored, so a failed save shows up only in later
        // assertions.
        post("/zhxy-attendance/studentMobile/saveAttendanceDetail.do", "token=20230001_" + token + "&id=" + id + "&type=1&verificationCode=&attendanceNum=0");
    }

    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertTrue(done.call());
    }

    /** An NV21 preview frame of the given size showing text as a QR code (null: a blank frame). */
    private static byte[] frame(Camera.Size size, String text) throws Exception {
        // NV21 holds a full-size luma plane followed by interleaved chroma at a quarter of that
        // size. A 640x480 preview therefore needs 640*480*3/2 = 460800 bytes.
        byte[] f = new byte[size.width * size.height * 3 / 2];
        // Every byte starts at 255, so the luma plane reads as white and a null text leaves a
        // blank frame.
        java.util.Arrays.fill(f, (byte) 255);
        if (text != null) {
            // The code is drawn as a square of side size.height in the top-left of the luma plane.
            // Each dark module sets the byte at y*width+x to 0, which keeps rows apart only while
            // the preview's height is no larger than its width.
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.height, size.height);
            for (int y = 0; y < m.getHeight(); y++)
                for (int x = 0; x < m.getWidth(); x++)
                    if (m.get(x, y)) f[y * size.width + x] = 0;
        }
        return f;
    }

    @Test
    public void scanReturnsTheDecodedText() throws Exception {
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        // The surface callback is invoked directly so the activity opens its camera. The camera is
        // then read from the private mCamera field to get its preview size and shadow.
        capture.surfaceCreated(((SurfaceView) capture.findViewById(R.id.capture_preview)).getHolder());
        Camera camera = ReflectionHelpers.getField(capture, "mCamera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // A blank frame carries no code, so scanning goes on. The next frame, which holds the
        // encoded text, ends the activity with RESULT_OK, returns the decoded text and releases
        // the camera.
        shadowOf(camera).invokePreviewCallback(frame(size, null));
        assertFalse(capture.isFinishing());
        shadowOf(camera).invokePreviewCallback(frame(size, "aad1"));
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        assertEquals("aad1", shadowOf(capture).getResultIntent().getStringExtra(CaptureActivity.RESULT));
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void scannedLessonOpensSignInAndItsResult() {
        CAMainActivity main = Robolectric.buildActivity(CAMainActivity.class).setup().get();
        // Runs work posted during setup before the scan button is used.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.ca_scan).performClick();
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // A JSON scan result with an attendanceVo leads to LocationActivity, whose page then shows
        // the kcmc value after a label prefix.
        String code = "{\"type\":\"0\",\"verificationCode\":\"\",\"attendanceVo\":{\"id\":\"ca1\",\"type\":\"1\",\"attendanceNum\":\"0\","
                + "\"signNum\":\"0\",\"kcmc\":\"软件工程\",\"skjs\":\"张明\",\"ksjc\":\"1\",\"jsjc\":\"2\",\"sj\":\"08:00\",\"xq\":\"周四\"}}";
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(CaptureActivity.RESULT, code));
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(LocationActivity.class.getName(), open.getComponent().getClassName());

        LocationActivity location = Robolectric.buildActivity(LocationActivity.class, open).setup().get();
        assertEquals("课程名称：软件工程", ((TextView) location.findViewById(R.id.lesson_name)).getText().toString());
        location.findViewById(R.id.sure_sign_btn_result).performClick();
        Intent sign = shadowOf(location).getNextStartedActivityForResult().intent;
        assertEquals(SignActivity.class.getName(), sign.getComponent().getClassName());
        // Result code 1106 with CONTENT "success" is the SignActivity answer that shows the
        // success panel and hides the location view.
        shadowOf(location).receiveResult(sign, 1106, new Intent().putExtra("CONTENT", "success").putExtra("DATECONTENT", "2026-12-17"));
        assertEquals(View.VISIBLE, location.findViewById(R.id.kaoq_success_rl).getVisibility());
        assertEquals(View.GONE, location.findViewById(R.id.loactionView).getVisibility());
    }

    @Test
    public void leaveLectureIsOpenOnlyUntilSignedToday() throws Exception {
        CAMainActivity main = Robolectric.buildActivity(CAMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.ca_scan).performClick();
        // A plain, non-JSON scan text opens EndLocationActivity instead.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra(CaptureActivity.RESULT, "aad1"));
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(EndLocationActivity.class.getName(), open.getComponent().getClassName());

        final EndLocationActivity end = Robolectric.buildActivity(EndLocationActivity.class, open).setup().get();
        final Button leave = end.findViewById(R.id.sure_sign_btn_result);
        // The lecture name arrives asynchronously, so the button state is read only once the title
        // is shown.
        await(() -> "图书馆讲座".contentEquals(((TextView) end.findViewById(R.id.lesson_name)).getText()));
        assertTrue(leave.isEnabled());
        sign("aa1");
        // A second page built from the same intent after the record is saved must load the signed
        // state and disable the button.
        final EndLocationActivity again = Robolectric.buildActivity(EndLocationActivity.class, open).setup().get();
        await(() -> "图书馆讲座".contentEquals(((TextView) again.findViewById(R.id.lesson_name)).getText()));
        assertFalse(((Button) again.findViewById(R.id.sure_sign_btn_result)).isEnabled());

        // An id with no matching activity ends in a toast rather than a filled page.
        Robolectric.buildActivity(EndLocationActivity.class, new Intent().putExtra("activityDetailId", "nope")).setup();
        await(() -> "活动不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void recordsShowTheChosenMonth() throws Exception {
        // Two records saved now give the current month two entries.
        sign("ca1");
        sign("ca2");
        CAMainActivity main = Robolectric.buildActivity(CAMainActivity.class).setup().get();
        main.findViewById(R.id.ca_tab_record).performClick();
        await(() -> main.findViewById(R.id.curDate) != null && main.findViewById(R.id.curDate).isShown());
        final RecyclerView list = main.findViewById(R.id.recyclerView);
        final TextView month = main.findViewById(R.id.curDate);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
        // substring(0, 7) of a yyyy-MM-dd string keeps its yyyy-MM part, the format of the month
        // label.
        assertEquals(today.substring(0, 7), month.getText().toString());
        await(() -> list.getAdapter().getItemCount() == 2);
        assertMonth(list, today.substring(0, 7), today);

        main.findViewById(R.id.pre).performClick();
        Calendar c = Calendar.getInstance();
        // Calendar.add clamps the day when the previous month is shorter, so a 31st steps to the
        // last day of the month before. Only the yyyy-MM part is compared.
        c.add(Calendar.MONTH, -1);
        String previous = new SimpleDateFormat("yyyy-MM").format(c.getTime());
        assertEquals(previous, month.getText().toString());
        // The count leaving 2 shows that the previous month's reply replaced the current records.
        // No day is required there, since that month may hold no record.
        await(() -> list.getAdapter().getItemCount() != 2);
        assertMonth(list, previous, null);

        main.findViewById(R.id.back_iv).performClick();
        assertTrue(((android.widget.RadioButton) main.findViewById(R.id.ca_tab_card)).isChecked());
    }

    @Test
    public void refusedRecordsLeaveNoOtherMonthShown() throws Exception {
        sign("ca1");
        CAMainActivity main = Robolectric.buildActivity(CAMainActivity.class).setup().get();
        main.findViewById(R.id.ca_tab_record).performClick();
        final RecyclerView list = main.findViewById(R.id.recyclerView);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // Logging out invalidates the token, so the next month's request is refused.
        post("/zhxy-information/mobile/logout", "token=20230001_" + token);
        main.findViewById(R.id.pre).performClick();
        await(() -> "Token失效请重新登录账号！".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal empties the list rather than leaving the current month's rows under the
        // previous month's label.
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void backOnTheRecordPageAfterRotation() {
        ActivityController<CAMainActivity> controller = Robolectric.buildActivity(CAMainActivity.class).setup();
        controller.get().findViewById(R.id.ca_tab_h5).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // recreate runs the destroy and rebuild of a configuration change. A back press on the
        // rebuilt activity must still finish it.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void leavingRightAfterSpeakingClosesSignIn() {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Two cameras are registered, with index 1 facing front, before the activity opens one.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowCamera.addCameraInfo(1, front);
        ActivityController<SignActivity> controller = Robolectric.buildActivity(SignActivity.class).setup();
        SignActivity sign = controller.get();
        SurfaceView preview = sign.findViewById(R.id.sfv_preview);
        // The fake holder's callbacks are fired by hand so the activity sees its preview surface
        // created.
        for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(preview.getHolder());
        }
        long t = SystemClock.uptimeMillis();
        // MotionEvent.obtain takes down time, event time, action, x, y and meta state. A down on
        // the camera button plus a second of looper time brings up the press-to-talk button.
        sign.findViewById(R.id.btn_cam).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        View talk = sign.findViewById(R.id.btn_vocal_press_to_talk);
        assertTrue(talk.isShown());
        t = SystemClock.uptimeMillis();
        talk.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Releasing 100 ms after pressing, then backing out and tearing down at once, destroys the
        // page right after speaking. The last second of looper time lets any posted work run after
        // destroy.
        talk.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 1, 1, 0));
        sign.onBackPressed();
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(sign.isDestroyed());
    }

    /** Every record line shown belongs to the month; one of them is dated day when day is given. */
    private static void assertMonth(RecyclerView list, String month, String day) {
        // Measuring with spec 0 (unspecified) and laying out at 1080x4000 makes the RecyclerView
        // create item views. Only items laid out in that area are checked.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        // With no day to find, the search starts out satisfied.
        boolean seen = day == null;
        for (int i = 0; i < list.getChildCount(); i++) {
            android.view.ViewGroup lines = list.getChildAt(i).findViewById(R.id.item_ll_context);
            for (int j = 0; j < lines.getChildCount(); j++) {
                String line = ((TextView) lines.getChildAt(j).findViewById(R.id.item_record_list_msg)).getText().toString();
                // The line itself is the failure message, so a wrong entry names itself.
                assertTrue(line, line.startsWith(month));
                seen |= day != null && line.startsWith(day);
            }
        }
        assertTrue(seen);
    }
}
