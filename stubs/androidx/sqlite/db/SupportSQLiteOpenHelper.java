// Stand-in for the SQLite support library's SupportSQLiteOpenHelper.
package androidx.sqlite.db;

import android.content.Context;

/**
 * Opens a database on first use, creating or upgrading it through a Callback.
 */
public interface SupportSQLiteOpenHelper {

	/** Opens the database when needed and returns it. */
	SupportSQLiteDatabase getWritableDatabase();

	void close();

	/** Told when the database is created, upgraded, downgraded or opened. */
	abstract class Callback {
		/** The schema version the database should have. */
		public final int version;

		public Callback(int version) {
			this.version = version;
		}

		public abstract void onCreate(SupportSQLiteDatabase db);

		public abstract void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion);

		public abstract void onDowngrade(SupportSQLiteDatabase db, int oldVersion, int newVersion);

		public abstract void onOpen(SupportSQLiteDatabase db);
	}

	/** What an open helper needs: a context, the file name and the callback. */
	class Configuration {
		public final Context context;
		public final String name;
		public final Callback callback;

		Configuration(Context context, String name, Callback callback) {
			this.context = context;
			this.name = name;
			this.callback = callback;
		}

		public static Builder builder(Context context) {
			return new Builder(context);
		}

		/** Builder of a configuration. */
		public static class Builder {
			private final Context context;
			private String name;
			private Callback callback;

			Builder(Context context) {
				this.context = context;
			}

			/** Sets the database name. */
			public Builder name(String name) {
				this.name = name;
				return this;
			}

			/** Sets the callback. */
			public Builder callback(Callback callback) {
				this.callback = callback;
				return this;
			}

			/** Builds the configuration. */
			public Configuration build() {
				return new Configuration(context, name, callback);
			}
		}
	}

	/** Makes an open helper from a configuration. */
	interface Factory {
		SupportSQLiteOpenHelper create(Configuration configuration);
	}
}
