/*
 * Lets the user pick contacts through UserSelectView and creates a group chat from them. Each
 * change in the selection updates the bottom bar: it is hidden when nothing is chosen and
 * otherwise shows the count. Tapping create joins the selected names into the group name and sends
 * the request while a progress dialog is showing. If the response flag reports success, it
 * refreshes the cached chat-room list and closes the screen.
 */
package cn.edu.zalvedor.zhhlg.huanxin.ui;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.base.BaseActivity;
import cn.edu.zalvedor.zhhlg.dialog.RequestDialog;
import cn.edu.zalvedor.zhhlg.huanxin.domain.ImDataCache;
import cn.edu.zalvedor.zhhlg.huanxin.domain.UserDetailEntity;
import cn.edu.zalvedor.zhhlg.huanxin.widget.UserSelectView;
import cn.edu.zalvedor.zhhlg.source.remote.RemoteDataSource;
import cn.edu.zalvedor.zhhlg.util.InterfaceParsUtil;

import com.iflytek.core.utils.ParseUtils;
import com.iflytek.core.volley.VolleyHelper;
import com.iflytek.practicemanage.util.ToastUtils;

import java.util.List;

/**
 * 从通讯录选人建群，群名为所选成员的名字
 */
public class CreateChatRoomActivity extends BaseActivity implements View.OnClickListener {

    private UserSelectView mUserSelectView;
    private RelativeLayout mCreateRoomRela;
    private TextView mCreateRoomBtn;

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
                // Example: with three users selected, the bar is visible and the button reads the
                // create label followed by "(3)".
                int n = mUserSelectView.getSelectedData().size();
                mCreateRoomRela.setVisibility(n == 0 ? View.GONE : View.VISIBLE);
                mCreateRoomBtn.setText(getString(R.string.im_create_chatroom) + "(" + n + ")");
            }
        });
    }

    @Override
    protected void onDataInit() {
        mUserSelectView.setData(null);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_rlay) {
            finish();
        } else if (v.getId() == R.id.createRoom_btn) {
            createRoom(mUserSelectView.getSelectedData());
        }
    }

    /**
     * The list is built from the order returned by getSelectedData, so the names appear in that
     * order.
     */
    private void createRoom(List<UserDetailEntity> users) {
        StringBuilder name = new StringBuilder();
        for (UserDetailEntity user : users) {
            // The separator goes only between names, so A, B and C become "A、B、C".
            name.append(name.length() == 0 ? "" : "、").append(user.xm);
        }
        // Shown before the request starts and dismissed in both the response and the error
        // callback.
        RequestDialog.show(this);
        RemoteDataSource.getInstance().creatGroupChat(this, name.toString(), ParseUtils.listToString(users), new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String result) {
                RequestDialog.dismis();
                // The server message is shown as a toast whether the flag reports success or
                // failure.
                ToastUtils.showLong(InterfaceParsUtil.getMsg(result));
                // If the flag reports failure, the screen stays open with the selection intact so
                // the user can retry.
                if (!InterfaceParsUtil.isFlag(result)) return;
                ImDataCache.loadChatRoomGroupList();
                finish();
            }

            @Override
            public void onError(String e) {
                RequestDialog.dismis();
                ToastUtils.showShort("网络异常");
            }
        });
    }
}
