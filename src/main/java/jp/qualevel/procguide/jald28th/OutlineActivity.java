/*
 * Shows the bundled outline page in a WebView and routes its links. Links marked as custom mail
 * links go to a mail app, file links stay in the WebView, and any other link goes to whatever app
 * can view it.
 */
package jp.qualevel.procguide.jald28th;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

public class OutlineActivity extends CommonLeftMenuActivity {

	private WebView _webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBar(getString(R.string.dashboard_menu_outline), 0);

		getLayoutInflater().inflate(R.layout.webview, frameLayout);

		_webView = (WebView) findViewById(R.id.webview);

		WebSettings webSettings = _webView.getSettings();
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);

		_webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url){
				Uri uri = Uri.parse(url);
				// Example: a last path segment of custom_mailto: followed by an address becomes a
				// mailto URI. The 14 characters checked are exactly the length of that prefix.
				if (uri.getLastPathSegment() != null && uri.getLastPathSegment().length() >= 14 && uri.getLastPathSegment().substring(0, 14).equals("custom_mailto:")) {
					uri = Uri.parse(uri.getLastPathSegment().replace("custom_mailto", "mailto"));
					Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
					if (intent.resolveActivity(getPackageManager()) != null) {
						startActivity(intent);
						view.reload();
					}else{
						Toast.makeText(OutlineActivity.this, R.string.msg_not_found_mail_viewer_app, Toast.LENGTH_LONG).show();
					}
				}else if ("file".equals(uri.getScheme())) {
					// Returning false lets the WebView load local pages itself. The other branches
					// return true, so the WebView stays on the current page.
					return false;
				}else{
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					// Launches only when an installed app can handle the link.
					try {
						startActivity(intent);
						view.reload();
					} catch (ActivityNotFoundException e) {
						// No app handles this link; stay on the current page.
					}
				}
				return true;
			}
		});
		_webView.loadUrl("file:///android_asset/html_files/outline/outline.html");
	}

}
