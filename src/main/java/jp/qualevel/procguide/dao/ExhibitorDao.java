/*
 * Reads exhibitor rows from the ZEXHIBITORS table of the database opened by DatabaseOpenHelper and
 * turns each row into an Exhibitor, or reduces the rows to exhibition and zone lists. Each public
 * query opens a readable database and builds its SQL by string concatenation, passing user values
 * through escapeDoubleQuoted or escapeSingleQuoted. It maps every cursor row with getExhibitor and
 * closes both cursor and database in a finally block, so no connection outlives a call. Most lists
 * are ordered by getInitialOrder, which picks Japanese or English sort columns from the default
 * locale, and bookmark and schedule queries first fetch exhibitor codes from the user database
 * through ExhibitorStatusDao. Errors are logged and swallowed, so callers receive null, zero or
 * whatever rows were collected before the failure instead of an exception.
 */
package jp.qualevel.procguide.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Locale;

import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.DatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Exhibitor;
import jp.qualevel.procguide.model.Exhibition;
import jp.qualevel.procguide.model.SearchExhibitorCondition;
import jp.qualevel.procguide.util.Logger;

/**
 * 出展者 Dao
 *
 */
public final class ExhibitorDao {

	/** DB Helper */
	private DatabaseOpenHelper _helper = null;
	/**
	 * Kept only so the bookmark and schedule queries can build an ExhibitorStatusDao on the user
	 * database; the exhibitor queries themselves go through _helper.
	 */
	private Context _context;

	/**
	 * コンストラクタ
	 * @param context
	 */
	public ExhibitorDao(Context context) {
		// One helper per DAO instance; each query asks it for a readable database and closes that
		// database before returning, so the DAO holds no open connection between calls.
		_helper = new DatabaseOpenHelper(context);
		_context = context;
	}

	/**
	 * 出展者コードから厳密に一致するデータを取得する
	 *
	 * @param code
	 * @return
	 */
	public Exhibitor findByCode(String code) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = _helper.getReadableDatabase();
			// The code is bound through the ? placeholder instead of being escaped into the
			// string. Passing null as the column list selects every column, which getExhibitor
			// needs because it looks each one up by name.
			cursor = db.query("ZEXHIBITORS",
					null,
					"ZCODE" + "=?",
					new String[] {code},
					null,
					null,
					null);

			// With no matching row the method falls through to the final return null. If several
			// rows share the code, only the first one the cursor returns is mapped.
			if (cursor.getCount() != 0) {
				cursor.moveToFirst();
				return getExhibitor(cursor);
			}
		} catch (Exception e) {
			// An exception yields null as well, the same result as no match.
			Logger.error("ExhibitorDao#findByCode, error=" + e.getMessage());
			return null;
		} finally {
			// Runs on every exit path, including the return inside the try, so the cursor and
			// database are closed even when a row was found.
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return null;
	}

	/**
	 * 展示会⼀覧を取得する
	 * @return
	 */
	public ArrayList<Exhibition> uniqueExhibitions() {
		ArrayList<Exhibition> exhibitions = new ArrayList<Exhibition>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = _helper.getReadableDatabase();
			// group by ZEXHIBITION_CODE gives one row per exhibition code; with select * SQLite
			// fills the other columns from one row of each group, so the name comes from any
			// exhibitor of that exhibition. The groups are then ordered by ZEXHIBITION_SORT.
			String sql = "select * from " + "ZEXHIBITORS" + " group by " + "ZEXHIBITION_CODE" + " order by " +  "ZEXHIBITION_SORT" + " asc";
			cursor = db.rawQuery(sql, null);
			// On an empty result moveToFirst fails and isAfterLast is already true, so the loop
			// body never runs and an empty list is returned; the same holds for every loop of this
			// shape below.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				Exhibition exhibition = new Exhibition();
				// getExhibitor is called twice for the same row, building two Exhibitor objects;
				// both read the current row, so code and name come from the same record.
				exhibition.setExhibitionCode(getExhibitor(cursor).getExhibitionCode());
				exhibition.setExhibitionName(getExhibitor(cursor).getExhibition());
				exhibitions.add(exhibition);
				cursor.moveToNext();
			}
		} catch (Exception e) {
			Logger.error("ExhibitorDao#uniqueExhibitions, error=" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return exhibitions;
	}

	/**
	 * ZONE⼀覧を取得する
	 * @return
	 */
	public ArrayList<String> uniqueZones() {
		ArrayList<String> zones = new ArrayList<String>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = _helper.getReadableDatabase();
			// Rows are grouped by ZZONE_SORT, not by zone name, so each distinct sort value yields
			// one zone, taken from one row of its group, in ascending sort order.
			String sql = "select * from " + "ZEXHIBITORS" + " group by " + "ZZONE_SORT" + " order by " +  "ZZONE_SORT" + " asc";
			cursor = db.rawQuery(sql, null);
			// rawQuery returns a cursor positioned before the first row, so moveToNext alone walks
			// every row, unlike the moveToFirst and isAfterLast loops elsewhere.
			while (cursor.moveToNext()) {
				String zone = getExhibitor(cursor).getZone();
				// Rows whose zone is null or empty are skipped, so the list may hold fewer entries
				// than there are groups.
				if(!TextUtils.isEmpty(zone)) {
					zones.add(zone);
				}
			}
		} catch (Exception e) {
			Logger.error("ExhibitorDao#uniqueZones, error=" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return zones;
	}

	/**
	 * 出展者⼀覧を取得する
	 *
	 * @return
	 */
	public ArrayList<Exhibitor> list() {
		ArrayList<Exhibitor> exhibitors = new ArrayList<Exhibitor>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = _helper.getReadableDatabase();

			// No filter: every exhibitor, ordered by the locale-dependent initial and name sort
			// columns.
			String sql = "select * from " + "ZEXHIBITORS";
			sql += getInitialOrder(Locale.getDefault(), "asc");

			Exhibitor exhibitor;
			cursor = db.rawQuery(sql, null);
			cursor.moveToFirst();

			while (!cursor.isAfterLast()) {
				exhibitor = getExhibitor(cursor);
				exhibitors.add(exhibitor);
				cursor.moveToNext();
			}
		} catch (Exception e) {
			Logger.error("ExhibitorDao#list, error=" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return exhibitors;
	}

	/**
	 * ブックマーク出展者⼀覧を取得する
	 *
	 * @return
	 */
	public ArrayList<Exhibitor> bookmarkList() {
		ArrayList<Exhibitor> exhibitors = new ArrayList<Exhibitor>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = _helper.getReadableDatabase();

			// Bookmark codes live in the user database, a separate store from ZEXHIBITORS, so they
			// are fetched first and inlined into the query.
			ExhibitorStatusDao dao = new ExhibitorStatusDao(_context, ConfitDatabaseOpenHelper.DbType.UserDb);
			ArrayList<String> boothCodes = dao.findBookmarkCodeList();

			String sql = "select * from " + "ZEXHIBITORS" + " where " + "ZCODE" + " in(";

			// Builds a comma-separated list of double-quoted codes, skipping the comma after the
			// last one. For codes A1 and B"2 the clause becomes in("A1","B""2"). An empty code
			// list leaves in(), which SQLite accepts and which matches no row.
			for (int i = 0; i < boothCodes.size(); i++) {
				sql += "\"" + escapeDoubleQuoted(boothCodes.get(i)) + "\"";
				if(i < boothCodes.size() - 1){
					sql += ",";
				}
			}

			sql += ")";

			// getInitialOrder starts with a space, so it can be appended right after the closing
			// parenthesis.
			sql += getInitialOrder(Locale.getDefault(), "asc");

			Exhibitor exhibitor;
			cursor = db.rawQuery(sql, null);
			cursor.moveToFirst();

			while (!cursor.isAfterLast()) {
				exhibitor = getExhibitor(cursor);
				exhibitors.add(exhibitor);
				cursor.moveToNext();
			}
		} catch (Exception e) {
			Logger.error("ExhibitorDao#bookmarkList, error=" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return exhibitors;
	}

	/**
	 * スケジュール登録してある出展者⼀覧を取得する
	 *
	 * @return
	 */
	public ArrayList<Exhibitor> scheduleList() {
		ArrayList<Exhibitor> exhibitors = new ArrayList<Exhibitor>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = _helper.getReadableDatabase();

			ExhibitorStatusDao dao = new ExhibitorStatusDao(_context, ConfitDatabaseOpenHelper.DbType.UserDb);
			// Same flow as bookmarkList, but the codes come from the schedule list of the user
			// database.
			ArrayList<String> boothCodes = dao.findScheduleCodeList();

			String sql = "select * from " + "ZEXHIBITORS" + " where " + "ZCODE" + " in(";

			for (int i = 0; i < boothCodes.size(); i++) {
				sql += "\"" + escapeDoubleQuoted(boothCodes.get(i)) + "\"";
				if(i < boothCodes.size() - 1){
					sql += ",";
				}
			}

			sql += ")";

			sql += getInitialOrder(Locale.getDefault(), "asc");

			Exhibitor exhibitor;
			cursor = db.rawQuery(sql, null);
			cursor.moveToFirst();

			while (!cursor.isAfterLast()) {
				exhibitor = getExhibitor(cursor);
				exhibitors.add(exhibitor);
				cursor.moveToNext();
			}
		} catch (Exception e) {
			Logger.error("ExhibitorDao#bookmarkList, error=" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return exhibitors;
	}

	/**
	 * 展示会コードでフィルタしたブックマーク登録した出展者⼀覧を取得する
	 *
	 * @param exhibitionCode
	 * @return
	 */
	public ArrayList<Exhibitor> bookmarkListByExhibitionCode(String exhibitionCode) {
		ArrayList<Exhibitor> exhibitors = new ArrayList<Exhibitor>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = _helper.getReadableDatabase();

			ExhibitorStatusDao dao = new ExhibitorStatusDao(_context, ConfitDatabaseOpenHelper.DbType.UserDb);
			ArrayList<String> boothCodes = dao.findBookmarkCodeList();

			StringBuilder sql = new StringBuilder(200);
			sql.append("select * from ");
			sql.append("ZEXHIBITORS");
			sql.append(" where ");
			sql.append("ZEXHIBITION_CODE");
			// The exhibition code sits inside single quotes and uses the single-quote escape,
			// while the booth codes below sit in double quotes and use the double-quote escape;
			// mixing the two would let a quote end the literal early.
			sql.append(" = '");
			sql.append(escapeSingleQuoted(exhibitionCode));
			sql.append("'");
			sql.append(" and ");
			sql.append("ZCODE");
			sql.append(" in(");
			// Example: exhibition EX1 with bookmarks A1 and B2 gives where ZEXHIBITION_CODE =
			// 'EX1' and ZCODE in("A1","B2"), so a bookmark belonging to another exhibition is
			// dropped by the first test.
			for (int i = 0; i < boothCodes.size(); i++) {
				sql.append("\"");
				sql.append(escapeDoubleQuoted(boothCodes.get(i)));
				sql.append("\"");
				if (i < boothCodes.size() - 1) {
					sql.append(",");
				}
			}
			sql.append(")");
			sql.append(getInitialOrder(Locale.getDefault(), "asc"));

			Exhibitor exhibitor;
			cursor = db.rawQuery(sql.toString(), null);
			cursor.moveToFirst();

			while (!cursor.isAfterLast()) {
				exhibitor = getExhibitor(cursor);
				exhibitors.add(exhibitor);
				cursor.moveToNext();
			}
		} catch (Exception e) {
			Logger.error("ExhibitorDao#bookmarkList, error=" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return exhibitors;
	}

	/**
	 * 検索出展者⼀覧を取得する
	 *
	 * @param condition 検索⽤のクエリ
	 * @return 出展者の配列
	 */
	public ArrayList<Exhibitor> search(SearchExhibitorCondition condition) {
		ArrayList<Exhibitor> exhibitors = new ArrayList<Exhibitor>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = _helper.getReadableDatabase();
			// The ordering is computed here and passed in, so buildSearchSQL itself does not read
			// the locale. A null condition throws inside buildSearchSQL and is logged, giving an
			// empty list.
			String initialOrder = getInitialOrder(Locale.getDefault(), "asc");
			String sql = buildSearchSQL(condition, initialOrder);
			Exhibitor exhibitor;
			cursor = db.rawQuery(sql, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				exhibitor = getExhibitor(cursor);
				exhibitors.add(exhibitor);
				cursor.moveToNext();
			}
		} catch (Exception e) {
			Logger.error("ExhibitorDao#search, error=" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return exhibitors;
	}

	/**
	 * 検索⽤SQL⽂を⽣成する
	 *
	 * @param condition 検索⽤のクエリ
	 * @param initialOrder
	 * @return SQL⽂
	 */
	private String buildSearchSQL(SearchExhibitorCondition condition, String initialOrder) {
		StringBuilder sql = new StringBuilder(200).append("select * from ").append("ZEXHIBITORS");
		StringBuilder where = new StringBuilder(200); // where句内SQL

		// Each non-empty field of the condition adds one parenthesized group; the first opens with
		// " where (" and every later one with " and (", so all given fields must match together.
		// With no field set the query returns every row. The booth text is matched as a substring
		// of the Japanese or English name.
		if (!TextUtils.isEmpty(condition.getBooth())) {
			where.append(" where (");
			where.append("ZNAME_JA");
			where.append(" like \"%");
			where.append(escapeDoubleQuoted(condition.getBooth()));
			where.append("%\"");
			where.append(" or ");
			where.append("ZNAME_EN");
			where.append(" like \"%");
			where.append(escapeDoubleQuoted(condition.getBooth()));
			where.append("%\")");
		}

		// where.length() is zero only if no earlier group was added, which decides between where
		// and and.
		if (!TextUtils.isEmpty(condition.getExhibitorContent())) {
			if (where.length() == 0) {
				where.append(" where (");
			} else {
				where.append(" and (");
			}
			where.append("ZSUMMARY_JA");
			where.append(" like \"%");
			where.append(escapeDoubleQuoted(condition.getExhibitorContent()));
			where.append("%\"");
			where.append(" or ");
			where.append("ZSUMMARY_EN");
			where.append(" like \"%");
			where.append(escapeDoubleQuoted(condition.getExhibitorContent()));
			where.append("%\")");
		}

		// Zone is an exact match against either language column. Example: booth abc and zone A
		// give where (ZNAME_JA like "%abc%" or ZNAME_EN like "%abc%") and (ZZONE_EN = 'A' or
		// ZZONE_JA = 'A').
		if (!TextUtils.isEmpty(condition.getZone())) {
			if (where.length() == 0) {
				where.append(" where (");
			} else {
				where.append(" and (");
			}
			where.append("ZZONE_EN");
			where.append(" = '");
			where.append(escapeSingleQuoted(condition.getZone()));
			where.append("'");
			where.append(" or ");
			where.append("ZZONE_JA");
			where.append(" = '");
			where.append(escapeSingleQuoted(condition.getZone()));
			where.append("')");
		}

		// Exhibition code is an exact match in single quotes, so it uses the single-quote escape.
		if (!TextUtils.isEmpty(condition.getExhibitionCode())) {
			if (where.length() == 0) {
				where.append(" where (");
			} else {
				where.append(" and (");
			}
			where.append("ZEXHIBITION_CODE");
			where.append(" = '");
			where.append(escapeSingleQuoted(condition.getExhibitionCode()));
			where.append("')");
		}

		// The section code is matched as a substring of ZSECTION_CODE, unlike listBySection and
		// getSectionCodeWhere, which match whole comma-separated entries.
		if (!TextUtils.isEmpty(condition.getSectionCode())) {
			if (where.length() == 0) {
				where.append(" where (");
			} else {
				where.append(" and (");
			}
			where.append("ZSECTION_CODE");
			where.append(" like '%");
			where.append(escapeSingleQuoted(condition.getSectionCode()));
			where.append("%'");
			where.append(" or ");
			where.append("ZSECTION_CODE");
			where.append(" like '%");
			where.append(escapeSingleQuoted(condition.getSectionCode()));
			where.append("%')");
		}

		// Booth number is a substring match, so searching 12 also finds 112 or 120.
		if (!TextUtils.isEmpty(condition.getBoothNumber())) {
			if (where.length() == 0) {
				where.append(" where (");
			} else {
				where.append(" and (");
			}
			where.append("ZBOOTH_NUMBER");
			where.append(" like \"%");
			where.append(escapeDoubleQuoted(condition.getBoothNumber()));
			where.append("%\"");
			where.append(" or ");
			where.append("ZBOOTH_NUMBER");
			where.append(" like \"%");
			where.append(escapeDoubleQuoted(condition.getBoothNumber()));
			where.append("%\")");
		}

		// The where text, possibly empty, goes between the table name and the ordering, which
		// begins with its own space.
		sql.append(where);
		sql.append(initialOrder);
		return sql.toString();
	}

	/**
	 * 五⼗⾳順でのソートクエリを⽣成する
	 *
	 * @param locale 適⽤する⾔語
	 * @param order 昇順／降順を⽰す⽂字列
	 * @return 五⼗⾳順でのソートクエリ
	 */
	private String getInitialOrder(Locale locale, String order) {
		StringBuilder sql = new StringBuilder(100);
		// Locale.equals needs an exact match, so only ja and ja_JP choose the Japanese columns.
		// Example: ja_JP gives " order by ZINITIAL_JA_SORT asc, ZNAME_JA_SORT asc", while en_US or
		// any other locale gives ZINITIAL_EN_SORT then ZNAME_EN_SORT. The name column orders
		// exhibitors that share an initial.
		if (locale.equals(Locale.JAPANESE) || locale.equals(Locale.JAPAN)) {
			sql.append(" order by ");
			sql.append("ZINITIAL_JA_SORT");
			sql.append(" ");
			sql.append(order);
			sql.append(", ");
			sql.append("ZNAME_JA_SORT");
			sql.append(" ");
			sql.append(order);
		} else {
			sql.append(" order by ");
			sql.append("ZINITIAL_EN_SORT");
			sql.append(" ");
			sql.append(order);
			sql.append(", ");
			sql.append("ZNAME_EN_SORT");
			sql.append(" ");
			sql.append(order);
		}
		return sql.toString();
	}

	/**
	 * ダブルクォートで囲む文字列リテラル用に " をエスケープする
	 *
	 * @param value 対象文字列
	 * @return エスケープ済み文字列
	 */
	private static String escapeDoubleQuoted(String value) {
		// Doubling a double quote is how SQL writes one inside a double-quoted token: B"2 becomes
		// B""2. Null stays null, and Java string concatenation then writes the text null into the
		// SQL.
		return value == null ? null : value.replace("\"", "\"\"");
	}

	/**
	 * シングルクォートで囲む文字列リテラル用に ' をエスケープする
	 *
	 * @param value 対象文字列
	 * @return エスケープ済み文字列
	 */
	private static String escapeSingleQuoted(String value) {
		// O'Neil becomes O''Neil, which SQL reads back as O'Neil inside single quotes. Null is
		// returned as null.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * マップ上の位置情報を持つ出展者を取得する
	 *
	 * @return 出展者の配列
	 */
	public ArrayList<Exhibitor> listForMap() {
		ArrayList<Exhibitor> exhibitors = new ArrayList<Exhibitor>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = _helper.getReadableDatabase();
			String initialOrder = getInitialOrder(Locale.getDefault(), "asc");
			// Keeps exhibitors with at least one non-zero map coordinate; rows whose four
			// coordinates all equal 0 have no map position and are left out.
			String sql = "select * from " + "ZEXHIBITORS" + " where " + "ZLX" + "<>'0' or " + "ZRX" + "<>'0' or " + "ZLY" + "<>'0' or " + "ZRY" + "<>'0' " + initialOrder;
			Exhibitor exhibitor;
			cursor = db.rawQuery(sql, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				exhibitor = getExhibitor(cursor);
				exhibitors.add(exhibitor);
				cursor.moveToNext();
			}
		} catch (Exception e) {
			Logger.error("ExhibitorDao#listForMap, error=" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return exhibitors;
	}

	/**
	 * マップ上の位置情報を持つ出展者をキーワードで絞って取得する
	 * @param key キーワード
	 * @return 出展者の配列
	 */
	public ArrayList<Exhibitor> listForMapBySearchWord(String key) {
		ArrayList<Exhibitor> exhibitors = new ArrayList<Exhibitor>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = _helper.getReadableDatabase();
			StringBuilder sql = new StringBuilder();
			sql.append("select * from ").append("ZEXHIBITORS");
			sql.append(" where (");
			sql.append("ZLX");
			sql.append("<>'0' or ");
			sql.append("ZRX");
			sql.append("<>'0' or ");
			sql.append("ZLY");
			sql.append("<>'0' or ");
			sql.append("ZRY");
			// The coordinate test is wrapped in parentheses because AND binds tighter than OR;
			// without them the keyword terms would attach only to the last coordinate test.
			sql.append("<>'0' ) ");

			// Blank keys skip the keyword filter. The split runs on the untrimmed key, so leading
			// whitespace yields an empty first word whose like "%%" test matches every non-null
			// name.
			if (!TextUtils.isEmpty(key) && key.trim().length() > 0) {
				String[] split = key.split("\\s+");
				sql.append(" and (");

				// Each whitespace-separated word must appear in the Japanese name, English name or
				// furigana, and the words are joined with and. Example: key "tokyo ai" gives
				// (ZNAME_JA like "%tokyo%" or ZNAME_EN like "%tokyo%" or ZFURIGANA like "%tokyo%")
				// and the same group for ai.
				for (int num = 0; num < split.length; num++) {
					if (num > 0) {
						sql.append(" and ");
					}
					sql.append("(");
					sql.append("ZNAME_JA");
					sql.append(" like \"%");
					sql.append(escapeDoubleQuoted(split[num]));
					sql.append("%\"");
					sql.append(" or ");
					sql.append("ZNAME_EN");
					sql.append(" like \"%");
					sql.append(escapeDoubleQuoted(split[num]));
					sql.append("%\"");
					sql.append(" or ");
					sql.append("ZFURIGANA");
					sql.append(" like \"%");
					sql.append(escapeDoubleQuoted(split[num]));
					sql.append("%\")");
				}
				sql.append(" ) ");
			}
			sql.append(getInitialOrder(Locale.getDefault(), "asc"));
			Exhibitor exhibitor;
			cursor = db.rawQuery(sql.toString(), null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				exhibitor = getExhibitor(cursor);
				exhibitors.add(exhibitor);
				cursor.moveToNext();
			}
		}
		catch (Exception e) {
			Logger.error("ExhibitorDao#listForMapBySearchWord, error=" + e.getMessage());
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return exhibitors;
	}

	/**
	 * 出展者リストからキーワードで絞る
	 * @param key
	 * @param exhibitionCode 展示会コード
	 * @param sectionCodes 出展部門コード配列
	 * @return 出展者の配列
	 */
	public ArrayList<Exhibitor> listRefineBySearchWord(String key, String exhibitionCode, ArrayList<String> sectionCodes) {
		ArrayList<Exhibitor> exhibitors = new ArrayList<Exhibitor>();
		SQLiteDatabase db = null;
		Cursor cursor = null;

		if(key == null) {
			key  = "";
		}
		// "".split("\\s+") returns one empty element, not none, so a null, empty or blank key
		// still adds one where clause. Its like "%%" test matches every row with a non-null name.
		String[] split = key.trim().split("\\s+");

		try {
			db = _helper.getReadableDatabase();
			Exhibitor exhibitor;

			StringBuilder sql = new StringBuilder(500);
			sql.append("select * from ");
			sql.append("ZEXHIBITORS");
			// Each word becomes one group of three like tests, joined with and, so a row must
			// contain every word in at least one of its name fields.
			for (int num = 0; num < split.length; num++) {
				if (num == 0) {
					sql.append(" where ");
				}
				else {
					sql.append(" and ");
				}
				sql.append("(");
				sql.append("ZNAME_JA");
				sql.append(" like \"%");
				sql.append(escapeDoubleQuoted(split[num]));
				sql.append("%\"");
				sql.append(" or ");
				sql.append("ZNAME_EN");
				sql.append(" like \"%");
				sql.append(escapeDoubleQuoted(split[num]));
				sql.append("%\"");
				sql.append(" or ");
				sql.append("ZFURIGANA");
				sql.append(" like \"%");
				sql.append(escapeDoubleQuoted(split[num]));
				sql.append("%\")");
			}
			// Section codes add one more and-joined group; getSectionCodeWhere joins its tests
			// with or, so the surrounding parentheses keep those ors inside this group.
			if (sectionCodes != null && sectionCodes.size() != 0) {
				if(split.length == 0) {
					sql.append(" where ");
				}
				else {
					sql.append(" and ");
				}
				sql.append("(");
				sql.append(getSectionCodeWhere(sectionCodes));
				sql.append(")");
			}
			
			// Any non-null exhibition code, even an empty one, adds an exact equality test; the
			// and follows the where written by the keyword loop.
			if(exhibitionCode != null) {
				sql.append(" and ");
				sql.append("ZEXHIBITION_CODE");
				sql.append(" = '");
				sql.append(escapeSingleQuoted(exhibitionCode));
				sql.append("'");
			}
			sql.append(getInitialOrder(Locale.getDefault(), "asc"));
			cursor = db.rawQuery(sql.toString(), null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				exhibitor = getExhibitor(cursor);
				exhibitors.add(exhibitor);
				cursor.moveToNext();
			}

		}
		catch (Exception e) {
			Logger.error("ExhibitorDao#listRefineBySearchWord, error=" + e.getMessage());
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return exhibitors;
	}
	
	/**
	 * Builds the same filter as the three-argument listRefineBySearchWord, with the exhibition
	 * code test placed before the section group; since every part is joined with and, the clause
	 * order does not change which rows match.
	 */
	public ArrayList<Exhibitor> listRefineBySearchWordAndSection(String key, String exhibitionCode, ArrayList<String> sectionCodes) {
		ArrayList<Exhibitor> exhibitors = new ArrayList<Exhibitor>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		
		if(key == null) {
			key  = "";
		}
		// Same split rule as listRefineBySearchWord: a null, empty or blank key still produces one
		// match-all like "%%" term, so the later " and " clauses always follow a where.
		String[] split = key.trim().split("\\s+");
		
		try {
			db = _helper.getReadableDatabase();
			
			String sql = "select * from " + "ZEXHIBITORS";
			for (int num = 0; num < split.length; num++) {
				if (num == 0) {
					sql += " where ";
				}
				else {
					sql += " and ";
				}
				sql += "(";
				sql += "ZNAME_JA" + " like \"%" + escapeDoubleQuoted(split[num]) + "%\""
						+ " or " + "ZNAME_EN" + " like \"%" + escapeDoubleQuoted(split[num]) + "%\""
						+ " or " + "ZFURIGANA" + " like \"%" + escapeDoubleQuoted(split[num]) + "%\"" + ")";
			}
			
			// Only a null exhibition code skips this test; an empty string still requires
			// ZEXHIBITION_CODE = ''.
			if(exhibitionCode != null) {
				sql += " and "
						+ "ZEXHIBITION_CODE" + " = '" + escapeSingleQuoted(exhibitionCode) + "'";
			}
			// Parenthesized because getSectionCodeWhere returns or-joined tests that would
			// otherwise bind loosely with the preceding ands.
			if (sectionCodes != null && sectionCodes.size() != 0) {
				String where = " and (";
				where += getSectionCodeWhere(sectionCodes);
				where += ")";
				sql += where;
			}
			
			sql += getInitialOrder(Locale.getDefault(), "asc");
			
			Exhibitor exhibitor;
			cursor = db.rawQuery(sql, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				exhibitor = getExhibitor(cursor);
				exhibitors.add(exhibitor);
				cursor.moveToNext();
			}
			
		} catch (Exception e) {
			Logger.error("ExhibitorDao#listRefineBySearchWordAndSection, error=" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return exhibitors;
	}

	/**
	 * 出展者リストからキーワード、出展部門コード、ゾーン(ブース検索の場合)で絞る
	 * @param keyword
	 * @param exhibitionCode 展示会コード
	 * @param sectionCodes 出展部門コード配列
	 * @param zone ゾーン
	 * @param isAscString 文字列順
	 * @return 出展者の配列
	 */
	public ArrayList<Exhibitor> listRefineBySearchWord(String keyword, String exhibitionCode, ArrayList<String> sectionCodes, String zone, boolean isAscString) {
		ArrayList<Exhibitor> exhibitors = new ArrayList<Exhibitor>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = _helper.getReadableDatabase();
			
			StringBuilder sql = new StringBuilder(1000);
			sql.append("select * from ");
			sql.append("ZEXHIBITORS");
			// hasWhere records whether a where has been written, so each later filter chooses
			// between " where " and " and ", and any subset of filters, including none, gives
			// valid SQL.
			boolean hasWhere = false;
			// Unlike the other keyword queries, an empty or null keyword adds no filter here, and
			// each word is also matched against the booth number. The keyword is not trimmed, so a
			// leading space yields an empty first word whose like "%%" tests match all non-null
			// values.
			if(! TextUtils.isEmpty(keyword)) {
				String[] split = keyword.split("\\s+");
				
				for (int num = 0; num < split.length; num++) {
					if (num == 0) {
						sql.append(" where ");
						hasWhere = true;
					}
					else {
						sql.append(" and ");
					}
					sql.append("(");
					sql.append("ZNAME_JA");
					sql.append(" like \"%");
					sql.append(escapeDoubleQuoted(split[num]));
					sql.append("%\"");
					sql.append(" or ");
					sql.append("ZNAME_EN");
					sql.append(" like \"%");
					sql.append(escapeDoubleQuoted(split[num]));
					sql.append("%\"");
					sql.append(" or ");
					sql.append("ZFURIGANA");
					sql.append(" like \"%");
					sql.append(escapeDoubleQuoted(split[num]));
					sql.append("%\"");
					sql.append(" or ");
					sql.append("ZBOOTH_NUMBER");
					sql.append(" like \"%");
					sql.append(escapeDoubleQuoted(split[num]));
					sql.append("%\")");
				}
			}
			if (sectionCodes != null && sectionCodes.size() > 0) {
				if(hasWhere) {
					sql.append(" and ");
				}
				else {
					sql.append(" where ");
					hasWhere = true;
				}
				sql.append("(");
				sql.append(getSectionCodeWhere(sectionCodes));
				sql.append(")");
			}
			
			if(! TextUtils.isEmpty(exhibitionCode)) {
				if(hasWhere) {
					sql.append(" and ");
				}
				else {
					sql.append(" where ");
					hasWhere = true;
				}
				sql.append("ZEXHIBITION_CODE");
				sql.append(" = '");
				sql.append(escapeSingleQuoted(exhibitionCode));
				sql.append("'");
			}
			
			// The zone group needs its parentheses: AND binds tighter than OR, so without them the
			// ZZONE_EN test alone would select rows regardless of the earlier filters.
			if(! TextUtils.isEmpty(zone)) {
				if(hasWhere) {
					sql.append(" and (");
				}
				else {
					sql.append(" where (");
					hasWhere = true;
				}
				sql.append("ZZONE_JA");
				sql.append(" = '");
				sql.append(escapeSingleQuoted(zone));
				sql.append("'");
				sql.append(" or ");
				sql.append("ZZONE_EN");
				sql.append(" = '");
				sql.append(escapeSingleQuoted(zone));
				sql.append("')");
			}
			
			// true orders by initial and name for the current locale; false orders by
			// ZBOOTH_NUMBER_SORT.
			if(isAscString) {
				sql.append(getInitialOrder(Locale.getDefault(), "asc"));
			}
			else {
				sql.append(" order by ");
				sql.append("ZBOOTH_NUMBER_SORT");
				sql.append(" asc");
			}
			
			Exhibitor exhibitor;
			cursor = db.rawQuery(sql.toString(), null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				exhibitor = getExhibitor(cursor);
				exhibitors.add(exhibitor);
				cursor.moveToNext();
			}
			
		} catch (Exception e) {
			Logger.error("ExhibitorDao#listRefineBySearchWord, error=" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return exhibitors;
	}

	/**
	 * 展示会コードで絞った出展者⼀覧を取得する
	 *
	 * @return 出展者の配列
	 */
	public ArrayList<Exhibitor> listByExhibitionCode(String exhibitionCode) {
		ArrayList<Exhibitor> exhibitors = new ArrayList<Exhibitor>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = _helper.getReadableDatabase();
			// Exact match on one exhibition code, sorted by name for the default locale.
			String sql = "select * from " + "ZEXHIBITORS" + " where " + "ZEXHIBITION_CODE" + " = '" + escapeSingleQuoted(exhibitionCode) + "'";
			sql += getInitialOrder(Locale.getDefault(), "asc");
			Exhibitor exhibitor;
			cursor = db.rawQuery(sql, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				exhibitor = getExhibitor(cursor);
				exhibitors.add(exhibitor);
				cursor.moveToNext();
			}
		} catch (Exception e) {
			Logger.error("ExhibitorDao#listByExhibitionCode, error=" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return exhibitors;
	}

	/**
	 * 展示会コードで絞った出展者⼀覧を取得する
	 *
	 * @return 出展者の配列
	 */
	public ArrayList<Exhibitor> listByExhibitionCodes(String[] exhibitionCodes)
	{
		ArrayList<Exhibitor> exhibitors = new ArrayList<Exhibitor>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = _helper.getReadableDatabase();
			StringBuilder sql = new StringBuilder(200);
			sql.append("select * from ");
			sql.append("ZEXHIBITORS");
			sql.append(" where ");
			sql.append("ZEXHIBITION_CODE");
			sql.append(" in (");
			// Example: codes EX1 and EX2 give in ("EX1","EX2"). An empty array gives in (),
			// matching nothing; a null array throws here and the caught exception leaves an empty
			// list.
			for (int i = 0; i < exhibitionCodes.length; i++) {
				sql.append("\"");
				sql.append(escapeDoubleQuoted(exhibitionCodes[i]));
				sql.append("\"");
				if (i < exhibitionCodes.length - 1) {
					sql.append(",");
				}
			}
			sql.append(")");
			// Unlike listByExhibitionCode, the result is ordered by booth number rather than by
			// name.
			sql.append(" order by ");
			sql.append("ZBOOTH_NUMBER_SORT");
			sql.append(" asc");
			Exhibitor exhibitor;
			cursor = db.rawQuery(sql.toString(), null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				exhibitor = getExhibitor(cursor);
				exhibitors.add(exhibitor);
				cursor.moveToNext();
			}
		}
		catch (Exception e) {
			Logger.error("ExhibitorDao#listByExhibitionCode, error=" + e.getMessage());
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return exhibitors;
	}

	/**
	 * 出展部門コードで絞った出展者⼀覧を取得する
	 *
	 * @return 出展者の配列
	 */
	public ArrayList<Exhibitor> listBySection(String sectionCode) {
		ArrayList<Exhibitor> exhibitors = new ArrayList<Exhibitor>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = _helper.getReadableDatabase();
			// ZSECTION_CODE holds comma-separated codes; wrapping it in commas lets one like test
			// find a whole entry. Example: A1,B2 becomes ,A1,B2, and matches '%,B2,%', while a
			// search for B does not match because ,B, appears nowhere in it.
			String sql = "select * from " + "ZEXHIBITORS" + " where ',' || " + "ZSECTION_CODE" + " || ',' like '%," + escapeSingleQuoted(sectionCode) + ",%'";
			sql += getInitialOrder(Locale.getDefault(), "asc");
			Exhibitor exhibitor;
			cursor = db.rawQuery(sql, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				exhibitor = getExhibitor(cursor);
				exhibitors.add(exhibitor);
				cursor.moveToNext();
			}
		} catch (Exception e) {
			Logger.error("ExhibitorDao#listBySection, error=" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return exhibitors;
	}

	/**
	 * ゾーンコードで絞った出展者⼀覧を取得する
	 *
	 * @return 出展者の配列
	 */
	public ArrayList<Exhibitor> listByZone(String zone) {
		ArrayList<Exhibitor> exhibitors = new ArrayList<Exhibitor>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = _helper.getReadableDatabase();
			// The zone is compared with both language columns, so either the Japanese or the
			// English zone name selects the rows; results are in booth number order.
			String sql = "select * from " + "ZEXHIBITORS" + " where " + "ZZONE_JA" + " = '" + escapeSingleQuoted(zone) + "'" + " or " +  "ZZONE_EN" + " = '" + escapeSingleQuoted(zone) + "'";
			sql += " order by " + "ZBOOTH_NUMBER_SORT" + " asc";
			Exhibitor exhibitor;
			cursor = db.rawQuery(sql, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				exhibitor = getExhibitor(cursor);
				exhibitors.add(exhibitor);
				cursor.moveToNext();
			}
		} catch (Exception e) {
			Logger.error("ExhibitorDao#listByZone, error=" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return exhibitors;
	}

	/**
	 * 出展部門コードで絞るクエリ⽂字列を⽣成する
	 *
	 * @param sections 出展部門コード配列
	 * @return クエリ⽂字列
	 */
	private String getSectionCodeWhere(ArrayList<String> sections) {
		String sectionCodeWhere = "";
		// An empty list returns an empty string; every caller shown checks for an empty list
		// first, so none appends empty parentheses.
		if (sections.size() == 0) {
			return sectionCodeWhere;
		}

		StringBuilder sql = new StringBuilder(100);
		// For each code four tests cover the value as the whole field, the first entry, the last
		// entry or a middle entry of a comma-separated list. Example: for S1 the tests are = 'S1',
		// like 'S1,%', like '%,S1' and like '%,S1,%', so A,S1,B matches but S10 does not. Codes
		// are joined with or, so matching any one code is enough.
		for (int i = 0; i < sections.size(); i++) {
			if (i >= 1) {
				sql.append(" or ");
			}
			// Escaped once and reused in all four single-quoted literals.
			String section = escapeSingleQuoted(sections.get(i));
			sql.append("ZSECTION_CODE");
			sql.append(" = '");
			sql.append(section);
			sql.append("'");
			sql.append(" or ");
			sql.append("ZSECTION_CODE");
			sql.append(" like '");
			sql.append(section);
			sql.append(",%'");
			sql.append(" or ");
			sql.append("ZSECTION_CODE");
			sql.append(" like '%,");
			sql.append(section);
			sql.append("'");
			sql.append(" or ");
			sql.append("ZSECTION_CODE");
			sql.append(" like '%,");
			sql.append(section);
			sql.append(",%'");
		}
		return sql.toString();
	}

	/**
	 * クエリの結果 Cursor から Exhibitor インスタンスを⽣成する
	 *
	 * @param cursor クエリの結果 Cursor
	 * @return Exhibitor インスタンス
	 */
	private Exhibitor getExhibitor(Cursor cursor) {
		// Reads the row the cursor currently points at and does not move it; the caller positions
		// and advances the cursor. Every column is looked up by name, so the query must return all
		// of them, which is why each query here uses select *; a column absent from the result
		// would make getColumnIndex return -1.
		Exhibitor exhibitor = new Exhibitor();
		exhibitor.setId(cursor.getLong(cursor.getColumnIndex("Z_PK")));
		exhibitor.setCode(cursor.getString(cursor.getColumnIndex("ZCODE")));
		exhibitor.setBoothNumber(cursor.getString(cursor.getColumnIndex("ZBOOTH_NUMBER")));
		exhibitor.setBoothNumberSort(cursor.getInt(cursor.getColumnIndex("ZBOOTH_NUMBER_SORT")));
		exhibitor.setInitialJa(cursor.getString(cursor.getColumnIndex("ZINITIAL_JA")));
		exhibitor.setInitialJaSort(cursor.getInt(cursor.getColumnIndex("ZINITIAL_JA_SORT")));
		exhibitor.setInitialEn(cursor.getString(cursor.getColumnIndex("ZINITIAL_EN")));
		exhibitor.setInitialEnSort(cursor.getInt(cursor.getColumnIndex("ZINITIAL_EN_SORT")));
		exhibitor.setNameJa(cursor.getString(cursor.getColumnIndex("ZNAME_JA")));
		exhibitor.setNameJaSort(cursor.getInt(cursor.getColumnIndex("ZNAME_JA_SORT")));
		exhibitor.setNameEn(cursor.getString(cursor.getColumnIndex("ZNAME_EN")));
		exhibitor.setNameEnSort(cursor.getInt(cursor.getColumnIndex("ZNAME_EN_SORT")));
		exhibitor.setFurigana(cursor.getString(cursor.getColumnIndex("ZFURIGANA")));
		exhibitor.setUrl1Ja(cursor.getString(cursor.getColumnIndex("ZURL1_JA")));
		exhibitor.setUrl1En(cursor.getString(cursor.getColumnIndex("ZURL1_EN")));
		exhibitor.setUrl2Ja(cursor.getString(cursor.getColumnIndex("ZURL2_JA")));
		exhibitor.setUrl2En(cursor.getString(cursor.getColumnIndex("ZURL2_EN")));
		exhibitor.setZipcode(cursor.getString(cursor.getColumnIndex("ZZIPCODE")));
		exhibitor.setAddressJa(cursor.getString(cursor.getColumnIndex("ZADDRESS_JA")));
		exhibitor.setAddressEn(cursor.getString(cursor.getColumnIndex("ZADDRESS_EN")));
		exhibitor.setTel(cursor.getString(cursor.getColumnIndex("ZTEL")));
		exhibitor.setFax(cursor.getString(cursor.getColumnIndex("ZFAX")));
		exhibitor.setEmail(cursor.getString(cursor.getColumnIndex("ZEMAIL")));
		exhibitor.setSummaryJa(cursor.getString(cursor.getColumnIndex("ZSUMMARY_JA")));
		exhibitor.setSummaryEn(cursor.getString(cursor.getColumnIndex("ZSUMMARY_EN")));
		exhibitor.setLx(cursor.getInt(cursor.getColumnIndex("ZLX")));
		exhibitor.setLy(cursor.getInt(cursor.getColumnIndex("ZLY")));
		exhibitor.setRx(cursor.getInt(cursor.getColumnIndex("ZRX")));
		exhibitor.setRy(cursor.getInt(cursor.getColumnIndex("ZRY")));
		exhibitor.setExhibitionCode(cursor.getString(cursor.getColumnIndex("ZEXHIBITION_CODE")));
		exhibitor.setExhibitionSort(cursor.getInt(cursor.getColumnIndex("ZEXHIBITION_SORT")));
		exhibitor.setExhibitionJa(cursor.getString(cursor.getColumnIndex("ZEXHIBITION_JA")));
		exhibitor.setExhibitionEn(cursor.getString(cursor.getColumnIndex("ZEXHIBITION_EN")));
		exhibitor.setSectionCode(cursor.getString(cursor.getColumnIndex("ZSECTION_CODE")));
		exhibitor.setZoneSort(cursor.getInt(cursor.getColumnIndex("ZZONE_SORT")));
		exhibitor.setZoneJa(cursor.getString(cursor.getColumnIndex("ZZONE_JA")));
		exhibitor.setZoneEn(cursor.getString(cursor.getColumnIndex("ZZONE_EN")));
		exhibitor.setCoexhibitor(cursor.getString(cursor.getColumnIndex("ZCOEXHIBITOR")));
		exhibitor.setLogoUrl(cursor.getString(cursor.getColumnIndex("ZLOGO_URL")));
		exhibitor.setContactDepJa(cursor.getString(cursor.getColumnIndex("ZCONTACT_DEP_JA")));
		exhibitor.setContactDepEn(cursor.getString(cursor.getColumnIndex("ZCONTACT_DEP_EN")));
		exhibitor.setTwitterUrl(cursor.getString(cursor.getColumnIndex("ZTWITTER_URL")));
		exhibitor.setFacebookUrl(cursor.getString(cursor.getColumnIndex("ZFACEBOOK_URL")));
		exhibitor.setSpecial(cursor.getString(cursor.getColumnIndex("ZSPECIAL")));
		exhibitor.setWithdrawFlg(cursor.getInt(cursor.getColumnIndex("ZWITHDRAW_FLG")));
		return exhibitor;
	}
	
	/**
	 * 出展者データの中から指定されたコードが一致するものの件数を取得する
	 * 
	 * @param codeList コードリスト
	 * @return 一致した件数
	 */
	public int countExistExhibitor(ArrayList<String> codeList) {
		int count = 0;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = _helper.getReadableDatabase();
			
			String sql = "select count(*) from " + "ZEXHIBITORS";
			sql += " where " + "ZCODE" + " in (";
			// Codes repeated in codeList are counted once, since in tests membership per row; the
			// count is of table rows, so two rows sharing one code count twice. An empty list
			// gives in (), and the count is 0.
			for (int i = 0; i < codeList.size(); i++) {
				sql += "\"" + escapeDoubleQuoted(codeList.get(i)) + "\"";
				if(i < codeList.size() - 1){
					sql += ",";
				}
			}
			sql += ")";
			
			cursor = db.rawQuery(sql, null);
			// count(*) without group by always yields exactly one row, even with no matches, so
			// moveToFirst lands on a row and getInt(0) reads the count.
			cursor.moveToFirst();
			
			count = cursor.getInt(0);
			
		} catch (Exception e) {
			Logger.error("ExhibitorDao#countExistExhibitor, error=" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		
		// Stays 0 when the query fails, the same value as no matches.
		return count;
	}
}
