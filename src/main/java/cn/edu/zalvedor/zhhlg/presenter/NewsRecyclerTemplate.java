/*
 * Declares one hook that binds data into a NewsAdaptarNew.ViewHolder.
 */
package cn.edu.zalvedor.zhhlg.presenter;

import cn.edu.zalvedor.zhhlg.adapter.NewsAdaptarNew;

public interface NewsRecyclerTemplate {
    void bindView(NewsAdaptarNew.ViewHolder holder);
}
