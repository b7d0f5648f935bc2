package cn.edu.zalvedor.zhhlg.adapter.hometemplate;

import cn.edu.zalvedor.zhhlg.adapter.HomeRecyclerViewAdapter;

/**
 * 主页recyclerview adapter 子布局 模板接口
 */
public interface HomeRecyclerTemplate {
    //绑定视图
    void bindView(HomeRecyclerViewAdapter.ViewHolder holder);
}
