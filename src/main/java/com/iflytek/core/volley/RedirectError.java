/*
 * A VolleyError subtype with no state of its own; each constructor passes nothing, a cause or the
 * NetworkResponse up to VolleyError.
 */
package com.iflytek.core.volley;

/**
 * 指示服务器响应返回了重定向.应该在2xx响应代码中处理的操作却接收到了重定向响应代码
 *
 */
@SuppressWarnings("serial")
public class RedirectError extends VolleyError {
    
    public RedirectError() {
    }
    
    public RedirectError(Throwable cause) {
        super(cause);
    }
    
    public RedirectError(NetworkResponse response) {
        super(response);
    }
}
