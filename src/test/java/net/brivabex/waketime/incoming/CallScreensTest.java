/*
 * Tests the incoming-call screen and the video-call screen under Robolectric, starting each the
 * way the app does. ringing() calls AlarmReceiver directly, then builds AppIncomingCallActivity
 * from the intent the receiver started, and call() presses accept and builds
 * AppOnVideoCallActivity from the next started intent. setUp gives every raw caller video 640x360
 * metadata and saves an enabled daily alarm. After reject, timeout or end call, rescheduled()
 * checks that an alarm was set with AlarmManager. Private state such as the timer queue, the sound
 * player and the preview camera is read by reflection, and ads are replaced by an
 * InterstitialAdHelper subclass that records whether showAd was asked for.
 */
package net.brivabex.waketime.incoming;

import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT;
import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.hardware.Camera;
import android.media.RingtoneManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.VideoView;

import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import app.base.BaseApplication;
import app.common.ads.InterstitialAdHelper;
import net.brivabex.camera.PreviewFragment;
import net.brivabex.waketime.R;
import net.brivabex.waketime.alarm.Alarm;
import net.brivabex.waketime.alarm.AlarmReceiver;
import net.brivabex.waketime.alarm.AlarmStore;
import net.brivabex.waketime.oncall.AppOnVideoCallActivity;

@RunWith(RobolectricTestRunner.class)
public class CallScreensTest {

	/**
	 * Appending a raw resource id gives the android.resource URI under which the metadata is
	 * registered and which the video view is expected to use.
	 */
	private static final String RES = "android.resource://net.brivabex.waketime/";
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// Each raw caller video gets width and height metadata under its resource URI.
		for (int raw : new int[] {R.raw.man1, R.raw.man3, R.raw.vid_reese, R.raw.woman1, R.raw.woman3, R.raw.woman4}) {
			ShadowMediaMetadataRetriever.addMetadata(RES + raw, METADATA_KEY_VIDEO_WIDTH, "640");
			ShadowMediaMetadataRetriever.addMetadata(RES + raw, METADATA_KEY_VIDEO_HEIGHT, "360");
		}
		Alarm alarm = new Alarm();
		alarm.setEnabled(true);
		alarm.setRepeat(Alarm.RecurringDays.Everyday);
		// 7200000 ms is two hours, so the saved alarm lies in the future.
		alarm.setTime(System.currentTimeMillis() + 7200000);
		alarm.setCallyId("cally_man");
		new AlarmStore(app).save(alarm);
	}

	private ActivityController<AppIncomingCallActivity> ringing(String callyId) {
		// The receiver runs directly with only the caller id as an extra; the activity is built
		// from exactly the intent the receiver started.
		new AlarmReceiver().onReceive(app, new Intent().putExtra("callyId", callyId));
		return Robolectric.buildActivity(AppIncomingCallActivity.class, shadowOf(app).getNextStartedActivity()).setup();
	}

	private AppIncomingCallActivity ring(String callyId) {
		return ringing(callyId).get();
	}

	private ActivityController<AppOnVideoCallActivity> call(String callyId) {
		// Accept starts the video-call activity, and its intent is taken as the next started
		// activity.
		ring(callyId).findViewById(R.id.imgAcceptCall).performClick();
		return Robolectric.buildActivity(AppOnVideoCallActivity.class, shadowOf(app).getNextStartedActivity()).setup();
	}

	private boolean rescheduled() {
		// True when any alarm is scheduled with AlarmManager; alarms set earlier in the same test
		// also count.
		return shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm() != null;
	}

	private static int picture(AppIncomingCallActivity a, int id) {
		// The resource id the ImageView's drawable was created from.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static Object field(Object o, String name) throws Exception {
		// getDeclaredField looks only at the object's own runtime class, so the field must be
		// declared there and not in a superclass.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** A cancelled Timer refuses any new task. */
	private static void assertCancelled(Timer timer) {
		// Timer.schedule throws IllegalStateException once the timer is cancelled, so a throw here
		// proves the cancel.
		assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
			public void run() {
			}
		}, 1));
	}

	private InterstitialAdHelper fakeAd(boolean opens) {
		// showAd fails the test when an ad was not expected; otherwise it sets adOpened and
		// returns true without showing anything.
		return new InterstitialAdHelper(app, new InterstitialAd(app), FirebaseRemoteConfig.getInstance()) {
			@Override
			public boolean showAd(int keyRes) {
				assertTrue("ad asked for", opens);
				return adOpened = true;
			}
		};
	}

	/** Accept opens the video call with the caller's id, stops the timeout and finishes. */
	@Test
	public void acceptOpensTheVideoCall() {
		AppIncomingCallActivity a = ring("cally_man");
		// A male caller id gets the men grid icon as its profile picture.
		assertEquals(R.drawable.grid_icon_men, picture(a, R.id.imgProfile));
		a.findViewById(R.id.imgAcceptCall).performClick();
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(AppOnVideoCallActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("cally_man", next.getStringExtra("callyId"));
		assertTrue(a.isFinishing());
		assertCancelled(a.timeoutTimer);
	}

	/** Leaving by back stops the ring and the timeout, so no later reject runs. */
	@Test
	public void backStopsRingAndTimeout() throws Exception {
		// Every data source gets empty media info, so ShadowMediaPlayer accepts the ringtone
		// source and the player is created.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		ActivityController<AppIncomingCallActivity> c = ringing("cally_man");
		// A non-null player field shows the ring is playing.
		assertNotNull(field(c.get().callSoundPlayer, "player"));
		c.get().onBackPressed();
		// After back, the full pause, stop and destroy sequence must null the player and cancel
		// the timeout.
		c.pause().stop().destroy();
		assertNull(field(c.get().callSoundPlayer, "player"));
		assertCancelled(c.get().timeoutTimer);
	}

	/** Reject reschedules and, the ad having failed to load, finishes at once. */
	@Test
	public void rejectReschedulesAndFinishes() {
		// An unknown caller id gets the large napping background, and in this test environment the
		// ad reports that it failed.
		AppIncomingCallActivity a = ring("nobody");
		assertEquals(R.drawable.napping_bg1, picture(a, R.id.imgProfileLarge));
		assertTrue(a.adFailed);
		// If reject asked for an ad, this helper would fail the test.
		a.interstitialAd = fakeAd(false);
		a.findViewById(R.id.imgRejectCall).performClick();
		assertTrue(rescheduled());
		assertTrue(a.isFinishing());
	}

	/** An unanswered call is rejected by the timer's task, due 120000 ms after the start. */
	@Test
	public void unansweredCallIsRejectedAfterTwoMinutes() throws Exception {
		long start = System.currentTimeMillis();
		AppIncomingCallActivity a = ring("cally_woman");
		long end = System.currentTimeMillis();
		assertEquals(R.drawable.grid_icon_women, picture(a, R.id.imgProfile));
		// Timer's private queue is a heap stored from index 1, so element 1 is the task due first,
		// which is the timeout.
		TimerTask task = ((TimerTask[]) field(field(a.timeoutTimer, "queue"), "queue"))[1];
		long due = task.scheduledExecutionTime();
		// The due time must be 120000 ms after some moment between the two clock reads around
		// ring().
		assertTrue(due >= start + 120000 && due <= end + 120000);
		// Running the task on the test thread does not finish the activity; the reject only takes
		// effect once the main looper idles.
		task.run();
		assertFalse(a.isFinishing());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(rescheduled());
		assertTrue(a.isFinishing());
	}

	/** A shown ad keeps the call screen until it closes; a paid user is never shown one. */
	@Test
	public void interstitialRuleOnTheCallScreen() {
		AppIncomingCallActivity a = ring("cally_my");
		InterstitialAdHelper real = a.interstitialAd;
		// Clearing adFailed sends reject down the ad path.
		a.adFailed = false;
		a.interstitialAd = fakeAd(true);
		a.findViewById(R.id.imgRejectCall).performClick();
		assertFalse(a.isFinishing());
		// The close is reported through the helper that the activity was created with, and it
		// finishes the screen the ad held open.
		real.onAdClosed();
		assertTrue(a.isFinishing());

		((BaseApplication) app).recordPurchase();
		AppIncomingCallActivity paid = ring("cally_my");
		paid.adFailed = false;
		paid.interstitialAd = fakeAd(false);
		paid.findViewById(R.id.imgRejectCall).performClick();
		assertTrue(paid.isFinishing());
	}

	/** Video and camera run; switch, recreation, end call and the video's end. */
	@Test
	public void videoCallPlaysAndEnds() throws Exception {
		ActivityController<AppOnVideoCallActivity> c = call("cally_woman");
		VideoView view = c.get().findViewById(R.id.videoView);
		ShadowVideoView video = shadowOf(view);
		// The caller's video plays from a raw resource URI.
		assertTrue(video.getVideoURIString().startsWith(RES));
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		PreviewFragment preview = (PreviewFragment) c.get().getSupportFragmentManager().findFragmentById(R.id.fCameraPreview);
		Camera front = (Camera) field(preview, "camera");
		// The preview first opens camera 1, and switching releases it and opens camera 0.
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		c.get().findViewById(R.id.imgSwitch).performClick();
		assertTrue(shadowOf(front).isReleased());
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());

		// The 1500 ms position set before recreation must be restored in the rebuilt activity.
		view.seekTo(1500);
		AppOnVideoCallActivity b = c.recreate().get();
		view = b.findViewById(R.id.videoView);
		video = shadowOf(view);
		assertEquals(1500, view.getCurrentPosition());
		// The rebuilt preview's camera must be released when the call ends.
		Camera camera = (Camera) field(b.getSupportFragmentManager().findFragmentById(R.id.fCameraPreview), "camera");
		b.findViewById(R.id.imgEndCall).performClick();
		assertTrue(rescheduled());
		assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
		assertTrue(shadowOf(camera).isReleased());
		assertTrue(b.isFinishing());

		AppOnVideoCallActivity man = call("cally_man").get();
		view = man.findViewById(R.id.videoView);
		video = shadowOf(view);
		// Calling the completion listener simulates the video reaching its end, which stops
		// playback and finishes the screen.
		video.getOnCompletionListener().onCompletion(null);
		assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
		assertTrue(man.isFinishing());
	}

	/** An unknown caller gets the "No video set." dialog, whose CLOSE finishes. */
	@Test
	public void unknownCallerHasNoVideo() {
		AppOnVideoCallActivity a = call("nobody").get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("No video set.", shadowOf(dialog).getTitle().toString());
		assertFalse(a.isFinishing());
		// The neutral button is CLOSE, which finishes the activity once the looper idles.
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());
	}

	/** showAd: only when enabled, the remote flag is "true" and an ad is loaded. */
	@Test
	public void showAdNeedsAllThree() {
		FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
		// With the XML defaults, a fresh InterstitialAd reports not loaded, so showAd returns
		// false.
		config.setDefaults(R.xml.remote_config_default);
		assertFalse(new InterstitialAdHelper(app, new InterstitialAd(app), config).showAd(R.string.interstitial_wakeup));
		// This subclass always reports loaded, leaving only the flag and the enabled state to
		// decide.
		InterstitialAd loaded = new InterstitialAd(app) {
			@Override
			public boolean isLoaded() {
				return true;
			}
		};
		InterstitialAdHelper helper = new InterstitialAdHelper(app, loaded, config);
		assertTrue(helper.showAd(R.string.interstitial_wakeup));
		// The key named by app_name does not give "true", so no ad is shown.
		assertFalse(helper.showAd(R.string.app_name));
		helper.setEnabled(false);
		assertFalse(helper.showAd(R.string.interstitial_wakeup));
	}

	/** startRingtone: the default tone alone, then the fb and line tones once those apps are installed. */
	@Test
	public void ringtoneFollowsInstalledApps() {
		Set<DataSource> played = new HashSet<>();
		// The provider records every data source handed to a MediaPlayer.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			played.add(source);
			return new ShadowMediaPlayer.MediaInfo();
		});
		AppIncomingCallActivity a = ring("cally_man");
		DataSource def = DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
		DataSource fb = DataSource.toDataSource(RES + R.raw.call_messenger);
		// With neither app installed, only the default ringtone has been played.
		assertEquals(Set.of(def), played);
		install("com.facebook.mlite");
		// startRingtone is called repeatedly after the install, and the messenger tone must be
		// among the sources played.
		for (int i = 0; i < 40; i++)
			a.startRingtone();
		assertEquals(Set.of(def, fb), played);
		install("jp.naver.line.android");
		for (int i = 0; i < 60; i++)
			a.startRingtone();
		assertEquals(Set.of(def, fb, DataSource.toDataSource(RES + R.raw.call_line)), played);
		// Cancelling stops the two-minute timeout task from running after the test ends.
		a.timeoutTimer.cancel();
	}

	private void install(String name) {
		// A PackageInfo with only a package name is enough for the shadow package manager to
		// report the app as installed.
		PackageInfo info = new PackageInfo();
		info.packageName = name;
		shadowOf(app.getPackageManager()).installPackage(info);
	}
}
