/*
 * Lists each unique session category from SessionDao. Tapping one starts SearchResultActivity with
 * a SearchCondition that holds only that category's code. The category name and this class's
 * simple name are passed as extras alongside the condition.
 */
package jp.qualevel.procguide.jald28th;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import jp.qualevel.procguide.adapter.SessionCategoryListAdapter;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.model.SearchCondition;
import jp.qualevel.procguide.model.SessionCategory;

public final class SearchByProgramActivity extends CommonLeftMenuActivity {
	private ArrayAdapter<SessionCategory> _adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setActionBar(getString(R.string.label_search_program), 0);
		getLayoutInflater().inflate(R.layout.seminar_refine_list, frameLayout);
		
		_adapter = new SessionCategoryListAdapter(this, new ArrayList<SessionCategory>());
		
		ListView listView = (ListView) findViewById(R.id.seminar_list);
		listView.setScrollingCacheEnabled(false);
		listView.setAdapter(_adapter);
		
		SessionDao dao = new SessionDao(this);
		ArrayList<SessionCategory> categories = dao.uniqueCategories();
		// Unlike the advanced search spinner, this list has no unspecified placeholder, so every
		// row is a real category.
		for (SessionCategory category : categories) {
			_adapter.add(category);
		}
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The row's SessionCategory object is read back from the adapter, so its code and
				// name match what the row displays.
				SessionCategory category = (SessionCategory)parent.getItemAtPosition(position);
				Intent intent = new Intent(SearchByProgramActivity.this, SearchResultActivity.class);
				
				SearchCondition condition = new SearchCondition();
				// Only the category is set; every other condition field keeps SearchCondition's
				// default.
				condition.setCategory(category.getCode());
				
				intent.putExtra("SEARCH_CONDITION", condition);
				intent.putExtra("strSESSION_CATEGORY", category.getName());
				// Passes this screen's simple class name as the previous-screen extra.
				intent.putExtra("strPREVIOUS_SCREEN", SearchByProgramActivity.class.getSimpleName());
				
				startActivity(intent);
			}
		});
	}
}
