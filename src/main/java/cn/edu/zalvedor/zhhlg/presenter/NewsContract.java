/*
 * Declares the presenter and view contracts for the home screen's sections. HomePresenter
 * implements this presenter interface alongside HomeContract's, and for each fetch method it calls
 * one matching view method with the parsed result or calls onError. The unread count is the
 * exception: it returns its result through stored preferences, not a view argument.
 */
package cn.edu.zalvedor.zhhlg.presenter;

import android.content.Context;

import cn.edu.zalvedor.zhhlg.base.BasePresenter;
import cn.edu.zalvedor.zhhlg.base.BaseView;
import cn.edu.zalvedor.zhhlg.model.ActivityPopEntity;
import cn.edu.zalvedor.zhhlg.model.ActivityVO;
import cn.edu.zalvedor.zhhlg.model.BannerEntity;
import cn.edu.zalvedor.zhhlg.model.CommunityEntity;
import cn.edu.zalvedor.zhhlg.model.HeadNewsEntity;
import cn.edu.zalvedor.zhhlg.model.MemorandumHomeVo;
import cn.edu.zalvedor.zhhlg.model.MobileOACountEntity;
import cn.edu.zalvedor.zhhlg.model.PushNotificationMessage;
import cn.edu.zalvedor.zhhlg.model.ServiceEntity;

import java.util.List;

public class NewsContract {
    public interface HomeBasePresenter extends BasePresenter {
        void getActivityPopList(Context context);
        /**
         * HomePresenter answers this by storing the count and date in preferences and calling
         * refershMsgCount; errors become toasts.
         */
        void getNoReadMsgCount(Context context);
        void getBannerList(Context context);
        void getNewsThree(Context context);
        /**
         * Pages start at 1; HomePresenter sends no request for a page above a known positive
         * total.
         */
        void findCommunityRecommend(Context context, int page);
        void getNewActivity(Context context);
        void getServiceList(Context context);
        void getMemorandumList(Context context);
        void getMobileOACount(Context context);
        /**
         * msgNo identifies which message HomePresenter fetches for showPushNotificationDialog.
         */
        void getPushMessage(Context context, String msgNo);
    }

    public interface HomeView extends BaseView<HomeBasePresenter> {
        void refershMsgCount();
        void showActivityPop(ActivityPopEntity activity);
        void showBannerList(List<BannerEntity> list);
        void showHeadNewsList(List<HeadNewsEntity> list);
        /**
         * HomePresenter passes the server's currentPage here, or 1 with an empty list when the
         * reply is empty or has no data.
         */
        void showCommunityList(int currentPage, List<CommunityEntity> list);
        void displayServiceList(List<ServiceEntity> list);
        void onError(String msg);
        void showNewActivity(ActivityVO activity);
        void showMemorandumData(MemorandumHomeVo activityPage);
        void showMobileOACountData(MobileOACountEntity activityPage);
        void showPushNotificationDialog(PushNotificationMessage bean);
    }
}
