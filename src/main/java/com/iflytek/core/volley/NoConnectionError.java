package com.iflytek.core.volley;

/**
 * Indicates that there was a network error when performing a Volley request.
 *
 * 无网络连接错误、网络探测错误
 *
 */
public class NoConnectionError extends NetworkError {
    
    public NoConnectionError() {
    }
    
    public NoConnectionError(Throwable cause) {
        super(cause);
    }
}
