/*
 * Shows one exhibitor's bookmark page from the Confit server in a WebView inside the shared
 * left-menu layout. onCreate builds the view with JavaScript on and caching off. onResume posts
 * the event code and the stored user token on every resume, so the page reloads each time the
 * activity comes back to the front. Back steps through the WebView history before leaving, and the
 * close menu item finishes with a slide animation.
 */
package jp.qualevel.procguide.jald28th;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.GlobalPreferences;

public class ConfitExhibitorSocialActivity extends CommonLeftMenuActivity {
	private WebView _webView;
	private ImageButton _closeBtn;
	private String _exhibitorCode;
	/**
	 * Built once when the class loads, from the server root followed by "mobile/".
	 */
	private static final String CONFIT_SOCIAL_URL_BASE = AppSetting.confitServerRoot() + "mobile/";

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBar("", R.layout.confit_social_window_title);
		getLayoutInflater().inflate(R.layout.confit_social, frameLayout);
		_webView = (WebView) findViewById(R.id.social_view);
		_webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		WebSettings settings = _webView.getSettings();
		settings.setJavaScriptEnabled(true);
		// LOAD_NO_CACHE sends each load to the network rather than serving a cached copy, so the
		// bookmarks shown match the server.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		// The WebView keeps each host's cookies itself, so none is written back after a load.
		WebViewClient webClient = new WebViewClient();
		_webView.setWebViewClient(webClient);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first pops the WebView's own history; only when there is none does the default
		// handling close the activity.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
				&& _webView.canGoBack()) {
			_webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		GlobalPreferences gp = GlobalPreferences.getInstance(this);
		String url = null;
		String post = null;

		String token = gp.getAttribute("user_token", null);
		if (token == null) {
			// 恐らくはありえないが、、
			finish();
			return;
		}

		Intent intent = getIntent();
		_exhibitorCode = intent.getStringExtra("strExhibitorCode");

		// For event code E and exhibitor X the address is root +
		// "mobile/E/exhibitor/X/exhibitorBookmarks"; a missing extra puts the text "null" into the
		// path.
		url = CONFIT_SOCIAL_URL_BASE + AppSetting.confitEventCode()
				+ "/exhibitor/" + _exhibitorCode + "/exhibitorBookmarks";
		post = "eventCode=" + AppSetting.confitEventCode() + "&token=" + token;

		// getBytes() encodes the form body with the platform's default charset, and postUrl sends
		// it as a POST.
		_webView.postUrl(url, post.getBytes());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_close, menu);
		setToolbarIconColor(menu, R.id.close_btn);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.close_btn:
			finish();
			overridePendingTransition(R.anim.upslide_exit, R.anim.upslide_enter);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
