/*
 * Lists friend requests from a list of NewFriendEntity in a ListView, reusing row views through a
 * ViewHolder kept as the view's tag. Each row shows the name with an optional user code, the
 * dwName, the remark and the avatar; a request with friendState 0 shows an accept button that
 * passes the row position to the OnAddListener, and friendState 2 shows the added label instead.
 */
package cn.edu.zalvedor.zhhlg.huanxin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.huanxin.db.InviteMessgeDao;
import cn.edu.zalvedor.zhhlg.huanxin.domain.NewFriendEntity;
import cn.edu.zalvedor.zhhlg.huanxin.util.NonTextUtils;
import cn.edu.zalvedor.zhhlg.huanxin.widget.ImageCircleView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class NewFriendAdapter extends BaseAdapter{
    List<NewFriendEntity> mData;
    private Context context;

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    public static class ViewHolder {
        Button acceptBtn;
        ImageView avatarView;
        TextView nameView;
        TextView msgView;
        TextView formName;
        TextView addedTxt;
    }
    private OnAddListener mOnAddListener;
    /**
     * Called with the list position whose accept button was tapped; the adapter itself does not
     * change the entity.
     */
    public interface OnAddListener{
        void onAddClick(int pos);
    }
    public void setOnAddListener(OnAddListener onAddListener) {
        this.mOnAddListener = onAddListener;
    }
    private InviteMessgeDao messgeDao;
    /**
     * The list is held by reference and read directly by getCount and getView, so it must not be
     * null.
     */
    public NewFriendAdapter(Context context, List<NewFriendEntity> data) {
        this.context = context;
        this.messgeDao = new InviteMessgeDao(context);
        this.mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // A null convertView means no recycled row is available; otherwise the holder saved with
        // setTag is reused.
        if(convertView==null) {
            vh=new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_newfriend, null);
            vh.avatarView = (ImageCircleView) convertView.findViewById(R.id.newfriend_avatar);
            vh.nameView = (TextView) convertView.findViewById(R.id.newfriend_name);
            vh.formName = (TextView) convertView.findViewById(R.id.newfriend_form);
            vh.msgView = (TextView) convertView.findViewById(R.id.newfriend_msg);
            vh.addedTxt = (TextView) convertView.findViewById(R.id.newfriend_added);
            vh.acceptBtn = (Button) convertView.findViewById(R.id.newfriend_btn);
            convertView.setTag(vh);
        }else {
            vh= (ViewHolder) convertView.getTag();
        }

        NewFriendEntity entity = mData.get(position);
        vh.nameView.setText(entity.name);
        // An empty or null userCode shows just the name; otherwise the code follows after two
        // spaces in parentheses, e.g. name "A" and code "7" give "A  (7)".
        String text = TextUtils.isEmpty(entity.userCode) ? entity.name : entity.name + "  (" + entity.userCode + ")";
        vh.nameView.setText(text);

        vh.formName.setText(entity.dwName);
        vh.msgView.setText(entity.remark);
        // 0: request waiting for confirmation, 2: already added
        if (entity.friendState == 0){
            vh.acceptBtn.setVisibility(View.VISIBLE);
            vh.addedTxt.setVisibility(View.GONE);
            // Reports the position captured at bind time; a null listener makes the tap do
            // nothing.
            vh.acceptBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnAddListener==null) return;
                    mOnAddListener.onAddClick(position);
                }
            });
        }else if (entity.friendState == 2){
            vh.acceptBtn.setVisibility(View.GONE);
            vh.addedTxt.setVisibility(View.VISIBLE);
        }

        // Loads the avatar with the ImageLoader's default options from the value
        // NonTextUtils.requestFileUri returns for tx.
        ImageLoader.getInstance().displayImage(
                NonTextUtils.requestFileUri(entity.tx), vh.avatarView);
        return convertView;
    }

}
