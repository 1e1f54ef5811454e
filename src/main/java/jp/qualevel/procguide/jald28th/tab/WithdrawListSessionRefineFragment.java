/*
 * Supplies withdrawn sessions from SessionDao to the shared session list, which sorts them and
 * groups them by date.
 */
package jp.qualevel.procguide.jald28th.tab;

import java.util.List;

import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.db.model.Session;

/**
 * 取消セッション一覧タブ
 */
public final class WithdrawListSessionRefineFragment extends SessionListBaseFragment {

	@Override
	protected List<Session> loadSessions() {
		return new SessionDao(getActivity()).getWithdrawList(true);
	}
}
