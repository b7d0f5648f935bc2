/*
 * Wraps one column value read from an Android Cursor at its current row, chosen either by a
 * requested Java type or by the column's stored SQLite type, and exposes it through getValue. Both
 * constructors fill the single dbValue field once, and anything not matched leaves it null, so
 * callers must treat null as both a SQL NULL and an unhandled type.
 */
package com.iflytek.core.db.datatype;

import android.database.Cursor;

import java.lang.reflect.Array;

/**
 * 数据库数据类型工厂
 * 用于从 android cursor 中提取相应字段
 */
public class DBTypeFactory
{
    private Object dbValue = null;

    /**
     * Reads the column by the requested Java type. A class not listed leaves the value null; only
     * byte[] selects the blob branch.
     */
    public DBTypeFactory(Class<?> cls, Cursor cursor, int columnIndex)
    {
        if (cls == String.class)
        {
            dbValue = cursor.getString(columnIndex);
        }
        else if (cls == long.class || cls == Long.class)
        {
            dbValue = cursor.getLong(columnIndex);
        }
        else if (cls == boolean.class || cls == Boolean.class)
        {
            // Only a stored 1 maps to true; 0, 2 or -1 all give false.
            dbValue = cursor.getInt(columnIndex) == 1 ? true : false;
        }
        else if (cls == int.class || cls == Integer.class)
        {
            dbValue = cursor.getInt(columnIndex);
        }
        else if (cls == float.class || cls == Float.class)
        {
            dbValue = cursor.getFloat(columnIndex);
        }
        else if (cls == double.class || cls == Double.class)
        {
            dbValue = cursor.getDouble(columnIndex);
        }
        else if (cls == byte[].class)
        {
            dbValue = cursor.getBlob(columnIndex);
        }

    }

    public DBTypeFactory(Cursor cursor, int columnIndex)
    {
        int nColumnType;
        nColumnType = cursor.getType(columnIndex);

        // Follows the storage class rather than a requested type, so integers always come back as
        // Long and reals as Double; a type outside these five cases leaves dbValue null.
        switch (nColumnType)
        {
            case Cursor.FIELD_TYPE_STRING:
                dbValue = cursor.getString(columnIndex);
                break;
            case Cursor.FIELD_TYPE_INTEGER:
                dbValue = cursor.getLong(columnIndex);
                break;
            case Cursor.FIELD_TYPE_FLOAT:
                dbValue = cursor.getDouble(columnIndex);
                break;
            case Cursor.FIELD_TYPE_NULL:
                dbValue = null;
                break;
            case Cursor.FIELD_TYPE_BLOB:
                dbValue = cursor.getBlob(columnIndex);
                break;
        }
    }

    public Object getValue()
    {
        return dbValue;
    }
}
