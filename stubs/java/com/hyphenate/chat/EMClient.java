// Stand-in for the Hyphenate IM SDK (com.hyphenate.chat.EMClient): the served SDK needs a native core and its own IM cloud; this one logs in and out locally.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;

import java.util.ArrayList;
import java.util.List;

public class EMClient {

    private static final EMClient instance = new EMClient();
    private final EMGroupManager groupManager = new EMGroupManager();
    private final List<EMConnectionListener> connectionListeners = new ArrayList<>();

    public static EMClient getInstance() {
        return instance;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        connectionListeners.add(listener);
    }

    public void login(String username, String password, EMCallBack callback) {
        for (EMConnectionListener listener : new ArrayList<>(connectionListeners)) {
            listener.onConnected();
        }
        callback.onSuccess();
    }

    public void logout(boolean unbindToken, EMCallBack callback) {
        callback.onSuccess();
    }
}
