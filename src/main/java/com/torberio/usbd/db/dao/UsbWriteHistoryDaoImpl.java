/*
 * Stores and reads rows of the WriteHistory table, each holding an encoding, a value and an
 * updateTime, through the RoomDatabase passed to the constructor. The constructor builds an insert
 * adapter, a delete adapter keyed on encoding and value, and a shared delete-all statement once,
 * and the write methods reuse them, each inside its own transaction. Reads come in two forms:
 * select and selectAllObservable return LiveData that re-runs its query whenever the table
 * changes, while selectAll queries once on the calling thread. All three reads return rows newest
 * first by updateTime.
 */
package com.torberio.usbd.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.torberio.usbd.db.entity.UsbWriteHistoryEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class UsbWriteHistoryDaoImpl implements UsbWriteHistoryDao {
  /**
   * Database that every adapter and query runs against; it also supplies the transactions and the
   * table invalidation tracking used below.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<UsbWriteHistoryEntity> __insertionAdapterOfUsbWriteHistoryEntity;

  private final EntityDeletionOrUpdateAdapter<UsbWriteHistoryEntity> __deletionAdapterOfUsbWriteHistoryEntity;

  /**
   * Compiled once and handed out by acquire; each use must release it afterwards so the next
   * deleteAll can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public UsbWriteHistoryDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUsbWriteHistoryEntity = new EntityInsertionAdapter<UsbWriteHistoryEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes an insert that collides with an existing row on a unique constraint
        // replace that row instead of failing.
        return "INSERT OR REPLACE INTO `WriteHistory` (`encoding`,`value`,`updateTime`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UsbWriteHistoryEntity value) {
        // Placeholders are 1-based and follow the column order in the query: encoding, value,
        // updateTime.
        if (value.getEncoding() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getEncoding());
        }
        if (value.getValue() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getValue());
        }
        // updateTime is a primitive long, so it is always bound and never NULL.
        stmt.bindLong(3, value.getUpdateTime());
      }
    };
    this.__deletionAdapterOfUsbWriteHistoryEntity = new EntityDeletionOrUpdateAdapter<UsbWriteHistoryEntity>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched on encoding and value together; updateTime plays no part, so any entity
        // with the same pair removes the stored row whatever its time.
        return "DELETE FROM `WriteHistory` WHERE `encoding` = ? AND `value` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UsbWriteHistoryEntity value) {
        // A null field binds SQL NULL, and "= NULL" is never true, so an entity with a null
        // encoding or value deletes nothing.
        if (value.getEncoding() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getEncoding());
        }
        if (value.getValue() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getValue());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row of the table is removed.
        final String _query = "delete from WriteHistory";
        return _query;
      }
    };
  }

  /**
   * Empty because every column is a String or a long that SQLite stores directly, so no type
   * converters are needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(final UsbWriteHistoryEntity bean) {
    // Room refuses this blocking call while a suspending transaction is active on the database.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfUsbWriteHistoryEntity.insert(bean);
      // Marks the work for commit; if insert throws, this is skipped and endTransaction rolls the
      // insert back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final UsbWriteHistoryEntity bean) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the DELETE once for this bean; no error is raised when no row matches.
      __deletionAdapterOfUsbWriteHistoryEntity.handle(bean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteBatch(final List<UsbWriteHistoryEntity> beans) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each bean is deleted with the same statement inside this one transaction, so a failure
      // part way rolls back the earlier deletes too; an empty list changes nothing.
      __deletionAdapterOfUsbWriteHistoryEntity.handleMultiple(beans);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released only in finally, after endTransaction, so the
    // statement goes back for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public LiveData<List<UsbWriteHistoryEntity>> select(final String encoding) {
    final String _sql = "select * from WriteHistory where encoding = ? order by updateTime desc";
    // The second argument, 1, is the number of placeholders this query binds.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null encoding binds SQL NULL, and "encoding = NULL" matches no row, so a null encoding always
    // yields an empty list.
    if (encoding == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, encoding);
    }
    // The query runs while the LiveData is active and again each time a write invalidates
    // WriteHistory; false means it is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"WriteHistory"}, false, new Callable<List<UsbWriteHistoryEntity>>() {
      @Override
      public List<UsbWriteHistoryEntity> call() throws Exception {
        // Only the cursor is closed afterwards; _statement stays acquired because every refresh
        // reuses it.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are looked up by name once per run; a missing column throws instead of reading
          // the wrong data.
          final int _cursorIndexOfEncoding = CursorUtil.getColumnIndexOrThrow(_cursor, "encoding");
          final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
          // Sized from the row count; no rows gives an empty list, never null.
          final List<UsbWriteHistoryEntity> _result = new ArrayList<UsbWriteHistoryEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final UsbWriteHistoryEntity _item;
            final String _tmpEncoding;
            if (_cursor.isNull(_cursorIndexOfEncoding)) {
              _tmpEncoding = null;
            } else {
              _tmpEncoding = _cursor.getString(_cursorIndexOfEncoding);
            }
            final String _tmpValue;
            if (_cursor.isNull(_cursorIndexOfValue)) {
              _tmpValue = null;
            } else {
              _tmpValue = _cursor.getString(_cursorIndexOfValue);
            }
            final long _tmpUpdateTime;
            _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
            // Example: a row ("ascii", "ab", 5) becomes an entity holding those three values, and
            // rows keep the query order, newest first.
            _item = new UsbWriteHistoryEntity(_tmpEncoding,_tmpValue,_tmpUpdateTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<UsbWriteHistoryEntity>> selectAllObservable() {
    final String _sql = "select * from WriteHistory order by updateTime desc";
    // Zero placeholders, so nothing is bound and the same query runs on every refresh.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"WriteHistory"}, false, new Callable<List<UsbWriteHistoryEntity>>() {
      @Override
      public List<UsbWriteHistoryEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfEncoding = CursorUtil.getColumnIndexOrThrow(_cursor, "encoding");
          final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
          final List<UsbWriteHistoryEntity> _result = new ArrayList<UsbWriteHistoryEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final UsbWriteHistoryEntity _item;
            final String _tmpEncoding;
            if (_cursor.isNull(_cursorIndexOfEncoding)) {
              _tmpEncoding = null;
            } else {
              _tmpEncoding = _cursor.getString(_cursorIndexOfEncoding);
            }
            final String _tmpValue;
            if (_cursor.isNull(_cursorIndexOfValue)) {
              _tmpValue = null;
            } else {
              _tmpValue = _cursor.getString(_cursorIndexOfValue);
            }
            final long _tmpUpdateTime;
            _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
            _item = new UsbWriteHistoryEntity(_tmpEncoding,_tmpValue,_tmpUpdateTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<UsbWriteHistoryEntity> selectAll() {
    // The lower-case table name still matches WriteHistory because SQLite compares identifiers
    // without regard to case.
    final String _sql = "select * from writehistory order by updateTime desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Unlike the LiveData reads, this runs synchronously on the caller's thread.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfEncoding = CursorUtil.getColumnIndexOrThrow(_cursor, "encoding");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
      final List<UsbWriteHistoryEntity> _result = new ArrayList<UsbWriteHistoryEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UsbWriteHistoryEntity _item;
        final String _tmpEncoding;
        if (_cursor.isNull(_cursorIndexOfEncoding)) {
          _tmpEncoding = null;
        } else {
          _tmpEncoding = _cursor.getString(_cursorIndexOfEncoding);
        }
        final String _tmpValue;
        if (_cursor.isNull(_cursorIndexOfValue)) {
          _tmpValue = null;
        } else {
          _tmpValue = _cursor.getString(_cursorIndexOfValue);
        }
        final long _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        _item = new UsbWriteHistoryEntity(_tmpEncoding,_tmpValue,_tmpUpdateTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Released right after its single use, since no later refresh needs it.
      _statement.release();
    }
  }
}
