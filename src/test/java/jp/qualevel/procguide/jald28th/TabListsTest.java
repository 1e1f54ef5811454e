/*
 * Robolectric tests that walk from the top menu into each tab-based list screen, tap rows and
 * follow links in HTML pages, and check which sessions and subjects each tab lists and which
 * detail screen a tap opens. Navigation uses the inherited start, tapRow, next, login, idle and
 * text helpers together with the local tab, link and rows helpers. tab selects a tab and forces
 * its fragment to attach before its list is read. link fires a page's custom-scheme URL through
 * the page's WebViewClient. Login state carries across screens within a test, so tests start a new
 * top menu after logging in or out.
 */
package jp.qualevel.procguide.jald28th;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TabHost;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.qualevel.procguide.confit.ConfitAccountManager;
import jp.qualevel.procguide.confit.model.UserSchedules;
import jp.qualevel.procguide.db.DatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.db.model.Subject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Program tabs, withdrawn, performer, my related lectures, my schedule, likes: tab lists open details. */
@Config(shadows = {TabListsTest.RealTabHost.class, TabListsTest.RealTabSpec.class})
public class TabListsTest extends AppTest {

	/** Robolectric's TabHost shadow keeps the tab views out of the TabWidget; these let the real TabHost run. */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Test
	public void programTabsOpenTheMatchingSessionLists() {
		TopMenuActivity top = start();
		SessionCategoryActivity cat = tapRow(top, menu(top), top.getString(R.string.dashboard_menu_sessionlist));
		// The category screen's entries are found by their tag, which is a string resource id;
		// program_list_eachdate leads to the tabbed refine screen.
		cat.getWindow().getDecorView().findViewWithTag(R.string.program_list_eachdate).performClick();
		SessionTabRefineActivity tabs = next(cat);
		// The refine screen opens on TAB_2, whose rows are dates, before any tab is chosen.
		assertEquals("TAB_2", host(tabs).getCurrentTabTag());

		// Each tab's list is read from that tab's fragment; tapping a row starts a new
		// SessionListActivity from the same refine screen, so every pair of lines here checks one
		// filter on its own.
		SessionListActivity list = tapRow(tabs, tab(tabs, "TAB_1", R.id.seminar_list), "Symposium");
		// Two titles that must appear and one that must not, so a list that ignores its filter
		// fails.
		assertList(list, "Symposium 1: Inflammation and Therapy", "Symposium 2: New Therapeutic Strategies", "Frontiers in Diagnostic Imaging");
		list = tapRow(tabs, tab(tabs, "TAB_2", R.id.seminar_list), "Fri, May 21");
		assertList(list, "Regulation of Gene Expression", "Poster 2: Basic Research", "Frontiers in Diagnostic Imaging");
		list = tapRow(tabs, tab(tabs, "TAB_3", R.id.seminar_list), "Basic");
		assertList(list, "Molecular Mechanisms of Lipid Metabolism", "Regulation of Gene Expression", "Frontiers in Diagnostic Imaging");
		// Frontiers in Diagnostic Imaging is out of the Basic list and in the Clinical one, so the
		// two rows of TAB_3 must give different lists.
		list = tapRow(tabs, tab(tabs, "TAB_3", R.id.seminar_list), "Clinical");
		assertList(list, "Frontiers in Diagnostic Imaging", "Poster 1: Clinical Studies", "Standardization of Laboratory Tests");
		list = tapRow(tabs, tab(tabs, "TAB_4", R.id.seminar_list), "Room 2");
		assertList(list, "Molecular Mechanisms of Lipid Metabolism", "Symposium 2: New Therapeutic Strategies", "Frontiers in Diagnostic Imaging");
		// The session tapped in the room list must open with its own code, S02, in the SESSION
		// extra.
		assertSession(tapRow(list, (ListView) list.findViewById(R.id.seminar_list), "Lipid Metabolism"), "S02");
	}

	@Test
	public void withdrawnSessionsAndSubjectsAreListed() {
		TopMenuActivity top = start();
		WithdrawListActivity withdraw = tapRow(top, menu(top), top.getString(R.string.dashboard_menu_withdraw));
		// The withdraw screen opens on TAB_2, the withdrawn subjects, where a row carries the
		// bracketed code [SY-1].
		assertEquals("TAB_2", host(withdraw).getCurrentTabTag());
		String subjects = rows(tab(withdraw, "TAB_2", R.id.withdraw_list));
		assertTrue(subjects, subjects.contains("Development of Novel Anti-inflammatory Drugs") && subjects.contains("[SY-1]"));
		// An item that is not withdrawn must be absent from both tabs.
		assertFalse(subjects, subjects.contains("Control of Chronic Inflammation"));

		ListView sessions = tab(withdraw, "TAB_1", R.id.withdraw_list);
		assertFalse(rows(sessions).contains("Frontiers in Diagnostic Imaging"));
		assertSession(tapRow(withdraw, sessions, "Standardization of Laboratory Tests"), "S06");
	}

	@Test
	public void presenterAndAuthorLinksListTheirLectures() {
		TopMenuActivity top = start();
		SessionActivity s01 = session(top, "Frontiers in Diagnostic Imaging");
		PerformerScheduleListActivity performer = link(s01, R.id.seminar_webview, "presenter://U201/");
		assertEquals("TAB_1", host(performer).getCurrentTabTag());
		ListView sessions = tab(performer, "TAB_1", R.id.withdraw_list);
		assertFalse(rows(sessions).contains("Molecular Mechanisms of Lipid Metabolism"));
		assertSession(tapRow(performer, sessions, "Poster 2: Basic Research"), "S07");

		SubjectActivity s0101 = link(s01, R.id.seminar_webview, "subject://subject/S01-01");
		performer = link(s0101, R.id.seminar_detail, "author://U101/");
		// Opened from an author link the same screen starts on TAB_2, the subjects; U101 is
		// yamada.
		assertEquals("TAB_2", host(performer).getCurrentTabTag());
		ListView subjects = tab(performer, "TAB_2", R.id.withdraw_list);
		String shown = rows(subjects);
		assertTrue(shown, shown.contains("Quantitative Analysis of MRI") && shown.contains("Structure of Lipid-Metabolizing Enzymes"));
		assertFalse(shown, shown.contains("Accuracy of Ultrasonography"));
		SubjectActivity s0502 = tapRow(performer, subjects, "Epigenome Editing");
		assertEquals("S05-02", ((Subject) s0502.getIntent().getSerializableExtra("SUBJECT")).getCode());
		// The asserted string has four values, the same count as the subjects listed for U101 in
		// the next test; the liked-list test gets a different string for the same S05-02.
		assertEquals("1,2,4,11", s0502.getIntent().getStringExtra("SUBJECT_ID_CONCATINATED_STRING"));
	}

	@Test
	public void myRelatedLecturesAsAuthorAndAsChair() {
		TopMenuActivity top = start();
		// Logged out, the top menu has no related-lectures entry.
		assertFalse(rows(menu(top)).contains(top.getString(R.string.dashboard_menu_performer_schedule)));

		login("yamada", "yamada2027");
		// A new top menu is started after login, since the one above was built logged out.
		top = start();
		UserAuthorScheduleListActivity mine = tapRow(top, menu(top), top.getString(R.string.dashboard_menu_performer_schedule));
		assertEquals("TAB_2", host(mine).getCurrentTabTag());
		ListView subjects = tab(mine, "TAB_2", R.id.withdraw_list);
		assertEquals(7, subjects.getCount()); // 4 subjects under the S01, S02, S05 headers
		SubjectActivity s0201 = tapRow(mine, subjects, "Structure of Lipid-Metabolizing Enzymes");
		assertEquals("S02-01", ((Subject) s0201.getIntent().getSerializableExtra("SUBJECT")).getCode());
		// yamada chairs no session, so TAB_1 is empty; the explicit type argument is needed
		// because getCount() is called straight on the generic result, which would otherwise be
		// inferred as View.
		assertEquals(0, TabListsTest.<ListView>tab(mine, "TAB_1", R.id.withdraw_list).getCount());

		new ConfitAccountManager(top).logout(); // as the settings screen's logout does
		login("nakajima", "nakajima2027");
		top = start();
		mine = tapRow(top, menu(top), top.getString(R.string.dashboard_menu_performer_schedule));
		// nakajima authors no subject, so TAB_2 is empty while TAB_1 holds the sessions they
		// chair.
		assertEquals(0, TabListsTest.<ListView>tab(mine, "TAB_2", R.id.withdraw_list).getCount());
		ListView sessions = tab(mine, "TAB_1", R.id.withdraw_list);
		String shown = rows(sessions);
		assertTrue(shown, shown.contains("Frontiers in Diagnostic Imaging"));
		assertSession(tapRow(mine, sessions, "Poster 2: Basic Research"), "S07");
	}

	@Test
	public void eachUsersRelatedLecturesAreTheSessionsTheyChairAndTheSubjectsTheyAuthor() {
		// The event database is read directly so the expected sets come from the tables, not from
		// the screen's code.
		SQLiteDatabase event = new DatabaseOpenHelper(start()).getReadableDatabase();
		// Each pair is a login name and that user's code in the presenter and author tables; each
		// password is the name followed by 2027.
		for (String[] user : new String[][] {{"yamada", "U101"}, {"sato", "U102"}, {"tanaka", "U105"}, {"nakajima", "U201"}}) {
			login(user[0], user[0] + "2027");
			TopMenuActivity top = start();
			// The USER_SCHEDULES extra holds the sessions and subjects the screen lists, compared
			// here instead of row texts.
			UserSchedules mine = (UserSchedules) tapRow(top, menu(top), top.getString(R.string.dashboard_menu_performer_schedule))
					.getIntent().getSerializableExtra("USER_SCHEDULES");
			// TreeSets make the comparison ignore order and duplicates; session and subject codes
			// share one set.
			Set<String> shown = new TreeSet<>(), chairedOrAuthored = new TreeSet<>();
			for (Session s : mine.getSessions()) {
				shown.add(s.getCode());
			}
			for (Subject s : mine.getSubjects()) {
				shown.add(s.getCode());
				// each subject keeps its own time, not its session's
				Cursor own = event.rawQuery("SELECT ZSTARTTIME FROM ZSUBJECTS WHERE ZCODE = ?", new String[] {s.getCode()});
				own.moveToFirst();
				// The message is the subject code, so a mismatch names the subject whose start
				// time differs.
				assertEquals(s.getCode(), own.getString(0), s.getStartTime());
				own.close();
			}
			// Codes of sessions where the user is a presenter, united with codes of subjects where
			// the user is an author; UNION also drops duplicates.
			Cursor c = event.rawQuery("SELECT s.ZCODE FROM ZPRESENTERS p JOIN ZSESSIONS s ON s.Z_PK = p.ZSESSION WHERE p.ZUSER_CODE = ?"
					+ " UNION SELECT j.ZCODE FROM ZAUTHORS a JOIN ZSUBJECTS j ON j.Z_PK = a.ZSUBJECT WHERE a.ZUSER_CODE = ?",
					new String[] {user[1], user[1]});
			while (c.moveToNext()) {
				chairedOrAuthored.add(c.getString(0));
			}
			c.close();
			// The login name is the message, so a failure shows which user's set differs.
			assertEquals(user[0], chairedOrAuthored, shown);
			// Logging out closes each pass so the next login starts logged out.
			new ConfitAccountManager(top).logout();
		}
	}

	@Test
	public void myScheduleListsTheAddedSessionAndSubject() {
		TopMenuActivity top = login("nakajima", "nakajima2027");
		link(session(top, "Molecular Mechanisms of Lipid Metabolism"), R.id.seminar_webview, "schedule://session");
		SubjectActivity s0103 = link(session(top, "Frontiers in Diagnostic Imaging"), R.id.seminar_webview, "subject://subject/S01-03");
		link(s0103, R.id.seminar_detail, "schedule://subject");

		ScheduleListActivity schedule = tapRow(top, menu(top), top.getString(R.string.dashboard_menu_schedule));
		// The schedule screen nests tab hosts: the outer one holds date tabs, and the TAB_0
		// fragment, all dates, holds its own host of kinds whose fragments live in that fragment's
		// child manager.
		FragmentTabHost kinds = tab(schedule, "TAB_0", android.R.id.tabhost);
		FragmentManager inner = schedule.getSupportFragmentManager().findFragmentByTag("TAB_0").getChildFragmentManager();
		assertEquals("TAB_2", kinds.getCurrentTabTag());
		// The all-dates label ends with a count that follows the selected kind: 3 on the subjects
		// tab here, 2 after switching to sessions below.
		assertTrue(allTab(schedule).endsWith("(3)\n"));
		ListView subjects = tab(inner, kinds, "TAB_2", R.id.schedule_list);
		String shown = rows(subjects);
		assertTrue(shown, shown.contains("Simulation of Metabolic Pathways") && shown.contains("Accuracy of Ultrasonography"));
		assertFalse(shown, shown.contains("Early Diagnosis by CT"));
		SubjectActivity subject = tapRow(schedule, subjects, "Accuracy of Ultrasonography");
		assertEquals("S01-03", ((Subject) subject.getIntent().getSerializableExtra("SUBJECT")).getCode());

		ListView sessions = tab(inner, kinds, "TAB_1", R.id.schedule_list);
		assertTrue(allTab(schedule).endsWith("(2)\n"));
		assertFalse(rows(sessions).contains("Regulation of Gene Expression"));
		assertSession(tapRow(schedule, sessions, "Molecular Mechanisms of Lipid Metabolism"), "S02");
	}

	@Test
	public void myScheduleAsksToLogInWhenLoggedOut() {
		TopMenuActivity top = start();
		ScheduleListActivity schedule = tapRow(top, menu(top), top.getString(R.string.dashboard_menu_schedule));
		FragmentTabHost kinds = tab(schedule, "TAB_0", android.R.id.tabhost);
		// Logged out, the current kind's fragment shows the guidance frame and hides the list
		// frame.
		View subjects = schedule.getSupportFragmentManager().findFragmentByTag("TAB_0").getChildFragmentManager()
				.findFragmentByTag(kinds.getCurrentTabTag()).getView();
		assertEquals(View.VISIBLE, subjects.findViewById(R.id.guidance_frame).getVisibility());
		assertEquals(View.GONE, subjects.findViewById(R.id.schedule_frame).getVisibility());
		subjects.findViewById(R.id.create_account_button).performClick();
		assertTrue(next(schedule) instanceof LoginActivity);
	}

	@Test
	public void likedSessionAndItsSubjectsAreListed() {
		TopMenuActivity top = start();
		// This test never logs in, so liking a session works logged out.
		link(session(top, "Regulation of Gene Expression"), R.id.seminar_webview, "bookmark://session");

		BookmarkListActivity likes = tapRow(top, menu(top), top.getString(R.string.dashboard_menu_bookmark));
		assertEquals("TAB_2", host(likes).getCurrentTabTag());
		ListView subjects = tab(likes, "TAB_2", R.id.withdraw_list);
		assertTrue(rows(subjects).contains("Comprehensive Analysis of Transcription Factors"));
		SubjectActivity s0502 = tapRow(likes, subjects, "Epigenome Editing");
		assertEquals("S05-02", ((Subject) s0502.getIntent().getSerializableExtra("SUBJECT")).getCode());
		// Two values here against four from the author list above for the same S05-02, so the
		// string depends on the list the subject was opened from.
		assertEquals("10,11", s0502.getIntent().getStringExtra("SUBJECT_ID_CONCATINATED_STRING"));

		ListView sessions = tab(likes, "TAB_1", R.id.withdraw_list);
		assertFalse(rows(sessions).contains("Frontiers in Diagnostic Imaging"));
		assertSession(tapRow(likes, sessions, "Regulation of Gene Expression"), "S05");
	}

	private static ListView menu(Activity top) {
		return (ListView) top.findViewById(R.id.topmenu_list);
	}

	private static FragmentTabHost host(Activity a) {
		// findViewById checks a view before its descendants, so in an activity with nested tab
		// hosts this returns the outermost one.
		return (FragmentTabHost) a.findViewById(android.R.id.tabhost);
	}

	/** Selects the tab and returns the view (a list) that its fragment shows. */
	@SuppressWarnings("unchecked")
	private static <V extends View> V tab(FragmentManager fm, FragmentTabHost host, String tag, int viewId) {
		host.setCurrentTabByTag(tag);
		// setCurrentTabByTag only commits a fragment transaction; without running it here
		// findFragmentByTag below would not find the new tab's fragment.
		fm.executePendingTransactions();
		idle();
		// The cast to V is unchecked: a call site that expects the wrong view type fails there
		// with a ClassCastException.
		return (V) fm.findFragmentByTag(tag).getView().findViewById(viewId);
	}

	private static <V extends View> V tab(FragmentActivity a, String tag, int viewId) {
		return tab(a.getSupportFragmentManager(), host(a), tag, viewId);
	}

	/** The label of the schedule's "all" date tab. */
	private static String allTab(Activity schedule) {
		// host(schedule) is the outer, date host; child 0 of its widget is the all-dates tab.
		return text(host(schedule).getTabWidget().getChildTabViewAt(0));
	}

	/** The session page reached from Program list → all sessions → the row. */
	private SessionActivity session(TopMenuActivity top, String title) {
		SessionCategoryActivity cat = tapRow(top, menu(top), top.getString(R.string.dashboard_menu_sessionlist));
		// program_list_allsession lists every session, so any title can be reached this way.
		cat.getWindow().getDecorView().findViewWithTag(R.string.program_list_allsession).performClick();
		SessionListActivity list = next(cat);
		return tapRow(list, (ListView) list.findViewById(R.id.seminar_list), title);
	}

	/** Follows the page's link that starts with prefix; returns the screen it opens, if any. */
	private <T extends Activity> T link(Activity a, int webViewId, String prefix) {
		WebView web = (WebView) a.findViewById(webViewId);
		Matcher m = Pattern.compile("href=[\"'](" + Pattern.quote(prefix) + "[^\"']*)")
				.matcher(shadowOf(web).getLastLoadDataWithBaseURL().data);
		assertTrue(prefix, m.find());
		// Clearing earlier started activities lets the check below see only what this link starts.
		shadowOf(a).clearNextStartedActivities();
		// The URL goes straight to the page's WebViewClient, as a tap on the link would.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, m.group(1));
		idle();
		// Links that start no screen return null instead of calling next.
		return shadowOf(a).peekNextStartedActivity() == null ? null : this.<T>next(a);
	}

	/** The text of every row the list's adapter holds. */
	private static String rows(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			// Each row is built anew by the adapter instead of read from the ListView's children,
			// so rows outside the visible area count too; texts are joined with nothing between
			// them.
			sb.append(text(list.getAdapter().getView(i, null, list)));
		}
		return sb.toString();
	}

	private static void assertList(Activity list, String in1, String in2, String out) {
		String shown = rows((ListView) list.findViewById(R.id.seminar_list));
		assertTrue(shown, shown.contains(in1) && shown.contains(in2));
		assertFalse(shown, shown.contains(out));
	}

	private static void assertSession(SessionActivity a, String code) {
		// The code comes from the Session passed in the SESSION extra, not from the page contents.
		assertEquals(code, ((Session) a.getIntent().getSerializableExtra("SESSION")).getCode());
	}
}
