/*
 * Contract for a fingerprint authenticator: check support, run a scan that reports to a
 * FingerprintCallback, and release resources.
 */
package cn.edu.zalvedor.zhhlg.biometricprompt.fingerprint;

import android.app.Activity;
import android.content.Context;

import cn.edu.zalvedor.zhhlg.biometricprompt.fingerprint.bean.VerificationDialogStyleBean;

public interface IFingerprint {
    boolean canAuthenticate(Context context, FingerprintCallback fingerprintCallback);

    /**
     * When autoDispay is true, the implementation shows its own dialog styled by styleBean.
     */
    void authenticate(Activity fragmentActivity, boolean autoDispay, VerificationDialogStyleBean styleBean, FingerprintCallback fingerprintCallback);

    void onDestroy();
}
