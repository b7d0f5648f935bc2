/*
 * Feeds an endlessly scrolling banner: with at least one entity it reports Integer.MAX_VALUE items
 * and maps each position back into the list by modulo, so the banners loop. Each item loads its
 * image with Glide, showing banner1 while loading, on a null URL or on failure. A click passes the
 * entity's service flag and address to a ServiceItemJumpHelper created on the first click and then
 * reused.
 */
package cn.edu.zalvedor.zhhlg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.delegate.OnRecyclerViewItemClick;
import cn.edu.zalvedor.zhhlg.helper.ServiceItemJumpHelper;
import cn.edu.zalvedor.zhhlg.model.BannerEntity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class BannerRecyclerViewAdapter extends RecyclerView.Adapter<BannerRecyclerViewAdapter.ViewHolder> {

    private final List<BannerEntity> mValues;
    private OnRecyclerViewItemClick onRecyclerViewItemClick;
    private Context mContext;
    private ServiceItemJumpHelper mServiceItemJumpHelper;

    public BannerRecyclerViewAdapter(Context context, List<BannerEntity> items) {
        this.mContext = context;
        this.mValues = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_home_banner, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Guards the modulo below against division by zero when the list is empty.
        if (mValues.size() <= 0) {
            return;
        }
        // With 3 banners, position 7 shows item 7 % 3 = 1.
        holder.mItem = mValues.get(position % mValues.size());
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if(null == mServiceItemJumpHelper){
                        mServiceItemJumpHelper = new ServiceItemJumpHelper(mContext);
                    }
                    // getSfysfw is parsed as an Integer; a non-numeric value throws, the catch
                    // prints it, and nothing opens.
                    mServiceItemJumpHelper.jumpUrl(Integer.valueOf(holder.mItem.getSfysfw()), holder.mItem.getSjdfwdz(),"");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.banner1)
                .fallback(R.mipmap.banner1)
                .error(R.mipmap.banner1);

        Glide.with(holder.mView.getContext())
                .load(holder.mItem.getUrl())
                .apply(options)
                .into(holder.iconV);
    }

    @Override
    public int getItemCount() {
        return mValues.size() > 0 ? Integer.MAX_VALUE : 0;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClick onRecyclerViewItemClick) {
        this.onRecyclerViewItemClick = onRecyclerViewItemClick;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final ImageView iconV;
        public BannerEntity mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            // The layout's root view is cast directly, so it must be an ImageView.
            iconV = (ImageView) view;
        }

    }
}
