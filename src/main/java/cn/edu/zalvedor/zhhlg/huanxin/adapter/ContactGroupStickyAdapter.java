/*
 * Shows contact groups in a RecyclerView through GroupedRecyclerViewAdapter, with a header per
 * group and member rows under it. Each UserGroupEntity keeps its own isExpand flag, and
 * getChildrenCount returns 0 while it is false, which is how a group collapses. expandGroup and
 * collapseGroup set that flag and then either notify the group and its children, to animate, or
 * refresh everything. A long press on any header opens IMContactGroupManageActivity.
 */
package cn.edu.zalvedor.zhhlg.huanxin.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.huanxin.domain.ImDataCache;
import cn.edu.zalvedor.zhhlg.huanxin.domain.UserDetailEntity;
import cn.edu.zalvedor.zhhlg.huanxin.domain.UserGroupEntity;
import cn.edu.zalvedor.zhhlg.huanxin.ui.IMContactGroupManageActivity;
import cn.edu.zalvedor.zhhlg.huanxin.util.NonTextUtils;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ContactGroupStickyAdapter extends GroupedRecyclerViewAdapter {

    private final String TAG = "ContactGroupStickyAdapter";
    private Activity context;
    private List<UserGroupEntity> mUserGroupEntitys;

    /**
     * The library base class takes the context; the entity list is kept by reference, so flag
     * changes made here are written into the caller's entities.
     */
    public ContactGroupStickyAdapter(Activity context, List<UserGroupEntity> mUserGroupEntitys) {
        super(context);
        this.context = context;
        this.mUserGroupEntitys = mUserGroupEntitys;
    }

    @Override
    public int getGroupCount() {
        if (mUserGroupEntitys != null && mUserGroupEntitys.size() > 0) {
            return mUserGroupEntitys.size();
        } else {
            return 0;
        }
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Checked before the null guards below, so it needs a non-null list holding this index.
        if (!isExpand(groupPosition)) {
            return 0;
        } else {
            if (mUserGroupEntitys != null && mUserGroupEntitys.size() > 0) {
                if (mUserGroupEntitys.get(groupPosition).mailListGroupShowVoList != null && mUserGroupEntitys.get(groupPosition).mailListGroupShowVoList.size() > 0) {
                    return mUserGroupEntitys.get(groupPosition).mailListGroupShowVoList.size();
                } else {
                    return 0;
                }
            } else {
                return 0;
            }
        }
    }

    @Override
    public int getHeaderLayout(int viewType) {
        //头部布局
        return R.layout.im_group_item;
    }

    @Override
    public int getFooterLayout(int viewType) {
        //尾部布局
        return R.layout.layout_contact_xh_item;
    }

    @Override
    public int getChildLayout(int viewType) {
        //子布局
        return R.layout.item_buddy;
    }

    @Override
    public boolean hasHeader(int groupPosition) {
        return true;
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        return false;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
        UserGroupEntity userGroupEntity = mUserGroupEntitys.get(groupPosition);
        ImageView imageView = holder.get(R.id.groupExpand_iv);
        TextView friendNumTv = holder.get(R.id.groupFriendNum_tv);
        //设置标题
        holder.setText(R.id.groupName_tv, userGroupEntity.name);
        //设置展开和折叠的箭头
        boolean expand = userGroupEntity.isExpand;
        imageView.setSelected(expand);
        // Expanded groups show the folder icon. Collapsed groups show the unfolder icon, except
        // group 0, which uses icon_xh.
        if (expand) {
            imageView.setImageResource(R.drawable.im_group_folder_icon);
        } else {
            if (groupPosition != 0) {
                imageView.setImageResource(R.drawable.im_group_unfolder_icon);
            } else {
                imageView.setImageResource(R.mipmap.icon_xh);
            }
        }
        friendNumTv.setVisibility(View.VISIBLE);
        // A long press on a friend group opens the friend-group management (分组管理).
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                context.startActivity(new Intent(context, IMContactGroupManageActivity.class));
                return true;
            }
        });
        String peopleNum_str = mUserGroupEntitys.get(groupPosition).peopleNum;
        // Shows the supplied count text; empty, null or the string "null" becomes "0".
        if (!TextUtils.isEmpty(peopleNum_str) && !"null".equals(peopleNum_str)) {
            friendNumTv.setText(peopleNum_str);
        } else {
            friendNumTv.setText("0");
        }
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {
        // The number is turned into text by appending an empty string, so that setText gets a
        // String.
        holder.setText(R.id.friendNum_tv, ImDataCache.mOrganizationNumber + "");
    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {
        // Only called for groups that report children, so the member list here is non-null and
        // non-empty.
        UserDetailEntity userDetailEntity = mUserGroupEntitys.get(groupPosition).mailListGroupShowVoList.get(childPosition);
        String username = userDetailEntity.xm;
        String userCode = userDetailEntity.userCode;
        String displayName = "";
        // For example, xm "A" with userCode "7" gives "A  (7)"; without a code only the name is
        // shown.
        if (TextUtils.isEmpty(userCode)) {
            displayName = username;
        } else {
            displayName = username + "  (" + userCode + ")";
        }
        holder.setText(R.id.buddy_name, displayName);
        holder.setText(R.id.buddy_str, userDetailEntity.xb);
        ImageView imgView = holder.get(R.id.buddy_avatar);
        ImageLoader.getInstance().displayImage(NonTextUtils.requestFileUri(userDetailEntity.tx), imgView);
    }

    /**
     * Reads the entity's own flag; the list must be non-null and the index valid.
     */
    public boolean isExpand(int groupPosition) {
        return mUserGroupEntitys.get(groupPosition).isExpand;
    }

    /**
     * Uses no animation, so the whole list is refreshed.
     */
    public void expandGroup(int groupPosition) {
        expandGroup(groupPosition, false);

    }

    public void expandGroup(int groupPosition, boolean animate) {
        // The flag is set before notifying, because getChildrenCount reads it while the adapter
        // updates. The animated path refreshes the header arrow and then inserts the member rows
        // that are now counted.
        mUserGroupEntitys.get(groupPosition).isExpand = true;
        if (animate) {
            notifyGroupChanged(groupPosition);
            notifyChildrenInserted(groupPosition);
        } else {
            notifyDataChanged();
        }
    }

    public void collapseGroup(int groupPosition) {
        collapseGroup(groupPosition, false);
    }

    public void collapseGroup(int groupPosition, boolean animate) {
        // The flag is cleared first, so getChildrenCount returns 0 before the header is refreshed
        // and the rows are removed. The non-animated path refreshes everything instead.
        mUserGroupEntitys.get(groupPosition).isExpand = false;
        if (animate) {
            notifyGroupChanged(groupPosition);
            notifyChildrenRemoved(groupPosition);
        } else {
            notifyDataChanged();
        }
    }

}
