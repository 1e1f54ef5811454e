/*
 * Checks, through the screens a user would tap, that the shipped event database fills the
 * all-sessions list, the subject search by program and the exhibitor name list, and that the zip
 * named by the update.zip system property unpacks into a file that the update helper can swap in
 * for the database. Both tests start at the top menu with start() and move through menus with
 * tapRow and next, so each screen opens from the intent the one before it started. The private
 * helpers find lists by their view ids and turn each row into text.
 */
package jp.qualevel.procguide.jald28th;

import android.app.Activity;
import android.widget.ListView;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import jp.qualevel.procguide.confit.ConfitUpdateHelper;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.FileUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The restored event database answers the session, subject-search and exhibitor lists; the build's update zip unpacks to the file the update replaces it with. */
public class EventDataTest extends AppTest {

	@Test
	public void theShippedRowsFillTheSessionSubjectAndExhibitorLists() {
		TopMenuActivity top = start();
		ListView sessions = allSessions(top);
		assertEquals(10, sessions.getCount()); // 8 sessions under 2 date rows
		String shown = rows(sessions);
		// Each code is checked with contains, so neither the row order nor the date rows' text is
		// pinned, only that every code shows up somewhere in the list.
		for (String code : new String[] {"[O-1]", "[O-2]", "[SY-1]", "[P-1]", "[O-4]", "[O-3]", "[P-2]", "[S08]"}) {
			assertTrue(code + " in " + shown, shown.contains(code));
		}

		SearchMenuActivity search = tapRow(top, menu(top), top.getString(R.string.dashboard_menu_programsearch));
		SearchByProgramActivity programs = tapRow(search, list(search), search.getString(R.string.label_search_program));
		// text() ends each TextView's text with a newline, so this string means exactly three
		// rows, each holding a single label.
		assertEquals("Oral\nSymposium\nPoster\n", rows(list(programs)));
		shown = rows(list(tapRow(programs, list(programs), "Oral")));
		for (String code : new String[] {"[O1-01]", "[O1-02]", "[O1-03]", "[O2-01]", "[O2-02]", "[O3-01]", "[O3-02]"}) {
			assertTrue(code + " in " + shown, shown.contains(code));
		}
		assertFalse(shown, shown.contains("[O4-01]")); // the withdrawn session's subject

		ExhibitorCategoryActivity exhibitorMenu = tapRow(top, menu(top), top.getString(R.string.dashboard_menu_exhibitormenu));
		exhibitorMenu.getWindow().getDecorView().findViewWithTag(R.string.exhibitor_exhibition_all).performClick();
		ExhibitorTabRefineActivity exhibitors = next(exhibitorMenu);
		// The name-order list sits inside the fragment tagged TAB_1, so it is reached through the
		// fragment manager rather than through the activity's own views.
		shown = rows((ListView) exhibitors.getSupportFragmentManager().findFragmentByTag("TAB_1").getView()
				.findViewById(R.id.exhibitor_list));
		// (?s) lets .* run across the newlines, so the pattern checks that the initial headings
		// come in this order, each one just before its first exhibitor, without pinning the rows
		// in between.
		assertTrue(shown, shown.matches("(?s)A\nAoba.*H\nHayabusa.*K\nKamome.*M\nMatsuba.*S\nSakura.*T\nTachibana.*Y\nYamabiko.*"));
	}

	@Test
	public void theUpdateZipHoldsTheDatabaseFileTheUpdateLooksFor() throws Exception {
		TopMenuActivity top = start();
		String zip = AppSetting.confitEventCode() + ".zip";
		// The zip is copied into the files dir under the event-code name, because unzipDataFile is
		// given only that name and the activity.
		Files.copy(new File(System.getProperty("update.zip")).toPath(), new File(top.getFilesDir(), zip).toPath());
		FileUtils.unzipDataFile(zip, top);
		new ConfitUpdateHelper(top).replaceSQLiteData(); // throws when the zip held another name
		// The count is the same as in the first test, so the swapped-in database holds the same
		// sessions as the shipped one.
		assertEquals(10, allSessions(top).getCount());
	}

	private ListView allSessions(TopMenuActivity top) {
		SessionCategoryActivity category = tapRow(top, menu(top), top.getString(R.string.dashboard_menu_sessionlist));
		// The "all sessions" entry is found by its tag, which holds the string resource id, not by
		// its label.
		category.getWindow().getDecorView().findViewWithTag(R.string.program_list_allsession).performClick();
		return list(next(category));
	}

	private static ListView menu(Activity top) {
		return (ListView) top.findViewById(R.id.topmenu_list);
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.seminar_list);
	}

	private static String rows(ListView list) {
		StringBuilder sb = new StringBuilder();
		// A new view is built from the adapter for every position, so rows are read even when the
		// list never laid them out.
		for (int i = 0; i < list.getCount(); i++) {
			sb.append(text(list.getAdapter().getView(i, null, list)));
		}
		return sb.toString();
	}
}
