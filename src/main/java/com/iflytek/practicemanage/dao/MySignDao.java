/*
 * Persists MySignBean rows through an ORMLite Dao taken from MyDatabaseHelper. It is exposed as a
 * lazily created singleton bound to the application context, so all callers share one helper and
 * one Dao. Every data method catches SQLException, prints it and returns a default instead of
 * throwing. Updating and deleting by name first query every row with that name, then change each
 * one in turn.
 */
package com.iflytek.practicemanage.dao;

import android.content.Context;

import com.iflytek.practicemanage.IFlyApp;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * MySignBean数据库操作类方法实现
 *
 */
public class MySignDao implements MySignImpl {
    /**
     * volatile so the double-checked locking in getInstance never hands out a reference to a
     * partly constructed object.
     */
    private static volatile MySignDao instance = null;

    private MyDatabaseHelper mHelper;
    private Dao<MySignBean, Integer> dao;
    private Context mContext;

    /**
     * Opens the helper and fetches the Dao once; later methods reuse this dao field.
     */
    protected MySignDao(Context context) {
        mContext = context;
        try {
            mHelper = MyDatabaseHelper.getHelper(mContext);
            dao = mHelper.getDao(MySignBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The outer check skips locking once the instance exists, and the inner check stops two
     * threads that both saw null from each creating one.
     */
    public static MySignDao getInstance() {
        if (instance == null) {
            synchronized (MySignDao.class) {
                if (instance == null) {
                    instance = new MySignDao(IFlyApp.iFlyApp);
                }
            }
        }
        return instance;
    }

    /**
     * 插入数据
     */
    @Override
    public void insert(MySignBean bean) {
        try {
            dao.create(bean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 插入多条数据
     */
    @Override
    public void insert(List<MySignBean> list) {
        try {
            dao.create(list);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新
     */
    @Override
    public void update(String name, String endStatus) {
        try {
            // Matches the "name" column exactly; with no match the loop does nothing.
            ArrayList<MySignBean> list = (ArrayList<MySignBean>) dao.queryForEq("name", name);
            if (list != null) {
                for (MySignBean bean : list) {
                    // Every row sharing the name gets the same status, and each row is written
                    // back with its own update call.
                    bean.setFirstAttendanceStatus(endStatus);
                    dao.update(bean);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * 根据name删除对应数据
     */
    @Override
    public void delete(String name) {
        try {
            ArrayList<MySignBean> list = (ArrayList<MySignBean>) dao.queryForEq("name", name);
            if (list != null) {
                for (MySignBean bean : list) {
                    dao.delete(bean);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除所有表数据
     */
    @Override
    public int deleteAll() {
        // Starts at -1 so a failed delete can be told apart from a successful delete of 0 rows.
        int count = -1;
        try {
            // With no where clause added, the delete builder removes every row and returns how
            // many were removed.
            count = dao.deleteBuilder().delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * 查询记录总数
     */
    @Override
    public long queryCount() {
        // Returns 0 on failure, which looks the same as an empty table.
        long count = 0;
        try {
            QueryBuilder<MySignBean, Integer> query = dao.queryBuilder();
            count = query.countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * 查询所有
     */
    @Override
    public ArrayList<MySignBean> queryAll() {
        // Stays null if the query throws, so callers must handle a null result as well as an empty
        // list.
        ArrayList<MySignBean> list = null;
        try {
            list = (ArrayList<MySignBean>) dao.queryForAll();
            if (list != null) {

                return list;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 删除一个数据库
     */
    public boolean delteDatabases(Context context, String dabaName) {
        // Context.deleteDatabase returns true only when the database file was removed.
        return context.deleteDatabase(dabaName);
    }

    /**
     * 删除一个表（未实现，总是返回 false）
     */
    public boolean delteTables(Context context, String tabName) {
        return false;
    }
}
