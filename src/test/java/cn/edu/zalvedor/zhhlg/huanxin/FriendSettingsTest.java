package cn.edu.zalvedor.zhhlg.huanxin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.huanxin.ui.IMContactGroupManageActivity;
import cn.edu.zalvedor.zhhlg.huanxin.ui.UserSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FriendSettingsTest extends ImTest {

    private static View popup(int id) {
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return pop.getContentView().findViewById(id);
    }

    @Test
    public void aFriendMovesToANewGroupAndIsDeleted() throws Exception {
        login("T100001", "teach123");
        UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserSettingActivity.class).putExtra("key_jid", "T100002")).setup().get();
        TextView name = settings.findViewById(R.id.user_name);
        waitFor(() -> name.getText().toString().contains("王芳"));

        settings.findViewById(R.id.onlyFriendShow_rlay).performClick();
        RecyclerView groups = settings.findViewById(R.id.showGroup_rv);
        waitFor(() -> groups.getAdapter().getItemCount() == 2);
        settings.findViewById(R.id.moveToNewGroup_rlay).performClick();
        ((EditText) popup(R.id.addGroupName_et)).setText("同事");
        popup(R.id.ensureAdd_tv).performClick();
        assertEquals("此分组已存在", ShadowToast.getTextOfLatestToast());
        ((EditText) popup(R.id.addGroupName_et)).setText("教研室");
        popup(R.id.ensureAdd_tv).performClick();
        waitFor(() -> groups.getAdapter().getItemCount() == 3);
        assertEquals("教研室", ((TextView) settings.findViewById(R.id.user_classify)).getText().toString());

        settings.findViewById(R.id.btn_delete_friend).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment confirm = (DialogFragment) settings.getSupportFragmentManager().getFragments().get(0);
        confirm.getDialog().findViewById(R.id.dialog_btn_right).performClick();
        waitFor(() -> shadowOf(settings).getResultCode() == 11);
    }

    @Test
    public void friendGroupsAreAddedRenamedAndDeleted() throws Exception {
        login("T100001", "teach123");
        IMContactGroupManageActivity manage = Robolectric.buildActivity(IMContactGroupManageActivity.class).setup().get();
        RecyclerView list = manage.findViewById(R.id.groupManage_rv);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);

        manage.findViewById(R.id.addGroup_rlay).performClick();
        ((EditText) popup(R.id.addGroupName_et)).setText("家人");
        popup(R.id.ensureAdd_tv).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 3);

        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(2).findViewById(R.id.groupName_tv).performClick();
        ((EditText) popup(R.id.addGroupName_et)).setText("同事");
        popup(R.id.ensureAdd_tv).performClick();
        assertEquals("此分组已存在", ShadowToast.getTextOfLatestToast());
        list.getChildAt(2).findViewById(R.id.groupName_tv).performClick();
        ((EditText) popup(R.id.addGroupName_et)).setText("亲戚");
        popup(R.id.ensureAdd_tv).performClick();
        waitFor(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 1000, 2000);
            return "亲戚".equals(((TextView) list.getChildAt(2).findViewById(R.id.groupName_tv)).getText().toString());
        });
        list.getChildAt(2).findViewById(R.id.delGroup_iv).performClick();
        list.getChildAt(2).findViewById(R.id.showDel_tv).performClick();
        popup(R.id.deleteGroup_tv).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 2);
    }
}
