/*
 * Pairs a message list view with a presenter that loads messages one page at a time.
 */
package cn.edu.zalvedor.zhhlg.presenter;

import android.content.Context;

import cn.edu.zalvedor.zhhlg.base.BasePresenter;
import cn.edu.zalvedor.zhhlg.base.BaseView;
import cn.edu.zalvedor.zhhlg.model.MessageEntity;

import java.util.List;

public class MessageContract {

    public interface MessageBasePresenter extends BasePresenter {
        void getMessages(Context context, int pageNo);
    }

    public interface MessageView extends BaseView<MessageBasePresenter> {
        /**
         * pageNo is the page that was requested, so the view can tell a first page from a later
         * one.
         */
        void showMessageList(int pageNo, List<MessageEntity> list);
        void onError(String msg);
    }
}
