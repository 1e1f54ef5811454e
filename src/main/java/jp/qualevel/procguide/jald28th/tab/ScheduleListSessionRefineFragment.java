/*
 * Shows a list of sessions grouped under date separator rows, optionally limited to the date in
 * the "strSESSION_DATE" argument, with buttons for calendar settings, a schedule PDF and login.
 * onCreateView inflates the layout and wires the listeners once. onResume refills the adapter from
 * SessionDao and SessionStatusDao each time the fragment comes back to the foreground, then
 * chooses between the list and a login guidance frame. Scroll gestures reported by the observable
 * list view hide or show the header, and tapping a session row opens SessionActivity.
 */
package jp.qualevel.procguide.jald28th.tab;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;

import java.util.ArrayList;

import jp.qualevel.procguide.adapter.SessionListAdapter;
import jp.qualevel.procguide.confit.ConfitAccountManager;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.dao.SessionStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.jald28th.AnalyticsTrackingBaseFragment;
import jp.qualevel.procguide.jald28th.LoginActivity;
import jp.qualevel.procguide.jald28th.R;
import jp.qualevel.procguide.jald28th.SessionActivity;
import jp.qualevel.procguide.jald28th.SettingActivity;
import jp.qualevel.procguide.model.SessionListItem;
import jp.qualevel.procguide.task.GetMySchedulePdfTask;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.DateUtils;
import jp.qualevel.procguide.util.DeviceUtils;
import jp.qualevel.procguide.util.Logger;

public final class ScheduleListSessionRefineFragment extends AnalyticsTrackingBaseFragment implements View.OnClickListener, ObservableScrollViewCallbacks {

	private View _view;

	private ObservableListView _listView;

	/**
	 * Holds both date separator rows (sepFlg true, no session) and session rows; it is created
	 * empty and filled only in onResume.
	 */
	private ArrayAdapter<SessionListItem> _adapter;

	private Button _calendarBtn;
	private Button _pdfBtn;
	
	private LinearLayout _guidanceFrame;
	
	private Button _loginButton;
	
	/**
	 * This is the same view onResume looks up again by R.id.schedule_list_header, so the scroll
	 * callbacks and the login check both set its visibility, and whichever runs last wins.
	 */
	ViewGroup _header;
	
	private int mBaseTranslationY;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		_view = inflater.inflate(R.layout.schedule_list_subject_fragment, container, false);

		_adapter = new SessionListAdapter(getActivity(), new ArrayList<SessionListItem>());

		_listView = (ObservableListView) _view.findViewById(R.id.schedule_list);
		_listView.setScrollingCacheEnabled(false);
		_calendarBtn = (Button) _view.findViewById(R.id.calendar_setting_button);
		_calendarBtn.setOnClickListener(this);

		_pdfBtn = (Button) _view.findViewById(R.id.schedule_pdf_button);
		_pdfBtn.setOnClickListener(this);
		
		_listView.setEmptyView(_view.findViewById(android.R.id.empty));
		_listView.setAdapter(_adapter);
		
		_guidanceFrame = (LinearLayout) _view.findViewById(R.id.guidance_frame);
		_loginButton = (Button) _view.findViewById(R.id.create_account_button);
		_loginButton.setOnClickListener(this);

		_header = (ViewGroup) _view.findViewById(R.id.schedule_list_header);

		// リスト選択したときの表示処理
		_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Separator rows carry no session, so a tap on them fails the null check and does
				// nothing.
				SessionListItem item = (SessionListItem) parent.getItemAtPosition(position);
				if (item.getSession() != null) {
					Intent intent = new Intent(getActivity(), SessionActivity.class);
					// The Session object itself is the "SESSION" extra, so it must be storable in
					// an Intent.
					intent.putExtra("SESSION", item.getSession());
					startActivity(intent);
				}
			}
		});

		_listView.setScrollViewCallbacks(this);
		_listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				Logger.info("onScrollStateChanged: " + scrollState);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				Logger.info("onScroll: firstVisibleItem: " + firstVisibleItem + " visibleItemCount: " + visibleItemCount + " totalItemCount: " + totalItemCount);
			}
		});

		_header.setBackgroundResource(R.drawable.tab_layout_border);
		
		return _view;
	}

	@Override
	public void onResume() {
		super.onResume();

		View v = getView();

		SessionDao sessionDao = new SessionDao(getActivity());

		String date = null;
		Bundle bundle = getArguments();
		if (bundle != null) {
			if (bundle.containsKey("strSESSION_DATE")) {
				date = bundle.getString("strSESSION_DATE");
			}
		}

		ArrayList<Session> seminarDetailIList;
		// An empty or missing date argument loads the list through scheduleList; otherwise
		// scheduleListByDate fetches rows for that date string only.
		if (TextUtils.isEmpty(date)) {
			seminarDetailIList = sessionDao.scheduleList();
		} else {
			seminarDetailIList = sessionDao.scheduleListByDate(date);
		}

		// Clearing first keeps repeated resumes from appending a second copy of every row.
		_adapter.clear();

		SessionStatusDao sessionStatusDao = new SessionStatusDao(getActivity(), ConfitDatabaseOpenHelper.DbType.UserDb);
		// Each session row is flagged as bookmarked when its code is in this list.
		ArrayList<String> bookmarkCodes = sessionStatusDao.findBookmarkCodeList(true);
		sessionStatusDao.findScheduleCodeList(true);

		String sDate = null;
		// The PDF button shows only when at least one session was returned and the app uses login;
		// an empty list always hides it.
		if (seminarDetailIList.size() > 0) {
			if (AppSetting.appUseLogin()) {
				_pdfBtn.setVisibility(View.VISIBLE);
			} else {
				_pdfBtn.setVisibility(View.GONE);
			}
			for (Session session : seminarDetailIList) {
				// A separator is added whenever a session's date differs from the previous one, so
				// grouping relies on the list arriving ordered by date: dates A, A, B give
				// separator A, two rows, separator B, one row. Because sDate starts null, the
				// first session always opens a group.
				if (!session.getDate().equals(sDate)) {
					sDate = session.getDate();
					SessionListItem sepAdp = new SessionListItem();
					sepAdp.setSepFlg(true);
					// The stored date string is parsed with the "yyyy/MM/dd" pattern before it is
					// formatted as the separator label.
					sepAdp.setSepItem(DateUtils.getScreenDate(DateUtils.string2Date(sDate, "yyyy/MM/dd")));
					_adapter.add(sepAdp);
				}
				SessionListItem adpi = new SessionListItem();
				adpi.setSession(session);
				adpi.setBookmarkFlg(bookmarkCodes.contains(session.getCode()));
				adpi.setScheduleFlg(false);

				_adapter.add(adpi);
			}
		} else {
			_pdfBtn.setVisibility(View.GONE);
		}
		
		// With login in use and no account signed in, the guidance frame and login button replace
		// the schedule frame and header, and the participant label is used when that mode is on.
		// The rows above are loaded either way.
		if (AppSetting.appUseLogin() && !new ConfitAccountManager(getActivity()).isLogin()) {
			_guidanceFrame.setVisibility(View.VISIBLE);
			v.findViewById(R.id.schedule_frame).setVisibility(View.GONE);
			v.findViewById(R.id.schedule_list_header).setVisibility(View.GONE);
			if (AppSetting.appUseParticipant()) {
				_loginButton.setText(R.string.label_participant_login);
			}
		} else {
			_guidanceFrame.setVisibility(View.GONE);
			v.findViewById(R.id.schedule_frame).setVisibility(View.VISIBLE);
			v.findViewById(R.id.schedule_list_header).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
		
	}

	@Override
	public void onDownMotionEvent() {
	}

	@Override
	public void onUpOrCancelMotionEvent(ScrollState scrollState) {
		// UP hides the header and DOWN shows it; any other state leaves it unchanged.
		if (scrollState == ScrollState.UP) {
			if (_header.getVisibility() == View.VISIBLE) {
				_header.setVisibility(View.GONE);
			}
		} else if (scrollState == ScrollState.DOWN) {
			if (_header.getVisibility() == View.GONE) {
				_header.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(final View v) {
		if (v.getId() == R.id.calendar_setting_button) {
			startActivity(new Intent(getActivity(), SettingActivity.class));
		} else if (v.getId() == R.id.create_account_button) {

			// Login and PDF both need a connection and stop with a short toast when offline; the
			// calendar settings button opens without a check.
			if (!DeviceUtils.isNetWorkConnected(getActivity())) {
				Toast.makeText(getActivity(), getString(R.string.msg_not_connected), Toast.LENGTH_SHORT).show();
				return;
			}

			startActivity(new Intent(getActivity(), LoginActivity.class).putExtra("intLOGIN_TYPE", 0));
		} else if (v.getId() == R.id.schedule_pdf_button) {
			if (!DeviceUtils.isNetWorkConnected(getActivity())) {
				Toast.makeText(getActivity(), getString(R.string.msg_not_connected), Toast.LENGTH_SHORT).show();
				return;
			}

			GetMySchedulePdfTask pdfTask = new GetMySchedulePdfTask(getActivity());

			// The task receives the same date argument onResume used, which is null when every
			// date is listed.
			pdfTask.execute(new String[] { getSessionDateString() });
		}
	}
	
	/**
	 * Reads "strSESSION_DATE" the same way onResume does, returning null when there are no
	 * arguments or no such key.
	 */
	private String getSessionDateString() {
		Bundle bundle = getArguments();
		String sessionDate = null;

		if (bundle != null && bundle.containsKey("strSESSION_DATE")) {
			sessionDate = bundle.getString("strSESSION_DATE");
		}

		return sessionDate;
	}
}
