/*
 * Lets the signed-in user edit their profile on a Confit web page and upload an image from the
 * device into it. onCreate configures the WebView and installs a chrome client that answers the
 * page's file inputs by launching an image picker. It then posts the event code and user token
 * once. The picker's reply comes back through onActivityResult, which hands it to whichever
 * callback the WebView left pending. The Uri array form goes to handleUploadMessages, while the
 * single Uri form is converted by API level before delivery, and each callback field is cleared
 * after it is answered.
 */
package jp.qualevel.procguide.jald28th;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;

import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.GlobalPreferences;

public final class ConfitMyProfileActivity extends CommonLeftMenuActivity {
	public static final String TYPE_MYPROFILE = "myprofile";

	private WebView _webView;

	private static final String CONFIT_SOCIAL_URL_BASE = AppSetting.confitServerRoot() + "mobile/";

	/**
	 * Callback for the single-file chooser path; openFileChooser sets it and onActivityResult
	 * answers it once.
	 */
	private ValueCallback<Uri> mUploadMessage;

	private final static int FILECHOOSER_RESULTCODE = 1;

	//for API 21~
	private ValueCallback<Uri[]> mUploadMessages;

	private Uri mCapturedImageURI = null;

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBar(getString(R.string.label_edit_profile), R.layout.confit_social_window_title);
		getLayoutInflater().inflate(R.layout.confit_social, frameLayout);
		_webView = (WebView) findViewById(R.id.social_view);
		_webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		WebSettings settings = _webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportMultipleWindows(true);
		settings.setBuiltInZoomControls(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		_webView.setWebChromeClient(new WebChromeClient() {
			// These overloads carry no @Override. The three-argument form ignores capture and
			// delegates, and both store the single-Uri callback before starting an ACTION_PICK on
			// external images.
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				openFileChooser(uploadMsg, acceptType);
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				i.setType("image/*");
				startActivityForResult(Intent.createChooser(i, "画像選択"), FILECHOOSER_RESULTCODE);
			}

			//for API 21~
			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
					FileChooserParams fileChooserParams) {
				// Returning true tells the WebView the app will answer filePathCallback itself,
				// which happens in handleUploadMessages.
				mUploadMessages = filePathCallback;
				openImageChooser();
				return true;
			}
		});
		WebViewClient webClient = new WebViewClient() {
			private String _cookie;

			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
				_cookie = CookieManager.getInstance().getCookie(url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// After each page load, focus moves into the WebView.
				_webView.requestFocus(View.FOCUS_DOWN);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the WebView load each link itself instead of handing it to
				// another app.
				return false;
			}
		};
		_webView.setWebViewClient(webClient);

		GlobalPreferences gp = GlobalPreferences.getInstance(this);
		String url = null;
		String post = null;

		String token = gp.getAttribute("user_token", null);
		// The profile page needs the token, so without one the activity closes before any load.
		if (token == null) {
			// 恐らくはありえないが、、
			finish();
			return;
		}

		// For event code E this posts to root + "mobile/E/myprofile".
		url = CONFIT_SOCIAL_URL_BASE + AppSetting.confitEventCode() + "/" + TYPE_MYPROFILE;
		post = "eventCode=" + AppSetting.confitEventCode() + "&token=" + token;
		_webView.postUrl(url, post.getBytes());

	}

	private void openImageChooser() {
		try {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			// CATEGORY_OPENABLE limits the picker to content that can be opened as a stream.
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("image/*");
			startActivityForResult(Intent.createChooser(intent, "画像選択"), FILECHOOSER_RESULTCODE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == FILECHOOSER_RESULTCODE) {
			// Neither callback set means no chooser is waiting, so the result is dropped.
			if (mUploadMessage == null && mUploadMessages == null)
				return;

			// The API 21 callback takes precedence, and handleUploadMessages answers it and clears
			// it.
			if (mUploadMessages != null) {
				handleUploadMessages(requestCode, resultCode, intent);
				return;
			}

			Uri result = null;
			if (intent != null && resultCode == RESULT_OK) {
				result = intent.getData();
			}

			// When the pick is cancelled or gives no data, result stays null and the page is told
			// no file was chosen.
			if (result != null) {
				// From API 21 a file URI is kept as is, a content URI is rebuilt from the intent's
				// data string, and any other scheme gives null.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					String scheme = result.getScheme();
					// 内部ストレージ内の場合
					if (ContentResolver.SCHEME_FILE.equals(scheme)) {
						// 何もしない
					}
					// content://始まり場合
					else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
						String dataString = intent.getDataString();
						result = dataString != null ? Uri.parse(dataString) : null;
					} else {
						result = null;
					}
				}
				// Lollipop以前の場合
				else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					String scheme = result.getScheme();
					// 内部ストレージ内の場合
					if (ContentResolver.SCHEME_FILE.equals(scheme)) {
						// 何もしない
					}
					// content://始まり場合
					else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
						// _dataを取得してfileスキームへ変換する
						Cursor cursor = null;
						String path = null;
						try {
							ContentResolver resolver = getContentResolver();
							cursor = resolver.query(result, new String[] { MediaStore.Images.Media.DATA }, null, null,
									null);
							if (cursor != null && cursor.moveToFirst()) {
								path = cursor.getString(0);
							}
						} finally {
							// Closing in finally releases the cursor even when the query or read
							// throws.
							if (cursor != null) {
								cursor.close();
							}
						}
						result = path != null ? Uri.fromFile(new File(path)) : null;
					} else {
						result = null;
					}
				}
			}
			// The callback is answered even with null and then cleared, so the next chooser
			// request starts from an empty slot.
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;

		}
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void handleUploadMessages(int requestCode, int resultCode, Intent intent) {
		// results stays null when the pick is cancelled, which tells the WebView no file was
		// chosen.
		Uri[] results = null;
		try {
			if (resultCode != RESULT_OK) {

			} else {
				if (intent != null) {
					String dataString = intent.getDataString();

					ClipData clipData = intent.getClipData();
					if (clipData != null) {
						results = new Uri[clipData.getItemCount()];
						// Each clip item becomes one entry; a pick of two images gives a
						// two-element array.
						for (int i = 0; i < clipData.getItemCount(); i++) {
							ClipData.Item item = clipData.getItemAt(i);
							results[i] = item.getUri();
						}
					}

					// A non-null data string replaces any clip items with a one-element array, so
					// when both are present only the data URI is returned.
					if (dataString != null)
						results = new Uri[] { Uri.parse(dataString) };
				} else {
					// With RESULT_OK but no intent, the array holds whatever mCapturedImageURI
					// holds.
					results = new Uri[] { mCapturedImageURI };
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The callback is answered after the try block, even when the block threw, and then
		// cleared.
		mUploadMessages.onReceiveValue(results);
		mUploadMessages = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first pops the WebView's history; only when there is none does the default handling
		// run.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
				&& _webView.canGoBack()) {
			_webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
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
			// Closing slides the screen away with the same animation as the other Confit screens.
			finish();
			overridePendingTransition(R.anim.upslide_exit, R.anim.upslide_enter);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
