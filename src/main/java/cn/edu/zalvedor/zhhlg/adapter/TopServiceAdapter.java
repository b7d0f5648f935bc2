/*
 * Fills an AdapterView with ModelServiceEntity.DataBean entries, reusing each recycled cell
 * through a ViewHolder stored in the view's tag. Each cell shows its description and picks an icon
 * by matching that description against four fixed labels. Tapping the cell's bigbar area opens
 * WebActivity with the entry's infoName.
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
import cn.edu.zalvedor.zhhlg.model.ModelServiceEntity;

import java.util.List;

public class TopServiceAdapter extends BaseAdapter{
    private Context mContext;
    private List<ModelServiceEntity.DataBean> mData;
    public TopServiceAdapter(Context context, List<ModelServiceEntity.DataBean> list){
        this.mContext = context;
        this.mData = list;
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
        // The row index doubles as the id, so ids shift whenever entries are added or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a newly inflated cell looks up its child views, and a recycled one gets its holder
        // back from the tag, which avoids repeated findViewById calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_grideview_module, parent,false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.topimg = (ImageView) convertView.findViewById(R.id.topimg);
            holder.bigbar = (RelativeLayout) convertView.findViewById(R.id.bigbar);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The listener is replaced on every call, so a recycled cell opens the entry for its
        // current position rather than the one it showed before.
        holder.bigbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebActivity.loadUrl(mContext,mData.get(position).getInfoName());
            }
        });
        ModelServiceEntity.DataBean dataBean = mData.get(position);
        holder.name.setText(dataBean.getDescription());
        // getDescription must not be null here. Any text other than the four exact labels falls
        // back to the fudaoyuan drawable.
        if (dataBean.getDescription().equals("通讯录")) {
            holder.topimg.setBackgroundResource(R.drawable.tongxunluhead);
        } else if (dataBean.getDescription().equals("校历查询")) {
            holder.topimg.setBackgroundResource(R.drawable.xiaolichaxun);
        } else if (dataBean.getDescription().equals("校车时刻")) {
            holder.topimg.setBackgroundResource(R.drawable.schoolbus);
        } else if (dataBean.getDescription().equals("会议预定")) {
            holder.topimg.setBackgroundResource(R.drawable.meetingyuding);
        } else {
            holder.topimg.setBackgroundResource(R.drawable.fudaoyuan);
        }
        return convertView;
    }

    static class ViewHolder {
        TextView name;
        ImageView topimg;
        RelativeLayout bigbar;
    }
}
