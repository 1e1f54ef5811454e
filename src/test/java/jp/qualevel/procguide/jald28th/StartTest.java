/*
 * Tests for the launch: start() must leave a non-empty event database file and a display-language
 * preference. After that, every tappable top-menu row must start something, and more than twenty
 * of them must open a screen of the app. A second test blocks the user database path so that the
 * restore fails and the error dialog shows.
 */
package jp.qualevel.procguide.jald28th;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import jp.qualevel.procguide.model.TopMenuListItem;
import jp.qualevel.procguide.util.GlobalPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start restores the event database; the top menu's rows open their screens. */
public class StartTest extends AppTest {

	@Test
	public void startRestoresTheDatabaseThenEveryTopMenuRowOpensItsScreen() {
		TopMenuActivity top = start();
		assertTrue(new File(top.getFilesDir(), "procguide.db").length() > 0);
		assertNotNull(GlobalPreferences.getInstance(top).getAttribute("display_lang"));

		ListView list = (ListView) top.findViewById(R.id.topmenu_list);
		int opened = 0;
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			// Rows that are not menu items, and items with the initial flag set, are skipped.
			if (!(item instanceof TopMenuListItem) || ((TopMenuListItem) item).getInitialflg()) {
				continue;
			}
			// The queue is cleared so that peek sees only the intent this row starts.
			shadowOf(top).clearNextStartedActivities();
			list.performItemClick(null, i, i);
			idle();
			Intent intent = shadowOf(top).peekNextStartedActivity();
			assertNotNull(top.getString(((TopMenuListItem) item).getMenuName()), intent);
			// An intent with no component, such as a browser view, is required to exist but is not
			// opened as a screen.
			if (intent.getComponent() != null) {
				assertNotNull(next(top));
				opened++;
			}
		}
		assertTrue("screens opened: " + opened, opened > 20);
	}

	@Test
	public void aFailedRestoreShowsTheErrorDialog() {
		// A directory made at the user database path, with a child inside it, keeps the restore
		// from creating that file.
		new File(RuntimeEnvironment.getApplication().getDatabasePath("user_data.db"), "blocked").mkdirs();
		Robolectric.buildActivity(StartingActivity.class).setup();
		idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.msg_error_dbinit),
				shadowOf(dialog).getMessage().toString());
	}
}
