/*
 * Feeds an ExpandableListView with chat groups as headers and the chats of each group as children,
 * with child names highlighted by a search text. groupList and childList are parallel: entry i of
 * childList holds the children of group i, and counts, views and lookups all index children by the
 * group position. Each header's expanded state is read from its data bean on every bind and pushed
 * to the list view. Tapping a child either completes a pending share after a confirmation dialog,
 * when the "sharedata" preference is non-empty, or forwards the two indices to the listener set
 * through setOnChildClick.
 */
package cn.edu.zalvedor.zhhlg.huanxin.adapter;

import android.app.Activity;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.huanxin.domain.MyGroupChatVo;
import cn.edu.zalvedor.zhhlg.huanxin.util.Utils;
import cn.edu.zalvedor.zhhlg.huanxin.widget.CustomDialog;
import cn.edu.zalvedor.zhhlg.huanxin.widget.ImageCircleView;

import com.iflytek.core.utils.PreferencesUtils;
import com.iflytek.core.utils.StringUtils;

import java.util.List;

public class ChatRoomGroupAdapter extends BaseExpandableListAdapter {
    private final String TAG = "ChatRoomGroupAdapter";
    private Activity context;
    /**
     * Kept so getGroupView can expand or collapse groups to match their data beans.
     */
    private ExpandableListView expandableListView;
    private List<MyGroupChatVo.DataBean> groupList;
    private List<List<MyGroupChatVo.DataBean.DifferGroupVosBean>> childList;
    /**
     * Must be set with setOnChildClick before a child is tapped while no share is pending, because
     * the click path calls it without a null check.
     */
    private ChildItemClickListener mChildClick;



    public ChatRoomGroupAdapter(Activity context, ExpandableListView lv, List<MyGroupChatVo.DataBean> groupList,
                                List<List<MyGroupChatVo.DataBean.DifferGroupVosBean>> childList) {
        this.context = context;
        this.expandableListView = lv;
        this.groupList = groupList;
        this.childList = childList;
    }

    /**
     * Starts empty; setHighlightText changes it, and the next child bind passes it to
     * Utils.highlight.
     */
    private String highlightText = "";

    @Override
    public int getGroupCount() {
        if (groupList != null && groupList.size() > 0){
            return groupList.size();
        } else {
            return 0;
        }

    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (childList != null){
            // Indexes childList by the group position, so childList needs an entry for every group
            // shown; a null or empty inner list counts as zero children.
            if (childList.size() > 0 && childList.get(groupPosition) != null){
                if (childList.get(groupPosition).size() > 0){
                    return childList.get(groupPosition).size();
                } else {
                    return 0;
                }
            } else {
                return 0;
            }
        } else {
            return 0;
        }

    }

    @Override
    public Object getGroup(int groupPosition) {
        //list不为空，且对象不为空
        return groupList != null && groupList.get(groupPosition) != null ?  groupList.get(groupPosition): null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (childList != null){
            if (childList.size() > 0 && childList.get(groupPosition) != null){
                // Returns null when the outer list, the group's inner list or the item itself is
                // missing.
                if (childList.get(groupPosition).size() > 0 && childList.get(groupPosition).get(childPosition) != null){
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
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids repeat across groups because only the child index is used; hasStableIds returning
        // false tells the list not to rely on them.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder = null;
        View v = convertView;
        if (convertView == null){
            holder = new GroupHolder();
            // Inflated with a null parent, so layout params from the row's XML root are not
            // applied.
            v = LayoutInflater.from(context).inflate(R.layout.im_group_item, null);
            holder.groupExpand_iv = (ImageView) v.findViewById(R.id.groupExpand_iv);
            holder.groupName_tv = (TextView) v.findViewById(R.id.groupName_tv);
            holder.groupFriendNum_tv = (TextView) v.findViewById(R.id.groupFriendNum_tv);
            holder.groupRoot_rlay = (RelativeLayout) v.findViewById(R.id.groupRoot_rlay);
            v.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        holder.groupName_tv.setText(groupList.get(groupPosition).getGroupName());
        //组箭头更改
        holder.groupExpand_iv.setSelected(isExpanded);
        // The bean's isExpand flag, not the list's own state, decides expansion: binding a header
        // calls expandGroup or collapseGroup so the list follows the data, and the arrow icon is
        // swapped to match.
        if (groupList.get(groupPosition).isExpand()){
            holder.groupExpand_iv.setImageResource(R.drawable.im_group_folder_icon);
            expandableListView.expandGroup(groupPosition);
        } else {
            holder.groupExpand_iv.setImageResource(R.drawable.im_group_unfolder_icon);
            expandableListView.collapseGroup(groupPosition);
        }
        holder.groupFriendNum_tv.setVisibility(View.VISIBLE);
        // Shows the child count of the group, or "0" when childList, its entry for this group, or
        // that entry is empty; for example, an inner list of 3 chats shows "3".
        if (childList == null || childList.get(groupPosition) == null ||  childList.get(groupPosition).size() <= 0){
            holder.groupFriendNum_tv.setText("0");
        } else {
            holder.groupFriendNum_tv.setText(childList.get(groupPosition).size()+"");
        }
        return v;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder = null;
        View v = convertView;
        if (convertView == null){
            holder = new ChildHolder();
            v = LayoutInflater.from(context).inflate(R.layout.item_buddy, null);
            holder.buddy_avatar = (ImageCircleView) v.findViewById(R.id.buddy_avatar);
            holder.buddy_name = (TextView) v.findViewById(R.id.buddy_name);
            holder.buddy_str = (TextView) v.findViewById(R.id.buddy_str);
            holder.childRoot_rlay = (RelativeLayout) v.findViewById(R.id.childRoot_rlay);
            v.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        // Each bind rebuilds the name as a SpannableString from the current highlightText, so a
        // new highlight text shows on rows bound afterwards.
        SpannableString spannableString = Utils.highlight(childList.get(groupPosition).get(childPosition).getGroupName(), highlightText, "#0195ff", 0, 0);
        holder.buddy_name.setText(spannableString);
        // For group chats the secondary text line is hidden and a default group icon is always
        // used as the avatar.
        holder.buddy_str.setVisibility(View.GONE);
        holder.buddy_avatar.setImageResource(R.drawable.default_group_icon);

        holder.childRoot_rlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-empty "sharedata" preference means content is waiting to be shared, so a
                // tap picks the share target instead of reaching the child listener.
                if (!StringUtils.isEmpty(PreferencesUtils.getString(context, "sharedata"))) {
                    new CustomDialog(context, "你确定要发送给"+ childList.get(groupPosition).get(childPosition).getGroupName(), new CustomDialog.CustomDialogListener() {
                        @Override
                        public void onEnsureListener() {
                            Toast.makeText(context, "已分享", Toast.LENGTH_LONG).show();
                            // The pending share is cleared before finishing, so later taps on this
                            // screen go to the listener again.
                            PreferencesUtils.putString(context, "sharedata", "");
                            context.finish();
                        }

                        @Override
                        public void onCancelListener() {
                            // Cancelling also clears the pending share and closes the activity, so
                            // a declined share is not offered again.
                            PreferencesUtils.putString(context, "sharedata", "");
                            context.finish();
                        }
                    }).show();
                }else{
                    mChildClick.onChildClick(groupPosition, childPosition);
                }
            }
        });
        return v;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // The list itself treats children as not selectable; taps are handled only by the row's
        // own click listener set in getChildView.
        return false;
    }

    public void setHighlightText(String text) {
        highlightText = text;
    }

    public void setOnChildClick(ChildItemClickListener onChildClick) {
        mChildClick = onChildClick;
    }

    public interface ChildItemClickListener {
        void onChildClick(int groupPosition, int childPosition);
    }

    class GroupHolder {
        RelativeLayout groupRoot_rlay;//整个item
        ImageView groupExpand_iv;//箭头
        TextView groupName_tv;//组名称
        TextView groupFriendNum_tv;//组内子项个数
    }

    class ChildHolder {
        RelativeLayout childRoot_rlay;
        ImageCircleView buddy_avatar;
        TextView buddy_name;
        TextView buddy_str;
    }
}
