/*
 * Map menu screen whose access-map entry opens AccessMapActivity and whose program-map entry opens
 * SessionBoothActivity.
 */
package jp.qualevel.procguide.jald28th;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

public final class MapCategoryActivity extends CommonLeftMenuActivity implements View.OnClickListener {

	private LinearLayout _accessMapLayout;
	private LinearLayout _programMapLayout;
	private LinearLayout _boothLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setActionBar(getString(R.string.dashboard_menu_maplist), 0);
		getLayoutInflater().inflate(R.layout.map_category, frameLayout);
		
		_accessMapLayout = (LinearLayout)findViewById(R.id.access_map);
		_programMapLayout = (LinearLayout)findViewById(R.id.program_map);
		
		// The activity itself is the click listener for both entries, and onClick tells them apart
		// by view id.
		_accessMapLayout.setOnClickListener(this);
		_programMapLayout.setOnClickListener(this);		
	}
	
	@Override
	public void onClick(View v){

		Intent intent = null;
		
		// Each registered entry sets the intent that is started after the switch.
		switch (v.getId()) {		
		case R.id.access_map:
			intent =  new Intent(this,AccessMapActivity.class);
			break;
		case R.id.program_map:
			intent =  new Intent(this,SessionBoothActivity.class);
			break;
		}
		startActivity(intent);
	}
}
