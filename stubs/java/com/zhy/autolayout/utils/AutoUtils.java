// Stand-in for AutoLayout (com.zhy.autolayout.utils.AutoUtils): scales a view from the design size to the screen; no design size is set, so the scale is 1.
package com.zhy.autolayout.utils;

import android.view.View;

public class AutoUtils {

    public static void autoSize(View view) {
    }
}
