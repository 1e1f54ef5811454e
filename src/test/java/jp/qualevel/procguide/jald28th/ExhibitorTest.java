/*
 * Covers the exhibitor search form and its results, the detail page with previous, next,
 * co-exhibitor link and language switch, bookmarks from the detail page and the booth map reaching
 * the server through the sync service, the login prompt when no one is logged in, and the booth
 * map with its booth search. Web pages are exercised by calling the WebView's client or its
 * JavaScript interface directly, as the page's script would. sync() runs the sync service that was
 * started last and idles its thread, so the stub server's marked() then shows what the app sent.
 * The tests lean on the latest toast, dialog and popup and on the queues of started activities and
 * services, which helpers clear or peek before reading.
 */
package jp.qualevel.procguide.jald28th;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import confitstub.ConfitServer;
import jp.qualevel.procguide.confit.ConfitSyncService;
import jp.qualevel.procguide.db.model.Exhibitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Exhibitor search form, exhibitor details, exhibitor bookmarks, booth map and booth search. */
public class ExhibitorTest extends AppTest {

	@Test
	public void theSearchFormListsTheExhibitorsThatMatch() {
		TopMenuActivity top = start();
		SearchExhibitorActivity form = tapRow(top, menu(top), top.getString(R.string.dashboard_menu_boothsearch));
		((EditText) form.findViewById(R.id.search_booth)).setText("Medical");
		// rows() ends every row with "|", so two hits give two names and a trailing bar, and no
		// hits give "".
		assertEquals("Aoba Medical Devices|Hayabusa Medical|", rows(search(form)));
		// The hit toast is the count followed by the msg_hitcount text.
		assertEquals("2" + top.getString(R.string.msg_hitcount), ShadowToast.getTextOfLatestToast());

		// Clear resets the keyword, so next only the section spinner filters.
		form.findViewById(R.id.clear_btn).performClick();
		select(form, R.id.search_exhibitor_section, "Software");
		assertEquals("Matsuba Laboratory|Sakura Soft|", rows(search(form)));
		// The zone is added on top of the section chosen before; no exhibitor matches both, so the
		// list is empty and the no-hit toast shows.
		select(form, R.id.search_exhibitor_zone, "Zone A");
		assertEquals("", rows(search(form)));
		assertEquals(top.getString(R.string.msg_nohit_search_exhibitor), ShadowToast.getTextOfLatestToast());

		form.findViewById(R.id.clear_btn).performClick();
		// After a clear, searching with nothing set shows the blank-keyword alert and starts no
		// screen.
		form.findViewById(R.id.search_btn).performClick();
		assertEquals(top.getString(R.string.msg_keyword_blank), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
		assertEquals(null, shadowOf(form).getNextStartedActivity());
	}

	@Test
	public void detailsShowTheExhibitorWalkTheResultsAndSwitchLanguage() {
		TopMenuActivity top = start();
		SearchExhibitorActivity form = tapRow(top, menu(top), top.getString(R.string.dashboard_menu_boothsearch));
		((EditText) form.findViewById(R.id.search_booth)).setText("Medical");
		SearchExhibitorResultActivity result = search(form);
		ExhibitorActivity hayabusa = tapRow(result, (ListView) result.findViewById(R.id.exhibitor_list), "Hayabusa");
		String html = page(hayabusa);
		// Checks the name heading, booth number, zone, joined categories, description,
		// co-exhibitor link and website link.
		for (String shown : new String[] {"<h1>Hayabusa Medical</h1>", "C-01", "Zone C", "Medical Devices, Reagents",
				"Joint booth for therapy devices.", "coexhibitor://exhibitor/E06", "https://hayabusa.example/"}) {
			assertTrue(shown, html.contains(shown));
		}
		// Files the page names are resolved against html_files, and each one must exist as an
		// asset.
		MapsGuidesTest.assertAssetsExist("file:///android_asset/html_files/", html);
		// The detail steps through the search's two results; the second one has no next.
		assertEquals("2 / 2", hayabusa.getSupportActionBar().getTitle());
		assertFalse(hayabusa.findViewById(R.id.next_btn).isEnabled());
		// A web link leaves the app as an ACTION_VIEW intent.
		assertEquals(Intent.ACTION_VIEW, link(hayabusa, "https://hayabusa.example/").getAction());

		// Previous starts a new detail screen for the first result rather than reloading this one.
		hayabusa.findViewById(R.id.previous_btn).performClick();
		ExhibitorActivity aoba = next(hayabusa);
		assertTrue(page(aoba).contains("<h1>Aoba Medical Devices</h1>"));
		assertEquals("1 / 2", aoba.getSupportActionBar().getTitle());
		assertFalse(aoba.findViewById(R.id.previous_btn).isEnabled());
		// Picking row 0 of the language popup reloads the page with the name heading in the other
		// language.
		shadowOf(aoba).clickMenuItem(R.id.switch_lang_btn);
		pickFromPopup(0);
		assertTrue(page(aoba).contains("<h1>あおば医療機器</h1>"));

		// The co-exhibitor link starts a detail screen for E06, whose title reads "2 / 2".
		link(hayabusa, "coexhibitor://exhibitor/E06");
		ExhibitorActivity matsuba = next(hayabusa);
		assertTrue(page(matsuba).contains("まつば研究所"));
		assertEquals("2 / 2", matsuba.getSupportActionBar().getTitle());
	}

	@Test
	public void bookmarksFromTheDetailsAndTheBoothMapReachTheServer() {
		TopMenuActivity top = login("yamada", "yamada2027");
		BoothActivity booth = tapRow(top, menu(top), top.getString(R.string.dashboard_menu_exhibitor_map));
		// tapBooth calls the page's JavaScript interface directly and returns whichever dialog was
		// shown last.
		Dialog dialog = tapBooth(booth, "E01");
		dialog.findViewById(R.id.booth_dialog_detail).performClick();
		ExhibitorActivity aoba = next(booth);
		// The intent returned here is not used; the toast and the script call made back into the
		// page show that the bookmark was set.
		link(aoba, "ex-bkm://bookmark");
		assertEquals(top.getString(R.string.msg_exhibit_bookmark_added), ShadowToast.getTextOfLatestToast());
		assertEquals("javascript:bookmarkCheck(true)", shadowOf((WebView) aoba.findViewById(R.id.exhibitor)).getLastLoadedUrl());
		// The bookmark reaches the server only when the started sync service runs; marked() then
		// lists user U101's exhibitor bookmarks.
		sync();
		assertTrue(server.marked("U101", ConfitServer.EXHIBITOR_BOOKMARK).contains("E01"));

		// Tapping the same booth again opens a new dialog, whose button now offers removal because
		// the bookmark is set.
		Button bookmark = (Button) tapBooth(booth, "E01").findViewById(R.id.booth_dialog_bookmark);
		assertEquals(top.getString(R.string.btn_remove_bookmark), bookmark.getText());
		bookmark.performClick();
		assertEquals(top.getString(R.string.btn_add_bookmark), bookmark.getText());
		// Removing both flips the button label and tells the map page to drop E01's highlight.
		assertEquals("javascript:removeBookmarkColor('E01')", shadowOf((WebView) booth.findViewById(R.id.booth_map)).getLastLoadedUrl());
		sync();
		assertFalse(server.marked("U101", ConfitServer.EXHIBITOR_BOOKMARK).contains("E01"));
	}

	@Test
	public void withoutLoginTheBookmarkAsksToLogIn() {
		TopMenuActivity top = start();
		BoothActivity booth = tapRow(top, menu(top), top.getString(R.string.dashboard_menu_exhibitor_map));
		Dialog dialog = tapBooth(booth, "E01");
		// Without a login the dialog's bookmark button is hidden but still takes up its space.
		assertEquals(View.INVISIBLE, dialog.findViewById(R.id.booth_dialog_bookmark).getVisibility());
		dialog.findViewById(R.id.booth_dialog_detail).performClick();
		ExhibitorActivity aoba = next(booth);
		// Started services are cleared first, so the null below shows that the link started no
		// sync.
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		assertEquals(LoginActivity.class.getName(), link(aoba, "ex-bkm://bookmark").getComponent().getClassName());
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}

	@Test
	public void theBoothMapShowsTheBoothsAndTheSearchPicksOne() {
		TopMenuActivity top = login("yamada", "yamada2027");
		BoothActivity booth = tapRow(top, menu(top), top.getString(R.string.dashboard_menu_exhibitor_map));
		// The map's HTML is handed over as data with a base URL; the asset check resolves its
		// files from the asset root.
		String html = shadowOf((WebView) booth.findViewById(R.id.booth_map)).getLastLoadDataWithBaseURL().data;
		MapsGuidesTest.assertAssetsExist("file:///android_asset/", html);
		assertTrue(html.contains("floor_files/hall-04-05.png"));
		// Booths already bookmarked for this user get the bookmark class and the others get
		// default; E07 does not appear on this map.
		assertTrue(html.contains("id=\"exhibitor_E03\" class=\"bookmark\""));
		assertTrue(html.contains("id=\"exhibitor_E04\" class=\"default\""));
		assertFalse(html.contains("exhibitor_E07"));
		// The tips dialog shows when the map opens; text() adds one newline after the message.
		Dialog tips = ShadowDialog.getLatestDialog();
		assertTrue(tips.isShowing());
		assertEquals(top.getString(R.string.exhibitor_map_announcement) + "\n", text(tips.findViewById(R.id.message)));

		// E05 and E06 share booth C-01: the arrows step through them
		Dialog dialog = tapBooth(booth, "E05");
		assertEquals("Hayabusa Medical", text(dialog.findViewById(R.id.booth_dialog_title)).trim());
		assertEquals("C-01", text(dialog.findViewById(R.id.booth_dialog_boothnumnber)).trim());
		// The right arrow moves to the next exhibitor at the same booth and is hidden at the last
		// one.
		dialog.findViewById(R.id.right_arrow).performClick();
		assertEquals("Matsuba Laboratory", text(dialog.findViewById(R.id.booth_dialog_title)).trim());
		assertEquals(View.INVISIBLE, dialog.findViewById(R.id.right_arrow).getVisibility());
		Button bookmark = (Button) dialog.findViewById(R.id.booth_dialog_bookmark);
		// Two clicks add and then remove, so the last call into the map is the removal for E06,
		// and the detail opened next is for E06, not E05.
		bookmark.performClick();
		bookmark.performClick();
		assertEquals("javascript:removeBookmarkColor('E06')", shadowOf((WebView) booth.findViewById(R.id.booth_map)).getLastLoadedUrl());
		dialog.findViewById(R.id.booth_dialog_detail).performClick();
		assertEquals("E06", ((Exhibitor) next(booth).getIntent().getSerializableExtra("EXHIBITOR")).getCode());

		booth.findViewById(R.id.search_boothnumber_btn).performClick();
		// The request is only peeked, so next() can still open the search screen; its intent is
		// kept for receiveResult below.
		Intent request = shadowOf(booth).peekNextStartedActivityForResult().intent;
		SearchBoothTabActivity search = next(booth);
		ListView byName = boothList(search, "TAB_1");
		// Name order with initial headings, each row's first line followed by "|".
		String all = "A|Aoba Medical Devices|H|Hayabusa Medical|K|Kamome Reagents|M|Matsuba Laboratory|S|Sakura Soft|T|Tachibana Publishing|";
		assertEquals(all, rows(byName));
		EditText word = (EditText) search.getSupportFragmentManager().findFragmentByTag("TAB_1").getView()
				.findViewById(R.id.exhibitor_search_box);
		word.setText("Soft");
		assertEquals("S|Sakura Soft|", rows(byName));
		// A word made only of a space counts as no filter, and the full list comes back.
		word.setText(" ");
		assertEquals(all, rows(byName));
		((FragmentTabHost) search.findViewById(android.R.id.tabhost)).setCurrentTabByTag("TAB_2");
		// boothList runs pending fragment transactions first, so the second tab's fragment has a
		// view before it is looked up.
		ListView byBooth = boothList(search, "TAB_2");
		// Booth order differs from name order; its third row is what the click below chooses.
		assertEquals("Aoba Medical Devices|Kamome Reagents|Sakura Soft|Tachibana Publishing|Hayabusa Medical|Matsuba Laboratory|", rows(byBooth));
		// Position 2 is the third row; the click is passed a null view, sets RESULT_OK and
		// finishes the search.
		byBooth.performItemClick(null, 2, 2);
		assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
		assertTrue(search.isFinishing());

		// The result is handed back to the map, which starts a new map screen for the chosen
		// exhibitor.
		shadowOf(booth).receiveResult(request, Activity.RESULT_OK, shadowOf(search).getResultIntent());
		BoothActivity picked = next(booth);
		WebView map = (WebView) picked.findViewById(R.id.booth_map);
		// The load callbacks are fired by hand because the shadow WebView does not run page loads;
		// after onPageFinished the map selects E03, the third exhibitor in booth order.
		shadowOf(map).getWebViewClient().onPageStarted(map, null, null);
		shadowOf(map).getWebViewClient().onPageFinished(map, null);
		assertEquals("javascript:onExhibitorClick('E03')", shadowOf(map).getLastLoadedUrl());
	}

	private static ListView menu(Activity top) {
		return (ListView) top.findViewById(R.id.topmenu_list);
	}

	private SearchExhibitorResultActivity search(SearchExhibitorActivity form) {
		form.findViewById(R.id.search_btn).performClick();
		return next(form);
	}

	private static void select(Activity form, int spinnerId, String item) {
		Spinner spinner = (Spinner) form.findViewById(spinnerId);
		for (int i = 0; i < spinner.getCount(); i++) {
			// Spinner items are compared with equals, so they must be the label strings
			// themselves.
			if (item.equals(spinner.getItemAtPosition(i))) {
				spinner.setSelection(i);
				return;
			}
		}
		throw new AssertionError("no " + item);
	}

	/** The first line of each row, joined by "|". */
	private static String rows(Activity a) {
		return rows((ListView) a.findViewById(R.id.exhibitor_list));
	}

	private static String rows(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			// The first line of each row, each one followed by "|", so an empty list gives "".
			sb.append(text(list.getAdapter().getView(i, null, list)).split("\n")[0]).append('|');
		}
		return sb.toString();
	}

	private static String page(ExhibitorActivity a) {
		return shadowOf((WebView) a.findViewById(R.id.exhibitor)).getLastLoadDataWithBaseURL().data;
	}

	/** Follows a link of the exhibitor page; returns the screen or app it starts, if any. */
	private static Intent link(ExhibitorActivity a, String url) {
		WebView web = (WebView) a.findViewById(R.id.exhibitor);
		// The shadow client is called as the WebView would call it on a link;
		// peekNextStartedActivity leaves the intent queued, so next() can still open it.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
		return shadowOf(a).peekNextStartedActivity();
	}

	/** What booth.js does when a booth is tapped; returns the dialog shown. */
	private static Dialog tapBooth(BoothActivity booth, String code) {
		WebView map = (WebView) booth.findViewById(R.id.booth_map);
		((BoothActivity.JavascriptObj) shadowOf(map).getJavascriptInterface("nativeIF")).onExhibitorClick(code);
		idle();
		return ShadowDialog.getLatestDialog();
	}

	private static ListView boothList(SearchBoothTabActivity search, String tab) {
		search.getSupportFragmentManager().executePendingTransactions();
		return (ListView) search.getSupportFragmentManager().findFragmentByTag(tab).getView().findViewById(R.id.exhibitor_list);
	}

	/** Runs the sync service that the screen started last, as the system would. */
	private static void sync() {
		List<Intent> all = shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices();
		// Only the service started last is run; all of them are then cleared, so the next sync()
		// sees only new starts.
		Intent started = all.get(all.size() - 1);
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		assertEquals(ConfitSyncService.class.getName(), started.getComponent().getClassName());
		// startCommand passes flags 0 and start id 1 to the service.
		Robolectric.buildService(ConfitSyncService.class, started).create().startCommand(0, 1);
		// The service's work runs on a looper thread named ConfitSyncThread; idling that looper
		// runs it, and the main looper then runs anything it posted back.
		for (Looper looper : ShadowLooper.getAllLoopers()) {
			if ("ConfitSyncThread".equals(looper.getThread().getName())) {
				shadowOf(looper).idle();
			}
		}
		idle();
	}

	/** Taps a row of the popup menu shown last. */
	private static void pickFromPopup(int position) {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The popup's rows are found by searching its content view depth first for a ListView.
		ListView rows = (ListView) find(popup.getContentView(), ListView.class);
		rows.performItemClick(null, position, position);
		idle();
	}

	private static View find(View v, Class<?> cls) {
		// Returns the first view, in depth-first order, that is an instance of cls, or null when
		// there is none.
		if (cls.isInstance(v)) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), cls);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
