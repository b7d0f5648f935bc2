/*
 * Drives the login screen: password login, login by phone code, and the request for an SMS code.
 * Both login calls share one reply handler, dealLogin. It checks the envelope flag and requires
 * userType "2". It stores the password and phone status codes, then either opens a web page and
 * finishes the screen, or moves on to home with the token JSON. The password is RSA-encrypted
 * before it leaves the presenter; the phone and code are passed as they are.
 */
package cn.edu.zalvedor.zhhlg.presenter;

import android.content.Context;

import cn.edu.zalvedor.zhhlg.activity.WebActivity;
import cn.edu.zalvedor.zhhlg.source.Repository;
import cn.edu.zalvedor.zhhlg.source.utils.RSAUtils;

import com.google.android.exoplayer2.util.Assertions;
import com.iflytek.core.volley.VolleyHelper;
import com.iflytek.global_lib.local.GlobalPreference;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresenter implements LoginContract.LoginBasePresenter {
    private final Repository mRepository;
    private final LoginContract.LoginView mLoginView;

    public LoginPresenter(Repository repository, LoginContract.LoginView view) {
        mRepository = Assertions.checkNotNull(repository, "repository cannot be null");
        mLoginView = Assertions.checkNotNull(view, "view cannot be null!");
        mLoginView.setPresenter(this);
    }

    @Override
    public void start(Context context, int type) {

    }

    @Override
    public void login(Context context, String username, String password) {
        // Only the RSAUtils public-key ciphertext is handed to the repository; the plain password
        // goes no further.
        String ps = RSAUtils.publicEncrypt(password);
        mRepository.login(context, username, ps, dealLogin(context));
    }

    @Override
    public void validLogin(Context context, String phone, String validCode) {
        mRepository.valicodeLogin(context, phone, validCode, dealLogin(context));
    }

    /**
     * Builds the callback shared by both login paths. A JSONException is printed and reported to
     * the view as an error.
     */
    private VolleyHelper.OnResponseCallback dealLogin(Context context) {
        return new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    boolean flag = json.getBoolean("flag");
                    if (flag) {
                        JSONObject dataJson = json.optJSONObject("data");
                        // dataJson and tokenJson are used without null checks; a reply whose data
                        // lacks "token" cannot reach the type check below.
                        JSONObject tokenJson = dataJson.optJSONObject("token");
                        String userType = tokenJson.optString("userType");
                        // Any userType other than "2", including a missing one, which optString
                        // turns into "", clears the stored refresh_token and ends with an error
                        // instead of a login.
                        if (!"2".equals(userType)) {
                            GlobalPreference.putString(context, "refresh_token", "");
                            mLoginView.onError("请使用教师账号登录");
                            return;
                        }
                        // optInt yields 0 for a missing key, so a reply without passwordUpdated is
                        // handled as "password not updated".
                        int pwdCode = tokenJson.optInt("passwordUpdated");
                        int phoneCode = tokenJson.optInt("phoneStatus");
                        // Both codes are saved before routing, so they are stored whichever branch
                        // follows.
                        GlobalPreference.putInt(context, "passwordUpdated", pwdCode);
                        GlobalPreference.putInt(context, "phoneStatus", phoneCode);
                        boolean notPhoneOrPassword = isNotPhoneOrPassword(context, pwdCode, phoneCode);
                        if (notPhoneOrPassword) {
                            // When a web page was opened for the user, the login screen just
                            // closes; home is not opened from here.
                            mLoginView.finish();
                        } else {
                            mLoginView.gotoHomeActivity(tokenJson);
                        }
                    } else {
                        mLoginView.onError(json.getString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    mLoginView.onError("登录失败");
                }
            }

            @Override
            public void onError(String error) {
                mLoginView.onError(error);
            }
        };
    }

    /**
     * Routing by the two codes: pwdCode 1 with phoneCode 1 returns false, meaning go home. pwdCode
     * 1 with any other phoneCode opens the first URL and returns true. Any pwdCode other than 1
     * opens the second URL regardless of phoneCode, so 0 and 1 opens the second URL.
     */
    private boolean isNotPhoneOrPassword(Context context, int pwdCode, int phoneCode) {
        if (pwdCode == 1) {
            if (phoneCode == 1) {
                return false;
            } else {
                WebActivity.loadUrl(context, "https://app.campus.example/zhxy-information/mobile-client/bdPhone.do");
                return true;
            }
        } else {
            WebActivity.loadUrl(context, "https://app.campus.example/zhxy-information/mobile-client/initPwd.do");
            return true;
        }
    }

    @Override
    public void sms(Context context, final String account) {
        mRepository.sms(context, account, new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    boolean flag = json.getBoolean("flag");
                    if (flag) {
                        // Success sends nothing to the view; only failures are reported.
                        return;
                    } else {
                        mLoginView.onError(json.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached when flag is false, after the "msg" error, and after a parse failure,
                // which sends no error text first.
                mLoginView.onSMSGetFailed();
            }

            @Override
            public void onError(String error) {
                mLoginView.onError(error);
                // A network error both shows its text and signals the failed SMS request, the same
                // pair a false flag produces.
                mLoginView.onSMSGetFailed();
            }
        });
    }

    @Override
    public void destroy() {
    }
}
