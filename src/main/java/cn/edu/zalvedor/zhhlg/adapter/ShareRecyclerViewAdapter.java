/*
 * Binds ShareEntity rows that show the drawable resource from getIcon and the text from getText.
 * Taps are forwarded, with the item and its position, to an optional OnRecyclerViewItemClick.
 * getItemCount always reports one row, so only the first entry of the list is ever bound, whatever
 * the list's length.
 */
package cn.edu.zalvedor.zhhlg.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.delegate.OnRecyclerViewItemClick;
import cn.edu.zalvedor.zhhlg.model.ShareEntity;

import java.util.List;

public class ShareRecyclerViewAdapter extends RecyclerView.Adapter<ShareRecyclerViewAdapter.ViewHolder> {

    private final List<ShareEntity> mValues;
    private OnRecyclerViewItemClick onRecyclerViewItemClick;

    public ShareRecyclerViewAdapter(List<ShareEntity> items) {
        mValues = items;
    }

    @Override
    public ShareRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_share_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The count is fixed at one, so only position 0 is bound, and the list must hold at least
        // one entry or get throws.
        holder.mItem = mValues.get(position);
        holder.iconV.setImageResource(holder.mItem.getIcon());
        holder.txtV.setText(holder.mItem.getText());

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener taps are dropped. The listener can be set before or after
                // rows are bound, because it is only read when a tap happens.
                if (null != onRecyclerViewItemClick) {
                    onRecyclerViewItemClick.onItemClick(holder.mItem, position);
                }
            }
        });
    }
    public void setOnItemClickListener(OnRecyclerViewItemClick onItemClickListener) {
        this.onRecyclerViewItemClick = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final ViewGroup mView;
        public final ImageView iconV;
        public final TextView txtV;
        public ShareEntity mItem;

        public ViewHolder(View view) {
            super(view);
            mView = (ViewGroup) view;
            iconV = (ImageView) mView.findViewById(R.id.icon);
            txtV = (TextView) mView.findViewById(R.id.txt);
        }

    }
}
