/*
 * Reads and writes ZPOSTERLOCATIONS rows and maps them to and from PosterLocation objects. Each
 * row holds a session code and two coordinate pairs (ZLX/ZLY and ZRX/ZRY). Every public method
 * gets a database from the shared helper, runs one statement, and closes the cursor and database
 * in its finally block. Every public method also catches and logs exceptions, so callers get null,
 * false, or an empty or partly filled list instead of an exception. findById, list and
 * listBySessionCode all build their objects through getPosterLocation.
 */
package jp.qualevel.procguide.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jp.qualevel.procguide.db.DatabaseOpenHelper;
import jp.qualevel.procguide.db.model.PosterLocation;
import jp.qualevel.procguide.util.Logger;

public class PosterLocationDao {
	/**
	 * Created once from the constructor's Context; each method asks it for a database and closes
	 * that database before returning.
	 */
	private DatabaseOpenHelper _dbHelper = null;

	public PosterLocationDao(Context context) {
		this._dbHelper = new DatabaseOpenHelper(context);
	}

	/**
	 * IDが無ければ追加、あれば更新し、保存後のレコードを返す。
	 * 
	 * @param posterLocation
	 * @return 保存後のPosterLocation、失敗時はnull
	 */
	public final PosterLocation save(PosterLocation posterLocation) {
		SQLiteDatabase db = null;

		try {
			db = this._dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("ZSESSION_CODE", posterLocation.getSessionCode());
			values.put("ZLX", posterLocation.getLx());
			values.put("ZLY", posterLocation.getLy());
			values.put("ZRX", posterLocation.getRx());
			values.put("ZRY", posterLocation.getRy());

			// A null id means the record was never stored, so it is inserted and the row id
			// returned by insert becomes the key; otherwise the row whose Z_PK equals the id is
			// overwritten. Insert returns -1 on failure, findById(-1) finds no row, and save then
			// returns null.
			Long keyId = posterLocation.getId();
			if (keyId == null) {
				keyId = db.insert("ZPOSTERLOCATIONS", null, values);
			} else {
				db.update("ZPOSTERLOCATIONS", values, "Z_PK=?", new String[] { String.valueOf(keyId) });
			}
			// Reading the row back hands the caller what the table now holds, including the key
			// just assigned on insert, rather than the object that was passed in.
			return findById(keyId);
		} catch (Exception e) {
			Logger.error("PosterLocation#save, error=" + e.getMessage());
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return null;
	}

	/**
	 * @param posterLocation
	 * @return result boolean
	 */
	public final boolean delete(PosterLocation posterLocation) {
		SQLiteDatabase db = null;

		try {
			db = this._dbHelper.getWritableDatabase();

			// True means only that no exception was thrown: a call whose id matches no row still
			// returns true.
			db.delete("ZPOSTERLOCATIONS", "Z_PK = ?", new String[] { String.valueOf(posterLocation.getId()) });
			return true;

		} catch (Exception e) {
			Logger.error("PosterLocationDao#delete, error=" + e.getMessage());
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return false;
	}

	/**
	 * @param posterLocId
	 * @return posterLocation PosterLocation
	 */
	public final PosterLocation findById(Long posterLocId) {
		SQLiteDatabase db = null;
		Cursor cursor = null;

		try {
			db = this._dbHelper.getReadableDatabase();

			// An empty result yields null; if several rows matched, only the first would be
			// mapped.
			cursor = db.query("ZPOSTERLOCATIONS", null, "Z_PK = ?", new String[] { String.valueOf(posterLocId) }, null, null, null);

			if (cursor.getCount() == 0) {
				return null;
			}

			cursor.moveToFirst();
			return getPosterLocation(cursor);

		} catch (Exception e) {
			Logger.error("PosterLocationDao#findById, error=" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return null;
	}

	public final ArrayList<PosterLocation> list() {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		ArrayList<PosterLocation> posterLocations = new ArrayList<PosterLocation>();

		try {
			db = this._dbHelper.getReadableDatabase();

			// Rows come grouped by session code, and within one code in ascending Z_PK order.
			cursor = db.rawQuery("select * from ZPOSTERLOCATIONS order by ZSESSION_CODE asc,Z_PK asc", null);

			// On an empty result moveToFirst leaves the cursor after the last row, so the loop
			// adds nothing and an empty list is returned.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				posterLocations.add(getPosterLocation(cursor));
				cursor.moveToNext();
			}

		} catch (Exception e) {
			Logger.error("PosterLocationDao#list, error=" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return posterLocations;
	}

	/**
	 * Columns are looked up by name, so the select * queries work whatever the table's column
	 * order; the four coordinates are read as ints.
	 */
	private PosterLocation getPosterLocation(Cursor cursor) {
		PosterLocation posterLocation = new PosterLocation();
		posterLocation.setId(cursor.getLong(cursor.getColumnIndex("Z_PK")));
		posterLocation.setSessionCode(cursor.getString(cursor.getColumnIndex("ZSESSION_CODE")));
		posterLocation.setLx(cursor.getInt(cursor.getColumnIndex("ZLX")));
		posterLocation.setLy(cursor.getInt(cursor.getColumnIndex("ZLY")));
		posterLocation.setRx(cursor.getInt(cursor.getColumnIndex("ZRX")));
		posterLocation.setRy(cursor.getInt(cursor.getColumnIndex("ZRY")));
		return posterLocation;
	}

	public final ArrayList<PosterLocation> listBySessionCode(String sessionCode) {
		Cursor cursor = null;
		SQLiteDatabase db = null;
		ArrayList<PosterLocation> posterLocations = new ArrayList<PosterLocation>();
		try {
			db = this._dbHelper.getReadableDatabase();
			// String.valueOf turns a null session code into the text "null", so such a call
			// matches only rows whose code is literally that text.
			cursor = db.rawQuery("select * from ZPOSTERLOCATIONS where ZSESSION_CODE=? order by Z_PK asc", new String[] { String.valueOf(sessionCode) });

			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				PosterLocation location = getPosterLocation(cursor);
				posterLocations.add(location);
				cursor.moveToNext();
			}
		} catch (Exception e) {
			Logger.error("PosterLocationDao#listBySessionCode, error=" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return posterLocations;
	}

	public final boolean existsBySessionCode(String sessionCode) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		boolean result = false;

		try {
			db = this._dbHelper.getReadableDatabase();
			// With limit 1 the cursor holds zero or one row, so the count answers existence
			// without reading every match.
			cursor = db.rawQuery("select * from ZPOSTERLOCATIONS where ZSESSION_CODE=? limit 1", new String[] { String.valueOf(sessionCode) });
			int count = cursor.getCount();
			if (count > 0) {
				result = true;
			}
		} catch (Exception e) {
			Logger.error("PosterLocationDao#listBySessionCode, error=" + e.getMessage());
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
	 * @return セッション日を重複を排除してsort順に返す
	 */
	public ArrayList<String> uniqueDates() {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		ArrayList<String> result = new ArrayList<String>();
		try {
			db = this._dbHelper.getReadableDatabase();
			// The inner join drops sessions that have no poster location, and group by ZDATE
			// leaves one row per date, so a date shared by three sessions with locations appears
			// once.
			cursor = db.rawQuery("select ZDATE from ZSESSIONS inner join ZPOSTERLOCATIONS on ZSESSIONS.ZCODE=ZPOSTERLOCATIONS.ZSESSION_CODE group by ZDATE order by ZDATE asc", null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				result.add(cursor.getString(0));
				cursor.moveToNext();
			}
			cursor.close();
		} catch (Exception e) {
			Logger.error("PosterLocation#uniqueDates, error=" + e.getMessage());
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
	 * @return セッションコードを重複を排除してsort順に返す
	 */
	public ArrayList<String> uniqueSessionCodes() {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		ArrayList<String> result = new ArrayList<String>();
		try {
			db = this._dbHelper.getReadableDatabase();
			// Group by yields each distinct session code once, in the same ascending order that
			// list uses for its grouping.
			cursor = db.rawQuery("select ZSESSION_CODE from ZPOSTERLOCATIONS group by ZSESSION_CODE order by ZSESSION_CODE asc", null);

			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				result.add(cursor.getString(0));
				cursor.moveToNext();
			}
			cursor.close();
		} catch (Exception e) {
			Logger.error("PosterLocation#uniqueSessionCodes, error=" + e.getMessage());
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
}
