/*
 * Stores CustomProduct rows for a Room database using prepared SQL. The constructor builds one
 * insert adapter, one delete adapter, one update adapter and a shared delete-all statement. Each
 * write method runs its single statement inside a database transaction, which commits only if the
 * statement returns without throwing. selectAll returns a LiveData that reruns its query whenever
 * Room's invalidation tracker reports a change to the customproduct table. Insert and update bind
 * vid, pid, driver, driverClassName and _id in the order their SQL lists them, so bind positions
 * and column lists must change together.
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

import com.torberio.usbd.db.entity.CustomProduct;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class CustomProductDaoImpl implements CustomProductDao {
  /**
   * All adapters and statements below share this database, and every method opens and ends its
   * transaction on it.
   */
  private final RoomDatabase database;

  private final EntityInsertionAdapter<CustomProduct> insertAdapter;

  private final EntityDeletionOrUpdateAdapter<CustomProduct> deleteAdapter;

  private final EntityDeletionOrUpdateAdapter<CustomProduct> updateAdapter;

  private final SharedSQLiteStatement deleteAllStatement;

  public CustomProductDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new EntityInsertionAdapter<CustomProduct>(database) {
      @Override
      public String createQuery() {
        // The fifth parameter is wrapped in nullif, so an id of 0 is stored as NULL, which for an
        // integer primary key lets SQLite pick the next key. Any other id is written as given, and
        // OR ABORT makes a clash with an existing key throw instead of overwriting.
        return "INSERT OR ABORT INTO `CustomProduct` (`vid`,`pid`,`driver`,`driverClassName`,`_id`) VALUES (?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CustomProduct value) {
        stmt.bindLong(1, value.getVid());
        stmt.bindLong(2, value.getPid());
        // Nullable text columns are bound with bindNull when empty, because bindString does not
        // take null; vid, pid and id are primitives and always go through bindLong.
        if (value.getDriver() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDriver());
        }
        if (value.getDriverClassName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDriverClassName());
        }
        stmt.bindLong(5, value.getId());
      }
    };
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<CustomProduct>(database) {
      @Override
      public String createQuery() {
        // Only the key is used, so the other fields of the passed object may differ from the
        // stored row; an id with no row deletes nothing.
        return "DELETE FROM `CustomProduct` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CustomProduct value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<CustomProduct>(database) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `CustomProduct` SET `vid` = ?,`pid` = ?,`driver` = ?,`driverClassName` = ?,`_id` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CustomProduct value) {
        stmt.bindLong(1, value.getVid());
        stmt.bindLong(2, value.getPid());
        if (value.getDriver() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDriver());
        }
        if (value.getDriverClassName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDriverClassName());
        }
        // The id is bound twice: position 5 rewrites _id to its own value and position 6 picks the
        // row. An update therefore never moves a row to another key, and an object whose id is not
        // stored changes nothing.
        stmt.bindLong(5, value.getId());
        stmt.bindLong(6, value.getId());
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return "delete from customproduct";
      }
    };
  }

  /**
   * Returns the shared immutable empty list, so adding to it throws UnsupportedOperationException.
   */
  public static List<Class<?>> emptyClassList() {
    return Collections.emptyList();
  }

  @Override
  public void add(CustomProduct entity) {
    database.assertNotSuspendingTransaction();
    // If the insert throws, setTransactionSuccessful is skipped and endTransaction in the finally
    // block rolls the insert back before the exception leaves the method.
    database.beginTransaction();
    try {
      insertAdapter.insert(entity);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void delete(CustomProduct item) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      deleteAdapter.handle(item);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    database.assertNotSuspendingTransaction();
    // The compiled statement is taken from the shared pool before the transaction and returned
    // only after endTransaction, so each acquire pairs with one release even when the delete
    // throws.
    final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteAllStatement.release(_stmt);
    }
  }

  @Override
  public LiveData<List<CustomProduct>> selectAll() {
    // Sorting by _id descending puts rows with higher keys first.
    final String _sql = "select * from customproduct order by _id desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The LiveData watches the customproduct table and reruns call after each change; false means
    // the query is not wrapped in a transaction.
    return database.getInvalidationTracker().createLiveData(new String[] {"customproduct"}, false, new Callable<List<CustomProduct>>() {
      @Override
      public List<CustomProduct> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfVid = CursorUtil.getColumnIndexOrThrow(_cursor, "vid");
          final int _cursorIndexOfPid = CursorUtil.getColumnIndexOrThrow(_cursor, "pid");
          final int _cursorIndexOfDriver = CursorUtil.getColumnIndexOrThrow(_cursor, "driver");
          final int _cursorIndexOfDriverClassName = CursorUtil.getColumnIndexOrThrow(_cursor, "driverClassName");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          // Column positions are looked up once per run, and getColumnIndexOrThrow fails at once
          // if a column is absent.
          final List<CustomProduct> _result = new ArrayList<CustomProduct>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final CustomProduct _item;
            final int _tmpVid;
            _tmpVid = _cursor.getInt(_cursorIndexOfVid);
            final int _tmpPid;
            _tmpPid = _cursor.getInt(_cursorIndexOfPid);
            final String _tmpDriver;
            if (_cursor.isNull(_cursorIndexOfDriver)) {
              _tmpDriver = null;
            } else {
              _tmpDriver = _cursor.getString(_cursorIndexOfDriver);
            }
            final String _tmpDriverClassName;
            if (_cursor.isNull(_cursorIndexOfDriverClassName)) {
              _tmpDriverClassName = null;
            } else {
              _tmpDriverClassName = _cursor.getString(_cursorIndexOfDriverClassName);
            }
            // The constructor takes only the four data columns, so the key is set afterwards
            // through setId; this lets a row read here keep its stored id for a later update or
            // delete.
            _item = new CustomProduct(_tmpVid,_tmpPid,_tmpDriver,_tmpDriverClassName);
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The query object stays tied to this callable for the LiveData's whole life and goes back
        // to Room's pool only when the callable is garbage collected.
        _statement.release();
      }
    });
  }

  @Override
  public void update(CustomProduct item) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // A constraint clash throws under OR ABORT, which skips the commit so the transaction rolls
      // back.
      updateAdapter.handle(item);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }
}
