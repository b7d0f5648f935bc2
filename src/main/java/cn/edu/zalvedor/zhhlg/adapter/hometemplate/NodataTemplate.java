/*
 * Fills a home list row with the no-data layout, inflating it only when the row is empty, so a
 * recycled row that already holds a child is left as it is.
 */
package cn.edu.zalvedor.zhhlg.adapter.hometemplate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.adapter.HomeRecyclerViewAdapter;

public class NodataTemplate implements HomeRecyclerTemplate {
    @Override
    public void bindView(HomeRecyclerViewAdapter.ViewHolder holder) {

        ViewGroup root = holder.mView;
        LayoutInflater lf = LayoutInflater.from(root.getContext());
        if (root.getChildCount() == 0) {
            View child = lf.inflate(R.layout.adapter_nodata_item,root,false);
            root.addView(child);
        }else {
            View childAt = root.getChildAt(0);

        }
    }
}
