package cn.edu.zalvedor.zhhlg.huanxin.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.base.BaseActivity;
import cn.edu.zalvedor.zhhlg.dialog.RequestDialog;
import cn.edu.zalvedor.zhhlg.huanxin.adapter.NewFriendAdapter;
import cn.edu.zalvedor.zhhlg.huanxin.db.InviteMessgeDao;
import cn.edu.zalvedor.zhhlg.huanxin.domain.NewFriendEntity;
import cn.edu.zalvedor.zhhlg.huanxin.widget.RefreshListView;
import cn.edu.zalvedor.zhhlg.source.remote.RemoteDataSource;
import cn.edu.zalvedor.zhhlg.util.InterfaceParsUtil;
import cn.edu.zalvedor.zhhlg.util.ListUtils;

import com.iflytek.core.utils.ParseUtils;
import com.iflytek.practicemanage.util.ToastUtils;
import com.iflytek.core.volley.VolleyHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists incoming friend requests from the server and lets the user accept each one. initView binds
 * views and builds the adapter over mNewFriendList. The list is fetched again in onStart, so it
 * refreshes every time the screen becomes visible, e.g. after returning from the search screen. A
 * failed load shows an error view whose retry calls initData. An empty load shows the empty view;
 * otherwise the list is replaced in place and the content shown. Accepting posts addFriend with
 * "1" and then marks the row accepted locally.
 */
public class NewFriendActivity extends BaseActivity implements View.OnClickListener {

    private static final int LOADER_ID = 555;

    private TextView midTitle_tv;          //标题

    private RelativeLayout back_rlay;      //返回键

    private ImageView right_iv;

    private RefreshListView mNewFriendView;
    private TextView showNull_tv;

    private NewFriendAdapter mNewFriendAdapter;//新朋友适配器

    /**
     * Passed to NewFriendAdapter at construction; loads update it with clear/addAll followed by
     * notifyDataSetChanged, and add clicks look entries up in it by position.
     */
    private List<NewFriendEntity> mNewFriendList = new ArrayList<NewFriendEntity>();

    /**
     * Convenience entry point that starts this screen from any context.
     */
    public static void launch(Context context) {
        context.startActivity(new Intent(context, NewFriendActivity.class));
    }

    @Override
    protected void onViewInit() {
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loading here rather than in onDataInit repeats the request on every start, including
        // returns from other screens.
        initData();
    }

    @Override
    protected int getLayoutXml() {
        return R.layout.activity_newfriend;
    }

    @Override
    protected View getAttachView() {
        return findViewById(R.id.ll_content);
    }

    @Override
    protected void onActionInit() {

    }

    @Override
    protected void onDataInit() {

    }

    private void registerView() {
        mNewFriendView = (RefreshListView) findViewById(R.id.newfriend_list);
        showNull_tv = (TextView) findViewById(R.id.showNull_tv);
        midTitle_tv = (TextView) findViewById(R.id.midTitle_tv);
        right_iv = (ImageView) findViewById(R.id.right_iv);
        back_rlay = (RelativeLayout) findViewById(R.id.back_rlay);
    }

    private void initView() {
        registerView();
        right_iv.setVisibility(View.GONE);
        midTitle_tv.setText("新的好友");
        back_rlay.setOnClickListener(this);

        mNewFriendAdapter = buildBuddyAdapter();
        mNewFriendView.setAdapter(mNewFriendAdapter);
        mNewFriendView.setOnItemClickListener(getOnItemClickListener());
        mNewFriendAdapter.setOnAddListener(getOnAddListener());
        // Opens the friend search screen; when the user comes back, onStart reloads the request
        // list.
        findViewById(R.id.addFriend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NewFriendActivity.this, FriendsSearchHistoryActivity.class));
            }
        });
    }

    private void initData() {
        loadNewFriedList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_rlay:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    protected NewFriendAdapter.OnAddListener getOnAddListener() {
        return new NewFriendAdapter.OnAddListener() {

            @Override
            public void onAddClick(int position) {
                // Ignores positions the list no longer holds, e.g. position 3 when only 3 entries
                // (0 to 2) remain after a reload.
                if (mNewFriendList == null || mNewFriendList.size() <= position) return;
                handleAgreeFriendAction(mNewFriendList.get(position));
            }
        };
    }

    protected AdapterView.OnItemClickListener getOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    protected NewFriendAdapter buildBuddyAdapter() {
        // 本地好友申请列表
        InviteMessgeDao dao = new InviteMessgeDao(this);
        List<?> msgList = dao.getMessagesList();
        //倒序排列
        Collections.reverse(msgList);
        // The adapter is built over mNewFriendList, which starts empty and is filled by
        // loadNewFriedList.
        return new NewFriendAdapter(this, mNewFriendList);
    }

    /**
     * 加载加好友列表数据
     */
    private void loadNewFriedList() {
        // Both callbacks dismiss this dialog before updating the view.
        RequestDialog.show(this);
        RemoteDataSource.getInstance().newFriendList(this, new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String code) {
                RequestDialog.dismis();
                if(!InterfaceParsUtil.isFlag(code)) {
                    // The retry action calls initData, which repeats the same request.
                    showErrorView(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            initData();
                        }
                    });
                    return;
                }
                // Requests are read from the "friendVos" field of the response data and parsed
                // into NewFriendEntity objects.
                String friendVos = InterfaceParsUtil.getDataParam(code, "friendVos");
                List<NewFriendEntity> friendList = ParseUtils.jsonToList(friendVos, NewFriendEntity.class);
                // The empty view is shown and the method returns before mNewFriendList is cleared
                // or the adapter notified.
                if(ListUtils.isEmpty(friendList)) {
                    showEmptyView("暂无新好友申请", null);
                    return;
                }
                mNewFriendList.clear();
                mNewFriendList.addAll(friendList);
                mNewFriendAdapter.notifyDataSetChanged();
                showContentView();
            }

            @Override
            public void onError(String msg) {
                RequestDialog.dismis();
                ToastUtils.showShort("网络异常");
                showErrorView(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initData();
                    }
                });
            }
        });
    }

    /**
     * 接受执行请求
     */
    private void handleAgreeFriendAction(final NewFriendEntity entity) {
        RequestDialog.show(this);
        // Accepting uses the same addFriend call as sending a request, but with "1", the
        // requester's groupId and an empty message.
        RemoteDataSource.getInstance().addFriend(this, entity.userCode, entity.userType+"", "1", entity.groupId,
                "", new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String code) {
                RequestDialog.dismis();
                ToastUtils.showLong(InterfaceParsUtil.getMsg(code));
                if(!InterfaceParsUtil.isFlag(code)) return;
                // 同意好友申请
                entity.friendState = 2;
                mNewFriendAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String msg) {
                RequestDialog.dismis();
                ToastUtils.showShort("网络异常");
            }
        });
    }
}
