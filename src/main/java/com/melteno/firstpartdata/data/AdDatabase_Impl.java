/*
 * Room implementation of AdDatabase over a single `ads` table at schema version 2.
 * createOpenHelper wires a RoomOpenHelper delegate that creates, drops and validates that table
 * and forwards lifecycle events to registered callbacks. createInvalidationTracker watches `ads`
 * so observers hear of writes, and adDao lazily builds one AdDao_Impl shared by all callers.
 * clearAllTables empties the table in a transaction, then checkpoints and compacts the file.
 */
package com.melteno.firstpartdata.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked","deprecation"})
public final class AdDatabase_Impl extends AdDatabase {
  // Volatile so that the double-checked creation in adDao publishes a fully built DAO to other
  // threads.
  private volatile AdDao _adDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 2 is the schema version; RoomOpenHelper compares it with the version stored in the file
    // to decide whether to create, migrate or open the database as is.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // Columns mirror the Ad entity: adId auto-increments, adFormat, adAction and adInLoginDay
        // are NOT NULL, and adSource, adLevel and adLoadTime may hold null.
        db.execSQL("CREATE TABLE IF NOT EXISTS `ads` (`adId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `adFormat` TEXT NOT NULL, `adSource` TEXT, `adLevel` TEXT, `adAction` TEXT NOT NULL, `adLoadTime` REAL, `adInLoginDay` INTEGER NOT NULL)");
        // room_master_table keeps the schema identity hash in fixed row 42; on open Room compares
        // it with the hash passed to RoomOpenHelper below and reports a mismatch.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ec512109093c38e4f5dda257b04119f3')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `ads`");
        // Callbacks are told after the table is gone, so they can react to the data loss.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // mDatabase is set before the invalidation tracker is installed on this connection, and
        // both happen before user callbacks see the open database.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
        // Removes FTS sync triggers before migrations run, as Room does for every database.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // Expected schema, one column at a time: the third argument is NOT NULL and the fourth is
        // the primary-key position, 1 for adId and 0 for the rest.
        final HashMap<String, TableInfo.Column> _columnsAds = new HashMap<String, TableInfo.Column>(7);
        _columnsAds.put("adId", new TableInfo.Column("adId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAds.put("adFormat", new TableInfo.Column("adFormat", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAds.put("adSource", new TableInfo.Column("adSource", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAds.put("adLevel", new TableInfo.Column("adLevel", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAds.put("adAction", new TableInfo.Column("adAction", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAds.put("adLoadTime", new TableInfo.Column("adLoadTime", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAds.put("adInLoginDay", new TableInfo.Column("adInLoginDay", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAds = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAds = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAds = new TableInfo("ads", _columnsAds, _foreignKeysAds, _indicesAds);
        // Reads the live table from SQLite metadata; any difference in columns, types,
        // nullability, keys or indices fails validation.
        final TableInfo _existingAds = TableInfo.read(db, "ads");
        if (!_infoAds.equals(_existingAds)) {
          // The message carries both the expected and the found layout, so a mismatch can be
          // diagnosed from the log alone.
          return new RoomOpenHelper.ValidationResult(false, "ads(com.melteno.firstpartdata.model.Ad).\n"
                  + " Expected:\n" + _infoAds + "\n"
                  + " Found:\n" + _existingAds);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "ec512109093c38e4f5dda257b04119f3", "fedaaac28efe56d5e5420de34763ab12");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the configuration supplies the SQLite implementation; this code only passes
    // the name and the callback.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // No shadow tables or views are mapped; only `ads` is tracked.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "ads");
  }

  @Override
  public void clearAllTables() {
    // Clearing does disk work, so a call on the main thread fails Room's assertion.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `ads`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs once the transaction has ended: the full WAL checkpoint moves the deletes into the
      // main file, and VACUUM, which SQLite refuses inside a transaction, is skipped while an
      // outer transaction is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Lists the type converters AdDao needs, so Room can check that each required converter was
    // supplied.
    _typeConvertersMap.put(AdDao.class, AdDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    // There are no auto-migrations, so both the spec set and the migration list are empty.
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return Arrays.asList();
  }

  @Override
  public AdDao adDao() {
    // Double-checked locking: the unlocked read returns an existing DAO cheaply, and the second
    // check inside the lock stops two threads from each creating one.
    if (_adDao != null) {
      return _adDao;
    } else {
      synchronized(this) {
        if(_adDao == null) {
          _adDao = new AdDao_Impl(this);
        }
        return _adDao;
      }
    }
  }
}
