/*
 * Lists the unique session categories and, on selection, passes the chosen category's code and
 * name to the session list screen through the base class.
 */
package jp.qualevel.procguide.jald28th.tab;

import android.content.Intent;
import android.widget.ArrayAdapter;

import jp.qualevel.procguide.adapter.SessionCategoryListAdapter;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.model.SessionCategory;

/**
 * プログラム別タブ
 */
public final class SessionCategoryRefineFragment extends SessionRefineBaseFragment<SessionCategory> {

	@Override
	protected ArrayAdapter<SessionCategory> createAdapter() {
		return new SessionCategoryListAdapter(getActivity(), new SessionDao(getActivity()).uniqueCategories());
	}

	@Override
	protected void putRefineExtra(Intent intent, SessionCategory category) {
		// The key is spelled srtSESSION_CATEGORY_CODE, and the receiving screen must read exactly
		// this string.
		intent.putExtra("srtSESSION_CATEGORY_CODE", category.getCode());
		intent.putExtra("strSESSION_CATEGORY", category.getName());
	}
}
