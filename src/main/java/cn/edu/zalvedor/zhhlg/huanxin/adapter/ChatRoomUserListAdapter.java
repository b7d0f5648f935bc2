/*
 * Feeds an ExpandableListView with chat room members split into named sections. groupList holds
 * the section titles, and childList holds, at the same index, the member beans listed under each
 * title. Each group header forces its own group open whenever it is drawn, so the list stays fully
 * expanded. Member rows show the name with highlightText coloured in, a "mine" marker, a role icon
 * and an avatar loaded through ImageLoader. Taps on a row reach the listener set with
 * setOnChildClick as a group and child position.
 */
package cn.edu.zalvedor.zhhlg.huanxin.adapter;

import android.app.Activity;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.huanxin.domain.ChatGroupDetail;
import cn.edu.zalvedor.zhhlg.huanxin.util.NonTextUtils;
import cn.edu.zalvedor.zhhlg.huanxin.util.Utils;
import cn.edu.zalvedor.zhhlg.huanxin.widget.ImageCircleView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ChatRoomUserListAdapter extends BaseExpandableListAdapter {

    private final String TAG = "ChatRoomUserListAdapter";
    private Activity context;
    private ExpandableListView expandableListView;
    private List<String> groupList;
    /**
     * childList: 每个分组下的成员列表
     */
    private List<List<ChatGroupDetail.DataBean.MembersBean.MailListGroupShowVoListBean>> childList = new ArrayList<>();
    /**
     * Null until setOnChildClick is called; row taps are silently dropped while it stays null.
     */
    private ChildItemClickListener mChildClick;
    /**
     * Passed to Utils.highlight for every member name. Changing it through setHighlightText takes
     * effect only on rows bound afterwards.
     */
    private String highlightText = "";

    /**
     * Keeps the caller's list references, so later edits to those lists show up after the list is
     * refreshed. Unless childList is empty, it needs one entry per group index, because
     * getChildrenCount and getChild call childList.get(groupPosition) directly.
     */
    public ChatRoomUserListAdapter(Activity context, ExpandableListView expandableListView, List<String> groupList, List<List<ChatGroupDetail.DataBean.MembersBean.MailListGroupShowVoListBean>> childList) {
        this.context = context;
        this.expandableListView = expandableListView;
        this.groupList = groupList;
        this.childList = childList;
    }

    @Override
    public int getGroupCount() {
        // A null or empty groupList reports 0 groups, so no header or member row is requested.
        if (groupList != null && groupList.size() > 0) {
            return groupList.size();
        } else {
            return 0;
        }
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A missing childList, or a null entry for this group, counts as no children rather than
        // failing. An index past the end of a non-empty childList still throws.
        if (childList != null && childList.size() > 0) {
            if (childList.get(groupPosition)!=null && childList.get(groupPosition).size() > 0) {
                return childList.get(groupPosition).size();
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Only a null groupList yields null here. An index out of range still reaches get and
        // throws.
        if (groupList != null && groupList.get(groupPosition) != null) {
            return groupList.get(groupPosition);
        } else {
            return null;
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns null at each level where data is absent: no child lists, a null or empty list
        // for the group, or a null member at that slot.
        if (childList != null && childList.size() > 0) {
            if (childList.get(groupPosition)!=null && childList.get(groupPosition).size() > 0) {
                if (childList.get(groupPosition).get(childPosition)!=null) {
                    return childList.get(groupPosition).get(childPosition);
                } else {
                    return null;
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are only positions, and child ids repeat across groups (child 0 of every group has
        // id 0). hasStableIds returning false keeps the list from relying on them.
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
            // Inflated without a parent, so the root layout parameters in the XML are not applied
            // from the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.im_chatusergroup_item, null);
            groupHolder.groupName_tv = (TextView) convertView.findViewById(R.id.groupName_tv);
            groupHolder.groupRoot_rlay = (RelativeLayout) convertView.findViewById(R.id.groupRoot_rlay);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }
        groupHolder.groupName_tv.setText(groupList.get(groupPosition));
        //listview 全展开
        expandableListView.expandGroup(groupPosition);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder childHolder;
        if (convertView == null) {
            childHolder = new ChildHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_chatroom_member, null);
            childHolder.buddy_avatar = (ImageCircleView) convertView.findViewById(R.id.buddy_avatar);
            childHolder.buddy_name = (TextView) convertView.findViewById(R.id.buddy_name);
            childHolder.buddy_mine = (TextView) convertView.findViewById(R.id.buddy_mine);
            childHolder.buddy_role = (ImageView) convertView.findViewById(R.id.buddy_role);
            childHolder.childRoot_rlay = (RelativeLayout) convertView.findViewById(R.id.childRoot_rlay);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }
        String username = childList.get(groupPosition).get(childPosition).getXm();
        // role must be non-null, since equals is called on it further down.
        String role = childList.get(groupPosition).get(childPosition).getRole();
        // The colour and the two zero arguments are passed unchanged to Utils.highlight for each
        // row.
        SpannableString highlight = Utils.highlight(username, highlightText, "#0195ff", 0, 0);
        childHolder.buddy_name.setText(highlight);
        // TextUtils.equals accepts null, so a member without an owner flag simply hides the
        // marker.
        if(TextUtils.equals("我",childList.get(groupPosition).get(childPosition).getIsOwner())){
            childHolder.buddy_mine.setVisibility(View.VISIBLE);
        } else {
            childHolder.buddy_mine.setVisibility(View.GONE);
        }
        // "1" shows the owner icon, "2" the administrator icon, and any other value hides the
        // icon. Each branch sets visibility so recycled rows don't keep a stale icon.
        if (role.equals("1")) {
            childHolder.buddy_role.setVisibility(View.VISIBLE);
            childHolder.buddy_role.setImageResource(R.mipmap.group_owner_icon);
        } else if (role.equals("2")) {
            childHolder.buddy_role.setVisibility(View.VISIBLE);
            childHolder.buddy_role.setImageResource(R.mipmap.administrators_icon);
        } else {
            childHolder.buddy_role.setVisibility(View.GONE);
        }
        // A new listener is attached on every bind, so a recycled row reports the positions it
        // currently shows, not the ones it was first inflated for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mChildClick != null) {
                    mChildClick.onChildClick(groupPosition, childPosition);
                }
            }
        });
        ImageLoader.getInstance().displayImage(NonTextUtils.requestFileUri(childList.get(groupPosition).get(childPosition).getTx()), childHolder.buddy_avatar);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are reported as not selectable; taps are handled only by the row's own click
        // listener set in getChildView.
        return false;
    }

    public interface ChildItemClickListener {
        void onChildClick(int groupPosition, int childPosition);
    }

    public void setOnChildClick(ChildItemClickListener listener) {
        mChildClick = listener;
    }

    /**
     * Caches the row's child views, found once when the row is inflated and stored as its tag, so
     * recycling avoids repeated findViewById.
     */
    class ChildHolder {
        private ImageCircleView buddy_avatar;
        private TextView buddy_name;
        private TextView buddy_mine;
        private ImageView buddy_role;
        private RelativeLayout childRoot_rlay;
    }

    class GroupHolder {
        private TextView groupName_tv;
        private RelativeLayout groupRoot_rlay;
    }

    /**
     * Only stores the text; the caller must refresh the list for the new highlight to show.
     */
    public void setHighlightText(String highlightText) {
        this.highlightText = highlightText;
    }

}
