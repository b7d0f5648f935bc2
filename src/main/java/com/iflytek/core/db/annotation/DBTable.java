/*
 * Runtime-retained type annotation carrying a table name; tableName has no default, so every use
 * must give one.
 */
package com.iflytek.core.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 实体对应的表名，未标注时用类名
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DBTable {
    String tableName();
}
