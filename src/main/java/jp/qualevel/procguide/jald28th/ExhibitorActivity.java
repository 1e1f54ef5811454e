/*
 * Shows one exhibitor's detail page in a WebView and lets the user step to the previous or next
 * exhibitor of the list the screen was opened from. The page is an asset HTML template whose
 * placeholders are filled with the exhibitor's fields and with blocks that depend on app settings.
 * onCreate reads the exhibitor and list context from the intent, renders the page, loads or
 * creates the exhibitor's bookmark status, and finds the neighbors from note order, a coexhibitor
 * list or a search or bookmark list. The WebView client intercepts page links to toggle the
 * bookmark, open the bookmark-user list or a coexhibitor, or hand other URLs to other apps, and
 * after each load pushes bookmark state, count and matching tags into the page through JavaScript.
 * The sync service is bound between onStart and onStop so a finished sync can refresh the count,
 * and the language and font-size menus store a preference and rebuild the page.
 */
package jp.qualevel.procguide.jald28th;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.widget.PopupMenu;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jp.qualevel.procguide.confit.ConfitAccountManager;
import jp.qualevel.procguide.confit.ConfitSocialManager;
import jp.qualevel.procguide.confit.ConfitSyncCallbackHandler;
import jp.qualevel.procguide.confit.ConfitSyncService;
import jp.qualevel.procguide.dao.ExhibitorDao;
import jp.qualevel.procguide.dao.ExhibitorStatusDao;
import jp.qualevel.procguide.dao.NoteDao;
import jp.qualevel.procguide.dao.SectionDao;
import jp.qualevel.procguide.db.model.Exhibitor;
import jp.qualevel.procguide.db.model.ExhibitorStatus;
import jp.qualevel.procguide.db.model.Note;
import jp.qualevel.procguide.db.model.Section;
import jp.qualevel.procguide.model.SearchExhibitorCondition;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.CrashReport;
import jp.qualevel.procguide.util.DeviceUtils;
import jp.qualevel.procguide.util.GlobalPreferences;
import jp.qualevel.procguide.util.Logger;
import jp.qualevel.procguide.util.StreamUtils;
import jp.qualevel.procguide.util.StringUtils;

/**
 * 出展者詳細画面
 */
@SuppressLint("SetJavaScriptEnabled")
public final class ExhibitorActivity extends CommonLeftMenuActivity implements
		ConfitSyncCallbackHandler.OnConfitSyncFinishListener {

	/**
	 * Search word and filters below come from the intent and are only used to rebuild the same
	 * list in onCreate, so that previous and next follow that list's order.
	 */
	private String _searchword = null;
	private String _exhibitionCode = null;
	private String _zone;
	private boolean _onlyBookmark = false;
	private boolean _sortByName;
	/**
	 * Replaced by the intent extra in onCreate, which is null when the extra is absent.
	 */
	private ArrayList<String> _exhibitorSectionCodes = new ArrayList<String>();
	/**
	 * The exhibitor on screen, taken from the "EXHIBITOR" extra; most methods assume it is
	 * non-null.
	 */
	private Exhibitor _exhibitor;
	/**
	 * Local bookmark record for the exhibitor, created on first view so later code can read its
	 * flag without a null check.
	 */
	private ExhibitorStatus _exhibitorStatus;
	/**
	 * Neighbors in the current list; null means there is none, and the matching button is
	 * disabled.
	 */
	private Exhibitor _previousExhibitor;
	private Exhibitor _nextExhibitor;
	private Button _previousBtn;
	private Button _nextBtn;
	private WebView _webView;
	/**
	 * When non-null, the screen was opened from a coexhibitor link and navigation walks that
	 * exhibitor's coexhibitor list.
	 */
	private String _coexhibitorCode;
	/**
	 * Set only when language switching is enabled; the matching-tag request falls back to the
	 * device locale when it is null.
	 */
	private String _displayLang;
	/**
	 * A full search condition; when present it takes priority over the search word and filters.
	 */
	private SearchExhibitorCondition _searchCondition;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String strPageStatus = "";

		LayoutInflater inf = getLayoutInflater();
		// The detail layout is inflated into the base activity's frame so the left menu and
		// toolbar from the parent stay around it.
		inf.inflate(R.layout.exhibitor, (ViewGroup) this.frameLayout);

		final Intent intent = getIntent();
		if (intent != null) {
			_exhibitor = (Exhibitor) intent
					.getSerializableExtra("EXHIBITOR");
			_searchword = intent.getStringExtra("strSEARCHWORD");
			_searchCondition = (SearchExhibitorCondition) intent.getSerializableExtra("SEARCH_CONDITION");
			_exhibitorSectionCodes = intent
					.getStringArrayListExtra("strEXHIBITOR_SECTIONS");
			_onlyBookmark = intent.getBooleanExtra("booleanBOOKMARK",
					false);
			_coexhibitorCode = intent
					.getStringExtra("strCOEXHIBITOR_CODE");
			_zone = intent.getStringExtra("strEXHIBITOR_ZONE");
			String strPreviousScreen = intent.getStringExtra("strPREVIOUS_SCREEN");
			// Defaults to sorting by name when the caller does not say.
			_sortByName = intent.getBooleanExtra("IS_SORT_BY_NAME", true);
			// 言語切替を使用する場合、出展者の言語のカラム(displayLang)に値セットする
			if (AppSetting.appUseSwitchLang()) {
				String lang = GlobalPreferences.getInstance(
						getApplicationContext()).getAttribute("display_lang",
						"ja");
				// The display language must be set before loadWebViewContent below, since the HTML
				// is built from this exhibitor object.
				_exhibitor.setDisplayLang(lang);
			}

			// WebView表示
			_webView = (WebView) findViewById(R.id.exhibitor);
			// JavaScript is needed because the page state (bookmark check, count, matching tags)
			// is changed by calling template functions via javascript: URLs.
			_webView.getSettings().setJavaScriptEnabled(true);
			_webView.getSettings().setBuiltInZoomControls(true);
			_webView.getSettings().setSupportZoom(true);
			// The client's onPageFinished runs after every load, including reloads from the
			// language and font menus, so the injected state is restored each time.
			_webView.setWebViewClient(new ExhibitorWebViewClient());
			loadWebViewContent();

			// ブックマーク状態
			ExhibitorStatusDao esdao = new ExhibitorStatusDao(this);
			// The stored status is needed before the first onPageFinished, which reads its
			// bookmark flag.
			_exhibitorStatus = esdao.findByCode(_exhibitor.getCode());
			if (_exhibitorStatus == null) {
				_exhibitorStatus = new ExhibitorStatus();
				_exhibitorStatus.setExhibitorCode(_exhibitor.getCode());
				// save returns the stored record, which replaces the unsaved one so later saves
				// update the same row.
				_exhibitorStatus = esdao.save(_exhibitorStatus);
			}

			ExhibitorDao edao = new ExhibitorDao(this);
			// Position of the current exhibitor in the chosen list; -1 means not yet found.
			int cnt = -1;

			// 当画面が出展者メモから呼ばれた場合
			if (strPreviousScreen != null && strPreviousScreen.equals("NOTE")) {
				NoteDao ndao = new NoteDao(this);
				// Notes are ordered by target, so previous and next follow the order of the
				// exhibitors that have a note.
				ArrayList<Note> items = ndao.listSortByTarget(Note.EXHIBITOR_TARGET);
				// 見つからない場合は末尾の次の位置とする
				cnt = items.size();
				for (int i = 0; i < items.size(); i++) {
					if (items.get(i).getTargetCode()
							.equals(_exhibitor.getCode())) {
						cnt = i;
						break;
					}
				}
				// Example: three notes with the current exhibitor at index 1 gives previous from
				// index 0, next from index 2 and the status "2 / 3"; when not found, cnt is 3, so
				// only a previous (the last note) is offered.
				if (cnt > 0) {
					_previousExhibitor = edao.findByCode(items.get(cnt - 1)
							.getTargetCode());
				}
				if (cnt < items.size() - 1) {
					_nextExhibitor = edao.findByCode(items.get(cnt + 1)
							.getTargetCode());
				}
				strPageStatus = (cnt + 1) + " / " + items.size();

			} else if (_coexhibitorCode == null) {
				ArrayList<Exhibitor> items;
				if (_onlyBookmark == true) {
					// Source list priority: bookmarks only, then a full search condition, then the
					// search word with exhibition, section, zone and sort filters.
					items = edao.bookmarkList();
				} else {
					if (_searchCondition != null) {
						items = edao.search(_searchCondition);
					} else {
						items = edao.listRefineBySearchWord(_searchword,
								_exhibitionCode, _exhibitorSectionCodes, _zone,
								_sortByName);
					}
				}

				// Matched by database id rather than code; if no item matches, cnt stays -1, so
				// there is no previous, the first item becomes next and the status shows 0 of the
				// list size.
				long id = _exhibitor.getId();
				for (int i = 0; i < items.size(); i++) {
					if (items.get(i).getId().longValue() == id) {
						cnt = i;
						break;
					}
				}

				int presiviousIdx = cnt - 1;
				if (presiviousIdx >= 0) {
					_previousExhibitor = items.get(presiviousIdx);
				}

				int nextIdx = cnt + 1;
				if (nextIdx < items.size()) {
					_nextExhibitor = items.get(nextIdx);
				}

				// nextIdx equals cnt + 1, i.e. the 1-based position; index 4 of 10 shows "5 / 10".
				strPageStatus = nextIdx + " / " + items.size();
			} else {
				Exhibitor exhibitorWithCoexhibitor;
				// The code passed here is the exhibitor whose comma-separated coexhibitor codes
				// define the order; when that list is null the status stays empty and both buttons
				// end up disabled.
				exhibitorWithCoexhibitor = edao.findByCode(_coexhibitorCode);
				if (exhibitorWithCoexhibitor.getCoexhibitor() != null) {
					String[] coexhibitors = exhibitorWithCoexhibitor
							.getCoexhibitor().split(",");
					// 見つからない場合は末尾の次の位置とする
					cnt = coexhibitors.length;
					for (int i = 0; i < coexhibitors.length; i++) {
						if (coexhibitors[i].equals(_exhibitor.getCode())) {
							cnt = i;
							break;
						}
					}
					int presiviousIdx = cnt - 1;
					if (presiviousIdx >= 0) {
						_previousExhibitor = edao
								.findByCode(coexhibitors[presiviousIdx]);
					} else {
						_previousExhibitor = null;
					}

					int nextIdx = cnt + 1;
					if (nextIdx < coexhibitors.length) {
						_nextExhibitor = edao.findByCode(coexhibitors[nextIdx]);
					} else {
						_nextExhibitor = null;
					}

					strPageStatus = nextIdx + " / " + coexhibitors.length;
				}
			}

			_previousBtn = (Button) findViewById(R.id.previous_btn);
			if (_previousExhibitor == null) {
				_previousBtn.setEnabled(false);
			}

			_nextBtn = (Button) findViewById(R.id.next_btn);
			if (_nextExhibitor == null) {
				_nextBtn.setEnabled(false);
			}
		}

		// The position text is shown in the custom title layout; it is empty when no list applied.
		setActionBar(strPageStatus, R.layout.exhibitor_window_title);

		// 画面名
		if (_exhibitor != null)
			setScreenName(getScreenName() + " " + _exhibitor.getCode());
	}

	/**
	 * 出展者詳細コンテンツを読み込み
	 */
	private void loadWebViewContent() {
		// The base URL lets relative references in the template resolve against the asset
		// html_files folder.
		String contentHTML = buildExhibitorHTML(_exhibitor);
		_webView.loadDataWithBaseURL("file:///android_asset/html_files/",
				contentHTML, "text/html", "utf-8", null);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// ConfitServiceに接続
		Intent intent = new Intent(this, ConfitSyncService.class);
		// bindService's return value records whether onStop has to unbind; BIND_AUTO_CREATE starts
		// the service if it is not running.
		_bound = bindService(intent, _connection, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// ConfitServiceとの接続を解除
		if (_bound) {
			// Unbinding here pairs with the bind in onStart so the connection never outlives the
			// visible screen.
			unbindService(_connection);
			_bound = false;
		}
	}

	/**
	 * WebViewクライアント クリックイベントを処理する
	 */
	private class ExhibitorWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			// The count and matching requests run on background tasks and write into the page
			// through JavaScript after they finish.
			super.onPageFinished(view, url);

			// ブックマーク数表示が有効な場合、ブックマーク数を取得する
			if ((AppSetting.appUseLogin() && AppSetting
					.showExhibitorBookmarkNumberWithList())
					|| AppSetting.showExhibitorBookmarkNumberWithoutList()) {
				new GetExhibitionCountTask().execute();
			}

			// マッチング情報をwebviewに追加
			if (AppSetting.appUseExhibitorMatchingflg()) {
				new GetMatchingFlgTask().execute();
			}

			// Bookmark check
			if (_exhibitorStatus.getBookmarkFlg()
					.equals(ExhibitorStatus.TRUE)) {
				// Syncs the template's bookmark button with the stored flag; it runs after the
				// page has loaded so the JavaScript function exists.
				_webView.loadUrl("javascript:bookmarkCheck(true)");
			} else {
				_webView.loadUrl("javascript:bookmarkCheck(false)");
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Dispatch is by URI scheme only; the rest of the URL is ignored except for
			// coexhibitor links.
			Uri uri = Uri.parse(url);

			if ("bkuserlist".equals(uri.getScheme())) {
				// ブックマークアイコン
				onClickBookmarkList();
			} else if ("ex-bkm".equals(uri.getScheme())) {
				// ブックマークボタン押下
				onClickBookmark();
			} else if ("coexhibitor".equals(uri.getScheme())) {
				onClickCoexhibitor(uri);
			} else {
				// 他のリンク
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					// No app handles this link; stay on the current page.
				}
			}
			// Returning true for every URL keeps the WebView from navigating away from the
			// generated page.
			return true;
		}

		/**
		 * 共同出展者押下時
		 * 
		 * @param uri
		 */
		private void onClickCoexhibitor(Uri uri) {
			ExhibitorDao edao = new ExhibitorDao(ExhibitorActivity.this);
			String ocode = uri.getLastPathSegment();
			Exhibitor otitem = edao.findByCode(ocode);
			// startActivityに当画面を最前面に配置しない
			Intent intent = new Intent(ExhibitorActivity.this,
					ExhibitorActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("EXHIBITOR", otitem);
			// Passing the clicked code makes the new screen navigate through the clicked
			// exhibitor's own coexhibitor list; the search extras are not carried over.
			intent.putExtra("strCOEXHIBITOR_CODE", ocode);
			startActivity(intent);
			// Finishing this instance replaces the screen instead of stacking another detail page.
			finish();
			overridePendingTransition(R.anim.list_open_exit,
					R.anim.list_open_enter);
		}

		/**
		 * ブックマーク押下時
		 */
		private void onClickBookmark() {
			// ログイン必須に設定されていて未ログインの場合
			if (!isLogin() && AppSetting.appUseLogin()) {
				Intent intent = new Intent(ExhibitorActivity.this,
						LoginActivity.class);
				intent.putExtra("strLOGIN_OPARATION", true);
				startActivity(intent);
				return;
			}
			// Epoch milliseconds as text, stored as the time of the last bookmark change.
			String timeNow = String.valueOf((new Date().getTime()));
			ExhibitorStatusDao esdao = new ExhibitorStatusDao(
					ExhibitorActivity.this);

			// 未ブックマークの場合
			if (_exhibitorStatus.getBookmarkFlg().equals(ExhibitorStatus.FALSE)) {

				// ローカルDB、サーバー登録済フラグの変更
				_exhibitorStatus.setBookmarkFlg(ExhibitorStatus.TRUE);
				_exhibitorStatus.setBookmarkLastSave(timeNow);
				// Marking the record unsent in both branches is what lets the sync started below
				// pick up the change.
				_exhibitorStatus.setBookmarkSendFlg(ExhibitorStatus.FALSE);
				esdao.save(_exhibitorStatus);

				Toast.makeText(ExhibitorActivity.this,
						getString(R.string.msg_exhibit_bookmark_added),
						Toast.LENGTH_SHORT).show();
				// ステータス再取得
				_exhibitorStatus = esdao.findByCode(_exhibitor.getCode());
				_webView.loadUrl("javascript:bookmarkCheck(true)");

			} else {
				// ブックマーク済の場合
				// ブックマークをはずす
				_exhibitorStatus.setBookmarkFlg(ExhibitorStatus.FALSE);
				_exhibitorStatus.setBookmarkLastSave(timeNow);
                _exhibitorStatus.setBookmarkSendFlg(ExhibitorStatus.FALSE);
                // ローカルDB、サーバー登録済フラグの変更
				esdao.save(_exhibitorStatus);

				Toast.makeText(ExhibitorActivity.this,
						getString(R.string.msg_exhibit_bookmark_deleted),
						Toast.LENGTH_SHORT).show();
				// ステータス再取得
				_exhibitorStatus = esdao.findByCode(_exhibitor.getCode());
				_webView.loadUrl("javascript:bookmarkCheck(false)");
			}

			// 同期処理
			Intent syncIntent = new Intent(ExhibitorActivity.this,
					ConfitSyncService.class);
			// Starting the service sends pending bookmark changes; when it finishes,
			// onConfitSyncFinish refreshes the count.
			startService(syncIntent);
		}

		/**
		 * ブックマークリスト アイコン押下時
		 */
		private void onClickBookmarkList() {
			Intent intent = null;
			ConfitAccountManager mgr = new ConfitAccountManager(ExhibitorActivity.this);
			// The bookmark-user list needs a logged-in account, so logged-out users get the login
			// screen instead.
			if (mgr.isLogin()) {
				intent = new Intent(ExhibitorActivity.this,
						ConfitExhibitorSocialActivity.class);
				intent.putExtra("strExhibitorCode",
						_exhibitor.getCode());
			} else {
				intent = new Intent(ExhibitorActivity.this,
						LoginActivity.class);
				intent.putExtra("strLOGIN_OPARATION", true);
			}
			startActivity(intent);
		}
	}

	/**
	 * 出展者詳細HTML生成（共通）
	 */
	private String buildExhibitorHTML(Exhibitor e) {
		GlobalPreferences pref = GlobalPreferences
				.getInstance(getApplicationContext());
		// 言語切替を使用する場合、表示言語を保持する
		if (AppSetting.appUseSwitchLang()) {
			// Saved for GetMatchingFlgTask, which runs after the page loads.
			_displayLang = pref.getAttribute("display_lang", "ja");
		}

		// テンプレートHTMLを読み込み
		AssetManager am = getResources().getAssets();
		StringBuilder b = new StringBuilder();
		InputStream is = null;
		BufferedReader reader = null;
		try {
			is = am.open("html_files/exhibitor.html");
			reader = new BufferedReader(new InputStreamReader(is));
			String text;
			// readLine drops line breaks, so the template becomes one line; on an IOException the
			// error is reported and whatever was read so far is still processed.
			while ((text = reader.readLine()) != null) {
				b.append(text);
			}
		} catch (IOException ex) {
			CrashReport.notify(ex);
			Logger.error(ex.getMessage());
		} finally {
			StreamUtils.close(reader);
			StreamUtils.close(is);
		}

		// 文字サイズ指定（拡大/縮小）
		String fontSize = "";
		// A missing preference gives scale 1.0, matching the default the font menu shows; an
		// unknown value leaves the placeholder empty.
		String fontTrample = pref.getAttribute("font_size", null);
		if (fontTrample != null) {
			if ("FONT_SIZE_SMALL".compareTo(fontTrample) == 0) {
				fontSize = "initial-scale=1.0,";
			} else if ("FONT_SIZE_MEDIUM".compareTo(fontTrample) == 0) {
				fontSize = "initial-scale=1.1,";
			} else if ("FONT_SIZE_LARGE".compareTo(fontTrample) == 0) {
				fontSize = "initial-scale=1.18,";
			}
		} else {
			fontSize = "initial-scale=1.0,";
		}

		// パラメータ置き換え
		int color = getResources().getColor(R.color.base_color);
		// Masking drops the alpha byte so the color formats as six hex digits, e.g. 0xFF3366CC
		// becomes "#3366CC".
		color = color & 0xFFFFFF;
		String html = b.toString()
				.replace("$_BASE_COLOR_$", String.format("#%06X", color))
				.replace("$_INITIAL_SCALE_$", fontSize)
				.replace("$_EXHIBITOR_$", e.getName());

		// ブックマーク機能（サーバーとの同期）有効に設定の場合
		String htmlBkmBtn;
		// Three variants of the bookmark block: a button with a count linked as an anchor, a
		// button with a plain count, or the button alone; the count row appears only when login is
		// enabled.
		if (AppSetting.showExhibitorBookmarkNumberWithList()) {
			StringBuilder builder = new StringBuilder();
			builder.append("<ul class=\"ex-tool clear\">");
			builder.append("<li class=\"tool-btn\"><a class=\"ex-bkm\" href=\"#\">");
			builder.append("<span class=\"spimg sp-bkm\"></span>");
			builder.append(getString(R.string.label_exhibitor_bookmark));
			builder.append("</a></li>");

			if (AppSetting.appUseLogin()) {
				builder.append("<li class=\"tool-cunt\"><p><a class=\"bkm-cnt cntbox\" href=\"#\">");

				// ブックマーク件数
				builder.append("<span class=\"bkm-num\"><span id=\"bk_count\">0</span>");
				builder.append(getString(R.string.label_person));
				builder.append("</span>");

				builder.append(getString(R.string.label_schedule_person));
				builder.append("</a></p></li>");
			}
			builder.append("</ul>");
			htmlBkmBtn = html.replace("$_EXHIBITOR_BOOKMARK_$",
					builder.toString());
		} else if(AppSetting.showExhibitorBookmarkNumberWithoutList()){
			StringBuilder builder = new StringBuilder();
			builder.append("<ul class=\"ex-tool clear\">");
			builder.append("<li class=\"tool-btn\"><a class=\"ex-bkm\" href=\"#\">");
			builder.append("<span class=\"spimg sp-bkm\"></span>");
			builder.append(getString(R.string.label_exhibitor_bookmark));
			builder.append("</a></li>");

			if (AppSetting.appUseLogin()) {
				builder.append("<li class=\"tool-cunt\"><p><span class=\"cntbox\" >");

				// ブックマーク件数
				builder.append("<span class=\"bkm-num\"><span id=\"bk_count\">0</span>");
				builder.append(getString(R.string.label_person));
				builder.append("</span>");

				builder.append(getString(R.string.label_schedule_person));
				builder.append("</span></p></li>");
			}
			builder.append("</ul>");
			htmlBkmBtn = html.replace("$_EXHIBITOR_BOOKMARK_$",
					builder.toString());
		}else {
			StringBuilder builder = new StringBuilder();
			// ローカルのみブックマーク機能の場合
			builder.append("<ul class=\"ex-tool clear\">");
			builder.append("<li class=\"tool-btn\"><a class=\"ex-bkm\" href=\"#\">");
			builder.append("<span class=\"spimg sp-bkm\"></span>");
			builder.append(getString(R.string.label_exhibitor_bookmark));
			builder.append("</a></li>");
			builder.append("</ul>");
			htmlBkmBtn = html.replace("$_EXHIBITOR_BOOKMARK_$",
					builder.toString());
		}

		// 小間番号
		String htmlExhibitorBooth;
		// The booth label and value appear only together, so a missing booth number leaves
		// neither.
		if (!TextUtils.isEmpty(e.getBoothNumber())) {
			htmlExhibitorBooth = htmlBkmBtn
					.replace("$_EXHIBITOR_BOOTH_LABEL_$",
							getString(R.string.exhibitor_list_boothnumber))
					.replace("$_EXHIBITOR_BOOTH_$", TextUtils.htmlEncode(e.getBoothNumber()));
		} else {
			htmlExhibitorBooth = htmlBkmBtn
					.replace("$_EXHIBITOR_BOOTH_LABEL_$", "").replace(
							"$_EXHIBITOR_BOOTH_$", "");
		}

        // 郵便番号、住所か一方でも値がある場合の表示制御
        String htmlExhibitorAdress;
		// The address label is shown when either the postal code or the address has a value.
		if (TextUtils.isEmpty(e.getZipcode())
				&& TextUtils.isEmpty(e.getAddress())) {
			htmlExhibitorAdress = htmlExhibitorBooth.replace(
					"$_EXHIBITOR_ADDRESS_LABEL_$", "");
		} else {
			htmlExhibitorAdress = htmlExhibitorBooth.replace(
					"$_EXHIBITOR_ADDRESS_LABEL_$",
					getString(R.string.exhibitor_detail_address));
		}

		String htmlExhibitorContent = htmlExhibitorAdress.replace(
				"$_EXHIBITOR_CONTENTS_LABEL_$",
				getString(R.string.exhibitor_detail_summary)).replace(
				"$_CONTACT_DEPARTMENT_LABEL_$",
				getString(R.string.exhibitor_detail_department));

		String htmlExhibitorTelFax = htmlExhibitorContent.replace(
				"$_EXHIBITOR_TEL_LABEL_$",
				getString(R.string.exhibitor_detail_tel)).replace(
				"$_EXHIBITOR_FAX_LABEL_$",
				getString(R.string.exhibitor_detail_fax));

		String htmlExhibitorEmail = htmlExhibitorTelFax.replace(
				"$_EXHIBITOR_EMAIL_LABEL_$",
				getString(R.string.exhibitor_detail_email));

		String htmlExhibitorTwitter = htmlExhibitorEmail.replace(
				"$_EXHIBITOR_TWITTER_LABEL_$",
				getString(R.string.exhibitor_detail_twitter));

		String htmlExhibitorFB = htmlExhibitorTwitter.replace(
				"$_EXHIBITOR_FACEBOOK_LABEL_$",
				getString(R.string.exhibitor_detail_facebook));

		// 共同出展者
		StringBuilder sbCoxb = new StringBuilder();
		String[] coexhibitors = StringUtils.fillNull(e.getCoexhibitor()).split(
				",");
		for (int i = 0; i < coexhibitors.length; i++) {

			ExhibitorDao edao = new ExhibitorDao(this);
			Exhibitor oe = edao.findByCode(coexhibitors[i]);
			// Codes with no record, and the exhibitor's own code, are skipped, so the page never
			// links to itself.
			if (oe != null && !oe.getCode().equals(_exhibitor.getCode())) {
				// The link format must stay in step with onClickCoexhibitor, which reads the code
				// from the last path segment.
				sbCoxb.append("<li><a href='coexhibitor://exhibitor/");
				sbCoxb.append(TextUtils.htmlEncode(oe.getCode()));
				sbCoxb.append("'>");
				sbCoxb.append(getString(R.string.exhibitor_detail_partner));
				sbCoxb.append(oe.getName());
				sbCoxb.append(" &gt;</a></li>");
			}
		}
		String htmlCoxb = htmlExhibitorFB.replace("$_EXHIBITOR_PARTNER_$",
				sbCoxb.toString());

        // 共同出展者フィールド表示制御
		String coxbLabel;
		String strCoexhibitor = StringUtils.fillNull(sbCoxb.toString());
		// The partner label is shown only when at least one coexhibitor link was built.
		if(TextUtils.isEmpty(strCoexhibitor)){
			coxbLabel = htmlCoxb.replace( "$_EXHIBITOR_PARTNER_LABEL_$", "");
		}else {
			coxbLabel = htmlCoxb.replace( "$_EXHIBITOR_PARTNER_LABEL_$", getString(R.string.exhibitor_detail_partner));
		}

		// カテゴリ
		StringBuilder sbCategory = new StringBuilder();
		String[] exhibitorSections = StringUtils.fillNull(e.getSectionCode())
				.split(",");
		for (int i = 0; i < exhibitorSections.length; i++) {
			Section section = new SectionDao(this)
					.findByCode(exhibitorSections[i]);
			if (section != null) {
				sbCategory.append(section.getName());
				// The separator is added after a found section unless its code is the last one in
				// the list.
				if (exhibitorSections.length > i + 1)
					sbCategory.append(", ");
			}
		}
		String htmlCategory = coxbLabel.replace("$_EXHIBITOR_SECTION_$",
				sbCategory.toString());

		// エリア
        // エリアがある場合のみラベルを出力し、小間番号があれば区切りを付ける
        String appendHtml;
        String strZone = StringUtils.fillNull(e.getZone());
        // With both booth and zone present the zone label gets a " / " prefix so the two read as
        // one line.
        if (!"".equals(strZone)) {
            if (TextUtils.isEmpty(e.getBoothNumber())) {
            	appendHtml = htmlCategory.replace("$_EXHIBITOR_ZONE_LABEL_$", getString(R.string.exhibitor_list_zone));
            } else {
            	appendHtml = htmlCategory.replace("$_EXHIBITOR_ZONE_LABEL_$", " / " +getString(R.string.exhibitor_list_zone));
            }
        } else {
        	appendHtml = htmlCategory.replace("$_EXHIBITOR_ZONE_LABEL_$", "");
        }
		String boothHtml = appendHtml.replace("$_EXHIBITOR_ZONE_$",
				TextUtils.htmlEncode(strZone));

		// カテゴリフィールド表示制御
        String sectionLabelHtml;
        // Category label is blank when no section name was found.
        if(TextUtils.isEmpty(sbCategory.toString())){
        	sectionLabelHtml = boothHtml.replace("$_EXHIBITOR_SECTION_LABEL_$", "");
        }else{
        	sectionLabelHtml = boothHtml.replace("$_EXHIBITOR_SECTION_LABEL_$", getString(R.string.exhibitor_category));
        }

		String htmlContents = sectionLabelHtml.replace(
				"$_EXHIBITOR_CONTENTS_$",
				StringUtils.fillNull(e.getSummary()));

		String strUrl = StringUtils.fillNull(e.getUrl1());
		// Each URL also serves as its own link text, and the shared URL label appears if either
		// one is set.
		String replaceURL = htmlContents.replace("$_EXHIBITOR_URL_$", TextUtils.htmlEncode(strUrl));
		if (!TextUtils.isEmpty(strUrl)) {
			replaceURL = replaceURL.replace("$_EXHIBITOR_URL_LABEL_$", TextUtils.htmlEncode(strUrl));
		} else {
			replaceURL = replaceURL.replace("$_EXHIBITOR_URL_LABEL_$", "");
		}

		String strUrl2 = StringUtils.fillNull(e.getUrl2());
		String replaceURL2 = replaceURL.replace("$_EXHIBITOR_URL2_$", TextUtils.htmlEncode(strUrl2));
		if (!TextUtils.isEmpty(strUrl2)) {
			replaceURL2 = replaceURL2.replace("$_EXHIBITOR_URL2_LABEL_$",
					TextUtils.htmlEncode(strUrl2));
		} else {
			replaceURL2 = replaceURL2.replace("$_EXHIBITOR_URL2_LABEL_$", "");
		}

		// 共通フォーマットのURL表示制御
		String urlGeneralLabel;

		if (TextUtils.isEmpty(strUrl) && TextUtils.isEmpty(strUrl2)) {
			urlGeneralLabel = replaceURL2.replace("$_EXHIBITOR_URL_GENERAL_LABEL_$", "");
		}else {
			urlGeneralLabel = replaceURL2.replace("$_EXHIBITOR_URL_GENERAL_LABEL_$", getString(R.string.exhibitor_detail_url1));
		}

		String htmlZipcode = urlGeneralLabel.replace("$_EXHIBITOR_ZIPCODE_$",
				TextUtils.htmlEncode(StringUtils.fillNull(e.getZipcode())));
		String htmlAddress = htmlZipcode.replace("$_EXHIBITOR_ADDRESS_$",
				TextUtils.htmlEncode(StringUtils.fillNull(e.getAddress())));
		String htmlTel = htmlAddress.replace("$_EXHIBITOR_TEL_$",
				TextUtils.htmlEncode(StringUtils.fillNull(e.getTel())));

		// The address is encoded before it goes into both the mailto href and the link text.
		String strEmail = TextUtils.htmlEncode(StringUtils.fillNull(e.getEmail()));
		String htmlEmail;
		if (!TextUtils.isEmpty(strEmail)) {
			htmlEmail = htmlTel.replace("$_EXHIBITOR_EMAIL_$",
					"<a href=\"mailto:" + strEmail + "\">" + strEmail + "</a>");
		} else {
			htmlEmail = htmlTel.replace("$_EXHIBITOR_EMAIL_$", "");
		}

		String htmlFax = htmlEmail.replace("$_EXHIBITOR_FAX_$",
				TextUtils.htmlEncode(StringUtils.fillNull(e.getFax())));
		String htmlContactDep = htmlFax
				.replace("$_CONTACT_DEPARTMENT_$", TextUtils.htmlEncode(StringUtils.fillNull(e.getContactDep())));

		// TwitterURL
		String twitterUrl;
		// Twitter and Facebook values are wrapped in links only when present; otherwise the
		// placeholder is removed.
		if (!TextUtils.isEmpty(e.getTwitterUrl())) {
			// Twitterアカウントがある場合はリンク表示
			twitterUrl = TextUtils.htmlEncode(StringUtils.fillNull(e.getTwitterUrl()));
			htmlContactDep = htmlContactDep.replace("$_EXHIBITOR_TWITTER_$",
					"<a href=\"" + twitterUrl + "\">" + twitterUrl + "</a>");
		} else {
			htmlContactDep = htmlContactDep.replace("$_EXHIBITOR_TWITTER_$",
					"");
		}

		// FacebookURL
		String facebookUrl;
		facebookUrl = TextUtils.htmlEncode(StringUtils.fillNull(e.getFacebookUrl()));

		String htmlFacebook;
		if (!TextUtils.isEmpty(facebookUrl)) {
			// FacebookURLがある場合はリンク表示
			htmlFacebook = htmlContactDep.replace("$_EXHIBITOR_FACEBOOK_$",
					"<a href=\"" + facebookUrl + "\">" + facebookUrl + "</a>");
		} else {
			htmlFacebook = htmlContactDep.replace("$_EXHIBITOR_FACEBOOK_$", "");
		}


		String htmlLogo;
		// The logo needs both a URL and a network connection, since the image is loaded from the
		// remote address.
		if (!TextUtils.isEmpty(e.getLogoUrl())
				&& DeviceUtils.isNetWorkConnected(this)) {
			// Logo URLがある場合、ネットワークに接続されている場合はロゴマーク表示
			htmlLogo = htmlFacebook.replace("$_EXHIBITOR_LOGO_$",
					"<img src=\"" + TextUtils.htmlEncode(e.getLogoUrl()) + "\" />");
		} else {
			htmlLogo = htmlFacebook.replace("$_EXHIBITOR_LOGO_$", "");
		}

		return htmlLogo;
	}

	/**
	 * 共有ボタン押下時
	 */
	public void onShareBtnClick() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// Message order: formatted event URL, app name, the exhibitor name with HTML stripped by
		// Html.fromHtml, a blank line, then the hashtag.
		String shareMessage = getString(R.string.app_fb_url, AppSetting.confitServerRoot())
				+ " "
				+ getString(R.string.app_full_name)
				+ " / "
				+ Html.fromHtml(_exhibitor.getName()).toString()
				+ "\n\n"
				+ AppSetting.twitterHashtag();
		intent.putExtra(Intent.EXTRA_TEXT, shareMessage);
		startActivity(Intent.createChooser(intent,
				getString(R.string.label_share)));
	}

	/**
	 * 地図ボタン押下時
	 */
	public void onBoothBtnClick() {
		Intent intent = new Intent(ExhibitorActivity.this, BoothActivity.class);
		// The booth screen and the note screen receive the same exhibitor object through the
		// "EXHIBITOR" extra.
		intent.putExtra("EXHIBITOR", _exhibitor);
		intent.setAction(Intent.ACTION_VIEW);
		startActivity(intent);
	}

	/**
	 * 出展者メモ押下時
	 */
	public void onNoteBtnClick() {
		Intent intent = new Intent(ExhibitorActivity.this, NoteActivity.class);
		intent.putExtra("EXHIBITOR", _exhibitor);
		intent.setAction(Intent.ACTION_VIEW);
		startActivity(intent);
	}

	/**
	 * 前の出展者ボタン押下時
	 * 
	 * @param view
	 */
	public void onPreviousBtnClick(View view) {
		// Guards against a second tap while this instance is already closing and has started a new
		// one.
		if (isFinishing()) {
			return;
		}
		// startActivityに当画面を最前面に配置しない
		Intent intent = new Intent(ExhibitorActivity.this,
				ExhibitorActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Copying all extras keeps the list context (search, bookmark mode, coexhibitor code,
		// previous screen) so the next screen rebuilds the same list; only the exhibitor is
		// replaced.
		intent.putExtras(ExhibitorActivity.this.getIntent().getExtras());
		intent.putExtra("EXHIBITOR", _previousExhibitor);
		startActivity(intent);
		// 画面を閉じるときの動作をつける
		finish();
		overridePendingTransition(R.anim.upslide_exit, R.anim.upslide_enter);
	}

	/**
	 * 言語切替ボタン押下時
	 */
	public void onSwitchLangBtnClick(View view) {

		setTheme(R.style.Theme_AppCompat_Light);
		PopupMenu menu = new PopupMenu(this, view);
		menu.inflate(R.menu.languages);

		// 言語
		String lang = GlobalPreferences.getInstance(getApplicationContext())
				.getAttribute("display_lang", "ja");
		// Any stored value other than "en" checks Japanese, matching the "ja" default.
		if ("en".equals(lang)) {
			menu.getMenu().findItem(R.id.lang_en).setChecked(true);
		} else {
			menu.getMenu().findItem(R.id.lang_ja).setChecked(true);
		}

		menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				switch (item.getItemId()) {
				case R.id.lang_ja: {
					GlobalPreferences.getInstance(getApplicationContext())
							.setAttribute("display_lang", "ja");
					_exhibitor.setDisplayLang("ja");
					// Rebuilding the HTML also refreshes _displayLang, and the reload triggers
					// onPageFinished, which requests the matching tags again in the new language.
					loadWebViewContent();
					return true;
				}
				case R.id.lang_en: {
					GlobalPreferences.getInstance(getApplicationContext())
							.setAttribute("display_lang", "en");
					_exhibitor.setDisplayLang("en");
					loadWebViewContent();
					return true;
				}
				}
				return false;
			}
		});
		menu.show();
	}

	/**
	 * 文字サイズ切替ボタン押下時
	 */
	public void onSwitchFontSizeBtnClick(View view) {
		setTheme(R.style.Theme_AppCompat_Light);
		PopupMenu menu = new PopupMenu(this, view);
		menu.inflate(R.menu.font_sizes);

		// The default here matches the 1.0 scale that buildExhibitorHTML uses when no preference
		// is stored.
		String fontSize = GlobalPreferences.getInstance(getApplicationContext())
				.getAttribute("font_size", "FONT_SIZE_SMALL");
		if ("FONT_SIZE_SMALL".equals(fontSize)) {
			menu.getMenu().findItem(R.id.font_size_small).setChecked(true);
		} else if ("FONT_SIZE_MEDIUM".equals(fontSize)) {
			menu.getMenu().findItem(R.id.font_size_medium).setChecked(true);
		} else if ("FONT_SIZE_LARGE".equals(fontSize)) {
			menu.getMenu().findItem(R.id.font_size_large).setChecked(true);
		}

		menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				switch (item.getItemId()) {
				case R.id.font_size_small: {
					GlobalPreferences.getInstance(getApplicationContext())
							.setAttribute("font_size", "FONT_SIZE_SMALL");
					// The new scale is read from the preference when the HTML is rebuilt, so
					// saving must come first.
					loadWebViewContent();
					return true;
				}
				case R.id.font_size_medium: {
					GlobalPreferences.getInstance(getApplicationContext())
							.setAttribute("font_size", "FONT_SIZE_MEDIUM");
					loadWebViewContent();
					return true;
				}
				case R.id.font_size_large: {
					GlobalPreferences.getInstance(getApplicationContext())
							.setAttribute("font_size", "FONT_SIZE_LARGE");
					loadWebViewContent();
					return true;
				}
				}
				return false;
			}
		});
		menu.show();
	}

	/**
	 * 次の出展者ボタン押下時
	 * 
	 * @param view
	 */
	public void onNextBtnClick(View view) {
		if (isFinishing()) {
			return;
		}

		// startActivityに当画面を最前面に配置しない
		Intent intent = new Intent(ExhibitorActivity.this,
				ExhibitorActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Same extras copy as the previous button; the two differ only in the chosen neighbor and
		// the slide animation.
		intent.putExtras(ExhibitorActivity.this.getIntent().getExtras());
		intent.putExtra("EXHIBITOR", _nextExhibitor);
		startActivity(intent);

		// 画面を閉じるときの動作をつける
		finish();
		overridePendingTransition(R.anim.downslide_exit, R.anim.downslide_enter);
	}

	/**
	 * 参加数を取得する
	 */
	private class GetExhibitionCountTask extends
			AsyncTask<Void, Void, Integer> {
		@Override
		protected Integer doInBackground(Void... params) {
			ConfitSocialManager manager = new ConfitSocialManager();
			// Runs off the main thread because the count comes from the server for this exhibitor
			// and the configured event.
			return manager.getExhibitorCount(_exhibitor.getCode(),
					AppSetting.confitEventCode());
		}

		@Override
		protected void onPostExecute(Integer result) {
			// The integer is written straight into the call, e.g. 12 gives
			// "javascript:bookmarkCount(12)"; a null result becomes the text null.
			_webView.loadUrl("javascript:bookmarkCount(" + result + ")");
		}
	}

	/**
	 * Confitからログインしたユーザーのマッチングタグを取得する
	 */
	private class GetMatchingFlgTask extends
			AsyncTask<Void, Void, List<String>> {
		@Override
		protected List<String> doInBackground(Void... params) {
			// アカウントトークンを取りだす
			ConfitAccountManager am = new ConfitAccountManager(ExhibitorActivity.this);
			String accessToken = am.getToken();

			// 言語設定値を取得
			String language = "";
			// Example: with switching off and device locale ja_JP this gives "ja", while en_US
			// gives "en".
			if (_displayLang != null) {
				language = _displayLang;
			} else {
				Locale locale = Locale.getDefault();
				if (locale.equals(Locale.JAPANESE)
						|| locale.equals(Locale.JAPAN)) {
					language = "ja";
				} else {
					language = "en";
				}
			}

			ConfitSocialManager manager = new ConfitSocialManager();

			return manager.getMatchingFlg(_exhibitor.getCode(),
					AppSetting.confitEventCode(), accessToken, language);
		}

		@Override
		protected void onPostExecute(List<String> result) {
			// An empty tag list adds nothing to the page.
			if (result.size() > 0) {
				String builder = "";
				for (int i = 0; i < result.size(); i++) {
					// 取得したタグはエスケープしてからHTMLに埋め込む
					String flg = "<span class=\"matchflag\">"
							+ TextUtils.htmlEncode(result.get(i))
							+ "</span>";
					builder += flg;
				}
				String html = "<h2 class=\"ex-label\">"
						+ getString(R.string.exhibitor_matching_label)
						+ "</h2>" + "<div class=\"ex-cntnt\">" + builder
						+ "</div>";

				// The fragment is passed inside a single-quoted JavaScript string, to be inserted
				// by the template's insertMatchingFlg function.
				_webView.loadUrl("javascript:insertMatchingFlg('" + html + "')");
			}
		}
	}

	@Override
	public void onConfitSyncFinish(boolean success) {
		// A failed sync leaves the displayed count as it was.
		if (success) {
			// 同期完了後、再度参加数を取得する
			GetExhibitionCountTask task = new GetExhibitionCountTask();
			task.execute();
		}
	}

	/**
	 * Service connection
	 */
	private ConfitSyncService _service = null;
	private boolean _bound;
	/**
	 * Registering this activity's callback handler is how the service reports sync completion back
	 * to onConfitSyncFinish.
	 */
	private ServiceConnection _connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// ログインが有効になっている場合のみ、サービスを設定する
			if (AppSetting.appUseLogin()) {
				ConfitSyncService.ConfitSyncBinder binder = (ConfitSyncService.ConfitSyncBinder) service;
				_service = binder.getService();
				_service.setCallbackHandler(new ConfitSyncCallbackHandler(
						ExhibitorActivity.this));
			}
			// Marked bound even when login is disabled, so onStop still unbinds.
			_bound = true;
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			// ログインが有効になっている場合のみ、サービスを解除する
			if (AppSetting.appUseLogin()) {
				// Clearing the handler stops the service from calling back into this activity
				// after disconnection.
				_service.setCallbackHandler(null);
			}
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_exhibitor, menu);

		setToolbarIconColor(menu, R.id.share_btn);
		setToolbarIconColor(menu, R.id.note_btn);
		// 言語切替
		setToolbarIconColor(menu, R.id.switch_lang_btn);
		// フォント切替
		setToolbarIconColor(menu, R.id.switch_font_size_btn);
		// ブース
		setToolbarIconColor(menu, R.id.booth_btn);
		return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// 言語ボタン表示非表示更新
		MenuItem switch_lang_btn = menu.findItem(R.id.switch_lang_btn);
		MenuItem booth_btn = menu.findItem(R.id.booth_btn);

		switch_lang_btn.setVisible(AppSetting.appUseSwitchLang());
		// The booth button is hidden when all four coordinates are 0, i.e. the exhibitor has no
		// map position.
		if (_exhibitor.getLx() == 0 && _exhibitor.getLy() == 0
				&& _exhibitor.getRx() == 0 && _exhibitor.getRy() == 0
				) {
			booth_btn.setVisible(false);
		} else {
			booth_btn.setVisible(true);
		}
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.share_btn:
			onShareBtnClick();
			return true;
		case R.id.note_btn:
			onNoteBtnClick();
			return true;
			case R.id.booth_btn:
				onBoothBtnClick();
				return true;
		case R.id.switch_lang_btn:
			// The menu item's view is passed as the popup anchor so the menu opens under the
			// toolbar icon.
			onSwitchLangBtnClick(findViewById(R.id.switch_lang_btn));
			return true;
		case R.id.switch_font_size_btn:
			onSwitchFontSizeBtnClick(findViewById(R.id.switch_font_size_btn));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
