/*
 * Lists every author from AuthorDao by name. Tapping a row opens PerformerScheduleListActivity
 * with that author's user code and name, and with strOPEN_TAB set to 1.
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
import jp.qualevel.procguide.dao.AuthorDao;
import jp.qualevel.procguide.db.model.Author;

public final class SearchByAuthorActivity extends CommonLeftMenuActivity {
	private List<Author> _authors;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setActionBar(getString(R.string.label_search_author), 0);
		getLayoutInflater().inflate(R.layout.seminar_refine_list, frameLayout);
		
		_authors = new AuthorDao(this).list();
		LabelWithRightArrowAdapter adapter = new LabelWithRightArrowAdapter(this, new ArrayList<String>());
		
		ListView listView = (ListView) findViewById(R.id.seminar_list);
        listView.setScrollingCacheEnabled(false);
        listView.setAdapter(adapter);
        
        // Names are added in _authors order, one per author, so each list position is also an
        // index into _authors.
        for(Author author : _authors) { adapter.add(author.getName()); }
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position is used directly as an index into _authors, which relies on the
				// one-to-one order set up above.
				Author author = _authors.get(position);
				Intent intent = new Intent(SearchByAuthorActivity.this, PerformerScheduleListActivity.class);
				intent.putExtra("strPERFORMER_USER_CODE", author.getUserCode());
				intent.putExtra("strPERFORMER_NAME", author.getName());
				intent.putExtra("strOPEN_TAB", 1);
				startActivity(intent);
			}
		});
	}
}
