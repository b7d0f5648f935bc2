/*
 * Runtime-retained field annotation carrying a column name; columnName has no default, so every
 * use must give one.
 */
package com.iflytek.core.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 字段对应的列名，未标注时用字段名
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DBField {
    String columnName();
}
