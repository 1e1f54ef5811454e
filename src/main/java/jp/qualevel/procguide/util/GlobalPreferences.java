/*
 * Holds string settings in a private SharedPreferences file through a single shared instance.
 * getInstance keeps the application context, so any Activity may be passed in without being
 * retained. It builds a new instance whenever a different application object arrives. Writes use
 * apply, so they are queued and written asynchronously rather than committed before the call
 * returns.
 */
package jp.qualevel.procguide.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * アプリ全体の設定値（文字列）を保存するプリファレンスです。
 */
public final class GlobalPreferences {

	/** プリファレンスファイル名 */
	private static final String PREFS_NAME = "global_preferences";

	private static GlobalPreferences _instance;

	private final Context _context;
	private final SharedPreferences _prefs;

	private GlobalPreferences(final Context context) {
		_context = context;
		_prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * インスタンスを取得します。
	 *
	 * @param context コンテキスト（アプリケーションコンテキストを保持します）
	 *
	 * @return インスタンス（アプリケーションごとに1つ）
	 */
	public static synchronized GlobalPreferences getInstance(final Context context) {
		final Context app = context.getApplicationContext();
		// Compares by identity, so a new Application object gets a fresh instance bound to its own
		// preferences rather than a stale one.
		if (_instance == null || _instance._context != app) {
			_instance = new GlobalPreferences(app);
		}
		return _instance;
	}

	/**
	 * 値を取得します。未設定の場合はnullです。
	 */
	public String getAttribute(final String key) {
		return getAttribute(key, null);
	}

	/**
	 * 値を取得します。未設定の場合はdefaultValueです。
	 */
	public String getAttribute(final String key, final String defaultValue) {
		return _prefs.getString(key, defaultValue);
	}

	/**
	 * 値を保存します。nullの場合は削除します。
	 */
	public void setAttribute(final String key, final String value) {
		_prefs.edit().putString(key, value).apply();
	}

	/**
	 * 値を削除します。
	 */
	public void deleteAttribute(final String key) {
		_prefs.edit().remove(key).apply();
	}
}
