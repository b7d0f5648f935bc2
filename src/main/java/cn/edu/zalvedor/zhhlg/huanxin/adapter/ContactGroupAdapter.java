/*
 * Backs an ExpandableListView with contact groups. Each UserGroupEntity supplies a group name, a
 * people count as text, and its member list mailListGroupShowVoList, which provides the child
 * rows. Headers show the name, the count and a folder icon that follows the expanded state that
 * the list passes in. Child rows show the name with the user code in brackets, the xb text and an
 * avatar. A tap on a row's inner layout is forwarded as group and child positions to the listener
 * set through setOnChildClick.
 */
package cn.edu.zalvedor.zhhlg.huanxin.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.huanxin.domain.UserDetailEntity;
import cn.edu.zalvedor.zhhlg.huanxin.domain.UserGroupEntity;
import cn.edu.zalvedor.zhhlg.huanxin.util.NonTextUtils;
import cn.edu.zalvedor.zhhlg.huanxin.widget.ImageCircleView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ContactGroupAdapter extends BaseExpandableListAdapter {

    private final String TAG = "ContactGroupAdapter";
    private Activity context;
    private List<UserGroupEntity> mUserGroupEntitys;
    /**
     * Null until setOnChildClick is called; taps are ignored while it is null.
     */
    private ChildItemClickListener mChildClick;

    public ContactGroupAdapter(Activity context, List<UserGroupEntity> mUserGroupEntitys) {
        this.context = context;
        this.mUserGroupEntitys = mUserGroupEntitys;
    }

    @Override
    public int getGroupCount() {
        // A null or empty entity list reports 0 groups.
        if (mUserGroupEntitys != null && mUserGroupEntitys.size() > 0) {
            return mUserGroupEntitys.size();
        } else {
            return 0;
        }
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each entity at a valid index must be non-null, because its member list is read without a
        // check. A null or empty member list counts as 0 children.
        if (null != mUserGroupEntitys && mUserGroupEntitys.size() > 0) {
            if (mUserGroupEntitys.get(groupPosition).mailListGroupShowVoList!=null && mUserGroupEntitys.get(groupPosition).mailListGroupShowVoList.size() > 0) {
                return mUserGroupEntitys.get(groupPosition).mailListGroupShowVoList.size();
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns the UserGroupEntity itself. Null is returned only when the list is missing or
        // empty.
        if (mUserGroupEntitys != null && mUserGroupEntitys.size() > 0) {
            return mUserGroupEntitys.get(groupPosition);
        } else {
            return null;
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the UserDetailEntity at that slot, or null when the group has no members.
        // childPosition must be within the member list.
        if (mUserGroupEntitys != null && mUserGroupEntitys.size() > 0) {
            if (mUserGroupEntitys.get(groupPosition).mailListGroupShowVoList!=null && mUserGroupEntitys.get(groupPosition).mailListGroupShowVoList.size() > 0) {
                return mUserGroupEntitys.get(groupPosition).mailListGroupShowVoList.get(childPosition);
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Position-based ids that change when groups shift, which is why hasStableIds is false.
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
        GroupHolder groupHolder;
        if (convertView == null) {
            groupHolder = new GroupHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.im_group_item, null);
            groupHolder.groupExpand_iv = (ImageView) convertView.findViewById(R.id.groupExpand_iv);
            groupHolder.groupName_tv = (TextView) convertView.findViewById(R.id.groupName_tv);
            groupHolder.groupFriendNum_tv = (TextView) convertView.findViewById(R.id.groupFriendNum_tv);
            groupHolder.groupRoot_rlay = (RelativeLayout) convertView.findViewById(R.id.groupRoot_rlay);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }
        groupHolder.groupName_tv.setText(mUserGroupEntitys.get(groupPosition).name);
        // Both the selected state and an explicit drawable track expansion: expanded shows the
        // folder icon and collapsed shows the unfolder icon.
        groupHolder.groupExpand_iv.setSelected(isExpanded);
        if (isExpanded) {
            groupHolder.groupExpand_iv.setImageResource(R.drawable.im_group_folder_icon);
        } else {
            groupHolder.groupExpand_iv.setImageResource(R.drawable.im_group_unfolder_icon);
        }
        // Forced visible on each bind so a recycled header is never left hidden.
        groupHolder.groupFriendNum_tv.setVisibility(View.VISIBLE);
        String peopleNum = mUserGroupEntitys.get(groupPosition).peopleNum;
        // The count is shown as supplied by the entity, not taken from the member list size. Empty
        // text, null or the literal string "null" all show "0".
        if (!TextUtils.isEmpty(peopleNum) && !"null".equals(peopleNum)) {
            groupHolder.groupFriendNum_tv.setText(peopleNum);
        } else {
            groupHolder.groupFriendNum_tv.setText("0");
        }

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder childHolder;
        if (convertView == null) {
            childHolder = new ChildHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_buddy, null);
            childHolder.buddy_avatar = (ImageCircleView) convertView.findViewById(R.id.buddy_avatar);
            childHolder.buddy_name = (TextView) convertView.findViewById(R.id.buddy_name);
            childHolder.buddy_str = (TextView) convertView.findViewById(R.id.buddy_str);
            childHolder.childRoot_rlay = (RelativeLayout) convertView.findViewById(R.id.childRoot_rlay);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }

        UserDetailEntity userDetailEntity = mUserGroupEntitys.get(groupPosition).mailListGroupShowVoList.get(childPosition);
        String username = userDetailEntity.xm;
        String userCode = userDetailEntity.userCode;
        String displayName = "";
        // Example: xm "A" with userCode "7" gives "A  (7)", with two spaces before the bracket. An
        // empty or null userCode shows only the name.
        if (TextUtils.isEmpty(userCode)) {
            displayName = username;
        } else {
            displayName = username + "  (" + userCode + ")";
        }
        childHolder.buddy_name.setText(displayName);
        childHolder.buddy_str.setText(userDetailEntity.xb);
        ImageLoader.getInstance().displayImage(NonTextUtils.requestFileUri(userDetailEntity.tx), childHolder.buddy_avatar);
        // The listener is on childRoot_rlay, not on the row view. It is replaced on every bind, so
        // recycled rows report their current positions.
        childHolder.childRoot_rlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mChildClick == null) {
                    return;
                } else {
                    mChildClick.onChildClick(groupPosition, childPosition);
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable through the list; taps go only through the childRoot_rlay
        // listener.
        return false;
    }

    public interface ChildItemClickListener {
        void onChildClick(int groupPosition, int childPosition);
    }

    public void setOnChildClick(ChildItemClickListener listener) {
        mChildClick = listener;
    }

    /**
     * Row views looked up once at inflation and kept as the view tag for reuse.
     */
    class ChildHolder {
        private ImageCircleView buddy_avatar;
        private TextView buddy_name;
        private TextView buddy_str;
        private RelativeLayout childRoot_rlay;
    }

    /**
     * groupRoot_rlay is found but never read in this adapter.
     */
    class GroupHolder {
        private ImageView groupExpand_iv;
        private TextView groupName_tv;
        private TextView groupFriendNum_tv;
        private RelativeLayout groupRoot_rlay;
    }

}
