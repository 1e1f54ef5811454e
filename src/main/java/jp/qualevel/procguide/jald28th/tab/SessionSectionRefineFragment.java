/*
 * Lists one session for each unique large division from SessionDao and opens the session list
 * filtered by that session's section1 value.
 */
package jp.qualevel.procguide.jald28th.tab;

import android.content.Intent;
import android.widget.ArrayAdapter;

import jp.qualevel.procguide.adapter.SessionSection1ListAdapter;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.db.model.Session;

/**
 * 分野別（大区分）タブ
 */
public final class SessionSectionRefineFragment extends SessionRefineBaseFragment<Session> {

	@Override
	protected ArrayAdapter<Session> createAdapter() {
		return new SessionSection1ListAdapter(getActivity(), new SessionDao(getActivity()).listByUniqueLargeDeps());
	}

	@Override
	protected void putRefineExtra(Intent intent, Session session) {
		// Only section1 is passed on; the Session object just carries that value.
		intent.putExtra("strSESSION_SECTION1", session.getSection1());
	}
}
