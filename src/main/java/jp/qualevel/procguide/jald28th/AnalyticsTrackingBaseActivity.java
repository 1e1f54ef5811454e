/*
 * Base activity that reports screen views to Google Analytics and the current screen to Firebase
 * Analytics. When AppSetting.ANALYTICS_FLG is on, onCreate prepares the tracker and the Firebase
 * instance. onStart then sends a screen-view hit and onResume sets the Firebase screen, both named
 * by getScreenName.
 */
package jp.qualevel.procguide.jald28th;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;

import jp.qualevel.procguide.util.AppSetting;

public abstract class AnalyticsTrackingBaseActivity extends AppCompatActivity {
	/** シングルトンのインスタンス */
	private GoogleAnalytics _analytics;
	/** Tracker */
	private Tracker _tracker;
	/**
	 * リソースの定義からスクリーンネームを算出したスクリーンネーム
	 */
	private String _screenName;

	private FirebaseAnalytics mFirebaseAnalytics;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (AppSetting.ANALYTICS_FLG) {
			_analytics = GoogleAnalytics.getInstance(this.getApplicationContext());
			_tracker = getDefaultTracker();
			_tracker.setAppName(getString(R.string.icon_name));
			mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A name of __not_send_view__, from a resource or from setScreenName, suppresses the hit.
		if (!getScreenName().equals("__not_send_view__")) {
			_tracker.setScreenName(getScreenName());
			_tracker.send(new HitBuilders.ScreenViewBuilder().build());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mFirebaseAnalytics.setCurrentScreen(this, getScreenName(), null);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * TrackerにGoogle Analyticsの設定を適用する
	 *
	 * @return 設定を適用したトラッカー
	 */
	public synchronized Tracker getDefaultTracker() {
		// Built from the ga_trackingId resource on the first call and reused by onStart and
		// sendScreen afterwards.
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
		// The name is cached after the first lookup. A string resource named after the class's
		// simple name wins; with none (resId 0) or an empty one, the simple name itself is used.
		// For example, AccessMapActivity without such a resource reports AccessMapActivity.
		String screenName = getClass().getSimpleName();
		int resId = getResources().getIdentifier(screenName, "string",  getPackageName());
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
		// A non-empty name set before the first lookup replaces it, while an empty or null name
		// lets the lookup run again.
		_screenName = screenName;
	}
	/**
	 * GoogleAnalyticsのスクリーンビューを送信する
	 *
	 * @param screenName スクリーンネーム
	 */
	public final void sendScreen(String screenName) {
		getDefaultTracker().setScreenName(screenName);
		getDefaultTracker().send(new HitBuilders.ScreenViewBuilder().build());
	}
}
