/*
 * Shows the schedule as a row of tabs: a first tab for everything, then one tab per date from
 * SessionDao.uniqueDates. Each tab hosts a ScheduleListRefineFragment and is labelled with a count
 * in brackets. The _isSession flag, read from the SESSION intent extra, decides whether counts are
 * numbers of sessions or subjects summed over sessions, and whether fragment arguments carry
 * SESSION=true. onCreate builds the tabs through createView, then moves the tab strip into a
 * HorizontalScrollView so many date tabs can scroll. A mode change reported through
 * onSessionSelected recounts the labels in place without rebuilding the tabs.
 */
package jp.qualevel.procguide.jald28th;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.dao.SubjectDao;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.jald28th.tab.ScheduleListRefineFragment;
import jp.qualevel.procguide.jald28th.tab.ScheduleListRefineFragment.OnSessionSelectedListener;
import jp.qualevel.procguide.util.DateUtils;

/**
 * スケジュールActvity
 */
public class ScheduleListActivity extends CommonLeftMenuActivity implements OnTabChangeListener,
                                                                            OnSessionSelectedListener {
    /**
     * Shape codes for createTabView: a negative value picks the left-edge background, a positive
     * value the right-edge one, and zero the middle one.
     */
    private static final int LEFT = -1;
    private static final int CENTER = 0;
    private static final int RIGHT = +1;

    private FragmentTabHost tabHost;

    /**
     * True when counts and fragment arguments are in session mode; updated by onSessionSelected
     * and updateTabs.
     */
    private boolean _isSession = false;
    /**
     * Set to true on every tab switch and cleared to false by onSessionSelected; it can also be
     * read and written from outside through its accessors.
     */
    private boolean _isChangedDateTab = false;

    /**
     * 実行
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // アクションバー設定
        setActionBar(getString(R.string.dashboard_menu_schedule), 0);

        getLayoutInflater().inflate(R.layout.schedule_list_date, frameLayout);


        _isSession = getIntent().getBooleanExtra("SESSION", false);

        createView(_isSession);

        // Each tab wraps its content instead of sharing the width equally, which lets the strip
        // grow wider than the screen and scroll.
        TabWidget tabWidget = ((TabWidget) findViewById(android.R.id.tabs));
        LayoutParams params = tabWidget.getLayoutParams();
        params.height = getResources().getDimensionPixelSize(R.dimen.tab_btn_height);
        params.width = LayoutParams.WRAP_CONTENT;

        for (int i = 0; i < tabWidget.getChildCount(); i++) {
            View child = tabWidget.getChildAt(i);
            child.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
        }

        tabWidget.setDividerDrawable(null);

        // The tab widget is swapped out of its parent for a scroll view at the same first
        // position, then placed inside that scroll view.
        LinearLayout l = (LinearLayout) tabWidget.getParent();

        // タブを横スクロール可能なビューに入れ替える
        HorizontalScrollView scrollView = new HorizontalScrollView(this);
        LayoutParams scrollViewParams =
                new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        scrollView.setLayoutParams(scrollViewParams);
        LayoutParams tabWidgetParams = (LayoutParams) params;
        ((MarginLayoutParams) tabWidgetParams).setMargins(12, 2, 12, 2);
        scrollView.setLayoutParams(tabWidgetParams);

        l.addView(scrollView, 0);
        l.removeView(tabWidget);
        scrollView.addView(tabWidget);
        scrollView.setHorizontalScrollBarEnabled(true);

        // 本日の日付をセットする
        int todayPosition = new SessionDao(this).uniqueDates().indexOf(DateUtils.today());

        // indexOf gives -1 when today is not one of the dates, so the position becomes 0 and the
        // all tab opens; if today is the second date, tab 2 opens.
        tabHost.setCurrentTab(todayPosition + 1);
    }

    /**
     * タブを作る
     */
    private void createView(boolean isSession) {
        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        tabHost.setup(this, getSupportFragmentManager(), R.id.content);

        tabHost.setup(this, getSupportFragmentManager(), R.id.tabcontent2);

        SessionDao sessionDao = new SessionDao(this);
        SubjectDao subjectDao = new SubjectDao(this);

        int totalSchedule = 0;
        // 上部固定表示如分岐する
        if (_isSession) {
            // In session mode the all tab counts sessions, so five sessions give a label ending in
            // (5).
            List<Session> sessionGroups = sessionDao.scheduleList();
            totalSchedule = sessionGroups.size();
            ScheduleListRefineFragment fragment = new ScheduleListRefineFragment();
            // セッションの場合
            Bundle bundle = new Bundle();
            bundle.putBoolean("SESSION", true);
            fragment.setArguments(bundle);
            View child = createTabView(tabHost.getContext(), getString(R.string.program_timetable_all) + "("
                    + totalSchedule + ")", LEFT);
            TabSpec tabSpec = tabHost.newTabSpec("TAB_" + 0).setIndicator(child);
            tabHost.addTab(tabSpec, ScheduleListRefineFragment.class, bundle);
        } else {
            // Otherwise the all tab counts subjects: two sessions with 3 and 4 subjects from
            // scheduleList(id, true) give (7).
            List<Session> sessionGroups = sessionDao.scheduleList();
            for (Session session : sessionGroups) {
                totalSchedule = totalSchedule + subjectDao.scheduleList(session.getId(), true).size();
            }
            View child = createTabView(tabHost.getContext(), getString(R.string.program_timetable_all) + "("
                    + totalSchedule + ")", LEFT);
            TabSpec tabSpec = tabHost.newTabSpec("TAB_0").setIndicator(child);
            tabHost.addTab(tabSpec, ScheduleListRefineFragment.class, null);
        }

        // Date tabs take indices 1 to n in the order of uniqueDates, and onSessionSelected relies
        // on that order when it relabels them by index.
        ArrayList<String> uniqueDates = new SessionDao(this).uniqueDates();
        for (int i = 0; i < uniqueDates.size(); i++) {
            // Each date string is parsed with the yyyy/MM/dd pattern only to format the short tab
            // label.
            Date date = DateUtils.string2Date(uniqueDates.get(i), "yyyy/MM/dd");
            // Only the last date tab gets the right-edge shape; with three dates, tabs 1 and 2 are
            // middle tabs and tab 3 is the right tab.
            int tabStyle = i == uniqueDates.size() - 1 ? RIGHT : CENTER;
            ScheduleListRefineFragment fragment = new ScheduleListRefineFragment();
            Bundle b = new Bundle();
            totalSchedule = 0;
            if (_isSession) {
                b.putBoolean("SESSION", true);
                b.putString("strSESSION_DATE", uniqueDates.get(i));
                fragment.setArguments(b);
                totalSchedule = sessionDao.scheduleListByDate(uniqueDates.get(i)).size();
            } else {
                b.putString("strSESSION_DATE", uniqueDates.get(i));
                fragment.setArguments(b);
                List<Session> sessionGroups = sessionDao.scheduleListByDate(uniqueDates.get(i));
                for (Session session : sessionGroups) {
                    totalSchedule = totalSchedule + subjectDao.scheduleList(session.getId(), true).size();
                }
            }

            View child = createTabView(tabHost.getContext(), DateUtils.getShortScreenDate(date) + "(" + totalSchedule
                    + ")", tabStyle);
            TabSpec tabSpec = tabHost.newTabSpec("TAB_" + (i + 1)).setIndicator(child);
            tabHost.addTab(tabSpec, ScheduleListRefineFragment.class, b);
        }

        tabHost.setOnTabChangedListener(this);

        // 初期表示を本日にする。ない場合は最初のタブ
        int todayTabPosition = uniqueDates.indexOf(DateUtils.today());
        tabHost.setCurrentTab(todayTabPosition + 1);
    }

    /**
     * TABのセレクター作成
     * 
     * @param context
     * @param text
     * @return
     */
    private static View createTabView(final Context context, final String text, final int LEFT_CENTER_RIGHT) {
        View view;
        // Picks one of three indicator layouts by the sign of the shape code, then writes the
        // label into its tabBar button.
        if (LEFT_CENTER_RIGHT == CENTER) {
            view = LayoutInflater.from(context).inflate(R.layout.tab_center_bg, null);
        } else if (LEFT_CENTER_RIGHT > 0) {
            view = LayoutInflater.from(context).inflate(R.layout.tab_right_bg, null);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.tab_left_bg, null);
        }
        Button tv = (Button) view.findViewById(R.id.tabBar);
        tv.setText(text);
        return view;
    }

    /**
     * タブの更新
     */
    private void updateTabs(boolean flag) {
        _isSession = flag;

        // The selected index is saved before the tabs are cleared and rebuilt, then selected again
        // so the same position stays open.
        int currentTabIndex = tabHost.getCurrentTab();
        tabHost.setCurrentTab(0);

        tabHost.clearAllTabs();
        createView(flag);
        tabHost.setCurrentTab(currentTabIndex);


    }

    public boolean isSession() {
        return _isSession;
    }

    /**
     * 再表示
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateMenuList();
    }

    public boolean isChangedDateTab() {
        return _isChangedDateTab;
    }

    public void setChangedDateTab(boolean isChangedDateTab) {
        this._isChangedDateTab = isChangedDateTab;
    }

    public void onTabChanged(String tabId) {
        _isChangedDateTab = true;
    }

    @Override
    public void onSessionSelected(boolean selectedSession) {
        // Recomputes every tab label for the selected mode with the same counting rules as
        // createView, writing into the existing indicator views rather than recreating tabs.
        SessionDao sessionDao = new SessionDao(this);
        SubjectDao subjectDao = new SubjectDao(this);
        int totalSchedule = 0;

        String text;
        if (selectedSession) {
            List<Session> sessionGroups = sessionDao.scheduleList();
            totalSchedule = sessionGroups.size();
            text = getString(R.string.program_timetable_all) + "(" + totalSchedule + ")";
        } else {
            List<Session> sessionGroups = sessionDao.scheduleList();
            for (Session session : sessionGroups) {
                totalSchedule = totalSchedule + subjectDao.scheduleList(session.getId(), true).size();
            }
            text = getString(R.string.program_timetable_all) + "(" + totalSchedule + ")";
        }
        // Index 0 is the all tab; the cast relies on the indicator view there being a Button.
        Button btn = ((Button) tabHost.getTabWidget().getChildTabViewAt(0));
        btn.setText(text);

        ArrayList<String> uniqueDates = new SessionDao(this).uniqueDates();

        for (int i = 0; i < uniqueDates.size(); i++) {
            Date date = DateUtils.string2Date(uniqueDates.get(i), "yyyy/MM/dd");
            totalSchedule = 0;

            if (selectedSession) {
                totalSchedule = sessionDao.scheduleListByDate(uniqueDates.get(i)).size();
            } else {
                List<Session> sessionGroups = sessionDao.scheduleListByDate(uniqueDates.get(i));
                for (Session session : sessionGroups) {
                    totalSchedule = totalSchedule + subjectDao.scheduleList(session.getId(), true).size();
                }
            }
            text = DateUtils.getShortScreenDate(date) + "(" + totalSchedule + ")";

            // Date tab i sits at index i + 1 because the all tab occupies index 0.
            btn = ((Button) tabHost.getTabWidget().getChildTabViewAt(i + 1));

            btn.setText(text);
        }

        // The mode and the tab-change flag are updated only after all labels have been rewritten.
        _isSession = selectedSession;
        _isChangedDateTab = false;
    }
}
