package net.brivabex.waketime.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.r.f_2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * The CREATE statements, the checks in g and the identity hash must all agree. The hash stored in
 * room_master_table is the first string passed to RoomOpenHelper.
 */
public final class AppDatabase_Impl extends AppDatabase {
  @Override
  protected b.o.a.c_2 f(DatabaseConfiguration configuration) {
    // 2 is the schema version given to the delegate.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void a(b.o.a.b_2 _db) {
        _db.h("CREATE TABLE IF NOT EXISTS `CallLog` (`uid` TEXT NOT NULL, `contactID` TEXT, `contactName` TEXT, `contactNumber` TEXT, `time` INTEGER NOT NULL, `videoID` TEXT, `direction` TEXT, `type` TEXT, PRIMARY KEY(`uid`))");
        _db.h("CREATE TABLE IF NOT EXISTS `Cally` (`id` TEXT NOT NULL, `name` TEXT, `number` TEXT, `imageResource` INTEGER NOT NULL, `source` TEXT, `createdDate` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.h("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row under a fixed id.
        _db.h("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '086324f39b0f097a770244d510ad5b8c')");
      }

      // Drops both tables, then passes the database to b on each entry of g_2. The null check lets
      // g_2 be absent.
      @Override
      public void b(b.o.a.b_2 _db) {
        _db.h("DROP TABLE IF EXISTS `CallLog`");
        _db.h("DROP TABLE IF EXISTS `Cally`");
        if (AppDatabase_Impl.this.g_2 != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.g_2.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.g_2.get(_i).b(_db);
          }
        }
      }

      @Override
      protected void c(b.o.a.b_2 _db) {
        if (AppDatabase_Impl.this.g_2 != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.g_2.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.g_2.get(_i).a(_db);
          }
        }
      }

      // Field a is set and m is called before the entries of g_2 are notified, so they see the
      // stored database.
      @Override
      public void d(b.o.a.b_2 _db) {
        AppDatabase_Impl.this.a = _db;
        AppDatabase_Impl.this.m(_db);
        if (AppDatabase_Impl.this.g_2 != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.g_2.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.g_2.get(_i).c(_db);
          }
        }
      }

      @Override
      public void e(b.o.a.b_2 _db) {
      }

      @Override
      public void f(b.o.a.b_2 _db) {
        androidx.room.r.c_2.a(_db);
      }

      // Compares the expected description of each table with the one read from the database.
      // CallLog is checked before Cally. The first mismatch returns a failure that shows both
      // descriptions.
      @Override
      protected RoomOpenHelper.ValidationResult g(b.o.a.b_2 _db) {
        // Capacity 8 matches the eight CallLog columns, just as 6 matches the Cally columns.
        final HashMap<String, f_2.a_2> _columnsCallLog = new HashMap<String, f_2.a_2>(8);
        // true appears exactly on the NOT NULL columns and 1 only on the primary key, mirroring
        // the CREATE statements. Any column change must be made in both places.
        _columnsCallLog.put("uid", new f_2.a_2("uid", "TEXT", true, 1, null, 1));
        _columnsCallLog.put("contactID", new f_2.a_2("contactID", "TEXT", false, 0, null, 1));
        _columnsCallLog.put("contactName", new f_2.a_2("contactName", "TEXT", false, 0, null, 1));
        _columnsCallLog.put("contactNumber", new f_2.a_2("contactNumber", "TEXT", false, 0, null, 1));
        _columnsCallLog.put("time", new f_2.a_2("time", "INTEGER", true, 0, null, 1));
        _columnsCallLog.put("videoID", new f_2.a_2("videoID", "TEXT", false, 0, null, 1));
        _columnsCallLog.put("direction", new f_2.a_2("direction", "TEXT", false, 0, null, 1));
        _columnsCallLog.put("type", new f_2.a_2("type", "TEXT", false, 0, null, 1));
        final HashSet<f_2.b_2> _foreignKeysCallLog = new HashSet<f_2.b_2>(0);
        final HashSet<f_2.d_2> _indicesCallLog = new HashSet<f_2.d_2>(0);
        final f_2 _infoCallLog = new f_2("CallLog", _columnsCallLog, _foreignKeysCallLog, _indicesCallLog);
        final f_2 _existingCallLog = f_2.a(_db, "CallLog");
        if (! _infoCallLog.equals(_existingCallLog)) {
          return new RoomOpenHelper.ValidationResult(false, "CallLog(net.brivabex.waketime.data.CallLog).\n"
                  + " Expected:\n" + _infoCallLog + "\n"
                  + " Found:\n" + _existingCallLog);
        }
        final HashMap<String, f_2.a_2> _columnsCally = new HashMap<String, f_2.a_2>(6);
        _columnsCally.put("id", new f_2.a_2("id", "TEXT", true, 1, null, 1));
        _columnsCally.put("name", new f_2.a_2("name", "TEXT", false, 0, null, 1));
        _columnsCally.put("number", new f_2.a_2("number", "TEXT", false, 0, null, 1));
        _columnsCally.put("imageResource", new f_2.a_2("imageResource", "INTEGER", true, 0, null, 1));
        _columnsCally.put("source", new f_2.a_2("source", "TEXT", false, 0, null, 1));
        _columnsCally.put("createdDate", new f_2.a_2("createdDate", "INTEGER", true, 0, null, 1));
        final HashSet<f_2.b_2> _foreignKeysCally = new HashSet<f_2.b_2>(0);
        final HashSet<f_2.d_2> _indicesCally = new HashSet<f_2.d_2>(0);
        final f_2 _infoCally = new f_2("Cally", _columnsCally, _foreignKeysCally, _indicesCally);
        final f_2 _existingCally = f_2.a(_db, "Cally");
        if (! _infoCally.equals(_existingCally)) {
          return new RoomOpenHelper.ValidationResult(false, "Cally(net.brivabex.waketime.data.Cally).\n"
                  + " Expected:\n" + _infoCally + "\n"
                  + " Found:\n" + _existingCally);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "086324f39b0f097a770244d510ad5b8c", "fe17aa857a80f2647e1864efda38c11d");
    // The helper comes from configuration.a, built with configuration.b and c and with
    // _openCallback, so the steps above run through it.
    final b.o.a.c_2.b_2.a_2 _sqliteConfigBuilder = b.o.a.c_2.b_2.a(configuration.b);
    _sqliteConfigBuilder.c(configuration.c);
    _sqliteConfigBuilder.b(_openCallback);
    final b.o.a.c_2.b_2 _sqliteConfig = _sqliteConfigBuilder.a();
    final b.o.a.c_2 _helper = configuration.a.a(_sqliteConfig);
    return _helper;
  }

  /**
   * Tracks changes to both tables. There are no shadow tables or views.
   */
  @Override
  protected InvalidationTracker e() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "CallLog","Cally");
  }
}
