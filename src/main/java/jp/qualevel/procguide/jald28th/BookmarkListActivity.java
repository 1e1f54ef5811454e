/*
 * Shows bookmarks in two tabs, sessions and subjects, inside the shared left-menu frame. onCreate
 * inflates the tab layout and adds each tab with an indicator from createTabView and a fragment
 * class that FragmentTabHost creates into R.id.content. It then sizes the tab strip and opens on
 * the subject tab.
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

import jp.qualevel.procguide.jald28th.tab.BookmarkListSessionRefineFragment;
import jp.qualevel.procguide.jald28th.tab.BookmarkListSubjectRefineFragment;

public final class BookmarkListActivity extends CommonLeftMenuActivity implements
	TabHost.OnTabChangeListener {
	/** 表示Tab */
	private FragmentTabHost tabHost;

	/**
	 * These values choose an indicator background in createTabView; RIGHT is also passed to
	 * setCurrentTab, where 1 is the index of the second tab added.
	 */
	private static final int LEFT = -1;
	private static final int CENTER = 0;
	private static final int RIGHT = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// タイトルバーの設定
		setActionBar(getString(R.string.dashboard_menu_bookmark).replaceAll("\n", ""), 0);
		getLayoutInflater().inflate(R.layout.tab_layout, frameLayout);

		// タブの追加
		tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must come before addTab, and it names the container that receives each tab's
		// fragment.
		tabHost.setup(this, getSupportFragmentManager(), R.id.content);

		// セッション
		View session = createTabView(tabHost.getContext(), getString(R.string.program_session), LEFT);
		TabHost.TabSpec tabSpec = tabHost.newTabSpec("TAB_1").setIndicator(session);
		tabHost.addTab(tabSpec, BookmarkListSessionRefineFragment.class, null);
		// 演題
		View seminar = createTabView(tabHost.getContext(), getString(R.string.program_session_subject), RIGHT);
		tabSpec = tabHost.newTabSpec("TAB_2").setIndicator(seminar);
		tabHost.addTab(tabSpec, BookmarkListSubjectRefineFragment.class, null);

		// イベント設定
		tabHost.setOnTabChangedListener(this);

		TabWidget tabs = (TabWidget) findViewById(android.R.id.tabs);
		ViewGroup.LayoutParams params = tabs.getLayoutParams();
		// The strip takes its height from tab_btn_height and the full width; setMargins takes
		// pixels, so the margins of 12 are not scaled by screen density.
		params.height = getResources().getDimensionPixelSize(R.dimen.tab_btn_height);
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		((ViewGroup.MarginLayoutParams) params).setMargins(12, 12, 12, 12);
		tabs.setLayoutParams(params);
		tabs.setDividerDrawable(null);

		// 表示するタブを選択
		tabHost.setCurrentTab(RIGHT);
	}

	/**
	 * Tab作成
	 * @param context コンテキスト
	 * @param title タブのタイトル
	 * @param position タブの位置（LEFT / CENTER / RIGHT）
	 * @return タブのView
	 */
	private static View createTabView(final Context context, final String title, int position) {
		View view = null;
		// Zero picks the center background, any positive value the right one and any negative
		// value the left one, so only the sign matters.
		if (position == CENTER) {
			view = LayoutInflater.from(context).inflate(R.layout.tab_center_bg, null);
		} else if (position > CENTER) {
			view = LayoutInflater.from(context).inflate(R.layout.tab_right_bg, null);
		} else {
			view = LayoutInflater.from(context).inflate(R.layout.tab_left_bg, null);
		}
		((Button)view.findViewById(R.id.tabBar)).setText(title);
		return view;
	}

	/**
	 * Registered as the tab listener in onCreate but does nothing; switching the shown fragment is
	 * left to FragmentTabHost.
	 */
	@Override
	public void onTabChanged(String tabId) {
	}
}
