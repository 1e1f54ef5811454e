/*
 * Lists every presenter from PresenterDao by name. Tapping a row opens
 * PerformerScheduleListActivity with that presenter's user code and name, and with strOPEN_TAB set
 * to 0.
 */
package jp.qualevel.procguide.jald28th;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import jp.qualevel.procguide.adapter.LabelWithRightArrowAdapter;
import jp.qualevel.procguide.dao.PresenterDao;
import jp.qualevel.procguide.db.model.Presenter;

public final class SearchByPresenterActivity extends CommonLeftMenuActivity {
	private List<Presenter> _presenters;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBar(getString(R.string.label_search_presenter), 0);
		getLayoutInflater().inflate(R.layout.seminar_refine_list, frameLayout);
		
		_presenters = new PresenterDao(this).list();
		LabelWithRightArrowAdapter adapter = new LabelWithRightArrowAdapter(this, new ArrayList<String>());
		
		ListView listView = (ListView) findViewById(R.id.seminar_list);
        listView.setScrollingCacheEnabled(false);
        listView.setAdapter(adapter);
        // Adding one name per presenter, in list order, keeps each list position equal to that
        // presenter's index in _presenters.
        for(Presenter presenter : _presenters) { adapter.add(presenter.getName()); }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SearchByPresenterActivity.this, PerformerScheduleListActivity.class);
				// The position indexes _presenters directly, which relies on the order in which
				// the names were added.
				Presenter presenter = _presenters.get(position);
				intent.putExtra("strPERFORMER_USER_CODE", presenter.getUserCode());
				intent.putExtra("strPERFORMER_NAME", presenter.getName());
				intent.putExtra("strOPEN_TAB", 0);
				startActivity(intent);
			}
		});
	}
}
