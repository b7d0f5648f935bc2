/*
 * Shows the avatars of selected users in a RecyclerView, one row per UserDetailEntity, and reports
 * taps on a row's root view, with the view and its position, to an OnItemClickListener.
 */
package cn.edu.zalvedor.zhhlg.huanxin.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.huanxin.domain.UserDetailEntity;
import cn.edu.zalvedor.zhhlg.huanxin.util.NonTextUtils;
import cn.edu.zalvedor.zhhlg.huanxin.widget.ImageCircleView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SelectedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private OnItemClickListener onItemClickListener;
    private List<UserDetailEntity> mSelectedUser;
    public SelectedAdapter(List<UserDetailEntity> selectedUser) {
        mSelectedUser = selectedUser;
    }

    /**
     * Every row uses the same layout, so the view type is ignored; the inflater comes from the
     * parent's context and the view is not attached to the parent here.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        //创建RecyclerView.ViewHolder返回
        View view = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.adapter_item_selected_user, viewGroup,
                        false);
        MyHolder holder = new MyHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {

        // The cast holds because onCreateViewHolder creates only MyHolder instances.
        MyHolder myHolder = (MyHolder) viewHolder;
        // Position i is captured at bind time, and the listener is read only on tap, so it may be
        // set after binding; a null listener leaves the tap unhandled.
        myHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener == null) {
                    return;
                }
                onItemClickListener.onItemClick(v, i);
            }
        });
        // Loads the avatar with the ImageLoader's default options from the value
        // NonTextUtils.requestFileUri returns for tx.
        ImageLoader.getInstance().displayImage(
                NonTextUtils.requestFileUri(mSelectedUser.get(i).tx), myHolder.userIcon);
    }

    /**
     * Size of the selected list itself, which must be non-null.
     */
    @Override
    public int getItemCount() {
        return mSelectedUser.size();
    }

    /**
     * Holds the row's root view, which takes the click, and the avatar view.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        View rootView;
        ImageCircleView userIcon;
        public MyHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.root);
            userIcon = (ImageCircleView) itemView.findViewById(R.id.userIcon);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }
}
