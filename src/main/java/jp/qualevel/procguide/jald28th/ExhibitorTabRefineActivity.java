/*
 * Shows the exhibitor list as two FragmentTabHost tabs, both built from ExhibitorListFragment: the
 * first is sorted by name and the second by booth number. The action-bar title comes from the
 * intent. It is the section's name when a section code is given, otherwise the zone name,
 * otherwise a default that depends on how many category list ids AppSetting returns. Every intent
 * extra is copied into both tabs' arguments next to the IS_SORT_BY_NAME flag.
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

import jp.qualevel.procguide.dao.SectionDao;
import jp.qualevel.procguide.jald28th.tab.ExhibitorListFragment;
import jp.qualevel.procguide.util.AppSetting;

/**
 * 出展社リスト画面 タブ表示
 */
public class ExhibitorTabRefineActivity extends CommonLeftMenuActivity implements TabHost.OnTabChangeListener {

    /**
     * The tab position, which createTabView uses to pick the left, center or right background
     * layout.
     */
    private static final int LEFT = -1;
    private static final int CENTER = 0;
    private static final int RIGHT = 1;

	private FragmentTabHost tabHost;
	
	/** {@inheritDoc} */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		getLayoutInflater().inflate(R.layout.tab_layout, frameLayout);

        String sectionCode = null;
        String zoneName = null;

		if(getIntent().hasExtra("strEXHIBITOR_SECTION")){
			sectionCode = getIntent().getStringExtra("strEXHIBITOR_SECTION");
		}
        if(getIntent().hasExtra("strEXHIBITOR_ZONE")){
            zoneName = getIntent().getStringExtra("strEXHIBITOR_ZONE");
        }

        // A section code outranks the zone extra: when one is present, the title is the section's
        // name from SectionDao and any zone value is replaced.
        if(!TextUtils.isEmpty(sectionCode)){
            zoneName = new SectionDao(this)
                    .findByCode(sectionCode).getName();
        } else{
            if(TextUtils.isEmpty(zoneName)){
                // When neither extra is present, the title is the "all exhibitions" label if there
                // is more than one category list id, and the booth label otherwise.
                if(AppSetting.exhibitorDetailCategoryListIds().size() > 1){
                    zoneName = getString(R.string.exhibitor_exhibition_all);
                } else{
                    zoneName = getString(R.string.dashboard_menu_booth);
                }
            }
        }

		// actionbarにタイトル設定
		setActionBar(zoneName,
                R.layout.exhibitor_list_window_title);

		// タブサービスの取得
		this.tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		
		// フラグメントタブのセットアップ
		this.tabHost.setup(this, getSupportFragmentManager(), R.id.content);

        //Parcelableの中身をこっちにも渡す
        Bundle tab1args = new Bundle();
        tab1args.putBoolean("IS_SORT_BY_NAME", true);
        Bundle tab2args = new Bundle();
        tab2args.putBoolean("IS_SORT_BY_NAME", false);

        // The extras are copied after the flag is set, so an incoming extra with the key
        // IS_SORT_BY_NAME replaces the flag in both tabs.
        if(getIntent().getExtras() != null){
            tab1args.putAll(getIntent().getExtras());
            tab2args.putAll(getIntent().getExtras());
        }

		// 各タブのセットアップ
		// それぞれのフラグメントタブ毎に引数Bundleは異なります
        setupTab(tab1args, "TAB_1", getString(R.string.exhibitor_order_exhibitor_name), LEFT);
		setupTab(tab2args, "TAB_2", getString(R.string.exhibitor_order_boothnumber), RIGHT);
		

        final TabWidget tabs = (TabWidget)findViewById(android.R.id.tabs);
        ViewGroup.LayoutParams params = tabs.getLayoutParams();
        // The tab strip gets a fixed height from a dimension and full width. The margins are 12
        // pixels on each side, since setMargins takes pixels.
        params.height = getResources().getDimensionPixelSize(R.dimen.tab_btn_height);
        // 幅を画面一杯サイズへ
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        ViewGroup.MarginLayoutParams ml = (ViewGroup.MarginLayoutParams) params;
        ml.setMargins(12, 12, 12, 12);
        tabs.setLayoutParams(params);
        // 区切り線を非表示
        tabs.setDividerDrawable(null);

		// The screen opens on the first tab, which is sorted by name.
		tabHost.setCurrentTab(0);

	}
	
	/**
	 * 各タブをセットアップする
     *
     * @param args タブに渡す引数
     * @param tag タブタグ
     * @param tabName  タブ名
     * @param loc LEFT, CENTER, RIGHTの何れか
	 */
	private void setupTab(Bundle args, String tag, String tabName, int loc) {
		// セットする値をセットして
		ExhibitorListFragment fragment = new ExhibitorListFragment();
		fragment.setArguments(args);

        View tabView = createTabView(tabHost.getContext(), tabName, loc);

		// ここでタブをセットアップ
		// newTabSpecの引数Stringはタブを区別するタグです
		TabHost.TabSpec tab = tabHost.newTabSpec(tag).setIndicator(tabView);
		// フラグメントタブを追加
		tabHost.addTab(tab, ExhibitorListFragment.class, args);
	}

    /**
     * Picks the layout from the sign of loc: 0 gives the center layout, a positive value the right
     * one, and a negative value the left one. For example, RIGHT (1) inflates tab_right_bg. The
     * label is written to the layout's tabBar button.
     */
    private static View createTabView(final Context context, final String text, int loc) {
        View view;

        if(loc == CENTER){
            view =  LayoutInflater.from(context).inflate(R.layout.tab_center_bg, null);
        } else if(loc > 0){
            view =  LayoutInflater.from(context).inflate(R.layout.tab_right_bg, null);
        } else {
            view =  LayoutInflater.from(context).inflate(R.layout.tab_left_bg, null);
        }

        Button tabButton = (Button)view.findViewById(R.id.tabBar);
        tabButton.setText(text);
        return view;
    }

	@Override
	public void onTabChanged(String tabId) {
	}

}
