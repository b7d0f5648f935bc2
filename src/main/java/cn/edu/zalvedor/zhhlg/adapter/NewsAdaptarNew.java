/*
 * Shows a mixed home feed in a RecyclerView, where each item's getState() value of 1, 2 or 3 picks
 * both the layout and how the row is bound. State 1 rows are template-driven entity rows with a
 * paging footer under the last row. State 2 rows are news or activity cards whose clicks open a
 * web page and log analytics. State 3 rows are a tab strip whose clicks post an EventBus message.
 * The context captured in onCreateViewHolder is reused by binding and click handlers. A nested
 * LinearLayoutManager subclass never scrolls to focused children and catches index errors during
 * layout.
 */
package cn.edu.zalvedor.zhhlg.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.activity.NewsWebActivity;
import cn.edu.zalvedor.zhhlg.adapter.hometemplate.HomeRecyclerFactory;
import cn.edu.zalvedor.zhhlg.helper.OkHttpHelper;
import cn.edu.zalvedor.zhhlg.model.ButtonItemBean;
import cn.edu.zalvedor.zhhlg.model.ButtonItemtitle;
import cn.edu.zalvedor.zhhlg.model.CommunityEntity;
import cn.edu.zalvedor.zhhlg.model.EventMsg;
import cn.edu.zalvedor.zhhlg.model.NewTabBean;
import cn.edu.zalvedor.zhhlg.model.homebean.BaseBean;
import cn.edu.zalvedor.zhhlg.presenter.NewsRecyclerTemplate;
import cn.edu.zalvedor.zhhlg.view.RoundLayout;

import com.bumptech.glide.Glide;
import com.iflytek.core.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

    public class NewsAdaptarNew extends RecyclerView.Adapter<NewsAdaptarNew.ViewHolder> {

    /**
     * Backing list for the feed; states other than 1, 2 or 3 give view type 0, for which
     * onCreateViewHolder inflates no layout.
     */
    private List<BaseBean> mValues;  //列表数据
    /**
     * Captured from the parent in onCreateViewHolder and reused by state-2 binding and its click
     * handler for Glide, colours, the web page and analytics, so it is unset until the first
     * holder is created.
     */
    private Context context;
    private List<TextView> tv;
    private HomeRecyclerFactory homeRecyclerFactory;
    /**
     * Sent as news_type in the analytics event of every state-2 click; it stays null until
     * setTypeName is called.
     */
    private String mTypeName;

    /**
     * Keeps the caller's list itself rather than a copy, so later changes the caller makes to it
     * are what the adapter shows after a notify call.
     */
    public NewsAdaptarNew(List<BaseBean> Items) {
        this.mValues=Items;
        tv = new ArrayList<>();
        homeRecyclerFactory = new HomeRecyclerFactory();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

//        从父类中拿到上下文
        context = parent.getContext();
        // Only view types 1, 2 and 3 have a layout; for type 0 (a null item or an unknown state)
        // view stays null and null is returned.
        View view = null;
        if (viewType == 1) {
//            View 数据
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_home_item, parent, false);
        } else if (viewType == 2) {
//            Button 数据
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_home_item2, parent, false);
        } else if (viewType == 3) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_home_item_new1,parent,false);
        }
        if (view == null)
            return null;
        else
            return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
//        这个是BaseBean所有的数据
        BaseBean communityEntity = mValues.get(position);
        // Holds the state of the CommunityEntity this holder showed last, or 0 if it never showed
        // one; mItem is only assigned in the state-1 branch.
        int state = 0;

        if(holder.mItem!=null) {
            state = holder.mItem.getState();
        }

        if (communityEntity.getState() == 1) {
            holder.mItem = (CommunityEntity) mValues.get(position);

            // The template container's child views are cleared when no template is attached, or
            // when the holder previously showed an item with a different non-zero state, so views
            // built for another kind of entity are not left in place.
            if(holder.mTemplate == null || ((state != 0 )&&(state != holder.mItem.getState()))) {
                holder.mView.removeAllViews();
            }
            // bindView runs only when a template has been attached to the holder; the holder
            // constructor does not set one.
            if (holder.mTemplate != null) {
                holder.mTemplate.bindView(holder);
            }
            if (holder.mItem.getState() > 5) {
                holder.footV.setVisibility(View.GONE);
            } else {
                // The footer appears only under the last item: with hasNextPage true it shows the
                // animated loading GIF, otherwise the end-of-list marker. Every other row hides
                // it, so a recycled holder does not keep a footer.
                if (position == mValues.size() - 1) {
                    holder.footV.setVisibility(View.VISIBLE);
                    boolean hasMore = holder.mItem.isHasNextPage();
                    if (hasMore) {
                        holder.progress.setVisibility(View.VISIBLE);
                        holder.lastItem.setVisibility(View.GONE);
                        Glide.with(holder.mView.getContext()).asGif().load(R.mipmap.re_load).into(holder.progress);
                    } else {
                        holder.lastItem.setVisibility(View.VISIBLE);
                        holder.progress.setVisibility(View.GONE);
                    }
                } else {
                    holder.footV.setVisibility(View.GONE);
                }
            }
        } else if (communityEntity.getState() == 2) {

            Log.d("TEST","communityEntity.getState() == 2");
            // The cast relies on every state-2 item being a ButtonItemBean.DataBean; any other
            // BaseBean subclass reporting state 2 would throw ClassCastException here.
            ButtonItemBean.DataBean bean = (ButtonItemBean.DataBean) communityEntity;
            holder.home_item_title.setText(bean.getBt());
            holder.home_item_msg.setText(bean.getContentExceptPic());
            holder.home_item_time.setText(bean.getPublishPerson() + "   " + bean.getPublishTime());
            // Reset to one line on every bind because the single-image case raises it to two and
            // holders are reused across items.
            holder.home_item_title.setMinLines(1);
            List<String> urlList = bean.getUrlList();
            // A null image list marks an activity entry: all image areas are hidden, and the
            // activity bar is shown with title, name, time and picture. The plain time line is
            // hidden because the bar carries the time.
            if (urlList == null) {
                holder.home_item_ll.setVisibility(View.GONE);
                holder.rl_item1.setVisibility(View.GONE);
                holder.rl_item2.setVisibility(View.GONE);
                holder.rl_item3.setVisibility(View.GONE);
                holder.rl_item4.setVisibility(View.GONE);

                holder.forhuodongbar.setVisibility(View.VISIBLE);
                holder.home_item_time.setVisibility(View.GONE);
                holder.huodong_title.setText(bean.getTitle());
                holder.huodong_name.setText(bean.getName());
                holder.huodong_shijian.setText(bean.getPublishTime());


                Glide.with(context).load(bean.getPicAddress()).into(holder.home_item_huodpic);

                // The badge style follows activityType: "1" and "4" are blue, "2" is gray, "3" is
                // orange. Any other value leaves the text and colours from whatever this recycled
                // holder showed before.
                if (bean.getActivityType().equals("2")){
                    holder.activity_type.setText(bean.getActivityTypeTxt());
                    holder.activity_type.setBackgroundResource(R.drawable.grayshape_round);
                    holder.activity_type.setTextColor(context.getResources().getColor(R.color.gray_real));
                }else if (bean.getActivityType().equals("1")){
                    holder.activity_type.setText(bean.getActivityTypeTxt());
                    holder.activity_type.setBackgroundResource(R.drawable.blueshape_round);
                    holder.activity_type.setTextColor(context.getResources().getColor(R.color.blue_real));
                }else if (bean.getActivityType().equals("3")){
                    holder.activity_type.setText(bean.getActivityTypeTxt());
                    holder.activity_type.setBackgroundResource(R.drawable.orange_shaped_round);
                    holder.activity_type.setTextColor(context.getResources().getColor(R.color.orange_real));
                }else if (bean.getActivityType().equals("4")){
                    holder.activity_type.setText(bean.getActivityTypeTxt());
                    holder.activity_type.setBackgroundResource(R.drawable.blueshape_round);
                    holder.activity_type.setTextColor(context.getResources().getColor(R.color.blue_real));

                }
            } else {
                holder.forhuodongbar.setVisibility(View.GONE);
                holder.home_item_time.setVisibility(View.VISIBLE);
                // The image count picks the layout. One URL shows the large single image and gives
                // the title two lines. Two fill the first two grid cells. Three or more fill the
                // first three and ignore the rest. An empty list hides every image area.
                if (urlList.size() == 1) {
                    holder.home_item_ll.setVisibility(View.GONE);
                    holder.rl_item1.setVisibility(View.GONE);
                    holder.rl_item2.setVisibility(View.GONE);
                    holder.rl_item3.setVisibility(View.GONE);
                    holder.rl_item4.setVisibility(View.VISIBLE);
                    holder.home_item_title.setMinLines(2);
                    Glide.with(context).load(urlList.get(0)).into(holder.home_item_iv4);
                } else if (urlList.size() == 2) {

                    holder.home_item_ll.setVisibility(View.VISIBLE);
                    holder.rl_item1.setVisibility(View.VISIBLE);
                    holder.rl_item2.setVisibility(View.VISIBLE);
                    holder.rl_item3.setVisibility(View.GONE);
                    holder.rl_item4.setVisibility(View.GONE);
                    Glide.with(context).load(urlList.get(0)).into(holder.home_item_iv1);
                    Glide.with(context).load(urlList.get(1)).into(holder.home_item_iv2);
                } else if (urlList.size() >= 3) {
                    holder.home_item_ll.setVisibility(View.VISIBLE);
                    holder.rl_item1.setVisibility(View.VISIBLE);
                    holder.rl_item2.setVisibility(View.VISIBLE);
                    holder.rl_item3.setVisibility(View.VISIBLE);
                    holder.rl_item4.setVisibility(View.GONE);
                    Glide.with(context).load(urlList.get(0)).into(holder.home_item_iv1);
                    Glide.with(context).load(urlList.get(1)).into(holder.home_item_iv2);
                    Glide.with(context).load(urlList.get(2)).into(holder.home_item_iv3);
                } else {
                    holder.home_item_ll.setVisibility(View.GONE);
                    holder.rl_item1.setVisibility(View.GONE);
                    holder.rl_item2.setVisibility(View.GONE);
                    holder.rl_item3.setVisibility(View.GONE);
                    holder.rl_item4.setVisibility(View.GONE);
                }
            }

            // A new listener replaces the previous one on each bind, and bean is captured per
            // bind, so a click always acts on the item the row currently shows.
            holder.mpView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    /*跳转webview*/
                    NewsWebActivity.loadUrl(context,
                            "https://app.campus.example/zhxy-scps/index.do#/headline/news/"+bean.getId()+"?returnFromIscToAppFunc=ReturnDefault");
                    // 新闻点击统计
                    Map<String, Object> map = new HashMap<>();
                    // The analytics payload pairs the clicked item's id with the current type name
                    // under the btn_news event.
                    map.put("news_id",bean.getId());
                    map.put("news_type",mTypeName);
                    MobclickAgent.onEventObject(context, "btn_news", map);

                    // Only entries with a non-empty activityType also send a click report through
                    // OkHttpHelper, with "4" as the first argument and the id turned into a
                    // string.
                    if (!StringUtils.isEmpty(bean.getActivityType())){
                        OkHttpHelper.getInstance().ClickReport(context,"4",bean.getId()+"");
                    }
                }
            });

        }else if (communityEntity.getState()==3){
            ButtonItemtitle itemtitle = ((ButtonItemtitle) mValues.get(position));
            final List<NewTabBean.DataBean> titleBeans = itemtitle.getTitleBeans();

            // The tab row is rebuilt from scratch on each bind: old children are removed and one
            // view per tab is added, each with layout weight 1. A null or empty list just leaves
            // the row empty.
            if (titleBeans != null && titleBeans.size()>0) {
                holder.title_ll.removeAllViews();
                for (int i = 0; i < titleBeans.size(); i++) {
                    final NewTabBean.DataBean dataBean = titleBeans.get(i);
                    View view = LayoutInflater.from(context).inflate(R.layout.home_adapter_title, holder.title_ll, false);
                    TextView textView = view.findViewById(R.id.title_home_tv);
                    View linearLayout = view.findViewById(R.id.title_home_stro);
                    textView.setText(titleBeans.get(i).getType());
                    view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT,1));
                    holder.title_ll.addView(view);

                    // The selected tab's text is black and the others are gray. Colours are set
                    // only here, so a click's new selection becomes visible only after this row is
                    // bound again.
                    if (titleBeans.get(i).isSelect()) {
                        textView.setTextColor(Color.BLACK);
                    }else {
                        textView.setTextColor(Color.GRAY);
                    }

                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clearing every flag before setting the clicked tab keeps exactly one
                            // tab selected. The click then posts EventMsg id 10013 on the default
                            // EventBus carrying the tab's typeNum, with isHuodong "1" only when
                            // the tab type equals the 校园活动 literal.
                            for (int j = 0;j<titleBeans.size();j++){
                                titleBeans.get(j).setSelect(false);
                            }

                            dataBean.setSelect(true);
                            EventMsg eventMsg=new EventMsg();
                            eventMsg.setId(10013);
                            eventMsg.setData(dataBean.getTypeNum());
                            eventMsg.setIsHuodong("校园活动".equals(dataBean.getType()) ? "1" : "0");
                            EventBus.getDefault().post(eventMsg);
                        }
                    });
                }
            }else
            {holder.title_ll.removeAllViews();}

        }

    }
    @Override
    public int getItemViewType(int position) {
        BaseBean communityEntity = mValues.get(position);
        // A null item falls back to 0, and so does a state outside 1–3, since the base adapter's
        // default type is 0; onCreateViewHolder has no layout for that type.
        if (communityEntity == null)
            return 0;

//        这里做区分
        if (communityEntity.getState() == 1) {
            return 1;
        } else if (communityEntity.getState() == 2) {
            return 2;
        } else if (communityEntity.getState() == 3) {
            return 3;
        }

        return super.getItemViewType(position);
    }

        @Override
        public int getItemCount() {
            return mValues.size();
        }

        /**
         * Swaps in a new list without calling any notify method, so the caller must notify the
         * adapter afterwards or RecyclerView keeps working from its old item count.
         */
        public void setData(List<BaseBean> data) {
            this.mValues = data;
        }

        /**
         * One holder class serves all three layouts. Every view is looked up by id in the
         * constructor, and ids absent from the inflated layout come back null, so each bind branch
         * must touch only the fields its own layout defines.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

           /*
           * RecyclerView 模板处理
           * */
            public View mpView;
            public final ViewGroup mView;
            public final View footV;
            public final ImageView progress;
            public final View lastItem;

            /**
             * Attached template and last-bound entity; the state-1 branch compares the old and new
             * entity states to decide whether to clear mView before binding.
             */
            public NewsRecyclerTemplate mTemplate;
            public CommunityEntity mItem;

            public View item_view;
            public TextView home_item_title;
            public LinearLayout forhuodongbar;
            public TextView huodong_title;
            public TextView huodong_name;
            public TextView huodong_shijian;
            public TextView activity_type;
            public TextView home_item_msg;
            public LinearLayout home_item_ll;
            public ImageView home_item_iv1;
            public ImageView home_item_iv2;
            public ImageView home_item_iv3;
            public TextView home_item_time;
            public ImageView home_item_huodpic;
            public RoundLayout rl_item1;
            public  RoundLayout rl_item2;
            public RoundLayout rl_item3;
            public TextView tv;
            public LinearLayout title_ll;
            public RoundLayout rl_item4;
            public ImageView home_item_iv4;

            public ViewHolder(View view) {
                super(view);
                mpView = view;
                // Cast to ViewGroup so the state-1 branch can call removeAllViews on it.
                mView = (ViewGroup) view.findViewById(R.id.parent_community);
                footV = view.findViewById(R.id.foot_recycler);
                lastItem = view.findViewById(R.id.last_item);
                progress = (ImageView) view.findViewById(R.id.progress);

                title_ll = (LinearLayout) view.findViewById(R.id.title_ll);
                item_view = view;
                home_item_title = (TextView) view.findViewById(R.id.home_item_title);
                forhuodongbar = (LinearLayout) view.findViewById(R.id.forhuodongbar);
                huodong_title = (TextView) view.findViewById(R.id.huodong_title);
                huodong_name = (TextView) view.findViewById(R.id.huodong_name);
                huodong_shijian = (TextView) view.findViewById(R.id.huodong_shijian);
                activity_type = (TextView) view.findViewById(R.id.activity_type);
                home_item_msg = (TextView) view.findViewById(R.id.home_item_msg);
                home_item_ll = (LinearLayout) view.findViewById(R.id.home_item_ll);
                home_item_iv1 = (ImageView) view.findViewById(R.id.home_item_iv1);
                home_item_iv2 = (ImageView) view.findViewById(R.id.home_item_iv2);
                home_item_iv3 = (ImageView) view.findViewById(R.id.home_item_iv3);
                home_item_iv4 = (ImageView) view.findViewById(R.id.home_item_iv4);
                home_item_time = (TextView) view.findViewById(R.id.home_item_time);
                home_item_huodpic = (ImageView) view.findViewById(R.id.home_item_huodpic);
                rl_item1 = (RoundLayout) view.findViewById(R.id.rl_item1);
                rl_item2 = (RoundLayout) view.findViewById(R.id.rl_item2);
                rl_item3 = (RoundLayout) view.findViewById(R.id.rl_item3);
                rl_item4 = (RoundLayout) view.findViewById(R.id.rl_item4);
            }

        }
//    忽略 requestChildRectangleOnScreen 并吞掉布局越界异常的布局管理器
        public class FocusNoLayoutManager1 extends LinearLayoutManager {

            private final String TAG = HomeRecyclerViewAdapter.FocusNoLayoutManager1.class.getName();

            public FocusNoLayoutManager1(Context context) {
                super(context);
            }

            public FocusNoLayoutManager1(Context context, int orientation, boolean reverseLayout) {
                super(context, orientation, reverseLayout);
            }

            public FocusNoLayoutManager1(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
                super(context, attrs, defStyleAttr, defStyleRes);
            }

            /**
             * Delegates to the five-argument overload below, which always returns false, so
             * neither overload scrolls the list to bring a child's rectangle into view.
             */
            @Override
            public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate) {
                return requestChildRectangleOnScreen(parent, child, rect, immediate, false);
            }

            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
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

    /**
     * Takes effect for later clicks without a rebind, because the click handler reads the field
     * only when it fires.
     */
    public void setTypeName(String typeName) {
        mTypeName = typeName;
    }
    }
