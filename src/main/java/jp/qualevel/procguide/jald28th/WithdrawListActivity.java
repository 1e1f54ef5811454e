/*
 * Builds a two-tab withdraw list with a session tab and a subject tab, neither of which gets
 * arguments. It then restyles the tab strip to a fixed height and full width, sets 12-pixel
 * margins and hides the dividers. It opens on the subject tab. createTabView works the same way as
 * in the schedule screen and picks a background from the sign of side.
 */
package jp.qualevel.procguide.jald28th;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TabWidget;

import jp.qualevel.procguide.jald28th.tab.WithdrawListSessionRefineFragment;
import jp.qualevel.procguide.jald28th.tab.WithdrawListSubjectRefineFragment;

public final class WithdrawListActivity extends CommonLeftMenuActivity {

	private static final int LEFT = -1;
	private static final int RIGHT = 1;
	private static final int CENTER = 0;

	private FragmentTabHost tabHost;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		this.setActionBar(getString(R.string.dashboard_menu_withdraw), 0);

		getLayoutInflater().inflate(R.layout.tab_layout, frameLayout);

		tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		tabHost.setup(this, getSupportFragmentManager(), R.id.content);

		View v_1 = createTabView(tabHost.getContext(), getString(R.string.program_session), LEFT);
		TabHost.TabSpec firstTabSpec = tabHost.newTabSpec("TAB_1").setIndicator(v_1);

		// With null arguments the fragment is created without an arguments bundle.
		tabHost.addTab(firstTabSpec, WithdrawListSessionRefineFragment.class, null);

		View v_2 = createTabView(tabHost.getContext(), getString(R.string.program_session_subject), RIGHT);
		TabHost.TabSpec secondSpec = tabHost.newTabSpec("TAB_2").setIndicator(v_2);

		tabHost.addTab(secondSpec, WithdrawListSubjectRefineFragment.class, null);
		
		TabWidget tabWidget = (TabWidget) findViewById(android.R.id.tabs);
		ViewGroup.LayoutParams params = tabWidget.getLayoutParams();
		params.height = getResources().getDimensionPixelSize(R.dimen.tab_btn_height);
		params.width=ViewGroup.LayoutParams.MATCH_PARENT;
		// The cast depends on the tab widget's parent giving it MarginLayoutParams; other params
		// types would throw ClassCastException.
		ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) params;
		// The margins are raw pixels, not dp, so their size on screen changes with display
		// density.
		marginParams.setMargins(12, 12, 12, 12);
		// Setting the params again asks for a new layout, so the height, width and margin changes
		// take effect.
		tabWidget.setLayoutParams(marginParams);
		//タブ間の線を非表示
		tabWidget.setDividerDrawable(null);
		// Index 1 is the subject tab, the second one added.
		tabHost.setCurrentTab(1);
	}

	/**
	 * CENTER (0) selects tab_center_bg, a positive side tab_right_bg and a negative side
	 * tab_left_bg.
	 */
	private static View createTabView(final Context context, final String text, final int side) {

		View view = null;
		if (side == CENTER) {
			view = LayoutInflater.from(context).inflate(R.layout.tab_center_bg, null);
		} else if (side > 0) {
			view = LayoutInflater.from(context).inflate(R.layout.tab_right_bg, null);
		} else {
			view = LayoutInflater.from(context).inflate(R.layout.tab_left_bg, null);
		}

		Button tab = (Button) view.findViewById(R.id.tabBar);
		tab.setText(text);

		return view;
	}
}
