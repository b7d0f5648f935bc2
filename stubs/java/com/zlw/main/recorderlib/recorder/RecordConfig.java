// Stand-in for zlw RecorderLib (com.zlw.main.recorderlib.recorder.RecordConfig): format, sample rate and sample encoding of a recording.
package com.zlw.main.recorderlib.recorder;

import android.media.AudioFormat;

public class RecordConfig {

    /**
     * Only MP3 is declared in this stub. The library also offers WAV and PCM.
     */
    public enum RecordFormat {
        MP3
    }

    private int sampleRate = 16000;
    private int encodingConfig = AudioFormat.ENCODING_PCM_16BIT;

    public int getSampleRate() {
        return sampleRate;
    }

    public RecordConfig setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
        return this;
    }

    public int getEncodingConfig() {
        return encodingConfig;
    }

    public RecordConfig setEncodingConfig(int encodingConfig) {
        this.encodingConfig = encodingConfig;
        return this;
    }
}
