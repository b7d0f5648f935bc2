// Stand-in for the iFlytek MSC SDK: the parameter keys of IdentityVerifier.setParameter.
package com.iflytek.cloud;

public class SpeechConstant {

    public static final String PARAMS = "params";
    public static final String MFV_SCENES = "scenes";
    public static final String MFV_SST = "sst";
    public static final String AUTH_ID = "auth_id";
}
