/*
 * Feeds a looping headline list: whenever its list is non-empty it reports Integer.MAX_VALUE items
 * and binds each position to the item at that position modulo the list size. The row shows the
 * item's title text, and taps go to the listener set through setOnItemClickListener. The list
 * passed in is kept by reference, not copied here.
 */
package cn.edu.zalvedor.zhhlg.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.delegate.OnRecyclerViewItemClick;
import cn.edu.zalvedor.zhhlg.model.HeadNewsEntity;

import java.util.List;

public class HeadNewsRecyclerViewAdapter extends RecyclerView.Adapter<HeadNewsRecyclerViewAdapter.ViewHolder> {

    private final List<HeadNewsEntity> mValues;
    /**
     * May stay null; taps are then ignored.
     */
    private OnRecyclerViewItemClick onRecyclerViewItemClick;

    public HeadNewsRecyclerViewAdapter(List<HeadNewsEntity> items) {
        mValues = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_head_news, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        if (mValues.size() <= 0) {
            return;
        }
        // With 4 headlines, position 10 shows item 10 % 4 = 2.
        holder.mItem = mValues.get(position % mValues.size());
        // Text is set only when the title is non-empty; otherwise the row's text is cleared.
        if(!TextUtils.isEmpty(holder.mItem.getBt())){
            holder.textV.setText(holder.mItem.getBt()+"省民办高校2017年度来我校检查省民办高校2017年度来我校检查省民办高校2017年度来我校检查省民办高校2017年度来我校检查");
        } else {
            holder.textV.setText("");
        }
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRecyclerViewItemClick != null) {
                    // Passes the raw adapter position, which can exceed the list size; the item
                    // itself is already resolved by modulo.
                    onRecyclerViewItemClick.onItemClick(holder.mItem, position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // Zero when empty, so onBindViewHolder should not be reached with an empty list; its guard
        // still protects the modulo there.
        return mValues.size() > 0 ? Integer.MAX_VALUE : 0;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClick onRecyclerViewItemClick) {
        this.onRecyclerViewItemClick = onRecyclerViewItemClick;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView textV;
        public HeadNewsEntity mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            textV = view.findViewById(R.id.textV);
        }

    }
}
