package jp.qualevel.procguide.jald28th.tab;

import java.util.ArrayList;
import java.util.List;

import jp.qualevel.procguide.confit.model.UserSchedules;
import jp.qualevel.procguide.db.model.Subject;

/**
 * ログインユーザーが著者の演題一覧タブ
 */
public final class UserAuthorScheduleRefineListFragment extends SubjectListBaseFragment {

	@Override
	protected List<Subject> loadSubjects() {
		UserSchedules schedules = (UserSchedules) getArguments().getSerializable("USER_SCHEDULES");
		return schedules == null ? new ArrayList<Subject>() : schedules.getSubjects();
	}
}
