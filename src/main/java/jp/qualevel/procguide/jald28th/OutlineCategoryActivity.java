/*
 * Category screen for the outline section. Tapping its single outline entry opens OutlineActivity.
 */
package jp.qualevel.procguide.jald28th;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

public final class OutlineCategoryActivity extends CommonLeftMenuActivity implements View.OnClickListener {

	private LinearLayout _outline;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBar(getString(R.string.dashboard_menu_outline), 0);

		getLayoutInflater().inflate(R.layout.outline_category, frameLayout);

		_outline = (LinearLayout) findViewById(R.id.outline);
		_outline.setOnClickListener(this);
	}

	// ================================================================================
	// Event Listener
	// ================================================================================
	@Override
	public void onClick(View v) {
		Intent intent;

		switch(v.getId()) {
		// Only the outline layout registers this listener, so the default branch does nothing.
		case R.id.outline:
			intent = new Intent(OutlineCategoryActivity.this, OutlineActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	// ================================================================================

}
