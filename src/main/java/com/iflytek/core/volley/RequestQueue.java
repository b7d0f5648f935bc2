/*
 * Runs Request objects over HttpURLConnection on a small thread pool and delivers results on the
 * main thread. add records the request in currentRequests and queues dispatch; dispatch performs
 * the call, lets the request parse it, maps failures to VolleyError and posts delivery to the main
 * thread. There the request is removed from the set and its listener is called unless it was
 * cancelled. cancelAll only sets flags, so network work already under way still runs, but nothing
 * is delivered.
 */
package com.iflytek.core.volley;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 请求队列：后台线程执行请求（空闲线程 60 秒后退出），结果在主线程回调
 */
public class RequestQueue {

    /**
     * Applied to both the connect and the read timeout.
     */
    private static final int TIMEOUT_MS = 10000;
    private static final int THREAD_POOL_SIZE = 4;

    /**
     * Core and maximum are both 4 with an unbounded queue, so at most four requests run at once
     * and the rest wait in order.
     */
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(THREAD_POOL_SIZE, THREAD_POOL_SIZE,
            60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Guarded by its own monitor because add and cancelAll may run on any thread while removal
     * happens on the main thread.
     */
    private final Set<Request<?>> currentRequests = new HashSet<>();

    public RequestQueue() {
        // Lets the four core threads exit after 60 idle seconds.
        executor.allowCoreThreadTimeOut(true);
    }

    public <T> Request<T> add(final Request<T> request) {
        synchronized (currentRequests) {
            currentRequests.add(request);
        }
        executor.execute(() -> dispatch(request));
        return request;
    }

    /**
     * 取消标记为 tag 的全部请求
     */
    public void cancelAll(Object tag) {
        synchronized (currentRequests) {
            for (Request<?> request : currentRequests) {
                // Identity comparison: equal but distinct tag objects do not match.
                if (request.getTag() == tag) {
                    request.cancel();
                }
            }
        }
    }

    private <T> void dispatch(final Request<T> request) {
        long start = SystemClock.elapsedRealtime();
        Response<T> response;
        try {
            // A request cancelled before it starts makes no network call, and the null response
            // leads to no callback.
            response = request.isCanceled() ? null : request.parseNetworkResponse(performRequest(request));
        } catch (VolleyError e) {
            // Only a VolleyError records the elapsed time; any other exception, including one from
            // parseNetworkResponse, is wrapped in a new VolleyError.
            e.setNetworkTimeMs(SystemClock.elapsedRealtime() - start);
            response = Response.error(e);
        } catch (Exception e) {
            response = Response.error(new VolleyError(e));
        }
        final Response<T> result = response;
        mainHandler.post(() -> {
            synchronized (currentRequests) {
                // Removed here on the main thread whether or not anything is delivered.
                currentRequests.remove(request);
            }
            // Checked again because cancel may come after the network call finished but before
            // this posted task runs.
            if (result == null || request.isCanceled()) {
                return;
            }
            if (result.isSuccess()) {
                request.deliverResponse(result.result);
            } else {
                request.deliverError(result.error);
            }
        });
    }

    private NetworkResponse performRequest(Request<?> request) throws VolleyError {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // Any method value other than POST falls back to GET.
            connection.setRequestMethod(request.getMethod() == Request.Method.POST ? "POST" : "GET");
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            byte[] body = request.getBody();
            // Content-Type is set only when there is a body, and it replaces any Content-Type
            // given by getHeaders.
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", request.getBodyContentType());
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int statusCode = connection.getResponseCode();
            // Case-insensitive keys, so a lookup such as "Content-Type" works whatever case the
            // server used.
            Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                // The status line comes back under a null key and is skipped; only the first value
                // of a repeated header is kept.
                if (header.getKey() != null) {
                    headers.put(header.getKey(), header.getValue().get(0));
                }
            }
            NetworkResponse response = new NetworkResponse(statusCode,
                    read(statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream()), headers);
            // The body is read before the status is classified, so each error thrown below carries
            // it.
            if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED || statusCode == HttpURLConnection.HTTP_FORBIDDEN) {
                throw new AuthFailureError(response);
            } else if (statusCode >= 300 && statusCode < 400) {
                throw new RedirectError(response);
            } else if (statusCode >= 400) {
                throw new ServerError(response);
            }
            return response;
        } catch (SocketTimeoutException e) {
            throw new TimeoutError();
        } catch (IOException e) {
            throw new NoConnectionError(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // getErrorStream can return null when there is no body, which yields an empty array.
        if (in != null) {
            try (InputStream input = in) {
                byte[] buffer = new byte[4096];
                int count;
                while ((count = input.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            }
        }
        return out.toByteArray();
    }
}
