/*
 * Passes the app's log lines to android.util.Log. debugEnabled is one static flag shared by all
 * callers and false until init sets it; it gates only debug, while info, warn and error always
 * call Log. The context given to init is unused.
 */
package app.util;

import android.content.Context;
import android.util.Log;

/**
 * The app's one logger. Debug lines are written only after init turned them on.
 */
public class Logger {

	private static boolean debugEnabled;

	public static void init(Context context, boolean debug) {
		// Each call replaces the flag, so a later init with false silences debug lines again.
		debugEnabled = debug;
	}

	public static void debug(String tag, String message) {
		if (debugEnabled)
			Log.d(tag, message);
	}

	public static void info(String tag, String message) {
		Log.i(tag, message);
	}

	public static void warn(String tag, String message) {
		Log.w(tag, message);
	}

	public static void warn(String tag, String message, Throwable error) {
		Log.w(tag, message, error);
	}

	public static void error(String tag, String message) {
		Log.e(tag, message);
	}

	public static void error(String tag, String message, Throwable error) {
		Log.e(tag, message, error);
	}
}
