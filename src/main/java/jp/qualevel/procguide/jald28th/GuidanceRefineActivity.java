/*
 * Shows a guide page in a WebView inside the left-menu frame, loading either the URL passed in the
 * intent or a bundled HTML asset named by the intent. Its WebView client lets the WebView load a
 * URL itself only when the hit test cannot identify what was tapped. Otherwise it turns a last
 * path segment starting with "custom_mailto:" into a mail intent, hands PDF links to ShowPdfTask
 * and sends other links to an outside viewer. A progress bar is visible from page start to page
 * finish.
 */
package jp.qualevel.procguide.jald28th;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import jp.qualevel.procguide.task.ShowPdfTask;

public class GuidanceRefineActivity extends CommonLeftMenuActivity {
	private ProgressBar _progressBar;
	private WebView _webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		String str = getIntent().getStringExtra("strSUB_MENU_TITLE_ID");
		setActionBar(str,0);

		String strUrl = getIntent().getStringExtra("strSUB_MENU_URL");
		String file_name = getIntent().getStringExtra("strSUB_MENU_HTMLFILE");
		if(strUrl.length() > 0){
			showHtmlContent(strUrl);
		}else{
			showHtmlContent("file:///android_asset/html_files/" + file_name);
		}
	}

	private void showHtmlContent(String url) {

		// The theme is set before the layout is inflated so that the inflated views are built with
		// it.
		setTheme(R.style.CustomTheme);

		// The layout is added into the frame supplied by the base class, so this method is meant
		// to run once per activity.
		getLayoutInflater().inflate(R.layout.webview_submenu, frameLayout);

		_progressBar = (ProgressBar) findViewById(R.id.progressBar);
		_webView = (WebView) findViewById(R.id.webview);

		WebSettings settings = _webView.getSettings();
		settings.setBuiltInZoomControls(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setJavaScriptEnabled(true);

		_webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				WebView.HitTestResult result = view.getHitTestResult();
				// Returning false here lets the WebView load the URL in place instead of handing
				// it to another app.
				if (result.getType() == WebView.HitTestResult.UNKNOWN_TYPE) {
					return false;
				}
				
				Uri uri = Uri.parse(url);
				// The 14 characters checked are exactly "custom_mailto:", so the length test keeps
				// substring in range; e.g. "custom_mailto:x" becomes "mailto:x".
				if (uri.getLastPathSegment() != null &&
						uri.getLastPathSegment().length() >= 14 &&
						uri.getLastPathSegment().substring(0, 14).equals("custom_mailto:")){
					uri = Uri.parse(uri.getLastPathSegment().replace("custom_mailto", "mailto"));
					Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
						if(intent.resolveActivity(getPackageManager()) != null){
							startActivity(intent);
							view.reload();
						}else{
							Toast.makeText(GuidanceRefineActivity.this, 
									R.string.msg_not_found_mail_viewer_app, Toast.LENGTH_LONG).show();
						}
						
				}else if(uri.getLastPathSegment() != null &&
					    uri.getLastPathSegment().endsWith(".pdf")){
						ShowPdfTask showPdfTask = new ShowPdfTask(GuidanceRefineActivity.this, url);
						showPdfTask.showPdf();
				}else{
					Intent intent = new Intent(Intent.ACTION_VIEW,uri);
					startActivity(intent);
					view.reload();
				}
				
				// Every handled link returns true, so the WebView itself never navigates to it.
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

				super.onPageStarted(view, url, favicon);
				_progressBar.setVisibility(View.VISIBLE);

			}

			@Override
			public void onPageFinished(WebView view, String url) {

				super.onPageFinished(view, url);
				_progressBar.setVisibility(View.GONE);
			}
		});
		_webView.loadUrl(url);
	}
}
