/*
 * Drives the app through Robolectric as a user would. Each test logs in or starts logged out,
 * walks from the top menu to a session, subject or exhibitor page, and imitates taps on links
 * inside the page's WebView by handing the URL to the page's WebViewClient. Results are read back
 * from the latest toast, the user database through SubjectStatusDao and NoteDao, the intents and
 * services the app started, and the dialogs it showed. Steps must run in screen order, since each
 * one passes the current activity to AppTest's next to reach the screen it opened.
 */
package jp.qualevel.procguide.jald28th;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import jp.qualevel.procguide.confit.ConfitSyncService;
import jp.qualevel.procguide.dao.NoteDao;
import jp.qualevel.procguide.dao.SubjectStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper.DbType;
import jp.qualevel.procguide.db.model.SessionStatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Add to my schedule, like, write a note, session/subject notes, exhibitor notes. */
public class MyScheduleNotesTest extends AppTest {

	/** Top menu → program list → all sessions → the session whose row shows the title. */
	static SessionActivity session(AppTest t, TopMenuActivity top, String title) {
		// The sessions entry of the top-menu list is found by its label, so a renamed string
		// resource changes which row is tapped.
		Activity cat = t.tapRow(top, (ListView) top.findViewById(R.id.topmenu_list), top.getString(R.string.dashboard_menu_sessionlist));
		// The all-sessions button is looked up by its view tag, which holds the string resource id
		// rather than the shown text.
		cat.findViewById(R.id.seminar_category_menu).findViewWithTag(R.string.program_list_allsession).performClick();
		Activity list = t.next(cat);
		// The session row is picked by its shown title, so the test data decides which session
		// code (S08, S01, S02) the later links use.
		return t.tapRow(list, (ListView) list.findViewById(R.id.seminar_list), title);
	}

	/** The page follows a link, as a tap on it would. */
	static void link(Activity a, int webViewId, String url) {
		WebView web = (WebView) a.findViewById(webViewId);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
		idle();
	}

	private SubjectStatusDao status() {
		// A new DAO on each call reads the user database afresh, so every assertion sees the state
		// left by the last link.
		return new SubjectStatusDao(RuntimeEnvironment.getApplication(), DbType.UserDb);
	}

	private String toast() {
		// Only the most recent toast is returned, so each check has to follow directly after the
		// link that shows it.
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void scheduleASessionThenSingleSubjectsFromTheSessionAndSubjectPages() {
		TopMenuActivity top = login("nakajima", "nakajima2027");
		SessionActivity s = session(this, top, "Symposium 2");
		// Clearing the recorded service starts drops those made during login, so the later
		// getNextStartedService sees the start caused by scheduling.
		shadowOf(top.getApplication()).clearStartedServices();

		// Scheduling the whole session adds its subjects; for S08 that gives S08-01 and S08-03.
		link(s, R.id.seminar_webview, "schedule://session");
		assertEquals(s.getString(R.string.msg_schedule_added), toast());
		assertEquals(Arrays.asList("S08-01", "S08-03"), status().findScheduleCodeListBySeminarId("S08"));
		assertEquals(ConfitSyncService.class.getName(),
				shadowOf(top.getApplication()).getNextStartedService().getComponent().getClassName());

		// A subject link with a code toggles it: S08-01 was scheduled by the session link, so this
		// removes it and shows the deleted message.
		link(s, R.id.seminar_webview, "schedule://subject/S08-01");
		assertEquals(s.getString(R.string.msg_schedule_deleted), toast());
		assertEquals(Arrays.asList("S08-03"), status().findScheduleCodeListBySeminarId("S08"));
		// One subject, S08-03, is still scheduled, so the session status stays TRUE.
		assertEquals(SessionStatus.TRUE, status().getSessionSchedule("S08"));

		link(s, R.id.seminar_webview, "subject://subject/S08-03");
		SubjectActivity sub = next(s);
		// On the subject page the link carries no code and acts on the page's own subject;
		// removing the last scheduled subject turns the session status FALSE.
		link(sub, R.id.seminar_detail, "schedule://subject");
		assertEquals(s.getString(R.string.msg_schedule_deleted), toast());
		assertEquals(SessionStatus.FALSE, status().getSessionSchedule("S08"));
		// A second tap on the same link toggles the subject back in.
		link(sub, R.id.seminar_detail, "schedule://subject");
		assertEquals(s.getString(R.string.msg_schedule_added), toast());
		assertEquals(Arrays.asList("S08-03"), status().findScheduleCodeListBySeminarId("S08"));
	}

	@Test
	public void likeASessionThenSingleSubjectsFromTheSessionAndSubjectPages() {
		TopMenuActivity top = login("tanaka", "tanaka2027");
		SessionActivity s = session(this, top, "Frontiers in Diagnostic Imaging");

		// Liking the session bookmarks all three of its subjects, S01-01 to S01-03.
		link(s, R.id.seminar_webview, "bookmark://session");
		assertEquals(s.getString(R.string.msg_bookmark_added), toast());
		assertEquals(Arrays.asList("S01-01", "S01-02", "S01-03"), status().findBookmarkCodeListBySessionCode("S01"));

		link(s, R.id.seminar_webview, "bookmark://subject/S01-02");
		assertEquals(s.getString(R.string.msg_bookmark_deleted), toast());
		assertEquals(Arrays.asList("S01-01", "S01-03"), status().findBookmarkCodeListBySessionCode("S01"));

		link(s, R.id.seminar_webview, "subject://subject/S01-03");
		SubjectActivity sub = next(s);
		// S01-03 was liked by the session link, so the subject page's bookmark link removes it,
		// leaving only S01-01.
		link(sub, R.id.seminar_detail, "bookmark://subject");
		assertEquals(s.getString(R.string.msg_bookmark_deleted), toast());
		assertEquals(Arrays.asList("S01-01"), status().findBookmarkCodeListBySessionCode("S01"));
	}

	@Test
	public void likeThenScheduleASubjectAfterTheLoginSyncAddsItToMySchedule() {
		// Here the subject is liked first and then scheduled; scheduling must still add it to the
		// schedule list.
		SessionActivity s = session(this, login("sato", "sato2027"), "Molecular Mechanisms of Lipid Metabolism");
		link(s, R.id.seminar_webview, "subject://subject/S02-01");
		SubjectActivity sub = next(s);
		link(sub, R.id.seminar_detail, "bookmark://subject");
		link(sub, R.id.seminar_detail, "schedule://subject");
		assertEquals(s.getString(R.string.msg_schedule_added), toast());
		assertEquals(Arrays.asList("S02-01"), status().findScheduleCodeListBySeminarId("S02"));
	}

	@Test
	public void loggedOutScheduleAndSubjectLikeOpenTheLogin() {
		TopMenuActivity top = start();
		SessionActivity s = session(this, top, "Symposium 2");
		link(s, R.id.seminar_webview, "subject://subject/S08-01");
		SubjectActivity sub = next(s);
		// Each of these session-page links must open LoginActivity instead of changing data when
		// nobody is logged in.
		for (String url : new String[] {"schedule://session", "schedule://subject/S08-01", "bookmark://subject/S08-01"}) {
			link(s, R.id.seminar_webview, url);
			assertLogin(s);
		}
		link(sub, R.id.seminar_detail, "schedule://subject");
		assertLogin(sub);
		link(sub, R.id.seminar_detail, "bookmark://subject");
		assertLogin(sub);
		// No schedule row may have been written by any of the logged-out taps.
		assertTrue(status().findScheduleCodeListBySeminarId("S08").isEmpty());
	}

	/** The detail page's note button → NoteActivity; the text is typed and saved. */
	private void note(Activity detail, String text) {
		// The note menu item is clicked through the shadow, so no toolbar view is needed.
		shadowOf(detail).clickMenuItem(R.id.note_btn);
		NoteActivity n = next(detail);
		((EditText) n.findViewById(R.id.note_detail)).setText(text);
		n.findViewById(R.id.note_save).performClick();
		// Saving finishes NoteActivity; callers check the save toast right after this helper.
		assertTrue(n.isFinishing());
	}

	/**
	 * Reopens NoteActivity without saving, so the editor shows whatever note is stored for the
	 * page.
	 */
	private String noteText(Activity detail) {
		shadowOf(detail).clickMenuItem(R.id.note_btn);
		NoteActivity n = next(detail);
		return ((EditText) n.findViewById(R.id.note_detail)).getText().toString();
	}

	@Test
	public void writeThenEditNotesOnASessionAndASubject() {
		// Notes are written without logging in, unlike scheduling and liking.
		SessionActivity s = session(this, start(), "Symposium 2");
		note(s, "bring slides");
		assertEquals(s.getString(R.string.msg_savenote), toast());
		assertEquals("bring slides", noteText(s));
		// A second save replaces the session note rather than adding a second one, as the check
		// near the end shows.
		note(s, "bring slides and a pen");

		link(s, R.id.seminar_webview, "subject://subject/S08-01");
		SubjectActivity sub = next(s);
		// A subject keeps its own note apart from its session's, so it opens empty.
		assertEquals("", noteText(sub));
		note(sub, "ask about cohorts");

		shadowOf(sub).clickMenuItem(R.id.note_btn);
		NoteActivity n = next(sub);
		((EditText) n.findViewById(R.id.note_detail)).setText("not kept");
		// Cancel finishes NoteActivity without saving, so "not kept" is dropped and the earlier
		// subject note stays.
		n.findViewById(R.id.note_cancel).performClick();
		assertTrue(n.isFinishing());

		assertEquals("bring slides and a pen", noteText(s));
		assertEquals("ask about cohorts", noteText(sub));
	}

	@Test
	public void subjectNotesAreSelectedSharedAndDeletedSessionNotesHaveTheirTab() {
		TopMenuActivity top = start();
		SessionActivity s = session(this, top, "Frontiers in Diagnostic Imaging");
		note(s, "session memo");
		for (String code : new String[] {"S01-01", "S01-02"}) {
			link(s, R.id.seminar_webview, "subject://subject/" + code);
			note(next(s), "memo " + code);
		}
		NoteTabActivity tab = tapRow(top, (ListView) top.findViewById(R.id.topmenu_list), top.getString(R.string.dashboard_menu_note));
		ListView list = (ListView) tab.findViewById(R.id.note_list);
		// The note tab opens on subject notes: the two subject notes are listed and the session
		// memo is not.
		assertEquals(2, list.getCount());

		TextView all = (TextView) tab.findViewById(R.id.selectAllNotes);
		// Select all selects every listed note and switches the button label to unselect-all.
		all.performClick();
		assertEquals(tab.getString(R.string.label_allunselectnote), all.getText().toString());
		// Each shared note is its displayed code (O1-01 for subject S01-01), the subject title,
		// the note text and a blank line, followed by one closing hashtag line.
		assertEquals("O1-01\nEarly Diagnosis by CT\nmemo S01-01\n\nO1-02\nQuantitative Analysis of MRI\nmemo S01-02\n\n#jald28th",
				shared(tab));
		// A second click clears the selection, so sharing now shows the unselected message instead
		// of a chooser.
		all.performClick();
		assertUnselected(tab);

		// row → dialog → delete → confirm: the list comes back without the note
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		delete();
		// After deletion the note tab is started anew, so the remaining list is read from the new
		// activity.
		NoteTabActivity again = next(tab);
		String left = text(again.findViewById(R.id.note_list));
		assertTrue(left, left.contains("memo S01-02") && !left.contains("memo S01-01"));

		((TabHost) again.findViewById(android.R.id.tabhost)).setCurrentTab(0);
		idle();
		assertTrue(text(again.findViewById(R.id.note_list)).contains("session memo"));
	}

	@Test
	public void aNoteOfSeveralLinesIsSharedAsTyped() {
		TopMenuActivity top = start();
		SessionActivity s = session(this, top, "Frontiers in Diagnostic Imaging");
		link(s, R.id.seminar_webview, "subject://subject/S01-01");
		// The line break and the angle brackets must reach the shared text unchanged.
		note(next(s), "slides <p. 3>\nask about CT");
		NoteTabActivity tab = tapRow(top, (ListView) top.findViewById(R.id.topmenu_list), top.getString(R.string.dashboard_menu_note));
		tab.findViewById(R.id.selectAllNotes).performClick();
		assertEquals("O1-01\nEarly Diagnosis by CT\nslides <p. 3>\nask about CT\n\n#jald28th", shared(tab));
	}

	@Test
	public void exhibitorNotesAreSelectedSharedAndDeletedThePlusButtonMakesNoNote() {
		TopMenuActivity top = start();
		ListView menu = (ListView) top.findViewById(R.id.topmenu_list);
		Activity cat = tapRow(top, menu, top.getString(R.string.dashboard_menu_exhibitormenu));
		// The all-exhibitors button is found by its tag, as for sessions.
		cat.findViewById(R.id.seminar_category_menu).findViewWithTag(R.string.exhibitor_exhibition_all).performClick();
		Activity exhibitors = next(cat);
		for (String name : new String[] {"Aoba Medical Devices", "Kamome Reagents"}) {
			// Each exhibitor row opens a detail page, and a note is saved there through the same
			// note menu item.
			note(tapRow(exhibitors, (ListView) exhibitors.findViewById(R.id.exhibitor_list), name), "visit " + name);
		}
		ExhibitorNoteListActivity notes = tapRow(top, menu, top.getString(R.string.dashboard_menu_exhibitor_note));
		ListView list = (ListView) notes.findViewById(R.id.note_list);
		assertEquals(2, list.getCount());

		notes.findViewById(R.id.selectAllNotes).performClick();
		assertEquals("Aoba Medical Devices\nvisit Aoba Medical Devices\n\nKamome Reagents\nvisit Kamome Reagents\n\n#jald28th",
				shared(notes));
		notes.findViewById(R.id.selectAllNotes).performClick();
		assertUnselected(notes);

		// Row 1, the second exhibitor's note, is the one deleted.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		delete();
		ExhibitorNoteListActivity again = next(notes);
		list = (ListView) again.findViewById(R.id.note_list);
		assertEquals("Aoba Medical Devices\nvisit Aoba Medical Devices", text(list.getAdapter().getView(0, null, list)).trim());
		assertEquals(1, list.getCount());

		// "+": NoteActivity gets no target and closes
		((ViewGroup) ((ViewGroup) list.getParent().getParent()).getChildAt(0)).getChildAt(0).performClick();
		// Opened without a target, NoteActivity finishes itself at once.
		assertTrue(next(again).isFinishing());
		// NoteDao still returns a single note for listSortByTarget(1), so the "+" press stored
		// nothing.
		assertEquals(1, new NoteDao(again).listSortByTarget(1).size());

		// a note written meanwhile is listed when the list comes back
		note(tapRow(exhibitors, (ListView) exhibitors.findViewById(R.id.exhibitor_list), "Sakura Soft"), "visit Sakura Soft");
		// Pausing and resuming the list screen imitates returning to it; the new note then shows
		// at position 1 of the same ListView, so resuming reloads its contents.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(again);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(again);
		assertEquals("Sakura Soft\nvisit Sakura Soft", text(list.getAdapter().getView(1, null, list)).trim());
	}

	/** The row dialog's delete (second item), then OK on the confirmation. */
	private static void delete() {
		// Item 1 of the row dialog is delete; its confirmation is then the latest dialog, and its
		// positive button confirms.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Shares via the toolbar; returns the text handed to the chooser. */
	private static String shared(Activity a) {
		shadowOf(a).clickMenuItem(R.id.share_btn);
		// The share intent is wrapped in a chooser, so the text is read from the inner intent's
		// EXTRA_TEXT.
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
	}

	private static void assertUnselected(Activity a) {
		// With nothing selected, sharing shows an alert with the unselected message and starts no
		// activity.
		shadowOf(a).clickMenuItem(R.id.share_btn);
		assertEquals(a.getString(R.string.msg_note_unselected),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(null, shadowOf(a).getNextStartedActivity());
	}

	private static void assertLogin(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		// The login screen must be opened with the boolean extra strLOGIN_OPARATION set to true.
		assertEquals(LoginActivity.class.getName(), i.getComponent().getClassName());
		assertTrue(i.getBooleanExtra("strLOGIN_OPARATION", false));
	}
}
