/*
 * Stores, reads and removes rows of the endpoint_queus table in the user database opened by
 * UserDatabaseOpenHelper; each row holds a login token, an endpoint and an enable flag. Every
 * method opens its own database handle and closes it in finally. Exceptions are caught and logged
 * instead of being passed on. Rows read back are turned into EndpointQueus objects by
 * getEndpointQueus, and delete takes such an object and removes its row by id.
 */
package jp.qualevel.procguide.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jp.qualevel.procguide.db.UserDatabaseOpenHelper;
import jp.qualevel.procguide.model.EndpointQueus;
import jp.qualevel.procguide.util.Logger;

/**
 * EndpointQueus データアクセスクラス
 */
public class EndpointQueusDao {

    private UserDatabaseOpenHelper _dbHelper = null;

    /**
     * コンストラクタ
     * @param context
     */
    public EndpointQueusDao(final Context context) {
        _dbHelper = new UserDatabaseOpenHelper(context);
    }

    /**
     * EndpointQueus を取得する
     * @return EndpointQueus
     */
    public final ArrayList<EndpointQueus> getEndpointQueus() {
        // Gives exactly the same result as getEndpointQueusList, including null for an empty
        // table.
        return getEndpointQueusList();
    }

    /**
     * EndpointQueus を全て取得する
     * @return EndpointQueus
     */
    public final ArrayList<EndpointQueus> getEndpointQueusList() {
        // The list is filled row by row. If an exception is thrown midway, it is logged and the
        // rows collected so far are returned.
        final ArrayList<EndpointQueus> returnArray = new ArrayList<EndpointQueus>();

        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            // データベース参照
            final UserDatabaseOpenHelper dbHelper = _dbHelper;
            db = dbHelper.getReadableDatabase();

            final String sql = "select id, login_token, endpoint, enable_flg from endpoint_queus";
            cursor = db.rawQuery(sql, null);

            // An empty table gives null rather than an empty list, so callers must check for null
            // before iterating.
            if (cursor.getCount() == 0) {
                return null;
            }

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                final EndpointQueus endpointQueus = getEndpointQueus(cursor);
                returnArray.add(endpointQueus);
                cursor.moveToNext();
            }
        } catch (final Exception e) {
            Logger.error("EndpointQueusDao#getEndpointQueusList" + ", error=" + e.getMessage());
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

    /**
     * EndpointQueus を Insert する
     * @param loginToken
     * @param endpoint
     * @param enableFlg
     */
    public final void save(final String loginToken, final String endpoint, final String enableFlg) {
        SQLiteDatabase db = null;
        try {
            // データベース参照
            final UserDatabaseOpenHelper dbHelper = _dbHelper;
            db = dbHelper.getWritableDatabase();

            final ContentValues values = new ContentValues();
            values.put("login_token", loginToken);
            values.put("endpoint", endpoint);
            values.put("enable_flg", enableFlg);

            // Adds the three values as one new row. No lookup is done first, so any guard against
            // duplicate tokens or endpoints rests with the table definition.
            db.insert("endpoint_queus", null, values);
        } catch (final Exception e) {
            Logger.error("EndpointQueusDao#insert" + ", error=" + e.getMessage());
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * EndpointQueueを削除する
     * @param endpointQueus
     * @return 削除処理でエラーが起きなければtrue
     */
    public boolean delete(final EndpointQueus endpointQueus) {
        SQLiteDatabase db = null;
        try {
            // データーベース参照
            final UserDatabaseOpenHelper dbHelper = _dbHelper;
            db = dbHelper.getWritableDatabase();

            // Matches by id only. The method returns true whenever no exception is thrown,
            // including when no row had that id.
            db.delete("endpoint_queus", "id=?", new String[] {
                String.valueOf(endpointQueus.getId())
            });
        } catch (final Exception e) {
            Logger.error("EndpointQueusDao#delete" + ", error=" + e.getMessage());
            return false;
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return true;
    }

    /**
     * カーソルにシークされた状態から EndpointQueus を作成する
     * @param cur
     * @return EndpointQueus
     */
    private EndpointQueus getEndpointQueus(final Cursor cur) {
        final EndpointQueus ret = new EndpointQueus();

        // Columns are found by name, matching the select list in getEndpointQueusList. enable_flg
        // is read back as a string, the same way save stores it.
        ret.setId(cur.getLong(cur.getColumnIndex("id")));
        ret.setLoginToken(cur.getString(cur.getColumnIndex("login_token")));
        ret.setEnebleflg(cur.getString(cur.getColumnIndex("enable_flg")));
        ret.setEndpoint(cur.getString(cur.getColumnIndex("endpoint")));

        return ret;
    }
}
