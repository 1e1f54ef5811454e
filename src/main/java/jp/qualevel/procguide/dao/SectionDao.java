/*
 * Reads rows of the local SQLite table ZSECTIONS and turns each into a Section. Each public method
 * opens a readable database through the shared helper, runs one query, maps rows with getSection,
 * and closes cursor and database in finally, so no connection stays open between calls. Errors are
 * logged, then surface as null from the lookups or as a partial or empty list from list.
 */
package jp.qualevel.procguide.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jp.qualevel.procguide.db.DatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Section;
import jp.qualevel.procguide.util.Logger;

public final class SectionDao {

	/**
	 * Built once per DAO; each query asks it for a database that is closed again before the method
	 * returns.
	 */
	private DatabaseOpenHelper _helper = null;
	
	public SectionDao(Context context) {
		_helper = new DatabaseOpenHelper(context);
	}
	
	public Section findByCode(String code) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = _helper.getReadableDatabase();
			cursor = db.query(
					"ZSECTIONS",
					null,
					"ZSECTION_CODE = ?",
					new String[] { code },
					null,
					null,
					null);

			// No match gives null; the finally block still closes cursor and database.
			if (cursor.getCount() == 0) {
				return null;
			}
			
			// If several rows share the code, only the first returned is used, since the query
			// sets no order.
			cursor.moveToFirst();
			Section entity = getSection(cursor);
			return entity;

		} catch (Exception e) {
			Logger.error("SectionDao#findByCode, error=" + e.getMessage());
		} finally {
			if (cursor != null) { cursor.close(); }
			if (db != null) { db.close(); }
		}
		return null;
	}

	public ArrayList<Section> list() {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		ArrayList<Section> list = new ArrayList<Section>();
		try {
			db = _helper.getReadableDatabase();
			cursor = db.rawQuery("select * from ZSECTIONS order by ZSECTION_SORT asc", null);
			cursor.moveToFirst();
			// An empty table leaves the cursor past the end at once, giving an empty list; an
			// exception mid-loop keeps the rows already added.
			while (cursor.isAfterLast() == false) {
				list.add(getSection(cursor));
				cursor.moveToNext();
			}
		} catch (Exception e) {
			Logger.error("SectionDao#list, error=" + e.getMessage());
		} finally {
			if (cursor != null) { cursor.close(); }
			if (db != null) { db.close(); }
		}
		return list;
	}

	/**
	 * Expects the cursor on a row that has all six columns read below.
	 */
	private Section getSection(Cursor cursor) {
		Section entity = new Section();
		entity.setId(cursor.getLong(cursor.getColumnIndex("Z_PK")));
		entity.setSort(cursor.getInt(cursor.getColumnIndex("ZSECTION_SORT")));
		entity.setNameJa(cursor.getString(cursor.getColumnIndex("ZNAME_JA")));
		entity.setNameEn(cursor.getString(cursor.getColumnIndex("ZNAME_EN")));
		entity.setCode(cursor.getString(cursor.getColumnIndex("ZSECTION_CODE")));
		entity.setSpecial(cursor.getString(cursor.getColumnIndex("ZSPECIAL")));
		return entity;
	}

	public Section findByName(String name) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = _helper.getReadableDatabase();
			// The same name is bound to both placeholders, so a match in either language's name
			// column is found.
			cursor = db.query(
					"ZSECTIONS",
					null,
					"ZNAME_JA = ? or ZNAME_EN = ? ",
					new String[] { name, name },
					null,
					null,
					null);

			if (cursor.getCount() == 0) {
				return null;
			}
			
			cursor.moveToFirst();
			Section entity = getSection(cursor);
			return entity;

		} catch (Exception e) {
			Logger.error("SectionDao#findByName, error=" + e.getMessage());
		} finally {
			if (cursor != null) { cursor.close(); }
			if (db != null) { db.close(); }
		}
		return null;
	}

}
