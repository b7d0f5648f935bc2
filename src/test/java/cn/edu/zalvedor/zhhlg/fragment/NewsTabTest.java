/*
 * Robolectric tests of the news tab. openNews() logs in, lets the home tab finish its first loads,
 * switches to the news tab and waits for ten rows. The tests then tap tab bars or scroll and watch
 * the list refill. rows() reads the adapter's private mValues list by reflection and skips the
 * first two entries. layout() forces a fixed size so that view holders exist for
 * findViewHolderForAdapterPosition. The default bus is replaced before each test so only this
 * test's screens receive tab events.
 */
package cn.edu.zalvedor.zhhlg.fragment;

import static cn.edu.zalvedor.zhhlg.activity.StartSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.activity.HomeActivity;
import cn.edu.zalvedor.zhhlg.activity.NewsWebActivity;
import cn.edu.zalvedor.zhhlg.fragment.main.NewsFragment;
import cn.edu.zalvedor.zhhlg.model.ButtonItemBean;
import cn.edu.zalvedor.zhhlg.model.homebean.BaseBean;

import com.iflytek.global_lib.local.GlobalPreference;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewsTabTest {
    /**
     * Set by openNews() and read by the tests.
     */
    HomeActivity home;
    /**
     * The NewsFragment's list. rows() and layout() both need it set.
     */
    RecyclerView list;

    /** Live screens of earlier tests stay subscribed to the default bus and would answer the tab events. */
    @Before
    public void freshBus() throws Exception {
        resetBus();
    }

    /**
     * Clears EventBus's private static default instance by reflection. The next getDefault() then
     * builds a new bus without the subscribers of earlier tests. WebTabsTest reuses this.
     */
    static void resetBus() throws Exception {
        Field f = EventBus.class.getDeclaredField("defaultInstance");
        f.setAccessible(true);
        f.set(null, null);
    }

    void openNews() throws Exception {
        home = (HomeActivity) started(loginAsStaff());
        // A positive unread count is the sign waited on before leaving the home tab.
        waitFor(() -> GlobalPreference.getInt(RuntimeEnvironment.getApplication(), "unreadcount") > 0);
        Thread.sleep(300);   // the home tab's own loads share OkHttpHelper's callbacks
        home.findViewById(R.id.tab_news).performClick();
        // If no NewsFragment is attached, list stays null and the wait below throws inside rows().
        for (Fragment f : home.getSupportFragmentManager().getFragments()) if (f instanceof NewsFragment) list = ((NewsFragment) f).homeRecV;
        // Ten rows below the header and tab row means twelve entries in mValues.
        waitFor(() -> rows().size() == 10);
    }

    /** The news and activity rows below the header and the tab row. */
    @SuppressWarnings("unchecked")
    List<BaseBean> rows() {
        try {
            Field f = list.getAdapter().getClass().getDeclaredField("mValues");
            f.setAccessible(true);
            List<BaseBean> all = (List<BaseBean>) f.get(list.getAdapter());
            // Math.min keeps the start in range, so fewer than two entries give an empty list
            // instead of throwing. For example, size 12 gives entries 2 to 11. The sublist is a
            // view backed by the adapter's list.
            return all.subList(Math.min(2, all.size()), all.size());
        } catch (ReflectiveOperationException e) {
            // A missing or renamed mValues field surfaces as an unchecked failure of the calling
            // test.
            throw new IllegalStateException(e);
        }
    }

    void layout() {
        // Exact specs fix the list at 1000 by 1500 pixels. Calling this after every scroll or data
        // change binds holders for the positions now in view.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 1500);
    }

    /**
     * Eight rounds of idling plus a 100 ms pause, about 800 ms in all, give background callbacks
     * time to post and run. It is used where the point is that nothing more arrives, so there is
     * nothing to wait for.
     */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 8; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    @Test
    public void tabBarShowsEveryTypeAndSwitchesTheList() throws Exception {
        openNews();
        layout();
        LinearLayout bar = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.title_ll);
        // Three tabs: index 1 is 通知公告, and index 2 asks for activity rows, as the sticky bar shows
        // below.
        assertEquals(3, bar.getChildCount());
        assertEquals("通知公告", ((TextView) bar.getChildAt(1).findViewById(R.id.title_home_tv)).getText().toString());

        bar.getChildAt(1).performClick();
        // The tap must replace the rows with exactly the two notices, n3 then n4.
        waitFor(() -> rows().size() == 2 && "n3".equals(((ButtonItemBean.DataBean) rows().get(0)).getId()));
        assertEquals("n4", ((ButtonItemBean.DataBean) rows().get(1)).getId());
        layout();
        // Position 2 is the first row after the header and the bar.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(NewsWebActivity.class.getName(), page.getComponent().getClassName());

        // the sticky bar shown once the header scrolls away: its activities tab asks for activity rows,
        // which show their bar instead of pictures
        list.scrollToPosition(3);
        layout();
        // The popup most recently shown, expected to be the sticky copy of the tab bar that
        // appears once the header scrolls out.
        PopupWindow sticky = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(sticky.isShowing());
        LinearLayout stickyBar = sticky.getContentView().findViewById(R.id.title_ll);
        assertEquals(3, stickyBar.getChildCount());
        stickyBar.getChildAt(2).performClick();
        waitFor(() -> rows().size() == 2 && "a1".equals(((ButtonItemBean.DataBean) rows().get(0)).getId()));
        layout();
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.forhuodongbar).getVisibility());
        assertEquals("图书馆讲座", ((TextView) list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.huodong_title)).getText().toString());
        // back on a news tab, the rows show their publisher and time line again
        stickyBar.getChildAt(1).performClick();
        waitFor(() -> rows().size() == 2 && "n3".equals(((ButtonItemBean.DataBean) rows().get(0)).getId()));
        layout();
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.home_item_time).getVisibility());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageOnceAndStopsAtTheLast() throws Exception {
        openNews();
        layout();
        // Position 11 is the last of twelve items. Scrolling there asks for the next page, which
        // adds two rows.
        list.scrollToPosition(11);
        layout();
        waitFor(() -> rows().size() == 12);
        // Position 13 is the new last item. Scrolling there twice, with settling in between,
        // checks that no further page arrives and no page repeats.
        list.scrollToPosition(13);
        layout();
        settle();
        list.scrollToPosition(13);
        layout();
        settle();
        Set<String> ids = new HashSet<>();
        for (BaseBean b : rows()) ids.add(((ButtonItemBean.DataBean) b).getId());
        // Both the row count and the number of distinct ids must stay at twelve, so no page was
        // appended twice.
        assertEquals(12, rows().size());
        assertEquals(12, ids.size());
    }
}
