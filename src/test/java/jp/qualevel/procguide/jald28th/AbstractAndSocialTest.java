/*
 * Robolectric tests that drive the subject, exhibitor and schedule screens. They check the
 * password-gated abstract, its PDF, the supplementary materials, the bookmark, schedule and
 * comment user lists, comment posting and deletion, and the schedule PDF. The Web shadow records
 * every URL loaded into any WebView, plus the last POST body, in static fields that load and the
 * token assertions read. subject walks from the top menu to a subject page and fires its
 * page-finished callback after clearing the recorded loads, so each test sees only the JavaScript
 * calls that follow the load. page sends requests to the stub server directly and keeps a session
 * cookie between calls, so the test can see what the WebView would show.
 */
package jp.qualevel.procguide.jald28th;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import confitstub.ConfitServer;
import jp.qualevel.procguide.task.ShowPdfTask;
import jp.qualevel.procguide.util.GlobalPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Abstract password, abstract PDF, materials, social pages, comments, exhibitor bookmarkers, schedule PDF. */
@Config(shadows = AbstractAndSocialTest.Web.class)
public class AbstractAndSocialTest extends AppTest {

	/** Keeps every URL loaded into a WebView (javascript: calls too) and the last POST body. */
	@Implements(WebView.class)
	public static class Web extends ShadowWebView {
		/**
		 * Shared by every WebView in the run; only finished clears loads, and posted holds just
		 * the latest body.
		 */
		static final List<String> loads = new ArrayList<>();
		static String posted;

		@Implementation
		protected void loadUrl(String url) {
			// Calling super keeps ShadowWebView's own record, which getLastLoadedUrl reads in the
			// tests.
			super.loadUrl(url);
			loads.add(url);
		}

		@Implementation
		protected void postUrl(String url, byte[] data) {
			// Routing through loadUrl makes POST targets appear in loads too; the body is decoded
			// with the platform default charset.
			loadUrl(url);
			posted = new String(data);
		}
	}

	/**
	 * Session cookie captured from the last Set-Cookie header and replayed on GET requests in
	 * page.
	 */
	private static String cookie;
	/**
	 * Network info saved by online(false) so that online(true) can restore it.
	 */
	private static NetworkInfo network;

	/** Top menu → program → all sessions → session → the subject link; then the page "finishes loading". */
	private SubjectActivity subject(TopMenuActivity top, String session, String code) {
		Activity cat = tapRow(top, (ListView) top.findViewById(R.id.topmenu_list), top.getString(R.string.dashboard_menu_sessionlist));
		cat.findViewById(R.id.seminar_category_menu).findViewWithTag(R.string.program_list_allsession).performClick();
		Activity list = next(cat);
		SessionActivity s = tapRow(list, (ListView) list.findViewById(R.id.seminar_list), session);
		// Hands the subject link to the session page's WebViewClient as a tap would, which starts
		// the SubjectActivity that next returns.
		link((WebView) s.findViewById(R.id.seminar_webview), "subject://subject/" + code);
		SubjectActivity a = next(s);
		// Without this, the JavaScript the page injects after loading would never be recorded.
		finished(a);
		return a;
	}

	private static WebView web(SubjectActivity a) {
		return (WebView) a.findViewById(R.id.seminar_detail);
	}

	private static void finished(SubjectActivity a) {
		Web.loads.clear();
		shadowOf(web(a)).getWebViewClient().onPageFinished(web(a), "file:///android_asset/html_files/");
		idle();
	}

	private static void link(WebView web, String url) {
		// Calls the app's WebViewClient directly with the URL, as if a link in the page had been
		// tapped.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
		idle();
	}

	/**
	 * Returns the first recorded URL with the prefix; on failure the message lists every recorded
	 * URL.
	 */
	private static String load(String prefix) {
		for (String url : Web.loads) {
			if (url.startsWith(prefix)) {
				return url;
			}
		}
		throw new AssertionError("no " + prefix + " in " + Web.loads);
	}

	private static String token() {
		return GlobalPreferences.getInstance(RuntimeEnvironment.getApplication()).getAttribute("user_token");
	}

	private static void toast(int id) {
		assertEquals(RuntimeEnvironment.getApplication().getString(id), ShadowToast.getTextOfLatestToast());
	}

	static void pdfViewer() throws Exception {
		// Registers a viewer activity that accepts ACTION_VIEW of application/pdf over content
		// URIs, so the app finds a PDF handler instead of offering Google Docs.
		ComponentName viewer = new ComponentName("org.example.pdf", "org.example.pdf.Viewer");
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		pm.addActivityIfNotPresent(viewer);
		IntentFilter f = new IntentFilter(Intent.ACTION_VIEW);
		f.addCategory(Intent.CATEGORY_DEFAULT);
		f.addDataScheme("content");
		f.addDataType("application/pdf");
		pm.addIntentFilterForActivity(viewer, f);
	}

	private static void online(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Saves the current network only when going offline; online(true) then restores that saved
		// value.
		if (!on) {
			network = cm.getActiveNetworkInfo();
		}
		shadowOf(cm).setActiveNetworkInfo(on ? network : null);
	}

	/** The viewer was started for the PDF saved from the URL (no query; null: any); returns its text. */
	static String viewedPdf(Activity from, String url) throws IOException {
		Intent view = shadowOf(from).getNextStartedActivity();
		assertNotNull("no viewer started", view);
		assertEquals("application/pdf", view.getType());
		File dir = new File(from.getCacheDir(), "pdf");
		// With a URL, the expected cache file is its hashCode plus ".pdf" in cache/pdf; with null,
		// the name is taken from the last path segment of the started intent's URI.
		try (InputStream in = new FileInputStream(new File(dir, url == null ? view.getData().getLastPathSegment() : url.hashCode() + ".pdf"))) {
			// The "\\A" delimiter makes the whole stream a single token, and ISO-8859-1 maps each
			// byte to one char, so binary PDF bytes survive and plain text can be searched.
			return new Scanner(in, "ISO-8859-1").useDelimiter("\\A").next();
		}
	}

	/** What the WebView shows: a POST with the body, or a reload (GET) carrying the page's cookie. */
	private static String page(String url, String body) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// A body means a POST like the WebView's postUrl; null means a GET that carries the stored
		// cookie.
		if (body != null) {
			c.setDoOutput(true);
			c.getOutputStream().write(body.getBytes("UTF-8"));
		} else {
			c.setRequestProperty("Cookie", cookie);
		}
		if (c.getHeaderField("Set-Cookie") != null) {
			// Keeps only the name=value part before the first ';' of the cookie.
			cookie = c.getHeaderField("Set-Cookie").split(";")[0];
		}
		// Status 400 or above reads the error stream, so the error page text is returned instead
		// of an exception.
		return new Scanner(c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream(), "UTF-8").useDelimiter("\\A").next();
	}

	/** How many seed users have marked the code. */
	private static int marks(String kind, String code) {
		int n = 0;
		// Counts over four seed user ids, so the result is between 0 and 4.
		for (String user : new String[]{"U101", "U102", "U105", "U201"}) {
			n += server.marked(user, kind).contains(code) ? 1 : 0;
		}
		return n;
	}

	private static int rows(String html) {
		// A split limit of -1 keeps trailing empty parts, so "<p>a<p>b" gives 3 parts and 2 rows,
		// a trailing "<p>" still counts, and "" gives 0.
		return html.split("<p>", -1).length - 1;
	}

	@Test
	public void withoutLoginTheAbstractNeedsThePasswordAndUserListsAskForLogin() {
		SubjectActivity a = subject(start(), "O-1", "S01-01");
		String html = shadowOf(web(a)).getLastLoadDataWithBaseURL().data;
		// When no one is logged in, the page contains the password form and no abstract block.
		assertTrue(html.contains("id='passkey'"));
		assertFalse(html.contains("id='abst'"));

		// An empty password shows the input prompt, and a wrong one the error; openSummary runs
		// only after the correct password, which is also stored as a preference.
		link(web(a), "password://check/");
		toast(R.string.msg_inputpw_title);
		link(web(a), "file:///android_asset/html_files/?summaryPassword=wrong");
		toast(R.string.msg_errorpw);
		assertFalse(Web.loads.contains("javascript:openSummary()"));
		link(web(a), "password://check/jald28abst");
		assertTrue(Web.loads.contains("javascript:openSummary()"));
		assertEquals("true", GlobalPreferences.getInstance(a).getAttribute("detail_password_configured"));

		// The bookmark user list needs an account, so it opens LoginActivity with the
		// login-operation extra set.
		link(web(a), "bookmark-user-list://");
		Intent login = shadowOf(a).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(login.getBooleanExtra("strLOGIN_OPARATION", false));
	}

	@Test
	public void aLoggedInParticipantReadsTheAbstractAndOpensItsPdf() throws Exception {
		SubjectActivity a = subject(login("yamada", "yamada2027"), "O-1", "S01-01");
		assertTrue(shadowOf(web(a)).getLastLoadDataWithBaseURL().data.contains("id='abst'"));
		// Takes the first single-quoted href from the injected insertPdfUrl call as the abstract
		// PDF URL.
		Matcher m = Pattern.compile("href='([^']+)'").matcher(load("javascript:insertPdfUrl("));
		assertTrue(m.find());
		String pdf = m.group(1);

		// no PDF viewer: offer Google Docs (asked once), and nothing offline
		ReflectionHelpers.setStaticField(ShowPdfTask.class, "_isFirst", true);
		// With _isFirst forced true and no viewer registered, the tap asks about Google Docs;
		// confirming opens the gview URL with the PDF URL appended as is.
		link(web(a), pdf);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.msg_show_pdf_with_google_doc), shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("https://docs.google.com/gview?embedded=true&url=" + pdf, shadowOf(a).getNextStartedActivity().getDataString());
		// Offline, the same tap only toasts and starts nothing.
		online(false);
		link(web(a), pdf);
		toast(R.string.msg_not_connected);
		online(true);

		// Once a viewer exists, the PDF is saved to the cache and the viewer is started for it.
		pdfViewer();
		link(web(a), pdf);
		assertTrue(viewedPdf(a, pdf).contains("Abstract S01-01"));
	}

	@Test
	public void materialsListSupplementFilesAndCitationsAndOpenWithTheToken() throws Exception {
		pdfViewer();
		SubjectActivity a = subject(login("yamada", "yamada2027"), "O-1", "S01-01");
		String files = server.root() + "event-img/jald28th/attachedfile/S01-01/";
		// The materials call carries the description, both attached files and the DOI citation.
		String materials = load("javascript:supplementInsert(");
		assertTrue(materials.contains("本演題の補足資料です。"));
		assertTrue(materials.contains(files + "F0101.pdf"));
		assertTrue(materials.contains(files + "F0102"));
		assertTrue(materials.contains("https://doi.org/10.0000/demo.0001"));

		link(web(a), files + "F0101.pdf");
		// The cache name is checked against the URL without its ".pdf" extension.
		assertTrue(viewedPdf(a, files + "F0101").contains("Attached file S01-01/F0101"));
		// A file without a PDF extension opens in a social WebView that posts the event code and
		// token instead.
		link(web(a), files + "F0102");
		Activity cabinet = next(a);
		assertEquals(files + "F0102", shadowOf((WebView) cabinet.findViewById(R.id.social_view)).getLastLoadedUrl());
		assertEquals("eventCode=jald28th&token=" + token(), Web.posted);
		// The supplement link opens its own page; replaying the same POST shows the slide and data
		// description.
		link(web(a), "supplement://S01-01");
		Activity supplement = next(a);
		String url = shadowOf((WebView) supplement.findViewById(R.id.webview)).getLastLoadedUrl();
		assertEquals(server.root() + "mobile/jald28th/attached_info/attachedinfo/S01-01", url);
		assertTrue(page(url, Web.posted).contains("発表スライドと参考データ"));

		// offline the materials come from the cache
		online(false);
		// Finishing the page again while offline must inject exactly the same materials call from
		// the cache.
		finished(a);
		assertEquals(materials, load("javascript:supplementInsert("));
	}

	@Test
	public void subjectCountsAndTheUsersWhoScheduledOrLikedIt() throws Exception {
		SubjectActivity a = subject(login("yamada", "yamada2027"), "O-1", "S01-01");
		// The injected counts must match how many seed users hold each mark on the subject.
		assertTrue(Web.loads.contains("javascript:setBookmarkCount(" + marks(ConfitServer.SUBJECT_BOOKMARK, "S01-01") + ")"));
		assertTrue(Web.loads.contains("javascript:setScheduleCount(" + marks(ConfitServer.SUBJECT_ENTRY, "S01-01") + ")"));
		assertTrue(Web.loads.contains("javascript:setCommentCount(2)"));

		String subjectPages = server.root() + "mobile/jald28th/subject/S01-01/";
		// Each user list opens the subject's page on the server with the token posted.
		link(web(a), "bookmark-user-list://");
		assertEquals(subjectPages + "bookmarks", shadowOf((WebView) next(a).findViewById(R.id.social_view)).getLastLoadedUrl());
		assertEquals("eventCode=jald28th&token=" + token(), Web.posted);
		link(web(a), "schedule-user-list://");
		assertEquals(subjectPages + "entries", shadowOf((WebView) next(a).findViewById(R.id.social_view)).getLastLoadedUrl());
		// The entries page shows one <p> row per user who scheduled the subject.
		assertEquals(marks(ConfitServer.SUBJECT_ENTRY, "S01-01"), rows(page(subjectPages + "entries", Web.posted)));
	}

	@Test
	public void aCommentIsPostedThenDeletedAndOthersCommentsCannotBe() throws Exception {
		SubjectActivity a = subject(login("yamada", "yamada2027"), "O-1", "S01-02");
		link(web(a), "comment-list://");
		Activity c = next(a);
		WebView web = (WebView) c.findViewById(R.id.social_view);
		String url = shadowOf(web).getLastLoadedUrl();
		assertEquals(server.root() + "mobile/jald28th/subject/S01-02/comment", url);
		// The new comment must not exist before it is posted.
		assertFalse(page(url, Web.posted).contains("Clear results"));

		// Opening the comment list also brings up the write dialog.
		Dialog write = ShadowDialog.getLatestDialog();
		EditText text = (EditText) write.findViewById(R.id.comment_text);
		// new char[141] holds 141 NUL chars, which become 'x'; at that length the send button is
		// disabled.
		text.setText(new String(new char[141]).replace('\0', 'x'));
		assertFalse(write.findViewById(R.id.send_button).isEnabled());
		text.setText("Clear results");
		write.findViewById(R.id.send_button).performClick();
		idle();
		// After sending, the list page is loaded again at the same URL.
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		String shown = page(url, null);
		// The user's own comment carries a delete link with its numeric id.
		Matcher m = Pattern.compile("Clear results <a href=\"(delete://comment/\\d+)\"").matcher(shown);
		assertTrue(shown, m.find());

		link(web, m.group(1));
		assertFalse(page(url, null).contains("Clear results"));
		// Deleting a comment that belongs to someone else fails with the post-error toast.
		link(web, "delete://comment/1");
		toast(R.string.msg_comment_post_error);
	}

	@Test
	public void aUserWhoDoesNotShareCannotComment() {
		// tanaka's sharing setting makes the post fail with the settings error toast.
		SubjectActivity a = subject(login("tanaka", "tanaka2027"), "O-1", "S01-02");
		link(web(a), "comment://");
		next(a);
		Dialog write = ShadowDialog.getLatestDialog();
		((EditText) write.findViewById(R.id.comment_text)).setText("Hello");
		write.findViewById(R.id.send_button).performClick();
		idle();
		toast(R.string.msg_comment_post_setting_error);
	}

	@Test
	public void exhibitorBookmarkersAskForLoginThenShowThePage() throws Exception {
		TopMenuActivity top = start();
		Activity menu = tapRow(top, (ListView) top.findViewById(R.id.topmenu_list), top.getString(R.string.dashboard_menu_exhibitormenu));
		menu.findViewById(R.id.seminar_category_menu).findViewWithTag(R.string.exhibitor_exhibition_all).performClick();
		Activity list = next(menu);
		ExhibitorActivity ex = tapRow(list, (ListView) list.findViewById(R.id.exhibitor_list), "Aoba");
		WebView page = (WebView) ex.findViewById(R.id.exhibitor);

		// Without a login, the exhibitor bookmark list link opens LoginActivity first.
		link(page, "bkuserlist://E01");
		LoginActivity login = next(ex);
		((EditText) login.findViewById(R.id.email_input)).setText("sato");
		EditText field = (EditText) login.findViewById(R.id.password_input);
		// Focusing the password field first mimics a user typing there before tapping login.
		shadowOf(login).setCurrentFocus(field);
		field.setText("sato2027");
		login.findViewById(R.id.login_button).performClick();
		idle();

		// Drops the intents recorded so far, so next returns only the activity started by the
		// second tap.
		shadowOf(ex).clearNextStartedActivities();
		link(page, "bkuserlist://E01");
		String url = shadowOf((WebView) next(ex).findViewById(R.id.social_view)).getLastLoadedUrl();
		assertEquals(server.root() + "mobile/jald28th/exhibitor/E01/exhibitorBookmarks", url);
		assertEquals("eventCode=jald28th&token=" + token(), Web.posted);
		// The exhibitor page lists one row per seed user who bookmarked E01.
		assertEquals(marks(ConfitServer.EXHIBITOR_BOOKMARK, "E01"), rows(page(url, Web.posted)));
	}

	@Test
	public void myScheduleIsOpenedAsPdfAndNotOffline() throws Exception {
		pdfViewer();
		// Adds S05-02 to U101's scheduled subjects; the end of the test removes it again because
		// the server state is shared.
		server.setMark("U101", ConfitServer.SUBJECT_ENTRY, "S05-02", true);
		TopMenuActivity top = login("yamada", "yamada2027");
		Activity schedule = tapRow(top, (ListView) top.findViewById(R.id.topmenu_list), top.getString(R.string.dashboard_menu_schedule));
		online(false);
		// Offline, the schedule PDF button only toasts and starts no activity.
		schedule.findViewById(R.id.schedule_pdf_button).performClick();
		toast(R.string.msg_not_connected);
		assertNull(shadowOf(schedule).peekNextStartedActivity());

		online(true);
		schedule.findViewById(R.id.schedule_pdf_button).performClick();
		idle();
		// The all-days PDF lists both scheduled subjects.
		assertTrue(viewedPdf(schedule, null).contains("My schedule : S01-01 S05-02)"));

		// a date tab's PDF lists that day's subjects only
		((FragmentTabHost) schedule.findViewById(android.R.id.tabhost)).setCurrentTabByTag("TAB_2"); // 5/21
		((FragmentActivity) schedule).getSupportFragmentManager().executePendingTransactions();
		// After switching to TAB_2, the PDF covers only that date's subjects.
		schedule.findViewById(R.id.schedule_pdf_button).performClick();
		idle();
		assertTrue(viewedPdf(schedule, null).contains("My schedule 20270521: S05-02)"));
		server.setMark("U101", ConfitServer.SUBJECT_ENTRY, "S05-02", false);
	}
}
