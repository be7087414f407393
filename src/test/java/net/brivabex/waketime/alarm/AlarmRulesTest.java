/*
 * Unit checks under Robolectric on Alarm, AlarmStore, TimeScale and AlarmScheduler; the static
 * helpers alarm, at and assertSameMinute are also used by AlarmFlowTest and NapTest.
 */
package net.brivabex.waketime.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/**
 * The rules the alarm jobs rest on: repeat days and labels, the JSON the store keeps, the store's
 * replace and delete, the nap scale, and the search for the next alarm across the week.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmRulesTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/** An alarm with its own uuid, at hour:minute on the given days (Alarm.SUN..SAT). */
	static Alarm alarm(String uuid, int hour, int minute, boolean enabled, int... days) throws Exception {
		Alarm alarm = new Alarm(new JSONObject().put("uuid", uuid).put("type", "Recurring"));
		// 15 December 2026 is a Tuesday; the recurring alarm takes its hour and minute from this
		// time, and its days are set separately.
		alarm.setTime(at(2026, Calendar.DECEMBER, 15, hour, minute, 0));
		alarm.setEnabled(enabled);
		alarm.setDays(days);
		return alarm;
	}

	static long at(int year, int month, int day, int hour, int minute, int second) {
		Calendar c = Calendar.getInstance();
		// clear zeroes every field, milliseconds included, so the result is exact; month is the
		// zero-based Calendar constant.
		c.clear();
		c.set(year, month, day, hour, minute, second);
		return c.getTimeInMillis();
	}

	/** The store keeps the milliseconds of the moment it loads, so times compare to the minute. */
	static void assertSameMinute(long expected, long actual) {
		// Integer division by 60000 keeps whole minutes: 07:00:05 and 07:00:55 match, but 06:59:59
		// and 07:00:00 differ.
		assertEquals(expected / 60000, actual / 60000);
	}

	@Test
	public void repeatLabelsAndDays() {
		Alarm alarm = new Alarm();
		alarm.setRepeat(Alarm.RecurringDays.Weekday);
		assertEquals("Weekday", alarm.getRepeatLabel());
		assertEquals(Alarm.RecurringDays.Weekday, alarm.getRepeat());
		// Dropping Monday breaks the Weekday preset, so the label lists the days and getRepeat is
		// null; setRepeat then replaces all days.
		alarm.setDay(false, Alarm.MON);
		assertEquals("Tue Wed Thu Fri", alarm.getRepeatLabel());
		assertNull(alarm.getRepeat());
		alarm.setRepeat(Alarm.RecurringDays.Weekend);
		assertEquals("Weekend", alarm.getRepeatLabel());
		assertFalse(alarm.isDayOn(Alarm.TUE));
		alarm.clearDays();
		assertEquals("never", alarm.getRepeatLabel());
		assertFalse(alarm.isDayOn(0));
		try {
			alarm.setDay(true, 8);
			fail("day 8 accepted");
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void jsonRoundTripKeepsTheAlarm() throws Exception {
		Alarm alarm = alarm("a1", 6, 30, true, Alarm.SUN, Alarm.WED);
		alarm.setCallyId("cally_man");
		// toString gives JSON that the constructor reads back into an equal alarm.
		Alarm back = new Alarm(new JSONObject(alarm.toString()));
		assertEquals(alarm, back);
		assertEquals(alarm.getTime(), back.getTime());
		assertEquals("Sun Wed", back.getRepeatLabel());
		assertEquals("cally_man", back.getCallyId());
		assertTrue(back.isEnabled());
		assertEquals(Alarm.AlarmMode.Recurring, back.getMode());
		// A Date alarm has no repeat; a missing type reads as Recurring.
		Alarm date = new Alarm(new JSONObject().put("uuid", "d").put("type", "Date"));
		assertNull(date.getRepeat());
		assertEquals(Alarm.AlarmMode.Recurring, new Alarm(new JSONObject()).getMode());
	}

	@Test
	public void storeReplacesByUuidAndDeletes() throws Exception {
		AlarmStore store = new AlarmStore(context);
		Alarm alarm = alarm("a1", 7, 0, true, Alarm.MON);
		store.save(alarm);
		store.save(alarm("a2", 8, 0, true, Alarm.MON));
		alarm.setEnabled(false);
		// Saving the same uuid again replaces the entry in place, so there are still two alarms
		// and a1 stays first.
		store.save(alarm);
		assertEquals(2, store.loadAll().size());
		assertFalse(store.loadAll().get(0).isEnabled());
		assertTrue(store.delete(alarm));
		// delete reports false once the uuid is gone.
		assertFalse(store.delete(alarm));
		assertEquals("a2", store.loadAll().get(0).getUuid());
	}

	@Test
	public void napScaleIsClamped() {
		TimeScale hour = new TimeScale(60 * 60 * 1000);
		assertEquals(0, hour.percentToMillis(-5));
		assertEquals(60 * 60 * 1000, hour.percentToMillis(150));
		// Read as percents of the 60-minute scale, 9 is 5.4 minutes, shown as 5, and 1 is 0.6,
		// shown as 0.
		assertEquals("5", hour.formatMinutes(9));
		assertEquals("0", hour.formatMinutes(1));
	}

	@Test
	public void nextAlarmAcrossTheWeek() throws Exception {
		AlarmStore store = new AlarmStore(context);
		AlarmScheduler scheduler = new AlarmScheduler(context);
		// Tuesday 15 December 2026, 22:00.
		long ref = at(2026, Calendar.DECEMBER, 15, 22, 0, 0);
		assertNull(scheduler.findNextAlarm(ref));

		store.save(alarm("mon", 7, 0, true, Alarm.MON));
		// From Tuesday 22:00 the next Monday is the 21st.
		assertSameMinute(at(2026, Calendar.DECEMBER, 21, 7, 0, 0), scheduler.findNextAlarm(ref).getTime());

		store.save(alarm("wed", 6, 30, true, Alarm.WED));
		// Wednesday 06:30 is nearer than Monday; the disabled Tuesday 23:00 would be nearest of
		// all but is passed over.
		store.save(alarm("off", 23, 0, false, Alarm.TUE));
		Alarm next = scheduler.findNextAlarm(ref);
		assertEquals("wed", next.getUuid());
		assertSameMinute(at(2026, Calendar.DECEMBER, 16, 6, 30, 0), next.getTime());
	}

	@Test
	public void alarmAtTheReferenceMinuteIsNextWeek() throws Exception {
		new AlarmStore(context).save(alarm("tue", 22, 0, true, Alarm.TUE));
		// Thirty seconds past the alarm's minute, today's 22:00 counts as gone, so the next one is
		// a week later.
		long ref = at(2026, Calendar.DECEMBER, 15, 22, 0, 30);
		assertSameMinute(at(2026, Calendar.DECEMBER, 22, 22, 0, 0),
				new AlarmScheduler(context).findNextAlarm(ref).getTime());
	}
}
