/*
 * Immutable snapshot of one HTTP reply.
 */
package com.iflytek.core.volley;

import java.util.Map;

/**
 * 服务器响应：状态码、响应体、响应头
 */
public class NetworkResponse {

    public final int statusCode;

    /**
     * RequestQueue fills this with the error body for codes of 400 and above, and never with null.
     */
    public final byte[] data;

    /**
     * When built by RequestQueue this map ignores key case and holds the first value of each
     * header.
     */
    public final Map<String, String> headers;

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
    }
}
