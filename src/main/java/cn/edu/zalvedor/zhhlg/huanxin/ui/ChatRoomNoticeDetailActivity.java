/*
 * Shows one group notice, fetched by the "id" extra: the author's avatar, name, user field,
 * creation date and the notice content. The "role" extra decides whether the top-right delete
 * button is shown. When it is "3" or missing, the button is hidden. Deleting asks for
 * confirmation, calls the server, and closes the screen only when the response flag is true.
 */
package cn.edu.zalvedor.zhhlg.huanxin.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.dialog.RequestDialog;
import cn.edu.zalvedor.zhhlg.huanxin.domain.GroupNoticeEntity;
import cn.edu.zalvedor.zhhlg.huanxin.util.NonTextUtils;
import cn.edu.zalvedor.zhhlg.huanxin.widget.ConfirmDialog;
import cn.edu.zalvedor.zhhlg.huanxin.widget.ImageCircleView;
import cn.edu.zalvedor.zhhlg.source.remote.RemoteDataSource;
import cn.edu.zalvedor.zhhlg.util.InterfaceParsUtil;

import com.iflytek.core.utils.ParseUtils;
import com.iflytek.practicemanage.util.ToastUtils;
import com.iflytek.core.volley.VolleyHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ChatRoomNoticeDetailActivity extends KickOutActivity implements View.OnClickListener {

    private RelativeLayout back_rlay;

    private LinearLayout listContainer_llay;

    private TextView right_iv;
    private TextView midTitle_tv;
    private TextView noticeContentTxt;

    private String id;
    private String role;

    private ImageCircleView buddy_avatar;
    private TextView buddy_name;
    private TextView buddy_str;
    private TextView buddy_time;

    @Override
    protected void onViewInit() {
        super.onViewInit();
        back_rlay = (RelativeLayout) findViewById(R.id.back_rlay);
        right_iv = (TextView) findViewById(R.id.right_iv);
        midTitle_tv = (TextView) findViewById(R.id.midTitle_tv);
        listContainer_llay = (LinearLayout) findViewById(R.id.listContainer_rlay);
        noticeContentTxt = (TextView) findViewById(R.id.noticeContentTxt);
        buddy_avatar = (ImageCircleView)findViewById(R.id.buddy_avatar);
        buddy_name = (TextView)findViewById(R.id.buddy_name);
        buddy_str = (TextView)findViewById(R.id.buddy_str);
        buddy_time = (TextView)findViewById(R.id.buddy_time);

        midTitle_tv.setText("群公告");
    }

    @Override
    protected void onActionInit() {
        super.onActionInit();
        back_rlay.setOnClickListener(this);
        right_iv.setOnClickListener(this);
    }

    @Override
    protected void onDataInit() {
        super.onDataInit();
        id = getIntent().getStringExtra("id");
        role = getIntent().getStringExtra("role");

        // A missing or empty role is treated exactly like "3", which hides the delete control
        // below.
        if (TextUtils.isEmpty(role)) {
            role = "3";
        }
        if(role.equals("3")) {
            right_iv.setVisibility(View.GONE);
        }
        // The request starts as soon as the ids are read. The views are already bound because
        // onViewInit runs earlier in the base activity's set-up.
        loadNoticeDetail();
    }

    private void  initData(GroupNoticeEntity entity){

        // The avatar URI is built from the notice's file address by NonTextUtils.requestFileUri
        // before ImageLoader shows it.
        ImageLoader.getInstance().displayImage(NonTextUtils.requestFileUri(entity.getFileAddress()), buddy_avatar);
        buddy_name.setText(entity.getCreateUserName());
        // buddy_str shows the creator's user field, next to the display name set on the previous
        // line.
        buddy_str.setText(entity.getCreateUser());
        buddy_time.setText(entity.getCreateDate());

        noticeContentTxt.setText(entity.getContent());
    }

    private void loadNoticeDetail() {
        RequestDialog.show(this);
        RemoteDataSource.getInstance().groupNoticeDetail(this, id, new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String response) {
                RequestDialog.dismis();
                // A response whose flag is false just closes the progress dialog and leaves the
                // views empty, with no message to the user.
                if(!InterfaceParsUtil.isFlag(response)){
                    return;
                }
                String data =  InterfaceParsUtil.getData(response);
                // The "data" part of the response is mapped onto GroupNoticeEntity and then bound
                // to the views.
                GroupNoticeEntity entity = (GroupNoticeEntity)ParseUtils.jsonToObject(data, GroupNoticeEntity.class);
                initData(entity);
            }

            @Override
            public void onError(String error) {
                RequestDialog.dismis();
                com.iflytek.practicemanage.util.ToastUtils.showShort("网络异常");
            }
        });

    }

/**
 * Nothing is deleted until the user presses the dialog's right button. The left button callback
 * takes no action.
 */
private void handleDeleteNotice( ){
    ConfirmDialog dialog = ConfirmDialog.newInstance(R.string.confirm_delete_notice);
    dialog.setOnClickListener(new ConfirmDialog.OnClickListener() {
        @Override
        public void onLeftClick(View view) {

        }

        @Override
        public void onRightClick(View view) {
            RequestDialog.show(ChatRoomNoticeDetailActivity.this);
            RemoteDataSource.getInstance().deleteGroupNotice(ChatRoomNoticeDetailActivity.this, id, new VolleyHelper.OnResponseCallback() {
                @Override
                public void onResponse(String response) {
                    RequestDialog.dismis();
                    String msg = InterfaceParsUtil.getMsg(response);
                    // The server's message is shown for both success and failure. Only a true flag
                    // closes the screen.
                    cn.edu.zalvedor.zhhlg.huanxin.util.ToastUtils.showLongToast(ChatRoomNoticeDetailActivity.this, msg);
                    if(!InterfaceParsUtil.isFlag(response)){
                        return;
                    }
                    finish();
                }

                @Override
                public void onError(String error) {
                    RequestDialog.dismis();
                    com.iflytek.practicemanage.util.ToastUtils.showShort("网络异常");
                }
            });
        }
    });
    dialog.show(getSupportFragmentManager(), "delete_notice");
}
    @Override
    protected int getLayoutXml() {
        return R.layout.activity_chatroom_noticedetail;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_rlay:
                finish();
                break;
            // Reached only when the delete control is visible, which requires a role other than
            // "3".
            case R.id.right_iv:
                handleDeleteNotice();
        }

    }
}
