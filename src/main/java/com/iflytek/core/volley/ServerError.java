package com.iflytek.core.volley;

/**
 * Indicates that the server responded with an error response.
 *
 * 服务器端错误
 *
 */
@SuppressWarnings("serial")
public class ServerError extends VolleyError {
    
    public ServerError(NetworkResponse response) {
        super(response);
    }
    
    public ServerError() {
    }
}
