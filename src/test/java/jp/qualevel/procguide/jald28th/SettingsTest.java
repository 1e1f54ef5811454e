/*
 * Tests for the settings screen: display language, the device calendar with reminders, and the
 * version and outside links. Calendar is an in-memory ContentProvider registered under the
 * calendar authority. Its queries answer with two calendars, and its inserts, updates and deletes
 * keep ContentValues in per-table maps. The calendar test reads those maps directly to see which
 * events and reminders the app wrote, moved or removed as the permission, calendar, reminder and
 * schedule choices change.
 */
package jp.qualevel.procguide.jald28th;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import jp.qualevel.procguide.util.GlobalPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Display language, device calendar and reminders, app info and links. */
public class SettingsTest extends AppTest {

	/** The device calendar: two writable calendars; events and reminders kept by id. */
	public static class Calendar extends ContentProvider {
		/**
		 * Tables are keyed by the first path segment of the URI, such as events or reminders. Each
		 * TreeMap keeps ids in ascending order, so the first value is the row inserted earliest.
		 */
		final Map<String, Map<Long, ContentValues>> rows = new HashMap<>();
		/**
		 * One counter serves all tables, so ids never repeat between events and reminders. The
		 * first insert gets 1.
		 */
		long seq;

		Map<Long, ContentValues> table(Uri uri) {
			return rows.computeIfAbsent(uri.getPathSegments().get(0), k -> new TreeMap<>());
		}

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The projection and selection are not inspected. The app must ask for exactly four
			// columns (id, name, account, account type), because MatrixCursor rejects a row whose
			// width differs from the projection.
			MatrixCursor c = new MatrixCursor(projection);
			c.addRow(new Object[] {1L, "Home", "me@example.com", "com.google"});
			c.addRow(new Object[] {2L, "Work", "me@example.com", "com.google"});
			return c;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			table(uri).put(++seq, values);
			// The new id is appended to the URI so the app can later update or delete that row by
			// id.
			return ContentUris.withAppendedId(uri, seq);
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			// Selection is ignored and the row is found by the id at the end of the URI. Each call
			// reports one row changed.
			table(uri).get(ContentUris.parseId(uri)).putAll(values);
			return 1;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			// Deleting an unknown id reports 0 rows, and a known id reports 1.
			return table(uri).remove(ContentUris.parseId(uri)) == null ? 0 : 1;
		}
	}

	private SettingActivity settings(TopMenuActivity top) {
		return tapRow(top, (ListView) top.findViewById(R.id.topmenu_list), top.getString(R.string.dashboard_menu_settings));
	}

	private static String html(Activity a, int webViewId) {
		return shadowOf((WebView) a.findViewById(webViewId)).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void theLanguageFromSettingsOrTheSessionToolbarPicksTheDataColumns() {
		TopMenuActivity top = start();
		SettingActivity set = settings(top);
		assertEquals(top.getString(R.string.menu_switch_lang), text(set.findViewById(R.id.label_display_lang)).trim());
		// Lists follow the device locale, so the row is still found by its English title, while
		// the detail page follows this setting and shows the Japanese columns.
		set.findViewById(R.id.btn_lang_ja).performClick();
		// lists follow the device locale (en here); the detail page follows the setting
		SessionActivity s = MyScheduleNotesTest.session(this, top, "Symposium 2");
		assertTrue(html(s, R.id.seminar_webview).contains("シンポジウム2 新しい治療戦略"));

		shadowOf(s).clickMenuItem(R.id.switch_lang_btn);
		// The language popup's content view is the ListView itself, and the loop taps the row
		// showing the English label.
		ListView popup = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		for (int i = 0; i < popup.getCount(); i++) {
			if (text(popup.getAdapter().getView(i, null, popup)).contains(s.getString(R.string.menu_lang_en))) {
				popup.performItemClick(null, i, i);
			}
		}
		assertTrue(html(s, R.id.seminar_webview).contains("Symposium 2: New Therapeutic Strategies"));
		// The subject page opened next also shows English, so the toolbar choice outlives the
		// session screen.
		MyScheduleNotesTest.link(s, R.id.seminar_webview, "subject://subject/S08-01");
		assertTrue(html(next(s), R.id.seminar_detail).contains("Perspectives on Personalized Medicine"));
	}

	@Test
	public void aGrantedCalendarGetsMyScheduleThenRemindersLaterTogglesFollowUnselectClearsAll() {
		Calendar cal = Robolectric.setupContentProvider(Calendar.class, CalendarContract.AUTHORITY);
		// The tables are created now, so these maps are the same objects the app's later inserts
		// fill.
		Map<Long, ContentValues> events = cal.table(CalendarContract.Events.CONTENT_URI);
		Map<Long, ContentValues> reminders = cal.table(CalendarContract.Reminders.CONTENT_URI);
		TopMenuActivity top = login("nakajima", "nakajima2027");
		SessionActivity s = MyScheduleNotesTest.session(this, top, "Symposium 2");
		// The session is added to my schedule before a calendar is chosen, so choosing one has
		// events to export.
		MyScheduleNotesTest.link(s, R.id.seminar_webview, "schedule://session");

		// the screen asks for the permission; denied, no calendars are offered and no alarm can be set
		SettingActivity set = settings(top);
		ShadowActivity.PermissionsRequest ask = shadowOf(set).getLastRequestedPermission();
		assertEquals(Arrays.asList(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR),
				Arrays.asList(ask.requestedPermissions));
		// With both permissions denied, the spinner gets no adapter and the reminder choices stay
		// disabled.
		set.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
		Spinner spinner = (Spinner) set.findViewById(R.id.cal_spinner);
		assertNull(spinner.getAdapter());
		assertFalse(set.findViewById(R.id.notification_radio_before15).isEnabled());
		// The permissions are granted in the shadow too, so the app's own permission checks agree
		// with the granted result.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ask.requestedPermissions);
		set.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
		idle();
		// The three entries are the no-calendar entry at position 0 followed by the two calendars
		// from query().
		assertEquals(3, spinner.getCount());

		spinner.setSelection(2);
		idle();
		// Choosing the second calendar writes two events, one per scheduled subject, with calendar
		// id 2. GregorianCalendar months are zero-based, so the month argument 4 is the fifth
		// month.
		assertEquals(2, events.size());
		ContentValues first = events.values().iterator().next();
		assertEquals("Perspectives on Personalized Medicine", first.getAsString(CalendarContract.Events.TITLE));
		assertEquals(2L, (long) first.getAsLong(CalendarContract.Events.CALENDAR_ID));
		assertEquals(new GregorianCalendar(2027, 4, 21, 13, 0).getTimeInMillis(), (long) first.getAsLong(CalendarContract.Events.DTSTART));
		assertEquals(new GregorianCalendar(2027, 4, 21, 13, 50).getTimeInMillis(), (long) first.getAsLong(CalendarContract.Events.DTEND));
		// No reminder is written until a reminder time is chosen.
		assertTrue(reminders.isEmpty());

		set.findViewById(R.id.notification_radio_before15).performClick();
		// The 15-minute choice adds one reminder to each existing event.
		assertEquals(2, reminders.size());
		assertEquals(15, (int) reminders.values().iterator().next().getAsInteger(CalendarContract.Reminders.MINUTES));

		// toggles on the session and subject pages keep the calendar in step
		MyScheduleNotesTest.link(s, R.id.seminar_webview, "schedule://subject/S08-01");
		// Removing a subject from the schedule on the session page deletes its event and reminder.
		// Adding it back from the subject page writes both again.
		assertEquals(1, events.size());
		assertEquals(1, reminders.size());
		MyScheduleNotesTest.link(s, R.id.seminar_webview, "subject://subject/S08-01");
		MyScheduleNotesTest.link(next(s), R.id.seminar_detail, "schedule://subject");
		assertEquals(2, events.size());
		assertEquals(2, reminders.size());

		spinner.setSelection(0);
		idle();
		// Position 0 deletes every event and reminder, clears the saved calendar and disables the
		// reminder choices again.
		assertTrue(events.isEmpty() && reminders.isEmpty());
		assertTrue(TextUtils.isEmpty(GlobalPreferences.getInstance(set).getAttribute("regist_calendar")));
		assertFalse(set.findViewById(R.id.notification_radio_before15).isEnabled());
	}

	@Test
	public void theVersionIsShownAndTheLegalAndHelpRowsOpenTheBrowser() throws Exception {
		SettingActivity set = settings(start());
		assertEquals("1.0", text(set.findViewById(R.id.app_version)).trim());
		assertEquals(View.VISIBLE, set.findViewById(R.id.planning).getVisibility());
		String event = server.root() + "event/jald28th/";
		int[] rows = {R.id.homepage_link, R.id.terms_link, R.id.privacy_policy_link, R.id.userguide_link, R.id.planning_homepage_link};
		String[] urls = {set.getString(R.string.app_development_url), event + "terms", event + "privacy", event + "userguide",
				set.getString(R.string.setting_planning_url)};
		// Each row opens its address with ACTION_VIEW. Addresses under the event path must also
		// answer 200 from the stub server, while the two outside addresses are never fetched.
		for (int i = 0; i < rows.length; i++) {
			assertTrue(set.findViewById(rows[i]).isShown());
			set.findViewById(rows[i]).performClick();
			Intent view = shadowOf(set).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(urls[i], view.getDataString());
			assertTrue(urls[i], !urls[i].startsWith(event) || status(urls[i]) == 200);
		}
	}
}
