/*
 * Robolectric checks on MainActivity: one test starts it and checks the notification channel, the
 * permission request and warning toast, the remote config default, the analytics and ads log lines
 * and the first views. The other follows the interstitial decision after a timer is cancelled. Log
 * output is read back through count, so each log assertion is about how many captured lines under
 * a tag contain a text.
 */
package net.brivabex.waketime;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import app.common.ads.InterstitialAdHelper;
import app.util.Logger;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Counts the captured log entries under tag whose message contains text; an empty text matches
	 * every entry under that tag, since every string contains the empty string.
	 */
	static long count(String tag, String text) {
		return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.contains(text)).count();
	}

	/** Channel, missing permissions asked with the warning, defaults read, app_open logged, main screen. */
	@Test
	public void startShowsMainScreen() {
		// Only the camera is granted, so the permission request checked below should list storage
		// alone.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		NotificationChannel channel = a.getSystemService(NotificationManager.class)
				.getNotificationChannel(a.getString(R.string.noti_def_channel_id));
		assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());
		assertTrue(channel.canBypassDnd());
		assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
				shadowOf(a).getLastRequestedPermission().requestedPermissions);
		assertEquals("WakeTime needs the camera and storage to show your video call.",
				ShadowToast.getTextOfLatestToast());
		assertEquals("true", FirebaseRemoteConfig.getInstance().getString("banner_nap"));
		assertEquals(1, count("FirebaseAnalytics", "event app_open"));
		// With an empty text this asserts that nothing at all was logged under WakeUpCall on a
		// plain start.
		assertEquals(0, count("WakeUpCall", ""));
		assertNotNull(((MainFragment) a.getSupportFragmentManager().findFragmentByTag("main")).getChildFragmentManager().findFragmentByTag("fragmentDigitalClock"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.tvH1).getVisibility());
		assertEquals("No alarm. Tap to add one", ((TextView) a.findViewById(R.id.emptyAlarm)).getText());
		assertEquals("Helvetica-Light.otf", shadowOf(((TextView) a.findViewById(R.id.textViewApp))
				.getTypeface()).getFontDescription().getFamilyName());
		assertEquals(View.VISIBLE, a.findViewById(R.id.bannerMain).getVisibility());
		assertEquals(1, count("Ads", "no banner ad"));
	}

	/** After Cancel the interstitial is skipped after a failed load and when paid, else asked for. */
	@Test
	public void interstitialSkipRule() throws Exception {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The startup test sees no WakeUpCall lines, while after this call and the two clicks one
		// displayInterstitial line is expected.
		Logger.init(a, true);
		a.findViewById(R.id.tvWakeupAlarm).performClick();
		a.findViewById(R.id.tvTimerCancel).performClick();
		assertEquals(1, count("WakeUpCall", "displayInterstitial"));
		assertEquals(0, count("Ads", "interstitial_main not shown"));
		// The helper is a private field, read by reflection so the test can report a loaded ad.
		// After that the show attempt logs one not-shown line, and after recordPurchase the count
		// stays at one.
		Field ads = MainActivity.class.getDeclaredField("interstitialAds");
		ads.setAccessible(true);
		((InterstitialAdHelper) ads.get(a)).onAdLoaded();
		a.showInterstitial();
		assertEquals(1, count("Ads", "interstitial_main not shown"));
		((MainApplication) a.getApplication()).recordPurchase();
		a.showInterstitial();
		assertEquals(1, count("Ads", "interstitial_main not shown"));
	}
}
