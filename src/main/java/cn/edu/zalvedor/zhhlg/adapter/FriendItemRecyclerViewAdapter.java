/*
 * Fills a RecyclerView with a fixed count of eight rows using the im_friend_item layout. Each row
 * shows a fixed name text followed by its position.
 */
package cn.edu.zalvedor.zhhlg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.view.RoundImageView;

public class FriendItemRecyclerViewAdapter extends RecyclerView.Adapter<FriendItemRecyclerViewAdapter.ViewHolder> {

    private Context mContext;
    public FriendItemRecyclerViewAdapter(Context context) {
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.im_friend_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Position 0 shows the text followed by 0, and the last row, position 7, the text followed
        // by 7.
        holder.friendName_tv.setText("刘德华"+position);
    }

    @Override
    public int getItemCount() {
        // Always eight rows, whatever data exists elsewhere.
        return 8;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final RoundImageView friendPic_civ;
        public final TextView friendName_tv;

        public ViewHolder(View view) {
            super(view);
            friendPic_civ = (RoundImageView)view.findViewById(R.id.friendPic_civ);
            friendName_tv = (TextView)view.findViewById(R.id.friendName_tv);
        }
    }
}
