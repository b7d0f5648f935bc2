/*
 * Robolectric tests that drive the home tab of HomeActivity after a staff login. open() waits
 * until the feed's adapter holds six items and the header row at position 0 has all of its parts
 * bound: services, counts, the bottom grid and headlines. Each test then reads or taps views in
 * that header or in the cards at positions 2 to 5. Navigation is checked through the next intent
 * recorded by the shadow activity, and nextUrl() additionally requires WebActivity as the target.
 * The fields home and list are set by open() and shared by every helper, so open() must run before
 * row(), next() or checkedTab().
 */
package cn.edu.zalvedor.zhhlg.fragment;

import static cn.edu.zalvedor.zhhlg.activity.StartSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.activity.HomeActivity;
import cn.edu.zalvedor.zhhlg.activity.HomeSearchActivity;
import cn.edu.zalvedor.zhhlg.activity.NewsWebActivity;
import cn.edu.zalvedor.zhhlg.activity.WebActivity;
import cn.edu.zalvedor.zhhlg.dialog.ActivityDialog;
import cn.edu.zalvedor.zhhlg.fragment.main.HomeFragment;
import cn.edu.zalvedor.zhhlg.huanxin.ui.ChatRoomListActivity;
import cn.edu.zalvedor.zhhlg.model.EventMsg;

import com.iflytek.classroomattendance.activity.CAMainActivity;
import com.iflytek.classroomattendance.activity.CaptureActivity;
import com.iflytek.classroomattendance.activity.FirstRegisterActivity;
import com.iflytek.core.utils.PreferencesUtils;
import com.iflytek.global_lib.local.GlobalPreference;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home tab: the feed, its header actions and where its services lead. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {
    /**
     * Set by open(), or directly in expiredTokenSendsUserToLogin. next(), nextUrl() and
     * checkedTab() all read it.
     */
    private HomeActivity home;
    /**
     * The HomeFragment's list. It is null until open() finds the fragment, so row() throws a
     * NullPointerException if called earlier.
     */
    private RecyclerView list;

    /** Logs in, opens home and waits until the header and the four cards are loaded. */
    private View open() throws Exception {
        // The cast fails with ClassCastException if the started activity is not a HomeActivity.
        home = (HomeActivity) started(loginAsStaff());
        // Scans every attached fragment. If none is a HomeFragment, list stays null and the wait
        // below fails on it. If several are, the last one wins.
        for (Object f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) list = ((HomeFragment) f).homeRecV;
        }
        // Six items in all. Positions 2 to 5 hold the topic, vote, questionnaire and activity
        // cards that cardsOfEachKindShowAndLikeToggles reads.
        waitFor(() -> list.getAdapter().getItemCount() == 6);
        // The header's parts fill in separately. The lambda therefore re-reads row 0 on every try.
        // It returns the header only once there are six services, oa_count_3 reads 1, the bottom
        // grid has an adapter and at least one headline child exists; otherwise it returns null.
        return waitFor(() -> {
            View h = row(0);
            return ((RecyclerView) h.findViewById(R.id.service_list)).getAdapter().getItemCount() == 6
                    && "1".equals(text(h, R.id.oa_count_3)) && ((GridView) h.findViewById(R.id.bottom_service)).getAdapter() != null
                    && ((RecyclerView) h.findViewById(R.id.headnews_list)).getChildCount() > 0 ? h : null;
        });
    }

    /** The row at a position of the home list, scrolled into view. */
    private View row(int pos) {
        // findViewHolderForAdapterPosition only returns holders that are laid out, so the row is
        // scrolled in and the main looper idled first. A position that is still not bound gives a
        // null holder, and reading itemView from it throws.
        list.scrollToPosition(pos);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    /**
     * The id must name a TextView inside v. A missing id throws a NullPointerException, and
     * another view type throws a ClassCastException.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Each call takes one intent off the shadow's queue of started activities. The order of taps
     * must therefore match the order of reads.
     */
    private Intent next() throws Exception {
        return waitFor(() -> shadowOf(home).getNextStartedActivity());
    }

    /**
     * Fails unless the next intent targets WebActivity, then returns its URL extra.
     */
    private String nextUrl() throws Exception {
        Intent i = next();
        assertEquals(WebActivity.class.getName(), i.getComponent().getClassName());
        return i.getStringExtra("URL");
    }

    /**
     * pos indexes the header's service_list, where 0 is 课表查询 and 5 is 全部 as checked in
     * feedShowsHeaderTickersAndHeadlines. The holder at pos must already be laid out.
     */
    private void tapService(View head, int pos) {
        ((RecyclerView) head.findViewById(R.id.service_list)).findViewHolderForAdapterPosition(pos).itemView.performClick();
    }

    /**
     * Reads the bottom tab group so a test can see which tab a tap switched to. It returns -1 when
     * no button is checked.
     */
    private int checkedTab() {
        return ((RadioGroup) home.findViewById(R.id.rg_tabs)).getCheckedRadioButtonId();
    }

    @Test
    public void feedShowsHeaderTickersAndHeadlines() throws Exception {
        View head = open();
        assertEquals("张明，你好", text(head, R.id.sayhello));
        assertEquals(2, ((ViewPager) head.findViewById(R.id.viewpagerIndex)).getAdapter().getCount());
        assertEquals(2, ((android.view.ViewGroup) head.findViewById(R.id.indicatorLayout)).getChildCount());
        RecyclerView services = head.findViewById(R.id.service_list);
        assertEquals("课表查询", text(services.findViewHolderForAdapterPosition(0).itemView, R.id.txt));
        assertEquals("全部", text(services.findViewHolderForAdapterPosition(5).itemView, R.id.txt));
        assertEquals(4, ((GridView) head.findViewById(R.id.topMouduleService)).getAdapter().getCount());
        assertEquals(2, ((GridView) head.findViewById(R.id.bottom_service)).getAdapter().getCount());
        // the ticker shows an unread message: title and date
        TextSwitcher ticker = head.findViewById(R.id.showmsg);
        // The pattern needs a non-space start, then whitespace, then a year-month-day date. An
        // empty ticker fails the match.
        assertTrue(((TextView) ticker.getCurrentView()).getText().toString().matches("\\S.*\\s2026-\\d\\d-\\d\\d.*"));
        assertEquals("今天有2个日程", text(head, R.id.tv_count_text));   // today's two, not tomorrow's
        // the unread dot shows while there are unread messages
        assertTrue(waitFor(() -> GlobalPreference.getInt(home, "unreadcount") > 0 && row(0).findViewById(R.id.iv_more_dot).isShown()));
        assertTrue(text(head, R.id.tv_week_count).matches("第\\d+周"));
        assertEquals("2", text(head, R.id.oa_count_1));
        assertEquals("3", text(head, R.id.oa_count_2));
        RecyclerView headlines = head.findViewById(R.id.headnews_list);
        // The first headline may be any of three items, so only its opening words are matched.
        assertTrue(text(headlines.getChildAt(0), R.id.textV).matches("(我校举行|信息工程学院|关于2027).*"));
        // getLatestDialog is the most recent dialog shown in this test. The home screen must have
        // put up an ActivityDialog that is still showing.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ActivityDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void cardsOfEachKindShowAndLikeToggles() throws Exception {
        open();
        // Positions 2 to 5 hold one card of each kind, in this order.
        View topic = row(2), vote = row(3), questionnaire = row(4), activity = row(5);
        assertEquals("期末复习资料分享", text(topic, R.id.title));
        assertEquals(View.VISIBLE, topic.findViewById(R.id.parent_images).getVisibility());
        assertEquals("元旦晚会节目投票", text(vote, R.id.title));
        assertNotNull(vote.findViewById(R.id.iv_type_vote));
        assertEquals("食堂满意度问卷", text(questionnaire, R.id.title));
        assertEquals("冬季长跑活动", text(activity, R.id.title));
        assertEquals("地点: 田径场", text(activity, R.id.activityAddr));
        assertTrue(activity.findViewById(R.id.btn_share).isClickable());

        // The like count is parsed first so the two taps can be checked as one more and then back
        // to the same number. Text that is not a number throws NumberFormatException.
        int likes = Integer.parseInt(text(topic, R.id.notice_likes));
        topic.findViewById(R.id.btn_vote).performClick();
        // Compared as text: "" + (likes + 1) turns, for example, 7 likes into "8".
        assertTrue(waitFor(() -> text(topic, R.id.notice_likes).equals("" + (likes + 1))));
        topic.findViewById(R.id.btn_vote).performClick();
        assertTrue(waitFor(() -> text(topic, R.id.notice_likes).equals("" + likes)));
        // A tap on the card body, rather than the like button, opens the topic's detail page in
        // WebActivity with the card id c1 in the URL.
        topic.findViewById(R.id.adapter_root).performClick();
        assertEquals("https://app.school.example/zhxy-scps/index.do#/topic/detail?id=c1", nextUrl());
    }

    @Test
    public void cardShareIsSentToAGroupChat() throws Exception {
        open();
        View share = row(5).findViewById(R.id.btn_share);
        assertTrue(share.isShown() && share.isClickable());
        share.performClick();
        // findViewsWithText appends into this list. It is filled in place inside the wait, and the
        // loop ends as soon as it is non-empty.
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains 群聊. The latest dialog's decor
        // view is searched again on each try until the share sheet is up.
        waitFor(() -> {
            ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, "群聊", View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        });
        // The matched view is the label. Its parent is the row that must be shown and clickable.
        View target = (View) found.get(0).getParent();
        assertTrue(target.isShown() && target.isClickable());
        target.performClick();
        Intent roomsIntent = next();
        assertEquals(ChatRoomListActivity.class.getName(), roomsIntent.getComponent().getClassName());
        // Robolectric only records started activities without launching them. The recorded intent
        // is therefore replayed into a freshly built ChatRoomListActivity.
        ChatRoomListActivity rooms = Robolectric.buildActivity(ChatRoomListActivity.class, roomsIntent).setup().get();
        ExpandableListView sections = rooms.findViewById(R.id.sectionList);
        // The section list fills later, so its first child is awaited rather than read at once.
        View group = waitFor(() -> sections.getChildAt(0));
        assertTrue(group.isShown());
        sections.performItemClick(group, 0, 0);   // opens the first group
        // Expanding the first group inserts its children after it. Index 1 is the first chat once
        // the list has more than one child.
        View chat = waitFor(() -> sections.getChildCount() > 1 ? sections.getChildAt(1).findViewById(R.id.childRoot_rlay) : null);
        assertTrue(chat.isShown() && chat.isClickable());
        chat.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm dialog's text must be the prompt followed directly by the chosen chat's
        // buddy_name.
        assertEquals("你确定要发送给" + text(chat, R.id.buddy_name), text(confirm.findViewById(android.R.id.content), R.id.content));
        View ensure = confirm.findViewById(R.id.ensureBtn);
        assertTrue(ensure.isShown() && ensure.isClickable());
        ensure.performClick();
        assertEquals("已分享", ShadowToast.getTextOfLatestToast());
        // Once the share is sent, the sharedata preference must be cleared.
        assertEquals("", PreferencesUtils.getString(rooms, "sharedata"));
    }

    @Test
    public void servicesBannersAndHeadlinesRoute() throws Exception {
        View head = open();
        tapService(head, 4);   // 办事大厅: a parent service lists its children
        assertEquals("https://portal.campus.example/zhxy-scps/index.do#/moreService?id=s5&title=办事大厅", nextUrl());
        tapService(head, 2);   // 网上报修: online, first visit shows the guide
        assertEquals("https://portal.campus.example/zhxy-scps/index.do#/serviceGuide?id=s3", nextUrl());
        tapService(head, 0);   // a web page opens once the VPN is signed in
        assertEquals("https://portal.campus.example/zhxy-scps/index.do#/schedule", nextUrl());
        // This tap starts no activity. The result is a toast that shows only after the status
        // check answers, so it is awaited.
        tapService(head, 3);   // 实习管理 checks the internship status first
        assertTrue(waitFor(() -> "当前不在实习期".equals(ShadowToast.getTextOfLatestToast())));
        // Banner targets are only checked for an https prefix, not pinned to one URL.
        RecyclerView banners = head.findViewById(R.id.banner_list);
        banners.getChildAt(0).performClick();
        Intent banner = next();
        assertTrue(banner.getStringExtra("URL").startsWith("https://"));
        ((RecyclerView) head.findViewById(R.id.headnews_list)).getChildAt(0).performClick();
        assertEquals("https://portal.campus.example/zhxy-scps/index.do#/headline/list", nextUrl());
        tapService(head, 5);   // 全部 goes to the news tab
        // The tab switch runs on the main looper, so the looper is idled before the checked tab is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.tab_news, checkedTab());
    }

    @Test
    public void headerActions() throws Exception {
        View head = open();
        head.findViewById(R.id.iv_search).performClick();
        assertEquals(HomeSearchActivity.class.getName(), next().getComponent().getClassName());
        head.findViewById(R.id.iv_more_service).performClick();
        assertEquals("https://portal.campus.example/zhxy-scps/index.do#/service/main", nextUrl());
        head.findViewById(R.id.rl_item_2).performClick();
        assertEquals("https://portal.campus.example/app-portal/#/toDoList?type=2", nextUrl());
        // seemore switches to the message tab instead of starting an activity, hence the idle and
        // the tab check rather than next().
        head.findViewById(R.id.seemore).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.tab_message, checkedTab());
    }

    @Test
    public void scanResultOpensAttendanceOrRegistration() throws Exception {
        View head = open();
        // Whether this file exists picks the branch. Absent, a scan result leads to
        // FirstRegisterActivity; present, it leads to CAMainActivity.
        File model = new File(RuntimeEnvironment.getApplication().getFilesDir(), "identity_models/T100001_ivp");
        // Removed first so the first scan result takes the registration branch.
        model.delete();
        head.findViewById(R.id.iv_scan).performClick();
        // The scan must be started for a result, with request code 101, which receiveResult
        // answers below.
        ShadowActivity.IntentForResult scan = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(101, scan.requestCode);
        Intent result = new Intent().putExtra(CaptureActivity.RESULT, "cad1");
        // Delivers the result to the activity as if CaptureActivity had returned OK with cad1.
        shadowOf(home).receiveResult(scan.intent, Activity.RESULT_OK, result);
        assertEquals(FirstRegisterActivity.class.getName(), next().getComponent().getClassName());
        // once the voice model is enrolled the scan leads to the attendance screen
        model.getParentFile().mkdirs();
        model.createNewFile();
        // The same intent and result are replayed, so only the file differs between the two
        // branches.
        shadowOf(home).receiveResult(scan.intent, Activity.RESULT_OK, result);
        assertEquals(CAMainActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void homeTabLoadsItsNews() throws Exception {
        open();
        EventMsg tab = new EventMsg();   // what the sticky tab bar posts for 通知公告
        // Id 10010 with data 2 is the tab event. The home list then shrinks to four items, with
        // the two news rows at positions 2 and 3.
        tab.setId(10010);
        tab.setData("2");
        EventBus.getDefault().post(tab);
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("关于2027年元旦放假的通知", text(row(2), R.id.home_item_title));
        assertEquals("期末考试安排", text(row(3), R.id.home_item_title));
        row(3).performClick();
        Intent news = next();
        assertEquals(NewsWebActivity.class.getName(), news.getComponent().getClassName());
        // Only the path of the news page is checked; the query after ? is not pinned.
        assertTrue(news.getStringExtra("URL").contains("#/headline/news/n4?"));
    }

    @Test
    public void backOnHomeTheTabRowStaysAboveTheCards() throws Exception {
        open();
        home.findViewById(R.id.tab_news).performClick();
        home.findViewById(R.id.tab_home).performClick();
        // Returning to the home tab must restore all six items, with the topic card back at
        // position 2.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 6));
        assertEquals("期末复习资料分享", text(row(2), R.id.title));
    }

    @Test
    public void expiredTokenSendsUserToLogin() throws Exception {
        Intent intent = loginAsStaff();
        // The stored token is replaced before the activity starts. The start then leads to the
        // authserver login page in WebActivity.
        GlobalPreference.putString(RuntimeEnvironment.getApplication(), "access_token", "expired");
        home = (HomeActivity) started(intent);
        String sso = nextUrl();
        assertTrue(sso, sso.startsWith("https://ids.campus.example/authserver/login"));
    }
}
