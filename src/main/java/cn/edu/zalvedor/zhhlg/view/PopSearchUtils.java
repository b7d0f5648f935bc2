/*
 * A drop-down popup with three filter rows. Each row reports a numeric code and its Chinese label
 * to the listener, then closes the popup: 3 for the "all" row, 2 for the staff row and 1 for the
 * student row. showPopupWindow opens the popup below an anchor, or closes it if it is already
 * open.
 */
package cn.edu.zalvedor.zhhlg.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.edu.zalvedor.zhhlg.R;

public class PopSearchUtils extends PopupWindow{
    private View conentView;
    private Activity context;
    private View mLlAll;
    private View mLlTeacher;
    private View mLlStudent;
    private OnPopItemClick mOnPopItemClick;

    public PopSearchUtils(Activity context){
        super(context);
        this.context = context;
        initPopupWindow();
    }

    private void initPopupWindow(){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.search_pop_item, null);
        setContentView(conentView);
        // Focusable and outside-touchable, together with the background drawable set below, let a
        // tap outside the popup close it.
        setFocusable(true);
        setOutsideTouchable(true);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        update();
        // The popup needs a background drawable for outside taps to close it; this one is
        // transparent, so only the layout's own look shows.
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent)));
        mLlAll = conentView.findViewById(R.id.all_llay);
        mLlAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; the popup still closes when none is set.
                if (mOnPopItemClick != null) {
                    mOnPopItemClick.onItemClick(3,"全部");
                }
                PopSearchUtils.this.dismiss();
            }
        });
        mLlTeacher = conentView.findViewById(R.id.teacher_llay);
        mLlTeacher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnPopItemClick != null) {
                    mOnPopItemClick.onItemClick(2,"教职工");
                }
                PopSearchUtils.this.dismiss();
            }
        });
        mLlStudent = conentView.findViewById(R.id.student_llay);
        mLlStudent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnPopItemClick != null) {
                    mOnPopItemClick.onItemClick(1,"学生");
                }
                PopSearchUtils.this.dismiss();
            }
        });
    }

    /**
     * 显示popupWindow
     */
    public void showPopupWindow(View parent) {
        // A second call while the popup is open closes it; when it opens, it is offset 20 px right
        // of and 20 px below the anchor.
        if (!this.isShowing()) {
            // 以下拉方式显示popupwindow
            this.showAsDropDown(parent, 20, 20);
        } else {
            this.dismiss();
        }
    }

    public void setOnPopItemClick(OnPopItemClick popItemClick) {
        mOnPopItemClick = popItemClick;
    }

    public interface OnPopItemClick{
        void onItemClick(int idx,String type);
    }
}
