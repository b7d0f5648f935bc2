/*
 * Defines the home page's presenter and view pair. The presenter exposes context-taking load
 * requests for counts, services, banners, news, activities, community posts, memorandum data and a
 * push message by id. The view offers display methods for those results plus onError for failures.
 * The view is typed to this presenter through BaseView, so an implementation receives its
 * presenter through the base view's setter.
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
import cn.edu.zalvedor.zhhlg.model.NewMobileOACountEntity;
import cn.edu.zalvedor.zhhlg.model.PushNotificationMessage;
import cn.edu.zalvedor.zhhlg.model.ServiceEntity;

import java.util.List;

public class HomeContract {
    public interface HomeBasePresenter extends BasePresenter {

        void getMobileOACount(Context context);

        void getNoReadMsgCount(Context context);

        void getServiceList(Context context);


        void getBannerList(Context context);

        void getNewsThree(Context context);

        void getActivityPopList(Context mContext);

        /**
         * The community request takes a page size, and its view callback reports a request number
         * along with the list.
         */
        void findCommunityRecommend(Context mContext, int homePageSize);

        void getMemorandumList(Context context);


        void getNewActivity(Context context);

        void getPushMessage(Context context,String id);

    }

    public interface HomeView extends BaseView<HomeBasePresenter> {


        void showMobileOACountData(NewMobileOACountEntity newMobileOACountEntity);


        void refershMsgCount();


        void displayServiceList(List<ServiceEntity> serviceList);


        void showBannerList(List<BannerEntity> bannerList);

        void showHeadNewsList(List<HeadNewsEntity> headNewsEntityList);


        void showActivityPop(ActivityPopEntity data);

        void showCommunityList(int requestNumber, List<CommunityEntity> entityList);

        void showMemorandumData(MemorandumHomeVo memorandumHomeVo);


        void showNewActivity(ActivityVO activityVO);

        void showPushNotificationDialog(PushNotificationMessage pushNotificationMessage);

        void onError(String errorMsg);
    }
}
