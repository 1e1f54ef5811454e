/*
 * Robolectric tests of the oral, poster and current-lecture timetables under a fixed clock.
 * ClockRunner adds NowInterceptor, which turns Calendar.getInstance() calls in the three classes
 * named in instrumentedPackages into now(), parsed from the static now string each test sets
 * before starting or resuming a screen. cells() turns each cell's margins back into its room
 * column and start and end times via time(), and pinch() feeds touch() a synthetic two-finger
 * spread to check zoom. What each screen shows therefore depends on the clock value set first and
 * on the pixel scale passed to cells().
 */
package jp.qualevel.procguide.jald28th;

import android.app.Activity;
import android.content.Intent;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.internal.bytecode.Interceptor;
import org.robolectric.internal.bytecode.MethodRef;
import org.robolectric.internal.bytecode.MethodSignature;
import org.robolectric.util.Function;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

import jp.qualevel.procguide.db.model.Subject;
import jp.qualevel.procguide.ui.ZoomDetectLinearLayout;
import jp.qualevel.procguide.ui.ZoomableLinearLayout;
import jp.qualevel.procguide.util.DateUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Timetables: the day's sessions in their rooms' columns, pinch zoom, current lectures. */
@RunWith(TimeTableTest.ClockRunner.class)
@Config(instrumentedPackages = {"jp.qualevel.procguide.jald28th.TimeTableActivity",
		"jp.qualevel.procguide.jald28th.PosterTimeTableActivity", "jp.qualevel.procguide.jald28th.SubjectTimeTableActivity"})
public class TimeTableTest extends AppTest {
	/** "now" for the timetable screens: their Calendar.getInstance() calls read it. */
	static String now;
	// Room header texts as cells() reads them, trimmed.
	private static final String ROOM1 = "Room 1(Conference Room 101)", ROOM2 = "Room 2(Conference Room 102)",
			HALL = "Poster Hall(Exhibition Hall B)";
	/** Pixels an hour: the timetables' 475 + 1026 px over 19 hours, the current lectures' row height. */
	private static final int HOUR = 79, LECTURE_HOUR = 240;

	// Parses now on each call, so a test can move the clock between screens; now() is outside the
	// listed classes, so its own getInstance() call is not redirected.
	public static Calendar now() {
		Calendar c = Calendar.getInstance();
		c.setTime(DateUtils.string2Date(now, "yyyy/MM/dd HH:mm"));
		return c;
	}

	// Adds the clock interceptor to Robolectric's own ones; the screens read the test clock only
	// under this runner.
	public static class ClockRunner extends RobolectricTestRunner {
		public ClockRunner(Class<?> c) throws InitializationError {
			super(c);
		}

		@Override
		protected Collection<Interceptor> findInterceptors() {
			List<Interceptor> l = new ArrayList<>(super.findInterceptors());
			l.add(new NowInterceptor());
			return l;
		}
	}

	public static class NowInterceptor extends Interceptor {
		public NowInterceptor() {
			// Matches calls to Calendar.getInstance made by the instrumented classes.
			super(new MethodRef(Calendar.class, "getInstance"));
		}

		@Override
		public Function<Object, Object> handle(MethodSignature s) {
			// Ignores the receiver and every argument and returns the test clock.
			return (c, self, args) -> now();
		}

		@Override
		public MethodHandle getMethodHandle(String name, MethodType type) throws NoSuchMethodException, IllegalAccessException {
			// Binds the call to TimeTableTest.now looked up by the requested method type, which
			// the no-argument getInstance() matches.
			return MethodHandles.lookup().findStatic(TimeTableTest.class, "now", type);
		}
	}

	@Test
	public void oralTimetableOpensOnTodayShowsEachRoomsSessionsAndPinchScalesThem() {
		// A clock on 05/21 opens the oral timetable on that day; pre_btn then opens the previous
		// day.
		now = "2027/05/21 10:00";
		TopMenuActivity top = start();
		TimeTableActivity day2 = tapRow(top, menu(top), top.getString(R.string.dashboard_menu_timetable));
		assertEquals(Arrays.asList(ROOM1 + " Regulation of Gene Expression 09:00-10:30",
				ROOM2 + " Symposium 2: New Therapeutic Strategies 13:00-14:30"), cells(day2, HOUR, 6));
		day2.getSupportActionBar().getCustomView().findViewById(R.id.pre_btn).performClick();
		TimeTableActivity day1 = next(day2);
		assertEquals(Arrays.asList(ROOM1 + " Frontiers in Diagnostic Imaging 09:00-10:30",
				ROOM1 + " Symposium 1: Inflammation and Therapy 13:00-14:30",
				ROOM2 + " Molecular Mechanisms of Lipid Metabolism 09:00-10:30"), cells(day1, HOUR, 6));

		ZoomDetectLinearLayout zoom = (ZoomDetectLinearLayout) day1.findViewById(R.id.zoom_detect_linear_layout);
		View cell = cell(day1, 0);
		View hours = day1.findViewById(R.id.timetable_sidebar_upper);
		View room1 = ((ViewGroup) day1.findViewById(R.id.header_layout)).getChildAt(0);
		// At scale 1 a 90-minute cell is 118 wide and 116 tall, the hour sidebar 475 tall and a
		// room header 120 wide, the cell width plus the 2 px gap cells() divides by.
		assertEquals("118x116 475 120", size(cell) + " " + hours.getLayoutParams().height + " " + room1.getWidth());
		pinch(zoom);
		idle();
		assertEquals(1.5F, zoom.getScale(), 0);
		// Each grows by 1.5: 177 from 118, 174 from 116, 712 from 475, 180 from 120.
		assertEquals("177x174 712 180", size(cell) + " " + hours.getLayoutParams().height + " " + room1.getWidth());

		cell.performClick();
		// getNextStartedActivity consumes the intent, so the login intent read below is the next
		// one.
		assertEquals("S01", shadowOf(day1).getNextStartedActivity().getStringExtra("strSESSION_CODE"));
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(day1);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(day1);
		idle();
		// Leaving and returning drops the zoom to 1 and restores the sidebar height, with the
		// cells still there.
		assertEquals(1F, zoom.getScale(), 0);
		assertEquals(475, hours.getLayoutParams().height);
		assertEquals(3, cells(day1, HOUR, 6).size());

		day1.findViewById(R.id.button_my_schedule).performClick();
		Intent login = shadowOf(day1).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(login.getBooleanExtra("strLOGIN_OPARATION", false));
	}

	@Test
	public void posterTimetableShowsEachEventDaysPostersInTheirHall() {
		// With the clock at 05/19 the poster timetable opens on the day holding Poster 1; next_btn
		// moves to the following day.
		now = "2027/05/19 09:00";
		TopMenuActivity top = start();
		PosterTimeTableActivity day1 = tapRow(top, menu(top), top.getString(R.string.dashboard_menu_postertimetable));
		assertEquals(Arrays.asList(HALL + " Poster 1: Clinical Studies 15:00-16:00"), cells(day1, HOUR, 6));
		day1.getSupportActionBar().getCustomView().findViewById(R.id.next_btn).performClick();
		PosterTimeTableActivity day2 = next(day1);
		assertEquals(Arrays.asList(HALL + " Poster 2: Basic Research 11:00-12:00"), cells(day2, HOUR, 6));
		cell(day2, 0).performClick();
		assertEquals("S07", shadowOf(day2).getNextStartedActivity().getStringExtra("strSESSION_CODE"));
	}

	@Test
	public void currentLecturesShowTheNextThreeHoursOfTodayAndNothingOutsideTheEvent() {
		now = "2027/05/20 09:30";
		TopMenuActivity top = start();
		SubjectTimeTableActivity lectures = tapRow(top, menu(top), top.getString(R.string.dashboard_menu_now));
		// At 09:30 the sidebar shows three hour labels starting at the current hour.
		assertEquals("9\nAM\n10\nAM\n11\nAM\n", text(lectures.findViewById(R.id.timetable_sidebar_layout)));
		// Cells here are read at 240 px an hour from 9:00, the first label; each subject keeps its
		// own 20- or 30-minute slot.
		assertEquals(Arrays.asList(ROOM1 + " [O1-01] Early Diagnosis by CT 09:00-09:20",
				ROOM1 + " [O1-02] Quantitative Analysis of MRI 09:20-09:40",
				ROOM1 + " [O1-03] Accuracy of Ultrasonography 09:40-10:00",
				ROOM2 + " [O2-01] Structure of Lipid-Metabolizing Enzymes 09:00-09:30",
				ROOM2 + " [O2-02] Simulation of Metabolic Pathways 09:30-10:00"), cells(lectures, LECTURE_HOUR, 9));
		cell(lectures, 0).performClick();
		SubjectActivity subject = next(lectures);
		assertEquals("S01-01", ((Subject) subject.getIntent().getSerializableExtra("SUBJECT")).getCode());

		// Each opening reads the clock anew; on 05/22 no lecture is shown and the no-hit message
		// appears.
		now = "2027/05/22 10:00";
		SubjectTimeTableActivity after = tapRow(top, menu(top), top.getString(R.string.dashboard_menu_now));
		assertEquals(0, cells(after, LECTURE_HOUR, 10).size());
		assertTrue(text(after.findViewById(android.R.id.content)).contains(top.getString(R.string.msg_nohit_search_session)));
	}

	@Test
	public void currentLecturesFollowTheClockWhenTheScreenComesBack() {
		now = "2027/05/20 09:30";
		TopMenuActivity top = start();
		SubjectTimeTableActivity lectures = tapRow(top, menu(top), top.getString(R.string.dashboard_menu_now));
		String noHit = top.getString(R.string.msg_nohit_search_session);
		// Moving the clock and resuming the same screen must rebuild it: at 23:30 the labels run
		// past midnight and no lecture falls in them.
		now = "2027/05/20 23:30";
		backTo(lectures);
		assertEquals("11\nPM\n12\nAM\n1\nAM\n", text(lectures.findViewById(R.id.timetable_sidebar_layout)));
		assertTrue(text(lectures.findViewById(android.R.id.content)).contains(noHit));
		now = "2027/05/21 09:30";
		backTo(lectures);
		// Next morning at 09:30 two cells appear and the message is gone.
		assertEquals(2, cells(lectures, LECTURE_HOUR, 9).size());
		assertFalse(text(lectures.findViewById(android.R.id.content)).contains(noHit));
	}

	/** The screen is left and shown again. */
	private static void backTo(Activity a) {
		// Pause then resume, as leaving and returning does, then idle() before views are read.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
		idle();
	}

	private static ListView menu(Activity top) {
		return (ListView) top.findViewById(R.id.topmenu_list);
	}

	/** The n-th session cell (the frame also holds the columns' backgrounds). */
	private static View cell(Activity a, int n) {
		ViewGroup frame = (ViewGroup) a.findViewById(R.id.btn_frame);
		for (int i = 0; i < frame.getChildCount(); i++) {
			// Only ZoomableLinearLayout children are cells; n counts down at each one, so n = 1
			// skips the first cell and returns the second.
			if (frame.getChildAt(i) instanceof ZoomableLinearLayout && n-- == 0) {
				return frame.getChildAt(i);
			}
		}
		// Asking for more cells than the frame holds fails the test.
		throw new AssertionError("no cell");
	}

	private static String size(View v) {
		// Reads layout params, the size the screen set, not a measured size.
		return v.getLayoutParams().width + "x" + v.getLayoutParams().height;
	}

	/** "room [code] hh:mm-hh:mm" of each session cell, from where the screen placed it. */
	private static List<String> cells(Activity a, int hour, int startHour) {
		ViewGroup heads = (ViewGroup) a.findViewById(R.id.header_layout);
		ViewGroup frame = (ViewGroup) a.findViewById(R.id.btn_frame);
		List<String> l = new ArrayList<>();
		for (int i = 0; i < frame.getChildCount(); i++) {
			if (frame.getChildAt(i) instanceof ZoomableLinearLayout) {
				View v = frame.getChildAt(i);
				RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) v.getLayoutParams();
				// The column is the left margin over the cell width plus a 2 px gap: with 118 px
				// cells a margin of 120 gives column 1, the second room header.
				l.add(text(heads.getChildAt(p.leftMargin / (p.width + 2))).trim() + " "
						+ text(v.findViewById(R.id.timetable_item_title)).trim() + " "
						+ time(p.topMargin - 1, hour, startHour) + "-" + time(p.topMargin + p.height + 1, hour, startHour));
			}
		}
		return l;
	}

	private static String time(int y, int hour, int startHour) {
		// Pixels become rounded minutes offset by the first hour: y 120 at 240 px an hour from 9
		// gives 30 + 540 = 570, 09:30.
		int m = Math.round(y * 60f / hour) + startHour * 60;
		return String.format("%02d:%02d", m / 60, m % 60);
	}

	/** Two fingers spread from 440 (the pinch begins) to 660 px apart: a 1.5x pinch. */
	private static void pinch(View v) {
		// The pointer index goes in the action's index bits, so 1 << shift marks the second
		// finger's down and up.
		int shift = MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		touch(v, MotionEvent.ACTION_DOWN, 100);
		// The fingers start 400 apart, before the spread that the zoom measures.
		touch(v, MotionEvent.ACTION_POINTER_DOWN | 1 << shift, 100, 500);
		touch(v, MotionEvent.ACTION_MOVE, 80, 520);
		touch(v, MotionEvent.ACTION_MOVE, -30, 630);
		touch(v, MotionEvent.ACTION_POINTER_UP | 1 << shift, -30, 630);
		// The remaining finger lifts where the first pointer ended.
		touch(v, MotionEvent.ACTION_UP, -30);
	}

	private static void touch(View v, int action, float... xs) {
		// Pointer ids follow the order of the x values; every pointer sits at y 300, so only the
		// horizontal spread changes.
		MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[xs.length];
		MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[xs.length];
		for (int i = 0; i < xs.length; i++) {
			pp[i] = new MotionEvent.PointerProperties();
			pp[i].id = i;
			pp[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			pc[i] = new MotionEvent.PointerCoords();
			pc[i].x = xs[i];
			pc[i].y = 300;
		}
		// Times are 0 and precisions 1; the event goes through dispatchTouchEvent, so the view and
		// its children see it as a touchscreen touch.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, xs.length, pp, pc, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
	}
}
