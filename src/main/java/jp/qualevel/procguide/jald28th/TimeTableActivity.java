/*
 * Shows one day of sessions as a timetable grid, with one column per place and a vertical offset
 * proportional to minutes after 06:00. onCreate sizes the grid from dimension resources, loads the
 * distinct event dates and picks the shown date from the intent or today. onResume chooses which
 * session list to load from intent flags, starts a once-a-minute timer that moves the current-time
 * bar when the shown date is today, then runs CreateLayoutTask, which builds header and cell views
 * in the background and attaches them on the UI thread. Changing the date or the schedule mode
 * starts a fresh instance with date, poster and schedule extras and finishes this one. Horizontal
 * scrolling of the grid is copied to the header, whose own touch scrolling is blocked.
 */
package jp.qualevel.procguide.jald28th;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import jp.qualevel.procguide.dao.PlaceDao;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.dao.SessionStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Place;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.task.ColorAdjustTask;
import jp.qualevel.procguide.ui.HorizontalScrollViewListener;
import jp.qualevel.procguide.ui.ObservableHorizontalScrollView;
import jp.qualevel.procguide.ui.ZoomDetectLinearLayout;
import jp.qualevel.procguide.ui.ZoomableHorizontalScrollView;
import jp.qualevel.procguide.ui.ZoomableImageView;
import jp.qualevel.procguide.ui.ZoomableLinearLayout;
import jp.qualevel.procguide.ui.ZoomableObservableHorizontalScrollView;
import jp.qualevel.procguide.ui.ZoomableOutsideLinearLayout;
import jp.qualevel.procguide.ui.ZoomableRelativeLayout;
import jp.qualevel.procguide.ui.ZoomableScrollView;
import jp.qualevel.procguide.ui.ZoomableTextView;
import jp.qualevel.procguide.ui.ZoomableView;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.CrashReport;
import jp.qualevel.procguide.util.DateUtils;
import jp.qualevel.procguide.util.LocaleFilter;

/**
 * プログラム一覧画面の機能を提供します。
 */
public final class TimeTableActivity
		extends CommonLeftMenuActivity
		implements View.OnClickListener, HorizontalScrollViewListener {
	/**
	 * タイムゾーン開始時刻（分単位）
	 **/
	private static final int START_TIME = 6 * 60;

	/**
	 * タイムゾーン開始時刻（時単位）
	 **/
	private static final int START_HOUR = 6;

	/**
	 * 1時間の高さのデフォルトピクセル
	 **/
	private static final int HEIGHT_REGULATION = 60;

	/**
	 * 縦軸分割数
	 */
	private static final int COLUMN_VERTICAL_NUM = 19;

	/**
	 * タイムテーブルフレームレイアウト
	 **/
	private ZoomableRelativeLayout _timetable;

	/**
	 * 全スケジュールボタン
	 **/
	private Button _allScheduleBtn;

	/**
	 * マイスケジュールボタン
	 **/
	private Button _myScheduleBtn;

	/**
	 * ヘッダースクロールビュー
	 */
	private ZoomableHorizontalScrollView _headerScrollView;

	/**
	 * テーブルスクロールビュー
	 */
	private ZoomableObservableHorizontalScrollView _timetableHScrollView;

	/**
	 * テーブル縦方向スクロールビュー
	 */
	private ZoomableScrollView _timetableVScrollView;

	/**
	 * ヘッダー線描画レイアウト
	 */
	private ZoomableOutsideLinearLayout _headerLayout;

	/**
	 * タイムテーブル線描画レイアウトの高さ（前半）
	 */
	private int _lineUpperHeight;

	/**
	 * タイムテーブル線描画レイアウトの高さ（後半）
	 */
	private int _lineLowerHeight;

	/**
	 * タイムテーブル列幅
	 */
	private int _columnWidth;

	/**
	 * タイムテーブル1時間あたりの高さ
	 */
	private int _columnHeight;

	/**
	 * 前日ボタン
	 **/
	private ImageButton _preBtn;

	/**
	 * 翌日ボタン
	 **/
	private ImageButton _nextBtn;

	/**
	 * 現在時刻表示
	 */
	private ZoomableImageView _nowTimeView;

	/**
	 * 画面表示日
	 */
	private String _screenDate;

	/**
	 * ポスター表示フラグ
	 */
	private boolean _showPoster = false;

	/**
	 * ブックマーク済みセッションコード
	 */
	private ArrayList<String> _bookmarkSessionCodes;

	/**
	 * スケジュールセッションコード
	 */
	private ArrayList<String> _scheduleSessionCodes;

	private float oldX = 0;
	private float oldY = 0;

	/**
	 * 画面表示日リスト
	 */
	private ArrayList<String> _screenDates = new ArrayList<String>();

	/**
	 * 開催日リスト
	 */
	private ArrayList<String> _uniqueDates = new ArrayList<String>();

	/**
	 * 本日
	 */
	private String _today;

	/**
	 * 初回表示フラグ
	 */
	private boolean _first = true;

	/**
	 * 最初に表示する時刻
	 */
	private int _SeminarEarliestTime = 24;

	/**
	 * 押下時背景色の明るさ調整
	 **/
	private float _brightnessParam = 0.8f;

	/**
	 * データ取得結果のリスト
	 */
	private ArrayList<Session> _seminars;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// アクションバーのカスタマイズ
		setActionBar("", R.layout.timetable_window_title);
		// Inflates into the inherited frameLayout; this must happen before any findViewById call
		// below, which would otherwise return null.
		getLayoutInflater().inflate(R.layout.timetable, frameLayout);

		final Resources res = getResources();
		_lineUpperHeight = res.getDimensionPixelSize(R.dimen.timetable_line_upper_height);
		_lineLowerHeight = res.getDimensionPixelSize(R.dimen.timetable_line_lower_height);

		// 画面高さを19分割して該当個数で割り切れるか調整する
		_lineUpperHeight = _lineUpperHeight - _lineUpperHeight % COLUMN_VERTICAL_NUM;
		_lineLowerHeight = _lineLowerHeight - _lineLowerHeight % COLUMN_VERTICAL_NUM;
		// Trimming each part down to a multiple of 19 makes their sum divide exactly, so each hour
		// row is a whole number of pixels. Example: upper 500 and lower 650 become 494 and 646,
		// and the sum 1140 / 19 gives 60 px per hour.
		_columnHeight = (_lineLowerHeight + _lineUpperHeight) / COLUMN_VERTICAL_NUM;
		_columnWidth = res.getDimensionPixelSize(R.dimen.timetable_line_width);

		// 縦19分割のレイアウトに高さを設定
		final ZoomableView sidebarUpper = (ZoomableView) findViewById(R.id.timetable_sidebar_upper);
		// The sidebars get the same trimmed heights as the column backgrounds built by
		// createColumnUpperBackground and createColumnLowerBackground, so the hour labels line up
		// with the grid rows.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) sidebarUpper.getLayoutParams();
		params.height = _lineUpperHeight;
		sidebarUpper.setLayoutParams(params);
		final ZoomableView sidebarLower = (ZoomableView) findViewById(R.id.timetable_sidebar_lower);
		params = (LinearLayout.LayoutParams) sidebarLower.getLayoutParams();
		params.height = _lineLowerHeight;
		sidebarLower.setLayoutParams(params);

		final SessionDao dao = new SessionDao(this);

		// ユニークな日付を取得
		_uniqueDates = dao.uniqueDates();
		// _screenDates is filled index for index with _uniqueDates. onDateChangeBtnClick depends
		// on this to map a tapped display label back to the stored yyyy/MM/dd string.
		for (int i = 0; i < _uniqueDates.size(); i++) {
			final Date filterDate = DateUtils.string2Date(_uniqueDates.get(i), "yyyy/MM/dd");
			_screenDates.add(DateUtils.getScreenDate(filterDate));
		}

		// 本日
		final SimpleDateFormat mdf = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH);
		final Calendar calendar = Calendar.getInstance();
		// _today uses the same yyyy/MM/dd pattern as the stored dates, so the plain equals checks
		// in onResume and onPostExecute can match it.
		_today = mdf.format(calendar.getTime());

		// ポスター表示
		_showPoster = getIntent().getBooleanExtra("booleanPOSTER", false);

		// 表示日付
		if (getIntent().hasExtra("strDATE")) {
			_screenDate = getIntent().getStringExtra("strDATE");
		} else {
			// The check compares display-formatted strings. When today is not an event day, the
			// first event date is shown instead; get(0) assumes at least one date exists.
			if (_screenDates.contains(DateUtils.getScreenDate(calendar.getTime()))) {
				_screenDate = _today;
			} else {
				_screenDate = _uniqueDates.get(0);
			}
		}

		final View actionBar = getSupportActionBar().getCustomView();
		final TextView dateView = (TextView) actionBar.findViewById(R.id.date_change_btn);
		// The action-bar label shows the chosen date in display format, parsed back from the
		// stored pattern.
		dateView.setText(DateUtils.getScreenDate(DateUtils.string2Date(_screenDate, "yyyy/MM/dd")));

		// UI取得
		_timetable = (ZoomableRelativeLayout) findViewById(R.id.btn_frame);
		_headerScrollView = (ZoomableHorizontalScrollView) findViewById(R.id.header_scroll_view);
		_timetableHScrollView = (ZoomableObservableHorizontalScrollView) findViewById(R.id.timeline_hscroll_view);
		_timetableVScrollView = (ZoomableScrollView) findViewById(R.id.timeline_vscroll_view);
		_headerLayout = (ZoomableOutsideLinearLayout) findViewById(R.id.header_layout);
		_nowTimeView = (ZoomableImageView) findViewById(R.id.nowbar_separator);

		if (Build.VERSION_CODES.HONEYCOMB <= android.os.Build.VERSION.SDK_INT) {
			final View actionBar1 = getSupportActionBar().getCustomView();
			_preBtn = (ImageButton) actionBar1.findViewById(R.id.pre_btn);
			_nextBtn = (ImageButton) actionBar1.findViewById(R.id.next_btn);
		} else {
			final View actionBar1 = getSupportActionBar().getCustomView();
			_preBtn = (ImageButton) actionBar1.findViewById(R.id.pre_btn);
			_nextBtn = (ImageButton) actionBar1.findViewById(R.id.next_btn);
		}

		_allScheduleBtn = (Button) findViewById(R.id.button_all_schedule);
		_myScheduleBtn = (Button) findViewById(R.id.button_my_schedule);
		// 次の日がなければ、次ボタン押下不可
		if (_screenDate.equals(_uniqueDates.get(_uniqueDates.size() - 1))) {
			// The arrows are hidden on the last date here and on the first date below, so the
			// index plus or minus one in onNextBtnClick and onPreBtnClick can only be reached when
			// a neighbouring date exists.
			_nextBtn.setVisibility(View.INVISIBLE);
		}

		// 前の日がなければ、前ボタン押下不可
		if (_screenDate.equals(_uniqueDates.get(0))) {
			_preBtn.setVisibility(View.INVISIBLE);
		}

		// Both mode buttons go through the onClick switch, which relaunches the activity only if
		// the tapped button is not already selected.
		_allScheduleBtn.setOnClickListener(this);
		_myScheduleBtn.setOnClickListener(this);

		// Returning true consumes every touch, so the user can't scroll the header directly. It
		// moves only through scrollTo in onHorizontalScrollChanged and onWindowFocusChanged.
		_headerScrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// ヘッダースクロールを無効にする
				return true;
			}
		});

		// Returning false leaves the vertical scroll view's normal touch handling in place.
		_timetableVScrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		// Makes this activity receive the grid's horizontal scroll callbacks, which drive the
		// header position.
		_timetableHScrollView.setHorizontalScrollViewListener(this);
	}

	/**
	 * Created only in onResume and only when today is shown; onPause cancels the timer, so a null
	 * timer means the bar was never scheduled.
	 */
	private Timer _timer;
	private Handler _handler;
	/**
	 * Kept so onDestroy can cancel the build and dismiss its progress dialog.
	 */
	private CreateLayoutTask _layoutTask;

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// 現在時刻を表示する。本日の日付の場合のみ更新対象。
		final RelativeLayout.LayoutParams nowTimeViewParam = (RelativeLayout.LayoutParams) _nowTimeView.getLayoutParams();
		if (_screenDate.equals(_today)) {
			_nowTimeView.setLayoutParams(nowTimeViewParam);

			// The Handler is made on the UI thread, so runnables posted from the timer's
			// background daemon thread change views on the UI thread.
			_handler = new Handler();
			_timer = new Timer(true);
			// The first update runs after 1 second, then every 60 seconds, which matches the
			// minute resolution of getNowTimeViewPositionY.
			_timer.schedule(new TimerTask() {
				@Override
				public void run() {
					_handler.post(new Runnable() {
						@Override
						public void run() {

							// The offset from getNowTimeViewPositionY is multiplied by the scale
							// reported by the zoom layout, or by 1 when that view is absent,
							// before being used as the bar's top margin.
							ZoomDetectLinearLayout scale = (ZoomDetectLinearLayout)findViewById(R.id.zoom_detect_linear_layout);
							float scaleNum = 1;
							if(scale!=null)scaleNum = scale.getScale();

							RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) _nowTimeView.getLayoutParams();
							params.setMargins(0, (int) (getNowTimeViewPositionY() * scaleNum), 0, 0);
							_nowTimeView.setLayoutParams(params);
						}
					});
				}
			}, 1000, 60000);


		} else {
			// Other dates hide the bar and start no timer.
			_nowTimeView.setVisibility(View.INVISIBLE);
		}

		// DBから取得
		final SessionDao dao = new SessionDao(this);
		// ブックマークからの呼出時
		if (getIntent().hasExtra("booleanBOOKMARK")
				&& getIntent().getBooleanExtra("booleanBOOKMARK", false)) {
			// Flags are checked in order: bookmark first, then schedule with a poster or normal
			// query, then all sessions. Bookmark mode still highlights the all-schedule button.
			_seminars = dao.bookmarkListByDateSortPlace(_screenDate);
			_allScheduleBtn.setSelected(true);
		} else if (getIntent().hasExtra("booleanSCHEDULE") && getIntent().getBooleanExtra("booleanSCHEDULE", false)) {
			if (!_showPoster) {
				_seminars = dao.scheduleListByDateSortPlace(_screenDate);
			} else {
				_seminars = dao.schedulePosterListByDateSortPlace(_screenDate);
			}
			_myScheduleBtn.setSelected(true);
		} else {
			if (!_showPoster) {
				_seminars = dao.listByDateForTimeTable(_screenDate);
			} else {
				_seminars = dao.listPosterByDateForTimeTable(_screenDate);
			}
			_allScheduleBtn.setSelected(true);
		}

		// タイムテーブル作成
		_layoutTask = new CreateLayoutTask();
		// CreateLayoutTask reads _seminars, so the list must be assigned before execute. Each
		// resume starts a new build, which clears the old views in onPreExecute.
		_layoutTask.execute();


		// The zoom scale is reset on every resume, so the rebuilt grid starts at scale 1.
		ZoomDetectLinearLayout v = (ZoomDetectLinearLayout) findViewById(R.id.zoom_detect_linear_layout);
		if (v != null) {
			v.resetScale();
		}

	}

	/**
	 * {@inheritDoc}
	 */
	@SuppressLint("NewApi")
	@Override
	final public void onWindowFocusChanged(final boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		if (hasFocus) {
			// On API 19 and above, when focus returns and the header sits at x 0 while the grid is
			// scrolled, the header is moved to the grid's x so the columns line up again.
			if (Build.VERSION_CODES.KITKAT <= Build.VERSION.SDK_INT) {
				if (_timetableHScrollView.getScrollX() != _headerScrollView.getScrollX()) {
					if (_headerScrollView.getScrollX() == 0) {
						_headerScrollView.scrollTo(_timetableHScrollView.getScrollX(), 0);
					}
				}
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Null when the shown date was not today.
		if (_timer != null)
			_timer.cancel();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onDestroy() {
		if (_layoutTask != null) {
			// cancel(false) lets a running doInBackground finish but keeps onPostExecute from
			// running. The dialog is dismissed here because it belongs to this activity's window.
			_layoutTask.cancel(false);
			if (_layoutTask.progressDialog != null && _layoutTask.progressDialog.isShowing()) {
				_layoutTask.progressDialog.dismiss();
			}
		}
		super.onDestroy();
	}

	/**
	 * 現在時刻のバーの表示位置を返します。
	 *
	 * @return 表示位置
	 */
	private int getNowTimeViewPositionY() {
		final Calendar calendar = Calendar.getInstance();
		// Minutes since midnight minus START_TIME, scaled to pixels. Example: at 13:30 with 60 px
		// per hour, (810 − 360) × 60 / 60 = 450. Times before 06:00 give a negative offset.
		return (calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE) - START_TIME) * _columnHeight / 60;
	}

	/**
	 * 文字列の時間を分に計算して返します。
	 *
	 * @param time 時間文字列
	 * @return 分
	 */
	private int getMinutes(final String time) {
		int minutes = 0;
		try {
			// Expects "H:mm" text. Example: "09:15" gives 555, and subtracting START_TIME gives
			// 195. If either part fails to parse, the error is reported and minutes stays 0, so
			// the result is −360.
			minutes = Integer.parseInt(time.split(":")[0]) * 60 + Integer.parseInt(time.split(":")[1]);
		} catch (NumberFormatException e) {
			CrashReport.notify(e);
		}
		minutes -= START_TIME;
		return minutes;
	}

	@Override
	public void onClick(final View v) {
		// Tags set in the layout builders carry the key for each kind of view: a session code for
		// items and posters, a place code for clickable headers.
		switch (v.getId()) {
			case R.id.timetable_item_layout:
				final Intent intent = new Intent(this, SessionActivity.class);
				intent.putExtra("strSESSION_CODE", (String) v.getTag());
				startActivity(intent);
				break;
			case R.id.timetable_poster_layout:
				final Intent intent2 = new Intent(this, SessionListActivity.class);
				// The poster cell holds only the session code, so the session is looked up again
				// to pass its place, date, start time and category to the list screen with the
				// poster flag set.
				final Session session = new SessionDao(this).findByCode((String) v.getTag());
				intent2.putExtra("strSESSION_PLACE", session.getPlaceId());
				intent2.putExtra("strSESSION_DATE", session.getDate());
				intent2.putExtra("strSESSION_START_TIME", session.getStartTime());
				intent2.putExtra("strPOSTER", true);
				intent2.putExtra("strSESSION_CATEGORY", session.getCategory());
				startActivity(intent2);
				break;
			case R.id.timetable_header_item:
				final Intent boothIntent = new Intent(this, SessionBoothActivity.class);
				boothIntent.putExtra("strSESSION_PLACECODE", (String) v.getTag());
				startActivity(boothIntent);
				break;
			case R.id.button_all_schedule:
				// 終了指示されていれば、待っても意味ないので。
				if (isFinishing()) {
					return;
				}
				// A tap on the already selected mode does nothing, which avoids a needless
				// relaunch.
				if (!_allScheduleBtn.isSelected())
					switchSchedule(false);
				break;
			case R.id.button_my_schedule:
				// 終了指示されていれば、待っても意味ないので。
				if (isFinishing()) {
					return;
				}
				// When the app uses login and the user is not logged in, the login screen opens
				// instead and the mode stays unchanged.
				if (!isLogin() && AppSetting.appUseLogin()) {
					final Intent loginIntent = new Intent(this, LoginActivity.class);
					loginIntent.putExtra("strLOGIN_OPARATION", true);
					startActivity(loginIntent);
					return;
				}
				if (!_myScheduleBtn.isSelected())
					switchSchedule(true);
				break;
		}
	}

	/**
	 * 表示切替を行います。
	 *
	 * @param schedule マイスケジュールフラグ
	 */
	private void switchSchedule(boolean schedule) {
		// The relaunch keeps the date and poster flag but carries no bookmark flag, so the new
		// instance loads either the schedule list or the full list.
		final Intent intent = new Intent(this, TimeTableActivity.class);
		intent.putExtra("strDATE", _screenDate);
		intent.putExtra("booleanSCHEDULE", schedule);
		intent.putExtra("booleanPOSTER", _showPoster);
		startActivity(intent);
		finish();
		if (schedule) {
			Toast.makeText(this, getString(R.string.program_timetable_schedule), Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, getString(R.string.msg_show_all), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onHorizontalScrollChanged(final ObservableHorizontalScrollView scrollView, final int x, final int y,
										  final int oldx, final int oldy) {
		// Only x is copied, since the header scrolls horizontally.
		_headerScrollView.scrollTo(x, 0);
	}

	public void onDateChangeBtnClick(final View v) {
		final AlertDialog.Builder dialog = new AlertDialog.Builder(TimeTableActivity.this);
		dialog.setTitle(R.string.label_date);
		// The dialog lists display labels. The tapped index `which` selects the stored date from
		// _uniqueDates, which lines up with _screenDates.
		dialog.setItems(_screenDates.toArray(new String[0]), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				final Intent intent = new Intent(TimeTableActivity.this, TimeTableActivity.class);
				intent.putExtra("strDATE", _uniqueDates.get(which));
				intent.putExtra("booleanPOSTER", _showPoster);
				intent.putExtra("booleanSCHEDULE", _myScheduleBtn.isSelected());
				intent.putExtra("strSUB_MENU", _menuTitleArray);
				startActivity(intent);
				finish();
			}
		});
		dialog.show();
	}

	public void onPreBtnClick(View v) {
		final Intent intent = new Intent(TimeTableActivity.this, TimeTableActivity.class);
		// Steps back one entry in the date list. The current flags and the inherited sub-menu
		// titles are carried over, then a closing animation plays.
		intent.putExtra("strDATE", _uniqueDates.get(_uniqueDates.indexOf(_screenDate) - 1));
		intent.putExtra("booleanPOSTER", _showPoster);
		intent.putExtra("booleanSCHEDULE", _myScheduleBtn.isSelected());
		intent.putExtra("strSUB_MENU", _menuTitleArray);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.list_close_enter, R.anim.list_close_exit);
	}

	public void onNextBtnClick(View v) {
		final Intent intent = new Intent(TimeTableActivity.this, TimeTableActivity.class);
		// Same as onPreBtnClick, but one date forward with the opening animation.
		intent.putExtra("strDATE", _uniqueDates.get(_uniqueDates.indexOf(_screenDate) + 1));
		intent.putExtra("booleanPOSTER", _showPoster);
		intent.putExtra("booleanSCHEDULE", _myScheduleBtn.isSelected());
		intent.putExtra("strSUB_MENU", _menuTitleArray);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.list_open_enter, R.anim.list_open_exit);
	}

	private LinearLayout createHeaderLayout(Place placeObj) {
		final LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the layout params are set explicitly below.
		LinearLayout header = (LinearLayout) layoutInflater.inflate(R.layout.timetable_header_item, null);
		// A place whose display name equals the my-schedule label gets its own header background.
		if (getString(R.string.program_timetable_myschedule).equals(placeObj.getScreenPlace())) {
			header.setBackgroundResource(R.drawable.timetable_mys_header_background);
		} else {
			header.setBackgroundResource(R.color.timetable_header_background);
		}

		final ZoomableTextView headerPlace = (ZoomableTextView) header.findViewById(R.id.header_place);
		headerPlace.setWidth(_columnWidth - 1);
		headerPlace.setText(placeObj.getScreenPlace());
		header.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));

		// Only places with a nonzero Lx or Ly become clickable; a tap opens the booth screen for
		// that place code.
		if (placeObj.getLx() != 0 || placeObj.getLy() != 0) {
			header.setOnClickListener(this);
			header.setTag(placeObj.getPlaceCode());
		}
		return header;
	}

	private ZoomableView createColumnUpperBackground(final int line) {
		final ZoomableView lineBack = new ZoomableView(this);
		lineBack.setBackgroundResource(R.drawable.timetable_line_background_upper);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(_columnWidth, _lineUpperHeight);
		// Columns are numbered from 1 and placed at (line − 1) × width. Example: column 3 with 200
		// px columns starts at x 400. The upper part sits at the top, and the lower part below it
		// at _lineUpperHeight.
		params.setMargins(_columnWidth * (line - 1), 0, 0, 0);
		lineBack.setLayoutParams(params);
		return lineBack;
	}

	private ZoomableView createColumnLowerBackground(final int line) {
		final ZoomableView lineBack = new ZoomableView(this);
		lineBack.setBackgroundResource(R.drawable.timetable_line_background_lower);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(_columnWidth, _lineLowerHeight);
		params.setMargins(_columnWidth * (line - 1), _lineUpperHeight, 0, 0);
		lineBack.setLayoutParams(params);
		return lineBack;
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private LinearLayout createTableItemLayout(final Session seminar, final int itemNum) {
		final LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final ZoomableLinearLayout tableItem = (ZoomableLinearLayout) layoutInflater.inflate(R.layout.timetable_item, null);

		if (Build.VERSION_CODES.JELLY_BEAN <= android.os.Build.VERSION.SDK_INT)
			tableItem.setBackground(createItemBackground(seminar));
		else
			tableItem.setBackgroundDrawable(createItemBackground(seminar));

		// Both code lists are filled at the start of doInBackground, before any item is built.
		if (_bookmarkSessionCodes.contains(seminar.getCode())) {
			tableItem.findViewById(R.id.bookmark_icon).setVisibility(View.VISIBLE);
		} else {
			tableItem.findViewById(R.id.bookmark_icon).setVisibility(View.GONE);
		}
		if (_scheduleSessionCodes.contains(seminar.getCode())) {
			tableItem.findViewById(R.id.schedule_icon).setVisibility(View.VISIBLE);
		} else {
			tableItem.findViewById(R.id.schedule_icon).setVisibility(View.GONE);
		}

		String sessionIdNumber = "";

		// When enabled, the prefix uses the display code if present and otherwise the session
		// code. An empty prefix hides the ID view.
		if (AppSetting.sessionIdDisplay()) {
			if (!TextUtils.isEmpty(seminar.getDisplayCode())) {
				sessionIdNumber = "[" + seminar.getDisplayCode() + "] ";
			} else {
				sessionIdNumber = "[" + seminar.getCode() + "] ";
			}
		}

		final TextView sessionId = (TextView) tableItem.findViewById(R.id.timetable_item_sessionid);
		if (!TextUtils.isEmpty(sessionIdNumber)) {
			sessionId.setText(sessionIdNumber);
		} else {
			sessionId.setVisibility(View.GONE);
		}


		// タイトル
		((TextView) tableItem.findViewById(R.id.timetable_item_title)).setText(Html.fromHtml(seminar.getTitle()));

		final TextView subTitle = (TextView) tableItem.findViewById(R.id.timetable_item_subtitle);
		if (!TextUtils.isEmpty(seminar.getSubTitle())) {
			subTitle.setText(Html.fromHtml(seminar.getSubTitle()));
		} else {
			subTitle.setVisibility(View.GONE);
		}

		// カテゴリ
		final TextView section = (TextView) tableItem.findViewById(R.id.timetable_item_category);
		if (AppSetting.categoryNameDisplay() && !TextUtils.isEmpty(seminar.getCategory())) {
			section.setText(seminar.getCategory());
		} else {
			section.setVisibility(View.GONE);
		}

		// 概要
		final TextView description = (TextView) tableItem.findViewById(R.id.timetable_item_description);
		if (!TextUtils.isEmpty(seminar.getDescription())) {
			description.setText(Html.fromHtml(seminar.getDescription()));
		} else {
			description.setVisibility(View.GONE);
		}

		// その他
		final TextView other = (TextView) tableItem.findViewById(R.id.timetable_item_other);
		if (!TextUtils.isEmpty(seminar.getListOther())) {
			other.setText(Html.fromHtml(seminar.getListOther()));
		} else {
			other.setVisibility(View.GONE);
		}

		// 時間
		final TextView time = (TextView) tableItem.findViewById(R.id.timetable_item_time);
		// The separator between the two times is chosen by LocaleFilter from the device locale and
		// the session's display language, choosing between the DateUtils mark and " - ".
		final String timeBL = LocaleFilter.langFilter(Locale.getDefault(), " " + DateUtils.getTimeBetweenMark() + " ", " - ", seminar.getDisplayLang());
		time.setText(seminar.getScreenStartTime() + timeBL + seminar.getScreenEndTime());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Each cell is inset 1 px on every side. Example: 09:00 to 10:30 at 60 px per hour gives
		// top 180 + 1 = 181 and height 90 − 2 = 88, with width columnWidth − 2.
		params.setMargins(_columnWidth * (itemNum - 1) + 1,
				getMinutes(seminar.getStartTime()) * _columnHeight / 60 + 1,
				1, 1);
		params.height = (getMinutes(seminar.getEndTime()) - getMinutes(seminar.getStartTime())) * _columnHeight / 60 - 2;
		params.width = _columnWidth - 2;
		tableItem.setLayoutParams(params);
		tableItem.setOnClickListener(this);
		tableItem.setTag(seminar.getCode());

		// Keeps the smallest value from DateUtils.getNumberInHour seen in this build, starting
		// from 24. onPostExecute multiplies it by _columnHeight for the first scroll on dates
		// other than today.
		final int ahour = DateUtils.getNumberInHour(seminar.getStartTime(), START_HOUR);
		if (ahour < _SeminarEarliestTime) {
			_SeminarEarliestTime = ahour;
		}

		return tableItem;
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private View createTableItemLayoutAsPoster(final Session seminar, final int line) {
		final LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The poster cell shows only the time and the category as its title, and uses the same
		// placement arithmetic as createTableItemLayout.
		final ZoomableLinearLayout tableItem = (ZoomableLinearLayout) layoutInflater.inflate(R.layout.timetable_poster_item, null);
		if (Build.VERSION_CODES.JELLY_BEAN <= android.os.Build.VERSION.SDK_INT)
			tableItem.setBackground(createItemBackground(seminar));
		else
			tableItem.setBackgroundDrawable(createItemBackground(seminar));

		// 時間
		final TextView time = (TextView) tableItem.findViewById(R.id.timetable_item_time);
		final String timeBL = LocaleFilter.langFilter(Locale.getDefault(), " " + DateUtils.getTimeBetweenMark() + " ", " - ", seminar.getDisplayLang());
		time.setText(seminar.getScreenStartTime() + timeBL + seminar.getScreenEndTime());

		// タイトル
		((TextView) tableItem.findViewById(R.id.timetable_item_title)).setText(seminar.getCategory());

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(_columnWidth * (line - 1) + 1,
				getMinutes(seminar.getStartTime()) * _columnHeight / 60 + 1,
				1, 1);
		params.height = (getMinutes(seminar.getEndTime()) - getMinutes(seminar.getStartTime())) * _columnHeight / 60 - 2;
		params.width = _columnWidth - 2;
		tableItem.setLayoutParams(params);
		tableItem.setOnClickListener(this);
		tableItem.setTag(seminar.getCode());

		return tableItem;
	}

	/**
	 * セミナー項目レイアウトの背景を作成します。
	 *
	 * @return 背景
	 */
	private Drawable createItemBackground(final Session seminar) {
		final StateListDrawable drawable = new StateListDrawable();
		String colorCode;
		// The colour comes from the category or from section 1, depending on the setting. An empty
		// code falls back to the default resource colours.
		if (AppSetting.isTimetableColorByCategory()) {
			colorCode = seminar.getCategoryColorCode();
		} else {
			colorCode = seminar.getSection1ColorCode();
		}

		GradientDrawable normal = new GradientDrawable();
		normal.setStroke(1, getResources().getColor(R.color.grey));
		final int bgNormal;
		final int bgPressed;

		//カラー未設定時はデフォルトカラー適用
		if (TextUtils.isEmpty(colorCode)) {
			bgNormal = getResources().getColor(R.color.timetable_bg_normal_default);
			bgPressed = getResources().getColor(R.color.timetable_bg_pressed_default);
			//カラー設定時は指定カラー適用
		} else {
			// The code is given without "#", and Color.parseColor needs the prefix. The pressed
			// colour is the same colour passed through setBrightness with 0.8.
			final int normalColor = Color.parseColor("#" + colorCode);
			bgNormal = normalColor;
			bgPressed = ColorAdjustTask.setBrightness(normalColor, _brightnessParam);
		}

		normal.setColor(bgNormal);
		// The negated attribute matches only when the view is not pressed, so each of the two
		// states has exactly one drawable.
		drawable.addState(new int[]{-android.R.attr.state_pressed}, normal);

		GradientDrawable pressed = new GradientDrawable();
		pressed.setStroke(1, getResources().getColor(R.color.grey));
		pressed.setColor(bgPressed);
		drawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
		return drawable;
	}

	/**
	 * タイムテーブル作成を行うためのタスクです。
	 */
	private class CreateLayoutTask
			extends AsyncTask<Void, Void, LayoutContainer> {

		/**
		 * Read by onDestroy, so it must be assigned before the task can be cancelled.
		 */
		private ProgressDialog progressDialog = null;

		protected void onPreExecute() {

			// Runs on the UI thread before the background work. Clearing both containers keeps a
			// rebuild from a later onResume from stacking views on the old ones.
			progressDialog = new ProgressDialog(TimeTableActivity.this);
			progressDialog.setMessage(getResources().getText(R.string.label_loading));
			progressDialog.setIndeterminate(true);
			progressDialog.show();

			_headerLayout.removeAllViews();
			_timetable.removeAllViews();

		}

		@Override
		protected LayoutContainer doInBackground(final Void... param) {

			final ArrayList<View> headerLayouts = new ArrayList<View>();
			final ArrayList<View> tableItemLayouts = new ArrayList<View>();
			// The bookmark and schedule code lists come from the user database and must be loaded
			// before the item builders below test membership.
			final SessionStatusDao statusDao = new SessionStatusDao(TimeTableActivity.this, ConfitDatabaseOpenHelper.DbType.UserDb);
			_bookmarkSessionCodes = statusDao.findBookmarkCodeList(false);
			_scheduleSessionCodes = statusDao.findScheduleCodeList(false);

			// セミナーリスト分繰り返す
			if (null != _seminars) {
				int place_line = 0;
				Long preId = null;
				for (int i = 0; i < _seminars.size(); i++) {
					final Session seminar = _seminars.get(i);
					// 場所情報取得
					if (null == preId || preId.compareTo(seminar.getPlaceId()) != 0) {
						Place place = new PlaceDao(TimeTableActivity.this).findById(seminar.getPlaceId());
						preId = seminar.getPlaceId();
						place_line++;
						headerLayouts.add(createHeaderLayout(place));
						tableItemLayouts.add(createColumnUpperBackground(place_line));
						tableItemLayouts.add(createColumnLowerBackground(place_line));
					}
					//ポスターを通常の表示とは区別
					if(AppSetting.POSTER_CATEGORY_CODES.length > 0 && Arrays.asList(AppSetting.POSTER_CATEGORY_CODES).contains(seminar.getCategoryCode())){
						tableItemLayouts.add(createTableItemLayoutAsPoster(seminar, place_line));
					} else {
						tableItemLayouts.add(createTableItemLayout(seminar, place_line));
					}

				}
			}
			// Hands the views built here to onPostExecute on the UI thread, which attaches them.
			final LayoutContainer container = new LayoutContainer();
			container.headerLayouts = headerLayouts;
			container.tableItemLayouts = tableItemLayouts;

			return container;
		}

		@Override
		protected void onPostExecute(LayoutContainer layouts) {
			// Children are added in creation order, so each column's backgrounds come before its
			// items and the items draw on top.
			for (View view : layouts.headerLayouts) {
				_headerLayout.addView(view);
			}
			for (View view : layouts.tableItemLayouts) {
				_timetable.addView(view);
			}

			progressDialog.dismiss();

			// _first limits the initial scroll to once per instance. Today scrolls to 300 px above
			// the current-time offset; other dates scroll to the earliest hour value times the row
			// height.
			if (_first) {
				// 本日の場合は現在時刻へスクロール
				if (_screenDate.equals(_today)) {
					int y = (getNowTimeViewPositionY() - 300);
					_timetableVScrollView.scrollTo(0, y);
				} else {
					// 本日ではない場合は最も早いセミナーの時刻へスクロール
					_timetableVScrollView.scrollTo(0, (_SeminarEarliestTime * _columnHeight));
				}
				_first = false;
			}
		}
	}

	/**
	 * タイムテーブル構築UIをコンテナするためのクラスです。
	 */
	private static class LayoutContainer {
		/**
		 * ヘッダー項目
		 */
		ArrayList<View> headerLayouts;

		/**
		 * タイムテーブル項目
		 */
		ArrayList<View> tableItemLayouts;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Requests a 32-bit RGBA pixel format for the window once it is attached.
		getWindow().setFormat(PixelFormat.RGBA_8888);
	}
}
