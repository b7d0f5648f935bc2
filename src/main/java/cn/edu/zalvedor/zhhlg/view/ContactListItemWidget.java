package cn.edu.zalvedor.zhhlg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.activity.ContactSearchActivity;
import cn.edu.zalvedor.zhhlg.adapter.ContactItemAdapter;
import cn.edu.zalvedor.zhhlg.model.HomeQueryResponseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人搜索结果, like NewsListItemWidget: a count, the rows and, in "more" mode, the first three and a link.
 */
public class ContactListItemWidget extends RelativeLayout {
    private final List<HomeQueryResponseBean.ContactsVoBean> mContacts = new ArrayList<>();
    private ContactItemAdapter mAdapter;
    private TextView mTVMore;
    private TextView mTvTotalCount;
    private boolean isShowMore;
    private String highlightText;

    public ContactListItemWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_contact_list_item, this);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        mTVMore = findViewById(R.id.tv_more);
        mTvTotalCount = findViewById(R.id.tv_total_count);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new ContactItemAdapter(R.layout.item_layout_contact, mContacts);
        recyclerView.setAdapter(mAdapter);
        mTVMore.setOnClickListener(v -> ContactSearchActivity.launch(context, highlightText));
    }

    public void setDataList(List<HomeQueryResponseBean.ContactsVoBean> dataList) {
        mTvTotalCount.setText(String.format(getResources().getString(R.string.msg_total_count), dataList.size()));
        boolean more = isShowMore && dataList.size() > 3;
        mTVMore.setVisibility(more ? VISIBLE : GONE);
        mContacts.clear();
        mContacts.addAll(more ? dataList.subList(0, 3) : dataList);
        mAdapter.notifyDataSetChanged();
    }

    public void setHighlightText(String highlightText) {
        this.highlightText = highlightText;
        mAdapter.setHighlightText(highlightText);
        mAdapter.notifyDataSetChanged();
    }

    public void setShowMore(boolean showMore) {
        isShowMore = showMore;
    }
}
