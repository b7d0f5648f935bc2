/*
 * Builds a PopupWindow anchored at the top of the screen that holds a search bar and a row of
 * category tabs, one per bean in mTitle. freshD rebuilds the tab row from mTitle, stores each
 * tab's view and TextView back into its bean, and styles the tabs from their select flags.
 * Clicking a tab makes it the only selected bean, restyles every tab through those stored
 * TextViews, and posts an EventMsg through EventBus. setData and setActivityData replace the list
 * and rebuild; setDate replaces it without rebuilding. setActivityTab depends on the views stored
 * by the latest freshD.
 */
package cn.edu.zalvedor.zhhlg.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.activity.HomeSearchActivity;
import cn.edu.zalvedor.zhhlg.model.EventMsg;
import cn.edu.zalvedor.zhhlg.model.NewTabBean;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TopPopupOptionNew {

    /**
     * 弹出框消息选择回调接口
     */
    public interface onPopupWindowItemClickListener {
        void onItemClick(int pos);
    }

    //上下文
    private Context mContext;
    /**
     * Shared list whose beans are mutated in place: select flags and view references are written
     * by freshD, the click handlers, setActivityData and setActivityTab.
     */
    private List<NewTabBean.DataBean> mTitle;
    // 弹出视图
    private final View popupWindow_view;
    // PopupWindow窗口
    private PopupWindow mPopupWindow;

    /**
     * Tab container, assigned once from the inflated layout; freshD clears and refills it.
     */
    private final LinearLayout ll;
    private View view;
    private RecyclerView homeRecV;

    /**
     * homeRecV is both the anchor passed to showAtLocation and the list whose scrolling is stopped
     * on each rebuild.
     */
    public TopPopupOptionNew(Context context, List<NewTabBean.DataBean> mTitle, RecyclerView homeRecV) {

        this.mContext = context;
        this.mTitle = mTitle;
        this.homeRecV = homeRecV;
        // 获取自定义布局文件的视图
        popupWindow_view = LayoutInflater.from(context).inflate(
                R.layout.adapter_home_item1, null);

        TextView scan = popupWindow_view.findViewById(R.id.scan_global);
        EditText search = popupWindow_view.findViewById(R.id.search_global);
        // The scan button and a click on the search field both open HomeSearchActivity with the
        // same "from" extra.
        scan.setOnClickListener((v)->{
            Intent intent2 = new Intent(context, HomeSearchActivity.class);
            intent2.putExtra("from", "zixun");
            context.startActivity(intent2);
        });
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent2 = new Intent(context, HomeSearchActivity.class);
                intent2.putExtra("from", "zixun");
                context.startActivity(intent2);
            }
        });

        addView(popupWindow_view);

        // ll must be assigned before freshD runs, because freshD dereferences it whenever mTitle
        // is non-empty.
        ll = popupWindow_view.findViewById(R.id.title_ll);

        freshD();
        // Full width, height wrapping the content; dismissing the window calls
        // setWindowAlpa(false).
        mPopupWindow = new PopupWindow(popupWindow_view,
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                setWindowAlpa(false);
            }
        });
    }


    /**
     * Sets the public lin_layout to the same title_ll container that ll later refers to, then adds
     * a plain TextView per title.
     */
    private void addView(View v) {

        lin_layout = v.findViewById(R.id.title_ll);
        if (mTitle != null && mTitle.size() > 0) {
            for (int i = 0; i < mTitle.size(); i++) {
                TextView textView = new TextView(mContext);
                textView.setText(mTitle.get(i).getType());
                textView.setGravity(Gravity.CENTER);//居中
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);

                textView.setLayoutParams(params);
                lin_layout.addView(textView);
            }
        }
    }

    //更新数据并选中校园活动标签，返回其类型编号
    public String setActivityData(List<NewTabBean.DataBean> mTitle) {
        // Clears every select flag and selects each bean whose type contains "校园活动". If several
        // match, all stay selected and the last one's type number is returned; if none match, ""
        // is returned. Redraws the tabs but, unlike a click, posts no event. A null list throws at
        // size().
        this.mTitle = mTitle;
        String title = "";
        for (int i = 0; i < this.mTitle.size(); i++) {
            this.mTitle.get(i).setSelect(false);
            if (this.mTitle.get(i).getType().contains("校园活动")) {
                this.mTitle.get(i).setSelect(true);
                title = this.mTitle.get(i).getTypeNum();
            }
        }
        freshD();
        return title;
    }

    /**
     * 显示弹出框
     */
    public void showPopupWindow() {
        // Rebuilds first so the tab styling matches the current select flags; show ignores the
        // call while the window is already showing.
        freshD();
        this.show(homeRecV);
    }


    /**
     * 刷新数据
     */
    private void freshD() {
        // A null or empty list leaves whatever tab views are already in ll.
        if (mTitle != null && mTitle.size() > 0) {
            ll.removeAllViews();
            for (int i = 0; i < mTitle.size(); i++) {
                final NewTabBean.DataBean dataBean = mTitle.get(i);
                // Inflating against ll without attaching gives the view its parent's layout type.
                // Those params are then replaced so every tab gets an equal weight of 1.0.
                view = LayoutInflater.from(mContext).inflate(
                        R.layout.home_adapter_title, ll, false);
                TextView textView = view.findViewById(R.id.title_home_tv);
                View view1 = view.findViewById(R.id.title_home_stro);
                textView.setText(mTitle.get(i).getType());

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                view.setLayoutParams(params);
                // Keeping the view and TextView in the bean lets the click handler restyle tabs
                // and setActivityTab click one without searching ll. These references are
                // overwritten on every rebuild.
                dataBean.setView(view);
                dataBean.setTextView(textView);
                if (mTitle.get(i).isSelect()) {
                    textView.setTextColor(mContext.getResources().getColor(R.color.clor_blue_selected));
                    // The title_home_stro view is hidden in both states, so selection shows only
                    // through text colour and background.
                    view1.setVisibility(View.GONE);
                    textView.setBackground(mContext.getResources().getDrawable(R.drawable.background_blue));

                } else {
                    textView.setTextColor(Color.BLACK);
                    view1.setVisibility(View.GONE);
                    textView.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));

                }
                ll.addView(view);
                // Runs once per tab added and halts any scroll in progress on homeRecV.
                homeRecV.stopScroll();
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //点击后切换选中状态和背景
                        for (int j = 0; j < mTitle.size(); j++) {
                            // Single selection: every flag is cleared first, then only the clicked
                            // bean, captured as final dataBean, is set.
                            mTitle.get(j).setSelect(false);
                        }
                        dataBean.setSelect(true);

                        // The event carries the clicked tab's type number and is posted after all
                        // tabs are restyled. It is posted even when the tab was already selected.
                        EventMsg eventMsg = new EventMsg();
                        eventMsg.setId(10013);
                        eventMsg.setData(dataBean.getTypeNum());
                        for (int i = 0; i < mTitle.size(); i++) {
                            NewTabBean.DataBean dataBean1 = mTitle.get(i);
                            dataBean1.getView();
                            if (mTitle.get(i).isSelect()) {

                                // Uses an exact equals here, whereas setActivityData and
                                // setActivityTab use contains. A type that only contains the label
                                // is selected by those methods but sends isHuodong "0" when
                                // clicked.
                                if (mTitle.get(i).getType().equals("校园活动")) {
                                    eventMsg.setIsHuodong("1");

                                } else {
                                    eventMsg.setIsHuodong("0");
                                }
                                // These TextViews are the ones stored by the most recent freshD.
                                dataBean1.getTextView().setTextColor(mContext.getResources()
                                        .getColor(R.color.clor_blue_selected));
                                dataBean1.getTextView().setBackground(mContext.getResources()
                                        .getDrawable(R.drawable.background_blue));

                            } else {
                                dataBean1.getTextView().setTextColor(Color.BLACK);
                                dataBean1.getTextView().setBackgroundColor(mContext.getResources()
                                        .getColor(R.color.transparent));
                            }
                        }
                        //通知切换标签
                        EventBus.getDefault().post(eventMsg);


                    }
                });
            }
        }
    }

    private void killView() {


    }

    // 显示弹出框
    private void show(View v) {
        // Anchored to the window holding v at the top, with no offset; does nothing if the window
        // is already visible.
        if (mPopupWindow != null && !mPopupWindow.isShowing()) {
            mPopupWindow.showAtLocation(v, Gravity.TOP, 0, 0);
        }
    }

    /**
     * 隐藏弹出框
     */
    public void dismiss() {
        // Dismissing fires the OnDismissListener set in the constructor.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }


    public void setsp(int sp) {

    }

    public int getsp() {
        return 0;
    }

    /**
     * Ignores null and does not rebuild, so the visible tabs and the stored view references stay
     * from the old list until freshD runs via showPopupWindow or setData.
     */
    public void setDate(List<NewTabBean.DataBean> mTitle) {
        if (mTitle != null) {
            this.mTitle = mTitle;

        }

    }

    /**
     * 选中校园活动标签并触发该标签视图的点击
     */
    public void setActivityTab() {
        // The last bean whose type contains the label is clicked through its stored view. The
        // click handler then reselects only that bean, restyles the row and posts the event. If no
        // bean matches, or no view has been built yet, every flag ends up cleared and nothing is
        // posted.
        View target = null;


        for (int i = 0; i < mTitle.size(); i++) {
            mTitle.get(i).setSelect(false);
            if (mTitle.get(i).getType().contains("校园活动")) {
                mTitle.get(i).setSelect(true);
                target = mTitle.get(i).getView();
            }
        }
        if (target != null) {
            target.performClick();
        }


    }

    /**
     * Unlike setDate, it accepts null; freshD then skips the rebuild and the old tabs remain.
     */
    public void setData(List<NewTabBean.DataBean> mTitle) {
        this.mTitle = mTitle;
        freshD();
    }


    public void setWindowAlpa(boolean f) {
    }

    /**
     * Same container as ll, assigned in addView.
     */
    public LinearLayout lin_layout;
}
