// Stand-in for the iFlytek MSC SDK's recorder: reads 16-bit mono PCM from Android's AudioRecord on its own thread.
package com.iflytek.cloud.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.iflytek.cloud.SpeechError;

public class PcmRecorder {

    public interface PcmRecordListener {

        void onRecordBuffer(byte[] buffer, int offset, int length);

        void onError(SpeechError error);

        void onRecordStarted(boolean success);

        void onRecordReleased();
    }

    private final int rate;
    private final int interval;
    private volatile boolean running;

    public PcmRecorder(int rate, int interval) {
        this.rate = rate;
        this.interval = interval;
    }

    public void startRecording(final PcmRecordListener listener) throws SpeechError {
        final int size = rate * interval / 500;
        final AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, rate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(size, AudioRecord.getMinBufferSize(rate,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)));
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            record.release();
            throw new SpeechError(20006);
        }
        record.startRecording();
        running = true;
        listener.onRecordStarted(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[size];
                long next = System.nanoTime();
                while (running) {
                    int n = record.read(buffer, 0, size);
                    if (n < 0) {
                        listener.onError(new SpeechError(20006));
                        break;
                    }
                    listener.onRecordBuffer(buffer, 0, n);
                    // keeps to the clock where read() does not block
                    next += interval * 1000000L;
                    long wait = (next - System.nanoTime()) / 1000000L;
                    try {
                        Thread.sleep(Math.max(0, wait));
                    } catch (InterruptedException e) {
                        break;
                    }
                }
                record.stop();
                record.release();
                listener.onRecordReleased();
            }
        }, "PcmRecorder").start();
    }

    /**
     * Only clears the running flag, and the release argument is ignored. The recording thread
     * finishes its current read and wait, then releases the AudioRecord and calls onRecordReleased
     * on that thread.
     */
    public void stopRecord(boolean release) {
        running = false;
    }
}
