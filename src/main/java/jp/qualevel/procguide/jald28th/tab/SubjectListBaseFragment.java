/*
 * Shared list of subjects grouped under session heading rows. Subclasses supply subjects in
 * loadSubjects, and on every resume updateAdapter rebuilds the rows with bookmark and schedule
 * flags from SubjectStatusDao. A heading is added whenever a subject's session ID differs from the
 * previous subject's, so subjects must arrive grouped by session. The comma-joined IDs of all
 * listed subjects are sent to SubjectActivity along with the tapped subject.
 */
package jp.qualevel.procguide.jald28th.tab;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import jp.qualevel.procguide.adapter.SubjectListAdapter;
import jp.qualevel.procguide.dao.PlaceDao;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.dao.SubjectStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Subject;
import jp.qualevel.procguide.jald28th.AnalyticsTrackingBaseFragment;
import jp.qualevel.procguide.jald28th.R;
import jp.qualevel.procguide.jald28th.SubjectActivity;
import jp.qualevel.procguide.model.SessionDetailItem;
import jp.qualevel.procguide.model.SubjectListItem;

/**
 * セッション見出し付き演題一覧タブの共通処理（選択で演題詳細を開く）
 */
public abstract class SubjectListBaseFragment extends AnalyticsTrackingBaseFragment implements
		AdapterView.OnItemClickListener {

	/**
	 * Holds both heading rows and subject rows, which isSwichFlg tells apart.
	 */
	private ArrayAdapter<SessionDetailItem> _adapter;

	/**
	 * 表示中の演題IDのカンマ区切り（前へ次へ用）
	 */
	private String _subjectIdsString;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View view = inflater.inflate(R.layout.withdraw_list, container, false);

		_adapter = new SubjectListAdapter(getActivity(), new ArrayList<SessionDetailItem>());

		ListView listView = (ListView) view.findViewById(R.id.withdraw_list);
		listView.setScrollingCacheEnabled(false);
		listView.setAdapter(_adapter);
		listView.setEmptyView(view.findViewById(android.R.id.empty));
		listView.setOnItemClickListener(this);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		updateAdapter();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SessionDetailItem item = (SessionDetailItem) parent.getItemAtPosition(position);
		// セッション見出しは対象外
		if (!item.isSwichFlg()) {
			Intent intent = new Intent(getActivity(), SubjectActivity.class);
			intent.putExtra("SUBJECT", item.getSubjectItem().getSeminarDetail());
			// Built during the last updateAdapter call, so it matches the rows currently shown.
			intent.putExtra("SUBJECT_ID_CONCATINATED_STRING", _subjectIdsString);
			startActivity(intent);
		}
	}

	/**
	 * 表示する演題（セッションごとに並んでいること）
	 */
	protected abstract List<Subject> loadSubjects();

	/**
	 * アダプター　アップデート　処理
	 */
	private void updateAdapter() {
		_adapter.clear();

		SubjectStatusDao subjectStatusDao =
				new SubjectStatusDao(getActivity(), ConfitDatabaseOpenHelper.DbType.UserDb);
		ArrayList<String> bookmarkCodes = subjectStatusDao.findBookmarkCodeList(true);
		ArrayList<String> scheduleCodes = subjectStatusDao.findScheduleCodeList(true);

		SessionDao sessionDao = new SessionDao(getActivity());
		PlaceDao placeDao = new PlaceDao(getActivity());

		// Starts as null, which forces a heading before the first subject.
		SessionDetailItem sessionItem = null;
		StringBuilder subjectIds = new StringBuilder();

		for (Subject subject : loadSubjects()) {
			// セッションが変わったら見出しを追加
			if (sessionItem == null || !sessionItem.getSession().getId().equals(subject.getSessionId())) {
				sessionItem = new SessionDetailItem();
				sessionItem.setSession(sessionDao.findById(subject.getSessionId()));
				sessionItem.setPlace(placeDao.findById(sessionItem.getSession().getPlaceId()));
				sessionItem.setSwichFlg(true);
				_adapter.add(sessionItem);
			}

			SubjectListItem subjectItem = new SubjectListItem();
			subjectItem.setSeminarDetail(subject);
			subjectItem.setBookmarkFlg(bookmarkCodes.contains(subject.getCode()));
			subjectItem.setScheduleFlg(scheduleCodes.contains(subject.getCode()));

			SessionDetailItem subjectItemWrapper = new SessionDetailItem();
			subjectItemWrapper.setSubjectItem(subjectItem);
			_adapter.add(subjectItemWrapper);

			// Each ID is written with a leading comma, and the first comma is removed once at the
			// end.
			subjectIds.append(",").append(subject.getId());
		}

		// IDs 3 and 8 build ",3,8", and substring(1) yields "3,8". With no subjects the field
		// becomes null.
		_subjectIdsString = subjectIds.length() > 0 ? subjectIds.substring(1) : null;
	}
}
