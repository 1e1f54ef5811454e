/*
 * Reads places from the ZPLACES table through the bundled database helper; nothing in it writes.
 * Each public method opens a readable connection, runs one query, maps rows with the shared cursor
 * mapper and closes cursor and connection in finally. Single lookups return null and list queries
 * return an empty or partial list when something fails, after logging the error. The list methods
 * differ only in ordering and in whether places sharing a coordinate are collapsed.
 */
package jp.qualevel.procguide.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jp.qualevel.procguide.db.DatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Place;
import jp.qualevel.procguide.util.Logger;

/**
 * 場所DAO
 *
 */
public final class PlaceDao
{
	/**
	 * データベースヘルパー
	 */
	private DatabaseOpenHelper _dbHelper = null;
	
	/**
	 * 初期化
	 * @param context
	 */
	public PlaceDao(Context context)
	{
		this._dbHelper = new DatabaseOpenHelper(context);
	}
	
	/**
	 * 場所を取得します。
	 * @param id
	 * @return
	 */
	public Place findById(Long id)
	{
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = this._dbHelper.getReadableDatabase();
			// A null id becomes the string "null" through String.valueOf, which matches no key, so
			// null is returned.
			String query = "Z_PK = ?";
			cursor = db.query("ZPLACES", 
					null, 
					query, 
					new String[]{String.valueOf(id)}, 
					null, 
					null, 
					null);
			if (cursor.getCount() == 0) return null;
			cursor.moveToFirst();
			return this.getPlace(cursor);
		}
		catch (Exception ex)
		{
			Logger.error("PlaceDao#findById, error=" + ex.getMessage());
			return null;
		}
		finally
		{
			if (cursor != null) cursor.close();
			if (db != null) db.close();
		}
	}
	
	/**
	 * 場所コードから場所を取得します。
	 * @param placeCode
	 * @return
	 */
	public Place findByCode(String placeCode)
	{
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = this._dbHelper.getReadableDatabase();
			String query = "ZPLACE_CODE = ?";
			// String.valueOf turns a null placeCode into the text "null", so the search runs for
			// that literal rather than failing.
			cursor = db.query("ZPLACES", 
					null, 
					query, 
					new String[]{String.valueOf(placeCode)}, 
					null, 
					null, 
					null);
			if (cursor.getCount() == 0) return null;
			cursor.moveToFirst();
			return this.getPlace(cursor);
		}
		catch (Exception ex)
		{
			Logger.error("PlaceDao#findByCode, error=" + ex.getMessage());
			return null;
		}
		finally
		{
			if (cursor != null) cursor.close();
			if (db != null) db.close();
		}
	}
	
	/**
	 * ホール順でソートした場所の一覧を取得します。
	 * @return
	 */
	public ArrayList<Place> list()
	{
		ArrayList<Place> ret = new ArrayList<Place>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = this._dbHelper.getReadableDatabase();
			// Places with equal ZHALL_SORT come back in whatever order SQLite yields them.
			cursor = db.rawQuery("select * from ZPLACES order by ZHALL_SORT asc", null);
			for (cursor.moveToFirst();!cursor.isAfterLast();cursor.moveToNext()) 
			{
				ret.add(this.getPlace(cursor));
			}
		}
		catch (Exception ex)
		{
			Logger.error("PlaceDao#list, error=" + ex.getMessage());
		}
		finally
		{
			if (cursor != null) cursor.close();
			if (db != null) db.close();
		}
		return ret;
	}
	
	/**
	 * 場所の座標を一意で取得します。
	 * @return
	 */
	public ArrayList<Place> uniquePointPlaces()
	{
		ArrayList<Place> ret = new ArrayList<Place>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = this._dbHelper.getReadableDatabase();
			
			// group by l_x, l_y, in order by place_code
			cursor = db.rawQuery(
					"select * from ZPLACES group by ZLX, ZLY order by ZPLACE_CODE", null);
			
			// Each distinct (ZLX, ZLY) pair yields one row. SQLite fills the ungrouped columns
			// from one row of the group, so which place stands for a shared point is not fixed.
			// For example, two places both at (120, 340) produce a single entry.
			for (cursor.moveToFirst();!cursor.isAfterLast();cursor.moveToNext())
			{
				ret.add(this.getPlace(cursor));
			}
			
		}
		catch (Exception ex)
		{
			// The error is only logged, so places added before the failure are still returned.
			Logger.error("PlaceDao#uniquePointPlaces, error=" + ex.getMessage());
		}
		finally
		{
			if (cursor != null) cursor.close();
			if (db != null) db.close();
	    }
	    return ret;
	}
	
	/**
	 * カーソルから場所を取得します。
	 * @param cursor
	 * @return
	 */
	private Place getPlace(Cursor cursor)
	{
		Place place = new Place();
		// Every column is read by name. ZLX and ZLY are read as integers, the same pair the
		// grouping in uniquePointPlaces uses.
		place.setId(cursor.getLong(cursor.getColumnIndex("Z_PK")));
		place.setPlaceCode(cursor.getString(cursor.getColumnIndex("ZPLACE_CODE")));
		place.setHallJa(cursor.getString(cursor.getColumnIndex("ZHALL_JA")));
		place.setHallEn(cursor.getString(cursor.getColumnIndex("ZHALL_EN")));
		place.setHallSort(cursor.getInt(cursor.getColumnIndex("ZHALL_SORT")));
		place.setPlaceJa(cursor.getString(cursor.getColumnIndex("ZPLACE_JA")));
		place.setPlaceEn(cursor.getString(cursor.getColumnIndex("ZPLACE_EN")));
		place.setMapNumber(cursor.getInt(cursor.getColumnIndex("ZMAP_NUMBER")));
		place.setLx(cursor.getInt(cursor.getColumnIndex("ZLX")));
		place.setLy(cursor.getInt(cursor.getColumnIndex("ZLY")));
		place.setSpecial(cursor.getString(cursor.getColumnIndex("ZSPECIAL")));
		return place;
	}
	
}
