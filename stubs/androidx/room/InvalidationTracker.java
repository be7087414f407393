// Stand-in for Room's InvalidationTracker: it only holds the names it is given.
package androidx.room;

import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.Map;
import java.util.Set;

/**
 * The tables of a database whose changes would be tracked. Nothing is tracked here.
 */
public class InvalidationTracker {
	final RoomDatabase database;
	final Map<String, String> shadowTables;
	final Map<String, Set<String>> viewTables;
	final String[] tables;
	/** The open database, set by RoomDatabase.internalInitInvalidationTracker. */
	SupportSQLiteDatabase openDatabase;

	public InvalidationTracker(RoomDatabase database, Map<String, String> shadowTables,
			Map<String, Set<String>> viewTables, String... tables) {
		this.database = database;
		this.shadowTables = shadowTables;
		this.viewTables = viewTables;
		this.tables = tables;
	}
}
