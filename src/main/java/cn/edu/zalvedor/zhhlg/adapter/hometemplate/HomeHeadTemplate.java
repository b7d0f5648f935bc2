/*
 * Builds and wires the home screen header each time the recycler adapter binds it. bindView copies
 * the lists carried by a CommunityEntity into owned fields, inflates a new header layout, and then
 * fills each section in turn: the service grid, the ViewPager banner with dots, two auto-scrolling
 * horizontal strips, the message switcher, the memorandum and the to-do counts. State shared
 * across binds (bannerHandler, scrollPool, allServiceEntity) lets each bind cancel or undo what
 * the previous bind started. bindView sets context, which the click handlers, query and the helper
 * methods all read, so it must run before any of them.
 */
package cn.edu.zalvedor.zhhlg.adapter.hometemplate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.activity.HomeSearchActivity;
import cn.edu.zalvedor.zhhlg.activity.WebActivity;
import cn.edu.zalvedor.zhhlg.adapter.BannerRecyclerViewAdapter;
import cn.edu.zalvedor.zhhlg.adapter.BottomeServiceAdapter;
import cn.edu.zalvedor.zhhlg.adapter.HeadNewsRecyclerViewAdapter;
import cn.edu.zalvedor.zhhlg.adapter.HomeRecyclerViewAdapter;
import cn.edu.zalvedor.zhhlg.adapter.ImagePagerAdapter;
import cn.edu.zalvedor.zhhlg.adapter.ServiceRecyclerViewAdapter;
import cn.edu.zalvedor.zhhlg.adapter.TopServiceAdapter;
import cn.edu.zalvedor.zhhlg.adapter.VerticalBannerAdapter;
import cn.edu.zalvedor.zhhlg.app.SocialApplication;
import cn.edu.zalvedor.zhhlg.delegate.OnRecyclerViewItemClick;
import cn.edu.zalvedor.zhhlg.dialog.ActivityDialog;
import cn.edu.zalvedor.zhhlg.helper.OkHttpHelper;
import cn.edu.zalvedor.zhhlg.helper.ServiceItemJumpHelper;
import cn.edu.zalvedor.zhhlg.model.BannerEntity;
import cn.edu.zalvedor.zhhlg.model.CommunityEntity;
import cn.edu.zalvedor.zhhlg.model.EventMsg;
import cn.edu.zalvedor.zhhlg.model.HeadNewsEntity;
import cn.edu.zalvedor.zhhlg.model.MemorandumHomeVo;
import cn.edu.zalvedor.zhhlg.model.MessageIndex;
import cn.edu.zalvedor.zhhlg.model.NewMobileOACountEntity;
import cn.edu.zalvedor.zhhlg.model.ServiceEntity;
import cn.edu.zalvedor.zhhlg.util.ListUtils;
import cn.edu.zalvedor.zhhlg.util.TextSwitcherAnimation;
import cn.edu.zalvedor.zhhlg.view.VerticalScrollView2;

import cn.edu.zalvedor.zhhlg.helper.UserDetailShare;
import com.iflytek.classroomattendance.activity.CAMainActivity;
import com.iflytek.classroomattendance.activity.CaptureActivity;
import com.iflytek.classroomattendance.activity.FirstRegisterActivity;
import com.iflytek.classroomattendance.application.MyApplicationIml;
import com.iflytek.cloud.IdentityListener;
import com.iflytek.cloud.IdentityResult;
import com.iflytek.cloud.IdentityVerifier;
import com.iflytek.cloud.SpeechError;
import com.iflytek.global_lib.local.GlobalPreference;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the click listener for its own adapters and views, so every item tap and button tap
 * built in bindView comes back to onItemClick or onClick on this instance.
 */
public class HomeHeadTemplate implements HomeRecyclerTemplate, OnRecyclerViewItemClick, View.OnClickListener {
    /**
     * Taken from the holder's view on each bind. It stays null until the first bindView, and
     * navigation, preference reads and adapter construction all depend on it.
     */
    private Context context;
    private IdentityVerifier mIdVerifier;

    /**
     * Page that the auto-advance runnable last moved the ViewPager to. It is reset to 0 on every
     * bind and only changed on the main-thread handler.
     */
    public int currentPage = 0; //一个位置索引的计数器
    private Boolean isInitield = false;
    /**
     * Filled by setupIndicators with one dot per banner page and repainted by updateIndicators.
     */
    private LinearLayout indicatorLayout; // 空View，用于显示圆点指示器

    /**
     * Unread badge; updateMessage shows it only while the stored unread count is above zero.
     */
    private View mImagemoreDot;
    private ImageView mImagemoreSys;

    /**
     * These three lists are owned copies. bindView clears and refills a list only when the item
     * supplies a non-null one, so a null list keeps the previous bind's contents. The strip and
     * grid adapters are built over these same list objects.
     */
    private List<BannerEntity> bannerEntityList; // 定义一个 ArrayList
    private List<HeadNewsEntity> headNewsEntityList; // 定义一个 ArrayList
    private List<ServiceEntity> serviceEntityList; // 定义一个 ArrayList
    /**
     * Kept from an earlier bind when the new item has none; showMemorandumItemData does nothing
     * while it is null.
     */
    private MemorandumHomeVo memorandumEntityData;
    private NewMobileOACountEntity mobileOACountEntity;
    private ServiceItemJumpHelper serviceItemJumpHelper;
    private ImageView mImageScan;
    /**
     * Synthetic trailing entry appended to serviceEntityList on each bind. It is remembered so
     * that the next bind can remove it first, and the list never ends up with two of them.
     */
    private ServiceEntity allServiceEntity;
    /**
     * Created once and then reused, so each bind can clear the previous bind's auto-advance
     * callbacks before posting a new one.
     */
    private Handler bannerHandler;
    /**
     * Single-thread scheduler that drives both horizontal strips. Each bind shuts the old one down
     * and replaces it, so ticks from an earlier bind stop.
     */
    private ScheduledExecutorService scrollPool;

    /**
     * The lists start empty rather than null, so the clear and addAll calls in bindView and the
     * adapters built over them never see null.
     */
    public HomeHeadTemplate() {
        bannerEntityList = new ArrayList<>();
        headNewsEntityList = new ArrayList<>();
        serviceEntityList = new ArrayList<>();
    }

    /**
     * -1 never equals a real page index, so the next updateIndicators call repaints the dots.
     * setupIndicators resets it whenever it rebuilds the dots.
     */
    private int lastSelectedPosition = -1; // Initialize to an invalid value

    @SuppressLint("SetTextI18n")
    @Override
    public void bindView(HomeRecyclerViewAdapter.ViewHolder holder) {
        // Rebuilds the whole header from one CommunityEntity: it refreshes the cached data, puts a
        // newly inflated layout into the holder's view, then wires each section. Timers from an
        // earlier call are cancelled before new ones start.
        final CommunityEntity mItem = holder.mItem;

        if (mItem.getBannerEntityList() != null) {
            bannerEntityList.clear();
            bannerEntityList.addAll(mItem.getBannerEntityList());//轮播图
        }
        if (mItem.getHeadNewsEntityList() != null) {
            headNewsEntityList.clear();
            headNewsEntityList.addAll(mItem.getHeadNewsEntityList());
        }
        if (mItem.getServiceEntityList() != null) {
            serviceEntityList.clear();
            serviceEntityList.addAll(mItem.getServiceEntityList());
        }
        if (mItem.getMemorandumList() != null) {
            memorandumEntityData = mItem.getMemorandumList();
        }
        if (mItem.getMobileOACountEntity() != null) {
            mobileOACountEntity = mItem.getMobileOACountEntity();
        }
        ViewGroup mView = holder.mView;
        // Emptying the container means a new adapter_home_head layout is inflated on every bind,
        // so every findViewById below resolves against new views.
        mView.removeAllViews();
        context = holder.mView.getContext();
        LayoutInflater inflater = LayoutInflater.from(mView.getContext());

        View layout;
        if (mView.getChildCount() == 0) {
            // Inflated with attachToRoot false and then added by hand, so the layout gets the
            // container's layout params without being attached twice.
            layout = inflater.inflate(R.layout.adapter_home_head, mView, false);
            mView.addView(layout);
        } else {
            layout = mView.getChildAt(0);
        }
        LinearLayout parent_indicator = layout.findViewById(R.id.parent_indicator);

        // 服务
        RecyclerView RVService = layout.findViewById(R.id.service_list);
        // Four columns; the item decoration below assumes this count when it picks the first row.
        RVService.setLayoutManager(new GridLayoutManager(layout.getContext(), 4));
        int wMargin = layout.getContext().getResources().getDimensionPixelSize(R.dimen.x30);
        int hMargin = layout.getContext().getResources().getDimensionPixelSize(R.dimen.y30);
        // 间距
        RVService.addItemDecoration(new RecyclerItemDecoration(wMargin, hMargin, 4));

        // Builds a synthetic entry named 全部 with fixed id, flag and sfysfw values. Because it is
        // appended after the fetched services, it is the grid's last cell.
        ServiceEntity serviceEntity = new ServiceEntity();
        serviceEntity.setId("0");
        serviceEntity.setParentFlag("-3");
        serviceEntity.setOnlineFlag("-3");
        serviceEntity.setMc("全部");
        serviceEntity.setChildren(new ArrayList<>());
        serviceEntity.setSfysfw(9999);
        // Drops the previous bind's synthetic entry by identity before the new one is added.
        // Without this, a bind whose item carries no service list would keep appending extra
        // entries.
        if (allServiceEntity != null) {
            serviceEntityList.remove(allServiceEntity);
        }
        allServiceEntity = serviceEntity;
        serviceEntityList.add(serviceEntity);
        ServiceRecyclerViewAdapter serviceRecyclerViewAdapter = new ServiceRecyclerViewAdapter(serviceEntityList);
        RVService.setAdapter(serviceRecyclerViewAdapter);
        // Service taps are delivered to onItemClick.
        serviceRecyclerViewAdapter.setOnItemClickListener(this);

        //服务
        GridView topMouduleService = layout.findViewById(R.id.topMouduleService);
        GridView bottomService = layout.findViewById(R.id.bottom_service);
        ViewPager viewPager = layout.findViewById(R.id.viewpagerIndex);
        indicatorLayout = layout.findViewById(R.id.indicatorLayout);
        TextView seemore = layout.findViewById(R.id.seemore);

        TextSwitcher textSwitcher = layout.findViewById(R.id.showmsg);

        // Tapping the scrolling message line posts an EventMsg with id 10033 and data "1" on the
        // default EventBus.
        textSwitcher.setOnClickListener(v -> {
            EventMsg eventMsg = new EventMsg();
            eventMsg.setId(10033);
            eventMsg.setData("1");
            EventBus.getDefault().post(eventMsg);
        });

        // The see-more label posts an EventMsg with id 10019 and data "1" on the default EventBus.
        seemore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventMsg eventMsg = new EventMsg();
                eventMsg.setId(10019);
                eventMsg.setData("1");
                EventBus.getDefault().post(eventMsg);
            }
        });
        // The top and bottom grids get an adapter only when their list is non-null; otherwise the
        // new GridViews are left without one.
        if (mItem.getServicesModelLsit() != null) {
            TopServiceAdapter servicesAdapter = new TopServiceAdapter(context, mItem.getServicesModelLsit());
            topMouduleService.setAdapter(servicesAdapter);
        }
        if (mItem.getServiceBottomList() != null) {
            BottomeServiceAdapter servicesAdapter = new BottomeServiceAdapter(context, mItem.getServiceBottomList());
            bottomService.setAdapter(servicesAdapter);
        }


        //轮播图
        if (mItem.getBannerEntityList() != null) {
            Log.v("bnner", mItem.getBannerEntityList().size() + "");
            // The ViewPager adapter reads the item's own banner list, not the cached
            // bannerEntityList copy.
            ImagePagerAdapter adapter = new ImagePagerAdapter(context, mItem.getBannerEntityList());
            viewPager.setAdapter(adapter);
            // 初始化圆点指示器
            setupIndicators(mItem.getBannerEntityList().size());
            // 设置 ViewPager 的滑动监听器
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // 更新圆点指示器状态
                    updateIndicators(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // 不需要实现
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // 不需要实现
                    //滑动状态 position 当前页面的索引  positionOffset 当前页面的偏移量
                }
            });
            // Marks dot 0 as selected straight away, because the pager starts on page 0 and
            // onPageSelected is not fired for the initial page.
            updateIndicators(0);
            // 每 3 秒自动切换到下一页
            if (bannerHandler == null) {
                bannerHandler = new Handler();
            }
            Handler handler = bannerHandler;
            // Removes every pending callback, including the previous bind's runnable. Without
            // this, two advance loops would run at once and skip pages.
            handler.removeCallbacksAndMessages(null);
            currentPage = 0;
            Runnable runnable = new Runnable() {
                public void run() {
                    // Reads the adapter count on each tick. It advances and reschedules itself
                    // only while there is at least one page, so with zero pages the loop ends
                    // after one check. For example, with 3 pages a currentPage of 2 becomes (2 +
                    // 1) % 3 = 0, and the pager smooth-scrolls back to the first page.
                    int PageCount = adapter.getCount();
                    if (PageCount > 0) {
                        currentPage = (currentPage + 1) % PageCount;
                        viewPager.setCurrentItem(currentPage, true);
                        handler.postDelayed(this, 3000);
                    }
                }
            };
            handler.removeCallbacks(runnable);
            // The first advance happens 3 seconds after binding; later ones are rescheduled from
            // inside the runnable.
            handler.postDelayed(runnable, 3000);
        }

        //滚动消息
        if (mItem.getMessgaeNewList() != null) {
            try {
                List<MessageIndex.Item> messgaeNewList = mItem.getMessgaeNewList();
                // The factory must be set before the animation supplies text, because TextSwitcher
                // creates its child TextViews from it.
                textSwitcher.setFactory(() -> {
                    TextView content = new TextView(context);
                    content.setSingleLine(true);  //设置TextView的单行显示
                    content.setSelected(true);
                    return content;
                });
                // Reading the first title throws on an empty list. The catch then skips creating
                // the animation and shows the empty-state view instead.
                messgaeNewList.get((new int[]{0})[0]).getMsgTitle();
                new Handler();
                new TextSwitcherAnimation(textSwitcher, messgaeNewList).create();
            } catch (Exception e) {
                // An empty list, or any failure while setting up, shows the placeholder view and
                // hides the switcher.
                layout.findViewById(R.id.showmsgNone).setVisibility(View.VISIBLE);
                layout.findViewById(R.id.showmsg).setVisibility(View.GONE);
            }
        } else {
            // The same placeholder is shown when the item has no message list at all.
            layout.findViewById(R.id.showmsgNone).setVisibility(View.VISIBLE);
            layout.findViewById(R.id.showmsg).setVisibility(View.GONE);
        }


        // Dot row for the RecyclerView banner strip: one banner_indicator view per cached banner
        // entry, rebuilt from scratch on each bind.
        parent_indicator.removeAllViews();
        for (int i = 0; i < bannerEntityList.size(); i++) {
            View item = LayoutInflater.from(context).inflate(R.layout.banner_indicator, parent_indicator, false);
            parent_indicator.addView(item);
        }
        RecyclerView mRecyclerView = layout.findViewById(R.id.banner_list);
        // Uses the slower smooth scrolling defined in SmoothLinearLayoutManager.
        SmoothLinearLayoutManager mLinearLayoutManager = new SmoothLinearLayoutManager(layout.getContext());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        BannerRecyclerViewAdapter bannerRecyclerViewAdapter = new BannerRecyclerViewAdapter(context, bannerEntityList);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(bannerRecyclerViewAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Maps the last visible adapter position onto a banner index with modulo, so
                // positions past the list size wrap around. For example, with 5 banners and last
                // visible position 52, 52 % 5 = 2 and dot 2 is widened. An empty list maps to 0.
                int itemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                if (bannerEntityList.size() > 0) {
                    itemPosition = itemPosition % bannerEntityList.size();
                } else {
                    itemPosition = 0;
                }
                // Skips restyling when there are fewer dots than the computed index, such as when
                // no dots were inflated.
                if (parent_indicator.getChildCount() > itemPosition) {
                    int picSize = context.getResources().getDimensionPixelSize(R.dimen.x14);
                    for (int i = 0; i < parent_indicator.getChildCount(); i++) {
                        View child = parent_indicator.getChildAt(i);
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) child.getLayoutParams();
                        if (layoutParams == null) {
                            layoutParams = new LinearLayout.LayoutParams(picSize, picSize);
                        }
                        if (itemPosition == i) {
                            // The active dot is twice as wide as the others (picSize + picSize);
                            // every other dot is reset to picSize.
                            layoutParams.width = picSize * 1 + picSize;
                        } else {
                            layoutParams.width = picSize;
                        }
                        child.setLayoutParams(layoutParams);
                    }
                }
            }
        });
        mRecyclerView.scrollToPosition(headNewsEntityList.size() * 10);
        // The snap helper makes each scroll settle on a whole item instead of stopping between two
        // items.
        new PagerSnapHelper().attachToRecyclerView(mRecyclerView);
        //创建一个调度线程池
        if (scrollPool != null) {
            // shutdownNow cancels the scroll tasks scheduled by the previous bind.
            scrollPool.shutdownNow();
        }
        // One thread serves both strip tasks, since each tick only posts work to the UI thread.
        ScheduledExecutorService pool = Executors.newScheduledThreadPool(1);
        scrollPool = pool;

        pool.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // The scheduler thread must not touch views, so each tick posts the scroll to the
                // RecyclerView's UI thread. It moves from the first visible position to the next
                // one; for example, first visible 20 scrolls to 21.
                mRecyclerView.post(() -> {
                    int position = mLinearLayoutManager.findFirstVisibleItemPosition();
                    int index = position + 1;
                    mRecyclerView.smoothScrollToPosition(index);
                });
            }
        }, 3000, 3000, TimeUnit.MILLISECONDS);
        bannerRecyclerViewAdapter.setOnItemClickListener(this);

        // 头条
        RecyclerView headnews = layout.findViewById(R.id.headnews_list);
        // A separate manager instance is needed because a LayoutManager can be attached to only
        // one RecyclerView.
        SmoothLinearLayoutManager smoothLinearLayoutManager = new SmoothLinearLayoutManager(layout.getContext());
        smoothLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        headnews.setLayoutManager(smoothLinearLayoutManager);
        layout.findViewById(R.id.parent_headline).setOnClickListener(this);
        HeadNewsRecyclerViewAdapter headNewsRecyclerViewAdapter = new HeadNewsRecyclerViewAdapter(headNewsEntityList);
        headNewsRecyclerViewAdapter.setOnItemClickListener(this);
        headnews.setHasFixedSize(true);
        headnews.setAdapter(headNewsRecyclerViewAdapter);


        // Starts ten list-lengths into the adapter; for example, 4 headlines start at position 40.
        headnews.scrollToPosition(headNewsEntityList.size() * 10);
        new PagerSnapHelper().attachToRecyclerView(headnews);
        // Second task on the same pool, so the shutdownNow on the next bind stops both strips
        // together.
        pool.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                headnews.post(() -> {
                    int position = smoothLinearLayoutManager.findFirstVisibleItemPosition();
                    int index = position + 1;
                    headnews.smoothScrollToPosition(index);
                });
            }
        }, 3000, 3000, TimeUnit.MILLISECONDS);
        //跳转更多
        layout.findViewById(R.id.iv_more_service).setOnClickListener(this);
        layout.findViewById(R.id.tv_count_text).setOnClickListener(this);
        layout.findViewById(R.id.iv_more_memorandum).setOnClickListener(this);

        // Kept in fields so updateMessage can reach the badge view.
        mImagemoreSys = layout.findViewById(R.id.iv_more_sysmsg);
        mImagemoreSys.setOnClickListener(this);
        mImagemoreDot = layout.findViewById(R.id.iv_more_dot);
        mImageScan = layout.findViewById(R.id.iv_scan);

        layout.findViewById(R.id.scan_global).setOnClickListener(this);
        mImageScan.setOnClickListener(this);
        layout.findViewById(R.id.iv_search).setOnClickListener(this);
        layout.findViewById(R.id.search_global).setOnClickListener(this);
        layout.findViewById(R.id.search_me).setOnClickListener(this);
        layout.findViewById(R.id.scan_me).setOnClickListener(this);
        String userName = GlobalPreference.getString(context, "userName");
        String getmsgdate = GlobalPreference.getString(context, "msgdate");
        // The name line is the stored userName, followed by a comma and the stored msgdate only
        // when that value is non-empty. For example, userName A with no msgdate gives just A.
        String MsgName = userName + (!TextUtils.isEmpty(getmsgdate) ? "," + getmsgdate : "");
        ((android.widget.TextView) layout.findViewById(R.id.tv_name)).setText(MsgName);
        // Must run after mImagemoreDot is assigned above, since it writes that view's visibility.
        updateMessage();
        // Each of these two sections returns early when its cached data is null, leaving the
        // layout's default contents.
        showMemorandumItemData(layout);
        shoMobileOACount(layout);
        TextView sayHello = layout.findViewById(R.id.sayhello);
        sayHello.setText(returnsayHelo());
    }

    /**
     * Greeting text is the stored userName followed by the fixed suffix ，你好.
     */
    private String returnsayHelo() {
        // 获取当前时间的小时
        Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        String userName = GlobalPreference.getString(context, "userName");
        String msg = userName + "，你好";
        return msg;
    }

    // 设置底部指示器
    private void setupIndicators(int j) {
        // Rebuilds the dots only when the count differs from the number already present. For
        // example, a new layout has 0 children, so 4 banners cause a rebuild, while 0 banners
        // return at once.
        if (indicatorLayout.getChildCount() == j) {
            return; // 如果当前的子视图数量与期望的相同，则不必重新创建。
        }
        indicatorLayout.removeAllViews();
        // New dots have no selection yet, so the next updateIndicators call must repaint them.
        lastSelectedPosition = -1;

// 循环创建需要的指示器
        for (int i = 0; i < j; i++) {
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(R.drawable.dotunselect);
            // Each dot is a 74-pixel square (56 + 18) with no margins, and it starts with the
            // unselected drawable.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(56 + 18, 56 + 18);
            layoutParams.setMargins(0, 0, 0, 0);
            imageView.setLayoutParams(layoutParams);
            indicatorLayout.addView(imageView);
        }

    }

    // 更新圆点指示器的状态
    private void updateIndicators(int pos) {
        // Repeated selection of the same page is ignored to avoid repainting every dot.
        if (lastSelectedPosition == pos) {
            return;
        }

        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            ImageView imageView = (ImageView) indicatorLayout.getChildAt(i);
            // Exactly one dot, the one at pos, gets the selected drawable; a pos outside the dot
            // count leaves all of them unselected.
            imageView.setImageResource(i == pos ? R.drawable.dotselected : R.drawable.dotunselect);
            imageView.setHasTransientState(true);
        }
        lastSelectedPosition = pos;
    }

    // 展示备忘录
    @SuppressLint("SetTextI18n")
    private void showMemorandumItemData(View layout) {
        // Does nothing until a bind has supplied memorandum data.
        if (memorandumEntityData == null) {
            return;
        }
        TextView tvWeekDay = layout.findViewById(R.id.tv_week_date);
        TextView tvWeek = layout.findViewById(R.id.tv_week_count);
        TextView tvHomeNum = layout.findViewById(R.id.tv_count_text);

        tvWeekDay.setText(memorandumEntityData.getWeek());
        // INVISIBLE rather than GONE keeps the week label's space when the class-week text is
        // empty.
        tvWeek.setVisibility(TextUtils.isEmpty(memorandumEntityData.getClassWeek()) ? View.INVISIBLE : View.VISIBLE);
        tvWeek.setText(memorandumEntityData.getClassWeek());
        // Count of today's items; for example, 3 entries give 今天有3个日程.
        tvHomeNum.setText("今天有" + ListUtils.getSize(memorandumEntityData.getMemorandumList()) + "个日程");
        VerticalScrollView2 mVerticalScrollView = layout.findViewById(R.id.verticalScrollView);
        VerticalBannerAdapter todoBannerAdapter = new VerticalBannerAdapter(context);
        todoBannerAdapter.setData(memorandumEntityData.getMemorandumList());
        mVerticalScrollView.setAdapter(todoBannerAdapter);
        // The vertical list auto-plays only when it has more than two items: 3 starts playback, 2
        // stays still.
        if (ListUtils.getSize(memorandumEntityData.getMemorandumList()) > 2) {
            mVerticalScrollView.resumePlay();
        }
        try {
            View memorandumEmpty = layout.findViewById(R.id.memorandum_empty);
            // An empty list shows the empty-state view in place of the scrolling list.
            if (ListUtils.isEmpty(memorandumEntityData.getMemorandumList())) {
                memorandumEmpty.setVisibility(View.VISIBLE);
                mVerticalScrollView.setVisibility(View.GONE);

            } else {
                memorandumEmpty.setVisibility(View.GONE);
                mVerticalScrollView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 展示全部代办条数
     */
    @SuppressLint("SetTextI18n")
    private void shoMobileOACount(View layout) {

        // Does nothing until a bind has supplied count data.
        if (mobileOACountEntity == null) {
            return;
        }
        TextView tvdbcount = layout.findViewById(R.id.oa_count_1);
        TextView tvybcount = layout.findViewById(R.id.oa_count_2);
        TextView tvallbcount = layout.findViewById(R.id.oa_count_3);
        TextView tvHomecount = layout.findViewById(R.id.tv_to_read_count);

        String doingCount = mobileOACountEntity.getDoingCount();
        String finishCount = mobileOACountEntity.getFinishCount();
        String applyTotal = mobileOACountEntity.getApplyTotal();

        // The three counts are shown as the strings the entity returns; the home badge repeats the
        // doing count.
        tvdbcount.setText(doingCount);
        tvybcount.setText(finishCount);
        tvallbcount.setText(applyTotal);

        tvHomecount.setText(doingCount);

        layout.findViewById(R.id.iv_more_oa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // Each to-do tile reports a click with code "3" and then opens the portal to-do page in
        // WebActivity. rl_item_0, rl_item_1 and hitthedb pass type 1, rl_item_2 passes type 2, and
        // rl_item_3 passes type 3.
        layout.findViewById(R.id.rl_item_1).setOnClickListener(new View.OnClickListener() {
            /**
             * 全部代办
             */
            @Override
            public void onClick(View view) {

                OkHttpHelper.getInstance().ClickReport(context, "3", "");
                WebActivity.loadUrl(context, "https://portal.campus.example/app-portal/#/toDoList?type=1");

            }
        });

        layout.findViewById(R.id.hitthedb).setOnClickListener(new View.OnClickListener() {
            /**
             * 打开全部代办
             */
            @Override
            public void onClick(View view) {

                OkHttpHelper.getInstance().ClickReport(context, "3", "");
                WebActivity.loadUrl(context, "https://portal.campus.example/app-portal/#/toDoList?type=1");

            }
        });


        layout.findViewById(R.id.rl_item_0).setOnClickListener(new View.OnClickListener() {
            /**
             * 打开全部代办
             */
            @Override
            public void onClick(View view) {

                OkHttpHelper.getInstance().ClickReport(context, "3", "");
                WebActivity.loadUrl(context, "https://portal.campus.example/app-portal/#/toDoList?type=1");

            }
        });
        layout.findViewById(R.id.rl_item_2).setOnClickListener(new View.OnClickListener() {
            /**
             * 打开已办
             */
            @Override
            public void onClick(View view) {
                OkHttpHelper.getInstance().ClickReport(context, "3", "");
                WebActivity.loadUrl(context, "https://portal.campus.example/app-portal/#/toDoList?type=2");

            }
        });

        layout.findViewById(R.id.rl_item_3).setOnClickListener(new View.OnClickListener() {
            /**
             * 打开已阅
             */
            @Override
            public void onClick(View view) {

                OkHttpHelper.getInstance().ClickReport(context, "3", "");
                WebActivity.loadUrl(context, "https://portal.campus.example/app-portal/#/toDoList?type=3");

            }
        });


    }

    private void updateMessage() {
        // The badge shows when the stored unread count is greater than zero and is removed from
        // layout otherwise.
        mImagemoreDot.setVisibility(GlobalPreference.getInt(context, "unreadcount") > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Changes only smooth scrolling. Speed is fixed at 0.2 ms per pixel instead of the
     * density-based default, so for example a 1000-pixel step takes about 200 ms on any screen.
     */
    class SmoothLinearLayoutManager extends LinearLayoutManager {
        public SmoothLinearLayoutManager(Context context) {
            super(context);
        }

        public SmoothLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                @Override
                protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    return 0.2F;
                }
            };
            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }
    }


    @Override
    public void onItemClick(Object item, int pos) {
        if (serviceItemJumpHelper == null) {
            serviceItemJumpHelper = new ServiceItemJumpHelper(context);
        }
        if (item instanceof HeadNewsEntity) {
            WebActivity.loadUrl(context, "https://portal.campus.example/zhxy-scps/index.do#/headline/list");
            return;
        }
        serviceItemJumpHelper.jumpUrl(item);

    }

    /**
     * Runs an identity-verifier query for the stored user code and routes by the outcome. A result
     * with islast true saves "true" and opens CAMainActivity. A result with islast false, or an
     * error, saves "false" and opens FirstRegisterActivity.
     */
    public void query() {
        mIdVerifier = ((SocialApplication) MyApplicationIml.iFlyApp).initIdentityVerifier(); // 判断是否应用注册

        String auth_id = UserDetailShare.getUserCode();
        mIdVerifier.setParameter("params", null);//如果需要特殊扩展，可在此添加setParameter方法
        mIdVerifier.setParameter("scenes", "ivp");
        mIdVerifier.setParameter("auth_id", auth_id);     // 设置用户标识
        StringBuffer sb_pwd = new StringBuffer();
        sb_pwd.append("pwdt=3,");
        mIdVerifier.execute("ivp", "query", sb_pwd.toString(), new IdentityListener() {
            public void onResult(IdentityResult result, boolean islast) {
                if (islast) {
                    UserDetailShare.saveAppId("true");
                    Intent intent = new Intent(context, CAMainActivity.class);
                    context.startActivity(intent);
                } else {
                    UserDetailShare.saveAppId("false");
                    Intent intent = new Intent(context, FirstRegisterActivity.class);
                    context.startActivity(intent);
                }

            }

            public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

            }

            public void onError(SpeechError error) {
                UserDetailShare.saveAppId("false");
                Intent intent = new Intent(context, FirstRegisterActivity.class);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.scan_global:
                intent = new Intent(context, CaptureActivity.class);
                ((Activity) context).startActivityForResult(intent, 101);
                break;
            case R.id.scan_me:
                intent = new Intent(context, CaptureActivity.class);
                ((Activity) context).startActivityForResult(intent, 101);
                break;
            case R.id.iv_scan:
                intent = new Intent(context, CaptureActivity.class);
                ((Activity) context).startActivityForResult(intent, 101);
                break;
            case R.id.search_global:
                intent = new Intent(context, HomeSearchActivity.class);
                context.startActivity(intent);
                break;
            case R.id.iv_search:
                context.startActivity(new Intent(context, HomeSearchActivity.class));
                break;
            case R.id.search_me:
                context.startActivity(new Intent(context, HomeSearchActivity.class));
                break;
            case R.id.parent_headline:
                WebActivity.loadUrl(context, "https://portal.campus.example/zhxy-scps/index.do#/headline/list");
                break;
            case R.id.iv_more_service:
                WebActivity.loadUrl(context, "https://portal.campus.example/zhxy-scps/index.do#/service/main");
                break;
            case R.id.iv_more_sysmsg:
                WebActivity.loadUrl(context, "https://portal.campus.example/dist/#/message/index");
                break;
            case R.id.iv_more_memorandum:
            case R.id.tv_count_text:
                WebActivity.loadUrl(context, "https://portal.campus.example/zhxy-scps/index.do#/memorandum/main");
                break;
            case R.id.img_activity:
                ActivityDialog activityDialog = new ActivityDialog(context);
                activityDialog.show();
                break;
        }

    }

    /**
     * Gives every cell itemSpace on its left and right, so neighbouring cells end up 2 × itemSpace
     * apart. Only layout positions 0 to 3, the first row of the four-column grid, get a bottom gap
     * of vSpace; for example, position 4 starts row two and gets 0.
     */
    public class RecyclerItemDecoration extends RecyclerView.ItemDecoration {
        private int itemNum, itemSpace, vSpace;

        public RecyclerItemDecoration(int itemSpace, int vSpace, int itemNum) {
            super();
            this.itemSpace = itemSpace;
            this.itemNum = itemNum;
            this.vSpace = vSpace;
        }

        @Override
        public void getItemOffsets(@androidx.annotation.NonNull Rect outRect, @androidx.annotation.NonNull View view, @androidx.annotation.NonNull RecyclerView parent, @androidx.annotation.NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.right = itemSpace;
            outRect.left = itemSpace;

            int childPosition = parent.getChildLayoutPosition(view);
            if (childPosition > 3) {
                outRect.bottom = 0;
            } else {
                outRect.bottom = vSpace;
            }


        }
    }


    /**
     * Transparent-window dialog built entirely in the constructor, so its content and listeners
     * exist before show. btn_know opens baseUrl through the enclosing template's context and then
     * dismisses; ibt_close only dismisses.
     */
    class RemindDialog extends Dialog implements View.OnClickListener {
        String baseUrl;

        public RemindDialog(@NonNull Context context, String baseUrl) {
            super(context);
            this.baseUrl = baseUrl;
            init();

        }

        private void init() {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            setContentView(R.layout.dialog_feedback_remind);
            findViewById(R.id.btn_know).setOnClickListener(this);
            findViewById(R.id.ibt_close).setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_know:
                    WebActivity.loadUrl(context, baseUrl);
                    dismiss();
                    break;
                case R.id.ibt_close:
                    dismiss();
                    break;
            }
        }
    }
}
