/*
 * Within each date tab of the schedule screen, hosts a nested FragmentTabHost with a session tab
 * and a subject tab, and passes this fragment's arguments to both. The selected tab is read from
 * the ScheduleListActivity host and reported back to it, so a switch made in one date tab is
 * restored in the others when they resume. The host activity must be a ScheduleListActivity that
 * implements OnSessionSelectedListener, or the casts fail.
 */
package jp.qualevel.procguide.jald28th.tab;

import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TabWidget;

import jp.qualevel.procguide.jald28th.AnalyticsTrackingBaseFragment;
import jp.qualevel.procguide.jald28th.R;
import jp.qualevel.procguide.jald28th.ScheduleListActivity;

/**
 * マイスケジュールの日付タブの中身。セッション／演題をタブで切り替える。
 */
public final class ScheduleListRefineFragment extends AnalyticsTrackingBaseFragment implements
		TabHost.OnTabChangeListener {

	/**
	 * セッション／演題の切り替えを通知する
	 */
	public interface OnSessionSelectedListener {
		/**
		 * Receives true when the session tab is chosen and false otherwise.
		 */
		void onSessionSelected(boolean selectedSession);
	}

	/**
	 * Only the session tab's ID is named, and onTabChanged treats any other tab ID as the subject
	 * tab.
	 */
	private static final String TAB_SESSION = "TAB_1";

	private FragmentTabHost _tabHost;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View view = inflater.inflate(R.layout.tab_layout, container, false);

		_tabHost = (FragmentTabHost) view.findViewById(android.R.id.tabhost);
		// Uses the child fragment manager because the tabs are nested inside this fragment.
		_tabHost.setup(getActivity(), getChildFragmentManager(), R.id.content);

		// 日付の引数はそのまま子に渡す
		_tabHost.addTab(_tabHost.newTabSpec(TAB_SESSION).setIndicator(
				createTabView(R.layout.tab_left_bg, R.string.program_session)),
				ScheduleListSessionRefineFragment.class, getArguments());
		_tabHost.addTab(_tabHost.newTabSpec("TAB_2").setIndicator(
				createTabView(R.layout.tab_right_bg, R.string.program_session_subject)),
				ScheduleListSubjectRefineFragment.class, getArguments());

		TabWidget tabWidget = _tabHost.getTabWidget();
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tabWidget.getLayoutParams();
		params.height = getResources().getDimensionPixelSize(R.dimen.tab_btn_height);
		// setMargins takes pixels, not dp.
		params.setMargins(12, 12, 12, 12);
		tabWidget.setDividerDrawable(null);

		// Index 0 is the session tab and index 1 the subject tab, following the order of addTab.
		_tabHost.setCurrentTab(isSession() ? 0 : 1);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 他の日付タブで切り替えた状態に合わせる
		_tabHost.setCurrentTab(isSession() ? 0 : 1);
		// On the first resume the listener is attached only after setCurrentTab, so that first
		// switch is not reported to the activity.
		_tabHost.setOnTabChangedListener(this);
	}

	@Override
	public void onTabChanged(String tabId) {
		((OnSessionSelectedListener) getActivity()).onSessionSelected(TAB_SESSION.equals(tabId));
	}

	private boolean isSession() {
		return ((ScheduleListActivity) getActivity()).isSession();
	}

	/**
	 * タブ用Viewの生成
	 */
	private View createTabView(int layoutId, int textId) {
		// Inflated with the tab host's context and no parent view.
		View view = LayoutInflater.from(_tabHost.getContext()).inflate(layoutId, null);
		((Button) view.findViewById(R.id.tabBar)).setText(textId);
		return view;
	}
}
