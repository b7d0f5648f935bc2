/*
 * Shows a popup pinned to the top of the screen that holds a row of tab titles taken from a shared
 * list of NewTabBean.DataBean. freshD rebuilds one title row per bean and stores that row's views
 * on the bean. Each row's click listener uses those stored views to recolour every row without
 * searching the layout. A tap marks exactly one bean selected and posts an EventMsg with id 10010
 * and the bean's typeNum over the default EventBus. showPopupWindow rebuilds the rows from the
 * current list before showing, so selection changes and list replacements appear on the next show.
 */
package cn.edu.zalvedor.zhhlg.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.model.EventMsg;
import cn.edu.zalvedor.zhhlg.model.NewTabBean;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TopPopupOption {

    private Context mContext;
    private List<NewTabBean.DataBean> mTitle;
    private RecyclerView homeRecV;

    private LinearLayout ll;
    private View popupWindow_view;
    private PopupWindow mPopupWindow;


    /**
     * The RecyclerView is used both as the anchor that supplies the window for showAtLocation and
     * as the list whose scrolling is stopped while rows are rebuilt.
     */
    public TopPopupOption(Context context, List<NewTabBean.DataBean> mTitle, RecyclerView recyclerView) {
        this.mContext = context;
        this.mTitle = mTitle;
        this.homeRecV = recyclerView;
        popupWindow_view = LayoutInflater.from(context).inflate(R.layout.adapter_home_item1, null);
        addView(popupWindow_view);
        ll = popupWindow_view.findViewById(R.id.title_ll);
        // freshD clears title_ll before adding the styled rows, so it replaces whatever addView
        // put there.
        freshD();

        // 创建PopupWindow对象，指定宽度和高度
        mPopupWindow = new PopupWindow(popupWindow_view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpa(false);
            }
        });
    }

    /*
     * 初始化title
     * */
    private void addView(View api_action) {
        LinearLayout title_ll = api_action.findViewById(R.id.title_ll);
        if (mTitle != null && mTitle.size() > 0) {
            for (int i = 0; i < mTitle.size(); i++) {
                TextView textView = new TextView(mContext);
                textView.setText(mTitle.get(i).getType());
                textView.setGravity(Gravity.CENTER);
                textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                title_ll.addView(textView);
            }
        }
    }

    /**
     * Rebuilding before showing makes the rows match the current list and selection flags,
     * including a list swapped in through setDate.
     */
    public void showPopupWindow() {
        freshD();
        show(homeRecV);
    }

    /*
     * 更新title
     * */
    private void freshD() {
        if (mTitle != null && mTitle.size() > 0) {
            ll.removeAllViews();
            for (int i = 0; i < mTitle.size(); i++) {
                NewTabBean.DataBean dataBean = mTitle.get(i);
                View api_action = LayoutInflater.from(mContext).inflate(R.layout.home_adapter_title, ll, false);
                TextView title_home_tv = api_action.findViewById(R.id.title_home_tv);
                View title_home_stro = api_action.findViewById(R.id.title_home_stro);
                title_home_tv.setText(mTitle.get(i).getType());
                api_action.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

                // These references let the click handler below restyle every row directly; they
                // are replaced on each rebuild.
                dataBean.setView(api_action);
                dataBean.setTextView(title_home_tv);
                dataBean.setS_view(title_home_stro);

                // Selected rows get black text and a blue strip, and the others get grey text and
                // a transparent strip; the strip stays visible in both cases so the row height
                // does not change.
                if (mTitle.get(i).isSelect()) {
                    title_home_tv.setTextColor(Color.BLACK);
                    title_home_stro.setVisibility(View.VISIBLE);
                    title_home_stro.setBackgroundColor(mContext.getResources().getColor(R.color.color_0096ff));
                } else {
                    title_home_tv.setTextColor(Color.GRAY);
                    title_home_stro.setVisibility(View.VISIBLE);
                    title_home_stro.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                }

                ll.addView(api_action);
                // Halts any scroll or fling of the anchoring RecyclerView as each row is added.
                homeRecV.stopScroll();

                api_action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // All flags are cleared before the tapped bean is set, so exactly one bean
                        // ends up selected.
                        for (int j = 0; j < mTitle.size(); j++) {
                            mTitle.get(j).setSelect(false);
                        }

                        dataBean.setSelect(true);
                        EventMsg msg = new EventMsg();
                        msg.setId(10010);
                        // Subscribers receive the tapped bean's typeNum as the message data under
                        // id 10010.
                        msg.setData(dataBean.getTypeNum());
                        EventBus.getDefault().post(msg);
                        for (int j = 0; j < mTitle.size(); j++) {
                            NewTabBean.DataBean bean = mTitle.get(j);
                            bean.getView();
                            // After a tap, unselected strips take the divider_line colour rather
                            // than the transparent colour that freshD applies.
                            if (mTitle.get(j).isSelect()) {
                                bean.getTextView().setTextColor(Color.BLACK);
                                bean.getS_view().setVisibility(View.VISIBLE);
                                bean.getS_view().setBackgroundColor(mContext.getResources().getColor(R.color.color_0096ff));
                            } else {
                                bean.getTextView().setTextColor(Color.GRAY);
                                bean.getS_view().setVisibility(View.VISIBLE);
                                bean.getS_view().setBackgroundColor(mContext.getResources().getColor(R.color.divider_line));
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * A popup that is already showing is left as it is; otherwise it opens at the top of the
     * anchor's window with no offset.
     */
    private void show(View view) {
        if (mPopupWindow != null && !mPopupWindow.isShowing()) {
            mPopupWindow.showAtLocation(view, Gravity.TOP, 0, 0);
        }
    }

    /**
     * Safe to call repeatedly, because it only dismisses while the popup is showing.
     */
    public void dismiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * The list is replaced only when the current one is non-null; the rows are not redrawn until
     * the next showPopupWindow.
     */
    public void setDate(List<NewTabBean.DataBean> list) {
        if (mTitle != null) {
            mTitle = list;
        }
    }

    public int getsp() {
        return 0;
    }

    public void setWindowAlpa(boolean flag) {
    }

    public void setsp(int sp) {
    }

    // 点击监听回调
    public interface onPopupWindowItemClickListener {
        void onItemClick(int pos);
    }

}
