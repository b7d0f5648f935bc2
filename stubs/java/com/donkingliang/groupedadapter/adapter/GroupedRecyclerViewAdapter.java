// Stand-in for com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter: a RecyclerView adapter of groups, each an optional header, its children and an optional footer.
package com.donkingliang.groupedadapter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.donkingliang.groupedadapter.holder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class GroupedRecyclerViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    public static final int TYPE_HEADER = 1;
    public static final int TYPE_FOOTER = 2;
    public static final int TYPE_CHILD = 3;

    public interface OnHeaderClickListener {
        void onHeaderClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition);
    }

    public interface OnChildClickListener {
        void onChildClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition, int childPosition);
    }

    protected Context mContext;
    private OnHeaderClickListener mOnHeaderClickListener;
    private OnChildClickListener mOnChildClickListener;
    // children count of each group as last notified; positions are worked out from it
    private final List<Integer> mChildCounts = new ArrayList<>();
    private boolean mDataChanged = true;

    public GroupedRecyclerViewAdapter(Context context) {
        mContext = context;
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                mDataChanged = true;
            }
        });
    }

    public abstract int getGroupCount();

    public abstract int getChildrenCount(int groupPosition);

    public abstract boolean hasHeader(int groupPosition);

    public abstract boolean hasFooter(int groupPosition);

    public abstract int getHeaderLayout(int viewType);

    public abstract int getFooterLayout(int viewType);

    public abstract int getChildLayout(int viewType);

    public abstract void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition);

    private void structure() {
        if (mDataChanged) {
            mChildCounts.clear();
            for (int i = 0; i < getGroupCount(); i++) {
                mChildCounts.add(getChildrenCount(i));
            }
            mDataChanged = false;
        }
    }

    private int groupSize(int group) {
        return (hasHeader(group) ? 1 : 0) + mChildCounts.get(group) + (hasFooter(group) ? 1 : 0);
    }

    private int groupStart(int group) {
        structure();
        int start = 0;
        for (int i = 0; i < group; i++) {
            start += groupSize(i);
        }
        return start;
    }

    public int getGroupPositionForPosition(int position) {
        structure();
        for (int i = 0; i < mChildCounts.size(); i++) {
            position -= groupSize(i);
            if (position < 0) {
                return i;
            }
        }
        return -1;
    }

    // index inside the group: -1 the header, 0.. the children, childrenCount the footer
    private int indexInGroup(int position, int group) {
        return position - groupStart(group) - (hasHeader(group) ? 1 : 0);
    }

    @Override
    public int getItemCount() {
        structure();
        return groupStart(mChildCounts.size());
    }

    @Override
    public int getItemViewType(int position) {
        int group = getGroupPositionForPosition(position);
        int index = indexInGroup(position, group);
        // Only the three fixed types exist, so the layout methods always get TYPE_HEADER,
        // TYPE_FOOTER or TYPE_CHILD; the library lets subclasses return their own types through
        // getHeaderViewType, getChildViewType and getFooterViewType.
        return index < 0 ? TYPE_HEADER : index < mChildCounts.get(group) ? TYPE_CHILD : TYPE_FOOTER;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_HEADER ? getHeaderLayout(viewType)
                : viewType == TYPE_FOOTER ? getFooterLayout(viewType) : getChildLayout(viewType);
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        final int type = getItemViewType(position);
        int group = getGroupPositionForPosition(position);
        if (type == TYPE_HEADER) {
            onBindHeaderViewHolder(holder, group);
        } else if (type == TYPE_FOOTER) {
            onBindFooterViewHolder(holder, group);
        } else {
            onBindChildViewHolder(holder, group, indexInGroup(position, group));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getLayoutPosition();
                int g = getGroupPositionForPosition(pos);
                // A tap on a footer reaches no listener here, unlike the library, which also
                // offers an OnFooterClickListener.
                if (type == TYPE_HEADER && mOnHeaderClickListener != null) {
                    mOnHeaderClickListener.onHeaderClick(GroupedRecyclerViewAdapter.this, holder, g);
                } else if (type == TYPE_CHILD && mOnChildClickListener != null) {
                    mOnChildClickListener.onChildClick(GroupedRecyclerViewAdapter.this, holder, g, indexInGroup(pos, g));
                }
            }
        });
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    public void notifyGroupChanged(int groupPosition) {
        structure();
        if (groupPosition < getGroupCount() && groupSize(groupPosition) > 0) {
            notifyItemRangeChanged(groupStart(groupPosition), groupSize(groupPosition));
        }
    }

    public void notifyChildrenInserted(int groupPosition) {
        int start = groupStart(groupPosition) + (hasHeader(groupPosition) ? 1 : 0);
        int count = getChildrenCount(groupPosition);
        if (count > 0) {
            mChildCounts.set(groupPosition, mChildCounts.get(groupPosition) + count);
            notifyItemRangeInserted(start, count);
        }
    }

    public void notifyChildrenRemoved(int groupPosition) {
        int start = groupStart(groupPosition) + (hasHeader(groupPosition) ? 1 : 0);
        int count = mChildCounts.get(groupPosition);
        if (count > 0) {
            mChildCounts.set(groupPosition, 0);
            notifyItemRangeRemoved(start, count);
        }
    }

    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
        mOnHeaderClickListener = listener;
    }

    public void setOnChildClickListener(OnChildClickListener listener) {
        mOnChildClickListener = listener;
    }
}
