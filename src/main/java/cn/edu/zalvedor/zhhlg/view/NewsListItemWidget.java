/*
 * A notice block that lists news items in a RecyclerView under a total-count label, with an
 * optional "more" link. setDataList refills the list the adapter was built on and trims it to the
 * first three items when show-more mode is on. The "more" link opens the news search screen with
 * the current highlight text, and tapping an item opens a web page for that item's id. isShowMore
 * is read only inside setDataList, so setShowMore must be called before setDataList to take
 * effect.
 */
package cn.edu.zalvedor.zhhlg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.activity.NewsSearchActivity;
import cn.edu.zalvedor.zhhlg.activity.NewsWebActivity;
import cn.edu.zalvedor.zhhlg.adapter.NewsItemAdapter;
import cn.edu.zalvedor.zhhlg.model.HomeQueryResponseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知公告
 */
public class NewsListItemWidget extends RelativeLayout {

    /**
     * init hands this same list instance to the adapter, so setDataList clears and refills it
     * instead of replacing it; otherwise the adapter would keep showing the old list.
     */
    private List<HomeQueryResponseBean.NewsVoBean> mNewsEntities = new ArrayList<HomeQueryResponseBean.NewsVoBean>();
    private RecyclerView mRecyclerView;
    private NewsItemAdapter mNewsItemAdapter;
    private TextView mTVMore;
    private Context mContext;
    private boolean isShowMore;
    private String highlightText;
    private TextView mTvTotalCount;

    public NewsListItemWidget(Context context) {
        super(context);
        init(context);
    }

    public NewsListItemWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NewsListItemWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public NewsListItemWidget(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public void setDataList(List<HomeQueryResponseBean.NewsVoBean> dataList) {
        if (null == mNewsEntities) {
            mNewsEntities = new ArrayList<HomeQueryResponseBean.NewsVoBean>();
        }
        // The count uses the full input size, not the trimmed one: 10 items in show-more mode
        // shows a count of 10 but only 3 rows. A null dataList throws NullPointerException here.
        String format = String.format(getResources().getString(R.string.msg_total_count), dataList.size());
        mTvTotalCount.setText(format);
        // The link shows only with show-more on and more than three items, so exactly 3 items
        // hides it.
        if(isShowMore && dataList.size()>3){
            mTVMore.setVisibility(VISIBLE);
        }else{
            mTVMore.setVisibility(GONE);
        }
        mNewsEntities.clear();
        if (isShowMore && dataList.size() > 3) {
            // addAll copies the three elements out of the subList view, so later changes to
            // dataList do not reach the adapter's list.
            mNewsEntities.addAll(dataList.subList(0, 3));
        } else {
            mNewsEntities.addAll(dataList);
        }
        mNewsItemAdapter.notifyDataSetChanged();
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.widget_news_list_item, this);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mTVMore = (TextView) findViewById(R.id.tv_more);
        mTvTotalCount = findViewById(R.id.tv_total_count);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mNewsItemAdapter = new NewsItemAdapter(context, mNewsEntities);
        mRecyclerView.setAdapter(mNewsItemAdapter);
        mTVMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // highlightText is null here if setHighlightText was never called.
                NewsSearchActivity.launch(mContext,highlightText);
            }
        });
        mNewsItemAdapter.setOnItemChildClickListener(new NewsItemAdapter.OnItemChildClickListener() {
            @Override
            public void onItemClick(HomeQueryResponseBean.NewsVoBean item, int position) {
                // The item id is placed into the page route between the fixed path and the query
                // string.
                NewsWebActivity.loadUrl(context, "https://app.campus.example/zhxy-scps/index.do#/headline/news/"+item.getId()+"?returnFromIscToAppFunc=ReturnDefault");
            }
        });
    }

    public void setHighlightText(String highlightText) {
        this.highlightText = highlightText;
        // The adapter needs a full refresh to redraw rows that are already on screen with the new
        // highlight.
        mNewsItemAdapter.setHighlightText(highlightText);
        mNewsItemAdapter.notifyDataSetChanged();
    }

    public void setShowMore(boolean showMore) {
        isShowMore = showMore;
    }
}
