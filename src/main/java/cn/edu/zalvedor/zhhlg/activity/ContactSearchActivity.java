/*
 * Runs a contact search and shows the hits. onViewInit fills the search box from the launch text
 * and runs the first search, and the keyboard's search action starts later ones. startSearch sets
 * the highlight, requests results and logs an analytics event. loadSearchList wraps the remote
 * call in a request dialog, and parseData turns the reply into the content, empty or error view.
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
import cn.edu.zalvedor.zhhlg.view.ContactListItemWidget;

import com.iflytek.core.utils.ParseUtils;
import com.iflytek.core.utils.StringUtils;
import com.iflytek.practicemanage.util.ToastUtils;
import com.iflytek.core.volley.VolleyHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class ContactSearchActivity extends BaseActivity {
    SearchView2 mSearchView;
    ContactListItemWidget mContactListItemWidget;

    private final static String PARTICIPANT_TEXT = "search_text";

    public static void launch(Context context, String text) {
        Intent intent = new Intent(context, ContactSearchActivity.class);
        intent.putExtra(PARTICIPANT_TEXT, text);
        context.startActivity(intent);
    }


    @Override
    protected View getAttachView() {
        return findViewById(R.id.fr_content);
    }

    @Override
    protected void onActionInit() {

    }

    @Override
    protected void onDataInit() {

    }

    private String mSearchText = "";

    @Override
    protected void onViewInit() {
        mSearchText = getIntent().getStringExtra(PARTICIPANT_TEXT);
        // A missing extra gives null, so it is changed to an empty string, which startSearch then
        // skips.
        if (StringUtils.isEmpty(mSearchText)) {
            mSearchText = "";
        }

        mContactListItemWidget = (ContactListItemWidget) findViewById(R.id.contactListItemWidget);
        mSearchView = (SearchView2) findViewById(R.id.search);
        mSearchView.setText("");
        mSearchView.append(mSearchText);
        mSearchView.setOnEditorActionListener((v, actionId, event) -> {
            // Only the search action is consumed; returning false leaves other actions to default
            // handling. The text is trimmed, so a box holding only spaces starts no search.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                startSearch(mSearchView.getText().toString().trim());
                return true;
            }
            return false;
        });
        mSearchView.setHint(getResources().getString(R.string.msg_hint_search_conract));
        findViewById(R.id.tv_cancel).setOnClickListener(view -> finish());

        // With no launch text this returns at once, and the screen waits for the user to type.
        startSearch(mSearchText);
    }

    private void startSearch(String textString) {
        if (StringUtils.isEmpty(textString)) {
            return;
        }

        // The highlight term is set before the request, so the list bound later marks this text.
        mContactListItemWidget.setHighlightText(textString);

        loadSearchList(textString);

        Map<String, Object> map = new HashMap<>();
        map.put("type", "contacts");
        map.put("searchData", textString);
        MobclickAgent.onEventObject(this, "btn_search", map);
    }

    private void loadSearchList(final String search) {
        RequestDialog.show(this);
        RemoteDataSource.getInstance().querySingleHome(this, search, "1", new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String response) {
                RequestDialog.dismis();
                // The dialog is dismissed on both outcomes. A failed flag check shows the error
                // view, whose retry calls loadSearchList again with the same text. The retry
                // bypasses startSearch, so no analytics event is logged again.
                if (!InterfaceParsUtil.isFlag(response)) {
                    showErrorView(view -> loadSearchList(search));
                    return;
                }
                parseData(response);

            }

            @Override
            public void onError(String error) {
                RequestDialog.dismis();
                // Concatenating with "" turns a null message into the text "null" rather than
                // passing null to the toast.
                ToastUtils.showShort(error + "");
                showErrorView(view -> loadSearchList(search));
            }
        });

    }

    private void parseData(String response) {
        // The empty view appears when there is no data string, when the parsed bean is null, when
        // the contacts list is empty, or when parsing or binding throws.
        String dataStr = InterfaceParsUtil.getData(response);
        if (StringUtils.isEmpty(dataStr)) {
            showEmptyView(null);
            return;
        }

        try {
            HomeQueryResponseBean responseBean = (HomeQueryResponseBean) ParseUtils.jsonToObject(dataStr, HomeQueryResponseBean.class);
            if (responseBean == null) {
                showEmptyView(null);
                return;
            }

            if (ListUtils.isEmpty(responseBean.getContactsVo())) {
                showEmptyView(null);
                return;
            }

            showContentView();

            mContactListItemWidget.setDataList(responseBean.getContactsVo());

        } catch (Exception e) {
            e.printStackTrace();
            showEmptyView(null);
        }
    }

    @Override
    protected int getLayoutXml() {
        return R.layout.activity_contact_search;
    }
}
