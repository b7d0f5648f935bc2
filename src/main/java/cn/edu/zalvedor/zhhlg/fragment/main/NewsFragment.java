/*
 * Shows a paged news feed in a RecyclerView whose first two rows are fixed: a header entity at
 * index 0 and a tab row at index 1, with news items appended after them. On creation it fetches
 * the tab list, puts the tabs on the tab row and in a top popup, then loads page 1 of the chosen
 * tab through getNewTabList. That result lands in onGetNewTabList and is pushed to the adapter.
 * Scrolling to the end requests the next page, while pull-to-refresh and EventBus messages cut the
 * list back to the two fixed rows and reload page 1. The popup appears once the header scrolls
 * away and follows the fragment's hidden state.
 */
package cn.edu.zalvedor.zhhlg.fragment.main;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.activity.HomeActivity;
import cn.edu.zalvedor.zhhlg.adapter.NewsAdaptarNew;
import cn.edu.zalvedor.zhhlg.base.BaseFragment;
import cn.edu.zalvedor.zhhlg.dialog.RequestDialog;
import cn.edu.zalvedor.zhhlg.helper.OkHttpHelper;
import cn.edu.zalvedor.zhhlg.model.ButtonItemBean;
import cn.edu.zalvedor.zhhlg.model.ButtonItemtitle;
import cn.edu.zalvedor.zhhlg.model.CommunityEntity;
import cn.edu.zalvedor.zhhlg.model.EventMsg;
import cn.edu.zalvedor.zhhlg.model.NewTabBean;
import cn.edu.zalvedor.zhhlg.model.homebean.BaseBean;
import cn.edu.zalvedor.zhhlg.presenter.HPresenter;
import cn.edu.zalvedor.zhhlg.presenter.NewsContract;
import cn.edu.zalvedor.zhhlg.util.DefaultPreference;
import cn.edu.zalvedor.zhhlg.util.TopPopupOptionNew;

import com.bumptech.glide.Glide;
import com.iflytek.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewsFragment extends BaseFragment {

    private NewsContract.HomeBasePresenter mPresenter;
    private HPresenter mHPresenter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Backing list for the adapter; code below casts get(1) to ButtonItemtitle and trims with
     * subList(0, 2), so the header and tab rows must stay at indexes 0 and 1 whenever the list is
     * rebuilt.
     */
    private List<BaseBean> communityEntityList = new ArrayList<>();
    private NewsAdaptarNew homeAdapter;
    public RecyclerView homeRecV;
    private CommunityEntity communityEntity;
    private ButtonItemtitle title;
    /**
     * Request flag passed as the last argument of every list request; set to "1" when the activity
     * tab is chosen, and replaced by the flag carried in a 10013 message.
     */
    private String isActivity = "0";
    private LinearLayout blankmore;
    private int loadDataCount = 0;
    private View parentReload;
    private ImageView loadProgress;
    private int rl_sp;
    private int rl2_sp;

    private int mStickyPosition;
    /**
     * True once the popup has been shown for the current scroll away from the top; reset when the
     * first visible position returns to 0, so each pass shows it a single time.
     */
    boolean isshowP = false;
    /**
     * Set through setInHome; while false, scrolling never shows the popup.
     */
    boolean isInHome = true;

    private TopPopupOptionNew mTopPopupOption;

    private HomeActivity act;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FragmentActivity fragmentActivity = getActivity();
        // Read before getNewsTab runs, because onGetNewsTab uses a positive value to open the
        // activity tab instead of the first tab.
        fromactivity = DefaultPreference.getInt(getActivity(), "fromactivity");

        swipeRefreshLayout = (SwipeRefreshLayout) inflater.inflate(R.layout.news_layout, container, false);
        homeRecV = swipeRefreshLayout.findViewById(R.id.list);
        blankmore = swipeRefreshLayout.findViewById(R.id.blankmore);

        // Created with an empty tab list and anchored to the list; tabs are supplied later by
        // setData or setActivityData once the tab request succeeds.
        mTopPopupOption = new TopPopupOptionNew(getContext(), new ArrayList<NewTabBean.DataBean>(), homeRecV);

        if (fragmentActivity instanceof HomeActivity) {
            // act is set only when the host is a HomeActivity; onGetNewTabList posts its UI work
            // through it.
            act = (HomeActivity) fragmentActivity;
        }
        loadProgress = swipeRefreshLayout.findViewById(R.id.progress_reload);

        parentReload = swipeRefreshLayout.findViewById(R.id.parent_reload);
        parentReload.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is stopped at once; progress is shown instead by the blankmore
                // row with the animated load_more image and by the request dialog.
                swipeRefreshLayout.setRefreshing(false);
                blankmore.setVisibility(View.VISIBLE);
                parentReload.setVisibility(View.INVISIBLE);
                Glide.with(getActivity()).asGif().load(R.mipmap.load_more).into(loadProgress);
                showProgressDialog("");
                // Keeps only the header and tab row, copied into a new ArrayList so it no longer
                // views the old list; the adapter receives this new list through setData when the
                // page arrives. Example: 2 fixed rows plus 30 news items become 2 rows, then page
                // 1 of finalType is requested with page size 10.
                communityEntityList = new ArrayList<>(communityEntityList.subList(0, 2));
                currentPage = 1;
                getNewTabList(finalType, currentPage, 10, isActivity);
            }
        });
        // The list must hold its two fixed rows before EventBus registration, since a sticky 10013
        // message can be delivered during register and trims the list with subList(0, 2).
        initHomeRecycler();
        EventBus.getDefault().register(this);
        getNewsTab();
        return swipeRefreshLayout;
    }



    /**
     * 获取标题活动的标签
     */
    public void getNewsTab() {

        // The result is routed to onGetNewsTab, with the tab list on success or the message and a
        // null list on failure.
        OkHttpHelper.getInstance().getNewTabs(getActivity()).setOnNewsTabCallback(new OkHttpHelper.OnNewsTabCallback() {
            @Override
            public void onSuccess(List<NewTabBean.DataBean> list) {
                onGetNewsTab(true, "success", list);
            }

            @Override
            public void onFail(String msg) {
                onGetNewsTab(false, msg, null);
            }
        });
    }


    /**
     * 获取标题活动的标签
     */
    public void getNewsTabForRemote() {

        // Same tab request as getNewsTab, but the result goes to onGetNewsTabForRemote, which
        // rebuilds the feed around the tab matching a fixed label.
        OkHttpHelper.getInstance().getNewTabs(getActivity()).setOnNewsTabCallback(new OkHttpHelper.OnNewsTabCallback() {
            @Override
            public void onSuccess(List<NewTabBean.DataBean> list) {
                onGetNewsTabForRemote(true, "success", list);
            }

            @Override
            public void onFail(String msg) {
                onGetNewsTabForRemote(false, msg, null);

            }
        });
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (hidden) {//隐藏
            mTopPopupOption.dismiss();
            // Clearing the stored flag when hidden means a later return does not reopen the
            // activity tab.
            DefaultPreference.putInt(getActivity(), "fromactivity", 0);
        } else {//显示
            mTopPopupOption.dismiss();
            mTopPopupOption.showPopupWindow();
            fromactivity = DefaultPreference.getInt(getActivity(), "fromactivity");
            // A positive stored value switches to the activity tab and sets the request flag to
            // "1"; the value is reset to 0 right after, so it is acted on once.
            if (fromactivity > 0) {
                isActivity = "1";
                mTopPopupOption.setActivityTab();
                DefaultPreference.putInt(mContext, "fromactivity", 0);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Both presenters are set together; refreshList checks only mPresenter and then calls both.
     */
    public void setPresenter(NewsContract.HomeBasePresenter presenter, HPresenter hPresenter) {
        mPresenter = presenter;
        mHPresenter = hPresenter;
    }

    /**
     * Requires setPresenter to have run first, as mPresenter is not null-checked here.
     */
    public void refreshMemorandum() {
        mPresenter.getMemorandumList(getActivity());
    }

    public void refreshList() {
        //刷新全部数据
        if (communityEntityList.size() <= 0) {
            return;
        }

        // An empty list returns above; otherwise at least two rows are needed, since index 1 is
        // read as the tab row.
        ButtonItemtitle buttonItemBean2 = (ButtonItemtitle) communityEntityList.get(1);
        communityEntityList.clear();
        // Rebuilds the list from the communityEntity field at index 0 and the saved tab row at
        // index 1, dropping all news items, and resets paging to page 1 before the presenters
        // reload.
        communityEntityList.add(0, communityEntity);
        communityEntityList.add(1, buttonItemBean2);

        currentPage = 1;
        homeAdapter.notifyDataSetChanged();
        if (null != mPresenter) {
            mPresenter.start(mContext, 1);
            mHPresenter.getNewsTab();
        }
    }


    private void initHomeRecycler() {
        // Uses the manager defined at the end of this class, which blocks scrolls requested by
        // focused children and catches layout exceptions.
        FocusNoLayoutManager focusNoLayoutManager = new FocusNoLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        focusNoLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        homeRecV.setLayoutManager(focusNoLayoutManager);
        // getRecyclerList supplies one header entity with state 1, and a ButtonItemtitle with
        // state 3 is inserted at index 1 as the tab row.
        communityEntityList.addAll(getRecyclerList());
        title = new ButtonItemtitle();
        title.setState(3);
        communityEntityList.add(1, title);
        homeAdapter = new NewsAdaptarNew(communityEntityList);
        homeRecV.setAdapter(homeAdapter);

        homeRecV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int totalItemCount = layoutManager.getItemCount();
                int top = layoutManager.findFirstVisibleItemPosition();
                // Once the first visible position leaves 0, meaning the header has scrolled off,
                // the popup is shown once while isInHome holds; going back to position 0 clears
                // isshowP so the next scroll away shows it again.
                if (top > 0) {
                    if (top >= 1) {
                        if (mTopPopupOption != null && isInHome) {
                            if (!isshowP) {
                                mTopPopupOption.showPopupWindow();
                                isshowP = true;
                            }
                        }
                    }
                } else {
                    if (mTopPopupOption != null)
                        isshowP = false;
                }

                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                Log.d("TEST", "totalItemCount:" + totalItemCount + "lastVisibleItem:" + lastVisibleItem);
                // Paging fires only with at least six rows, no pending request, and the final row
                // visible. Example: 2 fixed rows plus 10 news give 12 items; when position 11 is
                // visible, loading is set and page 2 is requested.
                if (totalItemCount >= 6 && !loading) {
                    if (totalItemCount == lastVisibleItem + 1) {
                        loading = true;
                        Log.d("TEST", " addOnScrollListener currentPage:" + currentPage);
                        // With a known finalType the page number is advanced first, then that tab
                        // is requested.
                        if (!StringUtils.isEmpty(finalType)) {
                            currentPage++;
                            getNewTabList(finalType, currentPage, 10, isActivity);
                        } else {
                            String sp = "";
                            // Without finalType the type comes from the tab at index rl_sp; the
                            // page advances only when more than one tab exists, otherwise the
                            // current page is requested again with an empty type.
                            List<NewTabBean.DataBean> titleBeans = ((ButtonItemtitle) communityEntityList.get(1)).getTitleBeans();
                            if (titleBeans != null && titleBeans.size() > 1) {
                                sp = titleBeans.get(rl_sp).getTypeNum();
                                currentPage++;
                            } else {
                                sp = "";
                            }
                            getNewTabList(sp, currentPage, 10, isActivity);
                        }
                    }
                }
            }
        });
    }


    /**
     * 获取指定标签的分页列表
     */
    public void getNewTabList(String tabNum, int currentPage, int pageSize, String isActivity) {
        Log.d("TEST", " OkHttpHelper.getInstance().getNewTabsList:currentPage:" + currentPage + "pageSize:" + pageSize);
        // The response goes to onGetNewTabList together with the tabNum that was requested.
        OkHttpHelper.getInstance().getNewTabsList(getActivity(), tabNum, currentPage, pageSize, isActivity).setOnNewsTabListCallback(new OkHttpHelper.OnNewsTabListCallback() {
            @Override
            public void onSuccess(ButtonItemBean list) {

                onGetNewTabList(true, tabNum, "success", list);
            }

            @Override
            public void onFail(String msg) {
                // On failure the shared page counter steps back only if it is above 1 and still
                // equals the page this request asked for, so a newer request or a reset to page 1
                // is not undone. Example: page 3 fails while currentPage is 3, it becomes 2, and
                // the next scroll to the end asks for page 3 again.
                if (currentPage > 1 && currentPage == NewsFragment.this.currentPage) {
                    NewsFragment.this.currentPage--;
                }
                onGetNewTabList(false, tabNum, msg, null);
            }
        });
    }


    public void onGetNewsTab(boolean isSuccess, String msg, List<NewTabBean.DataBean> list) {
        // Any exception, including get(0) on an empty tab list, is caught and dropped, leaving the
        // feed without a page request.
        try {
            if (isSuccess) {
                list.get(0).setSelect(true);
                ButtonItemtitle title = (ButtonItemtitle) communityEntityList.get(1);
                title.setTitleBeans(list);
                // A positive fromactivity lets the popup pick the activity tab and return its
                // type; otherwise the first tab, already marked selected, supplies the type.
                if (fromactivity > 0) {
                    finalType = mTopPopupOption.setActivityData(title.getTitleBeans()); //设置默认数据;
                    isActivity = "1";
                } else {
                    mTopPopupOption.setData(title.getTitleBeans());//设置默认数据;
                    finalType = list.get(0).getTypeNum();
                }
                // Page 1 is requested before the tab views are built; its response is handled
                // later through the callback.
                getNewTabList(finalType, 1, 10, isActivity);
                // Each tab gets a freshly inflated home_adapter_title view, and the first tab is
                // marked selected.
                for (int a = 0; a < title.getTitleBeans().size(); a++) {
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.home_adapter_title, null, false);
                    NewTabBean.DataBean dataBean = title.getTitleBeans().get(a);
                    dataBean.setView(view);

                    if (a == 0) {
                        dataBean.setSelect(true);
                    }

                }
                ButtonItemtitle titles = (ButtonItemtitle) communityEntityList.get(1);
                titles.setTitleBeans(list);
                for (int a = 0; a < titles.getTitleBeans().size(); a++) {
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.home_adapter_title, null, false);
                    NewTabBean.DataBean dataBean = titles.getTitleBeans().get(a);
                    dataBean.setView(view);

                    if (a == 0) {
                        dataBean.setSelect(true);
                    }

                }
                List<NewTabBean.DataBean> titleBeans = titles.getTitleBeans();

            } else {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext, "" + msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } catch (Exception e) {

        }
    }

    public void onGetNewTabList(boolean isSuccess, String tabNum, String msg, ButtonItemBean list) {
        if (isSuccess) {
            // On success the page's items are appended after the rows already present; a failure
            // adds nothing.
            communityEntityList.addAll(list.getData());
        } else {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });

        }
        // Runs for success and failure alike, so loading is cleared and the dialog dismissed
        // whatever the outcome.
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loading = false;
                progressDismiss();
                Log.d("TEST", "11111111111onGetNewTabList:" + msg);
                String shouldSelectable = "";
                try {
                    // Finds the tab whose typeNum equals the requested tabNum and passes its type
                    // to the adapter as the name to show; with no match, or a missing tab list, an
                    // empty string is used.
                    List<NewTabBean.DataBean> data = ((ButtonItemtitle) communityEntityList.get(1)).getTitleBeans();
                    for (int a = 0; a < data.size(); a++) {
                        if (tabNum.equals(data.get(a).getTypeNum())) {
                            shouldSelectable = data.get(a).getType();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                homeAdapter.setData(communityEntityList);
                homeAdapter.setTypeName(shouldSelectable);
                homeAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Returns one CommunityEntity with state 1, which becomes the header row at index 0.
     */
    private List<CommunityEntity> getRecyclerList() {
        List<CommunityEntity> list = new ArrayList<>();
        CommunityEntity entity = new CommunityEntity();
        entity.setState(1);
        list.add(entity);
        return list;
    }


    /**
     * Type number of the tab being shown; set from the tab response, a 10013 message or the remote
     * tab match, and reused by pull-to-refresh and scroll paging.
     */
    private String finalType;

    /**
     * Sticky subscription on the main thread, so a matching event posted sticky before
     * registration is delivered when onCreateView registers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void getEventBusMsg(EventMsg msg) {

        // 10013 switches to the type carried by the message and reloads page 1 below the header and
        // the tab row.
        if (msg.getId() == 10013) {
            showProgressDialog("");
            communityEntityList = new ArrayList<>(communityEntityList.subList(0, 2));
            currentPage = 1;
            finalType = msg.getData();
            isActivity = msg.getIsHuodong();
            parentReload.setVisibility(View.INVISIBLE);
            getNewTabList(msg.getData(), currentPage, 10, isActivity);
        } else if (msg.getId() == 10090) {
            // A 10090 message refetches the tabs and rebuilds the feed around the matched tab.
            getNewsTabForRemote();
        }
    }

    public void onGetNewsTabForRemote(boolean isSuccess, String msg, List<NewTabBean.DataBean> list) {
        if (isSuccess) {
            boolean matched = false;
            // Every tab whose text contains the literal label is marked selected, and finalType
            // ends as the type of the last such tab; with no match finalType keeps its previous
            // value and the first tab is selected below.
            for (int a = 0; a < list.size(); a++) {
                String text = list.get(a).getTextView().toString();
                if (text.contains("校园活动")) {
                    list.get(a).setSelect(true);
                    finalType = list.get(a).getTypeNum();
                    matched = true;
                }
            }
            // Trims to the two fixed rows and resets paging before page 1 of finalType is
            // requested with the current isActivity flag.
            communityEntityList = new ArrayList<>(communityEntityList.subList(0, 2));
            currentPage = 1;
            ButtonItemtitle title = (ButtonItemtitle) communityEntityList.get(1);
            title.setTitleBeans(list);
            getNewTabList(finalType, 1, 10, isActivity);
            for (int a = 0; a < title.getTitleBeans().size(); a++) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.home_adapter_title, null, false);
                NewTabBean.DataBean dataBean = title.getTitleBeans().get(a);
                dataBean.setView(view);

                if (a == 0 && !matched) {
                    dataBean.setSelect(true);
                }
            }
            ButtonItemtitle titles = (ButtonItemtitle) communityEntityList.get(1);
            titles.setTitleBeans(list);
            for (int a = 0; a < titles.getTitleBeans().size(); a++) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.home_adapter_title, null, false);
                NewTabBean.DataBean dataBean = titles.getTitleBeans().get(a);
                dataBean.setView(view);

                if (a == 0 && !matched) {
                    dataBean.setSelect(true);
                }
            }
            List<NewTabBean.DataBean> titleBeans = titles.getTitleBeans();
            // The old popup is dismissed and replaced by one built from the new tab list.
            mTopPopupOption.dismiss();
            mTopPopupOption = new TopPopupOptionNew(getContext(), titleBeans, homeRecV);
        } else {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, "" + msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Set when scroll paging fires and cleared on the UI thread after each list response, so the
     * scroll listener starts no second page request while one is pending.
     */
    private boolean loading = false;
    /**
     * Page number of the latest list request, starting at 1; raised by scroll paging, stepped back
     * on a failed page and reset to 1 by refresh and tab changes.
     */
    private int currentPage = 1;
    private boolean hasNext = true;
    /**
     * Copy of the stored fromactivity preference; a positive value means the activity tab should
     * be opened.
     */
    private int fromactivity = 0;

    private void showProgressDialog(String TAG) {
        RequestDialog.show(getActivity());
    }

    private void progressDismiss() {
        RequestDialog.dismis();
    }

    /**
     * Jumps to the top without animation; gotop does the same with a smooth scroll.
     */
    public void hide() {
        if (homeRecV != null) {
            homeRecV.scrollToPosition(0);
        }
    }

    public void gotop() {
        if (homeRecV != null) {
            homeRecV.smoothScrollToPosition(0);
        }
    }

    /**
     * Controls whether scrolling may show the top popup.
     */
    public void setInHome(boolean is) {
        isInHome = is;
    }


    /**
     * 捕获onLayoutChildren的异常，并屏蔽子视图请求的滚动
     */
    class FocusNoLayoutManager extends LinearLayoutManager {
        private final String TAG = cn.edu.zalvedor.zhhlg.adapter.FocusNoLayoutManager.class.getName();

        public FocusNoLayoutManager(Context context) {
            super(context);
        }

        public FocusNoLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public FocusNoLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        /**
         * Delegates to the five-argument form below, so both entry points refuse the scroll.
         */
        @Override
        public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate) {
            return requestChildRectangleOnScreen(parent, child, rect, immediate, false);
        }

        /**
         * Returning false reports that no scroll happened, so a child that gains focus or asks to
         * be shown does not move the list.
         */
        @Override
        public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate, boolean focusedChildVisible) {
            return false;
        }

        /**
         * Exceptions from the normal layout pass are printed and swallowed instead of propagating,
         * for example when the backing list changes before the adapter is notified.
         */
        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
