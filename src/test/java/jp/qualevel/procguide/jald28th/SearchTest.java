/*
 * Robolectric tests that drive the program-search screens from the top menu down to result lists
 * and the screens a result row opens. Each test reaches the search menu through menu() and picks a
 * search kind with menuRow(). rows() turns every adapter row into one line of text, and assertHits
 * checks the bracketed codes in those rows together with the hit count at the start of the action
 * bar title. searchField() first gives the SearchView searchable info read from the manifest, so
 * that submitting a query starts the result screen.
 */
package jp.qualevel.procguide.jald28th;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import jp.qualevel.procguide.util.AppSetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Free keyword, advanced search, by time/section/program, person, keyword index. */
public class SearchTest extends AppTest {

	/**
	 * Reaches the search menu by tapping the top-menu row whose text is the program-search label.
	 */
	private SearchMenuActivity menu() {
		TopMenuActivity top = start();
		return tapRow(top, (ListView) top.findViewById(R.id.topmenu_list),
				top.getString(R.string.dashboard_menu_programsearch));
	}

	/**
	 * The search menu, the refine screens and the result screen all use the seminar_list id, so
	 * this one lookup serves every screen in these tests.
	 */
	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.seminar_list);
	}

	/**
	 * The return type is inferred from the caller's variable, so each test states which screen it
	 * expects the tapped row to open.
	 */
	private <T extends Activity> T menuRow(SearchMenuActivity menu, int label) {
		return tapRow(menu, list(menu), menu.getString(label));
	}

	/** The rows of a result list, one a line. */
	private static String rows(ListView l) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < l.getCount(); i++) {
			// getView(i, null, l) builds a fresh row view for each position, so every row is read
			// even if the ListView has not laid it out. Newlines become spaces so that each row
			// stays on one line of the result.
			sb.append(text(l.getAdapter().getView(i, null, l)).replace('\n', ' ')).append('\n');
		}
		return sb.toString();
	}

	/** The title counts the hits, and the rows show the given session and subject codes. */
	private static void assertHits(SearchResultActivity result, int hits, String... codes) {
		// Codes are matched with their brackets so a short code cannot match inside a longer one:
		// "[P-2]" is not found in "[P-21]".
		String rows = rows(list(result));
		for (String code : codes) {
			assertTrue(code + " in\n" + rows, rows.contains("[" + code + "]"));
		}
		// The hit count is the number of subjects, not rows. In the free keyword test the count is
		// 4 (O1-01, O1-02, O1-03, P2-01), while the session headers O-1 and P-2 are rows but not
		// hits. startsWith leaves room for the search conditions that follow in the title.
		String title = String.valueOf(result.getSupportActionBar().getTitle());
		assertTrue(title, title.startsWith(result.getString(R.string.label_search_result) + ":" + hits
				+ result.getString(R.string.label_number)));
	}

	/** The search field of the search menu, given the searchable info the manifest declares
	 *  (Robolectric's SearchManager returns none). */
	private static SearchView searchField(SearchMenuActivity menu) throws Exception {
		// The hidden static SearchableInfo.getActivityMetaData is reached by reflection and given
		// the result activity's manifest meta-data. Building the info for SearchResultActivity's
		// component is what lets a submitted query start that screen.
		ActivityInfo info = menu.getPackageManager().getActivityInfo(
				new ComponentName(menu, SearchResultActivity.class), PackageManager.GET_META_DATA);
		Method m = SearchableInfo.class.getDeclaredMethod("getActivityMetaData", Context.class, ActivityInfo.class, int.class);
		m.setAccessible(true);
		SearchView field = (SearchView) menu.findViewById(R.id.search_field);
		field.setSearchableInfo((SearchableInfo) m.invoke(null, menu, info, 0));
		return field;
	}

	@Test
	public void freeKeywordSearchListsTheHitsUnderTheirSessions() throws Exception {
		SearchMenuActivity menu = menu();
		// Passing true submits the query, as pressing the search key would.
		searchField(menu).setQuery("画像診断", true);
		SearchResultActivity result = next(menu);
		assertHits(result, 4, "O-1", "O1-01", "O1-02", "O1-03", "P-2", "P2-01");
		// Session O-2 is left out because none of its subjects match, although it shares the O
		// prefix with O-1.
		assertFalse(rows(list(result)).contains("[O-2]"));
		assertEquals("4" + result.getString(R.string.msg_hitcount), ShadowToast.getTextOfLatestToast());

		// The title "4 / 4" gives the subject's place among the four hits of this search, not
		// among its own session's subjects. That is why the previous button is enabled on what is
		// the last hit.
		SubjectActivity subject = tapRow(result, list(result), "[P2-01]");
		assertEquals("4 / 4", subject.getSupportActionBar().getTitle());
		assertTrue(subject.findViewById(R.id.previous_btn).isEnabled());
	}

	@Test
	public void blankKeywordIsNotSentAndNoHitSaysSo() throws Exception {
		SearchMenuActivity menu = menu();
		SearchView field = searchField(menu);
		// A query of spaces only starts nothing, so the started-activity queue stays empty.
		field.setQuery("   ", true);
		assertNull(shadowOf(menu).getNextStartedActivity());
		// A query with no matches still opens the result screen, with an empty list and the no-hit
		// toast instead of a count.
		field.setQuery("zzz", true);
		SearchResultActivity result = next(menu);
		assertEquals(0, list(result).getCount());
		assertEquals(result.getString(R.string.msg_nohit_search_session), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void advancedSearchShowsTheSettingFieldsAndSearchesByThem() {
		SearchActivity form = menuRow(menu(), R.string.label_search_advanced);
		ViewGroup items = (ViewGroup) form.findViewById(R.id.item_list);
		int shown = 0;
		for (int i = 0; i < items.getChildCount(); i++) {
			shown += items.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
			// item_list alternates a label and its field, so each even index is a label and must
			// carry text.
			assertFalse("label " + i, i % 2 == 0 && text(items.getChildAt(i)).trim().isEmpty()); // label, field, ...
		}
		assertEquals(form.getString(R.string.label_search_number), text(form.findViewById(R.id.search_seminardetail_id_label)).trim());
		// Each advanced-search entry from AppSetting shows two views, a label and a field, so the
		// visible count is twice the list length. Any other child stays hidden.
		assertEquals(2 * AppSetting.searchAdvancedList().length, shown);

		Spinner small = (Spinner) form.findViewById(R.id.search_smallsec);
		// The small-section spinner stays disabled until a large section is chosen.
		assertFalse(small.isEnabled());
		((Spinner) form.findViewById(R.id.search_largesec)).setSelection(1); // Clinical
		// Spinner selection callbacks are posted, so idle() lets the large-section listener fill
		// and enable the small spinner.
		idle();
		assertTrue(small.isEnabled());
		// The three entries are the unspecified entry followed by the two small sections of that
		// large section.
		assertEquals(3, small.getCount()); // unspecified, Diagnosis, Therapy
		small.setSelection(2);
		((Spinner) form.findViewById(R.id.search_date)).setSelection(1); // 2027/05/20
		form.findViewById(R.id.search_btn).performClick();
		// The small section and the date together narrow the search to 3 subjects.
		assertHits(next(form), 3, "SY-1", "SY1-01", "P-1", "P1-01", "P1-02");
	}

	@Test
	public void anAuthorOfSpacesSearchesByTheOtherFields() {
		SearchActivity form = menuRow(menu(), R.string.label_search_advanced);
		((EditText) form.findViewById(R.id.search_author)).setText("  ");
		((Spinner) form.findViewById(R.id.search_date)).setSelection(2); // 2027/05/21
		form.findViewById(R.id.search_btn).performClick();
		assertHits(next(form), 6, "O3-01", "P2-02", "SY2-03");
	}

	@Test
	public void advancedSearchWithNothingEnteredShowsTheBlankMessage() {
		SearchActivity form = menuRow(menu(), R.string.label_search_advanced);
		((EditText) form.findViewById(R.id.search_keyword)).setText("x");
		// Clear empties every field, including the "x" typed above, so the search that follows has
		// no condition at all.
		form.findViewById(R.id.clear_btn).performClick();
		form.findViewById(R.id.search_btn).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(form.getString(R.string.msg_keyword_blank), shadowOf(dialog).getMessage().toString());
		// The blank-condition alert replaces the search, so no screen starts.
		assertNull(shadowOf(form).getNextStartedActivity());
	}

	@Test
	public void searchByDateAndStartTime() {
		SearchByTimeActivity times = menuRow(menu(), R.string.label_search_date);
		String rows = rows(list(times));
		// Day headers are followed by that day's start times. The first "09:00 ~" row belongs to
		// the first day, which the title's ending confirms below.
		assertTrue(rows, rows.startsWith("Thu, May 20 \n09:00 ~ \n13:00 ~ \n15:00 ~ \nFri, May 21 \n09:00 ~ "));
		SearchResultActivity result = tapRow(times, list(times), "09:00 ~");
		assertHits(result, 5, "O-1", "O1-01", "O1-02", "O1-03", "O-2", "O2-01", "O2-02");
		assertTrue(result.getSupportActionBar().getTitle().toString().endsWith("Thu, May 20 09:00 ~ "));
	}

	@Test
	public void searchBySection() {
		SearchBySectionActivity sections = menuRow(menu(), R.string.label_search_section);
		// Each large section is listed before its small sections.
		assertTrue(rows(list(sections)).startsWith("Clinical \nDiagnosis \nTherapy \nBasic \n"));
		SearchResultActivity result = tapRow(sections, list(sections), "Therapy");
		assertHits(result, 5, "SY-1", "SY1-01", "P-1", "P1-01", "P1-02", "S08", "SY2-01", "SY2-03");
		// A Break row matches no section search, so it never appears among the results.
		assertFalse(rows(list(result)).contains("Break"));
	}

	@Test
	public void searchByProgramCategory() {
		SearchByProgramActivity programs = menuRow(menu(), R.string.label_search_program);
		// The program categories are the whole list, compared exactly.
		assertEquals("Oral \nSymposium \nPoster \n", rows(list(programs)));
		SearchResultActivity result = tapRow(programs, list(programs), "Symposium");
		assertHits(result, 3, "SY-1", "SY1-01", "S08", "SY2-01", "SY2-03");
		assertTrue(result.getSupportActionBar().getTitle().toString().endsWith(" Symposium"));
	}

	@Test
	public void presenterAndAuthorOpenTheirSchedules() {
		SearchMenuActivity menu = menu();
		SearchByPresenterActivity presenters = menuRow(menu, R.string.label_search_presenter);
		// A presenter row opens that person's schedule list, which here holds the sessions they
		// chair.
		PerformerScheduleListActivity chair = tapRow(presenters, list(presenters), "Osamu Nakajima");
		assertEquals("Osamu Nakajima", chair.getSupportActionBar().getTitle());
		String sessions = rows((ListView) chair.findViewById(R.id.withdraw_list));
		assertTrue(sessions, sessions.contains("[O-1]") && sessions.contains("[P-2]"));

		SearchByAuthorActivity authors = menuRow(menu, R.string.label_search_author);
		// An author row opens the same kind of list, filled with the subjects that person wrote.
		// O1-03 is absent because they are not among its authors.
		PerformerScheduleListActivity author = tapRow(authors, list(authors), "Taro Yamada");
		String subjects = rows((ListView) author.findViewById(R.id.withdraw_list));
		for (String code : new String[] {"O1-01", "O1-02", "O2-01", "O3-02"}) {
			assertTrue(code + " in " + subjects, subjects.contains("[" + code + "]"));
		}
		assertFalse(subjects.contains("[O1-03]"));
	}

	@Test
	public void keywordIndexLinksSearchByTheKeyword() {
		TopMenuActivity top = start();
		KeywordSessionActivity index = tapRow(top, (ListView) top.findViewById(R.id.topmenu_list),
				top.getString(R.string.dashboard_menu_keywordsession));
		WebView web = (WebView) index.findViewById(R.id.webview);
		// The keyword index is a bundled HTML asset shown in a WebView, and the screen keeps the
		// drawer-based left menu.
		assertEquals("file:///android_asset/html_files/keyword.html", shadowOf(web).getLastLoadedUrl());
		assertNotNull("the left menu", index.findViewById(R.id.drawer_layout));
		// A keywords link that names no keyword starts nothing.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "keywords:///");
		assertNull(shadowOf(index).getNextStartedActivity());
		// The keyword travels percent-encoded in the link path. The result title shows it as plain
		// text after the keyword label, and the search finds 3 subjects across sessions O-2 and
		// P-2.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "keywords://keyword/%E4%BB%A3%E8%AC%9D");
		SearchResultActivity result = next(index);
		assertHits(result, 3, "O-2", "O2-01", "O2-02", "P-2", "P2-02");
		assertTrue(result.getSupportActionBar().getTitle().toString().endsWith(
				result.getString(R.string.program_subject_keyword) + "\u4ee3\u8b1d"));
	}
}
