package com.iflytek.core.db;

import android.content.ContentValues;

import java.util.Map;

/**
 * 自行提供列值的实体（不经反射），需有公开的无参构造
 */
public abstract class DBSuperEntity {

    /**
     * @return 列名 -> 列值
     */
    public abstract ContentValues getFieldsMap();

    /**
     * @param fieldsMap 查询结果：列名 -> 列值
     */
    public abstract void setFieldsMap(Map<String, Object> fieldsMap);
}
