/*
 * Shows the user guide page in a WebView inside the left-menu frame, with JavaScript on, loading
 * the setting_userguide_url string formatted with the server root.
 */
package jp.qualevel.procguide.jald28th;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.qualevel.procguide.util.AppSetting;

/**
 * 利用ガイドActivity
 */
@SuppressLint("SetJavaScriptEnabled")
public final class UserGuideActivity extends CommonLeftMenuActivity {

	private WebView _webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setTitle(R.string.setting_userguide);

		getLayoutInflater().inflate(R.layout.webview, frameLayout);

		_webView = (WebView) findViewById(R.id.webview);

		_webView.getSettings().setJavaScriptEnabled(true);

		_webView.loadUrl(getString(R.string.setting_userguide_url, AppSetting.confitServerRoot()));

		// A plain WebViewClient makes links open inside this WebView instead of being handed to an
		// external browser.
		_webView.setWebViewClient(new WebViewClient() {

		});
	}
}
