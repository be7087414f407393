package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.common.util.PackageUtils;

/**
 * Opens Facebook pages.
 */
public class FacebookHelper {

	/**
	 * Opens the page in the Facebook app when it is installed, otherwise its web page.
	 */
	public static void openPage(Context context, String pageId) {
		Uri uri;
		if (PackageUtils.isPackageInstalled(context, "com.facebook.katana"))
			uri = Uri.parse("fb://page/" + pageId);
		else
			uri = Uri.parse("https://www.facebook.com/" + pageId);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
