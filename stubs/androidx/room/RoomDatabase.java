// Stand-in for Room's RoomDatabase.
package androidx.room;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.List;

/**
 * A database whose subclass supplies the open helper and the invalidation tracker.
 */
public abstract class RoomDatabase {
	/** The open database, set when it is opened. */
	protected volatile SupportSQLiteDatabase mDatabase;
	/** Told of create, destructive migration and open; null when there are none. */
	protected List<Callback> mCallbacks;

	private SupportSQLiteOpenHelper openHelper;
	private InvalidationTracker tracker;

	/** Builds the open helper and the tracker. The database is opened on first use. */
	public void init(DatabaseConfiguration configuration) {
		openHelper = createOpenHelper(configuration);
		tracker = createInvalidationTracker();
	}

	public SupportSQLiteOpenHelper getOpenHelper() {
		return openHelper;
	}

	public void close() {
		openHelper.close();
		mDatabase = null;
	}

	/** Hands the opened database to the tracker. */
	protected void internalInitInvalidationTracker(SupportSQLiteDatabase db) {
		tracker.openDatabase = db;
	}

	protected abstract SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration);

	protected abstract InvalidationTracker createInvalidationTracker();

	/** Steps of the database's life; each does nothing unless overridden. */
	public abstract static class Callback {
		/** The database was created. */
		public void onCreate(SupportSQLiteDatabase db) {
		}

		/** The tables were dropped to be made again. */
		public void onDestructiveMigration(SupportSQLiteDatabase db) {
		}

		/** The database was opened. */
		public void onOpen(SupportSQLiteDatabase db) {
		}
	}
}
