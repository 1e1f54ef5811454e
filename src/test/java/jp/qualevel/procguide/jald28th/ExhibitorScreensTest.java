/*
 * Drives the exhibitor screens from the top menu: the name-ordered list with its drawn initials
 * index and its filter, the entries of the exhibitor menu and the category and zone lists,
 * bookmarking with and without login, and the exhibitor news list with its unread badge. Most
 * tests reach a screen through open(), which taps the exhibitor menu row and then the entry tagged
 * with the given string id. Results are read back from the views: index() records the letters the
 * list draws, badge() reads the top-menu item's count, and resume() runs onPause and onResume so a
 * screen can reload after another screen has changed the data. Bookmarks are made by handing the
 * exhibitor page's bookmark link to its WebViewClient.
 */
package jp.qualevel.procguide.jald28th;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.qualevel.procguide.model.ExhibitorListItem;
import jp.qualevel.procguide.model.TopMenuListItem;
import jp.qualevel.procguide.ui.IndexableListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The exhibitor list's index, exhibitor menu, exhibitor bookmarks, exhibitor news. */
public class ExhibitorScreensTest extends AppTest {

	@Test
	public void nameOrderDrawsTheInitialsIndexTouchingItJumpsThereAndTheFilterNarrowsIt() {
		ExhibitorTabRefineActivity all = open(start(), R.string.exhibitor_exhibition_all);
		IndexableListView list = (IndexableListView) all.findViewById(R.id.exhibitor_list);
		assertEquals("[A, H, K, M, S, T, Y]", index(list));
		// The index is taken to split the height evenly among its 7 letters, so 3.5/7 is the
		// middle of the fourth band; on a 700 px list the touch lands at y = 350.
		float y = list.getHeight() * 3.5F / 7; // the 4th of 7 letters: M
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			// x is two pixels in from the right edge, inside the strip where the letters are
			// drawn; a down followed by an up makes a tap.
			list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, list.getWidth() - 2, y, 0));
		}
		idle();
		// After the jump the first visible child is the M heading row, whose only text is the
		// letter.
		assertEquals("M\n", text(list.getChildAt(0)));

		((EditText) all.findViewById(R.id.exhibitor_search_box)).setText("soft");
		// The lowercase word matches a name written with a capital, so the filter ignores case,
		// and only the one initial that is left stays in the index.
		assertEquals(Arrays.asList("Sakura Soft"), names(list));
		assertEquals("[S]", index(list));

		((TabHost) all.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		idle();
		// The list is looked up again after the switch because the new tab shows its own list
		// under the same id.
		IndexableListView byBooth = (IndexableListView) all.findViewById(R.id.exhibitor_list);
		assertEquals(7, byBooth.getCount());
		assertEquals("[]", index(byBooth));
	}

	@Test
	public void exhibitorMenuEntriesOpenTheirScreensAndACategoryOrZoneListsOnlyItsExhibitors() {
		TopMenuActivity top = start();
		// names() skips the initial rows, so 7 counts exhibitors, not rows.
		assertEquals(7, names((ListView) open(top, R.string.exhibitor_exhibition_all).findViewById(R.id.exhibitor_list)).size());
		assertTrue(open(top, R.string.dashboard_menu_boothsearch) instanceof SearchExhibitorActivity);
		assertTrue(open(top, R.string.dashboard_menu_exhibitor_map) instanceof BoothActivity);

		Activity sections = open(top, R.string.exhibitor_category);
		ExhibitorTabRefineActivity reagents = tapRow(sections, (ListView) sections.findViewById(R.id.seminar_list), "Reagents");
		// The chosen category's label becomes the action bar title of the list it opens.
		assertEquals("Reagents", reagents.getSupportActionBar().getTitle());
		assertEquals(Arrays.asList("Hayabusa Medical", "Kamome Reagents", "Matsuba Laboratory"),
				names((ListView) reagents.findViewById(R.id.exhibitor_list)));

		ExhibitorZoneListActivity zones = open(top, R.string.exhibitor_eachzone);
		ExhibitorTabRefineActivity zoneA = tapRow(zones, (ListView) zones.findViewById(R.id.seminar_list), "Zone A");
		assertEquals(Arrays.asList("Aoba Medical Devices", "Kamome Reagents"), names((ListView) zoneA.findViewById(R.id.exhibitor_list)));
	}

	@Test
	public void twoBookmarkedExhibitorsAreListedAndUnbookmarkingOneDropsIt() {
		// A login is needed here; without one the bookmark link opens the login screen instead, as
		// a later test shows.
		TopMenuActivity top = login("tanaka", "tanaka2027");
		ExhibitorTabRefineActivity all = open(top, R.string.exhibitor_exhibition_all);
		for (String name : new String[] {"Aoba", "Kamome"}) {
			// tapRow clears any pending starts first, so next() opens the detail for this
			// exhibitor and not a screen started earlier.
			bookmark(tapRow(all, (ListView) all.findViewById(R.id.exhibitor_list), name));
		}
		// The top menu counts bookmarks when it resumes; badge() reads the count from the adapter
		// item, not from the drawn text.
		resume(top);
		assertEquals(2, badge(top, R.string.dashboard_menu_exhibit_bookmark));

		ExhibitorBookmarkListActivity bookmarks = tapRow(top, menu(top), top.getString(R.string.dashboard_menu_exhibit_bookmark));
		ListView list = (ListView) bookmarks.findViewById(R.id.exhibitor_list);
		assertEquals("Aoba Medical Devices|Kamome Reagents", rows(list));
		ExhibitorActivity aoba = tapRow(bookmarks, list, "Aoba");
		// Opened from the bookmark list, the detail steps through the two bookmarks, so the first
		// one shows "1 / 2".
		assertEquals("1 / 2", aoba.getSupportActionBar().getTitle());
		// Sending the bookmark link again for an exhibitor that is already bookmarked removes the
		// bookmark.
		bookmark(aoba);
		resume(bookmarks);
		// The ListView read here was looked up before resume, so the screen must refill that same
		// list when it resumes.
		assertEquals("Kamome Reagents", rows(list));
	}

	@Test
	public void bookmarkingWithoutLoginOpensTheLoginScreenAndMarksNothing() {
		TopMenuActivity top = start();
		ExhibitorTabRefineActivity all = open(top, R.string.exhibitor_exhibition_all);
		ExhibitorActivity aoba = tapRow(all, (ListView) all.findViewById(R.id.exhibitor_list), "Aoba");
		bookmark(aoba);
		// The login screen is only read from the pending intent, not opened; the badge stays at 0
		// after that.
		assertEquals(LoginActivity.class.getName(), shadowOf(aoba).getNextStartedActivity().getComponent().getClassName());
		resume(top);
		assertEquals(0, badge(top, R.string.dashboard_menu_exhibit_bookmark));
	}

	@Test
	public void exhibitorNewsAreListedReadingOneMarksItAndLowersTheUnreadCount() {
		TopMenuActivity top = start();
		assertEquals(2, badge(top, R.string.dashboard_menu_boothnews));
		ExhibitorNewsListActivity news = tapRow(top, menu(top), top.getString(R.string.dashboard_menu_boothnews));
		ListView list = (ListView) news.findViewById(R.id.news_info_list);
		// newsRows gives, for each row, its first two text lines and whether the unread mark is
		// visible.
		assertEquals("さくらソフト 2027/05/20 11:00 unread|あおば医療機器 2027/05/18 10:00 unread", newsRows(list));

		NewsActivity item = tapRow(news, list, "さくらソフト");
		// The news page is handed to the WebView as data with a base URL, so its HTML is read from
		// the shadow's last loadDataWithBaseURL call.
		String page = shadowOf((WebView) item.findViewById(R.id.newsinfo)).getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.contains("<h1>さくらソフト</h1>") && page.contains("exnews_XN03.png"));
		resume(news);
		// Only the opened item turns to read and the other stays unread; the badge drops from 2 to
		// 1.
		assertEquals("さくらソフト 2027/05/20 11:00 read|あおば医療機器 2027/05/18 10:00 unread", newsRows(list));
		resume(top);
		assertEquals(1, badge(top, R.string.dashboard_menu_boothnews));

		String root = System.getProperty("confit.root");
		// The root is pointed at port 9 on loopback, where nothing is expected to answer, so the
		// news fetch fails and the list must come up empty with its empty view shown.
		System.setProperty("confit.root", "http://127.0.0.1:9/guide/");
		try {
			ExhibitorNewsListActivity down = tapRow(top, menu(top), top.getString(R.string.dashboard_menu_boothnews));
			ListView empty = (ListView) down.findViewById(R.id.news_info_list);
			assertEquals(0, empty.getCount());
			assertEquals(View.VISIBLE, empty.getEmptyView().getVisibility());
		} finally {
			// The root is restored in finally, so later tests that read confit.root still reach
			// the server even when an assertion above fails.
			System.setProperty("confit.root", root);
		}
	}

	private static ListView menu(Activity top) {
		return (ListView) top.findViewById(R.id.topmenu_list);
	}

	/** Opens the exhibitor menu from the top menu, then its entry named by the string id. */
	@SuppressWarnings("unchecked")
	private <T extends Activity> T open(TopMenuActivity top, int entry) {
		Activity exhibitorMenu = tapRow(top, menu(top), top.getString(R.string.dashboard_menu_exhibitormenu));
		// The entry is found by tag inside the category menu container; its tag holds the string
		// id that is passed in.
		exhibitorMenu.findViewById(R.id.seminar_category_menu).findViewWithTag(entry).performClick();
		return (T) next(exhibitorMenu);
	}

	/** The exhibitor page's own bookmark link, as the page sends it. */
	private static void bookmark(ExhibitorActivity a) {
		WebView page = (WebView) a.findViewById(R.id.exhibitor);
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "ex-bkm://bookmark");
	}

	/** Comes back to a screen (onPause, onResume). */
	private static void resume(Activity a) {
		// Pause followed by resume copies the return from another screen; idle() then runs
		// whatever the resume posted to the main looper before the caller asserts.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
		idle();
	}

	private static int badge(TopMenuActivity top, int name) {
		ListView list = menu(top);
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			// getMenuName is compared with == against a string id, so the item holds the resource
			// id, not the text.
			if (item instanceof TopMenuListItem && ((TopMenuListItem) item).getMenuName() == name) {
				return ((TopMenuListItem) item).getBadgeCount();
			}
		}
		throw new AssertionError("no row " + top.getString(name));
	}

	/** The exhibitors the list shows, without the initial rows. */
	private static List<String> names(ListView list) {
		List<String> l = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			ExhibitorListItem item = (ExhibitorListItem) list.getItemAtPosition(i);
			// Initial heading rows are items with no exhibitor, so they are skipped.
			if (item.getExhibitor() != null) {
				l.add(item.getExhibitor().getName());
			}
		}
		return l;
	}

	private static String rows(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			// Only the first text line of each row is kept, with "|" between rows and none at the
			// start or end.
			sb.append(i > 0 ? "|" : "").append(text(list.getAdapter().getView(i, null, list)).split("\n")[0]);
		}
		return sb.toString();
	}

	private static String newsRows(ListView list) {
		StringBuilder sb = new StringBuilder();
		// getCount includes footer views, so the loop stops before them and only news rows are
		// read.
		for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			String[] t = text(row).split("\n");
			// Each news row must show at least two text lines, or t[1] throws.
			sb.append(i > 0 ? "|" : "").append(t[0]).append(' ').append(t[1])
					.append(row.findViewById(R.id.unread_mark).getVisibility() == View.VISIBLE ? " unread" : " read");
		}
		return sb.toString();
	}

	/** The letters the list draws down its right edge. */
	private static String index(ListView list) {
		final List<String> drawn = new ArrayList<>();
		// Only text drawn to the right of the middle counts, so text drawn in the left half is
		// ignored.
		final float right = list.getWidth() / 2F;
		// The canvas overrides drawText to record strings instead of painting them; the bitmap
		// only gives it the list's size. The letters come out in drawing order, and toString
		// formats them as "[A, H]".
		list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String t, float x, float y, Paint p) {
				if (x > right) {
					drawn.add(t);
				}
			}
		});
		return drawn.toString();
	}
}
