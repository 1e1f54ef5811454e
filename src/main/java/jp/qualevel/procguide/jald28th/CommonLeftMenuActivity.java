/*
 * An abstract base activity that places a navigation drawer next to a subclass's content frame and
 * fills the drawer from the configured top-menu item names. setMenuList turns each configured name
 * into a drawer label, icon and Intent. The labels go into a static list that backs the
 * DrawerAdapter, and the Intents go into a static map keyed by label. openActivity looks up the
 * selected row's label in that map and starts the Intent, except for the web-sync row, which runs
 * a background upload task and rebuilds the menu when it ends. Because the list and map are
 * static, every subclass instance shares them. setActionBar lets subclasses pick a toolbar layout
 * after onCreate has installed the toolbar.
 */
package jp.qualevel.procguide.jald28th;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import jp.qualevel.procguide.adapter.DrawerAdapter;
import jp.qualevel.procguide.confit.ConfitAccountManager;
import jp.qualevel.procguide.confit.ConfitExhibitorManager;
import jp.qualevel.procguide.confit.ConfitSessionManager;
import jp.qualevel.procguide.confit.ConfitSubjectManager;
import jp.qualevel.procguide.confit.ConfitSyncManager;
import jp.qualevel.procguide.confit.model.UserSchedules;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.dao.SubjectDao;
import jp.qualevel.procguide.dao.SubjectStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Note;
import jp.qualevel.procguide.db.model.SubjectStatus;
import jp.qualevel.procguide.model.DrawerItem;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.CrashReport;
import jp.qualevel.procguide.util.DeviceUtils;
import jp.qualevel.procguide.util.GlobalPreferences;
import jp.qualevel.procguide.util.Logger;
import jp.qualevel.procguide.util.StringUtils;

import org.json.JSONException;

/**
 * Subclasses inherit the drawer, the toolbar setup and the menu list. A subclass must let onCreate
 * here run first, because it sets the content view and installs the toolbar that later calls rely
 * on.
 */
public abstract class CommonLeftMenuActivity extends
    AnalyticsTrackingBaseActivity {

  /**
   * Root drawer container. openActivity closes its left panel before launching anything, so the
   * drawer is not left open behind the next screen.
   */
  protected DrawerLayout mDrawerLayout;
  /**
   * List shown inside the drawer. updateMenuList replaces its adapter whenever the menu is
   * rebuilt.
   */
  protected ListView mDrawerList;
  /**
   * Links the toolbar's navigation icon to the drawer. onPostCreate and onOptionsItemSelected use
   * it, so it must be assigned in onCreate before either runs.
   */
  private ActionBarDrawerToggle actionBarDrawerToggle;
  /**
   * Built over the same static _menuTitleArray object. Clearing that list in setMenuList therefore
   * changes the rows an existing adapter reports until it is notified or replaced.
   */
  protected DrawerAdapter adapter;
  /**
   * Content frame looked up in onCreate and exposed to subclasses. This class does not add
   * anything to it.
   */
  protected FrameLayout frameLayout;
  /**
   * Left drawer panel; it is the view passed to closeDrawer in openActivity.
   */
  private RelativeLayout mDrawerRelativeLayout;
  /**
   * Static, so it is true only for the first CommonLeftMenuActivity created in the process.
   * onCreate sets it to false and hides the action bar that one time; later instances show the
   * bar.
   */
  private static boolean isLaunch = true;
  /**
   * Drawer rows in display order. The index of a row here equals the list position that the click
   * listener hands to openActivity. It is shared by all instances and rebuilt by setMenuList.
   */
  protected static ArrayList<DrawerItem> _menuTitleArray = new ArrayList<DrawerItem>();;
  /**
   * Maps each displayed label to the Intent its row launches. Two items that produce the same
   * label share one key, so the later item's Intent replaces the earlier one while both rows stay
   * in the list. For example, OUTLINE_MENU and INTRODUCTION2 both use dashboard_menu_outline.
   */
  private static HashMap<String,Intent> _itemMap = new HashMap<String,Intent>();
  /**
   * Set through setUserSchedule and read on the next setMenuList. The PERFORMER_SCHEDULE row needs
   * it to be non-null and non-empty.
   */
  private static UserSchedules _userSchedules;
  /**
   * Last drawer position chosen, written by openActivity. It is static, so it stays visible after
   * the activity that set it is gone.
   */
  protected static int position;

  /**
   * Order matters here. setContentView must come before any findViewById, setSupportActionBar must
   * come before any getSupportActionBar call, and setMenuList must fill the static list before the
   * adapter wraps it.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // This layout has to provide the toolbar, content_frame, drawer_layout, left_drawer and
    // list_view_drawer ids. setActionBar also looks up toolbar_line in it.
    setContentView(R.layout.navigation_drawer_base_layout);

    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);

    frameLayout = (FrameLayout) findViewById(R.id.content_frame);
    mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
    mDrawerRelativeLayout = (RelativeLayout) findViewById(R.id.left_drawer);
    mDrawerList = (ListView) findViewById(R.id.list_view_drawer);

    // Rebuilds the rows every time an activity is created, so the login state, settings and
    // database counts at that moment decide which items appear.
    setMenuList();

    // Set the adapter for drawer.
    adapter =
        new DrawerAdapter(this, R.layout.custom_drawer_list_item,
            _menuTitleArray);
    mDrawerList.setAdapter(adapter);

    // Set the list's click listener
    mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      // This position parameter hides the static field of the same name. It is the clicked row
      // index, which matches _menuTitleArray because the adapter was built from that list.
      public void onItemClick(AdapterView<?> parent, View view, int position,
          long id) {
        openActivity(position);
      }
    });

    // The up arrow is turned off and the home button kept enabled, so the drawer toggle's icon is
    // what occupies that slot.
    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    getSupportActionBar().setHomeButtonEnabled(true);

    // Passing the toolbar makes its navigation icon open and close the drawer. The two string ids
    // are the descriptions the toggle uses for the open and closed states.
    actionBarDrawerToggle =
        new ActionBarDrawerToggle(this, mDrawerLayout, toolbar,

            R.string.drawer_open, R.string.drawer_close) {

          @Override
          public void onDrawerClosed(View view) {
            // Forces the options menu to be rebuilt each time the drawer closes or opens, so
            // subclasses can change their toolbar items for either state.
            invalidateOptionsMenu(); // creates call to
            // onPrepareOptionsMenu()
            super.onDrawerClosed(view);
          }

          @Override
          public void onDrawerOpened(View drawerView) {
            invalidateOptionsMenu(); // creates call to
            // onPrepareOptionsMenu()
            super.onDrawerOpened(drawerView);
          }

          @Override
          public void onDrawerSlide(View drawerView, float slideOffset) {
            super.onDrawerSlide(drawerView, slideOffset);
          }

          @Override
          public void onDrawerStateChanged(int state) {
            super.onDrawerStateChanged(state);
          }
        };

    // Registers the toggle for drawer events, so the toolbar icon follows the drawer as it slides,
    // opens and closes.
    mDrawerLayout.setDrawerListener(actionBarDrawerToggle);

    // On the very first drawer activity the bar starts hidden. Every later one shows it, and
    // setActionBar shows it again whenever a subclass asks for a layout.
    if (isLaunch) {
      isLaunch = false;
      getSupportActionBar().hide();
    } else {
      getSupportActionBar().show();
    }
  }

  /**
   * Chooses how the toolbar is drawn based on layoutId. Timetable, search and poster map layouts
   * show only the custom view. A second set of layouts shows the custom view together with the
   * title. Any other id shows the title as plain text, or hides the bar and its separator line
   * when the title is empty. For example, setActionBar("", 0) falls to the last branch,
   * TextUtils.isEmpty("") is true, and the bar is hidden.
   */
  @SuppressWarnings("deprecation")
  public void setActionBar(String title, int layoutId) {
    // The bar may still be hidden from the first launch in onCreate, so it is shown before any
    // layout is applied.
    if (getSupportActionBar().isShowing() == false) {
      getSupportActionBar().show();
    }
    if ((layoutId == R.layout.timetable_window_title) || (layoutId == R.layout.search_field_in_window_title)
        || (layoutId == R.layout.poster_map_window_title)) {
      getSupportActionBar().setDisplayShowTitleEnabled(false);
      // With DISPLAY_SHOW_CUSTOM as both the options and the mask, only the custom-view flag is
      // set; the other display flags stay as they were.
      getSupportActionBar().setDisplayOptions(
          ActionBar.DISPLAY_SHOW_CUSTOM,
          ActionBar.DISPLAY_SHOW_CUSTOM);
      getSupportActionBar().setCustomView(layoutId);

      // 検索ウィンドウのサジェスト機能設定
      if (layoutId == R.layout.search_field_in_window_title) {
        // Wires search suggestions into the search field. This must run after setCustomView,
        // because findViewById can only find search_field once the custom view has been inflated.
        // The searchable info comes from SearchResultActivity's component, so queries are sent to
        // that activity.
        SearchManager searchManager =
            (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        SearchView searchView = (SearchView) findViewById(R.id.search_field);

        ComponentName componentName =
            new ComponentName(this.getPackageName(),
                SearchResultActivity.class.getName());
        searchView.setSearchableInfo(searchManager
            .getSearchableInfo(componentName));
      }
    } else if ((layoutId == R.layout.note_tab_window_title)
        || (layoutId == R.layout.booth_window_title)
        || (layoutId == R.layout.common_window_title)
        || (layoutId == R.layout.exhibitor_list_window_title)
        || (layoutId == R.layout.exhibitor_window_title)
        || (layoutId == R.layout.performer_schedule_list_window_title)
        || (layoutId == R.layout.confit_social_window_title)
        || (layoutId == R.layout.seminar_window_title)
        || (layoutId == R.layout.subject_window_title)
        || (layoutId == R.layout.weblogin_window_title)) {

      // For this set of layouts the title is also enabled, so the title passed in is drawn next to
      // the custom view.
      getSupportActionBar().setDisplayShowCustomEnabled(true);
      getSupportActionBar().setDisplayShowTitleEnabled(true);
      getSupportActionBar().setDisplayOptions(
          ActionBar.DISPLAY_SHOW_CUSTOM,
          ActionBar.DISPLAY_SHOW_CUSTOM);
      getSupportActionBar().setCustomView(layoutId);
      getSupportActionBar().setTitle(title);

    } else if (layoutId == R.layout.confit_social_window_title) {
      getSupportActionBar().setDisplayShowCustomEnabled(true);
      getSupportActionBar().setDisplayOptions(
          ActionBar.DISPLAY_SHOW_CUSTOM,
          ActionBar.DISPLAY_SHOW_CUSTOM);
      getSupportActionBar().setCustomView(layoutId);

    } else {
      // Plain-title fallback for layout ids not listed above. A null or empty title hides both the
      // bar and the toolbar_line view.
      if (TextUtils.isEmpty(title) == false) {
        getSupportActionBar().setTitle(title);
      } else {
        getSupportActionBar().hide();
        findViewById(R.id.toolbar_line).setVisibility(View.GONE);

      }
    }
  }

  /**
   * syncState runs after the activity's state is restored, so the toggle icon matches whether the
   * drawer is actually open. It depends on the toggle created in onCreate.
   */
  @Override
  protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    actionBarDrawerToggle.syncState();
  }

  /**
   * Close the Drawer and launch the activity corresponding to the selected item.
   *
   * @param position position of the selected item in the drawer list.
   */
  protected void openActivity(int position) {
    // The drawer closes first, whichever branch follows.
    mDrawerLayout.closeDrawer(mDrawerRelativeLayout);
    CommonLeftMenuActivity.position = position;

    // The SYNC_WEB row is the one labelled label_web. Selecting it starts the upload task instead
    // of an activity, even though setMenuList also stored an Intent for that label.
    if (getString(R.string.label_web).equals(
        _menuTitleArray.get(position).getSubmenuTitle())) {
      // Without a network connection the sync is skipped and a toast is shown, so no progress
      // dialog appears.
      if (DeviceUtils.isNetWorkConnected(this) == false) {
        // ネットワーク接続チェック
        Toast.makeText(this, getString(R.string.msg_not_connected),
            Toast.LENGTH_SHORT).show();
        return;
      }
      // A new task object is created for each tap, because an AsyncTask instance can be executed
      // only once.
      new ConfitDataTaskForLeftMenu().execute();
    }else{
      // Finds the Intent by the row's label, so the label stored in the list must be exactly the
      // key used in _itemMap.
      startActivity(_itemMap.get(_menuTitleArray.get(position).getSubmenuTitle()));
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {

    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    
    // The toggle handles taps on the toolbar's home icon by opening or closing the drawer.
    // Returning true stops those taps from reaching subclass handling.
    if (actionBarDrawerToggle.onOptionsItemSelected(item)) {
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {

    return super.onPrepareOptionsMenu(menu);
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  /**
   * Rebuilds the drawer rows and the label-to-Intent map from AppSetting.topMenuList(). The Home
   * row always comes first. Each configured name is then mapped to a type by
   * DrawerItemType.getValue. Each case sets a label, an icon, a title resource and an Intent. A
   * case that should not be shown, given the current login state, settings or data, sets an empty
   * label. Entries whose icon is 0 and whose Intent has no target are the EVENTINFO, PROGRAM,
   * EXHIBITOR, INFO, MYMENU and OTHERS types.
   */
  @SuppressWarnings("deprecation")
  protected void setMenuList() {
    // Both collections are cleared first, so calling this again, as updateMenuList does, does not
    // duplicate rows.
    _menuTitleArray.clear();
    _itemMap.clear();
    // Home is always at position 0, so configured items start at position 1.
    _menuTitleArray.add(new DrawerItem(getString(R.string.label_home),
        R.drawable.ic_menu_largetiles, R.string.label_home));
    _itemMap.put(getString(R.string.label_home), new Intent(this, TopMenuActivity.class));

    // Configured names are processed in order, and that order becomes the drawer order. A name
    // getValue does not recognise returns -1, reaches the default case and is skipped.
    for (String item : AppSetting.topMenuList()) {
      Intent multiIntent;
      int drawableId;
      int titleId;
      String myMenuString;
      int menuId = DrawerItemType.getValue(item);
      switch (menuId) {
        case DrawerItemType.EVENTINFO:
          myMenuString = getString(R.string.dashboard_sec_eventinfo);
          titleId = R.string.dashboard_sec_eventinfo;
          drawableId = 0;
          multiIntent = new Intent();
          break;
        case DrawerItemType.GREETING:
          myMenuString = getString(R.string.dashboard_menu_greeting);
          titleId = R.string.dashboard_menu_greeting;
          drawableId = R.drawable.top_greeting_btn;
          multiIntent = new Intent(this, GreetingActivity.class);
          break;
        case DrawerItemType.NEWS_ORGANIZER:
          // Shown only when organizer news is enabled. The Intent carries the event code under the
          // EVENT_CODE extra.
          if (AppSetting.appUseNewsOrganizer()) {
            myMenuString = getString(R.string.dashboard_menu_organizernews);
            titleId = R.string.dashboard_menu_organizernews;
            drawableId = R.drawable.top_news_btn;
            multiIntent = new Intent(this, NewsListActivity.class);
            multiIntent.putExtra("EVENT_CODE", AppSetting.confitEventCode());
          } else {
            myMenuString = "";
            titleId = 0;
            drawableId = 0;
            multiIntent = null;
          }
          break;
        case DrawerItemType.MY_SCHEDULE:
          myMenuString = getString(R.string.dashboard_menu_schedule);
          titleId = R.string.dashboard_menu_schedule;
          drawableId = R.drawable.top_schedulelist_btn;
          multiIntent = new Intent(this, ScheduleListActivity.class);
          break;
        case DrawerItemType.MESSAGE:
          // Needs a logged-in user and both the participant and private-message settings. The
          // social screen is opened with the inbox type.
          if (isLogin() && AppSetting.appUseParticipant()
              && AppSetting.appUsePrivateMessage()) {
            // Newline characters are removed so the drawer label is one line. The stripped text is
            // also the map key, so openActivity looks up the same stripped form.
            myMenuString = getString(R.string.dashboard_menu_message).replaceAll("\n", "");
            titleId = R.string.dashboard_menu_message;
            drawableId = R.drawable.top_messege_btn;
            multiIntent = new Intent(this, ConfitSocialActivity.class);
            multiIntent.putExtra("strCONFIT_SOCIAL_TYPE", "inbox");
          } else {
            myMenuString = "";
            titleId = 0;
            drawableId = 0;
            multiIntent = null;
          }
          break;
        case DrawerItemType.LOGIN:
          // The login row appears only while login is enabled and the user is not logged in. The
          // participant setting decides which of two label resources is used.
          if (AppSetting.appUseLogin() && isLogin() == false) {
            if (AppSetting.appUseParticipant()) {
              titleId = R.string.dashboard_menu_weblogin;
            } else {
              titleId = R.string.label_login;
            }
            myMenuString = getString(titleId);
            drawableId = R.drawable.top_loginweb_btn;
            multiIntent = new Intent(this, LoginActivity.class);
          } else {
            myMenuString = "";
            titleId = 0;
            drawableId = 0;
            multiIntent = null;
          }
          break;
        case DrawerItemType.PROGRAM:
          myMenuString = getString(R.string.dashboard_sec_program);
          titleId = R.string.dashboard_sec_program;
          drawableId = 0;
          multiIntent = new Intent();
          break;
        case DrawerItemType.CURRENT_LECTURE:
          // countOfSubejectTime may query the database, or it may reuse a cached count; the row is
          // hidden when that count is 0.
          if (AppSetting.appUseCurrentlecture() && countOfSubejectTime() > 0) {
            myMenuString = getString(R.string.dashboard_menu_now).replaceAll("\n", "");
            titleId = R.string.dashboard_menu_now;
            drawableId = R.drawable.top_currentlecture_btn;
            multiIntent = new Intent(this, SubjectTimeTableActivity.class);
          } else {
            myMenuString = "";
            titleId = 0;
            drawableId = 0;
            multiIntent = null;
          }
          break;
        case DrawerItemType.TIMETABLE:
          myMenuString = getString(R.string.dashboard_menu_timetable).replaceAll("\n", "");
          titleId = R.string.dashboard_menu_timetable;
          drawableId = R.drawable.top_timetable_btn;
          multiIntent = new Intent(this, TimeTableActivity.class);
          break;
        case DrawerItemType.POSTER_TIMETABLE:
          myMenuString = getString(R.string.dashboard_menu_postertimetable);
          titleId = R.string.dashboard_menu_postertimetable;
          drawableId = R.drawable.top_timetable_btn;
          multiIntent = new Intent(this, PosterTimeTableActivity.class);
          break;
        case DrawerItemType.PROGRAM_SEARCH:
          myMenuString = getString(R.string.dashboard_menu_programsearch);
          titleId = R.string.dashboard_menu_programsearch;
          drawableId = R.drawable.top_search_btn;
          multiIntent = new Intent(this, SearchMenuActivity.class);
          break;
        case DrawerItemType.SESSION_LIST:
          myMenuString = getString(R.string.dashboard_menu_sessionlist);
          titleId = R.string.dashboard_menu_sessionlist;
          drawableId = R.drawable.top_seminars_btn;
          multiIntent = new Intent(this, SessionCategoryActivity.class);
          break;
        case DrawerItemType.SESSION_MAP:
          myMenuString = getString(R.string.eventinfo_programmap);
          titleId = R.string.eventinfo_programmap;
          multiIntent = new Intent(this, SessionBoothActivity.class);
          drawableId = R.drawable.top_map_btn;
          break;
        case DrawerItemType.POSTERMAP:
          if (AppSetting.appUsePostermap()) {
            myMenuString =
                getString(R.string.eventinfo_postermap).replaceAll("\n", "");
            titleId = R.string.eventinfo_postermap;
            drawableId = R.drawable.top_postersession_btn;
            multiIntent = new Intent(this, PosterMapActivity.class);
          } else {
            myMenuString = "";
            titleId = 0;
            drawableId = 0;
            multiIntent = null;
          }
          break;
        case DrawerItemType.TALENT_SEARCH:
          if (isLogin() && AppSetting.appUseParticipant()
              && AppSetting.appUseTalentSearch()) {
            myMenuString =
                getString(R.string.dashboard_menu_talentsearch).replaceAll(
                    "\n", "");
            titleId = R.string.dashboard_menu_talentsearch;
            drawableId = R.drawable.top_talentsearch_btn;
            multiIntent = new Intent(this, ConfitSocialActivity.class);
            multiIntent.putExtra("strCONFIT_SOCIAL_TYPE", "account_search");
          } else {
            myMenuString = "";
            titleId = 0;
            drawableId = 0;
            multiIntent = null;
          }
          break;
        case DrawerItemType.PERFORMER_SCHEDULE:
          // Depends on setUserSchedule having been called before this rebuild. The schedules
          // object itself is passed to the next screen as an extra.
          if (isLogin() && _userSchedules != null && _userSchedules.size() > 0) {
            myMenuString =
                getString(R.string.dashboard_menu_performer_schedule)
                    .replaceAll("\n", "");
            titleId = R.string.dashboard_menu_performer_schedule;
            multiIntent =
                new Intent(this, UserAuthorScheduleListActivity.class);
            multiIntent.putExtra("USER_SCHEDULES", _userSchedules);
            drawableId = R.drawable.top_performer_btn;
          } else {
            myMenuString = "";
            titleId = 0;
            drawableId = 0;
            multiIntent = null;
          }
          break;
        case DrawerItemType.WITHDRAW:
          // Both DAOs are queried on every rebuild. The row is shown when the two withdraw counts
          // add up to more than 0, for example 0 + 2 = 2.
          SessionDao sessionDao;
          sessionDao = new SessionDao(this);
          SubjectDao subjectDao;
          subjectDao = new SubjectDao(this);
          if (sessionDao.getWithdrawListCount(true)
              + subjectDao.getWithdrawListCount(true) > 0) {
            myMenuString = getString(R.string.dashboard_menu_withdraw);
            titleId = R.string.dashboard_menu_withdraw;
            drawableId = R.drawable.top_decline_btn;
            multiIntent = new Intent(this, WithdrawListActivity.class);
          } else {
            myMenuString = "";
            titleId = 0;
            drawableId = 0;
            multiIntent = null;
          }
          break;
        case DrawerItemType.EXHIBITOR:
          myMenuString = getString(R.string.dashboard_sec_exhibitor);
          titleId = R.string.dashboard_sec_exhibitor;
          drawableId = 0;
          multiIntent = new Intent();
          break;
        case DrawerItemType.NEWS_EXHIBITOR:
          // Hidden unless exhibitor news is enabled in AppSetting.
          if (AppSetting.appUseNewsExhibitor()) {
            myMenuString = getString(R.string.dashboard_menu_boothnews);
            titleId = R.string.dashboard_menu_boothnews;
            drawableId = R.drawable.top_news_btn;
            multiIntent = new Intent(this, ExhibitorNewsListActivity.class);
          } else {
            myMenuString = "";
            titleId = 0;
            drawableId = 0;
            multiIntent = null;
          }
          break;
        case DrawerItemType.EXHIBITOR_LIST_SEARCH:
          myMenuString =
              getString(R.string.dashboard_menu_exhibitormenu).replaceAll(
                  "\n", "");
          titleId = R.string.dashboard_menu_exhibitormenu;
          drawableId = R.drawable.top_exhibitormenu_btn;
          multiIntent = new Intent(this, ExhibitorCategoryActivity.class);
          break;
        case DrawerItemType.INFO:
          myMenuString = getString(R.string.dashboard_menu_info);
          titleId = R.string.dashboard_menu_info;
          drawableId = 0;
          multiIntent = new Intent();
          break;
        case DrawerItemType.OUTLINE_MENU:
          myMenuString = getString(R.string.dashboard_menu_outline);
          multiIntent = new Intent(this, OutlineCategoryActivity.class);
          drawableId = R.drawable.top_committee_btn;
          titleId = R.string.dashboard_menu_outline;
          break;
        case DrawerItemType.MAPLIST:
          myMenuString = getString(R.string.dashboard_menu_maplist);
          titleId = R.string.dashboard_menu_maplist;
          multiIntent = new Intent(this, MapCategoryActivity.class);
          drawableId = R.drawable.top_map_btn;
          break;
        case DrawerItemType.QUESTIONNAIRE1:
          // The row exists only when the questionnaire URL resource is not empty. It opens that
          // URL with ACTION_VIEW instead of an activity in this app.
          if (TextUtils.isEmpty(getString(R.string.questionnaire_url1)) == false) {
            myMenuString = getString(R.string.dashboard_menu_questionnaire1);
            titleId = R.string.dashboard_menu_questionnaire1;
            drawableId = R.drawable.top_questionnaire_btn;
            multiIntent =
                new Intent(Intent.ACTION_VIEW, Uri
                    .parse(getString(R.string.questionnaire_url1)));
          } else {
            myMenuString = "";
            titleId = 0;
            drawableId = 0;
            multiIntent = null;
          }
          break;
        case DrawerItemType.QUESTIONNAIRE2:
          if (TextUtils.isEmpty(getString(R.string.questionnaire_url2)) == false) {
            myMenuString = getString(R.string.dashboard_menu_questionnaire2);
            multiIntent =
                new Intent(Intent.ACTION_VIEW, Uri
                    .parse(getString(R.string.questionnaire_url2)));
            titleId = R.string.dashboard_menu_questionnaire2;
            drawableId = R.drawable.top_questionnaire_btn;
          } else {
            myMenuString = "";
            titleId = 0;
            drawableId = 0;
            multiIntent = null;
          }
          break;
        case DrawerItemType.MYMENU:
          myMenuString = getString(R.string.dashboard_sec_mymenu);
          titleId = R.string.dashboard_sec_mymenu;
          drawableId = 0;
          multiIntent = new Intent();
          break;
        case DrawerItemType.FAVORITE:
          // Hidden unless the like button setting is on. The same setting decides whether the sync
          // task uploads bookmarks.
          if (AppSetting.showLikeButton()) {
            myMenuString = getString(R.string.dashboard_menu_bookmark).replaceAll("\n", "");
            titleId = R.string.dashboard_menu_bookmark;
            multiIntent = new Intent(this, BookmarkListActivity.class);
            drawableId = R.drawable.top_good_btn;
          } else {
            myMenuString = "";
            titleId = 0;
            drawableId = 0;
            multiIntent = null;
          }
          break;
        case DrawerItemType.EXHIBIT_FAVORITE:
          myMenuString =
              getString(R.string.dashboard_menu_exhibit_bookmark).replaceAll(
                  "\n", "");
          titleId = R.string.dashboard_menu_exhibit_bookmark;
          multiIntent = new Intent(this, ExhibitorBookmarkListActivity.class);
          drawableId = R.drawable.top_good_btn;
          break;
        case DrawerItemType.NOTELIST:
          myMenuString = getString(R.string.dashboard_menu_note);
          titleId = R.string.dashboard_menu_note;
          multiIntent = new Intent(this, NoteTabActivity.class);
          // Opens the note screen with intNOTE_TARGET set to 2.
          multiIntent.putExtra("intNOTE_TARGET", Note.SUBJECT_TARGET);
          drawableId = R.drawable.top_note_btn;
          break;
        case DrawerItemType.EXHIBITORNOTE:
          myMenuString = getString(R.string.dashboard_menu_exhibitor_note);
          titleId = R.string.dashboard_menu_exhibitor_note;
          multiIntent = new Intent(this, ExhibitorNoteListActivity.class);
          drawableId = R.drawable.top_note_btn;
          break;
        case DrawerItemType.SETTINGS:
          myMenuString =
              getString(R.string.dashboard_menu_settings).replaceAll("\n", "");
          titleId = R.string.dashboard_menu_settings;
          drawableId = R.drawable.top_setting_btn;
          multiIntent = new Intent(this, SettingActivity.class);
          break;
        case DrawerItemType.MYPROFILE:
          // The profile row appears only for a logged-in user.
          if (isLogin()) {
            myMenuString = getString(R.string.dashboard_menu_myprofile);
            titleId = R.string.dashboard_menu_myprofile;
            drawableId = R.drawable.top_editprofile_btn;
            multiIntent = new Intent(this, ConfitMyProfileActivity.class);
          } else {
            myMenuString = "";
            titleId = 0;
            drawableId = 0;
            multiIntent = null;
          }
          break;
        case DrawerItemType.RECOMMEND:
          myMenuString = getString(R.string.dashboard_menu_recommend);
          titleId = R.string.dashboard_menu_recommend;
          drawableId = R.drawable.top_recommend_btn;
          // Opens the share URL built by makeRecommendUrl in whatever app handles ACTION_VIEW.
          multiIntent =
              new Intent(Intent.ACTION_VIEW, Uri.parse(makeRecommendUrl()));
          break;
        case DrawerItemType.SYNC_WEB:
          // Shown only while logged in. The stored Intent is this activity's own launch Intent,
          // but openActivity routes this label to the sync task and never starts it.
          if (isLogin()) {
            myMenuString = getString(R.string.label_web);
            titleId = R.string.label_web;
            drawableId = R.drawable.top_syncweb_btn;
            multiIntent = getIntent();
          } else {
            myMenuString = "";
            titleId = 0;
            drawableId = 0;
            multiIntent = null;
          }
          break;
        case DrawerItemType.INTRODUCTION:
          myMenuString = getString(R.string.dashboard_menu_guidance);
          multiIntent = new Intent(this, GuidanceCategoryActivity.class);
          // Two resource ids are passed as extras, so the receiving screen gets both its title and
          // the second id without looking them up itself.
          multiIntent.putExtra("intSUB_MENU_TITLE_ID",R.string.dashboard_menu_guidance);
          multiIntent.putExtra("intSUB_MENU_GASCREEN_ID",R.string.GuidanceCategoryActivity);
          drawableId = R.drawable.top_news_btn;
          titleId = R.string.dashboard_menu_guidance;
          break;
        case DrawerItemType.OTHERS:
          myMenuString = getString(R.string.dashboard_sec_others);
          titleId = R.string.dashboard_sec_others;
          drawableId = 0;
          multiIntent = new Intent();
          break;
        case DrawerItemType.INTRODUCTION2:
          // Uses the same label as OUTLINE_MENU. If both types are configured, their shared map
          // key ends up pointing to this GuidanceCategoryActivity Intent.
          myMenuString = getString(R.string.dashboard_menu_outline);
          multiIntent = new Intent(this, GuidanceCategoryActivity.class);
          drawableId = R.drawable.top_committee_btn;
          titleId = R.string.dashboard_menu_outline;
          break;
        case DrawerItemType.USER_GUIDE:
          myMenuString = getString(R.string.setting_userguide);
          titleId = R.string.setting_userguide;
          drawableId = R.drawable.top_userguide_btn;
          multiIntent = new Intent(this, UserGuideActivity.class);
          break;
        case DrawerItemType.EXHIBITOR_SEARCH:
          myMenuString = getString(R.string.dashboard_menu_boothsearch);
          titleId = R.string.dashboard_menu_boothsearch;
          multiIntent = new Intent(this, SearchExhibitorActivity.class);
          drawableId = R.drawable.top_search_btn;
          break;
        case DrawerItemType.EXHIBITOR_COMMON_MAP:
          myMenuString = getString(R.string.dashboard_menu_exhibitor_map);
          titleId = R.string.dashboard_menu_exhibitor_map;
          multiIntent = new Intent(this, BoothActivity.class);
          drawableId = R.drawable.top_map_btn;
          break;
        case DrawerItemType.ACCESS_MAP:
          myMenuString = getString(R.string.eventinfo_accessmap);
          titleId = R.string.eventinfo_accessmap;
          multiIntent = new Intent(this, AccessMapActivity.class);
          drawableId = R.drawable.top_map_btn;
          break;
        case DrawerItemType.KEYWORD_SESSION:
          myMenuString = getString(R.string.dashboard_menu_keywordsession);
          titleId = R.string.dashboard_menu_keywordsession;
          drawableId = R.drawable.top_keywordsession_btn;
          multiIntent = new Intent(this, KeywordSessionActivity.class);
          break;
        case DrawerItemType.EXHIBITOR_LIST:
          myMenuString = getString(R.string.dashboard_menu_booth);
          titleId = R.string.dashboard_menu_booth;
          multiIntent = new Intent(this, ExhibitorTabRefineActivity.class);
          drawableId = R.drawable.top_exhibitormenu_btn;
          break;
        case DrawerItemType.PARTICIPANTS:
          myMenuString = getString(R.string.dashboard_menu_participants);
          titleId = R.string.dashboard_menu_participants;
          // Both this case and PRESENTER open a URL taken from a string resource. The resource is
          // parsed as given, with no empty check.
          multiIntent =
              new Intent(Intent.ACTION_VIEW,Uri.parse(getString(R.string.dashboard_menu_participants_url, AppSetting.confitServerRoot())));
          drawableId = R.drawable.top_news_btn;
          break;
        case DrawerItemType.PRESENTER:
          myMenuString = getString(R.string.dashboard_menu_presenter);
          titleId = R.string.dashboard_menu_presenter;
          multiIntent =
              new Intent(Intent.ACTION_VIEW,Uri.parse(getString(R.string.dashboard_menu_presenter_url, AppSetting.confitServerRoot())));
          drawableId = R.drawable.top_performer_btn;
          break;
        // Unknown types get an empty label so the check below skips them.
        default:
          myMenuString = "";
          titleId = 0;
          drawableId = 0;
          multiIntent = null;
          break;
      }
      // Every case assigns myMenuString, so it is never null here. An empty label means the item
      // is hidden, and nothing is added to either collection.
      if (!myMenuString.isEmpty()) {
        _menuTitleArray.add(new DrawerItem(myMenuString, drawableId, titleId));
        _itemMap.put(myMenuString, multiIntent);
      }
    }
  }

  /**
   * Rebuilds the rows and attaches a new adapter, so the drawer reflects changes such as a login
   * or a finished sync. invalidateViews and notifyDataSetChanged make the visible rows redraw at
   * once. The sync task calls this when it finishes, and subclasses can call it after changing
   * state.
   */
  protected void updateMenuList() {
    // メニューを更新する
    setMenuList();

    // Set the adapter for drawer.
    adapter =
        new DrawerAdapter(CommonLeftMenuActivity.this,
            R.layout.custom_drawer_list_item, _menuTitleArray);
    mDrawerList.setAdapter(adapter);
    mDrawerList.invalidateViews();
    adapter.notifyDataSetChanged();
  }

  /**
   * A new ConfitAccountManager is created on every call. A single setMenuList pass can call this
   * several times.
   */
  protected final boolean isLogin() {
    ConfitAccountManager confitAccountManager =
        new ConfitAccountManager(this);
    return confitAccountManager.isLogin();
  }

  /**
   * Only stores the schedules. The performer row changes on the next setMenuList, so callers need
   * updateMenuList or a new activity before the drawer shows it.
   */
  protected void setUserSchedule(UserSchedules userSchedules) {
    _userSchedules = userSchedules;
  }

  /**
   * おすすめ用のtwitter投稿URLを返す
   * 
   * @return twitterのURL
   */
  protected String makeRecommendUrl() {

    // The message, the app URL and the hashtag are joined with newlines and URL-encoded as one
    // text parameter. For example, a space becomes "+" and a newline becomes "%0A", so the whole
    // text stays inside the query string.
    try {
      return "https://twitter.com/intent/tweet?text="
          + URLEncoder.encode(
              getString(R.string.msg_recommend) + "\n"
                  + getString(R.string.recommend_url, AppSetting.confitServerRoot()) + "\n"
                  + AppSetting.twitterHashtag(), "UTF-8");
    } catch (UnsupportedEncodingException e) {
      // UTF-8 is a charset every Java platform must support. This path reports the error and
      // rethrows it as an unchecked exception, so callers need no catch.
      CrashReport.notify(e);
      throw new RuntimeException(e);
    }


  }

  /**
   * メニュー一覧に表示する現在の口頭発表タイムテーブル件数を返却する。
   * 更新フラグが立っている場合はDBから取得し、件数を保存する。
   */
  protected int countOfSubejectTime() {
    // The count is cached in GlobalPreferences. The flag defaults to "1", so the first call
    // queries the database, stores the count as text and sets the flag to "0". Later calls read
    // the stored text until something sets the flag back to "1". For example, a count of 12 is
    // stored as "12", and the next call returns 12 without touching the database.
    if (GlobalPreferences.getInstance(this)
        .getAttribute("subjecttime_update_flg", "1").equals("1")) {
      final int count = new SubjectDao(this).getSubjectTimeCount();
      GlobalPreferences.getInstance(this).setAttribute("subjecttime_update_flg",
          "0");
      GlobalPreferences.getInstance(this).setAttribute("subjecttime_count",
          String.valueOf(count));
      return count;
    } else {
      return StringUtils.parseInt(GlobalPreferences.getInstance(this)
          .getAttribute("subjecttime_count", "0"));
    }

  }

  /**
   * ツールバーのメニューアイコンをベースカラーで着色する
   */
  protected void setToolbarIconColor(Menu menu, int itemId) {
    // The item must exist in the menu and have an icon, because findItem's result is used without
    // a null check. Wrapping the drawable lets DrawableCompat tint it on older API levels.
    Drawable drawable = DrawableCompat.wrap(menu.findItem(itemId).getIcon());
    DrawableCompat.setTint(drawable, ContextCompat.getColor(this, R.color.base_color));
    menu.findItem(itemId).setIcon(drawable);
  }

  /**
   * 左メニュー用のトップメニュー項目名と種別番号の対応
   */
  private static final class DrawerItemType {
    static final int EVENTINFO = 0;
    static final int GREETING = 1;
    static final int NEWS_ORGANIZER = 2;
    static final int MY_SCHEDULE = 3;
    static final int MESSAGE = 4;
    static final int LOGIN = 5;
    static final int PROGRAM = 6;
    static final int CURRENT_LECTURE = 7;
    static final int TIMETABLE = 8;
    static final int POSTER_TIMETABLE = 9;
    static final int PROGRAM_SEARCH = 10;
    static final int SESSION_LIST = 11;
    static final int SESSION_MAP = 12;
    static final int POSTERMAP = 13;
    static final int TALENT_SEARCH = 14;
    static final int PERFORMER_SCHEDULE = 15;
    static final int WITHDRAW = 16;
    static final int EXHIBITOR = 17;
    static final int NEWS_EXHIBITOR = 18;
    static final int EXHIBITOR_LIST_SEARCH = 19;
    static final int INFO = 20;
    static final int OUTLINE_MENU = 21;
    static final int MAPLIST = 22;
    static final int QUESTIONNAIRE1 = 23;
    static final int QUESTIONNAIRE2 = 24;
    static final int MYMENU = 25;
    static final int FAVORITE = 26;
    static final int EXHIBIT_FAVORITE = 27;
    static final int NOTELIST = 28;
    static final int EXHIBITORNOTE = 29;
    static final int SETTINGS = 30;
    static final int MYPROFILE = 31;
    static final int RECOMMEND = 32;
    static final int SYNC_WEB = 33;
    static final int INTRODUCTION = 34;
    static final int OTHERS = 35;
    static final int INTRODUCTION2 = 36;
    static final int USER_GUIDE = 37;
    static final int EXHIBITOR_SEARCH = 38;
    static final int EXHIBITOR_COMMON_MAP = 39;
    static final int ACCESS_MAP = 40;
    static final int KEYWORD_SESSION = 41;
    static final int EXHIBITOR_LIST = 42;
    static final int PARTICIPANTS = 43;
    static final int PRESENTER = 44;

    /**
     * 項目名に対応する種別番号を返す。該当しない場合は-1。
     */
    static int getValue(String item) {
      // Matching is exact and case-sensitive: no trimming or case folding is done. Names that
      // start with "!" map to the EVENTINFO, MYMENU, PROGRAM, OTHERS, EXHIBITOR and INFO types,
      // which setMenuList gives no icon. Any other string returns -1.
      switch (item) {
        case "\u4e3b\u50ac\u8005\u304b\u3089\u306e\u304a\u77e5\u3089\u305b":
          return NEWS_ORGANIZER;
        case "\u3042\u306a\u305f\u306e\u95a2\u9023\u8b1b\u6f14":
          return PERFORMER_SCHEDULE;
        case "!\u30a4\u30d9\u30f3\u30c8\u60c5\u5831":
          return EVENTINFO;
        case "Web\u3068\u540c\u671f":
          return SYNC_WEB;
        case "\u53cb\u9054\u306b\u3059\u3059\u3081\u308b":
          return RECOMMEND;
        case "\u958b\u50ac\u6982\u8981\u30e1\u30cb\u30e5\u30fc":
          return OUTLINE_MENU;
        case "\u51fa\u5c55\u8005\u30e1\u30e2":
          return EXHIBITORNOTE;
        case "\u51fa\u5c55\u8005\u4e00\u89a7":
          return EXHIBITOR_LIST;
        case "\u51fa\u5c55\u8005\u691c\u7d22":
          return EXHIBITOR_SEARCH;
        case "\u5229\u7528\u30ac\u30a4\u30c9":
          return USER_GUIDE;
        case "\u30a2\u30f3\u30b1\u30fc\u30c81":
          return QUESTIONNAIRE1;
        case "\u30a2\u30f3\u30b1\u30fc\u30c82":
          return QUESTIONNAIRE2;
        case "\u30d7\u30ed\u30b0\u30e9\u30e0":
          return SESSION_LIST;
        case "\u30e1\u30c3\u30bb\u30fc\u30b8":
          return MESSAGE;
        case "\u30bb\u30c3\u30b7\u30e7\u30f3\u4f1a\u5834":
          return SESSION_MAP;
        case "\u3044\u3044\u306d\uff01\u3057\u305f\u8b1b\u6f14":
          return FAVORITE;
        case "\u767a\u8868\u4e2d\u306e\u8b1b\u6f14":
          return CURRENT_LECTURE;
        case "dashboard_menu_presenter":
          return PRESENTER;
        case "\u4f1a\u5834\u30a2\u30af\u30bb\u30b9":
          return ACCESS_MAP;
        case "!\u30de\u30a4\u30e1\u30cb\u30e5\u30fc":
          return MYMENU;
        case "\u51fa\u5c55\u8005\u4e00\u89a7\u30fb\u691c\u7d22":
          return EXHIBITOR_LIST_SEARCH;
        case "\u30dd\u30b9\u30bf\u30fc\u767a\u8868\u30bf\u30a4\u30e0\u30c6\u30fc\u30d6\u30eb":
          return POSTER_TIMETABLE;
        case "!\u30d7\u30ed\u30b0\u30e9\u30e0":
          return PROGRAM;
        case "\u6328\u62f6":
          return GREETING;
        case "!\u305d\u306e\u4ed6":
          return OTHERS;
        case "!\u5c55\u793a\u4f1a":
          return EXHIBITOR;
        case "dashboard_menu_participants":
          return PARTICIPANTS;
        case "\u30ed\u30b0\u30a4\u30f3":
          return LOGIN;
        case "\u30ad\u30fc\u30ef\u30fc\u30c9\u5225\u8b1b\u6f14\u4e00\u89a7":
          return KEYWORD_SESSION;
        case "\u51fa\u5c55\u8005\u30d6\u30c3\u30af\u30de\u30fc\u30af":
          return EXHIBIT_FAVORITE;
        case "\u30d7\u30ed\u30d5\u30a3\u30fc\u30eb":
          return MYPROFILE;
        case "\u4f1a\u5834\u6848\u5185":
          return MAPLIST;
        case "\u4eba\u6750\u691c\u7d22":
          return TALENT_SEARCH;
        case "\u30dd\u30b9\u30bf\u30fc\u4f1a\u5834":
          return POSTERMAP;
        case "\u53e3\u982d\u767a\u8868\u30bf\u30a4\u30e0\u30c6\u30fc\u30d6\u30eb":
          return TIMETABLE;
        case "\u5c55\u793a\u4f1a\u5834":
          return EXHIBITOR_COMMON_MAP;
        case "\u51fa\u5c55\u8005\u304a\u77e5\u3089\u305b":
          return NEWS_EXHIBITOR;
        case "\u7dcf\u5408\u6848\u5185":
          return INTRODUCTION;
        case "\u8b1b\u6f14\u30e1\u30e2":
          return NOTELIST;
        case "\u8b1b\u6f14\u53d6\u6d88":
          return WITHDRAW;
        case "\u8b1b\u6f14\u691c\u7d22":
          return PROGRAM_SEARCH;
        case "\u958b\u50ac\u6982\u8981":
          return INTRODUCTION2;
        case "\u30de\u30a4\u30b9\u30b1\u30b8\u30e5\u30fc\u30eb":
          return MY_SCHEDULE;
        case "!\u958b\u50ac\u60c5\u5831":
          return INFO;
        case "\u30a2\u30ab\u30a6\u30f3\u30c8\u8a2d\u5b9a":
          return SETTINGS;
        default:
          return -1;
      }
    }
  }


  /**
   * Webとの同期タスク<br/>
   * 
   */
  private class ConfitDataTaskForLeftMenu extends AsyncTask<Void, Void, Boolean> {

    private ProgressDialog progressDialog;

    @Override
    protected void onPreExecute() {
      progressDialog = new ProgressDialog(CommonLeftMenuActivity.this);
      progressDialog.setMessage(getString(R.string.label_transmitting));
      progressDialog.setIndeterminate(true);
      // The dialog cannot be cancelled, so the user cannot interact with the screen until
      // onPostExecute dismisses it.
      progressDialog.setCancelable(false);
      progressDialog.show();
    }

    @Override
    protected Boolean doInBackground(Void... params) {

      // The managers are built with the application context, so they do not hold on to the
      // activity.
      ConfitSyncManager manager =
          new ConfitSyncManager(getApplicationContext());
      ConfitSessionManager sessionManager =
          new ConfitSessionManager(getApplicationContext());
      ConfitSubjectManager subjectManager =
          new ConfitSubjectManager(getApplicationContext());
      ConfitExhibitorManager exhibitorManager =
          new ConfitExhibitorManager(getApplicationContext());
      try {

        // Session and subject schedules are sent first. The status update and the calendar sync
        // run after the sends.
        sessionManager.sendSessionSchedule(); // セッションスケジュール
        subjectManager.sendSubjectSchedule(); // 口頭スケジュール
        manager.updateStatusDb(2, 2);
        manager.syncCalendar();
        SubjectStatusDao subjectStatusDao =
            new SubjectStatusDao(CommonLeftMenuActivity.this,
                ConfitDatabaseOpenHelper.DbType.UserDb);
        // スケジュールフラグがtrueの口演の資料を取得する
        for (SubjectStatus subjectStatus : subjectStatusDao.scheduleList()) {
          if (subjectStatus.getScheduleFlg() == SubjectStatus.TRUE) {
            ConfitSubjectManager confitSubjectManager =
                new ConfitSubjectManager(CommonLeftMenuActivity.this);
            confitSubjectManager.getMaterialsFromCacheFirst(subjectStatus
                .getSubjectCode());
          }
        }

        // ブックマーク対応
        if (AppSetting.showLikeButton()) {
          sessionManager.sendSessionBookmark();
          subjectManager.sendSubjectBookmark();
          manager.updateStatusDb(1, 2);
        }
        exhibitorManager.sendExhibitorBookmark(); // ブースのブックマーク送信
        manager.updateExhibitorStatusDb(2);

      } catch (JSONException e) {
        CrashReport.notify(e);
        Logger.error("ERROR: " + e);
        return Boolean.FALSE;
      }

      // The result tells onPostExecute whether every step completed.
      return Boolean.TRUE;
    }

    @Override
    protected void onPostExecute(Boolean result) {
      // タスク終了後、ダイアログを閉じ、メニューを更新する
      if (progressDialog != null) {
        progressDialog.dismiss();
      }
      if (Boolean.FALSE.equals(result)) {
        Toast.makeText(CommonLeftMenuActivity.this, R.string.msg_synchronous_ng,
            Toast.LENGTH_SHORT).show();
      }
      
      // Rebuilding here lets rows that depend on synced data, such as the withdraw count, appear
      // or disappear as soon as the sync ends.
      updateMenuList();
      
    }

  }

}
