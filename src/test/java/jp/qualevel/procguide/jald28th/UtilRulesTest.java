package jp.qualevel.procguide.jald28th;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.qualevel.procguide.util.DateUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Util rules the jobs rest on: dates by device locale and display language. */
public class UtilRulesTest extends AppTest {

	@Test
	@Config(qualifiers = "ja-rJP")
	public void datesFollowTheDeviceLocaleAndTheDisplayLanguage() {
		TopMenuActivity top = start();
		SessionListActivity list = sessions(top);
		String rows = rows((ListView) list.findViewById(R.id.seminar_list));
		assertTrue(rows, rows.contains("5月20日(木)\n") && rows.contains("5月21日(金)\n"));
		assertEquals("5月21日(金) 09:00 〜 10:30", schedule(tapRow(list, (ListView) list.findViewById(R.id.seminar_list), "[O-3]")));
		ScheduleListActivity mine = tapRow(top, menu(top), top.getString(R.string.dashboard_menu_schedule));
		String tabs = text(mine.getWindow().getDecorView());
		assertTrue(tabs, tabs.contains("5/21(金)(0)"));

		// the display language, not the device, picks the detail page's form
		tapRow(top, menu(top), top.getString(R.string.dashboard_menu_settings)).findViewById(R.id.btn_lang_en).performClick();
		assertEquals("Fri, May 21 9:00 AM - 10:30 AM", schedule(session(top, "[O-3]")));

		// unreadable text is no date (Session/Subject show no time then)
		assertNull(DateUtils.string2Date(null, "HH:mm"));
		assertNull(DateUtils.string2Date("", "HH:mm"));
		assertNull(DateUtils.string2Date("9時30分", "HH:mm"));
		assertNull(DateUtils.string2Date("2027-05-21", "yyyy/MM/dd"));
	}

	private static ListView menu(Activity top) {
		return (ListView) top.findViewById(R.id.topmenu_list);
	}

	private SessionListActivity sessions(TopMenuActivity top) {
		SessionCategoryActivity cat = tapRow(top, menu(top), top.getString(R.string.dashboard_menu_sessionlist));
		cat.getWindow().getDecorView().findViewWithTag(R.string.program_list_allsession).performClick();
		return next(cat);
	}

	private SessionActivity session(TopMenuActivity top, String label) {
		SessionListActivity list = sessions(top);
		return tapRow(list, (ListView) list.findViewById(R.id.seminar_list), label);
	}

	private static String rows(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			sb.append(text(list.getAdapter().getView(i, null, list)));
		}
		return sb.toString();
	}

	private static String html(SessionActivity a) {
		return shadowOf((WebView) a.findViewById(R.id.seminar_webview)).getLastLoadDataWithBaseURL().data;
	}

	/** The date and times line of the session page. */
	private static String schedule(SessionActivity a) {
		Matcher m = Pattern.compile("class=\"ss-date\">([^<]*)<").matcher(html(a));
		assertTrue(m.find());
		return m.group(1);
	}
}
