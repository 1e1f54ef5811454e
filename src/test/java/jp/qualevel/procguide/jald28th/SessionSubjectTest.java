package jp.qualevel.procguide.jald28th;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.util.AppSetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Session page, its questionnaire, subject page, share, text size. */
public class SessionSubjectTest extends AppTest {

	/** Top menu → program list → all sessions → session O-1. */
	private SessionActivity openSession() {
		// The first child of the category menu opens the list of all sessions.
		TopMenuActivity top = start();
		SessionCategoryActivity menu = tapRow(top, (ListView) top.findViewById(R.id.topmenu_list),
				top.getString(R.string.dashboard_menu_sessionlist));
		((ViewGroup) menu.findViewById(R.id.seminar_category_menu)).getChildAt(0).performClick();
		SessionListActivity list = next(menu);
		// Session O-1 is stored under the code S01; the questionnaire test confirms this below.
		return tapRow(list, (ListView) list.findViewById(R.id.seminar_list), "[O-1]");
	}

	/** Taps a link of the session page and opens the screen it starts. */
	private <T extends Activity> T tapLink(SessionActivity s, String url) {
		WebView web = (WebView) s.findViewById(R.id.seminar_webview);
		// Calling shouldOverrideUrlLoading directly stands for the user tapping a link on the
		// page.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
		return next(s);
	}

	private static String page(Activity a, int webViewId) {
		// The pages are loaded with loadDataWithBaseURL, so their HTML is read from the last such
		// call rather than from a URL.
		return shadowOf((WebView) a.findViewById(webViewId)).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void sessionPageShowsTheSessionItsChairAndEverySubject() {
		SessionActivity s = openSession();
		String html = page(s, R.id.seminar_webview);
		// The page is passed as the failure message so that a failing check prints the whole HTML.
		assertFalse(html, html.contains("$_"));
		assertTrue(html.contains("[O-1]</span>Frontiers in Diagnostic Imaging"));
		assertTrue(html.contains("Thu, May 20 9:00 AM - 10:30 AM"));
		assertTrue(html.contains("Room 1(Conference Room 101)"));
		for (String code : new String[] {"S01-01", "S01-02", "S01-03"}) {
			assertTrue(code, html.contains("subject://subject/" + code));
		}
		assertFalse(html.contains("S02-01"));

		// A presenter link opens the schedule list on tab 0. An author link opens it on tab 1, as
		// the subject test shows.
		PerformerScheduleListActivity chair = tapLink(s, "presenter://U201/Osamu Nakajima");
		assertEquals("Osamu Nakajima", chair.getSupportActionBar().getTitle());
		assertEquals(0, chair.getIntent().getIntExtra("strOPEN_TAB", -1));
	}

	@Test
	public void sendingTheQuestionnaireReopensTheSessionWithThanksOrSaysOffline() throws Exception {
		SessionActivity s = openSession();
		// The form's action must point at questionnaire.php under the server root that AppSetting
		// gives.
		String url = AppSetting.confitServerRoot() + "questionnaire.php";
		assertTrue(page(s, R.id.seminar_webview).contains("action=\"" + url + "\""));
		// what the form posts is answered and kept for the session
		StringBuilder form = new StringBuilder();
		// Every name/value pair in the page is collected and URL-encoded into a form body, as the
		// WebView would post it. The pattern only matches when name comes before value, and the
		// trailing '&' is left in place.
		Matcher field = Pattern.compile("name=\"(\\w+)\" value=\"([^\"]*)\"").matcher(page(s, R.id.seminar_webview));
		while (field.find()) {
			form.append(field.group(1)).append('=').append(URLEncoder.encode(field.group(2), "UTF-8")).append('&');
		}
		assertEquals(200, AccountTest.post(url, form.toString()).getResponseCode());
		// The stub server files answers under the session's bracketed code and title, and keeps
		// the event field from the form.
		assertEquals("JSA2012", server.questionnaires("[O-1] Frontiers in Diagnostic Imaging").get(0).get("event"));
		WebView web = (WebView) s.findViewById(R.id.seminar_webview);
		// the form posts, so the WebView reports the page start (a POST never reaches shouldOverrideUrlLoading)
		shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
		assertTrue(s.isFinishing());
		assertTrue(ShadowToast.showedToast(s.getString(R.string.msg_questionnaire_thanks1)));
		assertTrue(ShadowToast.showedToast(s.getString(R.string.msg_questionnaire_thanks2)));
		SessionActivity again = next(s);
		assertEquals("S01", ((Session) again.getIntent().getSerializableExtra("SESSION")).getCode());

		ConnectivityManager cm = (ConnectivityManager) again.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the same page start only shows the not-connected toast.
		shadowOf(cm).setActiveNetworkInfo(null);
		web = (WebView) again.findViewById(R.id.seminar_webview);
		shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
		assertEquals(again.getString(R.string.msg_not_connected), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void subjectPageShowsAuthorsAndKeywordsAndStepsThroughItsSession() {
		SubjectActivity subject = tapLink(openSession(), "subject://subject/S01-02");
		// "2 / 3" is S01-02's place among the three subjects of its session.
		assertEquals("2 / 3", subject.getSupportActionBar().getTitle());
		String html = page(subject, R.id.seminar_detail);
		assertFalse(html, html.contains("$_"));
		assertTrue(html.contains("[O-1]</span>Frontiers in Diagnostic Imaging"));
		assertTrue(html.contains("[O1-02]</span>Quantitative Analysis of MRI"));
		assertTrue(html.contains("author://U102/Hanako Sato"));
		assertTrue(html.contains("author://U101/Taro Yamada"));
		// Keywords are linked one by one and joined with ", " in their stored order.
		assertTrue(html.contains("<a href='keyword://imaging'>imaging</a>, <a href='keyword://MRI'>MRI</a>"));
		assertTrue(subject.findViewById(R.id.previous_btn).isEnabled());

		// Moving to the next subject finishes the current screen and opens a new one, so back does
		// not return through every subject.
		subject.findViewById(R.id.next_btn).performClick();
		SubjectActivity last = next(subject);
		assertTrue(subject.isFinishing());
		assertEquals("3 / 3", last.getSupportActionBar().getTitle());
		assertTrue(page(last, R.id.seminar_detail).contains("[O1-03]</span>Accuracy of Ultrasonography"));
		// On the last subject of the session the next button is disabled.
		assertFalse(last.findViewById(R.id.next_btn).isEnabled());

		WebView web = (WebView) last.findViewById(R.id.seminar_detail);
		WebViewClient client = shadowOf(web).getWebViewClient();
		client.shouldOverrideUrlLoading(web, "author://U103/Ichiro Suzuki");
		PerformerScheduleListActivity author = next(last);
		assertEquals("Ichiro Suzuki", author.getSupportActionBar().getTitle());
		assertEquals(1, author.getIntent().getIntExtra("strOPEN_TAB", -1));
		// A keyword link starts a search with the keyword as the standard SearchManager query. The
		// 6 rows include session header rows as well as subjects.
		client.shouldOverrideUrlLoading(web, "keyword://imaging");
		SearchResultActivity search = next(last);
		assertEquals("imaging", search.getIntent().getStringExtra(android.app.SearchManager.QUERY));
		assertEquals(6, ((ListView) search.findViewById(R.id.seminar_list)).getCount());
	}

	@Test
	public void shareSendsTheTitleOfTheSessionSubjectAndExhibitor() {
		SessionActivity s = openSession();
		// Sessions and subjects share "[code]title" with no space between the two, while an
		// exhibitor shares its bare name.
		assertShared(s, "[O-1]Frontiers in Diagnostic Imaging");
		assertShared(tapLink(s, "subject://subject/S01-02"), "[O1-02]Quantitative Analysis of MRI");

		TopMenuActivity top = start();
		ExhibitorCategoryActivity menu = tapRow(top, (ListView) top.findViewById(R.id.topmenu_list),
				top.getString(R.string.dashboard_menu_exhibitormenu));
		((ViewGroup) menu.findViewById(R.id.seminar_category_menu)).getChildAt(0).performClick();
		ExhibitorTabRefineActivity exhibitors = next(menu);
		ExhibitorActivity exhibitor = tapRow(exhibitors, (ListView) exhibitors.findViewById(R.id.exhibitor_list),
				"Kamome Reagents");
		assertShared(exhibitor, "Kamome Reagents");
	}

	private static void assertShared(Activity a, String title) {
		// Share goes through a chooser wrapping an ACTION_SEND intent.
		shadowOf(a).clickMenuItem(R.id.share_btn);
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The shared text is the event's top page under the server root, a space, the app's full
		// name, " / " and the title, then a blank line and the hashtag.
		assertEquals(server.root() + "event/jald28th/top " + a.getString(R.string.app_full_name) + " / " + title
				+ "\n\n" + AppSetting.twitterHashtag(), send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void textSizeChosenOnTheSessionPageScalesItAndTheSubjectPage() {
		SessionActivity s = openSession();
		// none chosen yet: the small size
		assertTrue(page(s, R.id.seminar_webview).contains("initial-scale=1.0,"));
		shadowOf(s).clickMenuItem(R.id.switch_font_size_btn);
		pickFromPopup(2);
		// Popup position 2 gives scale 1.18, and the subject page opened next uses the same scale,
		// so the choice is kept beyond the session screen.
		assertTrue(page(s, R.id.seminar_webview).contains("initial-scale=1.18,"));
		SubjectActivity subject = tapLink(s, "subject://subject/S01-01");
		assertTrue(page(subject, R.id.seminar_detail).contains("initial-scale=1.18,"));

		shadowOf(subject).clickMenuItem(R.id.switch_font_size_btn);
		pickFromPopup(1);
		// Choosing from the subject page also reloads it, here with position 1 and scale 1.1.
		assertTrue(page(subject, R.id.seminar_detail).contains("initial-scale=1.1,"));
	}

	/** Taps a row of the popup menu shown last. */
	private static void pickFromPopup(int position) {
		// The latest popup may wrap its list in other views, so findList() searches the popup's
		// content for it.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView rows = findList(popup.getContentView());
		rows.performItemClick(null, position, position);
		// idle() lets the page reload with the new scale before the caller reads it.
		idle();
	}

	/**
	 * A depth-first search that returns the first ListView in child order, or null when the tree
	 * has none.
	 */
	private static ListView findList(View v) {
		if (v instanceof ListView) {
			return (ListView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			ListView l = findList(((ViewGroup) v).getChildAt(i));
			if (l != null) {
				return l;
			}
		}
		return null;
	}
}
