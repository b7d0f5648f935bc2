/*
 * Opens the module's SQLite database through OrmLite and keeps one shared helper per process. The
 * helper is built on the application context, so no activity is held. The first open creates the
 * MySignBean table. A version change drops that table and recreates it empty, so cached rows do
 * not survive an upgrade.
 */
package com.iflytek.practicemanage.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * The module's database (the cached sign report).
 */
public class MyDatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DB_NAME = "practice_sign.db";
    private static final int DB_VERSION = 1;
    private static MyDatabaseHelper instance;

    private MyDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized MyDatabaseHelper getHelper(Context context) {
        if (instance == null) {
            instance = new MyDatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, MySignBean.class);
        } catch (SQLException e) {
            // Wrapping the failure in a RuntimeException makes the open fail outright instead of
            // leaving a database without its table.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // The true flag makes OrmLite ignore the error when the table does not exist yet. The
            // table is then rebuilt through the same path as a first open.
            TableUtils.dropTable(connectionSource, MySignBean.class, true);
            onCreate(database, connectionSource);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
