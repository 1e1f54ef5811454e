/*
 * Lists every unique exhibitor zone from ExhibitorDao. Tapping a zone opens
 * ExhibitorTabRefineActivity with the zone name in "strEXHIBITOR_ZONE". That screen uses the name
 * as its title when no section code is given and also passes it on to both of its tabs.
 */
package jp.qualevel.procguide.jald28th;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import jp.qualevel.procguide.adapter.ZoneListAdapter;
import jp.qualevel.procguide.dao.ExhibitorDao;

public final class ExhibitorZoneListActivity extends CommonLeftMenuActivity {

	private ArrayAdapter<String> _adapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// actionbarにタイトルをセット
		setActionBar(getString(R.string.exhibitor_eachzone), R.layout.common_window_title);
		getLayoutInflater().inflate(R.layout.seminar_refine_list,frameLayout);

		final ArrayList<String> itemList = new ArrayList<>();
		_adapter = new ZoneListAdapter(this, itemList);

		final ListView refine_exlist = (ListView) findViewById(R.id.seminar_list);
		refine_exlist.setScrollingCacheEnabled(false);
		refine_exlist.setAdapter(_adapter);
		// The adapter is attached while still empty and then filled with add, which updates the
		// list as each zone is added.
		for(String zon : new ExhibitorDao(this).uniqueZones()){
            _adapter.add(zon);
		}


		//クリックを取得
        refine_exlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row item is the zone name itself, so it can be passed on without a lookup.
                String zone = (String) parent.getItemAtPosition(position);
                Intent intent = new Intent(ExhibitorZoneListActivity.this, ExhibitorTabRefineActivity.class);
                intent.putExtra("strEXHIBITOR_ZONE", zone);
                startActivity(intent);
            }
        });

	}
}
