/*
 * Publishes a group announcement in two steps. The announcement is first set on the Hyphenate IM
 * group identified by imGroupId. Only after that succeeds is the same text sent to the app server
 * under groupId, and the screen closes only if the server's response flag is true. Both ids come
 * from intent extras, which the notice list screen supplies.
 */
package cn.edu.zalvedor.zhhlg.huanxin.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.dialog.RequestDialog;
import cn.edu.zalvedor.zhhlg.huanxin.util.ToastUtils;
import cn.edu.zalvedor.zhhlg.source.remote.RemoteDataSource;
import cn.edu.zalvedor.zhhlg.util.InterfaceParsUtil;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.iflytek.core.volley.VolleyHelper;

public class ChatRoomNoticeCreateActivity extends KickOutActivity implements View.OnClickListener {

    private RelativeLayout  back_rlay;

    private LinearLayout listContainer_llay;

    private TextView right_iv;
    private TextView midTitle_tv;

    private EditText noticeContentEdit;

    /**
     * Server-side group id, used for the app server request.
     */
    private String groupId;
    /**
     * IM-side group id, used for the EMClient announcement update.
     */
    private String imGroupId;
    @Override
    protected void onViewInit() {
        super.onViewInit();
        back_rlay = (RelativeLayout) findViewById(R.id.back_rlay);
        right_iv = (TextView) findViewById(R.id.right_iv);
        midTitle_tv = (TextView) findViewById(R.id.midTitle_tv);
        listContainer_llay = (LinearLayout) findViewById(R.id.listContainer_rlay);
        noticeContentEdit = (EditText) findViewById(R.id.noticeContentEdit);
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
         groupId = getIntent().getStringExtra("groupId");
         imGroupId = getIntent().getStringExtra("imGroupId");
    }

    /**
     * The progress dialog stays up across both requests, and every outcome dismisses it. A failure
     * of the IM update stops here, so the server request is never sent.
     */
    private void handleCreateNotice(final String content){
        RequestDialog.show(this);

        EMClient.getInstance().groupManager().asyncUpdateGroupAnnouncement(imGroupId, content, new EMCallBack() {
            @Override
            public void onSuccess() {
                // The server is told only after the IM announcement has changed. If the server
                // call then fails, the IM group keeps the new text.
                RemoteDataSource.getInstance().createGroupNotice(ChatRoomNoticeCreateActivity.this, groupId, content, new VolleyHelper.OnResponseCallback(){
                    @Override
                    public void onResponse(String response) {
                        RequestDialog.dismis();
                        String msg = InterfaceParsUtil.getMsg(response);
                        // The server's message is shown whether or not the request succeeded. A
                        // false flag keeps the screen open so the user can retry.
                        ToastUtils.showLongToast(ChatRoomNoticeCreateActivity.this, msg);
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

            @Override
            public void onError(int code, final String error) {
              // The SDK error callback is wrapped in runOnUiThread before the dialog and toast
              // calls are made.
              runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                      RequestDialog.dismis();
                      com.iflytek.practicemanage.util.ToastUtils.showShort("update fail," + error);
                  }
              });

            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });

    }

    /**
     * Only an empty text is rejected. Whitespace-only content passes. Appending "" turns the
     * Editable into a String.
     */
    private boolean checkInputInfoComplete() {
        String acceptNotice = noticeContentEdit.getText()+"";
        if(TextUtils.isEmpty(acceptNotice)){
            ToastUtils.showLongToast(this, "请填写公告内容");
            return false;
        }
        return true;
    }

    @Override
    protected int getLayoutXml() {
        return R.layout.activity_chatroom_noticecreate;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_rlay:
                finish();
                break;
            case R.id.right_iv:
                if(!checkInputInfoComplete()){
                    return;
                }
                // Validation must come first: returning early means handleCreateNotice never runs
                // on empty input.
                handleCreateNotice(noticeContentEdit.getText()+"");
                break;
        }

    }
}
