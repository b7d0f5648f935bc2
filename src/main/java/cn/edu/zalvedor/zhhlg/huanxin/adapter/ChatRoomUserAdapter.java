/*
 * Shows a group's members in a RecyclerView followed by one trailing add button, and reports taps
 * on members and on the add button through two separate optional listeners. The member list
 * supplies every row except the last: getItemCount adds one, and getItemViewType marks the
 * position equal to the list size as the add row. onCreateViewHolder and onBindViewHolder then
 * handle that row with its own holder. setData swaps the list and refreshes every row.
 */
package cn.edu.zalvedor.zhhlg.huanxin.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.huanxin.domain.ChatGroupDetail;
import cn.edu.zalvedor.zhhlg.huanxin.util.NonTextUtils;
import cn.edu.zalvedor.zhhlg.huanxin.widget.ImageCircleView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ChatRoomUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types produced by getItemViewType; only these two values ever come from it, so the null
     * fallback in onCreateViewHolder is not reached.
     */
    private static final int TYPE_ADD = 2;
    private static final int TYPE_NORMAL = 1;

    private List<ChatGroupDetail.DataBean.MembersBean.MailListGroupShowVoListBean> mData = new ArrayList<>();

    public ChatRoomUserAdapter(List<ChatGroupDetail.DataBean.MembersBean.MailListGroupShowVoListBean> mData) {
        this.mData = mData;
    }
    private OnItemClickListener onItemClickListener;
    private OnAddClickListener onAddClickListener;

    public interface OnItemClickListener{
        void onItemClick(View view, int position);
    }

    public interface OnAddClickListener{
        void onAddClick(View view);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
    public void setOnAddClickListener(OnAddClickListener onAddClickListener) {
        this.onAddClickListener = onAddClickListener;
    }

    /**
     * Replaces the list reference and triggers a full rebind, which also moves the add row to the
     * new end of the list.
     */
    public void setData(List<ChatGroupDetail.DataBean.MembersBean.MailListGroupShowVoListBean> mData) {
        this.mData = mData;
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // The add row and the member rows use different layouts, each bound to its own holder
        // type.
        if (viewType == TYPE_ADD){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout
                    .adapter_item_chatroom__useradd, parent, false);
            holder = new AddHolder(view);
        } else if (viewType == TYPE_NORMAL){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_chatroom_user, parent, false);
            holder = new NormalHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int postion) {

        // Recomputes the type from the position rather than checking the holder class; the two
        // match because both come from the same getItemViewType.
        int itemViewType = getItemViewType(postion);
        switch (itemViewType){
            case TYPE_ADD:
                AddHolder addHolder = (AddHolder) holder;
                addHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onAddClickListener == null) return;
                        onAddClickListener.onAddClick(view);
                    }
                });
                addHolder.addIcon.setImageResource(R.mipmap.adduser_icon);

                break;
            case TYPE_NORMAL:
                NormalHolder normalHolder = (NormalHolder) holder;
                normalHolder.userName.setText(mData.get(postion).getXm());
                // Role "1" shows the owner icon, "2" shows the guanli icon, and any other value
                // hides the badge; getRole must not return null because equals is called on it.
                if (mData.get(postion).getRole().equals("1")){
                    normalHolder.guanliIcon.setVisibility(View.VISIBLE);
                    normalHolder.guanliIcon.setImageResource(R.mipmap.owner_icon);

                } else if (mData.get(postion).getRole().equals("2")){
                    normalHolder.guanliIcon.setVisibility(View.VISIBLE);
                    normalHolder.guanliIcon.setImageResource(R.mipmap.guanli_icon);
                } else {
                    normalHolder.guanliIcon.setVisibility(View.GONE);
                }
                // The avatar is loaded through ImageLoader from the URI that
                // NonTextUtils.requestFileUri builds out of the member's getTx value.
                ImageLoader.getInstance().displayImage(NonTextUtils.requestFileUri(mData.get(postion).getTx()), normalHolder.userIcon);
                normalHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onItemClickListener == null) return;
                        // Reports the position captured at bind time, which stays current because
                        // setData rebinds every row.
                        onItemClickListener.onItemClick(view, postion);
                    }
                });
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 members, positions 0 to 2 are TYPE_NORMAL and position 3, equal to mData.size(),
        // is TYPE_ADD.
        return position == mData.size() ? TYPE_ADD : TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        // Always one more than the member count, so even an empty list shows the add button; mData
        // must not be null.
        return mData.size() + 1;
    }

    class NormalHolder extends RecyclerView.ViewHolder {

        View rootView;
        ImageCircleView userIcon;
        TextView userName;
        ImageView guanliIcon;

        public NormalHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.root);
            userIcon = (ImageCircleView) itemView.findViewById(R.id.userIcon);
            userName = (TextView) itemView.findViewById(R.id.userName);
            guanliIcon = (ImageView) itemView.findViewById(R.id.guanliIcon);
        }
    }

    class AddHolder extends RecyclerView.ViewHolder{

        View rootView;
        ImageView addIcon;

        public AddHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.root);
            addIcon = (ImageView) itemView.findViewById(R.id.addIcon);
        }
    }


}
