/*
 * Builds a contact picker from three parts: a search box, an expandable list of user groups with
 * checkable members, and a horizontal strip of the users already picked. Group and member rows
 * come from ImDataCache. They are searched either over the whole cache or only over the groups
 * passed to setData, and each search edit rebuilds them through refershListView. The expandable
 * adapter holds the checked members. Checking a row copies them into mSelectedData for the strip,
 * and tapping a strip item unchecks it there; either change is reported through
 * OnSelectDataChangeListener. groupList, childList and mSelectedData are changed in place and
 * never reassigned, since those list objects are the ones handed to the adapters.
 */
package cn.edu.zalvedor.zhhlg.huanxin.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.huanxin.adapter.SelectedAdapter;
import cn.edu.zalvedor.zhhlg.huanxin.adapter.UserSelectAdapter;
import cn.edu.zalvedor.zhhlg.huanxin.domain.ImDataCache;
import cn.edu.zalvedor.zhhlg.huanxin.domain.UserDetailEntity;
import cn.edu.zalvedor.zhhlg.huanxin.domain.UserGroupEntity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * @Description 自定义通讯录选择view
 */
public class UserSelectView extends LinearLayout {
    private CustomExpandListview mExpandListView;
    private UserSelectAdapter mExpandAdapter;
    /**
     * Paired by index with childList: entry i is the group whose members sit at childList index i.
     */
    private List<UserGroupEntity> groupList = new ArrayList<UserGroupEntity>();
    private List<List<UserDetailEntity>> childList = new ArrayList<List<UserDetailEntity>>();
    private SearchView2 mSearchView;
    /**
     * 已选的人数据集
     */
    private List<UserDetailEntity> mSelectedData = new ArrayList<>();

    /**
     * 已选的人 控件
     */
    private RecyclerView mRecyclerView;
    private SelectedAdapter mRecyclerAdapter;
    /**
     *    所需分组的数据
     */
    private List<UserGroupEntity> mUserGroupList;

    /**
     * 选中数据变化监听
     */
    private OnSelectDataChangeListener onSelectDataChangeListener;
    private Context mContext;

    /**
     * mContext is assigned before init because initRecycler and initRosterData read it while
     * building the layout manager and the adapter.
     */
    public UserSelectView(Context context) {
        super(context);
        this.mContext = context;
        init(context, null);
    }

    /**
     * Used when inflated from XML; attrs is passed to init, but init does not read it.
     */
    public UserSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init(context, attrs);
    }

    /**
     * 设置回调
     *
     * @param onSelectDataChangeListener
     */
    public void setOnSelectDataChangeListener(OnSelectDataChangeListener onSelectDataChangeListener) {
        this.onSelectDataChangeListener = onSelectDataChangeListener;
    }

    /**
     * Restricts the list to the given groups and rebuilds it with an empty search key, so text
     * still in the search box is not applied until it is edited again. Passing null goes back to
     * searching the whole cache.
     */
    public void setData(List<UserGroupEntity> userGroupEntities) {
        mUserGroupList = userGroupEntities;
        refershListView("");
    }

    /**
     * Rebuilds from the current source with an empty key, which likewise ignores any search box
     * text.
     */
    public void refershList() {
        refershListView("");
    }

    /**
     * 获取已选人数据
     */
    public List<UserDetailEntity> getSelectedData() {
        // Copies the values of the adapter's checked-member map into a new list, in the map's
        // iteration order. Callers may change the list without touching the map, though the user
        // objects are shared. An empty map gives an empty list.
        List<UserDetailEntity> list = new ArrayList<>();
        LinkedHashMap<String, UserDetailEntity> checkMembers = mExpandAdapter.getCheckMembers();
        for (String m1 : checkMembers.keySet()) {
            list.add(checkMembers.get(m1));
        }
        return list;
    }


    private void init(Context context, AttributeSet attrs) {
        // Inflates into this view first; every findViewById below depends on it.
        LayoutInflater.from(context).inflate(R.layout.em_widget_user_selected, this);
        initRecycler();
        mExpandListView = (CustomExpandListview) findViewById(R.id.sectionList);

        View headerView = LayoutInflater.from(context).inflate(R.layout.im_group_item, null);
        mExpandListView.setHeaderView(headerView);

        mSearchView = (SearchView2) findViewById(R.id.search);
        mSearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit and rebuilds all groups from the box's current text;
                // clearing the box gives an empty key and the unfiltered list.
                refershListView("" + mSearchView.getText().toString());
            }
        });


        // Must run before refershListView, which calls mExpandAdapter and would fail while that
        // field is still null.
        initRosterData();
        refershListView("");
    }

    private void initRecycler() {
        mRecyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerAdapter = new SelectedAdapter(mSelectedData);
        mRecyclerView.setAdapter(mRecyclerAdapter);
        mRecyclerAdapter.setOnItemClickListener(new SelectedAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                try {
                    // The userCode is read before the item is removed, because after the remove
                    // that position would point at another user or past the end. An out-of-range
                    // position throws here, before any state changes, and is only logged.
                    mExpandAdapter.romoveCheckMembers(mSelectedData.get(position).userCode);
                    mSelectedData.remove(position);
                    mRecyclerAdapter.notifyDataSetChanged();
                    // Both adapters are refreshed so the strip and the checkboxes show the same
                    // selection.
                    mExpandAdapter.notifyDataSetChanged();
                    //回调
                    if (onSelectDataChangeListener != null) {
                        onSelectDataChangeListener.onDataChange();
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });
    }


    private void initRosterData() {
        mExpandAdapter = new UserSelectAdapter(mContext, mExpandListView, groupList, childList);
        mExpandAdapter.setOnChildClick(new UserSelectAdapter.ChildItemClickListener() {
            @Override
            public void onChildClick() {
            }
        });
        mExpandListView.setAdapter(mExpandAdapter);
        // Passing null hides the list's default expand indicator.
        mExpandListView.setGroupIndicator(null);
        mExpandAdapter.setOnChildCheck(new UserSelectAdapter.ChildItemCheckListener() {
            @Override
            public void onChildCheck() {
                //同步已选人列表
                List<UserDetailEntity> selectedData = getSelectedData();
                // Cleared and refilled rather than replaced, so the SelectedAdapter built over
                // this list sees exactly the checked members, in map order.
                mSelectedData.clear();
                mSelectedData.addAll(selectedData);
                mRecyclerAdapter.notifyDataSetChanged();
                if (onSelectDataChangeListener != null) {
                    onSelectDataChangeListener.onDataChange();
                }
                // Scrolls to the newest pick; with 3 selected it targets position 2. The size
                // check avoids asking for position -1 after the last member is unchecked.
                if (mSelectedData.size() > 0) {
                    mRecyclerView.smoothScrollToPosition(mSelectedData.size() - 1);
                }
            }

        });
        mExpandListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Only toggles the group's isExpand flag. Returning true below consumes the click,
                // so ExpandableListView's own expand and collapse do not run.
                if (groupList.get(groupPosition).isExpand) {
                    groupList.get(groupPosition).isExpand = false;
                } else {
                    groupList.get(groupPosition).isExpand = true;
                }
                mExpandAdapter.notifyDataSetChanged();
                return true;
            }
        });

        mExpandAdapter.notifyDataSetChanged();
    }


    private void refershListView(String searchKey) {
        // Both lists are cleared first, so a key that matches nothing leaves the view with no
        // groups.
        groupList.clear();
        childList.clear();
        LinkedHashMap<String, List<UserDetailEntity>> stringListLinkedHashMap;
        // With no groups given through setData, the search covers the whole cache; otherwise it
        // covers only mUserGroupList.
        if (this.mUserGroupList == null) {
            stringListLinkedHashMap = ImDataCache.searchUser(searchKey);
        } else {
            stringListLinkedHashMap = ImDataCache.searchUser(mUserGroupList, searchKey);
        }

        // Adds each group entity and its member list in the same pass over the result map's keys,
        // which keeps the two lists index-aligned.
        for (String groupCode : stringListLinkedHashMap.keySet()) {
            if (mUserGroupList == null) {
                groupList.add(ImDataCache.getUserGroupWithGroupCode(groupCode));
            } else {
                groupList.add(getUserGroupWithGroupCode(groupCode));
            }
            childList.add(stringListLinkedHashMap.get(groupCode));
        }

        // The key is passed on even when empty, and every non-search rebuild uses the empty key.
        mExpandAdapter.setHighlightText(searchKey);
        mExpandAdapter.notifyDataSetChanged();
    }

    /**
     * Scans linearly and returns the first group whose id equals groupCode, or null when no list
     * is set or no id matches; for ids [a, b] and code b it returns the second entry.
     */
    private UserGroupEntity getUserGroupWithGroupCode(String groupCode) {
        if (mUserGroupList == null) {
            return null;
        }
        for (int i = 0; i < mUserGroupList.size(); i++) {
            if (mUserGroupList.get(i).id.equals(groupCode)) {
                return mUserGroupList.get(i);
            }
        }
        return null;
    }

    /**
     * @Description 选中数据变化回调
     */
    public interface OnSelectDataChangeListener {
        /**
         * Carries no arguments; a listener reads the current picks through getSelectedData.
         */
        void onDataChange();
    }

}
