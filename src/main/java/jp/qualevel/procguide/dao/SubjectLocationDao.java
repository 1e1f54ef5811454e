/*
 * Stores and reads rectangles tied to a subject code in the ZSUBJECTLOCATIONS table: each row has
 * a Z_PK key, a ZSUBJECT_CODE and two corner points (ZLX, ZLY and ZRX, ZRY). Every public method
 * opens its own database from the shared helper and closes it in a finally block, so calls need no
 * setup order beyond construction. Lookups build model objects through getSubjectLocation, and
 * save re-reads the row through findById. Failures are logged and turned into null or false rather
 * than thrown.
 */
package jp.qualevel.procguide.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;

import jp.qualevel.procguide.db.DatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Subject;
import jp.qualevel.procguide.db.model.SubjectLocation;
import jp.qualevel.procguide.util.Logger;

public class SubjectLocationDao {

	/**
	 * Helper created once per DAO; each method gets a readable or writable database from it and
	 * closes that database before returning.
	 */
	private DatabaseOpenHelper _dbHelper = null;

	public SubjectLocationDao(Context context){
		this._dbHelper = new DatabaseOpenHelper(context);
	}

	/**
	 * SubjectLocationのセーブを実行する
	 * @param subjectLocation
	 * @return
	 */
	public final SubjectLocation save(SubjectLocation  subjectLocation){

		SQLiteDatabase db = null;
		Long id = null;
		try {
			db = _dbHelper.getWritableDatabase();
			ContentValues contentValues = new ContentValues();
			contentValues.put("ZSUBJECT_CODE", subjectLocation.getSubjectCode());
			contentValues.put("ZLX", subjectLocation.getLx());
			contentValues.put("ZLY", subjectLocation.getLy());
			contentValues.put("ZRX", subjectLocation.getRx());
			contentValues.put("ZRY", subjectLocation.getRy());

			// A null id means the object was never stored, so it is inserted and the new row id
			// from insert is used for the re-read; otherwise the existing Z_PK row is updated in
			// place.
			id = subjectLocation.getId();
			if (id == null) {
				id = db.insert("ZSUBJECTLOCATIONS", null,contentValues);
			} else {
				db.update("ZSUBJECTLOCATIONS", contentValues, "Z_PK=?",
						new String[] { String.valueOf(id)});
			}
			// Returns the row as stored rather than the passed object, so the caller gets the
			// assigned Z_PK after an insert; if no row matches the id, findById yields null.
			return findById(id);

		} catch (Exception e) {
			Logger.error("SubjectLocation#save, error="+e.getMessage());
			return null;
		} finally {
			if (db != null)
				db.close();
		}

	}

	/**
	 * subjectLocationの削除を実施する
	 * @param subjectLocation
	 * @return
	 */
	public final boolean delete(SubjectLocation  subjectLocation){

		SQLiteDatabase db = null;
		try {
			db = _dbHelper.getWritableDatabase();
			// The result is true whenever delete does not throw, even when no row had this Z_PK.
			db.delete("ZSUBJECTLOCATIONS", "Z_PK = ?", new String[] { String.valueOf(subjectLocation.getId())});
		} catch (Exception e) {
			Logger.error("SubjectLocationDao#delete, error="+e.getMessage());
			return false;
		} finally {
			if (db != null)
				db.close();
		}
		return true;

	}


	/**
	 * IDからSubjectLocationを取得する
	 * @param rowId
	 * @return
	 */
	public final SubjectLocation findById(Long rowId){
		SQLiteDatabase db = null;
		Cursor cursor = null;
		SubjectLocation subjectLocation = null;
		try {
			db = _dbHelper.getReadableDatabase();
			cursor = db.query("ZSUBJECTLOCATIONS", null, "Z_PK = ?",
					new String[] { String.valueOf(rowId) }, null, null, null);
			// An empty result returns null before moveToFirst; the finally block still closes the
			// cursor and database.
			if (cursor.getCount() == 0)
				return null;

			cursor.moveToFirst();
			subjectLocation = getSubjectLocation(cursor);

		} catch (Exception e) {
			Logger.error("SubjectLocationDao#findById, error="+e.getMessage());
			return null;
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		return subjectLocation;
	}

	/**
	 * SubjectCodeからSubjectLocationを取得する
	 * @param subjectCode
	 * @return
	 */
	public final SubjectLocation findBySubjectCode(String subjectCode){
		SQLiteDatabase db = null;
		Cursor cursor = null;
		SubjectLocation subjectLocation = null;
		try {
			db = _dbHelper.getReadableDatabase();
			cursor = db.query("ZSUBJECTLOCATIONS", null, "ZSUBJECT_CODE = ?",
					new String[] { subjectCode }, null, null, null);
			// If several rows share the code, only the first one returned by the query is used.
			if (cursor.getCount() == 0)
				return null;

			cursor.moveToFirst();
			subjectLocation = getSubjectLocation(cursor);

		} catch (Exception e) {
			Logger.error("SubjectLocation#findBySubjectCode, error="+e.getMessage());
			return null;
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		return subjectLocation;
	}

	/**
	 * SubjectLocationモデル生成
	 * @param cursor
	 * @return
	 */
	private SubjectLocation getSubjectLocation(Cursor cursor) {
		SubjectLocation subjectLocation =  new SubjectLocation();
		subjectLocation.setId(cursor.getLong(cursor.getColumnIndex("Z_PK")));
		subjectLocation.setSubjectCode(cursor.getString(cursor.getColumnIndex("ZSUBJECT_CODE")));
		subjectLocation.setLx(cursor.getInt(cursor.getColumnIndex("ZLX")));
		subjectLocation.setLy(cursor.getInt(cursor.getColumnIndex("ZLY")));
		subjectLocation.setRx(cursor.getInt(cursor.getColumnIndex("ZRX")));
		subjectLocation.setRy(cursor.getInt(cursor.getColumnIndex("ZRY")));
		return subjectLocation;
	}


	/**
	 * 複数のSubject固有のSubjectLocationリストを取得する
	 * @return
	 */
	public final ArrayList<SubjectLocation> findBySubjects(ArrayList<Subject> subjects){
		SQLiteDatabase db = null;
		Cursor cursor = null;
		String subjectCodeCdlList = "";
		String[] subjectCodes = new String[subjects.size()];
		int index = 0;
		// Adds one placeholder and one bound argument per subject; for three subjects the loop
		// builds ",?,?,?", and the leading comma is stripped below to give "?,?,?".
		for(Subject subject:subjects){
			subjectCodeCdlList = subjectCodeCdlList + ",?";
			subjectCodes[index++] = String.valueOf(subject.getCode());
		}
		if(!TextUtils.isEmpty(subjectCodeCdlList)){
			subjectCodeCdlList = subjectCodeCdlList.substring(1);
		}
		try {
			db = _dbHelper.getReadableDatabase();
			cursor = db.query("ZSUBJECTLOCATIONS", null, "ZSUBJECT_CODE in " + "("+subjectCodeCdlList+ ")",
					subjectCodes, null, null, null);
			// No matching rows gives null, not an empty list, so callers must check for null.
			if (cursor.getCount() == 0)
				return null;

			ArrayList<SubjectLocation> subjectLocations = new ArrayList<SubjectLocation>(subjects.size());
			// A fresh cursor sits before the first row, so moveToNext visits every row, starting
			// with the first.
			while (cursor.moveToNext()) {
				SubjectLocation subjectLocation = getSubjectLocation(cursor);
				subjectLocations.add(subjectLocation);
			}
			return subjectLocations;

		} catch (Exception e) {
			Logger.error("SubjectLocation#findBySubjects, error="+e.getMessage());
			return null;
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
	}

	/**
	 * SubjectCodeに一致するSubjectLocationが存在するか確認する
	 * @param subjectCode
	 * @return
	 */
	public final boolean existsBySubjectCode(String subjectCode) {

		SQLiteDatabase db = null;
		Cursor cr = null;
		boolean exists = false;

		try {
			db = _dbHelper.getReadableDatabase();
			// limit 1 stops at the first match, since only existence matters here.
			String sql = "select * from ZSUBJECTLOCATIONS where ZSUBJECT_CODE=? limit 1";
			cr = db.rawQuery(sql, new String[] { String.valueOf(subjectCode) });
			// Stays false when the query throws, so an error reads the same as "not found".
			exists = cr.getCount() > 0 ? true :false;

		} catch (Exception e) {
			Logger.error("SubjectLocationDao#listBySessionCode, error="+e.getMessage());
		} finally {
			if (cr != null)
				cr.close();
			if (db != null)
				db.close();
		}

		return exists;
	}

}
