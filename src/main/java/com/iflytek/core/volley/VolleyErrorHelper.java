/*
 * Turns any error object into display text by testing its type in a fixed order and returning at
 * the first match. Timeout, parse and network failures get fixed texts, server and auth failures
 * get a fixed prefix plus the HTTP status, and other VolleyErrors get their own message.
 */
package com.iflytek.core.volley;

public class VolleyErrorHelper {
    
    /**
     * Returns appropriate message which is to be displayed to the user against the specified error object.
     */
    public static String getMessage(Object error) {
        if (error instanceof TimeoutError) {
            return "\u8fde\u63a5\u6216\u54cd\u5e94\u8d85\u65f6";
        } else if (error instanceof ParseError) {
            return "\u6570\u636e\u89e3\u6790\u9519\u8bef";
        } else if (error instanceof ServerError || error instanceof AuthFailureError) {
            NetworkResponse networkResponse = ((VolleyError) error).networkResponse;
            if (networkResponse == null) {
                return "\u670d\u52a1\u5668\u9519\u8bef\uff1a\u672a\u77e5";
            } else {
                return "\u670d\u52a1\u5668\u9519\u8bef\uff1a" + networkResponse.statusCode;
            }
        } else if (error instanceof NetworkError || error instanceof NoConnectionError) {
            return "\u7f51\u7edc\u8fde\u63a5\u4e0d\u53ef\u7528";
        } else if (error instanceof VolleyError) {
            // Catches any VolleyError subtype not tested above, such as RedirectError. The "" +
            // prefix turns a missing message into the text "null".
            String message = "" + ((VolleyError) error).getMessage();
            return message;
        }
        // Also reached for a null error, because instanceof is false for null.
        return "\u5176\u4ed6\u672a\u77e5\u9519\u8bef";
    }
}
