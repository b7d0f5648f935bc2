/*
 * Backs a list of bottom service cells built from a fixed list of DataBean items. Each cell shows
 * the item's name and picture, and tapping the picture opens the item's jump URL in WebActivity.
 * Recycled cells keep their view holder in the view tag, so views are looked up only when a cell
 * is first inflated.
 */
package cn.edu.zalvedor.zhhlg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.activity.WebActivity;
import cn.edu.zalvedor.zhhlg.model.ModelBoottomServiceEnity;

import com.bumptech.glide.Glide;

import java.util.List;

public class BottomeServiceAdapter extends BaseAdapter {
    private List<ModelBoottomServiceEnity.DataBean> mData;
    private Context mContext;

    public BottomeServiceAdapter(Context mContext, List<ModelBoottomServiceEnity.DataBean> mData){

        this.mContext = mContext;
        this.mData = mData;
    }


    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The holder type is TopServiceAdapter.ViewHolder, and the name, topimg and bigbar views
        // of the inflated cell are stored in it.
        TopServiceAdapter.ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_bottome_cell, parent, false);
             holder = new TopServiceAdapter.ViewHolder();
            holder.name = convertView.findViewById(R.id.name);
            holder.topimg = convertView.findViewById(R.id.topimg);
            holder.bigbar = convertView.findViewById(R.id.bigbar);
            convertView.setTag(holder);
        }else{
            holder = (TopServiceAdapter.ViewHolder) convertView.getTag();
        }

        Glide.with(mContext).load(mData.get(position).getPicAddress()).into(holder.topimg);
        // A new listener is set on every bind, so a recycled cell opens the URL of the position it
        // currently shows.
        holder.topimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                WebActivity.loadUrl(mContext,mData.get(position).getJumpUrl());
            }
        });
        ModelBoottomServiceEnity.DataBean b = mData.get(position);
        holder.name.setText(b.getName());
        return convertView;
    }

    static class ViewHolder {
        RelativeLayout bigbar;
        ImageView topimg;
        TextView name;
    }
}
