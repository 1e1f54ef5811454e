/*
 * Sends navigation from a session web page to a SessionActivityHandler instead of letting the
 * WebView load it. shouldOverrideUrlLoading matches the start of the URL against custom prefixes,
 * takes an id (and, for presenters, a type) from the URL, calls the matching handler method and
 * returns true. onPageStarted reports when the questionnaire page on the configured server begins
 * loading.
 */
package jp.qualevel.procguide.handler;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import jp.qualevel.procguide.util.AppSetting;

public class SessionActivityWebViewClient extends WebViewClient {

	private SessionActivityHandler _handler;

	public SessionActivityWebViewClient(SessionActivityHandler handler) {
		this._handler = handler;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if(url.startsWith("bookmark")) {
			Uri uri = Uri.parse(url);
			if(uri.getHost().equals("session")) {
				_handler.onClickSessionBookmark();
			} else {
				String[] players = url.split("/");
				String id = players[players.length-1];
				_handler.onClickSeminarDetailBookmark(id);
			}

			return true;
		} else if(url.startsWith("schedule")) {
			Uri uri = Uri.parse(url);
			if(uri.getHost().equals("session")) {
				_handler.onClickSessionSchedule();
			} else {
				String[] players = url.split("/");
				String id = players[players.length-1];
				_handler.onClickSeminarDetailSchedule(id);
			}
			return true;
		} else if(url.startsWith("comment")) {
			Uri uri = Uri.parse(url);
			String id = uri.getLastPathSegment();
			_handler.onClickComment(id);
			return true;
		} else if(url.startsWith("presenter")) {
			Uri uri = Uri.parse(url);
			String type = uri.getAuthority();
			String id = uri.getLastPathSegment();
			_handler.onClickPresenter(type, id);
			return true;
		} else if(url.startsWith("subject")) {
			Uri uri = Uri.parse(url);
			String id = uri.getLastPathSegment();
			_handler.onClickSeminarDetail(id);
			return true;
		} else if(url.startsWith("pdf")) {
			Uri uri = Uri.parse(url);
			String id = uri.getLastPathSegment();
			_handler.onClickSeminarDetailPdf(id);
			return true;
		} else {
			_handler.onClickUrl(url);
			return true;
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// Only an exact match notifies, and the page still loads through the superclass call.
		if((AppSetting.confitServerRoot() + "questionnaire.php").equals(url)) {
			_handler.onClickQuestionnaire();
		}

		super.onPageStarted(view, url, favicon);
	}
}
