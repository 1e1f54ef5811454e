/*
 * Shows a searchable list of exhibitors, optionally limited to a section and zone passed in the
 * fragment arguments, and sorted by name with letter header rows when asked. onCreateView reads
 * the arguments and runs the first DAO query into _allExhibitors. onResume, and every edit of the
 * search box, rebuild the adapter rows from that list through reloadListItems, which also marks
 * bookmarked exhibitors. Tapping an exhibitor row opens ExhibitorActivity and passes along the
 * current search word, section list, zone and sort flag.
 */
package jp.qualevel.procguide.jald28th.tab;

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
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

import jp.qualevel.procguide.adapter.ExhibitorListAdapter;
import jp.qualevel.procguide.dao.ExhibitorDao;
import jp.qualevel.procguide.db.model.Exhibitor;
import jp.qualevel.procguide.jald28th.AnalyticsTrackingBaseFragment;
import jp.qualevel.procguide.jald28th.ExhibitorActivity;
import jp.qualevel.procguide.jald28th.R;
import jp.qualevel.procguide.model.ExhibitorListItem;
import jp.qualevel.procguide.ui.IndexableListView;

public final class ExhibitorListFragment extends AnalyticsTrackingBaseFragment implements
	AdapterView.OnItemClickListener, TextWatcher {
    private ArrayAdapter<ExhibitorListItem> _adapter;
    private IndexableListView _listView;
    private EditText _filterText;

    /**
     * Starts null, so the query in onCreateView runs with no search word; onTextChanged then
     * replaces it with the full box text on each edit.
     */
    private String _filterWord;
    private String _section;
    private String _zone;
    private boolean _sortByName;
    private ArrayList<Exhibitor> _allExhibitors;
    private ArrayList<Exhibitor> _bookmarkExhibitors;
    /**
     * Stays null when no section argument is given; otherwise it is a one-element list that wraps
     * _section, and it goes both to the DAO and to the detail screen.
     */
    private ArrayList<String> _sections;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	super.onCreateView(inflater, container, savedInstanceState);

	View root = inflater.inflate(R.layout.exhibitor_list, container, false);

	Bundle bundle = getArguments();

	if (bundle != null && bundle.containsKey("strEXHIBITOR_SECTION")) {
	    _section = bundle.getString("strEXHIBITOR_SECTION");
	}

	if (bundle != null && bundle.containsKey("strEXHIBITOR_ZONE")) {
	    _zone = bundle.getString("strEXHIBITOR_ZONE");
	}

	_sortByName = bundle.getBoolean("IS_SORT_BY_NAME", false);


	_filterText = (EditText) root.findViewById(R.id.exhibitor_search_box);
	_filterText.addTextChangedListener(this);

	_adapter = new ExhibitorListAdapter(getActivity(),
		new ArrayList<ExhibitorListItem>());

	_listView = (IndexableListView) root.findViewById(R.id.exhibitor_list);
	_listView.setScrollingCacheEnabled(false);
	_listView.setAdapter(_adapter);
	_listView.setOnItemClickListener(this);
	// The fast-scroll index is turned on only in name order, because only then does
	// reloadListItems insert initial header rows.
	_listView.setFastScrollEnabled(_sortByName);

	if (!TextUtils.isEmpty(_section)) {
	    _sections = new ArrayList<String>();
	    _sections.add(_section);
	}

	// The query result is kept but not shown yet; the adapter is filled only in onResume, which
	// runs after onCreateView.
	_allExhibitors = new ExhibitorDao(getActivity()).listRefineBySearchWord(_filterWord, null, _sections, _zone, _sortByName);

	// フォームのEnterで背面キーボードを非表示
	_filterText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	    @Override
	    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE) {
		    InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		    inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
		// Returns true for every action ID, so the editor action is consumed even when it is not
		// DONE.
		return true;
	    }
	});

	return root;
    }

    @Override
    public void onResume() {
	super.onResume();

	reloadListItems();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
	    int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
	_filterWord = s.toString();
	// Every change reruns the DAO query with the whole current text and then rebuilds the rows, so
	// the list follows each keystroke.
	_allExhibitors = new ExhibitorDao(getActivity()).listRefineBySearchWord(_filterWord, null, _sections, _zone, _sortByName);

	reloadListItems();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
	    long id) {
	ExhibitorListItem item = (ExhibitorListItem) parent.getItemAtPosition(position);

	//IndexもAdapterの中。
	if (item.getExhibitor() != null) {
	    // Header rows hold only an initial and no exhibitor, so a tap on a header does nothing.
	    Intent intent = new Intent(getActivity(), ExhibitorActivity.class);
	    intent.putExtra("EXHIBITOR", item.getExhibitor());
	    intent.putExtra("strSEARCHWORD", _filterWord);
	    intent.putExtra("strEXHIBITOR_SECTIONS", _sections);
	    intent.putExtra("strEXHIBITOR_ZONE", getArguments().getString("strEXHIBITOR_ZONE"));
	    intent.putExtra("IS_SORT_BY_NAME", _sortByName);
	    startActivity(intent);
	}
    }

    private void reloadListItems() {
	// Bookmarks are fetched again on each rebuild, so a bookmark changed on the detail screen
	// shows up when the list resumes.
	_bookmarkExhibitors = new ExhibitorDao(getActivity()).bookmarkList();

	_adapter.clear();

	// prevInitial starts empty, so the first exhibitor gets a header unless its initial is empty.
	// For initials A, A, B the rows are: header A, exhibitor, exhibitor, header B, exhibitor.
	String prevInitial = "";
	for (Exhibitor exhibitor : _allExhibitors) {
	    if (_sortByName && !prevInitial.equals(exhibitor.getInitial())) {
		ExhibitorListItem listItem2 = new ExhibitorListItem();
		listItem2.setInitialFlg(true);
		listItem2.setInitial(exhibitor.getInitial());
		_adapter.add(listItem2);
		prevInitial = exhibitor.getInitial();
	    }

	    ExhibitorListItem listItem = new ExhibitorListItem();
	    listItem.setExhibitor(exhibitor);
	    listItem.setBookmarkFlg(isBookmarkExhibitor(_bookmarkExhibitors, exhibitor));
	    _adapter.add(listItem);
	}

	// 項目更新後にファストスクロールを一度無効化して再度有効化する
	if (_listView.isFastScrollEnabled()) {
	    _listView.setFastScrollEnabled(false);
	    _listView.setFastScrollEnabled(true);
	}
    }

    /**
     * Does a linear scan that compares exhibitor codes, and returns false for an empty bookmark
     * list.
     */
    private boolean isBookmarkExhibitor(ArrayList<Exhibitor> bookmarkList, Exhibitor exhibitor) {
	for (Exhibitor bookmark : bookmarkList) {
	    if (bookmark.getCode().equals(exhibitor.getCode())) {
		return true;
	    }
	}
	return false;
    }

}
