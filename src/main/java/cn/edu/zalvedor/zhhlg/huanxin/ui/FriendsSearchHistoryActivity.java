/*
 * Shows the stored friend-search history and starts a search from typed text or a tapped history
 * entry. onViewInit binds the views and builds the adapter from PreferenceManager's history list,
 * and onActionInit then attaches the delete, item-click and tab-picker handlers to them.
 * startSearch saves the text, reloads the list and opens FriendsSearchActivity with the current
 * tab. Closing the screen also hides the soft keyboard.
 */
package cn.edu.zalvedor.zhhlg.huanxin.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.adapter.SearchHistoryAdapter;
import cn.edu.zalvedor.zhhlg.base.BaseActivity;
import cn.edu.zalvedor.zhhlg.util.PreferenceManager;
import cn.edu.zalvedor.zhhlg.view.PopSearchUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.iflytek.core.utils.StringUtils;

import java.util.List;

/**
 * 好友搜索
 */

public class FriendsSearchHistoryActivity extends BaseActivity {

    SearchHistoryAdapter mAdapter;
    RecyclerView mHistoryRecyclerView;
    EditText mSearchView;
    PopSearchUtils mPopSearchUtils;
    TextView tvTabText;
    /**
     * Tab code forwarded on each search. The popup picker overwrites it with the chosen item's
     * index.
     */
    int mSelectTab = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Relies on onViewInit having created mAdapter and found tvTabText. mPopSearchUtils is created
     * after the tab click listener is set, which works because the listener reads it only when the
     * tab is tapped.
     */
    @Override
    protected void onActionInit() {
        findViewById(R.id.tv_delete).setOnClickListener(v -> clearHistory());
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Clearing the box and then appending leaves the cursor after the history text.
                // The entry is then saved again and searched through startSearch.
                mSearchView.setText("");
                mSearchView.append(mAdapter.getItem(position));
                startSearch(mAdapter.getItem(position));
            }
        });
        tvTabText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopSearchUtils.showPopupWindow(tvTabText);
            }
        });
        mPopSearchUtils = new PopSearchUtils(this);
        mPopSearchUtils.setOnPopItemClick(new PopSearchUtils.OnPopItemClick() {
            @Override
            public void onItemClick(int index, String text) {
                mSelectTab = index;
                tvTabText.setText(text);
            }
        });
    }

    @Override
    protected void onDataInit() {
        mSearchView.setHint(getResources().getString(R.string.msg_hint_search_conract));
        // Resets the tab to 3 each time data is initialised, whatever the picker showed before.
        mSelectTab = 3;
    }

    @Override
    protected void onViewInit() {
        mSearchView = findViewById(R.id.search);
        mSearchView.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {//点击搜索执行查询
                String searchText = mSearchView.getText().toString().trim();
                startSearch(searchText);
                return true;
            }
            return false;
        });
        tvTabText = findViewById(R.id.tvTab);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> finish());
        mHistoryRecyclerView = findViewById(R.id.recyclerView);
        mHistoryRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new SearchHistoryAdapter(R.layout.layout_item_search_history, PreferenceManager.getInstance().getFriendSearchHistory());
        mHistoryRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Empty text is ignored. Otherwise the text is added to history, the list is re-read from
     * PreferenceManager so it shows what was stored, and the result screen opens with the current
     * tab.
     */
    private void startSearch(String text) {
        if (StringUtils.isEmpty(text)) {
            return;
        }
        PreferenceManager.getInstance().addFriendSearchHistory(text);
        List<String> historyList = PreferenceManager.getInstance().getFriendSearchHistory();
        mAdapter.setNewData(historyList);
        FriendsSearchActivity.launch(this, mSelectTab, text);
    }

    /**
     * Reloads the adapter from PreferenceManager after clearing, so the list shows the stored
     * state instead of being emptied only locally.
     */
    private void clearHistory() {
        PreferenceManager.getInstance().clearFriendSearchHistory();
        List<String> historyList = PreferenceManager.getInstance().getFriendSearchHistory();
        mAdapter.setNewData(historyList);
    }

    /**
     * Hides the keyboard right after asking the activity to finish.
     */
    @Override
    public void finish() {
        super.finish();
        hideKeyBoard();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Hides the soft keyboard only when the input method is active and the focused view has a
     * window token. Otherwise it does nothing.
     */
    public void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    protected int getLayoutXml() {
        return R.layout.activity_search_history;
    }
}
