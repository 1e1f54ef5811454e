/*
 * Caches a string value per URL in the request_caches table of the user database. save inserts or
 * updates by id and reloads the row through findById, while lookups by id, exact URL or URL prefix
 * build objects through getRequestCache, which reads columns by name. Each method opens a
 * connection from the helper and closes it when done. save and the single-row lookups log failures
 * and return null, deleteByKey only logs them, and exceptions from findByUrlPrefix propagate to
 * the caller.
 */
package jp.qualevel.procguide.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import jp.qualevel.procguide.db.UserDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.RequestCache;
import jp.qualevel.procguide.util.Logger;

public final class RequestCacheDao {
	/**
	 * Created once per DAO and shared by every method, each of which gets and closes its own
	 * database from it.
	 */
	private UserDatabaseOpenHelper _helper = null;
	
	public RequestCacheDao(Context context) {
		_helper = new UserDatabaseOpenHelper(context);
	}

	public RequestCache save(RequestCache requestCache) {
		SQLiteDatabase db = null;

		try {
			db = _helper.getWritableDatabase();
			
			ContentValues values = new ContentValues();
			values.put("url", requestCache.getUrl() );
			values.put("value", requestCache.getValue());
			Long id = requestCache.getId();
			// A null id means a new entry: insert returns the new row id, or -1 on failure, so the
			// reload below then yields null.
			if(id == null) {
				id = db.insert("request_caches", null, values);
			} else {
				db.update("request_caches", 
						values, 
						"id = ?",
						new String[]{ String.valueOf(id) });
			}
			return findById(id);
		} catch (Exception e) {
			Logger.error("RequestCacheDao#save, error=" + e.getMessage());
			return null;
		} finally {
			if(db != null) {
				db.close();
			}
		}
	}
	
	/**
	 * Deletes the cache entries stored for the given URL.
	 */
	public void deleteByKey(String key) {
		SQLiteDatabase db = null;
		try {
			db = _helper.getWritableDatabase();
			// The key is compared with the url column, so every row stored for that URL is
			// removed; being void, failures are only logged.
			db.delete(	"request_caches", 
						"url = ?",
						new String[]{ key });
		} catch (Exception e) {
			Logger.error("RequestCacheDao#deleteByKey, error=" + e.getMessage());
		} finally {
			if(db != null) {
				db.close();
			}
		}
	}
	
	public RequestCache findById(Long id) {
		
		RequestCache result = null;
		SQLiteDatabase db = null;
		Cursor cur=null;
		try{
			db = _helper.getReadableDatabase();
			// Returns null before querying when the helper hands back no database.
			if(db == null) {
				Logger.error("Database not exist.");
				return null;
			}
			cur = db.query( "request_caches", 
							null,
							"id = ?",
							new String[]{String.valueOf(id)},
							null,null,null);
			
			if (cur.getCount() == 0) return null;
			cur.moveToFirst();
			result = getRequestCache(cur);
			
		} catch (Exception e) {
			Logger.error("RequestCacheDao#findById, error=" + e.getMessage());
			return null;
		} finally {
			if(cur != null) {
				cur.close();
			}
			if(db != null) {
				db.close();
			}
		}
		
		return result;
	}
	
	public RequestCache findByUrl(String url) {
		
		RequestCache result = null;
		SQLiteDatabase db = null;
		Cursor cur=null;
		try{
			db = _helper.getReadableDatabase();
			if(db == null) {
				Logger.error("Database not exist.");
				return null;
			}
			cur = db.query( "request_caches", 
							null,
							"url = ?",
							new String[]{url},
							null,null,null);
			
			// save never checks for an existing URL, so several rows can share one; only the first
			// row the query yields is returned.
			if (cur.getCount() == 0) return null;
			cur.moveToFirst();
			result = getRequestCache(cur);
			
		} catch (Exception e) {
			Logger.error("RequestCacheDao#findByUrl, error=" + e.getMessage());
			return null;
		} finally {
			if(cur != null) {
				cur.close();
			}
			if(db != null) {
				db.close();
			}
		}
		
		return result;
	}
	
	/**
	 * Returns the cache entries whose URL starts with the given prefix, ordered by URL.
	 */
	public List<RequestCache> findByUrlPrefix(String urlRegexPrefix) {
		
		List<RequestCache> result = new ArrayList<RequestCache>();
		SQLiteDatabase db = null;
		Cursor cur = null;
		try{
			db = _helper.getReadableDatabase();
			if(db == null) {
				Logger.error("Database not exist.");
				return result;
			}
			// LIKE matches through the appended '%', yet any '%' or '_' in the argument also acts
			// as a wildcard.
			String sql = "select * from request_caches WHERE url LIKE ? ORDER BY url ASC";
			
			cur = db.rawQuery(sql, new String[]{urlRegexPrefix + "%"});
			
			// On an empty result moveToFirst fails and isAfterLast is already true, so the loop is
			// skipped and an empty list is returned.
			cur.moveToFirst();
			while (!cur.isAfterLast()) {
				RequestCache requestCache = getRequestCache(cur);
				result.add(requestCache);
				cur.moveToNext();
			}
		} finally {
			if(db != null) {
				db.close();
			}
			if(cur != null) {
				cur.close();
			}
		}
		return result;
	}
	
	
	private RequestCache getRequestCache(Cursor cur){
		RequestCache result = new RequestCache();
		// Columns are looked up by name, so unlike PropertyDao.getProperty this does not depend on
		// the table's column order.
		result.setId( cur.getLong( cur.getColumnIndex( "id" ) ) );
		result.setUrl( cur.getString( cur.getColumnIndex( "url" ) ) );
		result.setValue( cur.getString( cur.getColumnIndex( "value" ) ) );
		return result;
	}
}
