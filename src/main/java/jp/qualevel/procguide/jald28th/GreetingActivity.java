/*
 * Shows a bundled greeting HTML page in a WebView and handles each link tap itself instead of
 * letting the WebView navigate. A link whose last path segment starts with "custom_mailto:" is
 * turned into a mailto send intent; any other link is opened with ACTION_VIEW in another app.
 * After a successful launch the page reloads. When no app can handle the link, the page stays as
 * it is, and for mail links a toast is shown.
 */
package jp.qualevel.procguide.jald28th;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

/**
 * 挨拶画面
 */
public final class GreetingActivity extends CommonLeftMenuActivity {

	private WebView _webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setActionBar(getString(R.string.dashboard_menu_greeting),0);
		getLayoutInflater().inflate(R.layout.webview, frameLayout);

		_webView = (WebView) findViewById(R.id.webview);
		_webView.loadUrl("file:///android_asset/html_files/greeting/message.html");

		_webView.setWebViewClient(new WebViewClient() {

			//すべてのリンクで呼ばれる
			@Override
			public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
				final Uri target = Uri.parse(url);
				// 14 is the length of "custom_mailto:". A missing or shorter segment, or one with
				// any other prefix, counts as an ordinary link.
				if(target.getLastPathSegment() == null ||
						target.getLastPathSegment().length() < 14 || !target.getLastPathSegment().substring(0, 14).equals("custom_mailto:")){
					//メール以外
					Intent intent = new Intent(Intent.ACTION_VIEW, target);
					// Launches only when an installed app can handle the link.
					try {
						startActivity(intent);
						//リロード
						view.reload();
					} catch (ActivityNotFoundException e) {
						// No app handles this link; stay on the current page.
					}
				} else {

					// Only the prefix changes: "custom_mailto" becomes "mailto", and the rest of
					// the segment is kept as the address part.
					final String target2 = target.getLastPathSegment().replace("custom_mailto", "mailto");
					Uri mailto = Uri.parse(target2);
					Intent intentMail = new Intent(Intent.ACTION_SENDTO, mailto);
					// A mail app is launched only if one resolves the intent; otherwise the user
					// gets a toast.
					if (intentMail.resolveActivity(getPackageManager()) != null) {
						startActivity(intentMail);
						//リロード
						view.reload();
					} else {
						Toast.makeText(GreetingActivity.this, R.string.msg_not_found_mail_viewer_app, Toast.LENGTH_LONG).show();
					}

				}
				// Returning true keeps the WebView from loading any tapped link itself.
				return true;
			}
		});
	}
}
