/*
 * Runs a news search screen: it takes a starting query from the launch intent, puts it in the
 * search box and searches at once, then searches again each time the keyboard's search action
 * fires. startSearch drops empty text, sets the highlight term, starts the remote query and logs
 * an analytics event. loadSearchList shows a loading dialog and dismisses it in both callbacks; a
 * rejected reply or a network error shows an error view whose retry runs the same term again.
 * parseData then chooses between the empty view and the content list.
 */
package cn.edu.zalvedor.zhhlg.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.base.BaseActivity;
import cn.edu.zalvedor.zhhlg.dialog.RequestDialog;
import cn.edu.zalvedor.zhhlg.huanxin.widget.SearchView2;
import cn.edu.zalvedor.zhhlg.model.HomeQueryResponseBean;
import cn.edu.zalvedor.zhhlg.source.remote.RemoteDataSource;
import cn.edu.zalvedor.zhhlg.util.InterfaceParsUtil;
import cn.edu.zalvedor.zhhlg.util.ListUtils;
import cn.edu.zalvedor.zhhlg.view.NewsListItemWidget;

import com.iflytek.core.utils.ParseUtils;
import com.iflytek.core.utils.StringUtils;
import com.iflytek.practicemanage.util.ToastUtils;
import com.iflytek.core.volley.VolleyHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class NewsSearchActivity extends BaseActivity {
    /** 要搜索的内容 */
    private static final String PARTICIPANT_TEXT = "search_text";
    /** 要搜索的内容 */
    private String mSearchText = "";
    /** 高亮显示 */
    NewsListItemWidget mNewsListItemWidget;
    /** 搜索框 */
    SearchView2 mSearchView;

    /**
     * A null or empty searchText still opens the screen, but no search runs because startSearch
     * returns early.
     */
    public static void launch(Context context, String searchText) {
        Intent intent = new Intent(context, NewsSearchActivity.class);
        intent.putExtra(PARTICIPANT_TEXT, searchText);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutXml() {
        return R.layout.activity_news_search;
    }

    @Override
    protected View getAttachView() {
        return findViewById(R.id.fr_content);
    }

    @Override
    protected void onDataInit() {

    }

    @Override
    protected void onViewInit() {
        // A missing extra gives null, which is turned into "" so append and startSearch always get
        // a non-null string.
        mSearchText = getIntent().getStringExtra(PARTICIPANT_TEXT);
        if (StringUtils.isEmpty(mSearchText)) {
            mSearchText = "";
        }
        mNewsListItemWidget = findViewById(R.id.newsListItemWidget);
        mSearchView = findViewById(R.id.search);
        mSearchView.setText("");
        mSearchView.append(mSearchText);
        // 设置监听键盘中搜索
        mSearchView.setOnEditorActionListener((v, actionId, event) -> {
            // Only the keyboard's search action is consumed; returning false for other actions
            // leaves them to default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Trimming turns whitespace-only input into "", which startSearch then ignores.
                startSearch(mSearchView.getText().toString().trim());
                return true;
            }
            return false;
        });
        mSearchView.setHint(getResources().getString(R.string.msg_hint_search_news));

        // 取消操作
        findViewById(R.id.tv_cancel).setOnClickListener(view -> {
            finish();
        });

        // 进行搜索
        startSearch(mSearchText);
    }

    @Override
    protected void onActionInit() {

    }

    private void startSearch(String text) {
        if (StringUtils.isEmpty(text)) {
            return;
        }
        // The highlight term is set before the request, so the list filled later by parseData uses
        // this term.
        mNewsListItemWidget.setHighlightText(text);
        loadSearchList(text);
        // 友盟统计
        Map<String, Object> map = new HashMap<>();
        map.put("type", "news");
        map.put("searchData", text);
        MobclickAgent.onEventObject(NewsSearchActivity.this, "btn_search", map);
    }

    private void loadSearchList(String search) {
        RequestDialog.show(this);
        // Both callbacks dismiss the dialog first, so it never stays up after a reply or an error.
        RemoteDataSource.getInstance().querySingleHome(this, search, "3", new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String jsonData) {
                RequestDialog.dismis();
                // A reply that fails the flag check is handled like a failure: the error view's
                // retry calls loadSearchList again with the same term.
                if (!InterfaceParsUtil.isFlag(jsonData)) {
                    showErrorView(view -> {
                        loadSearchList(search);
                    });
                } else {
                    parseData(jsonData);
                }
            }

            @Override
            public void onError(String error) {
                RequestDialog.dismis();
                ToastUtils.showShort("" + error);
                showErrorView(view -> {
                    loadSearchList(search);
                });
            }
        });
    }

    /**
     * Three cases lead to the empty view: no data string, a parse that yields null or throws, and
     * an empty news list. For example, data with an empty newsVo list reaches the check below and
     * shows the empty view; only a non-empty list shows content.
     */
    private void parseData(String json) {
        String result = InterfaceParsUtil.getData(json);
        if (StringUtils.isEmpty(result)) {
            showEmptyView(null);
            return;
        }
        try {
            HomeQueryResponseBean responsebody = (HomeQueryResponseBean) ParseUtils.jsonToObject(result, HomeQueryResponseBean.class);
            if (responsebody == null) {
                showEmptyView(null);
                return;
            }
            if (ListUtils.isEmpty(responsebody.getNewsVo())) {
                showEmptyView(null);
                return;
            }
            // The content view is switched on before the list is handed to the widget.
            showContentView();
            mNewsListItemWidget.setDataList(responsebody.getNewsVo());
        } catch (Exception e) {
            e.printStackTrace();
            showEmptyView(null);
        }
    }
}
