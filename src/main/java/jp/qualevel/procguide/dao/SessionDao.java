/*
 * Reads conference session rows from the ZSESSIONS table, sometimes joined with ZPLACES, ZSUBJECTS
 * or ZPOSTERLOCATIONS, and turns each cursor row into a Session, a SessionDetailItem or a plain
 * string. The bookmark and schedule queries first ask SessionStatusDao or SubjectStatusDao for a
 * list of codes, expand placeholders() into one "?" per code for an IN clause, and bind the codes
 * in the same order. Every public method opens the readable database from the shared _helper,
 * walks the cursor, and closes both cursor and database in finally, so any instance method can be
 * called in any order after construction. Failures are caught and logged, and the caller gets the
 * rows collected so far, an empty list, null or 0 instead of an exception, except where an
 * argument is used before the try.
 */
package jp.qualevel.procguide.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.DatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Place;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.model.SessionCategory;
import jp.qualevel.procguide.model.SessionDetailItem;
import jp.qualevel.procguide.util.LocaleFilter;
import jp.qualevel.procguide.util.Logger;

/**
 * 発表データを操作する
 *
 */
public class SessionDao {

    /**
     * Kept only so the bookmark and schedule methods can build their SessionStatusDao and
     * SubjectStatusDao with the same context.
     */
    private Context _context;
    /**
     * Shared by every query in this instance; each method asks it for a readable database and
     * closes that database again before returning, so no connection stays open between calls.
     */
    private DatabaseOpenHelper _helper = null;

    /**
     * Only creates the helper and stores the context; nothing is opened here, so the first query
     * is the first point at which a database error can appear.
     */
    public SessionDao(Context context) {
        _helper = new DatabaseOpenHelper(context);
        _context = context;
    }

    /**
     * Looks up one session by its Z_PK value and returns null both when no row matches and when
     * the query throws, so callers cannot tell the two cases apart.
     */
    public Session findById(Long id) {

        Session session = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {

            db = _helper.getReadableDatabase();
            // Passing null as the column list asks for every column, which getSession needs
            // because it reads each column by name. A null id becomes the text "null" through
            // String.valueOf, which matches no key, so the result is null.
            cursor = db.query("ZSESSIONS", null,
                    "Z_PK = ?", new String[]{String.valueOf(id)},
                    null, null, null);

            // Returning here still runs the finally block, so the cursor and database are closed
            // on the empty path as well.
            if (cursor.getCount() == 0) {
                return null;
            }
            // Only the first row is mapped; if more than one row matched, the others are ignored.
            cursor.moveToFirst();
            session = getSession(cursor);

        } catch (Exception e) {
            Logger.error("SessionDao#findById, error=" + e.getMessage());
            return null;

        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if(db != null) {
                db.close();
            }
        }

        return session;
    }

    /**
     * Same flow as findById but matches ZCODE through a raw query. If several rows share the code,
     * the first row the cursor yields is returned.
     */
    public Session findByCode(String code) {

        Session session = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {

            String query = "select * from ZSESSIONS"
                    + " where ZCODE = ?";

            db = _helper.getReadableDatabase();
            // The code is passed as a bind value; a null code makes the binding step throw, and
            // the catch below turns that into a null result.
            cursor = db.rawQuery(query, new String[]{code});

            if (cursor.getCount() == 0) {
                return session;
            }
            cursor.moveToFirst();
            session = getSession(cursor);

        } catch (Exception e) {
            Logger.error("SessionDao#findByCode, error=" + e.getMessage());
            return null;

        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }

        return session;
    }


    /**
     * Returns the sessions whose ZCODE appears in codes, sorted by code. Codes with no row are
     * simply absent, and a code listed twice still yields its row only once because IN tests
     * membership.
     */
    public ArrayList<Session> listByCodes(ArrayList<String> codes) {

        ArrayList<Session> list = new ArrayList<Session>();

        // Runs before the try, so a null list throws a NullPointerException to the caller instead
        // of being logged. For three codes this yields "?,?,?".
        String condition = placeholders(codes.size());

        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {

            String query = "select * from ZSESSIONS"
                    + " where ZCODE in (" + condition + ")"
                    + " order by ZCODE asc";

            db = _helper.getReadableDatabase();
            // The array order matches the placeholder order built from the same list, so the i-th
            // "?" receives the i-th code.
            cursor = db.rawQuery(query, codes.toArray(new String[codes.size()]));

            // On an empty result moveToFirst fails and isAfterLast is already true, so the loop
            // body never runs and the list stays empty.
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {

                Session session = getSession(cursor);
                list.add(session);
                cursor.moveToNext();
            }

        } catch (Exception e) {
            Logger.error("SessionDao#listByCodes, error=" + e.getMessage());

        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }

        return list;
    }


    /**
     * 登録されたブックマークセッション一覧を取得する。
     *
     * @return 公開されたブックマークセッションがあれば、それのリスト。なければリストサイズ０
     */
    public ArrayList<Session> bookmarkList() {

        // Collects the full rows of every session whose code is in the bookmark list, ordered by
        // date and then start time. With no bookmarks, or on any error, the list is empty.
        ArrayList<Session> list = new ArrayList<Session>();
        SQLiteDatabase userDb = null;
        Cursor cursor = null;

        try {

            // The session table is read through the same _helper as every other method here; the
            // user database is reached only inside SessionStatusDao.
            userDb = _helper.getReadableDatabase();

            //ユーザDBから内容を取得する
            SessionStatusDao statusDao = new SessionStatusDao(
                        _context, ConfitDatabaseOpenHelper.DbType.UserDb);
            // The true argument selects which bookmark codes are returned; the list length decides
            // how many placeholders the query gets, so the two must stay built from the same list.
            ArrayList<String> bookmarkCodes = statusDao.findBookmarkCodeList(true);

            String condition = "select * from "
                    + "ZSESSIONS"
                    + " where "
                    + "ZCODE"
                    + " in (";

            // Two bookmark codes give "in (?,?)", and the array passed to rawQuery below supplies
            // exactly those two values.
            condition += placeholders(bookmarkCodes.size());
            condition += ") order by ZDATE"
                    + ", ZSTARTTIME"
                    + " asc";

            cursor = userDb.rawQuery(condition,
                    bookmarkCodes.toArray(new String[bookmarkCodes.size()]));

            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {

                Session session = getSession(cursor);
                list.add(session);
                cursor.moveToNext();
            }
            // Closing here and again in finally is deliberate, since the finally block is what
            // closes the cursor when an exception skips this line.
            cursor.close();

        } catch (Exception e) {
            Logger.error("SessionDao#bookmarkList, error=" + e.getMessage());

        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (userDb != null) {
                userDb.close();
            }
        }

        return list;
    }



    /**
     * 登録されたブックマークのサブジェクトが属するセッション一覧を取得する。
     *
     * @return 公開されたブックマークセッションがあれば、それのリスト。なければリストサイズ０
     */
    public ArrayList<SessionDetailItem> bookmarkSubAttachList() {

        // Returns one SessionDetailItem per session that owns at least one bookmarked subject,
        // each carrying the session fields and its place fields, ordered by date, start and end
        // time.
        ArrayList<SessionDetailItem> list = new ArrayList<SessionDetailItem>();
        SQLiteDatabase userDb = null;
        Cursor cursor = null;

        try {

            userDb = _helper.getReadableDatabase();


            // These are subject codes, not session codes; createSubAttachSql matches them against
            // ZSUBJECTS.ZCODE and then follows each subject to its session.
            SubjectStatusDao statusDao
                    = new SubjectStatusDao(_context, ConfitDatabaseOpenHelper.DbType.UserDb);

            ArrayList<String> bookmarkCodes
                    = statusDao.findBookmarkCodeList(true);

            // The placeholder string is the only part of the SQL that depends on the input, so the
            // statement always has as many "?" as there are bind values.
            String query = createSubAttachSql(placeholders(bookmarkCodes.size()));
            cursor = userDb.rawQuery(query,
                    bookmarkCodes.toArray(new String[bookmarkCodes.size()]));
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {

                // The joined query returns only a chosen subset of columns, so the narrower mapper
                // is used; getSession would look for columns that are not in this cursor.
                SessionDetailItem item = getSessionBySubAttach(cursor);
                list.add(item);
                cursor.moveToNext();
            }
            cursor.close();

        } catch (Exception e) {
            Logger.error("SessionDao#bookmarkSubAttachList, error=" + e.getMessage());

        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (userDb!= null) {
                userDb.close();
            }
        }

        return list;
    }

    /**
     * 登録されたスケジュールセッション一覧を取得する。
     *
     * @return スケジュールセッションがあれば、それのリスト。なければリストサイズ０
     */
    public ArrayList<Session> scheduleList() {

        // Same query and ordering as bookmarkList, but the codes come from the schedule list, so
        // the result holds the full rows of the scheduled sessions.
        ArrayList<Session> list = new ArrayList<Session>();
        SQLiteDatabase userDb = null;
        Cursor cursor = null;

        try {

            userDb = _helper.getReadableDatabase();

            //User.dbから内容を取得する
            SessionStatusDao statusDao = new SessionStatusDao(
                        _context, ConfitDatabaseOpenHelper.DbType.UserDb);

            // Each code becomes one bind value; an empty schedule list yields an empty IN clause
            // and the method returns an empty list.
            ArrayList<String> scheduleCodes = statusDao.findScheduleCodeList(true);

            String condition = "select * from "
                    + "ZSESSIONS"
                    + " where "
                    + "ZCODE"
                    + " in (";

            condition += placeholders(scheduleCodes.size());
            condition += ") order by ZDATE, ZSTARTTIME asc";

            cursor = userDb.rawQuery(condition,
                    scheduleCodes.toArray(new String[scheduleCodes.size()]));

            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {

                Session session = getSession(cursor);
                list.add(session);
                cursor.moveToNext();
            }
            cursor.close();

        } catch (Exception e) {
            Logger.error("SessionDao#bookmarkList, error=" + e.getMessage());

        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (userDb != null) {
                userDb.close();
            }
        }

        return list;
    }

    /**
     * スケジュールリスト
     */
    public ArrayList<SessionDetailItem> scheduleSubAttachList() {

        // Schedule counterpart of bookmarkSubAttachList: subject codes from the schedule list are
        // matched against ZSUBJECTS and each owning session is returned once with its place data.
        ArrayList<SessionDetailItem> list = new ArrayList<SessionDetailItem>();
        SQLiteDatabase userDb = null;
        Cursor cursor = null;

        try {

            userDb = _helper.getReadableDatabase();


            SubjectStatusDao statusDao
                    = new SubjectStatusDao(_context, ConfitDatabaseOpenHelper.DbType.UserDb);

            // Despite the variable name, this holds the result of findScheduleCodeList, the
            // scheduled subject codes.
            ArrayList<String> bookmarkCodes
                    = statusDao.findScheduleCodeList(true);

            String query = createSubAttachSql(placeholders(bookmarkCodes.size()));
            cursor = userDb.rawQuery(query,
                    bookmarkCodes.toArray(new String[bookmarkCodes.size()]));
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {

                SessionDetailItem item = getSessionBySubAttach(cursor);
                list.add(item);
                cursor.moveToNext();
            }
            cursor.close();

        } catch (Exception e) {
            Logger.error("SessionDao#scheduleSubAttachList, error=" + e.getMessage());

        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (userDb != null) {
                userDb.close();
            }
        }

        return list;
    }


    /**
     * 日付をキーにブックマークセッションを取得して
     * 会場ソート順で返す。
     */
    public ArrayList<Session> bookmarkListByDateSortPlace(String date) {

        // Returns bookmarked sessions for one date that have ZTIMETABLE_FLG 1 and ZWITHDRAW_FLG 0,
        // ordered by the raw ZPLACE value rather than by a hall sort column.
        ArrayList<Session> list = new ArrayList<Session>();
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {

            db = _helper.getReadableDatabase();

            //User.dbから内容を取得する
            SessionStatusDao statusDao = new SessionStatusDao(
                    _context, ConfitDatabaseOpenHelper.DbType.UserDb);

            // The false argument here differs from the true used by bookmarkList, so this method
            // can receive a different set of codes for the same user.
            ArrayList<String> bookmarkCodes = statusDao.findBookmarkCodeList(false);

            // The capacity of 500 only presizes the builder; longer queries with many codes still
            // grow it automatically.
            StringBuilder condition = new StringBuilder(500);

            condition.append("select * from ");
            condition.append("ZSESSIONS");
            condition.append(" where ");
            condition.append("ZTIMETABLE_FLG");
            condition.append(" = 1");
            condition.append(" and ");
            condition.append("ZWITHDRAW_FLG");
            condition.append(" = 0");
            condition.append(" and ");
            condition.append("ZCODE");
            condition.append(" in (");

            condition.append(placeholders(bookmarkCodes.size()));
            condition.append(")");


            //日付指定
            condition.append(" and ");
            condition.append("ZDATE");

            condition.append(" = ?");

            condition.append(" order by ");
            // Sorting is by the place key stored on the session, so the order follows place ids
            // and does not need a join with ZPLACES.
            condition.append("ZPLACE");
            condition.append(" asc");

            // The date is appended after the codes because its "?" comes after the IN list in the
            // SQL. With codes A and B the bind array is [A, B, date].
            ArrayList<String> args = new ArrayList<String>(bookmarkCodes);
            args.add(date);
            cursor = db.rawQuery(condition.toString(), args.toArray(new String[args.size()]));

            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {

                Session session = getSession(cursor);
                list.add(session);
                cursor.moveToNext();
            }
            cursor.close();

        } catch (Exception e) {
            Logger.error("SessionDao#bookmarkListByDateSortPlace, error=" + e.getMessage());

        } finally {

            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }

        return list;
    }


    /**
     * 会場ソート順でスケジュールを返す
     *
     * @param date タイムテーブル表示日付
     * @return　ＤＢのソート順
     */
    public ArrayList<Session> scheduleListByDateSortPlace(String date) {

        // Returns scheduled sessions of one date with ZTIMETABLE_FLG 1 and not withdrawn, joined
        // with their place so they can be ordered by ZPLACES.ZHALL_SORT.
        ArrayList<Session> list = new ArrayList<Session>();
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {

            db = _helper.getReadableDatabase();

            //User.dbから内容を取得する
            SessionStatusDao statusDao = new SessionStatusDao(
                    _context, ConfitDatabaseOpenHelper.DbType.UserDb);

            // Uses the false variant of the schedule code list, the same choice as
            // schedulePosterListByDateSortPlace.
            ArrayList<String> scheduleCodes = statusDao.findScheduleCodeList(false);

            StringBuilder condition = new StringBuilder(500);

            condition.append("select ZSESSIONS.* from ");
            condition.append("ZSESSIONS");
            // The inner join drops sessions without a matching place. Only ZSESSIONS columns are
            // selected, so getSession reads shared names such as Z_PK from the session table.
            condition.append(" join ");
            condition.append("ZPLACES");
            condition.append(" on ");
            condition.append("ZSESSIONS");
            condition.append(".");
            condition.append("ZPLACE");
            condition.append(" = ");
            condition.append("ZPLACES");
            condition.append(".");
            condition.append("Z_PK");
            condition.append(" where ");
            condition.append("ZSESSIONS");
            condition.append(".");
            condition.append("ZTIMETABLE_FLG");
            condition.append(" = 1");
            condition.append(" and ");
            condition.append("ZWITHDRAW_FLG");
            condition.append(" = 0");
            condition.append(" and ");
            condition.append("ZSESSIONS");
            condition.append(".");
            condition.append("ZCODE");
            condition.append(" in (");

            condition.append(placeholders(scheduleCodes.size()));
            condition.append(")");


            //日付指定
            condition.append(" and ");
            condition.append("ZSESSIONS");
            condition.append(".");
            condition.append("ZDATE");
            condition.append(" = ? ");

            // Rows with equal ZHALL_SORT have no further sort key, so their relative order is left
            // to SQLite.
            condition.append("order by ");
            condition.append("ZPLACES");
            condition.append(".");
            condition.append("ZHALL_SORT");
            condition.append(" asc");

            // Bind order must match the SQL: first every schedule code for the IN list, then the
            // date for ZDATE = ?.
            ArrayList<String> args = new ArrayList<String>(scheduleCodes);
            args.add(date);
            cursor = db.rawQuery(condition.toString(), args.toArray(new String[args.size()]));

            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {

                Session session = getSession(cursor);
                list.add(session);
                cursor.moveToNext();
            }

            cursor.close();

        } catch (Exception e) {
            Logger.error("SessionDao#scheduleListByDateSortPlace, error=" + e.getMessage());

        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }

        return list;
    }

    /**
     * 日付・時間をキーに、&quot;ブックマーク&quot;セッション一覧を取得する。
     *
     * @param date      日付
     * @param startTime 時刻
     */
    public ArrayList<Session> bookmarkListByDateAndStartTerm(String date, String startTime) {

        // Returns bookmarked sessions whose ZDATE and ZSTARTTIME equal the given strings exactly;
        // no timetable or withdraw filter is applied here.
        ArrayList<Session> list = new ArrayList<Session>();
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = _helper.getReadableDatabase();

            //User.dbから内容を取得する
            SessionStatusDao statusDao = new SessionStatusDao(
                        _context, ConfitDatabaseOpenHelper.DbType.UserDb);

            ArrayList<String> bookmarkCodes
                    = statusDao.findBookmarkCodeList(false);

            String query = "select * from "
                    + "ZSESSIONS"
                    + " where ZCODE"
                    + " in(";

            query += placeholders(bookmarkCodes.size());
            query += ")";

            // Both values are compared as stored text, so the caller must pass the same format the
            // table uses; a differently formatted time matches nothing.
            query += " and ZDATE"
                    + " = ?"
                    + " and ZSTARTTIME"
                    + " = ? "
                    + "order by ZDATE"
                    + ", ZSTARTTIME"
                    + " asc";

            // Bind values go in SQL order: codes, then date, then start time. With one code C the
            // array is [C, date, startTime].
            ArrayList<String> args = new ArrayList<String>(bookmarkCodes);
            args.add(date);
            args.add(startTime);
            cursor = db.rawQuery(query, args.toArray(new String[args.size()]));

            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {

                Session session = getSession(cursor);
                list.add(session);
                cursor.moveToNext();
            }
            cursor.close();

        } catch (Exception e) {
            Logger.error("SessionDao#bookmarkList, error=" + e.getMessage());

        } finally {

            if (cursor != null) {
                cursor.close();
            }
            if (db!= null) {
                db.close();
            }
        }

        return list;
    }

    /**
     * プログラムに含まれるカテゴリーをリストして
     * リストサイズ０の場合は、DBが開けなかった場合か、実際に発表が存在しない。
     *
     * @return カテゴリーのリスト
     */
    public ArrayList<SessionCategory> uniqueCategories() {

        // Builds one SessionCategory per distinct ZCATEGORY_CODE, ordered by ZCATEGORY_SORT,
        // taking name and colour from a row of that category.
        ArrayList<SessionCategory> list = new ArrayList<SessionCategory>();
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = _helper.getReadableDatabase();

            // With select * and group by, SQLite fills the non-grouped columns from one row of
            // each group, so name, colour and sort come from an arbitrary row of that category.
            String query = "select * from "
                    + "ZSESSIONS"
                    + " group by ZCATEGORY_CODE"
                    + " order by ZCATEGORY_SORT asc";

            cursor = db.rawQuery(query, null);

            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {

                SessionCategory category = new SessionCategory();
                // Each call maps the whole current row again; only code, display name and colour
                // are copied into the category.
                category.setCode(getSession(cursor).getCategoryCode());
                category.setName(getSession(cursor).getCategory());
                category.setCategoryColorCode(getSession(cursor).getCategoryColorCode());
                list.add(category);

                cursor.moveToNext();
            }

        } catch (Exception e) {
            Logger.error("SessionDao#uniqueCategories, error=" + e.getMessage());

        } finally {

            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }

        return list;
    }

    /**
     * プログラムの日付をリストして
     * リストサイズ０の場合は、DBが開けなかった場合か、実際に発表が存在しない。
     */
    public ArrayList<String> uniqueDates() {

        // One entry per distinct ZDATE in ascending order, read through getSession; withdrawn and
        // non-timetable sessions count as well because no filter is applied.
        ArrayList<String> list = new ArrayList<String>();
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = _helper.getReadableDatabase();

            String query = "select * from "
                           + "ZSESSIONS"
                           + " group by ZDATE"
                           + " order by ZDATE asc";

            cursor = db.rawQuery(query, null);
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {

                Session session = getSession(cursor);
                list.add(session.getDate());
                cursor.moveToNext();
            }
            cursor.close();

        } catch (Exception e) {
            Logger.error("SessionDao#uniqueDates, error=" + e.getMessage());

        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }

        return list;
    }


    /**
     * 指定日付の発表のユニークな開始時刻（時刻のみ）を取得する
     *
     * @param date  発表日付
     * @return      発表時間リスト
     */
    public ArrayList<String> uniqueStartTimes(String date) {

        // Returns the distinct start times of one date in ascending text order; an unknown date
        // gives an empty list.
        ArrayList<String> list = new ArrayList<String>();
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = _helper.getReadableDatabase();

            String query =  "select * from "
                            + "ZSESSIONS"
                            + " where ZDATE"
                            +  "=?"
                            + " group by ZSTARTTIME"
                            + " order by ZSTARTTIME asc";

            cursor = db.rawQuery(query, new String[]{date});
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {

                Session session = getSession(cursor);
                list.add(session.getStartTime());
                cursor.moveToNext();
            }
            cursor.close();

        } catch (Exception e) {
            Logger.error("SessionDao#uniqueStartTimes, error=" + e.getMessage());

        } finally {

            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }

        return list;
    }

    /**
     * プログラムに含まれる大項目をリストして
     * リストサイズ０の場合は、DBが開けなかった場合か、実際にデータが存在しない。
     *
     * @return 大項目のリスト
     */
    public ArrayList<String> uniqueLargeDeps() {

        // One entry per distinct pair of Japanese and English large-section names, keeping only
        // rows where at least one of the two is non-empty.
        ArrayList<String> list = new ArrayList<String>();
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = _helper.getReadableDatabase();

            // Grouping is on both language columns, so the same Japanese name paired with two
            // different English names yields two entries. ZSECTION1_SORT in the order by comes
            // from one row of each group.
            String query = "select * from "
                            + "ZSESSIONS"
                            + " where (ZSECTION1_JA"
                            + " is not null and ZSECTION1_JA"
                            + " <> '') or ( ZSECTION1_EN"
                            + " is not null and ZSECTION1_EN"
                            + " <> '')"
                            + " group by ZSECTION1_JA"
                            + ",ZSECTION1_EN"
                            + " order by ZSECTION1_SORT asc";

            cursor = db.rawQuery(query, null);
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {

                Session session = getSession(cursor);
                // The value added is whatever Session derives through getSection1 from the mapped
                // row.
                list.add(session.getSection1());
                cursor.moveToNext();
            }

        } catch (Exception e) {
            Logger.error("SessionDao#uniqueLargeDeps, error=" + e.getMessage());

        } finally {

            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }

        return list;

    }

    /**
     * 大項目スクリーンに添える発表リスト
     */
    public ArrayList<Session> listByUniqueLargeDeps() {

        // Runs the same grouped query as uniqueLargeDeps but returns the full representative
        // Session of each group instead of a single string.
        ArrayList<Session> list = new ArrayList<Session>();
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = _helper.getReadableDatabase();

            String query = "select * from "
                    + "ZSESSIONS"
                    + " where (ZSECTION1_JA"
                    + " is not null and ZSECTION1_JA"
                    + " <> '') or ( ZSECTION1_EN"
                    + " is not null and ZSECTION1_EN"
                    + " <> '')"
                    + " group by ZSECTION1_JA"
                    + ",ZSECTION1_EN"
                    + " order by ZSECTION1_SORT asc";

            cursor = db.rawQuery(query, null);
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {

                Session session = getSession(cursor);
                list.add(session);
                cursor.moveToNext();
            }

        } catch (Exception e) {
            Logger.error("SessionDao#listByUniqueLargeDeps, error=" + e.getMessage());

        } finally {

            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }

        return list;
    }

    /**
     * 可能な限りの小項目スクリーンで表示する発表一覧
     * ただし大項目が重複する可能性があるので要注意
     * 更に、日付には非対応
     */
    public ArrayList<Session> uniqueSmallDeps() {

        // Returns one representative Session per distinct pair of small-section names, among rows
        // that have a non-empty large section.
        ArrayList<Session> list = new ArrayList<Session>();
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = _helper.getReadableDatabase();

            // The filter checks section1 while the grouping uses section2, so rows with an empty
            // section2 still form their own group, and the order uses the sort values of one row
            // from each group.
            String query = "select * from "
                    + "ZSESSIONS"
                    + " where (ZSECTION1_JA"
                    + " is not null and ZSECTION1_JA"
                    + " <> '') or (ZSECTION1_EN"
                    + " is not null and ZSECTION1_EN"
                    + " <> '')"
                    + " group by ZSECTION2_JA"
                    + ",ZSECTION2_EN"
                    + " order by ZSECTION1_SORT"
                    + ", ZSECTION2_SORT asc";


            cursor = db.rawQuery(query, null);
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {

                Session session = getSession(cursor);
                list.add(session);
                cursor.moveToNext();
            }

        } catch (Exception e) {
            Logger.error("SessionDao#uniqueSmallDeps, error=" + e.getMessage());

        } finally {

            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }

        return list;
    }

    /**
     * Holds a Japanese and an English variant of one text and picks between them only when get()
     * is called.
     */
    public static class LocalizableString {

        private String _ja;
        private String _en;

        public final void setJa(final String value) {

            _ja = value;
        }

        public void setEn(String value) {
            _en = value;
        }

        /**
         * The default locale is read on every call, so a locale change is reflected the next time
         * get() runs; the choice itself is made by LocaleFilter.langFilter.
         */
        public String get() {
            Locale locale = Locale.getDefault();
            return LocaleFilter.langFilter(locale, getJa(), getEn(), null);
        }

        public String getJa() {
            return _ja;
        }

        public String getEn() {
            return _en;
        }
    }

    /**
     * 可能な限りの小項目スクリーンで表示する小項目文字列一覧
     * ただし大項目が重複する可能性があるので要注意
     * 更に、日付には非対応
     */
    public ArrayList<LocalizableString> uniqueStringSmallDeps() {
        // Passing null makes TextUtils.isEmpty true in the overload, so no large-section filter is
        // applied.
        return uniqueStringSmallDeps(null);
    }

    /**
     * section1で連接してsection2のリストを取得できるようにする
     *
     * 表示順は小項目のソートの最小値をソート対象とする
     *
     * @param section1 連接section1名称
     * @return 小項目文字列のリスト
     */
    public ArrayList<LocalizableString> uniqueStringSmallDeps(String section1) {

        // Returns distinct Japanese and English small-section name pairs, optionally limited to
        // rows whose large section equals section1 in either language, ordered by the lowest
        // large-section sort and then the lowest small-section sort of each pair.
        ArrayList<LocalizableString> list = new ArrayList<LocalizableString>();
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = _helper.getReadableDatabase();

            // With section1 the prefix ends in "and " and two placeholders are added; without it
            // the prefix ends in "where ", so the text appended next always completes a valid
            // condition.
            String query = !TextUtils.isEmpty(section1)?
                    "select "
                            + "ZSECTION2_JA"
                            + ","
                            + "ZSECTION2_EN" + " from "
                            + "ZSESSIONS"
                            + " where ("
                            + "ZSECTION1_JA"
                            + "= ? or "
                            + "ZSECTION1_EN"
                            + "= ?) and "
                    : "select "
                            + "ZSECTION2_JA"
                            + "," + "ZSECTION2_EN"
                            + " from " + "ZSESSIONS" + " where ";

            // AND binds tighter than OR, so a row passes when its Japanese name is non-empty or
            // its English name is non-empty. min() turns the sort columns into proper per-group
            // aggregates.
            query = query
                    + "("
                    + "ZSECTION2_JA"
                    + " is not null and " + "ZSECTION2_JA"
                    + "<> '' or " + "ZSECTION2_EN"
                    + " is not null and " + "ZSECTION2_EN"
                    + "<> '') group by " + "ZSECTION2_JA"
                    + "," + "ZSECTION2_EN"
                    + " order by min(" + "ZSECTION1_SORT"
                    + ") asc , min(" + "ZSECTION2_SORT"
                    + ") asc";

            // The bind array must match the prefix chosen above: two copies of section1 for the
            // two placeholders, or null when no placeholder was added.
            cursor = db.rawQuery(query,
                    TextUtils.isEmpty(section1) ? null : new String[]{section1, section1});
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {

                LocalizableString string = new LocalizableString();
                // Only the two section2 columns are selected, so they are read directly;
                // getSession would look up columns that this cursor does not contain.
                string.setJa(cursor.getString(cursor.getColumnIndex("ZSECTION2_JA")));
                string.setEn(cursor.getString(cursor.getColumnIndex("ZSECTION2_EN")));

                list.add(string);
                cursor.moveToNext();
            }

        } catch (Exception e) {
            Logger.error("SessionDao#uniqueSmallDeps, error=" + e.getMessage());

        } finally {

            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }

        return list;
    }

    /**
     * Returns every session row, withdrawn ones included, ordered by date, start time and end
     * time.
     */
    public ArrayList<Session> list() {
        ArrayList<Session> list = new ArrayList<Session>();
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = _helper.getReadableDatabase();

            String query = "select * from "
                           + "ZSESSIONS"
                           + " order by "
                           + "ZDATE"
                           + " asc,"
                           + "ZSTARTTIME"
                           + " asc,"
                           + "ZENDTIME" + " asc";


            cursor = db.rawQuery(query, null);

            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {

                Session session = getSession(cursor);
                list.add(session);
                cursor.moveToNext();
            }

        } catch (Exception e) {
            Logger.error("SessionDao#list, error=" + e.getMessage());

        } finally {

            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }

        return list;
    }

    /**
     * タイムスケジュール用のリストを取得する
     *
     * @param date　発表日付
     */
    public ArrayList<Session> listByDate(String date) {

        // Returns all non-withdrawn sessions of one date regardless of ZTIMETABLE_FLG, ordered by
        // start time, end time and then ZSORT.
        ArrayList<Session> list = new ArrayList<Session>();
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = _helper.getReadableDatabase();

            StringBuilder query = new StringBuilder(120);

            query.append("select * from ");
            query.append("ZSESSIONS");
            query.append(" where ");
            query.append("ZDATE");
            query.append(" = ?");
            query.append(" and ");
            query.append("ZWITHDRAW_FLG");
            query.append(" = 0");
            // ZSORT is only the third key, so it decides the order only among sessions with
            // identical start and end times.
            query.append(" order by ");
            query.append("ZSTARTTIME");
            query.append(" asc, ");
            query.append("ZENDTIME");
            query.append(" asc, ");
            query.append("ZSORT");
            query.append(" asc");

            cursor = db.rawQuery(query.toString(), new String[]{date});
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {

                Session session = getSession(cursor);
                list.add(session);
                cursor.moveToNext();
            }
            query.setLength(0);

        } catch (Exception e) {
            Logger.error("SessionDao#listByDate, error=" + e.getMessage());

        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (db != null) {
                db.close();
            }
        }

        return list;
    }


    /**
     * タイムテーブル表示
     *
     *  実際の会場表示順でソートされたリストを返す
     *
     *
     * @param date      発表日付
     * @return  対象セッションリスト（無い場合はリストサイズ０）：会場での表示順
     */
    public ArrayList<Session> listByDateForTimeTable(String date) {

        // Returns non-withdrawn sessions of one date with ZTIMETABLE_FLG 1 that have a matching
        // place, ordered by ZPLACES.ZHALL_SORT, without any bookmark or schedule filter.
        ArrayList<Session> list = new ArrayList<Session>();
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = _helper.getReadableDatabase();

            StringBuilder query = new StringBuilder(500);

            // Selecting ZSESSIONS.* keeps the column names getSession expects and avoids a second
            // Z_PK column from ZPLACES.
            query.append("select ");
            query.append("ZSESSIONS");
            query.append(".");
            query.append("*");
            query.append(" from ");
            query.append("ZSESSIONS");
            query.append(" join ");
            query.append("ZPLACES");
            query.append(" on ");
            query.append("ZSESSIONS");
            query.append(".");
            query.append("ZPLACE");
            query.append(" = ");
            query.append("ZPLACES");
            query.append(".");
            query.append("Z_PK");
            query.append(" where ");
            query.append("ZSESSIONS");
            query.append(".");

            query.append("ZTIMETABLE_FLG");
            query.append(" = 1");
            query.append(" and ");
            query.append("ZSESSIONS");
            query.append(".");
            query.append("ZDATE");
            query.append(" = ?");
            query.append(" and ");
            query.append("ZWITHDRAW_FLG");
            query.append(" = 0");
            query.append(" ");
            query.append("order by ");
            query.append("ZPLACES");
            query.append(".");
            query.append("ZHALL_SORT");
            query.append(" asc");

            cursor = db.rawQuery(query.toString(), new String[]{date});
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {

                Session session = getSession(cursor);
                list.add(session);
                cursor.moveToNext();
            }

            cursor.close();

        } catch (Exception e) {
            Logger.error("SessionDao#listForTimetable, error=" + e.getMessage());

        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (db != null) {
                db.close();
            }
        }

        return list;
    }


    /**
     * 会場IDと日付をキーにプログラムを取得する
     *
     * @param date　    発表日付
     * @param placeId   会場ID
     * @return　セッションリスト（ない場合は、リストサイズ０）：
     */
    public ArrayList<Session> listByDateAndPlace(String date, Long placeId) {

        // Returns non-withdrawn sessions of one date held at one place, ordered by start and end
        // time.
        ArrayList<Session> list = new ArrayList<Session>();
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = _helper.getReadableDatabase();

            // The place id is written into the SQL text; a null placeId becomes "ZPLACE = null",
            // which is never true in SQL, so the list comes back empty.
            String query = "select * from "
                    + "ZSESSIONS"
                    + " where ZWITHDRAW_FLG"
                    + " = 0"
                    + " and ZDATE"
                    + " = ?"
                    + " and ZPLACE"
                    + " = "+ placeId + " "
                    + "order by ZSTARTTIME"
                    + ",ZENDTIME"
                    + " asc";

            cursor = db.rawQuery(query, new String[]{date});
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {

                Session session = getSession(cursor);
                list.add(session);
                cursor.moveToNext();
            }

        } catch (Exception e) {
            Logger.error("SessionDao#listByDateAndPlace, error=" + e.getMessage());

        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (db != null) {
                db.close();
            }
        }

        return list;
    }

    /**
     * 会場IDでプログラムを取得する
     *
     * @param placeId
     */
    public ArrayList<Session> listByPlaceId(Long placeId) {

        // Returns all non-withdrawn sessions of one place across every date, ordered by date,
        // start and end time; a null placeId gives an empty list for the same reason as in
        // listByDateAndPlace.
        ArrayList<Session> list = new ArrayList<Session>();
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = _helper.getReadableDatabase();
            String query = "select * from "
                    + "ZSESSIONS"
                    + " where ZWITHDRAW_FLG"
                    + " = 0"
                    + " and ZPLACE"
                    + " = "+ placeId + " "
                    + "order by ZDATE"
                    + " asc,ZSTARTTIME"
                    + " asc,ZENDTIME"
                    + " asc";
            cursor = db.rawQuery(query, null);
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {

                Session session = getSession(cursor);
                list.add(session);
                cursor.moveToNext();
            }
            cursor.close();

        } catch (Exception e) {
            Logger.error("SessionDao#listPlaceId, error=" + e.getMessage());

        } finally {

            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }

        return list;
    }

    /**
     * 小項目をキーにセッション一覧を取得する。
     *
     * @param section2  小項目名
     * @return あった場合は、リスト。無ければリストサイズ０
     */
    public ArrayList<Session> listBySmallDep(String section2) {

        // Returns non-withdrawn sessions whose small section equals section2 in either language,
        // ordered by ZSORT.
        ArrayList<Session> list = new ArrayList<Session>();
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = _helper.getReadableDatabase();

            /*
             *  日付、時刻は順不同(＝ソートされていないはず)
             *  ソートは小項目内のソート順を関する。
             */
            String query = "select * from "
                    + "ZSESSIONS"
                    + " where ZWITHDRAW_FLG"
                    + " = 0"
                    + " and (ZSECTION2_JA"
                    + " = ? or "
                    + "ZSECTION2_EN"
                    + " = ?) "
                    + "order by ZSORT"
                    + " asc";


            // The same value fills both placeholders, once for the Japanese column and once for
            // the English column.
            cursor = db.rawQuery(query, new String[]{section2, section2});
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {

                Session session = getSession(cursor);
                list.add(session);
                cursor.moveToNext();
            }

        } catch (Exception e) {

            Logger.error("SessionDao#listBySmallDep, error=" + e.getMessage());

        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (db != null) {
                db.close();
            }
        }

        return list;
    }

    /**
     * 位置による発表一覧の取得（座標による絞り込みは未実装で、引数は使われない）
     * @param lat   緯度
     * @param lng   経度
     */
    public ArrayList<Session> listByPoint(int lat, int lng) {

         ArrayList<Session> list = new ArrayList<Session>();
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = _helper.getReadableDatabase();

            String query =  "select * from "
                            + "ZSESSIONS"
                            + " where ZPLACE"
                            + " in ()"
                            + " order by ZDATE"
                            + " asc,ZSTARTTIME"
                            + "asc,ZENDTIME" + " asc";

            cursor = db.rawQuery(query, null);
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {

                Session session = getSession(cursor);
                list.add(session);
                cursor.moveToNext();
            }

        } catch (Exception e) {
            Logger.error("SessionDao#ListByPoint, error=" + e.getMessage());

        } finally {

            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }

        return list;

    }

    /**
     * カテゴリーコードをキーにセッション一覧を取得する
     *
     * @param categoryCode  カテゴリーコード
     * @return　あった場合は、セッションのリスト（ない場合は、リストサイズ０）
     */
    public ArrayList<Session> listByCategoryCode(String categoryCode) {

        // Returns non-withdrawn sessions of one category ordered by date, then ZSORT, then start
        // and end time, so ZSORT takes precedence over the clock within a day.
        ArrayList<Session> list = new ArrayList<Session>();
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = _helper.getReadableDatabase();

            StringBuilder query = new StringBuilder(150);
            query.append("select * from ");
            query.append("ZSESSIONS");
            query.append(" where ");
            query.append("ZCATEGORY_CODE");
            query.append(" = ?");
            query.append(" and ");
            query.append("ZWITHDRAW_FLG");
            query.append(" = 0 ");
            query.append(" order by ");
            query.append("ZDATE");
            query.append(" asc, ");
            query.append("ZSORT");
            query.append(" asc, ");
            query.append("ZSTARTTIME");
            query.append(" asc, ");
            query.append("ZENDTIME");
            query.append(" asc");

            cursor = db.rawQuery(query.toString(), new String[]{categoryCode});
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {

                Session session = getSession(cursor);
                list.add(session);
                cursor.moveToNext();
            }
            query.setLength(0);

        } catch (Exception e) {
            Logger.error("SessionDao#listByCategoryCode, error=" + e.getMessage());

        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (db != null) {
                db.close();
            }
        }


        return list;

    }

    /**
     * Cursorから Sessionインスタンスを構築して返す。
     * @param cursor    SQLクエリで取得したCursor
     * @return Sessionインスタンス
     */
    private Session getSession(final Cursor cursor) {

        // Maps the current row into a new Session by looking up each column by name, so the cursor
        // must contain every column listed here; queries that select only a few columns read them
        // directly instead.
        Session session = new Session();

        // Z_PK and ZPLACE are read as longs, and the sort and flag columns as ints, matching the
        // setter types of Session.
        session.setId(cursor.getLong(cursor.getColumnIndex("Z_PK")));
        session.setCode(cursor.getString(cursor.getColumnIndex("ZCODE")));
        session.setDisplayCode(cursor.getString(cursor.getColumnIndex("ZDISPLAY_CODE")));
        session.setCategoryCode(cursor.getString(cursor.getColumnIndex("ZCATEGORY_CODE")));
        session.setCategoryJa(cursor.getString(cursor.getColumnIndex("ZCATEGORY_JA")));
        session.setCategoryEn(cursor.getString(cursor.getColumnIndex("ZCATEGORY_EN")));
        session.setCategorySort(cursor.getInt(cursor.getColumnIndex("ZCATEGORY_SORT")));
        session.setCategoryColorCode(cursor.getString(cursor.getColumnIndex("ZCATEGORY_COLOR_CODE")));
        session.setSection1ColorCode(cursor.getString(cursor.getColumnIndex("ZSECTION1_COLOR_CODE")));
        session.setDate(cursor.getString(cursor.getColumnIndex("ZDATE")));
        session.setStartTime(cursor.getString(cursor.getColumnIndex("ZSTARTTIME")));
        session.setEndTime(cursor.getString(cursor.getColumnIndex("ZENDTIME")));
        session.setPlaceId(cursor.getLong(cursor.getColumnIndex("ZPLACE")));
        session.setSection1Ja(cursor.getString(cursor.getColumnIndex("ZSECTION1_JA")));
        session.setSection1En(cursor.getString(cursor.getColumnIndex("ZSECTION1_EN")));
        session.setSubSection1Ja(cursor.getString(cursor.getColumnIndex("ZSUBSECTION1_JA")));
        session.setSubSection1En(cursor.getString(cursor.getColumnIndex("ZSUBSECTION1_EN")));
        session.setSection1Sort(cursor.getInt(cursor.getColumnIndex("ZSECTION1_SORT")));
        session.setSection2Ja(cursor.getString(cursor.getColumnIndex("ZSECTION2_JA")));
        session.setSection2En(cursor.getString(cursor.getColumnIndex("ZSECTION2_EN")));
        session.setSection2Sort(cursor.getInt(cursor.getColumnIndex("ZSECTION2_SORT")));
        session.setTitleJa(cursor.getString(cursor.getColumnIndex("ZTITLE_JA")));
        session.setTitleEn(cursor.getString(cursor.getColumnIndex("ZTITLE_EN")));
        session.setPresenterJa(cursor.getString(cursor.getColumnIndex("ZPRESENTER_JA")));
        session.setPresenterEn(cursor.getString(cursor.getColumnIndex("ZPRESENTER_EN")));
        session.setOtherJa(cursor.getString(cursor.getColumnIndex("ZOTHER_JA")));
        session.setOtherEn(cursor.getString(cursor.getColumnIndex("ZOTHER_EN")));
        session.setSort(cursor.getInt(cursor.getColumnIndex("ZSORT")));
        session.setLocale(cursor.getString(cursor.getColumnIndex("ZLOCALE")));
        session.setSubtitleJa(cursor.getString(cursor.getColumnIndex("ZSUBTITLE_JA")));
        session.setSubtitleEn(cursor.getString(cursor.getColumnIndex("ZSUBTITLE_EN")));
        session.setListOtherJa(cursor.getString(cursor.getColumnIndex("ZLIST_OTHER_JA")));
        session.setListOtherEn(cursor.getString(cursor.getColumnIndex("ZLIST_OTHER_EN")));
        // Both flags are copied as stored; the queries above filter on ZWITHDRAW_FLG 0 or 1 and
        // ZTIMETABLE_FLG 1 or 2.
        session.setTimetableFlg(cursor.getInt(cursor.getColumnIndex("ZTIMETABLE_FLG")));
        session.setWithdrawFlg(cursor.getInt(cursor.getColumnIndex("ZWITHDRAW_FLG")));
        session.setDescriptionJa(cursor.getString(cursor.getColumnIndex("ZTIMETABLE_DESCRIPTION_JA")));
        session.setDescriptionEn(cursor.getString(cursor.getColumnIndex("ZTIMETABLE_DESCRIPTION_EN")));
        session.setSpecial(cursor.getString(cursor.getColumnIndex("ZSPECIAL")));

        return session;

    }


    /**
     * Cursorから SubAttach用のSessionDetailItemインスタンスを構築して返す。
     * @param cursor    SQLクエリで取得したCursor
     * @return SessionDetailItemインスタンス
     */
    private SessionDetailItem getSessionBySubAttach(final Cursor cursor) {

        // Maps a row produced by createSubAttachSql or createSubAttachByDateSql into a Session
        // holding only the listed fields plus a Place, both wrapped in one SessionDetailItem.
        SessionDetailItem item = new SessionDetailItem();
        Session session = new Session();
        Place place = new Place();

        session.setId(cursor.getLong(cursor.getColumnIndex("Z_PK")));
        session.setCode(cursor.getString(cursor.getColumnIndex("ZCODE")));
        session.setDisplayCode(cursor.getString(cursor.getColumnIndex("ZDISPLAY_CODE")));
        session.setCategoryJa(cursor.getString(cursor.getColumnIndex("ZCATEGORY_JA")));
        session.setCategoryEn(cursor.getString(cursor.getColumnIndex("ZCATEGORY_EN")));
        session.setDate(cursor.getString(cursor.getColumnIndex("ZDATE")));
        session.setStartTime(cursor.getString(cursor.getColumnIndex("ZSTARTTIME")));
        session.setEndTime(cursor.getString(cursor.getColumnIndex("ZENDTIME")));
        session.setTitleJa(cursor.getString(cursor.getColumnIndex("ZTITLE_JA")));
        session.setTitleEn(cursor.getString(cursor.getColumnIndex("ZTITLE_EN")));
        session.setSubtitleJa(cursor.getString(cursor.getColumnIndex("ZSUBTITLE_JA")));
        session.setSubtitleEn(cursor.getString(cursor.getColumnIndex("ZSUBTITLE_EN")));
        session.setWithdrawFlg(cursor.getInt(cursor.getColumnIndex("ZWITHDRAW_FLG")));
        session.setDescriptionJa(cursor.getString(cursor.getColumnIndex("ZTIMETABLE_DESCRIPTION_JA")));
        session.setDescriptionEn(cursor.getString(cursor.getColumnIndex("ZTIMETABLE_DESCRIPTION_EN")));

        // These columns come from a LEFT JOIN, so for a session without a matching place they are
        // null in the row.
        place.setHallJa(cursor.getString(cursor.getColumnIndex("ZHALL_JA")));
        place.setHallEn(cursor.getString(cursor.getColumnIndex("ZHALL_EN")));
        place.setPlaceJa(cursor.getString(cursor.getColumnIndex("ZPLACE_JA")));
        place.setPlaceEn(cursor.getString(cursor.getColumnIndex("ZPLACE_EN")));
        place.setMapNumber(cursor.getInt(cursor.getColumnIndex("ZMAP_NUMBER")));

        item.setSession(session);
        item.setPlace(place);

        return item;
    }

    /**
     * スケジュール／ブックマークのサブアタッチを取得する利用するSQL文字列を返す
     *
     * @param subjectCodes サブジェクトコードのバインド変数文字列
     */
    private String createSubAttachSql(String subjectCodes) {

        // Builds the statement for bookmarkSubAttachList and scheduleSubAttachList; the only
        // variable part is the placeholder list, so the caller binds exactly as many subject codes
        // as it put "?" into subjectCodes.
        StringBuilder sql = new StringBuilder(700);

        // A session owning several of the given subjects would appear once per subject after the
        // join; DISTINCT over these columns folds those copies into one row.
        sql.append("SELECT DISTINCT ");
        sql.append("ZSESSIONS");
        sql.append(".");
        // Only ZSESSIONS.Z_PK is selected, so the mapper's lookup of "Z_PK" finds the session key
        // and not the key of a place or subject.
        sql.append("Z_PK").append(", ");
        sql.append("ZSESSIONS");
        sql.append(".");
        sql.append("ZCATEGORY_JA").append(", ");
        sql.append("ZSESSIONS");
        sql.append(".");
        sql.append("ZCATEGORY_EN").append(", ");
        sql.append("ZSESSIONS");
        sql.append(".");
        sql.append("ZDATE").append(", ");
        sql.append("ZSESSIONS");
        sql.append(".");
        sql.append("ZSTARTTIME").append(", ");
        sql.append("ZSESSIONS");
        sql.append(".");
        sql.append("ZENDTIME").append(", ");
        sql.append("ZSESSIONS");
        sql.append(".");
        sql.append("ZTITLE_JA").append(", ");
        sql.append("ZSESSIONS");
        sql.append(".");
        sql.append("ZCODE").append(", ");
        sql.append("ZSESSIONS");
        sql.append(".");
        sql.append("ZDISPLAY_CODE").append(",");
        sql.append("ZSESSIONS");
        sql.append(".");
        sql.append("ZTITLE_EN").append(", ");
        sql.append("ZPLACES").append(".");
        sql.append("ZHALL_JA").append(", ");
        sql.append("ZPLACES").append(".");
        sql.append("ZHALL_EN").append(", ");
        sql.append("ZPLACES").append(".");
        sql.append("ZPLACE_JA").append(", ");
        sql.append("ZPLACES").append(".");
        sql.append("ZPLACE_EN").append(", ");
        sql.append("ZPLACES").append(".");
        sql.append("ZMAP_NUMBER").append(", ");

        sql.append("ZSESSIONS").append(".");
        sql.append("ZSUBTITLE_JA").append(", ");
        sql.append("ZSESSIONS").append(".");
        sql.append("ZSUBTITLE_EN").append(", ");
        sql.append("ZSESSIONS").append(".");
        sql.append("ZWITHDRAW_FLG").append(", ");
        sql.append("ZSESSIONS").append(".");
        sql.append("ZTIMETABLE_DESCRIPTION_JA").append(", ");
        sql.append("ZSESSIONS").append(".");
        sql.append("ZTIMETABLE_DESCRIPTION_EN").append(" ");

        sql.append("FROM ");
        sql.append("ZSESSIONS").append(" ");

        // The IN test sits in the inner join condition, so sessions with no matching subject are
        // dropped entirely.
        sql.append("JOIN ");
        sql.append("ZSUBJECTS");
        sql.append(" ON ");
        sql.append("ZSUBJECTS");
        sql.append(".").append("ZSESSION");
        sql.append(" = ");
        sql.append("ZSESSIONS").append(".").append("Z_PK");
        sql.append(" AND ").append("ZSUBJECTS");
        sql.append(".").append("ZCODE").append(" IN (");
        sql.append(subjectCodes.toString()).append(") ");

        // A LEFT JOIN keeps sessions whose place is missing, unlike the inner joins used in the
        // timetable queries.
        sql.append("LEFT JOIN ").append("ZPLACES");
        sql.append(" ON ").append("ZSESSIONS");
        sql.append(".").append("ZPLACE");
        sql.append(" = ").append("ZPLACES");
        sql.append(".").append("Z_PK").append(" ");

        sql.append("ORDER BY ").append("ZSESSIONS");
        sql.append(".").append("ZDATE");
        sql.append(", ").append("ZSESSIONS");
        sql.append(".").append("ZSTARTTIME");
        sql.append(", ").append("ZSESSIONS");
        sql.append(".").append("ZENDTIME");

        return sql.toString();
    }

    /**
     * Returns every session whose ZWITHDRAW_FLG equals 1 when withdraw is true, or 0 when it is
     * false, in no specified order.
     */
    public ArrayList<Session> getWithdrawList(final boolean withdraw) {

        ArrayList<Session> list = new ArrayList<Session>();
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            final StringBuilder query = new StringBuilder(500);
            query.append("SELECT * ");
            query.append("FROM ");
            query.append("ZSESSIONS");
            query.append(" WHERE ");

            // Rows with any other flag value are returned by neither choice.
            if (withdraw) {
                query.append("ZWITHDRAW_FLG").append(" = 1");
            } else {
                query.append("ZWITHDRAW_FLG").append(" = 0");
            }

            // The logged SQL contains no user values, only the fixed flag.
            Logger.debug("SQL: " + query.toString());
            db = _helper.getReadableDatabase();
            cursor = db.rawQuery(query.toString(), null);

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                Session session = getSession(cursor);
                list.add(session);
                cursor.moveToNext();
            }

        } catch (Exception e) {
            Logger.error("SeminarDetailDao#list, error=" + e.getMessage());

        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (db != null) {
                db.close();
            }
        }

        return list;
    }


    /**
     * Counts the rows that getWithdrawList would return for the same argument; on any error the
     * result stays 0.
     */
    public int getWithdrawListCount(final boolean withdraw) {

        int counter = 0;
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            final StringBuilder query = new StringBuilder(500);
            query.append("SELECT count(*) ");
            query.append("FROM ");
            query.append("ZSESSIONS");
            query.append(" WHERE ");

            if (withdraw) {
                query.append("ZWITHDRAW_FLG").append(" = 1");
            } else {
                query.append("ZWITHDRAW_FLG").append(" = 0");
            }

            Logger.debug("SQL: " + query.toString());
            db = _helper.getReadableDatabase();
            cursor = db.rawQuery(query.toString(), null);
            // count(*) always yields exactly one row, so moving to the first row and reading
            // column 0 is enough.
            cursor.moveToFirst();
            counter = cursor.getInt(0);

        } catch (Exception e) {
            Logger.error("SeminarDetailDao#list, error=" + e.getMessage());

        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }

        return counter;
    }


    /**
     * 日付をキーにセッションコードを抽出
     * @param date  日付
     * @return      該当するプログラムコードのリスト
     */
    public ArrayList<String> codesForPoster(String date) {

        // Returns only the ZCODE of every session on the given date, ordered by ZSORT, with no
        // flag filter.
        ArrayList<String> list = new ArrayList<String>();
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = _helper.getReadableDatabase();

            StringBuilder query = new StringBuilder(120);

            query.append("select ");
            query.append("ZCODE");
            query.append(" from ");
            query.append("ZSESSIONS");
            query.append(" where ");
            query.append("ZDATE");
            query.append(" = ?");
            query.append(" order by ");
            query.append("ZSORT");
            query.append(" asc");

            cursor = db.rawQuery(query.toString(), new String[]{date});
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                // Only ZCODE is selected, so it is read directly instead of through getSession.
                String code = cursor.getString(cursor.getColumnIndex("ZCODE"));
                list.add(code);
                cursor.moveToNext();
            }
            query.setLength(0);

        } catch (Exception e) {
            Logger.error("SessionDao#listByDate, error=" + e.getMessage());

        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (db != null) {
                db.close();
            }
        }

        return list;
    }
    /**
     * ポスター位置情報があるスケジュール一覧を日付指定で取得
     *
     * @param date  検索対象日付
     * @return      スケジュールリスト
     */
    public final ArrayList<Session> schedulePosterListByDate(final String date
    ) {
        // Returns scheduled sessions of one date that have at least one entry in ZPOSTERLOCATIONS;
        // no ORDER BY is given, so the order is left to SQLite.
        ArrayList<Session> list = new ArrayList<Session>();
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {

            db = _helper.getReadableDatabase();

            //User.dbから内容を取得する
            SessionStatusDao statusDao = new SessionStatusDao(
                    _context, ConfitDatabaseOpenHelper.DbType.UserDb);

            ArrayList<String> scheduleCodes =
                    statusDao.findScheduleCodeList(false);

            StringBuilder condition = new StringBuilder();

            condition.append("select * from ");
            condition.append("ZSESSIONS");
            condition.append(" where ");
            condition.append("ZSESSIONS");
            condition.append(".");
            condition.append("ZCODE");
            condition.append(" in (");

            condition.append(placeholders(scheduleCodes.size()));
            condition.append(")");


            //日付指定
            condition.append(" and ");
            condition.append("ZSESSIONS");
            condition.append(".");
            condition.append("ZDATE");
            condition.append(" = ? ");
            // The correlated EXISTS compares each session's ZCODE with
            // ZPOSTERLOCATIONS.ZSESSION_CODE and keeps the session if any row matches, without
            // multiplying rows when several locations exist.
            condition.append(" and exists(select * from ");
            condition.append("ZPOSTERLOCATIONS");
            condition.append(" WHERE ");
            condition.append("ZSESSIONS");
            condition.append(".");
            condition.append("ZCODE");
            condition.append("=");
            condition.append("ZPOSTERLOCATIONS");
            condition.append(".");
            condition.append("ZSESSION_CODE");
            condition.append(")");

            // The codes fill the IN list and the date fills the single ZDATE placeholder that
            // follows it.
            ArrayList<String> args = new ArrayList<String>(scheduleCodes);
            args.add(date);
            cursor = db.rawQuery(condition.toString(), args.toArray(new String[args.size()]));

            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {

                Session session = getSession(cursor);
                list.add(session);
                cursor.moveToNext();
            }

            cursor.close();

        } catch (Exception e) {
            Logger.error("SessionDao#schedulePosterListByDate, error=" + e.getMessage());

        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }

        return list;
    }

    /**
     * ユニークなポスター開催日一覧を返す
     *
     * @return ユニーク日一覧
     */
    public final ArrayList<String> uniquePosterDates() {

        // Distinct dates, in ascending order, of sessions with ZTIMETABLE_FLG 2; withdrawn rows
        // are not excluded.
        ArrayList<String> list = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = _helper.getReadableDatabase();

            String query = "select * from "
                    + "ZSESSIONS"
                    + " where ZTIMETABLE_FLG" + "="
                    + "2"
                    + " group by ZDATE"
                    + " order by ZDATE asc";

            cursor = db.rawQuery(query, null);
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {

                Session session = getSession(cursor);
                list.add(session.getDate());
                cursor.moveToNext();
            }
            cursor.close();

        } catch (Exception e) {
            Logger.error("SessionDao#uniqueDates, error=" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }

        return list;
    }

    /**
     * 会場ソート順でセッションリストを返す。
     * @param date  日付
     * @return 　セッションリスト
     */
    public ArrayList<Session> schedulePosterListByDateSortPlace(final String date) {

        // Same query as scheduleListByDateSortPlace except that ZTIMETABLE_FLG must be 2 instead
        // of 1.
        ArrayList<Session> list = new ArrayList<Session>();
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {

            db = _helper.getReadableDatabase();

            //User.dbから内容を取得する
            SessionStatusDao statusDao = new SessionStatusDao(
                    _context, ConfitDatabaseOpenHelper.DbType.UserDb);

            ArrayList<String> scheduleCodes = statusDao.findScheduleCodeList(false);

            StringBuilder condition = new StringBuilder(500);

            condition.append("select ZSESSIONS.* from ");
            condition.append("ZSESSIONS");
            condition.append(" join ");
            condition.append("ZPLACES");
            condition.append(" on ");
            condition.append("ZSESSIONS");
            condition.append(".");
            condition.append("ZPLACE");
            condition.append(" = ");
            condition.append("ZPLACES");
            condition.append(".");
            condition.append("Z_PK");
            condition.append(" where ");
            condition.append("ZSESSIONS");
            condition.append(".");

            // The flag value is the only difference from the timetable variant; changing it here
            // changes which sessions appear in the poster views.
            condition.append("ZTIMETABLE_FLG");
            condition.append(" = ");
            condition.append("2");
            condition.append(" and ");
            condition.append("ZWITHDRAW_FLG");
            condition.append(" = 0");
            condition.append(" and ");
            condition.append("ZSESSIONS");
            condition.append(".");
            condition.append("ZCODE");
            condition.append(" in (");

            condition.append(placeholders(scheduleCodes.size()));
            condition.append(")");


            //日付指定
            condition.append(" and ");
            condition.append("ZSESSIONS");
            condition.append(".");
            condition.append("ZDATE");
            condition.append(" = ? ");

            condition.append("order by ");
            condition.append("ZPLACES");
            condition.append(".");
            condition.append("ZHALL_SORT");
            condition.append(" asc");

            ArrayList<String> args = new ArrayList<String>(scheduleCodes);
            args.add(date);
            cursor = db.rawQuery(condition.toString(), args.toArray(new String[args.size()]));

            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {

                Session session = getSession(cursor);
                list.add(session);
                cursor.moveToNext();
            }

            cursor.close();

        } catch (Exception e) {
            Logger.error("SessionDao#schedulePosterListByDateSortPlace, error=" + e.getMessage());

        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }

        return list;
    }


    /**
     * タイムテーブルが含まれるポスター用の検索
     *
     * @param date  対象日付
     * @return  ポスターリスト表示用のリスト
     */
    public ArrayList<Session> listPosterByDateForTimeTable(String date) {

        // Poster counterpart of listByDateForTimeTable: non-withdrawn sessions of the date with
        // ZTIMETABLE_FLG 2 and a matching place, ordered by hall sort.
        ArrayList<Session> list = new ArrayList<Session>();
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {

            db = _helper.getReadableDatabase();

            StringBuilder query = new StringBuilder(500);

            query.append("select ");
            query.append("ZSESSIONS");
            query.append(".");
            query.append("*");
            query.append(" from ");
            query.append("ZSESSIONS");
            query.append(" join ");
            query.append("ZPLACES");
            query.append(" on ");
            query.append("ZSESSIONS");
            query.append(".");
            query.append("ZPLACE");
            query.append(" = ");
            query.append("ZPLACES");
            query.append(".");
            query.append("Z_PK");
            query.append(" where ");
            query.append("ZSESSIONS");
            query.append(".");

            query.append("ZTIMETABLE_FLG");
            query.append(" = ");
            query.append("2");
            query.append(" and ");
            query.append("ZSESSIONS");
            query.append(".");
            query.append("ZDATE");
            query.append(" = ?");
            query.append(" and ");
            query.append("ZWITHDRAW_FLG");
            query.append(" = 0");
            query.append(" ");
            query.append("order by ");
            query.append("ZPLACES");
            query.append(".");
            query.append("ZHALL_SORT");
            query.append(" asc");

            cursor = db.rawQuery(query.toString(), new String[]{date});
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {

                Session session = getSession(cursor);
                list.add(session);
                cursor.moveToNext();
            }

            cursor.close();

        } catch (Exception e) {
            Logger.error("SessionDao#listPosterByDateForTimetable, error=" + e.getMessage());

        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (db != null) {
                db.close();
            }
        }

        return list;
    }

    /**
     * サブジェクトIDからサブアタッチを取得するSQL文字列を返す
     *
     * @param subjectIds サブジェクトIDリスト文字列
     */
    private String createSubAttachSqlFromSubjectIDs(String subjectIds) {

        // Builds a sub-attach query that matches subjects by their ZSUBJECTS.Z_PK values rather
        // than by ZCODE. It omits ZCODE, ZDISPLAY_CODE, the subtitles, the withdraw flag and the
        // descriptions, which getSessionBySubAttach reads.
        StringBuilder sql = new StringBuilder(700);

        sql.append("SELECT DISTINCT ");
        sql.append("ZSESSIONS");
        sql.append(".");
        sql.append("Z_PK").append(", ");
        sql.append("ZSESSIONS");
        sql.append(".");
        sql.append("ZCATEGORY_JA").append(", ");
        sql.append("ZSESSIONS");
        sql.append(".");
        sql.append("ZCATEGORY_EN").append(", ");
        sql.append("ZSESSIONS");
        sql.append(".");
        sql.append("ZDATE").append(", ");
        sql.append("ZSESSIONS");
        sql.append(".");
        sql.append("ZSTARTTIME").append(", ");
        sql.append("ZSESSIONS");
        sql.append(".");
        sql.append("ZENDTIME").append(", ");
        sql.append("ZSESSIONS");
        sql.append(".");
        sql.append("ZTITLE_JA").append(", ");
        sql.append("ZSESSIONS");
        sql.append(".");
        sql.append("ZTITLE_EN").append(", ");
        sql.append("ZPLACES").append(".");
        sql.append("ZHALL_JA").append(", ");
        sql.append("ZPLACES").append(".");
        sql.append("ZHALL_EN").append(", ");
        sql.append("ZPLACES").append(".");
        sql.append("ZPLACE_JA").append(", ");
        sql.append("ZPLACES").append(".");
        sql.append("ZPLACE_EN").append(", ");
        sql.append("ZPLACES").append(".");
        sql.append("ZMAP_NUMBER").append(" ");

        sql.append("FROM ").append("ZSESSIONS").append(" ");

        sql.append("JOIN ");
        sql.append("ZSUBJECTS");
        sql.append(" ON ");
        sql.append("ZSUBJECTS");
        sql.append(".").append("ZSESSION");
        sql.append(" = ");
        sql.append("ZSESSIONS").append(".").append("Z_PK");
        sql.append(" AND ").append("ZSUBJECTS");
        // The string is inserted as given, so its content decides which subject keys are matched.
        sql.append(".").append("Z_PK").append(" IN (");
        sql.append(subjectIds.toString()).append(") ");

        sql.append("LEFT JOIN ").append("ZPLACES");
        sql.append(" ON ").append("ZSESSIONS");
        sql.append(".").append("ZPLACE");
        sql.append(" = ").append("ZPLACES");
        sql.append(".").append("Z_PK").append(" ");

        sql.append("ORDER BY ").append("ZSESSIONS");
        sql.append(".").append("ZDATE");
        sql.append(", ").append("ZSESSIONS");
        sql.append(".").append("ZSTARTTIME");
        sql.append(", ").append("ZSESSIONS");
        sql.append(".").append("ZENDTIME");

        return sql.toString();
    }


    /**
     * セッションIDをキーにセッションのリストを取得する
     *
     * @param ids セッションID一覧
     * @return セッションリスト、無ければリストサイズ０
     */
    public ArrayList<Session> listByIds(final List<Long> ids) {

        // Returns sessions whose Z_PK is in ids, ordered by ZCODE; the id list is written into the
        // SQL text instead of being bound.
        ArrayList<Session> list = new ArrayList<Session>();

        String condition = "";
        // Each id is wrapped in double quotes and joined with commas; ids 3 and 7 yield "3","7"
        // with the quotes included. This loop runs before the try, so a null list throws to the
        // caller.
        for (Long id : ids) {
            if ("".equals(condition)) {
                condition = "\"" + id + "\"";
            } else {
                condition += ",\"" + id + "\"";
            }
        }

        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = _helper.getReadableDatabase();

            String query = "select * from ZSESSIONS"
                    + " where Z_PK in (" + condition + ")"
                    + " order by ZCODE asc";

            cursor = db.rawQuery(query, null);

            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {

                Session session = getSession(cursor);
                list.add(session);
                cursor.moveToNext();
            }

        } catch (Exception e) {
            Logger.error("SessionDao#listByIds, error=" + e.getMessage());

        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }

        return list;
    }


    /**
     * 大項目で発表を取得する
     * （開催日、ソート順、時間で昇順）
     *
     * @param section1 大項目
     * @return セッションリスト
     */
    public ArrayList<Session> listByLargeDep(String section1) {

        // Returns non-withdrawn sessions whose large section equals section1 in either language,
        // ordered by date, ZSORT, start time and end time.
        ArrayList<Session> list = new ArrayList<Session>();
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = _helper.getReadableDatabase();

            // The parentheses make the withdraw filter apply to both the Japanese and the
            // English match.
            String query = "select * from "
                    + "ZSESSIONS"
                    + " where ZWITHDRAW_FLG"
                    + " = 0"
                    + " and (ZSECTION1_JA"
                    + " = ? or "
                    + "ZSECTION1_EN"
                    + " = ?) "
                    + "order by "
                    + "ZDATE"
                    + " asc, "
                    + "ZSORT"
                    + " asc, "
                    + "ZSTARTTIME"
                    + " asc, "
                    + "ZENDTIME"
                    + " asc";

            // The value is bound twice, once for the Japanese and once for the English column.
            cursor = db.rawQuery(query, new String[]{section1, section1});
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {

                Session session = getSession(cursor);
                list.add(session);
                cursor.moveToNext();
            }

        } catch (Exception e) {

            Logger.error("SessionDao#listByLargeDep, error=" + e.getMessage());

        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (db != null) {
                db.close();
            }
        }

        return list;
    }


    /**
     * 指定日付のスケジュール発表リストを取得する
     * （開始時刻順とする）
     *
     * @param date　タイムテーブル表示日付
     * @return　該当スケジュールリスト
     */
    public ArrayList<Session> scheduleListByDate(String date) {

        // Returns full rows of scheduled sessions on one date, ordered only by start time, with no
        // timetable or withdraw filter.
        ArrayList<Session> list = new ArrayList<Session>();
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {

            db = _helper.getReadableDatabase();

            //User.dbから内容を取得する
            SessionStatusDao statusDao = new SessionStatusDao(
                    _context, ConfitDatabaseOpenHelper.DbType.UserDb);

            // Uses the true variant of the schedule list, unlike the SortPlace and poster methods,
            // which pass false.
            ArrayList<String> scheduleCodes = statusDao.findScheduleCodeList(true);

            StringBuilder condition = new StringBuilder(500);

            condition.append("select * from ");
            condition.append("ZSESSIONS");
            condition.append(" where ");
            condition.append("ZSESSIONS");
            condition.append(".");
            condition.append("ZCODE");
            condition.append(" in (");

            condition.append(placeholders(scheduleCodes.size()));
            condition.append(")");


            //日付指定
            condition.append(" and ");
            condition.append("ZSESSIONS");
            condition.append(".");
            condition.append("ZDATE");
            condition.append(" = ? ");
            condition.append("order by ");
            condition.append("ZSESSIONS");
            condition.append(".");
            condition.append("ZSTARTTIME");
            condition.append(" asc");

            ArrayList<String> args = new ArrayList<String>(scheduleCodes);
            args.add(date);
            cursor = db.rawQuery(condition.toString(), args.toArray(new String[args.size()]));

            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {

                Session session = getSession(cursor);
                list.add(session);
                cursor.moveToNext();
            }

            cursor.close();

        } catch (Exception e) {
            Logger.error("SessionDao#scheduleListByDate, error=" + e.getMessage());

        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }

        return list;
    }

    /**
     * 指定日付のスケジュール発表のサブアタッチ付きリストを取得する
     *
     * @param date　タイムテーブル表示日付
     * @return　該当スケジュールリスト
     */
    public ArrayList<SessionDetailItem> scheduleSubAttachListByDate(String date) {

        // Date-limited version of scheduleSubAttachList: scheduled subject codes are matched in
        // ZSUBJECTS and each owning session of that date is returned once with its place data.
        ArrayList<SessionDetailItem> list = new ArrayList<SessionDetailItem>();
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {

            db = _helper.getReadableDatabase();

            SubjectStatusDao statusDao
                    = new SubjectStatusDao(_context, ConfitDatabaseOpenHelper.DbType.UserDb);

            ArrayList<String> bookmarkCodes
                    = statusDao.findScheduleCodeList(true);

            // The date argument is not written into the SQL; it is bound after the codes, matching
            // the ZDATE placeholder that follows the IN list.
            String query = createSubAttachByDateSql(placeholders(bookmarkCodes.size()), date);
            ArrayList<String> args = new ArrayList<String>(bookmarkCodes);
            args.add(date);
            cursor = db.rawQuery(query, args.toArray(new String[args.size()]));
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {

                SessionDetailItem item = getSessionBySubAttach(cursor);
                list.add(item);
                cursor.moveToNext();
            }

            cursor.close();

        } catch (Exception e) {
            Logger.error("SessionDao#scheduleSubAttachListByDate, error=" + e.getMessage());

        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (db != null) {
                db.close();
            }
        }

        return list;
    }

    /**
     * スケジュール／ブックマークのサブアタッチを取得する利用するSQL文字列を返す
     * 日付指定版
     *
     * @param subjectCodes サブジェクトコードのバインド変数文字列
     */
    private String createSubAttachByDateSql(String subjectCodes, String date) {

        // Same statement as createSubAttachSql with one extra ZDATE placeholder after the subject
        // code list, so the caller must bind the codes first and the date last.
        StringBuilder sql = new StringBuilder(700);

        sql.append("SELECT DISTINCT ");
        sql.append("ZSESSIONS").append(".");
        sql.append("Z_PK").append(", ");
        sql.append("ZSESSIONS").append(".");
        sql.append("ZCATEGORY_JA").append(", ");
        sql.append("ZSESSIONS").append(".");
        sql.append("ZCATEGORY_EN").append(", ");
        sql.append("ZSESSIONS").append(".");
        sql.append("ZDATE").append(", ");
        sql.append("ZSESSIONS").append(".");
        sql.append("ZSTARTTIME").append(", ");
        sql.append("ZSESSIONS").append(".");
        sql.append("ZENDTIME").append(", ");
        sql.append("ZSESSIONS").append(".");
        sql.append("ZTITLE_JA").append(", ");
        sql.append("ZSESSIONS").append(".");
        sql.append("ZCODE").append(", ");
        sql.append("ZSESSIONS").append(".");
        sql.append("ZDISPLAY_CODE").append(", ");
        sql.append("ZSESSIONS").append(".");
        sql.append("ZTITLE_EN").append(", ");
        sql.append("ZPLACES").append(".");
        sql.append("ZHALL_JA").append(", ");
        sql.append("ZPLACES").append(".");
        sql.append("ZHALL_EN").append(", ");
        sql.append("ZPLACES").append(".");
        sql.append("ZPLACE_JA").append(", ");
        sql.append("ZPLACES").append(".");
        sql.append("ZPLACE_EN").append(", ");
        sql.append("ZPLACES").append(".");
        sql.append("ZMAP_NUMBER").append(", ");


        sql.append("ZSESSIONS").append(".");
        sql.append("ZSUBTITLE_JA").append(", ");
        sql.append("ZSESSIONS").append(".");
        sql.append("ZSUBTITLE_EN").append(", ");

        sql.append("ZSESSIONS").append(".");
        sql.append("ZWITHDRAW_FLG").append(", ");
        sql.append("ZSESSIONS").append(".");
        sql.append("ZTIMETABLE_DESCRIPTION_JA").append(", ");
        sql.append("ZSESSIONS").append(".");
        sql.append("ZTIMETABLE_DESCRIPTION_EN").append(" ");

        sql.append("FROM ");
        sql.append("ZSESSIONS").append(" ");

        sql.append("JOIN ");
        sql.append("ZSUBJECTS");
        sql.append(" ON ");
        sql.append("ZSUBJECTS");
        sql.append(".").append("ZSESSION");
        sql.append(" = ");
        sql.append("ZSESSIONS").append(".").append("Z_PK");
        sql.append(" AND ").append("ZSUBJECTS");
        sql.append(".").append("ZCODE").append(" IN (");
        sql.append(subjectCodes.toString()).append(") ");
        // Placing the date test in the inner join condition filters exactly as a WHERE clause
        // would, since an inner join drops every session that fails the condition.
        sql.append("AND ").append("ZSESSIONS").append(".").append("ZDATE");
        sql.append("=").append("? ");

        sql.append("LEFT JOIN ").append("ZPLACES");
        sql.append(" ON ").append("ZSESSIONS");
        sql.append(".").append("ZPLACE");
        sql.append(" = ").append("ZPLACES");
        sql.append(".").append("Z_PK").append(" ");

        sql.append("ORDER BY ").append("ZSESSIONS");
        sql.append(".").append("ZDATE");
        sql.append(", ").append("ZSESSIONS");
        sql.append(".").append("ZSTARTTIME");
        sql.append(", ").append("ZSESSIONS");
        sql.append(".").append("ZENDTIME");

        return sql.toString();
    }

    /**
     * 日付、開始時刻と会場IDをキーにSessionリストを取得する
     *
     * @param date          日付
     * @param startTime     発表開始時刻
     * @param placeId       会場ID
     * @return              該当セッションリスト
     */
    public ArrayList<Session> listByDateAndTimeAndPlace(
            final String date
            , final String startTime
            , final long placeId) {

        // Returns sessions whose date and start time equal the given strings and whose ZPLACE
        // equals placeId, ordered by start time, end time and ZSORT, without a withdraw filter.
        ArrayList<Session> list = new ArrayList<Session>();
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = _helper.getReadableDatabase();

            StringBuilder query = new StringBuilder(120);
            query.append("select * from ");
            query.append("ZSESSIONS");
            query.append(" where ");

            query.append("ZDATE");
            query.append(" = ?");

            query.append(" and ");
            query.append("ZSTARTTIME");
            query.append(" = ?");

            query.append(" and ");
            query.append("ZPLACE");
            query.append(" = \"");
            query.append(placeId);
            query.append("\"");

            query.append(" order by ");
            query.append("ZSTARTTIME");
            query.append(" asc, ");
            query.append("ZENDTIME");
            query.append(" asc, ");
            query.append("ZSORT");
            query.append(" asc");

            // Only date and start time are bound, in that order; the place id is already part of
            // the SQL text.
            cursor = db.rawQuery(query.toString(), new String[]{date, startTime});
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {

                Session session = getSession(cursor);
                list.add(session);
                cursor.moveToNext();
            }
            query.setLength(0);

        } catch (Exception e) {
            Logger.error("SessionDao#listByDateAndTimeAndPlace, error=" + e.getMessage());

        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (db != null) {
                db.close();
            }
        }

        return list;
    }

    /**
     * 指定数分のバインド変数（?）をカンマ区切りで連結した文字列を返す
     */
    private static String placeholders(int count) {
        // Returns count question marks joined by commas, for example 3 gives "?,?,?" and 0 gives
        // an empty string. The capacity of count*2 covers each mark and its comma.
        StringBuilder sb = new StringBuilder(count * 2);
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append("?");
        }
        return sb.toString();
    }

}
