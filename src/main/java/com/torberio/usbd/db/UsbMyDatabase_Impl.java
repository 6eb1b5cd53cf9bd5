/*
 * Supplies Room with this database's table definitions, open callbacks and DAO instances.
 * createOpenHelper builds a RoomOpenHelper whose delegate creates the four tables on a new file
 * and drops them on a destructive migration. The delegate also compares each table with the
 * expected columns, and the resulting helper comes from the configured factory.
 * createInvalidationTracker lists the same four tables so queries on them can be observed. DAO
 * getters build each implementation lazily, once per database, and clearAllTables empties every
 * table in one transaction.
 */
package com.torberio.usbd.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.torberio.usbd.db.dao.CustomProductDao;
import com.torberio.usbd.db.dao.CustomProductDaoImpl;
import com.torberio.usbd.db.dao.UsbFastSendDao;
import com.torberio.usbd.db.dao.UsbFastSendDaoImpl;
import com.torberio.usbd.db.dao.UsbGeneralLogDao;
import com.torberio.usbd.db.dao.UsbGeneralLogDaoImpl;
import com.torberio.usbd.db.dao.UsbWriteHistoryDao;
import com.torberio.usbd.db.dao.UsbWriteHistoryDaoImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room's implementation of UsbMyDatabase (version 2), in the form its annotation processor writes. The
 * tables follow the entities; onValidateSchema checks an opened or migrated file against them.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class UsbMyDatabase_Impl extends UsbMyDatabase {
  // Stored in Room's master table when the file is created. RoomOpenHelper compares the stored
  // value with this one when opening an existing file, so a file whose hash differs is rejected.
  private static final String IDENTITY_HASH = "7c1f0a3e2b9d4c5e8f6a1b2c3d4e5f60";

  // The four DAO fields are volatile, so a DAO published by one thread inside the lock is seen
  // fully built by another thread on the unlocked fast path.
  private volatile UsbWriteHistoryDao _usbWriteHistoryDao;

  private volatile UsbGeneralLogDao _usbGeneralLogDao;

  private volatile UsbFastSendDao _usbFastSendDao;

  private volatile CustomProductDao _customProductDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // RoomOpenHelper compares this version with the file's to decide between creating, migrating
    // or opening as is.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // The primary key is the pair (encoding, value), so a second row with the same encoding
        // and value violates the key; updateTime is the only non-key column.
        db.execSQL("CREATE TABLE IF NOT EXISTS `WriteHistory` (`encoding` TEXT NOT NULL, `value` TEXT NOT NULL, `updateTime` INTEGER NOT NULL, PRIMARY KEY(`encoding`, `value`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `CommLog` (`createTime` INTEGER NOT NULL, `color` INTEGER NOT NULL, `content` TEXT NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `createDate` TEXT NOT NULL)");
        // index is backquoted because INDEX is an SQL keyword; the quotes are needed wherever that
        // column is named in SQL.
        db.execSQL("CREATE TABLE IF NOT EXISTS `FastSendCmd` (`name` TEXT NOT NULL, `encoding` TEXT NOT NULL, `cmd` TEXT NOT NULL, `index` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `CustomProduct` (`vid` INTEGER NOT NULL, `pid` INTEGER NOT NULL, `driver` TEXT NOT NULL, `driverClassName` TEXT NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // Creates Room's own master table; the next line stores IDENTITY_HASH in it so later opens
        // can compare it.
        db.execSQL(RoomMasterTable.CREATE_QUERY);
        db.execSQL(RoomMasterTable.createInsertQuery(IDENTITY_HASH));
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `WriteHistory`");
        db.execSQL("DROP TABLE IF EXISTS `CommLog`");
        db.execSQL("DROP TABLE IF EXISTS `FastSendCmd`");
        db.execSQL("DROP TABLE IF EXISTS `CustomProduct`");
        // mCallbacks may be null when no callbacks were added, hence the null check here and in
        // the other hooks.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // mDatabase is assigned first, so the database counts as open before the invalidation
        // tracker is set up on db and before user callbacks run.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        // Each Column gives name, SQL type, not-null flag, position in the primary key (0 means
        // not in the key) and default value. encoding at 1 and value at 2 must match the PRIMARY
        // KEY order in createAllTables.
        final HashMap<String, TableInfo.Column> _columnsWriteHistory = new HashMap<String, TableInfo.Column>(3);
        _columnsWriteHistory.put("encoding", new TableInfo.Column("encoding", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWriteHistory.put("value", new TableInfo.Column("value", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWriteHistory.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final RoomOpenHelper.ValidationResult _writeHistory = check(db, new TableInfo("WriteHistory", _columnsWriteHistory,
            new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0)), "UsbWriteHistoryEntity");
        // Tables are checked in a fixed order and the first mismatch is returned, so a report
        // names one table even if several differ.
        if (!_writeHistory.isValid) {
          return _writeHistory;
        }
        final HashMap<String, TableInfo.Column> _columnsCommLog = new HashMap<String, TableInfo.Column>(5);
        _columnsCommLog.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCommLog.put("color", new TableInfo.Column("color", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCommLog.put("content", new TableInfo.Column("content", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // _id is the only key column, matching INTEGER PRIMARY KEY AUTOINCREMENT in the create
        // statement.
        _columnsCommLog.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCommLog.put("createDate", new TableInfo.Column("createDate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final RoomOpenHelper.ValidationResult _commLog = check(db, new TableInfo("CommLog", _columnsCommLog,
            new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0)), "UsbGeneralLogEntity");
        if (!_commLog.isValid) {
          return _commLog;
        }
        final HashMap<String, TableInfo.Column> _columnsFastSendCmd = new HashMap<String, TableInfo.Column>(5);
        _columnsFastSendCmd.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFastSendCmd.put("encoding", new TableInfo.Column("encoding", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFastSendCmd.put("cmd", new TableInfo.Column("cmd", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFastSendCmd.put("index", new TableInfo.Column("index", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFastSendCmd.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final RoomOpenHelper.ValidationResult _fastSendCmd = check(db, new TableInfo("FastSendCmd", _columnsFastSendCmd,
            new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0)), "UsbFastSendEntity");
        if (!_fastSendCmd.isValid) {
          return _fastSendCmd;
        }
        final HashMap<String, TableInfo.Column> _columnsCustomProduct = new HashMap<String, TableInfo.Column>(5);
        _columnsCustomProduct.put("vid", new TableInfo.Column("vid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomProduct.put("pid", new TableInfo.Column("pid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomProduct.put("driver", new TableInfo.Column("driver", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomProduct.put("driverClassName", new TableInfo.Column("driverClassName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomProduct.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // The last table's result is returned as is, valid or not.
        return check(db, new TableInfo("CustomProduct", _columnsCustomProduct,
            new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0)), "CustomProduct");
      }

      private RoomOpenHelper.ValidationResult check(SupportSQLiteDatabase db, TableInfo expected, String entity) {
        // TableInfo.read reads the live table's columns, foreign keys and indices from the file. A
        // missing table reads as one with no columns and so never equals expected.
        final TableInfo _existing = TableInfo.read(db, expected.name);
        if (!expected.equals(_existing)) {
          // The message names the table, the entity class under com.torberio.usbd.db.entity, and
          // both the expected and found layouts, so a failed open shows which columns differ.
          return new RoomOpenHelper.ValidationResult(false, expected.name + "(com.torberio.usbd.db.entity." + entity
              + ").\n Expected:\n" + expected + "\n Found:\n" + _existing);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name).callback(_openCallback).build();
    // The helper comes from the factory in the configuration, so this schema code serves whichever
    // SQLite open helper Room was built with.
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only these tables report changes to observers; writes to a table absent from this list are
    // not tracked.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "WriteHistory", "CommLog", "FastSendCmd", "CustomProduct");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, since this deletes every row and may vacuum the file.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The four deletes share one transaction, so a failure before setTransactionSuccessful rolls
      // them all back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `WriteHistory`");
      _db.execSQL("DELETE FROM `CommLog`");
      _db.execSQL("DELETE FROM `FastSendCmd`");
      _db.execSQL("DELETE FROM `CustomProduct`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The full checkpoint moves the write-ahead log into the main file before any vacuum. Being
      // in finally, it runs even when the deletes failed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when the caller holds an outer
      // transaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Only the write history DAO lists converters it needs; the other three list none.
    _typeConvertersMap.put(UsbWriteHistoryDao.class, UsbWriteHistoryDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(UsbGeneralLogDao.class, UsbGeneralLogDaoImpl.emptyClassList());
    _typeConvertersMap.put(UsbFastSendDao.class, UsbFastSendDaoImpl.emptyClassList());
    _typeConvertersMap.put(CustomProductDao.class, CustomProductDaoImpl.emptyClassList());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto migrations or specs are declared, so both lists are empty.
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(@NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return new ArrayList<Migration>();
  }

  @Override
  public UsbWriteHistoryDao writeHistoryDao() {
    // Double-checked lazy creation: the unlocked read serves the common case. The second check
    // inside the lock builds only one DAO per database even when threads race here. The other
    // three getters work the same way.
    if (_usbWriteHistoryDao != null) {
      return _usbWriteHistoryDao;
    }
    synchronized (this) {
      if (_usbWriteHistoryDao == null) {
        _usbWriteHistoryDao = new UsbWriteHistoryDaoImpl(this);
      }
      return _usbWriteHistoryDao;
    }
  }

  @Override
  public UsbGeneralLogDao commLogDao() {
    if (_usbGeneralLogDao != null) {
      return _usbGeneralLogDao;
    }
    synchronized (this) {
      if (_usbGeneralLogDao == null) {
        _usbGeneralLogDao = new UsbGeneralLogDaoImpl(this);
      }
      return _usbGeneralLogDao;
    }
  }

  @Override
  public UsbFastSendDao fastSendDao() {
    if (_usbFastSendDao != null) {
      return _usbFastSendDao;
    }
    synchronized (this) {
      if (_usbFastSendDao == null) {
        _usbFastSendDao = new UsbFastSendDaoImpl(this);
      }
      return _usbFastSendDao;
    }
  }

  @Override
  public CustomProductDao customProductDao() {
    if (_customProductDao != null) {
      return _customProductDao;
    }
    synchronized (this) {
      if (_customProductDao == null) {
        _customProductDao = new CustomProductDaoImpl(this);
      }
      return _customProductDao;
    }
  }
}
