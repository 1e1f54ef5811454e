/*
 * Reads lecture (subject) rows from the conference database opened through _helper and turns them
 * into Subject objects, or into SessionDetailItem objects that bundle a subject with its session
 * and place. Each public method opens a readable database, runs one query, maps every row with
 * getSeminarDetail, getSearchDetail or getTimeTableDetail, and closes the cursor and database in a
 * finally block, so no connection outlives a call. Errors are caught and logged rather than
 * thrown, so callers get null, 0 or a possibly partial list instead of an exception. Bookmark and
 * schedule lists first fetch the user's subject codes through SubjectStatusDao and bind them into
 * an IN list built by placeholders, while the search query is assembled from SearchCondition by
 * buildSearchSQL.
 */
package jp.qualevel.procguide.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.DatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Place;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.db.model.Subject;
import jp.qualevel.procguide.model.SearchCondition;
import jp.qualevel.procguide.model.SessionDetailItem;
import jp.qualevel.procguide.model.SubjectTimeTableCondition;
import jp.qualevel.procguide.util.Logger;
import jp.qualevel.procguide.util.StringUtils;

/**
 * 講演データDAO
 */
public final class SubjectDao {

	/**
	 * Kept only so that the bookmark and schedule methods can build a SubjectStatusDao for the
	 * user database; the subject tables themselves are read through _helper.
	 */
	private Context _context;

	/**
	 * Opens the subject database; every method gets a readable database from it and closes that
	 * database before returning, so no method relies on a connection left open by an earlier call.
	 */
	private DatabaseOpenHelper _helper = null;

	/**
	 * コンストラクタ
	 * 
	 * @param context コンテキスト
	 */
	public SubjectDao(Context context) {
		super();
		// The helper is created once per DAO; no database is opened until a query method runs.
		this._helper = new DatabaseOpenHelper(context);
		this._context = context;
	}

	/**
	 * 講演情報取得.
	 * 
	 * @param subjectCode
	 *            講演コード (ZCODE=?)
	 * @return 講演を取得する。存在しないときnull
	 */
	public Subject findByCode(String subjectCode) {

		SQLiteDatabase db = null;
		Cursor cursor = null;

		try {
			// DBにオープン
			db = _helper.getReadableDatabase();
			// SQL文定義
			cursor = db.query("ZSUBJECTS", null, "ZCODE = ?", new String[] {
					subjectCode }, null, null, null);
			// A code with no matching row returns null here, and an exception also ends in null
			// through the catch block, so callers cannot tell a missing subject from a failed
			// query.
			if (cursor.getCount() == 0) {
				return null;
			}

			// A fresh cursor sits before the first row, so it must be moved onto the row before
			// getSeminarDetail reads any column.
			cursor.moveToFirst();

			// データを読み込む
			Subject subject = getSeminarDetail(cursor);
			return subject;
		} catch (Exception e) {
			Logger.error("SeminarDetailDao#findByCode, error=" + e.getMessage());
		} finally {
			// Cursor and database are closed on every path, including the early return of null
			// above, because finally runs after a return inside try.
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		return null;
	}

	/**
	 * 講演情報取得.
	 * 
	 * @param subjectId
	 *            id指定 (Z_PK=?)
	 * @return 講演を取得する。存在しないときnull
	 */
	public Subject findById(Long subjectId) {

		SQLiteDatabase db = null;
		Cursor cursor = null;

		try {
			// DBにオープン
			db = _helper.getReadableDatabase();
			// SQL文定義
			cursor = db.query("ZSUBJECTS", null, "Z_PK=?", new String[] {
					String.valueOf(subjectId) }, null, null, null);
			// Same flow as findByCode but keyed on the primary key Z_PK, whose value is bound as
			// text produced by String.valueOf.
			if (cursor.getCount() == 0) {
				return null;
			}

			cursor.moveToFirst();

			// データを読み込む
			Subject subject = getSeminarDetail(cursor);
			return subject;
		} catch (Exception e) {
			Logger.error("SeminarDetailDao#findById, error=" + e.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		return null;
	}

	/**
	 * セッション内の講演リスト取得.
	 * 
	 * @param sessionId セッションID
	 * @return 講演リスト
	 */
	public ArrayList<Subject> listBySeminarId(Long sessionId) {

		// 結果格納用
		ArrayList<Subject> list = new ArrayList<Subject>();
		SQLiteDatabase db = null;
		Cursor cursor = null;

		// Lists the session's subjects that are not withdrawn (ZWITHDRAW_FLG = 0) in ZSORT order;
		// sessionId is written straight into the SQL text rather than bound.
		try {
			// DBにオープン
			db = _helper.getReadableDatabase();

			// 取得SQL
			String sql = "select * from ZSUBJECTS where ZSESSION = "
					+ sessionId + " and ZWITHDRAW_FLG = 0 order by ZSORT asc";
			Logger.debug("SQL: " + sql);
			cursor = db.rawQuery(sql, null);

			// On an empty result moveToFirst leaves the cursor after the last row, so the loop
			// below never runs and an empty list is returned.
			cursor.moveToFirst();

			// データを読み込む
			while (!cursor.isAfterLast()) {
				Subject detail = getSeminarDetail(cursor);
				list.add(detail);
				cursor.moveToNext();
			}
		} catch (Exception e) {
			// If mapping fails partway, the subjects already added stay in the list, so a partial
			// list can be returned after the error is logged.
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
	 * ブックマーク済みの講演リストを取得する.
	 * 
	 * @param sessionId セッションID
	 * @return 講演リスト
	 */
	public ArrayList<Subject> bookmarkList(Long sessionId,
			boolean hasPreRegistProgramPdf) {

		// Reads the bookmarked codes from the user database, then selects those subjects,
		// optionally limited to one session, ordered by session and then ZSORT; a null sessionId
		// lists bookmarks across all sessions.
		ArrayList<Subject> list = new ArrayList<Subject>();
		Cursor cursor = null;
		SQLiteDatabase db = null;

		try {

			// DBにオープン
			db = _helper.getReadableDatabase();

			// ブックマークの講演コードを取得
			SubjectStatusDao subjectStatusDao = new SubjectStatusDao(_context,
					ConfitDatabaseOpenHelper.DbType.UserDb);
			// The codes come from the user database through SubjectStatusDao, not from _helper's
			// database, so they reach the subject query as bound arguments;
			// placeholders(codes.size()) yields exactly one ? per code, keeping the argument array
			// and the IN list the same length.
			ArrayList<String> codes = subjectStatusDao.findBookmarkCodeList(
					hasPreRegistProgramPdf);

			// SQL文定義
			cursor = db.rawQuery(createBkmSql(sessionId, placeholders(codes.size())),
					codes.toArray(new String[codes.size()]));

			cursor.moveToFirst();

			// データを読み込む
			while (!cursor.isAfterLast()) {
				Subject detail = getSeminarDetail(cursor);
				list.add(detail);
				cursor.moveToNext();
			}

			cursor.close();

		} catch (Exception e) {
			Logger.error("SubjectDao#bookmarkList, error=" + e.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		return list;
	}

	/**
	 * スケジュールを取得する.
	 * 
	 * @param sessionId
	 *            セミナーID
	 * @return 講演リスト
	 */
	public ArrayList<Subject> scheduleList(Long sessionId,
			boolean hasPreRegistProgramPdf) {

		// Same flow as bookmarkList but uses the scheduled codes and orders by the subject's
		// ZSTARTTIME and then ZSORT, through createSchSql with a session filter.
		ArrayList<Subject> list = new ArrayList<Subject>();
		Cursor cursor = null;
		SQLiteDatabase db = null;

		try {
			// DBにオープン
			db = _helper.getReadableDatabase();

			// スケジュールの講演コードを取得
			SubjectStatusDao subjectStatusDao = new SubjectStatusDao(_context,
					ConfitDatabaseOpenHelper.DbType.UserDb);
			ArrayList<String> codes = subjectStatusDao.findScheduleCodeList(
					hasPreRegistProgramPdf);

			// SQL文定義
			cursor = db.rawQuery(createSchSql(sessionId, placeholders(codes.size())),
					codes.toArray(new String[codes.size()]));

			cursor.moveToFirst();

			// データを読み込む
			while (!cursor.isAfterLast()) {
				Subject detail = getSeminarDetail(cursor);
				list.add(detail);
				cursor.moveToNext();
			}

			cursor.close();

		} catch (Exception e) {
			Logger.error("SubjectDao#scheduleList, error=" + e.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		return list;
	}

	/**
	 * スケジュールを取得する.
	 *
	 * @return 講演リスト
	 */
	public ArrayList<Subject> scheduleList(boolean hasPreRegistProgramPdf) {

		// Scheduled subjects across all sessions, ordered by subject start time and ZSORT; it
		// differs from the session overload only in leaving out the ZSESSION condition.
		ArrayList<Subject> list = new ArrayList<Subject>();
		Cursor cursor = null;
		SQLiteDatabase db = null;

		try {
			// DBにオープン
			db = _helper.getReadableDatabase();

			// スケジュールの講演コードを取得
			SubjectStatusDao subjectStatusDao = new SubjectStatusDao(_context,
					ConfitDatabaseOpenHelper.DbType.UserDb);
			ArrayList<String> codes = subjectStatusDao.findScheduleCodeList(
					hasPreRegistProgramPdf);

			// SQL文定義
			cursor = db.rawQuery(createSchSql(placeholders(codes.size())),
					codes.toArray(new String[codes.size()]));

			cursor.moveToFirst();

			// データを読み込む
			while (!cursor.isAfterLast()) {
				Subject detail = getSeminarDetail(cursor);
				list.add(detail);
				cursor.moveToNext();
			}

			cursor.close();

		} catch (Exception e) {
			Logger.error("SubjectDao#scheduleList, error=" + e.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		return list;
	}

	/**
	 * ユーザーの予定一覧を取得する
	 *
	 * @param useSubjectStartTime 講演の開始時刻で並べるか（falseの場合セッションの開始時刻）
	 * @return 講演リスト
	 */
	public ArrayList<Subject> scheduleList(boolean userDb, boolean useSubjectStartTime) {

		// 結果格納用
		ArrayList<Subject> list = new ArrayList<Subject>();
		// Scheduled subjects joined to their sessions so the list runs by session date first, then
		// by either the subject's or the session's start time, as useSubjectStartTime chooses.
		SQLiteDatabase db = null;
		Cursor cursor = null;

		try {
			// DBにオープン
			db = _helper.getReadableDatabase();

			// ステータスコードを取得
			SubjectStatusDao subjectStatusDao = new SubjectStatusDao(_context,
					ConfitDatabaseOpenHelper.DbType.UserDb);
			// The userDb flag is passed unchanged as the single argument of findScheduleCodeList,
			// which the other overloads fill with hasPreRegistProgramPdf.
			ArrayList<String> codes = subjectStatusDao.findScheduleCodeList(userDb);

			// SQL文定義
			cursor = db.rawQuery(createSchSql(placeholders(codes.size()), useSubjectStartTime),
					codes.toArray(new String[codes.size()]));

			cursor.moveToFirst();

			// データを読み込む
			while (!cursor.isAfterLast()) {
				Subject detail = getSeminarDetail(cursor);
				list.add(detail);
				cursor.moveToNext();
			}

			cursor.close();

		} catch (Exception e) {
			Logger.error("SubjectDao#scheduleList, error=" + e.getMessage());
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
	 * ユーザーの日付別予定一覧を取得する
	 *
	 * @param date 日付
	 * @param useSubjectStartTime 講演の開始時刻で並べるか（falseの場合セッションの開始時刻）
	 * @return 講演リスト
	 */
	public ArrayList<Subject> scheduleListByDate(String date, boolean hasPreRegistProgramPdf, boolean useSubjectStartTime) {

		// 結果格納用
		ArrayList<Subject> list = new ArrayList<Subject>();
		SQLiteDatabase db = null;
		Cursor cursor = null;

		try {
			// DBにオープン
			db = _helper.getReadableDatabase();

			// ステータスコードを取得
			SubjectStatusDao subjectStatusDao = new SubjectStatusDao(_context,
					ConfitDatabaseOpenHelper.DbType.UserDb);
			// Only the schedule codes for the given date are fetched; the ordering query is the
			// same one scheduleList(boolean, boolean) uses, so rows still sort by session date,
			// start time and ZSORT.
			ArrayList<String> codes = subjectStatusDao.findScheduleCodeListByDate(date, hasPreRegistProgramPdf);

			// SQL文定義
			cursor = db.rawQuery(createSchSql(placeholders(codes.size()), useSubjectStartTime),
					codes.toArray(new String[codes.size()]));

			cursor.moveToFirst();

			// データを読み込む
			while (!cursor.isAfterLast()) {
				Subject detail = getSeminarDetail(cursor);
				list.add(detail);
				cursor.moveToNext();
			}

			cursor.close();

		} catch (Exception e) {
			Logger.error("SubjectDao#scheduleList, error=" + e.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		return list;
	}

	/**
	 * 講演情報にstarttimeがあるかチェック
	 * 
	 * @return 開始時刻を持つ講演があればtrue
	 */
	public boolean existSubjecttime() {

		// Counts subjects with any non-null ZSTARTTIME, including withdrawn ones and empty
		// strings; getSubjectTimeCount applies stricter filters.
		boolean exist = false;
		SQLiteDatabase db = null;
		Cursor cursor = null;

		try {
			db = _helper.getReadableDatabase();

			String sql = "SELECT COUNT(*) FROM ZSUBJECTS WHERE ZSTARTTIME IS NOT NULL";

			cursor = db.rawQuery(sql, null);

			cursor.moveToFirst();
			// COUNT(*) always yields exactly one row, so reading column 0 after moveToFirst is
			// valid even when no subject matches; the count is then 0.
			int num = cursor.getInt(0);
			if (num > 0) {
				exist = true;
			}
		} catch (Exception e) {
			Logger.error(
					"SubjectDao#existSubjecttime, error=" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return exist;
	}

	/**
	 * ユーザーが既に登録している講演の数をカウント
	 * 
	 * @param codes
	 *            ユーザーが既に登録している講演のコードリスト
	 * @return 存在する講演の数
	 */
	public int countExistSubject(ArrayList<String> codes) {

		SQLiteDatabase db = null;
		Cursor cursor = null;

		int num = 0;

		try {
			// DBにオープン
			db = _helper.getReadableDatabase();

			// Counts rows, not codes: duplicates in the list match the same row once, so codes [A,
			// A, B] with both present give 2, and codes absent from ZSUBJECTS add nothing.
			String sql = "select count(*) from ZSUBJECTS where ZCODE in ("
					+ placeholders(codes.size()) + ")";

			cursor = db.rawQuery(sql, codes.toArray(new String[codes.size()]));

			cursor.moveToFirst();

			num = cursor.getInt(0);
		} catch (Exception e) {
			Logger.error(
					"SubjectDao#countExistSubject, error=" + e.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		return num;
	}

	/**
	 * 講演情報検索.
	 * 
	 * @param condition
	 *            検索条件
	 * @return 講演リスト
	 */
	public ArrayList<SessionDetailItem> search(SearchCondition condition) {

		SQLiteDatabase db = null;
		Cursor cursor = null;
		ArrayList<SessionDetailItem> list = new ArrayList<SessionDetailItem>();

		try {
			// Results run by session date, session start and end time, then the subject's ZSORT,
			// so subjects of one session stay together in their listed order.
			db = _helper.getReadableDatabase();
			cursor = db.rawQuery(buildSearchSQL(condition,
					" order by ZSESSIONS.ZDATE asc, ZSESSIONS.ZSTARTTIME asc, ZSESSIONS.ZENDTIME asc, ZSUBJECTS.ZSORT asc"),
					null);
			cursor.moveToFirst();

			while (!cursor.isAfterLast()) {
				SessionDetailItem detail = getSearchDetail(cursor);
				list.add(detail);
				cursor.moveToNext();
			}
		} catch (Exception e) {
			Logger.error("SeminarDetailDao#search, error=" + e.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		return list;
	}

	private Subject getSeminarDetail(Cursor cursor) {

		// Expects the cursor to be positioned on a row whose result includes every ZSUBJECTS
		// column read below; a missing column makes getColumnIndex return -1 and the read throws,
		// which the calling method catches and logs.
		Subject detail = new Subject();

		detail.setId(cursor.getLong(cursor.getColumnIndex("Z_PK")));
		detail.setSort(cursor.getString(cursor.getColumnIndex("ZSORT")));
		detail.setCode(cursor.getString(cursor.getColumnIndex("ZCODE")));
		detail.setDisplayCode(cursor.getString(cursor.getColumnIndex("ZDISPLAY_CODE")));
		detail.setSessionId(cursor.getLong(cursor.getColumnIndex("ZSESSION")));
		detail.setAffiliationJa(cursor.getString(cursor.getColumnIndex("ZAFFILIATION_JA")));
		detail.setAffiliationEn(cursor.getString(cursor.getColumnIndex("ZAFFILIATION_EN")));
		detail.setKeywordJa(cursor.getString(cursor.getColumnIndex("ZKEYWORD_JA")));
		detail.setKeywordEn(cursor.getString(cursor.getColumnIndex("ZKEYWORD_EN")));
		detail.setSpeakerJa(cursor.getString(cursor.getColumnIndex("ZSPEAKER_JA")));
		detail.setSpeakerEn(cursor.getString(cursor.getColumnIndex("ZSPEAKER_EN")));
		detail.setSummaryJa(cursor.getString(cursor.getColumnIndex("ZSUMMARY_JA")));
		detail.setSummaryEn(cursor.getString(cursor.getColumnIndex("ZSUMMARY_EN")));
		detail.setTitleJa(cursor.getString(cursor.getColumnIndex("ZTITLE_JA")));
		detail.setTitleEn(cursor.getString(cursor.getColumnIndex("ZTITLE_EN")));

		detail.setStartTime(cursor.getString(cursor.getColumnIndex("ZSTARTTIME")));
		detail.setEndTime(cursor.getString(cursor.getColumnIndex("ZENDTIME")));
		detail.setClassification(cursor.getInt(cursor.getColumnIndex("ZCLASSIFICATION")));
		detail.setSubtitleJa(cursor.getString(cursor.getColumnIndex("ZSUBTITLE_JA")));
		detail.setSubtitleEn(cursor.getString(cursor.getColumnIndex("ZSUBTITLE_EN")));
		detail.setOtherJa(cursor.getString(cursor.getColumnIndex("ZOTHER_JA")));
		detail.setOtherEn(cursor.getString(cursor.getColumnIndex("ZOTHER_EN")));
		detail.setOutlineJa(cursor.getString(cursor.getColumnIndex("ZOUTLINE_JA")));
		detail.setOutlineEn(cursor.getString(cursor.getColumnIndex("ZOUTLINE_EN")));
		detail.setWithdrawFlg(cursor.getInt(cursor.getColumnIndex("ZWITHDRAW_FLG")));
		detail.setPdfFlg(cursor.getInt(cursor.getColumnIndex("ZPDF_FLG")));
		detail.setDoi(cursor.getString(cursor.getColumnIndex("ZDOI")));
		detail.setSpecial(cursor.getString(cursor.getColumnIndex("ZSPECIAL")));
		return detail;
	}

	/**
	 * 二重引用符で囲む文字列リテラル用に、値の中の二重引用符をエスケープする.
	 */
	private static String escapeQuote(String value) {
		// Doubling each double quote keeps a value inside the double-quoted LIKE or = literal: the
		// input a"b is written as a""b, which SQLite reads back as a"b.
		return value == null ? null : value.replace("\"", "\"\"");
	}

	/**
	 * 指定数のプレースホルダ（?）をカンマ区切りで生成する.
	 */
	private static String placeholders(int count) {
		// Builds one ? per value with commas between them, so count 3 gives "?,?,?" and count 0
		// gives an empty string; the capacity count * 2 covers a ? and a comma per value.
		StringBuilder sb = new StringBuilder(count * 2);
		for (int i = 0; i < count; i++) {
			if (i > 0) {
				sb.append(',');
			}
			sb.append('?');
		}
		return sb.toString();
	}

	/**
	 * 検索条件からSQL文を作成.
	 * 
	 * @param condition 検索条件
	 * @param ext 末尾に付加する文字列
	 * @return SQL文
	 */
	private String buildSearchSQL(SearchCondition condition, String ext) {
		// 入力されている検索条件で条件を結合する
		// or / and
		final String conditionSeparator = condition.getJoinWithAnd() ? " and "
				: " or ";
		// Tracks whether a multi-word author or presenter block has written its first term yet, so
		// " and " is put only between terms; it is reset at the start of each such block.
		boolean isFirst = true;

		// ZSUBJECTS.* already carries Z_PK, ZCODE, ZDISPLAY_CODE, ZSTARTTIME, ZENDTIME, the title
		// and subtitle columns, so the session's columns with those names are aliased (SID, SCODE,
		// SSTARTTIME and others) and getSearchDetail can read both without one hiding the other.
		StringBuilder sb = new StringBuilder(200);
		sb.append("select ");
		sb.append("ZSUBJECTS");
		sb.append(".*, ");
		sb.append("ZSESSIONS");
		sb.append(".Z_PK as SID, ");
		sb.append("ZSESSIONS");
		sb.append(".ZCODE as SCODE, ");
		sb.append("ZSESSIONS");
		sb.append(".ZDISPLAY_CODE as SDISPLAYCODE");
		sb.append(" ,");
		sb.append("ZSESSIONS");
		sb.append(".ZCATEGORY_JA, ");
		sb.append("ZSESSIONS");
		sb.append(".ZCATEGORY_EN, ");
		sb.append("ZSESSIONS");
		sb.append(".ZDATE, ");
		sb.append("ZSESSIONS");
		sb.append(".ZSTARTTIME as SSTARTTIME, ");
		sb.append("ZSESSIONS");
		sb.append(".ZENDTIME as SENDTIME, ");
		sb.append("ZSESSIONS");
		sb.append(".ZTITLE_JA as STITLE_JA, ");
		sb.append("ZSESSIONS");
		sb.append(".ZTITLE_EN as STITLE_EN, ");
		sb.append("ZSESSIONS");
		sb.append(".ZSUBTITLE_JA as SSUBTITLE_JA, ");
		sb.append("ZSESSIONS");
		sb.append(".ZSUBTITLE_EN as SSUBTITLE_EN, ");
		sb.append("ZPLACES");
		sb.append(".ZHALL_JA, ");
		sb.append("ZPLACES");
		sb.append(".ZHALL_EN, ");
		sb.append("ZPLACES");
		sb.append(".ZPLACE_JA, ");
		sb.append("ZPLACES");
		sb.append(".ZPLACE_EN, ");
		sb.append("ZPLACES");
		sb.append(".ZMAP_NUMBER ");
		sb.append(" from ");
		sb.append("ZSUBJECTS");
		sb.append(" join ");
		sb.append("ZSESSIONS");
		sb.append(" on ");
		sb.append("ZSUBJECTS");
		sb.append(".");
		sb.append("ZSESSION");
		sb.append(" = ");
		sb.append("ZSESSIONS");
		sb.append(".");
		sb.append("Z_PK");
		sb.append(" left join ");
		sb.append("ZPLACES");
		sb.append(" on ");
		sb.append("ZPLACES");
		sb.append(".");
		sb.append("Z_PK");
		sb.append(" = ");
		sb.append("ZSESSIONS");
		sb.append(".");
		sb.append("ZPLACE");
		// Fixed filters always apply: subjects with ZCLASSIFICATION 9 and withdrawn subjects or
		// sessions are left out, whatever the user entered.
		sb.append(" where ");
		sb.append("ZSUBJECTS");
		sb.append(".");
		sb.append("ZCLASSIFICATION");
		sb.append(" <> ");
		sb.append(9);
		sb.append(" and ");
		sb.append("ZSUBJECTS");
		sb.append(".");
		sb.append("ZWITHDRAW_FLG");
		sb.append(" = 0");
		sb.append(" and ");
		sb.append("ZSESSIONS");
		sb.append(".");
		sb.append("ZWITHDRAW_FLG");
		sb.append(" = 0");
		sb.append(" and (");
		// Marks where the user's conditions start, just after " and (", so the end of the method
		// can tell whether any condition was written.
		final int conditionStart = sb.length();

		// 著者
		if (!StringUtils.isBlank(condition.getAuthor())) {

			// 全角スペースを半角スペースに置き換えて、半角スペースで一つずつに分解して検索する
			String author = condition.getAuthor().replace('　', ' ');
			String[] names = author.split(" ");

			sb.append("(");
			isFirst = true;

			// 講演者
			for (String name : names) {
				// 空白キーワードを除外
				if (StringUtils.isBlank(name)) {
					// split(" ") leaves empty tokens where spaces repeat ("a  b" gives ["a", "",
					// "b"]), so blank tokens are skipped rather than turned into a
					// match-everything LIKE "%%".
					continue;
				}

				// and条件を追加
				if (isFirst == false) {
					sb.append(" and ");
				}

				sb.append("(");
				sb.append("ZSUBJECTS");
				sb.append(".");
				sb.append("ZSPEAKER_JA");
				sb.append(" like \"%");
				sb.append(escapeQuote(name));
				sb.append("%\"");
				sb.append(" or ");
				sb.append("ZSUBJECTS");
				sb.append(".");
				sb.append("ZSPEAKER_EN");
				sb.append(" like \"%");
				sb.append(escapeQuote(name));
				sb.append("%\"");
				sb.append(")");
				isFirst = false;
			}
			// Words inside the author block are always joined with " and "; only between whole
			// blocks is conditionSeparator used, so "or" search still needs every author word to
			// match.
			sb.append(")");
			sb.append(conditionSeparator);
		}

		// 所属
		if (!TextUtils.isEmpty(condition.getAffiliation())) {
			// Unlike author, the affiliation text is used whole and not split on spaces, and
			// TextUtils.isEmpty only skips null or empty input, so whitespace-only text still adds
			// a clause.
			sb.append("(");
			sb.append("ZSUBJECTS");
			sb.append(".");
			sb.append("ZAFFILIATION_JA");
			sb.append(" like \"%");
			sb.append(escapeQuote(condition.getAffiliation()));
			sb.append("%\"");
			sb.append(" or ");
			sb.append("ZSUBJECTS");
			sb.append(".");
			sb.append("ZAFFILIATION_EN");
			sb.append(" like \"%");
			sb.append(escapeQuote(condition.getAffiliation()));
			sb.append("%\")");
			sb.append(conditionSeparator);
		}

		// 講演名
		if (!TextUtils.isEmpty(condition.getSeminarDetailTitle())) {
			sb.append("(");
			sb.append("ZSUBJECTS");
			sb.append(".");
			sb.append("ZTITLE_JA");
			sb.append(" like \"%");
			sb.append(escapeQuote(condition.getSeminarDetailTitle()));
			sb.append("%\"");
			sb.append(" or ");
			sb.append("ZSUBJECTS");
			sb.append(".");
			sb.append("ZTITLE_EN");
			sb.append(" like \"%");
			sb.append(escapeQuote(condition.getSeminarDetailTitle()));
			sb.append("%\")");
			sb.append(conditionSeparator);
		}

		// 演題コード
		if (!TextUtils.isEmpty(condition.getSeminarDetailId())) {
			// The entered code matches if it appears anywhere in either the display code or the
			// internal code.
			sb.append("(");
			sb.append("ZSUBJECTS");
			sb.append(".");
			sb.append("ZDISPLAY_CODE");
			// 大文字・小文字を区別しない
			sb.append(" COLLATE nocase LIKE \"%");
			sb.append(escapeQuote(condition.getSeminarDetailId()));
			sb.append("%\"");
			sb.append(" OR ");
			sb.append("ZSUBJECTS");
			sb.append(".");
			sb.append("ZCODE");
			// 大文字・小文字を区別しない
			sb.append(" COLLATE nocase LIKE \"%");
			sb.append(escapeQuote(condition.getSeminarDetailId()));
			sb.append("%\"");
			sb.append(")");
			sb.append(conditionSeparator);
		}

		// カテゴリ
		if (!TextUtils.isEmpty(condition.getCategory())) {
			// Category, date, place and start time are single comparisons, so they are written
			// without their own parentheses; exact equality is used, not LIKE.
			sb.append("ZSESSIONS");
			sb.append(".");
			sb.append("ZCATEGORY_CODE");
			sb.append(" = \"");
			sb.append(escapeQuote(condition.getCategory()));
			sb.append("\"");
			sb.append(conditionSeparator);
		}

		// 日付
		if (!TextUtils.isEmpty(condition.getDate())) {
			sb.append("ZSESSIONS");
			sb.append(".");
			sb.append("ZDATE");
			sb.append(" = \"");
			sb.append(escapeQuote(condition.getDate()));
			sb.append("\"");
			sb.append(conditionSeparator);
		}

		// セミナー講演名
		if (!TextUtils.isEmpty(condition.getSeminarTitle())) {
			sb.append("(");
			sb.append("ZSESSIONS");
			sb.append(".");
			sb.append("ZTITLE_JA");
			sb.append(" like \"%");
			sb.append(escapeQuote(condition.getSeminarTitle()));
			sb.append("%\"");
			sb.append(" or ");
			sb.append("ZSESSIONS");
			sb.append(".");
			sb.append("ZTITLE_EN");
			sb.append(" like \"%");
			sb.append(escapeQuote(condition.getSeminarTitle()));
			sb.append("%\"");
			sb.append(")");
			sb.append(conditionSeparator);
		}

		// セミナー司会者名
		if (!StringUtils.isBlank(condition.getPresenter())) {

			// 全角スペースを半角スペースに置き換えて、半角スペースで一つずつに分解して検索する
			String presenter = condition.getPresenter().replace('　', ' ');
			String[] names = presenter.split(" ");

			sb.append("(");
			isFirst = true;

			// 司会者
			for (String name : names) {
				// 空白キーワードを除外
				if (StringUtils.isBlank(name)) {
					continue;
				}

				if (isFirst == false) {
					sb.append(" and ");
				}

				sb.append("(");
				sb.append("ZSESSIONS");
				sb.append(".");
				sb.append("ZPRESENTER_JA");
				sb.append(" like \"%");
				sb.append(escapeQuote(name));
				sb.append("%\"");
				sb.append(" or ");
				sb.append("ZSESSIONS");
				sb.append(".");
				sb.append("ZPRESENTER_EN");
				sb.append(" like \"%");
				sb.append(escapeQuote(name));
				sb.append("%\"");
				sb.append(")");
				isFirst = false;
			}
			sb.append(")");
			sb.append(conditionSeparator);
		}

		// 講演キーワード
		if (!TextUtils.isEmpty(condition.getKeyword())) {
			sb.append("(");
			sb.append("ZSUBJECTS");
			sb.append(".");
			sb.append("ZKEYWORD_JA");
			sb.append(" like \"%");
			sb.append(escapeQuote(condition.getKeyword()));
			sb.append("%\"");
			sb.append(" or ");
			sb.append("ZSUBJECTS");
			sb.append(".");
			sb.append("ZKEYWORD_EN");
			sb.append(" like \"%");
			sb.append(escapeQuote(condition.getKeyword()));
			sb.append("%\"");
			sb.append(")");
			sb.append(conditionSeparator);
		}

		// 講演要旨
		if (!TextUtils.isEmpty(condition.getSummary())) {
			sb.append("(");
			sb.append("ZSUBJECTS");
			sb.append(".");
			sb.append("ZSUMMARY_JA");
			sb.append(" like \"%");
			sb.append(escapeQuote(condition.getSummary()));
			sb.append("%\"");
			sb.append(" or ");
			sb.append("ZSUBJECTS");
			sb.append(".");
			sb.append("ZSUMMARY_EN");
			sb.append(" like \"%");
			sb.append(escapeQuote(condition.getSummary()));
			sb.append("%\")");
			sb.append(conditionSeparator);
		}

		// 場所
		if (condition.getPlaceId() != null) {
			// The place id is numeric and is written unquoted against ZSESSIONS.ZPLACE.
			sb.append("ZSESSIONS");
			sb.append(".");
			sb.append("ZPLACE");
			sb.append(" = ");
			sb.append(condition.getPlaceId());
			sb.append(conditionSeparator);
		}

		// 大セクション
		if (!TextUtils.isEmpty(condition.getLargeSection())) {
			sb.append("(");
			sb.append("ZSESSIONS");
			sb.append(".");
			sb.append("ZSECTION1_JA");
			sb.append(" = \"");
			sb.append(escapeQuote(condition.getLargeSection()));
			sb.append("\"");
			sb.append(" or ");
			sb.append("ZSESSIONS");
			sb.append(".");
			sb.append("ZSECTION1_EN");
			sb.append(" = \"");
			sb.append(escapeQuote(condition.getLargeSection()));
			sb.append("\")");
			sb.append(conditionSeparator);
		}

		// 小セクション
		if (!TextUtils.isEmpty(condition.getSmallSection())) {
			sb.append("(");
			sb.append("ZSESSIONS");
			sb.append(".");
			sb.append("ZSECTION2_JA");
			sb.append(" = \"");
			sb.append(escapeQuote(condition.getSmallSection()));
			sb.append("\"");
			sb.append(" or ");
			sb.append("ZSESSIONS");
			sb.append(".");
			sb.append("ZSECTION2_EN");
			sb.append(" = \"");
			sb.append(escapeQuote(condition.getSmallSection()));
			sb.append("\")");
			sb.append(conditionSeparator);
		}

		// セミナー等開始時間
		if (!TextUtils.isEmpty(condition.getStartTime())) {
			sb.append("ZSESSIONS");
			sb.append(".");
			sb.append("ZSTARTTIME");
			sb.append(" = \"");
			sb.append(escapeQuote(condition.getStartTime()));
			sb.append("\"");
			sb.append(conditionSeparator);
		}

		// セミナー一覧その他
		if (!TextUtils.isEmpty(condition.getSeminarListOther())) {
			sb.append("(");
			sb.append("ZSESSIONS");
			sb.append(".");
			sb.append("ZLIST_OTHER_JA");
			sb.append(" like \"%");
			sb.append(escapeQuote(condition.getSeminarListOther()));
			sb.append("%\"");
			sb.append(" or ");
			sb.append("ZSESSIONS");
			sb.append(".");
			sb.append("ZLIST_OTHER_EN");
			sb.append(" like \"%");
			sb.append(escapeQuote(condition.getSeminarListOther()));
			sb.append("%\")");
			sb.append(conditionSeparator);
		}

		// セミナー等その他
		if (!TextUtils.isEmpty(condition.getSeminarOther())) {
			sb.append("(");
			sb.append("ZSESSIONS");
			sb.append(".");
			sb.append("ZOTHER_JA");
			sb.append(" like \"%");
			sb.append(escapeQuote(condition.getSeminarOther()));
			sb.append("%\"");
			sb.append(" or ");
			sb.append("ZSESSIONS");
			sb.append(".");
			sb.append("ZOTHER_EN");
			sb.append(" like \"%");
			sb.append(escapeQuote(condition.getSeminarOther()));
			sb.append("%\")");
			sb.append(conditionSeparator);
		}

		// 講演その他
		if (!TextUtils.isEmpty(condition.getSeminarDetailOther())) {
			sb.append("(");
			sb.append("ZSUBJECTS");
			sb.append(".");
			sb.append("ZOTHER_JA");
			sb.append(" like \"%");
			sb.append(escapeQuote(condition.getSeminarDetailOther()));
			sb.append("%\"");
			sb.append(" or ");
			sb.append("ZSUBJECTS");
			sb.append(".");
			sb.append("ZOTHER_EN");
			sb.append(" like \"%");
			sb.append(escapeQuote(condition.getSeminarDetailOther()));
			sb.append("%\")");
			sb.append(conditionSeparator);
		}

		// 講演概要
		if (!TextUtils.isEmpty(condition.getSeminarDetailOutline())) {
			sb.append("(");
			sb.append("ZSUBJECTS");
			sb.append(".");
			sb.append("ZOUTLINE_JA");
			sb.append(" like \"%");
			sb.append(escapeQuote(condition.getSeminarDetailOutline()));
			sb.append("%\"");
			sb.append(" or ");
			sb.append("ZSUBJECTS");
			sb.append(".");
			sb.append("ZOUTLINE_EN");
			sb.append(" like \"%");
			sb.append(escapeQuote(condition.getSeminarDetailOutline()));
			sb.append("%\")");
			sb.append(conditionSeparator);
		}

		// 検索用テキスト
		if (!TextUtils.isEmpty(condition.getSearchText())) {
			sb.append("ZSUBJECTS");
			sb.append(".");
			sb.append("ZSEARCH_TEXT");
			sb.append(" like \"%");
			sb.append(escapeQuote(condition.getSearchText()));
			sb.append("%\"");
			sb.append(conditionSeparator);
		}

		// 最後に余った結合子を消す
		final String body = sb.length() > conditionStart
				? sb.substring(0, sb.length() - conditionSeparator.length())
				: sb.append("1").toString();
		// The expression above drops the trailing separator, or writes "1" when nothing was added.
		// Trace with or-joining, affiliation "lab" and category "C1": the text after "and (" ends
		// with `ZCODE = "C1" or `, the 4 characters of " or " are cut, and " ) " closes the group;
		// with no conditions it becomes "and (1 ) ", which matches every row the fixed filters
		// allow.
		final StringBuilder ret = new StringBuilder(body);
		// ext is appended after the closing parenthesis, so callers pass the ORDER BY clause there
		// and it applies to the whole result.
		ret.append(" ) ");
		ret.append(ext);
		return ret.toString();
	}

	/**
	 * ブックマーク用のSQLを生成
	 * 
	 * @param sessionId セッションID（nullの場合は絞り込まない）
	 * @param codes 講演コード用プレースホルダのカンマ区切りリスト
	 * @return SQL文
	 */
	private String createBkmSql(Long sessionId, String codes) {
		// With sessionId 5 and codes "?,?" this yields SELECT * FROM ZSUBJECTS WHERE ZSESSION = 5
		// AND ZCODE IN (?,?) ORDER BY ZSESSION ASC, ZSORT ASC.
		StringBuilder sb = new StringBuilder(500);
		sb.append("SELECT * FROM ");
		sb.append("ZSUBJECTS");
		sb.append(" ");
		sb.append("WHERE ");
		if (sessionId != null) {
			sb.append("ZSESSION");
			sb.append(" = ");
			sb.append(sessionId);
			sb.append(" AND ");
		}
		sb.append("ZCODE");
		sb.append(" IN (");
		sb.append(codes);
		sb.append(") ");
		sb.append("ORDER BY ");
		sb.append("ZSESSION");
		sb.append(" ASC");
		sb.append(", ");
		sb.append("ZSORT");
		sb.append(" ASC");

		return sb.toString();
	}

	/**
	 * スケジュール用のSQLを生成
	 * 
	 * @param sessionId セッションID（nullの場合は絞り込まない）
	 * @param codes 講演コード用プレースホルダのカンマ区切りリスト
	 * @return SQL文
	 */
	private String createSchSql(Long sessionId, String codes) {
		// Same shape as createBkmSql but sorted by the subject's ZSTARTTIME and then ZSORT, so
		// scheduled subjects come out in time order rather than grouped by session.
		StringBuilder sb = new StringBuilder(500);
		sb.append("SELECT * FROM ");
		sb.append("ZSUBJECTS");
		sb.append(" ");
		sb.append("WHERE ");
		if (sessionId != null) {
			sb.append("ZSESSION");
			sb.append(" = ");
			sb.append(sessionId);
			sb.append(" AND ");
		}
		sb.append("ZCODE");
		sb.append(" IN (");
		sb.append(codes);
		sb.append(") ");
		sb.append("ORDER BY ");
		sb.append("ZSTARTTIME");
		sb.append(" ASC");
		sb.append(", ");
		sb.append("ZSORT");
		sb.append(" ASC");

		return sb.toString();
	}

	/**
	 * スケジュール用のSQLを生成
	 * 
	 * @param codes 講演コード用プレースホルダのカンマ区切りリスト
	 * @return SQL文
	 */
	private String createSchSql(String codes) {
		// The session-free form of the query above: only the code list limits the rows, sorted by
		// subject start time and ZSORT.
		StringBuilder sb = new StringBuilder(500);
		sb.append("SELECT * FROM ");
		sb.append("ZSUBJECTS");
		sb.append(" ");
		sb.append("WHERE ");

		sb.append("ZCODE");
		sb.append(" IN (");
		sb.append(codes);
		sb.append(") ");
		sb.append("ORDER BY ");
		sb.append("ZSTARTTIME");
		sb.append(" ASC");
		sb.append(", ");
		sb.append("ZSORT");
		sb.append(" ASC");

		return sb.toString();
	}

	/**
	 * スケジュール用のSQLを生成
	 * 
	 * @param codes 講演コード用プレースホルダのカンマ区切りリスト
	 * @param useSubjectStartTime 講演の開始時刻・終了時刻を使うか（falseの場合セッションの開始時刻・終了時刻を使う）
	 * @return SQL文
	 */
	private String createSchSql(String codes, boolean useSubjectStartTime) {
		// Only SUB.* is selected, so getSeminarDetail reads the subject's own ZSTARTTIME, ZENDTIME
		// and Z_PK even though the joined session has columns of the same names; the join exists
		// only for the session date and time used in ORDER BY.
		StringBuilder sb = new StringBuilder(1000);
		sb.append("SELECT SUB.* FROM ");
		sb.append("ZSUBJECTS");
		sb.append(" AS SUB INNER JOIN ");
		sb.append("ZSESSIONS");
		sb.append(" AS SES ON SUB.");
		sb.append("ZSESSION");
		sb.append(" = SES.");
		sb.append("Z_PK");
		sb.append(" ");
		sb.append("WHERE ");
		sb.append("SUB.");
		sb.append("ZCODE");
		sb.append(" IN (");
		sb.append(codes);
		sb.append(") ");
		sb.append("ORDER BY SES.");
		sb.append("ZDATE");
		sb.append(" ASC");
		sb.append(", ");
		// true sorts by each subject's own start time within the date; false sorts by the
		// session's start time, leaving ZSORT to order subjects that share one session.
		if (useSubjectStartTime) {
			sb.append("SUB.");
			sb.append("ZSTARTTIME");
		} else {
			sb.append("SES.");
			sb.append("ZSTARTTIME");
		}
		sb.append(" ASC");
		sb.append(", SUB.");
		sb.append("ZSORT");
		sb.append(" ASC");

		return sb.toString();
	}

	/**
	 * カーソルから SessionDetailItem を生成
	 * 
	 * @param cursor 検索結果のカーソル
	 * @return 講演・セッション・場所をまとめた要素
	 */
	private SessionDetailItem getSearchDetail(Cursor cursor) {
		// 返り値
		SessionDetailItem item = new SessionDetailItem();

		// 各要素をつくる
		Session session = new Session();
		// Fills the subject from the unaliased ZSUBJECTS columns and the session from the aliases
		// set in buildSearchSQL; this column layout only fits cursors from that query.
		Place place = new Place();
		Subject subject = new Subject();

		// 講演情報
		subject
				.setId(cursor.getLong(cursor.getColumnIndex("Z_PK")));
		subject
				.setCode(cursor.getString(cursor.getColumnIndex("ZCODE")));
		subject
				.setDisplayCode(cursor.getString(cursor.getColumnIndex("ZDISPLAY_CODE")));
		subject
				.setSessionId(cursor.getLong(cursor.getColumnIndex("ZSESSION")));
		subject
				.setAffiliationJa(cursor.getString(cursor.getColumnIndex("ZAFFILIATION_JA")));
		subject
				.setAffiliationEn(cursor.getString(cursor.getColumnIndex("ZAFFILIATION_EN")));
		subject
				.setSpeakerJa(cursor.getString(cursor.getColumnIndex("ZSPEAKER_JA")));
		subject
				.setSpeakerEn(cursor.getString(cursor.getColumnIndex("ZSPEAKER_EN")));
		subject
				.setTitleJa(cursor.getString(cursor.getColumnIndex("ZTITLE_JA")));
		subject
				.setTitleEn(cursor.getString(cursor.getColumnIndex("ZTITLE_EN")));
		subject
				.setStartTime(cursor.getString(cursor.getColumnIndex("ZSTARTTIME")));
		subject
				.setEndTime(cursor.getString(cursor.getColumnIndex("ZENDTIME")));
		subject
				.setClassification(cursor.getInt(cursor.getColumnIndex("ZCLASSIFICATION")));
		subject
				.setOtherJa(cursor.getString(cursor.getColumnIndex("ZOTHER_JA")));
		subject
				.setOtherEn(cursor.getString(cursor.getColumnIndex("ZOTHER_EN")));
		subject
				.setSubtitleJa(cursor.getString(cursor.getColumnIndex("ZSUBTITLE_JA")));
		subject
				.setSubtitleEn(cursor.getString(cursor.getColumnIndex("ZSUBTITLE_EN")));
		subject
				.setOutlineJa(cursor.getString(cursor.getColumnIndex("ZOUTLINE_JA")));
		subject
				.setOutlineEn(cursor.getString(cursor.getColumnIndex("ZOUTLINE_EN")));
		subject
				.setSummaryJa(cursor.getString(cursor.getColumnIndex("ZSUMMARY_JA")));
		subject
				.setSummaryEn(cursor.getString(cursor.getColumnIndex("ZSUMMARY_EN")));
		subject
				.setKeywordJa(cursor.getString(cursor.getColumnIndex("ZKEYWORD_JA")));
		subject
				.setKeywordEn(cursor.getString(cursor.getColumnIndex("ZKEYWORD_EN")));
		subject
				.setPdfFlg(cursor.getInt(cursor.getColumnIndex("ZPDF_FLG")));
		subject
				.setDoi(cursor.getString(cursor.getColumnIndex("ZDOI")));

		// セミナー情報
		session.setCategoryJa(
				cursor.getString(cursor.getColumnIndex("ZCATEGORY_JA")));
		session.setCategoryEn(
				cursor.getString(cursor.getColumnIndex("ZCATEGORY_EN")));
		session.setDate(cursor.getString(cursor.getColumnIndex("ZDATE")));
		// SID is read here because Z_PK in this result is the subject's key; reading Z_PK would
		// give the session the subject's id.
		session.setId(cursor.getLong(cursor.getColumnIndex("SID")));
		session.setCode(cursor.getString(cursor.getColumnIndex("SCODE")));
		session.setDisplayCode(cursor.getString(cursor.getColumnIndex("SDISPLAYCODE")));
		session.setStartTime(
				cursor.getString(cursor.getColumnIndex("SSTARTTIME")));
		session.setEndTime(
				cursor.getString(cursor.getColumnIndex("SENDTIME")));
		session.setTitleJa(
				cursor.getString(cursor.getColumnIndex("STITLE_JA")));
		session.setTitleEn(
				cursor.getString(cursor.getColumnIndex("STITLE_EN")));
		session.setSubtitleJa(
				cursor.getString(cursor.getColumnIndex("SSUBTITLE_JA")));
		session.setSubtitleEn(
				cursor.getString(cursor.getColumnIndex("SSUBTITLE_EN")));

		// 場所（ホール等）情報
		place.setHallJa(cursor.getString(cursor.getColumnIndex("ZHALL_JA")));
		// ZPLACES comes from a left join, so a session without a place still yields a row and
		// these place fields are read from null columns.
		place.setHallEn(cursor.getString(cursor.getColumnIndex("ZHALL_EN")));
		place.setPlaceJa(cursor.getString(cursor.getColumnIndex("ZPLACE_JA")));
		place.setPlaceEn(cursor.getString(cursor.getColumnIndex("ZPLACE_EN")));
		place.setMapNumber(
				cursor.getInt(cursor.getColumnIndex("ZMAP_NUMBER")));
		// 各要素を結合
		item.setSubject(subject);
		item.setSession(session);
		item.setPlace(place);

		return item;
	}

	/**
	 * 取消講演を取得.
	 * 
	 * @param withdrawFlg フラグ false:通常講演 true:取消講演
	 * @return 講演一覧を取得する。存在しないとき0件
	 */
	public ArrayList<Subject> getWithdrawList(boolean withdrawFlg) {

		// withdrawFlg true selects ZWITHDRAW_FLG = 1 and false selects 0; other flag values match
		// neither. Rows sort by start time, end time, then ZSORT.
		StringBuilder sb1 = new StringBuilder(500);
		sb1.append("SELECT * ");
		sb1.append("FROM ");
		sb1.append("ZSUBJECTS");
		sb1.append(" WHERE ");

		// 取消講演か通常講演か
		if (withdrawFlg == true) {
			sb1.append("ZWITHDRAW_FLG");
			sb1.append(" = 1");
		} else {
			sb1.append("ZWITHDRAW_FLG");
			sb1.append(" = 0");
		}

		sb1.append(" order by ");
		sb1.append("ZSTARTTIME");
		sb1.append(" asc,");
		sb1.append("ZENDTIME");
		sb1.append(" asc,");
		sb1.append("ZSORT");
		sb1.append(" asc");

		// 結果格納用
		ArrayList<Subject> list = new ArrayList<Subject>();
		SQLiteDatabase db = null;
		Cursor cursor = null;

		try {
			db = _helper.getReadableDatabase();

			cursor = db.rawQuery(sb1.toString(), null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				Subject seminarDetail = getSeminarDetail(cursor);
				list.add(seminarDetail);
				cursor.moveToNext();
			}
		} catch (Exception e) {
			Logger.error(
					"SeminarDetailDao#getWithdrawList, error=" + e.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}

		return list;
	}

	/**
	 * 取消講演の件数を取得.
	 * 
	 * @param withdrawFlg フラグ false:通常講演 true:取消講演
	 * @return 講演件数
	 */
	public int getWithdrawListCount(boolean withdrawFlg) {

		// Counts the same rows getWithdrawList would return, using the same ZWITHDRAW_FLG choice,
		// so the two can be used together for a count and its list.
		StringBuilder sb = new StringBuilder(500);
		sb.append("SELECT count(*) ");
		sb.append("FROM ");
		sb.append("ZSUBJECTS");
		sb.append(" WHERE ");

		// 取消講演か通常講演か
		if (withdrawFlg == true) {
			sb.append("ZWITHDRAW_FLG");
			sb.append(" = 1");
		} else {
			sb.append("ZWITHDRAW_FLG");
			sb.append(" = 0");
		}

		int num = 0;
		SQLiteDatabase db = null;
		Cursor cursor = null;

		try {
			db = _helper.getReadableDatabase();

			cursor = db.rawQuery(sb.toString(), null);
			cursor.moveToFirst();
			num = cursor.getInt(0);
		} catch (Exception e) {
			Logger.error("SeminarDetailDao#getWithdrawListCount, error="
					+ e.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}

		return num;
	}

	/**
	 * セッション内の講演リスト取得.（Classification=9を除く）
	 * 
	 * @param sessionId セッションID
	 * @return 講演リスト
	 */
	public ArrayList<Subject> listBySeminarIdWithoutClassification9(
			Long sessionId) {

		// 結果格納用
		ArrayList<Subject> list = new ArrayList<Subject>();
		// Same as listBySeminarId but with rows of ZCLASSIFICATION 9 left out as well, matching
		// the fixed filter used in search.
		SQLiteDatabase db = null;
		Cursor cursor = null;

		try {
			// DBにオープン
			db = _helper.getReadableDatabase();

			// 取得SQL
			String sql = "select * from ZSUBJECTS where ZSESSION = "
					+ sessionId
					+ " and ZCLASSIFICATION != 9 and ZWITHDRAW_FLG = 0 order by ZSORT asc";
			Logger.debug("SQL: " + sql);
			cursor = db.rawQuery(sql, null);

			cursor.moveToFirst();

			// データを読み込む
			while (!cursor.isAfterLast()) {
				Subject detail = getSeminarDetail(cursor);
				list.add(detail);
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
	 * IDリストから一覧を取得する
	 * 
	 * @param ids
	 *            講演IDのリスト
	 * @return 講演リスト。検索結果が0件のときnull
	 */
	public final List<Subject> listByIDs(List<Long> ids) {

		// Unlike the other list methods this returns null, not an empty list, when no row matches,
		// so callers must check for null.
		List<Subject> returns = new ArrayList<Subject>();

		// パラメータからカンマ区切りの数値リストを生成する
		String idList = "";
		// Builds the unquoted id list: ids [3, 7] first give ",3,7", and the leading comma is cut
		// below to give "3,7".
		for (Long id : ids) {
			idList += "," + id;
		}
		if (idList.length() > 0) {
			idList = idList.substring(1); // 先頭のコンマを削除
		}

		SQLiteDatabase db = null;
		Cursor cursor = null;

		StringBuilder sb = new StringBuilder(500);

		sb.append("SELECT * FROM ");
		sb.append("ZSUBJECTS");
		sb.append(" WHERE ");
		sb.append("ZSUBJECTS.Z_PK");
		sb.append(" in(");
		sb.append(idList);
		sb.append(") ORDER BY ");
		sb.append("ZSORT");
		sb.append(" ASC");

		try {
			db = _helper.getReadableDatabase();

			// SQL文定義
			cursor = db.rawQuery(sb.toString(), null);

			// 検索結果が1件も無ければnull
			if (cursor.getCount() == 0) {
				return null;
			}

			// The cursor starts before the first row, so moveToNext both moves onto the first row
			// and ends the loop after the last.
			while (cursor.moveToNext()) {
				// データを読み込む
				Subject bookmarkDetail = getSeminarDetail(cursor);
				returns.add(bookmarkDetail);
			}
		} catch (Exception e) {
			Logger.error("SeminarDetailDao#listByIDs, error=" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}

		return returns;
	}

	/**
	 * コードリストから日付順の一覧を取得する
	 * 
	 * @param subjectCodes 講演コードのリスト
	 * @return 講演リスト
	 */
	public final List<Subject> listByCodesOrderByDates(
			List<String> subjectCodes) {

		// Selects the subjects with the given codes, ordered by their session's date, start time,
		// end time and sort, and then by the subject's own ZSORT.
		List<Subject> returns = new ArrayList<Subject>();

		// パラメータからプレースホルダリストとバインド値を生成する
		String subjectCodeList = placeholders(subjectCodes.size());
		// The placeholder list appears twice in the SQL, once in the inner session subquery and
		// once in the outer WHERE, so every code is bound twice: codes [A, B] give args [A, B, A,
		// B], the first half filling the first list in the text.
		String[] args = new String[subjectCodes.size() * 2];
		for (int i = 0; i < subjectCodes.size(); i++) {
			args[i] = subjectCodes.get(i);
			args[i + subjectCodes.size()] = subjectCodes.get(i);
		}

		SQLiteDatabase db = null;
		Cursor cursor = null;

		StringBuilder sb = new StringBuilder(500);

		sb.append("SELECT * FROM ");
		sb.append("ZSUBJECTS");
		// The subquery keeps only sessions that hold at least one requested subject and renames
		// their columns, so the join adds session ordering values without bringing in other
		// sessions.
		sb.append(" JOIN (");
		sb.append("SELECT ");
		sb.append("Z_PK");
		sb.append(" AS SESSION_PK,");
		// Session columns are aliased so that the ORDER BY below sorts on the session's date and
		// times, and the subject's own times are read, not the session's columns of the same names.
		sb.append("ZDATE");
		sb.append(" AS SESSION_DATE,");
		sb.append("ZSTARTTIME");
		sb.append(" AS SESSION_START_TIME,");
		sb.append("ZENDTIME");
		sb.append(" AS SESSION_END_TIME,");
		sb.append("ZSORT");
		sb.append(" AS SESSION_SORT");
		sb.append(" FROM ");
		sb.append("ZSESSIONS");
		sb.append(" WHERE ");
		sb.append("Z_PK");
		sb.append(" IN (");
		sb.append("SELECT DISTINCT ");
		sb.append("ZSESSION");
		sb.append(" FROM ");
		sb.append("ZSUBJECTS");
		sb.append(" WHERE ");
		sb.append("ZCODE");
		sb.append(" IN(");
		sb.append(subjectCodeList);
		sb.append("))) ON ");
		sb.append("ZSUBJECTS.ZSESSION");
		sb.append("=SESSION_PK");
		sb.append(" WHERE ");
		sb.append("ZCODE");
		sb.append(" IN(");
		sb.append(subjectCodeList);
		sb.append(") ORDER BY ");
		sb.append("SESSION_DATE,");
		sb.append("SESSION_START_TIME,");
		sb.append("SESSION_END_TIME,");
		sb.append("SESSION_SORT,");
		sb.append("ZSORT");

		try {
			db = _helper.getReadableDatabase();

			// SQL文定義
			cursor = db.rawQuery(sb.toString(), args);

			// 検索結果が1件も無ければ空リスト
			if (cursor.getCount() == 0) {
				// An empty match returns the empty list here, not null as listByIDs does.
				return returns;
			}

			while (cursor.moveToNext()) {
				// データを読み込む
				Subject subjectDetail = getSeminarDetail(cursor);
				returns.add(subjectDetail);
			}
		} catch (Exception e) {
			Logger.error(
					"SubjectDao#listByCodesOrderByDates, error=" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}

		return returns;
	}

	/**
	 * ID リストから日付順の一覧を取得する
	 * 
	 * @param ids 講演IDのリスト
	 * @return 講演リスト
	 */
	public final List<Subject> listByIdsOrderByDates(List<Long> ids) {

		// Same query shape as listByCodesOrderByDates but keyed on Z_PK, with the ids written into
		// the SQL text instead of bound.
		List<Subject> returns = new ArrayList<Subject>();

		// パラメータから文字列リストを生成する
		String idList = "";
		for (int i = 0; i < ids.size(); i++) {
			// Each id is wrapped in single quotes, so ids [3, 7] become "'3','7'" after the
			// leading comma is cut.
			idList += ",'" + ids.get(i).toString() + "'";
		}
		if (idList.length() > 0) {
			idList = idList.substring(1); // 先頭のコンマを削除
		}

		SQLiteDatabase db = null;
		Cursor cursor = null;

		StringBuilder sb = new StringBuilder(500);

		sb.append("SELECT * FROM ");
		sb.append("ZSUBJECTS");
		sb.append(" JOIN (");
		sb.append("SELECT ");
		sb.append("Z_PK");
		sb.append(" AS SESSION_PK,");
		sb.append("ZDATE");
		sb.append(" AS SESSION_DATE,");
		sb.append("ZSTARTTIME");
		sb.append(" AS SESSION_START_TIME,");
		sb.append("ZENDTIME");
		sb.append(" AS SESSION_END_TIME,");
		sb.append("ZSORT");
		sb.append(" AS SESSION_SORT");
		sb.append(" FROM ");
		sb.append("ZSESSIONS");
		sb.append(" WHERE ");
		sb.append("Z_PK");
		sb.append(" IN (");
		sb.append("SELECT DISTINCT ");
		sb.append("ZSESSION");
		sb.append(" FROM ");
		sb.append("ZSUBJECTS");
		sb.append(" WHERE ");
		sb.append("Z_PK");
		sb.append(" IN(");
		sb.append(idList);
		sb.append("))) ON ");
		sb.append("ZSUBJECTS.ZSESSION");
		sb.append("=SESSION_PK");
		sb.append(" WHERE ");
		// Z_PK here can only mean the subject's key, because the session subquery renamed its own
		// Z_PK to SESSION_PK.
		sb.append("Z_PK");
		sb.append(" IN(");
		sb.append(idList);
		sb.append(") ORDER BY ");
		sb.append("SESSION_DATE,");
		sb.append("SESSION_START_TIME,");
		sb.append("SESSION_END_TIME,");
		sb.append("SESSION_SORT,");
		sb.append("ZSORT");

		try {
			db = _helper.getReadableDatabase();

			// SQL文定義
			cursor = db.rawQuery(sb.toString(), null);

			// 検索結果が1件も無ければ空リスト
			if (cursor.getCount() == 0) {
				return returns;
			}

			while (cursor.moveToNext()) {
				// データを読み込む
				Subject subjectDetail = getSeminarDetail(cursor);
				returns.add(subjectDetail);
			}
		} catch (Exception e) {
			Logger.error(
					"SubjectDao#listByIdsOrderByDates, error=" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}

		return returns;
	}

	// タイムテーブル画面表示用
	public ArrayList<SessionDetailItem> timetableList(
			SubjectTimeTableCondition condition) {

		// Lists subjects for the timetable: sessions on the given date with ZTIMETABLE_FLG = 1,
		// subjects whose time span overlaps the requested range, withdrawn subjects and sessions
		// left out, ordered by the place's ZHALL_SORT.
		SQLiteDatabase db = null;
		Cursor cursor = null;
		ArrayList<SessionDetailItem> list = new ArrayList<SessionDetailItem>();

		try {
			db = _helper.getReadableDatabase();

			StringBuilder sb = new StringBuilder(200);

			sb.append("select ");
			sb.append("ZSUBJECTS");
			sb.append(".*, ");
			sb.append("ZSESSIONS");
			sb.append(".ZCATEGORY_CODE, ");

			sb.append("ZSESSIONS");
			sb.append(".ZPLACE, ");

			sb.append("ZSESSIONS");
			sb.append(".ZSECTION1_SORT,");

			sb.append("ZSESSIONS");
			sb.append(".ZCATEGORY_COLOR_CODE,");
			sb.append("ZSESSIONS");
			sb.append(".ZSECTION1_COLOR_CODE, ");

			sb.append("ZPLACES");
			sb.append(".ZHALL_JA, ");
			sb.append("ZPLACES");
			sb.append(".ZHALL_EN, ");
			sb.append("ZPLACES");
			sb.append(".ZPLACE_JA, ");
			sb.append("ZPLACES");
			sb.append(".ZPLACE_EN, ");
			sb.append("ZPLACES");
			sb.append(".ZMAP_NUMBER ");
			sb.append(" from ");
			sb.append("ZSUBJECTS");
			sb.append(" join ");
			sb.append("ZSESSIONS");
			sb.append(" on ");
			sb.append("ZSUBJECTS");
			sb.append(".");
			sb.append("ZSESSION");
			sb.append(" = ");
			sb.append("ZSESSIONS");
			sb.append(".");
			sb.append("Z_PK");
			sb.append(" left join ");
			sb.append("ZPLACES");
			sb.append(" on ");
			sb.append("ZPLACES");
			sb.append(".");
			sb.append("Z_PK");
			sb.append(" = ");
			sb.append("ZSESSIONS");
			sb.append(".");
			sb.append("ZPLACE");
			sb.append(" where ");

			// 日付とタイムテーブル表示対象
			sb.append("ZSESSIONS");
			sb.append(".");
			sb.append("ZDATE");
			sb.append(" = ?");
			sb.append(" and ");
			sb.append("ZSESSIONS");
			sb.append(".");
			sb.append("ZTIMETABLE_FLG");
			sb.append(" = 1 ");
			sb.append(" and ");

			// 指定時間帯に重なる講演
			sb.append("ZSUBJECTS");
			// Overlap test: a subject matches when it starts before the range ends and ends after
			// the range starts. For a range 10:00-11:00, a subject at 10:30-11:30 matches, while
			// one at 11:00-12:00 does not, because its start is not before 11:00.
			sb.append(".");
			sb.append("ZSTARTTIME");
			sb.append(" < ?");
			sb.append(" and ");
			sb.append("ZSUBJECTS");
			sb.append(".");
			sb.append("ZENDTIME");
			sb.append(" > ?");
			sb.append(" and ");

			// 講演取消しを考慮する
			sb.append("ZSUBJECTS");
			sb.append(".");
			sb.append("ZWITHDRAW_FLG");
			sb.append(" = 0");
			sb.append(" and ");
			sb.append("ZSESSIONS");
			sb.append(".");
			sb.append("ZWITHDRAW_FLG");
			sb.append(" = 0");

			// 表示順を、ホール順
			sb.append(" order by ");
			// ZHALL_SORT comes from the left-joined ZPLACES, so subjects of sessions without a
			// place sort on a null value; no further key is given, leaving the order within one
			// hall open.
			sb.append("ZPLACES");
			sb.append(".");
			sb.append("ZHALL_SORT");
			sb.append(" asc");

			// Arguments follow the order of the ? marks in the text: the date, then the range end
			// for the ZSTARTTIME test, then the range start for the ZENDTIME test.
			cursor = db.rawQuery(sb.toString(), new String[] {
					String.valueOf(condition.getDate()),
					String.valueOf(condition.getEndTime()),
					String.valueOf(condition.getStartTime()) });
			cursor.moveToFirst();

			while (!cursor.isAfterLast()) {
				SessionDetailItem detail = getTimeTableDetail(cursor);
				list.add(detail);
				cursor.moveToNext();
			}
		} catch (Exception e) {
			Logger.error("SeminarDetailDao#search, error=" + e.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		return list;
	}

	/**
	 * カーソルからタイムテーブル用の SessionDetailItem を生成
	 *
	 * @param cursor 検索結果のカーソル
	 * @return 講演・セッション・場所をまとめた要素
	 */
	private SessionDetailItem getTimeTableDetail(Cursor cursor) {
		// 返り値
		SessionDetailItem item = new SessionDetailItem();

		// 各要素をつくる
		Session session = new Session();
		// Reads the timetable query's columns only: the subject from ZSUBJECTS.*, the session's
		// place, category, section sort and color codes, and the place names; session id, date and
		// times are not in this result, so the session holds only those fields.
		Place place = new Place();
		Subject subject = new Subject();

		// 講演情報
		subject
				.setId(cursor.getLong(cursor.getColumnIndex("Z_PK")));
		subject
				.setCode(cursor.getString(cursor.getColumnIndex("ZCODE")));
		subject
				.setDisplayCode(cursor.getString(cursor.getColumnIndex("ZDISPLAY_CODE")));
		subject
				.setSessionId(cursor.getLong(cursor.getColumnIndex("ZSESSION")));
		subject
				.setAffiliationJa(cursor.getString(cursor.getColumnIndex("ZAFFILIATION_JA")));
		subject
				.setAffiliationEn(cursor.getString(cursor.getColumnIndex("ZAFFILIATION_EN")));
		subject
				.setSpeakerJa(cursor.getString(cursor.getColumnIndex("ZSPEAKER_JA")));
		subject
				.setSpeakerEn(cursor.getString(cursor.getColumnIndex("ZSPEAKER_EN")));
		subject
				.setTitleJa(cursor.getString(cursor.getColumnIndex("ZTITLE_JA")));
		subject
				.setTitleEn(cursor.getString(cursor.getColumnIndex("ZTITLE_EN")));
		subject
				.setStartTime(cursor.getString(cursor.getColumnIndex("ZSTARTTIME")));
		subject
				.setEndTime(cursor.getString(cursor.getColumnIndex("ZENDTIME")));
		subject
				.setClassification(cursor.getInt(cursor.getColumnIndex("ZCLASSIFICATION")));
		subject
				.setOtherJa(cursor.getString(cursor.getColumnIndex("ZOTHER_JA")));
		subject
				.setOtherEn(cursor.getString(cursor.getColumnIndex("ZOTHER_EN")));
		subject
				.setSubtitleJa(cursor.getString(cursor.getColumnIndex("ZSUBTITLE_JA")));
		subject
				.setSubtitleEn(cursor.getString(cursor.getColumnIndex("ZSUBTITLE_EN")));
		subject
				.setOutlineJa(cursor.getString(cursor.getColumnIndex("ZOUTLINE_JA")));
		subject
				.setOutlineEn(cursor.getString(cursor.getColumnIndex("ZOUTLINE_EN")));
		subject
				.setSummaryJa(cursor.getString(cursor.getColumnIndex("ZSUMMARY_JA")));
		subject
				.setSummaryEn(cursor.getString(cursor.getColumnIndex("ZSUMMARY_EN")));

		//セッション
		session
				.setPlaceId(cursor.getLong(cursor.getColumnIndex("ZPLACE")));
		// ZPLACE is the session's place key selected explicitly in timetableList, since
		// ZSUBJECTS.* does not supply it.
		session
				.setCategoryCode(cursor.getString(cursor.getColumnIndex("ZCATEGORY_CODE")));
		session
				.setSection1Sort(cursor.getInt(cursor.getColumnIndex("ZSECTION1_SORT")));
		session
				.setCategoryColorCode(cursor.getString(cursor.getColumnIndex("ZCATEGORY_COLOR_CODE")));
		session
				.setSection1ColorCode(cursor.getString(cursor.getColumnIndex("ZSECTION1_COLOR_CODE")));

		// 場所（ホール等）情報
		place.setHallJa(cursor.getString(cursor.getColumnIndex("ZHALL_JA")));
		place.setHallEn(cursor.getString(cursor.getColumnIndex("ZHALL_EN")));
		place.setPlaceJa(cursor.getString(cursor.getColumnIndex("ZPLACE_JA")));
		place.setPlaceEn(cursor.getString(cursor.getColumnIndex("ZPLACE_EN")));
		place.setMapNumber(
				cursor.getInt(cursor.getColumnIndex("ZMAP_NUMBER")));
		// 各要素を結合
		item.setSubject(subject);
		item.setSession(session);
		item.setPlace(place);

		return item;
	}

	//
	// 開始・終了時刻が登録されている講演の件数を取得
	//
	public int getSubjectTimeCount() {

		// Counts subjects that are not withdrawn and have both a start and an end time that are
		// neither null nor empty strings; this is stricter than existSubjecttime, which accepts
		// any non-null start.
		StringBuilder sb = new StringBuilder(500);

		sb.append("SELECT count(");
		sb.append("Z_PK");
		sb.append(") ");
		sb.append("FROM ");
		sb.append("ZSUBJECTS");
		sb.append(" WHERE ");

		// 取消講演を除く
		sb.append("ZWITHDRAW_FLG");
		sb.append(" = 0");

		sb.append(" and ");

		// 時間が登録されている講演のみ対象とする
		sb.append("ZSTARTTIME");
		// Both the null check and the != '' check are needed because an empty string is not null
		// in SQLite and would otherwise count as a time.
		sb.append(" is not null and ");
		sb.append("ZSTARTTIME");
		sb.append(" != '' ");
		sb.append(" and ");
		sb.append("ZENDTIME");
		sb.append(" is not null and ");
		sb.append("ZENDTIME");
		sb.append(" != '' ");

		int num = 0;
		SQLiteDatabase db = null;
		Cursor cursor = null;

		try {
			db = _helper.getReadableDatabase();

			cursor = db.rawQuery(sb.toString(), null);
			cursor.moveToFirst();
			num = cursor.getInt(0);
		} catch (Exception e) {
			Logger.error("SubjectDao#getSubjectTimeCount, error=" + e.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}

		return num;
	}

}
