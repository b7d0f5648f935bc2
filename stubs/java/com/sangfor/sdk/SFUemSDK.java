// Stand-in for the Sangfor VPN SDK: never connected.
package com.sangfor.sdk;

import com.sangfor.sdk.base.SFAuthStatus;

public class SFUemSDK {

    private static final SFUemSDK INSTANCE = new SFUemSDK();

    public static SFUemSDK getInstance() {
        return INSTANCE;
    }

    public SFAuthStatus getAuthStatus() {
        return SFAuthStatus.AuthStatusNone;
    }

    public void logout() {
    }
}
