/*
 * Hosts a FragmentTabHost whose tabs come from AppSetting.sessionTabList(). Each known string
 * resource id maps to one refine fragment: program, date, section or place. Each tab indicator is
 * a button view whose background layout depends on whether the tab is first, in the middle or
 * last. After the tab strip is sized and its dividers removed, the caller's "strREFINETYPE" label
 * is matched against the tab labels to pick the starting tab. A list with a single entry hides the
 * tab strip.
 */
package jp.qualevel.procguide.jald28th;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TabWidget;

import java.util.ArrayList;

import jp.qualevel.procguide.jald28th.tab.SessionCategoryRefineFragment;
import jp.qualevel.procguide.jald28th.tab.SessionDateRefineFragment;
import jp.qualevel.procguide.jald28th.tab.SessionPlaceRefineFragment;
import jp.qualevel.procguide.jald28th.tab.SessionSectionRefineFragment;
import jp.qualevel.procguide.util.AppSetting;

/**
 * <pre>
 * セッション絞り込みタブ画面
 * </pre>
 * 
 *
 */
public class SessionTabRefineActivity extends CommonLeftMenuActivity {

    /**
     * タブホスト
     */
    private FragmentTabHost tabHost;
    
    /**
     * 左
     */
    private static final int LEFT = -1;
    /**
     * 中央
     */
    private static final int CENTER = 0;
    /**
     * 右
     */
    private static final int RIGHT = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String actionBarTitle = getString(R.string.dashboard_menu_sessionlist);

        setActionBar(actionBarTitle, R.layout.common_window_title);

        getLayoutInflater().inflate(R.layout.tab_layout, frameLayout);

        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);

        tabHost.setup(this, getSupportFragmentManager(), R.id.content);

        TabWidget tabWidget;// タブ・リソース
        View tabView;// タブ表示View

        //メニューのリソースID配列
        ArrayList<Integer> sessionList = AppSetting.sessionTabList();
        
        for (int i = 0; i < sessionList.size(); i++) {
            // With three tabs the positions are LEFT, CENTER, RIGHT. With two they are LEFT,
            // RIGHT. A single tab stays LEFT.
            int position = LEFT;
            if (i != 0) {
                if (i == sessionList.size() - 1) {
                    position = RIGHT;
                } else {
                    position = CENTER;
                }
            }

            // Only these four ids produce a tab. The focus step below uses positions in
            // sessionList as tab indexes.
            if (sessionList.get(i) == R.string.program_list_eachprogram) {
                tabView = createTabView(tabHost.getContext(),getString(R.string.program_list_eachprogram), position);
                // Each tag string is fixed per fragment type, not per position in the list.
                TabHost.TabSpec spec = tabHost.newTabSpec("TAB_1").setIndicator(tabView);
                tabHost.addTab(spec, SessionCategoryRefineFragment.class, null);
            } else if (sessionList.get(i) == R.string.program_list_eachdate) {
                tabView = createTabView(tabHost.getContext(),getString(R.string.program_list_eachdate), position);
                TabHost.TabSpec spec = tabHost.newTabSpec("TAB_2").setIndicator(tabView);
                tabHost.addTab(spec, SessionDateRefineFragment.class, null);
            } else if (sessionList.get(i) == R.string.program_list_eachcategory) {
                tabView = createTabView(tabHost.getContext(),getString(R.string.program_list_eachcategory), position);
                TabHost.TabSpec spec = tabHost.newTabSpec("TAB_3").setIndicator(tabView);
                tabHost.addTab(spec, SessionSectionRefineFragment.class, null);
            } else if (sessionList.get(i) == R.string.program_list_eachplace) {
                tabView = createTabView(tabHost.getContext(),getString(R.string.program_list_eachplace), position); 
                TabHost.TabSpec spec = tabHost.newTabSpec("TAB_4").setIndicator(tabView);
                tabHost.addTab(spec, SessionPlaceRefineFragment.class, null);
            }
        }

        tabWidget = (TabWidget) findViewById(android.R.id.tabs);

        //幅を調整
        ViewGroup.LayoutParams params = tabWidget.getLayoutParams();
        // The height comes from a dimension resource, and the width fills the parent.
        params.height = getResources().getDimensionPixelSize(R.dimen.tab_btn_height);
        params.width = android.widget.RelativeLayout.LayoutParams.MATCH_PARENT;
        // The cast requires the widget's layout params to be MarginLayoutParams. The margins are
        // 12 pixels on each side.
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) params;
        marginParams.setMargins(12, 12, 12, 12);
        tabWidget.setLayoutParams(marginParams);

         // A null drawable removes the separators between tabs, so only the left, center and right
         // backgrounds show.
         tabWidget.setDividerDrawable(null);
         
        //　タブが１つのみの場合はタブを非表示にする。
        if(sessionList.size() == 1){
            // The tabs are still added; only the tab strip is hidden.
            findViewById(android.R.id.tabs).setVisibility(View.GONE); 
        }

        /*
         * 別画面からの指定でタブを動的にフォーカスさせる
         */
        Intent i = getIntent();

        if (i != null) {
            // The extra is compared with the localized labels, which is why
            // SessionCategoryActivity sends getString of its row tag.
            String strRefine = i.getStringExtra("strREFINETYPE");

            if (strRefine.equals(getString(R.string.program_list_eachdate))){
                // indexOf autoboxes the resource id and returns its position in sessionList, which
                // matches the order the tabs were added.
                tabHost.setCurrentTab(sessionList.indexOf(R.string.program_list_eachdate));
            } else if (strRefine.equals(getString(R.string.program_list_eachprogram))) {
                tabHost.setCurrentTab(sessionList.indexOf(R.string.program_list_eachprogram));
            } else if (strRefine.equals(getString(R.string.program_list_eachcategory))) {
                tabHost.setCurrentTab(sessionList.indexOf(R.string.program_list_eachcategory));
            } else if (strRefine.equals(getString(R.string.program_list_eachplace))) {
                tabHost.setCurrentTab(sessionList.indexOf(R.string.program_list_eachplace));
            }
        } else {
            // Selects the first tab added.
            tabHost.setCurrentTab(0);
        }
    }

    /**
     * タブ用Viewの生成
     * 
     * @param context
     *      Activityコンテキスト
     * @param caption
     *      表示文字列
     * @param position 
     *      位置
     * @return
     *      タブView
     */    
    private static View createTabView(final Context context, final String caption, final int position) {
        
        View view = null; 
                
            // Any value above CENTER uses the right background, and any value below it uses the
            // left one.
            if (position == CENTER) {
                view = LayoutInflater.from(context).inflate(R.layout.tab_center_bg, null);
            } else if (position > CENTER) {
                view = LayoutInflater.from(context).inflate(R.layout.tab_right_bg, null);
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.tab_left_bg, null);
            }

        // Each of the three tab layouts must contain a Button with id tabBar to hold the caption.
        Button button = (Button) view.findViewById(R.id.tabBar);
        button.setText(caption);
        return view;
    }
}
