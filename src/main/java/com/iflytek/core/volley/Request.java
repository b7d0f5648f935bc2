/*
 * Base for requests run by RequestQueue: it holds the method, URL, tag, error listener and a
 * cancel flag, and supplies headers and a form-encoded body. Subclasses turn the raw response into
 * a typed result on a worker thread and receive that result on the main thread through
 * deliverResponse, while failures go to deliverError.
 */
package com.iflytek.core.volley;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;

/**
 * 请求基类：方法、地址、参数、请求头，由子类解析响应并回调
 */
public abstract class Request<T> {

    /**
     * 请求方法
     */
    public interface Method {
        /**
         * RequestQueue sends POST only for this value; any other value is sent as GET.
         */
        int GET = 0;
        int POST = 1;
    }

    private final int method;
    private final String url;
    private final Response.ErrorListener errorListener;
    /**
     * Compared by identity in cancelAll, so the same object must be used to tag and to cancel.
     */
    private Object tag;
    /**
     * Volatile because cancel may be called on one thread while the worker thread and the main
     * thread read the flag.
     */
    private volatile boolean canceled;

    public Request(int method, String url, Response.ErrorListener errorListener) {
        this.method = method;
        this.url = url;
        this.errorListener = errorListener;
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    /**
     * 标记请求，RequestQueue.cancelAll(tag) 按标记取消
     */
    public Request<T> setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public Object getTag() {
        return tag;
    }

    /**
     * 取消后不再回调
     */
    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    /**
     * Throwing AuthFailureError here fails the request before anything is sent.
     */
    public Map<String, String> getHeaders() throws AuthFailureError {
        return Collections.emptyMap();
    }

    protected Map<String, String> getParams() throws AuthFailureError {
        return null;
    }

    /**
     * 表单请求体：getParams() 以 UTF-8 编码为 k=v&k=v
     */
    public byte[] getBody() throws AuthFailureError {
        Map<String, String> params = getParams();
        if (params == null || params.isEmpty()) {
            // A null body means RequestQueue writes no body and sets no Content-Type.
            return null;
        }
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // {a="1 2", b="x&y"} becomes a=1+2&b=x%26y, with pairs in the map's iteration
                // order.
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8")).append('&');
            }
            // Drops the trailing '&' left by the loop.
            return sb.substring(0, sb.length() - 1).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    protected abstract void deliverResponse(T response);

    public void deliverError(VolleyError error) {
        // Errors are dropped when no listener was given.
        if (errorListener != null) {
            errorListener.onErrorResponse(error);
        }
    }
}
