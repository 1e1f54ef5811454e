/*
 * Shows a subject's attached information in a WebView, loaded by POSTing the event code and the
 * stored user token to a server URL ending in the subject code from the intent. Clicked links are
 * handed to other apps. A last path segment starting with "custom_mailto:" becomes a mailto link
 * sent to a mail app, and any other link goes out as ACTION_VIEW. Without a stored token the
 * activity finishes before loading anything.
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

import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.GlobalPreferences;

public class SupplementActivity extends CommonLeftMenuActivity {
	private WebView _webView;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getLayoutInflater().inflate(R.layout.webview, frameLayout);

		final String subjectCode = getIntent().getStringExtra("strSubjectCode");

		_webView = (WebView)findViewById(R.id.webview);

		WebSettings webSettings = _webView.getSettings();

		// WebViewを広げる
		webSettings.setUseWideViewPort(true);

		// ページ全体が収まるように表示する
		webSettings.setLoadWithOverviewMode(true);

		// リンクは外部アプリで開く
		_webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                Uri uri = Uri.parse(url);

                // 14 is the length of "custom_mailto:", and the length check keeps substring in
                // range. For example, "custom_mailto:a@b" becomes "mailto:a@b".
                if ( uri.getLastPathSegment() != null && uri.getLastPathSegment().length() >= 14 && uri.getLastPathSegment().substring(0, 14).equals("custom_mailto:"))
                {
                    // カスタムURLを正規のメールリンクに変換する
                    Uri mailtoUri = Uri.parse(uri.getLastPathSegment().replace("custom_mailto", "mailto"));
                    // ACTION_SENDTO with a mailto URI limits the choice to mail apps.
                    Intent mailtoIntent = new Intent(Intent.ACTION_SENDTO, mailtoUri);

                    // メーラーへのリンクの場合は、メーラーアプリのみを起動する
                    // 有効なアプリが存在する場合のみ起動する
                    if (mailtoIntent.resolveActivity(getPackageManager()) != null)
                    {
                        startActivity(mailtoIntent);
                        view.reload();
                    }
                    else
                    {
                        Toast.makeText(SupplementActivity.this, R.string.msg_not_found_mail_viewer_app, Toast.LENGTH_LONG).show();
                    }
                }
                else
                {
                    // それ以外の場合は通常のリンク
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // startActivity throws when no app can handle the URI; such a link is then
                    // left unopened.
                    try
                    {
                        startActivity(intent);
                        view.reload();
                    }
                    catch (ActivityNotFoundException e)
                    {
                        // 対応するアプリが無い場合は何もしない
                    }
                }

                // Returning true means the WebView itself never navigates to a clicked URL.
                return true;
            }
        });

		String token = GlobalPreferences.getInstance(this).getAttribute("user_token", null);
		// The WebView setup above is already done, but nothing is loaded and the screen closes.
		if( token==null ) {
		    finish();
		    return;
		}
		// Built as server root + "mobile/" + event code + "/attached_info/attachedinfo/" + subject
		// code.
		String requestUrl = AppSetting.confitServerRoot() + "mobile/"+ AppSetting.confitEventCode()+"/attached_info/attachedinfo/"+subjectCode;
		String params = "eventCode="+AppSetting.confitEventCode()+ "&token="+token;

		// The parameters go as the POST body, not in the URL.
		_webView.postUrl(requestUrl, params.getBytes());
	}

}
