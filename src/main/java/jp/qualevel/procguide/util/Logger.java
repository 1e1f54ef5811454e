package jp.qualevel.procguide.util;

import android.util.Log;

/**
 * ログに関するユーティリティクラスです。
 */
public final class Logger {

	/**
	 * ログタグです.
	 */
	public static final String TAG = "atlas";

	/**
	 * コンストラクタです.
	 */
	private Logger() {
	}

	/**
	 * デバッグログを出力します.
	 *
	 * @param message メッセージ
	 */
	public static void debug(final String message) {
		// All levels share the single tag "atlas", so filtering by that tag shows every message
		// from these helpers.
		Log.d(TAG, message);
	}

	/**
	 * エラーログを出力します.
	 *
	 * @param message メッセージ
	 */
	public static void error(final String message) {
		// Android's Log rejects a null message, so callers should pass a non-null string.
		Log.e(TAG, message);
	}

	/**
	 * 警告ログを出力します.
	 *
	 * @param message メッセージ
	 */
	public static void warn(final String message) {
		Log.w(TAG, message);
	}

	/**
	 * 情報ログを出力します.
	 *
	 * @param message メッセージ
	 */
	public static void info(final String message) {
		Log.i(TAG, message);
	}

	/**
	 * 詳細ログを出力します.
	 *
	 * @param message メッセージ
	 */
	public static void verbose(final String message) {
		Log.v(TAG, message);
	}

}
