/*
 * Tests DBHelper's annotation-driven mapping of a User entity: insert, query by example, update,
 * replace by id, delete and row count. It also checks that rows survive reopening the file at a
 * higher version. Query, update and delete take User instances as examples with only some fields
 * filled, the rest left at null or 0.
 */
package com.iflytek.core.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.iflytek.core.db.annotation.DBField;
import com.iflytek.core.db.annotation.DBTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    @DBTable(tableName = "t_user")
    public static class User {
        /**
         * Not annotated, so its column takes the field's own name. The tests match rows by it.
         */
        public int id;
        @DBField(columnName = "user_name")
        public String name;
        public int age;
    }

    private static User user(int id, String name, int age) {
        User user = new User();
        user.id = id;
        user.name = name;
        user.age = age;
        return user;
    }

    @Test
    public void savesQueriesUpdatesAndDeletesAnEntity() {
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication(), "test.db", 1);
        long id = db.insertOrUpdate(user(0, "Tom", 20));
        // An example with only the id filled. The assertions expect the null name and zero age to
        // be left out of the match.
        User byId = user((int) id, null, 0);
        assertEquals("Tom", db.query(byId).get(0).name);

        // The first argument carries the new values and the second selects rows, so age becomes 30
        // for the row with this id.
        db.update(user(0, null, 30), byId);
        assertEquals(30, db.query(user(0, "Tom", 0)).get(0).age);

        // Saving an object whose id already exists replaces that row, so the count stays 1 and the
        // name changes.
        db.insertOrUpdate(user((int) id, "Jerry", 31));
        assertEquals(1, db.getTableRowsCount(User.class));
        assertEquals("Jerry", db.query(byId).get(0).name);

        assertEquals(1, db.delete(byId));
        assertTrue(db.query(byId).isEmpty());
    }

    @Test
    public void keepsSavedRowsWhenTheVersionIsRaised() {
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication(), "upgrade.db", 1);
        db.insertOrUpdate(user(0, "Tom", 20));
        // Closing first lets the second helper reopen the same file and go through the version
        // change from 1 to 2.
        db.close();

        DBHelper upgraded = new DBHelper(RuntimeEnvironment.getApplication(), "upgrade.db", 2);
        assertEquals(1, upgraded.getTableRowsCount(User.class));
        assertEquals(2, upgraded.getReadableDatabase().getVersion());
    }
}
