/*
 * Search entry screen with a search box, a list of earlier searches and three toggleable filter
 * tabs (contacts, service, news). A keyboard search action or a tap on a history entry goes to
 * startSearch. startSearch logs an analytics event tagged with the current tab, stores the query
 * in the preference-backed history, refreshes the list and opens MultiSearchActivity with the tab
 * and query. mSelectTab is the state the tab handlers write and startSearch reads. onActionInit
 * attaches listeners to views and the adapter built in onViewInit, so it relies on running after
 * it.
 */
package cn.edu.zalvedor.zhhlg.activity;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.adapter.SearchHistoryAdapter;
import cn.edu.zalvedor.zhhlg.base.BaseActivity;
import cn.edu.zalvedor.zhhlg.huanxin.widget.SearchView2;
import cn.edu.zalvedor.zhhlg.util.PreferenceManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.iflytek.core.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索首页界面
 */
public class HomeSearchActivity extends BaseActivity {

    /**
     * 0 means no tab, 1 contacts, 2 service and 3 news. startSearch maps this value to the
     * analytics type and passes it to MultiSearchActivity.
     */
    int mSelectTab = 0;
    RecyclerView mHistoryRecyclerView;
    SearchView2 mSearchView; //  搜索输入框
    SearchHistoryAdapter mAdapter;
    LinearLayout mLlContact;
    LinearLayout mLlService;
    LinearLayout mLlNews;

    @Override
    protected int getLayoutXml() {
        return R.layout.activity_search_home;
    }

    @Override
    protected void onViewInit() {
        mSearchView = (SearchView2) findViewById(R.id.search);
        mSearchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is consumed. Returning false for other actions leaves
                // them to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //search code
                    String searchData = mSearchView.getText().toString().trim();
                    startSearch(searchData);
                    return true;
                }
                return false;
            }
        });
        mLlContact = (LinearLayout) findViewById(R.id.ll_contact);
        mLlService = (LinearLayout) findViewById(R.id.ll_service);
        mLlNews = (LinearLayout) findViewById(R.id.ll_news);
        String from = getIntent().getStringExtra("from");
        // Opening with from="zixun" preselects the news tab. The isEmpty check comes first, so a
        // missing extra is never compared.
        if (!StringUtils.isEmpty(from) && from.equals("zixun")) {
            selectNews();
        }
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mHistoryRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mHistoryRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with the stored history. After each add or clear, the whole list is
        // replaced through setNewData.
        mAdapter = new SearchHistoryAdapter(R.layout.layout_item_search_history, PreferenceManager.getInstance().getHomeSearchHistory());
        mHistoryRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void onDataInit() {

    }

    @Override
    protected void onActionInit() {
        findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearHistory();
            }
        });
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Clearing before appending makes the chosen history entry replace the current
                // text rather than extend it. The entry is then searched directly, without going
                // through the editor action.
                mSearchView.setText("");
                mSearchView.append(mAdapter.getItem(position));
                startSearch(mAdapter.getItem(position));
            }
        });

        mLlContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the already-selected tab resets to tab 0, which searches everything.
                // Tapping another tab selects that one exclusively. The service and news handlers
                // follow the same pattern.
                if (mSelectTab == 1) {
                    clearAllSelected();
                } else {
                    selectContact();
                }
            }
        });

        mLlService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectTab == 2) {
                    clearAllSelected();
                } else {
                    selectService();
                }
            }
        });

        mLlNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectTab == 3) {
                    clearAllSelected();
                } else {
                    selectNews();
                }
            }
        });
    }

    /**
     * Each select method sets mSelectTab, marks exactly one tab layout as selected and swaps the
     * hint to match. clearAllSelected is the inverse, with value 0 and an empty hint.
     */
    private void selectContact() {
        mSelectTab = 1;
        mLlContact.setSelected(true);
        mLlService.setSelected(false);
        mLlNews.setSelected(false);

        mSearchView.setHint(getResources().getString(R.string.msg_hint_search_conract));

    }

    private void selectService() {
        mSelectTab = 2;
        mLlContact.setSelected(false);
        mLlService.setSelected(true);
        mLlNews.setSelected(false);
        mSearchView.setHint(getResources().getString(R.string.msg_hint_search_service));
    }

    private void selectNews() {
        mSelectTab = 3;
        mLlContact.setSelected(false);
        mLlService.setSelected(false);
        mLlNews.setSelected(true);
        mSearchView.setHint(getResources().getString(R.string.msg_hint_search_news));
    }

    private void clearAllSelected() {
        mSelectTab = 0;
        mLlContact.setSelected(false);
        mLlService.setSelected(false);
        mLlNews.setSelected(false);
        mSearchView.setHint("");
    }

    private void startSearch(String searchData) {
        // Empty queries are dropped before any logging, history write or navigation.
        if (StringUtils.isEmpty(searchData)) {
            return;
        }

        // 统计
        Map<String, Object> params = new HashMap<>();
        // Maps the tab to the analytics "type" value. For example, mSelectTab 2 logs
        // "application". The event also carries the query itself.
        switch (mSelectTab) {
            case 0:
                params.put("type", "all");
                break;
            case 1:
                params.put("type", "contacts");
                break;
            case 2:
                params.put("type", "application");
                break;
            case 3:
                params.put("type", "news");
                break;
        }
        params.put("searchData", searchData);
        MobclickAgent.onEventObject(this, "btn_search", params);

        // The history is written and then read back instead of updating the adapter locally, so
        // the list shown matches what PreferenceManager stored.
        PreferenceManager.getInstance().addHomeSearchHistory(searchData);
        List<String> list = PreferenceManager.getInstance().getHomeSearchHistory();
        mAdapter.setNewData(list);
        MultiSearchActivity.launch(this, mSelectTab, searchData);
    }

    /**
     * 清空历史
     */
    private void clearHistory() {
        // Uses the same read-back pattern as startSearch, so the list shows whatever storage
        // returns after clearing.
        PreferenceManager.getInstance().clearHomeSearchHistory();
        List<String> list = PreferenceManager.getInstance().getHomeSearchHistory();
        mAdapter.setNewData(list);
    }
}
