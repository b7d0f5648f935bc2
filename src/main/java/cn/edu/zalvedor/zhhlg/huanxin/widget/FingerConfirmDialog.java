/*
 * Confirm dialog preset with a fixed message resource and a right-button label. newInstance only
 * calls the no-argument constructor.
 */
package cn.edu.zalvedor.zhhlg.huanxin.widget;

import cn.edu.zalvedor.zhhlg.R;

/**
 * 未录入指纹时去系统设置的确认框
 */
public class FingerConfirmDialog extends ConfirmDialog {

    public FingerConfirmDialog() {
        super(R.string.im_finger_not_enrolled);
        setRightText("去设置");
    }

    public static FingerConfirmDialog newInstance() {
        return new FingerConfirmDialog();
    }
}
