/*
 * Application class that initializes mobile ads, fixes the build type for the whole app, sets up
 * logging and registers the alarm notification channel at start. It also offers helpers used by
 * activities: a list of built-in contacts and a call that reschedules the alarm notifier. Build
 * type is a compile-time constant here, and it decides whether debug logging is on.
 */
package net.brivabex.waketime;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;
import java.util.List;

import app.base.BaseApplication;
import app.common.AccessGuard;
import app.config.AppBuild;
import app.util.Logger;
import net.brivabex.waketime.alarm.AlarmScheduler;
import net.brivabex.waketime.data.CallyContact;

public class MainApplication extends BaseApplication implements AccessGuard {
	
	/**
	 * Copied into AppBuild.buildType during onCreate. MainActivity compares against it to decide
	 * on the remote-config settings path.
	 */
	static final AppBuild.BuildType buildType = AppBuild.BuildType.release;

	private void createNotificationChannel() {
		Logger.debug("WakeUpCall", "register notification channel");
		// Create the NotificationChannel, but only on API 26+ because
		// the NotificationChannel class is new and not in the support
		// library
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			CharSequence name = getString(R.string.noti_channel_name);
			String description = getString(R.string.noti_channel_description);

			String channelId = getResources().getString(
					R.string.noti_def_channel_id);
			int importance = NotificationManager.IMPORTANCE_HIGH;
			NotificationChannel channel = new NotificationChannel(channelId,
					name, importance);
			channel.setDescription(description);

			// High importance and Do Not Disturb bypass let alarm notifications sound and appear
			// even when the device is silenced.
			channel.setBypassDnd(true);

			NotificationManager notificationManager = getSystemService(NotificationManager.class);
			notificationManager.createNotificationChannel(channel);
		}
	}

	/**
	 * The loop runs over indexes 0 to 3, but only indexes 1 and 2 add to the list. The result
	 * therefore holds two contacts, man then woman, each with its string key and grid icon.
	 */
	public List<CallyContact> getDefaultContacts() {
		List<CallyContact> list = new ArrayList<CallyContact>();
		for (int i = 0; i < 4; ++i) {
			CallyContact contact = new CallyContact();
			switch (i) {
				case 1:
					contact.key = getString(R.string.cally_man);

					contact.imageResource = R.drawable.grid_icon_men;
					list.add(contact);
					break;
				case 2:
					contact.key = getString(R.string.cally_woman);

					contact.imageResource = R.drawable.grid_icon_women;
					list.add(contact);
					break;
				case 3:
					contact.key = getString(R.string.cally_friends);

					break;
			}
		}

		return list;
	}

	public void scheduleAlarmNotifier() {
		// A new scheduler is created on each call. MainActivity calls this after every alarm or
		// nap change and on each resume.
		new AlarmScheduler(this).scheduleAlarm(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		//  init ads
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
				Logger.debug("WakeUpCall", "ads init: "
						+ initializationStatus.getAdapterStatusMap().toString());
			}
		});

		AppBuild.buildType = buildType;
		// The second argument is true only for non-release builds, so with the release constant
		// above it is false.
		Logger.init(this, !AppBuild.BuildType.release.equals(buildType));

		createNotificationChannel();
	}
}
