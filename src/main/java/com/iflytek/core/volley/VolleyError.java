/*
 * Exception base for request failures. It can carry the NetworkResponse that caused the failure
 * and a timing value. Only the NetworkResponse constructor sets networkResponse; every other
 * constructor leaves it null, so check for null before reading a status code.
 */
package com.iflytek.core.volley;

/**
 * Exception style class encapsulating Volley errors.
 * <p/>
 * 服务器端失败响应错误封装
 *
 */
@SuppressWarnings("serial")
public class VolleyError extends Exception {
    
    public final NetworkResponse networkResponse;
    
    /**
     * Stays 0 unless code in this package calls setNetworkTimeMs, because that setter is
     * package-private.
     */
    private long networkTimeMs;
    
    public VolleyError() {
        networkResponse = null;
    }
    
    public VolleyError(NetworkResponse response) {
        networkResponse = response;
    }
    
    public VolleyError(String exceptionMessage) {
        super(exceptionMessage);
        networkResponse = null;
    }
    
    public VolleyError(String exceptionMessage, Throwable reason) {
        super(exceptionMessage, reason);
        networkResponse = null;
    }
    
    public VolleyError(Throwable cause) {
        super(cause);
        networkResponse = null;
    }
    
    /* package */
    void setNetworkTimeMs(long networkTimeMs) {
        this.networkTimeMs = networkTimeMs;
    }
    
    public long getNetworkTimeMs() {
        return networkTimeMs;
    }
}
