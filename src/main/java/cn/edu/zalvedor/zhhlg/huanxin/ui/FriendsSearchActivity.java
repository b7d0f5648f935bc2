/*
 * Runs a paged friend search against the remote queryNewFriends call and shows the results in a
 * list whose first entry is a header item carrying the total record count. The launch method
 * passes the search text and tab through the Intent. onViewInit binds the views; onActionInit
 * wires the cancel button, the keyboard search, pull-to-refresh and load-more; onDataInit reads
 * the extras, builds the adapter and runs the first query. loadListData starts a new query at page
 * 1, refreshListData reloads page 1 of the stored text, and loadMoreListData appends the next
 * page. All three share mData, mSearchText and mCurrentPageNumber, and their failure paths mostly
 * retry through loadListData.
 */
package cn.edu.zalvedor.zhhlg.huanxin.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.base.BaseActivity;
import cn.edu.zalvedor.zhhlg.dialog.RequestDialog;
import cn.edu.zalvedor.zhhlg.huanxin.adapter.ContactSearchAdapter;
import cn.edu.zalvedor.zhhlg.huanxin.domain.ContactSearchItem;
import cn.edu.zalvedor.zhhlg.huanxin.widget.SearchView2;
import cn.edu.zalvedor.zhhlg.source.remote.RemoteDataSource;
import cn.edu.zalvedor.zhhlg.util.InterfaceParsUtil;
import cn.edu.zalvedor.zhhlg.util.ListUtils;

import com.iflytek.core.utils.ParseUtils;
import com.iflytek.core.utils.StringUtils;
import com.iflytek.practicemanage.util.ToastUtils;
import com.iflytek.core.volley.VolleyHelper;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 好友搜索
 */
public class FriendsSearchActivity extends BaseActivity {

    private static final String TAG = "FriendsSearchActivity";

    private ContactSearchAdapter mAdapter;
    /**
     * Backing list handed to the adapter. Each successful first page rebuilds it with the header
     * from addHeadItemView at index 0, so result rows start at index 1.
     */
    private List<ContactSearchItem> mData = new ArrayList<>();
    private SearchView2 mSearchView;
    private RecyclerView mRecyclerView;
    /**
     * Text of the query last submitted. Refresh and load-more reuse it instead of the live search
     * box, so paging stays on that query even if the box has been edited since.
     */
    private String mSearchText = "";
    /**
     * Page last requested. loadListData and refreshListData set it to 1, and loadMoreListData
     * increments it before requesting, so the pages sent go 1, 2, 3 and so on.
     */
    private int mCurrentPageNumber = 0;
    /**
     * Tab code sent as the first query argument through mSelectTab + "", so 3 becomes "3". It is
     * also the fallback when the launching Intent has no tab extra.
     */
    int mSelectTab = 3;

    private static final String PARTICIPANT_TEXT = "search_text";
    private static final String PARTICIPANT_TAB = "search_tab";
    RefreshLayout mRefreshLayout;

    /**
     * Starts the search screen with the query text and tab stored under PARTICIPANT_TEXT and
     * PARTICIPANT_TAB, which onDataInit reads back.
     */
    public static void launch(Context context, int selectTab, String searchText) {
        Intent intent = new Intent(context, FriendsSearchActivity.class);
        intent.putExtra(PARTICIPANT_TEXT, searchText);
        intent.putExtra(PARTICIPANT_TAB, selectTab);
        context.startActivity(intent);
    }

    /**
     * Uses mSearchView and mRefreshLayout, so it relies on onViewInit having assigned them first.
     */
    @Override
    protected void onActionInit() {
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The keyboard search action submits the trimmed box text as a new query. Returning true
        // consumes that action, and any other action is passed on by returning false.
        mSearchView.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {//点击搜索执行查询
                String searchText = mSearchView.getText().toString().trim();
                loadListData(searchText);
                return true;
            }
            return false;
        });
        // Pull-to-refresh reloads page 1 of mSearchText, not the current box text.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                String search_cont = mSearchView.getText().toString().trim();
                refreshListData();
            }
        });
        //加载更多
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                String search_cont = mSearchView.getText().toString().trim();
                loadMoreListData();
            }
        });
    }

    /**
     * Builds the adapter through initSearchData before calling loadListData, so the response
     * callback has an adapter to notify.
     */
    @Override
    protected void onDataInit() {
        mSearchText = getIntent().getStringExtra(PARTICIPANT_TEXT);
        mSelectTab = getIntent().getIntExtra(PARTICIPANT_TAB, 3);
        // A text extra that StringUtils.isEmpty reports as empty is replaced by an empty string
        // before it is shown and sent.
        if (StringUtils.isEmpty(mSearchText)) {
            mSearchText = "";
        }
        mSearchView.append(mSearchText);
        initSearchData();
        loadListData(mSearchText);
    }

    @Override
    protected View getAttachView() {
        return findViewById(R.id.recyclerView);
    }

    @Override
    protected void onViewInit() {
        mSearchView = findViewById(R.id.search);
        mRecyclerView = findViewById(R.id.recyclerView);
        mRefreshLayout = findViewById(R.id.refreshLayout);
        mSearchView.setHint(getResources().getString(R.string.msg_hint_search_conract));
    }

    /**
     * Inserts a header row at index 0 with item type 1 and the given total. For example,
     * addHeadItemView(25) puts a header holding 25 ahead of the result rows.
     */
    private void addHeadItemView(int count) {
        ContactSearchItem contactSearchItem = new ContactSearchItem();
        contactSearchItem.setTotalRecords(count);
        contactSearchItem.setItem_type(1);
        mData.add(0, contactSearchItem);
    }

    private void initSearchData() {
        mAdapter = new ContactSearchAdapter(this, mData);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        // The click position is used directly as an mData index, so with the header at 0, position
        // 1 opens the first result's user code.
        mAdapter.setOnChildClick(new ContactSearchAdapter.ChildItemClickListener() {
            @Override
            public void onChildClick(int position) {
                UserDetailActivity.launch(FriendsSearchActivity.this, mData.get(position).getUserCode(), null, 0);
            }
        });
        // Adds the header once with a zero count, so the list starts with its header before any
        // response arrives.
        addHeadItemView(0);
    }

    /**
     * Starts a fresh query. It shows the blocking dialog, stores the text, resets paging to 1, and
     * clears the layout's no-more-data state so load-more works again after an earlier query ran
     * out.
     */
    private void loadListData(String search_cont) {
        RequestDialog.show(this);
        mSearchText = search_cont;
        mCurrentPageNumber = 1;
        mRefreshLayout.resetNoMoreData();
        RemoteDataSource.getInstance().queryNewFriends(this, mSelectTab + "", search_cont, String.valueOf(mCurrentPageNumber), new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String s) {
                RequestDialog.dismis();
                // A response counts as successful only when InterfaceParsUtil.isFlag accepts it.
                // Its payload is read as a JSON object with a data array and a totalRecords count.
                if (InterfaceParsUtil.isFlag(s)) { //获取数据成功
                    try {
                        String jsonData = InterfaceParsUtil.getData(s);
                        if (StringUtils.isEmpty(jsonData)) {
                            showEmptyView(null);
                            return;
                        }

                        JSONObject jsonObject = new JSONObject(jsonData);
                        // A missing data key falls back to "[]", so parsing yields an empty list
                        // instead of failing.
                        ArrayList<ContactSearchItem> searchResultlist = ParseUtils.jsonToList(jsonObject.optString("data", "[]"), ContactSearchItem.class);
                        if (ListUtils.isEmpty(searchResultlist)) {
                            showEmptyView(null);
                            return;
                        }
                        //读取所有记录数量
                        int totalRecords = jsonObject.optInt("totalRecords", 0);

                        // The list is replaced only after a non-empty page arrives. For example,
                        // data [a, b] with totalRecords 25 gives mData = header(25), a, b. Empty
                        // results leave mData untouched and show the empty view.
                        mData.clear();
                        addHeadItemView(totalRecords);
                        mData.addAll(searchResultlist);
                        showContentView();
                        mAdapter.setHighlightText(search_cont);
                        mAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        // Any parse failure shows the error view, and tapping it retries the same
                        // text from page 1.
                        e.printStackTrace();
                        showErrorView(v -> loadListData(search_cont));
                    }
                } else {//获取数据失败
                    showErrorView(v -> loadListData(search_cont));
                }
            }

            @Override
            public void onError(String s) {
                // The dialog is dismissed in both callbacks, so it closes whether the request
                // succeeds or fails.
                RequestDialog.dismis();
                ToastUtils.showShort("网络异常");
                showErrorView(v -> loadListData(search_cont));
            }
        });

    }

    /**
     * Reloads page 1 without the dialog and uses the refresh indicator instead. Each outcome
     * finishes the refresh, and an empty result also marks that there is no more data.
     */
    private void refreshListData() {
        mCurrentPageNumber = 1;
        RemoteDataSource.getInstance().queryNewFriends(this, mSelectTab + "", mSearchText, String.valueOf(mCurrentPageNumber), new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String s) {
                if (InterfaceParsUtil.isFlag(s)) { //获取数据成功
                    try {
                        String jsonData = InterfaceParsUtil.getData(s);
                        if (StringUtils.isEmpty(jsonData)) {
                            mRefreshLayout.finishRefreshWithNoMoreData();
                            showEmptyView(null);
                            return;
                        }

                        JSONObject jsonObject = new JSONObject(jsonData);
                        ArrayList<ContactSearchItem> searchResultlist = ParseUtils.jsonToList(jsonObject.optString("data", "[]"), ContactSearchItem.class);
                        if (ListUtils.isEmpty(searchResultlist)) {
                            mRefreshLayout.finishRefreshWithNoMoreData();
                            showEmptyView(null);
                            return;
                        }

                        //读取所有记录数量
                        int totalRecords = jsonObject.optInt("totalRecords", 0);

                        mData.clear();
                        addHeadItemView(totalRecords);
                        mData.addAll(searchResultlist);
                        showContentView();
                        mAdapter.setHighlightText(mSearchText);
                        mAdapter.notifyDataSetChanged();
                        mRefreshLayout.finishRefresh(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        mRefreshLayout.finishRefresh(false);
                        // Retries go through loadListData, which also shows the dialog and resets
                        // paging and the no-more-data flag.
                        showErrorView(v -> loadListData(mSearchText));
                    }
                } else {//获取数据失败
                    mRefreshLayout.finishRefresh(false);
                    showErrorView(v -> loadListData(mSearchText));
                }
            }

            @Override
            public void onError(String s) {
                mRefreshLayout.finishRefresh(false);
                ToastUtils.showShort("网络异常");
                showErrorView(v -> loadListData(mSearchText));
            }
        });
    }

    /**
     * Fetches the next page and appends it after the rows already in mData. The page counter
     * advances before the request is sent.
     */
    private void loadMoreListData() {
        mCurrentPageNumber++;
        RemoteDataSource.getInstance().queryNewFriends(this, mSelectTab + "", mSearchText, String.valueOf(mCurrentPageNumber), new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String s) {
                if (InterfaceParsUtil.isFlag(s)) { //获取数据成功
                    try {
                        String jsonData = InterfaceParsUtil.getData(s);
                        if (StringUtils.isEmpty(jsonData)) {
                            mRefreshLayout.finishLoadMoreWithNoMoreData();
                            // Only when the counter is 1 does an empty payload replace the list
                            // with the empty view. On later pages the rows already shown stay
                            // visible.
                            if (mCurrentPageNumber == 1) {
                                showEmptyView(null);
                            }
                            return;
                        }

                        JSONObject jsonObject = new JSONObject(jsonData);
                        ArrayList<ContactSearchItem> searchResultlist = ParseUtils.jsonToList(jsonObject.optString("data", "[]"), ContactSearchItem.class);
                        // An empty page just ends loading with no more data and keeps the existing
                        // rows.
                        if (ListUtils.isEmpty(searchResultlist)) {
                            mRefreshLayout.finishLoadMoreWithNoMoreData();
                            return;
                        }

                        // Only page 1 clears the list and rebuilds the header. Later pages append
                        // to it, so the header keeps the total from the first page.
                        if (mCurrentPageNumber == 1) {
                            //读取所有记录数量
                            int totalRecords = jsonObject.optInt("totalRecords", 0);
                            mData.clear();
                            addHeadItemView(totalRecords);
                        }
                        mData.addAll(searchResultlist);
                        showContentView();
                        mAdapter.setHighlightText(mSearchText);
                        mAdapter.notifyDataSetChanged();
                        mRefreshLayout.finishLoadMore(true);
                    } catch (Exception e) {
                        // A parse failure here only stops the load-more indicator, and the rows
                        // already loaded stay visible.
                        e.printStackTrace();
                        mRefreshLayout.finishLoadMore(false);
                    }
                } else {//获取数据失败
                    mRefreshLayout.finishLoadMore(false);
                    // A rejected response switches to the error view, whose retry restarts the
                    // query from page 1.
                    showErrorView(v -> loadListData(mSearchText));
                }
            }

            @Override
            public void onError(String s) {
                mRefreshLayout.finishLoadMore(false);
                ToastUtils.showShort("网络异常");
                showErrorView(v -> loadListData(mSearchText));
            }
        });
    }

    @Override
    protected int getLayoutXml() {
        return R.layout.activity_im_contact_search;
    }
}
