/*
 * Fetches the user's group chats and hands the view two parallel lists: the groups, and, at each
 * matching index, the sub-group list read from that group. A failed flag sends the reply's message
 * to onError, and a network error is passed on unchanged. start and destroy do nothing.
 */
package cn.edu.zalvedor.zhhlg.presenter.hxim;

import android.content.Context;

import cn.edu.zalvedor.zhhlg.huanxin.domain.MyGroupChatVo;
import cn.edu.zalvedor.zhhlg.source.Repository;
import cn.edu.zalvedor.zhhlg.util.InterfaceParsUtil;

import com.iflytek.core.utils.ParseUtils;
import com.iflytek.core.volley.VolleyHelper;

import java.util.ArrayList;
import java.util.List;

public class MyGroupChatPresenter implements MyGroupChatContract.MyGroupChatBasePresenter {

    private final Repository mRepository;
    private final MyGroupChatContract.MyGroupChatView mView;

    public MyGroupChatPresenter(Repository repository, MyGroupChatContract.MyGroupChatView view) {
        mRepository = repository;
        mView = view;
        mView.setPresenter(this);
    }

    @Override
    public void start(Context context, int action) {
    }

    @Override
    public void destroy() {
    }

    @Override
    public void getmyGroupChat(Context mContext) {
        mRepository.getmyGroupChat(mContext, new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String result) {
                if (!InterfaceParsUtil.isFlag(result)) {
                    mView.onError(InterfaceParsUtil.getMsg(result));
                    return;
                }
                List<MyGroupChatVo.DataBean> groups = ParseUtils.jsonToList(InterfaceParsUtil.getData(result), MyGroupChatVo.DataBean.class);
                // children.get(i) belongs to groups.get(i). Whatever getDifferGroupVos returns,
                // even null, is added, so the two lists always stay the same length and aligned.
                List<List<MyGroupChatVo.DataBean.DifferGroupVosBean>> children = new ArrayList<>();
                for (MyGroupChatVo.DataBean group : groups) {
                    children.add(group.getDifferGroupVos());
                }
                mView.showMyGroupChat(groups, children);
            }

            @Override
            public void onError(String error) {
                mView.onError(error);
            }
        });
    }
}
