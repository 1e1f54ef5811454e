package jp.qualevel.procguide.jald28th;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.widget.PopupMenu;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jp.qualevel.procguide.confit.ConfitAccountManager;
import jp.qualevel.procguide.confit.ConfitSubjectManager;
import jp.qualevel.procguide.confit.ConfitSyncCallbackHandler;
import jp.qualevel.procguide.confit.ConfitSyncService;
import jp.qualevel.procguide.dao.PlaceDao;
import jp.qualevel.procguide.dao.PosterLocationDao;
import jp.qualevel.procguide.dao.PresenterDao;
import jp.qualevel.procguide.dao.PropertyDao;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.dao.SessionStatusDao;
import jp.qualevel.procguide.dao.SubjectDao;
import jp.qualevel.procguide.dao.SubjectStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper.DbType;
import jp.qualevel.procguide.db.model.Place;
import jp.qualevel.procguide.db.model.Presenter;
import jp.qualevel.procguide.db.model.Property;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.db.model.SessionStatus;
import jp.qualevel.procguide.db.model.Subject;
import jp.qualevel.procguide.db.model.SubjectStatus;
import jp.qualevel.procguide.handler.SessionActivityHandler;
import jp.qualevel.procguide.handler.SessionActivityWebViewClient;
import jp.qualevel.procguide.model.DeviceCalendarInfo;
import jp.qualevel.procguide.task.CheckAbstractCertification;
import jp.qualevel.procguide.task.GetSessionPdfUrl;
import jp.qualevel.procguide.task.ShowPdfTask;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.CrashReport;
import jp.qualevel.procguide.util.DateUtils;
import jp.qualevel.procguide.util.DeviceCalendarUtils;
import jp.qualevel.procguide.util.DeviceUtils;
import jp.qualevel.procguide.util.GlobalPreferences;
import jp.qualevel.procguide.util.LocaleFilter;
import jp.qualevel.procguide.util.Logger;
import jp.qualevel.procguide.util.StreamUtils;
import jp.qualevel.procguide.util.StringUtils;

/**
 * 発表情報詳細画面アクティビティクラス
 *
 */
@SuppressLint("SetJavaScriptEnabled")
public final class SessionActivity extends CommonLeftMenuActivity implements SessionActivityHandler, ConfitSyncCallbackHandler.OnConfitSyncFinishListener {

	// ==========================================
	// Private fields
	private boolean _bound;
	/**
	 * Set in onPrepareOptionsMenu when the poster map feature is on and poster locations exist for
	 * this session; onBoothBtnClick reads it to pick PosterMapActivity over SessionBoothActivity.
	 * It stays false until the menu has been prepared at least once.
	 */
	private boolean _isVisibleNaviButtonForPoster;
	/**
	 * Taken in onCreate from the "SESSION" extra or looked up by code; it stays null if neither
	 * extra is present or the lookup finds nothing. The page builder and the click handlers all
	 * assume it is non-null.
	 */
	private Session _session;
	/**
	 * Filled in onStart from the subjects of the current session, and left unset when _session is
	 * null. The page builder, GetSupplementTask and onClickSessionSchedule all iterate it, so it
	 * must be loaded before the first page build.
	 */
	private ArrayList<Subject> _subjects;
	private WebView _webView;
	/**
	 * Assigned only when the login feature is enabled, so it remains null otherwise.
	 */
	private ConfitSyncService _service = null;
	/**
	 * Connection to ConfitSyncService. Connecting is what triggers the page build after each
	 * onStart, so the page is not drawn until the bind completes.
	 */
	private ServiceConnection _syncConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			if (AppSetting.appUseLogin()) {
				_service = ((ConfitSyncService.ConfitSyncBinder) service).getService();
				// Registers a callback wrapping this activity so that a finished sync reaches
				// onConfitSyncFinish and then reloadStatus. Without login no callback is set,
				// which is why onClickSessionSchedule refreshes the page itself in that case.
				_service.setCallbackHandler(new ConfitSyncCallbackHandler(SessionActivity.this));
			}
			_bound = true;
			// The page is rebuilt on every connect, so each bind made in onStart also redraws the
			// page with the freshly loaded _subjects.
			loadWebViewContent(); 
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			if (AppSetting.appUseLogin()) {
			    // Clears the callback so the service no longer calls into this activity. It relies
			    // on _service having been set in onServiceConnected under the same login flag.
			    _service.setCallbackHandler(null);
			}
		}
	};


	// ==========================================
	// Public methods

	// ------------------------------------------
	// Lifecycle

	/**
	 * アクティビティ生成時イベントを処理する。
	 *
	 * @param savedInstanceState セーブされたインスタンスの状態
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Remote debugging of web content is turned on only for debuggable builds on API 19 or
		// later, the first level where WebView.setWebContentsDebuggingEnabled exists.
		if (Build.VERSION.SDK_INT >= 19
				&& (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
	        WebView.setWebContentsDebuggingEnabled(true);
	    }
		// ウィンドウタイトルをセットする
		setActionBar("", R.layout.seminar_window_title);

		// 基底クラスにコンテントビューを追加する
		getLayoutInflater().inflate(R.layout.session, frameLayout);

		// WebViewをセットする
		_webView = (WebView) findViewById(R.id.seminar_webview);
		_webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// JavaScript must stay on because reloadStatus, GetSupplementTask and the schedule
		// handlers update the page by loading javascript: URLs that call functions defined in the
		// template.
		_webView.getSettings().setJavaScriptEnabled(true);
		_webView.getSettings().setBuiltInZoomControls(true);
		_webView.getSettings().setSupportZoom(true);
		// onPageFinished is overridden so that supplement lookup starts only once the page and its
		// script exist; appendSupplement calls made earlier would have nothing to act on. Every
		// page load, including reloads after a language or font change, starts a new task.
		_webView.setWebViewClient(new SessionActivityWebViewClient(this) {
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (AppSetting.appUseLogin()) {
					new GetSupplementTask().execute();
				}
			}
		});

		// A serialized "SESSION" extra takes priority over "strSESSION_CODE", which needs a
		// database lookup.
		Intent intent = getIntent();
		if (intent != null) {
			if (intent.hasExtra("SESSION")) {
				_session = (Session) intent.getSerializableExtra("SESSION");
			} else if (intent.hasExtra("strSESSION_CODE")) {
				String sessionCode = intent.getStringExtra("strSESSION_CODE");
				_session = new SessionDao(this).findByCode(sessionCode);
			}
			if (AppSetting.appUseSwitchLang()) {
				// 表示言語取得
				GlobalPreferences prefs = GlobalPreferences.getInstance(getApplicationContext());
				// "ja" is the fallback when no display language has been stored.
				String lang = prefs.getAttribute("display_lang", "ja");
				if (_session != null) {
					_session.setDisplayLang(lang);
				}
			}
		}
		if (_session != null) {
			// Appends the session code to the screen name only when a session was resolved.
			setScreenName(getScreenName() + " " + _session.getCode());
		}
	}

	/**
	 * アクティビティ開始時イベントを処理する。
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// Subjectをセットする
		SubjectDao subjectDao = new SubjectDao(this);
		if (_session != null) {
			// Subjects are queried on every start, before the bind whose connection callback
			// builds the page from them.
			_subjects = subjectDao.listBySeminarId(_session.getId());
		}
		// _bound takes bindService's return value and is set again in onServiceConnected; onStop
		// unbinds only when it is true.
		_bound = bindService(new Intent(this, ConfitSyncService.class), _syncConnection, BIND_AUTO_CREATE);
	}

	/**
	 * アクティビティ再開時イベントを処理する。
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		// This runs before onStart and uses the subject list from the previous start. The bind
		// made by the following onStart builds the page again with a fresh list.
		loadWebViewContent();
	}
	/**
	 * アクティビティ停止時イベントを処理する。
	 */
	@Override
	protected void onStop() {
		super.onStop();
		// Unbinding a connection that was never bound raises IllegalArgumentException, so the flag
		// guards the call and is cleared afterwards.
		if (_bound) {
			unbindService(_syncConnection);
			_bound = false;
		}
	}
	// ------------------------------------------

	// ==========================================
	// Public methods of implements

	@Override
	public void onConfitSyncFinish(boolean result) {
		// The result is ignored: the page flags are refreshed whether or not the sync succeeded.
		reloadStatus();
	}


	// ==========================================
	// Private methods

	/**
	 * 会議情報ステータスからHTMLを更新する
	 */
	private void reloadStatus() {
		// Pushes the stored flags into the loaded page, one JavaScript call per loadUrl: first the
		// session-level schedule state, then the bookmark and schedule state of each subject. For
		// example, a scheduled subject "A01" produces javascript:setSchedule('A01', true).
		SubjectStatusDao statusDao = new SubjectStatusDao(this, DbType.UserDb);

		// scheduleFlg
		Integer sessionSchedule = statusDao.getSessionSchedule(_session.getCode());
		// Using equals on the constant treats a null aggregate from getSessionSchedule as not
		// scheduled.
		if (SessionStatus.TRUE.equals(sessionSchedule)) {
			_webView.loadUrl("javascript:setSessionSchedule(" + true + ")");
		} else {
			_webView.loadUrl("javascript:setSessionSchedule(" + false + ")");
		}
		// bookmarkFlg
		ArrayList<SubjectStatus> statusesB = statusDao.bookmarkListBySessionCode(_session.getCode());
		// scheduleFlg
		ArrayList<SubjectStatus> statusesS = statusDao.scheduleListBySessionCode(_session.getCode());

		// The login state is passed to SubjectStatus.isBookmark and isSchedule, which decide the
		// effective flag from it together with the stored status.
		boolean isLogin = new ConfitAccountManager(this).isLogin();
		// bookmarkFlg
		for(SubjectStatus status : statusesB) {
			if (SubjectStatus.isBookmark(isLogin, status)) {
				_webView.loadUrl("javascript:setBookmark('" + status.getSubjectCode() + "', " + true + ")");
			} else {
				_webView.loadUrl("javascript:setBookmark('" + status.getSubjectCode() + "', " + false + ")");
			}
		}

		// scheduleFlg
		for(SubjectStatus status : statusesS) {
			if (SubjectStatus.isSchedule(isLogin, status)) {
				_webView.loadUrl("javascript:setSchedule('" + status.getSubjectCode() + "', " + true + ")");
			} else {
				_webView.loadUrl("javascript:setSchedule('" + status.getSubjectCode() + "', " + false + ")");
			}
		}
	}


	/**
	 * WebViewに指定されたHtmlデータを読み込む。
	 */
	private void loadWebViewContent(){
		// The base URL makes relative references in the template, such as pdf-btn.png, resolve
		// inside the asset html_files folder.
		String data = buildSeminarHTML();
		_webView.loadDataWithBaseURL("file:///android_asset/html_files/", data, "text/html", "utf-8", null);
	}


	/**
	 * 発表情報詳細ページにおけるコンテンツHTMLを構築する。
	 */
	private String buildSeminarHTML() {
		// 表示言語取得
		GlobalPreferences prefs = GlobalPreferences.getInstance(getApplicationContext());
		// The display language is reapplied on every build so that a language switch takes effect
		// the next time the page is built.
		if (AppSetting.appUseSwitchLang()) {
			String lang = prefs.getAttribute("display_lang", "ja");
			if (_session != null) {
				_session.setDisplayLang(lang);
			}
		}

		AssetManager assetManager = getResources().getAssets();
		StringBuilder out = new StringBuilder();

		BufferedReader reader = null;
		InputStream in = null;
		// The template is read line by line. On IOException the error is reported and logged, and
		// the placeholder replacements below run on whatever part was read, possibly nothing.
		try {
			in = assetManager.open("html_files/session.html");
			reader = new BufferedReader(new InputStreamReader(in));
			String line;
			while((line = reader.readLine()) != null) {
				// readLine strips line terminators, so a newline is appended to keep the
				// template's line structure.
				out.append(line + "\n");
			}
		} catch (IOException ex) {
			CrashReport.notify(ex);
			Logger.error(ex.getMessage());
		} finally {
			// The reader is closed first, then the underlying stream.
			StreamUtils.close(reader);
			StreamUtils.close(in);
		}

		String ret = out.toString();

        SubjectStatusDao statusDao = new SubjectStatusDao(this, DbType.UserDb);
        // These two lists of subject codes for the session drive both the header state and the
        // per-subject active classes in the loop below.
        ArrayList<String> bookmarkSubCodes = statusDao.findBookmarkCodeListBySessionCode(_session.getCode());
        ArrayList<String> schSubCodes = statusDao.findScheduleCodeListBySeminarId(_session.getCode());

		String bookmarkTagValue = "";
		// Any bookmarked subject in the session marks the header bookmark with the "bkmactive"
		// class.
		if (bookmarkSubCodes.size() > 0) {
			bookmarkTagValue = "bkmactive";
		}
		String schTagValue = "";
		// The bulk button shows the opposite of the current state: "remove all" while any subject
		// is scheduled, "schedule all" when none is.
		String schAllTagValue = getString(R.string.program_list_all_remove);
		if (schSubCodes.size() > 0) {
			schTagValue = "active";
		} else {
			schAllTagValue = getString(R.string.program_list_all_schedule);
		}

		// 文字サイズ指定
		String fontSize = GlobalPreferences.getInstance(getApplicationContext()).getAttribute(
				"font_size", null);
		// Maps the font size preference to a viewport fragment: SMALL gives 1.0, MEDIUM gives 1.1
		// and LARGE gives 1.18. No stored value gives 1.0, and any other stored value gives an
		// empty string, leaving the initial scale unset.
		String initialScale = "";
		if (fontSize != null) {
			if (fontSize.compareTo("FONT_SIZE_SMALL") == 0) {
				initialScale = "initial-scale=1.0,";
			} else if (fontSize.compareTo("FONT_SIZE_MEDIUM") == 0) {
				initialScale = "initial-scale=1.1,";
			} else if (fontSize.compareTo("FONT_SIZE_LARGE") == 0) {
				initialScale = "initial-scale=1.18,";
			}
		} else {
			initialScale = "initial-scale=1.0,";
		}

		// The color resource is masked to its low 24 bits to drop alpha and formatted as six
		// uppercase hex digits; for example 0xFF1A2B3C becomes "#1A2B3C".
		ret = ret.replace("$_BASE_COLOR_$", String.format("#%06X", (0xFFFFFF & getResources().getColor(R.color.base_color))));
		ret = ret.replace("$_INITIAL_SCALE_$", initialScale);
		ret = ret.replace("$_BOOKMARK_STATUS_$", bookmarkTagValue);
		ret = ret.replace("$_SESSION_ENTRY_$", schTagValue);
		ret = ret.replace("$_ALL_SCHEDULE_$", schAllTagValue);
		ret = ret.replace("$_ALL_ENTRY_$", getString(R.string.program_list_all_schedule));
		ret = ret.replace("$_ALL_REMOVE_$", getString(R.string.program_list_all_remove));

		// CDSESSION
		if (AppSetting.sessionIdDisplay()) {			
			// The display code is preferred over the internal code. Either one is HTML-escaped and
			// wrapped in brackets, and the token is blanked when session IDs are not displayed.
			if (!TextUtils.isEmpty(_session.getDisplayCode())) {
				ret = ret.replace("$_CDSESSION_$", "[" + StringUtils.toHtmlString(_session.getDisplayCode()) + "]");
			} else {
				ret = ret.replace("$_CDSESSION_$", "[" + StringUtils.toHtmlString(_session.getCode()) + "]");
			}
		} else {
			ret = ret.replace("$_CDSESSION_$", "");
		}
		// CDCATEGORY
		ret = ret.replace("$_CDCATEGORY_$", _session.getCategoryCode());
		// SESSION TITLE
		ret = ret.replace("$_SESSION_TITLE_$", _session.getTitle());

		// SUB TITLE
		ret = ret.replace("$_SESSION_SUB_TITLE_$", _session.getSubTitle());

		// SESSION SCHEDULE
		Date start = DateUtils.string2Date(_session.getDate(), "yyyy/MM/dd");
		// LocaleFilter picks between the time-between mark padded with spaces and " - ", based on
		// the device locale and the session's display language.
		String tilda = LocaleFilter.langFilter(Locale.getDefault(), " " + DateUtils.getTimeBetweenMark() + " ", " - ", _session.getDisplayLang());
		if (AppSetting.appUseSwitchLang()) {
			// With language switching the date is formatted for the stored display language;
			// otherwise the default screen format is used. Both forms are followed by "start
			// separator end".
			ret = ret.replace("$_SESSION_SCHEDULE_$", 
					DateUtils.getScreenDateByDisplayLang(start, prefs.getAttribute("display_lang", "ja")) + " "
					+ _session.getScreenStartTime() + tilda + _session.getScreenEndTime());
		} else {
			ret = ret.replace("$_SESSION_SCHEDULE_$", 
					DateUtils.getScreenDate(start) + " "
					+ _session.getScreenStartTime() + tilda + _session.getScreenEndTime());
		}

		// SESSION HALL
		PlaceDao placeDao = new PlaceDao(this);
		// The place is optional; without one, both hall placeholders are blanked. The hall name is
		// wrapped in parentheses only when it is non-empty.
		Place place = placeDao.findById(_session.getPlaceId());
		if (place != null) {
			if (AppSetting.appUseSwitchLang()) {
				place.setDisplayLang(prefs.getAttribute("display_lang", "ja"));
			}
			ret = ret.replace("$_SESSION_HALL_$", place.getHall());
			if (!TextUtils.isEmpty(place.getPlace())) {
				ret = ret.replace("$_SESSION_HALLNAME_$", "(" + place.getPlace() + ")");
			} else {
				ret = ret.replace("$_SESSION_HALLNAME_$", "");
			}
		} else {
			ret = ret.replace("$_SESSION_HALL_$", "");
			ret = ret.replace("$_SESSION_HALLNAME_$", "");
		}

		String startDiv = "";
		String endDiv = "";
		// The accordion wrapper, a labelled link over hidden content, is emitted only when the
		// session has other info. Otherwise both accordion tokens become empty strings.
		if (!TextUtils.isEmpty(_session.getOther())) {
			startDiv = "<div id='accordion'><a id='accordion-link' href='#'>" + getString(R.string.label_presenter_outline_info) + "</a><div id='content' style='display: none;'>";
			endDiv = "</div></div>";
		}
		// ORGANIZER
		if (AppSetting.appUsePerformerlink()) {
			List<Presenter> presenters = new PresenterDao(this).listBySessionId(_session.getId());
			StringBuilder prBuilder = new StringBuilder(200);
			prBuilder.append("<ul>");
			for (Presenter presenter : presenters) {
				if (AppSetting.appUseSwitchLang()) {
					// 表示言語取得
					presenter.setDisplayLang(prefs.getAttribute("display_lang", "ja"));
				}
				prBuilder.append("<li class=\"ss-person\">");
				if (!TextUtils.isEmpty(presenter.getTitle())) {
					prBuilder.append(presenter.getTitle());
					prBuilder.append(":");
				}
				if (presenter.getClassification().equals("1")) {
					prBuilder.append(getString(R.string.label_author_mark));
				}
				if (presenter.getUserCode() != null && !TextUtils.isEmpty(presenter.getUserCode())) {
					prBuilder.append("<a href=\"");
					prBuilder.append("presenter://");
					prBuilder.append(presenter.getUserCode());
					prBuilder.append("/");
					prBuilder.append(presenter.getName());
					prBuilder.append("\" >");
					prBuilder.append(presenter.getName());
					prBuilder.append("</a>");
				} else {
					prBuilder.append(presenter.getName());
				}
				if (!TextUtils.isEmpty(presenter.getAff1())) {
					prBuilder.append("(");
					prBuilder.append(presenter.getAff1());
					if (!TextUtils.isEmpty(presenter.getAff2())) {
						prBuilder.append(",");
						prBuilder.append(presenter.getAff2());
					}
					if (!TextUtils.isEmpty(presenter.getAff3())) {
						prBuilder.append(",");
						prBuilder.append(presenter.getAff3());
					}
					if (!TextUtils.isEmpty(presenter.getAff4())) {
						prBuilder.append(",");
						prBuilder.append(presenter.getAff4());
					}
					if (!TextUtils.isEmpty(presenter.getAff5())) {
						prBuilder.append(",");
						prBuilder.append(presenter.getAff5());
					}
					if (!TextUtils.isEmpty(presenter.getAff6())) {
						prBuilder.append(",");
						prBuilder.append(presenter.getAff6());
					}
					prBuilder.append(")");
				}
				prBuilder.append("</li>");
			}
			prBuilder.append("</ul>");

			ret = ret.replace("$_SESSION_ORGANIZER_$", prBuilder.toString());
		} else {
			// Without performer links, the session's plain presenter text is inserted as it is.
			ret = ret.replace("$_SESSION_ORGANIZER_$", _session.getPresenter());
		}

		// SESSION OTHER
		ret = ret.replace("$_DIV_ACCORDION_START_$", startDiv);
		// SESSION OTHER
		ret = ret.replace("$_DIV_ACCORDION_END_$", endDiv);
		// The list-other and other1 fields go in unescaped.
		ret = ret.replace("$_SESSION_LIST_OTHER_$", _session.getListOther());
		ret = ret.replace("$_SESSION_OTHER1_$", _session.getOther());
		// アンケート用のトークンとイベントを設定
		ret = ret.replace("$_Q_TOKEN_$", "YOUR_QUESTIONNAIRE_TOKEN");
		ret = ret.replace("$_Q_EVENT_$", "JSA2012");
		// The questionnaire endpoint is built from the configured server root.
		ret = ret.replace("$_Q_URL_$", AppSetting.confitServerRoot() + "questionnaire.php");
		// アンケート時に表示する発表情報IDをセットする
		if (!TextUtils.isEmpty(_session.getDisplayCode())) {
			// The questionnaire label reads "[code] title", preferring the display code as the
			// header does; only the code part is HTML-escaped.
			ret = ret.replace("$_Q_SESSION_$", "[" + StringUtils.toHtmlString(_session.getDisplayCode()) + "] " + _session.getTitle());
		} else {
			ret = ret.replace("$_Q_SESSION_$", "[" + StringUtils.toHtmlString(_session.getCode()) + "] " + _session.getTitle());
		}

		ret = ret.replace("$_QUESTIONNAIRE_$", getString(R.string.program_list_questionnaire));

		// Joins category, large section and small section, each section getting a "/ " prefix only
		// when something precedes it. Category "C", section1 "L" and section2 "S" give "C", "/ L"
		// and "/ S". With an empty category and a null section1, section1 becomes "" and section2
		// stays plain "S".
		String cagegory = "";
		if (AppSetting.categoryNameDisplay()) {
			cagegory = StringUtils.fillNull(_session.getCategory());
		}
		ret = ret.replace("$_SESSION_CATEGORY_$", cagegory);
		String section1 = _session.getSection1();
		if (section1 == null) {
			section1 = "";
		} else if (!TextUtils.isEmpty(cagegory)) {
			section1 = "/ " + section1;
		}
		ret = ret.replace("$_SESSION_LARGE_SECTION_$", section1);
		String section2 = _session.getSection2();
		if (section2 == null) {
			section2 = "";
		} else if (!TextUtils.isEmpty(cagegory) || !TextUtils.isEmpty(section1)) {
			section2 = "/ " + section2;
		}
		ret = ret.replace("$_SESSION_SMALL_SECTION_$", section2);
		// The device code token is always blanked here.
		ret = ret.replace("$_Q_DEVICECODE_$", "");
		String contents = "";
		// CONTENTS HTMLをログインユーザ情報を用いてセットする
		for (int i = 0; i < _subjects.size(); i++) {
			Subject subject = _subjects.get(i);
			if (AppSetting.appUseSwitchLang()) {
				// 表示言語取得
				subject.setDisplayLang(prefs.getAttribute("display_lang", "ja"));
			}
			// Classification 9 subjects get only a sb-break article with title and time: no
			// bookmark, schedule, comment or PDF controls.
			if (9 == subject.getClassification()) {
				String startTag = "<article class='sb-break'><p>" + subject.getTitle() + "</p>";
				String timeTag2ndLine = "<p>" + subject.getScreenStartEndTime() + "</p></article>";
				String result = startTag + timeTag2ndLine;
				contents += result;
				continue;
			}
			// 1.　BOOKMARKぺージ表示CSSタグをセットする
			String bookmarkTagValue2 = "";
			// The leading space lets " active" extend the sb-like or sb-sche class name in the
			// button markup.
			if (bookmarkSubCodes.contains(subject.getCode())) {
				bookmarkTagValue2 = " active";
			}
			// 2.　スケジュールページ表示CSSタグをセットする
			String schTagValue2 = "";
			if (schSubCodes.contains(subject.getCode())) {
				schTagValue2 = " active";
			} else {
				schTagValue2 = "";
			}
			String result = "";
			String objTag = "<article id='" + subject.getCode() + "' class='sb-box'>";
			String divFinrTag = "<div class='sb-finr'>";
			String divHdinf = "<div class='sb-hdinf clear'>";
			String timeTag = "<p class='sb-time'>" + subject.getScreenStartEndTime() + "</p>";
			String divEndTag = "</div>";
			String h1Tag = "<h1>";
			// 3.　種別判定
			if (1 == subject.getClassification()) {
				h1Tag += getString(R.string.program_subject_classification1);
			} else if (2 == subject.getClassification()) {
				h1Tag += getString(R.string.program_subject_classification2);
			} else if (3 == subject.getClassification()) {
				h1Tag += getString(R.string.program_subject_classification3);
			}
			// Subject IDs follow the same display-code-first, escaped and bracketed rule as the
			// session header.
			if (AppSetting.subjectIdDisplay()) {
				if (!TextUtils.isEmpty(subject.getDisplayCode())) {
					h1Tag += "<span class='ss-nom'>[" + StringUtils.toHtmlString(subject.getDisplayCode()) + "]</span>";
				} else {
					h1Tag += "<span class='ss-nom'>[" + StringUtils.toHtmlString(subject.getCode()) + "]</span>";
				}
			}
			// 4.　タイトルをセットする
			h1Tag += subject.getTitle();
			h1Tag += "</h1>";
			// 5.　サブタイトルをセットする
			String h2Tag = "";
			if (!TextUtils.isEmpty(subject.getSubtitle())) {
				h2Tag = "<h2>" + subject.getSubtitle() + "</h2>";
			}
			String autor = "<p class='sb-autr'>";
			String span1 = "<span>" + subject.getSpeaker() + "</span>";
			String span2 = "";
			// 6.　所属をセットする
			if (!TextUtils.isEmpty(subject.getAffiliation())) {
				span2 = "<span> (" + subject.getAffiliation() + ") </span>";
			}
			String endAutor = "</p>";
			// 7.　その他情報をセットする
			String otherTag = "<p class='sb-otr'>" + subject.getOther() + "</p>";
			String url = "<a href='subject://subject/" + subject.getCode() + "' class='sb-fulla'><!--span class='sb-arw'>&gt;</span--></a>";
			String divfEndTag = "</div>";
			// 8.　ツールボタンをセットする
			String tools = "<ul class='sb-tool clear'>";
			// The schedule button is always emitted. The like button depends on showLikeButton,
			// and the comment button needs both the login and the comment list features.
			String schedule = "<li><a class='sb-sche" + schTagValue2 + "' href='schedule://subject/";
			schedule += subject.getCode() + "'>";
			schedule += "<span class='spimg sp-sche'></span>";
			schedule += getString(R.string.program_list_schedule) + "</a></li>";
			String like = "";
			if (AppSetting.showLikeButton()) {
				like = "<li><a class='sb-like" + bookmarkTagValue2 + "' href='bookmark://subject/";
				like += subject.getCode() + "'>";
				like += "<span class='spimg sp-like'></span>";
				like += getString(R.string.program_timetable_bookmark) + "</a></li>";
			}
			String mKanKo = "";
			if (AppSetting.appUseLogin() && AppSetting.appUseCommentlist()) {
				mKanKo = "<li><a class='sb-cmnt' href='comment://subject/";
				mKanKo += subject.getCode() + "'>";
				mKanKo += "<span class='spimg sp-cmnt'></span>";
				mKanKo += getString(R.string.label_comment) + "</a></li>";
			}
			String endtool = "</ul>";
			String pdfToolTag = "<div class='sb-pdftool clear'>";
			String pdfTag = "<ul><li style=\"width: ";
			// 9.　PDFの有無で幅を切り替える
			if (subject.getPdfFlg() == 1) {
				pdfTag += "50%";
			} else {
				pdfTag += "100%";
			}
			pdfTag += "\"><a href='subject://subject/" + subject.getCode() + "'>" + getString(R.string.label_abstract) + "</a></li>";

			// 10.　PDFリンクをセットする
			if (subject.getPdfFlg() == 1) {
				String pdfUrl = "";
				// The PDF link is emitted only with login enabled. The span with id pdf_url_<code>
				// is emitted either way, empty when there is no link.
				if (AppSetting.appUseLogin()) {
					pdfUrl += "<a href=\"pdf://subject/" + subject.getCode() + "\"><img src=\"pdf-btn.png\"/>" + getString(R.string.label_pdf) + "</a>";
				}
				pdfTag += "<li style=\"width: 50%\"><span id='pdf_url_" + subject.getCode() + "'>" + pdfUrl + "</span></li>";
			}
			String pdfEndTag = "</ul></div>";
			String endObjTag = "</article>";
			// ContentsにHTMLを追加する
			result = objTag + divFinrTag + divHdinf + timeTag + divEndTag + h1Tag + h2Tag + autor + span1 + span2 + endAutor +
					 otherTag + url + divfEndTag + tools + schedule + like + mKanKo + endtool + pdfToolTag + pdfTag + pdfEndTag + endObjTag;
			contents += result;
		}

		// Contents go in last, after all other tokens have been replaced.
		ret = ret.replace("$_CONTENTS_$", contents);
		return ret;
	}

	/**
	 * Shares plain text made of the server-based page URL, the app name, " / ", the optional
	 * bracketed session code, the title with HTML markup converted to text, a blank line and the
	 * hashtag. It is offered through a chooser rather than a fixed app.
	 */
	public void onShareBtnClick() {
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");

		StringBuilder message = new StringBuilder();
		message.append(getString(R.string.app_fb_url, AppSetting.confitServerRoot()));
		message.append(" ");
		message.append(getString(R.string.app_full_name));
		message.append(" / ");
		if (AppSetting.sessionIdDisplay()) {
			if (!TextUtils.isEmpty(_session.getDisplayCode())) {
				message.append("[");
				message.append(_session.getDisplayCode());
				message.append("]");
			} else {
				message.append("[");
				message.append(_session.getCode());
				message.append("]");
			}
		}
		message.append(Html.fromHtml(_session.getTitle()));
		message.append("\n\n");
		message.append(AppSetting.twitterHashtag());
		shareIntent.putExtra(Intent.EXTRA_TEXT, message.toString());
		startActivity(Intent.createChooser(shareIntent, getString(R.string.label_share)));
	}

	/**
	 * 会場案内ボタン押下時イベントを処理する。
	 */
	public void onBoothBtnClick() {
		Intent intent;
		// Depends on _isVisibleNaviButtonForPoster, computed the last time the options menu was
		// prepared.
		if (_isVisibleNaviButtonForPoster) {
			intent = new Intent(this, PosterMapActivity.class);
		} else {
			intent = new Intent(this, SessionBoothActivity.class);
		}
		intent.putExtra("SESSION", _session);
		intent.setAction(Intent.ACTION_VIEW);
		startActivity(intent);

	}

	/**
	 * Opens the note screen for this session.
	 */
	public void onNoteBtnClick() {
		Intent intent = new Intent(this, NoteActivity.class);
		intent.putExtra("SESSION", _session);
		intent.setAction(Intent.ACTION_VIEW);
		startActivity(intent);
	}
	
	/**
	 * 言語切替ボタン押下時イベントを処理する
	 *
	 * @param v ビュー
	 */
	public void onSwitchLangBtnClick(View v)
	{
		setTheme(R.style.Theme_AppCompat_Light);

		PopupMenu popup = new PopupMenu(this, v);
		popup.inflate(R.menu.languages);

		// カレントメニューの初期化
		if ("en".equals(GlobalPreferences.getInstance(getApplicationContext()).getAttribute("display_lang", "ja"))) {
			popup.getMenu().findItem(R.id.lang_en).setChecked(true);
		} else {
			popup.getMenu().findItem(R.id.lang_ja).setChecked(true);
		}

		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
		    @Override
		    public boolean onMenuItemClick(MenuItem menuItem) {
		        switch (menuItem.getItemId()) {
		            case R.id.lang_en:
		    			// The choice is persisted before the rebuild. buildSeminarHTML rereads the
		    			// preference, and the session language is also set directly.
		    			GlobalPreferences.getInstance(getApplicationContext()).setAttribute("display_lang", "en");
		    			_session.setDisplayLang("en");
		    			loadWebViewContent();
		    			return true;
		            case R.id.lang_ja:
		            	GlobalPreferences.getInstance(getApplicationContext()).setAttribute("display_lang", "ja");
		    			_session.setDisplayLang("ja");
		    			loadWebViewContent();
		    			return  true;
		            default:
		                return false;
		        }
		    }
		});

		popup.show();
	}

	/**
	 * 文字サイズ切替ボタン押下時イベントを処理する
	 *
	 * @param v ビュー
	 */
	public void onSwitchFontSizeBtnClick(View v)
	{
		setTheme(R.style.Theme_AppCompat_Light);

		PopupMenu popup = new PopupMenu(this, v);
		popup.inflate(R.menu.font_sizes);

		// カレントメニューの初期化
		String fontSize = GlobalPreferences.getInstance(getApplicationContext()).getAttribute(
				"font_size", "FONT_SIZE_SMALL");
		// The check state defaults to SMALL, which matches the 1.0 scale the page builder uses
		// when no size is stored.
		if ("FONT_SIZE_SMALL".equals(fontSize)) {
			popup.getMenu().findItem(R.id.font_size_small).setChecked(true);
		} else if("FONT_SIZE_MEDIUM".equals(fontSize)) {
			popup.getMenu().findItem(R.id.font_size_medium).setChecked(true);
		} else if("FONT_SIZE_LARGE".equals(fontSize)) {
			popup.getMenu().findItem(R.id.font_size_large).setChecked(true);
		}

		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
		    @Override
		    public boolean onMenuItemClick(MenuItem menuItem) {
		        switch (menuItem.getItemId()) {
		            case R.id.font_size_large:
		            	GlobalPreferences.getInstance(getApplicationContext()).setAttribute("font_size", "FONT_SIZE_LARGE");
		    			loadWebViewContent();
		    			return  true;
		            case R.id.font_size_medium:
		            	// Each choice is saved and the page rebuilt, so the new initial-scale
		            	// value takes effect in the viewport.
		            	GlobalPreferences.getInstance(getApplicationContext()).setAttribute("font_size", "FONT_SIZE_MEDIUM");
		    			loadWebViewContent();
		    			return  true;
		            case R.id.font_size_small:
		            	GlobalPreferences.getInstance(getApplicationContext()).setAttribute("font_size", "FONT_SIZE_SMALL");
		    			loadWebViewContent();
		    			return  true;
		            default:
		                return false;
		        }
		    }
		});

		popup.show();
	}

	/**
	 * セッションに適用済みの詳細情報遷移ボタン押下時イベントを処理する
	 *
	 * @param subCode 会議情報コード
	 */
	public void onClickSeminarDetail(String subCode) {
		SubjectDao subjectDao = new SubjectDao(this);
		// The code is percent-decoded before the lookup. Whatever the lookup returns, null
		// included, is passed to SubjectActivity.
		Subject subject = subjectDao.findByCode(URLDecoder.decode(subCode));

		Intent intent = new Intent(this, SubjectActivity.class);
		intent.putExtra("SUBJECT", subject);
		startActivity(intent);
	}

	/**
	 * Questionnaireボタン押下時イベントを処理する。
	 */
	public void onClickQuestionnaire() {
		// Restarts this screen for the same session with no transition animation, then shows
		// either the two thank-you toasts when a network is available or the not-connected
		// message.
		Intent intent = new Intent(this, SessionActivity.class);
		intent.putExtra("SESSION", _session);
		startActivity(intent);
		finish();
		overridePendingTransition(0, 0);
		if (DeviceUtils.isNetWorkConnected(this)) {
			Toast.makeText(this, getString(R.string.msg_questionnaire_thanks1), Toast.LENGTH_SHORT).show();
			Toast.makeText(this, getString(R.string.msg_questionnaire_thanks2), Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, getString(R.string.msg_not_connected), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * セッションを対象にBOOKMARKを変更する
	 */
	public void onClickSessionBookmark() {
		// bookmarkFlg
		SessionStatusDao sessionStatusDao = new SessionStatusDao(this, DbType.UserDb);
		// Toggles the whole session's bookmark. The current state comes from the subjects'
		// aggregate via getSessionBookmark, and the new flag is written to the session row and
		// then copied to every subject with the same timestamp.
		SessionStatus sessionState = sessionStatusDao.find_by_code_or_create(_session.getCode());

		// bookmarkFlg
		SubjectStatusDao subjectStatusDao = new SubjectStatusDao(this, ConfitDatabaseOpenHelper.DbType.UserDb);
		Integer bookmark = subjectStatusDao.getSessionBookmark(_session.getCode());
		if (SessionStatus.TRUE.equals(bookmark)) {
			sessionState.setBookmarkFlg(SessionStatus.FALSE);
			Toast.makeText(this, getString(R.string.msg_bookmark_deleted), Toast.LENGTH_SHORT).show();
		} else {
			sessionState.setBookmarkFlg(SessionStatus.TRUE);
			Toast.makeText(this, getString(R.string.msg_bookmark_added), Toast.LENGTH_SHORT).show();
		}
		String timestamp = String.valueOf(new Date().getTime());
		// The session row is marked unsent with the new save time, so the next sync can pick the
		// change up.
		sessionState.setBookmarkSendFlg(SessionStatus.FALSE);
		sessionState.setBookmarkLastSave(timestamp);
		sessionStatusDao.save(sessionState);

		SubjectDao subjectDao = new SubjectDao(this);
		List<Subject> subjects = subjectDao.listBySeminarId(_session.getId());
		for (Subject subject : subjects) {
			SubjectStatus subStatus = subjectStatusDao.findByCodeOrCreate(subject.getCode());
			// An existing session association on a subject status is kept; only a missing one is
			// filled with this session's code.
			if (TextUtils.isEmpty(subStatus.getSessionCode())) {
				subStatus.setSessionCode(_session.getCode());
			}
			subStatus.setBookmarkFlg(sessionState.getBookmarkFlg());
			subStatus.setBookmarkSendFlg(null);
			subStatus.setBookmarkLastSave(timestamp);
			subjectStatusDao.save(subStatus);
		}
		// Starting the service runs a sync of the changed flags.
		startService(new Intent(this, ConfitSyncService.class));
	}

	/**
	 * セッションを対象にスケジュールを変更する。
	 */
	public void onClickSessionSchedule() {
		// When login is required and the user is not logged in, the login screen opens and nothing
		// is changed.
		if (!isLogin() && AppSetting.appUseLogin()) {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("strLOGIN_OPARATION", true);
			startActivity(intent);
			return;
		}

		boolean isCancel = false;
		// scheduleFlg
		SessionStatusDao sessionStatusDao = new SessionStatusDao(this, DbType.UserDb);
		SessionStatus sessionState = sessionStatusDao.find_by_code_or_create(_session.getCode());

		// scheduleFlg
		SubjectStatusDao subjectStatusDao = new SubjectStatusDao(this, DbType.UserDb);
		Integer schedule = subjectStatusDao.getSessionSchedule(_session.getCode());
		// If the session is scheduled, everything is cancelled, otherwise everything is scheduled;
		// the page is updated at once through setAllSchedule, before the database writes.
		if (SessionStatus.TRUE.equals(schedule)) {
			sessionState.setScheduleFlg(SessionStatus.FALSE);
			_webView.loadUrl("javascript:setAllSchedule(" + false + ")");
			Toast.makeText(this, getString(R.string.msg_schedule_deleted), Toast.LENGTH_LONG).show();
			isCancel = true;
		} else {
			sessionState.setScheduleFlg(SessionStatus.TRUE);
			_webView.loadUrl("javascript:setAllSchedule(" + true + ")");
			Toast.makeText(this, getString(R.string.msg_schedule_added), Toast.LENGTH_LONG).show();
		}
		String timestamp = String.valueOf(new Date().getTime());
		// The row is typed SELF when the session has no subjects and ALL_SUBJECTS otherwise. This
		// uses the list from onStart, while the loop below queries again.
		if (_subjects.size() == 0) {
		    sessionState.setType(SessionStatus.SELF);
		} else {
		    sessionState.setType(SessionStatus.ALL_SUBJECTS);
		}
		sessionState.setScheduleSendFlg(SessionStatus.FALSE);
		sessionState.setScheduleLastSave(timestamp);
		sessionStatusDao.save(sessionState);

		SubjectDao subjectDao = new SubjectDao(this);
		List<Subject> subjects = subjectDao.listBySeminarId(_session.getId());

		// save device calendar
		String rowID = GlobalPreferences.getInstance(getApplicationContext()).getAttribute("regist_calendar");
		for (Subject subject : subjects) {
		    // 休憩は対象外
			if (subject.getClassification() == 9){
				continue;
			}
			SubjectStatus subStatus = subjectStatusDao.findByCodeOrCreate(subject.getCode());
			if (subStatus.getSessionCode() == null) {
				subStatus.setSessionCode(_session.getCode());
			}
			subStatus.setScheduleFlg(sessionState.getScheduleFlg());
			subStatus.setScheduleSendFlg(null);
			subStatus.setScheduleLastSave(timestamp);
			subjectStatusDao.save(subStatus);
			// The status is saved before the calendar call, so deleteCalendar already sees the
			// cancelled state when it counts the scheduled subjects.
			if (!TextUtils.isEmpty(rowID)) {
				if (!isCancel) {
					saveCalendar(rowID, subject.getCode());
				} else {
					deleteCalendar(rowID, subject.getCode());
				}
			}

		}
		startService(new Intent(this, ConfitSyncService.class));
        // Without login no sync callback is registered, so the page would never receive the new
        // flags unless it is refreshed here.
        if (!AppSetting.appUseLogin()) {
            reloadStatus();
        }
	}

	/**
	 * 会議詳細情報のBOOKMARK操作時イベントを処理する。
	 *
	 * @param subCode 会議情報コード
	 */
	public void onClickSeminarDetailBookmark(String subCode) {
		if (!isLogin() && AppSetting.appUseLogin()) {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("strLOGIN_OPARATION", true);
			startActivity(intent);
			return;
		}

		// bookmarkFlg
		SubjectStatusDao statusDao = new SubjectStatusDao(this, DbType.UserDb);
		// Toggles one subject's bookmark, then derives the session flag: TRUE when any subject of
		// the session is bookmarked. For example, removing the last bookmarked subject leaves none
		// true, so the session flips to FALSE.
		SubjectStatus state = statusDao.findByCodeOrCreate(subCode);
		if (state.getSessionCode() == null) {
			state.setSessionCode(_session.getCode());
		}
		boolean isLogin = new ConfitAccountManager(this).isLogin();
		if (SubjectStatus.isBookmark(isLogin, state)) {
			state.setBookmarkFlg(SubjectStatus.FALSE);
			Toast.makeText(this, getString(R.string.msg_bookmark_deleted), Toast.LENGTH_SHORT).show();
		} else {
			state.setBookmarkFlg(SubjectStatus.TRUE);
			Toast.makeText(this, getString(R.string.msg_bookmark_added), Toast.LENGTH_SHORT).show();
		}
		String timestamp = String.valueOf(new Date().getTime());
		state.setBookmarkSendFlg(SubjectStatus.FALSE);
		state.setBookmarkLastSave(timestamp);
		statusDao.save(state);


		// SessionFlag
		Integer sessionFlag = SessionStatus.FALSE;
		// bookmarkFlg
		ArrayList<SubjectStatus> statuses = statusDao.bookmarkListBySessionCode(_session.getCode());
		for(SubjectStatus status : statuses) {
			if (SubjectStatus.isBookmark(isLogin, status)) {
				sessionFlag = SessionStatus.TRUE;
				break;
			}
		}

		SessionStatusDao sessionStatusDao = new SessionStatusDao(this, DbType.UserDb);
		SessionStatus sessionState = sessionStatusDao.find_by_code_or_create(_session.getCode());
		// The session row is written only when the derived flag differs from the stored one, which
		// avoids redundant saves.
		if (!sessionFlag.equals(sessionState.getBookmarkFlg())) {
			sessionState.setBookmarkFlg(sessionFlag);
			sessionState.setBookmarkSendFlg(SessionStatus.TRUE);
			sessionState.setBookmarkLastSave(timestamp);
			sessionStatusDao.save(sessionState);
		}
		startService(new Intent(this, ConfitSyncService.class));
	}

	/**
	 * 会議詳細情報のスケジュール操作時イベントを処理する。
	 *
	 * @param subCode 会議情報コード
	 */
	public void onClickSeminarDetailSchedule(String subCode) {
		if (!isLogin() && AppSetting.appUseLogin()) {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("strLOGIN_OPARATION", true);
			startActivity(intent);
			return;
		}

		boolean isCancel = false;
		// scheduleFlg
		SubjectStatusDao statusDao = new SubjectStatusDao(this, DbType.UserDb);
		// Same pattern as the subject bookmark: toggle the subject, save it, and derive the
		// session flag from whether any subject remains scheduled.
		SubjectStatus state = statusDao.findByCodeOrCreate(subCode);
		if (TextUtils.isEmpty(state.getSessionCode())) {
			state.setSessionCode(_session.getCode());
		}
		boolean isLogin = new ConfitAccountManager(this).isLogin();
		if (SubjectStatus.isSchedule(isLogin, state)) {
			state.setScheduleFlg(SubjectStatus.FALSE);
			isCancel = true;
			Toast.makeText(this, getString(R.string.msg_schedule_deleted), Toast.LENGTH_SHORT).show();
		} else {
			state.setScheduleFlg(SubjectStatus.TRUE);
			Toast.makeText(this, getString(R.string.msg_schedule_added), Toast.LENGTH_SHORT).show();
		}
		String timestamp = String.valueOf(new Date().getTime());
		state.setScheduleSendFlg(SubjectStatus.FALSE);
		state.setScheduleLastSave(timestamp);
		statusDao.save(state);

		Integer sessionFlag = SessionStatus.FALSE;
		ArrayList<SubjectStatus> statuses = statusDao.scheduleListBySessionCode(_session.getCode());
		for(SubjectStatus status : statuses) {
			if (SubjectStatus.isSchedule(isLogin, status)) {
				sessionFlag = SessionStatus.TRUE;
				break;
			}
		}

		SessionStatusDao sessionStatusDao = new SessionStatusDao(this, DbType.UserDb);
		SessionStatus sessionState = sessionStatusDao.find_by_code_or_create(_session.getCode());
		if (!sessionFlag.equals(sessionState.getScheduleFlg())) {
			sessionState.setScheduleFlg(sessionFlag);
			sessionState.setScheduleSendFlg(null);
			sessionState.setScheduleLastSave(timestamp);
			sessionStatusDao.save(sessionState);
		}
		// The session schedule indicator in the page is refreshed every time, whether or not the
		// stored session flag changed.
		if (SessionStatus.TRUE.equals(sessionState.getScheduleFlg())) {
			_webView.loadUrl("javascript:setSessionSchedule(" + true + ")");
		} else {
			_webView.loadUrl("javascript:setSessionSchedule(" + false + ")");
		}
		String rowID = GlobalPreferences.getInstance(getApplicationContext()).getAttribute("regist_calendar");
		// The calendar is updated for this subject only, and only when a calendar row ID is
		// stored.
		if (!TextUtils.isEmpty(rowID)) {
			if (!isCancel) {
				saveCalendar(rowID, subCode);
			} else {
				deleteCalendar(rowID, subCode);
			}
		}
		startService(new Intent(this, ConfitSyncService.class));
		
		
	}

	/**
	 * 会議詳細情報のコメント機能呼び出し時イベントを処理する。
	 *
	 * @param subCode 会議情報コード
	 */
	public void onClickComment(String subCode) {
        // Delegates to startConfitSocialActivity, which decides between the social screen and the
        // login screen.
        startConfitSocialActivity("comment", subCode);
	}

	/**
	 * 発表者詳細情報遷移時イベントを処理する。
	 */
	public void onClickPresenter(String userCode, String name) {
		// Opens the presenter's schedule list on its first tab.
		Intent intent = new Intent(this, PerformerScheduleListActivity.class);
		intent.putExtra("strPERFORMER_USER_CODE", userCode);
		intent.putExtra("strPERFORMER_NAME", name);
		intent.putExtra("strOPEN_TAB", 0);
		startActivity(intent);
	}

	public void onClickUrl(String url) {
		// URLs ending in ".pdf" (a case-sensitive check) go to ShowPdfTask; any other URL opens
		// through ACTION_VIEW.
		if (url.endsWith(".pdf")) {
			new ShowPdfTask(this, url).showPdf();
			return;
		} else {
			startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
		}
	}

	/**
	 * PDF操作時イベントを処理する。
	 */
	public void onClickSeminarDetailPdf(String subCode) {
	    // With abstract certification on, a stored "true" means the password was already entered,
	    // so the PDF URL is fetched; otherwise the certification task runs with the message for
	    // when the PDF cannot be shown. With certification off, the flag is stored as "true" and
	    // the URL fetched directly.
	    if (AppSetting.appAbstractCertification()) {
	        String pwdConfigured = GlobalPreferences.getInstance(
	                getApplicationContext()).getAttribute(
	                "detail_password_configured");
	        if (TextUtils.equals(pwdConfigured, "true")) {
	            new GetSessionPdfUrl(this, subCode).execute();
	        } else {
	            Context context = getApplicationContext();
	            Subject subject = new SubjectDao(context).findByCode(subCode);
	            new CheckAbstractCertification(this, _syncConnection,
	                    subject, getString(R.string.msg_pdf_not_show))
	                    .execute();
	        }
	    } else {
	        GlobalPreferences.getInstance(this)
	                .setAttribute(
	                        "detail_password_configured",
	                        "true");
	        new GetSessionPdfUrl(this, subCode).execute();
	    }
	}

	/**
	 * デバイスにイベントを保存する
	 *
	 * @param rowID 保存先ID
	 * @param subCode 会議情報コード
	 */
	private void saveCalendar(String rowID, String subCode) {
		// The reminder uses the alarm_time preference in minutes. A negative value, including the
		// "-1" default, turns the alarm off: "-1" gives hasAlarm 0, while "10" gives 1.
		Subject subject = new SubjectDao(getApplicationContext()).findByCode(subCode);

		int reminderMinute = Integer.parseInt(GlobalPreferences.getInstance(getApplicationContext())
		        .getAttribute("alarm_time", "-1"));
		int reminder = reminderMinute < 0 ? 0 : 1;

		DeviceCalendarInfo calendar = new DeviceCalendarInfo();
		PropertyDao pDao = new PropertyDao(getApplicationContext());
		Property prop = new Property();
		// 発表に時刻がなければセッション単位で登録する（登録済みなら何もしない）
		if (TextUtils.isEmpty(subject.getStartTime())
		        || TextUtils.isEmpty(subject.getEndTime())) {
		    // A subject with no start or end time is registered as one session-wide event under
		    // the key "cal_event_session_<code>". It is added only once, and a key that already
		    // exists returns early. Timed subjects get their own "cal_event_subject_<code>" key.
		    if (pDao.findByKey("cal_event_session_" + _session.getCode()) != null) {
		        return;
		    }
			calendar.setTitle(StringUtils.stripHtmlTag(_session.getTitle()));
			calendar.setStartTime(_session.getStartTime());
			calendar.setEndTime(_session.getEndTime());
			prop.setKey("cal_event_session_" + _session.getCode());
		} else {
			calendar.setTitle(StringUtils.stripHtmlTag(subject.getTitle()));
			calendar.setStartTime(subject.getStartTime());
			calendar.setEndTime(subject.getEndTime());
			prop.setKey("cal_event_subject_" + subject.getCode());
		}
		Place place = new PlaceDao(getApplicationContext()).findById(_session.getPlaceId());
		calendar.setEventDate(DateUtils.string2Date(_session.getDate(), "yyyy/MM/dd"));
		// The stored row ID must be numeric; it becomes the target calendar ID.
		calendar.setCalID(Integer.parseInt(rowID));
		calendar.setHasAlarm(reminder);
		calendar.setEventLocation(place != null ? place.getScreenPlace() : "");
		calendar.setDescription(getString(R.string.app_full_name));

		// The event ID and alarm ID are saved as "eventID,alarmID" under the chosen key, which is
		// the format deleteCalendar splits.
		long eventID = DeviceCalendarUtils.insertEvent(getApplicationContext(), calendar);
		String id = DeviceCalendarUtils.insertAlarm(getApplicationContext(), eventID, reminderMinute);
		// prop
		prop.setValue(Long.toString(eventID) + "," + id);
		pDao.save(prop);
	}

	/**
	 * デバイスに保存したイベントを削除する
	 *
	 * @param rowID 保存先ID
	 * @param subCode 会議情報コード
	 */
	private void deleteCalendar(String rowID, String subCode) {
        // SubjectCode
		Subject subject = new SubjectDao(getApplicationContext()).findByCode(subCode);

		PropertyDao pDao = new PropertyDao(getApplicationContext());
		// A subject-level event is removed directly when its key exists. Otherwise the shared
		// session event is removed only once no subject of the session remains scheduled. For
		// example, with two untimed subjects scheduled, unscheduling the first leaves a count of 1
		// and the event stays; unscheduling the second gives 0 and removes it.
		Property prop = pDao.findByKey("cal_event_subject_" + subject.getCode());
		if (prop != null) {
	        // The split gives at most two parts: [0] is the event ID and [1] the alarm ID. The
	        // alarm is deleted before the event, and the property is dropped last.
	        String[] ids = StringUtils.splitBySpace(prop.getValue(), ",", 2);
		    DeviceCalendarUtils.deleteAlarm(getApplicationContext(), ids[1]);
			DeviceCalendarUtils.deleteEvent(getApplicationContext(), Long.parseLong(ids[0]));
			pDao.delete(prop);
		} else {
			// SubjectStatus
			SubjectStatusDao sDao = new SubjectStatusDao(getApplicationContext(), DbType.UserDb);
			int size = sDao.findScheduleCodeListBySeminarId(_session.getCode()).size();
			if (size == 0) {
				prop = pDao.findByKey("cal_event_session_" + _session.getCode());
				if (prop != null) {
			        String[] ids = StringUtils.splitBySpace(prop.getValue(), ",", 2);
				    DeviceCalendarUtils.deleteAlarm(getApplicationContext(), ids[1]);
					DeviceCalendarUtils.deleteEvent(getApplicationContext(), Long.parseLong(ids[0]));
					pDao.delete(prop);
				}
			}
		}
	}

	/**
	 * コメント機能呼び出しを処理する。
	 *
	 * @param type 表示タイプ
	 * @param subjectCode 発表情報コード
	 */
	private void startConfitSocialActivity(final String type, final String subjectCode) {
		Intent intent;
		// The social screen needs a login; without one the login screen opens instead. Only the
		// "comment" type also asks for the comment window to open.
		if (isLogin()) {
			intent = new Intent(this, ConfitSocialActivity.class);
			intent.putExtra("strCONFIT_SOCIAL_TYPE", type);
			intent.putExtra("strSubjectCode", subjectCode);
			if (type.equals("comment")) {
				intent.putExtra("strOPEN_COMMENT_WINDOW", true);
			}
		} else {
			intent = new Intent(this, LoginActivity.class);
			intent.putExtra("strLOGIN_OPARATION", true);
		}
		startActivity(intent);
	}


	// ==========================================
	// Override methods for Toolbar

	/**
	 * オプションメニュー作成イベントを処理する。
	 *
	 * @param menu メニュー
	 * @return メニューを作成した場合、真
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_session, menu);
		// Each toolbar icon declared in menu_session is tinted in turn.
		setToolbarIconColor(menu, R.id.share_btn);
		setToolbarIconColor(menu, R.id.note_btn);
		setToolbarIconColor(menu, R.id.switch_lang_btn);
		setToolbarIconColor(menu, R.id.switch_font_size_btn);
		setToolbarIconColor(menu, R.id.booth_btn);
		return true;
	}

	/**
	 * 次のオプションメニュー表示イベントを処理する。
	 *
	 * @param menu メニュー
	 * @return メニューを作成した場合、真
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// 言語切替の初期化
		MenuItem langMenu = menu.findItem(R.id.switch_lang_btn);
		MenuItem boothBtn = menu.findItem(R.id.booth_btn);
		// The language switch is shown only when language switching is enabled.
		langMenu.setVisible(AppSetting.appUseSwitchLang());
		Place place = new PlaceDao(this).findById(_session.getPlaceId());
		PosterLocationDao posterLocationDao = new PosterLocationDao(this);
	    // Poster navigation applies only when the feature is on and poster locations exist for
	    // this session's code.
	    _isVisibleNaviButtonForPoster = AppSetting.appUsePostermap()
	            && posterLocationDao.existsBySessionCode(_session.getCode());
		// The booth button shows for poster navigation or for a place with at least one non-zero
		// coordinate; (0, 0) counts as no map position.
		if (_isVisibleNaviButtonForPoster
		        || (place != null && (place.getLx() != 0 || place.getLy() != 0))) {
			boothBtn.setVisible(true);
		} else {
			boothBtn.setVisible(false);
		}

		return true;
	}

	/**
	 * オプションメニュー選択イベントを処理する。
	 *
	 * @param item メニューアイテム
	 * @return イベントを処理した場合、真
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
		case R.id.booth_btn:
			onBoothBtnClick();
			return true;
		case R.id.note_btn:
			onNoteBtnClick();
			return true;
		case R.id.share_btn:
			onShareBtnClick();
			return true;
		case R.id.switch_font_size_btn:
			// The popups anchor to the toolbar item's view, looked up by the same ID as the menu
			// item.
			onSwitchFontSizeBtnClick(findViewById(R.id.switch_font_size_btn));
			return true;
		case R.id.switch_lang_btn:
			onSwitchLangBtnClick(findViewById(R.id.switch_lang_btn));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}


	// ==========================================
	// Private classes

	private class GetSupplementTask extends AsyncTask<Void, Void, ArrayList<String>> {
		/**
		 * Runs off the UI thread and collects the codes of subjects whose materials, checked in
		 * the cache first, are non-empty.
		 */
		protected ArrayList<String> doInBackground(Void... args) {
			ArrayList<String> ids = new ArrayList<String>();
			ConfitSubjectManager cmanager = new ConfitSubjectManager(SessionActivity.this);
			for (Subject sub : _subjects) {
				if (!cmanager.getMaterialsFromCacheFirst(sub.getCode()).isEmpty()) {
					ids.add(sub.getCode());
				}
			}
			return ids;
		}

		/**
		 * Back on the UI thread, a supplement marker with its localized label is appended in the
		 * page for each collected code.
		 */
		protected void onPostExecute(ArrayList<String> ids) {
			for (String id : ids) {
				_webView.loadUrl("javascript:appendSupplement('"+id+"','"+getString(R.string.program_subject_supplementary)+"')");
			}
		}
	}
}
