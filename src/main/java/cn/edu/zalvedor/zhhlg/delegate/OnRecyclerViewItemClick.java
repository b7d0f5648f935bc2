/*
 * Callback interface that receives a clicked list item together with its position.
 */
package cn.edu.zalvedor.zhhlg.delegate;

public interface OnRecyclerViewItemClick {

    void onItemClick(Object item, int position);

}
