/*
 * RequestQueue raises this for 401 and 403, with the response attached.
 */
package com.iflytek.core.volley;

/**
 * 身份认证失败（401/403）
 */
@SuppressWarnings("serial")
public class AuthFailureError extends VolleyError {

    /**
     * Carries no response, for use when failing before a request is sent.
     */
    public AuthFailureError() {
    }

    public AuthFailureError(NetworkResponse response) {
        super(response);
    }
}
