/*
 * Tests the sign record calendar: giving a reason for a missed day, paging between months by
 * tapping a day of the neighbouring month, the outwork info screen, and how CalendarAdapter places
 * records on days. cell() finds a day's cell by the adapter's day-month key and builds a fresh
 * view for it, so the text and click of that view follow the adapter's current data. The first two
 * tests work on the calendar that SignRecordActivity draws in its ViewFlipper after fetching
 * records. The last test builds a CalendarAdapter directly from hand-made MySignBean records for
 * May 2026.
 */
package com.iflytek.practicemanage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.practicemanage.activity.KaoqinResonActivity;
import com.iflytek.practicemanage.activity.SignRecordActivity;
import com.iflytek.practicemanage.activity.WaiqinInfoActivity;
import com.iflytek.practicemanage.dao.MySignBean;
import com.iflytek.practicemanage.widget.CalendarAdapter;

import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class SignRecordTest extends PracticeTestBase {

    /** The calendar cell of a day of the shown month. */
    private static View cell(GridView grid, int day) {
        CalendarAdapter adapter = (CalendarAdapter) grid.getAdapter();
        // The search starts at position 7, skipping the grid's first seven positions;
        // getDateByClickItem gives day-month, for example 4-5 for 4 May.
        for (int i = 7; i < adapter.getCount(); i++)
            if (adapter.getDateByClickItem(i).equals(day + "-" + adapter.getShowMonth())) return adapter.getView(i, null, grid);
        throw new AssertionError("day " + day + " not on the calendar");
    }

    private static String cellText(View cell) {
        return ((TextView) cell.findViewById(R.id.startWorkTimeTextView)).getText().toString();
    }

    @Test
    public void missedDayGetsAReasonWithPhotosAndTheCalendarShowsIt() throws Exception {
        SignRecordActivity records = Robolectric.buildActivity(SignRecordActivity.class).setup().get();
        ViewFlipper flipper = records.findViewById(R.id.flipper);
        // This waits until the first calendar page has an adapter.
        await(() -> ((GridView) flipper.getChildAt(0)).getAdapter() != null);
        Calendar c = Calendar.getInstance();
        int day = c.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1; // not today: CheckInTest signs today
        c.set(Calendar.DAY_OF_MONTH, day);
        String first = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());

        KaoqinResonActivity edit = Robolectric.buildActivity(KaoqinResonActivity.class,
                new Intent().putExtra("isRead", false).putExtra("value", first)).setup().get();
        // Submitting with an empty reason only shows a toast.
        edit.findViewById(R.id.submit).performClick();
        assertEquals("请输入未打卡缘由", ShadowToast.getTextOfLatestToast());
        List<TImage> photos = new ArrayList<>();
        for (String name : new String[]{"r1.jpg", "r2.jpg"}) {
            File f = new File(Environment.getExternalStorageDirectory(), name);
            // Two 40 by 30 JPEG files are written to external storage and handed to takeSuccess as
            // if the photo picker had returned them.
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", f);
            photos.add(new TImage(f.getAbsolutePath()));
        }
        edit.takeSuccess(new TResult(photos));
        RecyclerView list = edit.findViewById(R.id.imgRecyle);
        // The photo list fills on the main looper, so its count is awaited.
        await(() -> list.getAdapter().getItemCount() == 2);
        ((EditText) edit.findViewById(R.id.reason_et)).setText("公交晚点");
        edit.findViewById(R.id.submit).performClick();
        // Finishing is awaited, like the other steps that wait on the network.
        await(edit::isFinishing);

        // the sign's refresh broadcast redraws the open calendar: the day is now maintained
        await(() -> "已维护".equals(cellText(cell((GridView) flipper.getChildAt(0), day))));
        // Clicking a maintained day opens its reason read-only.
        cell((GridView) flipper.getChildAt(0), day).performClick();
        Intent read = shadowOf(records).getNextStartedActivity();
        assertEquals(KaoqinResonActivity.class.getName(), read.getComponent().getClassName());
        assertTrue(read.getBooleanExtra("isRead", false));

        KaoqinResonActivity shown = Robolectric.buildActivity(KaoqinResonActivity.class, read).setup().get();
        TextView reason = shown.findViewById(R.id.reason_tv);
        // The stored reason and both photos come back from the backend.
        await(() -> "公交晚点".equals(reason.getText().toString()));
        assertEquals(2, ((RecyclerView) shown.findViewById(R.id.imgRecyle)).getAdapter().getItemCount());
    }

    /** Taps a shown cell without a record of the month before (-1) or after (1) the shown one. */
    private static void tapNeighbourDay(GridView grid, int step) {
        CalendarAdapter adapter = (CalendarAdapter) grid.getAdapter();
        // The neighbour month becomes the suffix of the day-month key, for example -4 when May is
        // shown and step is -1.
        String month = "-" + (adapter.getIntShowMonth() + step);
        for (int i = 0; i < grid.getChildCount(); i++) {
            int position = grid.getFirstVisiblePosition() + i;
            View v = grid.getChildAt(i);
            // Only the children on screen are scanned; the neighbour month's cell is the one shown
            // but not clickable, and performItemClick runs the grid's item listener as a tap
            // would.
            if (adapter.getDateByClickItem(position).endsWith(month) && v.isShown() && !v.isClickable()) {
                grid.performItemClick(v, position, adapter.getItemId(position));
                return;
            }
        }
        throw new AssertionError("no day of month " + month + " shown");
    }

    @Test
    public void tappingADayOfTheNeighbouringMonthPagesToIt() throws Exception {
        SignRecordActivity records = Robolectric.buildActivity(SignRecordActivity.class).setup().get();
        ViewFlipper flipper = records.findViewById(R.id.flipper);
        TextView title = records.findViewById(R.id.tv_month);
        Calendar c = Calendar.getInstance();
        String now = c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月";
        c.add(Calendar.MONTH, -1);
        String before = c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月";
        View drawn = flipper.getChildAt(0);
        // the refetch on resume draws the calendar again
        await(() -> flipper.getChildAt(0) != drawn && ((GridView) flipper.getChildAt(0)).getChildCount() > 0);
        // The title begins with the current year and month.
        assertTrue(title.getText().toString().startsWith(now));

        tapNeighbourDay((GridView) flipper.getChildAt(0), -1);
        // Tapping a day of the previous month pages the title back one month.
        assertTrue(title.getText().toString().startsWith(before));
        GridView shown = (GridView) flipper.getChildAt(0);
        await(() -> shown.getChildCount() > 0);
        // Days of the next month sit at the grid's end, so the grid is scrolled there before one
        // is looked for.
        shown.setSelection(shown.getCount() - 1); // the user scrolls to the grid's end
        await(() -> shown.getLastVisiblePosition() == shown.getCount() - 1);
        tapNeighbourDay(shown, 1);
        // Tapping that day returns to the current month.
        assertTrue(title.getText().toString().startsWith(now));
    }

    @Test
    public void outworkDayShowsItsSignInfo() throws Exception {
        WaiqinInfoActivity a = Robolectric.buildActivity(WaiqinInfoActivity.class,
                new Intent().putExtra("value", "sg6").putExtra("title", "外勤信息")).setup().get();
        assertEquals("外勤信息", ((TextView) a.findViewById(R.id.mTitleTextView)).getText().toString());
        TextView address = a.findViewById(R.id.waiqin_address_tv);
        // The address comes from the backend, so it is awaited; the time is asserted without
        // waiting once the address is shown.
        await(() -> "客户现场".equals(address.getText().toString()));
        assertEquals("2026-12-16 09:05", ((TextView) a.findViewById(R.id.waiqin_time_tv)).getText().toString());
    }

    private static MySignBean sign(String id, String date, String status, String time) {
        // Gson's fromJson reads leniently, so single-quoted values and unquoted names parse; every
        // record has attendance type 001.
        return new com.google.gson.Gson().fromJson("{id:'" + id + "',attendanceDate:'" + date + "',attendanceType:'001',firstAttendanceStatus:'"
                + status + "',firstAttendanceTime:'" + time + "'}", MySignBean.class);
    }

    @Test
    public void calendarPutsTheRecordsOfTheMonthOnTheirDays() {
        // The activity is built but not set up: it only supplies context and resources, and the
        // intents it starts are still recorded.
        SignRecordActivity ctx = Robolectric.buildActivity(SignRecordActivity.class).get();
        Calendar now = Calendar.getInstance();
        // May 2026 starts on a Friday and has 31 days
        int jump = 2026 * 12 + 5 - (now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1);
        List<MySignBean> l = Arrays.asList(sign("a", "2026-05-04", "1", ""), sign("b", "2026-05-06", "3", "09:10"),
                sign("c", "2026-05-07", "4", "08:31"), sign("d", "2026-05-31", "5", "请假"), sign("e", "2026-04-30", "4", "08:00"));
        CalendarAdapter adapter = new CalendarAdapter(ctx, ctx.getResources(), jump, 0, l);
        adapter.setCanMaintenance(true);
        GridView grid = new GridView(ctx);
        grid.setAdapter(adapter);
        assertEquals("5", adapter.getShowMonth());
        // Status 1 with an empty time shows 未签到, status 4 shows its time, and status 5 shows the
        // text of its time field, 请假.
        assertEquals("未签到", cellText(cell(grid, 4)));
        assertEquals("08:31", cellText(cell(grid, 7)));
        assertEquals("请假", cellText(cell(grid, 31)));
        assertEquals(" ", cellText(cell(grid, 30))); // April 30 is not May 30

        // With maintenance allowed, a status 1 day opens the reason screen in edit mode for its
        // date.
        cell(grid, 4).performClick();
        Intent reason = shadowOf(ctx).getNextStartedActivity();
        assertEquals("2026-05-04", reason.getStringExtra("value"));
        assertFalse(reason.getBooleanExtra("isRead", true));
        // A status 3 day opens the outwork screen with the record id, not the date.
        cell(grid, 6).performClick();
        Intent outwork = shadowOf(ctx).getNextStartedActivity();
        assertEquals(WaiqinInfoActivity.class.getName(), outwork.getComponent().getClassName());
        assertEquals("b", outwork.getStringExtra("value"));
        assertEquals("外勤信息", outwork.getStringExtra("title"));
        // A status 4 day starts nothing.
        cell(grid, 7).performClick();
        assertNull(shadowOf(ctx).getNextStartedActivity());
    }
}
