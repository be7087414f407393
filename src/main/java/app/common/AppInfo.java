/*
 * Reads the installed package's version name into a new AppInfo; when the package manager cannot
 * find the package, a warning is logged and versionName stays null.
 */
package app.common;

import android.content.Context;
import android.content.pm.PackageManager;

import app.util.Logger;

/**
 * Facts about the installed app package.
 */
public class AppInfo {

	public String versionName;

	public static AppInfo create(Context context) {
		AppInfo info = new AppInfo();
		try {
			info.versionName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Logger.warn("WakeUpCall", "package not found", e);
		}
		return info;
	}
}
