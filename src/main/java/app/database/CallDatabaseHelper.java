package app.database;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;

import androidx.room.DatabaseConfiguration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import app.base.model.Contact;
import app.util.Logger;
import net.brivabex.waketime.data.AppDatabase;
import net.brivabex.waketime.data.AppDatabase_Impl;

/**
 * Opens the app's database (AppDatabase) at construction, which creates or checks its tables.
 */
public class CallDatabaseHelper {

	private static final String TAG = "CallDatabaseHelper";

	private final Context context;
	private final AppDatabase database;
	private final SupportSQLiteDatabase db;

	/** nameRes is the database file name, versionRes the schema version (only logged). */
	public CallDatabaseHelper(Context context, int nameRes, int versionRes) {
		this.context = context;
		String name = context.getString(nameRes);
		database = new AppDatabase_Impl();
		database.init(new DatabaseConfiguration(context, name, new FrameworkSQLiteOpenHelperFactory()));
		db = database.getOpenHelper().getWritableDatabase();
		Logger.debug(TAG, "opened " + name + " version " + context.getString(versionRes));
	}

	/** Deletes the contact's Cally row; returns the number of rows deleted. */
	public int deleteContact(Contact contact) {
		return db.delete("Cally", "id = ?", new Object[] {contact.getId()});
	}

	/**
	 * Deletes recorded videos (Pictures/<app name>/cally_*.mp4) whose path or file name no Cally id
	 * and no CallLog videoID holds.
	 */
	public void deleteUnusedFiles() {
		String appName = context.getApplicationInfo().loadLabel(context.getPackageManager())
				.toString();
		File folder = new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES), appName);
		File[] files = folder.listFiles();
		if (files == null)
			return;

		Set<String> used = new HashSet<>();
		Cursor cursor = db.query("SELECT id FROM Cally UNION SELECT videoID FROM CallLog");
		try {
			while (cursor.moveToNext())
				used.add(cursor.getString(0));
		} finally {
			cursor.close();
		}

		for (File file : files) {
			String fileName = file.getName();
			if (fileName.startsWith("cally_") && fileName.endsWith(".mp4")
					&& !used.contains(fileName) && !used.contains(file.getAbsolutePath())) {
				if (file.delete())
					Logger.info(TAG, "deleted " + file);
			}
		}
	}

	public void close() {
		database.close();
	}
}
