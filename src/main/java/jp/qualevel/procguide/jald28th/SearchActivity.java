/*
 * Builds the advanced program search form and turns the user's choices into a SearchCondition that
 * is sent to SearchResultActivity. In onCreate, only the fields named in
 * AppSetting.searchAdvancedList are shown, in that list's order. The five spinners are then filled
 * from SessionDao and PlaceDao, each with an "unspecified" entry inserted at position 0. That
 * placeholder is what isBlankKeyword, the clear button and the condition building all depend on.
 * Choosing a large section reloads the small-section spinner through onItemSelected, restricting
 * it to that section's entries and enabling it; choosing unspecified reloads every entry and
 * disables it.
 */
package jp.qualevel.procguide.jald28th;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.util.ArrayList;

import jp.qualevel.procguide.adapter.CategorySpinnerAdapter;
import jp.qualevel.procguide.adapter.PlaceSpinnerAdapter;
import jp.qualevel.procguide.dao.PlaceDao;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.dao.SessionDao.LocalizableString;
import jp.qualevel.procguide.db.model.Place;
import jp.qualevel.procguide.model.SearchCondition;
import jp.qualevel.procguide.model.SessionCategory;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.DateUtils;

public final class SearchActivity extends CommonLeftMenuActivity implements View.OnFocusChangeListener,
		View.OnClickListener, AdapterView.OnItemSelectedListener {
	private Spinner _categorySpinner;
	
	private Spinner _dateSpinner;
	
	private Spinner _placeSpinner;
	
	private Spinner _largeSecSpinner;
	
	private Spinner _smallSecSpinner;
	
	private EditText _searchPresenter;
	
	private EditText _searchSeminarDetailTitle;
	
	private EditText _searchSeminarDetailId;
	
	private EditText _searchAuthor;
	
	private EditText _searchAffiliation;
	
	private EditText _searchSummary;
	
	private EditText _searchKeyword;
	
	private Button _clearButton;
	
	private ImageButton _searchButton;
	
	/**
	 * Raw "yyyy/MM/dd" dates, kept index-aligned with the date spinner's display strings so that a
	 * spinner position can be mapped back to a raw date.
	 */
	private ArrayList<String> _dateList;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Keeps the soft keyboard hidden when the window gains focus, so it does not open on its
		// own as the form appears.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		setActionBar(getString(R.string.dashboard_menu_programsearch), R.layout.common_window_title);
		
		LayoutInflater inflator = getLayoutInflater();
		// The form is inflated into the inherited frameLayout; every findViewById call below
		// depends on this having happened first.
		inflator.inflate(R.layout.search, frameLayout);
		
		// 詳細検索欄表示制御、組み込み
		LinearLayout advancedSearchListLayout = (LinearLayout) findViewById(R.id.item_list);
		// Each recognised entry makes its label and field pair visible and moves the pair to the
		// end of item_list, so the final order follows the settings list. Unrecognised strings are
		// skipped, and fields that are never listed are left as the layout defines them.
		for(String advancedSearchItem : AppSetting.searchAdvancedList()){
			if("\u8b1b\u6f14id".equals(advancedSearchItem)) {
				addItem(advancedSearchListLayout, R.id.search_seminardetail_id_label, R.id.search_seminardetail_id);
			} else if("\u8b1b\u6f14\u30bf\u30a4\u30c8\u30eb".equals(advancedSearchItem)) {
				addItem(advancedSearchListLayout, R.id.search_seminardetail_title_label, R.id.search_seminardetail_title);
			} else if("\u767a\u8868\u8005".equals(advancedSearchItem)) {
				addItem(advancedSearchListLayout, R.id.search_author_label, R.id.search_author);
			} else if("\u5ea7\u9577".equals(advancedSearchItem)) {
				addItem(advancedSearchListLayout, R.id.search_presenter_label, R.id.search_presenter);
			} else if("\u6240\u5c5e".equals(advancedSearchItem)) {
				addItem(advancedSearchListLayout, R.id.search_affiliation_label, R.id.search_affiliation);
			} else if("\u65e5\u4ed8".equals(advancedSearchItem)) {
				addItem(advancedSearchListLayout, R.id.search_date_label, R.id.search_date);
			} else if("\u5927\u5206\u985e".equals(advancedSearchItem)) {
				addItem(advancedSearchListLayout, R.id.search_largesec_label, R.id.search_largesec);
			} else if("\u5c0f\u5206\u985e".equals(advancedSearchItem)) {
				addItem(advancedSearchListLayout, R.id.search_smallsec_label, R.id.search_smallsec);
			} else if("\u30d7\u30ed\u30b0\u30e9\u30e0\u533a\u5206".equals(advancedSearchItem)) {
				addItem(advancedSearchListLayout, R.id.search_category_label, R.id.search_category);
			} else if("\u6284\u9332\u5185\u5bb9".equals(advancedSearchItem)) {
				addItem(advancedSearchListLayout, R.id.search_summary_label, R.id.search_summary);
			} else if("\u30ad\u30fc\u30ef\u30fc\u30c9".equals(advancedSearchItem)) {
				addItem(advancedSearchListLayout, R.id.search_keyword_label, R.id.search_keyword);
			} else if("\u4f1a\u5834".equals(advancedSearchItem)) {
				addItem(advancedSearchListLayout, R.id.search_place_label, R.id.search_place);
			}
		}
		
		// All views are looked up whether or not they were listed, because addItem only reorders
		// children inside the same layout and every view stays reachable by its id.
		_categorySpinner = (Spinner) findViewById(R.id.search_category);
		_dateSpinner = (Spinner) findViewById(R.id.search_date);
		_placeSpinner = (Spinner) findViewById(R.id.search_place);
		_largeSecSpinner = (Spinner) findViewById(R.id.search_largesec);
		_smallSecSpinner = (Spinner) findViewById(R.id.search_smallsec);
		_searchPresenter = (EditText) findViewById(R.id.search_presenter);
		_searchSeminarDetailId = (EditText) findViewById(R.id.search_seminardetail_id);
		_searchSeminarDetailTitle = (EditText) findViewById(R.id.search_seminardetail_title);
		_searchAuthor = (EditText) findViewById(R.id.search_author);
		_searchAffiliation = (EditText) findViewById(R.id.search_affiliation);
		_searchSummary = (EditText) findViewById(R.id.search_summary);
		_clearButton = (Button) findViewById(R.id.clear_btn);
		_searchButton = (ImageButton) findViewById(R.id.search_btn);
		_searchKeyword = (EditText) findViewById(R.id.search_keyword);
		
		// Each field registered here hides the keyboard when it loses focus (see onFocusChange).
		_searchPresenter.setOnFocusChangeListener(this);
		_searchSeminarDetailTitle.setOnFocusChangeListener(this);
		_searchAuthor.setOnFocusChangeListener(this);
		_searchAffiliation.setOnFocusChangeListener(this);
		_searchSummary.setOnFocusChangeListener(this);
		_clearButton.setOnClickListener(this);
		_searchButton.setOnClickListener(this);
		_searchKeyword.setOnFocusChangeListener(this);
		
		SessionDao dao = new SessionDao(this);
		
		// The placeholder category gets code "0" and the unspecified label; onClick identifies it
		// by that name and then leaves the category condition unset.
		ArrayList<SessionCategory> categories = dao.uniqueCategories();
		SessionCategory category = new SessionCategory();
		category.setCode("0");
		category.setName(getString(R.string.label_unspecified));
		categories.add(0, category);

		ArrayAdapter<SessionCategory> adapter = new CategorySpinnerAdapter(this, categories);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		_categorySpinner.setPrompt(getString(R.string.program_session_section));
		_categorySpinner.setAdapter(adapter);

		ArrayList<String> largeSecList = new ArrayList<String>();
		largeSecList = dao.uniqueLargeDeps();
		// The placeholder takes position 0 ahead of the DAO's large sections; onItemSelected and
		// onClick recognise it by its label text.
		largeSecList.add(0, getString(R.string.label_unspecified));
		ArrayAdapter<String> largeSecAdapter = new ArrayAdapter<String>(
				this,
				android.R.layout.simple_spinner_item,
				largeSecList);
		largeSecAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		_largeSecSpinner.setPrompt(getString(R.string.program_session_largesec));
		_largeSecSpinner.setAdapter(largeSecAdapter);
		_largeSecSpinner.setOnItemSelectedListener(this);
		
		ArrayList<String> smallSecList = new ArrayList<String>();
		// Small sections are shown as the text from LocalizableString.get(). The spinner starts
		// disabled until a large section is chosen.
		for(LocalizableString s : dao.uniqueStringSmallDeps()) {
			smallSecList.add(s.get());
		}
		smallSecList.add(0, getString(R.string.label_unspecified));
		ArrayAdapter<String> smallSecAdapter = new ArrayAdapter<String>(
				this,
				android.R.layout.simple_spinner_item,
				smallSecList);
		smallSecAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		_smallSecSpinner.setPrompt(getString(R.string.program_session_smallsec));
		_smallSecSpinner.setAdapter(smallSecAdapter);
		_smallSecSpinner.setEnabled(false);
		
		// プルダウン項目は画面表示用の日付、_dateListは"yyyy/MM/dd"形式の日付を保持
		_dateList = dao.uniqueDates();
		ArrayList<String> screenDateList = new ArrayList<String>();
		// Each raw date is parsed as "yyyy/MM/dd" and converted to its screen form. Because both
		// lists then receive the placeholder at index 0, they stay aligned: with two dates, both
		// lists hold 3 entries, and spinner position 2 maps to _dateList.get(2), which is the
		// second raw date.
		for(String dateStr : _dateList){
			screenDateList.add(DateUtils.getScreenDate(DateUtils.string2Date(dateStr, "yyyy/MM/dd")));
		}
		_dateList.add(0, getString(R.string.label_unspecified));
		screenDateList.add(0, getString(R.string.label_unspecified));
		ArrayAdapter<String> dateAdapter = new ArrayAdapter<String>(
				this,
				android.R.layout.simple_spinner_item,
				screenDateList);
		dateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		_dateSpinner.setPrompt(getString(R.string.program_session_date));
		_dateSpinner.setAdapter(dateAdapter);
		
		// The placeholder place has code "0" and the unspecified label as its hallJa; onClick
		// compares the place's screen text against that label.
		ArrayList<Place> places = new PlaceDao(this).list();
		Place place = new Place();
		place.setPlaceCode("0");
		place.setHallJa(getString(R.string.label_unspecified));
		places.add(0, place);
		PlaceSpinnerAdapter placeAdapter = new PlaceSpinnerAdapter(this, places);
		_placeSpinner.setPrompt(getString(R.string.program_session_place));
		_placeSpinner.setAdapter(placeAdapter);
	}

	// 検索項目を表示リストに追加
	private void addItem(LinearLayout layout, int labelId, int valueId) {
		View label = layout.findViewById(labelId);
		View value = layout.findViewById(valueId);
		
		label.setVisibility(View.VISIBLE);
		value.setVisibility(View.VISIBLE);
		
		layout.removeView(label);
		layout.removeView(value);
		layout.addView(label);
		layout.addView(value);
	}
	
	@Override
	public void onFocusChange(View view, boolean focused) {
		if (!focused) {
			InputMethodManager m = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			m.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		// Resets every spinner to its placeholder and empties every text field. If the
		// large-section selection actually changes, onItemSelected then reloads the full
		// small-section list and disables it.
		case R.id.clear_btn:
			_categorySpinner.setSelection(0);
			_dateSpinner.setSelection(0);
			_placeSpinner.setSelection(0);
			_largeSecSpinner.setSelection(0);
			_smallSecSpinner.setSelection(0);
			_searchPresenter.setText("");
			_searchSeminarDetailTitle.setText("");
			_searchSeminarDetailId.setText("");
			_searchAuthor.setText("");
			_searchAffiliation.setText("");
			_searchSummary.setText("");
			_searchKeyword.setText("");
			
			break;
		case R.id.search_btn:
			// When nothing has been chosen or typed, an OK-only message is shown and no search is
			// started.
			if (isBlankKeyword()) {
				AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
				alertBuilder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// do nothing
					}
					
				});
				alertBuilder.setMessage(R.string.msg_keyword_blank);
				alertBuilder.show();
			} else {
				Intent intent = new Intent(this, SearchResultActivity.class);
				SearchCondition condition = new SearchCondition();
				
				// Each spinner contributes to the condition only when its selection differs from
				// the placeholder, and the check compares label text rather than position.
				SessionCategory selectedCategory = (SessionCategory) _categorySpinner.getSelectedItem();
				if (!getString(R.string.label_unspecified).equals(selectedCategory.getName())) {
					condition.setCategory(selectedCategory.getCode());
				}
				
				String selectedLargeSecString = (String) _largeSecSpinner.getSelectedItem();
				if (!getString(R.string.label_unspecified).equals(selectedLargeSecString)) {
					condition.setLargeSection(selectedLargeSecString);
				}
				
				String selectedSmallSecString = (String) _smallSecSpinner.getSelectedItem();
				if (!getString(R.string.label_unspecified).equals(selectedSmallSecString)) {
					condition.setSmallSection(selectedSmallSecString);
				}
				
				// returnする日付"yyyy/MM/dd"とするため、プルダウン項目の表示に使用しているScreenDateではなく_dateListから取得
				String selectedDate = _dateList.get(_dateSpinner.getSelectedItemPosition());
				if (!getString(R.string.label_unspecified).equals(selectedDate)) {
					condition.setDate(selectedDate);
				}
				
				Place selectedPlace = (Place) _placeSpinner.getSelectedItem();
				if (!getString(R.string.label_unspecified).equals(selectedPlace.getScreenPlace())) {
					condition.setPlaceId(selectedPlace.getId());
				}

				//判別する項目にくわえて検索項目を再度追加する必要あり
				condition.setPresenter(_searchPresenter.getText().toString());
				condition.setSemiarDetailTitle(_searchSeminarDetailTitle.getText().toString());
				condition.setSeminarDetailId(_searchSeminarDetailId.getText().toString());
				condition.setAuthor(_searchAuthor.getText().toString());
				condition.setAffiliation(_searchAffiliation.getText().toString());
				condition.setSummary(_searchSummary.getText().toString());
				condition.setKeyword(_searchKeyword.getText().toString());
				// The same "SEARCH_CONDITION" key is used by SearchByProgramActivity. The
				// condition travels as an Intent extra.
				intent.putExtra("SEARCH_CONDITION", condition);

				startActivity(intent);
			}
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * Returns true only if all five spinners are at position 0 and all seven text fields are
	 * empty. For example, picking only the second date moves the date spinner to position 2, so
	 * the result is false and the search goes ahead.
	 */
	private boolean isBlankKeyword() {
		return _categorySpinner.getSelectedItemPosition() == 0 &&
				_dateSpinner.getSelectedItemPosition() == 0 &&
				_placeSpinner.getSelectedItemPosition() == 0 &&
				_largeSecSpinner.getSelectedItemPosition() == 0 &&
				_smallSecSpinner.getSelectedItemPosition() == 0 &&
				TextUtils.isEmpty(_searchPresenter.getText().toString()) &&
				TextUtils.isEmpty(_searchSeminarDetailId.getText().toString()) &&
				TextUtils.isEmpty(_searchSeminarDetailTitle.getText().toString()) &&
				TextUtils.isEmpty(_searchAuthor.getText().toString()) &&
				TextUtils.isEmpty(_searchSummary.getText().toString()) &&
				TextUtils.isEmpty(_searchKeyword.getText().toString()) &&
				TextUtils.isEmpty(_searchAffiliation.getText().toString());
	}
	
	// 大分類が選択されたら連動して小分類要素を取得
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		// Only the large-section spinner is handled. This also runs on its first selection at
		// position 0, which loads the full small-section list with the spinner disabled.
		if (parent.getId() == R.id.search_largesec) {
			String selectedLarge = (String)_largeSecSpinner.getSelectedItem();
			SessionDao dao = new SessionDao(this);
			ArrayList<LocalizableString> filteredSmall;
			
			// The unspecified choice loads every small section and disables the spinner; any other
			// choice loads only the entries for that large-section name and enables it.
			if (selectedLarge.equals( getString(R.string.label_unspecified) )) {
				filteredSmall = dao.uniqueStringSmallDeps();
				_smallSecSpinner.setEnabled(false);
				
			} else {
				filteredSmall = dao.uniqueStringSmallDeps(selectedLarge);
				_smallSecSpinner.setEnabled(true);
			}
			
			// Reuses the adapter created in onCreate. It is cleared and the placeholder is
			// re-added first, so position 0 still means unspecified for isBlankKeyword and
			// onClick.
			ArrayAdapter<String> smallAdapter = (ArrayAdapter<String>) _smallSecSpinner.getAdapter();
			smallAdapter.clear();
			smallAdapter.add( getString(R.string.label_unspecified) );
			for(LocalizableString s : filteredSmall) {
				smallAdapter.add(s.get());
			}
			
			// Resets the small-section choice so that a selection made under the previous large
			// section does not remain.
			_smallSecSpinner.setSelection(0);
		}
	}

	@Override public void onNothingSelected(AdapterView<?> parent) {}
}
