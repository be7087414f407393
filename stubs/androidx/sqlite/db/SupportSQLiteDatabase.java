// Stand-in for the SQLite support library's SupportSQLiteDatabase.
package androidx.sqlite.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * An open database. Wraps the framework's SQLiteDatabase.
 */
public class SupportSQLiteDatabase {

	private final SQLiteDatabase db;

	public SupportSQLiteDatabase(SQLiteDatabase db) {
		this.db = db;
	}

	/** Runs one statement that returns no rows. */
	public void execSQL(String sql) {
		db.execSQL(sql);
	}

	/** Runs a query; each ? takes the next argument. */
	public Cursor query(String query, Object... bindArgs) {
		return db.rawQuery(query, strings(bindArgs));
	}

	/** Deletes the table's rows that whereClause matches; each ? takes the next argument. */
	public int delete(String table, String whereClause, Object[] whereArgs) {
		return db.delete(table, whereClause, strings(whereArgs));
	}

	private static String[] strings(Object[] args) {
		String[] result = new String[args.length];
		for (int i = 0; i < args.length; i++)
			result[i] = String.valueOf(args[i]);
		return result;
	}
}
