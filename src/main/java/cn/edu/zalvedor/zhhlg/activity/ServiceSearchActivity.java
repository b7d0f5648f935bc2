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
import cn.edu.zalvedor.zhhlg.view.ServiceListItemWidget;

import com.iflytek.core.utils.ParseUtils;
import com.iflytek.core.utils.StringUtils;
import com.iflytek.core.volley.VolleyHelper;
import com.iflytek.practicemanage.util.ToastUtils;

/** 服务搜索, as NewsSearchActivity does for news (homeQuery type 2). */
public class ServiceSearchActivity extends BaseActivity {
    private static final String PARTICIPANT_TEXT = "search_text";
    ServiceListItemWidget mServiceListItemWidget;
    SearchView2 mSearchView;

    public static void launch(Context context, String searchText) {
        context.startActivity(new Intent(context, ServiceSearchActivity.class).putExtra(PARTICIPANT_TEXT, searchText));
    }

    @Override
    protected int getLayoutXml() {
        return R.layout.activity_service_search;
    }

    @Override
    protected View getAttachView() {
        return findViewById(R.id.fr_content);
    }

    @Override
    protected void onViewInit() {
        String text = getIntent().getStringExtra(PARTICIPANT_TEXT);
        mServiceListItemWidget = findViewById(R.id.serviceListItemWidget);
        mSearchView = findViewById(R.id.search);
        mSearchView.setHint(getResources().getString(R.string.msg_hint_search_service));
        mSearchView.append(StringUtils.isEmpty(text) ? "" : text);
        mSearchView.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                startSearch(mSearchView.getText().toString().trim());
                return true;
            }
            return false;
        });
        findViewById(R.id.tv_cancel).setOnClickListener(view -> finish());
        startSearch(text);
    }

    @Override
    protected void onActionInit() {
    }

    @Override
    protected void onDataInit() {
    }

    private void startSearch(String text) {
        if (StringUtils.isEmpty(text)) {
            return;
        }
        mServiceListItemWidget.setHighlightText(text);
        RequestDialog.show(this);
        RemoteDataSource.getInstance().querySingleHome(this, text, "2", new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String jsonData) {
                RequestDialog.dismis();
                HomeQueryResponseBean bean = InterfaceParsUtil.isFlag(jsonData) ? (HomeQueryResponseBean)
                        ParseUtils.jsonToObject(InterfaceParsUtil.getData(jsonData), HomeQueryResponseBean.class) : null;
                if (!InterfaceParsUtil.isFlag(jsonData)) {
                    showErrorView(view -> startSearch(text));
                } else if (bean == null || ListUtils.isEmpty(bean.getServiceVo())) {
                    showEmptyView(null);
                } else {
                    showContentView();
                    mServiceListItemWidget.setDataList(bean.getServiceVo());
                }
            }

            @Override
            public void onError(String error) {
                RequestDialog.dismis();
                ToastUtils.showShort("" + error);
                showErrorView(view -> startSearch(text));
            }
        });
    }
}
