/*
 * Pairs the login view with a presenter offering password login, login by phone code, and a
 * request for an SMS code.
 */
package cn.edu.zalvedor.zhhlg.presenter;

import android.content.Context;

import cn.edu.zalvedor.zhhlg.base.BasePresenter;
import cn.edu.zalvedor.zhhlg.base.BaseView;

import org.json.JSONObject;

public class LoginContract {
    public interface LoginView extends BaseView<LoginBasePresenter>{
        void onError(String error);
        /**
         * Receives the "token" object taken from the login reply.
         */
        void gotoHomeActivity(JSONObject object);
        void finish();
        void onSMSGetFailed();
    }

    public interface LoginBasePresenter extends BasePresenter {
        void login(Context context,String account, String password);
        void sms(Context context,String phone);
        void validLogin(Context context, String phone, String validCode);
    }
}
