/*
 * Runs fingerprint authentication through the platform FingerprintManager, optionally shows a
 * FingerprintDialog, and reports outcomes to a FingerprintCallback. newInstance hands out one
 * shared instance and rebuilds the static crypto object creator each time; authenticate then
 * stores the activity, manager and callback and starts a scan. Every scan outcome arrives on one
 * lazily built AuthenticationCallback. Success updates the dialog, notifies the callback and tears
 * down shared state; a failed match or help message cancels the scan and schedules a new one on
 * the main-thread handler after 1500 ms; errors update the dialog and report failure. After
 * onDestroy a later scan gets a crypto object only if newInstance runs again.
 */
package cn.edu.zalvedor.zhhlg.biometricprompt.fingerprint;

import android.app.Activity;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.biometricprompt.fingerprint.bean.VerificationDialogStyleBean;
import cn.edu.zalvedor.zhhlg.biometricprompt.uitls.FingerUtil;

import java.lang.ref.WeakReference;

/**
 * 适配android M以下的指纹验证
 */
public class FingerprintBelowM implements IFingerprint {
    /**
     * Used both as the log tag and as the fragment tag when the dialog is shown.
     */
    private static final String TAG = FingerprintBelowM.class.getName();
    /**
     * Values of mState: NONE when idle or after any callback, CANCEL after cancelAuthenticate,
     * AUTHENTICATING while a scan request is outstanding.
     */
    private static final int NONE = 0;
    private static final int CANCEL = 1;
    private static final int AUTHENTICATING = 2;
    private int mState = NONE;

    /**
     * Counts retries since the last success; it is reset on success and otherwise only logged.
     */
    private int mFailedTimes = 0;
    private FingerprintManager mFingerprintManager;
    private CancellationSignal mCancellationSignal;
    /**
     * Static, so it is shared with the singleton; it is created in newInstance, destroyed in
     * onDestroy, and read by the retry runnable.
     */
    private static CryptoObjectCreator mCryptoObjectCreator;

    /**
     * Bound to the main looper, so delayed retries run on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mFailedRetryRunnable = new Runnable() {
        @Override
        public void run() {
            //在这里重新开启验证
            startAuthenticate(mCryptoObjectCreator.getCryptoObject());
        }
    };
    private FingerprintManager.AuthenticationCallback mAuthCallback;
    private WeakReference<IFingerprintResultListener> mFpResultListener;
    private FingerprintCallback fingerprintCallback;
    /**
     * Kept for string lookups when the dialog tip is updated.
     */
    private Activity mContext;

    @Override
    public boolean canAuthenticate(Context context, FingerprintCallback fingerprintCallback) {
        // The decision rests entirely with FingerUtil.isSupport.
        return FingerUtil.isSupport(context);
    }

    @Override
    public void authenticate(Activity context, boolean autoDispay, VerificationDialogStyleBean styleBean, FingerprintCallback fingerprintCallback) {
        // The manager must be fetched before startAuthenticate, which calls it; a null manager
        // makes that call throw, which is then reported as a start failure.
        mContext = context;
        mFingerprintManager = getFingerprintManager(context);
        //显示自定义指纹弹窗
        if (autoDispay) {
            // The dialog is a static field; its listener forwards the use-password and cancel
            // buttons to the stored callback.
            fingerprintDialog = FingerprintDialog.newInstance();
            fingerprintDialog.setActionListener(dialogActionListener);
            fingerprintDialog.setDialogStyle(styleBean);
            fingerprintDialog.show(context.getFragmentManager(), TAG);
        }
        // The callback is stored before the scan starts so that a start failure can reach
        // onFailed.
        setFingerprintManager(fingerprintCallback);
        startAuthenticate();
    }

    /**
     * Reads fingerprintCallback at click time, so clicks reach whichever callback is current and
     * do nothing once onDestroy has cleared it.
     */
    private FingerprintDialog.OnDialogActionListener dialogActionListener = new FingerprintDialog.OnDialogActionListener() {
        @Override
        public void onUsepwd() {
            if (fingerprintCallback != null) {
                fingerprintCallback.onUsepwd();
            }
        }

        @Override
        public void onCancle() {
            if (fingerprintCallback != null) {
                fingerprintCallback.onCancel();
            }
        }

        @Override
        public void onDismiss() {

        }
    };

    /**
     * Singleton published through double-checked locking, which is why the field is volatile.
     */
    private static volatile FingerprintBelowM fingerprintAndrM;
    /**
     * Static and shared across calls; it is set to null after success or error, so later tips skip
     * it.
     */
    private static FingerprintDialog fingerprintDialog;

    public static FingerprintBelowM newInstance() {
        if (fingerprintAndrM == null) {
            synchronized (FingerprintAndrM.class) {
                if (fingerprintAndrM == null) {
                    fingerprintAndrM = new FingerprintBelowM();
                }
            }
        }
        // This runs on every call, including calls that return an existing instance, so the crypto
        // object creator is replaced each time.
        try {
            initCryptoObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fingerprintAndrM;
    }

    private static void initCryptoObject() {
        try {
            mCryptoObjectCreator = new CryptoObjectCreator(new CryptoObjectCreator.ICryptoObjectCreateListener() {
                @Override
                public void onDataPrepared(FingerprintManager.CryptoObject cryptoObject) {
                }
            });
        } catch (Throwable t) {
            // When creation fails, mCryptoObjectCreator keeps its previous value, which is null
            // after onDestroy, and startAuthenticate() then scans without a crypto object.
            Log.d(TAG, "create cryptoObject failed!");
        }
    }

    /**
     * Only stores the callback.
     */
    public void setFingerprintManager(FingerprintCallback fingerprintCallback) {
        this.fingerprintCallback = fingerprintCallback;
    }

    public void startAuthenticate() {
        // Passes null when no creator exists, so the scan runs without a crypto object.
        startAuthenticate(mCryptoObjectCreator != null ? mCryptoObjectCreator.getCryptoObject() : null);
    }

    public boolean isAuthenticating() {
        return mState == AUTHENTICATING;
    }

    private void startAuthenticate(FingerprintManager.CryptoObject cryptoObject) {
        // Ensures a signal and a callback exist. cancelAuthenticate nulls a cancelled signal, so a
        // fresh one is made here.
        prepareData();
        mState = AUTHENTICATING;
        SecurityException securityException;
        try {
            try {
                // Flags are 0 and the handler is null.
                mFingerprintManager.authenticate(cryptoObject, mCancellationSignal, 0, mAuthCallback, null);
                notifyStartAuthenticateResult(true, "");
                return;
            } catch (SecurityException e) {
                try {
                    // 带加密对象验证失败时，不带加密对象重试
                    mFingerprintManager.authenticate(null, mCancellationSignal, 0, mAuthCallback, null);
                    notifyStartAuthenticateResult(true, "");
                    return;
                } catch (SecurityException e1) {
                    // The second SecurityException is kept and reported after the outer try.
                    securityException = e1;
                }
            }
        } catch (Throwable t) {
            // Any other throwable ends the attempt and is reported as a start failure.
            mState = NONE;
            notifyStartAuthenticateResult(false, Log.getStackTraceString(t));
            return;
        }
        // Reached only when both attempts threw SecurityException.
        notifyStartAuthenticateResult(false, Log.getStackTraceString(securityException));
    }

    /**
     * 上报开始验证的结果
     */
    private void notifyStartAuthenticateResult(boolean result, String error) {
        // A successful start is only logged; only a failure reaches the callback, as onFailed.
        if (result) {
            Log.d(TAG, "start authenticate...");
        } else {
            Log.d(TAG, "startListening, Exception" + error);
            if (fingerprintCallback != null) {
                fingerprintCallback.onFailed();
            }
        }
    }

    private void notifyAuthenticationSucceeded() {
        Log.d(TAG, "onAuthenticationSucceeded");
        mFailedTimes = 0;
        try {
            // Shows the success tip, dismisses the dialog and clears it. Dialog exceptions are
            // swallowed so the callback still fires.
            if (fingerprintDialog != null) {
                fingerprintDialog.setTip(mContext.getString(R.string.biometricprompt_verify_success), R.color.biometricprompt_color_82C785);
                fingerprintDialog.dismiss();
                fingerprintDialog = null;
            }
        } catch (Exception e) {
        }
        if (fingerprintCallback != null) {
            fingerprintCallback.onSucceeded();
        }
        // Runs after the callback and clears the callback, manager and crypto creator, so another
        // scan needs authenticate again.
        onDestroy();
    }

    /**
     * 验证出错时更新弹窗提示并回调失败，错误码5时不处理
     *
     * @param errMsgId  错误信息ID
     * @param errString 错误信息
     */
    private void notifyAuthenticationError(int errMsgId, CharSequence errString) {
        Log.d(TAG, "onAuthenticationError, errId:" + errMsgId + ", err:" + errString + ", retry after 30 seconds");
        // Code 5 returns before the dialog or the callback is touched.
        if (errMsgId == 5) {
            return;
        }
        try {
            if (fingerprintDialog != null) {
                fingerprintDialog.setTip(errString.toString(), R.color.biometricprompt_color_FF5555);
                // The reference is cleared without dismissing the dialog, so the error tip stays
                // shown and later events no longer update it.
                fingerprintDialog = null;
            }

        } catch (Exception e) {
        }
        if (fingerprintCallback != null) {
            fingerprintCallback.onFailed();
        }
    }

    /**
     * 验证失败或收到提示信息时更新弹窗提示并回调失败
     */
    private void notifyAuthenticationFailed(int helpMsgId, String helpString) {
        // Reached for both help messages and failed matches, so one session can deliver several
        // onFailed calls.
        Log.d(TAG, "onAuthenticationFailed, msdId: " + helpMsgId + " errString: " + helpString);
        try {
            if (fingerprintDialog != null) {
                fingerprintDialog.setTip(mContext.getString(R.string.biometricprompt_verify_failed), R.color.biometricprompt_color_FF5555);
            }
        } catch (Exception e) {
        }
        if (fingerprintCallback != null) {
            fingerprintCallback.onFailed();
        }
    }

    private void prepareData() {
        if (mCancellationSignal == null) {
            mCancellationSignal = new CancellationSignal();
        }
        // Built once and reused across retries until onDestroy clears it.
        if (mAuthCallback == null) {
            mAuthCallback = new FingerprintManager.AuthenticationCallback() {
                @Override
                public void onAuthenticationError(int errMsgId, CharSequence errString) {
                    // Every outcome resets mState to NONE.
                    mState = NONE;
                    notifyAuthenticationError(errMsgId, errString);
                }

                @Override
                public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                    mState = NONE;
                    notifyAuthenticationFailed(helpMsgId, helpString.toString());
                    // A help message also triggers a delayed retry.
                    onFailedRetry(helpMsgId, helpString.toString());
                }

                @Override
                public void onAuthenticationFailed() {
                    mState = NONE;
                    notifyAuthenticationFailed(0, "onAuthenticationFailed");
                    // The -1 is used only in the log line.
                    onFailedRetry(-1, "onAuthenticationFailed");
                }

                @Override
                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult authenticationResult) {
                    mState = NONE;
                    notifyAuthenticationSucceeded();
                }
            };
        }
    }

    public void cancelAuthenticate() {
        try {
            // Repeated cancels do nothing. Nulling the signal makes prepareData create a new one,
            // because a cancelled CancellationSignal stays cancelled.
            if (mCancellationSignal != null && mState != CANCEL) {
                Log.d(TAG, "cancelAuthenticate...");
                mState = CANCEL;
                mCancellationSignal.cancel();
                mCancellationSignal = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void onFailedRetry(final int helpMsgId, String helpString) {
        mFailedTimes += 1;
        Log.d(TAG, "on failed retry time " + mFailedTimes);
        Log.d(TAG, "onFailedRetry: msgId " + helpMsgId + " helpString: " + helpString);
        // Cancels the scan before scheduling. Removing any pending retry first leaves only one
        // queued: failures at 0 ms and 1000 ms give a single retry at 2500 ms.
        cancelAuthenticate();
        mHandler.removeCallbacks(mFailedRetryRunnable);
        mHandler.postDelayed(mFailedRetryRunnable, 1500);
    }

    public boolean isHardwareDetected() {
        try {
            // Any throwable, including a null manager, yields false.
            return mFingerprintManager.isHardwareDetected();
        } catch (Throwable t) {
            return false;
        }
    }

    public boolean isHasEnrolledFingerprints() {
        try {
            return mFingerprintManager.hasEnrolledFingerprints();
        } catch (Throwable t) {
            return false;
        }
    }

    public static FingerprintManager getFingerprintManager(Context context) {
        FingerprintManager fingerprintManager = null;
        try {
            // Returns null when the service lookup throws.
            fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        } catch (Throwable t) {
            Log.d(TAG, "have not class FingerprintManager");
        }
        return fingerprintManager;
    }

    /**
     * The class holds a weak reference of this type and clears it in onDestroy.
     */
    public interface IFingerprintResultListener {
        void onAuthenticateSuccess();

        void onAuthenticateFailed(int helpId);

        void onAuthenticateError(int errMsgId);

        void onStartAuthenticateResult(boolean isSuccess);
    }

    @Override
    public void onDestroy() {
        cancelAuthenticate();
        // Drops any pending retry so no scan restarts after destroy.
        mHandler.removeCallbacksAndMessages(null);
        mAuthCallback = null;
        mFpResultListener = null;
        fingerprintCallback = null;
        mCancellationSignal = null;
        mFingerprintManager = null;
        if (mCryptoObjectCreator != null) {
            mCryptoObjectCreator.onDestroy();
            mCryptoObjectCreator = null;
        }
    }
}
