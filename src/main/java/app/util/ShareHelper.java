package app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Shares the app and opens store pages.
 */
public class ShareHelper {

	private static final String STORE_WEB_PAGE = "https://play.google.com/store/apps/details?id=";

	/**
	 * Shares a store link to this app as plain text through the system chooser.
	 */
	public static void shareApp(Context context) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, STORE_WEB_PAGE + context.getPackageName());
		context.startActivity(Intent.createChooser(intent, "Share"));
	}

	/**
	 * Opens the package's page in the store app, or its web page when no app handles market links.
	 */
	public static void openStorePage(Context context, String packageName) {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + packageName));
		if (intent.resolveActivity(context.getPackageManager()) == null)
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_WEB_PAGE + packageName));
		context.startActivity(intent);
	}
}
