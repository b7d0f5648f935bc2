// Stand-in for zlw RecorderLib (com.zlw.main.recorderlib.recorder.listener.RecordSoundSizeListener): the loudness of the sound being recorded, in dB.
package com.zlw.main.recorderlib.recorder.listener;

public interface RecordSoundSizeListener {
    void onSoundSize(int soundSize);
}
