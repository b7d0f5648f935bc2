// Stand-in for Advanced Luban (me.shaohui.advancedluban.OnCompressListener): the callback of an image compression.
package me.shaohui.advancedluban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
