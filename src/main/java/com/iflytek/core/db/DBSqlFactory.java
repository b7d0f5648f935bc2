/*
 * Builds SQLite statements and WHERE, ORDER BY, GROUP BY and LIMIT fragments from entity classes
 * and values. Table names come from the DBTable annotation or the simple class name, and columns
 * from EntityReflect's field scan. Condition values pass through toValues, where a DBSuperEntity
 * supplies its own map and other objects are read by reflection, and sqlValue writes them as SQL
 * literals, so the returned strings carry no bind arguments. getDBStructFromCfg reads the
 * versioned schema list from assets.
 */
package com.iflytek.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.iflytek.core.db.annotation.DBTable;
import com.iflytek.core.utils.EncryptUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Pattern;

/**
 * 根据实体类生成 SQL
 */
public class DBSqlFactory {

    /**
     * assets 中的库结构配置：[{"version":1,"sql":"create ...;create ..."},{"version":2,"sql":"alter ..."}]，按版本升序
     */
    private static final String DB_STRUCT_FILE = "db_struct.json";

    /**
     * Matches the text of a numeric zero such as 0, 0.0 or 0.00, which isUnset treats as no value.
     */
    private static final Pattern ZERO = Pattern.compile("[0\\.]+");

    static String getTableName(Class<?> clazz) {
        DBTable tableTag = clazz.getAnnotation(DBTable.class);
        // An empty tableName in the annotation falls back to the simple class name, as does a
        // class without the annotation.
        return tableTag != null && !TextUtils.isEmpty(tableTag.tableName()) ? tableTag.tableName() : clazz.getSimpleName();
    }

    /**
     * @return 库结构配置，无配置时为空
     */
    public static List<JSONObject> getDBStructFromCfg(Context context) {
        List<JSONObject> structs = new ArrayList<>();
        try (InputStream in = context.getAssets().open(DB_STRUCT_FILE)) {
            // The \A delimiter makes next() return the whole stream as one token, i.e. the entire
            // file.
            JSONArray array = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            for (int i = 0; i < array.length(); i++) {
                structs.add(array.getJSONObject(i));
            }
        } catch (FileNotFoundException e) {
            // 无配置：表在首次写入时按实体创建
        } catch (IOException | JSONException e) {
            // A read error or malformed JSON is printed and yields the entries collected so far,
            // possibly none.
            e.printStackTrace();
        }
        return structs;
    }

    public static String getTableExistSql(Class<?> clazz) {
        // The table name is quoted as a string literal, so the count is 1 when the table exists
        // and 0 otherwise.
        return "SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name="
                + DatabaseUtils.sqlEscapeString(getTableName(clazz));
    }

    /**
     * 列名为 id 或 _id 的字段作主键（整数主键未赋值时由数据库生成）
     */
    public static String getCreateTableSql(Class<?> clazz) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(getTableName(clazz)).append(" (");
        for (Field field : EntityReflect.getColumnFields(clazz)) {
            String column = EntityReflect.getColumnName(field);
            // Example: fields int id and String name give CREATE TABLE IF NOT EXISTS T (id INTEGER
            // PRIMARY KEY,name TEXT).
            sql.append(column).append(' ').append(EntityReflect.getSqlType(field.getType()))
                    .append("id".equals(column) || "_id".equals(column) ? " PRIMARY KEY," : ",");
        }
        // Overwrites the comma after the last column with the closing parenthesis.
        sql.setCharAt(sql.length() - 1, ')');
        return sql.toString();
    }

    public static String getDropTableSql(Class<?> clazz) {
        return "DROP TABLE IF EXISTS " + getTableName(clazz);
    }

    /**
     * @param fuzzy true 时忽略未赋值的列（null、空串、0），即按实体样例匹配
     * @return 各列相等条件以 AND 连接；无条件时为 null
     */
    public static String parseMapConditions(ContentValues conditions, boolean fuzzy) {
        if (conditions == null) {
            return null;
        }
        StringBuilder where = new StringBuilder();
        for (String key : conditions.keySet()) {
            Object value = conditions.get(key);
            // A null value becomes IS NULL, because =NULL never matches. Example: {name:'a',
            // age:0} gives name='a' AND age=0, or with fuzzy only name='a'.
            if (!fuzzy || !isUnset(value)) {
                where.append(where.length() > 0 ? " AND " : "").append(key)
                        .append(value == null ? " IS NULL" : "=" + sqlValue(value));
            }
        }
        return where.length() > 0 ? where.toString() : null;
    }

    /**
     * @param rules 实体（按样例）或 ContentValues（逐列相等），各项条件以 OR 连接
     */
    public static String parseListConditions(List<?> rules) {
        StringBuilder where = new StringBuilder();
        for (Object rule : rules) {
            String condition = rule instanceof ContentValues
                    ? parseMapConditions((ContentValues) rule, false) : parseMapConditions(toValues(rule), true);
            // A rule with no usable column would match every row, so the whole OR is dropped and
            // null, meaning no WHERE, is returned.
            if (condition == null) {
                return null;
            }
            where.append(where.length() > 0 ? " OR " : "").append('(').append(condition).append(')');
        }
        // An empty list gives "0", a WHERE that matches no row.
        return where.length() > 0 ? where.toString() : "0";
    }

    /**
     * @param columns         列名
     * @param order           与 columns 对应的排序方式 asc/desc
     * @param orderColumsIdxs 与 columns 对应：true 参与排序，false 参与分组
     * @param offset          偏移，limit > 0 时有效
     * @param limit           数量，<= 0 不限
     * @return [orderBy, limit, groupBy]
     */
    public static String[] getConstaints(String[] columns, String[] order, boolean[] orderColumsIdxs,
                                         int offset, int limit) {
        StringBuilder orderBy = new StringBuilder();
        StringBuilder groupBy = new StringBuilder();
        for (int i = 0; columns != null && i < columns.length; i++) {
            // orderColumsIdxs and order must be at least as long as columns; order is read only
            // where the flag is true.
            if (orderColumsIdxs[i]) {
                orderBy.append(orderBy.length() > 0 ? "," : "").append(columns[i]).append(' ').append(order[i]);
            } else {
                groupBy.append(groupBy.length() > 0 ? "," : "").append(columns[i]);
            }
        }
        // SQLite's LIMIT offset,count form: offset 20 and limit 10 give "20,10", offset 0 gives
        // "10", and limit 0 gives null whatever the offset.
        String limitClause = limit > 0 ? (offset > 0 ? offset + "," + limit : String.valueOf(limit)) : null;
        return new String[]{orderBy.length() > 0 ? orderBy.toString() : null, limitClause,
                groupBy.length() > 0 ? groupBy.toString() : null};
    }

    /**
     * @param ruleClass 表实体类，Class 或 Class[]
     * @param ruler     各表共有的键列的值（实体或 ContentValues），每张表都按这些值精确匹配
     */
    public static String getQueryMultiSql(Object ruleClass, Object ruler) {
        // Unlike parseMapConditions, a ContentValues ruler here also has its unset values skipped.
        Class<?>[] classes = ruleClass instanceof Class ? new Class<?>[]{(Class<?>) ruleClass} : (Class<?>[]) ruleClass;
        ContentValues values = ruler instanceof ContentValues ? (ContentValues) ruler : toValues(ruler);
        StringBuilder from = new StringBuilder();
        StringBuilder where = new StringBuilder();
        for (Class<?> clazz : classes) {
            String table = getTableName(clazz);
            from.append(from.length() > 0 ? "," : "").append(table);
            // Every key is tested on every table, which joins the tables on those shared columns:
            // classes A and B with {sid:'5'} give SELECT * FROM A,B WHERE A.sid='5' AND B.sid='5'.
            for (String key : values.keySet()) {
                if (!isUnset(values.get(key))) {
                    where.append(where.length() > 0 ? " AND " : "").append(table).append('.').append(key)
                            .append('=').append(sqlValue(values.get(key)));
                }
            }
        }
        return "SELECT * FROM " + from + (where.length() > 0 ? " WHERE " + where : "");
    }

    private static ContentValues toValues(Object entity) {
        return entity instanceof DBSuperEntity
                ? ((DBSuperEntity) entity).getFieldsMap() : EntityReflect.getContentValues(entity);
    }

    private static boolean isUnset(Object value) {
        // Boolean false is not a Number, so it counts as set and is matched as 0.
        return value == null || "".equals(value)
                || (value instanceof Number && ZERO.matcher(String.valueOf(value)).matches());
    }

    private static String sqlValue(Object value) {
        // Booleans become 1 and 0 to match the INTEGER column type, byte arrays a hex blob
        // literal, and everything else an escaped quoted string.
        if (value instanceof Boolean) {
            return (Boolean) value ? "1" : "0";
        } else if (value instanceof Number) {
            return String.valueOf(value);
        } else if (value instanceof byte[]) {
            return "X'" + EncryptUtils.bytes2HexString((byte[]) value) + "'";
        }
        return DatabaseUtils.sqlEscapeString(value.toString());
    }
}
