/*
 * Shows the sessions from the USER_SCHEDULES argument, or an empty list when that argument is
 * missing. Sorting and date separators come from the base class.
 */
package jp.qualevel.procguide.jald28th.tab;

import java.util.ArrayList;
import java.util.List;

import jp.qualevel.procguide.confit.model.UserSchedules;
import jp.qualevel.procguide.db.model.Session;

/**
 * ログインユーザーが座長等を務めるセッション一覧タブ
 */
public final class UserPresenterScheduleRefineListFragment extends SessionListBaseFragment {

	@Override
	protected List<Session> loadSessions() {
		UserSchedules schedules = (UserSchedules) getArguments().getSerializable("USER_SCHEDULES");
		return schedules == null ? new ArrayList<Session>() : schedules.getSessions();
	}
}
