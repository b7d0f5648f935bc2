/*
 * Base application for the attendance module; initIdentityVerifier builds a new IdentityVerifier
 * on this application at every call.
 */
package com.iflytek.classroomattendance.application;

import com.iflytek.cloud.IdentityVerifier;
import com.iflytek.core.base.BaseApplication;

/**
 * 考勤模块的application：提供身份验证（人脸、声纹）对象
 */
public abstract class MyApplication extends BaseApplication {

    public IdentityVerifier initIdentityVerifier() {
        return new IdentityVerifier(this);
    }
}
