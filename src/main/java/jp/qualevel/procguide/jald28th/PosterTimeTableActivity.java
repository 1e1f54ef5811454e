/*
 * Shows the poster sessions of one date as a timetable grid, with one column per place and a
 * vertical axis of minutes counted from 6:00. onCreate sizes the grid, picks the date and wires
 * the header and buttons; onResume loads the session list chosen by the intent flags, starts a
 * per-minute now-bar timer when the date is today, and runs CreateLayoutTask. That task clears the
 * containers, builds header, column and item views in doInBackground, and adds them in
 * onPostExecute. Changing date or switching between all and my schedule starts a fresh instance
 * with the extras strDATE and booleanSCHEDULE and finishes the current one. Horizontal scrolling
 * of the body is copied onto the header, which ignores touches itself.
 */
package jp.qualevel.procguide.jald28th;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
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

public final class PosterTimeTableActivity extends CommonLeftMenuActivity implements View.OnClickListener, HorizontalScrollViewListener {

	/**
	 * Minutes from midnight to 6:00 (360); getMinutes and getNowTimeViewPositionY subtract it so
	 * 6:00 lands at y = 0 in the grid.
	 */
	private static final int START_TIME = (6 * 60);

	/**
	 * Passed to DateUtils.getNumberInHour so the earliest session hour is counted from 6:00 for
	 * the initial scroll.
	 */
	private static final int START_HOUR = 6;
	/** フレーム最大時間（19時間分 6時～24時） */
	private static final int COLUMN_VERTICAL_NUM = 19;
	/** 60分の基準高 */
	private static final int HEIGHT_REGULATION = 60;

	/**
	 * Header row of place names; it only moves through onHorizontalScrollChanged because its own
	 * touches are swallowed.
	 */
	private ZoomableHorizontalScrollView _headerScrollView;
	/**
	 * Body's horizontal scroller; this activity is registered as its listener so the header can
	 * follow it.
	 */
	private ZoomableObservableHorizontalScrollView _timetableHScrollView;
	private ZoomableScrollView _timetableVScrollView;
	private ZoomableOutsideLinearLayout _headerLayout;
	/**
	 * RelativeLayout holding the column backgrounds and session items, each placed purely by its
	 * margins.
	 */
	private ZoomableRelativeLayout _timetable;
	/**
	 * Now-time bar; its top margin is reset every minute by the timer while the shown date is
	 * today.
	 */
	private ZoomableImageView _nowTimeView;

	private float oldX = 0, oldY = 0;

	private Button _allScheduleBtn;
	private Button _myScheduleBtn;

	/**
	 * Shown date in yyyy/MM/dd, the same form as _uniquePosterDates entries, so it can be compared
	 * with _today and looked up by indexOf.
	 */
	private String _screenDate;
	/**
	 * Display strings built in the same order as _uniquePosterDates, so an index into one selects
	 * the matching entry of the other.
	 */
	private ArrayList<String> _screenDates = new ArrayList<String>();
	private ArrayList<String> _uniquePosterDates = new ArrayList<String>();
	private String _today;

	private ImageButton _preBtn;
	private ImageButton _nextBtn;

	// true is initial state, false is non-initial state
	private boolean _first = true;

	/**
	 * Sessions for the shown date; the column loop opens a new column whenever the place id
	 * differs from the previous entry, so sessions of one place must be adjacent to share a
	 * column.
	 */
	private ArrayList<Session> _seminars;
	/**
	 * Bookmarked and scheduled session codes, filled in doInBackground before any item is built
	 * and read by createTableItemLayout to toggle the icons.
	 */
	private ArrayList<String> _bookmarkSessionCodes;
	private ArrayList<String> _scheduleSessionCodes;

	// コマの高さ（1時間あたり）
	private int _columnHeight, _columnWidth;
	// 上部コマの基準高
	private int _lineUpperHeight;
	// 下部コマの基準高
	private int _lineLowerHeight;

	/**
	 * Starts at 24 and is lowered to the smallest hour offset seen while building items;
	 * onPostExecute multiplies it by _columnHeight for the first scroll, so with no sessions it
	 * stays 24.
	 */
	private int _SeminarEarliestTime = 24;
	/**
	 * Factor given to ColorAdjustTask.setBrightness to derive the pressed colour from a session's
	 * colour code.
	 */
	private float _brightnessParam = 0.8f;	// タップ時の色modifier

	/**
	 * Created in onResume only for today and cancelled and cleared in onPause, so each resume
	 * holds at most one running timer.
	 */
	private Timer _timer;

	/**
	 * Created on the main thread; the timer thread posts to it so the bar's layout is changed on
	 * the UI thread.
	 */
	private Handler _handler;
	/**
	 * Kept so onDestroy can cancel the task and dismiss its progress dialog.
	 */
	private CreateLayoutTask _layoutTask;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Installs the custom title layout whose date, previous and next buttons are looked up
		// below through getCustomView.
		setActionBar("", R.layout.timetable_window_title);
		LayoutInflater inflater = getLayoutInflater();
		inflater.inflate(R.layout.timetable, frameLayout);

		// get item height(from xml)
		_lineUpperHeight = getResources().getDimensionPixelSize(R.dimen.timetable_line_upper_height);
		_lineLowerHeight = getResources().getDimensionPixelSize(R.dimen.timetable_line_lower_height);

		// 何時何分のイベントも切れ目にならないように高さを設定
		_lineUpperHeight = _lineUpperHeight - (_lineUpperHeight % COLUMN_VERTICAL_NUM);
		// Both heights are rounded down to a multiple of 19 so their sum divides evenly into the
		// hour height; e.g. 400 and 600 px become 399 and 589, giving _columnHeight = 988 / 19 =
		// 52 px per hour.
		_lineLowerHeight = _lineLowerHeight - (_lineLowerHeight % COLUMN_VERTICAL_NUM);
		// column height separating one hour is (upper + lower) / 19
		_columnHeight = (_lineLowerHeight + _lineUpperHeight) / COLUMN_VERTICAL_NUM;

		// column width
		_columnWidth = getResources().getDimensionPixelSize(R.dimen.timetable_line_width);

		// 左側の上部サイドバーを取得し高さを変更
		ZoomableView sideBarLeft = (ZoomableView) findViewById(R.id.timetable_sidebar_upper);
		// The left sidebars take the same rounded heights so they line up with the upper and lower
		// column backgrounds.
		LinearLayout.LayoutParams sideBarLayoutParams = (LinearLayout.LayoutParams) sideBarLeft.getLayoutParams();
		sideBarLayoutParams.height = _lineUpperHeight;
		sideBarLeft.setLayoutParams(sideBarLayoutParams);
		// 左側の下部サイドバーを取得し高さを変更
		ZoomableView sideBarRight = (ZoomableView) findViewById(R.id.timetable_sidebar_lower);
		sideBarLayoutParams = (LinearLayout.LayoutParams) sideBarRight.getLayoutParams();
		sideBarLayoutParams.height = _lineLowerHeight;
		sideBarRight.setLayoutParams(sideBarLayoutParams);

		// テーブル情報を取得
        _uniquePosterDates = new SessionDao(this).uniquePosterDates();

		// Converts each yyyy/MM/dd poster date to its display string, keeping list order.
		for (String screenDate : _uniquePosterDates) {
			Date date = DateUtils.string2Date(screenDate, "yyyy/MM/dd");
			_screenDates.add(DateUtils.getScreenDate(date));
		}

		// Locale.ENGLISH keeps the digits in the same yyyy/MM/dd form used for the DAO dates.
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH);
		Calendar calendar = Calendar.getInstance();
		_today = format.format(calendar.getTime());
		// 最初に表示する日を指定
		if (getIntent().hasExtra("strDATE")) {
			// The date comes first from the strDATE extra, then today if today's display string is
			// among the poster dates, else the first poster date; with no poster dates get(0)
			// throws.
			_screenDate = getIntent().getStringExtra("strDATE");
		} else if (_screenDates.contains(DateUtils.getScreenDate(calendar.getTime()))) {
			_screenDate = _today;
		} else {
			_screenDate = _uniquePosterDates.get(0);
		}

		// 最初にタイトルに表示する日を指定
		Button button = (Button) getSupportActionBar().getCustomView().findViewById(R.id.date_change_btn);
		Date modifiedDate = DateUtils.string2Date(_screenDate, "yyyy/MM/dd");
		CharSequence combinedDate = DateUtils.getScreenDate(modifiedDate);
		button.setText(combinedDate);

		_preBtn = (ImageButton) getSupportActionBar().getCustomView().findViewById(R.id.pre_btn);
		_nextBtn = (ImageButton) getSupportActionBar().getCustomView().findViewById(R.id.next_btn);

		_allScheduleBtn = (Button) findViewById(R.id.button_all_schedule);
		_myScheduleBtn = (Button) findViewById(R.id.button_my_schedule);

		// Next is hidden on the last date and previous on the first; onNextBtnClick and
		// onPreBtnClick step the index by one and rely on this, and with a single date both are
		// hidden.
		if (_screenDate.equals(_uniquePosterDates.get(_uniquePosterDates.size() - 1))) {
			_nextBtn.setVisibility(View.INVISIBLE);
		}
		if (_screenDate.equals(_uniquePosterDates.get(0))) {
			_preBtn.setVisibility(View.INVISIBLE);
		}

		_allScheduleBtn.setOnClickListener(this);
		_myScheduleBtn.setOnClickListener(this);


		_timetable = (ZoomableRelativeLayout) findViewById(R.id.btn_frame);
		_headerScrollView = (ZoomableHorizontalScrollView) findViewById(R.id.header_scroll_view);

		// 横スクロールおよびスクロール監視処理を埋込
		_timetableHScrollView = (ZoomableObservableHorizontalScrollView) findViewById(R.id.timeline_hscroll_view);
		_timetableVScrollView = (ZoomableScrollView) findViewById(R.id.timeline_vscroll_view);
		_headerLayout = (ZoomableOutsideLinearLayout) findViewById(R.id.header_layout);

		_nowTimeView = (ZoomableImageView) findViewById(R.id.nowbar_separator);

		// 会場ヘッダー部分を触らせないようにする
		_headerScrollView.setOnTouchListener(new View.OnTouchListener() {
			// Returning true consumes every touch on the header, so the user cannot scroll it out
			// of line with the body.
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				return true;
			}
		});

		// Returning false leaves the vertical scroll view to handle the event as usual.
		_timetableVScrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		// Every horizontal scroll of the body now calls onHorizontalScrollChanged.
		_timetableHScrollView.setHorizontalScrollViewListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) _nowTimeView.getLayoutParams();

		// 当日のときのみRelativeLayoutのLayoutParamsを使って時間帯に合わせる /
		// 当日以外はNowTimeViewを消す
		if (_screenDate.equals(_today)) {
			// RelativeLayoutのLayoutParamsを使って時間帯に合わせる
			_nowTimeView.setLayoutParams(layoutParams);
			// NowTimeViewを1分ごとに動かすタイマー初期化
			_handler = new Handler();
			// A daemon timer runs first after 1 s and then every 60 s; it exists only while the
			// activity is between onResume and onPause.
			_timer = new Timer(true);
			_timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// TimerTask runs on the timer's own thread, so the view update is posted to
					// the main-thread handler.
					_handler.post(new Runnable() {
						@Override
						public void run() {
							ZoomDetectLinearLayout zoomLayout = (ZoomDetectLinearLayout) findViewById(R.id.zoom_detect_linear_layout);
							// The unscaled offset is multiplied by the current zoom so the bar
							// follows a zoomed grid; without the zoom layout the scale stays 1.
							float scale = 1.0f;
							if (zoomLayout != null) {
								scale = zoomLayout.getScale();
							}

							RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) _nowTimeView.getLayoutParams();
							// E.g. at 14:30, 870 − 360 = 510 minutes; with 52 px per hour that is
							// 510 × 52 / 60 = 442 px, or 663 px at scale 1.5.
							int imageViewData = (int) (getNowTimeViewPositionY() * scale);
							layoutParams.setMargins(0, imageViewData, 0, 0);
							_nowTimeView.setLayoutParams(layoutParams);
						}
					});
				}
			}, 1000L, 60000L);
		} else {
			// NowTimeViewを消す
			_nowTimeView.setVisibility(View.INVISIBLE);
		}

		// The list depends on the extras: booleanBOOKMARK first, then booleanSCHEDULE, otherwise
		// all posters; bookmark mode and all mode both mark the all button selected.
		SessionDao seminarDao = new SessionDao(this);

		// ブックマークインテントがついていたらブックマーク一覧を取得
		// マイのインテントがついてたらマイスケジュール一覧を取得
		if (getIntent().hasExtra("booleanBOOKMARK") && getIntent().getBooleanExtra("booleanBOOKMARK", false)) {
			_seminars = seminarDao.bookmarkListByDateSortPlace(_screenDate);
			// 全ボタンの背景をセット
			_allScheduleBtn.setSelected(true);
		} else if (getIntent().hasExtra("booleanSCHEDULE") && getIntent().getBooleanExtra("booleanSCHEDULE", false)) {
			_seminars = seminarDao.schedulePosterListByDateSortPlace(_screenDate);
			// マイボタンの背景をセット
			_myScheduleBtn.setSelected(true);
		} else {
			// セミナー一覧を取得
			_seminars = seminarDao.listPosterByDateForTimeTable(_screenDate);
			// 全ボタンの背景をセット
			_allScheduleBtn.setSelected(true);
		}

		// テーブルレイアウトを生成
		_layoutTask = new CreateLayoutTask();
		// The grid is rebuilt on every resume; onPreExecute clears both containers first so views
		// do not pile up.
		_layoutTask.execute();

		ZoomDetectLinearLayout zoomLayout = (ZoomDetectLinearLayout) findViewById(R.id.zoom_detect_linear_layout);
		if (zoomLayout != null) {
			// Zoom is reset to its default whenever the screen resumes.
			zoomLayout.resetScale();
		}

	}

	@SuppressLint("NewApi")

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// On KitKat and later, when focus returns and header and body scroll positions differ, the
		// header is realigned only if it has fallen back to 0.
		if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				&& _timetableHScrollView.getScrollX() != _headerScrollView.getScrollX()) {
			if (_headerScrollView.getScrollX() == 0) {
				_headerScrollView.scrollTo(_timetableHScrollView.getScrollX(), 0);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stopping here keeps the timer from running while paused; onResume creates a new one for
		// today.
		if (_timer != null) {
			_timer.cancel();
			_timer = null;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onDestroy() {
		// cancel(false) does not interrupt a running doInBackground; the dialog is dismissed so it
		// is not left showing after the activity goes.
		if (_layoutTask != null) {
			_layoutTask.cancel(false);
			if (_layoutTask.progressDialog != null && _layoutTask.progressDialog.isShowing()) {
				_layoutTask.progressDialog.dismiss();
			}
		}
		super.onDestroy();
	}

	/**
	 * 現在時刻を示すバーのY座標（6時起点のピクセル数）を返却
	 *
	 * @return 現在時刻のY座標
	 */
	private int getNowTimeViewPositionY() {
		// Offset in pixels of the current time from 6:00, using _columnHeight per 60 minutes;
		// before 6:00 the result is negative.
		Calendar c = Calendar.getInstance();
		int currentMinute = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
		currentMinute = currentMinute - START_TIME;

		return (currentMinute * _columnHeight / 60);
	}

	/**
	 * 時間文字列を分換算に変換する（6時からの差分）
	 */
	private int getMinutes(String time) {
		// Expects "HH:mm"; e.g. "09:15" gives 555 − 360 = 195. A non-numeric part is reported and
		// leaves minute at 0, so the result is −360; a string without a colon throws
		// ArrayIndexOutOfBoundsException, which is not caught.
		int minute = 0;
		try {
			minute = (Integer.parseInt(time.split(":")[0])) * 60 + (Integer.parseInt(time.split(":")[1]));
		} catch (NumberFormatException e) {
			CrashReport.notify(e);
		}

		return minute - START_TIME;
	}

	/**
	 * 時間文字列の分のみを返却する
	 */
	private String getStringMinutes(String time) {
		// Returns the text after the first colon, e.g. "09:15" gives "15".
		return time.split(":")[1];
	}

	/**
	 * View.OnClickの実装
	 */
	@Override
	public void onClick(View v) {
		// Session items carry their session code as tag and clickable headers their place code;
		// both tags are set while the layouts are built.
		switch (v.getId()) {
		case R.id.button_all_schedule:
            // Ignores taps that arrive while the activity is already closing after a restart.
            if (isFinishing()) {
					return;
				}
				if (_allScheduleBtn.isSelected()) {
					break;
				}
                switchSchedule(false);
			break;
			case R.id.button_my_schedule:
				if (isFinishing()) {
					return;
				}

				// When the app uses login and the user is not logged in, the login screen opens
				// and the schedule is not switched.
				if (!isLogin() && AppSetting.appUseLogin()) {
					Intent login = new Intent(this, LoginActivity.class);
					login.putExtra("strLOGIN_OPARATION", true);
					startActivity(login);
					return;
				}

				// Tapping the already selected mode does nothing.
				if (_myScheduleBtn.isSelected()) {
					break;
				}
                switchSchedule(true);
                break;
			case R.id.timetable_item_layout:
				Intent sessionIntent = new Intent(this, SessionActivity.class);
				sessionIntent.putExtra("strSESSION_CODE", (String) v.getTag());
				startActivity(sessionIntent);
				break;
			case R.id.timetable_header_item:
				Intent boothIntent = new Intent(this, SessionBoothActivity.class);
				boothIntent.putExtra("strSESSION_PLACECODE", (String) v.getTag());
				startActivity(boothIntent);
				break;
		default:
			break;
		}
	}

    /**
     * マイとオールスケジュール切り替え
     *
     * @param sw マイならtrue
     */
    private void switchSchedule(boolean sw) {
        // myScheduleOnly(if true is showMySchedule, if false is all session list);
        Intent intent = new Intent(this, PosterTimeTableActivity.class);
        // Restarts with the same date and booleanSCHEDULE set to sw; booleanBOOKMARK is not
        // passed, so bookmark mode ends on either switch.
        intent.putExtra("strDATE", _screenDate);
        intent.putExtra("booleanSCHEDULE", sw);
        startActivity(intent);
        finish();
        if (sw) {
            Toast.makeText(this, getString(R.string.program_timetable_schedule), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, getString(R.string.msg_show_all), Toast.LENGTH_SHORT).show();
        }
    }


	@Override
	public void onHorizontalScrollChanged(ObservableHorizontalScrollView scrollView, int x, int y, int oldX, int oldY) {
		// Only x is copied; the header never scrolls vertically.
		_headerScrollView.scrollTo(x, 0);
	}

	public void onDateChangeBtnClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.label_date);
		// The dialog lists display strings; the chosen index picks the yyyy/MM/dd date from
		// _uniquePosterDates, which shares the same order.
		String[] values = _screenDates.toArray(new String[0]);
		builder.setItems(values, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(PosterTimeTableActivity.this, PosterTimeTableActivity.class);
                intent.putExtra("strDATE", _uniquePosterDates.get(which));
				// The new instance keeps my-schedule mode if it is currently selected.
				intent.putExtra("booleanSCHEDULE", _myScheduleBtn.isSelected());
                startActivity(intent);
                finish();
			}
		});
		builder.show();
	}

	/**
	 * 「＜」ボタン押下時の処理
	 */
	public void onPreBtnClick(View v) {
        Intent intent = new Intent(this, PosterTimeTableActivity.class);
        // Takes the date before the current one; reachable only while the previous button is
        // visible, i.e. not on the first date.
        intent.putExtra("strDATE", _uniquePosterDates.get(_uniquePosterDates.indexOf(_screenDate) - 1));
		intent.putExtra("booleanSCHEDULE", _myScheduleBtn.isSelected());
        startActivity(intent);
        finish();
        // Runs after finish so the replacement screen slides in with the closing animation.
        overridePendingTransition(R.anim.list_close_enter, R.anim.list_close_exit);
	}

	/**
	 * 「＞」ボタン押下時の処理
	 */
	public void onNextBtnClick(View v) {
        Intent intent = new Intent(this, PosterTimeTableActivity.class);
        intent.putExtra("strDATE", _uniquePosterDates.get(_uniquePosterDates.indexOf(_screenDate) + 1));
		intent.putExtra("booleanSCHEDULE", _myScheduleBtn.isSelected());
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.list_open_enter, R.anim.list_open_exit);
	}

	/**
	 * 会場表示のレイアウトを生成
	 */
	private LinearLayout createHeaderLayout(Place place) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// A place whose display name equals the my-schedule label gets its own header background.
		LinearLayout outside = (LinearLayout) inflater.inflate(R.layout.timetable_header_item, null);
		// section header
		if (getString(R.string.program_timetable_myschedule).equals(place.getScreenPlace())) {
			outside.setBackgroundResource(R.drawable.timetable_mys_header_background);
		} else {
			outside.setBackgroundResource(R.color.timetable_header_background);
		}

		String values = place.getScreenPlace();
		ZoomableTextView placeName = (ZoomableTextView) outside.findViewById(R.id.header_place);
		placeName.setWidth(_columnWidth - 1);
		placeName.setText(values);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		outside.setLayoutParams(layoutParams);
		// Only places with a nonzero lx or ly become clickable; their place code is the tag that
		// onClick passes to the booth screen.
		if (place.getLx() != 0 || place.getLy() != 0) {
			// リスナー追加
			outside.setOnClickListener(this);
			outside.setTag(place.getPlaceCode());
		}

		return outside;
	}

	/**
	 * 各コラムの上部の背景を設定
	 */
	private ZoomableView createColumnUpperBackground(int sequence) {
		ZoomableView view = new ZoomableView(this);
		view.setBackgroundResource(R.drawable.timetable_line_background_upper);
		RelativeLayout.LayoutParams viewLayoutParams = new RelativeLayout.LayoutParams(_columnWidth, _lineUpperHeight);
		// Columns are numbered from 1; e.g. column 3 with 200 px columns starts at x = 400.
		viewLayoutParams.setMargins(_columnWidth * (sequence - 1), 0, 0, 0);
		view.setLayoutParams(viewLayoutParams);

		return view;
	}

	/**
	 * 各コラムの下部の背景を設定
	 */
	private ZoomableView createColumnLowerBackground(int sequence) {
		ZoomableView view = new ZoomableView(this);
		view.setBackgroundResource(R.drawable.timetable_line_background_lower);
		RelativeLayout.LayoutParams viewLayoutParams = new RelativeLayout.LayoutParams(_columnWidth, _lineLowerHeight);
		// The lower part starts at the upper height so it sits directly beneath the upper part of
		// the same column.
		viewLayoutParams.setMargins(_columnWidth * (sequence - 1), _lineUpperHeight, 0, 0);
		view.setLayoutParams(viewLayoutParams);

		return view;
	}

	@SuppressLint("NewApi")

	private LinearLayout createTableItemLayout(Session seminar, int sequence) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		ZoomableLinearLayout layout = (ZoomableLinearLayout) inflater.inflate(R.layout.timetable_item, null);
		// setBackground exists from Jelly Bean; older versions use setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			layout.setBackground(createItemBackground(seminar));
		} else {
			layout.setBackgroundDrawable(createItemBackground(seminar));
		}

		// ブックマークアイコン表示有無
		if (_bookmarkSessionCodes.contains(seminar.getCode())) {
			layout.findViewById(R.id.bookmark_icon).setVisibility(View.VISIBLE);
		} else {
			layout.findViewById(R.id.bookmark_icon).setVisibility(View.GONE);
		}
		// スケジュールアイコン表示有無
		if (_scheduleSessionCodes.contains(seminar.getCode())) {
			layout.findViewById(R.id.schedule_icon).setVisibility(View.VISIBLE);
		} else {
			layout.findViewById(R.id.schedule_icon).setVisibility(View.GONE);
		}

		// The id prefix is shown only when enabled, preferring the display code over the session
		// code; with no prefix the view is hidden.
		String strSeminarId = "";
		if (AppSetting.sessionIdDisplay()) {
			if (!TextUtils.isEmpty(seminar.getDisplayCode())) {
				strSeminarId = "[" + seminar.getDisplayCode() + "] ";
			} else {
				strSeminarId = "[" + seminar.getCode() + "] ";
			}

		}
		TextView strSeminarIdView = (TextView) layout.findViewById(R.id.timetable_item_sessionid);
		if (!TextUtils.isEmpty(strSeminarId)) {
			strSeminarIdView.setText(strSeminarId);
		} else {
			strSeminarIdView.setVisibility(View.GONE);
		}


		TextView strExhibitName = (TextView) layout.findViewById(R.id.timetable_item_title);
		if (!TextUtils.isEmpty(seminar.getTitle())) {
			strExhibitName.setText(Html.fromHtml(seminar.getTitle()));
		} else {
			strExhibitName.setVisibility(View.GONE);
		}

		TextView strSeminarName = (TextView) layout.findViewById(R.id.timetable_item_subtitle);
		if (!TextUtils.isEmpty(seminar.getSubTitle())) {
			strSeminarName.setText(Html.fromHtml(seminar.getSubTitle()));
		} else {
			strSeminarName.setVisibility(View.GONE);
		}

		// 簡易表示のカテゴリ名タグを取得（カテゴリ名タグ表示機能有効の場合）
		TextView strCategoryTagView = (TextView) layout.findViewById(R.id.timetable_item_category);
		if (AppSetting.categoryNameDisplay() && !TextUtils.isEmpty(seminar.getCategory())) {
			strCategoryTagView.setText(seminar.getCategory());
		} else {
			strCategoryTagView.setVisibility(View.GONE);
		}

		// 簡易表示の説明タグを取得
		TextView strDescriptionView = (TextView) layout.findViewById(R.id.timetable_item_description);
		if (!TextUtils.isEmpty(seminar.getDescription())) {
			strDescriptionView.setText(seminar.getDescription());
		} else {
			strDescriptionView.setVisibility(View.GONE);
		}

		// その他フィールド取得
		TextView strOtherFieldView = (TextView) layout.findViewById(R.id.timetable_item_other);
		if (!TextUtils.isEmpty(seminar.getListOther())) {
			strOtherFieldView.setText(Html.fromHtml(seminar.getListOther()));
		} else {
			strOtherFieldView.setVisibility(View.GONE);
		}

		String mark = " " + DateUtils.getTimeBetweenMark() + " ";
		String timeBetweenMark = LocaleFilter.langFilter(Locale.getDefault(), mark, " - ", seminar.getDisplayLang());

		// 時間帯をセット
		TextView codeText = (TextView) layout.findViewById(R.id.timetable_item_time);
		codeText.setText(seminar.getScreenStartTime() + timeBetweenMark + seminar.getScreenEndTime());

		// Despite its name this is the item's top offset: minutes from 6:00 scaled to pixels, e.g.
		// 09:15 gives 195 × 52 / 60 = 169 px.
		int leftMargin = getMinutes(seminar.getStartTime()) * _columnHeight / 60;

		// RelativeLayoutにPositionをセット
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The +1 offsets together with the −2 on width and height leave a 1 px gap around each
		// item inside its column.
		layoutParams.setMargins(_columnWidth * (sequence - 1) + 1, leftMargin + 1, 1, 1);
		// 高さをセット（(終了時間の分の計算) - (開始時間の分の計算)）
		layoutParams.height = (getMinutes(seminar.getEndTime()) - getMinutes(seminar.getStartTime())) * _columnHeight / 60 - 2;
		layoutParams.width = _columnWidth - 2;

		layout.setLayoutParams(layoutParams);

		layout.setOnClickListener(this);
		layout.setTag(seminar.getCode());

		// Keeps the smallest start hour (counted from 6:00) for the initial vertical scroll.
		int startTime = DateUtils.getNumberInHour(seminar.getStartTime(), START_HOUR);
		if (startTime < _SeminarEarliestTime) {
			_SeminarEarliestTime = startTime;
		}

		return layout;
	}

	/**
	 * セッションごとの背景色設定動的取得用メソッド
	 */
	private Drawable createItemBackground(Session seminar) {
		StateListDrawable background = new StateListDrawable();

		// 色選択 カテゴリ単位またはセクション単位
		String colorCode = "";
		// The colour comes from the category or from section 1, depending on the app setting.
		if (AppSetting.isTimetableColorByCategory()) {
			colorCode= seminar.getCategoryColorCode();
		} else {
			colorCode = seminar.getSection1ColorCode();
		}

		// set stroke(境界線)
		GradientDrawable normal = new GradientDrawable();
		normal.setStroke(1, getResources().getColor(R.color.grey));

		int color = 0;
		// With no colour code both states use resource defaults; otherwise the code is parsed with
		// a leading "#", and Color.parseColor throws IllegalArgumentException if it is not a valid
		// colour.
		if (TextUtils.isEmpty(colorCode)) {
			normal.setColor(getResources().getColor(R.color.timetable_bg_normal_default));
			color = getResources().getColor(R.color.timetable_bg_pressed_default);
		} else {
			// 色指定
			color = Color.parseColor("#" + colorCode);
			normal.setColor(color);
			color = ColorAdjustTask.setBrightness(color, _brightnessParam);
		}

		// A negative attribute means "not pressed", so each of the two states matches exactly one
		// touch state.
		background.addState(new int[]{-android.R.attr.state_pressed}, normal);

		GradientDrawable pressed = new GradientDrawable();
		pressed.setStroke(1, getResources().getColor(R.color.grey));
		pressed.setColor(color);
		background.addState(new int[]{android.R.attr.state_pressed}, pressed);

		return background;
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Requests a 32-bit window format for the colour backgrounds.
		getWindow().setFormat(PixelFormat.RGBA_8888);
	}

	/**
	 * Carries the views built in doInBackground to onPostExecute, where they are added to the
	 * screen.
	 */
	private static class LayoutContainer {
		ArrayList<View> headerLayouts;
		ArrayList<View> tableItemLayouts;
	}

	private class CreateLayoutTask extends AsyncTask<Void, Void, LayoutContainer> {

		/**
		 * Also read by onDestroy, which dismisses it if the activity goes away while it is still
		 * showing.
		 */
		private ProgressDialog progressDialog = null;

		@Override
		protected void onPreExecute() {
			// onPreExecute runs on the UI thread: it shows the loading dialog and clears the
			// previous header and grid.
			progressDialog = new ProgressDialog(PosterTimeTableActivity.this);
			progressDialog.setMessage(getResources().getText(R.string.label_loading));
			progressDialog.setIndeterminate(true);
			progressDialog.show();

			_headerLayout.removeAllViews();
			_timetable.removeAllViews();
		}

		@Override
		protected LayoutContainer doInBackground(Void... params) {
			ArrayList<View> headerLayouts = new ArrayList<View>();
			ArrayList<View> tableItemLayouts = new ArrayList<View>();

			// ブックマーク・スケジュールを取得する
			SessionStatusDao sessionStatusDao = new SessionStatusDao(PosterTimeTableActivity.this, ConfitDatabaseOpenHelper.DbType.UserDb);
			// Codes must be loaded before any item is built, because createTableItemLayout reads
			// them for the icons.
			_bookmarkSessionCodes = sessionStatusDao.findBookmarkCodeList(false);
			_scheduleSessionCodes = sessionStatusDao.findScheduleCodeList(false);

			// セミナーテーブルのセミナーを順番に見せていく(ブックマーク・スケジュールは表示用にコードを保持する)
			if (_seminars != null) {
				// A null placeCode means no column has been opened yet; xPos is the 1-based column
				// number.
				Long placeCode = null;
				int xPos = 0;
				for (int i = 0; i < _seminars.size(); i++) {
					Session seminar = _seminars.get(i);
					// A new column opens whenever the place changes; e.g. places A, A, B, A give
					// columns 1, 1, 2, 3, so A appears twice in the header.
					if (placeCode == null || placeCode.compareTo(seminar.getPlaceId()) != 0) {
						Place place = new PlaceDao(PosterTimeTableActivity.this).findById(seminar.getPlaceId());

						placeCode = seminar.getPlaceId();

						xPos = xPos + 1;
						// ヘッダ会場レイアウトを作成
						View headerItem = createHeaderLayout(place);
						headerLayouts.add(headerItem);
						// Backgrounds are added before the column's items, so the items are drawn
						// over them.
						tableItemLayouts.add(createColumnUpperBackground(xPos));
						tableItemLayouts.add(createColumnLowerBackground(xPos));
					}
					View tableItem = createTableItemLayout(seminar, xPos);
					tableItemLayouts.add(tableItem);
				}
			}

			LayoutContainer container = new LayoutContainer();
			container.headerLayouts = headerLayouts;
			container.tableItemLayouts = tableItemLayouts;

			return container;
		}

		@Override
		protected void onPostExecute(LayoutContainer layoutContainer) {
			// Views are attached here on the UI thread, in the order they were built.
			for (View item : layoutContainer.headerLayouts) {
				_headerLayout.addView(item);
			}
			for (View item : layoutContainer.tableItemLayouts) {
				_timetable.addView(item);
			}

			progressDialog.dismiss();

			// The first scroll happens once per instance: to 300 px above the now bar for today,
			// otherwise to the earliest session hour × _columnHeight; later resumes keep the
			// user's position.
			if (_first) {
				// 本日の場合は現在時刻にスクロール
				if (_screenDate.equals(_today)) {
					int position = getNowTimeViewPositionY() - 300;
					_timetableVScrollView.scrollTo(0, position);
				} else {
					// 6時台からどのくらいの時間かをもとに、セミナーの一番早い時間にスクロールさせる
					_timetableVScrollView.scrollTo(0, _SeminarEarliestTime * _columnHeight);

				}

				_first = false;
			}
		}

	}

}
