/*
 * Shows a three-column grid of service entries, each with an image loaded from its URL and a text
 * label. Callers push entries through updateServiceList, which refills the same list object the
 * adapter reads. Callers can also register one or both click listeners. Tapping a cell reports the
 * entry and its position to whichever listeners are set, then dismisses the dialog. The close
 * button dismisses it as well.
 */
package cn.edu.zalvedor.zhhlg.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.delegate.OnRecyclerViewItemClick;
import cn.edu.zalvedor.zhhlg.model.ServiceEntity;
import cn.edu.zalvedor.zhhlg.view.RecyclerItemDecoration;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ServiceListDialog extends Dialog implements View.OnClickListener {
    /**
     * The adapter holds this same list by reference (see the adapter's constructor), so updates
     * must change its contents in place rather than assign a new list.
     */
    private List<ServiceEntity> mDate;
    private TextView mTvTitle;
    private ServiceItemViewAdapter mAdapter;

    public ServiceListDialog(Context context) {
        super(context, R.style.dialog);
        mDate = new ArrayList<>();
        init();
    }

    private void init() {
        // A transparent window background means only the drawables in dialog_service are drawn
        // behind the content.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dialog_service);
        findViewById(R.id.ibt_close).setOnClickListener(this);
        mTvTitle = findViewById(R.id.tv_title);
        RecyclerView mRecyclerView = findViewById(R.id.service_list);
        // Three cells per row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // Both spacing dimensions are resolved to pixel sizes before being passed to the item
        // decoration.
        int x38 = getContext().getResources().getDimensionPixelSize(R.dimen.x38);
        int y59 = getContext().getResources().getDimensionPixelSize(R.dimen.y59);
        mRecyclerView.addItemDecoration(new RecyclerItemDecoration(x38, y59, 4));
        mRecyclerView.setAdapter(mAdapter = new ServiceItemViewAdapter(mDate));
    }

    public void updateServiceList(List<ServiceEntity> list) {
        // Null or empty input leaves the previous entries showing, so this method can never clear
        // the grid to empty.
        if (list == null || list.size() == 0) return;
        mDate.clear();
        mDate.addAll(list);
        // Rebinds every cell, since the whole list may have changed.
        mAdapter.notifyDataSetChanged();
    }

    public void setServiceTitle(String title) {
        if (mTvTitle == null) return;
        mTvTitle.setText(title);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ibt_close) {
            dismiss();
        }
    }

    /**
     * This listener and the quick listener are stored separately, and a tap calls both if both are
     * set.
     */
    public void setOnItemClickListener(OnRecyclerViewItemClick listener) {
        if (mAdapter == null) return;
        mAdapter.setOnItemClickListener(listener);
    }

    public void setOnQuickClickListener(BaseQuickAdapter.OnItemClickListener listener){
        if(mAdapter == null)return;
        mAdapter.setOnQuickItemClickListener(listener);
    }

    class ServiceItemViewAdapter extends RecyclerView.Adapter<ServiceItemViewAdapter.ViewHolder> {
        private final List<ServiceEntity> mValues;
        private OnRecyclerViewItemClick onRecyclerViewItemClick;
        private BaseQuickAdapter.OnItemClickListener onQuickViewItemClick;

        public ServiceItemViewAdapter(List<ServiceEntity> services) {
            mValues = services;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_service_dialog_item, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            // The entry is kept on the holder, so the click handler reports whatever entry the
            // holder is bound to when it is tapped.
            holder.mItem = mValues.get(position);
            ImageLoader.getInstance().displayImage(holder.mItem.getTpUrl(), holder.iconV);
            holder.txtV.setText(holder.mItem.getMc());
            // Each bind sets a new listener on the recycled root view, replacing the one from its
            // previous position.
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onRecyclerViewItemClick != null)
                        onRecyclerViewItemClick.onItemClick(holder.mItem, holder.getAdapterPosition());
                    // The adapter argument is passed as null because this adapter is not a
                    // BaseQuickAdapter, so listeners must use only the view and the position.
                    if(onQuickViewItemClick != null)onQuickViewItemClick.onItemClick(null,v,holder.getAdapterPosition());
                    // Dismisses after both listeners have run, so any tap on a cell closes the
                    // dialog.
                    dismiss();
                }
            });
        }

        @Override
        public int getItemCount() {
            return mValues.size();
        }

        public void setOnItemClickListener(OnRecyclerViewItemClick listener) {
            this.onRecyclerViewItemClick = listener;
        }

        public void setOnQuickItemClickListener(BaseQuickAdapter.OnItemClickListener listener) {
            this.onQuickViewItemClick = listener;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public final ViewGroup mView;
            public final ImageView iconV;
            public final TextView txtV;
            public ServiceEntity mItem;

            public ViewHolder(View view) {
                super(view);
                // The cast requires the root of adapter_service_dialog_item to be a ViewGroup; any
                // other root type throws ClassCastException here.
                mView = (ViewGroup) view;
                iconV = mView.findViewById(R.id.icon);
                txtV = mView.findViewById(R.id.txt);
            }
        }
    }
}
