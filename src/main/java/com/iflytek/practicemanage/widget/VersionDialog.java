/*
 * Builds a two-button confirm dialog in code. 更新 calls the given callback's confirm, and 取消 has no
 * listener, so tapping it just closes the dialog.
 */
package com.iflytek.practicemanage.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Asks whether to download a newer version; 更新 calls ButtonOnclick.confirm().
 */
public class VersionDialog extends AlertDialog {

    public VersionDialog(Activity activity, final ButtonOnclick buttonOnclick) {
        super(activity);
        setTitle("发现新版本");
        setMessage("有新的版本，是否现在更新？");
        setButton(BUTTON_POSITIVE, "更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                buttonOnclick.confirm();
            }
        });
        // The cast selects the listener overload of setButton. With a null listener the button
        // still dismisses the dialog.
        setButton(BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
    }

    public interface ButtonOnclick {
        void confirm();
    }
}
