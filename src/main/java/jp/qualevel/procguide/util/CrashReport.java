/*
 * Logs a throwable as a warning, then reports it to Bugsnag; an IllegalStateException from that
 * call is ignored, so that exception never reaches the caller.
 */
package jp.qualevel.procguide.util;

import com.bugsnag.android.Bugsnag;

/**
 * 捕捉した例外をBugsnagに送信します。
 */
public final class CrashReport {

	/**
	 * インスタンス化させないためにprivateコンストラクタです。
	 */
	private CrashReport() {
	}

	/**
	 * 例外を送信します。Bugsnagが初期化されていない場合はログ出力のみです。
	 *
	 * @param e 例外
	 */
	public static void notify(final Throwable e) {
		Logger.warn(String.valueOf(e));
		try {
			Bugsnag.notify(e);
		} catch (final IllegalStateException notInitialized) {
			// Bugsnag.initが呼ばれていない
		}
	}
}
