/*
 * Lists the distinct session dates and opens the session list filtered by the chosen date string
 * under strSESSION_DATE.
 */
package jp.qualevel.procguide.jald28th.tab;

import android.content.Intent;
import android.widget.ArrayAdapter;

import jp.qualevel.procguide.adapter.SessionDateListAdapter;
import jp.qualevel.procguide.dao.SessionDao;

/**
 * 日付別タブ
 */
public final class SessionDateRefineFragment extends SessionRefineBaseFragment<String> {

	@Override
	protected ArrayAdapter<String> createAdapter() {
		return new SessionDateListAdapter(getActivity(), new SessionDao(getActivity()).uniqueDates());
	}

	@Override
	protected void putRefineExtra(Intent intent, String date) {
		intent.putExtra("strSESSION_DATE", date);
	}
}
