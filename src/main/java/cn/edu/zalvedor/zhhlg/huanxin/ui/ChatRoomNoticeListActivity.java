/*
 * Lists the notices of one group, identified by the "groupId" extra, in a RecyclerView. The list
 * is reloaded in every onResume, so it reflects changes made on the create or detail screens after
 * returning. An empty result swaps the list container for a placeholder. A role of "3", or a
 * missing role, hides both create controls. Tapping a notice opens the detail screen with its id
 * and the same role. The create controls pass on groupId and imGroupId.
 */
package cn.edu.zalvedor.zhhlg.huanxin.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.dialog.RequestDialog;
import cn.edu.zalvedor.zhhlg.huanxin.adapter.ChatRoomNoticeAdapter;
import cn.edu.zalvedor.zhhlg.huanxin.domain.GroupNoticeEntity;
import cn.edu.zalvedor.zhhlg.source.remote.RemoteDataSource;
import cn.edu.zalvedor.zhhlg.util.InterfaceParsUtil;

import com.iflytek.core.utils.ParseUtils;
import com.iflytek.practicemanage.util.ToastUtils;
import com.iflytek.core.volley.VolleyHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ChatRoomNoticeListActivity extends KickOutActivity implements View.OnClickListener {

    private RelativeLayout back_rlay;

    private LinearLayout listContainer_llay;

    private LinearLayout noMsgContainer_llay;

    private ImageView right_iv;
    private String role;
    private TextView midTitle_tv;

    private RecyclerView            mRecyclerView;

    /**
     * This list is the adapter's backing list, so it is changed in place with clear and addAll and
     * never replaced. If a new list were assigned, the adapter would keep showing the old one.
     */
    private List<GroupNoticeEntity> mNoticeEntityList = new ArrayList<>();

    private ChatRoomNoticeAdapter chatRoomNoticeAdapter;
    private String groupId;
    private String imGroupId;
    @Override
    protected void onViewInit() {
        super.onViewInit();
        back_rlay = (RelativeLayout) findViewById(R.id.back_rlay);
        right_iv = (ImageView) findViewById(R.id.right_iv);
        midTitle_tv = (TextView) findViewById(R.id.midTitle_tv);
        // This field is bound to the view whose id is listContainer_rlay.
        listContainer_llay = (LinearLayout) findViewById(R.id.listContainer_rlay);

        noMsgContainer_llay = (LinearLayout) findViewById(R.id.noMsgContainer_llay);

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        midTitle_tv.setText("群公告");
    }

    @Override
    protected void onActionInit() {
        super.onActionInit();
        back_rlay.setOnClickListener(this);
        right_iv.setOnClickListener(this);
        findViewById(R.id.createNotice_btn).setOnClickListener(this);
    }

    @Override
    protected void onDataInit() {
        super.onDataInit();
         groupId = getIntent().getStringExtra("groupId");
        role = getIntent().getStringExtra("role");
        if (TextUtils.isEmpty(role)) {
            role = "3";
        }
         imGroupId = getIntent().getStringExtra("imGroupId");

        // Role "3" hides both create entry points: the header icon and the create button.
        if(role.equals("3")) {
            right_iv.setVisibility(View.GONE);
            findViewById(R.id.createNotice_btn).setVisibility(View.GONE);
        }

        initRecyclerView();

    }

    /**
     * Reloads on every return to this screen, not just the first time, so a notice added or
     * deleted elsewhere appears when the user comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadGroupNoticeList();
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        chatRoomNoticeAdapter = new ChatRoomNoticeAdapter(mNoticeEntityList);
        mRecyclerView.setAdapter(chatRoomNoticeAdapter);
        chatRoomNoticeAdapter.setOnItemClickListener(new ChatRoomNoticeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes mNoticeEntityList directly. This matches the adapter only
                // because the adapter shares this same list.
                String id = mNoticeEntityList.get(position).getId();
                Intent intent = new Intent(ChatRoomNoticeListActivity.this, ChatRoomNoticeDetailActivity.class);
                // The role is passed on so that the detail screen applies the same rule for hiding
                // the delete control.
                intent.putExtra("role", role);
                intent.putExtra("id", id);
                startActivity(intent);
            }
        });

    }

    /**
     * 获取某群群公告列表
     */
    private void loadGroupNoticeList() {
        RequestDialog.show(this);
        RemoteDataSource.getInstance().listGroupNotice(this, groupId ,new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String response) {
                RequestDialog.dismis();
                // A false flag leaves the previous list and visibility untouched.
                if(!InterfaceParsUtil.isFlag(response)){
                    return;
                }
                try {
                    JSONObject json = new JSONObject(response);
                    // A missing "data" field gives an empty string to jsonToList.
                    String data = json.optString("data", "");
                    ArrayList<GroupNoticeEntity> mNoticeList = ParseUtils.jsonToList(data, GroupNoticeEntity.class);
                    mNoticeEntityList.clear();
                    mNoticeEntityList.addAll(mNoticeList);
                    noticeResultRefresh();
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                RequestDialog.dismis();
                com.iflytek.practicemanage.util.ToastUtils.showShort("网络异常");
            }
        });
    }

    private void gotoChatRoomNoticCreateActivity(){
        Intent intent = new Intent(this, ChatRoomNoticeCreateActivity.class );
        intent.putExtra("groupId", groupId);
        intent.putExtra("imGroupId", imGroupId);
        startActivity(intent);
    }

    /**
     * Treats null and empty alike. For example, 0 notices show only the no-message placeholder,
     * while 3 notices hide it and show the list. Either way the adapter is then told to redraw.
     */
    private void noticeResultRefresh() {
        if (mNoticeEntityList == null || mNoticeEntityList.size() == 0) {
            noMsgContainer_llay.setVisibility(View.VISIBLE);
            listContainer_llay.setVisibility(View.GONE);
        } else {
            noMsgContainer_llay.setVisibility(View.GONE);
            listContainer_llay.setVisibility(View.VISIBLE);
        }
        chatRoomNoticeAdapter.notifyDataSetChanged();
    }

    @Override
    protected int getLayoutXml() {
        return R.layout.activity_chatroom_nounlist;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_rlay:
                finish();
                break;
            // Both create controls lead to the same create screen.
            case R.id.createNotice_btn:
                gotoChatRoomNoticCreateActivity();
                break;
            case R.id.right_iv:
                gotoChatRoomNoticCreateActivity();
                break;
        }

    }
}
