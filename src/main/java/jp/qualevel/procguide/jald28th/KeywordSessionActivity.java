/*
 * Shows the bundled keyword.html page and turns taps on its keywords links into keyword searches
 * in SearchResultActivity.
 */
package jp.qualevel.procguide.jald28th;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.qualevel.procguide.model.SearchCondition;

public class KeywordSessionActivity extends CommonLeftMenuActivity {
	private WebView _webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.dashboard_menu_keywordsession);
		getLayoutInflater().inflate(R.layout.webview, frameLayout);
		_webView = (WebView) findViewById(R.id.webview);

		WebSettings settings = _webView.getSettings();
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);

		_webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				Uri uri = Uri.parse(url);
				if ("keywords".equals(uri.getScheme())
						&& !TextUtils.isEmpty(uri.getHost())) {
					Intent intent = new Intent(KeywordSessionActivity.this,
							SearchResultActivity.class);
					SearchCondition condition = new SearchCondition();
					// 検索キーワードをセットおよびインテントに検索条件を伝える
					condition.setKeyword(uri.getLastPathSegment());
					intent.putExtra("SEARCH_CONDITION", condition);
					// 検索画面からキーワードで検索されたことを伝える
					intent.putExtra("strSEARCH_KEYWORD", 0);
					startActivity(intent);
				}
				// True is returned for every URL, so the WebView never leaves keyword.html, even
				// for links that start no search.
				return true;
			}
		});
		_webView.loadUrl("file:///android_asset/html_files/keyword.html");
	}
}
