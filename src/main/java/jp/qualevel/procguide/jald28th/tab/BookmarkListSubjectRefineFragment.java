/*
 * Feeds the shared subject list with bookmarked subjects grouped by session, so that the base
 * class adds one session heading for each group.
 */
package jp.qualevel.procguide.jald28th.tab;

import java.util.ArrayList;
import java.util.List;

import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.dao.SubjectDao;
import jp.qualevel.procguide.db.model.Subject;
import jp.qualevel.procguide.model.SessionDetailItem;

/**
 * いいね！した演題一覧タブ
 */
public final class BookmarkListSubjectRefineFragment extends SubjectListBaseFragment {

	@Override
	protected List<Subject> loadSubjects() {
		SubjectDao subjectDao = new SubjectDao(getActivity());
		List<Subject> subjects = new ArrayList<Subject>();
		// ブックマーク演題を含むセッション順に、セッションごとの演題を取得
		for (SessionDetailItem item : new SessionDao(getActivity()).bookmarkSubAttachList()) {
			// Subjects are appended one session at a time, so each session's subjects stay
			// together in the list. The true argument is passed through to
			// SubjectDao.bookmarkList.
			subjects.addAll(subjectDao.bookmarkList(item.getSession().getId(), true));
		}
		return subjects;
	}
}
