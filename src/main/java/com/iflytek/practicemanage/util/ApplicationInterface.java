package com.iflytek.practicemanage.util;

/**
 * Type of a field MainWebViewActivity keeps and never uses.
 */
public interface ApplicationInterface {
}
