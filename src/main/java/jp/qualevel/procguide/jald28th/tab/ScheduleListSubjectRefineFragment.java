/*
 * Shows the subjects returned by the schedule queries, with a header row before each new session
 * date, optionally limited to the "strSESSION_DATE" argument. onCreateView wires the shared
 * schedule layout and listeners once. onResume rebuilds the rows from SubjectDao, SessionDao,
 * PlaceDao and SubjectStatusDao, builds a comma-joined string of the listed subject IDs, and
 * chooses between the list and a login guidance frame. Tapping a subject row opens SubjectActivity
 * with that subject and the ID string, and scroll gestures hide or show the header.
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

import jp.qualevel.procguide.adapter.SubjectListScheduleAdapter;
import jp.qualevel.procguide.confit.ConfitAccountManager;
import jp.qualevel.procguide.dao.PlaceDao;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.dao.SubjectDao;
import jp.qualevel.procguide.dao.SubjectStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.db.model.Subject;
import jp.qualevel.procguide.jald28th.AnalyticsTrackingBaseFragment;
import jp.qualevel.procguide.jald28th.LoginActivity;
import jp.qualevel.procguide.jald28th.R;
import jp.qualevel.procguide.jald28th.SettingActivity;
import jp.qualevel.procguide.jald28th.SubjectActivity;
import jp.qualevel.procguide.model.SessionDetailItem;
import jp.qualevel.procguide.model.SubjectListItem;
import jp.qualevel.procguide.task.GetMySchedulePdfTask;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.DeviceUtils;
import jp.qualevel.procguide.util.Logger;

public final class ScheduleListSubjectRefineFragment extends AnalyticsTrackingBaseFragment implements View.OnClickListener,
		ObservableScrollViewCallbacks {

	private View _view;
	private ObservableListView _listView;
	private ArrayAdapter<SessionDetailItem> _adapter;
	private Button _pdfBtn;
	private LinearLayout _guidanceFrame;
	private Button _loginButton;
	/**
	 * Comma-joined IDs of every subject listed by the last onResume; it stays null when that load
	 * returned nothing and is sent with every subject tap.
	 */
	private String _subjectIdsString;
	ViewGroup _header;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		_view = inflater.inflate(R.layout.schedule_list_subject_fragment, container, false);
		_adapter = new SubjectListScheduleAdapter(getActivity(), new ArrayList<SessionDetailItem>());

		_listView = (ObservableListView) _view.findViewById(R.id.schedule_list);
		_listView.setScrollingCacheEnabled(false);
		_listView.setEmptyView(_view.findViewById(android.R.id.empty));
		((Button) _view.findViewById(R.id.calendar_setting_button)).setOnClickListener(this);
		_pdfBtn = (Button) _view.findViewById(R.id.schedule_pdf_button);
		_pdfBtn.setOnClickListener(this);

		_listView.setAdapter(_adapter);

		_guidanceFrame = (LinearLayout) _view.findViewById(R.id.guidance_frame);
		_loginButton = (Button) _view.findViewById(R.id.create_account_button);
		_loginButton.setOnClickListener(this);

		_header = (ViewGroup) _view.findViewById(R.id.schedule_list_header);

		// リスト選択したときの表示処理
		_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SessionDetailItem item = (SessionDetailItem) parent.getItemAtPosition(position);
				// Header rows have swichFlg true and no subject item, so only subject rows open
				// SubjectActivity.
				if (!item.isSwichFlg()) {
					Intent intent = new Intent(getActivity(), SubjectActivity.class);
					SubjectListItem si = item.getSubjectItem();
					intent.putExtra("SUBJECT", si.getSeminarDetail());
					// Along with the tapped subject, SubjectActivity receives the IDs of all
					// subjects listed at the last resume, not only this one.
					intent.putExtra("SUBJECT_ID_CONCATINATED_STRING", _subjectIdsString);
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

		SessionDao sessionDao = new SessionDao(getActivity());
		SubjectDao subjectDao = new SubjectDao(getActivity());
		SubjectStatusDao subjectStatusDao = new SubjectStatusDao(getActivity(), ConfitDatabaseOpenHelper.DbType.UserDb);

		String sessionDate = null;
		Bundle bundle = getArguments();
		if (bundle != null) {
			if (bundle.containsKey("strSESSION_DATE")) {
				sessionDate = bundle.getString("strSESSION_DATE");
			}
		}

		// The result of existSubjecttime() is passed unchanged to whichever list query runs below.
		boolean tableExist = subjectDao.existSubjecttime();
		ArrayList<Subject> scheduleSubjects;
		// An empty or missing date uses scheduleList; otherwise scheduleListByDate restricts the
		// rows to that date string.
		if (TextUtils.isEmpty(sessionDate)) {
			scheduleSubjects = subjectDao.scheduleList(true, tableExist);
		} else {
			scheduleSubjects = subjectDao.scheduleListByDate(sessionDate, true, tableExist);
		}

		ArrayList<String> bookmarkCodes = subjectStatusDao.findBookmarkCodeList(true);

		_adapter.clear();
		
		StringBuilder subjectIdsBuilder = new StringBuilder();
		// Reset on every resume, so an empty result leaves it null instead of keeping IDs from an
		// earlier load.
		_subjectIdsString = null;

		// The PDF button is visible only when login is used and at least one subject was returned.
		if (AppSetting.appUseLogin() && scheduleSubjects.size() > 0) {
			_pdfBtn.setVisibility(View.VISIBLE);
		} else {
			_pdfBtn.setVisibility(View.GONE);
		}
		
		// sessionId and nowSessionId hold session dates from getDate(), not IDs. A header row is
		// inserted each time the date changes, so subjects on days A, A, B give header, two rows,
		// header, one row. Rows must arrive ordered by date to stay grouped.
		String sessionId = "";
		for (Subject subject : scheduleSubjects) {
			SessionDetailItem sdi = new SessionDetailItem();

			SubjectListItem si = new SubjectListItem();
			si.setSeminarDetail(subject);
			si.setBookmarkFlg(bookmarkCodes.contains(subject.getCode()));
			si.setScheduleFlg(false);

			// Each subject costs one session lookup plus a lookup through a new PlaceDao for that
			// session's place, which is stored on the subject row.
			Session session = sessionDao.findById(subject.getSessionId());
			sdi.setPlace(new PlaceDao(getActivity()).findById(session.getPlaceId()));

			String nowSessionId = session.getDate();
			
			if (!sessionId.equals(nowSessionId)) {
				SessionDetailItem sessionDetailItem = new SessionDetailItem();
				// The header row carries the session of the first subject on that date.
				sessionDetailItem.setSession(session);
				sessionDetailItem.setSwichFlg(true);
				_adapter.add(sessionDetailItem);
			}
			
			sdi.setSubjectItem(si);
			sdi.setSwichFlg(false);
			
			_adapter.add(sdi);
			
			// Every ID is prefixed with a comma and the leading one is dropped after the loop: IDs
			// 12, 15, 20 build ",12,15,20", which becomes "12,15,20".
			subjectIdsBuilder.append(",");
			subjectIdsBuilder.append(subject.getId());
			
			sessionId = nowSessionId;
		}
		
		if (subjectIdsBuilder.length() > 0) {
			_subjectIdsString = subjectIdsBuilder.substring(1);
		}
		
		// With login in use and no account signed in, the guidance frame replaces the schedule
		// frame and header, and the participant label is used when that mode is on; otherwise the
		// list is shown. The rows are loaded either way.
		if (AppSetting.appUseLogin() && !new ConfitAccountManager(getActivity()).isLogin()) {
			_guidanceFrame.setVisibility(View.VISIBLE);
			_view.findViewById(R.id.schedule_frame).setVisibility(View.GONE);
			_view.findViewById(R.id.schedule_list_header).setVisibility(View.GONE);
			if (AppSetting.appUseParticipant()) {
				_loginButton.setText(R.string.label_participant_login);
			}
		} else {
			_guidanceFrame.setVisibility(View.GONE);
			_view.findViewById(R.id.schedule_frame).setVisibility(View.VISIBLE);
			_view.findViewById(R.id.schedule_list_header).setVisibility(View.VISIBLE);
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
		// UP hides the header and DOWN shows it; other states change nothing. onResume makes it
		// visible again whenever the list is shown.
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
			// Login and PDF requests need a connection and return after a toast when offline.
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

			// The date argument, or null when all dates are listed, is the task's only parameter.
			pdfTask.execute(new String[] { getSessionDateString() });
		}
	}
	
	/**
	 * Uses the same argument lookup as onResume and returns null without arguments or without the
	 * key.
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
