/*
 * An SQLite helper that creates one invite-message table in im_invite.db at schema version 1 and
 * reads back the stored usernames. getMessagesList returns them newest first by autoincrement id,
 * and a username stored twice appears twice.
 */
package cn.edu.zalvedor.zhhlg.huanxin.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地存的好友邀请消息
 */
public class InviteMessgeDao extends SQLiteOpenHelper {

    private static final String TABLE = "new_friends_msgs";

    public InviteMessgeDao(Context context) {
        super(context, "im_invite.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT, reason TEXT, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<String> getMessagesList() {
        List<String> list = new ArrayList<>();
        // Sorting by id DESC relies on AUTOINCREMENT ids growing with each insert, so the latest
        // row comes first.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT username FROM " + TABLE + " ORDER BY id DESC", null);
        while (cursor.moveToNext()) {
            // Column 0 is username, the only column selected.
            list.add(cursor.getString(0));
        }
        cursor.close();
        return list;
    }
}
