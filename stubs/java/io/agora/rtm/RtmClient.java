// Stand-in for the Agora RTM SDK's client: not connected to any cloud; calls back at once.
package io.agora.rtm;

public class RtmClient {

    public void logout(ResultCallback<Void> callback) {
        if (callback != null) {
            callback.onSuccess(null);
        }
    }
}
