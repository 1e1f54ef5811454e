/*
 * Builds a two-tab schedule screen for one performer, with one tab filtered by presenter and one
 * by author. onCreate reads the performer's user code and name from the launching Intent and shows
 * the name in the action bar. It then passes the code in one shared Bundle to both tab fragments
 * through a FragmentTabHost, using createTabView for each tab's button-style indicator. The tab
 * that opens first comes from the Intent.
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

import jp.qualevel.procguide.jald28th.tab.PerformerScheduleListAuthorRefineFragment;
import jp.qualevel.procguide.jald28th.tab.PerformerScheduleListPresenterRefineFragment;

/**
 * 登壇者スケジュール一覧画面。
 */
public final class PerformerScheduleListActivity extends CommonLeftMenuActivity {

  private static final int LEFT = -1;
  private static final int CENTER = 0;
  private static final int RIGHT = 1;
  private FragmentTabHost tabHost;
  private String _userCode;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getLayoutInflater().inflate(R.layout.tab_layout, frameLayout);

    _userCode = getIntent().getStringExtra("strPERFORMER_USER_CODE");
    String userName = getIntent().getStringExtra("strPERFORMER_NAME");
    if (userName != null) {
      setActionBar(userName, R.layout.performer_schedule_list_window_title);
    } else {
      // A missing name gives an empty title rather than passing null to setActionBar.
      setActionBar("", R.layout.performer_schedule_list_window_title);
    }

    tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
    // FragmentTabHost needs setup before any addTab call, and the tab fragments are placed in the
    // R.id.content container.
    tabHost.setup(this, getSupportFragmentManager(), R.id.content);

    Bundle args = new Bundle();
    // Both tabs receive this same Bundle, so each fragment finds the user code under the same key
    // the Intent used.
    args.putString("strPERFORMER_USER_CODE", _userCode);

    // Fragment 登壇者で絞り込み
    new PerformerScheduleListPresenterRefineFragment().setArguments(args);
    View presenterTabView = createTabView(tabHost.getContext(), getString(R.string.label_presenter_etc), LEFT);
    TabHost.TabSpec tabPresenterTabSpec = tabHost.newTabSpec("TAB_1").setIndicator(presenterTabView);
    // The presenter tab is added first, so it has index 0.
    tabHost.addTab(tabPresenterTabSpec, PerformerScheduleListPresenterRefineFragment.class, args);

    // Fragment 執筆者で絞り込み
    new PerformerScheduleListAuthorRefineFragment().setArguments(args);
    View authorTabView = createTabView(tabHost.getContext(), getString(R.string.label_author), RIGHT);
    TabHost.TabSpec tabAuthorTabSpec = tabHost.newTabSpec("TAB_2").setIndicator(authorTabView);
    // The author tab is added second, so it has index 1.
    tabHost.addTab(tabAuthorTabSpec, PerformerScheduleListAuthorRefineFragment.class, args);

    TabWidget tabWidget = (TabWidget) findViewById(android.R.id.tabs);

    ViewGroup.LayoutParams layout = tabWidget.getLayoutParams();
    layout.height = getResources().getDimensionPixelSize(R.dimen.tab_btn_height);
    layout.width = ViewGroup.LayoutParams.MATCH_PARENT;

    ViewGroup.MarginLayoutParams mllayout = (ViewGroup.MarginLayoutParams) layout;
    // setMargins takes raw pixels, so these 12s are not scaled by screen density, unlike the
    // height read from R.dimen.
    mllayout.setMargins(12, 12, 12, 12);
    tabWidget.setLayoutParams(mllayout);
    tabWidget.setDividerDrawable(null);

    // Initし表示されるタブ
    int tabShown = getIntent().getIntExtra("strOPEN_TAB", 1);

    // Index 0 is the presenter tab and 1 the author tab, so without a strOPEN_TAB extra the author
    // tab opens.
    tabHost.setCurrentTab(tabShown);
  }

  /**
   * Activityが表示される時に呼び出される。
   */
  @Override
  protected void onStart() {
    super.onStart();
  }

  /**
   * 新しい TabViewを作成する。
   *
   * @return View
   */
  private static View createTabView(final Context context, final String text, int imageId) {

    // The background layout is chosen by the sign of imageId: 0 gives the centre layout, any
    // positive value (RIGHT) the right one, and anything negative (LEFT) the left one. Every
    // layout must contain a Button with id tabBar, which gets the label.
    View view = null;

    LayoutInflater inflate;
    Button btn;
    if (imageId == CENTER) {
      inflate = LayoutInflater.from(context);
      view = inflate.inflate(R.layout.tab_center_bg, null);
    } else if (imageId > 0) {
      inflate = LayoutInflater.from(context);
      view = inflate.inflate(R.layout.tab_right_bg, null);
    } else {
      inflate = LayoutInflater.from(context);
      view = inflate.inflate(R.layout.tab_left_bg, null);
    }
    btn = ((Button) view.findViewById(R.id.tabBar));
    btn.setText(text);
    return view;
  }

}
