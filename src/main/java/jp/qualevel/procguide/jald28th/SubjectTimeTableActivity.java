/*
 * Shows a timetable of subjects for the three hours from the start of the current hour, with one
 * column per place and a bar marking the current time. On every resume, setTimeInfo computes the
 * window and the sidebar hour labels, and SubjectDao loads the items for that window.
 * CreateLayoutTask then builds the header and item views in doInBackground and adds them to the
 * header row and timetable in onPostExecute. An item's vertical offset is its minutes past the
 * window start, scaled to _columnHeight per 60 minutes, and its horizontal offset is its column
 * index times _columnWidth. The body's horizontal scroll drives the header's scroll, and a timer
 * started in onResume and cancelled in onPause moves the now-bar once a minute.
 */
package jp.qualevel.procguide.jald28th;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import jp.qualevel.procguide.dao.PlaceDao;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.dao.SubjectDao;
import jp.qualevel.procguide.db.model.Place;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.db.model.Subject;
import jp.qualevel.procguide.model.SessionDetailItem;
import jp.qualevel.procguide.model.SubjectTimeTableCondition;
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

public final class SubjectTimeTableActivity extends CommonLeftMenuActivity implements View.OnClickListener, HorizontalScrollViewListener {
	private ZoomableOutsideLinearLayout _headerLayout;

	private ZoomableRelativeLayout _timetable;

	private ZoomableHorizontalScrollView _headerScrollView;
	private ZoomableObservableHorizontalScrollView _timetableHScrollView;
	private ZoomableScrollView _timetableVScrollView;

	private ArrayList<SessionDetailItem> _seminars;

	/**
	 * Pixel height of one hour (HEIGHT_REGULATION minutes); every minute-to-pixel conversion
	 * divides by 60 and multiplies by this.
	 */
	private int _columnHeight;
	/**
	 * Height of a full column background: three hour rows, matching the three-hour query window.
	 */
	private int _lineUpperHeight;
	private int _columnWidth;

	/**
	 * Query window strings set by setTimeInfo: _startTime as "HH:00", _endTime three hours later,
	 * _today as "yyyy/MM/dd".
	 */
	private String _startTime;
	private String _endTime;
	private String _today;

	private ZoomableImageView _nowTimeView;
	/**
	 * Minutes since midnight of the window's first hour, for example 840 for 14:00; getMinutes and
	 * the now-bar measure offsets from it.
	 */
	private int _timetable_start_time;

	/**
	 * Minutes per hour row; getMinutes also uses it as the hour-to-minute factor.
	 */
	private static final int HEIGHT_REGULATION = 60;
	private static final int COLUMN_VERTICAL_NUM = 3;

	private Handler _handler;
	private Timer _timer;
	private CreateLayoutTask _layoutTask;
	private View _noDataView;
    private float oldX = 0;
    private float oldY = 0;

	// カラーブライトニング係数
	private float _brightnessParam = 0.8f;

	@Override public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBar(" ", 0);
		getLayoutInflater().inflate(R.layout.subject_timetable, frameLayout);

		// 画面レイアウト用情報
		_columnHeight = getResources().getDimensionPixelSize(R.dimen.subject_timetable_column_height);
		_lineUpperHeight = _columnHeight * COLUMN_VERTICAL_NUM;
		_columnWidth = getResources().getDimensionPixelSize(R.dimen.subject_timetable_line_width);

		setTimeInfo();

		_timetable = (ZoomableRelativeLayout) findViewById(R.id.btn_frame);
		_headerScrollView = (ZoomableHorizontalScrollView) findViewById(R.id.header_scroll_view);
		_timetableHScrollView = (ZoomableObservableHorizontalScrollView) findViewById(R.id.timeline_hscroll_view);
		_timetableVScrollView = (ZoomableScrollView) findViewById(R.id.timeline_vscroll_view);
		_headerLayout = (ZoomableOutsideLinearLayout) findViewById(R.id.header_layout);
		_nowTimeView = (ZoomableImageView) findViewById(R.id.nowbar_separator);

		// _headerScrollView のタッチを無効化
		_headerScrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override public boolean onTouch(final View v, final MotionEvent event) {
				return true;
			}
		});

		// _timetableVScrollView のタッチを有効化
		_timetableVScrollView.setOnTouchListener(new View.OnTouchListener() {
			// Returning false leaves touches to the scroll view's own handling, so the body
			// scrolls normally.
			@Override public boolean onTouch(final View v, final MotionEvent event) {
				return false;
			}
		});

		_timetableHScrollView.setHorizontalScrollViewListener(this);

		// 縦スクロール位置初期化
		final Runnable addItemsTimer = new Runnable() {
			@Override public void run() {
				// Posted to the view's queue so it runs after layout; the offset is zero, so the
				// window's first hour starts at the top.
				_timetableVScrollView.scrollTo(0, _columnHeight * 0);
			}
		};
		_timetableVScrollView.post(addItemsTimer);
	}

	@Override protected void onResume() {
		super.onResume();

		// 現在時刻バーのレイアウトを再設定する
		final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) _nowTimeView.getLayoutParams();
		// Setting the same params again asks the bar for a fresh layout pass.
		_nowTimeView.setLayoutParams(lp);

		_handler = new Handler();
		// A daemon timer does not keep the process alive on its own.
		_timer = new Timer(true);
		final TimerTask timerTask = new TimerTask() {
			@Override public void run() {
				// TimerTask runs on the timer's thread, so the view change is posted to the
				// main-thread handler.
				_handler.post(new Runnable() {
					@Override public void run() {
						float scale = 1.0f;
						final ZoomDetectLinearLayout linearLayout = (ZoomDetectLinearLayout)findViewById(R.id.zoom_detect_linear_layout);
						if ( linearLayout != null )
						{
							// The zoom scale is applied so the bar stays aligned with zoomed
							// items.
							scale = ((ZoomDetectLinearLayout) findViewById(R.id.zoom_detect_linear_layout)).getScale();
						}
						final Calendar calendar = Calendar.getInstance();
						final int time = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
						final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) _nowTimeView.getLayoutParams();
						// Example: window from 14:00 (840), now 14:30 (870), _columnHeight 120 px,
						// scale 1 gives (30 * 120 / 60) * 1 = 60 px. The integer division happens
						// before the scale multiply.
						layoutParams.setMargins(0, (int) ((time - _timetable_start_time) * _columnHeight / HEIGHT_REGULATION * scale), 0, 0);
						_nowTimeView.setLayoutParams(layoutParams);
					}
				});
			}
		};

		// The first move happens after one second and then every 60 seconds; the field
		// _timetable_start_time is recomputed just below, before that first run.
		_timer.schedule(timerTask, 1 * 1000, 1 * 1000 * 60);

		final SubjectDao dao = new SubjectDao(this);

		// Recomputes the window so a resume in a later hour queries and labels the new hours.
		setTimeInfo();
		final SubjectTimeTableCondition con = new SubjectTimeTableCondition();
		con.setDate(_today);
		con.setStartTime(_startTime);
		con.setEndTime(_endTime);
		// The time window and the list are reloaded on every resume so the window tracks the
		// current hour.
		_seminars = dao.timetableList(con);

		if (_seminars.size() > 0) {
			// The window may have sessions again since the last resume, so the empty-state layout
			// goes.
			frameLayout.removeView(_noDataView);
			_noDataView = null;
			// A new task is made on every resume; its onPreExecute clears the old header and item
			// views, so nothing is added twice.
			_layoutTask = new CreateLayoutTask();
			_layoutTask.execute();

			final ZoomDetectLinearLayout zoomLayout = (ZoomDetectLinearLayout) findViewById(R.id.zoom_detect_linear_layout);
			if (zoomLayout != null) {
				// The views are rebuilt at their unzoomed size, so any previous zoom is reset.
				zoomLayout.resetScale();
			}

		} else {
			// With no sessions, the empty-state layout is added once on top of the timetable.
			if (_noDataView == null) {
				_noDataView = getLayoutInflater().inflate(R.layout.subject_timetable_nodata, frameLayout, false);
				frameLayout.addView(_noDataView);
			}
		}
	}

	@SuppressLint("NewApi") @Override public void onWindowFocusChanged(final boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// ヘッダの横スクロール位置を本体に合わせる（KitKat以降のみ）
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				// The header is realigned only when it sits at 0 while the body is scrolled
				// elsewhere; other mismatches are left as they are.
				if (_timetableHScrollView.getScrollX() != _headerScrollView.getScrollX()) {
					if (_headerScrollView.getScrollX() == 0) {
						_headerScrollView.scrollTo(_timetableHScrollView.getScrollX(), 0);
					}
				}
			}
		}
	}

	@Override protected void onPause() {
		super.onPause();
		if (_timer != null) {
			// A cancelled Timer cannot be reused, which is why onResume creates a new one.
			_timer.cancel();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onDestroy() {
		if (_layoutTask != null) {
			// cancel(false) lets a running doInBackground finish, but onPostExecute is then
			// skipped and never dismisses the dialog, so it is dismissed here.
			_layoutTask.cancel(false);
			if (_layoutTask.progressDialog != null && _layoutTask.progressDialog.isShowing()) {
				_layoutTask.progressDialog.dismiss();
			}
		}
		super.onDestroy();
	}

	/**
	 * 時間情報の設定
	 */
	private void setTimeInfo() {
		// English locale keeps the formatted digits ASCII for Integer.valueOf and for the query
		// strings.
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH);
		final SimpleDateFormat stf = new SimpleDateFormat("HH:00", Locale.ENGLISH);
		final SimpleDateFormat shf = new SimpleDateFormat("HH", Locale.ENGLISH);

		// 現在時刻
		final Calendar nowCal = Calendar.getInstance();
		// Current hour, 0 to 23.
		final int startTime = Integer.valueOf(shf.format(nowCal.getTime()));
		_timetable_start_time = startTime * 60;

		// 現在の日付を取得
		_today = sdf.format(nowCal.getTime());
		// 現在時刻（ 時間の00分 ）
		_startTime = stf.format(nowCal.getTime());
		// 3時間後
		nowCal.add(Calendar.HOUR_OF_DAY, 3);
		// At 22:xx this gives "01:00", which sorts before _startTime, while _today stays the
		// start's date.
		_endTime = stf.format(nowCal.getTime());

		final TextView sidebarText1Time = (TextView) findViewById(R.id.timetable_sidebar1_time);
		final TextView sidebarText1Meridian = (TextView) findViewById(R.id.timetable_sidebar1_meridian);
		// First sidebar row labels the window's first hour.
		setMeridianText(sidebarText1Time, sidebarText1Meridian, startTime);

		final TextView sidebarText2Time = (TextView) findViewById(R.id.timetable_sidebar2_time);
		final TextView sidebarText2Meridian = (TextView) findViewById(R.id.timetable_sidebar2_meridian);
		// The sidebar labels are start+1 and start+2 without wrapping. For a start of 23, these
		// give 24 and 25, which setMeridianText wraps to AM 12 and AM 1.
		setMeridianText(sidebarText2Time, sidebarText2Meridian, startTime + 1);

		final TextView sidebarText3Time = (TextView) findViewById(R.id.timetable_sidebar3_time);
		final TextView sidebarText3Meridian = (TextView) findViewById(R.id.timetable_sidebar3_meridian);
		setMeridianText(sidebarText3Time, sidebarText3Meridian, startTime + 2);
	}

	/**
	 * 午前・午後の表示
	 */
	private void setMeridianText(final TextView timeTextView, final TextView meridianView, final Integer startTime) {
		// Hours wrap past 24. Hours 12 and above show as PM, and 12 itself stays 12. Hour 0 is
		// shown as AM 12.
		final int hour = startTime % 24;
		if (hour >= 12)// 午後
		{
			meridianView.setText("PM");
			if (hour == 12) {
				timeTextView.setText(String.valueOf(hour));
			} else {
				// Example: hour 15 shows "3" with "PM".
				timeTextView.setText(String.valueOf(hour - 12));
			}
		} else {
			meridianView.setText("AM");
			timeTextView.setText(String.valueOf(hour == 0 ? 12 : hour));
		}
	}

	/**
	 * Parses "HH:mm" into minutes since midnight, then subtracts the window start. Example:
	 * "14:45" with start 840 gives 885 - 840 = 45. Times before the window clamp to 0, so
	 * earlier-starting items are drawn from the top. When parsing fails, minutes stays 0, the
	 * error is reported and the result is 0.
	 */
	private int getMinutes(final String tm) {
		int minutes = 0;
		try {
			final int h = Integer.parseInt(tm.split(":")[0]) * HEIGHT_REGULATION;
			final int m = Integer.parseInt(tm.split(":")[1]);
			minutes = h + m;
		} catch (final NumberFormatException e) {
			CrashReport.notify(e);
		}

		final int startTime = minutes - _timetable_start_time;
		return (startTime < 0) ? 0 : startTime;
	}

	/**
	 * Returns the text after the first colon, such as "45" for "14:45".
	 */
	private String getStringMinutes(final String tm) {
		return tm.split(":")[1];
	}

	/**
	 * Dispatches on view ID; each branch reads the tag that the matching builder stored.
	 */
	@Override public void onClick(final View v) {
		final int id = v.getId();
		switch (id) {
			case R.id.timetable_item_layout:
				final Intent intent = new Intent(this, SubjectActivity.class);
				// An item's tag holds its subject code, which is URL-decoded before the lookup.
				final Subject subject = new SubjectDao(this).findByCode(URLDecoder.decode((String) v.getTag()));
				intent.putExtra("SUBJECT", subject);
				startActivity(intent);
				break;
			case R.id.timetable_header_item:
				final Intent intent2 = new Intent(this, SessionBoothActivity.class);
				// Intentで渡すcodeはplacecode
				intent2.putExtra("strSESSION_PLACECODE", (String) v.getTag());
				startActivity(intent2);
				break;
			case R.id.timetable_poster_layout:
					final Intent intent3 = new Intent(this, SessionListActivity.class);
					// A poster's tag holds a session code; that session's place, date, start time
					// and category are forwarded.
					final Session session = new SessionDao(this).findByCode((String)v.getTag());
					intent3.putExtra("strSESSION_PLACE", session.getPlaceId());
					intent3.putExtra("strSESSION_DATE", session.getDate());
					intent3.putExtra("strSESSION_START_TIME", session.getStartTime());
					intent3.putExtra("strPOSTER", true);
					intent3.putExtra("strSESSION_CATEGORY", session.getCategory());
					startActivity(intent3);
					break;
		}
	}

	@Override public void onHorizontalScrollChanged(final ObservableHorizontalScrollView scrollView, final int x, final int y, final int oldx, final int oldy) {
		// Mirrors only the body's x offset onto the header, keeping the place names over their
		// columns.
		_headerScrollView.scrollTo(x, 0);
	}

	/* ストリームのヘッダを作成する */
	private LinearLayout createHeaderLayout(final Place place) {

		// Inflated without a parent, so its layout params are set explicitly below.
		final LinearLayout header = (LinearLayout)((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.timetable_header_item, null);
		header.setBackgroundResource(R.color.timetable_header_background);
		final ZoomableTextView tv1 = (ZoomableTextView) header.findViewById(R.id.header_place);

		// 会場の名前を設定
		tv1.setWidth(_columnWidth - 1);
		tv1.setText(place.getScreenPlace());

		// ヘッダのレイアウトの設定
		final LinearLayout.LayoutParams psvllp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		header.setLayoutParams(psvllp);
		// The header is clickable only when the place has a nonzero Lx or Ly; otherwise it gets
		// neither tag nor listener.
		if ( place.getLx() != 0 || place.getLy() !=0 ) {
			header.setOnClickListener(this);
			header.setTag(place.getPlaceCode());
		}

		return header;
	}

	/* ストリームヘッダのコマ */
	private ZoomableView createColumnUpperBackground(final int column) {

		final ZoomableView stView = new ZoomableView(this);

		// ストリーム全体にセット
		stView.setBackgroundResource(R.drawable.subject_timetable_background);

		// Spans one column and the full three-hour height.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(_columnWidth, _lineUpperHeight);

		// ストリーム位置の設定
		int leftMargin = _columnWidth * (column - 1);
		params.setMargins(leftMargin, 0, 0, 0);

		stView.setLayoutParams(params);

		return stView;
	}

	/* メインアイテムの作成 */
	@SuppressLint("NewApi") private LinearLayout createTableItemLayout(final SessionDetailItem item, final int column) {
		// layout取り出し
		final ZoomableLinearLayout subjectLayout = (ZoomableLinearLayout)((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.subject_timetable_item, null);
		final Subject subject = item.getSubject();

		// 背景色をセット
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			// setBackground needs API 16; older versions use the deprecated call below.
			subjectLayout.setBackground(createItemBackground(item.getSession()));
		} else {
			// noinspection deprecation
			subjectLayout.setBackgroundDrawable(createItemBackground(item.getSession()));
		}

		// スケジュール・ブックマークアイコンは表示しない
		subjectLayout.findViewById(R.id.bookmark_icon).setVisibility(View.GONE);
		subjectLayout.findViewById(R.id.schedule_icon).setVisibility(View.GONE);

		// セッションの文字フィールドを設定
		String code2;
		// Prefers the display code and falls back to the code, giving for example "[A1] ".
		if (!TextUtils.isEmpty(subject.getDisplayCode())) {
			code2 = "[" + subject.getDisplayCode() + "] ";
		} else {
			code2 = "[" + subject.getCode() + "] ";
		}

		final TextView title = (TextView) subjectLayout.findViewById(R.id.timetable_item_title);
		// Concatenating with a String turns the Spanned into plain text, so only the decoded text
		// of the HTML title is kept, not its styling.
		title.setText(code2 + Html.fromHtml(subject.getTitle()));

		final TextView subTitle = (TextView) subjectLayout.findViewById(R.id.timetable_item_subtitle);
		if (!TextUtils.isEmpty(subject.getSubtitle())) {
			subTitle.setText(Html.fromHtml(subject.getSubtitle()));
		} else {
			subTitle.setVisibility(View.GONE);
		}
		final TextView speaker = (TextView) subjectLayout.findViewById(R.id.timetable_item_speaker);
		if (!TextUtils.isEmpty(subject.getSpeaker())) {
			speaker.setText(Html.fromHtml(subject.getSpeaker()));
		} else {
			speaker.setVisibility(View.GONE);
		}

		final TextView time = (TextView) subjectLayout.findViewById(R.id.timetable_item_time);

		final String betweenMark = " ";
		// LocaleFilter chooses between the locale's between-mark and "-", each padded with spaces,
		// depending on the default locale and the subject's display language.
		final String delimiter = LocaleFilter.langFilter(Locale.getDefault(), betweenMark + DateUtils.getTimeBetweenMark() + betweenMark, betweenMark + "-" + betweenMark, subject.getDisplayLang());

		final StringBuffer sb = new StringBuffer();
		sb.append(subject.getScreenStartTime() + delimiter + subject.getScreenEndTime());
		time.setText(sb.toString());

		// 位置・大きさの調整
		final RelativeLayout.LayoutParams linearLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Example: column 2, start 14:30 in a 14:00 window, _columnHeight 120 gives left =
		// _columnWidth + 1 and top = 30 * 120 / 60 + 1 = 61. The 1 px margins leave a gap around
		// each item.
		linearLayout.setMargins((_columnWidth * (column - 1) + 1), (getMinutes(subject.getStartTime()) * _columnHeight / HEIGHT_REGULATION) + 1, 1, 1);

		// The duration in pixels minus the two 1 px margins. For 14:30–15:15: (75 - 30) * 120 / 60
		// - 2 = 88. Because the start is clamped to 0, an item that began before the window is cut
		// at the top.
		linearLayout.height = ((getMinutes(subject.getEndTime()) - getMinutes(subject.getStartTime())) * _columnHeight / HEIGHT_REGULATION) - 2;
		linearLayout.width = _columnWidth - 2;
		subjectLayout.setLayoutParams(linearLayout);

		// Tag の対応付け
		subjectLayout.setOnClickListener(this);
		// onClick reads this tag back as the subject code.
		subjectLayout.setTag(subject.getCode());

		return subjectLayout;
	}

	/**
	 * Builds a poster block from a session rather than a subject. The title is the session
	 * category, and the tag is the session code; geometry and colors follow the same rules as
	 * createTableItemLayout.
	 */
	@SuppressLint("NewApi")
	private View createTableItemLayoutAsPoster(final Session session, final int column) {
        // layout取り出し
        final ZoomableLinearLayout subjectLayout = (ZoomableLinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.timetable_poster_item, null);

        // 背景色をセット
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			subjectLayout.setBackground(createItemBackground(session));
		} else {
			// noinspection deprecation
			subjectLayout.setBackgroundDrawable(createItemBackground(session));
		}

        final TextView time = (TextView) subjectLayout.findViewById(R.id.timetable_item_time);

        final String betweenMark = " ";
        final String delimiter = LocaleFilter.langFilter(Locale.getDefault(), betweenMark + DateUtils.getTimeBetweenMark() + betweenMark, betweenMark + "-" + betweenMark, session.getDisplayLang());

        final StringBuffer sb = new StringBuffer();
        sb.append(session.getScreenStartTime() + delimiter + session.getScreenEndTime());
        time.setText(sb.toString());

		final TextView title = (TextView)subjectLayout.findViewById(R.id.timetable_item_title);
		// セッションの文字フィールドを設定
		title.setText(session.getCategory());

        // 位置・大きさの調整
        final RelativeLayout.LayoutParams linearLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.setMargins((_columnWidth * (column - 1) + 1), (getMinutes(session.getStartTime()) * _columnHeight / HEIGHT_REGULATION) + 1, 1, 1);

        // Same height rule as the subject items, from the session's own start and end.
        linearLayout.height = ((getMinutes(session.getEndTime()) - getMinutes(session.getStartTime())) * _columnHeight / HEIGHT_REGULATION) - 2;
        linearLayout.width = _columnWidth - 2;
        subjectLayout.setLayoutParams(linearLayout);

        // Tag の対応付け
        subjectLayout.setOnClickListener(this);
        subjectLayout.setTag(session.getCode());

        return subjectLayout;
    }

	/**
	 * Two-state background. The normal color is the category or section1 color, chosen by an app
	 * setting. The pressed color is that color darkened by _brightnessParam. An empty code falls
	 * back to the default resource colors.
	 */
	private Drawable createItemBackground(final Session session) {
		final StateListDrawable stlist = new StateListDrawable();
		String code;
		if (AppSetting.isTimetableColorByCategory()) {
			code = session.getCategoryColorCode();
		} else {
			code = session.getSection1ColorCode();
		}

		int darkColor = 0;
		GradientDrawable shape1 = new GradientDrawable();
		shape1.setStroke(1, getResources().getColor(R.color.grey));
		if (TextUtils.isEmpty(code)) {
			shape1.setColor(getResources().getColor(R.color.timetable_bg_normal_default));
			darkColor = getResources().getColor(R.color.timetable_bg_pressed_default);
		} else {
			// The code must be hex digits that Color.parseColor accepts after "#"; otherwise
			// parseColor throws IllegalArgumentException.
			final int color = Color.parseColor("#" + code);
			shape1.setColor(color);
			darkColor = ColorAdjustTask.setBrightness(color, _brightnessParam);
		}
		// -state_pressed matches any state that is not pressed, so the two entries never overlap.
		stlist.addState(new int[] { -android.R.attr.state_pressed }, shape1);

		GradientDrawable shape2 = new GradientDrawable();
		shape2.setStroke(1, getResources().getColor(R.color.grey));
		shape2.setColor(darkColor);
		stlist.addState(new int[] { android.R.attr.state_pressed }, shape2);

		return stlist;
	}

	/**
	 * ウィンドウのピクセルフォーマットを設定する。
	 *
	 * @see android.app.Activity#onAttachedToWindow()
	 */
	@Override public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Requests a 32-bit RGBA window surface.
		getWindow().setFormat(PixelFormat.RGBA_8888);
	}

	/**
	 * Carries the built views from doInBackground to onPostExecute.
	 */
	private static class LayoutContainer
	{
		ArrayList<View> headerLayouts;
		ArrayList<View> tableItemLayouts;
	}

	/*
	 * View構築を非同期で行う
	 */
	private class CreateLayoutTask extends AsyncTask<Void, Void, LayoutContainer> {
		/**
		 * Held so onDestroy can dismiss it if the task is cancelled.
		 */
		private ProgressDialog progressDialog = null;

		@Override protected void onPreExecute() {
			progressDialog = new ProgressDialog(SubjectTimeTableActivity.this);
			progressDialog.setMessage(getResources().getText(R.string.label_loading));
			progressDialog.setIndeterminate(true);
			progressDialog.show();
			// Runs on the UI thread before building, so a rebuild replaces the previous views.
			_headerLayout.removeAllViews();
			_timetable.removeAllViews();
		}

		@Override protected LayoutContainer doInBackground(final Void... params) {
			ArrayList<View> headerLayouts = new ArrayList<>();
			ArrayList<View> tableItemLayouts = new ArrayList<>();

			// A new column starts whenever the place ID differs from the previous item's. The
			// items of one place must therefore be adjacent: a place that reappears later gets a
			// second column.
			Long lastPlaceId = null;
			int column = 0;

			if (_seminars != null) {
				for (int i = 0; i < _seminars.size(); i++) {
					final SessionDetailItem item = _seminars.get(i);
					final Long placeId = item.getSession().getPlaceId();

					// 会場が異なる場合は、ヘッダとしてstreamを作成する
					if (null == lastPlaceId || lastPlaceId.compareTo(placeId) != 0) {
						final Place place = new PlaceDao(SubjectTimeTableActivity.this).findById(placeId);
						lastPlaceId = placeId;
						column++;
						final LinearLayout headerLayout = createHeaderLayout(place);
						headerLayouts.add(headerLayout);

						final ZoomableView streamBackground = createColumnUpperBackground(column);
						tableItemLayouts.add(streamBackground);
					}
					// IDが配列内にあれば、ポスターセッションとして表示
					if (AppSetting.POSTER_CATEGORY_CODES.length > 0 && Arrays.asList(AppSetting.POSTER_CATEGORY_CODES).contains(item.getSession().getCategoryCode())) {
						final Session posterItem = new SessionDao(SubjectTimeTableActivity.this).findById(item.getSubject().getSessionId());
						tableItemLayouts.add(createTableItemLayoutAsPoster(posterItem, column));
					} else {
						final LinearLayout tableItemLayout = createTableItemLayout(item, column);
						tableItemLayouts.add(tableItemLayout);
					}
				}
			}

			LayoutContainer contatiner = new LayoutContainer();
			contatiner.headerLayouts = headerLayouts;
			contatiner.tableItemLayouts =tableItemLayouts;

			return contatiner;
		}

		@Override
		protected void onPostExecute(final LayoutContainer container) {
			// Headers and column backgrounds are created in the same order, so header n sits above
			// column n.
			for ( View headerLayout : container.headerLayouts )
			{
				_headerLayout.addView(headerLayout);
			}
			for ( View itemLayout : container.tableItemLayouts )
			{
				_timetable.addView(itemLayout);
			}
			progressDialog.dismiss();
		}
	}
}
