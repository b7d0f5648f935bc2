/*
 * Drives the start screen through a view interface. start only reports whether a stored access
 * token exists. The advertisement, app id and user lookups each go to the repository
 * asynchronously, and every success or error path ends in a view call. A successful token lookup
 * stores the user's id, name and type, then either opens a web page for an unfinished password or
 * phone step or moves on to the home screen.
 */
package cn.edu.zalvedor.zhhlg.presenter;

import android.content.Context;
import android.text.TextUtils;

import cn.edu.zalvedor.zhhlg.activity.WebActivity;
import cn.edu.zalvedor.zhhlg.model.SplashEntity;
import cn.edu.zalvedor.zhhlg.source.Repository;
import cn.edu.zalvedor.zhhlg.util.InterfaceParsUtil;

import com.google.android.exoplayer2.util.Assertions;
import com.iflytek.core.utils.ParseUtils;
import com.iflytek.core.volley.VolleyHelper;
import com.iflytek.global_lib.local.GlobalPreference;

import org.json.JSONObject;

/**
 * 开屏：登录状态、广告、appId，然后按 token 去登录页或首页
 */
public class SplashPresenter implements SplashContract.SplashBasePresenter {
    private final Repository mRepository;
    private final SplashContract.SplashView mView;

    public SplashPresenter(Repository repository, SplashContract.SplashView view) {
        // Both dependencies are checked for null before the view receives this presenter.
        mRepository = Assertions.checkNotNull(repository, " cannot be null");
        mView = Assertions.checkNotNull(view, " cannot be null!");
        // Registering with the view comes last, so the view only ever sees a presenter whose
        // fields are already set.
        mView.setPresenter(this);
    }

    @Override
    public void start(Context context, int action) {
        // The action argument is ignored; start only runs the login check.
        autoLogin(context);
    }

    @Override
    public void autoLogin(Context context) {
        // Passes 0 when the stored token is null or empty and 1 otherwise. The token itself is not
        // validated here.
        mView.onLogin(TextUtils.isEmpty(GlobalPreference.getString(context, "access_token")) ? 0 : 1);
    }

    @Override
    public void getAdvertisment(Context context) {
        mRepository.getAdvertisment(context, new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String response) {
                SplashEntity entity = null;
                // A failed flag leaves entity null, so showAdv gets null both here and on a
                // network error and must handle it.
                if (InterfaceParsUtil.isFlag(response)) {
                    entity = (SplashEntity) ParseUtils.jsonToObject(InterfaceParsUtil.getData(response), SplashEntity.class);
                }
                mView.showAdv(entity);
            }

            @Override
            public void onError(String error) {
                mView.showAdv(null);
            }
        });
    }

    @Override
    public void getAppId(Context context) {
        mRepository.queryAppid(context, new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String response) {
                // The app id is saved only on success, but the login screen opens either way, so a
                // failed lookup keeps whatever APP_ID was stored before.
                if (InterfaceParsUtil.isFlag(response)) {
                    GlobalPreference.putString(context, "APP_ID", InterfaceParsUtil.getData(response));
                }
                mView.gotoLoginActivity();
            }

            @Override
            public void onError(String error) {
                mView.gotoLoginActivity();
            }
        });
    }

    @Override
    public void getUserInfoByToken(Context context, String token) {
        mRepository.getNewUserinfo(context, token, new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String response) {
                JSONObject data = null;
                // Malformed JSON is caught and leaves data null, which the next check sends to the
                // login screen.
                try {
                    data = new JSONObject(response).optJSONObject("data");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A reply with no data object, or with an empty uid, is treated as an invalid
                // token.
                if (data == null || TextUtils.isEmpty(data.optString("uid"))) {
                    mView.gotoLoginActivity();
                    return;
                }
                // These values are stored before the redirect check, so they are saved whichever
                // branch follows.
                GlobalPreference.putString(context, "userCode", data.optString("uid"));
                GlobalPreference.putString(context, "userName", data.optString("cn"));
                GlobalPreference.putString(context, "userTypeNew", data.optString("userType"));
                // When a web page was opened for an unfinished step, the splash view closes
                // instead of going home.
                if (isNotPhoneOrPassword(context)) {
                    mView.finish();
                } else {
                    mView.gotoHomeActivity();
                }
            }

            @Override
            public void onError(String error) {
                // The error is reported to the view first, then the login screen opens.
                mView.onError(error);
                mView.gotoLoginActivity();
            }
        });
    }

    /**
     * 与 LoginPresenter 相同：密码未修改或手机未绑定时打开对应页面
     */
    @Override
    public boolean isNotPhoneOrPassword(Context context) {
        // Any value other than 1, including whatever getInt returns for an unset key, counts as
        // unfinished. The password check runs first, so when both steps are unfinished only the
        // password page opens on this call.
        if (GlobalPreference.getInt(context, "passwordUpdated") != 1) {
            WebActivity.loadUrl(context, "https://app.campus.example/zhxy-information/mobile-client/initPwd.do");
            return true;
        }
        // Reached only when the password flag is 1.
        if (GlobalPreference.getInt(context, "phoneStatus") != 1) {
            WebActivity.loadUrl(context, "https://app.campus.example/zhxy-information/mobile-client/bdPhone.do");
            return true;
        }
        return false;
    }

    @Override
    public void destroy() {
    }
}
