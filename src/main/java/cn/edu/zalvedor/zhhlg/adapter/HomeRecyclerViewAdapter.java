/*
 * Binds a mixed home feed of BaseBean rows to three inflated layouts, choosing the view type per
 * position in getItemViewType and creating a holder for it in onCreateViewHolder. CommunityEntity
 * rows hand their content to a HomeRecyclerTemplate kept on the holder, which is rebuilt from
 * HomeRecyclerFactory when the bound state changes, and the last such row shows a loading or end
 * footer. State-2 news rows fill text fields and show zero to three pictures. Clicking one opens a
 * web page and reports an analytics event tagged with the name from setTypeName. A nested
 * LinearLayoutManager subclass ignores child-rectangle scroll requests and catches index errors
 * during layout.
 */
package cn.edu.zalvedor.zhhlg.adapter;

import android.content.Context;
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
import cn.edu.zalvedor.zhhlg.adapter.hometemplate.HomeRecyclerTemplate;
import cn.edu.zalvedor.zhhlg.model.ButtonItemBean;
import cn.edu.zalvedor.zhhlg.model.CommunityEntity;
import cn.edu.zalvedor.zhhlg.model.homebean.BaseBean;
import cn.edu.zalvedor.zhhlg.view.RoundLayout;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Home feed adapter. A CommunityEntity (header state 1, cards 2-6) is built from a template;
 * for other beans the state picks the row layout: 2 is a news row with a title, text, publisher
 * line and pictures, and 3 uses a third layout.
 */
public class HomeRecyclerViewAdapter extends RecyclerView.Adapter<HomeRecyclerViewAdapter.ViewHolder> {

    /**
     * Backing list; its size is the item count, and every type and bind lookup indexes into it by
     * position.
     */
    private List<BaseBean> mValues;
    /**
     * Taken from the parent in onCreateViewHolder and used by the bind code for Glide loads and
     * the click handler, so it is set only once a holder has been created.
     */
    private Context context;
    /**
     * Sent as news_type in the click analytics event; stays null until setTypeName is called.
     */
    private String mTypeName;
    private HomeRecyclerFactory homeRecyclerFactory;
    private List<TextView> tv = new ArrayList<>();

    public HomeRecyclerViewAdapter(List<BaseBean> items) {
        mValues = items;
        homeRecyclerFactory = new HomeRecyclerFactory();

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        context = parent.getContext();
        if (viewType == 1) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_home_item, parent, false);
        } else if (viewType == 2) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_home_item2, parent, false);
        }  else if (viewType == 3) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_home_old_item1, parent, false);
        }
        if (view == null) return null;
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        BaseBean baseBean = mValues.get(position);

        // Captures the state of the entity this holder last showed before mItem is overwritten
        // below; 0 means the holder has not yet bound a CommunityEntity.
        int holderType = 0;
        if (holder.mItem != null) {
            holderType = holder.mItem.getState();
        }

        // The header (state 1) and the cards (states 2-6) are CommunityEntity rows built by templates.
        if (baseBean.getClass() == CommunityEntity.class) {
            holder.mItem = (CommunityEntity) mValues.get(position);
            // Rebuild the template when none exists yet or the item's state changed
            if (holder.mTemplate == null || holderType != 0 && holderType != holder.mItem.getState()) {
                // Example: a holder last bound to a state-3 card now gets a state-4 item, so
                // holderType 3 differs from 4. A new template replaces the old one, and the
                // previous card's child views are cleared before binding.
                holder.mTemplate = homeRecyclerFactory.build(holder.mItem.getState());
                holder.mView.removeAllViews();
            }
            // If the factory gives no template for this state, nothing is bound into the row.
            if (holder.mTemplate != null) {
                holder.mTemplate.bindView(holder);
            }
            // States above 5 never show the footer, even on the last position, and the method ends
            // here for them.
            if (holder.mItem.getState() > 5) {
                holder.footV.setVisibility(View.GONE);
                return;
            }
            // Only the final list position carries the footer: with a next page it shows the gif
            // loader, otherwise the end-of-list view.
            if (position == mValues.size() - 1) {
                holder.footV.setVisibility(View.VISIBLE);
                if (holder.mItem.isHasNextPage()) {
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
        } else if (baseBean.getState() == 2) {
            Log.d("TEST","communityEntity.getState() == 2");
            // A row that is not a CommunityEntity and has state 2 must be a
            // ButtonItemBean.DataBean; any other class throws ClassCastException here.
            ButtonItemBean.DataBean bean = (ButtonItemBean.DataBean) baseBean;
            holder.home_item_title.setText(bean.getBt());
            holder.home_item_msg.setText(bean.getContentExceptPic());
            holder.home_item_time.setText(bean.getPublishPerson() + "   " + bean.getPublishTime());
            // Reset to one line because holders are reused; the single-picture case below raises
            // it to two.
            holder.home_item_title.setMinLines(1);
            // The picture count picks the layout. Null hides every picture view, one shows only
            // the fourth slot, and two show the first two slots in the row. Three or more fill the
            // first three slots and ignore the rest, e.g. five URLs load items 0 to 2.
            List<String> list = bean.getUrlList();
            if (list == null) {
                holder.home_item_ll.setVisibility(View.GONE);
                holder.rl_item1.setVisibility(View.GONE);
                holder.rl_item2.setVisibility(View.GONE);
                holder.rl_item3.setVisibility(View.GONE);
                holder.rl_item4.setVisibility(View.GONE);
            } else if (list.size() == 1) {
                holder.home_item_ll.setVisibility(View.GONE);
                holder.rl_item1.setVisibility(View.GONE);
                holder.rl_item2.setVisibility(View.GONE);
                holder.rl_item3.setVisibility(View.GONE);
                holder.rl_item4.setVisibility(View.VISIBLE);
                holder.home_item_title.setMinLines(2);
                Glide.with(context).load(list.get(0)).into(holder.home_item_iv4);
            } else if (list.size() == 2) {
                holder.home_item_ll.setVisibility(View.VISIBLE);
                holder.rl_item1.setVisibility(View.VISIBLE);
                holder.rl_item2.setVisibility(View.VISIBLE);
                holder.rl_item3.setVisibility(View.GONE);
                holder.rl_item4.setVisibility(View.GONE);
                Glide.with(context).load(list.get(0)).into(holder.home_item_iv1);
                Glide.with(context).load(list.get(1)).into(holder.home_item_iv2);
            } else if (list.size()>=3) {
                holder.home_item_ll.setVisibility(View.VISIBLE);
                holder.rl_item1.setVisibility(View.VISIBLE);
                holder.rl_item2.setVisibility(View.VISIBLE);
                holder.rl_item3.setVisibility(View.VISIBLE);
                holder.rl_item4.setVisibility(View.GONE);
                Glide.with(context).load(list.get(0)).into(holder.home_item_iv1);
                Glide.with(context).load(list.get(1)).into(holder.home_item_iv2);
                Glide.with(context).load(list.get(2)).into(holder.home_item_iv3);
            }else {
                holder.home_item_ll.setVisibility(View.GONE);
                holder.rl_item1.setVisibility(View.GONE);
                holder.rl_item2.setVisibility(View.GONE);
                holder.rl_item3.setVisibility(View.GONE);
                holder.rl_item4.setVisibility(View.GONE);
            }

            // Set on the whole row at every bind so a reused holder opens the bean it now shows.
            // The news id goes into the page URL and, with mTypeName, into the btn_news event.
            holder.mpView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewsWebActivity.loadUrl(context, "https://app.campus.example/zhxy-scps/index.do#/headline/news/" + bean.getId() + "?returnFromIscToAppFunc=ReturnDefault");
                    Map<String, Object> map = new HashMap<>();
                    map.put("news_id", bean.getId());
                    map.put("news_type", mTypeName);
                    MobclickAgent.onEventObject(context, "btn_news", map);
                }
            });
        } else if (baseBean.getState() == 3) {
        }
    }

    /**
     * A CommunityEntity gives view type 1, states 2 and 3 the same number. A null bean gives 0, and any other
     * state gives the base adapter's default of 0.
     */
    public int getItemViewType(int position) {
        // A null entry maps to type 0, for which onCreateViewHolder inflates no layout.
        BaseBean baseBean = mValues.get(position);
        if (baseBean == null ) return 0;
        // Exact class comparison: a subclass of CommunityEntity falls through to the state checks.
        if (baseBean.getClass() == CommunityEntity.class) return 1;
        else if(baseBean.getState() == 2) return 2;
        else if(baseBean.getState() == 3) return 3;
        else return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Replaces the list reference only; nothing here tells the RecyclerView, so the caller must
     * notify it of the change.
     */
    public void setData(List<BaseBean> data) {
        mValues = data;
    }

    public void setTypeName(String typeName) {
        mTypeName = typeName;
    }

    /**
     * One holder class serves all three layouts. Every view is looked up by id in the inflated
     * row, and findViewById leaves a field null when that layout lacks the id.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public View mpView;
        public final ViewGroup mView;
        public final View footV;
        public final View lastItem;
        public final ImageView progress;
        public TextView tv;
        /**
         * Per-holder template and bound entity. The entity's state is compared on the next bind to
         * decide whether the template must be rebuilt.
         */
        public HomeRecyclerTemplate mTemplate;
        public CommunityEntity mItem;

        public LinearLayout title_ll;

        //2
        public View item_view;
        public TextView home_item_title, home_item_msg, home_item_time;
        public LinearLayout home_item_ll;
        public RoundLayout rl_item1, rl_item2,rl_item3,rl_item4;
        public ImageView home_item_iv1, home_item_iv2, home_item_iv3, home_item_iv4;



        public ViewHolder(View view) {
            super(view);
            mpView = view;
            // Container the templates fill; its children are removed whenever the template is
            // rebuilt.
            mView = (ViewGroup) view.findViewById(R.id.parent_community);
            footV = view.findViewById(R.id.foot_recycler);
            lastItem = view.findViewById(R.id.last_item);
            progress = (ImageView) view.findViewById(R.id.progress);

            //2
            title_ll = view.findViewById(R.id.title_ll);
            item_view = view;
            home_item_title = (TextView) view.findViewById(R.id.home_item_title);
            home_item_msg = (TextView) view.findViewById(R.id.home_item_msg);
            home_item_ll = (LinearLayout) view.findViewById(R.id.home_item_ll);
            home_item_iv1 = (ImageView) view.findViewById(R.id.home_item_iv1);
            home_item_iv2 = (ImageView) view.findViewById(R.id.home_item_iv2);
            home_item_iv3 = (ImageView) view.findViewById(R.id.home_item_iv3);
            home_item_iv4 = (ImageView) view.findViewById(R.id.home_item_iv4);
            home_item_time = (TextView) view.findViewById(R.id.home_item_time);
            rl_item1 = (RoundLayout) view.findViewById(R.id.rl_item1);
            rl_item2 = (RoundLayout) view.findViewById(R.id.rl_item2);
            rl_item3 = (RoundLayout) view.findViewById(R.id.rl_item3);
            rl_item4 = (RoundLayout) view.findViewById(R.id.rl_item4);
        }
    }
    /**
     * Linear layout manager that declines child-rectangle scroll requests and prints index errors
     * thrown while laying out children instead of letting them propagate.
     */
    public class FocusNoLayoutManager1 extends LinearLayoutManager {
        private final String TAG = FocusNoLayoutManager1.class.getName();

        public FocusNoLayoutManager1(Context context) {
            super(context);
        }

        public FocusNoLayoutManager1(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public FocusNoLayoutManager1(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        @Override
        public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate) {
            // Routes the four-argument form to the five-argument override, so both report that no
            // scroll happened.
            return requestChildRectangleOnScreen(parent, child, rect, immediate, false);
        }

        @Override
        public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate, boolean focusedChildVisible) {
            // Returning false leaves the RecyclerView unscrolled when asked to bring a child area
            // on screen, for example when a child gains focus.
            return false;
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            // An IndexOutOfBoundsException from the base layout is printed, and the layout pass
            // ends without rethrowing it.
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    }
}
