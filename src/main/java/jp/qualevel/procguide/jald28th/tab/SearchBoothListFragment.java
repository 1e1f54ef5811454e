/*
 * Lists exhibitors so the user can pick one. By default rows are grouped under initial-letter
 * header rows with fast scroll; when the "ORDER" argument is "BOOTH_NUMBER", they are sorted by
 * exhibition and booth number with no headers. reloadItems queries ExhibitorDao, either unfiltered
 * or by search word, and refills the adapter, and the text watcher calls it on every edit of the
 * search box. Tapping an exhibitor returns it to the calling activity as the "EXHIBITOR" result
 * with RESULT_OK and finishes that activity.
 */
package jp.qualevel.procguide.jald28th.tab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import jp.qualevel.procguide.adapter.SearchBoothListAdapter;
import jp.qualevel.procguide.dao.ExhibitorDao;
import jp.qualevel.procguide.db.model.Exhibitor;
import jp.qualevel.procguide.jald28th.AnalyticsTrackingBaseFragment;
import jp.qualevel.procguide.jald28th.R;
import jp.qualevel.procguide.model.ExhibitorListItem;
import jp.qualevel.procguide.ui.IndexableListView;

/**
 * ブースリスト
 *
 */
public final class SearchBoothListFragment extends AnalyticsTrackingBaseFragment implements AdapterView.OnItemClickListener {

	private IndexableListView _listView;

	private ArrayAdapter<ExhibitorListItem> _adapter;

	private EditText _filterText;

	private String _filterWord = null;

	private LinearLayout _refineParts;

	/**
	 * Set once from the arguments in onCreateView. It must be set before the first reloadItems
	 * call, which reads it to choose sorting and headers.
	 */
	private boolean _orderByBoothNumber;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// Keeps the soft keyboard hidden when the window gains focus, so the search box does not
		// open it on arrival.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		View v = inflater.inflate(R.layout.exhibitor_list, container, false);

		Bundle args = getArguments();

		_filterText = (EditText) v.findViewById(R.id.exhibitor_search_box);
		_filterText.addTextChangedListener(_filterTextWatcher);
		_refineParts = (LinearLayout) v.findViewById(R.id.refine_parts);
		// The refine controls in this layout are never shown here.
		_refineParts.setVisibility(View.GONE);

		if (args != null && args.containsKey("ORDER") && "BOOTH_NUMBER".equals(args.getString("ORDER"))) {
			_orderByBoothNumber = true;
		}

		_adapter = new SearchBoothListAdapter(getActivity(), new ArrayList<ExhibitorListItem>());
		reloadItems(null);

		_listView = (IndexableListView) v.findViewById(R.id.exhibitor_list);
		_listView.setScrollingCacheEnabled(false);
		_listView.setAdapter(_adapter);
		_listView.setOnItemClickListener(this);

		// Fast scroll starts on only in initial order; the text watcher re-evaluates it on each
		// edit.
		if (_orderByBoothNumber) {
			_listView.setFastScrollEnabled(false);
		} else {
			_listView.setFastScrollEnabled(true);
		}

		_filterText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only DONE hides the keyboard, but returning true marks every editor action as
				// handled.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
				return true;
			}
		});

		return v;
	}

	private void reloadItems(String filterWord) {
		String initial = "";

		_adapter.clear();

		ArrayList<Exhibitor> exhibitors;
		if (TextUtils.isEmpty(filterWord)) {
			exhibitors = new ExhibitorDao(getActivity()).listForMap();
		} else {
			exhibitors = new ExhibitorDao(getActivity()).listForMapBySearchWord(filterWord);
		}

		// Exhibitors are ordered by getExhibitionSort, then by getBoothNumberSort within the same
		// exhibition. For example, (1,5) against (1,3) gives 5-3=2, so (1,3) comes first; (2,1)
		// against (1,9) gives 2-1=1, so (1,9) comes first.
		if (_orderByBoothNumber) {
			Collections.sort(exhibitors, new Comparator<Exhibitor>() {
				@Override
				public int compare(Exhibitor lhs, Exhibitor rhs) {
					if (lhs.getExhibitionSort() == rhs.getExhibitionSort()) {
						return lhs.getBoothNumberSort() - rhs.getBoothNumberSort();
					} else {
						return lhs.getExhibitionSort() - rhs.getExhibitionSort();
					}
				}
			});
		}

		for (Exhibitor exhibitor : exhibitors) {
			ExhibitorListItem eli = new ExhibitorListItem();

			// In initial order, a header row is inserted whenever an exhibitor's initial differs
			// from the last header's, so initials A, A, B give header A, two rows, header B, one
			// row. Grouping relies on the DAO returning exhibitors ordered by initial.
			if (!_orderByBoothNumber && !initial.equals(exhibitor.getInitial())) {
				eli = new ExhibitorListItem();
				eli.setInitialFlg(true);
				eli.setInitial(exhibitor.getInitial());
				_adapter.add(eli);
				initial = exhibitor.getInitial();
			}
			eli = new ExhibitorListItem();
			eli.setExhibitor(exhibitor);
			_adapter.add(eli);
		}
	}

	// リスト選択したときの表示処理
	@Override
	public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
		ExhibitorListItem item = (ExhibitorListItem) parent.getItemAtPosition(position);

		// Header rows have no exhibitor, so taps on them are ignored.
		if (item.getExhibitor() != null) {
			Intent data = new Intent();
			data.putExtra("EXHIBITOR", item.getExhibitor());
			getActivity().setResult(Activity.RESULT_OK, data);
			getActivity().finish();
		}
	}

	private TextWatcher _filterTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			_adapter.clear();

			_filterWord = s.toString();
			reloadItems(_filterWord);
			
			// Fast scroll stays on only in initial order with an empty search; any filter text or
			// booth order turns it off.
			if (!_orderByBoothNumber && TextUtils.isEmpty(_filterWord)) {
				_listView.setFastScrollEnabled(true);
			} else {
				_listView.setFastScrollEnabled(false);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
}
