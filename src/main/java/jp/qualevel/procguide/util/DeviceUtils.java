/*
 * Reads device state: network connectivity, dp-to-pixel conversion, and a WebView scale that fits
 * a page to the screen width.
 */
package jp.qualevel.procguide.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

/**
 * 端末の状態を扱うユーティリティクラスです。
 */
public final class DeviceUtils {

	/**
	 * インスタンス化させないためにprivateコンストラクタです。
	 */
	private DeviceUtils() {
	}

	/**
	 * ネットワークに接続しているかを返します。
	 */
	public static boolean isNetWorkConnected(final Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network counts as disconnected.
		return (info != null) ? info.isConnected() : false;
	}

	/**
	 * dpをピクセルに変換します。
	 */
	public static int dp2px(final Context context, final int dp) {
		// Adding 0.5 rounds instead of truncating: 3dp at density 1.5 is 4.5, giving 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 幅contentWidth(px)のコンテンツを画面幅に合わせるWebViewの拡大率を返します。
	 */
	public static double getWebViewScale(final Context context, final int contentWidth) {
		final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Screen width in dp over content width: 1080px at density 3 is 360dp, so a 720-wide page
		// gets 0.5.
		return (double) metrics.widthPixels / metrics.density / contentWidth;
	}
}
