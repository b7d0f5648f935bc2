/*
 * Contacts tab with three parts: grouped contacts in a sticky-header RecyclerView, a badge
 * counting new friend requests, and the number of chat rooms. Each onStart rebinds the views and
 * builds a fresh adapter over mUserGroupList. It then syncs that list from ImDataCache, asks the
 * server for the new-friend count and updates the chat room count. onHiddenChanged repeats the
 * last two steps whenever the fragment becomes visible again. Taps open search, the chat room
 * list, friend search, new friend requests or a user's detail screen.
 */
package cn.edu.zalvedor.zhhlg.huanxin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.activity.GuideActivity;
import cn.edu.zalvedor.zhhlg.huanxin.adapter.ContactGroupStickyAdapter;
import cn.edu.zalvedor.zhhlg.huanxin.domain.ImDataCache;
import cn.edu.zalvedor.zhhlg.huanxin.domain.UserDetailEntity;
import cn.edu.zalvedor.zhhlg.huanxin.domain.UserGroupEntity;
import cn.edu.zalvedor.zhhlg.source.remote.RemoteDataSource;
import cn.edu.zalvedor.zhhlg.util.DefaultPreference;
import cn.edu.zalvedor.zhhlg.util.InterfaceParsUtil;
import cn.edu.zalvedor.zhhlg.util.ListUtils;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.donkingliang.groupedadapter.widget.StickyHeaderLayout;
import com.iflytek.core.utils.PreferencesUtils;
import com.iflytek.core.utils.StringUtils;
import com.iflytek.core.volley.VolleyHelper;

import java.util.ArrayList;
import java.util.List;

public class ContactFragment1 extends Fragment {
    private static final String TAG = ContactFragment1.class.getSimpleName();
    static final int LOADER_ID = 444;


    private RecyclerView mExpandListView;

    private TextView groupNum_tv;

    /**
     * The adapter holds this list object itself, so refreshList changes it in place and then
     * notifies the adapter.
     */
    private List<UserGroupEntity> mUserGroupList = new ArrayList<>();
    private ContactGroupStickyAdapter mExpandAdapter;
    private StickyHeaderLayout mStickyHeaderLayout;
    private NewFriendMsgItemView mNewFriendMsgItemView;
    private ImageView right_iv;
    /**
     * Holds the count as text. A reply that is empty or the string "null" is stored as "0" before
     * it reaches the badge.
     */
    private String newFriendCount = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.frag_im_contact, null);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        // initView must come before refreshList, which returns early while mExpandAdapter is still
        // null. Because initView runs on every start, listeners and a new adapter are created each
        // time.
        initView();
        refreshList();
        loadNewFriendItem();
        refreshGroupNum();
    }

    /**
     * Opens GuideActivity with type 2 when the stored "appCount2" value is zero or less. It then
     * stores 11, so the next check fails and the guide is not shown again.
     */
    private void loadGuide() {
        //联系人引导页
        int i = DefaultPreference.getInt(getActivity(), "appCount2");
        if (i <= 0) {
            Intent intent = new Intent(getActivity(), GuideActivity.class);
            intent.putExtra("type", 2);
            startActivity(intent);
            DefaultPreference.putInt(getActivity(), "appCount2", 11);
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the badge and the chat room count refresh when the fragment is shown; the contact
        // groups are synced in onStart only.
        if (!hidden) {
            refreshGroupNum();
            loadNewFriendItem();

        }
    }

    private void initView() {
        // When the fragment is detached or has no view yet, nothing is bound. The fields stay as
        // they were, and the refresh methods guard against null views.
        if (getActivity() == null) {
            return;
        }
        View view = getView();
        if (view == null) {
            return;
        }
        mNewFriendMsgItemView = (NewFriendMsgItemView) view.findViewById(R.id.newFriendMsgItem);
        mNewFriendMsgItemView.setVisibility(View.VISIBLE);
        mNewFriendMsgItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewFriendActivity.launch(getActivity());
            }
        });
        groupNum_tv = (TextView) view.findViewById(R.id.groupFriendNum_tv);
        mExpandListView = (RecyclerView) view.findViewById(R.id.sectionList);
        mStickyHeaderLayout = (StickyHeaderLayout) view.findViewById(R.id.sticky_layout);
        final EditText mSearchView = (EditText) view.findViewById(R.id.query);
        // The field cannot take focus, so no keyboard opens. A tap opens the search screen, the
        // same action as the surrounding search container.
        mSearchView.setFocusable(false);
        mSearchView.setFocusableInTouchMode(false);
        mSearchView.setClickable(true);

        view.findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoSearchListActivity();
            }
        });

        mSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoSearchListActivity();
            }
        });

        //我的聊天室
        view.findViewById(R.id.mychatroom_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoChatRoomListActivity();
            }
        });

        //添加好友
        right_iv = (ImageView) view.findViewById(R.id.right_iv);
        right_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), FriendsSearchHistoryActivity.class));
            }
        });
        // When the "sharedata" preference is non-empty, the add-friend icon is hidden but still
        // takes up its layout space, because it is INVISIBLE rather than GONE.
        String sharedata = PreferencesUtils.getString(getContext(), "sharedata");
        if (!StringUtils.isEmpty(sharedata)) {
            right_iv.setVisibility(View.INVISIBLE);
        }
        initFriendData();
    }

    private void gotoChatRoomListActivity() {
        startActivity(new Intent(getActivity(), ChatRoomListActivity.class));
    }

    private void gotoSearchListActivity() {
        SearchListActivity.launch(getActivity(), SearchListActivity.SearchType.BOTH);
    }

    private void gotoNewFriendActivity() {
        Intent mIntent = new Intent(getActivity(), NewFriendActivity.class);
        startActivity(mIntent);
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, "destroyLoader----");
        super.onDestroyView();
    }

    private void initFriendData() {
        mExpandListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // A new adapter over the same mUserGroupList replaces any earlier one on each call.
        mExpandAdapter = new ContactGroupStickyAdapter(getActivity(), mUserGroupList);
        mExpandAdapter.setOnHeaderClickListener(new GroupedRecyclerViewAdapter.OnHeaderClickListener() {
            @Override
            public void onHeaderClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition) {

                try {
                    // Collapse or expand the group when the header is clicked.
                    ContactGroupStickyAdapter mExpandAdapter2 = (ContactGroupStickyAdapter) adapter;
                    // The header toggles its group. updateStickyView follows so that the pinned
                    // header matches the new expand state.
                    if (mExpandAdapter2.isExpand(groupPosition)) {
                        mExpandAdapter2.collapseGroup(groupPosition, true);
                    } else {
                        mExpandAdapter2.expandGroup(groupPosition, true);
                    }
                    mStickyHeaderLayout.updateStickyView();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mExpandAdapter.setOnChildClickListener(new GroupedRecyclerViewAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition, int childPosition) {
                //跳转
                if(mUserGroupList.get(groupPosition)==null){
                    return;
                }
                if(mUserGroupList.get(groupPosition).mailListGroupShowVoList.get(childPosition)==null){
                    return;
                }
                UserDetailEntity entity = mUserGroupList.get(groupPosition).mailListGroupShowVoList.get(childPosition);
                // Opens the detail screen with the contact's code and type and a fixed 0 as the
                // last argument.
                UserDetailActivity.launch(getActivity(), entity.userCode, entity.userType, 0);
            }
        });
        mExpandListView.setAdapter(mExpandAdapter);
    }

    private void loadNewFriendItem() {
        // No error handling is present, so after a failure the badge keeps its last count.
        RemoteDataSource.getInstance().newFriendCount(getActivity(), new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String response) {
                if (!InterfaceParsUtil.isFlag(response)) {
                    return;
                }
                String data = InterfaceParsUtil.getData(response);
                newFriendCount = data;
                // For example, a data value of "null" or "" is shown as "0".
                if (TextUtils.isEmpty(newFriendCount) || "null".equals(newFriendCount)) {
                    newFriendCount = "0";
                }
                refreshNewFriendItem();
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    //刷新组织与部门和好友数据
    public void refreshList() {
        // mExpandAdapter is null until initView has run with an attached view, and nothing is
        // synced before then.
        if (mExpandAdapter == null) {
            return;
        }
        // Two paths follow. An empty local list is filled with every cached group. A non-empty one
        // has only its first group refreshed from the first cached group, and every later group is
        // left as it is.
        int size = ListUtils.getSize(mUserGroupList);
        if (size > 0) {
            try {
                UserGroupEntity entity = mUserGroupList.get(0);
                // If the cache is empty, get(0) throws, the catch below absorbs it, and nothing
                // changes.
                UserGroupEntity entityCache = ImDataCache.mUserGroupList.get(0);
                // When the first ids differ, the local list is left untouched and no notification
                // is sent.
                if (entity.id.equals(entityCache.id)) {
                    if (entity.mailListGroupShowVoList == null) {
                        entity.mailListGroupShowVoList = entityCache.mailListGroupShowVoList;
                        entity.peopleNum = entityCache.peopleNum;
                    } else {
                        // After the empty-list path has run, the local entity and the cached
                        // entity can be the same object and share one child list. Calling clear()
                        // on it would empty the very list that addAll is about to copy from, so
                        // the refill is skipped when both references are identical.
                        if (entity.mailListGroupShowVoList != entityCache.mailListGroupShowVoList) {
                            entity.mailListGroupShowVoList.clear();
                            entity.mailListGroupShowVoList.addAll(entityCache.mailListGroupShowVoList);
                        }
                        // peopleNum is copied in both branches, so the header count follows the
                        // cache even when the child list is shared.
                        entity.peopleNum = entityCache.peopleNum;
                    }
                    mExpandAdapter.notifyGroupChanged(0);
                    mStickyHeaderLayout.updateStickyView();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // addAll copies references, so after this step the local groups are the same objects
            // as the cached ones.
            mUserGroupList.clear();
            mUserGroupList.addAll(ImDataCache.mUserGroupList);
            mExpandAdapter.notifyDataChanged();
            mStickyHeaderLayout.updateStickyView();
        }
    }

    //刷新群聊
    public void refreshGroupNum() {
        // groupNum_tv is null until initView has bound it, and this method can also be called from
        // outside the fragment.
        if (groupNum_tv == null) {
            return;
        }
        int chatRoomSize = ImDataCache.mChatRoomList.size();
        // A count of zero hides the label, although its text is still set to "0".
        if (chatRoomSize == 0) {
            groupNum_tv.setVisibility(View.GONE);
        } else {
            groupNum_tv.setVisibility(View.VISIBLE);
        }
        groupNum_tv.setText(chatRoomSize + "");
    }

    public void refreshNewFriendItem() {
        if (mNewFriendMsgItemView == null) {
            return;
        }
        // The count is passed on as a string, exactly as it was normalized in loadNewFriendItem.
        mNewFriendMsgItemView.setUnreadCount(newFriendCount);
    }

}
