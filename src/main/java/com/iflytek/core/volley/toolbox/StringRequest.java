/*
 * Request whose result is the response body decoded as text, with the charset read from the
 * Content-Type header.
 */
package com.iflytek.core.volley.toolbox;

import com.iflytek.core.volley.NetworkResponse;
import com.iflytek.core.volley.ParseError;
import com.iflytek.core.volley.Request;
import com.iflytek.core.volley.Response;

import java.io.UnsupportedEncodingException;

/**
 * 以字符串返回响应体的请求，字符集取自 Content-Type，默认 UTF-8
 */
public class StringRequest extends Request<String> {

    /**
     * May be null, in which case successful responses are dropped.
     */
    private final Response.Listener<String> listener;

    public StringRequest(int method, String url, Response.Listener<String> listener,
                         Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String charset = "UTF-8";
        // Relies on the case-insensitive header map that RequestQueue builds.
        String contentType = response.headers.get("Content-Type");
        if (contentType != null) {
            for (String param : contentType.split(";")) {
                // "text/html; charset=GBK" yields the part "charset=GBK" and so charset GBK; when
                // several charset parts appear, the last one wins.
                String[] pair = param.trim().split("=");
                if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) {
                    charset = pair[1];
                }
            }
        }
        try {
            return Response.success(new String(response.data, charset), null);
        } catch (UnsupportedEncodingException e) {
            // A charset name the platform does not support becomes a ParseError, delivered through
            // the error listener.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(String response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
