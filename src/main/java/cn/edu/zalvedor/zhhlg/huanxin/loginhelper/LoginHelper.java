/*
 * Switches the IM session to the account stored in preferences. loginIm reads userCode, then
 * passes it and the host of the stored fileAddress to CoreConfig.switchUser. It then logs out of
 * any current session and logs in with userCode as both user name and password. On success it
 * marks ChatHelper as logged in and reloads the contact and chat-room lists.
 */
package cn.edu.zalvedor.zhhlg.huanxin.loginhelper;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import cn.edu.zalvedor.zhhlg.huanxin.ChatHelper;
import cn.edu.zalvedor.zhhlg.huanxin.domain.ImDataCache;
import cn.edu.zalvedor.zhhlg.huanxin.util.CoreConfig;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.iflytek.global_lib.local.GlobalPreference;

/**
 * 环信登录/退出，账号和密码都是 userCode
 */
public class LoginHelper {

    public static void loginIm(Activity activity) {
        final String userCode = GlobalPreference.getString(activity, "userCode");
        CoreConfig.switchUser(null, userCode, Uri.parse(GlobalPreference.getString(activity, "fileAddress")).getHost());
        // Logging out first means the new login never runs on top of an existing session.
        EMClient.getInstance().logout(true, new Callback("退出环信登录") {
            @Override
            public void onSuccess() {
                EMClient.getInstance().login(userCode, userCode, new Callback("环信登录") {
                    @Override
                    public void onSuccess() {
                        // The flag is set before the two cache reloads start.
                        ChatHelper.getInstance().setLoggedIn(true);
                        ImDataCache.loadContactGroupList();
                        ImDataCache.loadChatRoomGroupList();
                    }
                });
            }

            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
                // A failed logout is logged by the base class and then handled like a success, so
                // login is still attempted.
                onSuccess();
            }
        });
    }

    public static void logoutIM(Context context) {
        // The flag is cleared at once, whatever the asynchronous logout later reports.
        ChatHelper.getInstance().setLoggedIn(false);
        EMClient.getInstance().logout(true, new Callback("退出环信登录"));
    }

    /**
     * Logs each error under the tag it was given. Success and progress do nothing unless a
     * subclass overrides them.
     */
    private static class Callback implements EMCallBack {
        private final String tag;

        Callback(String tag) {
            this.tag = tag;
        }

        @Override
        public void onSuccess() {
        }

        @Override
        public void onError(int code, String message) {
            Log.i(tag, code + " " + message);
        }

        @Override
        public void onProgress(int progress, String status) {
        }
    }
}
