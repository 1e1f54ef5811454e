/*
 * Reads presenter rows from ZPRESENTERS, either alone or joined to ZSESSIONS, and maps each one to
 * a Presenter through getPresenter. Each query gets a readable database from the helper. If the
 * helper returns no database, the query logs that and returns null or an empty list. The cursor
 * and database are closed in finally. No exception is caught, so query errors reach the caller
 * after that cleanup.
 */
package jp.qualevel.procguide.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import jp.qualevel.procguide.db.DatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Presenter;
import jp.qualevel.procguide.util.Logger;

public final class PresenterDao {
	/**
	 * Built from the constructor's Context; each query gets a database from it and closes that
	 * database before returning.
	 */
	private DatabaseOpenHelper _dbHelper = null;

	public PresenterDao(Context context) {
		_dbHelper = new DatabaseOpenHelper(context);
	}

	public Presenter findById(Long presenterId) {
		SQLiteDatabase db = null;
		Cursor cursor = null;

		try {
			db = _dbHelper.getReadableDatabase();
			// A null database is logged and treated as no data: null here, an empty list in the
			// list methods.
			if (db == null) {
				Logger.error("Database not exist.");
				return null;
			}
			cursor = db.query("ZPRESENTERS", null, "Z_PK = ?", new String[] { String.valueOf(presenterId) }, null, null, null);
			// No matching row gives null; if several matched, only the first would be mapped.
			if (cursor.getCount() == 0) {
				return null;
			}

			cursor.moveToFirst();
			return getPresenter(cursor);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
	}

	public List<Presenter> list() {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		List<Presenter> presenters = new ArrayList<Presenter>();

		try {
			db = _dbHelper.getReadableDatabase();
			if (db == null) {
				Logger.error("Database not exist");
				return presenters;
			}

			// Orders all presenters by their own ZSORT across every session; the result has the
			// form SELECT ZPRESENTERS.* FROM ZPRESENTERS ORDER BY ZPRESENTERS.ZSORT asc.
			StringBuilder sb = new StringBuilder();
			sb.append("SELECT ");
			sb.append("ZPRESENTERS");
			sb.append(".* FROM ");
			sb.append("ZPRESENTERS");
			sb.append(" ORDER BY ");
			sb.append("ZPRESENTERS");
			sb.append('.');
			sb.append("ZSORT");
			sb.append(" asc");

			cursor = db.rawQuery(sb.toString(), null);

			// On an empty result moveToFirst leaves the cursor after the last row, so the loop is
			// skipped and an empty list is returned.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				presenters.add(getPresenter(cursor));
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

		return presenters;
	}

	public List<Presenter> listByUserCode(String userCode) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		List<Presenter> presenters = new ArrayList<Presenter>();

		try {
			db = _dbHelper.getReadableDatabase();
			if (db == null) {
				Logger.error("Database not exist");
				return presenters;
			}

			// Joins each presenter's ZSESSION to a session's Z_PK, keeps rows whose ZUSER_CODE
			// equals the argument, and orders by the session's ZSORT rather than the presenter's,
			// so one user's presentations come out in session order; selecting ZPRESENTERS.* keeps
			// session columns out of the row getPresenter reads.
			StringBuilder sb = new StringBuilder();
			sb.append("SELECT ");
			sb.append("ZPRESENTERS");
			sb.append(".* FROM ");
			sb.append("ZPRESENTERS");
			sb.append(" JOIN ");
			sb.append("ZSESSIONS");
			sb.append(" ON ");
			sb.append("ZPRESENTERS");
			sb.append('.');
			sb.append("ZSESSION");
			sb.append(" = ");
			sb.append("ZSESSIONS");
			sb.append('.');
			sb.append("Z_PK");
			sb.append(" WHERE ");
			sb.append("ZUSER_CODE");
			sb.append(" = ?");
			sb.append(" ORDER BY ");
			sb.append("ZSESSIONS");
			sb.append('.');
			sb.append("ZSORT");
			sb.append(" asc");

			// The user code travels as a bind argument and is never pasted into the SQL text.
			cursor = db.rawQuery(sb.toString(), new String[] { userCode });

			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				presenters.add(getPresenter(cursor));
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

		return presenters;
	}

	public List<Presenter> listBySessionId(Long sessionId) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		List<Presenter> presenters = new ArrayList<Presenter>();

		try {
			db = _dbHelper.getReadableDatabase();
			if (db == null) {
				Logger.error("Database not Exist");
				return presenters;
			}
			StringBuilder sb = new StringBuilder();
			sb.append("SELECT * FROM ");
			sb.append("ZPRESENTERS");
			sb.append(" WHERE ");
			sb.append("ZSESSION");
			sb.append(" = ?");
			sb.append(" ORDER BY ");
			sb.append("ZSORT");
			sb.append(" asc");

			// Long.toString takes a primitive, so a null sessionId throws NullPointerException
			// before the query runs; the finally block still closes the database.
			cursor = db.rawQuery(sb.toString(), new String[] { Long.toString(sessionId) });

			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				presenters.add(getPresenter(cursor));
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

		return presenters;
	}

	/**
	 * Reads each column by name from the current row: ZSESSION becomes the session id, and the six
	 * affiliation slots are copied as Japanese and English pairs. The caller must have moved the
	 * cursor onto a row first.
	 */
	private Presenter getPresenter(Cursor cursor) {
		Presenter presenter = new Presenter();
		presenter.setId(cursor.getLong(cursor.getColumnIndex("Z_PK")));
		presenter.setClassification(cursor.getString(cursor.getColumnIndex("ZCLASSIFICATION")));
		presenter.setSort(cursor.getInt(cursor.getColumnIndex("ZSORT")));
		presenter.setSessionId(cursor.getLong(cursor.getColumnIndex("ZSESSION")));
		presenter.setNameJa(cursor.getString(cursor.getColumnIndex("ZNAME_JA")));
		presenter.setNameEn(cursor.getString(cursor.getColumnIndex("ZNAME_EN")));
		presenter.setUserCode(cursor.getString(cursor.getColumnIndex("ZUSER_CODE")));
		presenter.setTitleJa(cursor.getString(cursor.getColumnIndex("ZTITLE_JA")));
		presenter.setTitleEn(cursor.getString(cursor.getColumnIndex("ZTITLE_EN")));
		presenter.setAff1Ja(cursor.getString(cursor.getColumnIndex("ZAFFILIATION1_JA")));
		presenter.setAff1En(cursor.getString(cursor.getColumnIndex("ZAFFILIATION1_EN")));
		presenter.setAff2Ja(cursor.getString(cursor.getColumnIndex("ZAFFILIATION2_JA")));
		presenter.setAff2En(cursor.getString(cursor.getColumnIndex("ZAFFILIATION2_EN")));
		presenter.setAff3Ja(cursor.getString(cursor.getColumnIndex("ZAFFILIATION3_JA")));
		presenter.setAff3En(cursor.getString(cursor.getColumnIndex("ZAFFILIATION3_EN")));
		presenter.setAff4Ja(cursor.getString(cursor.getColumnIndex("ZAFFILIATION4_JA")));
		presenter.setAff4En(cursor.getString(cursor.getColumnIndex("ZAFFILIATION4_EN")));
		presenter.setAff5Ja(cursor.getString(cursor.getColumnIndex("ZAFFILIATION5_JA")));
		presenter.setAff5En(cursor.getString(cursor.getColumnIndex("ZAFFILIATION5_EN")));
		presenter.setAff6Ja(cursor.getString(cursor.getColumnIndex("ZAFFILIATION6_JA")));
		presenter.setAff6En(cursor.getString(cursor.getColumnIndex("ZAFFILIATION6_EN")));
		return presenter;
	}
}
