/*
 * Robolectric tests for login, member web login, password reset and logout, and for the account,
 * profile, message and talent-search web pages. The PostingWebView shadow keeps the URL and body
 * each WebView posts instead of loading anything. post and page then replay that request against
 * the stub server to check what the page shows. Login state is read from the user_token
 * preference, and back simulates returning to the top menu so that it refreshes its rows.
 */
package jp.qualevel.procguide.jald28th;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Scanner;

import confitstub.ConfitServer;

import jp.qualevel.procguide.model.TopMenuListItem;
import jp.qualevel.procguide.util.GlobalPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login, member (web) login, password reset, logout, the account web pages. */
@Config(shadows = AccountTest.PostingWebView.class)
public class AccountTest extends AppTest {

	/** Robolectric's WebView loads nothing: this keeps what the app posts. */
	@Implements(WebView.class)
	public static class PostingWebView extends ShadowWebView {
		/**
		 * Per-WebView fields, null until a post and overwritten by each later one; super is not
		 * called, so nothing is loaded.
		 */
		String url, body;

		@Implementation
		protected void postUrl(String url, byte[] postData) {
			this.url = url;
			this.body = new String(postData, StandardCharsets.UTF_8);
		}
	}

	private static PostingWebView posted(Activity a, int id) {
		// Returns the recording shadow behind the view with that id in the activity.
		return Shadow.extract(a.findViewById(id));
	}

	private static String token() {
		return GlobalPreferences.getInstance(RuntimeEnvironment.getApplication()).getAttribute("user_token");
	}

	private static String dialogMessage() {
		return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
	}

	/** The top menu's row with that label, or null. */
	static TopMenuListItem row(TopMenuActivity top, int label) {
		ListView list = (ListView) top.findViewById(R.id.topmenu_list);
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			// Matches on the menu name's resource id, not on the displayed text.
			if (item instanceof TopMenuListItem && ((TopMenuListItem) item).getMenuName() == label) {
				return (TopMenuListItem) item;
			}
		}
		return null;
	}

	/** The user comes back to the top menu (onPause, onResume). */
	static TopMenuActivity back(TopMenuActivity top) {
		Instrumentation i = InstrumentationRegistry.getInstrumentation();
		// Pausing and then resuming makes the top menu rebuild its rows for the current login
		// state.
		i.callActivityOnPause(top);
		i.callActivityOnResume(top);
		idle();
		return top;
	}

	private LoginActivity loginScreen() {
		TopMenuActivity top = start();
		return tapRow(top, (ListView) top.findViewById(R.id.topmenu_list), top.getString(R.string.dashboard_menu_weblogin));
	}

	@Test
	public void participantLoginStoresTheTokenAndShowsTheMemberRows() {
		TopMenuActivity top = back(login("sato", "sato2027"));
		assertNotNull(token());
		assertNull(row(top, R.string.dashboard_menu_weblogin));
		assertNotNull(row(top, R.string.dashboard_menu_myprofile));
		assertNotNull(row(top, R.string.label_web));
	}

	@Test
	public void loginWithNoFieldFocusedLogsIn() {
		LoginActivity login = loginScreen();
		((EditText) login.findViewById(R.id.email_input)).setText("sato");
		((EditText) login.findViewById(R.id.password_input)).setText("sato2027");
		login.findViewById(R.id.login_button).performClick();
		idle();
		assertNotNull(token());
	}

	@Test
	public void wrongPasswordBlankFieldsAndOfflineAreRefused() {
		LoginActivity login = loginScreen();
		EditText id = (EditText) login.findViewById(R.id.email_input);
		EditText password = (EditText) login.findViewById(R.id.password_input);
		shadowOf(login).setCurrentFocus(password);

		login.findViewById(R.id.login_button).performClick();
		// With both fields empty, the two prompts appear in one dialog, joined by a newline.
		assertEquals(login.getString(R.string.msg_loginid_input) + "\n" + login.getString(R.string.msg_inputpw_title),
				dialogMessage());

		id.setText("sato");
		password.setText("wrong");
		login.findViewById(R.id.login_button).performClick();
		idle();
		// A wrong password shows the failure dialog, stores no token and keeps the screen open.
		assertEquals(login.getString(R.string.msg_failed_login), dialogMessage());
		assertNull(token());
		assertFalse(login.isFinishing());

		ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes login toast the offline message without storing a token.
		shadowOf(cm).setActiveNetworkInfo(null);
		password.setText("sato2027");
		login.findViewById(R.id.login_button).performClick();
		assertEquals(login.getString(R.string.msg_not_connected), ShadowToast.getTextOfLatestToast());
		assertNull(token());
	}

	@Test
	public void memberLoginTakesTheTokenFromTheConfitUrlThePageCallsBack() throws Exception {
		LoginActivity login = loginScreen();
		login.findViewById(R.id.member_login_button).performClick();
		WebLoginActivity web = next(login);
		PostingWebView view = posted(web, R.id.webview);
		// The member login page is requested by POST with a session key in the body.
		assertEquals(server.root() + "mobile/member_auth", view.url);
		assertTrue(view.body, view.body.contains("&sessionKey="));

		// the page: the member logs in, the server redirects to confit://login/<token>
		HttpURLConnection c = post(view.url, view.body + "&loginName=tanaka&password=tanaka2027");
		// A 302 is visible only because post turns off redirect following, so the Location
		// callback can be read.
		assertEquals(302, c.getResponseCode());
		String callback = c.getHeaderField("Location");
		assertTrue(callback, callback.startsWith("confit://login/"));

		assertTrue(view.getWebViewClient().shouldOverrideUrlLoading((WebView) web.findViewById(R.id.webview), callback));
		idle();
		assertEquals(callback.substring("confit://login/".length()), token());
		assertTrue(web.isFinishing());
	}

	@Test
	public void passwordResetSendsTheMailOrNamesAnUnknownAddress() {
		LoginActivity login = loginScreen();
		login.findViewById(R.id.foreget_password_button).performClick();
		ResetPasswordActivity reset = next(login);
		TextView email = (TextView) reset.findViewById(R.id.email_input);

		reset.findViewById(R.id.reset_password_button).performClick();
		// An empty address is refused with the input prompt before any request is sent.
		assertEquals(reset.getString(R.string.msg_email_input), dialogMessage());

		email.setText("nobody@example.com");
		reset.findViewById(R.id.reset_password_button).performClick();
		idle();
		// An unknown address shows the not-registered dialog and leaves the screen open.
		assertEquals(reset.getString(R.string.msg_address_not_regist), dialogMessage());
		assertFalse(reset.isFinishing());

		email.setText("sato@example.com");
		reset.findViewById(R.id.reset_password_button).performClick();
		idle();
		// A registered address gets the mail-sent toast and closes the reset screen.
		assertEquals(reset.getString(R.string.msg_resetpw_mail), ShadowToast.getTextOfLatestToast());
		assertTrue(reset.isFinishing());
	}

	/** Posts the body to the url as the WebView would; returns the page. */
	private static String page(PostingWebView v) throws Exception {
		HttpURLConnection c = post(v.url, v.body);
		// Uses the URL as the failure message, so a non-200 page can be identified.
		assertEquals(v.url, 200, c.getResponseCode());
		return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
	}

	static HttpURLConnection post(String url, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// Redirects stay off so the caller can see 3xx responses and their Location headers.
		c.setInstanceFollowRedirects(false);
		c.setDoOutput(true);
		// Closing the output stream finishes the body before the caller asks for the response.
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		return c;
	}

	private SettingActivity settings(TopMenuActivity top) {
		return tapRow(top, (ListView) top.findViewById(R.id.topmenu_list), top.getString(R.string.dashboard_menu_settings));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the photo is decoded as on a phone
	public void settingsShowTheAccountAndProfilePagesPostTheToken() throws Exception {
		TopMenuActivity top = back(login("sato", "sato2027"));
		// Every account page is expected to receive this form body.
		String post = "eventCode=jald28th&token=" + token();
		SettingActivity setting = settings(top);
		assertEquals("Hanako Sato", ((TextView) setting.findViewById(R.id.user_name)).getText().toString());
		// The profile photo must decode into a real Bitmap, which needs the native graphics mode
		// set above.
		assertNotNull(((BitmapDrawable) ((ImageView) setting.findViewById(R.id.user_image)).getDrawable()).getBitmap());

		ConfitMyProfileActivity profile = tapRow(top, (ListView) top.findViewById(R.id.topmenu_list),
				top.getString(R.string.dashboard_menu_myprofile));
		PostingWebView view = posted(profile, R.id.social_view);
		assertEquals(server.root() + "mobile/jald28th/myprofile", view.url);
		assertEquals(post, view.body);
		assertTrue(page(view).contains("sato@example.com"));
	}

	/** Taps the settings row showing that label and returns what its page posted. */
	private PostingWebView open(SettingActivity setting, int label) {
		ArrayList<View> found = new ArrayList<>();
		// Finds views showing the label text and clicks the first match.
		setting.getWindow().getDecorView().findViewsWithText(found, setting.getString(label), View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		return posted(next(setting), R.id.social_view);
	}

	@Test
	public void accountSettingPagesOpenWithTheTokenButNotOffline() throws Exception {
		SettingActivity setting = settings(back(login("tanaka", "tanaka2027")));
		String post = "eventCode=jald28th&token=" + token();
		String[] urls = {"mobile/jald28th/privacy", "mobile/jald28th/message_setting",
				"mobile/globaluser/emailchange/jald28th", "mobile/globaluser/passchange/jald28th"};
		int[] labels = {R.string.label_share_setting, R.string.label_privatemessage_setting,
				R.string.ConfitSocialActivity_mail_address, R.string.ConfitSocialActivity_password};
		for (int i = 0; i < urls.length; i++) {
			// Each settings page posts the same event code and token and shows the user's mail
			// address.
			PostingWebView view = open(setting, labels[i]);
			assertEquals(server.root() + urls[i], view.url);
			assertEquals(post, view.body);
			assertTrue(page(view).contains("tanaka@example.com"));
		}

		ConnectivityManager cm = (ConnectivityManager) setting.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		// Clears earlier intents so the null check covers only the offline click.
		shadowOf(setting).clearNextStartedActivities();
		// Calls the click handler directly; the view argument is null.
		setting.onPasswordSettingBtnClick(null);
		assertEquals(setting.getString(R.string.msg_fail_connect), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(setting).getNextStartedActivity());
	}

	@Test
	public void messagesAndTalentSearchRowsOpenTheirPages() throws Exception {
		TopMenuActivity top = back(login("yamada", "yamada2027"));
		ListView list = (ListView) top.findViewById(R.id.topmenu_list);
		// The message row's badge shows the 3 unread messages, which the inbox page also reports.
		assertEquals(3, row(top, R.string.dashboard_menu_message).getBadgeCount());
		PostingWebView view = posted(tapRow(top, list, top.getString(R.string.dashboard_menu_message)), R.id.social_view);
		assertEquals(server.root() + "mobile/jald28th/inbox", view.url);
		assertTrue(page(view).contains("unread: 3"));
		view = posted(tapRow(top, list, top.getString(R.string.dashboard_menu_talentsearch)), R.id.social_view);
		assertEquals(server.root() + "mobile/jald28th/account_search", view.url);
		assertEquals("eventCode=jald28th&token=" + token(), view.body);
		assertTrue(page(view).contains("中島 修"));
	}

	@Test
	public void logoutClearsTheTokenAndTheMarks() {
		// A seeded exhibitor bookmark makes the badge non-zero before logout, so resetting it to 0
		// proves something.
		server.setMark("U201", ConfitServer.EXHIBITOR_BOOKMARK, "E01", true);
		TopMenuActivity top = back(login("nakajima", "nakajima2027"));
		assertTrue(row(top, R.string.dashboard_menu_exhibit_bookmark).getBadgeCount() > 0);
		SettingActivity setting = settings(top);
		setting.findViewById(R.id.logout_button).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertNull(token());
		// After logout the settings screen swaps the account frame for the login frame.
		assertEquals(View.VISIBLE, setting.findViewById(R.id.login_frame).getVisibility());
		assertEquals(View.GONE, setting.findViewById(R.id.account_frame).getVisibility());
		// Back on the top menu, the login row returns and the bookmark badge drops to 0.
		back(top);
		assertNotNull(row(top, R.string.dashboard_menu_weblogin));
		assertEquals(0, row(top, R.string.dashboard_menu_exhibit_bookmark).getBadgeCount());
	}
}
