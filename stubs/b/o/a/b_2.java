// Stand-in for the SQLite support library's database interface (the name the callers use).
package b.o.a;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/**
 * An open database. Wraps the framework's SQLiteDatabase.
 */
public class b_2 {

	final SQLiteDatabase db;

	public b_2(SQLiteDatabase db) {
		this.db = db;
	}

	/** Runs one statement that returns no rows. */
	public void h(String sql) {
		db.execSQL(sql);
	}

	/** Runs a query; each ? takes the next argument. */
	public Cursor query(String sql, String... args) {
		return db.rawQuery(sql, args);
	}

	/** Runs a DELETE (or UPDATE); each ? takes the next argument. Returns the rows changed. */
	public int delete(String sql, String... args) {
		SQLiteStatement statement = db.compileStatement(sql);
		try {
			statement.bindAllArgsAsStrings(args);
			return statement.executeUpdateDelete();
		} finally {
			statement.close();
		}
	}
}
