/*
 * Pairs a presenter interface with a view interface for the group-chat list. The presenter loads
 * the user's group chats for a given Context, and the view receives the groups with their nested
 * per-group entries, or an error string.
 */
package cn.edu.zalvedor.zhhlg.presenter.hxim;

import android.content.Context;

import cn.edu.zalvedor.zhhlg.base.BasePresenter;
import cn.edu.zalvedor.zhhlg.base.BaseView;
import cn.edu.zalvedor.zhhlg.huanxin.domain.MyGroupChatVo;

import java.util.List;

    /**
     *我的群聊
     */

    public class MyGroupChatContract {
    public interface MyGroupChatBasePresenter extends BasePresenter {
        void getmyGroupChat(Context mContext);
    }

    public interface MyGroupChatView extends BaseView<MyGroupChatBasePresenter> {
        void showMyGroupChat(List<MyGroupChatVo.DataBean> myGroupChatList, List<List<MyGroupChatVo.DataBean.DifferGroupVosBean>> childrenGroupVosBeanList);

        void onError(String e);
    }

}
