// Stand-in for the iFlytek MSC SDK: the callback of IdentityVerifier.
package com.iflytek.cloud;

import android.os.Bundle;

public interface IdentityListener {

    void onResult(IdentityResult result, boolean islast);

    void onError(SpeechError error);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
