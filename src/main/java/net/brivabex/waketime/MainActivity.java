/*
 * Hosts the alarm app's screens in one fragment container. A base "main" fragment is added without
 * a back stack, and timer, nap, alarm-edit and about screens are pushed over it with back-stack
 * names. Every pushed screen hides the floating menu button, and going back shows it again. The
 * back-stack name "napActive" marks a running nap: back is blocked while it is the oldest entry,
 * and onResume restores that screen while the stored nap time is still in the future. The activity
 * also sets up analytics, remote config (which feeds the interstitial ads) and logging of the
 * instance token. It acts as the click handler for views in several child fragments and routes
 * each by view id.
 */
package net.brivabex.waketime;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import app.common.ads.InterstitialAdHelper;
import app.base.BaseActivity;
import app.database.CallDatabaseHelper;
import app.base.model.Contact;
import app.base.source.ContactSource;
import app.config.AppBuild;
import app.util.Logger;
import app.util.PermissionHelper;
import net.brivabex.views.PopupDialog;
import net.brivabex.waketime.alarm.Alarm;
import net.brivabex.waketime.alarm.AlarmEditFragment;
import net.brivabex.waketime.alarm.AlarmStore;
import net.brivabex.waketime.alarm.NapActiveFragment;
import net.brivabex.waketime.alarm.NapSettingFragment;
import net.brivabex.waketime.alarm.WakeUpTimerFragment;

public class MainActivity extends BaseActivity implements View.OnClickListener,
		ViewPager.OnPageChangeListener {
	/**
	 * Requested again on every onResume, through PermissionHelper.
	 */
	public static final String[] PERMISSIONS = {
			Manifest.permission.CAMERA,
			Manifest.permission.WRITE_EXTERNAL_STORAGE};

	public FloatingActionButton fabMenu;
	private FirebaseRemoteConfig remoteConfig;
	private InterstitialAd interstitialAd;
	private PopupDialog popupDialog;
	private InterstitialAdHelper interstitialAds;
	private FirebaseAnalytics analytics;

	/**
	 * The ad is skipped when the application's isAllowed check passes or when adFailed is set. The
	 * listener below sets adFailed after a failed load, so no show is tried without a loaded ad.
	 */
	public void showInterstitial() {
		Logger.debug("WakeUpCall", "displayInterstitial...");
		if (((MainApplication) getApplication()).isAllowed(this) || adFailed)
			return;
		interstitialAds.showAd(R.string.interstitial_main);
	}

	void hideStatusBar() {
		View v = getWindow().getDecorView();
		// Fullscreen hides the status bar. This runs on create and after several screen
		// transitions because the flag can be cleared while the user moves between screens.
		v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
		v.setBackgroundResource(R.color.colorPrimaryDark);
	}

	/**
	 * Each call builds a new ad and helper and clears adFailed. Closing an ad loads the next one, a
	 * failed load sets adFailed so showInterstitial skips, and a successful load clears it again.
	 */
	void loadInterstitial() {
		adFailed = false;
		interstitialAd = new InterstitialAd(getApplication());
		interstitialAds = new InterstitialAdHelper(getApplication(),
				interstitialAd, remoteConfig) {
			@Override
			public void onAdClosed() {
				super.onAdClosed();
				// Starts loading the next ad as soon as one closes, so a later showInterstitial
				// has one ready.
				interstitialAds.loadAd();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				adFailed = true;
			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				adFailed = false;
			}
		};
		interstitialAds.setAdUnitId(getString(R.string.adsInterstitialMain));
		interstitialAds.setTestDeviceIds(getResources().getStringArray(
				R.array.adsTestDeviceIds));
		interstitialAds.loadAd();
	}

	/**
	 * A stored nap time later than now means a nap is still running. The back stack is emptied and
	 * the nap screen is pushed again under "napActive". A value of zero, as written by cancelNap,
	 * is never in the future, so nothing happens.
	 */
	void restoreActiveTimer() {
		AlarmStore store = new AlarmStore(this);
		long time = store.getNap();
		if (time > System.currentTimeMillis()) {
			// super.onBackPressed is used so the "napActive" guard in this class's override does
			// not stop the loop. Each call pops one entry until the count reaches zero.
			while (getSupportFragmentManager().getBackStackEntryCount() > 0) {
				super.onBackPressed();
			}
			Fragment f = Fragment.instantiate(this, NapActiveFragment.class
					.getName());
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.fragmentContainer,
					f, "fragmentTimer");
			transaction.addToBackStack("napActive");
			transaction.commit();
			fabMenu.hide();
		}

	}

	/**
	 * The "main" fragment is found by the tag it was added with in onCreate. If it is absent, only
	 * the alarm rescheduling runs.
	 */
	public void refreshMainAlarm(Alarm alarm) {
		Fragment fragment = getSupportFragmentManager().findFragmentByTag("main");

		if (fragment != null) {
			((MainFragment) fragment).updateAlarmClock(alarm);
		}

		refreshAlarms();
	}

	/**
	 * Recurring opens the wake-up timer screen and Date opens the alarm editor. Both use the tag
	 * "fragmentTimer" and differ in their back-stack name. A null alarm opens the screen with
	 * empty arguments, which is how showNewAlarm starts a new recurring alarm.
	 */
	public void showAlarmFragment(Alarm alarm, Alarm.AlarmMode mode) {
		if (popupDialog != null && popupDialog.isShowing())
			popupDialog.dismiss();

		Fragment fragment = null;
		String id = null;
		switch (mode) {
			case Recurring:
				id = "wakeupSetting";
				fragment = Fragment.instantiate(this,
						WakeUpTimerFragment.class.getName());
				break;
			case Date:
				id = "dateSetting";
				fragment = Fragment.instantiate(this, AlarmEditFragment.class
						.getName());
				break;
			default:
				// Any other mode throws, so a new AlarmMode value needs a case here before it can
				// be shown.
				throw new IllegalArgumentException("not support type");
		}

		Bundle args = new Bundle();
		fragment.setArguments(args);
		if (alarm != null)
			args.putSerializable("alarm", alarm);

		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.replace(R.id.fragmentContainer, fragment, "fragmentTimer");
		transaction.addToBackStack(id);
		transaction.commit();
		fabMenu.hide();
	}

	public void showNewAlarm() {
		Logger.debug("WakeUpCall", "package " + getPackageName());
		showAlarmFragment(null, Alarm.AlarmMode.Recurring);
	}

	/**
	 * Order matters: the stored nap is zeroed before popping, so a following onResume does not
	 * restore the nap screen. super.onBackPressed is used because the override would ignore back
	 * while "napActive" is the oldest entry.
	 */
	public void cancelNap() {
		hideStatusBar();

		// The FAB is shown only when there is an entry to pop. Popping it returns toward the main
		// screen, where the button belongs.
		if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			fabMenu.show();
		}

		AlarmStore store = new AlarmStore(this);
		store.setNap(0);
		super.onBackPressed();
		refreshAlarms();
	}

	public void refreshAlarms() {
		((MainApplication) getApplication()).scheduleAlarmNotifier();
	}

	/**
	 * Back does nothing while the oldest back-stack entry is named "napActive", so a running nap is
	 * left only through cancelNap. In every other case with entries present, the FAB call runs
	 * before the default handling.
	 */
	@Override
	public void onBackPressed() {
		if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			Logger.debug("WakeUpCall",
					"fragment " + getSupportFragmentManager().getBackStackEntryAt(0).getName());
			if ("napActive".equals(getSupportFragmentManager().getBackStackEntryAt(0).getName())) {
				return;
			}
			fabMenu.show();
		}
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.idViewTimer:
				openTimer();
				break;

			case R.id.idViewDelete:
				// The delete view carries its Contact in the view tag. That tag must be set, or
				// the title line fails on a null contact.
				final Contact contact = (Contact) v.getTag();

				AlertDialog dlg = new AlertDialog.Builder(
						new ContextThemeWrapper(this,
								R.style.Theme_AppCompat_Dialog_Alert))
						.create();
				dlg.setTitle("Delete " + contact.getName());
				dlg.setMessage("This contact will be deleted");
				dlg.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
						new Dialog.OnClickListener() {
							@Override
							public void onClick(DialogInterface dlg, int w) {
								dlg.dismiss();
							}
						});
				dlg.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",
						new Dialog.OnClickListener() {
							@Override
							public void onClick(DialogInterface dlg, int w) {
								// Contacts from the asset source are never removed from the
								// database. For those, OK only closes the dialog and goes back.
								if (contact.getSource() != ContactSource.asset) {

									int count = database.deleteContact(contact);
									Logger.info("WakeUpCall", "delete "
											+ count + " contact");

									// Runs after the row delete so that files the deleted contact
									// referenced count as unused.
									database.deleteUnusedFiles();
								}
								dlg.dismiss();
								onBackPressed();
							}
						});
				dlg.show();
				break;

			case R.id.fabMenu:
				showNewAlarm();
				break;

			case R.id.tvWakeupAlarm:
				showAlarmFragment(null, Alarm.AlarmMode.Recurring);
				break;

			case R.id.tvNapAlarm:

				if (popupDialog != null && popupDialog.isShowing())
					popupDialog.dismiss();
				Fragment fragmentNapSetting = Fragment.instantiate(
						this, NapSettingFragment.class.getName());
				FragmentTransaction transaction2 = getSupportFragmentManager().beginTransaction();
				transaction2
						.replace(R.id.fragmentContainer,
								fragmentNapSetting,
								"fragmentTimer");
				transaction2.addToBackStack("napSetting");
				transaction2.commit();
				fabMenu.hide();

				break;
			case R.id.tvNapCancel:
				cancelNap();
				break;

			case R.id.tvNapSet:

				// Pops the nap setting screen first, so the back stack holds "napActive" rather
				// than "napSetting" under the nap screen. The FAB shown by that pop is hidden
				// again below.
				onBackPressed();

				Fragment fragmentNapActive = Fragment.instantiate(this,
						NapActiveFragment.class.getName());
				FragmentTransaction transaction3 = getSupportFragmentManager().beginTransaction();
				transaction3.replace(R.id.fragmentContainer, fragmentNapActive, "fragmentTimer");
				transaction3.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				transaction3.addToBackStack("napActive");
				transaction3.commit();
				fabMenu.hide();
				refreshAlarms();
				break;

			case R.id.fAboutFragment:
				Fragment more = Fragment.instantiate(this,
						AboutFragment.class.getName());
				FragmentTransaction transaction4 = getSupportFragmentManager().beginTransaction();
				transaction4.replace(R.id.fragmentContainer, more, "fragmentAbout");
				transaction4.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				transaction4.addToBackStack("about");
				transaction4.commit();
				fabMenu.hide();
				break;

			// The two delete ids show a toast and then, with no break, fall through to the close
			// steps shared with cancel and set.
			case R.id.btnDelConfirm:
			case R.id.lTimerDelete:
				Toast.makeText(this, "deleted", Toast.LENGTH_LONG).show();
			case R.id.tvTimerCancel:
			case R.id.tvTimerSet:
				hideStatusBar();
				onBackPressed();
				refreshAlarms();
				// Runs last, after the screen has closed and the alarms have been rescheduled.
				// showInterstitial itself decides whether an ad is actually shown.
				showInterstitial();
				break;

			case R.id.buttonPurchase:
				purchase();
				break;
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
	              int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		hideStatusBar();

		analytics = FirebaseAnalytics.getInstance(this);

		// The database helper is created here and closed in onDestroy, and the delete handler in
		// onClick uses it in between.
		database = new CallDatabaseHelper(this, R.string.app_db_name,
				R.string.app_db_version);

		fabMenu = findViewById(R.id.fabMenu);
		fabMenu.setOnClickListener(this);

		Fragment fragment = Fragment.instantiate(this, MainFragment.class.getName());
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		// Added without addToBackStack, so the main fragment stays as the base under every pushed
		// screen, and back never removes it.
		transaction.add(R.id.fragmentContainer, fragment, "main");
		transaction.commit();

		getSupportFragmentManager()
		 .addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
		
			@Override
			public void onBackStackChanged() {
			}
		});
		
		initUi();

		Bundle bundle = new Bundle();
		// Logs an "app_open" event with no parameters on every activity creation.
		analytics.logEvent("app_open",
				bundle);

		// loadInterstitial runs twice: at once from the finally block, even when getting the
		// remote config throws, and again when the fetch completes, successful or not. Each call
		// builds a fresh ad helper, so the second one is built after the fetch has finished.
		try {
			remoteConfig = FirebaseRemoteConfig.getInstance();
			if (!MainApplication.buildType.equals(AppBuild.BuildType.release)) {
				FirebaseRemoteConfigSettings.Builder configSettings = new FirebaseRemoteConfigSettings.Builder();
				configSettings.setMinimumFetchIntervalInSeconds(3600L);
				configSettings.build();
			}

			// Defaults from the XML resource apply until a fetch has been activated, so config
			// reads return values even offline.
			remoteConfig.setDefaults(R.xml.remote_config_default);
			remoteConfig.fetchAndActivate().addOnCompleteListener(this,
					new OnCompleteListener<Boolean>() {
						@Override
						public void onComplete(Task<Boolean> task) {
							if (task.isSuccessful()) {
								boolean updated = task.getResult();
								try {
									Logger.info("WakeUpCall",
											"Config params updated: " + updated);
									Logger.debug("WakeUpCall", "FIRBASE:::::: ");
									for (String key : remoteConfig.getAll().keySet()) {
										Logger.debug(
												"WakeUpCall",
												key
														+ ": "
														+ remoteConfig
														.getString(key));
									}
								} catch (Exception ex) {

								}
							}
							loadInterstitial();
						}
					});
		} catch (Exception ex) {
			Logger.error("WakeUpCall", "fetch remote config error", ex);
		} finally {
			loadInterstitial();
		}

		// The instance token is only logged at debug level. A failed task logs a warning with its
		// exception and stops there.
		FirebaseInstanceId.getInstance().getInstanceId()
				.addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
					@Override
					public void onComplete(Task<InstanceIdResult> task) {
						if (!task.isSuccessful()) {
							Logger.warn("WakeUpCall", "getInstanceId failed",
									task.getException());
							return;
						}

						// Get new Instance ID token
						String token = task.getResult().getToken();

						Logger.debug("WakeUpCall", "token:" + token);
					}
				});
	}

	@Override
	protected void onDestroy() {
		database.close();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// replaceAll takes a regex, and the placeholder "_APP_" holds no special characters, so
		// every occurrence is replaced literally with the app name.
		String permissionWarning = getString(R.string.permission_warning)
				.replaceAll("_APP_", getString(R.string.app_name));
		PermissionHelper
				.requestPermissions(this, PERMISSIONS, permissionWarning);

		// Alarms are rescheduled on every resume, before the nap screen check.
		refreshAlarms();
		restoreActiveTimer();
	}

	private void initUi() {
	}

	void openTimer() {
	}

	public void purchase() {
	}
}
