/*
 * Drives a home screen list: a RecyclerView inside a SwipeRefreshLayout whose backing list holds
 * one CommunityEntity header at index 0, a ButtonItemtitle tab row at index 1, and page or tab
 * items from index 2 on. Two presenters fill it: the HomeContract presenter, set through
 * setPresenter, loads pages and counts, while HPresenterImpl loads service modules, messages and
 * news tabs. Most callbacks write their slice into the shared header object or append items, then
 * tell the shared adapter to redraw by posting through the host HomeActivity. Pull-to-refresh,
 * becoming visible again, refreshList and EventBus tab events trim the list back to its first two
 * rows before asking for page 1 again. A popup of tabs appears once the header scrolls away.
 */
package cn.edu.zalvedor.zhhlg.fragment.main;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.activity.HomeActivity;
import cn.edu.zalvedor.zhhlg.activity.WebActivity;
import cn.edu.zalvedor.zhhlg.adapter.HomeRecyclerViewAdapter;
import cn.edu.zalvedor.zhhlg.base.BaseFragment;
import cn.edu.zalvedor.zhhlg.config.GlobalVariable;
import cn.edu.zalvedor.zhhlg.dialog.ActivityDialog;
import cn.edu.zalvedor.zhhlg.dialog.PushNotificationMessageDialog;
import cn.edu.zalvedor.zhhlg.dialog.RequestDialog;
import cn.edu.zalvedor.zhhlg.helper.OkHttpHelper;
import cn.edu.zalvedor.zhhlg.huanxin.util.ToastUtils;
import cn.edu.zalvedor.zhhlg.model.ActivityPopEntity;
import cn.edu.zalvedor.zhhlg.model.ActivityVO;
import cn.edu.zalvedor.zhhlg.model.BannerEntity;
import cn.edu.zalvedor.zhhlg.model.ButtonItemBean;
import cn.edu.zalvedor.zhhlg.model.ButtonItemtitle;
import cn.edu.zalvedor.zhhlg.model.CommunityEntity;
import cn.edu.zalvedor.zhhlg.model.EventMsg;
import cn.edu.zalvedor.zhhlg.model.HeadNewsEntity;
import cn.edu.zalvedor.zhhlg.model.MemorandumHomeVo;
import cn.edu.zalvedor.zhhlg.model.MessageIndex;
import cn.edu.zalvedor.zhhlg.model.ModelBoottomServiceEnity;
import cn.edu.zalvedor.zhhlg.model.ModelServiceEntity;
import cn.edu.zalvedor.zhhlg.model.NewMobileOACountEntity;
import cn.edu.zalvedor.zhhlg.model.NewTabBean;
import cn.edu.zalvedor.zhhlg.model.PushNotificationMessage;
import cn.edu.zalvedor.zhhlg.model.ServiceEntity;
import cn.edu.zalvedor.zhhlg.model.homebean.BaseBean;
import cn.edu.zalvedor.zhhlg.presenter.HPresenter;
import cn.edu.zalvedor.zhhlg.presenter.HPresenterImpl;
import cn.edu.zalvedor.zhhlg.presenter.HView;
import cn.edu.zalvedor.zhhlg.presenter.HomeContract;
import cn.edu.zalvedor.zhhlg.view.TopPopupOption;

import com.bumptech.glide.Glide;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends BaseFragment implements HomeContract.HomeView,HView {
    /**
     * Assigned only by setPresenter; several methods return early or skip work while it is null,
     * so it must be set before onCreateView for the first load to start.
     */
    private HomeContract.HomeBasePresenter mPresenter;
    public RecyclerView homeRecV;
    private HomeRecyclerViewAdapter homeAdapter;
    /**
     * Passed by reference to homeAdapter, so changes here show after a notify call. The casts in
     * refreshList, onGetNewsTab and the callbacks rely on the header sitting at index 0 and the
     * tab row at index 1.
     */
    private List<BaseBean> communityEntityList = new ArrayList<>();
    /**
     * Passed to the first start call with post-increment, so that call gets 0 and the field then
     * holds 1.
     */
    private int  loadDataCount = 0;
    private int scrollPosition;

    private ImageView loadProgress;
    private View parentReload;
    private int secondScrollPosition;
    private SwipeRefreshLayout swipeRefreshLayout;
    private HPresenter mHPresenter;
    private TopPopupOption mTopPopupOption;
    private int mStickyPosition;
    private HomeActivity act;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // act stays null when the host is not a HomeActivity; the callbacks that post through
        // act.runOnUiThread and the scroll listener assume it is set.
        if (getActivity() instanceof HomeActivity){
            act = (HomeActivity) getActivity();
        }
        mHPresenter = new HPresenterImpl(this,getContext());
        // Paired with the unregister in onDestroy, not with a view teardown.
        EventBus.getDefault().register(this);
        getServiceModels();
        swipeRefreshLayout = (SwipeRefreshLayout) inflater.inflate(R.layout.fragment_home,container,false);
        homeRecV=swipeRefreshLayout.findViewById(R.id.list);
        loadProgress = swipeRefreshLayout.findViewById(R.id.progress_reload);
        parentReload = swipeRefreshLayout.findViewById(R.id.parent_reload);
        // The callbacks of these three requests read index 0 of communityEntityList, which
        // initHomeRecycler fills further down.
        mHPresenter.getTopServicModule();
        mHPresenter.getBootomServiceModule();
        mHPresenter.getMessageNew();
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The built-in spinner is stopped at once; the GIF overlay in parentReload stands
                // in for it until showMobileOACountData, onGetNewTabList or onError hides it
                // again.
                swipeRefreshLayout.setRefreshing(false);
                parentReload.setVisibility(View.VISIBLE);
                Glide.with(getActivity()).asGif().load(R.mipmap.load_more).into(loadProgress);
                // Only the header and tab row survive a refresh, so the page-1 result is appended
                // to a list holding just those two rows.
                communityEntityList.clear();
                if (communityEntity!=null){
                    communityEntityList.add(communityEntity);
                }
                if (title!=null){
                    communityEntityList.add(title);
                }
                System.out.println(communityEntityList.size());
                Log.d("TEST", "setOnRefreshListener");
                homeAdapter.notifyDataSetChanged();
                // Paging state is reset before the request; loading is cleared again when the OA
                // count or a tab list arrives.
                scrollPosition = 0;
                currentPage = 1;
                loading = true;
                mPresenter.start(mContext,currentPage);
            }
        });
        initHomeRecycler();
        // Initial loading only starts if setPresenter ran before the view was created.
        if (mPresenter!=null) {
            mPresenter.start(mContext, loadDataCount++);
            mHPresenter.getNewsTab();
            mPresenter.getNoReadMsgCount(getActivity());
        }
        return swipeRefreshLayout;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            if (mPresenter==null) {
                return;
            }
            // Runs only when the fragment becomes visible again, that is when hidden is false;
            // unread counts are refreshed first.
            mPresenter.getNoReadMsgCount(getActivity());
            // The header and tab row are put back here, and page 1 is requested again.
            communityEntityList.clear();
            // Relies on initHomeRecycler having set communityEntity and title; both are added as
            // they are.
            communityEntityList.add(communityEntity);
            communityEntityList.add(title);
            homeAdapter.notifyDataSetChanged();
            mPresenter.start(mContext,1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPresenter==null){
            return;
        }
        mPresenter.getNoReadMsgCount(getActivity());
        // Push handling runs on every resume but acts only when a push launch left its global flag
        // set.
        checkPush();
    }

    /**
     * Consumes the push flag: the message is fetched at most once per flag, because both globals
     * are cleared whether or not the flag was set.
     */
    private void checkPush() {
        if (GlobalVariable.isMobFromPush) {
            mPresenter.getPushMessage(requireContext(), GlobalVariable.mobJumpUrl);
        }
        GlobalVariable.isMobFromPush=false;
        GlobalVariable.mobJumpUrl="";
    }

    public void refreshMemorandum(){
        mPresenter.getMemorandumList(getActivity());
    }

    public void refreshMobileOA(){
        mPresenter.getMobileOACount(getActivity());
    }

    /**
     * Returns when no row is fully visible (-1) or the first row already is (0); only a position
     * of 1 or more triggers the smooth scroll to the top.
     */
    public void gotoTop(){
        if (homeRecV==null){
            return;
        }
        if (((LinearLayoutManager) homeRecV.getLayoutManager()).findFirstCompletelyVisibleItemPosition()<=0){
            return;
        }
        homeRecV.smoothScrollToPosition(0);
    }
    /**
     * Keeps the tab row currently at index 1, drops every other item except the saved header, and
     * reloads page 1 and the tabs. Returns at once on an empty list; with items present, index 1
     * must hold a ButtonItemtitle or the cast fails.
     */
    public void refreshList(){
        if (act!=null){
            act.hideHJ();
        }
        if (communityEntityList.size() <= 0) {
            return;
        }
        ButtonItemtitle r=(ButtonItemtitle) communityEntityList.get(1);
        communityEntityList.clear();
        communityEntityList.add(0,communityEntity);
        communityEntityList.add(1,r);
        currentPage=1;
        homeAdapter.notifyDataSetChanged();
        if (mPresenter!=null) {
            mPresenter.start(mContext, 1);
            mHPresenter.getNewsTab();
        }
    }
    /**
     * Builds the first two rows and attaches the adapter; it must run before any callback that
     * reads index 0 or 1. The header gets state 1 and the tab row state 3, which is what the
     * adapter receives for those rows.
     */
    private void initHomeRecycler() {
        FocusNoLayoutManager layoutManager = new FocusNoLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        homeRecV.setLayoutManager(layoutManager);
        //        获取数据集 , 共几类
        communityEntityList.addAll(getRecyclerList());
        // The header is kept in a field so refresh and onHiddenChanged can put the same object
        // back after clearing the list, keeping the data already written into it.
        communityEntity = (CommunityEntity) communityEntityList.get(0);
        title = new ButtonItemtitle();
        title.setState(3);
        communityEntityList.add(1,title);
        homeAdapter = new HomeRecyclerViewAdapter(communityEntityList);
        homeRecV.setAdapter(homeAdapter);
        // Shows the tab popup once the header row has scrolled out of view and hides it when
        // position 0 is visible again. For example, a first visible position of 3 with isInHome
        // true shows the popup once, isshowP blocking repeats; scrolling back to first visible 0
        // dismisses it and resets isshowP so it can show again.
        homeRecV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int totalItemCount = linearLayoutManager.getItemCount();
                int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();//当前最后一个视图
                int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();//当前第一个视图
                // Both tests together amount to firstVisibleItem > 0; -1, reported when no row is
                // visible, falls to the dismiss branch.
                if (firstVisibleItem>0&&firstVisibleItem>=1){
                    if (mTopPopupOption!=null&&isInHome){
                        if (!isshowP){
                            act.showHJ();
                            mTopPopupOption.showPopupWindow();
                            isshowP=true;
                        }
                    }
                }else {
                    // This branch runs on every scroll event while the header is visible, as long
                    // as the popup exists.
                    if (mTopPopupOption != null) {
                        act.hideHJ();
                        mTopPopupOption.dismiss();
                        isshowP = false;
                    }
                }
                Log.d("TEST","totalItemCount:"+totalItemCount + "lastVisibleItem:" + lastVisibleItem);
            }
        });
    }

    /**
     * isshowP tracks whether the popup is showing; isInHome, set through setInHome, gates showing
     * it.
     */
    boolean isshowP = false;
    boolean isInHome=true;
    //    获取所有模块(类型),也就是首页所有类型
    private List<CommunityEntity> getRecyclerList() {
        // Returns a fresh one-item list whose header has state 1; the local names shadow the
        // fields of the same name.
        List<CommunityEntity> communityEntityList = new ArrayList<>();
        CommunityEntity communityEntity = new CommunityEntity();
        communityEntity.setState(1);
        communityEntityList.add(communityEntity);
        return communityEntityList;
    }

    //    请求数据回调
//    展示轮播图
    @Override
    public void showBannerList(List<BannerEntity> bannerEntityList) {

        // Index 0 is taken to be the header that initHomeRecycler placed; an empty list means
        // nothing is built yet.
        if (communityEntityList.size() <= 0) {
            return;
        }
        communityEntity = (CommunityEntity)communityEntityList.get(0);
        communityEntity.setBannerEntityList(bannerEntityList);
        // Like the other slice callbacks below, this writes into the shared header object and
        // posts the redraw through act, so the adapter is touched on the main thread whichever
        // thread calls it.
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                homeAdapter.notifyDataSetChanged();
            }
        });
    }

    //    展示服务列表
    @Override
    public void displayServiceList(List<ServiceEntity> serviceEntityList) {
        if (communityEntityList.size() <= 0) {
            return;
        }
        communityEntity = (CommunityEntity)communityEntityList.get(0);
        communityEntity.setServiceEntityList(serviceEntityList);
        Log.d("TEST", "displayServiceList");
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                homeAdapter.notifyDataSetChanged();
            }
        });
    }
    //展示备忘录数据列表
    @Override
    public void showMemorandumData(MemorandumHomeVo memorandumHomeVo) {
        if (communityEntityList.size() <= 0) {
            return;
        }
        communityEntity = (CommunityEntity)communityEntityList.get(0);
        communityEntity.setMemorandumList(memorandumHomeVo);
        Log.d("TEST", "showMemorandumData");
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                homeAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void showMobileOACountData(NewMobileOACountEntity newMobileOACountEntity) {
        if (communityEntityList.size() <= 0) {
            return;
        }
        communityEntity = (CommunityEntity)communityEntityList.get(0);
        communityEntity.setMobileOACountEntity(newMobileOACountEntity);
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                homeAdapter.notifyDataSetChanged();
                // The one slice callback that also ends the refresh: it clears loading, hides the
                // overlay and dismisses the request dialog.
                loading = false;
                parentReload.setVisibility(View.GONE);
                progressDismiss();
            }
        });
    }

    //展示热点新闻列表
    @Override
    public void showHeadNewsList(List<HeadNewsEntity> headNewsEntityList) {
        if (communityEntityList.size() <= 0) {
            return;
        }
        communityEntity = (CommunityEntity)communityEntityList.get(0);
        communityEntity.setHeadNewsEntityList(headNewsEntityList);
        Log.d("TEST", "showHeadNewsList");
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                homeAdapter.notifyDataSetChanged();
            }
        });
    }

//    弹窗
    @Override
    public void showActivityPop(ActivityPopEntity activityPopEntity) {
        // A null entity means no popup is shown.
        if (activityPopEntity == null) {
            return;
        }
        ActivityDialog dialog = new ActivityDialog(getActivity());
        dialog.updateCurriculums(activityPopEntity);
        dialog.show();
    }
//    获取最新活动
    @Override
    public void showNewActivity(ActivityVO activityVO) {
        if (communityEntityList.size() <= 0) {
            return;
        }
        communityEntity = (CommunityEntity)communityEntityList.get(0);
        communityEntity.setActivityVO(activityVO);
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                homeAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void showCommunityList(int nextPage, List<CommunityEntity> data) {
        // An empty first page becomes a single placeholder row with state 6; an empty later page
        // adds nothing. The placeholder is added to the caller's list itself, which must therefore
        // be mutable.
        if (data.isEmpty() && nextPage == 1) {
            CommunityEntity nodata = new CommunityEntity();
            nodata.setState(6);
            data.add(nodata);
        }
        // Appends after the existing rows and notifies directly rather than through act, so this
        // must be called on the main thread.
        communityEntityList.addAll(data);
        homeAdapter.notifyDataSetChanged();
    }

    @Override
    public void showPushNotificationDialog(PushNotificationMessage notificationMessage) {
        Log.d("HomeFragment","LoadUrl:"+notificationMessage.getJumpUrl());
        // A jump URL that is empty or the literal text null means there is no page to open, so the
        // message is shown in a dialog instead.
        if (TextUtils.isEmpty(notificationMessage.getJumpUrl())
                || TextUtils.equals(notificationMessage.getJumpUrl(),"null")){
            new PushNotificationMessageDialog(requireContext(), notificationMessage).show();
        } else {
            // needHandle decides between opening the page and a long toast saying the item has
            // already been handled.
            if (notificationMessage.needHandle()) {
                String url = notificationMessage.getJumpUrl();
                try {
                    // The jump URL arrives URL-encoded, as in GeTuiLauncherActivity.
                    url = URLDecoder.decode(url, "UTF-8");
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    // On a decoding error url keeps its encoded value and is still opened.
                    e.printStackTrace();
                }
                WebActivity.loadUrl(getContext(),url);
            } else {
                ToastUtils.showLongToast(getContext(),"该事项已处理");
            }
        }
    }

    @Override
    public void refershMsgCount() {
        // Only the header row at position 0 is rebound; other rows are left as they are.
        homeAdapter.notifyItemChanged(0);
    }

    @Override
    public void onError(String msg) {
        // Ends the overlay and request dialog on any error; a null or empty message skips the
        // toast.
        parentReload.setVisibility(View.GONE);
        progressDismiss();
        if (!TextUtils.isEmpty(msg)){
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void setPresenter(HomeContract.HomeBasePresenter presenter) {
        // The only place in this class where mPresenter is assigned.
        this.mPresenter = presenter;
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy; the registration was made in onCreateView.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMsg(EventMsg msg) {
        // Event id 10010 removes everything after the tab row and requests page 1 with 10 items
        // for the value in msg.getData(). With 12 rows, subList(2, 12).clear() leaves just the
        // header and tab row.
        if (msg.getId() == 10010) {
            if (communityEntityList.size() > 2) {
                communityEntityList.subList(2, communityEntityList.size()).clear();
                homeAdapter.notifyDataSetChanged();
            }
            mHPresenter.getNewTabList(msg.getData(), 1, 10);
        }
    }

    private void showProgressDialog(String hint) {
        RequestDialog.show(getActivity());
    }

    private void progressDismiss() {
        RequestDialog.dismis();
    }

    /**
     * loading is set during refresh and cleared when the OA count or a tab list arrives;
     * currentPage is reset to 1 on every reload.
     */
    private boolean loading=false;
    private int currentPage = 1;
    private boolean hasNext=true;

    /**
     * On success, marks the first tab selected, stores the tabs in the row at index 1, inflates a
     * home_adapter_title view for each tab and keeps it on its bean, then builds the
     * TopPopupOption from the same beans.
     */
    @Override
    public void onGetNewsTab(boolean success, String msg, List<NewTabBean.DataBean> data) {
        try {
            if (success){
                // An empty tab list throws here; the catch at the end swallows it, so the row
                // keeps its old tabs and no popup is built.
                data.get(0).setSelect(true);
                ButtonItemtitle item= (ButtonItemtitle) communityEntityList.get(1);
                item.setTitleBeans(data);
                for (int i = 0;i<item.getTitleBeans().size();i++){
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.home_adapter_title,null,false);
                    NewTabBean.DataBean data1 = item.getTitleBeans().get(i);
                    data1.setView(view);
                    if (i==0){
                        data1.setSelect(true);
                    }
                }


                ButtonItemtitle reedItem= (ButtonItemtitle) communityEntityList.get(1);
                reedItem.setTitleBeans(data);
                for (int i = 0;i<reedItem.getTitleBeans().size();i++){
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.home_adapter_title,null,false);
                    NewTabBean.DataBean data1 = reedItem.getTitleBeans().get(i);
                    data1.setView(view);
                    if (i==0){
                        data1.setSelect(true);
                    }
                }
                List<NewTabBean.DataBean> beans = reedItem.getTitleBeans();
                // Anchored on the RecyclerView; until this runs mTopPopupOption is null and the
                // scroll listener never shows anything.
                mTopPopupOption = new TopPopupOption(getContext(),beans,homeRecV);
            }else {
                // Failure is toasted on the main thread; the empty-string prefix makes a null msg
                // show as the text null.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext, "" + msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }catch (Exception e){

        }
    }

    /**
     * Appends the tab's items after the existing rows, then on the main thread ends the loading
     * state and hands the list and the matching tab name to the adapter.
     */
    @Override
    public void onGetNewTabList(boolean success, String type,String msg, ButtonItemBean itemBean) {
        if (success){
            communityEntityList.addAll(itemBean.getData());

        }else {

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loading = false;
                parentReload.setVisibility(View.GONE);
                progressDismiss();
                Log.d("TEST", "11111111111onGetNewTabList:"+msg);
                String typeName="";
                try {
                    // typeName is the getType value of the tab whose getTypeNum equals type; with
                    // several matches the last wins, with none it stays empty. For tabs numbered 1
                    // and 2 and type 2, the second tab's name is used. A missing tab row or a null
                    // type is caught and printed.
                    List<NewTabBean.DataBean> data= ((ButtonItemtitle)(communityEntityList.get(1))).getTitleBeans();
                    for (int index = 0;index<data.size();index++){
                        if (type.equals(data.get(index).getTypeNum())){
                            typeName = data.get(index).getType();
                        }
                    }
                }catch (Exception e){e.printStackTrace();}
                homeAdapter.setData(communityEntityList);
                homeAdapter.setTypeName(typeName);
                homeAdapter.notifyDataSetChanged();
            }
        });
    }
    /**
     * The tab row created in initHomeRecycler; refresh and onHiddenChanged re-add this object
     * after clearing the list.
     */
    private ButtonItemtitle title;

    /**
     * An empty module list returns without touching the header, so modules loaded earlier stay on
     * screen; the bottom modules and the message list below behave the same way.
     */
    @Override
    public void onTopMoudleService(List<ModelServiceEntity.DataBean> dataBeanList) {
        //首页读取模块菜单
        if (dataBeanList.size() <= 0) {
            return;
        }
        communityEntity = (CommunityEntity)communityEntityList.get(0);
        communityEntity.setServicesModelLsit(dataBeanList);
        Log.d("TEST", "dataBeanList");
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                homeAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onBottomMoudleService(List<ModelBoottomServiceEnity.DataBean> dataBeanList) {

        //首页读取模块菜单
        if (dataBeanList.size() <= 0) {
            return;
        }
        communityEntity = (CommunityEntity)communityEntityList.get(0);
        communityEntity.setServiceBottomList(dataBeanList);
        Log.d("TEST", "dataBeanList");
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                homeAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onMessgaeNewView(List<MessageIndex.Item> messageIndexItems) {
        //首页读取最新消息
        if (messageIndexItems.size() <= 0) {
            return;
        }
        communityEntity = (CommunityEntity)communityEntityList.get(0);
        communityEntity.setMessgaeNewList(messageIndexItems);
        Log.d("TEST", "dataBeanList");
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                homeAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Dismisses the popup and calls hideHJ only when the popup exists, then jumps to the top
     * without animation.
     */
    public void hide(){
        if (mTopPopupOption!=null){
            mTopPopupOption.dismiss();
            act.hideHJ();
        }
        if (homeRecV!=null){
            homeRecV.scrollToPosition(0);
        }
    }

    private CommunityEntity communityEntity;

    /**
     * Unlike gotoTop, scrolls smoothly to the top whatever is currently visible.
     */
    public void gotop(){
        if (homeRecV!=null){
            homeRecV.smoothScrollToPosition(0);
        }
    }

    /**
     * Only gates showing the popup in the scroll listener; a popup already shown is not dismissed
     * here.
     */
    public void setInHome(boolean b){
        isInHome=b;
    }
    /**
     * A LinearLayoutManager that never scrolls the list to bring a focused or rectangle-requesting
     * child into view, and that catches index errors during layout instead of letting them escape.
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

        @Override
        public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate) {
            // Routes the four-argument form into the five-argument override below, so both return
            // false and the RecyclerView stays where it is.
            return requestChildRectangleOnScreen(parent, child, rect, immediate, false);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            // An IndexOutOfBoundsException from layout is printed and the pass ends early rather
            // than propagating.
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }


        }

        @Override
        public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate, boolean focusedChildVisible) {
            return false;
        }
    }


    public void ss(){

    }


    /**
     * Fetches the service modules directly through the OkHttpHelper singleton and only toasts the
     * outcome: the number of modules on success or the message on failure. The list is not written
     * into the header here; that is done by onTopMoudleService.
     */
    public void getServiceModels(){
        OkHttpHelper.getInstance().getServiceModels(getActivity()).setOnModelServiceCallback(new OkHttpHelper.OnModelServiceCallback() {
            @Override
            public void onSuccess(List<ModelServiceEntity.DataBean> dataBeanList) {
                Toast.makeText(getActivity(),""+dataBeanList.size(),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFail(String msg) {
                Toast.makeText(getActivity(),msg,Toast.LENGTH_SHORT).show();
            }
        });
    }
}
