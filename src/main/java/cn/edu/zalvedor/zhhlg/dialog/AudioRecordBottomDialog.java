/*
 * Bottom sheet that records a voice clip while the button is held and then uploads it. Pressing
 * starts the shared recorder. Its RECORDING state starts a one-second timer that shows the elapsed
 * time. Release, cancel, the close button or reaching MAX_TIME stops recording and dismisses the
 * sheet. When the recorder reports its result file, uploadFile posts it behind the RequestDialog
 * spinner. On a true flag, it passes the returned id, image URL, file URL and counted seconds to
 * the AudioRecordListener.
 */
package cn.edu.zalvedor.zhhlg.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.media.AudioFormat;
import android.os.Environment;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import cn.edu.zalvedor.zhhlg.R;
import cn.edu.zalvedor.zhhlg.app.SocialApplication;

import com.iflytek.practicemanage.util.OkhttpUtil;
import com.zlw.main.recorderlib.RecordManager;
import com.zlw.main.recorderlib.recorder.RecordConfig;
import com.zlw.main.recorderlib.recorder.RecordHelper;
import com.zlw.main.recorderlib.recorder.listener.RecordFftDataListener;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;
import com.zlw.main.recorderlib.recorder.listener.RecordSoundSizeListener;
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener;
import com.zlw.main.recorderlib.utils.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class AudioRecordBottomDialog extends Dialog {

    private static final String TAG = "AudioRecordBottomDialog";
    private Context mContext;
    private TextView mTvRecordTip, mTvRecordTime;
    private GifImageView mIvRecordingBtn;
    private GifDrawable mRecordGifDrawable;
    private Handler mHandler;
    /**
     * Limit in timer ticks, one tick per second: 120 ticks, or two minutes.
     */
    private static final int MAX_TIME = 2 * 60;


    public void setAudioRecordListener(AudioRecordListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Set through setAudioRecordListener. If it is null, a successful upload only hides the
     * spinner and deletes the local file.
     */
    private AudioRecordListener mListener;

    public interface AudioRecordListener {
        /**
         * timeLenght is the tick count as a decimal string, for example "37".
         */
        void onResult(String id, String imgUrl, String audioUrl, String timeLenght);
    }


    public AudioRecordBottomDialog(@NonNull Context context) {
        super(context, R.style.BottomDialog);
        mContext = context;
        // The handler is bound to the constructing thread's looper. Timer ticks run on the Timer's
        // own thread and post label updates through it.
        mHandler = new Handler();
        init();
    }

    private void init() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_audio_record_layout, null);
        setContentView(contentView);
        initView(contentView);

        Window window = getWindow();
        // 设置显示动画
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams wl = window.getAttributes();
        // The width is set to the full display width in pixels, so the sheet spans the screen at
        // the bottom.
        wl.width = mContext.getResources().getDisplayMetrics().widthPixels;
        window.setAttributes(wl);
        window.setWindowAnimations(R.style.BottomDialog_Animation);
        // Recorder setup runs after initView because initRecordEvent attaches a touch listener to
        // mIvRecordingBtn, which initView assigns.
        initRecord();
    }

    private void initView(View mParent) {
        // Any failure here, such as decoding the GIF, is only printed. Fields after the failing
        // step stay null.
        try {
            mTvRecordTip = findViewById(R.id.record_tip);
            mTvRecordTime = findViewById(R.id.record_time);

            mIvRecordingBtn = findViewById(R.id.iv_recording);
            mRecordGifDrawable = new GifDrawable(mContext.getResources(), R.mipmap.gif_recording);
            // The GIF starts paused and animates only between startRecord and stopRecord.
            mRecordGifDrawable.stop();
            mIvRecordingBtn.setImageDrawable(mRecordGifDrawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void initRecord() {
        // The recorder is a process-wide singleton configured here: MP3, 16000 Hz, 16-bit PCM,
        // with files under external storage in "Record/cn.edu.zalvedor.axx/". Each new dialog applies
        // these settings again and replaces the listeners below.
        RecordManager.getInstance().init(SocialApplication.getInstance(), true);
        RecordManager.getInstance().changeFormat(RecordConfig.RecordFormat.MP3);
        RecordManager.getInstance().changeRecordConfig(RecordManager.getInstance().getRecordConfig().setSampleRate(16000));
        RecordManager.getInstance().changeRecordConfig(RecordManager.getInstance().getRecordConfig().setEncodingConfig(AudioFormat.ENCODING_PCM_16BIT));
        String recordDir = String.format(Locale.getDefault(), "%s/Record/cn.edu.zalvedor.axx/", Environment.getExternalStorageDirectory().getAbsolutePath());
        RecordManager.getInstance().changeRecordDir(recordDir);


        initRecordEvent();
    }

    private void initRecordEvent() {
        findViewById(R.id.close_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer and recorder are stopped before the sheet is dismissed.
                stopRecord();
                dismiss();
            }
        });
        mIvRecordingBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_DOWN starts recording. ACTION_UP and ACTION_CANCEL both stop and dismiss,
                // so each press-and-release records one clip and closes the sheet.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startRecord();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        stopRecord();
                        try {
                            dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
                // Returning true consumes ACTION_DOWN, which makes the view deliver the matching
                // ACTION_UP or ACTION_CANCEL to this listener.
                return true;
            }
        });

        /**
         * 设置录音状态监听
         */
        RecordManager.getInstance().setRecordStateListener(new RecordStateListener() {
            @Override
            public void onStateChange(RecordHelper.RecordState state) {
                Logger.i(TAG, "onStateChange %s", state.name());
                switch (state) {
                    case PAUSE:
                        Logger.i(TAG, "暂停中", state.name());
                        break;
                    case IDLE:
                        Logger.i(TAG, "空闲中", state.name());
                        break;
                    case RECORDING:
                        // The timer starts when the recorder reports RECORDING, not on touch, so
                        // counting begins only once recording is confirmed.
                        startTimeTick();
                        Logger.i(TAG, "录音中", state.name());
                        break;
                    case STOP:
                        // STOP cancels the timer as well. In the touch path stopRecord has already
                        // done so, and Timer.cancel may be called more than once.
                        stopTimeTick();
                        Logger.i(TAG, "停止", state.name());
                        break;
                    case FINISH:

                        Logger.i(TAG, "录音结束", state.name());
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onError(String error) {
                Logger.i(TAG, "onError %s", error);
            }
        });

        /**
         * 设置录音大小监听
         *
         */
        RecordManager.getInstance().setRecordSoundSizeListener(new RecordSoundSizeListener() {
            @Override
            public void onSoundSize(int soundSize) {
            }
        });

        /**
         * 设置录音结果监听
         *
         */
        RecordManager.getInstance().setRecordResultListener(new RecordResultListener() {
            @Override
            public void onResult(File result) {
                // Each result file the recorder reports is uploaded.
                uploadFile(result);
            }
        });


        /**
         * 设置录音波形数据监听
         */
        RecordManager.getInstance().setRecordFftDataListener(new RecordFftDataListener() {
            @Override
            public void onFftData(byte[] data) {
            }
        });


    }

    private void startRecord() {
        RecordManager.getInstance().start();
        mRecordGifDrawable.seekTo(0);
        mRecordGifDrawable.start();
    }

    private void stopRecord() {
        // The timer is cancelled before the recorder is told to stop. The GIF is then rewound to
        // its first frame and paused.
        stopTimeTick();
        RecordManager.getInstance().stop();
        mRecordGifDrawable.seekTo(0);
        mRecordGifDrawable.stop();
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Whenever the dialog leaves the screen, the recorder is stopped again. This covers
            // dismissals that did not go through stopRecord. Exceptions are printed and ignored.
            RecordManager.getInstance().stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 开始计时
     */
    private void startTimeTick() {
        // The hint text is swapped for the time label once recording is confirmed.
        mTvRecordTip.setVisibility(View.GONE);
        mTvRecordTime.setVisibility(View.VISIBLE);
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // The limit is checked before incrementing, so the tick after the count reaches
                // 120 stops and dismisses instead of counting to 121.
                if (mTimeCount >= MAX_TIME) {
                    stopRecord();
                    try {
                        dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
                // mTimeCount is incremented on the timer thread and read in the posted runnable
                // and in the upload callback.
                mTimeCount++;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        String mTime;
                        // For example, 7 shows "0 : 07", 42 shows "0 : 42", 65 shows "1: 05" and
                        // 75 shows "1 : 15".
                        if (mTimeCount < 60) {
                            mTime = (mTimeCount < 10) ? "0" + " : " + "0" + mTimeCount : "0" + " : " + mTimeCount;
                        } else {
                            int min = mTimeCount / 60;
                            int sec = mTimeCount % 60;
                            mTime = (sec < 10) ? min + ": " + "0" + sec : min + " : " + sec;
                        }
                        mTvRecordTime.setText(mTime);
                    }
                });
            }
        };
        // A new Timer is created for each RECORDING state. The first tick runs at once with delay
        // 0, so the label shows "0 : 01" right away.
        mTimer = new Timer();
        mTimer.schedule(task, 0, 1000);
    }

    /**
     * Tick count and current timer are shared by startTimeTick, stopTimeTick and the upload
     * callback.
     */
    int mTimeCount;
    Timer mTimer;

    /**
     * 停止计时
     */
    private void stopTimeTick() {
        try {
            if (mTimer != null) {
                // Cancelling stops further ticks but keeps the Timer object. The null check
                // matters only before the first RECORDING state.
                mTimer.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void uploadFile(File file) {
        // The form parameters are empty, so only the file is sent.
        HashMap<String, String> params = new HashMap<>();
        List<File> files = new ArrayList<>();
        files.add(file);
        // This cast requires mContext to be an Activity. The spinner is shown before the request
        // starts.
        RequestDialog.show((Activity) mContext);
        OkhttpUtil.getInstance().uploadAudioFile("https://app.campus.example/zhxy-scps/scpsFile/upload.do", params, files, new OkhttpUtil.OnUploadListener() {
            @Override
            public void onSuccess(String obj) {
                try {

                    if (obj != null) {
                        JSONObject jsonObject = new JSONObject(obj);
                        // getBoolean throws if "flag" is missing. That lands in the catch below,
                        // which hides the spinner and shows the failure toast.
                        boolean flag = jsonObject.getBoolean("flag");
                        if(flag){
                            if (mListener != null) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                String id = data.optString("id");
                                String fileUrl = data.optString("fileUrl");
                                String imgUrl = data.optString("imgUrl");

                                // The duration passed is the tick count in seconds, converted to a
                                // string.
                                mListener.onResult(id, imgUrl, fileUrl, mTimeCount + "");
                            }
                        }else{
                            Toast.makeText(mContext, "录音上传失败", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mContext, "录音上传失败", Toast.LENGTH_SHORT).show();
                    }
                    // After a parsed response, the spinner is hidden and the local file is deleted
                    // whether or not the flag was true.
                    RequestDialog.dismis();
                    if (file.exists()) {
                        file.delete();
                    }
                } catch (Exception e) {
                    RequestDialog.dismis();
                    Toast.makeText(mContext, "录音上传失败", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onProgress(long uploaded, long length, boolean is_end, int progress) {
            }

            @Override
            public void onFailed() {
                // A request failure hides the spinner and shows the upload-failed toast.
                RequestDialog.dismis();
                Toast.makeText(mContext, "录音上传失败", Toast.LENGTH_SHORT).show();
            }
        });

    }
}
