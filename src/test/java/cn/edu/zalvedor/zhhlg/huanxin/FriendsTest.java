/*
 * Exercises adding and searching for friends, switching accounts with ImTest.login to play both
 * sides. The request test checks the introduction rules on the apply screen, sends a request,
 * accepts it as the other user and then returns as the requester to see the friendship. The search
 * tests check that a submitted query is stored in history and forwarded as extras, that the
 * searching dialog survives an activity recreation, and that the results list loads more,
 * refreshes and opens a profile. Screens are chained by reading each started intent from the
 * previous activity's shadow.
 */
package cn.edu.zalvedor.zhhlg.huanxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.huanxin.domain.NewFriendEntity;
import cn.edu.zalvedor.zhhlg.huanxin.ui.FriendsSearchActivity;
import cn.edu.zalvedor.zhhlg.huanxin.ui.FriendsSearchHistoryActivity;
import cn.edu.zalvedor.zhhlg.huanxin.ui.IMSendFriendApplyActivity;
import cn.edu.zalvedor.zhhlg.huanxin.ui.NewFriendActivity;
import cn.edu.zalvedor.zhhlg.huanxin.ui.SearchFriendActivity;
import cn.edu.zalvedor.zhhlg.huanxin.ui.UserDetailActivity;
import cn.edu.zalvedor.zhhlg.huanxin.ui.UserSettingActivity;
import cn.edu.zalvedor.zhhlg.util.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FriendsTest extends ImTest {

    /**
     * Builds the extras a profile screen is opened with; callers add the target class with
     * setClass before building the activity.
     */
    private static Intent profile(String userCode) {
        return new Intent().putExtra("key_jid", userCode).putExtra("user_type", "2").putExtra("new_friend_type", 1);
    }

    @Test
    public void aRequestIsCheckedSentAndAccepted() throws Exception {
        login("T100003", "teach789");
        UserDetailActivity detail = Robolectric.buildActivity(UserDetailActivity.class,
                profile("T100001").setClass(RuntimeEnvironment.getApplication(), UserDetailActivity.class)).setup().get();
        TextView name = detail.findViewById(R.id.user_name);
        waitFor(() -> name.getText().toString().contains("张明"));
        detail.findViewById(R.id.btn_add_contact).performClick();
        // The apply screen is built from the intent the add-contact button started, so it receives
        // the extras the profile passed on.
        Intent applyIntent = shadowOf(detail).getNextStartedActivity();
        IMSendFriendApplyActivity apply = Robolectric.buildActivity(IMSendFriendApplyActivity.class, applyIntent).setup().get();
        EditText intro = apply.findViewById(R.id.intro_et);
        intro.setText("");
        apply.findViewById(R.id.sendApply_btn).performClick();
        // An empty introduction is refused with a toast asking for one.
        assertEquals("请输入自我介绍", ShadowToast.getTextOfLatestToast());
        intro.setText("我是机电学院的赵刚老师，想加您为好友聊聊课程");
        apply.findViewById(R.id.sendApply_btn).performClick();
        // This introduction's length is 22, over the 20-character limit named in the toast, so it
        // is refused and the screen stays open.
        assertEquals("申请描述不能超过20个字符", ShadowToast.getTextOfLatestToast());
        assertFalse(apply.isFinishing());
        intro.setText("我是赵刚");
        apply.findViewById(R.id.sendApply_btn).performClick();
        // A four-character introduction passes, and the screen finishing is taken as the request
        // having been sent.
        waitFor(apply::isFinishing);

        // Logging in as the recipient switches the session, so the new-friend list belongs to that
        // account.
        login("T100001", "teach123");
        NewFriendActivity requests = Robolectric.buildActivity(NewFriendActivity.class).setup().get();
        ListView list = requests.findViewById(R.id.newfriend_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // The two requests may come in either order, so the row holding the requester's user code
        // is found first and the other row is 1 - row.
        int row = "T100003".equals(((NewFriendEntity) list.getAdapter().getItem(0)).userCode) ? 0 : 1;
        list.getAdapter().getView(row, null, list).findViewById(R.id.newfriend_btn).performClick();
        // Each poll asks the adapter for a fresh row view, so the check sees the row as built from
        // current data rather than the view clicked above.
        waitFor(() -> list.getAdapter().getView(row, null, list).findViewById(R.id.newfriend_added).getVisibility() == View.VISIBLE);
        // The other request keeps its accept button, showing that only the chosen request was
        // accepted.
        assertEquals(View.VISIBLE, list.getAdapter().getView(1 - row, null, list).findViewById(R.id.newfriend_btn).getVisibility());

        login("T100003", "teach789"); // the requester sees the new friend, in its own first group
        UserDetailActivity friend = Robolectric.buildActivity(UserDetailActivity.class,
                profile("T100001").setClass(RuntimeEnvironment.getApplication(), UserDetailActivity.class)).setup().get();
        View setting = friend.findViewById(R.id.setting_tv);
        // The wait covers the profile's asynchronous load; the friend controls are checked only
        // once the setting button is shown and clickable.
        waitFor(() -> setting.isShown() && setting.isClickable());
        ImageView black = friend.findViewById(R.id.user_isblack);
        assertTrue(black.isShown());
        black.performClick();
        black.performClick(); // 加入黑名单 on, then off again
        // After the two taps the blacklist switch must show the closed image, checked by the
        // resource its drawable was created from.
        assertEquals(R.drawable.toggle_close, shadowOf(black.getDrawable()).getCreatedFromResId());
        setting.performClick();
        UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class, shadowOf(friend).getNextStartedActivity()).setup().get();
        TextView group = settings.findViewById(R.id.user_classify);
        waitFor(() -> "我的好友".equals(group.getText().toString()));
    }

    @Test
    public void aSearchIsRememberedAndOpensTheResults() throws Exception {
        login("T100001", "teach123");
        FriendsSearchHistoryActivity history = Robolectric.buildActivity(FriendsSearchHistoryActivity.class).setup().get();
        EditText search = history.findViewById(R.id.search);
        search.setText("2023");
        // Sending the IME search action from the field submits the query; the test expects it to
        // start the results screen and record the query in the stored search history.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent results = shadowOf(history).getNextStartedActivity();
        assertEquals(FriendsSearchActivity.class.getName(), results.getComponent().getClassName());
        assertTrue(PreferenceManager.getInstance().getFriendSearchHistory().contains("2023"));

        // The query and the tab number are forwarded as extras for the results screen to read.
        assertEquals("2023", results.getStringExtra("search_text"));
        assertEquals(3, results.getIntExtra("search_tab", 0));
    }

    @Test
    public void aSearchTurnedWhileItRunsKeepsItsDialog() throws Exception {
        login("T100003", "teach789");
        // The controller is kept so the activity can be recreated below.
        ActivityController<SearchFriendActivity> c = Robolectric.buildActivity(SearchFriendActivity.class).setup();
        ((EditText) c.get().findViewById(R.id.searchInput_et)).setText("T100001");
        View row = c.get().findViewById(R.id.showSearchContent_rlay);
        assertTrue(row.isShown());
        // Tapping the row offered for the typed code starts the search and shows its dialog.
        row.performClick();
        c.recreate();   // the screen turns while the searching dialog shows
        // The dialog is looked up by its fragment tag on the recreated activity, so finding it
        // showing with the searching text proves the fragment was restored.
        Dialog searching = ((DialogFragment) c.get().getSupportFragmentManager().findFragmentByTag("searching")).getDialog();
        assertTrue(searching.isShowing());
        assertEquals(c.get().getString(R.string.searching), ((TextView) searching.findViewById(R.id.progress_content)).getText().toString());
    }

    /**
     * Sends a one-finger vertical drag at x = 50: down at fromY, one move to toY 50 ms later, and
     * up at toY another 50 ms on; 300 to 100 moves the finger up, 100 to 300 moves it down.
     */
    private static void drag(View v, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, toY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, toY, 0));
    }

    @Test
    public void theResultsPageOnRefreshAndOpenAProfile() throws Exception {
        login("T100001", "teach123");
        FriendsSearchActivity results = Robolectric.buildActivity(FriendsSearchActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                FriendsSearchActivity.class).putExtra("search_text", "新生").putExtra("search_tab", 3)).setup().get();
        RecyclerView list = results.findViewById(R.id.recyclerView);
        View refresh = results.findViewById(R.id.refreshLayout);
        // Scrolling to position 20, the last of the 21 items, and idling the looper puts the list
        // at its end before the upward drag, which must raise the count to 22.
        waitFor(() -> list.getAdapter().getItemCount() == 21);
        list.scrollToPosition(20);
        ShadowLooper.idleMainLooper();
        drag(refresh, 300, 100);
        waitFor(() -> list.getAdapter().getItemCount() == 22);
        list.scrollToPosition(0);
        ShadowLooper.idleMainLooper();
        // Back at the top, the row at position 0 shows the total text 共21条 (21 in total), and the
        // downward drag must bring the list back to 21 items.
        assertEquals("共21条", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_total_count)).getText().toString());
        drag(refresh, 100, 300);
        waitFor(() -> list.getAdapter().getItemCount() == 21);

        // Tapping the row at adapter position 2 must start a profile for user code 24010002, whose
        // page then loads with the matching name.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.childRoot_rlay).performClick();
        Intent next = shadowOf(results).getNextStartedActivity();
        assertEquals("24010002", next.getStringExtra("key_jid"));
        UserDetailActivity profile = Robolectric.buildActivity(UserDetailActivity.class, next).setup().get();
        TextView name = profile.findViewById(R.id.user_name);
        waitFor(() -> name.getText().toString().contains("新生02"));
    }
}
