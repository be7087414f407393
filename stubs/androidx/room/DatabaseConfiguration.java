// Stand-in for Room's DatabaseConfiguration.
package androidx.room;

import android.content.Context;

import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * What a database needs to build its open helper.
 */
public class DatabaseConfiguration {
	/** Makes the open helper. */
	public final SupportSQLiteOpenHelper.Factory sqliteOpenHelperFactory;
	public final Context context;
	/** The database file name. */
	public final String name;

	public DatabaseConfiguration(Context context, String name, SupportSQLiteOpenHelper.Factory factory) {
		sqliteOpenHelperFactory = factory;
		this.context = context;
		this.name = name;
	}
}
