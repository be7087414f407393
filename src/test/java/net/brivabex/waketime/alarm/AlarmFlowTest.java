/*
 * Drives the alarm screens of MainActivity under Robolectric: alarms are created, listed, toggled,
 * edited and deleted by clicks. Each change is checked in AlarmStore, in the clock views and in
 * the one alarm the shadow AlarmManager holds. Tests seed the store before building the activity
 * so that setup loads them. The click helpers idle the main looper after each interaction so
 * posted work has run before the next check, and times are built from today with at and day.
 */
package net.brivabex.waketime.alarm;

import static net.brivabex.waketime.alarm.AlarmRulesTest.assertSameMinute;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import net.brivabex.waketime.MainActivity;
import net.brivabex.waketime.R;
import net.brivabex.waketime.incoming.AppIncomingCallActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class AlarmFlowTest {

	/**
	 * Day label ids indexed by Calendar.DAY_OF_WEEK, 1 for Sunday to 7 for Saturday, so
	 * DAY_IDS[day(1)] is tomorrow's label; index 0 is never used.
	 */
	private static final int[] DAY_IDS = {0, R.id.tvSon, R.id.tvMon, R.id.tvTue, R.id.tvWed, R.id.tvThu, R.id.tvFri, R.id.tvSat};
	private final Application app = RuntimeEnvironment.getApplication();
	private final AlarmStore store = new AlarmStore(app);

	/** Two alarms made from the menu on different days; Set without a caller is refused; the nearest is scheduled. */
	@Test
	public void createsTwoAlarmsAndSchedulesTheNearest() {
		MainActivity act = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Example: opened from the FAB at 07:05 with only the day two days ahead switched on, so
		// the grid check expects only position day(2) - 1 highlighted.
		open(act, R.id.fabMenu, 7, 5, day(2));
		assertEquals(View.GONE, act.fabMenu.getVisibility());
		assertEquals("07:05AM", text(act.findViewById(R.id.tvTimerTime)));
		AdapterView<?> days = act.findViewById(R.id.gridDayOfWeek);
		for (int p = 0; p < 7; p++)
			assertEquals(p + 1 == day(2), days.getChildAt(p).findViewById(R.id.lDayTitle).getBackground() != null);
		click(act, R.id.tvTimerSet);
		assertEquals("No video!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertTrue(store.loadAll().isEmpty());
		// Caller 0 gets the green circle and is saved as cally_man.
		clickItem(act, R.id.gridCally, 0);
		AdapterView<?> callers = act.findViewById(R.id.gridCally);
		assertEquals(2, callers.getCount());
		assertEquals(View.VISIBLE, callers.getChildAt(0).findViewById(R.id.lCircleGreen).getVisibility());
		assertEquals(View.GONE, callers.getChildAt(1).findViewById(R.id.lCircleGreen).getVisibility());
		click(act, R.id.tvTimerSet);
		assertEquals(0, act.getSupportFragmentManager().getBackStackEntryCount());
		assertEquals(View.VISIBLE, act.fabMenu.getVisibility());

		open(act, R.id.tvWakeupAlarm, 21, 40, day(1));
		clickItem(act, R.id.gridCally, 1);
		click(act, R.id.tvTimerSet);
		// loadAll keeps save order, so index 0 is the 07:05 alarm made first.
		List<Alarm> alarms = store.loadAll();
		assertEquals(2, alarms.size());
		assertEquals(app.getString(R.string.cally_man), alarms.get(0).getCallyId());
		assertTrue(alarms.get(0).isDayOn(day(2)));
		assertSameMinute(at(0, 7, 5), alarms.get(0).getTime());
		// Tomorrow 21:40 comes before 07:05 two days on, so only that alarm goes to AlarmManager.
		assertScheduled(1, 21, 40, R.string.cally_woman);
	}

	/** With no alarm the clock shows the time now; on resume it shows the next alarm and its caller. */
	@Test
	public void clockShowsTheTimeThenTheNextAlarm() throws Exception {
		// Read before setup and compared with a value read after, so a minute turning over
		// meanwhile does not fail the check; with alarm false a weekday name is expected, not
		// TODAY.
		String before = clockText(System.currentTimeMillis(), false);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity act = controller.get();
		String shown = clock(act);
		assertTrue(shown, shown.equals(before) || shown.equals(clockText(System.currentTimeMillis(), false)));
		ImageView picture = act.findViewById(R.id.imgProfileActive);
		assertEquals(View.GONE, picture.getVisibility());
		assertEquals(View.GONE, act.findViewById(R.id.tvNext).getVisibility());

		Calendar next = Calendar.getInstance();
		next.add(Calendar.MINUTE, 2);
		// Every day is on, so the next alarm is two minutes ahead and shows TODAY, unless that
		// crosses midnight, which clockText also covers.
		alarm("n", next.get(Calendar.HOUR_OF_DAY), next.get(Calendar.MINUTE), R.string.cally_woman, 1, 2, 3, 4, 5, 6, 7);
		// The alarm is saved after setup, so a pause and resume is what makes the activity read
		// it.
		controller.pause().resume();
		assertEquals(clockText(next.getTimeInMillis(), true), clock(act));
		assertEquals(View.VISIBLE, picture.getVisibility());
		assertEquals(R.drawable.grid_icon_women, shadowOf(picture.getDrawable()).getCreatedFromResId());
		assertEquals(View.VISIBLE, act.findViewById(R.id.tvNext).getVisibility());
	}

	/** Rows sorted by time of day with coloured days; the toggle saves, refreshes the clock and reschedules. */
	@Test
	public void listTogglesAnAlarm() throws Exception {
		// late is saved first but is later in the day, so the list, sorted by time of day, shows
		// early in row 0 while the store keeps it at index 1.
		alarm("late", 21, 15, R.string.cally_woman, day(2));
		alarm("early", 6, 30, R.string.cally_man, day(1));
		MainActivity act = Robolectric.buildActivity(MainActivity.class).setup().get();
		AdapterView<?> list = act.findViewById(R.id.listAlarm);
		View row = list.getChildAt(0);
		assertEquals("06:30AM", text(row.findViewById(R.id.tvScheduledTime)));
		assertEquals("09:15PM", text(list.getChildAt(1).findViewById(R.id.tvScheduledTime)));
		assertEquals(View.VISIBLE, row.findViewById(R.id.lvDaysListContainer).getVisibility());
		// Row 0 is early, so its label for tomorrow takes the active colour and the day after
		// takes the inactive one.
		assertEquals(app.getColor(R.color.colorTextDayActive), ((TextView) row.findViewById(DAY_IDS[day(1)])).getCurrentTextColor());
		assertEquals(app.getColor(R.color.colorTextDayInactive), ((TextView) row.findViewById(DAY_IDS[day(2)])).getCurrentTextColor());
		assertScheduled(1, 6, 30, R.string.cally_man);

		// Turning early off leaves late as the only enabled alarm, so the clock and the schedule
		// move to 21:15 two days ahead; turning it back on restores tomorrow 06:30.
		list.getChildAt(0).findViewById(R.id.btnAlarmEnable).performClick();
		idle();
		assertFalse(store.loadAll().get(1).isEnabled());
		assertFalse(list.getChildAt(0).findViewById(R.id.btnAlarmEnable).isSelected());
		assertEquals(clockText(at(2, 21, 15), true), clock(act));
		assertScheduled(2, 21, 15, R.string.cally_woman);
		list.getChildAt(0).findViewById(R.id.btnAlarmEnable).performClick();
		idle();
		assertTrue(store.loadAll().get(1).isEnabled());
		assertScheduled(1, 6, 30, R.string.cally_man);
	}

	/** A tap on a recurring alarm opens its editor; a preset is saved in place; delete asks and deletes. */
	@Test
	public void editsAndDeletesARecurringAlarm() throws Exception {
		alarm("r", 8, 0, R.string.cally_woman, 1, 2, 3, 4, 5, 6, 7);
		MainActivity act = Robolectric.buildActivity(MainActivity.class).setup().get();
		clickItem(act, R.id.listAlarm, 0);
		// A Recurring alarm opens WakeUpTimerFragment under the fragmentTimer tag; a Date alarm
		// opens AlarmEditFragment under the same tag.
		assertTrue(act.getSupportFragmentManager().findFragmentByTag("fragmentTimer") instanceof WakeUpTimerFragment);
		assertPreset(act, R.id.tvEveryday);
		AdapterView<?> callers = act.findViewById(R.id.gridCally);
		assertEquals(View.VISIBLE, callers.getChildAt(1).findViewById(R.id.lCircleGreen).getVisibility());
		// Weekday replaces the seven days, and Set saves over the same uuid, so the store still
		// holds one alarm and the row's label becomes Weekday.
		click(act, R.id.tvWeekday);
		assertPreset(act, R.id.tvWeekday);
		click(act, R.id.tvTimerSet);
		assertEquals(0, act.getSupportFragmentManager().getBackStackEntryCount());
		assertEquals(1, store.loadAll().size());
		assertEquals("Weekday", text(act.findViewById(R.id.tvScheduledDay)));
		deleteFirst(act);
	}

	/** A tap on a Date alarm opens AlarmEditFragment; the picked time is saved; delete asks and deletes. */
	@Test
	public void editsAndDeletesADateAlarm() throws Exception {
		// Built from JSON because the alarm helper makes only Recurring alarms; the time is today
		// at 09:00.
		store.save(new Alarm(new JSONObject().put("uuid", "d").put("type", "Date").put("enable", true).put("time", at(0, 9, 0))));
		MainActivity act = Robolectric.buildActivity(MainActivity.class).setup().get();
		clickItem(act, R.id.listAlarm, 0);
		assertTrue(act.getSupportFragmentManager().findFragmentByTag("fragmentTimer") instanceof AlarmEditFragment);
		pickTime(act, 18, 45);
		assertEquals("06:45PM", text(act.findViewById(R.id.tvTimerTime)));
		click(act, R.id.tvTimerSet);
		assertEquals(0, act.getSupportFragmentManager().getBackStackEntryCount());
		assertEquals(Alarm.AlarmMode.Date, store.loadAll().get(0).getMode());
		assertSameMinute(at(0, 18, 45), store.loadAll().get(0).getTime());
		deleteFirst(act);
		click(act, R.id.emptyAlarm);
		assertTrue(act.getSupportFragmentManager().findFragmentByTag("fragmentTimer") instanceof WakeUpTimerFragment);
	}

	/** A boot broadcast reschedules; the alarm's broadcast starts the call screen with its callyId. */
	@Test
	public void receiverReschedulesOnBootAndStartsTheCall() throws Exception {
		alarm("a", 7, 0, R.string.cally_woman, day(1));
		// The boot broadcast makes the receiver schedule the stored alarm for tomorrow 07:00.
		new AlarmReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		Intent fired = assertScheduled(1, 7, 0, R.string.cally_woman);
		new AlarmReceiver().onReceive(app, fired);
		Intent call = shadowOf(app).getNextStartedActivity();
		assertEquals(AppIncomingCallActivity.class.getName(), call.getComponent().getClassName());
		assertEquals("cally_woman", call.getStringExtra("callyId"));
		// NEW_TASK is required to start an activity from a non-activity context such as the
		// application; CLEAR_TASK is expected with it.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, call.getFlags());
	}

	/**
	 * Days are Calendar.DAY_OF_WEEK numbers, as day returns. The helper's 2026 date is not used by
	 * the schedule checks, which expect dates counted from today.
	 */
	private void alarm(String uuid, int hour, int minute, int caller, int... days) throws Exception {
		Alarm alarm = AlarmRulesTest.alarm(uuid, hour, minute, true, days);
		alarm.setCallyId(app.getString(caller));
		store.save(alarm);
	}

	/**
	 * Expects exactly one exact RTC_WAKEUP alarm, firing in the minute that is plus days from
	 * today at hour:minute, aimed at AlarmReceiver with the caller's id. It returns that alarm's
	 * intent so a test can deliver it; plus 1 with 06:30 means tomorrow 06:30.
	 */
	private Intent assertScheduled(int plus, int hour, int minute, int caller) {
		List<ShadowAlarmManager.ScheduledAlarm> set = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class)).getScheduledAlarms();
		assertEquals(1, set.size());
		assertEquals(AlarmManager.RTC_WAKEUP, set.get(0).getType());
		assertEquals(ShadowAlarmManager.WINDOW_EXACT, set.get(0).getWindowLengthMs());
		assertSameMinute(at(plus, hour, minute), set.get(0).getTriggerAtMs());
		Intent intent = shadowOf(set.get(0).operation).getSavedIntent();
		assertEquals(AlarmReceiver.class.getName(), intent.getComponent().getClassName());
		assertEquals(app.getString(caller), intent.getStringExtra("callyId"));
		return intent;
	}

	/**
	 * Expects exactly one alarm: it opens row 0, deletes it through the confirmation dialog, and
	 * checks the toast, the empty store and the empty label.
	 */
	private void deleteFirst(MainActivity act) {
		clickItem(act, R.id.listAlarm, 0);
		click(act, R.id.lTimerDelete);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.btnDelConfirm).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertEquals("deleted", ShadowToast.getTextOfLatestToast());
		assertEquals(0, act.getSupportFragmentManager().getBackStackEntryCount());
		assertTrue(store.loadAll().isEmpty());
		assertEquals(View.VISIBLE, act.findViewById(R.id.emptyAlarm).getVisibility());
	}

	/**
	 * Uses the Weekend preset as a known start: the preset turns Sunday and Saturday on, positions
	 * 0 and 6 switch them off, and day - 1 switches the target day on. If the target is Sunday,
	 * position 0 is clicked twice and ends on, so exactly one day is on in every case.
	 */
	private static void open(MainActivity act, int opener, int hour, int minute, int day) {
		click(act, opener);
		pickTime(act, hour, minute);
		click(act, R.id.tvWeekend);
		for (int position : new int[] {0, 6, day - 1})
			clickItem(act, R.id.gridDayOfWeek, position);
	}

	private static void pickTime(MainActivity act, int hour, int minute) {
		click(act, R.id.tvTimerTime);
		Dialog dialog = ShadowDialog.getLatestDialog();
		TimePicker picker = dialog.findViewById(R.id.timePicker);
		picker.setHour(hour);
		picker.setMinute(minute);
		dialog.findViewById(R.id.tvTimeHHmmSet).performClick();
		idle();
	}

	private static void assertPreset(MainActivity act, int on) {
		for (int id : new int[] {R.id.tvEveryday, R.id.tvWeekday, R.id.tvWeekend})
			assertEquals(id == on, act.findViewById(id).getBackground() != null);
	}

	private static void click(MainActivity act, int id) {
		act.findViewById(id).performClick();
		idle();
	}

	private static void clickItem(MainActivity act, int id, int position) {
		AdapterView<?> view = act.findViewById(id);
		view.performItemClick(view.getChildAt(position), position, position);
		idle();
	}

	/**
	 * Runs what is queued on the main looper so that dialogs and posted updates are done before
	 * the caller asserts.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	private static String clock(MainActivity act) {
		StringBuilder shown = new StringBuilder();
		for (int id : new int[] {R.id.tvH1, R.id.tvH2, R.id.tvM1, R.id.tvM2, R.id.tvAMPM})
			shown.append(text(act.findViewById(id)));
		return shown + " " + text(act.findViewById(R.id.tvDOW));
	}

	/**
	 * KK gives hours 00 to 11, so 21:15 on a Wednesday that is not today reads 0915PM WEDNESDAY;
	 * an alarm on today's date, matched by year and day of year, ends in TODAY.
	 */
	private static String clockText(long time, boolean alarm) {
		SimpleDateFormat day = new SimpleDateFormat("yyyyDDD", Locale.US);
		boolean today = alarm && day.format(time).equals(day.format(System.currentTimeMillis()));
		return new SimpleDateFormat("KKmma ", Locale.US).format(time)
				+ (today ? "TODAY" : new SimpleDateFormat("EEEE", Locale.US).format(time).toUpperCase(Locale.US));
	}

	/**
	 * Calendar rolls the week over: on a Friday (6), day(2) is Sunday (1).
	 */
	private static int day(int plus) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, plus);
		return c.get(Calendar.DAY_OF_WEEK);
	}

	/**
	 * Only hour and minute are set, so seconds and milliseconds are those of now; callers
	 * therefore compare results with assertSameMinute.
	 */
	private static long at(int plus, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, plus);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		return c.getTimeInMillis();
	}
}
