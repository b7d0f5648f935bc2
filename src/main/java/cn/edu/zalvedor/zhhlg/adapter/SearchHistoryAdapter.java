/*
 * Writes each string of the list into the view with id text, in rows built from the layout id
 * given to the constructor. BaseQuickAdapter calls convert once for each bound row.
 */
package cn.edu.zalvedor.zhhlg.adapter;

import cn.edu.zalvedor.zhhlg.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SearchHistoryAdapter extends BaseQuickAdapter<String, BaseViewHolder> {


    public SearchHistoryAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.text,item);
    }
}
