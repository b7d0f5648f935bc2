/*
 * Receives authentication outcomes and dialog button actions; FingerprintBelowM calls onSucceeded,
 * onFailed, onUsepwd and onCancel.
 */
package cn.edu.zalvedor.zhhlg.biometricprompt.fingerprint;

public interface FingerprintCallback {
    void onSucceeded();

    void onFailed();

    void onUsepwd();

    void onCancel();

    void onError(int exceptionId, CharSequence exceptionMsg);

    void onHwUnavailable();

    void onNoneEnrolled();
}
