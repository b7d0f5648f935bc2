/*
 * Drives the friend-settings screens end to end under Robolectric against the backend that
 * ImTest's login starts. One test moves an existing friend into a newly created group and then
 * deletes the friend, checking how the member page and the settings page change afterwards. The
 * other adds, renames and deletes a friend group from the group-management screen. Both reach
 * popup contents through popup(), which reads whichever popup window was shown last, and both poll
 * with waitFor because replies arrive asynchronously.
 */
package cn.edu.zalvedor.zhhlg.huanxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.huanxin.ui.GroupMemberDetailActivity;
import cn.edu.zalvedor.zhhlg.huanxin.ui.IMContactGroupManageActivity;
import cn.edu.zalvedor.zhhlg.huanxin.ui.UserSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FriendSettingsTest extends ImTest {

    /**
     * Looks up a view inside the most recently shown popup window, so it has to be called after
     * the click that opens the popup; typing a name and pressing confirm are separate calls that
     * each fetch the latest popup again.
     */
    private static View popup(int id) {
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return pop.getContentView().findViewById(id);
    }

    /** Opens T100002's profile as a member of 软件2301班 (cg1: T100001 is an admin there, T100002 the founder). */
    private static ActivityController<GroupMemberDetailActivity> member() throws Exception {
        // A plain activity acts as the launching screen, so the intent that launch() starts can be
        // read back from its shadow and used to build the detail page.
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        GroupMemberDetailActivity.launch(room, "T100002", 2, "1", "cg1", "im1001", "", "2", "1");
        ActivityController<GroupMemberDetailActivity> detail = Robolectric.buildActivity(GroupMemberDetailActivity.class, shadowOf(room).getNextStartedActivity()).setup();
        TextView name = detail.get().findViewById(R.id.user_name);
        // Returns only once the profile has loaded, so callers can check its buttons straight
        // away.
        waitFor(() -> name.getText().toString().contains("王芳"));
        return detail;
    }

    @Test
    public void aFriendMovesToANewGroupAndIsDeleted() throws Exception {
        login("T100001", "teach123");
        ActivityController<GroupMemberDetailActivity> friend = member();
        // At the start the member is a friend: the send-message button shows and the add-contact
        // button is hidden.
        assertTrue(friend.get().findViewById(R.id.btn_send_msg).isShown());
        assertFalse(friend.get().findViewById(R.id.btn_add_contact).isShown());
        UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserSettingActivity.class).putExtra("key_jid", "T100002")).setup().get();
        TextView name = settings.findViewById(R.id.user_name);
        waitFor(() -> name.getText().toString().contains("王芳"));
        // Both friend-only controls must be visible before they are used below.
        assertTrue(settings.findViewById(R.id.onlyFriendShow_rlay).isShown() && settings.findViewById(R.id.btn_delete_friend).isShown());

        settings.findViewById(R.id.onlyFriendShow_rlay).performClick();
        RecyclerView groups = settings.findViewById(R.id.showGroup_rv);
        // Tapping the friend-only row loads the viewer's friend groups, and the test expects
        // exactly two before adding one.
        waitFor(() -> groups.getAdapter().getItemCount() == 2);
        settings.findViewById(R.id.moveToNewGroup_rlay).performClick();
        ((EditText) popup(R.id.addGroupName_et)).setText("同事");
        popup(R.id.ensureAdd_tv).performClick();
        // A name that is already a group is refused with the toast meaning the group already
        // exists, and the count stays at two.
        assertEquals("此分组已存在", ShadowToast.getTextOfLatestToast());
        ((EditText) popup(R.id.addGroupName_et)).setText("教研室");
        // The second name is typed into the latest popup again without reopening it; on success
        // the list grows to three and the friend's group label shows the new group.
        popup(R.id.ensureAdd_tv).performClick();
        waitFor(() -> groups.getAdapter().getItemCount() == 3);
        assertEquals("教研室", ((TextView) settings.findViewById(R.id.user_classify)).getText().toString());

        settings.findViewById(R.id.btn_delete_friend).performClick();
        // Idling the main looper lets the confirm dialog's fragment transaction run, so the
        // fragment manager holds it before it is read as the first fragment.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment confirm = (DialogFragment) settings.getSupportFragmentManager().getFragments().get(0);
        confirm.getDialog().findViewById(R.id.dialog_btn_right).performClick();
        // The settings page reports the deletion through its result code, which the test waits for
        // before returning to the member page.
        waitFor(() -> shadowOf(settings).getResultCode() == 11);
        friend.pause().stop().restart().start().resume(); // back on the member's page, which reloads: 添加 only
        waitFor(() -> friend.get().findViewById(R.id.btn_add_contact).isShown());
        assertFalse(friend.get().findViewById(R.id.btn_send_msg).isShown());

        GroupMemberDetailActivity stranger = member().get(); // no longer a friend: 添加 only, and no friend actions in the settings
        assertTrue(stranger.findViewById(R.id.btn_add_contact).isShown());
        assertFalse(stranger.findViewById(R.id.btn_send_msg).isShown());
        View setting = stranger.findViewById(R.id.setting_tv);
        assertTrue(setting.isShown() && setting.isClickable());
        setting.performClick();
        // The stranger's settings page is built from the intent the setting button started, not
        // from a hand-made one.
        UserSettingActivity strangerSettings = Robolectric.buildActivity(UserSettingActivity.class, shadowOf(stranger).getNextStartedActivity()).setup().get();
        TextView strangerName = strangerSettings.findViewById(R.id.user_name);
        waitFor(() -> strangerName.getText().toString().contains("王芳"));
        assertFalse(strangerSettings.findViewById(R.id.btn_delete_friend).isShown());
        assertFalse(strangerSettings.findViewById(R.id.onlyFriendShow_rlay).isShown());
        assertFalse(strangerSettings.findViewById(R.id.btn_remove_group).isShown());
    }

    @Test
    public void friendGroupsAreAddedRenamedAndDeleted() throws Exception {
        login("T100001", "teach123");
        // The null check guards against the adapter not being set yet when the first polls run.
        IMContactGroupManageActivity manage = Robolectric.buildActivity(IMContactGroupManageActivity.class).setup().get();
        RecyclerView list = manage.findViewById(R.id.groupManage_rv);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);

        manage.findViewById(R.id.addGroup_rlay).performClick();
        ((EditText) popup(R.id.addGroupName_et)).setText("家人");
        popup(R.id.ensureAdd_tv).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 3);

        // The list is measured and laid out by hand so its rows exist as child views;
        // getChildAt(2) is the third row, the group just added, and 1000×2000 leaves room for all
        // three.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // Tapping a group's name opens the rename popup for that group, and a duplicate name is
        // refused with the same toast as when adding.
        list.getChildAt(2).findViewById(R.id.groupName_tv).performClick();
        ((EditText) popup(R.id.addGroupName_et)).setText("同事");
        popup(R.id.ensureAdd_tv).performClick();
        assertEquals("此分组已存在", ShadowToast.getTextOfLatestToast());
        // The rename popup is opened again from the same row before the valid name is entered.
        list.getChildAt(2).findViewById(R.id.groupName_tv).performClick();
        ((EditText) popup(R.id.addGroupName_et)).setText("亲戚");
        popup(R.id.ensureAdd_tv).performClick();
        // Each poll lays the list out again so the third row is rebound with the renamed text
        // before it is read.
        waitFor(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 1000, 2000);
            return "亲戚".equals(((TextView) list.getChildAt(2).findViewById(R.id.groupName_tv)).getText().toString());
        });
        // Deleting takes three taps in this order: the row's delete icon, then the row's delete
        // label, then the delete entry in the popup; the list then shrinks back to two.
        list.getChildAt(2).findViewById(R.id.delGroup_iv).performClick();
        list.getChildAt(2).findViewById(R.id.showDel_tv).performClick();
        popup(R.id.deleteGroup_tv).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 2);
    }
}
