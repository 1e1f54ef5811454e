/*
 * Template for the refine tabs. A subclass supplies an adapter of T items and writes the chosen
 * item into the intent. This class shows the list and, on a tap, opens SessionListActivity with
 * those extras. The adapter is created once in onCreateView and not kept, so the list is not
 * refreshed on resume.
 */
package jp.qualevel.procguide.jald28th.tab;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import jp.qualevel.procguide.jald28th.AnalyticsTrackingBaseFragment;
import jp.qualevel.procguide.jald28th.R;
import jp.qualevel.procguide.jald28th.SessionListActivity;

/**
 * セッション絞り込みタブの共通処理（一覧を表示し、選択でセッション一覧画面を開く）
 */
public abstract class SessionRefineBaseFragment<T> extends AnalyticsTrackingBaseFragment implements
		AdapterView.OnItemClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View view = inflater.inflate(R.layout.seminar_refine_list, container, false);

		ListView listView = (ListView) view.findViewById(R.id.seminar_list);
		listView.setScrollingCacheEnabled(false);
		listView.setAdapter(createAdapter());
		listView.setOnItemClickListener(this);

		return view;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), SessionListActivity.class);
		// The cast holds because the list's adapter is the ArrayAdapter<T> returned by
		// createAdapter and the list has no header or footer rows.
		putRefineExtra(intent, (T) parent.getItemAtPosition(position));
		startActivity(intent);
	}

	/**
	 * 絞り込み項目のアダプター
	 */
	protected abstract ArrayAdapter<T> createAdapter();

	/**
	 * セッション一覧画面への絞り込み条件
	 */
	protected abstract void putRefineExtra(Intent intent, T item);
}
