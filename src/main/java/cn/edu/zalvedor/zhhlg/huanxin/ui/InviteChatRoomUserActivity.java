package cn.edu.zalvedor.zhhlg.huanxin.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.base.BaseActivity;
import cn.edu.zalvedor.zhhlg.dialog.RequestDialog;
import cn.edu.zalvedor.zhhlg.huanxin.domain.UserDetailEntity;
import cn.edu.zalvedor.zhhlg.huanxin.domain.UserGroupEntity;
import cn.edu.zalvedor.zhhlg.huanxin.widget.UserSelectView;
import cn.edu.zalvedor.zhhlg.source.remote.RemoteDataSource;
import cn.edu.zalvedor.zhhlg.util.InterfaceParsUtil;

import com.iflytek.core.utils.ParseUtils;
import com.iflytek.practicemanage.util.ToastUtils;
import com.iflytek.core.volley.VolleyHelper;

import java.util.ArrayList;
import java.util.List;

public class InviteChatRoomUserActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Screen listing grouped friends so the user can pick several and invite them into a group
     * chat. onDataInit reads groupId, groupType and imGroupId from the intent, starts the friends
     * request and hands mUserData to UserSelectView. The response fills mUserData in place and
     * asks the view to refresh. Each selection change shows or hides the bottom bar and updates
     * its counter. The invite button sends the selected users with addMember and closes on
     * success.
     */
    private static final String TAG = "InviteChatRoomUserActivity";

    /** 列表选中数据 */
    private UserSelectView mUserSelectView;

    private RelativeLayout mCreateRoomRela;

    private TextView mCreateRoomBtn;

    /** 数据 */
    private List<UserGroupEntity> mUserData = new ArrayList<UserGroupEntity>();

    /** 选中的数据 */
    private List<UserDetailEntity> selectedUser;

    /**
     * Read from the intent in onDataInit; groupId and groupType scope the friends list, and all
     * three go to addMember.
     */
    private String groupId, groupType, imGroupId;

    @Override
    protected int getLayoutXml() {
        return R.layout.activity_im_invite_chatroom;
    }

    @Override
    protected void onViewInit() {
        mUserSelectView = (UserSelectView) findViewById(R.id.userSelectView);
        mCreateRoomBtn = (TextView) findViewById(R.id.createRoom_btn);
        mCreateRoomRela = (RelativeLayout) findViewById(R.id.createRoomRela);
        findViewById(R.id.back_rlay).setOnClickListener(this);
        mCreateRoomBtn.setOnClickListener(this);
    }

    @Override
    protected void onActionInit() {
        mUserSelectView.setOnSelectDataChangeListener(new UserSelectView.OnSelectDataChangeListener() {
            @Override
            public void onDataChange() {
                selectedUser = new ArrayList<>();
                selectedUser = mUserSelectView.getSelectedData();

                // Nothing selected (null or empty) hides the invite bar, so the button cannot be
                // pressed with no users.
                if (null == selectedUser || 0 == selectedUser.size()) {
                    mCreateRoomRela.setVisibility(View.GONE);
                } else {
                    mCreateRoomRela.setVisibility(View.VISIBLE);
                    // Label carries the count, e.g. three selected users give the invite_chatroom
                    // string followed by "(3)".
                    String btnTxt = getString(R.string.invite_chatroom) + (selectedUser.size() > 0 ? "("
                            + selectedUser.size() + ")" : "");
                    mCreateRoomBtn.setText(btnTxt);
                }
            }
        });
    }

    @Override
    protected void onDataInit() {
        groupId = getIntent().getStringExtra("groupId");
        groupType = getIntent().getStringExtra("groupType");
        imGroupId = getIntent().getStringExtra("imGroupId");
        // The request is asynchronous, so setData below runs with mUserData still empty and the
        // list appears when the response arrives.
        loadFriendsList();
        mUserSelectView.setData(mUserData);
    }

    /**
     * 加载好友列表数据
     */
    private void loadFriendsList() {
        RequestDialog.show(this);
        RemoteDataSource.getInstance().friendsList(this, groupId, groupType, new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String code) {
                RequestDialog.dismis();
                // A failed flag shows the server message and an empty data field shows a generic
                // error; both leave the current list untouched.
                if (!InterfaceParsUtil.isFlag(code)) {
                    ToastUtils.showLong(InterfaceParsUtil.getMsg(code));
                    return;
                }
                String data = InterfaceParsUtil.getData(code);
                if (TextUtils.isEmpty(data)) {
                    ToastUtils.showLong("数据异常");
                    return;
                }
                // Clearing first makes a repeated load replace the entries instead of appending
                // duplicates.
                mUserData.clear();
                List<UserGroupEntity> userData = ParseUtils.jsonToList(data, UserGroupEntity.class);
                mUserData.addAll(userData);
                mUserSelectView.refershList();
            }

            @Override
            public void onError(String msg) {
                RequestDialog.dismis();
                ToastUtils.showShort("网络异常");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_rlay:
                // Dismisses any loading dialog still shown for a pending request before leaving.
                RequestDialog.dismis();
                finish();
                break;
            case R.id.createRoom_btn:
                inviteUserRoom();
                break;
            default:
                break;
        }
    }

    /**
     * 邀请用户加入群聊
     */
    private void inviteUserRoom() {
        RequestDialog.show(InviteChatRoomUserActivity.this);

        // The current selection is turned into one string by ParseUtils.listToString and sent as
        // the member list.
        String users = ParseUtils.listToString(selectedUser);
        RemoteDataSource.getInstance().addMember(this, groupType, groupId, imGroupId,
                users, new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String code) {
                RequestDialog.dismis();
                // The message is shown on success and failure; only success closes the screen,
                // leaving the selection in place for a retry.
                ToastUtils.showLong(InterfaceParsUtil.getMsg(code));
                if(!InterfaceParsUtil.isFlag(code)) return;
                finish();
            }

            @Override
            public void onError(String msg) {
                RequestDialog.dismis();
                ToastUtils.showShort("网络异常");
            }
        });
    }
}
