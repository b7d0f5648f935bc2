/*
 * Accumulates item data across calls: each add appends to one list that starts empty, and the
 * getter hands back that same list.
 */
package cn.edu.zalvedor.zhhlg.model.homebean;

import cn.edu.zalvedor.zhhlg.model.ButtonItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * List中车数据
 */

public class ListCheBean {
    List<ButtonItemBean.DataBean> itemDatas = new ArrayList<>();



    public List<ButtonItemBean.DataBean> getItemDatas() {
        return itemDatas;
    }

    public void AddItemDatas(List<ButtonItemBean.DataBean> itemDatas) {
        this.itemDatas.addAll(itemDatas);
    }
}
