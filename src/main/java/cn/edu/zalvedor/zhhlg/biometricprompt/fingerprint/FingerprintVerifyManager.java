package cn.edu.zalvedor.zhhlg.biometricprompt.fingerprint;

import android.app.Activity;
import android.os.Build;

import cn.edu.zalvedor.zhhlg.biometricprompt.fingerprint.bean.VerificationDialogStyleBean;
import cn.edu.zalvedor.zhhlg.biometricprompt.uitls.FingerUtil;

/**
 * 指纹验证入口：build() 检查硬件和录入后立即开始验证
 */
public class FingerprintVerifyManager {
    private IFingerprint fingerprint;

    private FingerprintVerifyManager(Builder builder) {
        if (builder.enableAndroidP && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            fingerprint = new FingerprintAndrM();
        } else {
            fingerprint = FingerprintBelowM.newInstance();
        }
        if (!fingerprint.canAuthenticate(builder.context, builder.callback)) {
            builder.callback.onHwUnavailable();
            return;
        }
        if (!FingerUtil.isHasEnrolledFingerprints(builder.context)) {
            builder.callback.onNoneEnrolled();
            return;
        }
        VerificationDialogStyleBean styleBean = new VerificationDialogStyleBean();
        styleBean.setFingerprintColor(builder.fingerprintColor);
        fingerprint.authenticate(builder.context, builder.enableDialog, styleBean, builder.callback);
    }

    public void onDestroy() {
        fingerprint.onDestroy();
    }

    public static class Builder {
        private Activity context;
        private FingerprintCallback callback;
        private int fingerprintColor;
        private boolean enableAndroidP;
        private boolean enableDialog;

        public Builder(Activity context) {
            this.context = context;
        }

        public Builder callback(FingerprintCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder fingerprintColor(int fingerprintColor) {
            this.fingerprintColor = fingerprintColor;
            return this;
        }

        public Builder enableAndroidP(boolean enableAndroidP) {
            this.enableAndroidP = enableAndroidP;
            return this;
        }

        public Builder enableDialog(boolean enableDialog) {
            this.enableDialog = enableDialog;
            return this;
        }

        public FingerprintVerifyManager build() {
            return new FingerprintVerifyManager(this);
        }
    }
}
