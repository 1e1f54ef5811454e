/*
 * Shows a poster-hall map in a WebView, as an HTML page built from tiled images plus booth boxes.
 * The launching Intent picks one of three modes: a whole date (optionally given as strDATE), one
 * SESSION, or one SUBJECT. onCreate chooses the shown date from the dates that have poster
 * locations, sets the date and previous/next buttons, and configures the WebView. onResume
 * regenerates the page through buildBackgroundHtml each time. In session or subject mode a picture
 * listener scrolls once to the target found by getLocation. Date changes restart this activity
 * with a new strDATE, and booth clicks reach JavascriptObj to open that session.
 */
package jp.qualevel.procguide.jald28th;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Picture;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import jp.qualevel.procguide.dao.PosterLocationDao;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.dao.SubjectDao;
import jp.qualevel.procguide.dao.SubjectLocationDao;
import jp.qualevel.procguide.db.model.PosterLocation;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.db.model.Subject;
import jp.qualevel.procguide.db.model.SubjectLocation;
import jp.qualevel.procguide.util.CrashReport;
import jp.qualevel.procguide.util.DateUtils;
import jp.qualevel.procguide.util.DeviceUtils;

@SuppressLint("SetJavaScriptEnabled")
public final class PosterMapActivity extends CommonLeftMenuActivity {

  // ポスターマップの画像1枚の縦横サイズ 単位はpx
  private static final int MAP_PART_HEIGHT = 140;
  private static final int MAP_PART_WIDTH = 100;
  /**
   * The 6 by 6 grid of 100 by 140 px tiles gives a 600 by 840 px map, the same size as the
   * whole_screen div in buildBackgroundHtml.
   */
  private static final int HEIGHT_PARTS_COUNT = 6;
  private static final int WIDTH_PARTS_COUNT = 6;
  /**
   * These factors multiply the minimum viewport scale to get the initial zoom when a subject or
   * session is shown.
   */
  private static final double INITIAL_SCALE_SUBJECT = 1.25;
  private static final double INITIAL_SCALE_SESSION = 1.25;

  private WebView _webView;
  private ProgressDialog _progressDialog = null;
  /**
   * The marker size is loaded only when a SUBJECT extra is present, and it is used only to draw
   * that subject's marker.
   */
  private int _markerWidth;
  private int _markerHeight;
  /**
   * Set to false after the first render, so the automatic scroll to the target happens only once.
   */
  private boolean _first = true;
  private String _screenDate;
  /**
   * _screenDates and _uniqueDates are parallel: the same index holds the same day, as display text
   * in one list and as the yyyy/MM/dd database form in the other.
   */
  private ArrayList<String> _screenDates;
  private ArrayList<String> _uniqueDates;
  private Session _session = null;
  private Subject _subject = null;

  /**
   * Activityが開始された時に呼び出される。
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setActionBar("", R.layout.poster_map_window_title);

    getLayoutInflater().inflate(R.layout.booth, frameLayout);

    if (getIntent().hasExtra("SESSION")) {
      _session = (Session) getIntent().getSerializableExtra("SESSION");
    }
    if (getIntent().hasExtra("SUBJECT")) {
      _subject = (Subject) getIntent().getSerializableExtra("SUBJECT");
      Resources res = getResources();
      _markerWidth = res.getDimensionPixelSize(R.dimen.poster_marker_width);
      _markerHeight = res.getDimensionPixelSize(R.dimen.poster_marker_height);
    }

    // PosterLocation が紐づいているセッションのある日付を取得
    PosterLocationDao dao = new PosterLocationDao(this);
    _uniqueDates = dao.uniqueDates();

    // Builds the display form of each database date in the same order, keeping the two lists
    // index-aligned for the date dialog.
    _screenDates = new ArrayList<String>();
    for (int i = 0; i < _uniqueDates.size(); i++) {
      Date date = DateUtils.string2Date(_uniqueDates.get(i), "yyyy/MM/dd");
      _screenDates.add(DateUtils.getScreenDate(date));
    }

    SimpleDateFormat strDbDateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH);
    Calendar calendar = Calendar.getInstance();
    // Today in the database format, used as the screen date when today is one of the poster dates.
    String strToday = strDbDateFormat.format(calendar.getTime());

    // Order of preference: an explicit strDATE, then today if its display form is among the poster
    // dates, then the first entry of the date list. With no poster dates _screenDate stays null.
    if (_uniqueDates.size() > 0) {
      // ポスターマップの日付の指定あり
      if (getIntent().hasExtra("strDATE")) {
        _screenDate = getIntent().getStringExtra("strDATE");
      } else if (_screenDates.contains(DateUtils.getScreenDate(calendar.getTime()))) {
        // 今日の日付
        _screenDate = strToday;
      } else {
        // ポスターマップ日付の先頭
        _screenDate = _uniqueDates.get(0);
      }

    }

    Button dateChangeBtn = (Button) findViewById(R.id.date_change_btn);

    // The date button shows only in whole-date mode and only when a date was found; otherwise it
    // is hidden but keeps its space.
    if (_screenDate != null && _session == null && _subject == null) {

      Date date = DateUtils.string2Date(_screenDate, "yyyy/MM/dd");
      dateChangeBtn.setText(DateUtils.getScreenDate(date));
    } else {
      dateChangeBtn.setVisibility(View.INVISIBLE);
    }

    // 表示中の日付の前後の日付があるかチェック
    ImageButton nextBtn = (ImageButton) findViewById(R.id.next_btn);
    ImageButton preBtn = (ImageButton) findViewById(R.id.pre_btn);
    // The size check comes first so a null _screenDate is never dereferenced. Hiding Next on the
    // last date, and in session or subject mode, keeps the index+1 in onNextBtnClick inside the
    // list.
    if (_uniqueDates.size() == 0
        || _screenDate.equals(_uniqueDates.get(_uniqueDates.size() - 1))
        || _session != null || _subject != null) {
      nextBtn.setVisibility(View.INVISIBLE);
    }
    // Likewise, Previous is hidden on the first date, so the index-1 in onPreBtnClick is never
    // negative.
    if (_uniqueDates.size() == 0
        || _screenDate.equals(_uniqueDates.get(0))
        || _session != null || _subject != null) {
      preBtn.setVisibility(View.INVISIBLE);
    }

    // ブラウザ Viewの初期化
    _webView = (WebView) this.findViewById(R.id.booth_map);
    final WebSettings webSettings = _webView.getSettings();
    webSettings.setAppCacheEnabled(false);
    webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    // 縮尺用設定
    webSettings.setBuiltInZoomControls(true);
    // Wide-viewport support makes the WebView honour the viewport meta tag that
    // buildBackgroundHtml writes, including its minimum and initial scale.
    webSettings.setUseWideViewPort(true);
    webSettings.setLoadWithOverviewMode(true);
    // javascript 利用のため
    webSettings.setJavaScriptEnabled(true);
    JavascriptObj obj = new JavascriptObj();
    // The name nativeIF must match the onClick handlers written into the booth divs.
    _webView.addJavascriptInterface(obj, "nativeIF");
    // 画面遷移時のView表示対応
    _webView.setWebViewClient(new WebViewClient() {
      @Override
      public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // A new progress dialog is shown on each page start, and onPageFinished dismisses it and
        // clears the field.
        super.onPageStarted(view, url, favicon);

        // ダイアログ表示
        _progressDialog = new ProgressDialog(PosterMapActivity.this);
        _progressDialog.setMessage(getResources().getText(R.string.label_loading));
        _progressDialog.setIndeterminate(true);
        _progressDialog.show();
      }

      @Override
      public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        // ダイアログ消去
        if (_progressDialog != null) {
            _progressDialog.dismiss();
            _progressDialog = null;
        }
      }
    });

    // Only session and subject modes scroll to a target; date mode keeps the default scroll
    // position.
    if (_session != null || _subject != null) {
      // ページのレンダリングが完了する度に呼び出される。
      _webView.setPictureListener(new WebView.PictureListener() {
        @Override
        public void onNewPicture(WebView webView, Picture picture) {
          // onNewPicture fires on every render, and _first limits the scroll to the first one.
          if (_first) {
            Point p;
            if (_subject != null) {
              p = getLocation(_subject);
            } else {
              p = getLocation(_session);
            }

            // 画面サイズ
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display disp = wm.getDefaultDisplay();
            // 現在の倍率
            double scale = _webView.getScale();
            String.valueOf(scale);
            // The page point is multiplied by the current scale and half the display is subtracted
            // to centre it. For example, x 300 at scale 2 on a 1080-px-wide display scrolls to 600
            // - 540 = 60.
            _webView.scrollTo((int) ((double) p.x * scale - (double) disp.getWidth() / 2.0), (int) ((double) p.y * scale - (double) disp.getHeight() / 2.0));

            _first = false;
          }
        }
      });
    }

    // 画面名セット
    if (_session != null) {
      setScreenName(getString(R.string.PosterMapActivity_session) + " " + _session.getCode());
    } else if (_subject != null) {
      setScreenName(getString(R.string.PosterMapActivity_subject) + " " + _subject.getCode());
    }
  }

  /**
   * セッションがあるブースの座標を取得
   */
  private Point getLocation(Session s) {
    // Returns the average centre of all the session's booths, or (0, 0) when it has none.
    PosterLocationDao dao = new PosterLocationDao(this);
    ArrayList<PosterLocation> list = dao.listBySessionCode(s.getCode());
    Point p = new Point(0, 0);
    if (list != null && !list.isEmpty()) {
      for (PosterLocation location : list) {
        p.x += (location.getLx() + location.getRx());
        p.y += (location.getLy() + location.getRy());
      }
      // Each booth adds both its left and right x (and top and bottom y), so the sum is divided by
      // twice the count. For example, booths spanning 10–30 and 50–70 give 160 / 4 = 40, using
      // integer division.
      p.x = p.x / (list.size() * 2);
      p.y = p.y / (list.size() * 2);
    }
    return p;
  }

  /**
   * 論題があるブースの座標を取得
   */
  private Point getLocation(Subject s) {
    SubjectLocationDao dao = new SubjectLocationDao(this);
    // A subject's position is its location's left/top corner (lx, ly) only. With no location it
    // stays (0, 0).
    SubjectLocation location = dao.findBySubjectCode(s.getCode());
    Point p = new Point(0, 0);
    if (location != null) {
      p.x = location.getLx();
      p.y = location.getLy();
    }
    return p;
  }

  /**
   * Activity が前面に表示される時に呼び出される。
   */
  @Override
  protected void onResume() {
    super.onResume();

    // ブース位置データの書き込み対応
    _webView.loadDataWithBaseURL("file:///android_asset/", buildBackgroundHtml(), "text/html", "utf-8", null);
  }

  private String buildBackgroundHtml() {

    DecimalFormat df = new DecimalFormat("00");

    StringBuilder html = new StringBuilder(10000);

    // Subject and session modes start zoomed in 1.25 times past this minimum; date mode starts at
    // the minimum.
    double minimumScale = DeviceUtils.getWebViewScale(this, 600);
    double initialScale = minimumScale;
    if (_subject != null) {
      initialScale *= INITIAL_SCALE_SUBJECT;
    } else if (_session != null) {
      initialScale *= INITIAL_SCALE_SESSION;
    }

    // SessionDao インスタンス
    SessionDao sessionDao = new SessionDao(this);

    // スクリーンのサイズ
    int screenWidth = 600;
    // These must match the tile grid, 6 × 100 by 6 × 140 px.
    int screenHeight = 840;

    html.append("<!DOCTYPE html><html><head>");
    html.append("<meta charset=\"UTF-8\" />");
    html.append("<meta name=\"viewport\" content=\"width=device-width, minimum-scale=" + minimumScale + ", initial-scale=" + initialScale + ", user-scalable=yes\" />");
    html.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"html_files/booth.css\" />");
    html.append("<script src=\"html_files/booth.js\"></script>");
    html.append("</head>");

    html.append("<body>");
    html.append("<div id=\"whole_screen\" style=\"position:relative;");
    html.append("width:").append(screenWidth).append("px;");
    html.append("height:").append(screenHeight).append("px;\">");

    String lang = "";
    List<String> assetList = null;
    try {

      // If listing the assets fails, the error is reported and lang stays empty, so the tiles load
      // from the postermap_files root.
      assetList = Arrays.asList(getResources().getAssets().list("postermap_files"));
    } catch (IOException e) {
      CrashReport.notify(e);
      e.printStackTrace();

    }

    if (assetList != null) {
      // Locale.equals compares the whole locale, so only a default of exactly ja_JP or ja picks
      // the Japanese folder. Any other locale picks en/ when that folder exists, and otherwise no
      // subfolder is used.
      if (assetList.contains("ja") && (Locale.JAPAN.equals(Locale.getDefault()) || Locale.JAPANESE.equals(Locale.getDefault()))) {
        lang = "ja/";
      } else if (assetList.contains("en") && (!Locale.JAPAN.equals(Locale.getDefault()) && !Locale.JAPANESE.equals(Locale.getDefault()))) {
        lang = "en/";
      }
    }

    // 背景の table
    for (int x = 0; x < WIDTH_PARTS_COUNT; x++) {
      for (int y = 0; y < HEIGHT_PARTS_COUNT; y++) {
        html.append("<div style=\"position:absolute;");
        html.append("top:").append(y * MAP_PART_HEIGHT).append("px; ");
        html.append("left:").append(x * MAP_PART_WIDTH).append("px\">");
        // x picks the column and y the row, both 1-based and two-digit. For example, x=0, y=2
        // loads postermap-01-03.png at top 280 px, left 0 px.
        html.append("<img src=\"postermap_files/").append(lang).append("postermap").append("-").append(df.format(x + 1)).append("-").append(df.format(y + 1))
            .append(".png\" /></div>");
      }
    }

    // マーカ
    if (_subject == null) {

      PosterLocationDao dao = new PosterLocationDao(this);
      ArrayList<PosterLocation> list = null;
      HashMap<String, String> colors = null;

      // In date mode every location is loaded with a colour per session; in session mode only that
      // session's booths and colour are loaded.
      if (_session == null) {
        list = dao.list();
        ArrayList<String> codes = dao.uniqueSessionCodes();

        colors = new HashMap<String, String>(codes.size());
        ArrayList<Session> sessions = sessionDao.listByCodes(codes);
        for (Session session : sessions) {
          addSessionColor(colors, session);
        }
      } else {
        list = dao.listBySessionCode(_session.getCode());
        colors = new HashMap<String, String>(1);

        addSessionColor(colors, _session);
      }

      // Only booths of sessions scheduled on _screenDate are drawn in date mode; session mode
      // draws every booth of the session.
      ArrayList<String> screenSessionCodes = sessionDao.codesForPoster(_screenDate);
      for (PosterLocation location : list) {
        // セッション指定時はそのセッションのブースをすべて表示
        // セッション指定なしでは _screenDate のセッションに含まれるもののみ表示
        if (_session != null || screenSessionCodes.contains(location.getSessionCode())) {
          // Box size comes from the booth's corners: right minus left, and bottom minus top.
          int width = location.getRx() - location.getLx();
          int height = location.getRy() - location.getLy();

          // セッション1つ分
          html.append("<div style=\"position:absolute;");
          html.append("top:").append(location.getLy()).append("px;");
          html.append("left: ").append(location.getLx()).append("px;");
          html.append("width:").append(width).append("px;");
          html.append("height:").append(height).append("px;");
          html.append("background:").append(colors.get(location.getSessionCode()) + ";");
          html.append("border:1px solid #000000;border-radius:5px;\"");

          // Booth boxes are clickable only in date mode, where a click opens that booth's session.
          if (_session == null) {
            html.append(" onClick=\"nativeIF.onPosterClick('").append(location.getSessionCode()).append("');");
          }

          html.append("\"> </div>");
        }
      }
    }

    if (_session == null && _subject == null) {
      // Schedule icons are drawn only in date mode, for a logged-in user, and only for subjects in
      // sessions of the shown date.
      if (isLogin()) {

        ArrayList<Session> sessions = sessionDao.schedulePosterListByDate(_screenDate);
        SubjectDao dao = new SubjectDao(this);
        ArrayList<Subject> subjects = new ArrayList<Subject>();
        if (sessions != null) {
          for (Session session : sessions) {
            subjects.addAll(dao.scheduleList(session.getId(), false));
          }
        }

        SubjectLocationDao subjectLocationDao = new SubjectLocationDao(this);
        ArrayList<SubjectLocation> list = subjectLocationDao.findBySubjects(subjects);

        if (list != null) {
          for (SubjectLocation location : list) {
            // マイスケジュールの論題1つ分のアイコン
            html.append("<img style=\"position:absolute;");
            // Subtracting 9 from an 18 px icon centres it on the subject's (lx, ly) point.
            html.append("top:").append(location.getLy() - 9).append("px;");
            html.append("left: ").append(location.getLx() - 9).append("px;");
            html.append("width:").append(18).append("px;");
            html.append("height:").append(18).append("px;\"");
            html.append(" src=\"html_files/myschedule.png\"> </img>");
          }
        }
      }
    }

    // 指定した論題にマーカーを表示
    if (_subject != null) {
      Point pos = getLocation(_subject);

      html.append("<img id=\"marker\" style=\"position:absolute;");
      // Placing the marker's top one marker height above the point, and its left half a width to
      // the side, puts its bottom centre on the subject's position.
      html.append("top:").append(pos.y - _markerHeight).append("px;");
      html.append("left:").append(pos.x - _markerWidth / 2).append("px\" ");
      html.append("src=\"html_files/").append("marker.png").append("\" ");
      html.append("width=\"").append(_markerWidth).append("\" ");
      html.append("height=\"").append(_markerHeight).append("\" />");
    }

    html.append("</div>");
    html.append("</body>");
    html.append("</html>");

    return html.toString();
  }

  private void addSessionColor(HashMap<String, String> colors, Session session) {
    Resources res = getResources();
    if (!TextUtils.isEmpty(session.getSection1ColorCode())) {
      // A session's own section colour code is used with a # prefix. Otherwise the default colour
      // resource is masked to its RGB bits, so an ARGB of 0xFFAABBCC becomes "#AABBCC".
      colors.put(session.getCode(), "#" + session.getSection1ColorCode());
    } else {
      colors.put(session.getCode(), String.format("#%06X", (res.getColor(R.color.timetable_bg_normal_default) & 0xFFFFFF)));
    }
  }

  /**
   * 日付変更ボタンが押された時に呼び出される。
   */
  public void onDateChangeBtnClick(View v) {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(R.string.label_date);
    // Dialog items are the display dates, and the chosen index selects the same day from
    // _uniqueDates.
    builder.setItems(_screenDates.toArray(new String[0]), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        // 選択した日付で ActivityStart
        Intent intent = new Intent(PosterMapActivity.this, PosterMapActivity.class);
        intent.putExtra("strDATE", _uniqueDates.get(which));
        startActivity(intent);
        // The new instance replaces this one, so each date change re-runs onCreate with the new
        // strDATE.
        finish();
      }
    });
    builder.show();
  }

  /**
   * 前へボタンが押された時に呼び出される。
   */
  public void onPreBtnClick(View v) {

    Intent intent = new Intent(this, PosterMapActivity.class);
    // The index stays in range because onCreate hides this button on the first date.
    intent.putExtra("strDATE", _uniqueDates.get(_uniqueDates.indexOf(_screenDate) - 1));
    startActivity(intent);

    finish();

    // The transition is set right after finish so it animates this swap.
    overridePendingTransition(R.anim.list_close_enter, R.anim.list_close_exit);
  }

  /**
   * 次へボタンが押された時に呼び出される。
   */
  public void onNextBtnClick(View v) {

    Intent intent = new Intent(this, PosterMapActivity.class);
    intent.putExtra("strDATE", _uniqueDates.get(_uniqueDates.indexOf(_screenDate) + 1));
    startActivity(intent);

    finish();

    overridePendingTransition(R.anim.list_open_enter, R.anim.list_open_exit);
  }

  public final class JavascriptObj {
    @JavascriptInterface
    public void onPosterClick(String sessionCode) {
      SessionDao sessionDao = new SessionDao(PosterMapActivity.this);
      // The clicked booth's session is looked up by code and passed to SessionActivity under the
      // same SESSION key this activity reads.
      Session session = sessionDao.findByCode(sessionCode);
      Intent intent = new Intent(PosterMapActivity.this, SessionActivity.class);
      intent.putExtra("SESSION", session);
      startActivity(intent);
    }
  }
}
