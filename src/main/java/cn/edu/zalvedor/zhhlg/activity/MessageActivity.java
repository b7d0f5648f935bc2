/*
 * Shows a paged message list in a RecyclerView backed by msgEntityList, loaded through a
 * MessagePresenter that hands itself back via setPresenter while it is being constructed.
 * Scrolling to the last row asks the presenter for the next page, and showMessageList either
 * replaces the list (page 1) or appends to it, swapping in a no-data view when the list is empty.
 * Tapping a message marks it read on the server. If its extend field is an http link, a separate
 * OkHttp request checks access before WebActivity opens the link.
 */
package cn.edu.zalvedor.zhhlg.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.adapter.MessageRecyclerViewAdapter;
import cn.edu.zalvedor.zhhlg.base.BaseActivity;
import cn.edu.zalvedor.zhhlg.delegate.OnRecyclerViewItemClick;
import cn.edu.zalvedor.zhhlg.model.MessageEntity;
import cn.edu.zalvedor.zhhlg.presenter.MessageContract;
import cn.edu.zalvedor.zhhlg.presenter.MessagePresenter;
import cn.edu.zalvedor.zhhlg.source.Injection;
import cn.edu.zalvedor.zhhlg.source.remote.RemoteDataSource;

import com.iflytek.practicemanage.util.ToastUtils;
import com.iflytek.core.volley.VolleyHelper;
import com.iflytek.global_lib.local.GlobalPreference;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageActivity extends BaseActivity implements MessageContract.MessageView, OnRecyclerViewItemClick {
    private RecyclerView msgRecV;
    private List<MessageEntity> msgEntityList = new ArrayList<>();
    private MessageRecyclerViewAdapter msgAdapter;
    private MessageContract.MessageBasePresenter mPresenter;
    /**
     * Page counter for scroll paging; it is incremented before each next-page request, so the
     * first scroll load asks for page 2.
     */
    private int currentPage = 1;
    /**
     * Set when a page request is sent and cleared only in showMessageList, which stops repeated
     * scroll events from firing duplicate requests.
     */
    private boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutXml() {
        return R.layout.activity_message;
    }

    @Override
    protected void onActionInit() {
        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDataInit() {
        // presenter 在构造时通过 setPresenter 回传
        new MessagePresenter(Injection.provideRepository(mContext), this);
        // mPresenter is non-null here only because the constructor on the line above has already
        // called setPresenter; the initial load passes 0, not currentPage.
        mPresenter.start(mContext, 0);
    }

    @Override
    protected void onViewInit() {
        msgRecV = (RecyclerView) findViewById(R.id.list);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        msgRecV.setLayoutManager(layoutManager);

        msgAdapter = new MessageRecyclerViewAdapter(msgEntityList);
        msgAdapter.setOnItemClickListener(this);
        msgRecV.setAdapter(msgAdapter);



        msgRecV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int totalItemCount = layoutManager.getItemCount();
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

                // The request fires when the last visible row is the last item. For example, with
                // 10 items and last visible position 9, 10 == 9 + 1 holds, so page 2 is requested.
                if (!loading && totalItemCount == lastVisibleItemPosition + 1) {
                    loading = true;
                    currentPage++;
                    mPresenter.getMessages(mContext, currentPage);
                }
            }
        });
    }

    /**
     * Appends six entries with the same id, unread status and sysImgType "1" to "6" directly to
     * msgEntityList, and returns that same list object.
     */
    private List<MessageEntity> getMsgEntityList() {
        for (int i = 1; i < 7; i++) {
            MessageEntity msgEntity = new MessageEntity();
            msgEntity.setId("16723");
            msgEntity.setReadStatus("0");
            msgEntity.setSysImgType(i + "");
            msgEntityList.add(msgEntity);
        }
        return msgEntityList;
    }

    @Override
    public void showMessageList(int page,List<MessageEntity> list) {

        // Page 1 replaces the data; every other page appends. This lets a refresh from page 1
        // reset the list while scroll pages accumulate.
        if (page == 1) {
            msgEntityList.clear();
        }
        loading = false;
        msgEntityList.addAll(list);
        // The empty check runs after appending, so an empty later page never hides rows that were
        // already loaded.
        if (msgEntityList.size() < 1) {
            msgRecV.setVisibility(View.GONE);
            findViewById(R.id.nodata).setVisibility(View.VISIBLE);
        } else {
            msgRecV.setVisibility(View.VISIBLE);
            findViewById(R.id.nodata).setVisibility(View.GONE);
        }
        msgAdapter.notifyDataSetChanged();

    }

    @Override
    public void onError(String errorInfo) {
        ToastUtils.showLong(errorInfo);
    }

    @Override
    public void setPresenter(MessageContract.MessageBasePresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onItemClick(Object object, int index) {
        MessageEntity msgEntity = (MessageEntity) object;
        // Marks the message read on the server. Only a reply with "flag" true changes the local
        // readStatus to "1" and redraws; a JSON parse failure is only printed.
        RemoteDataSource.getInstance().readMessage(mContext, msgEntity.getId(), new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String responseInfo) {
                try {
                    JSONObject readResultJO = new JSONObject(responseInfo);
                    if (readResultJO.getBoolean("flag")) {
                        msgEntity.setReadStatus("1");
                        msgAdapter.notifyDataSetChanged();
                    } else {
                        onError(readResultJO.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorInfo) {
                // The callback's own onError shadows the activity method, so the outer one is
                // reached through MessageActivity.this.
                MessageActivity.this.onError(errorInfo);
            }
        });

        // The access check starts right after the read request is sent, without waiting for its
        // result, so the link can open even if marking it read fails.
        if (!TextUtils.isEmpty(msgEntity.getExtend()) && msgEntity.getExtend().startsWith("http")) {
            ckeckAuthority(msgEntity);
        }
    }

    /**
     * Posts the link with the stored token and user fields (userCode is sent twice, as "_userCode"
     * and "userId") and opens the link only when the server answers flag true and data 1.
     * Callbacks arrive on an OkHttp background thread, which is why each toast goes through
     * runOnUiThread.
     */
    private void ckeckAuthority(MessageEntity msgEntity) {
        String access_token = GlobalPreference.getString(this, "access_token");
        String userCode = GlobalPreference.getString(this, "userCode");
        String userName = GlobalPreference.getString(this, "userName");
        String url = msgEntity.getExtend();

        // 创建 OkHttpClient 实例
        OkHttpClient client = new OkHttpClient();

        // 创建请求体
        FormBody body = new FormBody.Builder()
                .add("url", url)
                .add("access_token", access_token)
                .add("_userCode", userCode)
                .add("userId", userCode)
                .add("_userName", userName)
                .add("appId", "YOUR_APP_ID")
                .build();


        // 创建POST请求对象
        Request request = new Request.Builder()
                .url("https://app.campus-portal.example/zhxy-scps/groupMsg/groupMsgAuthority.do")
                .post(body)
                .build();

        // 发起异步请求
        client.newCall(request).enqueue(new Callback() {



            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showShort(e.toString());
                    }
                });
            }


            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        // string() reads the whole body and closes it, so this branch needs no
                        // explicit close.
                        JSONObject jsonObject =new JSONObject(response.body().string());

                        // A missing or non-boolean "flag" throws JSONException, which is only
                        // printed, so the tap has no visible effect.
                        Boolean flag=jsonObject.getBoolean("flag");
                        // msg is optional, so a reply without msg still opens a granted link.
                        String msg=jsonObject.optString("msg");



                        if (!flag) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showShort(msg);
                                }
                            });
                        } else {
                            // getInt throws if "data" is absent, again ending silently in the
                            // catch. Any value other than 1 shows msg, which may be an empty
                            // string.
                            int data = jsonObject.getInt("data");


                            if (data == 1) {
                                WebActivity.loadUrl(mContext, msgEntity.getExtend());
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.showShort(msg);
                                    }
                                });
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A non-2xx reply is closed and nothing is shown to the user.
                    response.close();
                }

            }
        });
    }
}
