/*
 * Binds a list of news items into rows showing up to three images, with setHighlightText's text
 * highlighted inside each title and row clicks forwarded to a listener. getItemViewType picks the
 * one-image layout only for exactly one image URL and the three-image layout otherwise.
 * onBindViewHolder then shows as many image cells as there are URLs, up to three. The highlight
 * text is read at bind time and the listener at click time.
 */
package cn.edu.zalvedor.zhhlg.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.huanxin.util.Utils;
import cn.edu.zalvedor.zhhlg.model.HomeQueryResponseBean;
import cn.edu.zalvedor.zhhlg.util.ListUtils;
import cn.edu.zalvedor.zhhlg.view.RoundLayout;

import com.bumptech.glide.Glide;

import java.util.List;

public class NewsItemAdapter extends RecyclerView.Adapter<NewsItemAdapter.ViewHolder> {
    private List<HomeQueryResponseBean.NewsVoBean> mData;
    private Context mContext;
    /**
     * Distinct view-type ids; onCreateViewHolder only tests for ONE_LAYOUT, and every other type
     * gets the three-image layout.
     */
    private static final int ONE_LAYOUT = 0X2001;   // 一张图
    private static final int THREE_LAYOUT = 0X2003; // 三张图

    //item点击回调
//    定义一个接口
    public interface  OnItemChildClickListener{
        void onItemClick(HomeQueryResponseBean.NewsVoBean newsVoBean,int position);
    }

    private OnItemChildClickListener onItemChildClickListener;
//    对外的方法
    public void setOnItemChildClickListener(OnItemChildClickListener onItemChildClickListener) {
        //设置监听回调对象
        this.onItemChildClickListener = onItemChildClickListener;
    }

    /**
     * Keeps the caller's list itself, so the caller's later changes show up after a notify call.
     */
    public NewsItemAdapter(Context context, List<HomeQueryResponseBean.NewsVoBean> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        if (viewType == ONE_LAYOUT)
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_layout_news_one, parent, false);
        else//THREE_LAYOUT
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_layout_news_three, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
//        获取当前item对象
        final HomeQueryResponseBean.NewsVoBean newsVoBean = mData.get(position);
//        用于布局切换，是单图还是多图
        List<String> urlList = newsVoBean.getUrlList();
        
        // Zero URLs also lead to the three-image layout (see getItemViewType), and here every
        // image area in it is hidden.
        if (ListUtils.isEmpty(urlList)) {// 防止 没有图片，或者图片为空的情况

            holder.home_item_ll.setVisibility(View.GONE);
            holder.rl_item1.setVisibility(View.GONE);
            holder.rl_item2.setVisibility(View.GONE);
            holder.rl_item3.setVisibility(View.GONE);
        } else if (urlList.size() == 1) {
            holder.home_item_ll.setVisibility(View.VISIBLE);
            holder.rl_item1.setVisibility(View.VISIBLE);
            holder.rl_item2.setVisibility(View.GONE);
            holder.rl_item3.setVisibility(View.GONE);
            Glide.with(mContext).load(urlList.get(0)).into(holder.iv_item_iv1);
        } else if (urlList.size() == 2) {
            holder.home_item_ll.setVisibility(View.VISIBLE);
            holder.rl_item1.setVisibility(View.VISIBLE);
            holder.rl_item2.setVisibility(View.VISIBLE);
            holder.rl_item3.setVisibility(View.GONE);
            Glide.with(mContext).load(urlList.get(0)).into(holder.iv_item_iv1);
            Glide.with(mContext).load(urlList.get(1)).into(holder.iv_item_iv2);
        } else if (urlList.size() >= 3) {
            holder.home_item_ll.setVisibility(View.VISIBLE);
            holder.rl_item1.setVisibility(View.VISIBLE);
            holder.rl_item2.setVisibility(View.VISIBLE);
            holder.rl_item3.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(urlList.get(0)).into(holder.iv_item_iv1);
            Glide.with(mContext).load(urlList.get(1)).into(holder.iv_item_iv2);
            Glide.with(mContext).load(urlList.get(2)).into(holder.iv_item_iv3);
        } else {
            holder.home_item_ll.setVisibility(View.GONE);
            holder.rl_item1.setVisibility(View.GONE);
            holder.rl_item2.setVisibility(View.GONE);
            holder.rl_item3.setVisibility(View.GONE);
        }
//        高亮变色部分的文字
        SpannableString spannableString = Utils.highlight(newsVoBean.getBt(), highlightText, "#0195ff", 0, 0);
        holder.tv_item_title.setText(spannableString);
        holder.tv_item_time.setText(newsVoBean.getPublishPerson() + "   " + newsVoBean.getPublishTime());
        holder.item_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
//                判断是否设置了回调
                if (onItemChildClickListener!=null){

                    // getAdapterPosition gives the row's position at click time, which can differ
                    // from the bound position if items moved since; the bean passed is the one
                    // captured at bind.
                    onItemChildClickListener.onItemClick(newsVoBean,holder.getAdapterPosition());

                }
            }
        });
    }
    /**
     * 功能：根据不同的集合长度， 返回不同的结果
     * @param position
     */
    @Override
    public int getItemViewType(int position) {
        // For example, one URL gives ONE_LAYOUT, while zero, two or five URLs give THREE_LAYOUT;
        // the count comes from ListUtils.getSize, the same helper getItemCount uses.
        List<String> urlList = mData.get(position).getUrlList();
        int urlListSize = ListUtils.getSize(urlList);
        if (urlListSize == 1)
            return ONE_LAYOUT;
        else
            return THREE_LAYOUT;
    }
    @Override
    public int getItemCount() {
        return ListUtils.getSize(mData);
    }  // 使用工具类审查数据是否为空

    /**
     * The fields are shared by both layouts, so each layout must define the ids the bind code
     * shows for its image count.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_item_title;
        public LinearLayout home_item_ll;
        public RoundLayout rl_item1;
        public RoundLayout rl_item2;
        public RoundLayout rl_item3;
        public ImageView iv_item_iv1;
        public ImageView iv_item_iv2;
        public ImageView iv_item_iv3;
        public TextView tv_item_time;
        public View item_view;

        public ViewHolder(View view) {
            super(view);
            item_view = view;
            tv_item_title = (TextView) view.findViewById(R.id.tv_item_title);
            home_item_ll = (LinearLayout) view.findViewById(R.id.home_item_ll);
            rl_item1 = (RoundLayout) view.findViewById(R.id.rl_item1);
            rl_item2 = (RoundLayout) view.findViewById(R.id.rl_item2);
            rl_item3 = (RoundLayout) view.findViewById(R.id.rl_item3);
            iv_item_iv1 = (ImageView) view.findViewById(R.id.iv_item_iv1);
            iv_item_iv2 = (ImageView) view.findViewById(R.id.iv_item_iv2);
            iv_item_iv3 = (ImageView) view.findViewById(R.id.iv_item_iv3);
            tv_item_time = (TextView) view.findViewById(R.id.tv_item_time);
        }
    }
    // Title高亮
    private String highlightText;
    /**
     * Does not notify the adapter, so visible rows keep the old highlight until they are bound
     * again.
     */
    public void setHighlightText(String highlightText) {
        this.highlightText = highlightText;
    }
}
