/*
 * Reads author rows from the ZAUTHORS table through DatabaseOpenHelper and maps each row to an
 * Author with getAuthor. Authors can be looked up by primary key, listed once per user code,
 * listed by user code joined with subjects, or listed by subject id. Every query method opens a
 * readable database, runs one query and walks the cursor. It then closes both the cursor and the
 * database in finally, so no connection is held between calls and no returned Author depends on an
 * open cursor.
 */
package jp.qualevel.procguide.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import jp.qualevel.procguide.db.DatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Author;
import jp.qualevel.procguide.util.Logger;

/**
 * Authorデータアクセスクラス
 */
public final class AuthorDao {

    private DatabaseOpenHelper _dbHelper = null;

    /**
     * コンストラクタ
     * @param context
     */
    public AuthorDao(final Context context) {
        _dbHelper = new DatabaseOpenHelper(context);
    }

    /**
     * 指定されたIDの著者情報を取得する
     * @param id
     * @return 著者情報. 無い場合はnull
     */
    public Author findById(final Long id) {
        // Both are declared outside try so the finally block can close whichever of them was
        // actually opened, even when the query throws.
        Cursor authorsCursor = null;
        SQLiteDatabase database = null;
        try {
            database = _dbHelper.getReadableDatabase();
            if (database == null) {
                Logger.error("Database not exist.");
                return null;
            }

            // Selects every column of the row whose Z_PK equals the given id, passed as a bound
            // string argument.
            authorsCursor = database.query(
                    "ZAUTHORS",
                    null,
                    "Z_PK" + " = ?",
                    new String[] {
                        String.valueOf(id)
                    },
                    null,
                    null,
                    null);

            // An empty result gives null, so callers must check for it. Otherwise only the first
            // row is mapped.
            if (authorsCursor.getCount() == 0) {
                return null;
            }
            // getAuthor reads from the cursor's current position, so the cursor must be moved onto
            // the first row before it is called.
            authorsCursor.moveToFirst();
            final Author author = getAuthor(authorsCursor);
            return author;
        } finally {
            if (authorsCursor != null) {
                authorsCursor.close();
            }
            if (database != null) {
                database.close();
            }
        }
    }

    /**
     * 著者情報リストを取得する
     * @return 著者情報リスト. 無い場合は空の配列
     */
    public List<Author> list() {
        final List<Author> authors = new ArrayList<Author>();
        Cursor authorsCursor = null;
        SQLiteDatabase database = null;

        try {
            database = _dbHelper.getReadableDatabase();
            if (database == null) {
                Logger.error("Database not exist.");
                return new ArrayList<Author>();
            }

            // GROUP BY ZUSER_CODE yields one row per distinct user code, and SQLite picks which
            // row of each group supplies the other columns. So a user code with several author
            // rows appears once, filled from one of those rows. The groups are then sorted by
            // ZSORT ascending.
            final String sql = "SELECT " + "ZAUTHORS" + ".* FROM "
                    + "ZAUTHORS" + " GROUP BY "
                    + "ZUSER_CODE" + " ORDER BY "
                    + "ZSORT" + " asc";
            authorsCursor = database.rawQuery(sql, null);

            // On an empty cursor moveToFirst fails and isAfterLast is already true, so the loop is
            // skipped and an empty list is returned.
            authorsCursor.moveToFirst();
            while (!authorsCursor.isAfterLast()) {
                final Author author = getAuthor(authorsCursor);
                authors.add(author);
                authorsCursor.moveToNext();
            }
        } finally {
            if (authorsCursor != null) {
                authorsCursor.close();
            }
            if (database != null) {
                database.close();
            }
        }
        return authors;
    }

    /**
     * ユーザーコードに紐づく著者情報リストを取得する
     * @param userCode
     * @return 著者情報リスト. 無い場合は空の配列
     */
    public List<Author> listByUserCode(final String userCode) {
        final List<Author> authors = new ArrayList<Author>();
        Cursor authorsCursor = null;
        SQLiteDatabase database = null;

        try {
            database = _dbHelper.getReadableDatabase();
            if (database == null) {
                Logger.error("Database not exist.");
                return new ArrayList<Author>();
            }

            // Joins each author to its subject through ZAUTHORS.ZSUBJECT = ZSUBJECTS.Z_PK and
            // keeps only rows for the given user code. The rows are ordered by the subject's
            // ZSORT, not the author's own.
            final String sql = "SELECT " + "ZAUTHORS" + ".* FROM "
                    + "ZAUTHORS" + " JOIN "
                    + "ZSUBJECTS" + " ON "
                    + "ZAUTHORS" + "." + "ZSUBJECT"
                    + " = " + "ZSUBJECTS" + "."
                    + "Z_PK" + " WHERE "
                    + "ZUSER_CODE" + " = ?" + " ORDER BY "
                    + "ZSUBJECTS" + "." + "ZSORT"
                    + " asc";
            authorsCursor = database.rawQuery(sql, new String[] {
                userCode
            });

            authorsCursor.moveToFirst();
            while (!authorsCursor.isAfterLast()) {
                final Author author = getAuthor(authorsCursor);
                authors.add(author);
                authorsCursor.moveToNext();
            }
        } finally {
            if (authorsCursor != null) {
                authorsCursor.close();
            }
            if (database != null) {
                database.close();
            }
        }
        return authors;
    }

    /**
     * 著者情報リストを取得する
     * @param subject_id
     * @return 著者情報リスト. 無い場合は空の配列
     */
    public List<Author> listBySubjectId(final long subject_id) {
        final List<Author> authors = new ArrayList<Author>();
        Cursor authorsCursor = null;
        SQLiteDatabase database = null;

        try {
            database = _dbHelper.getReadableDatabase();
            if (database == null) {
                Logger.error("Database not exist.");
                return new ArrayList<Author>();
            }

            // Selects the authors of one subject, ordered by their own ZSORT ascending; the id is
            // bound as a decimal string.
            final String sql = "SELECT * FROM " + "ZAUTHORS"
                    + " WHERE " + "ZSUBJECT" + " = ?" + " ORDER BY "
                    + "ZSORT" + " asc";
            authorsCursor = database.rawQuery(sql, new String[] {
                Long.toString(subject_id)
            });

            authorsCursor.moveToFirst();
            while (!authorsCursor.isAfterLast()) {
                final Author author = getAuthor(authorsCursor);
                authors.add(author);
                authorsCursor.moveToNext();
            }
        } finally {
            if (authorsCursor != null) {
                authorsCursor.close();
            }
            if (database != null) {
                database.close();
            }
        }
        return authors;
    }

    /**
     * カーソルにシークされた状態から著者情報を作成する
     * @param cur
     * @return 著者情報
     */
    private Author getAuthor(final Cursor cur) {
        // Expects the cursor to sit on a row. Each column is looked up by name, so the query must
        // return every ZAUTHORS column read here, which the SELECT * and ZAUTHORS.* forms above
        // do.
        final Author ret = new Author();

        ret.setId(cur.getLong(cur.getColumnIndex("Z_PK")));
        ret.setClassification(cur.getString(cur
                .getColumnIndex("ZCLASSIFICATION")));
        ret.setSort(cur.getInt(cur.getColumnIndex("ZSORT")));
        ret.setSubjectId(cur.getLong(cur.getColumnIndex("ZSUBJECT")));
        ret.setAffNumbers(cur.getString(cur
                .getColumnIndex("ZAFFILIATION_NUMBERS")));
        ret.setNameJa(cur.getString(cur.getColumnIndex("ZNAME_JA")));
        ret.setNameEn(cur.getString(cur.getColumnIndex("ZNAME_EN")));
        ret.setUserCode(cur.getString(cur
                .getColumnIndex("ZUSER_CODE")));
        ret.setPrefix(cur.getString(cur.getColumnIndex("ZPREFIX")));
        return ret;
    }
}
