/*
 * Closes any Closeable quietly: null is ignored and an IOException from close is only logged, so
 * it can run in finally blocks without replacing an earlier exception.
 */
package jp.qualevel.procguide.util;

import java.io.Closeable;
import java.io.IOException;

/**
 * ストリームを扱うユーティリティクラスです。
 */
public final class StreamUtils {

	/**
	 * インスタンス化させないためにprivateコンストラクタです。
	 */
	private StreamUtils() {
	}

	/**
	 * ストリームを閉じます。nullの場合は何もせず、例外はログ出力のみです。
	 */
	public static void close(final Closeable stream) {
		if (stream == null) {
			return;
		}
		try {
			stream.close();
		} catch (final IOException e) {
			Logger.info(String.valueOf(e));
		}
	}
}
