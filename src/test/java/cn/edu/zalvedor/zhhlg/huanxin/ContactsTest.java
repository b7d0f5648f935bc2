/*
 * A Robolectric test that follows the contacts tab through one session. It builds HomeActivity
 * with a staff login, which also signs in to IM, and waits until ImDataCache holds at least two
 * user groups and two chat rooms. It then opens the tab, expands groups, taps a group and a
 * friend, and checks the screens each entry opens. Along the way it sends the activity to the
 * background and back, and finally logs out of IM. ImDataCache's static lists hold the groups the
 * list shows, and the test compares the adapter against them.
 */
package cn.edu.zalvedor.zhhlg.huanxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.edu.zalvedor.zhhlg.activity.HomeActivity;
import cn.edu.zalvedor.zhhlg.activity.StartSteps;
import androidx.recyclerview.widget.RecyclerView;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.huanxin.domain.ImDataCache;
import cn.edu.zalvedor.zhhlg.huanxin.loginhelper.LoginHelper;
import cn.edu.zalvedor.zhhlg.huanxin.ui.ChatRoomListActivity;
import cn.edu.zalvedor.zhhlg.huanxin.ui.ContactFragment1;
import cn.edu.zalvedor.zhhlg.huanxin.ui.FriendsSearchHistoryActivity;
import cn.edu.zalvedor.zhhlg.huanxin.ui.IMContactGroupManageActivity;
import cn.edu.zalvedor.zhhlg.huanxin.ui.NewFriendActivity;
import cn.edu.zalvedor.zhhlg.huanxin.ui.SearchListActivity;
import cn.edu.zalvedor.zhhlg.huanxin.ui.UserDetailActivity;
import cn.edu.zalvedor.zhhlg.huanxin.util.NonTextUtils;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest extends ImTest {

    @Test
    public void imLoginFillsTheContactsTabAndLogoutEndsIt() throws Exception {
        // Replaced first so groups left by an earlier test cannot satisfy the wait below.
        ImDataCache.mUserGroupList = new ArrayList<>();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, StartSteps.loginAsStaff()).setup();
        HomeActivity host = controller.get(); // the login logs in to IM too
        assertTrue(ChatHelper.getInstance().isLoggedIn());
        // At least two groups and exactly two chat rooms must have loaded before the tab is
        // opened.
        waitFor(() -> ImDataCache.mUserGroupList.size() >= 2 && ImDataCache.mChatRoomList.size() == 2);
        assertEquals("http://fs.school.example/upload/avatar/T100001.png", NonTextUtils.requestFileUri("upload/avatar/T100001.png"));

        host.findViewById(R.id.tab_contact).performClick(); // the contacts tab
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Drops intents started during setup, so each getNextStartedActivity below reads only what
        // the following taps started.
        shadowOf(host).clearNextStartedActivities();
        ContactFragment1 fragment = null;
        for (androidx.fragment.app.Fragment f : host.getSupportFragmentManager().getFragments()) {
            // Only a visible ContactFragment1 is taken. If none is visible, fragment stays null
            // and getView() throws.
            if (f instanceof ContactFragment1 && f.isVisible()) fragment = (ContactFragment1) f;
        }
        View view = fragment.getView();
        RecyclerView list = view.findViewById(R.id.sectionList);
        // Unspecified measure, then a 1000 by 3000 layout, so every row is a child and getChildAt
        // indexes match adapter positions.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        // the groups (同事, 学生, ...) come collapsed; tapping 学生 shows its friend, tapping the friend opens the profile
        int groups = ImDataCache.mUserGroupList.size();
        // Groups start collapsed, so the list shows one row per cached group.
        assertEquals(groups, list.getAdapter().getItemCount());
        int students = 0;
        while (!"学生".equals(ImDataCache.mUserGroupList.get(students).name)) students++;
        list.getChildAt(students).performClick();
        // Expanding 学生 must add exactly one row, its single friend, right after the group.
        assertEquals(groups + 1, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        list.getChildAt(students).performLongClick(); // a long press on a group opens the friend-group management
        assertEquals(IMContactGroupManageActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        // students + 1 is that friend row. Its profile intent must carry the friend's id under
        // key_jid.
        list.getChildAt(students + 1).performClick();
        Intent profile = shadowOf(host).getNextStartedActivity();
        assertEquals(UserDetailActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("20230001", profile.getStringExtra("key_jid"));
        assertEquals("2", ((TextView) view.findViewById(R.id.groupFriendNum_tv)).getText().toString());

        // The lifecycle round trip must keep the list working: the count is re-read, and tapping
        // group 0 must still add one friend row.
        controller.pause().stop().restart().start().resume(); // the user leaves the app and comes back
        int shown = list.getAdapter().getItemCount();
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        list.getChildAt(0).performClick(); // the first group still holds its friend
        assertEquals(shown + 1, list.getAdapter().getItemCount());

        View newFriends = view.findViewById(R.id.newFriendMsgItem);
        assertEquals(View.VISIBLE, newFriends.getVisibility());
        newFriends.performClick();
        assertEquals(NewFriendActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        view.findViewById(R.id.mychatroom_item).performClick();
        assertEquals(ChatRoomListActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        view.findViewById(R.id.search).performClick();
        assertEquals(SearchListActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        view.findViewById(R.id.right_iv).performClick();
        assertEquals(FriendsSearchHistoryActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // After the IM logout, ChatHelper must report not logged in.
        LoginHelper.logoutIM(host);
        assertFalse(ChatHelper.getInstance().isLoggedIn());
    }
}
