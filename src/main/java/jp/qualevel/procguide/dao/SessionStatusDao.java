/*
 * Reads and writes per-seminar bookmark and schedule status rows in a seminar_statuses table that
 * exists in two SQLite databases, a user database and a Confit database, chosen by DbType. Each
 * instance is bound to one DbType at construction: save, delete and the unsynced lists touch only
 * that database, while lookups and counts read both and merge rows by seminar code. In a merge,
 * the instance's own row absorbs the other through SessionStatus.merge, and a row found only on
 * the other side has reset() called on it. Every method opens its database through a helper and
 * closes it in finally, so no connection is held between calls. Failures are caught and become
 * null, false or an empty list, and only some of them are logged.
 */
package jp.qualevel.procguide.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import jp.qualevel.procguide.confit.ConfitAccountManager;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.UserDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.SessionStatus;
import jp.qualevel.procguide.db.model.SubjectStatus;
import jp.qualevel.procguide.util.Logger;

public class SessionStatusDao {
    // DBHelper
    private SQLiteOpenHelper _dbHelper = null;
    /**
     * The database this instance writes to and whose rows take precedence in merges; getDbHelper
     * compares against it to decide whether _dbHelper can be reused.
     */
    private ConfitDatabaseOpenHelper.DbType _type;
    private Context _context;

    /**
     * Only UserDb selects the user helper; every other DbType value gets the Confit helper, so
     * _dbHelper always matches _type.
     */
    public SessionStatusDao(Context context, ConfitDatabaseOpenHelper.DbType type) {
        if (type == ConfitDatabaseOpenHelper.DbType.UserDb) {
            _dbHelper = new UserDatabaseOpenHelper(context);
        } else {
            _dbHelper = new ConfitDatabaseOpenHelper(context);
        }
        _type = type;
        _context = context;
    }

    /**
     * Writes all nine status columns to this instance's own database and then re-reads the row, so
     * the caller gets the stored values merged with the other database, not the object passed in;
     * null is returned on any exception.
     */
    public SessionStatus save(SessionStatus seminarStatus) {
        SQLiteOpenHelper dbHelper = getDbHelper(_type);
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("seminar_code", seminarStatus.getSeminarCode());
            values.put("bookmark_flg", seminarStatus.getBookmarkFlg());
            values.put("schedule_flg", seminarStatus.getScheduleFlg());
            values.put("bookmark_send_flg", seminarStatus.getBookmarkSendFlg());
            values.put("schedule_send_flg", seminarStatus.getScheduleSendFlg());
            values.put("bookmark_updated_at", seminarStatus.getBookmarkUpdatedAt());
            values.put("schedule_updated_at", seminarStatus.getScheduleUpdatedAt());
            values.put("bookmark_last_save", seminarStatus.getBookmarkLastSave());
            values.put("schedule_last_save", seminarStatus.getScheduleLastSave());

            // A null id means the row has never been stored, so it is inserted and the new row id
            // is used for the re-read; any other id updates the existing row in place.
            Long id = seminarStatus.getId();
            if (id == null) {
                // 新規保存の場合
                id = db.insert("seminar_statuses", null, values);
            } else {
                // 更新の場合
                db.update("seminar_statuses", values, "id = ?", new String[]{String.valueOf(id)});
            }

            // 通知設定
            new PropertyDao(_context).findByKey("setting_notification");

            // The re-read goes through the public findById, so the returned status may also carry
            // values from the other database's row with the same seminar code.
            return findById(id);
        } catch (Exception e) {
            Logger.error("SeminarStatusDao#save, error=" + e.getMessage());
            return null;
        } finally {
            if(db != null) {
                db.close();
            }
        }

    }

    /**
     * Removes the row by id from this instance's database only; a row with the same seminar code
     * in the other database stays. The method returns true even if no row matched, and false only
     * when an exception occurs.
     */
    public boolean delete(SessionStatus seminarStatus) {
        SQLiteOpenHelper dbHelper = getDbHelper(_type);
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.delete("seminar_statuses", "id=?", new String[]{String.valueOf(seminarStatus.getId())});
            return true;
        } catch (Exception e) {
            Logger.error("SeminarStatusDao#delete, error=" + e.getMessage());
            return false;
        } finally {
            if(db != null) {
                db.close();
            }
        }
    }

    /**
     * Empties seminar_statuses in this instance's database only; the other database is not
     * touched.
     */
    public boolean deleteAll() {
        SQLiteOpenHelper dbHelper = getDbHelper(_type);
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.delete("seminar_statuses", null, null);
            return true;
        } catch (Exception e) {
            Logger.error("SessionStatusDao#deleteAll, error=" + e.getMessage());
            return false;
        } finally {
            if(db != null) {
                db.close();
            }
        }
    }

    /**
     * Looks up the id in this DAO's own database, then the row with the same seminar code in the
     * other database, and merges the two results.
     */
    public SessionStatus findById(Long id) {
        // Both lookups use the same numeric id, but ids belong to each database separately, so the
        // other side's result is replaced below by a lookup on the seminar code found on the own
        // side.
        SessionStatus userDbSs = findById(id, ConfitDatabaseOpenHelper.DbType.UserDb);
        SessionStatus confitDbSs = findById(id, ConfitDatabaseOpenHelper.DbType.ConfitDb);
        // When the own side has no row for this id, the other side's result from the raw id lookup
        // is kept and passed to the merge as it is.
        if (_type == ConfitDatabaseOpenHelper.DbType.UserDb && userDbSs != null) {
            confitDbSs = find_by_code(userDbSs.getSeminarCode(), ConfitDatabaseOpenHelper.DbType.ConfitDb);
        } else if (_type == ConfitDatabaseOpenHelper.DbType.ConfitDb && confitDbSs != null) {
            userDbSs = find_by_code(confitDbSs.getSeminarCode(), ConfitDatabaseOpenHelper.DbType.UserDb);
        }
        return mergeSessionStatus(userDbSs, confitDbSs);
    }

    /**
     * Looks the code up in both databases and merges the results; null only when neither database
     * has a row for it.
     */
    public SessionStatus find_by_code(String seminarCode) {
        SessionStatus userDbSs = find_by_code(seminarCode, ConfitDatabaseOpenHelper.DbType.UserDb);
        SessionStatus confitDbSs = find_by_code(seminarCode, ConfitDatabaseOpenHelper.DbType.ConfitDb);
        return mergeSessionStatus(userDbSs, confitDbSs);
    }

    /**
     * Never returns null; a fresh object holding only the seminar code is returned when no row
     * exists, and nothing is written until save is called.
     */
    public SessionStatus find_by_code_or_create(String seminarCode) {
        SessionStatus ss = find_by_code(seminarCode);
        if (ss == null) {
            ss = new SessionStatus();
            ss.setSeminarCode(seminarCode);
        }
        return ss;
    }

    /**
     * Collects distinct session codes of bookmarked subject statuses, keeping first-seen order.
     * With isSyncd false, a row is also skipped when its subject's withdraw flag is not 0, so for
     * rows (S1, withdrawn), (S1, active) S1 is still added from the second row.
     */
    public ArrayList<String> findBookmarkCodeList(boolean isSyncd) {
        SubjectStatusDao sDao = new SubjectStatusDao(_context, _type);
        ArrayList<String> ret = new ArrayList<>();
        if (isSyncd) {
            // 重複を除き全件返す
            ArrayList<SubjectStatus> rets = sDao.findBookmarkList();
            for (SubjectStatus ss : rets) {
                if (!ret.contains(ss.getSessionCode())) {
                    ret.add(ss.getSessionCode());
                }
            }
        } else {
            // 退会科目を除く
            SubjectDao subjectDao = new SubjectDao(_context);
            ArrayList<SubjectStatus> rets = sDao.findBookmarkList();
            for (SubjectStatus ss : rets) {
                if (!ret.contains(ss.getSessionCode()) && subjectDao.findByCode(ss.getSubjectCode()).getWithdrawFlg() == 0) {
                    ret.add(ss.getSessionCode());
                }
            }
        }
        return ret;
    }

    /**
     * Same procedure as findBookmarkCodeList, using the subject schedule list instead of the
     * bookmark list.
     */
    public ArrayList<String> findScheduleCodeList(boolean isSyncd) {
        SubjectStatusDao sDao = new SubjectStatusDao(_context, _type);
        ArrayList<String> ret = new ArrayList<>();
        if (isSyncd) {
            // 重複を除き全件返す
            ArrayList<SubjectStatus> rets = sDao.findScheduleList();
            for (SubjectStatus ss : rets) {
                if (!ret.contains(ss.getSessionCode())) {
                    ret.add(ss.getSessionCode());
                }
            }
        } else {
            // 退会科目を除く
            SubjectDao subjectDao = new SubjectDao(_context);
            ArrayList<SubjectStatus> rets = sDao.findScheduleList();
            for (SubjectStatus ss : rets) {
                if (!ret.contains(ss.getSessionCode()) && subjectDao.findByCode(ss.getSubjectCode()).getWithdrawFlg() == 0) {
                    ret.add(ss.getSessionCode());
                }
            }
        }
        return ret;
    }

    /**
     * Counts after merging, so a seminar bookmarked in both databases counts once: user codes [A,
     * C] and Confit codes [B, C] merge to A, B, C and give 3.
     */
    public int getBookmarkCount() {
        ArrayList<SessionStatus> uds = mybookmark_list(ConfitDatabaseOpenHelper.DbType.UserDb);
        ArrayList<SessionStatus> cds = mybookmark_list(ConfitDatabaseOpenHelper.DbType.ConfitDb);
        return mergeSessionStatusList(uds, cds).size();
    }

    /**
     * Same as getBookmarkCount, for the schedule flag.
     */
    public int getScheduleCount() {
        ArrayList<SessionStatus> uds = myschedule_list(ConfitDatabaseOpenHelper.DbType.UserDb);
        ArrayList<SessionStatus> cds = myschedule_list(ConfitDatabaseOpenHelper.DbType.ConfitDb);
        return mergeSessionStatusList(uds, cds).size();
    }

    /**
     * Reads only this instance's database, returning rows whose bookmark_send_flg equals FALSE
     * with the oldest bookmark_updated_at first. A NULL send flag does not match the equality test
     * in SQL, so such rows are left out; errors are swallowed and yield a partial or empty list.
     */
    public ArrayList<SessionStatus> bookmark_no_sync_list() {
        ArrayList<SessionStatus> ret = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = _dbHelper.getReadableDatabase();
            cursor = db.rawQuery(
                    "select * from seminar_statuses where bookmark_send_flg="
                            + SessionStatus.FALSE + " order by bookmark_updated_at asc", null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                ret.add(getSeminarStatus(cursor));
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception ex) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return ret;
    }

    /**
     * Same as bookmark_no_sync_list, for the schedule send flag and schedule_updated_at.
     */
    public ArrayList<SessionStatus> schedule_no_sync_list() {
        ArrayList<SessionStatus> ret = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = _dbHelper.getReadableDatabase();
            cursor = db.rawQuery(
                    "select * from seminar_statuses where schedule_send_flg="
                            + SessionStatus.FALSE + " order by schedule_updated_at asc", null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                ret.add(getSeminarStatus(cursor));
                cursor.moveToNext();
            }
        } catch (Exception ex) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return ret;
    }

    /**
     * Looks in one database only and returns the first matching row, or null when nothing matches
     * or the query fails.
     */
    private SessionStatus findById(Long id, ConfitDatabaseOpenHelper.DbType type) {
        SQLiteOpenHelper dbHelper = getDbHelper(type);
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getReadableDatabase();
            cursor = db.query("seminar_statuses", null,
                    "id=?", new String[]{String.valueOf(id)},
                    null, null, null);
            if (cursor.getCount() == 0) {
                return null;
            }
            cursor.moveToFirst();
            SessionStatus ret = getSeminarStatus(cursor);
            return ret;
        } catch (Exception ex) {
            Logger.error("SeminarStatusDao#findById, error=" + ex.getMessage());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Looks in one database only; with no ORDER BY, when several rows share a code the one
     * returned is the first the cursor yields.
     */
    private SessionStatus find_by_code(String seminarCode, ConfitDatabaseOpenHelper.DbType type) {
        SQLiteOpenHelper dbHelper = getDbHelper(type);
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getReadableDatabase();
            cursor = db.query("seminar_statuses", null,
                    "seminar_code=?", new String[]{seminarCode},
                    null, null, null);
            if (cursor.getCount() == 0) {
                return null;
            }
            cursor.moveToFirst();
            SessionStatus ret = getSeminarStatus(cursor);
            return ret;
        } catch (Exception ex) {
            Logger.error("SeminarStatusDao#findByTargetCode, error=" + ex.getMessage());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * The ascending seminar_code order is what mergeSessionStatusList relies on to walk both lists
     * in step; for codes made of plain ASCII, SQLite's default text ordering and String.compareTo
     * agree.
     */
    private ArrayList<SessionStatus> mybookmark_list(ConfitDatabaseOpenHelper.DbType type) {
        ArrayList<SessionStatus> ret = new ArrayList<>();
        SQLiteOpenHelper dbHelper = getDbHelper(type);
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getReadableDatabase();
            cursor = db.rawQuery(
                    "select * from seminar_statuses"
                            + getBookmarkWhere() + " order by seminar_code asc", null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                ret.add(getSeminarStatus(cursor));
                cursor.moveToNext();
            }
        } catch (Exception ex) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return ret;
    }

    /**
     * Same as mybookmark_list, filtered by the schedule condition; the same sort order is required
     * for the merge.
     */
    private ArrayList<SessionStatus> myschedule_list(ConfitDatabaseOpenHelper.DbType type) {
        ArrayList<SessionStatus> ret = new ArrayList<>();
        SQLiteOpenHelper dbHelper = getDbHelper(type);
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getReadableDatabase();
            cursor = db.rawQuery(
                    "select * from seminar_statuses"
                            + getScheduleWhere() + " order by seminar_code asc", null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                ret.add(getSeminarStatus(cursor));
                cursor.moveToNext();
            }
        } catch (Exception ex) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return ret;
    }

    /**
     * When logged in, every bookmarked row counts. When logged out, only rows not yet sent count
     * (send flag NULL or FALSE), so a row with bookmark_flg TRUE and bookmark_send_flg TRUE is
     * left out.
     */
    private String getBookmarkWhere() {
        String bookmarkWhere = " where bookmark_flg=" + SessionStatus.TRUE;
        ConfitAccountManager cam = new ConfitAccountManager(_context);
        if (!cam.isLogin()) {
            bookmarkWhere += " and (bookmark_send_flg is null or bookmark_send_flg=" + SessionStatus.FALSE + ")";
        }
        return bookmarkWhere;
    }

    /**
     * Same login rule as getBookmarkWhere, applied to the schedule flag and schedule_send_flg.
     */
    private String getScheduleWhere() {
        String scheduleWhere = " where schedule_flg=" + SessionStatus.TRUE;
        ConfitAccountManager cam = new ConfitAccountManager(_context);
        if (!cam.isLogin()) {
            scheduleWhere += " and (schedule_send_flg is null or schedule_send_flg=" + SessionStatus.FALSE + ")";
        }
        return scheduleWhere;
    }

    /**
     * Reads columns by position, so it depends on the table's column order: id, seminar_code,
     * bookmark_flg, schedule_flg, bookmark_send_flg, schedule_send_flg, bookmark_updated_at,
     * schedule_updated_at, bookmark_last_save, schedule_last_save. Every query here selects all
     * columns, so they arrive in that order.
     */
    private SessionStatus getSeminarStatus(Cursor cursor) {
        SessionStatus ss = new SessionStatus();
        ss.setId(cursor.getLong(0));
        ss.setSeminarCode(cursor.getString(1));
        ss.setBookmarkFlg(cursor.getInt(2));
        ss.setScheduleFlg(cursor.getInt(3));
        // A NULL send flag leaves the model's default untouched instead of reading it as 0 through
        // getInt.
        if (!cursor.isNull(4)) ss.setBookmarkSendFlg(cursor.getInt(4));
        if (!cursor.isNull(5)) ss.setScheduleSendFlg(cursor.getInt(5));
        ss.setBookmarkUpdatedAt(cursor.getString(6));
        ss.setScheduleUpdatedAt(cursor.getString(7));
        ss.setBookmarkLastSave(cursor.getString(8));
        ss.setScheduleLastSave(cursor.getString(9));
        return ss;
    }


    /**
     * DbTypeによって保持するDbHelperを変える。
     */
    private SQLiteOpenHelper getDbHelper(ConfitDatabaseOpenHelper.DbType type) {
        // The own type reuses the field's helper; the other type gets a new helper on every call,
        // and it is never stored.
        if (type == _type) {
            return _dbHelper;
        } else {
            if (type == ConfitDatabaseOpenHelper.DbType.UserDb) {
                return new UserDatabaseOpenHelper(_context);
            } else {
                return new ConfitDatabaseOpenHelper(_context);
            }
        }
    }


    /**
     * セミナー情報全体のマージ表示
     */
    public ArrayList<SessionStatus> mergeSessionStatusList(ArrayList<SessionStatus> userStatuses,
                                                            ArrayList<SessionStatus> confitStatuses) {
        // Two-pointer merge of two lists already sorted by seminar code, producing one entry per
        // distinct code in sorted order. The objects in the passed lists are changed in place.
        ArrayList<SessionStatus> ret = new ArrayList<>();
        int i = 0;
        int j = 0;
        for (; ; ) {
            SessionStatus userStatus = null;
            SessionStatus confitStatus = null;
            // The other database's element has reset() called on it each time it is read,
            // including loop passes where it is not consumed and cases where it is then merged.
            if (userStatuses.size() > i) {
                userStatus = userStatuses.get(i);
                if (_type == ConfitDatabaseOpenHelper.DbType.ConfitDb) {
                    userStatus.reset();
                }
            }
            if (confitStatuses.size() > j) {
                confitStatus = confitStatuses.get(j);
                if (_type == ConfitDatabaseOpenHelper.DbType.UserDb) {
                    confitStatus.reset();
                }
            }

            // The loop only ends once both indexes have passed the ends of their lists, so every
            // element of both lists is emitted or merged exactly once.
            if (userStatus == null && confitStatus == null) {
                // ユーザーDBもconfitDBも参照終わった
                break;
            }
            if (userStatus != null && confitStatus == null) {
                ret.add(userStatus);
                i++;
            } else if (userStatus == null && confitStatus != null) {
                ret.add(confitStatus);
                j++;
            } else {
                // Equal codes produce one merged entry, with the own-type status absorbing the
                // other, and both indexes advance.
                if (userStatus.getSeminarCode().equals(confitStatus.getSeminarCode())) {
                    // 自身のDB種別側のステータスに相手側をマージする
                    SessionStatus mergedStatus;
                    if (_type == ConfitDatabaseOpenHelper.DbType.UserDb) {
                        mergedStatus = userStatus.merge(confitStatus);
                    } else {
                        mergedStatus = confitStatus.merge(userStatus);
                    }
                    ret.add(mergedStatus);
                    i++;
                    j++;
                    continue;
                }
                // Codeが一致しない場合
                int cd = userStatus.getSeminarCode().compareTo(confitStatus.getSeminarCode());
                if (cd < 0) {
                    // userStatus < confitStatus、userStatusを取得
                    ret.add(userStatus);
                    i++;
                } else {
                    // userStatus > confitStatus、confitStatusを取得
                    ret.add(confitStatus);
                    j++;
                }
            }
        }
        return ret;
    }

    /**
     * セミナー単位のマージ処理
     *
     * @param userseminar  ユーザーDB内にあるセミナーステータス
     * @param confitseminar  ConfitDB内にあるセミナーステータス
     * @return ConfitDBとユーザーDBの和集合結果を返す
     */
    public SessionStatus mergeSessionStatus(SessionStatus userseminar, SessionStatus confitseminar) {
        SessionStatus ss;
        // A row found only in the user database is returned as is, unless this instance is the
        // Confit type, in which case reset() is called on it first.
        if (userseminar != null && confitseminar == null) {
            ss = userseminar;
            if (_type == ConfitDatabaseOpenHelper.DbType.ConfitDb) {
                ss.reset();
            }
            return ss;
        }
        // A row found only in the Confit database is returned as is, unless this instance is the
        // user type, in which case reset() is called on it first.
        if (userseminar == null && confitseminar != null) {
            ss = confitseminar;
            if (_type == ConfitDatabaseOpenHelper.DbType.UserDb) {
                ss.reset();
            }
            return ss;
        }
        if (userseminar == null && confitseminar == null) {
            return null;
        }
        // With both rows present, the own type's row is the receiver of merge, matching the rule
        // in mergeSessionStatusList.
        if (_type == ConfitDatabaseOpenHelper.DbType.UserDb) {
            ss = userseminar.merge(confitseminar);
        } else {
            ss = confitseminar.merge(userseminar);
        }
        return ss;
    }
}
