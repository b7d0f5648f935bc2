package cn.edu.zalvedor.zhhlg.biometricprompt.fingerprint.bean;

/**
 * 指纹弹窗样式
 */
public class VerificationDialogStyleBean {
    private int fingerprintColor;

    public int getFingerprintColor() {
        return fingerprintColor;
    }

    public void setFingerprintColor(int fingerprintColor) {
        this.fingerprintColor = fingerprintColor;
    }
}
