/*
 * Creates the schema for the confit_data.db database: three status tables, each keyed by a unique
 * seminar, subject or exhibitor code, hold bookmark and schedule flags, send flags and text
 * timestamps. The base helper calls onCreate when the file is first created, and that method runs
 * the three builder methods in one transaction, each of which assembles a CREATE TABLE statement
 * in a StringBuilder and executes it. The subject and exhibitor tables match those in the user
 * database helper, while the seminar table here lacks the type column.
 */
package jp.qualevel.procguide.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * DBテーブル作成、更新クラス
 */
public final class ConfitDatabaseOpenHelper extends SQLiteOpenHelper {

    public enum DbType {
        UserDb,
        ConfitDb;
    }

    private static final String DB_NAME = "confit_data.db";
    private static final int DB_VERSION = 1;
    /**
     * This is the starting capacity in chars, not a limit: a statement longer than 200 chars still
     * works because the builder grows as needed.
     */
    private static final int BUILDER_INIT = 200;

    /**
     * コンストラクタ
     *
     * @param context
     */
    public ConfitDatabaseOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * 日程テーブルを作成します。
     *
     * @param db
     */
    private void execCreateSeminar(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder(BUILDER_INIT);

        // Each column name is followed by its type string, which carries the separating comma; the
        // last entry closes the parenthesis instead, so a column added at the end must move that
        // closing text.
        builder.append("create table ")
                .append("seminar_statuses")
                .append("(")
                .append("id").append(" integer primary key autoincrement,")
                .append("seminar_code").append(" text not null unique,")
                .append("bookmark_flg").append(" boolean,")
                .append("schedule_flg").append(" boolean,")
                .append("bookmark_send_flg").append(" boolean,")
                .append("schedule_send_flg").append(" boolean,")
                .append("bookmark_updated_at").append(" text,")
                .append("schedule_updated_at").append(" text,")
                .append("bookmark_last_save").append(" text,")
                .append("schedule_last_save").append(" text)")
        ;

        db.execSQL(builder.toString());
    }

    /**
     * 演題テーブルを作成します。
     *
     * @param db
     */
    private void execCreateSubject(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder(BUILDER_INIT);

        builder.append("create table ")
                .append("subject_statuses")
                .append("(")
                .append("id").append(" integer primary key autoincrement,")
                .append("session_code").append(" text, ")
                .append("subject_code").append(" text not null unique,")
                .append("bookmark_flg").append(" boolean,")
                .append("schedule_flg").append(" boolean,")
                .append("bookmark_send_flg").append(" boolean,")
                .append("schedule_send_flg").append(" boolean,")
                .append("bookmark_updated_at").append(" text,")
                .append("schedule_updated_at").append(" text,")
                .append("bookmark_last_save").append(" text,")
                .append("schedule_last_save").append(" text)")
        ;

        db.execSQL(builder.toString());
    }

    /**
     * 展示企業情報取得テーブルを作成します。
     *
     * @param db
     */
    private void execCreateExhibitor(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder(BUILDER_INIT);

        builder.append("create table ")
                .append("exhibitor_statuses")
                .append("(")
                .append("id").append(" integer primary key autoincrement,")
                .append("exhibitor_code").append(" text not null unique,")
                .append("bookmark_flg").append(" boolean,")
                .append("schedule_flg").append(" boolean,")
                .append("bookmark_send_flg").append(" boolean,")
                .append("bookmark_updated_at").append(" text,")
                .append("bookmark_last_save").append(" text,")
                .append("visited_flg").append(" boolean)");

        db.execSQL(builder.toString());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // All three CREATE statements share one transaction: if any of them throws, endTransaction
        // runs without setTransactionSuccessful and none of the tables are kept.
        db.beginTransaction(); try {
            execCreateSeminar(db);
            execCreateSubject(db);
            execCreateExhibitor(db);

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * With an empty body, raising DB_VERSION would mark existing files as upgraded while leaving
     * their tables exactly as they were.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // アップグレードはありません
    }
}
