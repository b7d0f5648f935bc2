package com.iflytek.core.volley;

/**
 * 连接或响应超时
 */
@SuppressWarnings("serial")
public class TimeoutError extends VolleyError {
}
