// Stand-in for zlw RecorderLib (com.zlw.main.recorderlib.recorder.listener.RecordStateListener): the recorder's state and errors.
package com.zlw.main.recorderlib.recorder.listener;

import com.zlw.main.recorderlib.recorder.RecordHelper;

public interface RecordStateListener {
    void onStateChange(RecordHelper.RecordState state);

    void onError(String error);
}
