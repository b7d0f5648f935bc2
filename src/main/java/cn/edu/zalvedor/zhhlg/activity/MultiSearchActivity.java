/*
 * Runs a combined search over contacts, services and news. The typed launch overload routes types
 * 1 to 3 to dedicated screens and falls back to this one. On start, the passed text fills the
 * SearchView2 and is searched immediately; the keyboard's search action runs a new search. Each
 * search sets the adapter highlight, logs an analytics event and queries the home endpoint. The
 * reply becomes up to three section entries, or switches the screen to the empty or error views
 * from BaseActivity.
 */
package cn.edu.zalvedor.zhhlg.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.adapter.MultiSearchAdapter;
import cn.edu.zalvedor.zhhlg.base.BaseActivity;
import cn.edu.zalvedor.zhhlg.dialog.RequestDialog;
import cn.edu.zalvedor.zhhlg.huanxin.widget.SearchView2;
import cn.edu.zalvedor.zhhlg.model.HomeQueryResponseBean;
import cn.edu.zalvedor.zhhlg.model.MultiAdapterEntity;
import cn.edu.zalvedor.zhhlg.source.remote.RemoteDataSource;
import cn.edu.zalvedor.zhhlg.util.InterfaceParsUtil;
import cn.edu.zalvedor.zhhlg.util.ListUtils;

import com.iflytek.core.utils.ParseUtils;
import com.iflytek.core.utils.StringUtils;
import com.iflytek.core.volley.VolleyHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索页面
 */
public class MultiSearchActivity extends BaseActivity {
    private RecyclerView mRecyclerView;

    /**
     * Intent extra key shared by launch and onViewInit.
     */
    private static final String PARTICIPANT_TEXT = "search_text";
    private String mSearchText = "";
    private SearchView2 mSearchView;
    private MultiSearchAdapter mMultiSearchAdapter;

    public static void launch(Context context, String searchText) {
        Intent intent = new Intent(context, MultiSearchActivity.class);
        intent.putExtra(PARTICIPANT_TEXT, searchText);
        context.startActivity(intent);
    }

    // type: 1 联系人, 2 服务, 3 新闻, 其他为综合搜索
    public static void launch(Context context, int type, String searchText) {
        if (type == 1) {
            ContactSearchActivity.launch(context, searchText);
        } else if (type == 2) {
            ServiceSearchActivity.launch(context, searchText);
        } else if (type == 3) {
            NewsSearchActivity.launch(context, searchText);
        } else {
            launch(context, searchText);
        }
    }

    @Override
    protected int getLayoutXml() {
        return R.layout.activity_search_multi;
    }

    @Override
    protected void onActionInit() {
    }

    @Override
    protected void onDataInit() {
    }

    @Override
    protected View getAttachView() {
        // Supplies the fr_content container to BaseActivity through this override.
        return findViewById(R.id.fr_content);
    }

    @Override
    protected void onViewInit() {
        mSearchText = getIntent().getStringExtra(PARTICIPANT_TEXT);
        // A missing extra becomes "", which makes the automatic search at the end of onViewInit
        // return without a request.
        if (StringUtils.isEmpty(mSearchText)) {
            mSearchText = "";
        }

        mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        List<MultiAdapterEntity> data = new ArrayList<>();

        mMultiSearchAdapter = new MultiSearchAdapter(data);
        mRecyclerView.setAdapter(mMultiSearchAdapter);

        mSearchView = findViewById(R.id.search);
        mSearchView.setText("");
        mSearchView.append(mSearchText);
        mSearchView.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Typed queries are trimmed, but the initial text from the intent is searched as
                // passed.
                startSearch(mSearchView.getText().toString().trim());
                return true;
            }
            return false;
        });

        findViewById(R.id.tv_cancel).setOnClickListener(view -> finish());
        startSearch(mSearchText);
    }

    private void startSearch(String search) {
        // Empty or null input does nothing, so the previous results and highlight stay on screen.
        if (StringUtils.isEmpty(search)) {
            return;
        }

        // The highlight is applied and the list redrawn before the request, so rows already shown
        // repaint with the new term while results load.
        mMultiSearchAdapter.setHighlightText(search);
        mMultiSearchAdapter.notifyDataSetChanged();
        loadSearchList(search);

        Map<String, Object> params = new HashMap<>();
        params.put("type", "all");
        params.put("searchData", search);
        // Records a "btn_search" analytics event with type "all" and the query. Retries from the
        // error view call loadSearchList directly and are not logged again.
        MobclickAgent.onEventObject(this, "btn_search", params);

    }

    private void loadSearchList(String search) {
        // The dialog is dismissed in both callbacks, so every request path closes it.
        RequestDialog.show(this);
        RemoteDataSource.getInstance().queryHome(this, search, new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String responseInfo) {
                RequestDialog.dismis();
                boolean isFlag = InterfaceParsUtil.isFlag(responseInfo);
                if (!isFlag) {
                    // A reply whose flag check fails is treated like a network error; the retry
                    // re-runs the same query string.
                    showErrorView(view -> loadSearchList(search));
                } else {
                    parseData(responseInfo);
                }
            }

            @Override
            public void onError(String errorInfo) {
                RequestDialog.dismis();
                showErrorView(view -> loadSearchList(search));
            }
        });
    }

    private void parseData(String container) {
        // Missing data and unparseable data both lead to the empty view, not the error view.
        String data = InterfaceParsUtil.getData(container);
        if (StringUtils.isEmpty(data)) {
            showEmptyView(null);
            return;
        }

        HomeQueryResponseBean responseBean = (HomeQueryResponseBean) ParseUtils.jsonToObject(data, HomeQueryResponseBean.class);
        if (responseBean == null) {
            showEmptyView(null);
            return;
        }
        // Stays false unless at least one of the three lists has items; sections are added in the
        // order contacts, services, news.
        boolean isShowData = false;

        List<MultiAdapterEntity> list = new ArrayList<>();

        // 257/258/259 分别为联系人、服务、新闻标题的 viewType
        if (!ListUtils.isEmpty(responseBean.getContactsVo())) {
            MultiAdapterEntity multiAdapterEntity = new MultiAdapterEntity(257);
            multiAdapterEntity.contactsVo = responseBean.getContactsVo();
            list.add(multiAdapterEntity);
            isShowData = true;
        }

        if (!ListUtils.isEmpty(responseBean.getServiceVo())) {
            MultiAdapterEntity multiAdapterEntity = new MultiAdapterEntity(258);
            multiAdapterEntity.serviceVo = responseBean.getServiceVo();
            list.add(multiAdapterEntity);
            isShowData = true;
        }

        if (!ListUtils.isEmpty(responseBean.getNewsVo())) {
            MultiAdapterEntity multiAdapterEntity = new MultiAdapterEntity(259);
            multiAdapterEntity.newsVo = responseBean.getNewsVo();
            list.add(multiAdapterEntity);
            isShowData = true;
        }

        if (!isShowData) {
            showEmptyView(null);
            return;
        }

        showContentView();
        // setNewData replaces the previous results instead of appending to them.
        mMultiSearchAdapter.setNewData(list);
    }
}
