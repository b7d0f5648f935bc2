/*
 * Reads and writes an entity's column fields by reflection for the database layer. getColumnFields
 * picks the fields; getColumnName and getSqlType name and type them for DBSqlFactory's table SQL;
 * getContentValues copies field values out for conditions and writes; setContentValues copies a
 * query row back. All of them use the same field scan, so the schema and the values read or
 * written cover the same fields.
 */
package com.iflytek.core.db;

import android.content.ContentValues;
import android.text.TextUtils;

import com.iflytek.core.db.annotation.DBField;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 通过反射在实体字段与列值之间转换。列为类自身声明的非 static、非 final 字段中
 * 类型为 String、int/long/boolean/float/double（含包装类）或 byte[] 的字段
 */
public class EntityReflect {

    static List<Field> getColumnFields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        // Java fixes no order for getDeclaredFields, so the column order in CREATE TABLE follows
        // whatever order the runtime returns.
        for (Field field : clazz.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                    && getSqlType(field.getType()) != null) {
                // Lets the get and set calls below reach private fields.
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    static String getColumnName(Field field) {
        DBField dbField = field.getAnnotation(DBField.class);
        return dbField != null && !TextUtils.isEmpty(dbField.columnName()) ? dbField.columnName() : field.getName();
    }

    static String getSqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        } else if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        } else if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        } else if (type == byte[].class) {
            return "BLOB";
        }
        return null;
    }

    public static ContentValues getContentValues(Object entity) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : getColumnFields(entity.getClass())) {
                String key = getColumnName(field);
                // Primitive fields come back boxed, so an int field arrives here as Integer.
                Object value = field.get(entity);
                if (value == null) {
                    values.putNull(key);
                } else if (value instanceof String) {
                    values.put(key, (String) value);
                } else if (value instanceof Integer) {
                    values.put(key, (Integer) value);
                } else if (value instanceof Long) {
                    values.put(key, (Long) value);
                } else if (value instanceof Boolean) {
                    values.put(key, (Boolean) value);
                } else if (value instanceof Float) {
                    values.put(key, (Float) value);
                } else if (value instanceof Double) {
                    values.put(key, (Double) value);
                } else {
                    // Only byte[] can remain here, because getColumnFields admits no other type.
                    values.put(key, (byte[]) value);
                }
            }
        } catch (IllegalAccessException e) {
            // Not expected after setAccessible(true); rethrown unchecked so callers need no throws
            // clause.
            throw new RuntimeException(e);
        }
        return values;
    }

    /**
     * 把查询结果按列名写回字段，null 值不写
     */
    public static void setContentValues(Object entity, Map<String, Object> values) {
        try {
            for (Field field : getColumnFields(entity.getClass())) {
                Object value = values.get(getColumnName(field));
                if (value != null) {
                    // The row value must already have the field's type or unbox to it, otherwise
                    // Field.set throws IllegalArgumentException.
                    field.set(entity, value);
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
