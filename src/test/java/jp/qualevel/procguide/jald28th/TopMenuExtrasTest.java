package jp.qualevel.procguide.jald28th;

import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ad banner rotates and opens its URL; recommend the app; questionnaires, participants and presenters. */
public class TopMenuExtrasTest extends AppTest {

	@Test
	public void eachTickShowsTheNextBannerAndATapOpensItsUrl() throws Exception {
		TopMenuActivity top = start();
		ImageView ad = (ImageView) top.findViewById(R.id.ad_image);
		String[] urls = top.getResources().getStringArray(R.array.adbanner_url);
		int[] images = {R.drawable.ad1, R.drawable.ad2};
		// stop the timer and run the ticks it posted while the test started (none on a fast machine)
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(top);
		idle();
		int shown = banner(ad);
		for (int i = 0; i < 2; i++) {
			oneTick(top);
			shown = (shown + 1) % urls.length;
			assertEquals(images[shown], shadowOf(ad.getDrawable()).getCreatedFromResId());
			ad.performClick();
			assertEquals(urls[shown], shadowOf(top).getNextStartedActivity().getDataString());
		}
	}

	@Test
	public void aBannerTapBeforeTheFirstTickAndTheBackKeyKeepTheTopMenu() {
		TopMenuActivity top = start();
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(top);
		ImageView ad = (ImageView) top.findViewById(R.id.ad_image);
		// as before the timer's first tick
		ad.setContentDescription(null);
		shadowOf(top).clearNextStartedActivities();
		ad.performClick();
		assertNull(shadowOf(top).getNextStartedActivity());
		top.onBackPressed();
		assertFalse(top.isFinishing());
	}

	@Test
	public void recommendOpensTheTweetWithMessageUrlAndHashtag() {
		TopMenuActivity top = start();
		Intent tweet = row(top, top.getString(R.string.dashboard_menu_recommend));
		assertEquals(Intent.ACTION_VIEW, tweet.getAction());
		assertTrue(tweet.getDataString().startsWith("https://twitter.com/intent/tweet?text="));
		assertEquals(top.getString(R.string.msg_recommend) + "\n" + server.root() + "event/jald28th/top\n#jald28th",
				tweet.getData().getQueryParameter("text"));
	}

	@Test
	public void questionnaireParticipantAndPresenterRowsOpenTheEventPages() throws Exception {
		TopMenuActivity top = start();
		assertEquals(Uri.parse(top.getString(R.string.questionnaire_url1)), row(top, top.getString(R.string.dashboard_menu_questionnaire1)).getData());
		assertEquals(Uri.parse(top.getString(R.string.questionnaire_url2)), row(top, top.getString(R.string.dashboard_menu_questionnaire2)).getData());
		String participants = row(top, top.getString(R.string.dashboard_menu_participants)).getDataString();
		assertEquals(server.root() + "event/jald28th/participants", participants);
		Intent presenters = row(top, top.getString(R.string.dashboard_menu_presenter));
		assertEquals(Intent.ACTION_VIEW, presenters.getAction());
		assertEquals(server.root() + "event/jald28th/presenters", presenters.getDataString());
		assertEquals(200, status(participants));
		assertEquals(200, status(presenters.getDataString()));
	}

	/** The banner's number, -1 before the first tick. */
	private static int banner(ImageView ad) {
		return ad.getContentDescription() == null ? -1 : Integer.parseInt(ad.getContentDescription().toString()) % 2;
	}

	/** The timer runs on its own thread: resume, let its first tick (after 1 s) post, stop it before the next (5 s later). */
	private static void oneTick(TopMenuActivity top) throws InterruptedException {
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(top);
		Thread.sleep(1300);
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(top);
		idle();
	}

	/** Taps the top-menu row that opens another app and returns its intent. */
	private static Intent row(TopMenuActivity top, String label) {
		ListView list = (ListView) top.findViewById(R.id.topmenu_list);
		for (int i = 0; i < list.getCount(); i++) {
			if (text(list.getAdapter().getView(i, null, list)).contains(label)) {
				list.performItemClick(null, i, i);
				return shadowOf(top).getNextStartedActivity();
			}
		}
		throw new AssertionError("no row " + label);
	}
}
