// Stand-in for Room's DBUtil.
package androidx.room.util;

import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DBUtil {

	/** Drops the triggers that kept full-text-search tables in step with their content tables. */
	public static void dropFtsSyncTriggers(SupportSQLiteDatabase db) {
		List<String> triggers = new ArrayList<>();
		Cursor cursor = db.query("SELECT name FROM sqlite_master WHERE type = ?", "trigger");
		try {
			while (cursor.moveToNext()) {
				String name = cursor.getString(0);
				if (name.startsWith("room_fts_content_sync_"))
					triggers.add(name);
			}
		} finally {
			cursor.close();
		}
		for (String name : triggers)
			db.execSQL("DROP TRIGGER IF EXISTS `" + name + "`");
	}
}
