/*
 * Shows a search screen over the IM data held in ImDataCache, grouping results under headings in
 * an expandable list. The search type and starting text arrive as intent extras, and every edit of
 * the search box re-runs the query through refershListView. That method refills the two lists the
 * adapter was given once in initSearchData. Tapping a result opens ChatActivity, and tapping a
 * group's "more" entry starts a new instance of this screen, limited to groups or to contacts and
 * carrying the current text.
 */
package cn.edu.zalvedor.zhhlg.huanxin.ui;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ExpandableListView;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.base.BaseActivity;
import cn.edu.zalvedor.zhhlg.huanxin.adapter.SearchListAdapter;
import cn.edu.zalvedor.zhhlg.huanxin.domain.ImDataCache;
import cn.edu.zalvedor.zhhlg.huanxin.domain.SearchItem;
import cn.edu.zalvedor.zhhlg.huanxin.widget.SearchView2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 文件简述：搜索列表
 */

public class SearchListActivity extends BaseActivity {
    private static final String TAG = "SearchListActivity";
    private SearchView2 mSearchView;

    private ExpandableListView mExpandListView;
    private SearchListAdapter mExpandAdapter;

    /**
     * Query scope, one of the SearchType values; it stays BOTH unless the launching intent says
     * otherwise.
     */
    private int mSearchType = SearchListActivity.SearchType.BOTH;
    private String mSearchText = "";
    /**
     * Parallel lists: childList.get(i) holds the results shown under heading groupList.get(i). The
     * adapter keeps these same instances, so they are cleared and refilled, never replaced.
     */
    private List<String> groupList = new ArrayList<>();
    private List<List<SearchItem>> childList = new ArrayList<>();

    private static final String SEARCH_TYPE = "search_type";
    private static final String SEARCH_TEXT = "search_text";

    /**
     * Starts the screen with no initial text; SEARCH_TEXT is then absent and onViewInit falls back
     * to "".
     */
    public static void launch(Context context, int searchType) {
        Intent intent = new Intent(context, SearchListActivity.class);
        intent.putExtra(SEARCH_TYPE, searchType);
        context.startActivity(intent);
    }

    public static void launch(Context context, int searchType, String searchText) {
        Intent intent = new Intent(context, SearchListActivity.class);
        intent.putExtra(SEARCH_TYPE, searchType);
        intent.putExtra(SEARCH_TEXT, searchText);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutXml() {
        return R.layout.activity_im_searchlist;
    }

    @Override
    protected void onViewInit() {
        // 获取传过来的数据
        mSearchType = getIntent().getIntExtra(SEARCH_TYPE, SearchType.BOTH);
        // A missing or empty extra becomes "", so the search view and the first query never
        // receive null.
        mSearchText = getIntent().getStringExtra(SEARCH_TEXT);
        if (TextUtils.isEmpty(mSearchText)) {
            mSearchText = "";
        }

        mSearchView = (SearchView2) findViewById(R.id.search);
        // The initial text is set before the watcher is attached, so this call does not trigger
        // refershListView.
        mSearchView.setText(mSearchText);
        mExpandListView = (ExpandableListView) findViewById(R.id.sectionList);

        mSearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-queries after each edit, using the whole current text rather than only the
                // changed range.
                refershListView(mSearchView.getText().toString());
            }
        });
    }

    @Override
    protected void onDataInit() {
        initSearchData();
        refershListView(mSearchText);
    }


    /**
     * 初始化搜索数据
     */
    private void initSearchData() {
        // The adapter receives the activity's own list objects; later refreshes mutate them and
        // then only call notifyDataSetChanged.
        mExpandAdapter = new SearchListAdapter(this, mExpandListView, groupList, childList, mSearchType);
        mExpandListView.setAdapter(mExpandAdapter);
        mExpandListView.setGroupIndicator(null);

        // 点击进入聊天
        mExpandAdapter.setOnChildClick(new SearchListAdapter.ChildItemClickListener() {
            @Override
            public void onChildClick(int groupPosition, int childPosition) {
                Intent intent = new Intent(SearchListActivity.this, ChatActivity.class);
                // The heading decides the chat type passed to ChatActivity: 2 for the "群聊" group,
                // 1 for any other heading.
                if ("群聊".equals(groupList.get(groupPosition))) {//是群聊还是会话
                    intent.putExtra("chatType", 2);
                } else {
                    intent.putExtra("chatType", 1);
                }

                // The clicked SearchItem's code and tx go to the chat as the peer id and the
                // avatar path.
                intent.putExtra("userId", childList.get(groupPosition).get(childPosition).code);
                intent.putExtra("userHeadPath", childList.get(groupPosition).get(childPosition).tx);
                startActivity(intent);
            }
        });

        mExpandAdapter.setOnMoreItemClickListener(new SearchListAdapter.OnMoreItemClickListener() {
            @Override
            public void onMoreItemClick(int groupPosition) {
                // Opens a narrower search, groups only for the "群聊" heading and contacts only
                // otherwise, carrying over what is typed now.
                if ("群聊".equals(groupList.get(groupPosition))) {
                    SearchListActivity.launch(SearchListActivity.this, SearchListActivity.SearchType.ONLY_GROUP, mSearchView.getText().toString());
                } else {
                    SearchListActivity.launch(SearchListActivity.this, SearchListActivity.SearchType.ONLY_NUMBER, mSearchView.getText().toString());
                }
            }
        });

        mExpandAdapter.notifyDataSetChanged();
    }

    /**
     * 添加内容
     */
    private void refershListView(String searchText) {
        // Clearing in place keeps the adapter's references valid; assigning new lists here would
        // leave the adapter showing stale data.
        groupList.clear();
        childList.clear();

        LinkedHashMap<String, List<SearchItem>> map = null;
        if (mSearchType == SearchType.BOTH) {
            map = ImDataCache.searchMemberAndChatroom(searchText);
        } else if (mSearchType == SearchType.ONLY_GROUP) {
            map = ImDataCache.searchOnlyChatRoom(searchText);
        } else if (mSearchType == SearchType.ONLY_NUMBER) {
            map = ImDataCache.searchOnlyMember(searchText);
        }

        // LinkedHashMap keeps insertion order, so headings appear in the order ImDataCache
        // returned them. Entries under the "群聊" key are dropped: for example, keys A, "群聊", B give
        // groupList [A, B], and childList gets A's and B's items in that order.
        Iterator itr = map.keySet().iterator();
        while (itr.hasNext()) {
            String key = "";
            key = (String) itr.next();
            if ("群聊".equals(key)) {
                continue;
            }
            groupList.add(key);
            childList.add(map.get(key));
        }

        // Highlights the same text the query used, so the highlighting matches the results shown.
        mExpandAdapter.setHighlightText(searchText);
        mExpandAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActionInit() {
        // 返回
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Plain int constants for the search scope, passed through intents under SEARCH_TYPE.
     */
    public interface SearchType {
        /**
         * 只搜索群聊
         */
        int ONLY_GROUP = 0;

        /**
         * 只搜索联系人
         */
        int ONLY_NUMBER = 1;

        /**
         * 联系人和群聊都要搜索
         */
        int BOTH = 2;
    }

}
