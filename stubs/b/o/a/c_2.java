// Stand-in for the SQLite support library's open-helper interface (the names the callers use).
package b.o.a;

import android.content.Context;

/**
 * Opens a database on first use, creating or upgrading it through a Callback.
 */
public interface c_2 {

	// The nested b_2 (configuration) hides the database class b_2, so the database is named in full.

	/** Opens the database when needed and returns it. */
	b.o.a.b_2 getWritableDatabase();

	void close();

	/** Told when the database is created, upgraded, downgraded or opened. */
	abstract class Callback {
		/** The schema version the database should have. */
		public final int version;

		public Callback(int version) {
			this.version = version;
		}

		public abstract void onCreate(b.o.a.b_2 db);

		public abstract void onUpgrade(b.o.a.b_2 db, int oldVersion, int newVersion);

		public abstract void onDowngrade(b.o.a.b_2 db, int oldVersion, int newVersion);

		public abstract void onOpen(b.o.a.b_2 db);
	}

	/** What an open helper needs: a context, the file name and the callback. */
	class b_2 {
		public final Context context;
		public final String name;
		public final Callback callback;

		b_2(Context context, String name, Callback callback) {
			this.context = context;
			this.name = name;
			this.callback = callback;
		}

		public static a_2 a(Context context) {
			return new a_2(context);
		}

		/** Builder of a configuration. */
		public static class a_2 {
			private final Context context;
			private String name;
			private Callback callback;

			a_2(Context context) {
				this.context = context;
			}

			/** Sets the database name. */
			public a_2 c(String name) {
				this.name = name;
				return this;
			}

			/** Sets the callback. */
			public a_2 b(Callback callback) {
				this.callback = callback;
				return this;
			}

			/** Builds the configuration. */
			public c_2.b_2 a() {
				return new c_2.b_2(context, name, callback);
			}
		}
	}

	/** Makes an open helper from a configuration. */
	interface Factory {
		c_2 a(c_2.b_2 configuration);
	}
}
