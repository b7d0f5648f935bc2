/*
 * Backs an ExpandableListView of contact groups in which tapping a member toggles their selection.
 * Group rows come from groupList and child rows from the parallel childList, so index i in both
 * lists must describe the same group. Selection is kept in checkMembers, keyed by userCode.
 * getChildView reapplies it on every bind, which keeps it correct across view recycling. After
 * each toggle, the optional click listener and then the check listener are notified.
 */
package cn.edu.zalvedor.zhhlg.huanxin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.huanxin.domain.UserDetailEntity;
import cn.edu.zalvedor.zhhlg.huanxin.domain.UserGroupEntity;
import cn.edu.zalvedor.zhhlg.huanxin.util.NonTextUtils;
import cn.edu.zalvedor.zhhlg.huanxin.util.Utils;
import cn.edu.zalvedor.zhhlg.huanxin.widget.ImageCircleView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 可多选的分组联系人列表，选中的人按 userCode 记在 check map 里
 */
public class UserSelectAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private final ExpandableListView listView;
    private final List<UserGroupEntity> groupList;
    private final List<List<UserDetailEntity>> childList;
    /**
     * The LinkedHashMap keeps the order in which users were checked. Unchecking a user and
     * checking them again moves them to the end.
     */
    private final LinkedHashMap<String, UserDetailEntity> checkMembers = new LinkedHashMap<>();
    /**
     * Starts empty and is passed to Utils.highlight for the name text each time a child row is
     * bound.
     */
    private String highlightText = "";
    private ChildItemClickListener mChildClick;
    private ChildItemCheckListener mChildCheck;

    public UserSelectAdapter(Context context, ExpandableListView listView, List<UserGroupEntity> groupList, List<List<UserDetailEntity>> childList) {
        this.context = context;
        this.listView = listView;
        this.groupList = groupList;
        this.childList = childList;
    }

    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Throws if childList has fewer entries than groupList.
        return childList.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childList.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions. hasStableIds returns false, so the list does not rely on them
        // surviving data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Recycles convertView when one is given. Otherwise it inflates with no parent.
        View v = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.im_group_item, null);
        UserGroupEntity group = groupList.get(groupPosition);
        ((TextView) v.findViewById(R.id.groupName_tv)).setText(group.name);
        ((TextView) v.findViewById(R.id.groupFriendNum_tv)).setText(String.valueOf(getChildrenCount(groupPosition)));
        ImageView expand = (ImageView) v.findViewById(R.id.groupExpand_iv);
        // Expansion follows the entity's isExpand flag on every bind. A group that the list
        // expands by itself is collapsed again on the next rebind unless isExpand was set as well.
        if (group.isExpand) {
            expand.setImageResource(R.drawable.im_group_folder_icon);
            listView.expandGroup(groupPosition);
        } else {
            expand.setImageResource(R.drawable.im_group_unfolder_icon);
            listView.collapseGroup(groupPosition);
        }
        return v;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View v = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_buddy, null);
        // Declared final because the click listener below captures it.
        final UserDetailEntity user = childList.get(groupPosition).get(childPosition);
        ((TextView) v.findViewById(R.id.buddy_name)).setText(Utils.highlight(user.xm, highlightText, "#0195ff", 0, 0));
        ((TextView) v.findViewById(R.id.buddy_str)).setText(user.yx);
        ImageLoader.getInstance().displayImage(NonTextUtils.requestFileUri(user.tx), (ImageCircleView) v.findViewById(R.id.buddy_avatar));
        // The selected state is reset on every bind because a recycled row may still show another
        // user's state.
        v.findViewById(R.id.childRoot_rlay).setSelected(checkMembers.containsKey(user.userCode));
        v.findViewById(R.id.childRoot_rlay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // remove returns the previous value. Null means the user was not selected, so they
                // are added; otherwise the removal itself is the uncheck. Example: A unchecked,
                // first tap puts A in; second tap removes A and leaves it out.
                if (checkMembers.remove(user.userCode) == null) {
                    checkMembers.put(user.userCode, user);
                }
                view.setSelected(checkMembers.containsKey(user.userCode));
                // The click listener always fires before the check listener, and either one may be
                // unset.
                if (mChildClick != null) mChildClick.onChildClick();
                if (mChildCheck != null) mChildCheck.onChildCheck();
            }
        });
        return v;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public LinkedHashMap<String, UserDetailEntity> getCheckMembers() {
        // Returns the live map rather than a copy, so changes made by callers show up on the next
        // bind.
        return checkMembers;
    }

    /**
     * Refreshes no views. A visible row keeps its selected look until it is rebound.
     */
    public void romoveCheckMembers(String userCode) {
        checkMembers.remove(userCode);
    }

    public void setHighlightText(String highlightText) {
        // Takes effect only when each child row is next bound.
        this.highlightText = highlightText;
    }

    public void setOnChildClick(ChildItemClickListener listener) {
        mChildClick = listener;
    }

    public void setOnChildCheck(ChildItemCheckListener listener) {
        mChildCheck = listener;
    }

    public interface ChildItemClickListener {
        void onChildClick();
    }

    public interface ChildItemCheckListener {
        void onChildCheck();
    }
}
