/*
 * Tells whether a package is installed by asking the package manager for its info: an answer means
 * true, and NameNotFoundException means false.
 */
package app.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Questions about other packages on the device.
 */
public class PackageUtils {

	public static boolean isPackageInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
