/*
 * Lists the sessions in which the performer named by the strPERFORMER_USER_CODE argument presents.
 * It gathers session IDs from PresenterDao and loads them with SessionDao, and the base class then
 * sorts them by date and time.
 */
package jp.qualevel.procguide.jald28th.tab;

import java.util.ArrayList;
import java.util.List;

import jp.qualevel.procguide.dao.PresenterDao;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.db.model.Presenter;
import jp.qualevel.procguide.db.model.Session;

/**
 * 登壇者（座長等）として担当するセッション一覧タブ
 */
public final class PerformerScheduleListPresenterRefineFragment extends SessionListBaseFragment {

	@Override
	protected List<Session> loadSessions() {
		List<Long> sessionIds = new ArrayList<Long>();
		// The fragment needs an arguments bundle here; getArguments returns null for a fragment
		// created without one.
		for (Presenter presenter : new PresenterDao(getActivity()).listByUserCode(
				getArguments().getString("strPERFORMER_USER_CODE"))) {
			sessionIds.add(presenter.getSessionId());
		}
		return new SessionDao(getActivity()).listByIds(sessionIds);
	}
}
