/*
 * A process-wide singleton that holds the IM login flag and a Handler, and builds a contact map
 * from the cached contact groups. initHandler creates the Handler on the given Looper and
 * registers a connection listener. For disconnect codes 206 or 207, that listener clears the login
 * flag and posts a kick-out broadcast through the Handler. getContactList rebuilds its map from
 * ImDataCache on every call, so it reflects whatever the cache holds at that moment.
 */
package cn.edu.zalvedor.zhhlg.huanxin;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import cn.edu.zalvedor.zhhlg.app.SocialApplication;
import cn.edu.zalvedor.zhhlg.huanxin.domain.ImDataCache;
import cn.edu.zalvedor.zhhlg.huanxin.domain.UserDetailEntity;
import cn.edu.zalvedor.zhhlg.huanxin.domain.UserGroupEntity;
import cn.edu.zalvedor.zhhlg.huanxin.ui.KickOutActivity;

import com.hyphenate.EMConnectionListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;

import java.util.HashMap;
import java.util.Map;

/**
 * IM 状态：登录状态、主线程 handler、联系人
 */
public class ChatHelper {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final ChatHelper instance = new ChatHelper();
    private Handler handler;
    private boolean loggedIn;

    public static ChatHelper getInstance() {
        return instance;
    }

    public void initHandler(Looper looper) {
        handler = new Handler(looper);
        EMClient.getInstance().addConnectionListener(new EMConnectionListener() {
            @Override
            public void onConnected() {
            }

            @Override
            public void onDisconnected(int error) {
                // Any other disconnect code leaves loggedIn unchanged and sends nothing.
                if (error == 206 || error == 207) {
                    loggedIn = false;
                    // The broadcast is sent from the handler's looper, not directly inside the
                    // listener callback.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Context context = SocialApplication.applicationContext;
                            // setPackage limits delivery to receivers in this app's own package.
                            context.sendBroadcast(new Intent(KickOutActivity.ACTION_KICKOUT).setPackage(context.getPackageName()));
                        }
                    });
                }
            }
        });
    }

    /**
     * Returns null until initHandler has run.
     */
    public Handler getHandler() {
        return handler;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public Map<String, EaseUser> getContactList() {
        Map<String, EaseUser> contacts = new HashMap<>();
        for (UserGroupEntity group : ImDataCache.mUserGroupList) {
            // Groups without a member list are skipped and do not throw.
            if (group.mailListGroupShowVoList == null) {
                continue;
            }
            for (UserDetailEntity member : group.mailListGroupShowVoList) {
                EaseUser user = new EaseUser(member.userCode);
                user.setNickname(member.xm);
                // The map is keyed by userCode, so a member listed in several groups ends up as
                // one entry, taken from the last group visited.
                contacts.put(member.userCode, user);
            }
        }
        return contacts;
    }
}
