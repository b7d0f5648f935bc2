/*
 * Shows ServiceEntity rows with a name and an icon. An entry whose id is "0" gets a fixed local
 * drawable, and every other entry gets an image loaded from its tpUrl by ImageLoader. Taps go to
 * an optional OnRecyclerViewItemClick set through setOnItemClickListener, and with none set they
 * are ignored. The list passed in is kept by reference, so the size and items follow the caller's
 * list.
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
import cn.edu.zalvedor.zhhlg.model.ServiceEntity;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ServiceRecyclerViewAdapter extends RecyclerView.Adapter<ServiceRecyclerViewAdapter.ViewHolder> {

    private final List<ServiceEntity> mValues;
    private OnRecyclerViewItemClick onRecyclerViewItemClick;

    public ServiceRecyclerViewAdapter(List<ServiceEntity> items) {
        mValues = items;
    }

    @Override
    public ServiceRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_service_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.mItem = mValues.get(position);
        holder.txtV.setText(holder.mItem.getMc());
        // getId must not return null here, since equals is called on its result.
        if(holder.mItem.getId().equals("0")){
            // Holders are recycled, so a load still running for a previous row is cancelled and
            // its image cleared. Without this, a late image could land on top of the fixed
            // drawable.
            ImageLoader.getInstance().cancelDisplayTask(holder.iconV);
            holder.iconV.setImageDrawable(null);
            holder.iconV.setBackgroundResource(R.drawable.icon_quanbu);
        }else {
            // Clears a background left behind when an earlier id "0" row used this holder.
            holder.iconV.setBackgroundResource(0);
            ImageLoader.getInstance().displayImage(holder.mItem.getTpUrl(), holder.iconV);
        }

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onRecyclerViewItemClick) {
                    // The listener is read at tap time, and the position passed is the one
                    // captured when the row was bound.
                    onRecyclerViewItemClick.onItemClick(holder.mItem, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }
    public void setOnItemClickListener(OnRecyclerViewItemClick onItemClickListener) {
        this.onRecyclerViewItemClick = onItemClickListener;
    }
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final ViewGroup mView;
        public final ImageView iconV;
        public final TextView txtV;
        public ServiceEntity mItem;

        public ViewHolder(View view) {
            super(view);
            mView = (ViewGroup) view;
            iconV = (ImageView) mView.findViewById(R.id.icon);
            txtV = (TextView) mView.findViewById(R.id.txt);
        }

    }
}
