/*
 * Holds only an empty Entry type; parsed responses pass null where an entry would go.
 */
package com.iflytek.core.volley;

/**
 * 响应缓存（本库不缓存，只保留条目类型）
 */
public interface Cache {

    class Entry {
    }
}
