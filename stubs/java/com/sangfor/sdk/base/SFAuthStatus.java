// Stand-in for the Sangfor VPN SDK: the VPN's sign-in states.
package com.sangfor.sdk.base;

public enum SFAuthStatus {
    AuthStatusNone,
    AuthStatusAuthOk
}
