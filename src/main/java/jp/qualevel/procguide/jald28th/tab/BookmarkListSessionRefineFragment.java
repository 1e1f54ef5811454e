/*
 * Supplies bookmarked sessions from SessionDao to the shared session list base, which sorts them
 * by date and start time and inserts date separators.
 */
package jp.qualevel.procguide.jald28th.tab;

import java.util.List;

import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.db.model.Session;

/**
 * いいね！したセッション一覧タブ
 */
public final class BookmarkListSessionRefineFragment extends SessionListBaseFragment {

	@Override
	protected List<Session> loadSessions() {
		return new SessionDao(getActivity()).bookmarkList();
	}
}
