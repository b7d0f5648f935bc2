/*
 * Maps model classes onto SQLite tables and builds the schema from a configured list of versioned
 * SQL scripts. Table names come from a DBTable annotation's tableName, or else the class's simple
 * name. Column values come from DBSuperEntity.getFieldsMap or, for other objects, from
 * EntityReflect. Most operations check the table with isTableExist, take a handle from
 * getReadableDatabase or getWritableDatabase into the shared tempDB field, and pass WHERE clauses
 * built by DBSqlFactory. Query rows are rebuilt into model instances by reflection or returned as
 * column-name maps, and a static singleton is kept through initInstance, getInstance and
 * releaseInstance.
 */
package com.iflytek.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.iflytek.core.db.annotation.DBField;
import com.iflytek.core.db.annotation.DBTable;
import com.iflytek.core.db.datatype.DBTypeFactory;
import com.iflytek.core.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 相比于与实体无关的sqlitehelper,dbHelper会更加关注数据库与实体类之间的对应关系，两者之间的替换等
 * 为了接口的快速访问，今对其进行了单例化
 */
public class DBHelper extends SQLiteOpenHelper {
	/**
	 * Application context, used to load the schema configuration and to build the backup source
	 * path.
	 */
	private Context context;
	/**
	 * Target schema version that onCreate passes to onUpgrade once the base tables exist.
	 */
	private int newVersion;
	/**
	 * Last database handle obtained by any method; every call reassigns it, and releaseInstance
	 * closes whichever handle it holds at that moment.
	 */
	private SQLiteDatabase tempDB;
	/**
	 * Volatile so the double-checked locking in initInstance publishes a fully built helper.
	 */
	private static volatile DBHelper dbHelper;
	
	
	/**
	 * Each constructor in the chain calls init, so one construction runs it up to three times;
	 * every run assigns the same values.
	 */
	public DBHelper(Context context, String name, int version) {
		this(context, name, null, version);
		init(context,version);
	}

	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		this(context, name, factory, version, null);
		init(context,version);
	}


	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version, DatabaseErrorHandler errorHandler) {
		super(context,name, factory, version, errorHandler);
		init(context,version);
	}
	
	/**
	 * Keeps the application context rather than the one passed in, so the helper never holds a
	 * reference to an Activity.
	 */
	private void init(Context context,int newVersion){
		this.context=context.getApplicationContext();
		this.newVersion=newVersion;
		Logger.init(context.getApplicationContext());
	}

	/**
	 * Runs only when the database file is new. Only config entry 0 is used for creation: if its
	 * version is at most 1 (optInt gives 0 when the key is missing, which also passes), its sql is
	 * split on ';' and each non-empty piece is executed. onUpgrade from 1 to newVersion then
	 * applies the later entries. Example: entries with versions 1, 2 and 3 and newVersion 3 run
	 * script 1 here and scripts 2 and 3 in onUpgrade. If entry 0 has a version above 1, nothing is
	 * created.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		List<JSONObject> dbJsonsLists=DBSqlFactory.getDBStructFromCfg(context);
		if (null==dbJsonsLists||dbJsonsLists.size()<=0) {
			return;
		}
		JSONObject dbStructJsObject=dbJsonsLists.get(0);
		int version=dbStructJsObject.optInt("version");
		//当在创建表只从第一项截取创建sql
		if(version<=1){
			String sql=dbStructJsObject.optString("sql");
			if(!TextUtils.isEmpty(sql)){
				String[] sqls= sql.split(";");
				// One transaction covers creation and the follow-up upgrade. Failed statements are
				// printed and skipped, and setTransactionSuccessful always runs, so the statements
				// that succeeded are committed.
				db.beginTransaction();
				for (String createSql :sqls) {
					if(!TextUtils.isEmpty(createSql)){
						try {
							//创建表
							db.execSQL(createSql);
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
				}
				//创建后的版本跟新
				onUpgrade(db, 1, newVersion);
				db.setTransactionSuccessful();
				db.endTransaction();
			}
		}
	}

	/**
	 * Runs, in list order, each script whose version is above oldVersion and at most newVersion,
	 * and stops at the first entry beyond newVersion, so the configured list must be sorted by
	 * ascending version. Example: oldVersion 1, newVersion 3 and versions [1,2,3,4] run scripts 2
	 * and 3, then break at 4. When called from onCreate, this transaction nests inside the outer
	 * one.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.beginTransaction();
        // A downgrade or an unchanged version commits an empty transaction and changes nothing.
        if (newVersion <= oldVersion) {
            db.setTransactionSuccessful();
            db.endTransaction();
            return;
        }
        List<JSONObject> dbJsonsLists=DBSqlFactory.getDBStructFromCfg(context);
		for(int i=0;i<dbJsonsLists.size();i++){
			JSONObject upgradeJsObject=dbJsonsLists.get(i);
			int version=upgradeJsObject.optInt("version");
			if(version>oldVersion){
				if(version<=newVersion){
					String sql=upgradeJsObject.optString("sql");
					//某些不规范则跳过执行
					if(!TextUtils.isEmpty(sql)){
						String[] sqls= sql.split(";");
						for (String createSql :sqls) {
							if(!TextUtils.isEmpty(createSql)){
								try {
									//创建表
									db.execSQL(createSql);
								} catch (SQLException e) {
									// A failing statement is only printed; later statements still
									// run and the transaction is still marked successful.
									e.printStackTrace();
								}
							}
						}
					}
				}else{
					break;
				}
			}
		}
		db.setTransactionSuccessful();
        db.endTransaction();
	}
	
	/**
	 * 创建前先执行检测是否存在的方法
	 * @param modelClass
	 * @return true 存在 false 不存在
	 */

	public boolean isTableExist(Class<?> modelClass) {
		// Runs DBSqlFactory's existence query and treats a first-column value above 0 as present.
		// Any exception, including a failure to open the database, yields false.
		boolean result = false;
		String SQL=DBSqlFactory.getTableExistSql(modelClass);
		Cursor cursor=null;
		try {
			tempDB = getReadableDatabase();
			cursor=tempDB.rawQuery(SQL, null);
			if(cursor.moveToNext()&&cursor.getInt(0)>0){
				result=true;
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(null!=cursor){
				cursor.close();
			}
		}
		return result;
	}
	
	/**
	 * 创建表
	 * @param modelClazz
	 * @throws SQLException
	 */
	public void createTableIfNotExist(Class<?> modelClazz)
			throws SQLException {
		// SQLException from execSQL propagates to the caller; whether an existing table is
		// tolerated depends on the SQL that DBSqlFactory builds.
		execSql(DBSqlFactory.getCreateTableSql(modelClazz));
	}

	/**
	 * 删除表
	 * @param clazz
	 */
	public void dropTable(Class<?> clazz) {
		// A missing table returns without running the drop statement.
		if(!isTableExist(clazz)){
			return;
		}
		execSql(DBSqlFactory.getDropTableSql(clazz));
	}



	/**
	 * 插入或替换,输入单个模型
	 * @param domain
	 * @return  updated row id
	 */
	public long insertOrUpdate(Object domain) {
		// Creates the table on first use, then delegates to replace, which checks existence again
		// and returns -1 only if the table is still absent.
		if (!isTableExist(domain.getClass())) {
			createTableIfNotExist(domain.getClass());
		}
		return replace(domain);

	}
	
	/**
	 * 插入或替换,输入list模型
	 * @param domainList
	 * @return  updated row id
	 */
	public long insertOrUpdateList(List domainList) {
		// -1 is returned for a null list, an empty list or a null first element; otherwise the
		// result is the row id from the last replace. The first element's class picks the table
		// for every element.
		long result=-1;
		if(null==domainList||domainList.size()<=0){
			 return result;
		}
		Object obj=domainList.get(0);
		if(null==obj){
			return result;
		}
		if (!isTableExist(obj.getClass())) {
			createTableIfNotExist(obj.getClass());
		}
		ContentValues values =null;
		Class<?> clazz =obj.getClass();
		String table;
		DBTable tableTag= clazz.getAnnotation(DBTable.class);
		if(null!=tableTag&&!TextUtils.isEmpty(tableTag.tableName())){
			table=tableTag.tableName();
		}else{
			table=clazz.getSimpleName();
		}
        tempDB = getWritableDatabase();
        // A single transaction wraps all the replaces, so N rows commit together. If
        // replaceOrThrow throws on any row, the exception leaves the loop and endTransaction runs
        // without success being set, which rolls back the whole batch.
        tempDB.beginTransaction();
        try {
            for (Object domain : domainList) {
                values = domain instanceof DBSuperEntity
                        ? ((DBSuperEntity) domain).getFieldsMap() : EntityReflect.getContentValues(domain);
                // Filtering drops zero numbers, empty strings and nulls, so those fields are left
                // out of the written row.
                values = checkContentValues(values);
                result = tempDB.replaceOrThrow(table, null, values);
            }
            tempDB.setTransactionSuccessful();
        }finally {
            tempDB.endTransaction();
        }
		return result;
		
	}

	/**
	 * 插入或替换
	 * @param domain
	 * @return
	 */
	private long replace(Object domain) {
		// Uses SQLite REPLACE: a row that conflicts on a unique or primary key is deleted and
		// inserted again. Returns the new row id, or -1 when the table is missing; other failures
		// throw SQLException from replaceOrThrow.
		Class<?> clazz = domain.getClass();
		String table;
		if (!isTableExist(clazz)) {
			return -1;
		}
		DBTable tableTag= clazz.getAnnotation(DBTable.class);
		if(null!=tableTag&&!TextUtils.isEmpty(tableTag.tableName())){
			table=tableTag.tableName();
		}else{
			table=clazz.getSimpleName();
		}
		ContentValues values = domain instanceof DBSuperEntity
						? ((DBSuperEntity) domain).getFieldsMap() : EntityReflect.getContentValues(domain);
		values = checkContentValues(values);
		tempDB = getWritableDatabase();
		return tempDB.replaceOrThrow(table, null, values);
	}
	
	/**
	 * 插入
	 * @param domain
	 * @return
	 */
	public long insert(Object domain) {
		// Unlike insertOrUpdate, this never creates the table: a missing table returns -1, and a
		// constraint violation throws from insertOrThrow.
		Class<?> clazz = domain.getClass();
		String table;
		if (!isTableExist(clazz)) {
			return -1;
		}
		DBTable tableTag= clazz.getAnnotation(DBTable.class);
		if(null!=tableTag&&!TextUtils.isEmpty(tableTag.tableName())){
			table=tableTag.tableName();
		}else{
			table=clazz.getSimpleName();
		}
		ContentValues values = domain instanceof DBSuperEntity 
				? ((DBSuperEntity) domain).getFieldsMap() : EntityReflect.getContentValues(domain);
		values = checkContentValues(values);
		tempDB = getWritableDatabase();
		return tempDB.insertOrThrow(table, null, values);
	}
	
	
	/**
	 * 更新表
	 * @param target
	 * @param ruler
	 * @return
	 */
	public int update(Object target, Object ruler) {
		// The target's map becomes the SET values after filtering. The ruler's map becomes the
		// WHERE clause in fuzzy mode, whose matching rules come from
		// DBSqlFactory.parseMapConditions.
		ContentValues values = target instanceof DBSuperEntity 
				? ((DBSuperEntity) target).getFieldsMap() : EntityReflect.getContentValues(target);
		ContentValues conditions = ruler instanceof DBSuperEntity 
				? ((DBSuperEntity) ruler).getFieldsMap() : EntityReflect.getContentValues(ruler);
		return update(target.getClass(), values, conditions,true);
	}

	/**
	 * 更新表
	 * @param modelClazz
	 * @param values
	 * @param rules
	 * @return
	 */
	public int update(Class<?> modelClazz, ContentValues values,
			ContentValues rules) {
		// Callers that pass explicit ContentValues get the non-fuzzy condition mode.
		return update(modelClazz, values, rules, false);
	}
	
	/**
	 * Returns -1 for a missing table, otherwise the number of rows changed. Only the SET values
	 * pass through checkContentValues; the rules go to parseMapConditions as given. If filtering
	 * leaves no values, SQLiteDatabase.update throws IllegalArgumentException.
	 */
	private int update(Class<?> modelClazz, ContentValues values, ContentValues rules,boolean isFuzzy){
		if (!isTableExist(modelClazz)) {
			return -1;
		}
		String table;
		DBTable tableTag= modelClazz.getAnnotation(DBTable.class);
		if(null!=tableTag&&!TextUtils.isEmpty(tableTag.tableName())){
			table=tableTag.tableName();
		}else{
			table=modelClazz.getSimpleName();
		}
		values = checkContentValues(values);
		tempDB = getWritableDatabase();
		return tempDB.update(table, values, DBSqlFactory.parseMapConditions(rules, isFuzzy), null);
	}

	//过滤ContentValues中为0的数字、空字符串和null，并将布尔值转为0/1
	private ContentValues checkContentValues(ContentValues values) {
		// Works on a copy so keys can be removed while the original's key set is walked; the
		// caller's values stay unchanged.
		ContentValues newValu = new ContentValues();
		newValu.putAll(values);
		Set<String> entrySet = values.keySet();
		for (String key : entrySet) {
			Object value = values.get(key);
			// matches requires the whole text to be zeros and dots, so 0, 0.0 and 0L are dropped
			// while 10 and -0.0 are kept. As a result, a numeric field set to zero is never
			// written through these paths.
			Pattern patter = Pattern.compile("[0\\.]+");
			if (null == value || (value instanceof Number && patter.matcher(String.valueOf(value)).matches())
					|| (value instanceof String && TextUtils.isEmpty((String)value))) {
				newValu.remove(key);
			}else if (value instanceof Boolean) {
				// Booleans become 1 or 0, so false is stored as 0 even though a numeric 0 is
				// dropped.
				newValu.put(key, ((Boolean) value) ? 1 : 0);
			}
		}
		return newValu;
	}

	/**
	 * 删除表
	 * @param domain
	 * @return
	 */
	public int delete(Object domain) {
		// The domain's unfiltered field map becomes fuzzy conditions.
		return delete(domain.getClass(), domain instanceof DBSuperEntity 
				? ((DBSuperEntity) domain).getFieldsMap() : EntityReflect.getContentValues(domain),true);
	}

	/**
	 * 删除表
	 * @param modelClazz
	 * @param conditions
	 * @return
	 */
	public int delete(Class<?> modelClazz, ContentValues conditions) {
		return delete(modelClazz, conditions, false);
	}
	
	/**
	 * Returns 0 for a missing table, otherwise the number of rows deleted. SQLiteDatabase.delete
	 * removes every row when the WHERE clause it receives is null.
	 */
	private int delete(Class<?> modelClazz, ContentValues conditions, boolean isFuzzy) {
		int result = 0;
		if (!isTableExist(modelClazz)) {
			return result;
		}
		String table;
		DBTable tableTag= modelClazz.getAnnotation(DBTable.class);
		if(null!=tableTag&&!TextUtils.isEmpty(tableTag.tableName())){
			table=tableTag.tableName();
		}else{
			table=modelClazz.getSimpleName();
		}
		tempDB = getWritableDatabase();
		result = tempDB.delete(table, DBSqlFactory.parseMapConditions(conditions, isFuzzy), null);
		return result;
	}
	
	

	/**
	 * 删除列表数据
	 * @param domain list 条件数据
	 * @return
	 */
	public int deleteList(List<?> domain) {
		// -1 for a null list, an empty list or a null first element; the first element's class
		// picks the table.
		int result = -1;
		if(null==domain||domain.size()<=0){
			return  result;
		}
		Object obj=domain.get(0);
		if(null==obj){
			return result;
		}
		return deleteList(obj.getClass(), domain);
	}
	
	/**
	 * 删除列表数据
	 * @param modelClazz 表结构Class
	 * @param rules list规则数据
	 * @return
	 */
	public int deleteList(Class<?> modelClazz,List<?> rules) {
		// The whole rule list becomes one WHERE clause through parseListConditions, so a single
		// delete statement runs; -1 is returned when the table is missing.
		int result=-1;
		if (!isTableExist(modelClazz)) {
			return result;
		}
		String table;
		DBTable tableTag= modelClazz.getAnnotation(DBTable.class);
		if(null!=tableTag&&!TextUtils.isEmpty(tableTag.tableName())){
			table=tableTag.tableName();
		}else{
			table=modelClazz.getSimpleName();
		}
		tempDB = getWritableDatabase();
		result = tempDB.delete(table, DBSqlFactory.parseListConditions(rules), null);
		return result;
	}
	
	/**
	 * 执行sql(不返回)
	 * @param sql
	 */
	public void execSql(String sql) {
		// No result is read, and SQLException propagates to the caller.
		tempDB = this.getWritableDatabase();
		tempDB.execSQL(sql);
	}

	/**
	 * 查询，返回对应的model集合
	 * @param domain 限定条件
	 * @param <T>
	 * @return
	 */
	public <T> List<T> query(T domain) {
		// Null groupBy, orderBy and limit leave those clauses out of the query.
		return  query(domain,null,null,null);
	}
	
	/**
	 * 查询，返回基本数据类型集合
	 * @param modelClazz 表结构类
	 * @param conditions 限定条件
	 * @return
	 */
	public <T> List<T> query(Class<?> modelClazz,ContentValues conditions){
		return query(modelClazz,conditions,null,null,null);
	}

	/**
	 * 带附加功能的查询数据库，并返回model集合
	 * @param domain 输入model数据
	 * @param columns like column idxs like"column order desc"-->column计数从0开始
	 * @param order like'column order desc'
	 * @param orderColumsIdxs like "column"
	 * @param offset int
	 * @param limit int
	 * @return
	 */
	public <T> List<T> query(T domain,String [] columns, String[] order,
							 boolean[] orderColumsIdxs,int offset,int limit) {
		// getConstaints returns an array whose index 0 is used as orderBy, index 1 as limit and
		// index 2 as groupBy, matching the parameter order of the four-argument query.
		String[] queryConditions=DBSqlFactory.getConstaints(columns, order, orderColumsIdxs, offset, limit);
		return query(domain,queryConditions[2],queryConditions[0],queryConditions[1]);
	}
	
	/**
	 *  带附加功能的查询数据库,输入对应的字段值，并以基本类型返回数据
	 * @param modelClass
	 * @param conditions
	 * @param columns like column idxs like"column order desc"-->column计数从0开始
	 * @param order like'column order desc'
	 * @param orderColumsIdxs like "column"
	 * @param offset int
	 * @param limit int
	 * @return T model 必须是DB model
	 */
	public <T> List<T> query(Class<?> modelClass, ContentValues conditions,
							 String[] columns, String[] order, boolean[] orderColumsIdxs,
							 int offset, int limit) {
		String[] queryConditions=DBSqlFactory.getConstaints(columns, order, orderColumsIdxs, offset, limit);
		return query(modelClass, conditions, queryConditions[2], queryConditions[0], queryConditions[1]);
	}

	
	/**
	 * 查询数据库，输入一个domain模型，返回模型集合
	 * @param domain
	 * @param groupBy
	 * @param orderBy
	 * @param limit
	 * @return
	 */
	public <T> List<T> query(T domain,String groupBy, String orderBy, String limit){
		// The unfiltered field map of the domain serves as the conditions.
		return query(domain.getClass(), domain instanceof DBSuperEntity 
				? ((DBSuperEntity) domain).getFieldsMap() : EntityReflect.getContentValues(domain), groupBy, orderBy, limit);
	}
	
	/**
	 * 查询数据
	 * @param modelClass 模型类
	 * @param conditions 查询限定条件
	 * @param groupBy 描述
	 * @param orderBy 排序规则
	 * @param limit 数量
	 */
	@SuppressWarnings("unchecked")
	public <T> List<T> query(Class<?> modelClass,ContentValues conditions,
							 String groupBy, String orderBy, String limit) {
		// Returns an empty list when the table is missing. Conditions are parsed in fuzzy mode
		// even for ContentValues callers, unlike update and delete, where ContentValues callers
		// get exact mode.
		if (!isTableExist(modelClass)) {
			return  new ArrayList<>();
		}
		String table;
		DBTable tableTag= modelClass.getAnnotation(DBTable.class);
		if(null!=tableTag&&!TextUtils.isEmpty(tableTag.tableName())){
			table=tableTag.tableName();
		}else{
			table=modelClass.getSimpleName();
		}
		tempDB = this.getReadableDatabase();
		Cursor cursor = tempDB.query(table,null,
				DBSqlFactory.parseMapConditions(conditions,true),null,groupBy,null,orderBy,limit);
		return parseCursor(cursor, (Class<T>) modelClass);
	}


	/**
	 * 以列表中的多个条件查询，并将结果整合到一个list中
	 * @param <T>
	 * @param domainList ---所有集合查询结果的base规则数据，格式如下<br/>
	 * 					[{username:name0,age:13},{username:name,age:12}]
	 * @return 查询结果集合
	 */
	public <T> List<T> queryList(List<T> domainList) {
		return  queryList(domainList,null,null,null);
	}

	/**
	 * 以列表中的多个条件查询数据，并将结果整合到一个list
	 * @param modelClazz --- 所有集合查询结果的base规则类实体
	 * @param conditions 等同于@queryList(List<domain>)中的无model裸数据结构<br/>
	 * 					格式如下[{username:name0,age:13},{username:name,age:12}]
	 * @return 查询结果集合
	 */
	public <T> List<T> queryList(Class<T> modelClazz,List<ContentValues> conditions){
		return queryList(modelClazz, conditions, null, null, null);
	}

	/**
	 * 带附加功能的查询数据库，并返回组合成一个list的结果
	 * @param domainList ---所有集合查询结果的base规则数据
	 * @param columns like column idxs like“column order desc”-->column计数从0开始
	 * @param order should be like'column order desc' or null
	 * @param orderColumsIdxs should be like “column” or null
	 * @param offset int or -1
	 * @param limit int or -1
	 * @return 同queryList（List<Domain>domainList）
	 */
	public <T> List<T> queryList(List<T> domainList ,String [] columns, String[] order,
								 boolean[] orderColumsIdxs,int offset,int limit) {
		// Index 0 is passed as orderBy, index 1 as limit and index 2 as groupBy, as in the query
		// overloads.
		String[] queryConditions=DBSqlFactory.getConstaints(columns, order, orderColumsIdxs, offset, limit);
		return queryList(domainList,queryConditions[2],queryConditions[0],queryConditions[1]);
	}
	
	/**
	 *  带附加功能的查询数据库,输入对应的字段值，并以基本类型返回数据.
	 *  同queryList（List<Domain>domainList）
	 * @param modelClass 查询限定条件所属对象类
	 * @param conditions 查询内容案例格式如下<br/>
	 * 					 [{username:name0,age:13},{username:name,age:12}]
	 * @param columns like column idxs like "column order desc"-->column计数从0开始
	 * @param order should be like'column order desc' or null
	 * @param orderColumsIdxs should be like "column" or null
	 * @param offset int or -1
	 * @param limit int or -1
	 * @return 查询结果集合
	 */
	@SuppressWarnings("unchecked")
	public <T> List<T> queryList(Class<T> modelClass,List<ContentValues> conditions,
								 String[] columns, String[] order, boolean[] orderColumsIdxs,
			int offset, int limit) {
		String[] queryConditions=DBSqlFactory.getConstaints(columns, order, orderColumsIdxs, offset, limit);
		return queryList(modelClass, conditions, queryConditions[2], queryConditions[0], queryConditions[1]);
	}

	/**
	 * 查询表，为列表多个条件组合提供多条件添加并返回集合的能力
	 * @param domainList --- 所有集合查询结果的base规则数据，案例格式如下：<br />
	 * 						[{username:name0,age:13},{username:name,age:12}]
	 * @param groupBy ---与sql中接口的含义一致
	 * @param orderBy ---与sql中接口的含义一致
	 * @param limit ---与sql中接口的含义一致
     * @param <T>
	 * @return 查询结果集合
	 */
	@SuppressWarnings("unchecked")
	public <T> List<T> queryList(List<T> domainList,String groupBy, String orderBy, String limit){
		// The first element's class picks the table, and the whole list becomes one WHERE clause
		// through parseListConditions, so all matches come back from one cursor.
		List<T> result=new ArrayList<>();
		if(null==domainList||domainList.size()<=0){
            return  result;
        }
		Object obj=domainList.get(0);
		if(null==obj){
			return result;
		}
		Class<?>modelClazz=obj.getClass();
		if (!isTableExist(modelClazz)) {
			return  new ArrayList<>();
		}
		String table;
		DBTable tableTag= modelClazz.getAnnotation(DBTable.class);
		if(null!=tableTag&&!TextUtils.isEmpty(tableTag.tableName())){
			table=tableTag.tableName();
		}else{
			table=modelClazz.getSimpleName();
		}
		tempDB = this.getReadableDatabase();
        Cursor cursor=tempDB.query(table,null,DBSqlFactory.parseListConditions(domainList),
                null,groupBy,null,orderBy,limit);
        return parseCursor(cursor, (Class<T>) modelClazz);
	}
	
	/**
	 * 查询表，整合多个查询结果到同一个list中，支持不同条件结构的查询
	 * @param modelClazz --- 所有集合查询结果的base规则类实体
	 * @param rules 等同于@queryList(List<domain>)中的无model裸数据结构
	 * 				格式如下<br/>
	 * 				[{username:name0,age:13},{username:name,age:12}]
	 * @param <T>
	 * @return 查询结果集合
	 * @param groupBy 描述列
	 * @param orderBy 排序规则
	 * @param limit 限定数量
	 */
	public <T> List<T> queryList(Class<T>modelClazz,List<ContentValues> rules,String groupBy, String orderBy, String limit){
		// Requires a non-empty list with a non-null first entry; that first entry is only
		// null-checked here, and the full list is passed to parseListConditions.
		List<T> result=new ArrayList<>();
		if(null==rules||rules.size()<=0){
			return  result;
		}
		ContentValues basecConditionValues=rules.get(0);
		if(null==basecConditionValues){
			return result;
		}
		if (!isTableExist(modelClazz)) {
			return  new ArrayList<>();
		}
		String table;
		DBTable tableTag= modelClazz.getAnnotation(DBTable.class);
		if(null!=tableTag&&!TextUtils.isEmpty(tableTag.tableName())){
			table=tableTag.tableName();
		}else{
			table=modelClazz.getSimpleName();
		}
		tempDB = this.getReadableDatabase();
		Cursor cursor=tempDB.query(table,null,DBSqlFactory.parseListConditions(rules),
				null,groupBy,null,orderBy,limit);
		return parseCursor(cursor, modelClazz);
	}

	/**
	 * 解析游标
	 * @param cursor
	 * @param modelClazz
	 * @return 返回域对应的model
	 */
	private <T>List<T> parseCursor(Cursor cursor,Class<T> modelClazz){
		// Each row gets a fresh instance made with the no-argument constructor; a row is skipped
		// when instantiation fails with InstantiationException or IllegalAccessException. Columns
		// are read for each non-static, non-final field that the class declares itself (inherited
		// fields are not covered by getDeclaredFields). A field's name is replaced by
		// DBField.columnName when that is set, and DBTypeFactory converts the value according to
		// the field's type.
		List<T> itemsList=new ArrayList<>();
		if(null==cursor){
			return itemsList;
		}
		try {
			while(cursor.moveToNext()){
				T model=null;
				Map<String, Object> itemMap=new HashMap<String, Object>();
				try {
					model= modelClazz.newInstance();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				if(null==model){
					continue;
				}
				Field[] fields=modelClazz.getDeclaredFields();
				for (Field field2 : fields) {
					if(Modifier.isStatic(field2.getModifiers())){
						continue;
					}
					if(Modifier.isFinal(field2.getModifiers())){
						continue;
					}
					String columnName=field2.getName();
					DBField dbFiled=field2.getAnnotation(DBField.class);
					if(null!=dbFiled&&!TextUtils.isEmpty(dbFiled.columnName())){
						columnName=dbFiled.columnName();
					}
					Class<?> clazz=field2.getType();
					// getColumnIndex gives -1 for a column missing from the result, and that index
					// is handed to DBTypeFactory as is.
					int columnIdx=cursor.getColumnIndex(columnName);
					DBTypeFactory typeFactory=new DBTypeFactory(clazz, cursor, columnIdx);
					Object object=typeFactory.getValue();
					itemMap.put(columnName, object);
				}

				// The collected map is applied in one step, through setFieldsMap for DBSuperEntity
				// models or EntityReflect.setContentValues for others.
				if(model instanceof DBSuperEntity){
					((DBSuperEntity)model).setFieldsMap(itemMap);
				}else{
					EntityReflect.setContentValues(model,itemMap);
				}
				itemsList.add(model);
			}
		} finally{
			// Closing in finally releases the cursor even when reading a row throws.
			cursor.close();
		}
		return itemsList;
	}

	/**
	 * 查询多个表的数据以key投影的map展现，其中key可以是多张表均存在且不可以模糊的字段
	 * @param ruleClass
	 * @param ruler
	 * @return
	 */
	public List<Map<String, Object>> query(Object ruleClass,Object ruler){
		// DBSqlFactory builds a SELECT over several tables; the rows come back as column-name maps
		// with no model mapping.
		String sql=DBSqlFactory.getQueryMultiSql(ruleClass, ruler);
		return rawQuery(sql, null);
	}

	/**
	 * sql语句查询
	 * @param sql
	 * @param args
	 * @return Map<String, Object> 表字段名,值
	 */
	public List<Map<String, Object>> rawQuery(String sql,String[] args) {
		// args bind in order to '?' placeholders in sql; each row becomes one map.
		List<Map<String, Object>> itemlist = new ArrayList<Map<String, Object>>();
		tempDB = this.getReadableDatabase();
		Cursor cursor = null;
		cursor = tempDB.rawQuery(sql, args);
		if(null==cursor){
			return  itemlist;
		}
		return parseCursor(cursor);
	}

	/**
	 * 解析cursor为Map列表
	 * @param cursor
	 * @return
	 */
	private List<Map<String, Object>> parseCursor(Cursor cursor) {
		List<Map<String, Object>> itemlist = new ArrayList<>();
		try {
			while (cursor.moveToNext()) {
				Map<String, Object> item = new HashMap<String, Object>();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					String colName = cursor.getColumnName(i);
					// This DBTypeFactory constructor gets no field type, so the value's type is
					// derived from the cursor column alone.
					DBTypeFactory typeFactory = new DBTypeFactory(cursor, i);
					Object object = typeFactory.getValue();
					// Keys are column names, so when two columns share a name the later one
					// overwrites the earlier one in the map.
					item.put(colName, object);
				}
				itemlist.add(item);
			}
		}finally {
			cursor.close();
		}
		return itemlist;
	}

	/**
	 * 获得表的行数
	 * @param modelClazz 表结构
	 * @return
	 */
	public int getTableRowsCount(Class<?> modelClazz) {
		// Returns 0 for a missing table, an empty table and a read error alike.
		int result = 0;
		if (!isTableExist(modelClazz)) {
			return 0;
		}
		String table;
		DBTable tableTag= modelClazz.getAnnotation(DBTable.class);
		if(null!=tableTag&&!TextUtils.isEmpty(tableTag.tableName())){
			table=tableTag.tableName();
		}else{
			table=modelClazz.getSimpleName();
		}
		tempDB = this.getReadableDatabase();
		String sql = "SELECT count(*) FROM " + table;
		Cursor cursor = tempDB.rawQuery(sql, null);
		if(null==cursor){
			return 0;
		}
		try {
			cursor.moveToFirst();
			result = cursor.getInt(0);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(null!=cursor){
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * 备份数据库（当存在数据被清空存在丢失风险时，对数据库备份）
	 * @param targetPath 备份到的外部路径
	 * @return 是否备份成功
	 */
	public boolean backupMySqlite(String targetPath) {
		// Builds the source path by hand under /data/data/<package>/databases and copies only that
		// database file to targetPath under the same name, replacing any existing copy there.
		String databasename = getDatabaseName();
		String filePath = "/" + context.getPackageName() + "/databases/"
				+ databasename;
		String path = "/data/data" + filePath;
		File file = new File(path);
		String targetPath1 = targetPath + "/" + databasename;
		File file2 = new File(targetPath1);
		FileChannel inChannel = null;
		FileChannel outChannel = null;
		FileInputStream inputStream = null;
		FileOutputStream outputStream = null;
		try {
			if (file2.exists()) {
				file2.delete();
			}
			file2.getParentFile().mkdirs();
			file2.createNewFile();
			outputStream = new FileOutputStream(file2);
			outChannel = outputStream.getChannel();
			inputStream = new FileInputStream(file);
			inChannel = inputStream.getChannel();
			// Copies from offset 0 for file.length() bytes in a single transferTo call.
			inChannel.transferTo(0, file.length(), outChannel);
			// true is returned before the finally block closes both streams; close errors there
			// are only printed.
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (null != inputStream) {
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (null != outputStream) {
					outputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	/**
	 * 获取DBHelper单例实体，注意必须先调用initInstance(Context,String,int)
	 * @return
	 */
	public static DBHelper getInstance(){
		// When the helper is uninitialised, this only shows a toast and still returns null.
		if(null==dbHelper){
			Logger.toast("please initialize the instance first");
		}
		return dbHelper;
	}

	/**
	 * 初始化单例实体接口
	 * @param context
	 * @param db
	 * @param version
	 * @return
	 */
	public static DBHelper initInstance(Context context,String db,int version){
	    // Double-checked locking on the volatile field builds the helper once. Later calls return
	    // that helper and ignore their context, name and version.
	    if(null==dbHelper){
           synchronized (DBHelper.class){
              if(null==dbHelper){
                  dbHelper=new DBHelper(context, db,null, version);
              }
           }
        }
		return dbHelper;
	}

	/**
	 * 单例使用后自行释放资源
	 */
	public static void releaseInstance(){
		// Closes the handle currently in tempDB and clears the singleton, so the next initInstance
		// builds a new helper. SQLiteOpenHelper.close is not called here.
		if(null!=dbHelper){
			if(null!=dbHelper.tempDB){
				dbHelper.tempDB.close();
				dbHelper.tempDB.releaseReference();
			}
			dbHelper=null;
		}
	}

	

}
