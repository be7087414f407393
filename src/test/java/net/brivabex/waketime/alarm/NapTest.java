/*
 * Follows the nap through MainActivity and AlarmScheduler. The circular bar picks the minutes, Set
 * stores the nap's end time in AlarmStore and shows NapActiveFragment on the napActive back stack
 * entry, and Cancel clears it. The stored nap and the shadow AlarmManager are the shared state:
 * while a nap is still to come no alarm is scheduled, and once it is cleared the daily alarm is
 * scheduled again.
 */
package net.brivabex.waketime.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import net.brivabex.view.CircleSeekBar;
import net.brivabex.waketime.MainActivity;
import net.brivabex.waketime.R;

@RunWith(RobolectricTestRunner.class)
public class NapTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final AlarmStore store = new AlarmStore(context);

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
	}

	/**
	 * A daily alarm guarantees exactly one alarm to schedule, so clearing and restoring the
	 * schedule shows up as counts of 0 and 1.
	 */
	private void storeDailyAlarm() throws Exception {
		store.save(AlarmRulesTest.alarm("daily", 7, 0, true, Alarm.SUN, Alarm.MON, Alarm.TUE,
				Alarm.WED, Alarm.THU, Alarm.FRI, Alarm.SAT));
	}

	private static String text(MainActivity activity) {
		return ((TextView) activity.findViewById(R.id.tvNapTime)).getText().toString();
	}

	/**
	 * A single ACTION_DOWN at view coordinates is enough for the bar to move.
	 */
	private static void touch(View bar, float x, float y) {
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	/** The bar sets the minutes (never under 9%), Set stores and shows the nap with no alarm, Cancel clears it. */
	@Test
	public void setAndCancelNapThroughTheViews() throws Exception {
		storeDailyAlarm();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(1, alarms().getScheduledAlarms().size());
		activity.findViewById(R.id.tvNapAlarm).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("5", text(activity));
		CircleSeekBar bar = activity.findViewById(R.id.seekbarNap);
		// The bar reads as a clock face from the top: bottom centre is half of 60 minutes, 30, and
		// the right edge is a quarter, 15. Just right of the top would be near 0 and is held at
		// the 9% floor, 5.
		touch(bar, bar.getWidth() / 2f, bar.getHeight());
		assertEquals("30", text(activity));
		touch(bar, bar.getWidth() / 2f + 10, 0);
		assertEquals("5", text(activity));
		touch(bar, bar.getWidth(), bar.getHeight() / 2f);
		assertEquals("15", text(activity));

		long before = System.currentTimeMillis();
		activity.findViewById(R.id.tvNapSet).performClick();
		long nap = store.getNap();
		// 15 minutes is 900000 ms, so the end time lies between the two clock readings plus that
		// amount.
		assertTrue(nap >= before + 900000 && nap <= System.currentTimeMillis() + 900000);
		assertTrue(activity.getSupportFragmentManager().findFragmentByTag("fragmentTimer") instanceof NapActiveFragment);
		assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
		assertEquals("napActive", activity.getSupportFragmentManager().getBackStackEntryAt(0).getName());
		// Either 14 or 15, since the remaining time can drop just under 15 minutes before it is
		// shown.
		assertTrue(text(activity).matches("14|15"));
		assertEquals(View.GONE, activity.fabMenu.getVisibility());
		// The pending nap removes the daily alarm from AlarmManager.
		assertTrue(alarms().getScheduledAlarms().isEmpty());

		activity.findViewById(R.id.tvNapCancel).performClick();
		assertEquals(0, store.getNap());
		assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
		assertNotNull(activity.findViewById(R.id.tvNapAlarm));
		assertEquals(View.VISIBLE, activity.fabMenu.getVisibility());
		// Cancel returns to the nap picker with the FAB and schedules the daily alarm again.
		assertEquals(1, alarms().getScheduledAlarms().size());
	}

	/** A pending nap comes back on each resume, once, with its timer running only while resumed. */
	@Test
	public void pendingNapComesBackOnResume() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
		// 630000 ms is 10.5 minutes, shown as 10; the nap is stored after setup, so only the next
		// resume finds it.
		store.setNap(System.currentTimeMillis() + 630000);
		controller.pause().resume();
		NapActiveFragment nap = (NapActiveFragment) activity.getSupportFragmentManager().findFragmentByTag("fragmentTimer");
		assertEquals("napActive", activity.getSupportFragmentManager().getBackStackEntryAt(0).getName());
		assertEquals("10", text(activity));
		assertNotNull(nap.timer);
		controller.pause();
		// The countdown timer exists only while the activity is resumed.
		assertNull(nap.timer);
		controller.resume();
		// The second resume replaces the fragment with a new one but still leaves one back stack
		// entry, and the old fragment's timer stays null.
		assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
		assertNotSame(nap, activity.getSupportFragmentManager().findFragmentByTag("fragmentTimer"));
		assertNull(nap.timer);
		controller.pause();
	}

	/**
	 * Only a recreated NapActiveFragment meets an ended nap, so one is committed as on restore:
	 * it cancels the nap with a toast and reschedules.
	 */
	@Test
	public void endedNapIsCancelled() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// The nap is stored after setup, so resume never sees it; it ended a second ago.
		storeDailyAlarm();
		store.setNap(System.currentTimeMillis() - 1000);
		MainActivity activity = controller.get();
		activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, new NapActiveFragment(), "fragmentTimer")
				.addToBackStack("napActive").commit();
		// The toast shows the fragment met the ended nap; the nap is cleared and the daily alarm
		// is scheduled again.
		assertEquals("Please set NAP again", ShadowToast.getTextOfLatestToast());
		assertEquals(0, store.getNap());
		assertEquals(1, alarms().getScheduledAlarms().size());
		controller.pause();
	}

	/** Back rule: back pops other screens and shows the FAB, but is ignored while napActive is the first entry. */
	@Test
	public void backIsIgnoredOnlyWhileNapping() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(R.id.tvNapAlarm).performClick();
		// Back on the nap picker pops it and brings the FAB back.
		activity.onBackPressed();
		assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
		assertEquals(View.VISIBLE, activity.fabMenu.getVisibility());
		activity.findViewById(R.id.tvNapAlarm).performClick();
		activity.findViewById(R.id.tvNapSet).performClick();
		// During an active nap back does nothing: the entry stays and the activity does not
		// finish.
		activity.onBackPressed();
		assertEquals("napActive", activity.getSupportFragmentManager().getBackStackEntryAt(0).getName());
		assertFalse(activity.isFinishing());
		activity.findViewById(R.id.tvNapCancel).performClick();
	}

	/** Scheduling rule: a nap still to come cancels the pending alarm and sets none; a past one does not stop it. */
	@Test
	public void noAlarmIsSetDuringANap() throws Exception {
		storeDailyAlarm();
		AlarmScheduler scheduler = new AlarmScheduler(context);
		store.setNap(System.currentTimeMillis() - 1000);
		// A nap that ended a second ago does not block scheduling.
		scheduler.scheduleAlarm(context);
		assertEquals(1, alarms().getScheduledAlarms().size());
		store.setNap(System.currentTimeMillis() + 60000);
		scheduler.scheduleAlarm(context);
		assertTrue(alarms().getScheduledAlarms().isEmpty());
	}
}
