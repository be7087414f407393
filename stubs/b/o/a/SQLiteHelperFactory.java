// Stand-in for the SQLite support library's factory backed by the framework's SQLiteOpenHelper.
package b.o.a;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Makes open helpers that run on android.database.sqlite.SQLiteOpenHelper.
 */
public class SQLiteHelperFactory implements c_2.Factory {

	@Override
	public c_2 a(c_2.b_2 configuration) {
		return new Helper(configuration);
	}

	/** Passes the framework helper's steps to the configuration's callback. */
	static class Helper implements c_2 {
		private final c_2.Callback callback;
		private final SQLiteOpenHelper framework;
		private b.o.a.b_2 wrapper;

		Helper(c_2.b_2 configuration) {
			callback = configuration.callback;
			framework = new SQLiteOpenHelper(configuration.context, configuration.name, null,
					callback.version) {
				@Override
				public void onCreate(SQLiteDatabase db) {
					callback.onCreate(wrap(db));
				}

				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
					callback.onUpgrade(wrap(db), oldVersion, newVersion);
				}

				@Override
				public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
					callback.onDowngrade(wrap(db), oldVersion, newVersion);
				}

				@Override
				public void onOpen(SQLiteDatabase db) {
					callback.onOpen(wrap(db));
				}
			};
		}

		/** One wrapper for each database the framework opens. */
		private b.o.a.b_2 wrap(SQLiteDatabase db) {
			if (wrapper == null || wrapper.db != db)
				wrapper = new b.o.a.b_2(db);
			return wrapper;
		}

		@Override
		public b.o.a.b_2 getWritableDatabase() {
			return wrap(framework.getWritableDatabase());
		}

		@Override
		public void close() {
			framework.close();
			wrapper = null;
		}
	}
}
