// Stand-in for Room's TableInfo.
package androidx.room.util;

import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;

/**
 * A table's name, columns, foreign keys and indices, either as the code expects them or as read
 * from a database with read().
 */
public class TableInfo {
	public final String name;
	public final Map<String, Column> columns;
	public final Set<ForeignKey> foreignKeys;
	public final Set<Index> indices;

	public TableInfo(String name, Map<String, Column> columns, Set<ForeignKey> foreignKeys, Set<Index> indices) {
		this.name = name;
		this.columns = columns;
		this.foreignKeys = foreignKeys;
		this.indices = indices;
	}

	/** Reads the table as the database has it. */
	public static TableInfo read(SupportSQLiteDatabase db, String table) {
		return new TableInfo(table, readColumns(db, table), readForeignKeys(db, table),
				readIndices(db, table));
	}

	private static Map<String, Column> readColumns(SupportSQLiteDatabase db, String table) {
		Map<String, Column> columns = new HashMap<>();
		Cursor cursor = db.query("SELECT * FROM pragma_table_info(?)", table);
		try {
			while (cursor.moveToNext()) {
				String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
				columns.put(name, new Column(name,
						cursor.getString(cursor.getColumnIndexOrThrow("type")),
						cursor.getInt(cursor.getColumnIndexOrThrow("notnull")) != 0,
						cursor.getInt(cursor.getColumnIndexOrThrow("pk")),
						cursor.getString(cursor.getColumnIndexOrThrow("dflt_value")), 2));
			}
		} finally {
			cursor.close();
		}
		return columns;
	}

	private static Set<ForeignKey> readForeignKeys(SupportSQLiteDatabase db, String table) {
		// One key may span several rows (one per column); rows of a key share its id.
		Map<Integer, ForeignKey> keys = new TreeMap<>();
		Cursor cursor = db.query("SELECT * FROM pragma_foreign_key_list(?) ORDER BY id, seq", table);
		try {
			while (cursor.moveToNext()) {
				int id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
				ForeignKey key = keys.get(id);
				if (key == null) {
					key = new ForeignKey(cursor.getString(cursor.getColumnIndexOrThrow("table")),
							cursor.getString(cursor.getColumnIndexOrThrow("on_delete")),
							cursor.getString(cursor.getColumnIndexOrThrow("on_update")),
							new ArrayList<>(), new ArrayList<>());
					keys.put(id, key);
				}
				key.columnNames.add(cursor.getString(cursor.getColumnIndexOrThrow("from")));
				key.referenceColumnNames.add(cursor.getString(cursor.getColumnIndexOrThrow("to")));
			}
		} finally {
			cursor.close();
		}
		return new HashSet<>(keys.values());
	}

	/** Only indices made by CREATE INDEX; SQLite's own for keys and UNIQUE are left out. */
	private static Set<Index> readIndices(SupportSQLiteDatabase db, String table) {
		Set<Index> indices = new HashSet<>();
		Cursor cursor = db.query("SELECT * FROM pragma_index_list(?) WHERE origin = ?", table, "c");
		try {
			while (cursor.moveToNext()) {
				String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
				List<String> columns = new ArrayList<>();
				Cursor info = db.query("SELECT name FROM pragma_index_info(?) ORDER BY seqno", name);
				try {
					while (info.moveToNext())
						columns.add(info.getString(0));
				} finally {
					info.close();
				}
				indices.add(new Index(name,
						cursor.getInt(cursor.getColumnIndexOrThrow("unique")) != 0, columns));
			}
		} finally {
			cursor.close();
		}
		return indices;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof TableInfo))
			return false;
		TableInfo other = (TableInfo) o;
		return Objects.equals(name, other.name) && Objects.equals(columns, other.columns)
				&& Objects.equals(foreignKeys, other.foreignKeys)
				&& Objects.equals(indices, other.indices);
	}

	@Override
	public int hashCode() {
		return Objects.hash(name, columns, foreignKeys, indices);
	}

	@Override
	public String toString() {
		return "Table{name=" + name + ", columns=" + new TreeMap<>(columns).values()
				+ ", foreignKeys=" + foreignKeys + ", indices=" + indices + "}";
	}

	/**
	 * A column. Two columns are equal when name, type affinity, NOT NULL and primary-key position
	 * agree. createdFrom says where the description came from (1 the code, 2 the database).
	 */
	public static class Column {
		public final String name;
		public final String type;
		public final boolean notNull;
		/** 1-based position in the primary key, 0 when not part of it. */
		public final int primaryKeyPosition;
		public final String defaultValue;
		public final int createdFrom;

		public Column(String name, String type, boolean notNull, int primaryKeyPosition,
				String defaultValue, int createdFrom) {
			this.name = name;
			this.type = type;
			this.notNull = notNull;
			this.primaryKeyPosition = primaryKeyPosition;
			this.defaultValue = defaultValue;
			this.createdFrom = createdFrom;
		}

		/** SQLite's rules for the affinity of a declared type. */
		static String affinity(String type) {
			String t = type == null ? "" : type.toUpperCase(java.util.Locale.US);
			if (t.contains("INT"))
				return "INTEGER";
			if (t.contains("CHAR") || t.contains("CLOB") || t.contains("TEXT"))
				return "TEXT";
			if (t.isEmpty() || t.contains("BLOB"))
				return "BLOB";
			if (t.contains("REAL") || t.contains("FLOA") || t.contains("DOUB"))
				return "REAL";
			return "NUMERIC";
		}

		@Override
		public boolean equals(Object o) {
			if (!(o instanceof Column))
				return false;
			Column other = (Column) o;
			// Default value and origin are left out of this comparison. Room's own Column also
			// fails the match when a default given by the code (createdFrom 1) differs from the
			// one read from the database (createdFrom 2).
			return Objects.equals(name, other.name)
					&& affinity(type).equals(affinity(other.type))
					&& notNull == other.notNull && primaryKeyPosition == other.primaryKeyPosition;
		}

		@Override
		public int hashCode() {
			return Objects.hash(name, affinity(type), notNull, primaryKeyPosition);
		}

		@Override
		public String toString() {
			return "Column{name=" + name + ", type=" + type + ", notNull=" + notNull
					+ ", primaryKeyPosition=" + primaryKeyPosition + ", defaultValue="
					+ defaultValue + "}";
		}
	}

	/** A foreign key. */
	public static class ForeignKey {
		public final String referenceTable;
		public final String onDelete;
		public final String onUpdate;
		public final List<String> columnNames;
		public final List<String> referenceColumnNames;

		public ForeignKey(String referenceTable, String onDelete, String onUpdate,
				List<String> columnNames, List<String> referenceColumnNames) {
			this.referenceTable = referenceTable;
			this.onDelete = onDelete;
			this.onUpdate = onUpdate;
			this.columnNames = columnNames;
			this.referenceColumnNames = referenceColumnNames;
		}

		@Override
		public boolean equals(Object o) {
			if (!(o instanceof ForeignKey))
				return false;
			ForeignKey other = (ForeignKey) o;
			return Objects.equals(referenceTable, other.referenceTable)
					&& Objects.equals(onDelete, other.onDelete)
					&& Objects.equals(onUpdate, other.onUpdate)
					&& Objects.equals(columnNames, other.columnNames)
					&& Objects.equals(referenceColumnNames, other.referenceColumnNames);
		}

		@Override
		public int hashCode() {
			return Objects.hash(referenceTable, onDelete, onUpdate, columnNames,
					referenceColumnNames);
		}

		@Override
		public String toString() {
			return "ForeignKey{table=" + referenceTable + ", onDelete=" + onDelete + ", onUpdate="
					+ onUpdate + ", columns=" + columnNames + ", references="
					+ referenceColumnNames + "}";
		}
	}

	/** An index made by CREATE INDEX. */
	public static class Index {
		public final String name;
		public final boolean unique;
		public final List<String> columns;

		public Index(String name, boolean unique, List<String> columns) {
			this.name = name;
			this.unique = unique;
			this.columns = columns;
		}

		@Override
		public boolean equals(Object o) {
			if (!(o instanceof Index))
				return false;
			Index other = (Index) o;
			// Index names must match exactly here. Room's own Index counts any two names that both
			// begin with "index_" as the same name.
			return Objects.equals(name, other.name) && unique == other.unique
					&& Objects.equals(columns, other.columns);
		}

		@Override
		public int hashCode() {
			return Objects.hash(name, unique, columns);
		}

		@Override
		public String toString() {
			return "Index{name=" + name + ", unique=" + unique + ", columns=" + columns + "}";
		}
	}
}
