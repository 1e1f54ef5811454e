/*
 * Reads and writes per-subject bookmark and schedule flags kept in a subject_statuses table that
 * exists in two SQLite databases, a user database and a Confit database. Saves, deletes and the
 * unsent-row lists touch only the database chosen at construction. Most lookups query both
 * databases and reconcile the results: single records go through mergeSubjectStatus, and lists are
 * merged by subject code, keeping the entry with the later bookmark or schedule update time. Many
 * results are then filtered through SubjectStatus.isBookmark or isSchedule using the login state
 * from ConfitAccountManager, and some consult SubjectDao and SessionDao for withdraw flags, dates
 * and counts. Each call opens its own database handle and closes it before returning, so no
 * connection is held between calls.
 */
package jp.qualevel.procguide.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

import jp.qualevel.procguide.confit.ConfitAccountManager;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper.DbType;
import jp.qualevel.procguide.db.UserDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.SessionStatus;
import jp.qualevel.procguide.db.model.SubjectStatus;
import jp.qualevel.procguide.util.Logger;

public class SubjectStatusDao {
	/**
	 * Helper for the database picked at construction. getDbHelper hands back this instance for
	 * that type and builds a new helper for the other type, so only this one is reused across
	 * calls.
	 */
	private SQLiteOpenHelper _dbHelper = null;
	/**
	 * Decides which database save, delete, deleteAll and the no-sync lists use, and which side's
	 * record leads in mergeSubjectStatus.
	 */
	private DbType _type;
	/**
	 * Used to build helpers for the other database, and the account manager and DAOs that the
	 * filtering methods consult.
	 */
	private Context _context;
	
	public SubjectStatusDao(Context context,DbType type) {
		// Any type other than UserDb falls through to the Confit database helper.
		if(type == DbType.UserDb){
			_dbHelper = new UserDatabaseOpenHelper(context);
		}else{
			_dbHelper = new ConfitDatabaseOpenHelper(context);
		}
		_type = type;
		_context = context;
	}
	
	/**
	 * Writes only to this DAO's own database, and reads the row back from it. Any error is logged
	 * and null is returned.
	 */
	public SubjectStatus save(SubjectStatus model){
		SubjectStatus resultModel = null;
		SQLiteDatabase db = null;
		
		// For this DAO's own type this returns _dbHelper itself rather than a new helper.
		SQLiteOpenHelper dbHelper = getDbHelper(_type);
		
		try{
			db = dbHelper.getWritableDatabase();
			
			ContentValues values = new ContentValues();
			values.put("session_code", model.getSessionCode());
			values.put("subject_code", model.getSubjectCode());
			values.put("bookmark_flg", model.getBookmarkFlg());
			values.put("schedule_flg", model.getScheduleFlg());
			values.put("bookmark_send_flg", model.getBookmarkSendFlg());
			values.put("schedule_send_flg", model.getScheduleSendFlg());
			values.put("bookmark_updated_at", model.getBookmarkUpdatedAt());
			values.put("schedule_updated_at", model.getScheduleUpdatedAt());
			values.put("bookmark_last_save", model.getBookmarkLastSave());
			values.put("schedule_last_save", model.getScheduleLastSave());
			
			// A null id means the model has never been stored, so it is inserted; otherwise the
			// row with that id is overwritten with every column listed above.
			Long id = model.getId();
			if(id == null){
				// SQLiteDatabase.insert returns the new row id, or -1 if the insert fails, in
				// which case the read-back below finds no row and null is returned.
				id = db.insert("subject_statuses", null, values);
			} else {
				String where = "id = ?";
				String args[] = {String.valueOf(id)};
				db.update("subject_statuses", values, where, args);
			}
			// The read-back goes through findById with this DAO's own type, so it returns the row
			// as stored, including a newly assigned id, not a merge with the other database.
			resultModel = findById(id, _type);
		} catch (Exception e) {
			Logger.error("SubjectStatusDao#save, error="+e.getMessage());
		} finally {
			if(db != null){
				db.close();
			}
		}
		
		return resultModel;
	}
	
	public boolean delete(SubjectStatus model){
		boolean isDeleted = false;
		SQLiteDatabase db = null;

		SQLiteOpenHelper dbHelper = getDbHelper(_type);
		try{
			db = dbHelper.getWritableDatabase();
			// True is reported whenever no exception occurs, even if no row had this id; a null id
			// becomes the text "null" and matches nothing.
			db.delete("subject_statuses", "id=?", new String[]{String.valueOf(model.getId())});
			isDeleted = true;
		}catch(Exception e){
			Logger.error("SubjectStatusDao#delete, error="+e.getMessage());
		}finally{
			if(db != null){
				db.close();
			}
		}
		
		return isDeleted;
	}
	
	public boolean deleteAll() {
		boolean isDeleted = false;
		SQLiteDatabase db = null;

		SQLiteOpenHelper dbHelper = getDbHelper(_type);
		try {
			db = dbHelper.getWritableDatabase();
			// A null where clause removes every row of subject_statuses in this DAO's own database
			// only; the other database keeps its rows.
			db.delete("subject_statuses", null, null);
			isDeleted = true;
		} catch (Exception e) {
			Logger.error("SubjectStatusDao#deleteall, error=" + e.getMessage());
		} finally {
			if (db != null) {
				db.close();
			}
		}

		return isDeleted;
	}
	
	/**
	 * Looks the id up in each database separately, then passes both hits, either of which may be
	 * null, to mergeSubjectStatus.
	 */
	public SubjectStatus findById(Long id) {
		SubjectStatus userStatus = findById(id, DbType.UserDb);
		SubjectStatus confitStatus = findById(id, DbType.ConfitDb);
		
		return mergeSubjectStatus(userStatus, confitStatus);
	}

	/**
	 * Returns the session's subjects whose merged record has bookmark flag TRUE, without the
	 * login-based isBookmark check that getSessionBookmark applies afterwards.
	 */
	public ArrayList<SubjectStatus> bookmarkListBySessionCode(String session_code) {
		ArrayList<SubjectStatus> userTmp = listBySessionCode(session_code, DbType.UserDb);
		ArrayList<SubjectStatus> confitTmp = listBySessionCode(session_code, DbType.ConfitDb);
		
		return mergeSubjectBookmarkList(userTmp, confitTmp);
	}
	
	public ArrayList<SubjectStatus> scheduleListBySessionCode(String session_code) {
		ArrayList<SubjectStatus> userTmp = listBySessionCode(session_code, DbType.UserDb);
		ArrayList<SubjectStatus> confitTmp = listBySessionCode(session_code, DbType.ConfitDb);
		
		return mergeSubjectScheduleList(userTmp, confitTmp);
	}

	public SubjectStatus findByCode(String code){
		SubjectStatus userStatus = findByCode(code, DbType.UserDb);
		SubjectStatus confitStatus = findByCode(code, DbType.ConfitDb);
		
		return mergeSubjectStatus(userStatus, confitStatus);
	}

	/**
	 * A code found in neither database yields a new model carrying that code; it is not stored
	 * until it is passed to save.
	 */
	public SubjectStatus findByCodeOrCreate(String code){
		SubjectStatus model = findByCode(code);
		if(model == null){
			model = new SubjectStatus();
			model.setSubjectCode(code);
		}
		
		return model;
	}
	
	/**
	 * Returns SessionStatus.TRUE as soon as one merged subject of the session passes isBookmark
	 * for the current login state, otherwise SessionStatus.FALSE; a session with no rows gives
	 * FALSE.
	 */
	public Integer getSessionBookmark(String session_code){
		Integer bookmark = SessionStatus.FALSE;
		ArrayList<SubjectStatus> subjectStatusList = bookmarkListBySessionCode(session_code);
		boolean isLogin = new ConfitAccountManager(_context).isLogin();
		for(SubjectStatus subjectStatus: subjectStatusList){
			if(SubjectStatus.isBookmark(isLogin, subjectStatus)){
				bookmark = SessionStatus.TRUE;
				break;
			}
		}
		return bookmark;
	}

	/**
	 * Same check as getSessionBookmark, using schedule flags and isSchedule.
	 */
	public Integer getSessionSchedule(String session_code){
		Integer schedule = SessionStatus.FALSE;
		ArrayList<SubjectStatus> subjectStatusList = scheduleListBySessionCode(session_code);
		boolean isLogin = new ConfitAccountManager(_context).isLogin();
		for(SubjectStatus subjectStatus: subjectStatusList){
			if(SubjectStatus.isSchedule(isLogin, subjectStatus)){
				schedule = SessionStatus.TRUE;
				break;
			}
		}
		return schedule;
	}	
	
	/**
	 * Reads every row of both databases and merges them by subject code, keeping only bookmarked
	 * entries. It then keeps those that isBookmark accepts under the current login state.
	 */
	public ArrayList<SubjectStatus> findBookmarkList(){
		ArrayList<SubjectStatus> userTmp = list(DbType.UserDb);
		ArrayList<SubjectStatus> confitTmp = list(DbType.ConfitDb);
		
		ArrayList<SubjectStatus> resultList = new ArrayList<SubjectStatus>();
		ArrayList<SubjectStatus> mergeList = mergeSubjectBookmarkList(userTmp, confitTmp);
		boolean isLogin = new ConfitAccountManager(_context).isLogin();
		for(SubjectStatus status : mergeList){
			if(SubjectStatus.isBookmark(isLogin, status)){
				resultList.add(status);
			}
		}
		return resultList;
	}

	/**
	 * Reads only this DAO's own database, unlike the merged lookups.
	 */
	public ArrayList<SubjectStatus> bookmarkNoSyncList(){
		ArrayList<SubjectStatus> result = new ArrayList<SubjectStatus>();
		
		Cursor cursor = null;
		SQLiteDatabase db = null;
		
		try{
			db = _dbHelper.getReadableDatabase();
			// Rows whose bookmark_send_flg is NULL do not satisfy "=" in SQL and are left out.
			// Ordering by bookmark_last_save ascending returns the oldest unsent change first.
			cursor = db.query(
					"subject_statuses",
					null,
					"bookmark_send_flg=?",
					new String[]{String.valueOf(SubjectStatus.FALSE)},
					null,
					null,
					"bookmark_last_save asc");
			// On an empty result moveToFirst leaves the cursor after the last row, so the loop
			// body never runs and an empty list is returned.
			cursor.moveToFirst();
			while(!cursor.isAfterLast()) {
				SubjectStatus status = getSubjectStatus(cursor);
				result.add(status);
				cursor.moveToNext();
			}
		}catch(Exception e){
			Logger.error("SubjectStatusDao#bookmark_no_sync_list, error="+e.getMessage());
		}finally{
			if(cursor != null){
				cursor.close();
			}
			if(db != null){
				db.close();
			}
		}
		
		return result;
	}

	/**
	 * With isAll false, each bookmarked code is looked up through SubjectDao and kept only when
	 * its withdraw flag is 0, which costs one query per bookmark.
	 */
	public ArrayList<String> findBookmarkCodeList(boolean isAll) {
		ArrayList<String> result = new ArrayList<String>();
		
		if(isAll){
			for(SubjectStatus model : findBookmarkList()){
				result.add(model.getSubjectCode());
			}
		}else{
			SubjectDao subjectDao = new SubjectDao(_context);
			for(SubjectStatus model : findBookmarkList()){
				if(subjectDao.findByCode(model.getSubjectCode()).getWithdrawFlg() == 0){
					result.add(model.getSubjectCode());
				}
			}
		}
		
		return result;
	}

	public ArrayList<String> findBookmarkCodeListBySessionCode(String sessionCode) {
		ArrayList<SubjectStatus> userTmp = listBySessionCode(sessionCode, DbType.UserDb);
		ArrayList<SubjectStatus> confitTmp = listBySessionCode(sessionCode, DbType.ConfitDb);
		
		ArrayList<String> code = new ArrayList<String>();
		ArrayList<SubjectStatus> mergeList = mergeSubjectBookmarkList(userTmp, confitTmp);
		boolean isLogin = new ConfitAccountManager(_context).isLogin();
		for(SubjectStatus status : mergeList){
			if(SubjectStatus.isBookmark(isLogin, status)){
				code.add(status.getSubjectCode());
			}
		}
		return code;
	}	

	public ArrayList<SubjectStatus> findScheduleList(){
		ArrayList<SubjectStatus> userTmp = list(DbType.UserDb);
		ArrayList<SubjectStatus> confitTmp = list(DbType.ConfitDb);

		ArrayList<SubjectStatus> resultList = new ArrayList<SubjectStatus>();
		ArrayList<SubjectStatus> mergeList = mergeSubjectScheduleList(userTmp, confitTmp);
		boolean isLogin = new ConfitAccountManager(_context).isLogin();
		for(SubjectStatus status : mergeList){
			if(SubjectStatus.isSchedule(isLogin, status)){
				resultList.add(status);
			}
		}
		return resultList;
	}	
	
	public ArrayList<SubjectStatus> scheduleList(){
		ArrayList<SubjectStatus> userTmp = list(DbType.UserDb);
		ArrayList<SubjectStatus> confitTmp = list(DbType.ConfitDb);

		return mergeSubjectScheduleList(userTmp, confitTmp);
	}	
	
	public ArrayList<String> findScheduleCodeList(boolean isAll) {
		ArrayList<String> result = new ArrayList<String>();
		
		if(isAll){	
			for(SubjectStatus model : findScheduleList()){
				result.add(model.getSubjectCode());
			}
		}else{
			SubjectDao subjectDao = new SubjectDao(_context);
			for(SubjectStatus model : findScheduleList()){
				if(subjectDao.findByCode(model.getSubjectCode()).getWithdrawFlg() == 0){
					result.add(model.getSubjectCode());
				}
			}
		}
		return result;
	}

	/**
	 * Keeps scheduled codes whose session date string equals date exactly, so date must use the
	 * same text format as the session record. With isAll false, withdrawn subjects are dropped
	 * before the date is checked.
	 */
	public ArrayList<String> findScheduleCodeListByDate(String date, boolean isAll){
		ArrayList<String> result = new ArrayList<String>();
		
		SessionDao sessionDao = new SessionDao(_context);
		if(isAll){
			for(SubjectStatus model : findScheduleList()){
				if(sessionDao.findByCode(model.getSessionCode()).getDate().equals(date)){
					result.add(model.getSubjectCode());
				}
			}
		}else{
			SubjectDao subjectDao = new SubjectDao(_context);
			for(SubjectStatus model : findScheduleList()){
				if(subjectDao.findByCode(model.getSubjectCode()).getWithdrawFlg() == 0){
					if(sessionDao.findByCode(model.getSessionCode()).getDate().equals(date)){
						result.add(model.getSubjectCode());
					}
				}
			}
		}
		return result;
	};
	
	/**
	 * Filters by session code, giving the schedule counterpart of
	 * findBookmarkCodeListBySessionCode.
	 */
	public ArrayList<String> findScheduleCodeListBySeminarId(String sessionCode) {
		ArrayList<SubjectStatus> userTmp = listBySessionCode(sessionCode, DbType.UserDb);
		ArrayList<SubjectStatus> confitTmp = listBySessionCode(sessionCode, DbType.ConfitDb);
		
		ArrayList<String> code = new ArrayList<String>();
		ArrayList<SubjectStatus> mergeList = mergeSubjectScheduleList(userTmp, confitTmp);
		boolean isLogin = new ConfitAccountManager(_context).isLogin();
		for(SubjectStatus status : mergeList){
			if(SubjectStatus.isSchedule(isLogin, status)){
				code.add(status.getSubjectCode());
			}
		}
		return code;
	}
	/**
	 * Starts from mybookmarkList, so when logged out only bookmarked, unsent rows enter the merge.
	 * The merged codes are then passed to SubjectDao.countExistSubject instead of returning the
	 * list size.
	 */
	public int getBookmarkCount(){
		ArrayList<SubjectStatus> userTmp = mybookmarkList(DbType.UserDb);
		ArrayList<SubjectStatus> confitTmp = mybookmarkList(DbType.ConfitDb);

		ArrayList<SubjectStatus> mergeList = mergeSubjectBookmarkList(userTmp, confitTmp);
		ArrayList<String> targetCodeList = new ArrayList<String>();
		for(int i=0;i<mergeList.size();i++){
			targetCodeList.add(mergeList.get(i).getSubjectCode());
		}
		SubjectDao subjectDao = new SubjectDao(_context);
		return subjectDao.countExistSubject(targetCodeList);
	}
	
	/**
	 * Unlike getBookmarkCount, this reads every row without a login-dependent filter before
	 * merging and counting through SubjectDao.
	 */
	public int getScheduleCount(){
		ArrayList<SubjectStatus> userTmp = list(DbType.UserDb);
		ArrayList<SubjectStatus> confitTmp = list(DbType.ConfitDb);

		ArrayList<SubjectStatus> mergeList = mergeSubjectScheduleList(userTmp, confitTmp);
		ArrayList<String> targetCodeList = new ArrayList<String>();
		for(int i=0;i<mergeList.size();i++){
			targetCodeList.add(mergeList.get(i).getSubjectCode());
		}
		SubjectDao subjectDao = new SubjectDao(_context);
		return subjectDao.countExistSubject(targetCodeList);
	}	
	
	/**
	 * Mirror of bookmarkNoSyncList for schedule_send_flg and schedule_last_save, again against
	 * this DAO's own database only.
	 */
	public ArrayList<SubjectStatus> scheduleNoSyncList(){
		ArrayList<SubjectStatus> result = new ArrayList<SubjectStatus>();
		
		Cursor cursor = null;
		SQLiteDatabase db = null;
		
		try{
			db = _dbHelper.getReadableDatabase();
			cursor = db.query(
					"subject_statuses",
					null,
					"schedule_send_flg=?",
					new String[]{String.valueOf(SubjectStatus.FALSE)},
					null,
					null,
					"schedule_last_save asc");
			cursor.moveToFirst();
			while(!cursor.isAfterLast()) {
				SubjectStatus status = getSubjectStatus(cursor);
				result.add(status);
				cursor.moveToNext();
			}
		}catch(Exception e){
			Logger.error("SubjectStatusDao#schedule_no_sync_list, error="+e.getMessage());
		}finally{
			if(cursor != null){
				cursor.close();
			}
			if(db != null){
				db.close();
			}
		}
		
		return result;
	}
	
	/**
	 * Queries only the database named by type and does no merging.
	 */
	public SubjectStatus findById(Long id, DbType type){
		SQLiteOpenHelper dbHelper = getDbHelper(type);
		
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try{
			db = dbHelper.getReadableDatabase();
			cursor = db.query(
					"subject_statuses",
					null,
					"id=?",
					new String[]{String.valueOf(id)},
					null,
					null,
					null);
			// Returning inside try still runs finally, so the cursor and database are closed on
			// this path too.
			if(cursor.getCount()==0) return null;
			
			cursor.moveToFirst();
			SubjectStatus model = getSubjectStatus(cursor);
			return model;
		}catch (Exception e){
			Logger.error("SubjectStatusDao#findById, error="+e.getMessage());
			return null;
		}finally{
			if(cursor != null){
				cursor.close();
			}
			if(db != null){
				db.close();
			}
		}
	}

	/**
	 * If several rows share the code, only the first row the query returns is used.
	 */
	private SubjectStatus findByCode(String code, DbType type){
		SQLiteOpenHelper dbHelper = getDbHelper(type);
		
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try{
			db = dbHelper.getReadableDatabase();
			cursor = db.query(
					"subject_statuses",
					null,
					"subject_code=?",
					new String[]{code},
					null,
					null,
					null);

			if(cursor.getCount()==0) return null;

			cursor.moveToFirst();
			SubjectStatus model = getSubjectStatus(cursor);
			return model;
		}catch (Exception e){
			Logger.error("SubjectStatusDao#findByTargetCode, error="+e.getMessage());
			return null;
		}finally{
			if(cursor != null){
				cursor.close();
			}
			if(db != null){
				db.close();
			}
		}	
	}

	/**
	 * An exception partway through is logged, and the rows read before it are still returned.
	 */
	private ArrayList<SubjectStatus> listBySessionCode(String sessionCode, DbType type){
		ArrayList<SubjectStatus> result = new ArrayList<SubjectStatus>();
		
		SQLiteOpenHelper dbHelper = getDbHelper(type);
		
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try{
			db = dbHelper.getReadableDatabase();
			cursor = db.query(
					"subject_statuses",
					null,
					"session_code=?",
					new String[]{sessionCode},
					null,
					null,
					null);
			
			cursor.moveToFirst();
			while(!cursor.isAfterLast()) {
				SubjectStatus subjectStatus = getSubjectStatus(cursor);
				result.add(subjectStatus);
				cursor.moveToNext();
			}
		}catch(Exception e){
			Logger.error("SubjectStatusDao#find_by_session_id, error="+e.getMessage());
		}finally{
			if(cursor != null){
				cursor.close();
			}
			if(db != null){
				db.close();
			}
		}
		
		return result;
	}
	
	/**
	 * Sorting by subject_code fixes the order the merge helpers walk. Merged results therefore
	 * list user-database codes first in this order, followed by codes found only in the Confit
	 * database.
	 */
	private ArrayList<SubjectStatus> list(DbType type){
		ArrayList<SubjectStatus> result = new ArrayList<SubjectStatus>();
		
		SQLiteOpenHelper dbHelper = getDbHelper(type);
		
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try{
			db = dbHelper.getReadableDatabase();
			cursor = db.query(
					"subject_statuses",
					null,
					null,
					null,
					null,
					null,
					"subject_code");
			
			cursor.moveToFirst();
			while(!cursor.isAfterLast()) {
				SubjectStatus subjectStatus = getSubjectStatus(cursor);
				result.add(subjectStatus);
				cursor.moveToNext();
			}
		}catch(Exception e){
			Logger.error("SubjectStatusDao#find_by_session_id, error="+e.getMessage());
		}finally{
			if(cursor != null){
				cursor.close();
			}
			if(db != null){
				db.close();
			}
		}
		
		return result;
	}
	
	/**
	 * Builds its SQL with getBookmarkWhere, so the rows depend on login state: all rows when
	 * logged in, only bookmarked and unsent ones when logged out.
	 */
	private ArrayList<SubjectStatus> mybookmarkList(DbType type){
		ArrayList<SubjectStatus> result = new ArrayList<SubjectStatus>();
		
		SQLiteOpenHelper dbHelper = getDbHelper(type);
		
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try{
			db = dbHelper.getReadableDatabase();
			
			String sql = "select * from subject_statuses";
			sql += getBookmarkWhere();		
			sql += " order by subject_code asc";

			cursor = db.rawQuery(sql, null);

			
			cursor.moveToFirst();
			while(!cursor.isAfterLast()) {
				SubjectStatus subjectStatus = getSubjectStatus(cursor);
				result.add(subjectStatus);
				cursor.moveToNext();
			}
		}catch(Exception e){
			
		}finally{
			if(cursor != null){
				cursor.close();
			}
			if(db != null){
				db.close();
			}
		}
		
		return result;
	}	
	
	/**
	 * Logged in, the clause is empty and no row is excluded. Logged out, it requires bookmark_flg
	 * TRUE and bookmark_send_flg either NULL or FALSE, where the IS NULL test catches rows whose
	 * send flag was never written.
	 */
	private String getBookmarkWhere(){
		String where = "";
		Boolean isLogin = new ConfitAccountManager(_context).isLogin();			
		if(!isLogin){
			where = " where bookmark_flg="+SubjectStatus.TRUE+ " and (bookmark_send_flg is null or bookmark_send_flg="+SubjectStatus.FALSE+")";
		}
		return where;
	}
	
	/**
	 * Reads columns by position 0 to 10, so the table's column order must match these indexes;
	 * select * and a null projection both return columns in table order. Send flags that are NULL
	 * in the row are not set on the model.
	 */
	private SubjectStatus getSubjectStatus(Cursor cursor){
		SubjectStatus subjectStatus = new SubjectStatus();
		subjectStatus.setId(cursor.getLong(0));
		subjectStatus.setSessionCode(cursor.getString(1));
		subjectStatus.setSubjectCode(cursor.getString(2));
		subjectStatus.setBookmarkFlg(cursor.getInt(3));
		subjectStatus.setScheduleFlg(cursor.getInt(4));
		if(!cursor.isNull(5)){
			subjectStatus.setBookmarkSendFlg(cursor.getInt(5));
		}
		if(!cursor.isNull(6)){
			subjectStatus.setScheduleSendFlg(cursor.getInt(6));
		}
		subjectStatus.setBookmarkUpdatedAt(cursor.getString(7));
		subjectStatus.setScheduleUpdatedAt(cursor.getString(8));
		subjectStatus.setBookmarkLastSave(cursor.getString(9));
		subjectStatus.setScheduleLastSave(cursor.getString(10));
		return subjectStatus;
	}
	
	/**
	 * A helper for the other database is created anew on every call and is not cached.
	 */
	private SQLiteOpenHelper getDbHelper(DbType type){
		if(_type == type){
			return _dbHelper;
		}else{
			if(type == DbType.UserDb){
				return new UserDatabaseOpenHelper(_context);
			}else{
				return new ConfitDatabaseOpenHelper(_context); 
			}
		}
	}
	
	// Merges both lists by subject code; the entry with the newer update time wins.
	private ArrayList<SubjectStatus> mergeSubjectScheduleList(
			ArrayList<SubjectStatus> _UserList,
			ArrayList<SubjectStatus> _ConfitList){

		// Worked example: the user list holds A (schedule update 5, flag TRUE) and C (flag TRUE),
		// and the Confit list holds A (update 7, flag FALSE) and B (flag TRUE). Because 7 > 5,
		// Confit's A replaces the user entry, and B is appended after C. The final pass drops A
		// because its flag is FALSE, which gives C, B.
		HashMap<String,SubjectStatus> hashMap = new HashMap<String,SubjectStatus>();
		ArrayList<String> code = new ArrayList<String>();
		ArrayList<SubjectStatus> result = new ArrayList<SubjectStatus>();

		for(int i=0;i<_UserList.size();i++){
			SubjectStatus sessionStatus = _UserList.get(i);
			hashMap.put(sessionStatus.getSubjectCode(), sessionStatus);
			// The code list keeps first-seen order for the output. A code repeated within the user
			// list is appended again and appears twice in the result.
			code.add(sessionStatus.getSubjectCode());
		}
		for(int i=0;i<_ConfitList.size();i++){
			SubjectStatus sessionStatus = _ConfitList.get(i);
			if(hashMap.containsKey(sessionStatus.getSubjectCode())){
				SubjectStatus tmpSessionStatus = hashMap.get(sessionStatus.getSubjectCode());
				// The strict comparison keeps the user entry when both update times are equal.
				if(sessionStatus.getScheduleUpdatedAtInt() > tmpSessionStatus.getScheduleUpdatedAtInt()){
					hashMap.remove(sessionStatus.getSubjectCode());
					hashMap.put(sessionStatus.getSubjectCode(), sessionStatus);
				}
			}else{
				hashMap.put(sessionStatus.getSubjectCode(), sessionStatus);
				code.add(sessionStatus.getSubjectCode());
			}
		}
		// Only codes whose winning record has schedule flag TRUE survive. A newer record that
		// clears the flag therefore removes the subject even if the other database still has the
		// flag set.
		for(int i=0;i<code.size();i++){
			SubjectStatus tmpModel = hashMap.get(code.get(i));
			if(tmpModel.getScheduleFlg()==SubjectStatus.TRUE){
				result.add(tmpModel);
			}

		}
		return result;
	}
	
	private ArrayList<SubjectStatus> mergeSubjectBookmarkList(
			ArrayList<SubjectStatus> _UserList,
			ArrayList<SubjectStatus> _ConfitList){
		
			// Same algorithm as mergeSubjectScheduleList, applied to the bookmark fields. User
			// entries come first, a Confit entry replaces one only with a strictly later bookmark
			// update time, and Confit-only codes are appended in their order.
			HashMap<String,SubjectStatus> hashMap = new HashMap<String,SubjectStatus>();
			ArrayList<String> code = new ArrayList<String>();
			ArrayList<SubjectStatus> result = new ArrayList<SubjectStatus>();
			
			for(int i=0;i<_UserList.size();i++){
				SubjectStatus sessionStatus = _UserList.get(i);
				hashMap.put(sessionStatus.getSubjectCode(), sessionStatus);
				code.add(sessionStatus.getSubjectCode());
			}
			for(int i=0;i<_ConfitList.size();i++){
				SubjectStatus sessionStatus = _ConfitList.get(i);
				if(hashMap.containsKey(sessionStatus.getSubjectCode())){
					SubjectStatus tmpSessionStatus = hashMap.get(sessionStatus.getSubjectCode());
					if(sessionStatus.getBookmarkUpdatedAtInt() > tmpSessionStatus.getBookmarkUpdatedAtInt()){
						hashMap.remove(sessionStatus.getSubjectCode());
						hashMap.put(sessionStatus.getSubjectCode(), sessionStatus);
					}
				}else{
					hashMap.put(sessionStatus.getSubjectCode(), sessionStatus);
					code.add(sessionStatus.getSubjectCode());
				}
			}
			for(int i=0;i<code.size();i++){
				SubjectStatus tmpModel = hashMap.get(code.get(i));
				// A winning record whose bookmark flag is anything other than TRUE drops the
				// subject entirely.
				if(tmpModel.getBookmarkFlg()==SubjectStatus.TRUE){
					result.add(tmpModel);
				}

			}
			return result;
		}	
	
	/**
	 * When only one database has the record and it is not this DAO's own database, that record is
	 * reset before it is returned. When both have it, the record from this DAO's own database
	 * calls merge with the other one.
	 */
	private SubjectStatus mergeSubjectStatus(
			SubjectStatus _UserStatus,
			SubjectStatus _ConfitStatus){

		if (_UserStatus != null && _ConfitStatus == null) {
			if(_type == DbType.ConfitDb){
				_UserStatus.reset();
			}
			return _UserStatus;
		} else if (_UserStatus == null && _ConfitStatus != null) {
			if(_type == DbType.UserDb){
				_ConfitStatus.reset();
			}
			return _ConfitStatus;
		} else if (_UserStatus == null && _ConfitStatus == null) {
			return null;
		} else {
			if(_type == DbType.UserDb){
				return _UserStatus.merge(_ConfitStatus);
			}else{
				return _ConfitStatus.merge(_UserStatus);
			}
		}
	}	
}
