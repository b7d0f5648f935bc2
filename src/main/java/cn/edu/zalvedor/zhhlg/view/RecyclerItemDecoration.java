/*
 * Gives every RecyclerView item the same horizontal space on both sides and a vertical gap below
 * it.
 */
package cn.edu.zalvedor.zhhlg.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerItemDecoration extends RecyclerView.ItemDecoration{
    private int itemNum;
    private int itemSpace;
    private int vSpace;

    //横向间隔，纵向间隔，列数
    public RecyclerItemDecoration(int itemSpace, int vSpace, int columns){
        this.itemSpace = itemSpace;
        this.itemNum = columns;
        this.vSpace = vSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // Every item gets the same offsets, so with itemSpace 10 two neighbouring items sit 20 px
        // apart while the outer edges get only 10.
        outRect.right = itemSpace;
        outRect.left = itemSpace;
        outRect.bottom = vSpace;
    }
}
