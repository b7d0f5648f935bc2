// Stand-in for the Hyphenate IM SDK (com.hyphenate.chat.EMGroupManager): group announcements kept in memory.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

import java.util.HashMap;
import java.util.Map;

public class EMGroupManager {

    private final Map<String, String> announcements = new HashMap<>();

    public void asyncUpdateGroupAnnouncement(String groupId, String announcement, EMCallBack callBack) {
        announcements.put(groupId, announcement);
        callBack.onSuccess();
    }
}
