// Stand-in for the Sangfor VPN SDK: the VPN counts as signed in (AuthStatusAuthOk) from the app's start until logout()
// signs it out; the app's next start (a new Application) is signed in again.
package com.sangfor.sdk;

import android.app.ActivityThread;
import android.app.Application;

import com.sangfor.sdk.base.SFAuthStatus;

public class SFUemSDK {

    private static final SFUemSDK INSTANCE = new SFUemSDK();

    /** The application run that logout() signed out. */
    private Application loggedOut;

    public static SFUemSDK getInstance() {
        return INSTANCE;
    }

    public SFAuthStatus getAuthStatus() {
        return loggedOut != null && loggedOut == ActivityThread.currentApplication() ? SFAuthStatus.AuthStatusNone : SFAuthStatus.AuthStatusAuthOk;
    }

    public void logout() {
        loggedOut = ActivityThread.currentApplication();
    }
}
