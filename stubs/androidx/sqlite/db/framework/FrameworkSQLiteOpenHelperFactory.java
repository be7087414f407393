// Stand-in for the SQLite support library's FrameworkSQLiteOpenHelperFactory.
package androidx.sqlite.db.framework;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * Makes open helpers that run on android.database.sqlite.SQLiteOpenHelper.
 */
public class FrameworkSQLiteOpenHelperFactory implements SupportSQLiteOpenHelper.Factory {

	@Override
	public SupportSQLiteOpenHelper create(SupportSQLiteOpenHelper.Configuration configuration) {
		return new Helper(configuration);
	}

	/** Passes the framework helper's steps to the configuration's callback. */
	static class Helper implements SupportSQLiteOpenHelper {
		private final SupportSQLiteOpenHelper.Callback callback;
		private final SQLiteOpenHelper framework;
		private SupportSQLiteDatabase wrapper;
		private SQLiteDatabase wrapped;

		Helper(SupportSQLiteOpenHelper.Configuration configuration) {
			callback = configuration.callback;
			// Only create, upgrade, downgrade and open reach the callback here. The library's
			// helper also passes configure and corruption to its callback.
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
		private SupportSQLiteDatabase wrap(SQLiteDatabase db) {
			if (wrapper == null || wrapped != db) {
				wrapper = new SupportSQLiteDatabase(db);
				wrapped = db;
			}
			return wrapper;
		}

		@Override
		public SupportSQLiteDatabase getWritableDatabase() {
			return wrap(framework.getWritableDatabase());
		}

		@Override
		public void close() {
			framework.close();
			wrapper = null;
		}
	}
}
