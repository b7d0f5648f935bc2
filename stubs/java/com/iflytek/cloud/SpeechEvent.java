// Stand-in for the iFlytek MSC SDK: the event types passed to IdentityListener.onEvent.
package com.iflytek.cloud;

public class SpeechEvent {

    public static final int EVENT_SESSION_ID = 20001;
    public static final String KEY_EVENT_SESSION_ID = "session_id";
    public static final int EVENT_VOLUME = 10012;
}
