/*
 * Lets the user pick members of a group and remove them through the remote service. onDataInit
 * reads groupId, groupType and imGroupId from the launching intent and starts an asynchronous
 * member query. It also gives mUserData to the UserSelectView; the query's callback refills that
 * same list and asks the view to refresh. Selection changes show or hide the confirm bar. Its
 * button sends the selected users to removeMembers, and the screen closes only when the server
 * reports success.
 */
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

public class RemoveChatRoomUserActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = RemoveChatRoomUserActivity.class.getSimpleName();
    private UserSelectView mUserSelectView;
    private RelativeLayout mCreateRoomRela;
    private TextView mCreateRoomBtn;
    /**
     * This list instance is shared with mUserSelectView, so the code only clears and refills it
     * and never replaces it.
     */
    private List<UserGroupEntity> mUserData = new ArrayList<>();
    /**
     * Set from the view on each selection change; removeUserRoom serializes it as the list of
     * members to remove.
     */
    private List<UserDetailEntity> selectedUser;
    private String groupId;
    private String groupType;
    private String imGroupId;

    @Override
    protected int getLayoutXml() {
        return R.layout.activity_im_remove_chatroom;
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
    protected void onDataInit() {
        groupId = getIntent().getStringExtra("groupId");
        groupType = getIntent().getStringExtra("groupType");
        imGroupId = getIntent().getStringExtra("imGroupId");
        // The query runs asynchronously, so the view is given the still-empty list here and is
        // refreshed from the callback once members arrive.
        queryMembers();
        mUserSelectView.setData(mUserData);
    }

    @Override
    protected void onActionInit() {
        mUserSelectView.setOnSelectDataChangeListener(new UserSelectView.OnSelectDataChangeListener() {
            @Override
            public void onDataChange() {
                selectedUser = new ArrayList<>();
                selectedUser = mUserSelectView.getSelectedData();
                // Hides the confirm bar, and with it the remove button, whenever the selection is
                // null or empty, and shows it as soon as one user is selected.
                if (selectedUser == null || selectedUser.size() == 0) {
                    mCreateRoomRela.setVisibility(View.GONE);
                } else {
                    mCreateRoomRela.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    // 查询群成员
    private void queryMembers() {
        RequestDialog.show(this);
        RemoteDataSource.getInstance().queryMembers(this, groupType, groupId, "2", new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String response) {
                // The progress dialog is dismissed first on every path, including the failure and
                // empty-data returns below.
                RequestDialog.dismis();
                boolean flag = InterfaceParsUtil.isFlag(response);
                // A false flag shows the server's message and returns, so the member list is left
                // unchanged.
                if (!flag) {
                    ToastUtils.showLong(InterfaceParsUtil.getMsg(response));
                    return;
                }
                String data = InterfaceParsUtil.getData(response);
                if (TextUtils.isEmpty(data)) {
                    ToastUtils.showLong("数据异常");
                    return;
                }
                // Refilling in place keeps the view's list reference valid before refershList
                // redraws it.
                mUserData.clear();
                List<UserGroupEntity> userGroup = ParseUtils.jsonToList(data, UserGroupEntity.class);
                mUserData.addAll(userGroup);
                mUserSelectView.refershList();
            }


            @Override
            public void onError(String error) {
                RequestDialog.dismis();
                ToastUtils.showShort("网络异常");
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_rlay:
                // Closes any progress dialog a pending request may still have open before leaving
                // the screen.
                RequestDialog.dismis();
                finish();
                break;
            case R.id.createRoom_btn:
                removeUserRoom();
                break;
        }
    }

    private void removeUserRoom() {
        RequestDialog.show(this);
        String userString = ParseUtils.listToString(selectedUser);
        RemoteDataSource.getInstance().removeMembers(this, groupType, groupId, imGroupId, userString, new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String response) {
                RequestDialog.dismis();
                // The server message is shown whether or not the removal succeeded. Only a true
                // flag closes the screen; otherwise it stays open with the same selection for
                // another try.
                ToastUtils.showLong(InterfaceParsUtil.getMsg(response));
                boolean flag = InterfaceParsUtil.isFlag(response);
                if (!flag) {
                    return;
                }
                finish();
            }

            @Override
            public void onError(String error) {
                // On a network error the screen stays open with the selection intact.
                RequestDialog.dismis();
                ToastUtils.showShort("网络异常");
            }
        });
    }

}
