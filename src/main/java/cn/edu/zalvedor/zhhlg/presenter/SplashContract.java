/*
 * Pairs the splash view, which can show an advert or move on to login or home, with a presenter
 * offering advert loading, token lookup, app id, auto-login and a phone/password status check.
 */
package cn.edu.zalvedor.zhhlg.presenter;

import android.content.Context;

import cn.edu.zalvedor.zhhlg.base.BasePresenter;
import cn.edu.zalvedor.zhhlg.base.BaseView;
import cn.edu.zalvedor.zhhlg.model.SplashEntity;

public class SplashContract {

    public interface SplashView extends BaseView<SplashBasePresenter>{
        void showAdv(SplashEntity data);
        void onLogin(int flag);
        void gotoLoginActivity();
        void finish();
        void gotoHomeActivity();
        void onError(String msg);
    }

    public interface SplashBasePresenter extends BasePresenter {
        void getAdvertisment(Context context);
        void getUserInfoByToken(Context context, String token);

        void getAppId(Context context);

        void autoLogin(Context context);

        /**
         * Takes only a context, unlike LoginPresenter's private helper of the same name, which is
         * given both status codes.
         */
        boolean isNotPhoneOrPassword(Context context);
    }
}
