package cn.edu.zalvedor.zhhlg.biometricprompt.uitls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.provider.Settings;

import cn.edu.zalvedor.zhhlg.biometricprompt.fingerprint.FingerprintBelowM;

/**
 * 指纹硬件与录入检查
 */
public class FingerUtil {

    public static boolean isSupport(Context context) {
        FingerprintManager manager = FingerprintBelowM.getFingerprintManager(context);
        return manager != null && manager.isHardwareDetected();
    }

    public static boolean isHasEnrolledFingerprints(Context context) {
        FingerprintManager manager = FingerprintBelowM.getFingerprintManager(context);
        return manager != null && manager.hasEnrolledFingerprints();
    }

    public static void openFingerPrintSettingPage(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS));
    }
}
