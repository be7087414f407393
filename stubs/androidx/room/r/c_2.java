// Stand-in for Room's database utilities (the member name the callers use).
package androidx.room.r;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class c_2 {

	/** Drops the triggers that kept full-text-search tables in step with their content tables. */
	public static void a(b.o.a.b_2 db) {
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
			db.h("DROP TRIGGER IF EXISTS `" + name + "`");
	}
}
