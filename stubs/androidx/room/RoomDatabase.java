// Stand-in for Room's RoomDatabase (the member names the callers use).
package androidx.room;

import java.util.List;

/**
 * A database whose subclass supplies the open helper (f) and the invalidation tracker (e).
 */
public abstract class RoomDatabase {
	/** The open database, set when it is opened. */
	protected volatile b.o.a.b_2 a;
	/** Told of create, destructive migration and open; null when there are none. */
	protected List<Callback> g_2;

	private b.o.a.c_2 openHelper;
	private InvalidationTracker tracker;

	/** Builds the open helper and the tracker. The database is opened on first use. */
	public void init(DatabaseConfiguration configuration) {
		openHelper = f(configuration);
		tracker = e();
	}

	public b.o.a.c_2 getOpenHelper() {
		return openHelper;
	}

	public void close() {
		openHelper.close();
		a = null;
	}

	/** Hands the opened database to the tracker. */
	protected void m(b.o.a.b_2 db) {
		tracker.openDatabase = db;
	}

	protected abstract b.o.a.c_2 f(DatabaseConfiguration configuration);

	protected abstract InvalidationTracker e();

	/** Steps of the database's life; each does nothing unless overridden. */
	public abstract static class Callback {
		/** The database was created. */
		public void a(b.o.a.b_2 db) {
		}

		/** The tables were dropped to be made again. */
		public void b(b.o.a.b_2 db) {
		}

		/** The database was opened. */
		public void c(b.o.a.b_2 db) {
		}
	}
}
