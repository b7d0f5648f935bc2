package com.iflytek.core.volley;

/**
 * Indicates that the server's response could not be parsed.
 *
 * 服务器端响应数据解析异常错误
 *
 */
@SuppressWarnings("serial")
public class ParseError extends VolleyError {
    
    public ParseError() {
    }
    
    public ParseError(NetworkResponse response) {
        super(response);
    }
    
    public ParseError(Throwable cause) {
        super(cause);
    }
}
