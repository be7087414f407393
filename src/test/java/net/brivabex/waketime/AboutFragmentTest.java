/*
 * Drives the About page through MainActivity under Robolectric. openAbout grants the activity's
 * permissions, builds and starts it, then clicks the About entry. Each test then clicks the page's
 * views and reads either the intents the activity started, in order, or the latest dialog. The
 * first test registers an activity that views http URLs, so the links start activities. The second
 * registers none, so the web and policy links fall back to dialogs.
 */
package net.brivabex.waketime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AboutFragmentTest {

	static MainActivity openAbout() {
		// Granting MainActivity.PERMISSIONS before setup means the activity starts with all of
		// them already held.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MainActivity.PERMISSIONS);
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		a.findViewById(R.id.fAboutFragment).performClick();
		return a;
	}

	/** Version name, and the Intent of each link when an app handles web URLs. */
	@Test
	public void aboutLinks() {
		MainActivity a = openAbout();
		// The filter takes ACTION_VIEW with the http scheme in the default category, which matches
		// the vendor web and policy links asserted later.
		ComponentName browser = new ComponentName("org.browser", "org.browser.Main");
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("http");
		shadowOf(a.getPackageManager()).addActivityIfNotPresent(browser);
		shadowOf(a.getPackageManager()).addIntentFilterForActivity(browser, filter);
		ShadowActivity sa = shadowOf(a);
		assertEquals("1.0", ((TextView) a.findViewById(R.id.textViewVersion)).getText().toString());
		a.findViewById(R.id.imageViewShare).performClick();
		// The share click starts a chooser, so the shared text is read from the intent wrapped in
		// its EXTRA_INTENT.
		Intent send = sa.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("https://play.google.com/store/apps/details?id=net.brivabex.waketime",
				send.getStringExtra(Intent.EXTRA_TEXT));
		a.findViewById(R.id.imageViewFacebook).performClick();
		// No Facebook app package is installed here, so FacebookHelper takes its web-page branch
		// and yields this URL.
		assertEquals("https://www.facebook.com/sampleapppage", sa.getNextStartedActivity().getDataString());
		a.findViewById(R.id.imageViewGooglePlayStore).performClick();
		// Nothing handles market links here, so openStorePage falls back to the store's web page.
		assertEquals("https://play.google.com/store/apps/details?id=net.brivabex.waketime",
				sa.getNextStartedActivity().getDataString());
		assertEquals("Google Play apps...", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.viewAppInfo).performClick();
		Intent chooser = sa.getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("http://share.example/index.php/waketime", send.getStringExtra(Intent.EXTRA_TEXT));
		a.findViewById(R.id.viewWebUrl).performClick();
		assertEquals("http://vendor.example/waketime", sa.getNextStartedActivity().getDataString());
		a.findViewById(R.id.textViewDisclaimer).performClick();
		assertEquals("http://vendor.example/waketime/policy", sa.getNextStartedActivity().getDataString());
		// Every link found a handler, so no dialog was shown.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/** With no app for the web and policy URLs, a dialog shows each URL and nothing starts. */
	@Test
	public void urlDialogWhenNothingHandlesIt() {
		MainActivity a = openAbout();
		a.findViewById(R.id.viewWebUrl).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Without a handler, the click shows a dialog with this title and the URL as its message.
		assertEquals("Can't open web url", shadowOf(dialog).getTitle().toString());
		assertEquals("http://vendor.example/waketime", shadowOf(dialog).getMessage().toString());
		a.findViewById(R.id.textViewDisclaimer).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("http://vendor.example/waketime/policy", shadowOf(dialog).getMessage().toString());
		// Neither click started an activity; each only showed its dialog.
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
