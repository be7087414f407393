// Stand-in for Room's DatabaseConfiguration (the field names the callers use).
package androidx.room;

import android.content.Context;

/**
 * What a database needs to build its open helper.
 */
public class DatabaseConfiguration {
	/** Makes the open helper. */
	public final b.o.a.c_2.Factory a;
	public final Context b;
	/** The database file name. */
	public final String c;

	public DatabaseConfiguration(Context context, String name, b.o.a.c_2.Factory factory) {
		a = factory;
		b = context;
		c = name;
	}
}
