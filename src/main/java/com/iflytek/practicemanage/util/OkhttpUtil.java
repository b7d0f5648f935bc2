/*
 * Wraps one shared OkHttpClient for form POSTs, multipart uploads and file downloads, all sent
 * asynchronously with enqueue. OkHttp calls back on its own threads, so every listener call is
 * re-posted through a main-looper Handler and callers can touch views directly. Network errors and
 * unreadable bodies reach onFailed rather than throwing; downloads also treat non-2xx statuses
 * that way. A form POST with any status code reaches onSuccess with the reply body. Callers such
 * as the attendance screen pass their params through addCommonParams first to add the token field.
 */
package com.iflytek.practicemanage.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.practicemanage.UserDetailShare;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Form POST requests, multipart uploads and downloads. Every callback runs on the main thread.
 */
public class OkhttpUtil {

    /**
     * Created lazily, and getInstance is synchronized so two threads cannot create two instances.
     */
    private static OkhttpUtil mInstance;
    /**
     * A single client lets every request share OkHttp's connection pool and dispatcher threads.
     */
    private OkHttpClient mClient = new OkHttpClient();
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public static synchronized OkhttpUtil getInstance() {
        if (mInstance == null) {
            mInstance = new OkhttpUtil();
        }
        return mInstance;
    }

    /**
     * Adds the login token (userCode_token) every module request carries.
     */
    public static Map<String, String> addCommonParams(Context context, Map<String, String> map) {
        // A null map is replaced with a new HashMap. A non-null map is changed in place and
        // returned, so the caller's map gains the token entry.
        if (map == null) {
            map = new HashMap<>();
        }
        // The value is the user code, an underscore and the token: code u1 with token abc gives
        // u1_abc. If either getter returns null, the text "null" appears in its place.
        map.put("token", UserDetailShare.getUserCode() + "_" + UserDetailShare.getUserToken());
        return map;
    }

    /**
     * Same form POST with no token header.
     */
    public void getDataFromInternet(String url, Map<String, String> params, OnBackListener listener) {
        getDataFromInternet(null, url, params, listener);
    }

    /**
     * @param token sent as the "token" header when not null
     */
    public void getDataFromInternet(String token, String url, Map<String, String> params, final OnBackListener listener) {
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // A null value is sent as an empty form field.
                body.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        // Always a POST, even for fetch-style calls. The form body is empty when params is null.
        Request.Builder request = new Request.Builder().url(url).post(body.build());
        if (token != null) {
            request.header("token", token);
        }
        mClient.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFailed(e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String body;
                try {
                    // string() reads the whole body on OkHttp's thread and closes the response. A
                    // read error is handed to onFailure, so the listener sees it as a failed
                    // request.
                    body = response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                // The status code is not looked at here, so a 200 or a 500 reply both arrive as
                // text in onSuccess.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess(body);
                    }
                });
            }
        });
    }

    /**
     * Sends the params and the files (each as part "file") in one multipart POST.
     */
    public void uploadFile(String url, Map<String, String> params, List<File> files, final OnUploadListener listener) {
        // The FORM type makes the body multipart/form-data, which file parts need.
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                body.addFormDataPart(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        // Every file is added as a part with the same field name "file" and its own file name.
        // files must not be null, and an empty list sends the params alone.
        for (File file : files) {
            body.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
        }
        mClient.newCall(new Request.Builder().url(url).post(body.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The IOException is dropped, so upload listeners learn only that the
                        // upload failed.
                        listener.onFailed();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String body;
                try {
                    body = response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess(body);
                    }
                });
            }
        });
    }

    /**
     * Same multipart POST as uploadFile; audio files get no special handling.
     */
    public void uploadAudioFile(String url, HashMap<String, String> params, List<File> files, OnUploadListener listener) {
        uploadFile(url, params, files, listener);
    }

    /**
     * GETs url into dir/fileName. A cancelled call ends in onFailed.
     */
    public Call downloadFile(String url, final String dir, final String fileName, final OnDownloadListener listener) {
        // A plain GET. The returned Call lets the caller cancel the download.
        Call call = mClient.newCall(new Request.Builder().url(url).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postFailed(listener);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The target is set up before the status check so that the catch block can delete
                // a partly written file.
                File file = new File(dir, fileName);
                try {
                    if (!response.isSuccessful()) {
                        // A non-2xx status becomes an IOException so that it shares the cleanup
                        // and onFailed path.
                        throw new IOException("HTTP " + response.code());
                    }
                    file.getParentFile().mkdirs();
                    // contentLength is -1 when the server sends no length. In that case no
                    // progress is posted, but the download still completes.
                    long total = response.body().contentLength();
                    InputStream in = response.body().byteStream();
                    OutputStream out = new FileOutputStream(file);
                    byte[] buf = new byte[8192];
                    long sum = 0;
                    int len;
                    try {
                        while ((len = in.read(buf)) != -1) {
                            out.write(buf, 0, len);
                            sum += len;
                            if (total > 0) {
                                // Percent done: 4096 of 10000 bytes gives 40. Multiplying in long
                                // before the cast avoids overflow on large files.
                                final int progress = (int) (sum * 100 / total);
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onProgress(progress);
                                    }
                                });
                            }
                        }
                    } finally {
                        // Both streams are closed even when a write throws, and the exception
                        // still reaches the catch that deletes the file.
                        out.close();
                        in.close();
                    }
                    // onSuccess is posted only after the streams are closed, so the file is
                    // complete when the listener runs.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess();
                        }
                    });
                } catch (IOException e) {
                    // On failure the response is closed and the partial file deleted before
                    // onFailed is posted.
                    response.close();
                    file.delete();
                    postFailed(listener);
                }
            }
        });
        return call;
    }

    /**
     * Shared by both failure paths of downloadFile, so onFailed always runs on the main thread.
     */
    private void postFailed(final OnDownloadListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFailed();
            }
        });
    }

    /**
     * Callers override one of the two onFailed forms.
     */
    public interface OnBackListener {
        void onSuccess(String result);

        /**
         * Forwards the error message to the String form. String.valueOf turns a null message into
         * the text "null" instead of throwing.
         */
        default void onFailed(IOException e) {
            onFailed(String.valueOf(e.getMessage()));
        }

        /**
         * Empty by default, so a listener that overrides neither form ignores failures.
         */
        default void onFailed(String msg) {
        }
    }

    public interface OnUploadListener {
        void onSuccess(String result);

        void onFailed();

        void onProgress(long totalSize, long currentSize, boolean done, int index);
    }

    public interface OnDownloadListener {
        void onSuccess();

        /**
         * Progress is a whole percent from 0 to 100, posted only when the server sends a content
         * length.
         */
        void onProgress(int progress);

        void onFailed();
    }
}
