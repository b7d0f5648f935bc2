/*
 * A chat screen that takes its title from the launching Intent. onDataInit reads chatType: any
 * value other than 2 hides the settings icon. For 2 it fetches group info by imGroupId and stores
 * groupId and groupType. onClick opens group settings only after groupId has arrived.
 * onActivityResult closes the chat when settings returns result code 10.
 */
package cn.edu.zalvedor.zhhlg.huanxin.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.base.BaseActivity;
import cn.edu.zalvedor.zhhlg.source.remote.RemoteDataSource;
import cn.edu.zalvedor.zhhlg.util.InterfaceParsUtil;

import com.iflytek.core.volley.VolleyHelper;
import com.iflytek.practicemanage.util.ToastUtils;

/**
 * 聊天界面：chatType 1 单聊（userId 为 userCode），2 群聊（userId 为 imGroupId）
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTitle;
    private String imGroupId, groupId, groupType;

    @Override
    protected int getLayoutXml() {
        return R.layout.activity_im_chat;
    }

    @Override
    protected void onViewInit() {
        mTitle = (TextView) findViewById(R.id.midTitle_tv);
        findViewById(R.id.back_rlay).setOnClickListener(this);
        findViewById(R.id.right_iv).setOnClickListener(this);
        findViewById(R.id.video_tv).setOnClickListener(this);
    }

    @Override
    protected void onActionInit() {
    }

    @Override
    protected void onDataInit() {
        Intent intent = getIntent();
        mTitle.setText(intent.getStringExtra("userName"));
        // The default of 1 means a missing extra is treated as a one-to-one chat.
        if (intent.getIntExtra("chatType", 1) != 2) {
            findViewById(R.id.right_iv).setVisibility(View.GONE);
            return;
        }
        imGroupId = intent.getStringExtra("userId");
        RemoteDataSource.getInstance().getGroupInfo(this, imGroupId, new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String result) {
                // On failure the server message is shown as a toast and groupId stays null, so
                // tapping settings does nothing.
                if (!InterfaceParsUtil.isFlag(result)) {
                    ToastUtils.showShort(InterfaceParsUtil.getMsg(result));
                    return;
                }
                groupId = InterfaceParsUtil.getDataParam(result, "groupId");
                groupType = InterfaceParsUtil.getDataParam(result, "groupType");
                // The title from the Intent is replaced by the group name the server returns.
                mTitle.setText(InterfaceParsUtil.getDataParam(result, "groupName"));
            }

            @Override
            public void onError(String e) {
                ToastUtils.showShort("网络异常");
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_rlay) {
            finish();
        } else if (id == R.id.right_iv && groupId != null) {
            Intent intent = new Intent(this, ChatRoomSettingActivity.class);
            intent.putExtra("imGroupId", imGroupId);
            intent.putExtra("groupId", groupId);
            intent.putExtra("groupType", groupType);
            // Request code 0 is the one onActivityResult checks.
            startActivityForResult(intent, 0);
        } else if (id == R.id.video_tv) {
            // Request code 1 launches the video picker, and onActivityResult here does nothing
            // with its result.
            startActivityForResult(new Intent(this, ImageGridActivity.class), 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 10 from the settings screen closes the chat; any other result keeps it
        // open.
        if (requestCode == 0 && resultCode == 10) {
            finish();
        }
    }
}
