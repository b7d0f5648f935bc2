/*
 * Shows a list of group names in a RecyclerView, marks the row whose name equals the current group
 * with a check icon, and reports taps by position. The caller supplies the names and a listener up
 * front and must call setBelongGroupName before rows are bound. The caller also decides what a
 * tapped position means; the adapter never changes the selection itself.
 */
package cn.edu.zalvedor.zhhlg.huanxin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.edu.zalvedor.zhhlg.R;

import java.util.List;

public class ChangeGroupAdapter extends RecyclerView.Adapter<ChangeGroupAdapter.GroupManageHolder> {
    private final String TAG = "ChangeGroupAdapter";
    private Context mContext;
    private List<String> mList;
    /**
     * Compared with each row's text to decide which row shows the check mark. It is the receiver
     * of equals during binding, so it must be set before the first bind.
     */
    private String mBelongGroupName;
    private OnSelectGroupListener mListener;

    public ChangeGroupAdapter(Context mContext, List<String> mList, OnSelectGroupListener mListener) {
        this.mContext = mContext;
        this.mList = mList;
        this.mListener = mListener;
    }

    @Override
    public GroupManageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against parent without attaching gives the row the list's layout params;
        // RecyclerView attaches it later.
        View view = LayoutInflater.from(mContext).inflate(R.layout.change_group_item, parent, false);
        return new GroupManageHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ChangeGroupAdapter.GroupManageHolder holder, final int position) {
        holder.cGroupName_tv.setText(mList.get(position));
        if (mBelongGroupName.equals(mList.get(position))) {
            holder.cGroupCheck_iv.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the mark's space, so names stay aligned whether or
            // not a row is checked.
            holder.cGroupCheck_iv.setVisibility(View.INVISIBLE);
        }

        holder.showChangeGroup_rlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the position is passed back; the listener looks up the name in its own copy
                // of the list.
                mListener.onGroupCheck(position);
            }
        });
    }

    public void setBelongGroupName( String mBelongGroupName){
        this.mBelongGroupName = mBelongGroupName;
    }

    @Override
    public int getItemCount() {
        if (mList != null && mList.size() > 0){
            return mList.size();
        } else {
            return  0;
        }
    }

    public class GroupManageHolder extends RecyclerView.ViewHolder {
        private RelativeLayout showChangeGroup_rlay;
        private ImageView cGroupCheck_iv;//是否所选分组
        private TextView cGroupName_tv;
        public GroupManageHolder(View view){
            super(view);
            showChangeGroup_rlay = (RelativeLayout) view.findViewById(R.id.showChangeGroup_rlay);
            cGroupCheck_iv = (ImageView) view.findViewById(R.id.cGroupCheck_iv);
            cGroupName_tv = (TextView) view.findViewById(R.id.cGroupName_tv);
        }
    }

    public interface OnSelectGroupListener {
        void onGroupCheck(int position);
    }
}
