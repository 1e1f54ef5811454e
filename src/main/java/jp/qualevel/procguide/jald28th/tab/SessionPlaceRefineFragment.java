/*
 * Lists all places from PlaceDao and opens the session list filtered by the chosen place's code
 * under strSESSION_PLACECODE.
 */
package jp.qualevel.procguide.jald28th.tab;

import android.content.Intent;
import android.widget.ArrayAdapter;

import jp.qualevel.procguide.adapter.SessionPlaceListAdapter;
import jp.qualevel.procguide.dao.PlaceDao;
import jp.qualevel.procguide.db.model.Place;

/**
 * 会場別タブ
 */
public final class SessionPlaceRefineFragment extends SessionRefineBaseFragment<Place> {

	@Override
	protected ArrayAdapter<Place> createAdapter() {
		return new SessionPlaceListAdapter(getActivity(), new PlaceDao(getActivity()).list());
	}

	@Override
	protected void putRefineExtra(Intent intent, Place place) {
		intent.putExtra("strSESSION_PLACECODE", place.getPlaceCode());
	}
}
