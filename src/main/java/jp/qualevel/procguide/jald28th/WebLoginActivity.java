/*
 * Runs login inside a WebView in one of three modes chosen by the "intLOGIN_TYPE" extra: the
 * account signup page, the OAuth login dialog, or member-system auth, where MemberSystemAuthTask
 * fetches parameters and posts them to the authentication URL it returns. The WebViewClient
 * watches each navigation; a URL with the "confit" scheme ends login, and its last path segment is
 * saved as the account token. ConfitSyncTask then refreshes status data and caches materials off
 * the UI thread, and on success starts ConfitSyncService and closes the activity.
 * _memeberSystemAuthFlg is shared between the auth task and the WebViewClient.
 */
package jp.qualevel.procguide.jald28th;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URL;
import java.text.MessageFormat;
import java.util.List;
import java.util.Locale;

import jp.qualevel.procguide.confit.ConfitAccountManager;
import jp.qualevel.procguide.confit.ConfitSubjectManager;
import jp.qualevel.procguide.confit.ConfitSyncManager;
import jp.qualevel.procguide.confit.ConfitSyncService;
import jp.qualevel.procguide.confit.model.ConfitResult;
import jp.qualevel.procguide.dao.SubjectStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.SubjectStatus;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.CrashReport;
import jp.qualevel.procguide.util.Logger;

import org.json.JSONException;

/**
 * WebViewでログインを行うActivity <br/>
 * アカウント作成、Facebookログイン、会員システム認証<br/>
 */
@SuppressLint("SetJavaScriptEnabled")
public final class WebLoginActivity extends CommonLeftMenuActivity {

	/**
	 * MessageFormat replaces {0} with the event code when the page is loaded.
	 */
	private static final String CREATE_ACCOUNT_URL = AppSetting.confitServerRoot() + "mobile/signup/{0}";
	/**
	 * The {0} inside redirect_uri is filled with the event code through MessageFormat in the same
	 * way.
	 */
	private static final String FACEBOOK_LOGIN_URL = "https://www.facebook.com/dialog/oauth?client_id=YOUR_FACEBOOK_APP_ID&redirect_uri=" + AppSetting.confitServerRoot() + "mobile-fb/login/{0}&scope=email,user_posts,user_birthday&display=touch";

	/**
	 * Cookie name used to hand the member-system sessionKey to the WebView session.
	 */
	private static final String JSESSION_ID = "JSESSIONID";
	
	/**
	 * Values of the "intLOGIN_TYPE" extra; when the extra is missing, the create-account mode is
	 * used.
	 */
	public static final int LOGIN_TYPE_CREATE_ACCOUNT = 0;
	public static final int LOGIN_TYPE_FACEBOOK = 1;
	public static final int LOGIN_TYPE_MEMBER = 2;

	private WebView _webView;
	
	/**
	 * Set to true just before the member-auth form is posted, so that the next URL override loads
	 * that URL in the WebView and then clears the flag.
	 */
	private boolean _memeberSystemAuthFlg = false ;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setActionBar("", R.layout.weblogin_window_title);

		getLayoutInflater().inflate(R.layout.web_login, frameLayout);

		_webView = (WebView) findViewById(R.id.webview);

		_webView.getSettings().setJavaScriptEnabled(true);

		// 拡大・縮小設定をWebViewに適用させる。
		_webView.getSettings().setUseWideViewPort(true);
		// Cookies are cleared before any load, so an earlier session does not carry over; the
		// member path sets its JSESSIONID cookie only later, so that cookie survives.
		CookieManager.getInstance().removeAllCookie();
		// Any value other than 0 or 2 ends in the OAuth branch, for example 1 or an unknown 5.
		if (getIntent().getIntExtra("intLOGIN_TYPE", LOGIN_TYPE_CREATE_ACCOUNT) == LOGIN_TYPE_CREATE_ACCOUNT) {
			_webView.loadUrl(MessageFormat.format(CREATE_ACCOUNT_URL, AppSetting.confitEventCode()));
		} else if(getIntent().getIntExtra("intLOGIN_TYPE",LOGIN_TYPE_CREATE_ACCOUNT) == LOGIN_TYPE_MEMBER){
			_memeberSystemAuthFlg = false ;
			_webView.getSettings().setLoadWithOverviewMode(true);
			// Nothing is loaded here; the page appears only when the task's onPostExecute posts
			// the form.
			new MemberSystemAuthTask().execute();
		}else {
			_webView.loadUrl(MessageFormat.format(FACEBOOK_LOGIN_URL, AppSetting.confitEventCode()));
		}

		_webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				Uri uri = Uri.parse(url);

				// Only the first navigation after the member-auth POST is forced into the WebView,
				// because the flag is cleared at once; the URL still goes on to the scheme check
				// below.
				if (_memeberSystemAuthFlg == true) {
					_webView.loadUrl(uri.toString());
					_memeberSystemAuthFlg = false ;
				}
				
				// The confit scheme marks the end of login; returning true keeps the WebView from
				// trying to load that URL.
				if (uri.getScheme().equals("confit")) {
					login(uri.getLastPathSegment());
					return true;
				}

				return false;
			}
		});
	}
	
	

	/**
	 * Confitログイン <br/>
	 */
	private void login(final String token) {

		// Confit Account
		ConfitAccountManager accountMgr = new ConfitAccountManager(this);
		// The token is the last path segment of the confit URL and is stored before the sync task
		// starts.
		accountMgr.setToken(token);

		// ユーザーデータ同期
		new ConfitSyncTask().execute();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// ハードウェアーバックボタンが押されかつ、WebViewで「戻る」ことができる場合
		if ((keyCode == KeyEvent.KEYCODE_BACK) && _webView.canGoBack()) {
			// `戻る`
			_webView.goBack();
			// Returning true after goBack keeps the key from closing the activity while page
			// history remains.
			return true;
		} else {
			// それ以外
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.menu_close, menu);

		setToolbarIconColor(menu, R.id.close_btn);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.close_btn:

			this.finish();

			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Confit同期<br />
	 */
	private class ConfitSyncTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {

			// Runs on a background thread, so it uses the application context rather than touching
			// views.
			ConfitSyncManager confitSync = new ConfitSyncManager(getApplicationContext());
			try {

				// Update Subject Status
				if (AppSetting.showLikeButton()) {
					//Like
					confitSync.updateStatusDb(1);
				}
				//Apply
				confitSync.updateStatusDb(2);
				//Calendar
				confitSync.syncCalendar();
				
				// Create Cache
				SubjectStatusDao subjectDao = new SubjectStatusDao(WebLoginActivity.this, ConfitDatabaseOpenHelper.DbType.UserDb);
				// Only subjects whose schedule flag equals SubjectStatus.TRUE get their materials
				// fetched, cache first.
				List<SubjectStatus> list = subjectDao.scheduleList();
				for (SubjectStatus subject : list) {
					if (subject.getScheduleFlg() == SubjectStatus.TRUE) {
						new ConfitSubjectManager(WebLoginActivity.this).getMaterialsFromCacheFirst(subject.getSubjectCode());
					}
				}
				
				//Exhibitor Like
				confitSync.updateExhibitorStatusDb(1);
				
			} catch (JSONException e) {
				// A JSONException makes the result false, so onPostExecute neither starts the
				// service nor closes the screen.
				CrashReport.notify(e);
				Logger.error("ERROR: " + e);
				return false;
			}

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			// When the result is false, the activity stays open on the current web page.
			if (result) {
				// 同期サービス開始
				Intent serviceIntent = new Intent(WebLoginActivity.this, ConfitSyncService.class);
				startService(serviceIntent);

				// Activity終了
				WebLoginActivity.this.finish();
			}
		}
	}
	
	private class MemberSystemAuthTask extends AsyncTask<Void, Void, ConfitResult>{

		@Override
		protected ConfitResult doInBackground(Void... arg0) {
			
			ConfitAccountManager account = new ConfitAccountManager(getApplicationContext());
			// 会員システム認証情報取得
			return account.memberSystemAuth(AppSetting.confitEventCode());
		}
		
		@Override
		protected void onPostExecute(ConfitResult result){
			// A null auth result leaves the WebView without any page.
			if(result != null){
				String urlString ;
				String postData ;
				
				try {
					// org.json getString throws JSONException when a key is missing, so any absent
					// field skips the POST through the catch below.
					urlString = result.getData().getString("authenticationUrl");
					String appid = result.getData().getString("appId");
					String key = result.getData().getString("key");
					String redirectUrl = result.getData().getString("redirectUrl");
					String sessionKey = result.getData().getString("sessionKey");
					
					Locale locale = Locale.getDefault();
					
					String screenLang = "en";
					// Only Japanese or Japanese-Japan locales give "ja"; for example ja_JP gives
					// "ja", while fr_FR gives "en".
					if (locale.equals(Locale.JAPANESE) || locale.equals(Locale.JAPAN)) {
						screenLang = "ja";
					}
					
					// Builds the form body sent by the POST below, joining the five fields as
					// key=value pairs with "&".
					postData = "appid="+ appid + 
								"&key=" + key +
								"&redirecturl="+ redirectUrl +
								"&sessionKey=" +sessionKey +
								"&screenLang=" + screenLang;
					
					// Set before postUrl so that the first override after the POST sees it.
					_memeberSystemAuthFlg = true;
					
					// Only the host of the server root is used as the cookie domain, and the
					// sessionKey is passed as JSESSIONID so the posted page shares that session.
					URL url = new URL(AppSetting.confitServerRoot());
					String cookie = JSESSION_ID + "="+sessionKey;
					CookieManager.getInstance().setCookie(url.getHost(),cookie);
					// Syncing writes the cookie to storage before the POST is sent.
					CookieSyncManager.createInstance(WebLoginActivity.this).sync();
					
					// The body is turned into bytes with the platform default charset.
					_webView.postUrl(urlString, postData.getBytes());
					
				}catch(Exception e){
					CrashReport.notify(e);
					Logger.error("ERROR: " + e);
				}
			}
		}
	}
}
