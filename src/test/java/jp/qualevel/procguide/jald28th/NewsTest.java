/*
 * Checks the organizer-news screens against the test server: the unread badge on the top-menu row,
 * a list loaded one page at a time with a footer row holding the paging button, a news page shown
 * in a WebView with previous and next buttons, and the badge falling once items are read. A second
 * test points the server root at an unreachable address to check the empty result, then restores
 * it.
 */
package jp.qualevel.procguide.jald28th;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;

import static jp.qualevel.procguide.jald28th.AccountTest.back;
import static jp.qualevel.procguide.jald28th.AccountTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Organizer news: the unread badge, the paged list, reading one marks it read. */
public class NewsTest extends AppTest {

	private static String rowText(ListView list, int position) {
		// The row is built straight from the adapter with no recycled view, so no layout pass is
		// needed to read its text.
		return text(list.getAdapter().getView(position, null, list));
	}

	private static String html(NewsActivity page) {
		// The news body goes in through loadDataWithBaseURL, and the shadow keeps the last such
		// call.
		return shadowOf((WebView) page.findViewById(R.id.newsinfo)).getLastLoadDataWithBaseURL().data;
	}

	private static int unreadMarks(ListView list) {
		int n = 0;
		// The footer is left out of the count, so only news rows are built and checked.
		for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			n += row.findViewById(R.id.unread_mark).getVisibility() == View.VISIBLE ? 1 : 0;
		}
		return n;
	}

	@Test
	public void newsPagesAndReadingOneDropsTheBadge() {
		TopMenuActivity top = start();
		assertEquals(6, row(top, R.string.dashboard_menu_organizernews).getBadgeCount());
		NewsListActivity news = tapRow(top, (ListView) top.findViewById(R.id.topmenu_list),
				top.getString(R.string.dashboard_menu_organizernews));
		ListView list = (ListView) news.findViewById(R.id.news_info_list);
		// The first page holds five rows plus one footer.
		assertEquals(5, list.getCount() - list.getFooterViewsCount());
		assertEquals(1, list.getFooterViewsCount());
		assertTrue(rowText(list, 0).contains("2027/05/19 18:00"));
		// the footer row beside its button opens nothing
		list.performItemClick(null, 5, 5);
		assertNull(shadowOf(news).getNextStartedActivity());

		news.findViewById(R.id.next_button).performClick();
		idle();
		// The second page brings the total to six, and the footer is removed once nothing is left
		// to load.
		assertEquals(6, list.getCount());
		assertEquals(0, list.getFooterViewsCount());
		assertTrue(rowText(list, 5).contains("2027/05/01 10:00"));

		list.performItemClick(null, 1, 1);
		NewsActivity page = next(news);
		assertTrue(html(page).contains("2027/05/19 12:00"));
		// Row 1 has a newer item before it, so the previous button is enabled.
		assertTrue(page.findViewById(R.id.previous_btn).isEnabled());
		// Opening row 1 marks it read, leaving five unread marks among six rows.
		assertEquals(5, unreadMarks(list));
		// Moving to the next item reads it too, so two reads take the badge from six to four.
		page.findViewById(R.id.next_btn).performClick();
		assertTrue(html(next(page)).contains("2027/05/15 10:00"));

		back(top);
		assertEquals(4, row(top, R.string.dashboard_menu_organizernews).getBadgeCount());
	}

	@Test
	public void aServerErrorLeavesAnEmptyListWithoutPaging() {
		TopMenuActivity top = start();
		String root = System.getProperty("confit.root");
		// confit.root sets the server base; a closed local port makes the news request fail. The
		// finally block restores it so later tests still reach the test server.
		System.setProperty("confit.root", "http://127.0.0.1:1/guide/");
		try {
			NewsListActivity news = tapRow(top, (ListView) top.findViewById(R.id.topmenu_list),
					top.getString(R.string.dashboard_menu_organizernews));
			ListView list = (ListView) news.findViewById(R.id.news_info_list);
			assertEquals(0, list.getCount());
			assertEquals(View.VISIBLE, news.findViewById(android.R.id.empty).getVisibility());
			back(top);
			// A failed load leaves the badge at zero.
			assertEquals(0, row(top, R.string.dashboard_menu_organizernews).getBadgeCount());
		} finally {
			System.setProperty("confit.root", root);
		}
	}
}
