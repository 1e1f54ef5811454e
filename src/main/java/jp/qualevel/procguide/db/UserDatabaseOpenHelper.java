/*
 * Creates the schema for user_data.db. Status tables for seminars, subjects and exhibitors sit
 * beside tables for notes, key-value properties, news read state, cached values by URL, and
 * endpoint rows with a login token. The base helper calls onCreate for a new file, and onCreate
 * runs each builder method in turn inside one transaction. Each method assembles its SQL in a
 * StringBuilder and executes CREATE TABLE; all but the three status-table methods then create
 * indexes on their new table. The seminar table here has an extra integer type column at the end.
 */
package jp.qualevel.procguide.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * ユーザー用データテーブル作成、更新クラス
 */
public final class UserDatabaseOpenHelper extends SQLiteOpenHelper {

    /**
     * The name is opened through whatever context is passed in, with no ContextWrapWrapper applied
     * here, so the file's location follows that context.
     */
    private static final String DB_NAME = "user_data.db";
    private static final int DB_VERSION = 1;
    /**
     * This is a starting capacity only; statements longer than 200 chars make the builder grow.
     */
    private static final int BUILDER_INIT = 200;

    /**
     * コンストラクタ
     *
     * @param context
     */
    public UserDatabaseOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * 日程テーブルを作成します。
     *
     * @param db
     */
    private void execCreateSeminar(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder(BUILDER_INIT);

        // seminar_code is unique, so inserting a second row for the same code fails unless the
        // insert uses a conflict strategy such as replace or ignore. Here the type column, not
        // schedule_last_save, closes the column list.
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
                .append("schedule_last_save").append(" text,")
                .append("type").append(" integer)");

        db.execSQL(builder.toString());
    }

    /**
     * 演題テーブルを作成します。
     *
     * @param db
     */
    private void execCreateSubject(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder(BUILDER_INIT);

        // session_code is nullable and not unique; only subject_code identifies a row, so several
        // subjects can share one session.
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

        // Unlike the other two status tables, this one has no schedule_send_flg,
        // schedule_updated_at or schedule_last_save columns, but it adds visited_flg.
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

    /**
     * メモ情報取得テーブルを作成します。
     *
     * @param db
     */
    private void execCreateNote(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder(BUILDER_INIT);
        // A note refers to an item through the integer target and the text target_code; neither
        // column is unique, so one item can hold several notes.
        builder.append("create table ")
                .append("notes")
                .append("(")
                .append("id").append(" integer primary key autoincrement,")
                .append("target").append(" integer not null,")
                .append("target_code").append(" text not null,")
                .append("detail").append(" text)");
        db.execSQL(builder.toString());

        // A new builder is made for each statement because execSQL runs one statement per call.
        builder = new StringBuilder(BUILDER_INIT);
        builder.append("create index idx_note_target on ")
                .append("notes")
                .append("(")
                .append("target")
                .append(")");
        db.execSQL(builder.toString());

        builder = new StringBuilder(BUILDER_INIT);
        builder.append("create index idx_note_target_code on ")
                .append("notes")
                .append("(")
                .append("target_code")
                .append(")");
        db.execSQL(builder.toString());
    }

    /**
     * プロパティテーブルを作成します。
     *
     * @param db
     */
    private void execCreateProperty(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder(BUILDER_INIT);

        // key is unique, so each property name has at most one row; value may be null.
        builder.append("create table ")
                .append("properties")
                .append("(")
                .append("id").append(" integer primary key autoincrement,")
                .append("key").append(" text not null unique,")
                .append("value").append(" text)");

        db.execSQL(builder.toString());

        builder = new StringBuilder(BUILDER_INIT);
        builder.append("create index idx_property_key on ")
                .append("properties")
                .append("(")
                .append("key")
                .append(")");
        db.execSQL(builder.toString());
    }

    /**
     * お知らせ管理テーブルを作成します。
     *
     * @param db
     */
    private void execCreateNewInfo(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder(BUILDER_INIT);

        // type defaults to 0 when omitted, but already_read has no default, so every insert must
        // supply it.
        builder.append("create table ")
                .append("news_info")
                .append("(")
                .append("id").append(" integer primary key autoincrement,")
                .append("key").append(" text not null unique,")
                .append("type")
                        .append(" integer not null default 0,")
                .append("already_read")
                        .append(" integer not null")
                    .append(")");

        db.execSQL(builder.toString());

        builder = new StringBuilder(BUILDER_INIT);
        builder.append("create index idx_news_info_key on ")
                .append("news_info")
                .append("(")
                .append("key")
                .append(")");
        db.execSQL(builder.toString());
    }

    /**
     * キャッシュテーブルを作成
     * @param db
     */
    private void execCreateUrlCash(SQLiteDatabase db){
        StringBuilder builder = new StringBuilder(BUILDER_INIT);

        // url is unique and value is not null, so storing a new value for a cached URL needs an
        // update or a replace-style insert.
        builder.append("create table ")
                .append("request_caches")
                .append("(")
                .append("id").append(" integer primary key autoincrement,")
                .append("url").append(" text not null unique,")
                .append("value").append(" text not null)");

        db.execSQL(builder.toString());

        builder = new StringBuilder(BUILDER_INIT);
        builder.append("create index idx_request_caches on ")
                .append("request_caches")
                .append("(")
                .append("url")
                .append(")");
        db.execSQL(builder.toString());
    }

    /**
     * エンドポイントキューの格納テーブルを作成
     * @param db
     */
    private void execCreateEndpoint(SQLiteDatabase db){
        StringBuilder builder = new StringBuilder(BUILDER_INIT);

        // All three columns are not null, and enable_flg is declared as text, while the flag
        // columns in the status tables are declared boolean.
        builder.append("create table ")
                .append("endpoint_queus")
                .append("(")
                .append("id").append(" integer primary key autoincrement,")
                .append("login_token").append(" text not null,")
                .append("endpoint").append(" text not null,")
                .append("enable_flg").append(" text not null)");

        db.execSQL(builder.toString());

        builder = new StringBuilder(BUILDER_INIT);
        builder.append("create index idx_endpoint_queues on ")
                .append("endpoint_queus")
                .append("(")
                .append("id")
                .append(")");
        db.execSQL(builder.toString());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // One transaction covers every table and index: if any statement throws, endTransaction
        // runs without setTransactionSuccessful and none of them remain. Order matters only in
        // that each index follows its own table.
        db.beginTransaction(); try {
            execCreateSeminar(db);
            execCreateSubject(db);
            execCreateExhibitor(db);
            execCreateNote(db);
            execCreateProperty(db);
            execCreateNewInfo(db);
            execCreateUrlCash(db);
            execCreateEndpoint(db);

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * With an empty body, raising DB_VERSION would mark existing files as upgraded without adding
     * any table or column, such as the type column on seminar_statuses.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // アップグレードはありません
    }
}
