/*
 * Screen where the user writes a short self-introduction and sends a friend request to the user
 * passed in the intent. onCreate sets the layout, then binds views, wires clicks and fills data,
 * in that order. The intro box starts as "我是" plus the stored userName. The send button checks
 * that text (not empty, at most 20 chars) and posts it with the target's userCode and userType. A
 * successful reply closes the screen, and as a KickOutActivity it also closes on a kick-out
 * broadcast.
 */
package cn.edu.zalvedor.zhhlg.huanxin.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.dialog.RequestDialog;
import cn.edu.zalvedor.zhhlg.huanxin.domain.UserDetailEntity;
import cn.edu.zalvedor.zhhlg.source.remote.RemoteDataSource;
import cn.edu.zalvedor.zhhlg.util.InterfaceParsUtil;

import com.iflytek.core.utils.StringUtils;
import com.iflytek.practicemanage.util.ToastUtils;
import com.iflytek.core.volley.VolleyHelper;
import com.iflytek.global_lib.local.GlobalPreference;

/**
 * 添加好友验证
 */

public class IMSendFriendApplyActivity extends KickOutActivity implements View.OnClickListener {

    private TextView midTitle_tv;          //标题

    private RelativeLayout back_rlay;      //返回键

    private EditText mIntro_et;            //自我介绍

    private TextView mSendApply_btn;       //发送按钮

    private ImageView right_iv;

    /**
     * Target of the request, read from the "key_user" extra; handleSendApplyEvent reads its
     * fields, so the launching screen must supply it.
     */
    private UserDetailEntity mUserDetailEntity;

    @Override
    protected int getLayoutXml() {
        return R.layout.activity_validate_friend;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutXml());

        // Views must be found before listeners are attached and before getIntentData writes into
        // mIntro_et.
        onViewInit();
        onActionInit();
        onDataInit();
    }

    @Override
    protected void onActionInit() {
        back_rlay.setOnClickListener(this);
        mSendApply_btn.setOnClickListener(this);
    }

    @Override
    protected void onDataInit() {
        getIntentData();
        right_iv.setVisibility(View.GONE);
        midTitle_tv.setText("朋友验证");
    }

    /**
     * 获取intent传递过来的数据
     */
    private void getIntentData() {
        // The extra is cast to UserDetailEntity, so it must have been put as that serializable
        // type.
        mUserDetailEntity = (UserDetailEntity) getIntent().getSerializableExtra("key_user");
        // Prefills the introduction from the userName stored in GlobalPreference; the user can
        // edit it before sending.
        mIntro_et.setText("我是" + GlobalPreference.getString(getApplicationContext(), "userName"));
    }

    @Override
    protected void onViewInit() {
        back_rlay = findViewById(R.id.back_rlay);
        mIntro_et = findViewById(R.id.intro_et);
        mSendApply_btn = findViewById(R.id.sendApply_btn);
        right_iv = findViewById(R.id.right_iv);
        midTitle_tv = findViewById(R.id.midTitle_tv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_rlay:
                finish();
                break;
            case R.id.sendApply_btn:
                handleSendApplyEvent();
                break;
            default:
                break;
        }
    }

    /**
     * 发送申请
     */
    private void handleSendApplyEvent() {
        if(StringUtils.isEmpty(mIntro_et.getText().toString())) {
            ToastUtils.showLong("请输入自我介绍");
            return;
        }

        // Length counts UTF-16 chars, so each Chinese character counts as one: "我是" plus a
        // 19-character name gives 21 and is rejected.
        if(mIntro_et.getText().toString().length() > 20) {
            ToastUtils.showLong("申请描述不能超过20个字符");
            return;
        }

        // Both callbacks below dismiss this dialog, so it never stays up after the request ends.
        RequestDialog.show(this);
        // Same addFriend call that NewFriendActivity uses to accept a request with "1" and a group
        // id; here it is sent with "0", an empty group id and the typed introduction.
        RemoteDataSource.getInstance().addFriend(IMSendFriendApplyActivity.this,
                mUserDetailEntity.userCode, mUserDetailEntity.userType + "",
                "0","", mIntro_et.getText().toString(),
                new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String code) {
                RequestDialog.dismis();
                // The server message is shown whatever the outcome; only a successful flag closes
                // the screen, so on failure the user can edit and retry.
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
