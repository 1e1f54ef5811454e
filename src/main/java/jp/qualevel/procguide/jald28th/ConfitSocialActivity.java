package jp.qualevel.procguide.jald28th;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import jp.qualevel.procguide.confit.ConfitAccountManager;
import jp.qualevel.procguide.confit.ConfitSocialManager;
import jp.qualevel.procguide.confit.ConfitSocialManager.PostCommentResultState;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.GlobalPreferences;

public final class ConfitSocialActivity extends CommonLeftMenuActivity {
	/**
	 * For inbox, message setting and account search, the type value is also the last path segment
	 * of the page address. For password and email change it is the segment after globaluser.
	 */
	public static final String TYPE_PROFILE = "profile";
	public static final String TYPE_FILECABINET = "filecabinet";
	public static final String SOCIAL_TYPE_COMMENT = "comment";
	public static final String SOCIAL_TYPE_BOOKMARK = "bookmarks";
	public static final String SOCIAL_TYPE_SCHEDULE = "entries";
	public static final String TYPE_MESSAGE = "inbox";
	public static final String TYPE_MESSAGE_SETTING = "message_setting";
	public static final String TYPE_TALENTSEARCH = "account_search";
	public static final String TYPE_PASSWD_EDIT = "passchange";
	public static final String TYPE_EMAIL_EDIT = "emailchange";

	private WebView _webView;
	/**
	 * Set in onResume only for the subject-based types and read by SendCommentTask when posting a
	 * comment.
	 */
	private String _subjectCode;

	private static final String CONFIT_SOCIAL_URL_BASE = AppSetting.confitServerRoot() + "mobile/";

	/**
	 * Base for the password and email change pages, which take the event code after the type
	 * rather than before it.
	 */
	private static final String CONFIT_GLOBALUSER_URL = AppSetting.confitServerRoot() + "mobile/globaluser/";

	private ValueCallback<Uri> mUploadMessage;

	private final static int FILECHOOSER_RESULTCODE = 1;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Intent intent = getIntent();
		// This extra is dereferenced below without a null check, so every caller must supply it.
		final String socialType = intent
		        .getStringExtra("strCONFIT_SOCIAL_TYPE");

		String topTitle = setWebViewScreenName(socialType);

		// The comment screen uses a fixed title string. Every other type shows the subtitle from
		// setWebViewScreenName, which is empty for bookmarks, entries, profile and file cabinet.
		if (socialType.equals(ConfitSocialActivity.SOCIAL_TYPE_COMMENT)) {
			setActionBar(getString(R.string.label_comment_title), R.layout.confit_social_window_title);
		} else {
			setActionBar(topTitle, R.layout.confit_social_window_title);
		}

		getLayoutInflater().inflate(R.layout.confit_social, frameLayout);
		_webView = (WebView) findViewById(R.id.social_view);
		_webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		WebSettings settings = _webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		WebViewClient webClient = new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				_webView.requestFocus(View.FOCUS_DOWN);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				String commentDeleteScheme = "delete://comment/";
				if (url.startsWith(commentDeleteScheme)) {
					String commentId = url.substring(commentDeleteScheme.length());
					new DeleteCommentTask()
				        .execute(commentId);
					return true;
				}
				return false;
			}
		};
		_webView.setWebViewClient(webClient);

	}

	/**
	 * Sets the screen name for the type as a side effect and returns the subtitle; an unknown type
	 * leaves both empty.
	 */
	private String setWebViewScreenName(String socialType) {
		String screenName = "";
		String subTitle = "";
		if (socialType.equals(ConfitSocialActivity.SOCIAL_TYPE_COMMENT)) {
			screenName = getString(R.string.ConfitSocialActivity_comment);
		} else if (socialType.equals(ConfitSocialActivity.SOCIAL_TYPE_BOOKMARK)) {
			screenName = getString(R.string.ConfitSocialActivity_bookmarks);
		} else if (socialType.equals(ConfitSocialActivity.SOCIAL_TYPE_SCHEDULE)) {
			screenName = getString(R.string.ConfitSocialActivity_entries);
		} else if (socialType.equals(ConfitSocialActivity.TYPE_PROFILE)) {
			screenName = getString(R.string.ConfitSocialActivity_profile);
		} else if (socialType.equals(ConfitSocialActivity.TYPE_FILECABINET)) {
			screenName = getString(R.string.ConfitSocialActivity_filecabinet);
		} else if (socialType.equals(ConfitSocialActivity.TYPE_MESSAGE)) {
			screenName = getString(R.string.ConfitSocialActivity_inbox);
			subTitle = getString(R.string.dashboard_menu_message);
		} else if (socialType.equals(ConfitSocialActivity.TYPE_MESSAGE_SETTING)) {
			screenName = getString(R.string.ConfitSocialActivity_message_setting);
			subTitle = getString(R.string.label_privatemessage_setting);
		} else if (socialType.equals(ConfitSocialActivity.TYPE_PASSWD_EDIT)) {
			screenName = getString(R.string.ConfitSocialActivity_password);
			subTitle = getString(R.string.label_password);
		} else if (socialType.equals(ConfitSocialActivity.TYPE_EMAIL_EDIT)) {
			screenName = getString(R.string.ConfitSocialActivity_mail_address);
			subTitle = getString(R.string.label_email);
		} else if (socialType.equals(ConfitSocialActivity.TYPE_TALENTSEARCH)) {
			screenName = getString(R.string.ConfitSocialActivity_account_search);
			subTitle = getString(R.string.dashboard_menu_talentsearch);
		}

		setScreenName(screenName);
		return subTitle;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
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
		// Every page here is posted with the token, so without one the activity closes before
		// loading.
		if (token == null) {
			// 恐らくはありえないが、、
			finish();
			return;
		}

		Intent intent = getIntent();
		String socialType = intent.getStringExtra("strCONFIT_SOCIAL_TYPE");
		// Profile and file cabinet pages arrive as full URLs in extras; the other types build
		// their address here.
		if (TYPE_PROFILE.equals(socialType)) {
			url = intent.getStringExtra("strUSER_PROFILE_URL");
		} else if (TYPE_FILECABINET.equals(socialType)) {
			url = intent.getStringExtra("strFILECABINET_URL");
		} else if (TYPE_MESSAGE.equals(socialType) || TYPE_TALENTSEARCH.equals(socialType)
				|| TYPE_MESSAGE_SETTING.equals(socialType)) {
			// For event E and "inbox" this gives root + "mobile/E/inbox".
			url = CONFIT_SOCIAL_URL_BASE + AppSetting.confitEventCode() + "/" + socialType;
		} else if (TYPE_EMAIL_EDIT.equals(socialType) || TYPE_PASSWD_EDIT.equals(socialType)) {
			// For event E and "passchange" this gives root + "mobile/globaluser/passchange/E".
			url = CONFIT_GLOBALUSER_URL + socialType + "/" + AppSetting.confitEventCode();
		} else {
			// Any other type, including comment, bookmarks and entries, is treated as a subject
			// page: root + "mobile/E/subject/S/comment" for subject S.
			_subjectCode = intent.getStringExtra("strSubjectCode");
			url = CONFIT_SOCIAL_URL_BASE + AppSetting.confitEventCode() + "/subject/"
					+ _subjectCode + "/" + socialType;
		}
		post = "eventCode=" + AppSetting.confitEventCode() + "&token="
				+ token;

		// Posting on every resume reloads the page whenever the user returns to it.
		_webView.postUrl(url, post.getBytes());

		// コメント画面を表示
		if (socialType.equals(ConfitSocialActivity.SOCIAL_TYPE_COMMENT)
		        && intent.getBooleanExtra(
		                "strOPEN_COMMENT_WINDOW", false)) {
			// Removing the flag from the activity's intent makes the dialog open on the first
			// resume only, not each time the user comes back.
			intent.removeExtra("strOPEN_COMMENT_WINDOW");
			showCommentDialog();
		}
	}

	/**
	 * コメント作成のウィンドウを表示します。
	 */
	private void showCommentDialog() {
		// Builds a fresh dialog on each call, so text typed in a dismissed dialog is not kept.
		final Dialog dialog = new Dialog(this,
		        android.R.style.Theme_Dialog);
		dialog.setContentView(R.layout.comment_write);
		dialog.setTitle(R.string.label_comment);
		EditText text = (EditText) dialog
		        .findViewById(R.id.comment_text);
		final TextView textCount = (TextView) dialog
		        .findViewById(R.id.comment_count);
		textCount.setText("140");
		textCount.setTextColor(Color.LTGRAY);
		text.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start,
			        int before, int count) {
				// The counter shows characters left: 120 typed shows 20, and 150 typed shows -10
				// in red.
				int len = s.length();
				textCount.setText(Integer.toString(140 - len));

				if (len > 140) {
					textCount.setTextColor(Color.RED);
					textCount.setText(Integer.toString(140 - len));
				} else {
					textCount.setTextColor(Color.LTGRAY);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
			        int count, int after) {
			}

			@Override
			public void afterTextChanged(final Editable s) {
				// Send is enabled only for 1 to 140 characters, so an empty or over-long comment
				// cannot be sent.
				if (s.length() > 0 && s.length() <= 140) {
					dialog.findViewById(R.id.send_button)
					        .setEnabled(true);
				} else {
					dialog.findViewById(R.id.send_button)
					        .setEnabled(false);
				}
			}
		});

		// ダイアログの幅をディスプレイの幅と同じにします。
		int mDisplayWidth = getResources().getDisplayMetrics().widthPixels;
		// Only the width is forced to the display width; the window keeps its current height
		// setting.
		int height = dialog.getWindow().getAttributes().height;
		dialog.getWindow().setLayout(mDisplayWidth, height);

		// キャンセルボタンを押すとダイアログを閉じます。
		dialog.findViewById(R.id.cancel_button).setOnClickListener(
		        new OnClickListener() {
			        public void onClick(View v) {
				        dialog.dismiss();
			        }
		        });

		// 送信ボタンはコメントを送信してダイアログを閉じます。
		dialog.findViewById(R.id.send_button).setOnClickListener(
		        new OnClickListener() {
			        public void onClick(View v) {
				        // The text is read from the dialog's field at click time, and the task is
				        // started before the dialog is dismissed.
				        TextView textView = (TextView) dialog
				                .findViewById(R.id.comment_text);
				        new SendCommentTask()
				                .execute(textView
				                        .getText()
				                        .toString());
				        dialog.dismiss();
			        }
		        });
		// 送信ボタンを無効にします。
		dialog.findViewById(R.id.send_button).setEnabled(false);
		dialog.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_social, menu);
		setToolbarIconColor(menu, R.id.comment_btn);
		setToolbarIconColor(menu, R.id.close_btn);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The comment button is shown only on the comment screen; the close button stays as
		// inflated.
		MenuItem menuItem = menu.findItem(R.id.comment_btn);

		Intent intent = getIntent();
		String socialType = intent
		        .getStringExtra("strCONFIT_SOCIAL_TYPE");
		if (socialType.equals(ConfitSocialActivity.SOCIAL_TYPE_COMMENT)) {
			menuItem.setVisible(true);
		} else {
			menuItem.setVisible(false);
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.close_btn:
			finish();
			overridePendingTransition(R.anim.upslide_exit, R.anim.upslide_enter);
			return true;
		case R.id.comment_btn:
			showCommentDialog();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private class DeleteCommentTask extends
	        AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... message) {
			String commentId = message[0];

			ConfitAccountManager accountManager = new ConfitAccountManager(
			        ConfitSocialActivity.this);
			ConfitSocialManager socialManager = new ConfitSocialManager();
			String token = accountManager.getToken();
			String eventCode = AppSetting.confitEventCode();

			// A null token skips the server call and counts as failure.
			if (token != null
			        && socialManager.deleteSubjectComment(token, eventCode,
			                commentId)) {
				return true;// 送信成功
			}
			return false;// 送信失敗
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				// On success the current address is reloaded with loadUrl, a GET without the token
				// form body.
				_webView.loadUrl(_webView.getUrl());
			} else {
				Toast.makeText(ConfitSocialActivity.this,
				        R.string.msg_comment_post_error,
				        Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 非同期でコメントを送信します。
	 */
	private class SendCommentTask
	        extends
	        AsyncTask<String, Void, PostCommentResultState> {

		@Override
		protected PostCommentResultState doInBackground(
		        String... message) {
			String comment = message[0];
			ConfitAccountManager accountManager = new ConfitAccountManager(
			        ConfitSocialActivity.this);
			ConfitSocialManager socialManager = new ConfitSocialManager();
			String token = accountManager.getToken();
			// Posts against _subjectCode as the last onResume set it; the token is passed on even
			// when null.
			return socialManager.postSubjectComment(token, AppSetting.confitEventCode(), _subjectCode, comment);
		}

		@Override
		protected void onPostExecute(PostCommentResultState postResult) {
			// Only ERROR and NOT_SHARE raise a toast, NOT_SHARE with the longer duration; any
			// other state is silent.
			if (postResult == PostCommentResultState.ERROR) {
				Toast.makeText(ConfitSocialActivity.this,
				        R.string.msg_comment_post_error,
				        Toast.LENGTH_SHORT).show();
			} else if (postResult == PostCommentResultState.NOT_SHARE) {
				Toast.makeText(ConfitSocialActivity.this,
				        R.string.msg_comment_post_setting_error,
				        Toast.LENGTH_LONG).show();
			}
			// The page is reloaded after every outcome, so it shows the server's current state.
			_webView.loadUrl(_webView.getUrl());
		}
	}
}
