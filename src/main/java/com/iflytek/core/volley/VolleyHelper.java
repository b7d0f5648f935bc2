/*
 * Each public method wraps the caller's OnResponseCallback in Volley listeners, builds a
 * CommonRequest and adds it to one shared RequestQueue. On success the raw response string goes to
 * onResponse. On failure the error is converted to text by VolleyErrorHelper and passed to
 * onError, so callbacks never see the VolleyError itself. request sends no parameters, requetPost
 * hands the map to getParams, and requetGet encodes the map into the URL query.
 */
package com.iflytek.core.volley;

import android.content.Context;

import com.iflytek.core.volley.toolbox.StringRequest;
import com.iflytek.core.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Volley简单封装
 */
public class VolleyHelper {
    
    /**
     * 请求回调
     */
    public interface OnResponseCallback {
        /**
         * 错误回调
         *
         * @param message 错误信息
         */
        void onError(String message);
        
        /**
         * 请求响应结果回调,需要对响应结果做业务逻辑判断
         *
         * @param result 请求结果
         */
        void onResponse(String result);
    }
    
    /**
     * 默认请求
     *
     * @param context  上下文
     * @param url      请求URL
     * @param method   请求类型
     * @param callback 请求回调
     */
    public void request(Context context, String url, int method, final OnResponseCallback callback) {
        // This constructor leaves paramsMap as its empty default, so no form parameters are sent,
        // whatever the method is.
        CommonRequest mCommonRequest = new CommonRequest(method, url, new Response.Listener<String>() {
            
            @Override
            public void onResponse(String mResult) {
                callback.onResponse(mResult);
            }
        }, new Response.ErrorListener() {
            
            @Override
            public void onErrorResponse(VolleyError mError) {
                // Only the message string reaches the callback; for server and auth errors the
                // status code survives only inside that text.
                callback.onError(VolleyErrorHelper.getMessage(mError));
            }
        });
        RequestQueue mQueue = getRequestQueue(context);
        mQueue.add(mCommonRequest);
    }
    
    /**
     * POST请求
     *
     * @param context   上下文
     * @param url       请求URL
     * @param paramsMap 请求参数
     * @param callback  请求回调
     */
    public void requetPost(Context context, String url, Map<String, String> paramsMap, final OnResponseCallback callback) {
        // The map reference is stored, not copied, and is what getParams returns for this request.
        CommonRequest mCommonRequest = new CommonRequest(url, paramsMap, new Response.Listener<String>() {
            /**
             * 此处不处理请求响应的结果,具体请求结果在callback回调中处理
             */
            @Override
            public void onResponse(String mResult) {
                callback.onResponse(mResult);
            }
        }, new Response.ErrorListener() {
            
            @Override
            public void onErrorResponse(VolleyError mError) {
                callback.onError(VolleyErrorHelper.getMessage(mError));
            }
        });
        RequestQueue mQueue = getRequestQueue(context);
        mQueue.add(mCommonRequest);
    }
    
    /**
     * GET请求
     *
     * @param context   上下文
     * @param url       请求URL
     * @param paramsMap 请求参数
     * @param callback  请求回调
     */
    public void requetGet(Context context, String url, Map<String, String> paramsMap, final OnResponseCallback callback) {
        // Example: url "base" and a map {a=1, b=x y} give "base?a=1&b=x+y", with the pairs in the
        // map's iteration order. The "?" is added even for a null or empty map, which gives
        // "base?".
        final String method_param = getMethodParams(paramsMap);
        StringBuilder stringBuider = new StringBuilder();
        stringBuider.append(url + "?");
        stringBuider.append(method_param);
        String wholeUrl = stringBuider.toString();
        // The GET constructor leaves paramsMap empty, so the parameters travel only in the URL.
        CommonRequest mCommonRequest = new CommonRequest(wholeUrl, new Response.Listener<String>() {
            /**
             * 此处不处理请求响应的结果,具体请求结果在callback回调中处理
             */
            @Override
            public void onResponse(String mResult) {
                callback.onResponse(mResult);
            }
        }, new Response.ErrorListener() {
            
            @Override
            public void onErrorResponse(VolleyError mError) {
                callback.onError(VolleyErrorHelper.getMessage(mError));
            }
        });
        RequestQueue mQueue = getRequestQueue(context);
        mQueue.add(mCommonRequest);
    }
    
    private static RequestQueue sQueue;
    
    /**
     * synchronized, so concurrent first calls create only one queue. The application context is
     * used so the queue holds no Activity. Only the first caller's context is ever used.
     */
    private static synchronized RequestQueue getRequestQueue(Context context) {
        if (sQueue == null) {
            sQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return sQueue;
    }
    
    /**
     * 通用请求框架
     *
     */
    private class CommonRequest extends StringRequest {
        private CommonRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
        }
        
        /**
         * this(...) runs the other constructor, including the field initializer, before the map is
         * assigned, so the caller's map replaces the empty default. A null map is stored as is and
         * returned by getParams.
         */
        private CommonRequest(String url, Map<String, String> paramsMap, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            this(Method.POST, url, listener, errorListener);
            this.paramsMap = paramsMap;
        }
        
        private CommonRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            this(Method.GET, url, listener, errorListener);
        }
        
        private Map<String, String> paramsMap = new HashMap<String, String>();
        
        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            return paramsMap;
        }
        
        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            final Map<String, String> headers = new HashMap<String, String>();
            headers.put("charset", "utf-8");
            return headers;
        }
    }
    
    /**
     * 生成请求字符串
     */
    private String getMethodParams(final Map<String, String> paramsMap) {
        StringBuffer sb = new StringBuffer();
        // A null map yields "".
        if (paramsMap == null)
            return sb.toString();
        Set<String> keys = paramsMap.keySet();
        for (String key : keys) {
            // Keys and values are URL-encoded as UTF-8. String.valueOf turns a null value into the
            // text "null" before it is encoded.
            sb.append(encode(String.valueOf(key)) + "=" + encode(String.valueOf(paramsMap.get(key))));
            sb.append('&');
        }
        // Removes the '&' left after the last pair; this is skipped for an empty map, whose buffer
        // is still empty.
        if (sb.length() > 0)
            sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }
    
    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this fallback to the raw text is not expected to run.
            return s;
        }
    }
}
