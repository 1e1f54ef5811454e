/*
 * Shared list of sessions with date separator rows. Subclasses supply sessions through
 * loadSessions, and on every resume updateAdapter rebuilds all rows, marking each session's
 * bookmark and schedule flags from SessionStatusDao. Separator items carry no session, which is
 * how onItemClick ignores them, and a session row opens SessionActivity.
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
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jp.qualevel.procguide.adapter.SessionListAdapter;
import jp.qualevel.procguide.dao.SessionStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.jald28th.AnalyticsTrackingBaseFragment;
import jp.qualevel.procguide.jald28th.R;
import jp.qualevel.procguide.jald28th.SessionActivity;
import jp.qualevel.procguide.model.SessionListItem;
import jp.qualevel.procguide.util.DateUtils;

/**
 * 日付区切り付きセッション一覧タブの共通処理（選択でセッション詳細を開く）
 */
public abstract class SessionListBaseFragment extends AnalyticsTrackingBaseFragment implements
		AdapterView.OnItemClickListener {

	/**
	 * Created in onCreateView and rebuilt in every onResume.
	 */
	private ArrayAdapter<SessionListItem> _adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View view = inflater.inflate(R.layout.withdraw_list, container, false);

		_adapter = new SessionListAdapter(getActivity(), new ArrayList<SessionListItem>());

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
		// The list is rebuilt on every resume, so status changes saved on other screens appear
		// when the user returns.
		updateAdapter();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SessionListItem item = (SessionListItem) parent.getItemAtPosition(position);
		// 日付区切りは対象外
		if (item.getSession() != null) {
			Intent intent = new Intent(getActivity(), SessionActivity.class);
			intent.putExtra("SESSION", item.getSession());
			startActivity(intent);
		}
	}

	/**
	 * 表示するセッション
	 */
	protected abstract List<Session> loadSessions();

	/**
	 * アダプター　アップデート　処理
	 */
	private void updateAdapter() {
		_adapter.clear();

		SessionStatusDao sessionStatusDao =
				new SessionStatusDao(getActivity(), ConfitDatabaseOpenHelper.DbType.UserDb);
		ArrayList<String> bookmarkCodes = sessionStatusDao.findBookmarkCodeList(true);
		ArrayList<String> scheduleCodes = sessionStatusDao.findScheduleCodeList(true);

		// 日付区切りのため日付・開始時刻順に並べる
		List<Session> sessions = new ArrayList<Session>(loadSessions());
		Collections.sort(sessions, new Comparator<Session>() {
			@Override
			public int compare(Session s1, Session s2) {
				// Compares the date and start time joined as strings, character by character. For
				// equal dates, a start time of 09:30 sorts before 10:00.
				return (s1.getDate() + s1.getStartTime()).compareTo(s2.getDate() + s2.getStartTime());
			}
		});

		// Starts as null so the first session always gets a separator.
		String sDate = null;
		for (Session session : sessions) {
			// Because the sessions are sorted, a change of date starts a new group. Dates A, A, B
			// give: separator, A, A, separator, B.
			if (!session.getDate().equals(sDate)) {
				sDate = session.getDate();
				SessionListItem sepItem = new SessionListItem();
				sepItem.setSepFlg(true);
				// Session dates are parsed in yyyy/MM/dd form.
				sepItem.setSepItem(DateUtils.getScreenDate(DateUtils.string2Date(sDate, "yyyy/MM/dd")));
				_adapter.add(sepItem);
			}
			SessionListItem item = new SessionListItem();
			item.setSession(session);
			item.setBookmarkFlg(bookmarkCodes.contains(session.getCode()));
			item.setScheduleFlg(scheduleCodes.contains(session.getCode()));
			_adapter.add(item);
		}
	}
}
