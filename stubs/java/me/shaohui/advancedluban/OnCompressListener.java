// Stands in for the advancedluban image compression library's callback interface (the compression is luban.MyLuban).
package me.shaohui.advancedluban;

import java.io.File;

public interface OnCompressListener {

    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
