/*
 * Reads and writes exhibitor status rows (bookmark, schedule and visited flags plus bookmark
 * timestamps) in an exhibitor_statuses table that exists in both the user database and the Confit
 * database. Each instance has a home database, chosen at construction; save, delete, deleteAll,
 * the flag-filtered code lists, the schedule count and the unsynced list all use only that
 * database. findById, findByCode and the bookmark code list read both databases and merge the
 * results, preferring the newer timestamps. Every method opens the database, runs its query and
 * closes the cursor and database before returning.
 */
package jp.qualevel.procguide.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper.DbType;
import jp.qualevel.procguide.db.UserDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.ExhibitorStatus;
import jp.qualevel.procguide.util.Logger;

public class ExhibitorStatusDao {
	
	/**
	 * Helper for the home database; getDbHelper returns it whenever the requested type equals
	 * _type.
	 */
	private SQLiteOpenHelper _dbHelper = null;
	private Context _context = null;
	/**
	 * Home database type; also decides which side's id survives in mergeExhibitorStatus.
	 */
	private DbType _type;
	
	/**
	 * コンストラクタ
	 * @param context
	 */
	public ExhibitorStatusDao(Context context) {
		// With no type given, the home database is the user database.
		_dbHelper = new UserDatabaseOpenHelper(context);
		_context = context;
		_type = DbType.UserDb;
	}

	/**
	 * コンストラクタ
	 * @param context
	 */
	public ExhibitorStatusDao(Context context,DbType type) {
		if( type == DbType.UserDb ) {
			_dbHelper = new UserDatabaseOpenHelper(context);
		} else{
			// Any type other than UserDb, including null, selects the Confit database.
			_dbHelper = new ConfitDatabaseOpenHelper(context);
		}
		_context = context;
		_type = type;
	}
	
	/**
	 * ExhibitorStatusの保存(DB登録)
	 * @param status
	 * @return
	 */
	public ExhibitorStatus save(ExhibitorStatus status) {
		SQLiteDatabase db = null;
		ExhibitorStatus result = null;
		// _type is passed, so this always resolves to the home helper.
		SQLiteOpenHelper dbHelper = getDbHelper(_type);
		
		try {
			db = dbHelper.getWritableDatabase();

			ContentValues values = new ContentValues();
			values.put("exhibitor_code", status.getExhibitorCode());
			values.put("bookmark_flg", status.getBookmarkFlg());
			values.put("schedule_flg", status.getScheduleFlg());
			values.put("visited_flg", status.getVisitedFlg());
			values.put("bookmark_send_flg", status.getBookmarkSendFlg());
			values.put("bookmark_updated_at", status.getBookmarkUpdatedAt());
			values.put("bookmark_last_save", status.getBookmarkLastSave());

			long id = 0;
			
			// A null id means the row has never been stored in this database, so it is inserted;
			// otherwise the row with that id is overwritten with every column in values.
			if ( status.getId() == null ) {
				id = db.insert("exhibitor_statuses", null, values);
			} else {
				id = status.getId();
				db.update("exhibitor_statuses", values, "id=?", new String[] { String.valueOf(status.getId()) });
			}
			
			// The row just written is read back from this DAO's database. A failed insert returns
			// -1, which finds nothing and yields null.
			result = findById(id, _type);
			
		} catch (Exception e) {
			// On any failure the caller gets null, the same value a failed read-back gives.
			Logger.error("ExhibitorStatusDao#save, error=" + e.getMessage());
			return null;

		} finally {
			if (db != null) {
				db.close();
			}
		}
		return result;
	}
	
	/**
	 * ExhibitorStatusを削除する
	 * @param status
	 * @return
	 */
	public boolean delete(ExhibitorStatus status) {
		// Deletes by id only; getting true back does not mean a row matched, because zero deleted
		// rows still reaches the return true.
		SQLiteOpenHelper dbHelper = getDbHelper(_type);
		SQLiteDatabase db = null;

		try {
			db = dbHelper.getWritableDatabase();
			db.delete("exhibitor_statuses", "id=?", new String[] { String.valueOf(status.getId()) });
		} catch (Exception e) {
			Logger.error("ExhibitorStatusDao#delete, error=" + e.getMessage());
			return false;

		} finally {
			if (db != null) {
				db.close();
			}
		}
		return true;
	}
	
	/**
	 * ExhibitorStatusを全て削除する
	 * @return
	 */
	public boolean deleteAll() {
		SQLiteDatabase db = null;
		SQLiteOpenHelper dbHelper = getDbHelper(_type);
		
		try {
			db = dbHelper.getWritableDatabase();
			// A null where clause removes every row of the table, but only in the home database.
			db.delete("exhibitor_statuses", null, null);
			
		} catch (Exception e) {
			Logger.error("ExhibitorStatusDao#deleteAll, error=" + e.getMessage());
			return false;

		} finally {
			if (db != null) {
				db.close();
			}
		}

		return true;
	}
	
	/**
	 * idを指定してExhibitorStatusを取得する
	 * @param id
	 * @return
	 */
	public ExhibitorStatus findById(Long id) {
		// Reads the same id from both databases; ids are per database, so the two rows need not
		// belong to the same exhibitor.
		ExhibitorStatus userStatus,confitStatus;
		
		// DBから取得
		userStatus = findById(id,DbType.UserDb);
		confitStatus = findById(id,DbType.ConfitDb);

		if ( userStatus != null && confitStatus != null ) {
			// 保存日付の新しいほうを採用
			if (userStatus.getBookmarkLastSaveLong() > confitStatus.getBookmarkLastSaveLong() ) {
				return userStatus;
			} else {
				return confitStatus;
			}
		} else if ( userStatus != null ) {
			return userStatus;
		} else if ( confitStatus != null ) {
			return confitStatus;
		}
		return null;
	}

	/**
	 * idを指定してExhibitorStatuを取得する
	 * @param id
	 * @param type
	 * @return
	 */
	public ExhibitorStatus findById(Long id,DbType type) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		// The type may differ from _type, in which case a fresh helper for the other database is
		// built for this one call.
		SQLiteOpenHelper dbHelper = getDbHelper(type);

		try {
			db = dbHelper.getReadableDatabase();

			cursor = db.query("exhibitor_statuses", null, "id=?", new String[] { String.valueOf(id) }, null, null, null);
			
			// No match gives null; with several matches only the first row is mapped.
			if (cursor.getCount() == 0) {
				return null;
			}
			cursor.moveToFirst();

			return getExhibitorStatus(cursor);
		}
		catch (Exception e) {
			Logger.error("ExhibitorStatusDao#findById, error=" + e.getMessage());
			return null;
		}
		finally {
			if (cursor != null)	{
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
	}
	
	/**
	 * exhibitor_codeを指定してExhibitorStatuを取得する
	 * @param code
	 * @return
	 */
	public ExhibitorStatus findByCode(String code) {
		ExhibitorStatus userStatus,confitStatus;

		// DBから取得
		userStatus = findByCode(code, DbType.UserDb);
		confitStatus = findByCode(code, DbType.ConfitDb);

		// Unlike findById, the merge here keeps the home row as the base and copies only the
		// bookmark fields across.
		return mergeExhibitorStatus(userStatus, confitStatus);
	}

	/**
	 * exhibitor_codeを指定してExhibitorStatuを取得する
	 * @param code
	 * @param type
	 * @return
	 */
	public ExhibitorStatus findByCode(String code,DbType type) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		SQLiteOpenHelper dbHelper = getDbHelper(type);

		try {
			db = dbHelper.getReadableDatabase();

			// Codes are bound as a parameter, so no quoting is needed; a code with several rows
			// yields the first one.
			cursor = db.query("exhibitor_statuses", null, "exhibitor_code=?", new String[] { code }, null, null, null);
			
			if (cursor.getCount() == 0) {
				return null;
			}
			cursor.moveToFirst();

			return getExhibitorStatus(cursor);
		}
		catch (Exception e) {
			Logger.error("ExhibitorStatusDao#findByCode, error=" + e.getMessage());
			return null;
		}
		finally {
			if (cursor != null)	{
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * 指定したDBのExhibitorStatusのリストを取得する(大展に存在しないものも含む)
	 * @param type
	 * @return
	 */
	public ArrayList<ExhibitorStatus> findBookmarkCodeList(DbType type) {
		// Despite the name, this returns every status row of the chosen database, bookmarked or
		// not, ordered by exhibitor_code.
		ArrayList<ExhibitorStatus> result = new ArrayList<ExhibitorStatus>();
		SQLiteOpenHelper dbHelper = getDbHelper(type);
		Cursor cursor = null;
		SQLiteDatabase db = null;
		
		// There is no catch here, so a database error propagates to the caller after the cursor
		// and database are closed.
		try {
			db = dbHelper.getReadableDatabase();
	
			StringBuilder sb = new StringBuilder(100);
			sb.append("select * from ").append("exhibitor_statuses");
			sb.append(" order by ").append("exhibitor_code");
			sb.append(" asc");
	
			cursor = db.rawQuery(sb.toString(), null);
			cursor.moveToFirst();
			
			while ( !cursor.isAfterLast() ) {
				ExhibitorStatus status = getExhibitorStatus(cursor);
				result.add(status);
				cursor.moveToNext();
			}
			
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return result;
	}

	/**
	 * ブックマークされた出展社コードのリストを取得する
	 * @return
	 */
	public ArrayList<String> findBookmarkCodeList() {
		// Both lists must be complete status lists, not just bookmarked rows, because the merge
		// needs each database's unbookmarked rows to decide which side is newer.
		ArrayList<ExhibitorStatus> userList = findBookmarkCodeList(DbType.UserDb);
		ArrayList<ExhibitorStatus> confitList = findBookmarkCodeList(DbType.ConfitDb);
		return mergeExhibitorStatusList(userList, confitList);
	}
	
	/**
	 * スケジュールのExhibitorStatusのリストを取得する
	 * @return
	 */
	public ArrayList<String> findScheduleCodeList() {
		// Schedule, visited and the combined bookmark/visited lists below read only the home
		// database and are not merged with the other one.
		ArrayList<String> result = new ArrayList<String>();
		Cursor cursor = null;
		SQLiteDatabase db = null;
		
		try {
			db = _dbHelper.getReadableDatabase();

			StringBuilder sb = new StringBuilder(100);
			sb.append("select * from ").append("exhibitor_statuses");
			// The flag constant is concatenated into the SQL text rather than bound, so it must be
			// a numeric literal.
			sb.append(" where ").append("schedule_flg").append(" = ").append(ExhibitorStatus.TRUE);
			sb.append(" order by ").append("exhibitor_code");
			sb.append(" asc");

			cursor = db.rawQuery(sb.toString(), null);
			cursor.moveToFirst();
			
			while ( !cursor.isAfterLast() ) {
				ExhibitorStatus status = getExhibitorStatus(cursor);
				result.add(status.getExhibitorCode());
				cursor.moveToNext();
			}
			
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return result;
	}

	/**
	 * 訪問済のExhibitorStatusのリストを取得する
	 * @return
	 */
	public ArrayList<String> findVisitedCodeList() {
		ArrayList<String> result = new ArrayList<String>();
		Cursor cursor = null;
		SQLiteDatabase db = null;
		
		try {
			db = _dbHelper.getReadableDatabase();

			StringBuilder sb = new StringBuilder(100);
			sb.append("select * from ").append("exhibitor_statuses");
			sb.append(" where ").append("visited_flg").append(" = ").append(ExhibitorStatus.TRUE);
			sb.append(" order by ").append("exhibitor_code");
			sb.append(" asc");

			cursor = db.rawQuery(sb.toString(), null);
			cursor.moveToFirst();
			
			while ( !cursor.isAfterLast() ) {
				ExhibitorStatus status = getExhibitorStatus(cursor);
				result.add(status.getExhibitorCode());
				cursor.moveToNext();
			}
			
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return result;
	}

	/**
	 * BookMarkされかつ未訪問の出展社ExhibitorStatusのリストを取得する
	 * @return
	 */
	public ArrayList<String> findBookmarkAndNotVisitedCodeList() {
		ArrayList<String> result = new ArrayList<String>();
		Cursor cursor = null;
		SQLiteDatabase db = null;
		
		try {
			db = _dbHelper.getReadableDatabase();

			StringBuilder sb = new StringBuilder(100);
			sb.append("select * from ").append("exhibitor_statuses");
			// Selects rows bookmarked and not yet visited; the three sibling methods differ only
			// in this where clause.
			sb.append(" where ").append("bookmark_flg").append(" = ").append(ExhibitorStatus.TRUE).append(" and ").append("visited_flg").append(" = ").append(ExhibitorStatus.FALSE);
			sb.append(" order by ").append("exhibitor_code");
			sb.append(" asc");

			cursor = db.rawQuery(sb.toString(), null);
			cursor.moveToFirst();
			
			while ( !cursor.isAfterLast() ) {
				ExhibitorStatus status = getExhibitorStatus(cursor);
				result.add(status.getExhibitorCode());
				cursor.moveToNext();
			}
			
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return result;
	}
	
	/**
	 * BookMarkされずかつ訪問済の出展社ExhibitorStatusのリストを取得する
	 * @return
	 */
	public ArrayList<String> findNotBookmarkAndVisitedCodeList() {
		ArrayList<String> result = new ArrayList<String>();
		Cursor cursor = null;
		SQLiteDatabase db = null;
		
		try {
			db = _dbHelper.getReadableDatabase();

			StringBuilder sb = new StringBuilder(100);
			sb.append("select * from ").append("exhibitor_statuses");
			sb.append(" where ").append("bookmark_flg").append(" = ").append(ExhibitorStatus.FALSE).append(" and ").append("visited_flg").append(" = ").append(ExhibitorStatus.TRUE);
			sb.append(" order by ").append("exhibitor_code");
			sb.append(" asc");

			cursor = db.rawQuery(sb.toString(), null);
			cursor.moveToFirst();
			
			while ( !cursor.isAfterLast() ) {
				ExhibitorStatus status = getExhibitorStatus(cursor);
				result.add(status.getExhibitorCode());
				cursor.moveToNext();
			}
			
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return result;
	}
	
	/**
	 * BookMarkかつ訪問済の出展社ExhibitorStatusのリストを取得する
	 * @return
	 */
	public ArrayList<String> findBookmarkAndVisitedCodeList() {
		ArrayList<String> result = new ArrayList<String>();
		Cursor cursor = null;
		SQLiteDatabase db = null;
		
		try {
			db = _dbHelper.getReadableDatabase();

			StringBuilder sb = new StringBuilder(100);
			sb.append("select * from ").append("exhibitor_statuses");
			sb.append(" where ").append("bookmark_flg").append(" = ").append(ExhibitorStatus.TRUE).append(" and ").append("visited_flg").append(" = ").append(ExhibitorStatus.TRUE);
			sb.append(" order by ").append("exhibitor_code");
			sb.append(" asc");

			cursor = db.rawQuery(sb.toString(), null);
			cursor.moveToFirst();
			
			while ( !cursor.isAfterLast() ) {
				ExhibitorStatus status = getExhibitorStatus(cursor);
				result.add(status.getExhibitorCode());
				cursor.moveToNext();
			}
			
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return result;
	}
	
	/**
	 * ブックマーク件数を取得する(大展に存在するものだけカウント)
	 * @return
	 */
	public int getBookmarkCount() {
		ArrayList<String> list = findBookmarkCodeList();
		// Counting is delegated to ExhibitorDao, which is given the merged bookmarked codes from
		// both databases.
		return new ExhibitorDao(_context).countExistExhibitor(list);
	}
	
	/**
	 * スケジュール件数を取得する
	 * @return
	 */
	public int getScheduleCount() {
		SQLiteDatabase db = null;
		Cursor cursor = null;

		try {
			db = _dbHelper.getReadableDatabase();
			StringBuilder sb = new StringBuilder(100);
			sb.append("select count(id) from ").append("exhibitor_statuses");
			sb.append(" where ").append("schedule_flg").append(" = ").append(ExhibitorStatus.TRUE);

			cursor = db.rawQuery(sb.toString(), null);

			// With no readable row, or after any exception, the method falls through to return 0.
			if (cursor.moveToFirst()) {
				return cursor.getInt(0);
			}
		}
		catch (Exception e) {
			Logger.error(e.getMessage());
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return 0;
	}

	/**
	 * 同期していないブックマークデータを保存日の古い順のリストを取得する
	 * @return
	 */
	public ArrayList<ExhibitorStatus> getNoSyncBookmarkList() {
		
		ArrayList<ExhibitorStatus> bookMarks = new ArrayList<ExhibitorStatus>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		
		try {
			db = _dbHelper.getReadableDatabase();
	
			// Rows whose bookmark has not been sent, oldest bookmark_last_save first, so they can
			// be processed in save order.
			cursor = db.query("exhibitor_statuses", null, "bookmark_send_flg = ?", new String[] { String.valueOf(ExhibitorStatus.FALSE) }, null, null, "bookmark_last_save asc");
			
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				ExhibitorStatus status = getExhibitorStatus(cursor);
				bookMarks.add(status);
				cursor.moveToNext();
			}
		}
		catch (Exception e) {
			// An error mid-read returns whatever rows were collected before it, not an empty list.
			Logger.error("ExhibitorStatusDao#getNoSyncBookmarkList, error=" + e.getMessage());
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return bookMarks;
	}
	
	/**
	 * Status一覧をマージする
	 * @param userList
	 * @param confitList
	 * @return
	 */
	private ArrayList<String> mergeExhibitorStatusList(ArrayList<ExhibitorStatus> userList,ArrayList<ExhibitorStatus> confitList) {
		// map holds the chosen status per code; codeList keeps first-seen order: user codes
		// ascending, then Confit-only codes ascending.
		Map<String,ExhibitorStatus> map = new HashMap<String,ExhibitorStatus>();
		ArrayList<String> codeList = new ArrayList<String>();
		ArrayList<String> bookmarkList = new ArrayList<String>();
		
		// ユーザーデータ一覧
		for( int i=0;i<userList.size();++i ) {
			ExhibitorStatus status = userList.get(i);
			map.put(status.getExhibitorCode(), status);
			// If one list has the same code twice, map keeps the later row but codeList holds the
			// code twice, so it can appear twice in the result.
			codeList.add(status.getExhibitorCode());
		}
		
		// 大展データ一覧
		for( int i=0;i<confitList.size();++i ) {
			ExhibitorStatus status = confitList.get(i);
			if( map.containsKey(status.getExhibitorCode()) ) {
				ExhibitorStatus userStatus = map.get(status.getExhibitorCode());
				// 更新日付の新しいほうを採用
				if (status.getBookmarkUpdatedLastLong() > userStatus.getBookmarkUpdatedLastLong()) {
					map.remove(status.getExhibitorCode());
					map.put(status.getExhibitorCode(), status);
				}
			} else {
				map.put(status.getExhibitorCode(), status);
				codeList.add(status.getExhibitorCode());
			}
		}
		
		for( int i=0;i<codeList.size();++i ) {
			ExhibitorStatus status = map.get(codeList.get(i));
			// Only the winning row's bookmark flag counts, so a bookmark removed on the newer side
			// stays removed.
			if( status.getBookmarkFlg() == ExhibitorStatus.TRUE ) {
				bookmarkList.add(status.getExhibitorCode());
			}
		}
		
		return bookmarkList;
	}
	
	/**
	 * Statusをマージする
	 * @param userStatus
	 * @param confitStatus
	 * @return
	 */
	private ExhibitorStatus mergeExhibitorStatus(ExhibitorStatus userStatus,ExhibitorStatus confitStatus) {
		// A lone row from the non-home database has its id cleared so that a later save inserts it
		// into the home database instead of updating a row by a foreign id.
		if( userStatus != null && confitStatus == null ) {
			if( _type == DbType.ConfitDb ) {
				userStatus.setId(null);
			}
			return userStatus;
		} else if( userStatus == null && confitStatus != null ) {
			if( _type == DbType.UserDb ) {
				confitStatus.setId(null);
			}
			return confitStatus;
		} else if( userStatus == null && confitStatus == null ) {
			return null;
		}
		
		// When both exist, the home row is kept, with its id, schedule and visited flags, and
		// receives the other side's four bookmark fields if that side's last save is the same or
		// newer; for example, home 100 and other 100 copies.
		if( _type == DbType.UserDb ) {
			if( confitStatus.getBookmarkLastSaveLong() >= userStatus.getBookmarkLastSaveLong() ) {
				userStatus.setBookmarkFlg(confitStatus.getBookmarkFlg());
				userStatus.setBookmarkLastSave(confitStatus.getBookmarkLastSave());
				userStatus.setBookmarkSendFlg(confitStatus.getBookmarkSendFlg());
				userStatus.setBookmarkUpdatedAt(confitStatus.getBookmarkUpdatedAt());
			}
			return userStatus;
		} else {
			if( userStatus.getBookmarkLastSaveLong() >= confitStatus.getBookmarkLastSaveLong() ) {
				confitStatus.setBookmarkFlg(userStatus.getBookmarkFlg());
				confitStatus.setBookmarkLastSave(userStatus.getBookmarkLastSave());
				confitStatus.setBookmarkSendFlg(userStatus.getBookmarkSendFlg());
				confitStatus.setBookmarkUpdatedAt(userStatus.getBookmarkUpdatedAt());
			}
			return confitStatus;
		}
	}
	
	/**
	 * 指定したDbTypeのHelperを返却する
	 * @param type
	 * @return
	 */
	private SQLiteOpenHelper getDbHelper(DbType type) {
		// 現在のDbと違うタイプの場合だけ新しく作成
		if( _type == type ) {
			return _dbHelper;
		}
		if( type == DbType.UserDb ) {
			return new UserDatabaseOpenHelper(_context);
		} else {
			return new ConfitDatabaseOpenHelper(_context);
		}
	}

	/**
	 * カーソルデータからExhibitorStatusモデルを取得する
	 * @param cursor
	 * @return ExhibitorStatus
	 */
	private ExhibitorStatus getExhibitorStatus(Cursor cursor) {
		// Columns are read by position, so the table must keep the order id, exhibitor_code,
		// bookmark_flg, schedule_flg, bookmark_send_flg, bookmark_updated_at, bookmark_last_save,
		// visited_flg; queries select all columns for this reason.
		ExhibitorStatus status = new ExhibitorStatus();
		status.setId(cursor.getLong(0));
		status.setExhibitorCode(cursor.getString(1));
		status.setBookmarkFlg(cursor.getInt(2));
		status.setScheduleFlg(cursor.getInt(3));
		status.setBookmarkSendFlg(cursor.getInt(4));
		status.setBookmarkUpdatedAt(cursor.getString(5));
		status.setBookmarkLastSave(cursor.getString(6));
		status.setVisitedFlg(cursor.getInt(7));
		return status;
	}
}
