/*
 * Shows a horizontal list of service entries with a total-count label and a "more" link that opens
 * the service search screen. Call setShowMore and setHighlightText before setDataList, because
 * setDataList reads the show-more flag when it rebuilds the list. setDataList refills the list the
 * adapter was built on and then hands it to the adapter. A tapped item's fields are copied into a
 * ServiceEntity, and ServiceItemJumpHelper handles the navigation. getLoginStatus and RemindDialog
 * cover a login-status check and a feedback prompt.
 */
package cn.edu.zalvedor.zhhlg.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.activity.ServiceSearchActivity;
import cn.edu.zalvedor.zhhlg.activity.WebActivity;
import cn.edu.zalvedor.zhhlg.adapter.ServiceItemAdapter;
import cn.edu.zalvedor.zhhlg.helper.ServiceItemJumpHelper;
import cn.edu.zalvedor.zhhlg.model.HomeQueryResponseBean;
import cn.edu.zalvedor.zhhlg.model.ServiceEntity;
import cn.edu.zalvedor.zhhlg.source.remote.RemoteDataSource;

import com.chad.library.adapter.base.BaseQuickAdapter;
import cn.edu.zalvedor.zhhlg.helper.UserDetailShare;
import com.iflytek.core.volley.VolleyHelper;
import com.iflytek.practicemanage.activity.MainWebViewActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceListItemWidget extends RelativeLayout implements BaseQuickAdapter.OnItemClickListener {

    private Context mContext;

    private RecyclerView mRecyclerView;

    private TextView mTVMore;

    /**
     * When true, the list is capped at three entries and the more link shows only for longer
     * inputs; only setDataList reads it, so a change takes effect on the next setDataList call.
     */
    private boolean isShowMore;

    /**
     * Passed to the adapter to highlight matching text and to the search screen by the more link;
     * it stays null until setHighlightText is called.
     */
    private String highlightText;

    private ServiceItemJumpHelper serviceItemJumpHelper;

    private ServiceItemAdapter mServiceItemAdapter;

    /**
     * The adapter is built on this same list instance in init, so setDataList refills it in place
     * rather than replacing it.
     */
    private List<HomeQueryResponseBean.ServiceVoBean> mServiceEntities = new ArrayList<>();

    private TextView mTvTotalCount;

    public ServiceListItemWidget(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ServiceListItemWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ServiceListItemWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ServiceListItemWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * The input must be non-null, since size() is called on it. For example, with show-more on and
     * five entries, the label gets 5, the more link is visible and the first three entries are
     * listed; with show-more off, all five are listed and the link is hidden.
     */
    public void setDataList(List<HomeQueryResponseBean.ServiceVoBean> serviceEntities) {
        if (mServiceEntities == null) {
            mServiceEntities = new ArrayList<>();
        }
        // The count comes from the full input, not the trimmed list, so the label can read 5 while
        // only three entries appear.
        String totalCountMsg = String.format(getResources().getString(R.string.msg_total_count), serviceEntities.size());
        mTvTotalCount.setText(totalCountMsg);
        mTVMore.setVisibility(isShowMore ? (serviceEntities.size() > 3 ? VISIBLE : GONE) : GONE);
        mServiceEntities.clear();
        if (isShowMore) {
            if (serviceEntities.size() > 3) {
                // addAll copies the elements of the subList view into the field's list, so later
                // changes to the caller's list do not reach the adapter.
                mServiceEntities.addAll(serviceEntities.subList(0, 3));
            } else {
                mServiceEntities.addAll(serviceEntities);
            }
        } else {
            mServiceEntities.addAll(serviceEntities);
        }

        mServiceItemAdapter.setNewData(mServiceEntities);
    }

    private void init(Context context) {
        mContext = context;
        // Passing this as the root attaches the inflated layout to the widget, which is why the
        // findViewById calls below can find its children.
        LayoutInflater.from(mContext).inflate(R.layout.widget_service_list_item, this);
        mRecyclerView = findViewById(R.id.recyclerView);
        mTVMore = findViewById(R.id.tv_more);
        mTvTotalCount = findViewById(R.id.tv_total_count);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // The adapter gets the field's list, and setDataList's clear and addAll then act directly
        // on the adapter's data.
        mServiceItemAdapter = new ServiceItemAdapter(R.layout.item_layout_service, mServiceEntities);
        mRecyclerView.setAdapter(mServiceItemAdapter);

        mTVMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses whatever highlight text is current at click time, which may be null.
                ServiceSearchActivity.launch(mContext, highlightText);
            }
        });

        mServiceItemAdapter.setOnItemClickListener(this);
    }

    /**
     * The text is stored for the more link and forwarded to the adapter; notifyDataSetChanged
     * rebinds the rows already on screen so the new highlight appears without new data.
     */
    public void setHighlightText(String text) {
        this.highlightText = text;
        mServiceItemAdapter.setHighlightText(text);
        mServiceItemAdapter.notifyDataSetChanged();
    }

    public void setShowMore(boolean showMore) {
        isShowMore = showMore;
    }

    /**
     * On a non-null response with flag true, it saves data.sxxx; a status of "1" opens
     * MainWebViewActivity and stops there. Every other outcome shows a toast. Network errors toast
     * the callback's message.
     */
    private void getLoginStatus() {
        RemoteDataSource.getInstance().getLoginStatus(mContext, new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // getBoolean throws JSONException when "flag" is absent, and the catch
                        // below only prints it, so no toast appears in that case.
                        if (jsonObject.getBoolean("flag")) {
                            JSONObject dataObject = jsonObject.getJSONObject("data");
                            String status = dataObject.getString("sxxx");
                            UserDetailShare.saveUserStatus(status);
                            if ("1".equals(status)) {
                                Intent intent = new Intent(mContext, MainWebViewActivity.class);
                                mContext.startActivity(intent);
                                return;
                            }
                        }
                        // This point is reached when flag is false or the status is not "1". The
                        // top-level msg is used first, then data.msg, and otherwise an empty toast
                        // text.
                        String msg2 = jsonObject.optString("msg", "");
                        if (TextUtils.isEmpty(msg2)) {
                            JSONObject dataObject = jsonObject.optJSONObject("data");
                            msg2 = dataObject != null ? dataObject.optString("msg", "") : "";
                        }
                        Toast.makeText(mContext, msg2, Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(String msg) {
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The jump helper is created on the first click and reused for later ones.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (serviceItemJumpHelper == null) {
            serviceItemJumpHelper = new ServiceItemJumpHelper(mContext);
        }

        List<HomeQueryResponseBean.ServiceVoBean> dataSource = mServiceItemAdapter.getData();
        // position indexes the adapter's current data, which is the possibly trimmed list, so only
        // the displayed entries can be clicked.
        HomeQueryResponseBean.ServiceVoBean serviceVoBean = dataSource.get(position);

        // The helper takes a ServiceEntity, so the six fields it needs are copied over from the
        // response bean.
        ServiceEntity serviceEntity = new ServiceEntity();
        serviceEntity.setMc(serviceVoBean.getMc());
        serviceEntity.setId(serviceVoBean.getId());
        serviceEntity.setParentFlag(serviceVoBean.getParentFlag());
        serviceEntity.setOnlineFlag(serviceVoBean.getOnlineFlag());
        serviceEntity.setSfysfw(serviceVoBean.getSfysfw());
        serviceEntity.setSjdfwdz(serviceVoBean.getSjdfwdz());
        serviceItemJumpHelper.jumpUrl(serviceEntity);
    }

    /**
     * An inner class, so it uses the outer widget's mContext when opening the feedback page. The
     * confirm button opens that page and then closes the dialog; the close button only closes it.
     */
    class RemindDialog extends Dialog implements View.OnClickListener {

        String baseUrl;

        public RemindDialog(Context context, String url) {
            super(context);
            baseUrl = url;
            init();
        }

        private void init() {
            // The window background is made transparent so only the inflated layout's own
            // background shows around the content.
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            setContentView(R.layout.dialog_feedback_remind);
            findViewById(R.id.btn_know).setOnClickListener(this);
            findViewById(R.id.ibt_close).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_know:
                    WebActivity.loadUrl(mContext, "https://app.campus.example/zhxy-scps/index.do#/feedback/submit");
                    dismiss();
                    break;
                case R.id.ibt_close:
                    dismiss();
                    break;
            }
        }
    }


}
