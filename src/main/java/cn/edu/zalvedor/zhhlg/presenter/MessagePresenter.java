/*
 * Loads the message list page by page; start asks for page 1. Each reply updates totalPageSize,
 * and requests past that page are dropped before any request is sent. Every message is tagged with
 * the reply's hasNextPage flag before the list goes to the view. Parse failures and server errors
 * both reach the view's onError.
 */
package cn.edu.zalvedor.zhhlg.presenter;

import android.content.Context;

import cn.edu.zalvedor.zhhlg.model.MessageEntity;
import cn.edu.zalvedor.zhhlg.source.Repository;

import com.google.android.exoplayer2.util.Assertions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.core.volley.VolleyHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessagePresenter implements MessageContract.MessageBasePresenter {

    private final Repository mRepository;
    private final MessageContract.MessageView mMsgView;
    /**
     * Last page reported by the server; 0 until the first reply, and 0 again if a reply lacks
     * "totalPage", which lifts the limit.
     */
    private int totalPageSize = 0;

    public MessagePresenter(Repository repository, MessageContract.MessageView msgView) {
        mRepository = Assertions.checkNotNull(repository, " cannot be null");
        mMsgView = Assertions.checkNotNull(msgView, " cannot be null!");
        mMsgView.setPresenter(this);
    }

    @Override
    public void start(Context context, int type) {
        getMessages(context, 1);
    }

    @Override
    public void getMessages(Context context, final int pageNo) {
        // With totalPage 5 known, pageNo 6 returns here without a request; pageNo 5 is fetched.
        if (pageNo > totalPageSize && totalPageSize > 0){
            return;
        }
        mRepository.getMessages(context, pageNo, new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    boolean flag = json.getBoolean("flag");
                    if (flag) {
                        // The reply must hold a "data" object with its own "data" array; if either
                        // is missing, the chained calls fail outside the JSONException catch.
                        totalPageSize = json.optJSONObject("data").optInt("totalPage");
                        String data = json.optJSONObject("data").optJSONArray("data").toString().trim();
                        final List<MessageEntity> list = new Gson().fromJson(data, new TypeToken<List<MessageEntity>>(){}.getType());
                        // The same hasNextPage value is set on every message, so any item can show
                        // whether more pages exist.
                        for(MessageEntity entity : list){
                            boolean hasNextPage = json.optJSONObject("data").optBoolean("hasNextPage");
                            entity.setHasNextPage(hasNextPage);
                        }

                        // Passes the requested pageNo through, where HomePresenter passes the
                        // server's currentPage for community posts.
                        mMsgView.showMessageList(pageNo, list);

                    } else {
                        mMsgView.onError(json.getString("msg"));
                    }

                } catch (JSONException e) {
                    // A parse failure is printed and reported to the view as an error.
                    e.printStackTrace();
                    mMsgView.onError(e.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                mMsgView.onError(error);
            }
        });
    }

    @Override
    public void destroy() {

    }
}
