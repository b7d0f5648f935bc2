/*
 * Shows a horizontal row of tab titles and tracks one selected position in s_p. onBindViewHolder
 * draws the row at s_p with black text and a gold strip, and every other row with gray text and a
 * divider-colored strip. A tap stores the tapped position in s_p and posts an EventMsg with id
 * 10010 and the position as text on the default EventBus. The adapter never refreshes its own
 * rows, so any change on screen depends on whoever handles that event.
 */
package cn.edu.zalvedor.zhhlg.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.model.EventMsg;
import cn.edu.zalvedor.zhhlg.model.NewTabBean;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RlRecyclerViewAdapter extends RecyclerView.Adapter<RlRecyclerViewAdapter.ViewHolder> {
    private List<NewTabBean.DataBean> mTitles;
    private Context mContext;
    /**
     * Index of the selected tab, starting at the first row, and also reachable through getS_p and
     * setS_p. It is only read during binding, so a new value shows once rows are bound again.
     */
    public int s_p=0;
    public  RlRecyclerViewAdapter(Context mContext,List<NewTabBean.DataBean> arrayList){
        this.mContext=mContext;
        this.mTitles=arrayList;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.home_adapter_title,parent,false);
        int wigth = mContext.getResources().getDisplayMetrics().widthPixels;
        // three tabs fit across the screen
        itemView.getLayoutParams().width = wigth/3;
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        NewTabBean.DataBean s = mTitles.get(position);
        if (s_p == position) {
           holder.title.setTextColor( Color.BLACK);
            holder.strom.setVisibility(View.VISIBLE);
            holder.strom.setBackgroundColor(mContext.getResources().getColor(R.color.gold));
        }  else {
            holder.title.setTextColor(Color.GRAY);
            holder.strom.setVisibility(View.VISIBLE);
            holder.strom.setBackgroundColor(mContext.getResources().getColor(R.color.divider_line));
        }
        holder.title.setText(s.getType()+" ");
        holder.itemView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the index captured when this row was last bound, and the message
                // carries that same index as a string.
                s_p = position;
                EventMsg msg = new EventMsg();
                msg.setId(10010);
                msg.setData(position+"");
                EventBus.getDefault().post(msg);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return mTitles == null ? 0 : mTitles.size();
    }
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private View itemView1;
        private View strom;

        public ViewHolder(View view) {
            super(view);
            this.itemView1 = view;
            this.title = (TextView) view.findViewById(R.id.title_home_tv);
            strom = (View)view.findViewById(R.id.title_home_stro);
        }
    }

    public int getS_p() {
        return s_p;
    }

    public void setS_p(int s_p) {
        this.s_p = s_p;
    }

    public List<NewTabBean.DataBean> getmTitles() {
        return mTitles;
    }

    public void setmTitles(List<NewTabBean.DataBean> mTitles) {
        this.mTitles = mTitles;
    }
}
