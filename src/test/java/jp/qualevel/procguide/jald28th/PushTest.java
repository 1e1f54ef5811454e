/*
 * Covers turning push news on and off. The settings checkbox and the first-run dialog make the app
 * start MessageReceivingService, which the test runs by hand, then compares the stored token and
 * endpoint with what the test server recorded for the user. An update that fails while the server
 * is unreachable must be kept in EndpointQueusDao and sent when the top menu starts again. The
 * app's preferences and the server are shared state, so each check follows its step in order.
 */
package jp.qualevel.procguide.jald28th;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import jp.qualevel.procguide.dao.EndpointQueusDao;
import jp.qualevel.procguide.jald28th.gcm.MessageReceivingService;
import jp.qualevel.procguide.util.GlobalPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Push news on/off (settings, first-run dialog); queued endpoint updates re-sent. */
public class PushTest extends AppTest {

	private CheckBox pushBox(TopMenuActivity top) {
		SettingActivity setting = tapRow(top, (ListView) top.findViewById(R.id.topmenu_list),
				top.getString(R.string.dashboard_menu_settings));
		return (CheckBox) setting.findViewById(R.id.setting_pushnews);
	}

	/** Runs the service the app started last, as the system would. */
	private static void runService() {
		// Idle first so the service start posted by the click is recorded.
		idle();
		Intent intent;
		// Other recorded starts are skipped until the push service's; the assertion fails if the
		// queue runs out first.
		do {
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			assertNotNull("push service not started", intent);
		} while (!intent.getComponent().getClassName().equals(MessageReceivingService.class.getName()));
		// Robolectric does not run started services on its own, so the service is built from the
		// recorded intent and onStartCommand is called with flags 0 and start id 1.
		Robolectric.buildService(MessageReceivingService.class, intent).create().startCommand(0, 1);
		idle();
	}

	private static String token() {
		// Returns null when no token is stored under gcm_token_key.
		return RuntimeEnvironment.getApplication().getSharedPreferences("com.google.android.c2dm", Context.MODE_PRIVATE)
				.getString("gcm_token_key", null);
	}

	private static String endpoint() {
		return GlobalPreferences.getInstance(RuntimeEnvironment.getApplication()).getAttribute("gcm_EndpointArn");
	}

	@Test
	public void pushOnInSettingsRegistersTheEndpointAndOffDisablesIt() {
		CheckBox push = pushBox(login("yamada", "yamada2027"));
		push.performClick();
		runService();
		assertNotNull(token());
		assertNotNull(endpoint());
		// The server must hold the same endpoint for the logged-in user's id, with its enable flag
		// set to "1".
		assertEquals(endpoint(), server.endpoint("U101"));
		assertEquals("1", server.enableFlg("U101"));

		// Unchecking sends a disable, flag "0", and removes the local token without running the
		// service.
		push.performClick();
		idle();
		assertEquals("0", server.enableFlg("U101"));
		assertNull(token());
	}

	@Test
	public void firstRunDialogOkRegistersAndTheEndpointIsSentOnlyOnceLoggedIn() {
		start();
		AlertDialog dialog = null;
		// The push dialog is picked out of all shown dialogs by its title; if several match, the
		// last one wins.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && RuntimeEnvironment.getApplication().getString(R.string.label_setting_pushnews)
					.equals(String.valueOf(((ShadowAlertDialog) shadowOf(d)).getTitle()))) {
				dialog = (AlertDialog) d;
			}
		}
		assertNotNull("push dialog", dialog);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		runService();
		assertNotNull(endpoint());
		// Before login the endpoint exists locally, but the server has none for the user yet.
		assertNull(server.endpoint("U102"));

		// Logging in sends the stored endpoint for that user.
		login("sato", "sato2027");
		assertEquals(endpoint(), server.endpoint("U102"));
		assertEquals("1", server.enableFlg("U102"));
	}

	@Test
	public void anUpdateFailedWhileTheServerIsDownIsQueuedAndResentOnTheNextTopMenu() {
		CheckBox push = pushBox(login("tanaka", "tanaka2027"));
		push.performClick();
		runService();
		assertEquals("1", server.enableFlg("U105"));

		String root = System.getProperty("confit.root");
		// The disabling update goes to a closed local port and fails; the finally block restores
		// the server root.
		System.setProperty("confit.root", "http://127.0.0.1:9/guide/");
		try {
			push.performClick();
			idle();
		} finally {
			System.setProperty("confit.root", root);
		}
		// The server still shows the endpoint enabled, and exactly one update is queued.
		assertEquals("1", server.enableFlg("U105"));
		assertEquals(1, new EndpointQueusDao(RuntimeEnvironment.getApplication()).getEndpointQueusList().size());

		start();
		assertEquals("0", server.enableFlg("U105"));
		// Once the queue is sent, the DAO returns null rather than an empty list.
		assertNull(new EndpointQueusDao(RuntimeEnvironment.getApplication()).getEndpointQueusList());
	}
}
