/*
 * Shows the exhibitor list in a FragmentTabHost. The first tab orders by company name and passes
 * an empty argument bundle. A second tab, passing ORDER=BOOTH_NUMBER, is added only when at least
 * one exhibitor has a non-empty booth number; otherwise the tab strip is hidden. In either case
 * the tab strip is then given a dimension-based height, full width and fixed margins.
 */
package jp.qualevel.procguide.jald28th;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TabWidget;

import java.util.List;

import jp.qualevel.procguide.dao.ExhibitorDao;
import jp.qualevel.procguide.db.model.Exhibitor;
import jp.qualevel.procguide.jald28th.tab.SearchBoothListFragment;

public class SearchBoothTabActivity extends
		CommonLeftMenuActivity implements TabHost.OnTabChangeListener {

	/**
	 * The sign of the direction value chooses the tab background: negative picks the left layout,
	 * zero the center layout and positive the right layout.
	 */
	private static final int LEFT = -1;
	private static final int CENTER = 0;
	private static final int RIGHT = +1;
	
	private FragmentTabHost tabHost;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		setActionBar(getString(R.string.exhibitor_company), R.layout.common_window_title);
		LayoutInflater inflator = getLayoutInflater();
		inflator.inflate(R.layout.tab_layout, frameLayout);

		tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must run before any addTab call; fragments are placed in the R.id.content
		// container.
		tabHost.setup(this, getSupportFragmentManager(), R.id.content);
		
		/* Search Booth List Fragmentのオーダを企業名順で表示 */
		Bundle arg1 = new Bundle();
		String tag1 = "TAB_1";
		String label1 = getString(R.string.exhibitor_order_exhibitor_name);
		setupTab(arg1, tag1, label1, LEFT);
		
		/* 
		 * ブースナンバーの取り込みが無い場合、
		 * 企業名順のみ
		 * ブースナンバーがある場合、
		 * 企業名順/ブースナンバー順の二択
		 */
		boolean exists = hasBoothNumber();

		// With two tabs, the current tab is explicitly set to the company-name tab.
		if (exists) {
			/* Search Booth List Fragmentのオーダをブースナンバー順で表示 */
			Bundle arg2 = new Bundle();
			arg2.putString("ORDER", "BOOTH_NUMBER");
			String tag2 = "TAB_2";
			String label2 = getString(R.string.exhibitor_order_boothnumber);
			setupTab(arg2, tag2, label2, RIGHT);
			
			/* 初期表示は企業名順とする */
			tabHost.setCurrentTabByTag(tag1);

		} else {
			// With only one ordering available, the tab strip is hidden.
			findViewById(android.R.id.tabs).setVisibility(View.GONE);
		}

		// The size and margins are applied even when the strip is hidden. The cast to
		// MarginLayoutParams requires the parent layout to supply margin-capable params, and
		// setMargins takes raw pixels.
		TabWidget tabWidget = (TabWidget) findViewById(android.R.id.tabs);
		android.view.ViewGroup.LayoutParams params = tabWidget
				.getLayoutParams();

		android.content.res.Resources resources = getResources();
		int tabBtnHeight = resources.getDimensionPixelSize(R.dimen.tab_btn_height);
		params.height = tabBtnHeight;
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;

		android.view.ViewGroup.MarginLayoutParams marginLayoutParams = (android.view.ViewGroup.MarginLayoutParams) params;
		marginLayoutParams.setMargins(12, 12, 12, 12);
		tabWidget.setLayoutParams(marginLayoutParams);
		tabWidget.setDividerDrawable(null);
	}

	/**
	 * Stops at the first exhibitor from listForMap with a non-empty booth number; an empty list
	 * gives false.
	 */
	private boolean hasBoothNumber() {
		
		ExhibitorDao dao = new ExhibitorDao(this);
		List<Exhibitor> boothList = dao.listForMap();
		
		for (Exhibitor e : boothList) {
			if ( !TextUtils.isEmpty(e.getBoothNumber()) ) {
				return true;
			}
		}
		
		return false;
		
	}
	
	/**
	 * ブース一覧フラグメントを表示するタブを追加する
	 * 
	 * @param bundle フラグメントへの引数
	 * @param tag タブのタグ
	 * @param label タブの表示名
	 * @param direction 負:左, 0:中央, 正:右
	 */
	private void setupTab( Bundle bundle, String tag, String label, int direction) {

		SearchBoothListFragment boothListFragment = new SearchBoothListFragment();
		boothListFragment.setArguments(bundle);

		final View view = createTabView(tabHost.getContext(), label, direction);
		final TabHost.TabSpec spec = tabHost.newTabSpec(tag).setIndicator(view);
		// FragmentTabHost is given the fragment class and the bundle, and builds the fragment from
		// them when the tab is shown.
		tabHost.addTab(spec, SearchBoothListFragment.class, bundle);

		return;
	}
	
	/**
	 * 位置に応じた背景のタブビューを作成する
	 * 
	 * @param context コンテキスト
	 * @param label タブの表示名
	 * @param direction 負:左, 0:中央, 正:右
	 * @return タブビュー
	 */
	private static View createTabView(final Context context, final String label,
			int direction) {

		LayoutInflater inflater = LayoutInflater.from(context);

		View view;
		// For example, RIGHT (+1) is greater than CENTER, so it selects tab_right_bg. Each
		// background layout must contain a Button with id tabBar to hold the label.
		if (direction == SearchBoothTabActivity.CENTER) {
			view = inflater.inflate(R.layout.tab_center_bg, null);
		} else if (direction > SearchBoothTabActivity.CENTER) {
			view = inflater.inflate(R.layout.tab_right_bg, null);
		} else {
			view = inflater.inflate(R.layout.tab_left_bg, null);
		}

		Button tabBar = (Button) view.findViewById(R.id.tabBar);
		tabBar.setText(label);
		return view;
	}

	/**
	   * {@inheritDoc}
	   */
	  @Override
	  public void onTabChanged(String arg0)
	  {
	  }

}
