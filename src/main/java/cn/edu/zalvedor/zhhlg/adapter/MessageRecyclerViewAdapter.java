package cn.edu.zalvedor.zhhlg.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.delegate.OnRecyclerViewItemClick;
import cn.edu.zalvedor.zhhlg.model.MessageEntity;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Message list. Each row has a type icon, an unread dot and text colour by read state, and the
 * last row carries a load-more footer.
 */
public class MessageRecyclerViewAdapter extends RecyclerView.Adapter<MessageRecyclerViewAdapter.ViewHolder> {

    private final List<MessageEntity> mValues;
    private OnRecyclerViewItemClick onRecyclerViewItemClick;

    public MessageRecyclerViewAdapter(List<MessageEntity> items) {
        mValues = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_message_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.mItem = mValues.get(position);
        holder.txtV.setText(holder.mItem.getContent());
        // sysImgType "1" to "6" selects the icon. For null or other values no icon is set, so a
        // recycled holder keeps its earlier icon.
        if (holder.mItem.getSysImgType() != null) {
            switch (holder.mItem.getSysImgType()) {
                case "1":
                    holder.iconV.setImageResource(R.mipmap.icon_msg_community);
                    break;
                case "2":
                    holder.iconV.setImageResource(R.mipmap.icon_axx);
                    break;
                case "3":
                    holder.iconV.setImageResource(R.mipmap.icon_xsjz);
                    break;
                case "4":
                    holder.iconV.setImageResource(R.mipmap.icon_problem_reback);
                    break;
                case "5":
                    holder.iconV.setImageResource(R.mipmap.icon_check_work);
                    break;
                case "6":
                    holder.iconV.setImageResource(R.mipmap.icon_fix_apply);
                    break;
            }
        }
        // Only "1" counts as read, giving grey text and no dot. Any other value, including null,
        // shows as unread. The literal-first equals handles null.
        if ("1".equals(holder.mItem.getReadStatus())) {
            holder.unread.setVisibility(View.GONE);
            holder.txtV.setTextColor(holder.mView.getContext().getResources().getColor(R.color.color_999999));
        } else {
            holder.unread.setVisibility(View.VISIBLE);
            holder.txtV.setTextColor(holder.mView.getContext().getResources().getColor(R.color.color_333333));
        }
        // The position passed to the callback is the one captured at this bind.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onRecyclerViewItemClick != null) {
                    onRecyclerViewItemClick.onItemClick(holder.mItem, position);
                }
            }
        });
        // Footer only on the last row. When no next page exists, both the spinner and the end
        // marker are hidden, so the footer shows empty.
        if (position == mValues.size() - 1) {
            holder.footV.setVisibility(View.VISIBLE);
            if (holder.mItem.isHasNextPage()) {
                holder.progress.setVisibility(View.VISIBLE);
                holder.lastItem.setVisibility(View.GONE);
                Glide.with(holder.mView.getContext()).asGif().load(R.mipmap.re_load).into(holder.progress);
            } else {
                holder.lastItem.setVisibility(View.GONE);
                holder.progress.setVisibility(View.GONE);
            }
        } else {
            holder.footV.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Optional. Clicks are ignored while no listener is set.
     */
    public void setOnItemClickListener(OnRecyclerViewItemClick onRecyclerViewItemClick) {
        this.onRecyclerViewItemClick = onRecyclerViewItemClick;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final ViewGroup mView;
        public final ImageView iconV;
        public final ImageView unread;
        public final TextView txtV;
        public final View footV;
        public final View lastItem;
        public final ImageView progress;
        public MessageEntity mItem;

        public ViewHolder(View view) {
            super(view);
            mView = (ViewGroup) view;
            iconV = (ImageView) mView.findViewById(R.id.icon);
            unread = (ImageView) mView.findViewById(R.id.unread);
            txtV = (TextView) mView.findViewById(R.id.text);
            footV = view.findViewById(R.id.foot_recycler);
            lastItem = view.findViewById(R.id.last_item);
            progress = (ImageView) view.findViewById(R.id.progress);
        }
    }
}
