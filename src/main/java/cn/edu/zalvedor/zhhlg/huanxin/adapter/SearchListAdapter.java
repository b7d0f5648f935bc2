/*
 * Drives an ExpandableListView of search results: groupList holds the group titles and childList,
 * at the same index, the SearchItems under each title. With searchType 2 each group shows at most
 * three children and exposes a "more" layout that reports the group to OnMoreItemClickListener;
 * other search types show every child. Each group header expands its own group when drawn, so
 * children appear without a tap. Child rows highlight the search text in the name, tag items by
 * type and report taps as group and child positions to ChildItemClickListener.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.huanxin.domain.SearchItem;
import cn.edu.zalvedor.zhhlg.huanxin.util.NonTextUtils;
import cn.edu.zalvedor.zhhlg.huanxin.util.Utils;
import cn.edu.zalvedor.zhhlg.huanxin.widget.ImageCircleView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SearchListAdapter extends BaseExpandableListAdapter {
    private final String TAG = "SearchListAdapter";
    /**
     * groupList and childList are parallel: index i of childList holds the children of title i, so
     * both need the same length.
     */
    private List<String> groupList;
    private List<List<SearchItem>> childList;
    private Activity context;
    /**
     * Kept so getGroupView can expand each group as its header is drawn.
     */
    private ExpandableListView expandableListView;
    /**
     * Only the value 2 changes behaviour here: it caps children at three per group and enables the
     * "more" layout.
     */
    private int searchType ;
    private ChildItemClickListener mChildClick;
    private OnMoreItemClickListener mMoreItemClick;
    private String highlightText = "";

    public SearchListAdapter(Activity context, ExpandableListView expandableListView,
                             List<String> groupList, List<List<SearchItem>> childList, int searchType){
        this.context = context;
        this.expandableListView = expandableListView;
        this.groupList = groupList;
        this.childList = childList;
        this.searchType = searchType;
    }

    /**
     * A null or empty title list yields zero groups.
     */
    @Override
    public int getGroupCount() {
        if (groupList != null && groupList.size() > 0){
            return groupList.size();
        }else {
            return 0;
        }
    }

    /**
     * Returns 0 for a missing or empty child list. With searchType 2 a group of 5 items reports 3,
     * leaving the rest to the "more" layout, while a group of 2 reports 2.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        if (childList == null || childList.size() <=0 || childList.get(groupPosition) == null || childList.get(groupPosition).size() <=0){
            return 0;
        }else {
            //search type 2 shows at most 3 items per group
            if (searchType == 2 &&  childList.get(groupPosition).size()>3){
                return 3;
            }
            return childList.get(groupPosition).size();
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        if (groupList ==null || groupList.get(groupPosition) == null){
            return null;
        }else {
            return groupList.get(groupPosition);
        }
    }

    /**
     * Returns null instead of throwing when the outer list or the group's list is null or empty,
     * or the child is null; the indexes themselves are not range-checked.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (childList == null || childList.size()<=0 ){
            return null;
        }else if (childList.get(groupPosition) == null || childList.get(groupPosition).size() <=0){
            return null;
        }else if (childList.get(groupPosition).get(childPosition) == null){
            return null;
        }else {
            return childList.get(groupPosition).get(childPosition);
        }
    }

    /**
     * Ids are just positions.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Child ids repeat across groups; with hasStableIds returning false the list does not rely on
     * them across data changes.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Builds or reuses a header view, then sets its divider, title and "more" layout and expands
     * the group.
     */
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder groupHolder = null;
        if (null == convertView) {
            groupHolder = new GroupHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.im_searchgroup_item, null);
            groupHolder.groupDevider = (View) convertView.findViewById(R.id.devider);
            groupHolder.groupName_tv = (TextView) convertView.findViewById(R.id.groupName_tv);
            groupHolder.groupRoot_rlay = (RelativeLayout) convertView.findViewById(R.id.groupRoot_rlay);
            groupHolder.groupMore_lay = (LinearLayout) convertView.findViewById(R.id.groupMore_lay);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder)convertView.getTag();
        }
        // The divider is hidden above the first group only, so it appears between consecutive
        // groups.
        if (groupPosition ==0){
            groupHolder.groupDevider.setVisibility(View.GONE);
        }else {
            groupHolder.groupDevider.setVisibility(View.VISIBLE);
        }
        groupHolder.groupName_tv.setText(groupList.get(groupPosition));

        // Uses the full child count rather than getChildrenCount, so "more" appears exactly when
        // children were cut off at three.
        if (searchType == 2 && childList.get(groupPosition).size()>3){
            groupHolder.groupMore_lay.setVisibility(View.VISIBLE);
        }else {
            groupHolder.groupMore_lay.setVisibility(View.GONE);
        }
        // Set on every bind so a recycled header reports its current group position.
        groupHolder.groupMore_lay.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (mMoreItemClick == null) {
                    return;
                }
                mMoreItemClick.onMoreItemClick(groupPosition);
            }
        });

        // Expands the group each time its header is drawn, so groups appear open without a tap.
        expandableListView.expandGroup(groupPosition);
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition,final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder childHolder = null;
        if (null == convertView) {
            childHolder = new ChildHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_buddy, null);
            childHolder.buddy_avatar = (ImageCircleView) convertView.findViewById(R.id.buddy_avatar);
            childHolder.buddy_name = (TextView) convertView
                    .findViewById(R.id.buddy_name);
            childHolder.buddy_str = (TextView) convertView
                    .findViewById(R.id.buddy_str);
            childHolder.buddy_category = (TextView)convertView.findViewById(R.id.buddy_category);
            childHolder.childRoot_rlay = (RelativeLayout)convertView.findViewById(R.id.childRoot_rlay);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder)convertView.getTag();

        }

        // The child's name is highlighted with the current search text in #0195ff.
        SpannableString buddy_Str = Utils.highlight(childList.get(groupPosition).get(childPosition).name, highlightText, "#0195ff", 0, 0);
        childHolder.buddy_name.setText(buddy_Str);
        // buddy_str is always hidden in this list; the category is hidden first and shown only for
        // a non-empty type, so a recycled row with no type loses its old tag.
        childHolder.buddy_str.setVisibility(View.GONE);
        String type = childList.get(groupPosition).get(childPosition).type;
        childHolder.buddy_category.setVisibility(View.GONE);
        if(!TextUtils.isEmpty(type)){
            childHolder.buddy_category.setVisibility(View.VISIBLE);
            // Type "3" is a department group, "1" a class group, "2" and "5" both a course group,
            // and "4" a build group, each with its own tag background.
            if("3".equals(type)){
                childHolder.buddy_category.setText(R.string.department_group);
                childHolder.buddy_category.setBackgroundResource(R.drawable.circle_tag_blue);
            }else if("1".equals(type)){
                childHolder.buddy_category.setText(R.string.class_group);
                childHolder.buddy_category.setBackgroundResource(R.drawable.circle_tag_purple);
            }else if("2".equals(type)){
                childHolder.buddy_category.setText(R.string.course_group);
                childHolder.buddy_category.setBackgroundResource(R.drawable.circle_tag_little_blue);
            }else if ("4".equals(type)){
                childHolder.buddy_category.setText(R.string.build_group);
                childHolder.buddy_category.setBackgroundResource(R.drawable.circle_tag_cyan);
            } else if ("5".equals(type)) {
                childHolder.buddy_category.setText(R.string.course_group);
                childHolder.buddy_category.setBackgroundResource(R.drawable.circle_tag_little_blue);
            }

        }
        // Groups titled exactly 群聊 (group chat) use the default group icon for an empty avatar
        // URI, while all other groups use the default head; both cache in memory and on disk.
        if (groupList.get(groupPosition).equals("群聊")){
            DisplayImageOptions  options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_head)
                    .showImageForEmptyUri(R.drawable.default_group_icon).cacheInMemory(true).cacheOnDisk(true).build();
            ImageLoader.getInstance().displayImage(
                    NonTextUtils.requestFileUri(childList.get(groupPosition).get(childPosition).tx),
                    childHolder.buddy_avatar, options);
        }else {
            DisplayImageOptions  options1 = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_head)
                    .showImageForEmptyUri(R.mipmap.default_head).cacheInMemory(true).cacheOnDisk(true).build();
            ImageLoader.getInstance().displayImage(
                    NonTextUtils.requestFileUri(childList.get(groupPosition).get(childPosition).tx),
                    childHolder.buddy_avatar, options1);
        }
        // Reports the group and child positions captured at bind time; a null listener makes the
        // tap a no-op.
        childHolder.childRoot_rlay.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (mChildClick == null){return;}
                mChildClick.onChildClick(groupPosition, childPosition);
            }
        });

        return convertView;
    }

    /**
     * Children are not selectable through the list itself; taps are handled by the listener on
     * childRoot_rlay instead.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Affects only rows bound afterwards; this setter does not notify the adapter.
     */
    public void setHighlightText(String text) {
        highlightText = text;
    }

    /**
     * Saved as the header view's tag so recycled headers skip findViewById.
     */
    class GroupHolder {
        View groupDevider;
        TextView groupName_tv;
        RelativeLayout groupRoot_rlay;
        LinearLayout groupMore_lay;

    }
    /**
     * Saved as the child view's tag for the same reuse.
     */
    class ChildHolder {
        ImageCircleView buddy_avatar;
        TextView  buddy_name;
        TextView  buddy_category;
        TextView  buddy_str;
        RelativeLayout childRoot_rlay;

    }

    public interface ChildItemClickListener {
        void onChildClick(int groupPosition, int childPosition);
    }

    public void setOnChildClick(ChildItemClickListener childClick) {
        this.mChildClick = childClick;
    }

    /**
     * Receives the position of the group whose "more" layout was tapped.
     */
    public interface OnMoreItemClickListener {
        void onMoreItemClick(int groupPosition);
    }

    public void setOnMoreItemClickListener(OnMoreItemClickListener moreItemClick) {
        this.mMoreItemClick = moreItemClick;
    }
}
