/*
 * Feeds a RecyclerView of contact search results from one list of ContactSearchItem, where each
 * item's own type picks between a header row showing a total record count and a contact row.
 * onCreateViewHolder inflates the layout for that type, and onBindViewHolder dispatches on the
 * holder class, so both depend on HEAD_ITEM_TYPE. Contact rows highlight the current search text
 * in the name and the Zzjg line, load the avatar through the shared ImageLoader, and report taps
 * by adapter position to the listener given to setOnChildClick.
 */
package cn.edu.zalvedor.zhhlg.huanxin.adapter;

import android.app.Activity;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.huanxin.domain.ContactSearchItem;
import cn.edu.zalvedor.zhhlg.huanxin.util.NonTextUtils;
import cn.edu.zalvedor.zhhlg.huanxin.util.Utils;
import cn.edu.zalvedor.zhhlg.huanxin.widget.ImageCircleView;
import cn.edu.zalvedor.zhhlg.util.ListUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ContactSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private final String TAG = "ContactSearchAdapter";
    /**
     * Held by reference rather than copied, so the caller's changes show once the list is
     * refreshed; header and contact rows share this one list.
     */
    private List<ContactSearchItem> childList;
    private Activity context;
    private ChildItemClickListener mChildClick;
    /**
     * Starts empty and is read at bind time by Utils.highlight for both the name and the Zzjg
     * line.
     */
    private String highlightText = "";

    /**
     * Items whose getItem_type() equals this value get the header layout; any other value gets the
     * contact layout.
     */
    public static int HEAD_ITEM_TYPE = 1;

    public ContactSearchAdapter(Activity context, List<ContactSearchItem> childList){
        this.context = context;
        this.childList = childList;
    }

    /**
     * Uses the item's own type, so a row's layout follows its data rather than its position;
     * onCreateViewHolder receives this value as viewType.
     */
    @Override
    public int getItemViewType(int position) {
        return childList.get(position).getItem_type();
    }

    /**
     * Inflates with attachToRoot false so RecyclerView adds the view itself while the XML layout
     * params still apply.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == HEAD_ITEM_TYPE){
            HeadHolder holder = new HeadHolder(LayoutInflater.from(context).inflate(R.layout.layout_contact_head, parent, false));
            return holder;
        }else {
            ChildHolder holder = new ChildHolder(LayoutInflater.from(context).inflate(R.layout.item_layout_contact, parent, false));
            return holder;
        }
    }

    /**
     * Dispatches on the holder's class rather than the view type; a holder of neither class is
     * left unbound.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeadHolder){
            HeadHolder headHolder = (HeadHolder)holder;
            headHolder.bindView(position);
        }else if (holder instanceof ChildHolder){
            ChildHolder childHolder = (ChildHolder)holder;
            childHolder.bindView(position);
        }
    }

    /**
     * Counts header and contact rows together, since both live in childList.
     */
    @Override
    public int getItemCount() {
        return ListUtils.getSize(childList);
    }

    /**
     * Affects only rows bound afterwards; this setter does not notify the adapter, so the caller
     * must refresh the list.
     */
    public void setHighlightText(String highlightText) {
        this.highlightText = highlightText;
    }

    /**
     * Header row that shows the total number of records carried by its item.
     */
    class HeadHolder extends RecyclerView.ViewHolder {
        TextView tv_total_count;
        public HeadHolder(View view){
            super(view);
            tv_total_count = (TextView)view.findViewById(R.id.tv_total_count);
        }

        public void bindView(final int position){
            int count = childList.get(position).getTotalRecords();
            // A zero count clears the text because the recycled view could still hold an earlier
            // total; a count of 25 is substituted into the msg_total_count format.
            if (count != 0){
                String text = String.format(context.getResources().getString(R.string.msg_total_count), count);
                tv_total_count.setText(text);
            }else {
                tv_total_count.setText("");
            }

        }
    }

    class ChildHolder extends RecyclerView.ViewHolder {
        ImageCircleView buddy_avatar;
        TextView  buddy_name;
        TextView  buddy_category;
        TextView  buddy_str;
        RelativeLayout childRoot_rlay;
        ImageView img_is_friend;

        public ChildHolder(View view){
            super(view);
            buddy_avatar  = (ImageCircleView)view.findViewById(R.id.buddy_avatar);
            buddy_name = (TextView) view.findViewById(R.id.buddy_name);
            buddy_category =(TextView)view.findViewById(R.id.buddy_category);
            buddy_str = (TextView) view.findViewById(R.id.buddy_str);
            childRoot_rlay = (RelativeLayout)view.findViewById(R.id.childRoot_rlay);
            img_is_friend = (ImageView)view.findViewById(R.id.img_is_friend);
        }

        public void bindView(final int position){
            // Appends the user code in parentheses when present: name "A" with code "1001" gives
            // "A (1001)", while an empty or null code leaves just the name.
            String buddy_nameText = childList.get(position).getName();
            if(!TextUtils.isEmpty(childList.get(position).getUserCode()))
                buddy_nameText += " (" + childList.get(position).getUserCode() + ")";
            // Matches of highlightText are coloured #0195ff, so the code part of the label can be
            // highlighted as well as the name.
            SpannableString buddy_Str = Utils.highlight(buddy_nameText, highlightText, "#0195ff", 0, 0);
            buddy_name.setText(buddy_Str);
            String newfriend = childList.get(position).getNewFriend();
            int isSameOrg = childList.get(position).getIsSameOrganization();
            // img_is_friend is hidden only when getNewFriend() is "1" and isSameOrganization is
            // anything but 1; every other combination shows it. Both branches set visibility
            // because holders are reused.
            if (TextUtils.equals("1", newfriend) && (isSameOrg !=1)){
                img_is_friend.setVisibility(View.GONE);
            } else {
                img_is_friend.setVisibility(View.VISIBLE);
            }
            SpannableString zzjgStr = Utils.highlight(childList.get(position).getZzjg(), highlightText, "#0195ff", 0, 0);
            buddy_str.setText(zzjgStr);

            // Options are rebuilt on each bind; images are cached in memory and on disk, with
            // default_head shown while loading and for an empty URI.
            DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_head)
                    .showImageForEmptyUri(R.mipmap.default_head).cacheInMemory(true).cacheOnDisk(true).build();
            ImageLoader.getInstance().displayImage(
                    NonTextUtils.requestFileUri(childList.get(position).getTx()),
                    buddy_avatar,options);
            // The listener captures the position passed at bind time, and mChildClick is read only
            // on tap, so the listener can be set after binding and a null one makes the tap a
            // no-op.
            childRoot_rlay.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    if (mChildClick == null){return;}
                    mChildClick.onChildClick(position);
                }
            });
        }
    }

    public void setOnChildClick(ChildItemClickListener childClick) {
        this.mChildClick = childClick;
    }

    /**
     * Receives the adapter position of the tapped contact row, counted with header rows included.
     */
    public interface ChildItemClickListener {
        void onChildClick(int childPosition);
    }


}
