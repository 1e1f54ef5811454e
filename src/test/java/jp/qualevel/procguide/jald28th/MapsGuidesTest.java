/*
 * Checks the map and guide screens: the tiled access map, the session-venue and room maps with
 * their markers, the poster map by day and for a session, a subject or the user's schedule, and
 * the greeting, outline, guidance and user guide pages with their links. Most map checks go
 * through map(), which takes the HTML the activity loaded into its WebView and first uses
 * assertAssetsExist to check that every file it names is an app asset. Expected marker positions
 * are worked out from the resource dimensions, so they still hold if a marker's size changes.
 * Links are followed by calling the WebViewClient directly and popping the next started activity;
 * addMailApp registers an app for mailto so the mail path can be taken.
 */
package jp.qualevel.procguide.jald28th;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.qualevel.procguide.db.model.Session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Access map, session-venue map, poster map, greeting, outline, guidance menu, user guide. */
public class MapsGuidesTest extends AppTest {
	/**
	 * Prefix of asset URLs; it is cut off to get the path that AssetManager opens.
	 */
	private static final String ASSETS = "file:///android_asset/";

	@Test
	public void theAccessMapIsBuiltFromItsTiles() {
		TopMenuActivity top = start();
		AccessMapActivity map = tapRow(top, menu(top), top.getString(R.string.eventinfo_accessmap));
		String html = map(map, R.id.access_map);
		// count() gives the number of times the tile prefix appears, so the page names 20 tiles.
		assertEquals(20, count(html, "access_map_files/access_map-"));
		// The exact absolute position of one tile pins where the tiles are placed.
		assertTrue(html.contains("top:531px; left:800px\"><img src=\"access_map_files/access_map-05-04.png\""));

		MapCategoryActivity venue = tapRow(top, menu(top), top.getString(R.string.dashboard_menu_maplist));
		venue.findViewById(R.id.access_map).performClick();
		// Reached from the venue menu, the map's HTML is identical to the one from the top menu.
		assertEquals(html, map(next(venue), R.id.access_map));
	}

	@Test
	public void theSessionVenueMapMarksTheRoomOfATimetableColumnOrSession() {
		TopMenuActivity top = start();
		MapCategoryActivity venue = tapRow(top, menu(top), top.getString(R.string.dashboard_menu_maplist));
		venue.findViewById(R.id.program_map).performClick();
		String html = map(next(venue), R.id.booth_map);
		// With no room chosen the map has 4 tiles and no marker.
		assertEquals(4, count(html, "map_files/map-"));
		assertFalse(html.contains("marker"));

		TimeTableActivity timetable = tapRow(top, menu(top), top.getString(R.string.dashboard_menu_timetable));
		// Timetable column headers are found by the room codes in their tags.
		timetable.findViewById(R.id.header_layout).findViewWithTag("PL02").performClick();
		int w = top.getResources().getDimensionPixelSize(R.dimen.marker_width);
		int h = top.getResources().getDimensionPixelSize(R.dimen.marker_height);
		// PL02 is at (384, 128): the marker's bottom centre sits on it
		String marker = "<img id=\"marker\" style=\"position:absolute;top:" + (128 - h) + "px;left:" + (384 - w / 2)
				+ "px\" src=\"html_files/marker.png\"";
		assertTrue(map(next(timetable), R.id.booth_map).contains(marker));
		// the same from the map button of a session held there (S02 on 2027/05/20: the timetable opens on
		// today only when today is an event day)
		timetable.findViewById(R.id.btn_frame).findViewWithTag("S02").performClick();
		SessionActivity s02 = next(timetable);
		shadowOf(s02).clickMenuItem(R.id.booth_btn);
		assertTrue(map(next(s02), R.id.booth_map).contains(marker));
	}

	@Test
	public void aMarkerOfTheRoomMapOpensThatRoomsSessionList() {
		// nothing in the app opens this map yet, so the test starts it
		start();
		SessionBoothRefineActivity map = Robolectric.buildActivity(SessionBoothRefineActivity.class).setup().get();
		ShadowWebView page = shadowOf((WebView) map.findViewById(R.id.booth_map));
		// The marker's HTML calls onMarkerClick with the argument '2', which is then called by
		// hand.
		assertTrue(page.getLastLoadDataWithBaseURL().data.contains("onclick=\"onMarkerClick('2');\""));
		((SessionBoothRefineActivity.JavascriptObj) page.getJavascriptInterface("nativeIF")).onMarkerClick("2");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's title names room 102.
		assertTrue(shadowOf(dialog).getTitle().toString().contains("102"));
		// The first dialog item opens the session list with the room's point as extras, the same
		// point the marker was placed on.
		shadowOf(dialog).clickOnItem(0);
		Intent list = shadowOf(map).getNextStartedActivity();
		assertEquals(SessionListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals(384, list.getIntExtra("intPOINTX", 0));
		assertEquals(128, list.getIntExtra("intPOINTY", 0));
	}

	@Test
	public void thePosterMapShowsEachDaysPostersAndMarksOne() {
		// the map opens on today when today is a poster day (2027/05/20-21), else on the first day
		TopMenuActivity top = start();
		PosterMapActivity day1 = tapRow(top, menu(top), top.getString(R.string.eventinfo_postermap));
		String html = map(day1, R.id.booth_map);
		// Day one names 36 tiles, two onPosterClick calls for S04 and nothing of S07.
		assertEquals(36, count(html, "postermap_files/postermap-"));
		assertEquals(2, count(html, "nativeIF.onPosterClick('S04')"));
		assertEquals(0, count(html, "S07"));
		// The first day has no previous button.
		assertEquals(View.INVISIBLE, day1.findViewById(R.id.pre_btn).getVisibility());

		day1.findViewById(R.id.next_btn).performClick();
		PosterMapActivity day2 = next(day1);
		// The second day's map carries S07's posters, and calling the interface as the page would
		// opens S07's session screen.
		assertEquals(2, count(map(day2, R.id.booth_map), "nativeIF.onPosterClick('S07')"));
		((PosterMapActivity.JavascriptObj) shadowOf((WebView) day2.findViewById(R.id.booth_map))
				.getJavascriptInterface("nativeIF")).onPosterClick("S07");
		SessionActivity s07 = next(day2);
		assertEquals("S07", ((Session) s07.getIntent().getSerializableExtra("SESSION")).getCode());

		// the session's map button shows only its posters; a subject's marks its place (380, 140)
		shadowOf(s07).clickMenuItem(R.id.booth_btn);
		html = map(next(s07), R.id.booth_map);
		// A session's own map draws its two posters as rounded boxes and gives them no click
		// handlers.
		assertEquals(2, count(html, "border-radius:5px;"));
		assertEquals(0, count(html, "onPosterClick"));
		WebView page = (WebView) s07.findViewById(R.id.seminar_webview);
		// The subject link is sent through the session page's WebViewClient.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "subject://subject/S07-01");
		SubjectActivity s0701 = next(s07);
		shadowOf(s0701).clickMenuItem(R.id.booth_btn);
		int w = top.getResources().getDimensionPixelSize(R.dimen.poster_marker_width);
		int h = top.getResources().getDimensionPixelSize(R.dimen.poster_marker_height);
		html = map(next(s0701), R.id.booth_map);
		// The same formula as for the room marker, using the poster marker's dimensions: top 140 −
		// h and left 380 − w/2.
		assertTrue(html.contains("<img id=\"marker\" style=\"position:absolute;top:" + (140 - h) + "px;left:" + (380 - w / 2) + "px\" "));
		// The subject's map shows only the marker, without the session's rounded poster boxes.
		assertEquals(0, count(html, "border-radius:5px;"));
	}

	@Test
	public void thePosterMapMarksMyScheduledPosters() {
		TopMenuActivity top = login("yamada", "yamada2027");
		PosterMapActivity map = tapRow(top, menu(top), top.getString(R.string.eventinfo_postermap));
		// Before any subject is scheduled the map shows no schedule icon.
		assertEquals(0, count(map(map, R.id.booth_map), "myschedule.png"));
		((PosterMapActivity.JavascriptObj) shadowOf((WebView) map.findViewById(R.id.booth_map))
				.getJavascriptInterface("nativeIF")).onPosterClick("S04");
		SessionActivity s04 = next(map);
		WebView page = (WebView) s04.findViewById(R.id.seminar_webview);
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "subject://subject/S04-01");
		SubjectActivity s0401 = next(s04);
		page = (WebView) s0401.findViewById(R.id.seminar_detail);
		// The schedule link on the subject page adds S04-01 to this user's schedule.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "schedule://subject");
		// S04-01 is at (100, 140): the 18 px icon is centred on it
		String html = map(tapRow(top, menu(top), top.getString(R.string.eventinfo_postermap)), R.id.booth_map);
		assertEquals(1, count(html, "myschedule.png"));
		// The 18 px icon is shifted by half its size: top 140 − 9 = 131 and left 100 − 9 = 91; the
		// match includes the space before 91.
		assertTrue(html.contains("top:131px;left: 91px;width:18px;height:18px;\" src=\"html_files/myschedule.png\""));
	}

	@Test
	public void theGreetingOpensItsLinksAndMail() {
		TopMenuActivity top = start();
		GreetingActivity greeting = tapRow(top, menu(top), top.getString(R.string.dashboard_menu_greeting));
		WebView web = (WebView) greeting.findViewById(R.id.webview);
		assertPageExists(shadowOf(web).getLastLoadedUrl());
		// An https link leaves the app as an intent that carries the same URI.
		assertEquals(Uri.parse("https://confit.qualevel.jp/guide/event/jald28th/top"), follow(greeting, web, "https://confit.qualevel.jp/guide/event/jald28th/top").getData());

		// The mail link is an asset URL with the address after custom_mailto:, so the app must
		// take the address out of the path.
		String mail = ASSETS + "html_files/greeting/custom_mailto:office@jald28th.example";
		// With no mail app registered nothing starts, and a toast says that no mail app was found.
		assertEquals(null, follow(greeting, web, mail));
		assertEquals(top.getString(R.string.msg_not_found_mail_viewer_app), ShadowToast.getTextOfLatestToast());
		// Once an activity resolves SENDTO for that mailto, the same link starts a compose intent.
		addMailApp();
		Intent sent = follow(greeting, web, mail);
		assertEquals(Intent.ACTION_SENDTO, sent.getAction());
		assertEquals(Uri.parse("mailto:office@jald28th.example"), sent.getData());
	}

	@Test
	public void theOutlineOpensFromItsMenuWithMail() {
		TopMenuActivity top = start();
		OutlineCategoryActivity menu = tapRow(top, menu(top), top.getString(R.string.dashboard_menu_outline));
		menu.findViewById(R.id.outline).performClick();
		OutlineActivity outline = next(menu);
		WebView web = (WebView) outline.findViewById(R.id.webview);
		assertPageExists(shadowOf(web).getLastLoadedUrl());
		addMailApp();
		assertEquals(Uri.parse("mailto:office@jald28th.example"),
				follow(outline, web, ASSETS + "html_files/outline/custom_mailto:office@jald28th.example").getData());
	}

	@Test
	public void theGuidanceMenuOpensPagesPdfAndMaps() throws Exception {
		TopMenuActivity top = start();
		GuidanceCategoryActivity guidance = tapRow(top, menu(top), top.getString(R.string.dashboard_menu_guidance));
		assertEquals(top.getString(R.string.dashboard_menu_guidance), guidance.getSupportActionBar().getTitle());

		GuidanceRefineActivity home = item(guidance, R.string.submenu_name_homepage);
		// The home item loads the server's top page, and the status GET shows the stub serves it.
		assertEquals(server.root() + "event/jald28th/top", shadowOf((WebView) home.findViewById(R.id.webview)).getLastLoadedUrl());
		assertEquals(200, status(server.root() + "event/jald28th/top"));
		GuidanceRefineActivity participants = item(guidance, R.string.submenu_name_participants);
		WebView web = (WebView) participants.findViewById(R.id.webview);
		assertPageExists(shadowOf(web).getLastLoadedUrl());
		assertEquals(top.getString(R.string.submenu_name_participants), participants.getSupportActionBar().getTitle());
		// a tapped link leaves the page; a load the page makes itself stays in it
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.com/"));
		shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, ""));
		assertEquals(Uri.parse("https://example.com/"), follow(participants, web, "https://example.com/").getData());
		// The guidance page's mail link, like the greeting's, starts nothing when no mail app is
		// registered.
		assertEquals(null, follow(participants, web, ASSETS + "html_files/guidance/custom_mailto:office@jald28th.example"));
		assertEquals(top.getString(R.string.msg_not_found_mail_viewer_app), ShadowToast.getTextOfLatestToast());

		// Each map item opens its own activity class directly from the guidance menu.
		assertEquals(AccessMapActivity.class, item(guidance, R.string.eventinfo_accessmap).getClass());
		assertEquals(SessionBoothActivity.class, item(guidance, R.string.eventinfo_programmap).getClass());
		assertEquals(BoothActivity.class, item(guidance, R.string.dashboard_menu_exhibitor_map).getClass());
		assertEquals(PosterMapActivity.class, item(guidance, R.string.eventinfo_postermap).getClass());

		// the program PDF is downloaded from the server and opened in the PDF viewer
		AbstractAndSocialTest.pdfViewer();
		click(guidance, R.string.submenu_name_program_pdf);
		assertTrue(AbstractAndSocialTest.viewedPdf(guidance, server.root() + "event-img/jald28th/program.pdf").contains("Program of jald28th"));
	}

	@Test
	public void theUserGuideLoadsItsPageInTheApp() throws Exception {
		TopMenuActivity top = start();
		UserGuideActivity guide = tapRow(top, menu(top), top.getString(R.string.setting_userguide));
		WebView web = (WebView) guide.findViewById(R.id.webview);
		assertEquals(server.root() + "event/jald28th/userguide", shadowOf(web).getLastLoadedUrl());
		assertEquals(200, status(shadowOf(web).getLastLoadedUrl()));
		assertTrue(web.getSettings().getJavaScriptEnabled());
		// Returning false keeps a link within the user guide inside the WebView.
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://confit.qualevel.jp/guide/event/jald28th/faq"));
	}

	/** Fails unless every image, style sheet and script the HTML names (relative to base) is an asset. */
	static void assertAssetsExist(String base, String html) {
		Matcher m = Pattern.compile("(?:src|href)=\"([^\":#]+)\"").matcher(html);
		int found = 0;
		while (m.find()) {
			String path = URI.create(base).resolve(m.group(1)).getPath().substring("/android_asset/".length());
			try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path)) {
				found++;
			} catch (IOException e) {
				throw new AssertionError("missing asset " + path);
			}
		}
		// At least one file must be named, so a page that names nothing fails too.
		assertTrue("no asset named", found > 0);
	}

	/** The asset page exists and so do the files it names. */
	private static void assertPageExists(String url) {
		assertTrue(url, url.startsWith(ASSETS));
		// The delimiter \A reads the whole stream as one token; the page's own URL is the base its
		// files resolve against.
		try (Scanner in = new Scanner(RuntimeEnvironment.getApplication().getAssets().open(url.substring(ASSETS.length())), "UTF-8")) {
			assertAssetsExist(url, in.useDelimiter("\\A").next());
		} catch (IOException e) {
			throw new AssertionError("missing page " + url);
		}
	}

	/** The HTML handed to the map's WebView, after checking the files it names are assets. */
	private static String map(Activity a, int webViewId) {
		ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) a.findViewById(webViewId)).getLastLoadDataWithBaseURL();
		// The base URL sent with the data is the one used to resolve the page's files.
		assertAssetsExist(page.baseUrl, page.data);
		return page.data;
	}

	private static int count(String s, String part) {
		// split with limit -1 keeps trailing empty pieces, so a match at the very end still
		// counts; "a,b," split on "," gives 3 pieces, which is 2 matches.
		return s.split(Pattern.quote(part), -1).length - 1;
	}

	private static ListView menu(Activity top) {
		return (ListView) top.findViewById(R.id.topmenu_list);
	}

	/** Follows a link of the page; returns what it started, if anything. */
	private static Intent follow(Activity a, WebView web, String url) {
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
		// getNextStartedActivity pops the intent, so each call sees only what this link started,
		// or null if it started nothing.
		return shadowOf(a).getNextStartedActivity();
	}

	private static void addMailApp() {
		// Only this one mailto SENDTO intent resolves, to an activity that exists only in the
		// package manager's shadow.
		ResolveInfo mail = new ResolveInfo();
		mail.activityInfo = new ActivityInfo();
		mail.activityInfo.packageName = "mail.app";
		mail.activityInfo.name = "mail.app.Compose";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:office@jald28th.example")), mail);
	}

	private static void click(GuidanceCategoryActivity guidance, int label) {
		ViewGroup items = (ViewGroup) guidance.findViewById(R.id.sub_guidance_container);
		for (int i = 0; i < items.getChildCount(); i++) {
			TextView name = (TextView) items.getChildAt(i).findViewById(R.id.sub_guidance_label);
			// contentEquals compares against the CharSequence, so a label with spans still
			// matches; rows without a label view are skipped.
			if (name != null && guidance.getString(label).contentEquals(name.getText())) {
				items.getChildAt(i).performClick();
				idle();
				return;
			}
		}
		throw new AssertionError("no item " + guidance.getString(label));
	}

	private <T extends Activity> T item(GuidanceCategoryActivity guidance, int label) {
		// click idles after the tap, so next() finds the screen the item started.
		click(guidance, label);
		return next(guidance);
	}
}
