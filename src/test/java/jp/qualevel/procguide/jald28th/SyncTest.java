/*
 * Tests for bookmarks and schedule entries synced both ways with the stub Confit server, and for
 * replacing the event database. syncWithWeb() taps the Web sync row. runSyncThread() idles the
 * looper of the thread named ConfitSyncThread and then the main looper, so the worker's result
 * reaches the screens. boundService() reaches the service instance the screens use. The tests put
 * back any server marks they change, because later tests read the same server, and the update
 * tests check the update bar, the offer dialog and the data before and after a download.
 */
package jp.qualevel.procguide.jald28th;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import confitstub.ConfitServer;
import jp.qualevel.procguide.confit.ConfitSyncService;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.util.GlobalPreferences;

import static jp.qualevel.procguide.jald28th.AccountTest.back;
import static jp.qualevel.procguide.jald28th.AccountTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Bookmarks and schedules synced both ways (Webと同期, the sync service); the event data update. */
public class SyncTest extends AppTest {

	/**
	 * The badge on a top-menu row shows how many items its list holds.
	 */
	private static int badge(TopMenuActivity top, int label) {
		return row(top, label).getBadgeCount();
	}

	/** Taps the top menu's Webと同期 row (it opens no screen). */
	private static void syncWithWeb(TopMenuActivity top) {
		ListView list = (ListView) top.findViewById(R.id.topmenu_list);
		for (int i = 0; i < list.getCount(); i++) {
			// The row is compared by identity with the item that row() returns.
			if (list.getItemAtPosition(i) == row(top, R.string.label_web)) {
				list.performItemClick(null, i, i);
			}
		}
		// idle() lets the sync the tap starts run.
		idle();
	}

	/** Lets the sync service's worker thread finish, then delivers its result. */
	private static void runSyncThread() {
		// The worker's looper is idled first so it finishes its work, and then the main looper
		// delivers the result.
		for (Looper l : ShadowLooper.getAllLoopers()) {
			if (l.getThread().getName().equals("ConfitSyncThread")) {
				shadowOf(l).idle();
			}
		}
		idle();
	}

	/** Opens a session from the program's list of all sessions. */
	private SessionActivity session(TopMenuActivity top, String title) {
		SessionCategoryActivity category = tapRow(top, (ListView) top.findViewById(R.id.topmenu_list),
				top.getString(R.string.dashboard_menu_sessionlist));
		// The all-sessions entry is found by its tag rather than by its position in the menu.
		category.getWindow().getDecorView().findViewWithTag(R.string.program_list_allsession).performClick();
		SessionListActivity list = next(category);
		return tapRow(list, (ListView) list.findViewById(R.id.seminar_list), title);
	}

	private static void link(SessionActivity s, String url) {
		WebView view = (WebView) s.findViewById(R.id.seminar_webview);
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
	}

	@Test
	public void webSyncBringsTheServersChangesIntoTheApp() {
		server.setMark("U102", ConfitServer.SUBJECT_BOOKMARK, "S05-01", false);
		server.setMark("U102", ConfitServer.SUBJECT_ENTRY, "S05-02", true);
		TopMenuActivity top = back(login("sato", "sato2027"));
		int bookmarks = badge(top, R.string.dashboard_menu_bookmark);
		int schedules = badge(top, R.string.dashboard_menu_schedule);
		// The login sync already brings in the server's schedule entries, so the badge matches the
		// server's count.
		assertEquals(server.marked("U102", ConfitServer.SUBJECT_ENTRY).size(), schedules);

		// another device changes both lists
		server.setMark("U102", ConfitServer.SUBJECT_BOOKMARK, "S05-01", true);
		server.setMark("U102", ConfitServer.SUBJECT_ENTRY, "S05-02", false);
		// The server gains a bookmark and loses an entry, so the sync moves the two badges by +1
		// and −1.
		syncWithWeb(top);
		assertEquals(bookmarks + 1, badge(top, R.string.dashboard_menu_bookmark));
		assertEquals(schedules - 1, badge(top, R.string.dashboard_menu_schedule));
		// The extra bookmark is removed so later tests find the server as before.
		server.setMark("U102", ConfitServer.SUBJECT_BOOKMARK, "S05-01", false);
	}

	@Test
	public void offlineChangesWaitAndTheLogoutSyncSendsThemAll() {
		server.setMark("U201", ConfitServer.SESSION_BOOKMARK, "S02", false);
		server.setMark("U201", ConfitServer.SESSION_BOOKMARK, "S05", false);
		server.setMark("U201", ConfitServer.SUBJECT_ENTRY, "S05-02", false);
		TopMenuActivity top = back(login("nakajima", "nakajima2027"));
		Application app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// The network is saved and then removed, so the three marks below are kept locally and
		// wait.
		shadowOf(cm).setActiveNetworkInfo(null);
		link(session(top, "Molecular Mechanisms of Lipid Metabolism"), "bookmark://session/S02");
		SessionActivity s05 = session(top, "Regulation of Gene Expression");
		link(s05, "bookmark://session/S05");
		link(s05, "schedule://subject/S05-02");
		// The service the app asked for is run by hand with start id 1. Offline, nothing reaches
		// the server.
		Robolectric.buildService(ConfitSyncService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		runSyncThread();
		assertFalse(server.marked("U201", ConfitServer.SESSION_BOOKMARK).contains("S05"));

		// back online, the logout first sends what is waiting
		shadowOf(cm).setActiveNetworkInfo(network);
		SettingActivity setting = tapRow(top, (ListView) top.findViewById(R.id.topmenu_list),
				top.getString(R.string.dashboard_menu_settings));
		setting.findViewById(R.id.logout_button).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		AlertDialog queue = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(setting.getString(R.string.msg_queue_synchronous), shadowOf(queue).getMessage().toString());
		queue.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// The screens' bound instance gets the new start with start id 2, and its worker sends the
		// queue.
		boundService().onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
		runSyncThread();

		assertTrue(server.marked("U201", ConfitServer.SESSION_BOOKMARK).contains("S02"));
		assertTrue(server.marked("U201", ConfitServer.SUBJECT_BOOKMARK).contains("S05-01"));
		assertTrue(server.marked("U201", ConfitServer.SUBJECT_ENTRY).contains("S05-02"));
		// After the sync the logout is complete, so the token is gone.
		assertNull(GlobalPreferences.getInstance(app).getAttribute("user_token"));
		// the server as other tests expect it
		server.setMark("U201", ConfitServer.SESSION_BOOKMARK, "S02", false);
		server.setMark("U201", ConfitServer.SESSION_BOOKMARK, "S05", false);
		server.setMark("U201", ConfitServer.SUBJECT_ENTRY, "S05-02", false);
	}

	@Test
	public void aChangeTheServerRefusedIsSentByTheNextSync() {
		server.setMark("U102", ConfitServer.SUBJECT_ENTRY, "S05-02", false);
		TopMenuActivity top = back(login("sato", "sato2027"));
		Application app = RuntimeEnvironment.getApplication();
		GlobalPreferences prefs = GlobalPreferences.getInstance(app);
		String token = prefs.getAttribute("user_token");
		// With the token replaced by "expired", the server refuses the change, which stays
		// waiting.
		prefs.setAttribute("user_token", "expired");
		link(session(top, "Regulation of Gene Expression"), "schedule://subject/S05-02");
		Intent sync = shadowOf(app).getNextStartedService();
		Robolectric.buildService(ConfitSyncService.class, sync).create().startCommand(0, 1);
		runSyncThread();
		assertFalse(server.marked("U102", ConfitServer.SUBJECT_ENTRY).contains("S05-02"));

		prefs.setAttribute("user_token", token);
		// The same start intent with the real token back, and start id 2, delivers the waiting
		// change.
		Robolectric.buildService(ConfitSyncService.class, sync).create().startCommand(0, 2);
		runSyncThread();
		assertTrue(server.marked("U102", ConfitServer.SUBJECT_ENTRY).contains("S05-02"));
		server.setMark("U102", ConfitServer.SUBJECT_ENTRY, "S05-02", false);
	}

	/** The service instance the screens bind to. */
	private static ConfitSyncService boundService() {
		// A one-element array lets the anonymous connection hand the binder's service out of the
		// callback.
		ConfitSyncService[] bound = new ConfitSyncService[1];
		Application app = RuntimeEnvironment.getApplication();
		app.bindService(new Intent(app, ConfitSyncService.class), new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				bound[0] = ((ConfitSyncService.ConfitSyncBinder) binder).getService();
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
		}, Context.BIND_AUTO_CREATE);
		// idle() delivers onServiceConnected. If it has not run, the result is null.
		idle();
		return bound[0];
	}

	/** The shown dialog with that message. */
	private static AlertDialog dialog(int message) {
		String text = RuntimeEnvironment.getApplication().getString(message);
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// Only alert dialogs still showing that exact message count. If none matches, the test
			// fails with the message text.
			if (d instanceof AlertDialog && d.isShowing() && text.equals(shadowOf((AlertDialog) d).getMessage().toString())) {
				return (AlertDialog) d;
			}
		}
		throw new AssertionError("no dialog " + text);
	}

	@Test
	public void aNewerEventDatabaseIsOfferedAndReplacesTheOldOne() {
		TopMenuActivity top = start();
		assertEquals(View.VISIBLE, top.findViewById(R.id.bar_dataUpdate).getVisibility());
		// the installed data is older: it lacks a session
		SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(top.getFilesDir(), "procguide.db").getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);
		// Deleting session S08 makes the installed data look older than the server's.
		db.delete("ZSESSIONS", "ZCODE=?", new String[]{"S08"});
		db.close();
		assertNull(new SessionDao(top).findByCode("S08"));

		dialog(R.string.msg_dataupdate).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(top.getString(R.string.msg_success_dataupdate), ShadowToast.getTextOfLatestToast());
		assertNotNull(new SessionDao(top).findByCode("S08"));
		assertEquals(View.GONE, top.findViewById(R.id.bar_dataUpdate).getVisibility());
		// After the update, S08 is back, the update bar is gone and the downloaded file is
		// removed.
		assertFalse(new File(top.getFilesDir(), "ConfitAppVer154.sqlite").exists());

		// the next start finds the data current
		ShadowDialog.reset();
		top = start();
		assertEquals(View.GONE, top.findViewById(R.id.bar_dataUpdate).getVisibility());
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse(d instanceof AlertDialog && top.getString(R.string.msg_dataupdate)
					.equals(shadowOf((AlertDialog) d).getMessage().toString()));
		}
	}

	@Test
	public void aFailedDownloadKeepsTheDataAndTheUpdateBar() {
		TopMenuActivity top = start();
		String root = System.getProperty("confit.root");
		// The server root is pointed at an address that cannot be reached, and the finally block
		// restores it so later tests reach the stub server again.
		System.setProperty("confit.root", "http://127.0.0.1:1/guide/");
		try {
			top.findViewById(R.id.bar_dataUpdate).performClick();
			dialog(R.string.msg_dataupdate).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle();
		} finally {
			System.setProperty("confit.root", root);
		}
		// The failed download shows the error dialog, keeps the update bar visible and leaves the
		// data intact, S08 included.
		dialog(R.string.msg_error_dataupdate);
		assertEquals(View.VISIBLE, top.findViewById(R.id.bar_dataUpdate).getVisibility());
		assertNotNull(new SessionDao(top).findByCode("S08"));
	}
}
