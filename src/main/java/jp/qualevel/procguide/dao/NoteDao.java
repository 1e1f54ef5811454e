/*
 * Stores and reads user notes in the "notes" table of the user database, each row holding a target
 * number, a target code and a detail text. Every public method opens its own connection from the
 * helper and closes it in a finally block, so no connection stays open between calls. Cursor rows
 * are turned into Note objects by one shared mapper. Failures are logged and never thrown: they
 * return null, false, 0 or the rows read so far.
 */
package jp.qualevel.procguide.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jp.qualevel.procguide.db.UserDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Note;
import jp.qualevel.procguide.util.Logger;

/**
 * ノートDAO
 *
 */
public final class NoteDao
{
	/**
	 * ユーザーデータベースヘルパー
	 */
	private UserDatabaseOpenHelper _dbHelper = null;
	
	/**
	 * 初期化
	 * @param context
	 */
	public NoteDao(Context context)
	{
		this._dbHelper = new UserDatabaseOpenHelper(context);
	}
	
	/**
	 * Inserts when the note has no id and otherwise updates the row with that id. Either way the
	 * result is read back through findById, so the caller gets the stored row rather than its own
	 * argument. It returns null if any step throws, or if an update matched no row.
	 */
	public Note save(Note note)
	{
		SQLiteDatabase db = null;
		try
		{
			db = this._dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			// Only these three columns are written and id is never put, so on insert the database
			// assigns the id.
			values.put("target", note.getTarget());
			values.put("target_code", note.getTargetCode());
			values.put("detail", note.getDetail());
			Long id = note.getId();
			if (id == null)
			{
				// insert returns the new row id, or -1 on failure, and that value is what findById
				// then looks up.
				id = db.insert("notes", null, values);
			}
			else
			{
				db.update("notes", 
						values, 
						"id=?", 
						new String[]{String.valueOf(id)});
			}
			// データを取得する
			return this.findById(id);
		}
		catch (Exception ex)
		{
			Logger.error("NoteDao#save, error=" + ex.getMessage());
			return null;
		}
		finally
		{
			// Closing in finally releases the connection on the success path and on the error path
			// alike.
			if (db != null) db.close();
		}
	}
	
	/**
	 * データを削除します。
	 * @param note ノート
	 * @return true:成功 false:失敗
	 */
	public boolean delete(Note note)
	{
		SQLiteDatabase db = null;
		try
		{
			db = this._dbHelper.getWritableDatabase();
			db.delete("notes", 
					"id = ?", 
					new String[] {String.valueOf(note.getId())});
			// Returns true whenever no exception occurs, even if no row had that id, because the
			// deleted-row count is ignored.
			return true;
		}
		catch (Exception ex)
		{
			Logger.error("NoteDao#delete, error=" + ex.getMessage());
			return false;
		}
		finally
		{
			if (db != null) db.close();
		}
	}
	
	/**
	 * 指定したIDからノートを１件取得します。
	 * @param id
	 * @return
	 */
	public Note findById(Long id)
	{
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = this._dbHelper.getReadableDatabase();
			String query = "id=?";
			cursor = db.query("notes", 
					null, 
					query, 
					new String[]{String.valueOf(id)}, 
					null, 
					null, 
					null);
			// An empty result gives null; otherwise only the first row is mapped.
			if (cursor.getCount() == 0) return null;
			cursor.moveToFirst();
			return this.getNote(cursor);
		}
		catch (Exception ex)
		{
			Logger.error("NoteDao#findById, error=" + ex.getMessage());
			return null;
		}
		finally
		{
			if (cursor != null) cursor.close();
			if (db != null) db.close();
		}
	}
	
	/**
	 * 対象コードでノートを１件検索します。
	 * @param targetCode
	 * @return
	 */
	public Note findByTargetCode(int target, String targetCode)
	{
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = this._dbHelper.getReadableDatabase();
			String query = "target=? and target_code = ?";
			cursor = db.query("notes", 
					null, 
					query, 
					new String[]{String.valueOf(target), targetCode}, 
					null, 
					null, 
					null);
			// If several notes share the same target and code, only the first row the cursor
			// yields is returned.
			if (cursor.getCount() == 0) return null;
			cursor.moveToFirst();
			return this.getNote(cursor);
		}
		catch (Exception ex)
		{
			Logger.error("NoteDao#findByTargetCode, error=" + ex.getMessage());
			return null;
		}
		finally
		{
			if (cursor != null) cursor.close();
			if (db != null) db.close();
		}
	}
	
	/**
	 * ノートの件数を取得します。
	 * @param target
	 * @return
	 */
	public int getNoteCount(int target)
	{
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = this._dbHelper.getReadableDatabase();
			cursor = db.rawQuery("select count(*) from notes where target=" + String.valueOf(target), null);
			// count(*) always yields exactly one row, so moveToFirst cannot land on an empty
			// cursor. The 0 returned on failure looks the same as having no notes.
			cursor.moveToFirst();
			return cursor.getInt(0);
		}
		catch (Exception ex)
		{
			Logger.error("NoteDao#list_sort_by_target, error=" + ex.getMessage());
			return 0;
		}
		finally
		{
			if (cursor != null) cursor.close();
			if (db != null) db.close();
		}
	}
	
	/**
	 * targetでソートしてリストで取得します。
	 * @param target
	 * @return
	 */
	public ArrayList<Note> listSortByTarget(int target)
	{
		ArrayList<Note> ret = new ArrayList<Note>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = this._dbHelper.getReadableDatabase();
			cursor = db.rawQuery("select * from notes where target=" + String.valueOf(target) + 
					" order by target asc", null);
			// On an empty cursor, isAfterLast is already true after moveToFirst, so the loop body
			// never runs and an empty list is returned.
			for (cursor.moveToFirst();!cursor.isAfterLast();cursor.moveToNext()) 
			{
				ret.add(this.getNote(cursor));
			}
		}
		catch (Exception ex)
		{
			// The exception is swallowed, so the caller gets whatever notes were added before the
			// failure.
			Logger.error("NoteDao#list_sort_by_target, error=" + ex.getMessage());
		}
		finally
		{
			if (cursor != null) cursor.close();
			if (db != null) db.close();
		}
		return ret;
	}
	
	/**
	 * カーソルからNoteモデルを生成します。
	 * @param cursor
	 * @return
	 */
	private Note getNote(Cursor cursor)
	{
		Note note = new Note();
		// Columns are looked up by name, so the order of columns in the table or the query does
		// not matter.
		note.setId(cursor.getLong(cursor.getColumnIndex("id")));
		note.setTarget(cursor.getInt(cursor.getColumnIndex("target")));
		note.setTargetCode(cursor.getString(cursor.getColumnIndex("target_code")));
		note.setDetail(cursor.getString(cursor.getColumnIndex("detail")));
		return note;
	}
	
}
