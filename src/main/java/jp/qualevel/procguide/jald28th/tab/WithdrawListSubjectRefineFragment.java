/*
 * Builds a list screen from the subjects returned by SubjectDao.getWithdrawList, grouped under one
 * header row per session. onCreateView inflates the layout and attaches an initially empty
 * SubjectListAdapter. Each onResume then calls updateAdapter, which clears the adapter and refills
 * it from the subject, subject status, session and place DAOs. Header rows and subject rows are
 * both SessionDetailItem objects, told apart by the flag passed to setSwichFlg.
 */
package jp.qualevel.procguide.jald28th.tab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import jp.qualevel.procguide.adapter.SubjectListAdapter;
import jp.qualevel.procguide.dao.PlaceDao;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.dao.SubjectDao;
import jp.qualevel.procguide.dao.SubjectStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Subject;
import jp.qualevel.procguide.jald28th.AnalyticsTrackingBaseFragment;
import jp.qualevel.procguide.jald28th.R;
import jp.qualevel.procguide.model.SessionDetailItem;
import jp.qualevel.procguide.model.SubjectListItem;

public class WithdrawListSubjectRefineFragment extends AnalyticsTrackingBaseFragment implements
		AdapterView.OnItemClickListener {

	private View _view;
	/**
	 * Created in onCreateView and refilled in updateAdapter, so onCreateView must run before
	 * onResume reaches updateAdapter.
	 */
	private ArrayAdapter<SessionDetailItem> _adapter;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);

		_view = inflater.inflate(R.layout.withdraw_list, container, false);

		_adapter =  new SubjectListAdapter(
				getActivity(), new ArrayList<SessionDetailItem>());

		ListView listView = (ListView) _view.findViewById(R.id.withdraw_list);
		listView.setScrollingCacheEnabled(false);
		listView.setAdapter(_adapter);
		// The empty view is shown whenever the adapter holds no rows, for example when the
		// withdraw list query returns nothing.
		listView.setEmptyView(_view.findViewById(android.R.id.empty));
		
		return _view;

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onResume() {
		super.onResume();
		// All data is re-read each time the fragment resumes, so the bookmark and schedule flags
		// match the stored state at that moment.
		updateAdapter();
	}


	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * アダプター　アップデート　処理
	 */
	private void updateAdapter() {

	    /* アダプター初期化 */
		_adapter.clear();

		SubjectDao subjectDao = new SubjectDao(getActivity());
		SubjectStatusDao subjectStatusDao =
				new SubjectStatusDao(getActivity(), ConfitDatabaseOpenHelper.DbType.UserDb);

		// Codes of bookmarked and scheduled subjects, read once per refresh; each subject below is
		// flagged by whether its code is in these lists.
		ArrayList<String> bookmarkList = subjectStatusDao.findBookmarkCodeList(true);
		ArrayList<String> scheduleList = subjectStatusDao.findScheduleCodeList(true);

		ArrayList<Subject> withdraws = subjectDao.getWithdrawList(true);

		SessionDao sessionDao = new SessionDao(getActivity());
		PlaceDao placeDao = new PlaceDao(getActivity());

		SessionDetailItem sessionItem = null;

		// Rows are grouped by comparing each subject's session id only with the previous header,
		// so subjects of one session must arrive consecutively. Session ids A, A, B give header A,
		// two subjects, header B, one subject, while A, B, A gives a second header for A.
		for (Subject d : withdraws) {

			// The null check comes first so that the first subject always opens a header without
			// calling getSession on null.
			if (sessionItem == null || !sessionItem.getSession().getId().equals(d.getSessionId())) {

				sessionItem = new SessionDetailItem();
				sessionItem.setSession(sessionDao.findById(d.getSessionId()));
				sessionItem.setPlace(placeDao.findById(sessionItem.getSession().getPlaceId()));
				// true marks a session header row; subject rows below get false.
				sessionItem.setSwichFlg(true);
				_adapter.add(sessionItem);
			}

			// Each subject is wrapped in its own SessionDetailItem so that headers and subjects
			// share the adapter's single element type.
			SessionDetailItem subjectItemWrapper = new SessionDetailItem();

			SubjectListItem subjectItem = new SubjectListItem();
			subjectItem.setSeminarDetail(d);
			subjectItem.setBookmarkFlg(bookmarkList.contains(d.getCode()));
			subjectItem.setScheduleFlg(scheduleList.contains(d.getCode()));

			subjectItemWrapper.setSubjectItem(subjectItem);
			subjectItemWrapper.setSwichFlg(false);

			_adapter.add(subjectItemWrapper);
		}
	}
}
