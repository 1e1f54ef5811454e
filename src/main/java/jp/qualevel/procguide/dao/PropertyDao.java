/*
 * Stores key/value rows in the properties table of the user database, with each public method
 * opening its own connection from the helper and closing it before it returns. save writes a row
 * by insert or update and then reloads it through findById, so the caller gets the stored state
 * with its id. Lookups by id, by exact key or by key prefix all map rows through getProperty, and
 * every failure is logged and returned as null or false rather than thrown.
 */
package jp.qualevel.procguide.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import jp.qualevel.procguide.db.UserDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Property;
import jp.qualevel.procguide.util.Logger;

public class PropertyDao {
	/**
	 * Created once per DAO and shared by every method, each of which gets and closes its own
	 * database from it.
	 */
	private UserDatabaseOpenHelper _helper = null;
	
	public PropertyDao(Context context) {
		_helper = new UserDatabaseOpenHelper(context);
	}

	public Property save(Property property) {
		SQLiteDatabase db = null;

		try {
			db = _helper.getWritableDatabase();
			
			ContentValues values = new ContentValues();
			values.put("key", property.getKey() );
			values.put("value", property.getValue());
			Long id = property.getId();
			// A null id marks an unsaved property: insert returns the new row id, or -1 on
			// failure, and findById(-1) then finds no row and yields null.
			if(id == null) {
				id = db.insert("properties", null, values);
			} else {
				db.update("properties", 
							values, 
							"id=?",
							new String[]{ String.valueOf(id) }
						);
			}
			// Reloading lets the caller see the stored row; an update aimed at an id with no row
			// also ends in null here.
			return findById(id);
		} catch (Exception e) {
			Logger.error("PropertyDao#save, error=" + e.getMessage());
			return null;
		} finally {
			if(db != null) {
				db.close();
			}
		}
	}
	
	public boolean delete(Property property) {
		SQLiteDatabase db = null;
		try {
			db = _helper.getWritableDatabase();
			// The count of deleted rows is not checked, so true comes back whenever no exception
			// occurs, even if no row had this id.
			db.delete(	"properties", 
						"id = ?",
						new String[]{ String.valueOf( property.getId() ) });
		} catch (Exception e) {
			Logger.error("PropertyDao#delete, error=" + e.getMessage());
			return false;
		} finally {
			if(db != null) {
				db.close();
			}
		}
		return true;
	}
	
	public Property findById(Long id) {

		SQLiteDatabase db = null;
		Cursor cur = null;
		
		try{
			db = _helper.getReadableDatabase();

			cur = db.query( "properties",
							null,
							"id = ?",
							new String[]{ String.valueOf(id) },
							null, null, null);

			if (cur.getCount() == 0) return null;
	
			cur.moveToFirst();
			return getProperty(cur);
		} catch (Exception e) {
			Logger.error("PropertyDao#findById, error=" + e.getMessage());
			return null;
		} finally {
			if(cur != null) {
				cur.close();
			}
			if(db != null) {
				db.close();
			}
		}
	}
	
	public Property findByKey(String key) {

		SQLiteDatabase db = null;
		Cursor cur = null;
		
		try{
			db = _helper.getReadableDatabase();

			cur = db.query( "properties",
							null,
							"key = ?",
							new String[]{ key },
							null, null, null);

			// If several rows share the key, only the first row the query yields is returned.
			if (cur.getCount() == 0) return null;
	
			cur.moveToFirst();
			return getProperty(cur);
		} catch (Exception e) {
			Logger.error("PropertyDao#findByKey, error=" + e.getMessage());
			return null;
		} finally {
			if(cur != null) {
				cur.close();
			}
			if(db != null) {
				db.close();
			}
		}
	}

	/**
	 * Returns all properties whose key starts with the given prefix, or null if none match.
	 */
	public Property[] getProperties(String keyPrefix) {
	
		SQLiteDatabase db = null;
		Cursor cur = null;

		try{
			db = _helper.getReadableDatabase();
			
			// LIKE matches the prefix through the appended '%', but any '%' or '_' inside
			// keyPrefix also acts as a wildcard.
			cur = db.query("properties", 
							null,
							"key like ?",
							new String[]{keyPrefix + "%"},
							null,null, null);

			if (cur.getCount() == 0) return null;
	
			cur.moveToFirst();
			// Sized from the row count and filled in cursor order, which has no ORDER BY behind
			// it.
			Property[] properties = new Property[cur.getCount()];
			int i = 0;
			while (!cur.isAfterLast()) {
				properties[i] = getProperty(cur);
				cur.moveToNext();
				i++;
			}
			return properties;
		} catch (Exception e) {
			Logger.error("PropertyDao#getPropertes, error=" + e.getMessage());
			return null;
		} finally {
			if(cur != null) {
				cur.close();
			}
			if(db != null) {
				db.close();
			}
		}
	}
	
	
	/**
	 * Reads columns by position, so it depends on the table's column order being id, key, value,
	 * since the query's null projection returns all columns.
	 */
	private Property getProperty(Cursor cur){
		
		Property instance = new Property();
		instance.setId(cur.getLong(0));
		instance.setKey(cur.getString(1));
		instance.setValue(cur.getString(2));
		return instance;
	}

}
