/*
 * Builds a two-tab schedule screen inside the left-menu frame, one tab for presenters and one for
 * authors. The UserSchedules object passed in the "USER_SCHEDULES" intent extra is copied into one
 * Bundle, and both tabs get that same Bundle. createTabView chooses a left, right or center tab
 * background from the sign of side and puts the label on its tabBar button. The screen opens on
 * the author tab.
 */
package jp.qualevel.procguide.jald28th;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TabHost;

import jp.qualevel.procguide.confit.model.UserSchedules;
import jp.qualevel.procguide.jald28th.tab.UserAuthorScheduleRefineListFragment;
import jp.qualevel.procguide.jald28th.tab.UserPresenterScheduleRefineListFragment;

public final class UserAuthorScheduleListActivity extends CommonLeftMenuActivity {

	private static final int LEFT = -1;
	private static final int RIGHT = 1;

	private FragmentTabHost tabHost;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		this.setActionBar(getString(R.string.dashboard_menu_performer_schedule).replaceAll("\n", ""), 0);

		getLayoutInflater().inflate(R.layout.tab_layout, frameLayout);

		tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup has to run before any addTab call; the tab fragments are placed into the
		// R.id.content container.
		tabHost.setup(this, getSupportFragmentManager(), R.id.content);

		UserSchedules userSchedule = (UserSchedules) getIntent().getSerializableExtra("USER_SCHEDULES");
		Bundle bundle = new Bundle();
		bundle.putSerializable("USER_SCHEDULES", userSchedule);

		UserPresenterScheduleRefineListFragment userPresenterScheduleRefineListFragment = new UserPresenterScheduleRefineListFragment();
		userPresenterScheduleRefineListFragment.setArguments(bundle);

		View v_1 = createTabView(tabHost.getContext(), getString(R.string.label_presenter_etc), LEFT);
		TabHost.TabSpec tabSpec_1 = tabHost.newTabSpec("TAB_1").setIndicator(v_1);

		// FragmentTabHost builds the fragment from the class given here and uses this bundle as
		// its arguments when the tab is first shown.
		tabHost.addTab(tabSpec_1, UserPresenterScheduleRefineListFragment.class, bundle);

		UserAuthorScheduleRefineListFragment userAuthorScheduleRefineListFragment = new UserAuthorScheduleRefineListFragment();
		userAuthorScheduleRefineListFragment.setArguments(bundle);

		View v_2 = createTabView(tabHost.getContext(), getString(R.string.label_author), RIGHT);
		TabHost.TabSpec tabSpec_2 = tabHost.newTabSpec("TAB_2").setIndicator(v_2);

		tabHost.addTab(tabSpec_2, UserAuthorScheduleRefineListFragment.class, bundle);

		// Index 1 is the second tab added, the author tab, so the screen opens there rather than
		// on the presenter tab.
		tabHost.setCurrentTab(1);
	}

	/**
	 * side picks the background: 0 gives the center layout, a positive value the right layout, and
	 * a negative value the left one, so LEFT (-1) gives tab_left_bg and RIGHT (1) gives
	 * tab_right_bg.
	 */
	private static View createTabView(final Context context, final String text, final int side) {

		View view = null;
		if (side == 0) {
			view = LayoutInflater.from(context).inflate(R.layout.tab_center_bg, null);
		} else if (side > 0) {
			view = LayoutInflater.from(context).inflate(R.layout.tab_right_bg, null);
		} else {
			view = LayoutInflater.from(context).inflate(R.layout.tab_left_bg, null);
		}

		// The inflated background layout is expected to hold a Button with id tabBar, which
		// carries the tab label.
		Button tab = (Button) view.findViewById(R.id.tabBar);
		tab.setText(text);

		return view;
	}
}
