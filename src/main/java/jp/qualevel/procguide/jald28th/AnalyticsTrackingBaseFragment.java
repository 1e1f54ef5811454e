/*
 * Fragment version of the analytics base. When AppSetting.ANALYTICS_FLG is on, onCreate prepares a
 * Google Analytics tracker, and onStart sends a screen-view hit named by getScreenName unless that
 * name is __not_send_view__. The name comes from setScreenName, or else from a string resource
 * named after the subclass's simple name, or else from the simple name itself.
 */
package jp.qualevel.procguide.jald28th;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import jp.qualevel.procguide.util.AppSetting;

/**
 * Google Analyticsのトラッキングを行うフラグメントの基底クラスです。
 */
public abstract class AnalyticsTrackingBaseFragment extends Fragment {
	/** シングルトンのインスタンス */
	private GoogleAnalytics _analytics;
	/** Tracker */
	private Tracker _tracker;
	/**
	 * リソースの定義からスクリーンネームを算出したスクリーンネーム
	 */
	private String _screenName;

	/*
	 * (非 Javadoc)
	 *
	 * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (AppSetting.ANALYTICS_FLG) {
			_analytics = GoogleAnalytics.getInstance(getActivity());
			_tracker = getDefaultTracker();
			_tracker.setAppName(getString(R.string.icon_name));
		}
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see android.support.v4.app.Fragment#onStart()
	 */
	@Override
	public void onStart() {
		super.onStart();
		if (!getScreenName().equals("__not_send_view__")) {
			_tracker.setScreenName(getScreenName());
			_tracker.send(new HitBuilders.ScreenViewBuilder().build());
		}
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see android.support.v4.app.Fragment#onStop()
	 */
	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * TrackerにGoogle Analyticsの設定を適用する
	 *
	 * @return 設定を適用したトラッカー
	 */
	public synchronized Tracker getDefaultTracker() {
		// _analytics must already be set, which onCreate does before its first call; later calls
		// return the same tracker.
		if (_tracker == null) {
			_tracker = _analytics.newTracker(getString(R.string.ga_trackingId));
		}
		return _tracker;
	}
	/**
	 * このViewに設定されたスクリーンネームを取得する
	 *
	 * @return このViewのスクリーンネーム
	 */
	public final String getScreenName() {
		String screenName = getClass().getSimpleName();
		// Resources and the package name come from the hosting activity, so the fragment must be
		// attached; a non-empty result stays cached in _screenName.
		int resId = getResources().getIdentifier(screenName, "string",  getActivity().getPackageName());
		if (TextUtils.isEmpty(_screenName)) {
			if (resId != 0) {
				_screenName = getString(resId);
			}
			if (TextUtils.isEmpty(_screenName)) {
				_screenName = getClass().getSimpleName();
			}
		}
		return _screenName;
	}
	/**
	 * このViewのスクリーンネームを設定します。
	 *
	 * @param screenName このViewのスクリーンネーム
	 */
	public final void setScreenName(String screenName) {
		_screenName = screenName;
	}
}
