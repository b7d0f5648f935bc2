package cn.edu.zalvedor.zhhlg.biometricprompt.fingerprint;

import android.app.Activity;
import android.content.Context;
import android.hardware.biometrics.BiometricPrompt;
import android.os.CancellationSignal;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.biometricprompt.fingerprint.bean.VerificationDialogStyleBean;
import cn.edu.zalvedor.zhhlg.biometricprompt.uitls.FingerUtil;

/**
 * Android P 及以上的指纹验证，使用系统 BiometricPrompt 弹窗
 */
public class FingerprintAndrM implements IFingerprint {
    private CancellationSignal mCancellationSignal;

    @Override
    public boolean canAuthenticate(Context context, FingerprintCallback fingerprintCallback) {
        return FingerUtil.isSupport(context);
    }

    @Override
    public void authenticate(Activity context, boolean autoDispay, VerificationDialogStyleBean styleBean, final FingerprintCallback callback) {
        mCancellationSignal = new CancellationSignal();
        BiometricPrompt prompt = new BiometricPrompt.Builder(context)
                .setTitle(context.getString(R.string.biometricprompt_tip))
                .setNegativeButton(context.getString(R.string.biometricprompt_cancel), context.getMainExecutor(), (dialog, which) -> callback.onCancel())
                .build();
        prompt.authenticate(mCancellationSignal, context.getMainExecutor(), new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                callback.onError(errorCode, errString);
            }

            @Override
            public void onAuthenticationFailed() {
                callback.onFailed();
            }

            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                callback.onSucceeded();
            }
        });
    }

    @Override
    public void onDestroy() {
        if (mCancellationSignal != null) {
            mCancellationSignal.cancel();
            mCancellationSignal = null;
        }
    }
}
