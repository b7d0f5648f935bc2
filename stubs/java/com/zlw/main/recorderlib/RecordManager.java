// Stand-in for zlw RecorderLib (com.zlw.main.recorderlib.RecordManager): records the microphone with AudioRecord into a file and reports state, loudness and the result. No MP3 encoder here: the file is WAV (PCM).
package com.zlw.main.recorderlib;

import android.annotation.SuppressLint;
import android.app.Application;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.zlw.main.recorderlib.recorder.RecordConfig;
import com.zlw.main.recorderlib.recorder.RecordHelper.RecordState;
import com.zlw.main.recorderlib.recorder.listener.RecordFftDataListener;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;
import com.zlw.main.recorderlib.recorder.listener.RecordSoundSizeListener;
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener;
import com.zlw.main.recorderlib.utils.Logger;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RecordManager {

    private static final RecordManager instance = new RecordManager();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private RecordConfig config = new RecordConfig();
    private String recordDir;
    private RecordStateListener stateListener;
    private RecordSoundSizeListener soundSizeListener;
    private RecordResultListener resultListener;
    private volatile RecordState state = RecordState.IDLE;

    public static RecordManager getInstance() {
        return instance;
    }

    /**
     * Keeps no reference to the application here. The library stores it so that start and stop can
     * drive its background recording service.
     */
    public void init(Application application, boolean showLog) {
        Logger.IsDebug = showLog;
    }

    public void changeFormat(RecordConfig.RecordFormat format) {
        // always WAV: there is no MP3 encoder here
    }

    public RecordConfig getRecordConfig() {
        return config;
    }

    public void changeRecordConfig(RecordConfig recordConfig) {
        config = recordConfig;
    }

    public void changeRecordDir(String recordDir) {
        this.recordDir = recordDir;
    }

    public void setRecordStateListener(RecordStateListener listener) {
        stateListener = listener;
    }

    public void setRecordSoundSizeListener(RecordSoundSizeListener listener) {
        soundSizeListener = listener;
    }

    public void setRecordResultListener(RecordResultListener listener) {
        resultListener = listener;
    }

    public void setRecordFftDataListener(RecordFftDataListener listener) {
        // no spectrum is computed here
    }

    public void start() {
        if (state != RecordState.IDLE) {
            return;
        }
        state = RecordState.RECORDING;
        // Records on a thread started here, unlike the library, which hands recording to its
        // service using the stored application.
        new Thread(new Runnable() {
            @Override
            public void run() {
                record();
            }
        }).start();
    }

    public void stop() {
        if (state == RecordState.RECORDING) {
            state = RecordState.STOP;
        }
    }

    @SuppressLint("MissingPermission")
    private void record() {
        int rate = config.getSampleRate();
        int bits = config.getEncodingConfig() == AudioFormat.ENCODING_PCM_8BIT ? 8 : 16;
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO, config.getEncodingConfig()), rate * bits / 80);
        // Always records mono in this stub. The library takes the channel from RecordConfig's
        // channel setting.
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, rate, AudioFormat.CHANNEL_IN_MONO, config.getEncodingConfig(), bufferSize);
        File file = new File(recordDir, "record_" + new SimpleDateFormat("yyyyMMdd_HH_mm_ss", Locale.getDefault()).format(new Date()) + ".wav");
        try {
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                throw new IOException("microphone not available");
            }
            file.getParentFile().mkdirs();
            try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                out.setLength(0);
                out.write(new byte[44]);
                audioRecord.startRecording();
                notifyState(RecordState.RECORDING);
                byte[] buffer = new byte[bufferSize];
                long bytesPerSecond = rate * bits / 8, written = 0, started = System.nanoTime();
                while (state == RecordState.RECORDING) {
                    int n = audioRecord.read(buffer, 0, buffer.length);
                    if (n > 0) {
                        out.write(buffer, 0, n);
                        written += n;
                        notifySoundSize(bits == 16 ? db(buffer, n) : 0);
                    }
                    // read blocks on a device; where it returns at once, keep to the audio's own pace
                    long ahead = written * 1000 / bytesPerSecond - (System.nanoTime() - started) / 1000000;
                    if (ahead > 0) {
                        Thread.sleep(ahead);
                    }
                }
                audioRecord.stop();
                notifyState(RecordState.STOP);
                writeWavHeader(out, rate, bits, written);
            }
            notifyState(RecordState.FINISH);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (resultListener != null) {
                        resultListener.onResult(file);
                    }
                }
            });
        } catch (IOException | InterruptedException | RuntimeException e) {
            final String error = e.toString();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (stateListener != null) {
                        stateListener.onError(error);
                    }
                }
            });
        } finally {
            audioRecord.release();
            state = RecordState.IDLE;
            notifyState(RecordState.IDLE);
        }
    }

    private static int db(byte[] data, int length) {
        double sum = 0;
        for (int i = 0; i + 1 < length; i += 2) {
            int sample = (short) ((data[i] & 0xff) | (data[i + 1] << 8));
            sum += (double) sample * sample;
        }
        double mean = sum / (length / 2);
        return mean > 1 ? (int) (10 * Math.log10(mean)) : 0;
    }

    private static void writeWavHeader(RandomAccessFile out, int rate, int bits, long dataLength) throws IOException {
        out.seek(0);
        out.writeBytes("RIFF");
        out.writeInt(Integer.reverseBytes((int) (36 + dataLength)));
        out.writeBytes("WAVEfmt ");
        out.writeInt(Integer.reverseBytes(16));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeInt(Integer.reverseBytes(rate));
        out.writeInt(Integer.reverseBytes(rate * bits / 8));
        out.writeShort(Short.reverseBytes((short) (bits / 8)));
        out.writeShort(Short.reverseBytes((short) bits));
        out.writeBytes("data");
        out.writeInt(Integer.reverseBytes((int) dataLength));
    }

    private void notifyState(final RecordState newState) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (stateListener != null) {
                    stateListener.onStateChange(newState);
                }
            }
        });
    }

    private void notifySoundSize(final int size) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (soundSizeListener != null) {
                    soundSizeListener.onSoundSize(size);
                }
            }
        });
    }
}
