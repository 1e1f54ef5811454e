/*
 * Shows the logged-in user's authored subjects. It takes them from the USER_SCHEDULES argument and
 * reloads them from SubjectDao by ID in date order.
 */
package jp.qualevel.procguide.jald28th.tab;

import java.util.ArrayList;
import java.util.List;

import jp.qualevel.procguide.confit.model.UserSchedules;
import jp.qualevel.procguide.dao.SubjectDao;
import jp.qualevel.procguide.db.model.Subject;

/**
 * ログインユーザーが著者の演題一覧タブ
 */
public final class UserAuthorScheduleRefineListFragment extends SubjectListBaseFragment {

	@Override
	protected List<Subject> loadSubjects() {
		UserSchedules schedules = (UserSchedules) getArguments().getSerializable("USER_SCHEDULES");
		List<Long> subjectIds = new ArrayList<Long>();
		// Without the argument, an empty ID list is passed to the DAO.
		if (schedules != null) {
			for (Subject subject : schedules.getSubjects()) {
				subjectIds.add(subject.getId());
			}
		}
		// 演題の時刻順では並行セッションが交互になるため、セッション順に取り直す
		return new SubjectDao(getActivity()).listByIdsOrderByDates(subjectIds);
	}
}
