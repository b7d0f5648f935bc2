/*
 * Lets a user view a group chat's name and, for roles "1" and "2", rename it. Group ids, the
 * current name and the role come as intent extras. onViewInit sets up the editor and a live
 * character counter, and the save button calls setName. setName sends the name to the server
 * through RemoteDataSource and, on a successful reply, updates the cached group in ImDataCache and
 * closes the screen.
 */
package cn.edu.zalvedor.zhhlg.huanxin.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.base.BaseActivity;
import cn.edu.zalvedor.zhhlg.dialog.RequestDialog;
import cn.edu.zalvedor.zhhlg.huanxin.domain.ImDataCache;
import cn.edu.zalvedor.zhhlg.huanxin.domain.MyGroupChatVo;
import cn.edu.zalvedor.zhhlg.source.remote.RemoteDataSource;
import cn.edu.zalvedor.zhhlg.util.InterfaceParsUtil;

import com.iflytek.core.utils.StringUtils;
import com.iflytek.practicemanage.util.ToastUtils;
import com.iflytek.core.volley.VolleyHelper;

/**
 * 文件简述：群聊名称
 */

public class UpdateGroupNameActivity extends BaseActivity implements View.OnClickListener {
    private String groupId;
    private String groupType;
    private String imGroupId;
    private String groupName;
    private String role;
    private EditText et_group_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are stored before super.onCreate, so they are already set if the base class
        // runs the init hooks from there; onViewInit reads groupName and role.
        groupId = getIntent().getStringExtra("groupId");
        groupType = getIntent().getStringExtra("groupType");
        imGroupId = getIntent().getStringExtra("imGroupId");
        groupName = getIntent().getStringExtra("groupName");
        role = getIntent().getStringExtra("role");

        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutXml() {
        return R.layout.activity_update_group_name;
    }

    @Override
    protected void onViewInit() {
        final TextView tv_code_count = (TextView) findViewById(R.id.tv_code_count);
        final TextView tvUpdateName = (TextView) findViewById(R.id.tv_update_name);
        final ImageButton clearButton = (ImageButton) findViewById(R.id.ibt_clear_edit);

        et_group_name = (EditText) findViewById(R.id.et_group_name);
        et_group_name.setText(groupName);
        // The counter shows the current length over 20; for example, a name of 3 characters gives
        // "3/20".
        tv_code_count.setText(et_group_name.getText().length() + "/20");
        tvUpdateName.setOnClickListener(this);

        // Only roles "1" and "2" may edit. Any other role gets the field locked and the counter,
        // save and clear buttons hidden.
        if (!role.equals("1") && !role.equals("2")) {
            tv_code_count.setVisibility(View.GONE);
            tvUpdateName.setVisibility(View.GONE);
            clearButton.setVisibility(View.GONE);
            et_group_name.setFocusableInTouchMode(false);
            et_group_name.setClickable(false);
            et_group_name.setFocusable(false);
        } else {
            tv_code_count.setVisibility(View.VISIBLE);
            tvUpdateName.setVisibility(View.VISIBLE);
            clearButton.setVisibility(View.VISIBLE);
            et_group_name.setFocusableInTouchMode(true);
            et_group_name.setClickable(true);
            et_group_name.setFocusable(true);
        }
        findViewById(R.id.back_rlay_update_group_name).setOnClickListener(this);
        clearButton.setOnClickListener(this);
        et_group_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }


            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                int num = content.length();
                // Recomputed on every edit, including the clear button's setText(""), which shows
                // "0/20".
                tv_code_count.setText(num + "/20");
            }
        });
    }

    @Override
    protected void onDataInit() {
    }

    @Override
    protected void onActionInit() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_rlay_update_group_name:
                finish();
                break;
            case R.id.tv_update_name:
                setName();
                break;
            case R.id.ibt_clear_edit:
                et_group_name.setText("");
                break;
        }
    }

    private void setName() {
        // Surrounding spaces are trimmed, so a name made only of spaces counts as empty and no
        // request is sent.
        final String name = et_group_name.getText().toString().trim();

        if (StringUtils.isEmpty(name)) {
            ToastUtils.showShort("名称不能为空");
            return;
        }

        // The progress dialog is dismissed in both callbacks, on a reply and on a network error.
        RequestDialog.show(this);
        RemoteDataSource.getInstance().updateGroupName(this, groupId, name, groupType, imGroupId, new VolleyHelper.OnResponseCallback() {

            @Override
            public void onResponse(String data) {
                RequestDialog.dismis();
                // The server's message is shown whether or not the update succeeded; the flag
                // alone decides whether the cache changes and the screen closes.
                ToastUtils.showLong(InterfaceParsUtil.getMsg(data));
                if (!InterfaceParsUtil.isFlag(data)) {
                    return;
                }
                updateLoacalName(groupId, name);
                finish();
            }

            @Override
            public void onError(String errorNo) {
                // On a network error the screen stays open with the typed name, so the user can
                // try again.
                RequestDialog.dismis();
                ToastUtils.showShort("网络异常");
            }
        });
    }

    /**
     * 更新本地数据
     */
    private void updateLoacalName(String groupId, String name) {
        // Changes the name on the object ImDataCache returns for groupId; if the group is not
        // cached, nothing local changes.
        MyGroupChatVo.DataBean.DifferGroupVosBean mineGroupInfo = ImDataCache.getGroupInfo(groupId);
        if (mineGroupInfo == null) {
            return;
        }
        mineGroupInfo.setGroupName(name);

    }
}
