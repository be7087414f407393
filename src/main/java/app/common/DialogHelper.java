package app.common;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Simple message dialogs.
 */
public class DialogHelper {

	/**
	 * Shows a dialog with the title, the message and an OK button that closes it.
	 */
	public static void show(Context context, String title, String message) {
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton("OK", null)
				.show();
	}
}
