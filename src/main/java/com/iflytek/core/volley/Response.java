package com.iflytek.core.volley;

/**
 * <p>
 * Encapsulates a parsed response for delivery.
 * <ul>
 * <li>封装请求到的数据</li>
 * </ul>
 * </p>
 */
public class Response<T> {
    
    /**
     * Callback interface for delivering parsed responses.
     */
    public interface Listener<T> {
        /**
         * Called when a response is received.
         */
        void onResponse(T response);
    }
    
    /**
     * Callback interface for delivering error responses.
     */
    public interface ErrorListener {
        /**
         * Called when an error has occurred.
         */
        void onErrorResponse(VolleyError error);
    }
    
    /**
     * Creates a successful response.
     */
    public static <T> Response<T> success(T result, Cache.Entry cacheEntry) {
        return new Response<T>(result, cacheEntry);
    }
    
    /**
     * Creates an error response.
     */
    public static <T> Response<T> error(VolleyError error) {
        return new Response<T>(error);
    }
    
    /** Returns whether this response is considered successful. */
    public boolean isSuccess() {
        return error == null;
    }
    
    /** Parsed response, or null in the case of error. */
    public final T result;
    
    /** Cache metadata for this response, or null in the case of error. */
    public final Cache.Entry cacheEntry;
    
    /** Detailed error information, or null in the case of success. */
    public final VolleyError error;
    
    public boolean intermediate = false;
    
    private Response(T result, Cache.Entry cacheEntry) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = null;
    }
    
    private Response(VolleyError error) {
        this.result = null;
        this.cacheEntry = null;
        this.error = error;
    }
}
