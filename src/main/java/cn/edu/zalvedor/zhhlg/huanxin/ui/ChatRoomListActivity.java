/*
 * Shows the user's group chats as an expandable list, with one header per group and its chat rooms
 * as children, and filters that list from a search box. Data arrives once per onStart through the
 * presenter's showMyGroupChat callback, which stores the two lists, copies them into the static
 * ImDataCache and builds the adapter. Each edit in the search box rebuilds both lists, either from
 * that cache or from ImDataCache.searchChatRoom, and builds a fresh adapter. The presenter must
 * already be registered through setPresenter before onDataInit calls start.
 */
package cn.edu.zalvedor.zhhlg.huanxin.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.base.BaseActivity;
import cn.edu.zalvedor.zhhlg.huanxin.adapter.ChatRoomGroupAdapter;
import cn.edu.zalvedor.zhhlg.huanxin.domain.ImDataCache;
import cn.edu.zalvedor.zhhlg.huanxin.domain.MyGroupChatVo;
import cn.edu.zalvedor.zhhlg.huanxin.util.UnicLog;
import cn.edu.zalvedor.zhhlg.huanxin.widget.SearchView2;
import cn.edu.zalvedor.zhhlg.presenter.hxim.MyGroupChatContract;
import cn.edu.zalvedor.zhhlg.presenter.hxim.MyGroupChatPresenter;
import cn.edu.zalvedor.zhhlg.source.Injection;

import com.iflytek.core.utils.StringUtils;
import com.iflytek.practicemanage.util.ToastUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ChatRoomListActivity extends BaseActivity implements View.OnClickListener, MyGroupChatContract.MyGroupChatView {
    private static final String TAG = "ChatRoomListActivity";

    private RelativeLayout back_rlay;
    private ImageView     right_iv;

    private SearchView2           mSearchView;
    private ExpandableListView    mExpandListView;
    private ChatRoomGroupAdapter mExpandAdapter;

    /**
     * Parallel to childList: the group at index i owns the children at childList index i. Every
     * click handler depends on the two lists keeping the same order and length.
     */
    private List<MyGroupChatVo.DataBean>                                groupList    = new ArrayList<>();
    private List<List<MyGroupChatVo.DataBean.DifferGroupVosBean>> childList = new ArrayList<>();

    private MyGroupChatContract.MyGroupChatBasePresenter mPresenter;

    @Override
    protected int getLayoutXml() {
        return R.layout.activity_im_chatroomlist;
    }

    @Override
    protected void onActionInit() {
        back_rlay.setOnClickListener(this);
        right_iv.setOnClickListener(this);
    }

    /**
     * Constructing the presenter is the step that assigns mPresenter, through the setPresenter
     * callback. Calling start before that construction would use a null presenter.
     */
    @Override
    protected void onDataInit() {
        // the presenter registers itself through setPresenter
        new MyGroupChatPresenter(Injection.provideRepository(mContext), this);
        mPresenter.start(mContext, 0);
    }

    /**
     * Fetches again each time the screen becomes visible, so returning from another screen, for
     * example after creating a room, reloads the list.
     */
    @Override
    protected void onStart() {
        super.onStart();
        mPresenter.getmyGroupChat(this);
    }

    @Override
    protected void onViewInit() {
        back_rlay = (RelativeLayout) findViewById(R.id.back_rlay);
        right_iv = (ImageView) findViewById(R.id.right_iv);

        mSearchView = (SearchView2) findViewById(R.id.search);
        mExpandListView = (ExpandableListView) findViewById(R.id.sectionList);
        mSearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Filters again on every edit, including deletions. Clearing the box shows the full
            // cached list again.
            @Override
            public void afterTextChanged(Editable s) {
                refershListView(mSearchView.getText().toString());
            }
        });
    }

    /**
     * Builds a new adapter over whatever list objects the fields hold right now. The refresh paths
     * assign new lists to the fields, and an older adapter would still point at the replaced
     * lists.
     */
    private void initChatRoomData(){
        mExpandAdapter = new ChatRoomGroupAdapter(this, mExpandListView, groupList, childList);
        mExpandAdapter.setOnChildClick(new ChatRoomGroupAdapter.ChildItemClickListener() {
            // The positions index childList directly, so they must match the lists this adapter
            // was built with.
            @Override
            public void onChildClick(int groupPosition, int childPostion) {
                List<MyGroupChatVo.DataBean.DifferGroupVosBean> lists = childList.get(groupPosition);
                MyGroupChatVo.DataBean.DifferGroupVosBean vo = lists.get(childPostion);
                Intent intent = new Intent(mContext, ChatActivity.class);
                // The chat screen receives chat type 2, the IM group id as its "userId", and the
                // whole room object.
                intent.putExtra("chatType", 2);
                intent.putExtra("userId", vo.getImGroupId());
                intent.putExtra("newGroupChatVo", vo);
                jumpActivityWithExtra(intent);
            }
        });
        mExpandListView.setAdapter(mExpandAdapter);
        mExpandListView.setGroupIndicator(null);
        // Returning true consumes the click, so the list never expands or collapses a group by
        // itself. The code below does it instead and records the state on the group through
        // setExpand.
        mExpandListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                if (childList.get(groupPosition) == null || childList.get(groupPosition).size() <= 0) {
                    // 群内没人了，不用展开了
                    return true;
                }

                if (parent.isGroupExpanded(groupPosition)) {
                    groupList.get(groupPosition).setExpand(false);
                    mExpandListView.collapseGroup(groupPosition);
                } else {
                    groupList.get(groupPosition).setExpand(true);
                    mExpandListView.expandGroup(groupPosition);
                }

                UnicLog.d(TAG, "grouppos = " + groupPosition);

                return true;
            }
        });

        // Consumes long presses so no other handler runs. It only logs the position.
        mExpandListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                UnicLog.d(TAG, "on item long click listern" + position);
                return true;
            }
        });
        mExpandAdapter.notifyDataSetChanged();
    }


    /**
     * 更新数据到界面
     */
    private void refershListView(String searchString) {
            groupList.clear();
            childList.clear();
        // Uses the cached full list only when the search text is empty and the cache holds at
        // least one group. An empty search with no cached groups falls through to searchChatRoom.
        if (StringUtils.isEmpty(searchString) && ImDataCache.mChatRoomGroupList != null && ImDataCache.mChatRoomGroupList.size() > 0) {
            groupList = new ArrayList<>();
            childList = new ArrayList<>();
            groupList.addAll(ImDataCache.mChatRoomGroupList);
            for (int i = 0; i < groupList.size(); i++) {
                childList.add(groupList.get(i).getDifferGroupVos());
            }
        } else {
            // Each key of the map is a group code that has at least one match. The LinkedHashMap
            // keeps insertion order, so groups show up in the order the search returned them. Each
            // group header comes from a lookup in the cache by that code.
            LinkedHashMap<String, List<MyGroupChatVo.DataBean.DifferGroupVosBean>> map = ImDataCache.searchChatRoom(searchString);
            for (String key : map.keySet()) {
                groupList.add(ImDataCache.getChatRoomGroupWithGroupCode(key));
                childList.add(map.get(key));
            }
        }
        initChatRoomData();
            // Highlighting only applies while the user is searching. An empty query leaves the new
            // adapter with its default display.
            if (!StringUtils.isEmpty(searchString)) {
                mExpandAdapter.setHighlightText(searchString);
            }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_rlay:
                finish();
                break;
            case R.id.right_iv:
                jumpActivity(CreateChatRoomActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * Adopts the presenter's lists as the displayed data, refreshes the search cache from them,
     * and then builds the view.
     */
    @Override
    public void showMyGroupChat(List<MyGroupChatVo.DataBean> groupList, List<List<MyGroupChatVo.DataBean.DifferGroupVosBean>> childList) {
        this.groupList = groupList;
        this.childList = childList;
        doImDataCache(groupList);
        initChatRoomData();
    }

    /**
     * Replaces both static caches with new lists. mChatRoomGroupList keeps the groups, and
     * mChatRoomList flattens the rooms of every group into one list. For example, group A with 2
     * rooms and group B with null rooms gives 2 entries, because null child lists are skipped.
     */
    private void doImDataCache(List<MyGroupChatVo.DataBean> list) {
        ImDataCache.mChatRoomGroupList = new ArrayList<>();
        ImDataCache.mChatRoomGroupList.addAll(list);
        ImDataCache.mChatRoomList = new ArrayList<>();
        for (int i=0; i < list.size() ; i++) {
            MyGroupChatVo.DataBean group = list.get(i);
            if (group.getDifferGroupVos() != null) {
                ImDataCache.mChatRoomList.addAll(group.getDifferGroupVos());
            }
        }
    }

    @Override
    public void onError(String msg) {
        ToastUtils.showLong(msg);
    }

    @Override
    public void setPresenter(MyGroupChatContract.MyGroupChatBasePresenter presenter) {
        mPresenter = presenter;
    }
}
