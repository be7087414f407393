// Stand-in for Room's RoomOpenHelper (the member names the callers use).
package androidx.room;

import android.database.Cursor;

/**
 * Creates, checks and opens a database for a Delegate. The identity hash in room_master_table
 * must be the one given here (or the legacy one). There are no migrations: an upgrade or a
 * downgrade drops the tables and makes them again, so the configuration is not needed here.
 */
public class RoomOpenHelper extends b.o.a.c_2.Callback {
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
	public void onCreate(b.o.a.b_2 db) {
		delegate.a(db);
		delegate.c(db);
	}

	@Override
	public void onUpgrade(b.o.a.b_2 db, int oldVersion, int newVersion) {
		rebuild(db);
	}

	@Override
	public void onDowngrade(b.o.a.b_2 db, int oldVersion, int newVersion) {
		rebuild(db);
	}

	@Override
	public void onOpen(b.o.a.b_2 db) {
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
		delegate.d(db);
	}

	/** The destructive migration, between the pre- and post-migrate hooks. */
	private void rebuild(b.o.a.b_2 db) {
		delegate.e(db);
		delegate.b(db);
		delegate.a(db);
		validate(db);
		delegate.f(db);
	}

	private void validate(b.o.a.b_2 db) {
		ValidationResult result = delegate.g(db);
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
		public abstract void a(b.o.a.b_2 db);

		/** Drops all tables. */
		public abstract void b(b.o.a.b_2 db);

		/** Called after the tables were created. */
		protected abstract void c(b.o.a.b_2 db);

		/** Called when the database is open and checked. */
		public abstract void d(b.o.a.b_2 db);

		/** Called before a migration. */
		public abstract void e(b.o.a.b_2 db);

		/** Called after a migration. */
		public abstract void f(b.o.a.b_2 db);

		/** Compares the tables with what the code expects. */
		protected abstract ValidationResult g(b.o.a.b_2 db);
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
