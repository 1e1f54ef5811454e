/*
 * Lists the subjects for which the performer named by the strPERFORMER_USER_CODE argument is an
 * author. It collects subject IDs from AuthorDao and loads them through SubjectDao in date order.
 */
package jp.qualevel.procguide.jald28th.tab;

import java.util.ArrayList;
import java.util.List;

import jp.qualevel.procguide.dao.AuthorDao;
import jp.qualevel.procguide.dao.SubjectDao;
import jp.qualevel.procguide.db.model.Author;
import jp.qualevel.procguide.db.model.Subject;

/**
 * 著者として担当する演題一覧タブ
 */
public final class PerformerScheduleListAuthorRefineFragment extends SubjectListBaseFragment {

	@Override
	protected List<Subject> loadSubjects() {
		List<Long> subjectIds = new ArrayList<Long>();
		for (Author author : new AuthorDao(getActivity()).listByUserCode(
				getArguments().getString("strPERFORMER_USER_CODE"))) {
			subjectIds.add(author.getSubjectId());
		}
		// The base class expects subjects grouped by session, and this relies on the ordering
		// returned by listByIdsOrderByDates.
		return new SubjectDao(getActivity()).listByIdsOrderByDates(subjectIds);
	}
}
