/*
 * Lists group notices in a RecyclerView, each row showing the author, the content and the creation
 * date, and reports row taps to an optional listener. The list passed to the constructor is kept
 * by reference and read on every count and bind, so the caller must notify the adapter after
 * changing it.
 */
package cn.edu.zalvedor.zhhlg.huanxin.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.huanxin.domain.GroupNoticeEntity;

import java.util.ArrayList;
import java.util.List;

public class ChatRoomNoticeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The empty default is replaced by the constructor argument, which must not be null because
     * getItemCount calls size on it.
     */
    private List<GroupNoticeEntity> mData = new ArrayList<>();

    public ChatRoomNoticeAdapter(List<GroupNoticeEntity> mData) {
        this.mData = mData;
    }

    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener{
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_chatroom_notice_item, parent, false);
            return new NormalHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int postion) {

        NormalHolder normalHolder = (NormalHolder) holder;
        GroupNoticeEntity notice = mData.get(postion);
        String name = "";
        // Without a createUser value only the display name is shown; otherwise that value follows
        // the name in parentheses after two spaces, for example name "A" and user "x1" give "A
        // (x1)".
        if (TextUtils.isEmpty(notice.getCreateUser())){
            name = notice.getCreateUserName();
        } else {
            name = notice.getCreateUserName() + "  (" + notice.getCreateUser() +  ")";
        }
        normalHolder.noticeNameTxt.setText(name);
        normalHolder.noticeContentEdit.setText(notice.getContent());
        normalHolder.noticeTimeTxt.setText(notice.getCreateDate());

        normalHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is optional; taps made before setOnItemClickListener is called are
                // ignored.
                if (onItemClickListener == null) return;
                // The position is the one captured at bind time, so it is current only if the
                // adapter is rebound after the list changes.
                onItemClickListener.onItemClick(view, postion);
            }
        });


    }


    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    class NormalHolder extends RecyclerView.ViewHolder {

        View rootView;
        TextView noticeNameTxt;
        TextView noticeContentEdit;
        TextView noticeTimeTxt;


        public NormalHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.rootView);
            noticeNameTxt = (TextView) itemView.findViewById(R.id.noticeNameTxt);
            noticeContentEdit = (TextView) itemView.findViewById(R.id.noticeContentTxt);
            noticeTimeTxt = (TextView) itemView.findViewById(R.id.noticeTimeTxt);

        }
    }


}
