/*
 * Builds the Room database for two tables, CallLog and Cally, at schema version 2.
 * createOpenHelper wraps a RoomOpenHelper delegate that creates, drops, validates and opens the
 * tables, and hands it to the configured SQLite helper factory. createInvalidationTracker
 * registers both tables so that observers learn when they change. Callbacks registered in
 * mCallbacks are notified on create, on open and on destructive migration.
 */
package net.brivabex.waketime.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * The CREATE statements, the checks in onValidateSchema and the identity hash must all agree. The hash stored in
 * room_master_table is the first string passed to RoomOpenHelper.
 */
public final class AppDatabase_Impl extends AppDatabase {
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 2 passed to the delegate is the schema version given to Room.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // uid is the TEXT primary key and, with time, the only NOT NULL column; every other column
        // may hold null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CallLog` (`uid` TEXT NOT NULL, `contactID` TEXT, `contactName` TEXT, `contactNumber` TEXT, `time` INTEGER NOT NULL, `videoID` TEXT, `direction` TEXT, `type` TEXT, PRIMARY KEY(`uid`))");
        // id is the TEXT primary key; imageResource and createdDate are NOT NULL integers, the
        // rest nullable.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Cally` (`id` TEXT NOT NULL, `name` TEXT, `number` TEXT, `imageResource` INTEGER NOT NULL, `source` TEXT, `createdDate` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id keeps room_master_table at a single row holding the
        // current hash.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '086324f39b0f097a770244d510ad5b8c')");
      }

      // Drops both tables, then passes the database to onDestructiveMigration on each entry of
      // mCallbacks. The null check lets mCallbacks be absent.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `CallLog`");
        _db.execSQL("DROP TABLE IF EXISTS `Cally`");
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Only forwards to the registered callbacks; table creation runs through createAllTables.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // mDatabase is set and the invalidation tracker initialized before the entries of mCallbacks
      // are notified, so they see the stored database.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        AppDatabase_Impl.this.mDatabase = _db;
        AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Clears FTS sync triggers before any migration step runs.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Builds the expected TableInfo for each table and compares it with TableInfo.read; the
      // first mismatch returns a failure whose message lists expected and found, so Cally is not
      // checked when CallLog already fails.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Capacity 8 matches the eight CallLog columns.
        final HashMap<String, TableInfo.Column> _columnsCallLog = new HashMap<String, TableInfo.Column>(8);
        // The third argument marks NOT NULL and the fourth is the position in the primary key, 1
        // for uid and 0 for every other column.
        _columnsCallLog.put("uid", new TableInfo.Column("uid", "TEXT", true, 1, null, 1));
        _columnsCallLog.put("contactID", new TableInfo.Column("contactID", "TEXT", false, 0, null, 1));
        _columnsCallLog.put("contactName", new TableInfo.Column("contactName", "TEXT", false, 0, null, 1));
        _columnsCallLog.put("contactNumber", new TableInfo.Column("contactNumber", "TEXT", false, 0, null, 1));
        _columnsCallLog.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, 1));
        _columnsCallLog.put("videoID", new TableInfo.Column("videoID", "TEXT", false, 0, null, 1));
        _columnsCallLog.put("direction", new TableInfo.Column("direction", "TEXT", false, 0, null, 1));
        _columnsCallLog.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
        // Empty sets, matching a table created with no foreign keys or indices; adding one to the
        // CREATE statement needs it here too.
        final HashSet<TableInfo.ForeignKey> _foreignKeysCallLog = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCallLog = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCallLog = new TableInfo("CallLog", _columnsCallLog, _foreignKeysCallLog, _indicesCallLog);
        final TableInfo _existingCallLog = TableInfo.read(_db, "CallLog");
        if (! _infoCallLog.equals(_existingCallLog)) {
          return new RoomOpenHelper.ValidationResult(false, "CallLog(net.brivabex.waketime.data.CallLog).\n"
                  + " Expected:\n" + _infoCallLog + "\n"
                  + " Found:\n" + _existingCallLog);
        }
        // Capacity 6 matches the six Cally columns.
        final HashMap<String, TableInfo.Column> _columnsCally = new HashMap<String, TableInfo.Column>(6);
        _columnsCally.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsCally.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsCally.put("number", new TableInfo.Column("number", "TEXT", false, 0, null, 1));
        _columnsCally.put("imageResource", new TableInfo.Column("imageResource", "INTEGER", true, 0, null, 1));
        _columnsCally.put("source", new TableInfo.Column("source", "TEXT", false, 0, null, 1));
        _columnsCally.put("createdDate", new TableInfo.Column("createdDate", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCally = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCally = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCally = new TableInfo("Cally", _columnsCally, _foreignKeysCally, _indicesCally);
        final TableInfo _existingCally = TableInfo.read(_db, "Cally");
        if (! _infoCally.equals(_existingCally)) {
          return new RoomOpenHelper.ValidationResult(false, "Cally(net.brivabex.waketime.data.Cally).\n"
                  + " Expected:\n" + _infoCally + "\n"
                  + " Found:\n" + _existingCally);
        }
        // Reached only when both tables match exactly.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "086324f39b0f097a770244d510ad5b8c", "fe17aa857a80f2647e1864efda38c11d");
    // The helper comes from configuration.sqliteOpenHelperFactory, built with the configuration's
    // context and name and with _openCallback, so the steps above run through it.
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
    _sqliteConfigBuilder.name(configuration.name);
    _sqliteConfigBuilder.callback(_openCallback);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    // The factory decides which SQLite helper is built; this method only supplies its
    // configuration.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No shadow tables or views, so the tracker watches just the CallLog and Cally tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "CallLog","Cally");
  }
}
