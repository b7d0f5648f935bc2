package cn.edu.zalvedor.zhhlg.biometricprompt.fingerprint;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;

/**
 * 系统锁屏密码验证
 */
public class KeyguardLockScreenManager {
    private KeyguardManager mKeyguardManager;

    public KeyguardLockScreenManager(Activity activity) {
        mKeyguardManager = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
    }

    public boolean isOpenLockScreenPwd() {
        return mKeyguardManager != null && mKeyguardManager.isKeyguardSecure();
    }

    public void showAuthenticationScreen(Activity activity) {
        Intent intent = mKeyguardManager.createConfirmDeviceCredentialIntent(null, null);
        if (intent != null) {
            activity.startActivityForResult(intent, 0);
        }
    }

    public void onDestroy() {
        mKeyguardManager = null;
    }
}
