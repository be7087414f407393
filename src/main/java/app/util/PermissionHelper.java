package app.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the runtime permissions an activity still lacks.
 */
public class PermissionHelper {

	public static final int REQUEST_CODE = 1;

	/**
	 * When any of the permissions is not granted, shows the warning and asks for the missing ones.
	 */
	public static void requestPermissions(Activity activity, String[] permissions, String warning) {
		List<String> missing = new ArrayList<String>();
		for (String permission : permissions) {
			if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
				missing.add(permission);
		}
		if (missing.isEmpty())
			return;
		Toast.makeText(activity, warning, Toast.LENGTH_LONG).show();
		activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
	}
}
