/*
 * Records which news items have been read, in the news_info table of the user database, keyed by
 * news id and a numeric type. save writes a row for a news item, and getAlreadyReadList returns
 * the keys of rows marked as read for one type. The shorter overloads of both use type 0. Each
 * call opens and closes its own database handle and logs failures rather than throwing them.
 */
package jp.qualevel.procguide.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jp.qualevel.procguide.db.UserDatabaseOpenHelper;
import jp.qualevel.procguide.model.News;
import jp.qualevel.procguide.util.Logger;

/**
 * NewsInfoDao
 */
public class NewsInfoDao {

    private UserDatabaseOpenHelper _dbHelper = null;

    /**
     * コンストラクタ
     * @param context
     */
    public NewsInfoDao(final Context context) {
        _dbHelper = new UserDatabaseOpenHelper(context);
    }

    public final ArrayList<String> getAlreadyReadList() {
        return getAlreadyReadList(0);
    }

    public final ArrayList<String> getAlreadyReadList(final int type) {
        final ArrayList<String> returnArray = new ArrayList<String>();

        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            // データベース参照
            final UserDatabaseOpenHelper dbHelper = _dbHelper;
            db = dbHelper.getReadableDatabase();

            // The int type is written into the SQL text, and only keys whose already_read equals 1
            // are returned.
            final String sql = "select key from news_info where type=" + type + " and already_read=1";
            cursor = db.rawQuery(sql, null);

            // No matching rows gives null, not an empty list. An exception instead gives the keys
            // gathered so far.
            if (cursor.getCount() == 0) {
                return null;
            }

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                final String key = cursor.getString(0);
                returnArray.add(key);
                cursor.moveToNext();
            }
        } catch (final Exception e) {
            Logger.error("NewsInfoDao#getAlreadyReadList" + ", error=" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return returnArray;
    }

    public final void save(final News news, final boolean already_read) {
        save(news, 0, already_read);
    }

    public final void save(final News news, final int type, final boolean already_read) {
        SQLiteDatabase db = null;
        try {
            // データベース参照
            final UserDatabaseOpenHelper dbHelper = _dbHelper;
            db = dbHelper.getWritableDatabase();

            final ContentValues values = new ContentValues();
            values.put("key", news.getId());
            values.put("type", type);
            // The boolean is stored as 1 or 0, which is what the already_read=1 filter in
            // getAlreadyReadList matches.
            values.put("already_read", already_read);

            // replace inserts the row, or overwrites an existing row that clashes with it on a
            // unique or primary key. So saving the same news again updates its flag rather than
            // failing.
            db.replace("news_info", null, values);
        } catch (final Exception e) {
            Logger.error("NewsInfoDao#save" + ", error=" + e.getMessage());
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }
}
