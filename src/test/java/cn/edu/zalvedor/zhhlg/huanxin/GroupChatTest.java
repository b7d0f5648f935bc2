/*
 * Walks the group-chat screens: from the group list into a chat and its settings, member list,
 * rename and notices; setting and clearing admins from a member's settings page; inviting and
 * removing members; and the offline search and contact picker that read ImDataCache. Screens are
 * chained through next(), which takes the intent the previous activity started and checks its
 * target class, and open(), which builds and sets up the activity from that intent. Each test logs
 * in first through ImTest and polls with waitFor for data that arrives asynchronously, and the
 * admin test opens fresh pages after each change to read what was stored.
 */
package cn.edu.zalvedor.zhhlg.huanxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.huanxin.domain.ImDataCache;
import cn.edu.zalvedor.zhhlg.huanxin.ui.ChatActivity;
import cn.edu.zalvedor.zhhlg.huanxin.ui.ChatRoomListActivity;
import cn.edu.zalvedor.zhhlg.huanxin.ui.ChatRoomNoticeCreateActivity;
import cn.edu.zalvedor.zhhlg.huanxin.ui.ChatRoomNoticeDetailActivity;
import cn.edu.zalvedor.zhhlg.huanxin.ui.ChatRoomNoticeListActivity;
import cn.edu.zalvedor.zhhlg.huanxin.ui.ChatRoomSettingActivity;
import cn.edu.zalvedor.zhhlg.huanxin.ui.ChatRoomUserListActivity;
import cn.edu.zalvedor.zhhlg.huanxin.ui.GroupMemberDetailActivity;
import cn.edu.zalvedor.zhhlg.huanxin.ui.InviteChatRoomUserActivity;
import cn.edu.zalvedor.zhhlg.huanxin.ui.PickContactNoCheckboxActivity;
import cn.edu.zalvedor.zhhlg.huanxin.ui.RemoveChatRoomUserActivity;
import cn.edu.zalvedor.zhhlg.huanxin.ui.SearchListActivity;
import cn.edu.zalvedor.zhhlg.huanxin.ui.UpdateGroupNameActivity;
import cn.edu.zalvedor.zhhlg.huanxin.ui.UserSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GroupChatTest extends ImTest {

    /**
     * Takes the next intent the activity started and fails unless it targets the expected class;
     * each call consumes one started intent, so calls must follow the order in which the clicks
     * started activities.
     */
    private static Intent next(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Builds the activity from the given intent and runs setup, so it is created, started, resumed
     * and visible before the test touches it.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void myGroupChatsOpenAChatItsSettingsRenameAndNotices() throws Exception {
        login("T100001", "teach123");
        ChatRoomListActivity rooms = Robolectric.buildActivity(ChatRoomListActivity.class).setup().get();
        ExpandableListView sections = rooms.findViewById(R.id.sectionList);
        // The group list must show both sections before any child row is built.
        waitFor(() -> sections.getExpandableListAdapter() != null && sections.getExpandableListAdapter().getGroupCount() == 2);
        // The row for section 1, first child, is built directly from the adapter rather than taken
        // from a laid-out list, and its root is clicked to open the chat.
        sections.getExpandableListAdapter().getChildView(1, 0, true, null, sections).findViewById(R.id.childRoot_rlay).performClick();
        Intent chatIntent = next(rooms, ChatActivity.class);
        assertEquals(2, chatIntent.getIntExtra("chatType", 0));
        assertEquals("im1002", chatIntent.getStringExtra("userId"));

        ChatActivity chat = open(ChatActivity.class, chatIntent);
        TextView title = chat.findViewById(R.id.midTitle_tv);
        // The chat title is filled asynchronously, so the wait matches the exact group name.
        waitFor(() -> "信息工程学院教师群".equals(title.getText().toString()));
        chat.findViewById(R.id.right_iv).performClick();
        ChatRoomSettingActivity setting = open(ChatRoomSettingActivity.class, next(chat, ChatRoomSettingActivity.class));
        TextView count = setting.findViewById(R.id.tv_group_member_count);
        waitFor(() -> !"0人".contentEquals(count.getText()));   // the layout's text until the group loads
        setting.findViewById(R.id.more_user).performClick();
        // The settings activity stays usable after the member list opens, because next() reads
        // each activity's started intents separately.
        ChatRoomUserListActivity members = open(ChatRoomUserListActivity.class, next(setting, ChatRoomUserListActivity.class));
        ExpandableListView memberList = members.findViewById(R.id.sectionList);
        waitFor(() -> memberList.getExpandableListAdapter() != null && memberList.getExpandableListAdapter().getGroupCount() == 2);

        setting.findViewById(R.id.tv_group_name_edit).performClick();
        UpdateGroupNameActivity rename = open(UpdateGroupNameActivity.class, next(setting, UpdateGroupNameActivity.class));
        ((EditText) rename.findViewById(R.id.et_group_name)).setText("教师群");
        rename.findViewById(R.id.tv_update_name).performClick();
        waitFor(rename::isFinishing);
        // Confirming the new name finishes the rename screen, and the group cached under cg2 in
        // ImDataCache must then carry that name.
        assertEquals("教师群", ImDataCache.getGroupInfo("cg2").getGroupName());

        setting.findViewById(R.id.noticItemRlla).performClick();
        Intent noticesIntent = next(setting, ChatRoomNoticeListActivity.class);
        ChatRoomNoticeListActivity notices = open(ChatRoomNoticeListActivity.class, noticesIntent);
        notices.findViewById(R.id.createNotice_btn).performClick();
        ChatRoomNoticeCreateActivity create = open(ChatRoomNoticeCreateActivity.class, next(notices, ChatRoomNoticeCreateActivity.class));
        ((EditText) create.findViewById(R.id.noticeContentEdit)).setText("周一例会");
        // The right icon on the create screen submits the notice, and the screen finishing marks
        // it as done.
        create.findViewById(R.id.right_iv).performClick();
        waitFor(create::isFinishing);
        // The list is opened anew with the same intent so it fetches the notices again and shows
        // the one just created.
        notices = open(ChatRoomNoticeListActivity.class, noticesIntent);
        RecyclerView noticeList = notices.findViewById(R.id.recyclerView);
        waitFor(() -> noticeList.getAdapter() != null && noticeList.getAdapter().getItemCount() == 1);
        // Laid out by hand so that getChildAt(0) returns the notice's row to click.
        noticeList.measure(0, 0);
        noticeList.layout(0, 0, 1000, 2000);
        noticeList.getChildAt(0).findViewById(R.id.rootView).performClick();
        ChatRoomNoticeDetailActivity detail = open(ChatRoomNoticeDetailActivity.class, next(notices, ChatRoomNoticeDetailActivity.class));
        TextView content = detail.findViewById(R.id.noticeContentTxt);
        waitFor(() -> "周一例会".equals(content.getText().toString()));
        // The detail page must show its right icon to this user, who created the notice.
        assertTrue(detail.findViewById(R.id.right_iv).isShown());
    }

    /** 我的群聊 → the group (section, first child) → its chat, once titled → settings → the member named name → 设置. */
    private static ActivityController<UserSettingActivity> memberSettings(int section, String name) throws Exception {
        ChatRoomListActivity rooms = Robolectric.buildActivity(ChatRoomListActivity.class).setup().get();
        ExpandableListView sections = rooms.findViewById(R.id.sectionList);
        waitFor(() -> sections.getExpandableListAdapter() != null && sections.getExpandableListAdapter().getGroupCount() == 2);
        android.view.View room = sections.getExpandableListAdapter().getChildView(section, 0, true, null, sections);
        // The group's name is read from its row before the click so the chat title can be matched
        // against it.
        String group = ((TextView) room.findViewById(R.id.buddy_name)).getText().toString();
        room.findViewById(R.id.childRoot_rlay).performClick();
        ChatActivity chat = open(ChatActivity.class, next(rooms, ChatActivity.class));
        TextView title = chat.findViewById(R.id.midTitle_tv);
        waitFor(() -> group.equals(title.getText().toString()));
        chat.findViewById(R.id.right_iv).performClick();
        ChatRoomSettingActivity setting = open(ChatRoomSettingActivity.class, next(chat, ChatRoomSettingActivity.class));
        RecyclerView grid = setting.findViewById(R.id.recyclerView);
        // A one-element array lets the polling lambda store the matching cell; a later match in
        // the same pass replaces an earlier one.
        android.view.View[] member = {null};
        waitFor(() -> {
            // Each pass lays the grid out again so its cells exist with loaded names, and the loop
            // checks every child, keeping the cell's root when its user name equals name exactly.
            grid.measure(0, 0);
            grid.layout(0, 0, 1000, 2000);
            for (int i = 0; i < grid.getChildCount(); i++) {
                TextView n = grid.getChildAt(i).findViewById(R.id.userName);
                if (n != null && name.equals(n.getText().toString())) member[0] = grid.getChildAt(i).findViewById(R.id.root);
            }
            return member[0] != null;
        });
        member[0].performClick();
        GroupMemberDetailActivity detail = open(GroupMemberDetailActivity.class, next(setting, GroupMemberDetailActivity.class));
        android.view.View settingButton = detail.findViewById(R.id.setting_tv);
        waitFor(settingButton::isShown);
        settingButton.performClick();
        ActivityController<UserSettingActivity> settings = Robolectric.buildActivity(UserSettingActivity.class, next(detail, UserSettingActivity.class)).setup();
        TextView userName = settings.get().findViewById(R.id.user_name);
        // Waiting for the exact name makes sure the chosen member has loaded before callers read
        // the admin switch; the controller is returned so callers can drive the page's lifecycle.
        waitFor(() -> name.equals(userName.getText().toString()));
        return settings;
    }

    /**
     * Reports whether the admin switch shows its open image, by the resource its drawable was
     * created from, and fails the test unless the switch is shown and clickable.
     */
    private static boolean switchedOn(UserSettingActivity settings) {
        ImageView sw = settings.findViewById(R.id.sw_set_manager);
        assertTrue(sw.isShown() && sw.isClickable());
        return shadowOf(sw.getDrawable()).getCreatedFromResId() == R.mipmap.toggle_open;
    }

    /** Taps the admin switch and waits for the page to confirm the change. */
    private static void toggle(UserSettingActivity settings) throws Exception {
        // Clearing earlier toasts keeps a previous success message from satisfying the wait before
        // this tap has been answered.
        ShadowToast.reset();
        settings.findViewById(R.id.sw_set_manager).performClick();
        waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theFounderAndAnAdminSetAndUnsetAdmins() throws Exception {
        login("T100001", "teach123"); // founder of 信息工程学院教师群 (cg2), admin of 软件2301班 (cg1)
        // Each check opens a fresh settings page through memberSettings, so the state read is what
        // a new page loads rather than what the old page last drew.
        UserSettingActivity wang = memberSettings(1, "王芳").get();
        assertFalse(switchedOn(wang));
        toggle(wang);
        wang = memberSettings(1, "王芳").get();
        assertTrue(switchedOn(wang));
        // With the member now an admin, the remove-from-group button is hidden on this page.
        assertFalse(wang.findViewById(R.id.btn_remove_group).isShown());
        toggle(wang);
        assertFalse(switchedOn(memberSettings(1, "王芳").get()));

        ActivityController<UserSettingActivity> chen = memberSettings(0, "陈静");
        assertFalse(switchedOn(chen.get()));
        toggle(chen.get());
        chen.pause().stop().restart().start().resume(); // back on the page, which reloads the member
        // Waits until the latest dialog is no longer showing before reading the switch, so the
        // reloaded member is read rather than the state during loading.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(switchedOn(chen.get()));
        // A new page for the same member confirms the change was kept.
        assertTrue(switchedOn(memberSettings(0, "陈静").get()));
    }

    /**
     * Builds the child row at (group, child) from the list's adapter and clicks its root; the
     * invite, remove and search screens all pick entries this way.
     */
    private static void pick(Activity screen, int group, int child) {
        ExpandableListView list = screen.findViewById(R.id.sectionList);
        list.getExpandableListAdapter().getChildView(group, child, false, null, list).findViewById(R.id.childRoot_rlay).performClick();
    }

    @Test
    public void membersAreInvitedAndRemoved() throws Exception {
        login("T100001", "teach123");
        // Shared group extras; each screen gets its own copy through new Intent(group) before
        // setClass, so the template itself is never changed.
        Intent group = new Intent().putExtra("groupId", "cg2").putExtra("groupType", "3").putExtra("imGroupId", "im1002");
        InviteChatRoomUserActivity invite = open(InviteChatRoomUserActivity.class, new Intent(group).setClass(RuntimeEnvironment.getApplication(), InviteChatRoomUserActivity.class));
        ExpandableListView candidates = invite.findViewById(R.id.sectionList);
        // Candidates load asynchronously; one section is enough, since only the first person of
        // the first section is picked.
        waitFor(() -> candidates.getExpandableListAdapter().getGroupCount() > 0);
        pick(invite, 0, 0);
        TextView button = invite.findViewById(R.id.createRoom_btn);
        // After a single pick the button text must end in (1).
        assertTrue(button.getText().toString().endsWith("(1)"));
        button.performClick();
        waitFor(invite::isFinishing);

        RemoveChatRoomUserActivity remove = open(RemoveChatRoomUserActivity.class, new Intent(group).setClass(RuntimeEnvironment.getApplication(), RemoveChatRoomUserActivity.class));
        ExpandableListView members = remove.findViewById(R.id.sectionList);
        // The removal list must show two members in its first section, and both are picked.
        waitFor(() -> members.getExpandableListAdapter().getGroupCount() > 0 && members.getExpandableListAdapter().getChildrenCount(0) == 2);
        pick(remove, 0, 0);
        pick(remove, 0, 1);
        remove.findViewById(R.id.createRoom_btn).performClick();
        waitFor(remove::isFinishing);
        // Reopening with the same intent reloads the members; no sections means nobody is left to
        // remove.
        remove = open(RemoveChatRoomUserActivity.class, remove.getIntent());
        ExpandableListView left = remove.findViewById(R.id.sectionList);
        waitFor(() -> left.getExpandableListAdapter().getGroupCount() == 0);
    }

    @Test
    public void theOfflineSearchAndTheContactPickerUseCachedContacts() throws Exception {
        login("T100001", "teach123");
        // Emptying the cached list first means the wait below can only pass once loginIm has
        // filled it again.
        ImDataCache.mUserGroupList = new java.util.ArrayList<>();
        cn.edu.zalvedor.zhhlg.huanxin.loginhelper.LoginHelper.loginIm(Robolectric.buildActivity(Activity.class).setup().get());
        waitFor(() -> ImDataCache.mUserGroupList.size() >= 2);
        SearchListActivity search = open(SearchListActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchListActivity.class));
        ((EditText) search.findViewById(R.id.search)).setText("李");
        ExpandableListView found = search.findViewById(R.id.sectionList);
        // No wait here: right after the text is set, exactly one section must match the typed
        // character.
        assertEquals(1, found.getExpandableListAdapter().getGroupCount());
        pick(search, 0, 0);
        Intent chat = next(search, ChatActivity.class);
        assertEquals("20230001", chat.getStringExtra("userId"));
        // The match opens a chat with user code 20230001 and chat type 1, where the group chat
        // earlier used type 2.
        assertEquals(1, chat.getIntExtra("chatType", 0));

        PickContactNoCheckboxActivity picker = open(PickContactNoCheckboxActivity.class, new Intent(RuntimeEnvironment.getApplication(), PickContactNoCheckboxActivity.class));
        shadowOf((android.widget.ListView) picker.findViewById(R.id.list)).performItemClick(0); // 李华 sorts before 王芳
        // Choosing a contact ends the picker with RESULT_OK and the user code in the username
        // extra.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("20230001", shadowOf(picker).getResultIntent().getStringExtra("username"));
    }
}
