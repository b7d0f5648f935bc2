/*
 * Pairs a presenter that requests one push message by id with a view that either shows that
 * message in a dialog or receives an error string.
 */
package cn.edu.zalvedor.zhhlg.presenter;

import android.content.Context;

import cn.edu.zalvedor.zhhlg.base.BasePresenter;
import cn.edu.zalvedor.zhhlg.base.BaseView;
import cn.edu.zalvedor.zhhlg.model.PushNotificationMessage;

public class GeTuiContract {

    public interface GeTuiBasePresenter extends BasePresenter {

        void getPushMessage(Context context,String id);

    }


    public interface GeTuiView extends BaseView<GeTuiBasePresenter> {



        void showPushDialog(PushNotificationMessage pushNotificationMessage);



        void onError(String errorMsg);
    }
}
