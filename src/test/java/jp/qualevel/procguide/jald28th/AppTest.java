package jp.qualevel.procguide.jald28th;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import confitstub.ConfitServer;
import jp.qualevel.procguide.confit.ConfitSyncService;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app as a phone runs it: the Confit server replacement on this machine, AsyncTasks run in
 * place, and each screen opened from the intent that the previous one started.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static ConfitServer server;

	@Before
	public void startServer() throws Exception {
		if (server == null) {
			server = ConfitServer.start(0, new File(System.getProperty("update.zip")));
		}
		// each Robolectric sandbox has its own server; the app's classes in it read this one
		System.setProperty("confit.root", server.root());
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// FileProvider keeps the first test's cache dir in a static map
		ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
		// bindService gets the sync service's binder, as on a phone
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ConfitSyncService.class),
				Robolectric.buildService(ConfitSyncService.class).create().get().onBind(null));
	}

	/** Runs the start (StartingActivity) and returns the top menu it opens. */
	protected TopMenuActivity start() {
		Activity starting = Robolectric.buildActivity(StartingActivity.class).setup().get();
		idle();
		return (TopMenuActivity) next(starting);
	}

	/** Logs in from the top menu's login row, as a user would; returns the top menu. */
	protected TopMenuActivity login(String loginName, String password) {
		TopMenuActivity top = start();
		LoginActivity login = tapRow(top, (ListView) top.findViewById(R.id.topmenu_list),
				top.getString(R.string.dashboard_menu_weblogin));
		((EditText) login.findViewById(R.id.email_input)).setText(loginName);
		EditText field = (EditText) login.findViewById(R.id.password_input);
		shadowOf(login).setCurrentFocus(field);
		field.setText(password);
		login.findViewById(R.id.login_button).performClick();
		idle();
		return top;
	}

	/** Opens the screen that the given one started last, as the system would. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started", intent);
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			T a = (T) Robolectric.buildActivity(cls, intent).setup().get();
			idle();
			return a;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Taps the row whose text view shows the label, then opens the screen it starts. */
	protected <T extends Activity> T tapRow(Activity a, ListView list, String label) {
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		shadowOf(a).clearNextStartedActivities();
		for (int i = 0; i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (text(row).contains(label)) {
				list.performItemClick(row, i, list.getItemIdAtPosition(i));
				idle();
				return next(a);
			}
		}
		throw new AssertionError("no row " + label + " in " + text(list));
	}

	/** All the text that the views under v show. */
	protected static String text(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText() + "\n";
		}
		StringBuilder sb = new StringBuilder();
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				sb.append(text(g.getChildAt(i)));
			}
		}
		return sb.toString();
	}

	/** The HTTP status of a GET of the url, as a browser or WebView would load it. */
	protected static int status(String url) throws IOException {
		return ((HttpURLConnection) new URL(url).openConnection()).getResponseCode();
	}

	protected static void idle() {
		ShadowLooper.idleMainLooper();
	}
}
