/*
 * Lists contact group names in a RecyclerView for editing and deletion. Tapping a name opens the
 * CustomPop rename popup anchored on that name. Tapping the delete icon toggles a hidden delete
 * button, and tapping that button opens the CustomPop delete confirmation. Both popups receive the
 * row position and the listeners given to the constructor, which carry out the change.
 */
package cn.edu.zalvedor.zhhlg.huanxin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.huanxin.util.UnicLog;
import cn.edu.zalvedor.zhhlg.huanxin.widget.CustomPop;

import java.util.List;

public class ContactGroupManagerAdapter extends RecyclerView.Adapter<ContactGroupManagerAdapter.GroupManageHolder> {

    private final String TAG = "ContactGroupManagerAdapter";
    private Context mContext;
    private List<String> mList;
    private CustomPop.DelGroupListener delGroupListener;
    private CustomPop.ModifyGroupListener modifyGroupListener;

    /**
     * The two listeners are not used here; they are passed on to the popups, which receive the
     * position of the row they act on.
     */
    public ContactGroupManagerAdapter(Context mContext, List<String> mList, CustomPop.DelGroupListener delGroupListener, CustomPop.ModifyGroupListener modifyGroupListener) {
        this.mContext = mContext;
        this.mList = mList;
        this.delGroupListener = delGroupListener;
        this.modifyGroupListener = modifyGroupListener;
    }

    @Override
    public GroupManageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the item keeps the RecyclerView's
        // layout parameters.
        View view = LayoutInflater.from(mContext).inflate(R.layout.im_group_manage_item, parent, false);
        return new GroupManageHolder(view);
    }

    @Override
    public void onBindViewHolder(final GroupManageHolder holder, final int position) {
        holder.groupName_tv.setText(mList.get(position));
        holder.groupName_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one captured when this row was bound, and the popup reports it
                // to modifyGroupListener.
                CustomPop.showModifyGroupPop(mContext, holder.groupName_tv, position, modifyGroupListener);
            }
        });
        // Reset on every bind because holders are recycled; otherwise a delete button revealed on
        // one row would appear on whatever group reuses that holder.
        holder.showDel_tv.setVisibility(View.INVISIBLE);
        // 点击删除图标时切换删除按钮的显示状态
        holder.delGroup_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UnicLog.d(TAG, "showDel_tv ");
                // Each tap on the icon flips the button between visible and invisible. INVISIBLE
                // keeps its space, so the row layout does not jump.
                if (holder.showDel_tv.getVisibility() == View.VISIBLE) {
                    holder.showDel_tv.setVisibility(View.INVISIBLE);
                } else {
                    holder.showDel_tv.setVisibility(View.VISIBLE);
                }
            }
        });

        holder.showDel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UnicLog.d(TAG, "show del confirm");
                // Deletion is only confirmed through the popup, which is anchored on the delete
                // button and passes position to delGroupListener.
                CustomPop.showDelGroupPop(mContext, holder.showDel_tv, position, delGroupListener);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null or empty list shows no rows.
        if (mList != null && mList.size() > 0) {
            return mList.size();
        } else {
            return 0;
        }
    }

    public class GroupManageHolder extends RecyclerView.ViewHolder {

        private ImageView delGroup_iv;
        private TextView groupName_tv;
        private TextView showDel_tv;

        public GroupManageHolder(View itemView) {
            super(itemView);
            delGroup_iv = itemView.findViewById(R.id.delGroup_iv);
            groupName_tv = itemView.findViewById(R.id.groupName_tv);
            showDel_tv = itemView.findViewById(R.id.showDel_tv);
        }
    }

}
