// Stand-in for Room's RoomOpenHelper.
package androidx.room;

import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * Creates, checks and opens a database for a Delegate. The identity hash in room_master_table
 * must be the one given here (or the legacy one). There are no migrations: an upgrade or a
 * downgrade drops the tables and makes them again, so the configuration is not needed here.
 */
public class RoomOpenHelper extends SupportSQLiteOpenHelper.Callback {
	private final Delegate delegate;
	private final String identityHash;
	private final String legacyHash;

	public RoomOpenHelper(DatabaseConfiguration configuration, Delegate delegate,
			String identityHash, String legacyHash) {
		super(delegate.version);
		this.delegate = delegate;
		this.identityHash = identityHash;
		this.legacyHash = legacyHash;
	}

	@Override
	public void onCreate(SupportSQLiteDatabase db) {
		delegate.createAllTables(db);
		delegate.onCreate(db);
	}

	@Override
	public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
		rebuild(db);
	}

	@Override
	public void onDowngrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
		rebuild(db);
	}

	@Override
	public void onOpen(SupportSQLiteDatabase db) {
		String stored = null;
		Cursor cursor = db.query("SELECT identity_hash FROM room_master_table WHERE id = ?", "42");
		try {
			if (cursor.moveToFirst())
				stored = cursor.getString(0);
		} finally {
			cursor.close();
		}
		if (!identityHash.equals(stored) && !legacyHash.equals(stored))
			throw new IllegalStateException("The schema's identity hash " + stored
					+ " is not the expected " + identityHash);
		validate(db);
		delegate.onOpen(db);
	}

	/** The destructive migration, between the pre- and post-migrate hooks. */
	private void rebuild(SupportSQLiteDatabase db) {
		delegate.onPreMigrate(db);
		delegate.dropAllTables(db);
		delegate.createAllTables(db);
		validate(db);
		delegate.onPostMigrate(db);
	}

	private void validate(SupportSQLiteDatabase db) {
		ValidationResult result = delegate.onValidateSchema(db);
		if (!result.valid)
			throw new IllegalStateException("The schema does not match: " + result.message);
	}

	/** The database's own steps. */
	public abstract static class Delegate {
		public final int version;

		public Delegate(int version) {
			this.version = version;
		}

		/** Creates all tables. */
		public abstract void createAllTables(SupportSQLiteDatabase db);

		/** Drops all tables. */
		public abstract void dropAllTables(SupportSQLiteDatabase db);

		/** Called after the tables were created. */
		protected abstract void onCreate(SupportSQLiteDatabase db);

		/** Called when the database is open and checked. */
		public abstract void onOpen(SupportSQLiteDatabase db);

		/** Called before a migration. */
		public abstract void onPreMigrate(SupportSQLiteDatabase db);

		/** Called after a migration. */
		public abstract void onPostMigrate(SupportSQLiteDatabase db);

		/** Compares the tables with what the code expects. */
		protected abstract ValidationResult onValidateSchema(SupportSQLiteDatabase db);
	}

	/** Whether the schema matched; message says how it differs when it did not. */
	public static class ValidationResult {
		public final boolean valid;
		public final String message;

		public ValidationResult(boolean valid, String message) {
			this.valid = valid;
			this.message = message;
		}
	}
}
