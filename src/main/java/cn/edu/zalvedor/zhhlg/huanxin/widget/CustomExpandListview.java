/*
 * Expandable list that, after its rows are drawn, paints a copy of the current group's header over
 * them, but only while the first visible row is a child row. The header view given through
 * setHeaderView is passed back on each draw as the convertView of the adapter's getGroupView, so
 * the adapter can rebind it instead of inflating a new one.
 */
package cn.edu.zalvedor.zhhlg.huanxin.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

/**
 * ExpandableListView whose header view stays pinned on top showing the group being scrolled.
 */
public class CustomExpandListview extends ExpandableListView {

    private View mHeaderView;

    public CustomExpandListview(Context context) {
        super(context);
    }

    public CustomExpandListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeaderView(View view) {
        mHeaderView = view;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // With no header view, no adapter or no drawn rows there is nothing to overlay.
        if (mHeaderView == null || getExpandableListAdapter() == null || getChildCount() == 0) {
            return;
        }
        long pos = getExpandableListPosition(getFirstVisiblePosition());
        int group = getPackedPositionGroup(pos);
        // When the top row is a group row, that group's own header is already on screen, so no
        // overlay is drawn.
        if (getPackedPositionType(pos) != PACKED_POSITION_TYPE_CHILD) {
            return;
        }
        mHeaderView = getExpandableListAdapter().getGroupView(group, true, mHeaderView, this);
        // The header is measured to the list's exact width with an unconstrained height, then laid
        // out at the top edge before it is drawn.
        mHeaderView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mHeaderView.layout(0, 0, getWidth(), mHeaderView.getMeasuredHeight());
        drawChild(canvas, mHeaderView, getDrawingTime());
    }
}
