/*
 * Searches for a user by the typed text and opens that user's detail screen when the server finds
 * one. A text watcher copies the input into mSearchString and shows or hides the clear icon and
 * the tappable "搜索：" row. Tapping the row runs handleSearchAction, which checks connectivity,
 * shows one progress dialog and calls queryNewFriends. A successful reply is read for userCode,
 * userType and newFriend and passed to UserDetailActivity.launch. A false flag, a parse failure or
 * a network error instead shows the cannot-find tip, and both outcomes dismiss and null the dialog
 * field.
 */
package cn.edu.zalvedor.zhhlg.huanxin.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.dialog.MyProgressDialog;
import cn.edu.zalvedor.zhhlg.huanxin.util.Utils;
import cn.edu.zalvedor.zhhlg.source.remote.RemoteDataSource;
import cn.edu.zalvedor.zhhlg.util.InterfaceParsUtil;

import com.iflytek.core.utils.NetworkUtils;
import com.iflytek.core.utils.StringUtils;
import com.iflytek.practicemanage.util.ToastUtils;
import com.iflytek.core.volley.VolleyHelper;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class SearchFriendActivity extends KickOutActivity {
    private static final int LOADER_ID = 555;

    private Context mContext;
    private EditText mSearchInput_et;
    private ImageView mClearSearch_iv;
    private TextView mSearchWord_tv;
    private RelativeLayout back_rlay, mShowSearchContent_rlay;
    private TextView mTipView;// 给个提示语
    private String mSearchString;
    private Handler.Callback mCallback;
    /**
     * Non-null only while a search request is pending; gotoUserDetailActivity and showNoResult
     * reset it to null so the next search creates a new dialog.
     */
    private MyProgressDialog mSearchingDialog = null;


    @Override
    protected int getLayoutXml() {
        return R.layout.activity_search_friend;
    }
    @Override
    protected void onViewInit() {
        mSearchInput_et = (EditText) findViewById(R.id.searchInput_et);
        mSearchWord_tv = (TextView) findViewById(R.id.searchWord_tv);
        mClearSearch_iv = (ImageView) findViewById(R.id.clearSearch_iv);
        mShowSearchContent_rlay = (RelativeLayout) findViewById(R.id.showSearchContent_rlay);
        back_rlay = (RelativeLayout) findViewById(R.id.back_rlay);
        mTipView = (TextView) findViewById(R.id.search_tip);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so the back handler can pass it to Utils.hideKeyBoard.
        mContext = SearchFriendActivity.this;
    }

    @Override
    protected void onActionInit() {
        Log.e("SearchFriendActivity", "onViewListen");
        mSearchInput_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The field is rewritten on every edit, including the clear button's setText, so
                // handleSearchAction searches the text currently in the box.
                String searchInputStr = mSearchInput_et.getText().toString();
                mSearchString = searchInputStr;
                // Empty input hides the tip, the search row and the clear icon. Other input
                // relabels the row as "搜索：" plus the text and shows it with the clear icon, but
                // leaves the tip from an earlier failed search as it was.
                if(StringUtils.isEmpty(mSearchString)) {
                    mTipView.setVisibility(View.INVISIBLE);
                    mShowSearchContent_rlay.setVisibility(View.INVISIBLE);
                    mClearSearch_iv.setVisibility(View.INVISIBLE);
                } else {
                    mSearchWord_tv.setText("搜索：" + searchInputStr);
                    mShowSearchContent_rlay.setVisibility(View.VISIBLE);
                    mClearSearch_iv.setVisibility(View.VISIBLE);
                }
            }
        });

        mClearSearch_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text also fires the watcher above, which hides the search row and
                // clear icon; the calls below hide the same views, plus the tip, directly.
                mSearchInput_et.setText("");
                mTipView.setVisibility(View.INVISIBLE);
                mClearSearch_iv.setVisibility(View.INVISIBLE);
                mShowSearchContent_rlay.setVisibility(View.INVISIBLE);
            }
        });

        mShowSearchContent_rlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleSearchAction();
            }
        });

        back_rlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the soft keyboard before the screen closes.
                Utils.hideKeyBoard(mContext);
                SearchFriendActivity.this.finish();
            }
        });

    }

    private void handleSearchAction() {
        // An offline search stops here with a toast and opens no dialog.
        if(!NetworkUtils.isNetworkConnected()) {
            ToastUtils.showLong("无网络连接");
            return;
        }
        // Guards against a tap on the row when the current search text is empty.
        if (TextUtils.isEmpty(mSearchString)) return;

        // A second tap while a request is pending sends another request but does not open a second
        // dialog, since the field is still set.
        if (mSearchingDialog == null) {
            mSearchingDialog = MyProgressDialog.newInstance(R.string.searching);
            mSearchingDialog.show(getSupportFragmentManager(), "searching");
        }
        RemoteDataSource.getInstance().queryNewFriends(this, "3", mSearchString, "1", new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String response) {
                boolean flag = InterfaceParsUtil.isFlag(response);
                if (!flag) {
                    showNoResult();
                    return;
                }
                try {
                    // If the reply has no "data" object, optJSONObject returns null and the next
                    // call throws, and the catch turns that into the no-result tip.
                    JSONObject data = new JSONObject(response).optJSONObject("data");
                    String userCode = data.optString("userCode", "");
                    // Missing fields fall back to userType 1 and newFriend 1. userType is passed
                    // on as a string, so its default reaches the detail screen as "1".
                    int userType = data.optInt("userType", 1);
                    int newFriend = data.optInt("newFriend", 1);
                    gotoUserDetailActivity(userCode, userType + "", newFriend);
                } catch (Exception e) {
                    e.printStackTrace();
                    showNoResult();
                }
            }

            @Override
            public void onError(String error) {
                showNoResult();
            }
        });
    }

    protected class MyCallback implements Handler.Callback {

        private WeakReference<SearchFriendActivity> mContextRef;

        public MyCallback(SearchFriendActivity activity) {
            mContextRef = new WeakReference<SearchFriendActivity>(activity);
        }

        @Override
        public boolean handleMessage(Message msg) {
            SearchFriendActivity ctx = mContextRef.get();
            return false;
        }
    }

    private void gotoUserDetailActivity(String userCode, String userType, int newFriend) {
        if (mSearchingDialog != null) {
            // dismissAllowingStateLoss lets the dialog close even when the reply arrives after the
            // activity has saved its state.
            mSearchingDialog.dismissAllowingStateLoss();
            mSearchingDialog = null;
        }
        UserDetailActivity.launch(this, userCode, userType, newFriend);
    }

    private void showNoResult() {
        if (mSearchingDialog != null) {
            mSearchingDialog.dismissAllowingStateLoss();
            mSearchingDialog = null;
        }
        // Once shown, the tip stays visible until the input is emptied or the clear icon is
        // tapped.
        mTipView.setVisibility(View.VISIBLE);
        mTipView.setText(R.string.cannot_find_contact);
    }
}
