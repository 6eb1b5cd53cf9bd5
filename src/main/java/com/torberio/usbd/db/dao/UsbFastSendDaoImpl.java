/*
 * Stores rows of the FastSendCmd table for a Room database, each with a name, an encoding, a cmd
 * text, an index used for ordering and an _id key. Writes go through a replacing insert adapter,
 * an aborting update adapter and two shared delete statements. Each write runs inside its own
 * transaction, which commits only when the statement finishes without throwing. selectAll returns
 * a LiveData list ordered by index that refreshes on any change to the table. The two selectOne
 * methods instead query once on the calling thread and return the first matching row or null.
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

import com.torberio.usbd.db.entity.UsbFastSendEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class UsbFastSendDaoImpl implements UsbFastSendDao {
  /**
   * All adapters and shared statements compile against this database, and every method opens its
   * transaction on it.
   */
  private final RoomDatabase database;

  private final EntityInsertionAdapter<UsbFastSendEntity> insertAdapter;

  private final EntityDeletionOrUpdateAdapter<UsbFastSendEntity> updateAdapter;

  private final SharedSQLiteStatement deleteByIdStatement;

  private final SharedSQLiteStatement deleteAllStatement;

  public UsbFastSendDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new EntityInsertionAdapter<UsbFastSendEntity>(database) {
      @Override
      public String createQuery() {
        // OR REPLACE means that an insert clashing with an existing key or other unique constraint
        // first deletes the clashing row, then writes this one, so inserting an entity with a
        // stored id overwrites that row. nullif turns an id of 0 into NULL, so an integer primary
        // key gets a fresh value.
        return "INSERT OR REPLACE INTO `FastSendCmd` (`name`,`encoding`,`cmd`,`index`,`_id`) VALUES (?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UsbFastSendEntity value) {
        if (value.getName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getName());
        }
        if (value.getEncoding() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEncoding());
        }
        if (value.getCmd() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCmd());
        }
        // index and id are primitives and always bound; the three text fields may be null and are
        // then bound as NULL.
        stmt.bindLong(4, value.getIndex());
        stmt.bindLong(5, value.getId());
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<UsbFastSendEntity>(database) {
      @Override
      public String createQuery() {
        // Unlike insert, this aborts on a constraint clash instead of replacing the other row.
        return "UPDATE OR ABORT `FastSendCmd` SET `name` = ?,`encoding` = ?,`cmd` = ?,`index` = ?,`_id` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UsbFastSendEntity value) {
        if (value.getName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getName());
        }
        if (value.getEncoding() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEncoding());
        }
        if (value.getCmd() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCmd());
        }
        stmt.bindLong(4, value.getIndex());
        stmt.bindLong(5, value.getId());
        // The id is bound both as the new _id value and as the WHERE key, so the key never
        // changes; an entity whose id has no row updates nothing without error.
        stmt.bindLong(6, value.getId());
      }
    };
    // One compiled statement shared across calls; delete(int) binds its single parameter before
    // each run.
    this.deleteByIdStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return "delete from FastSendCmd where _id = ?";
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return "delete from FastSendCmd";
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
  public void delete(int id) {
    database.assertNotSuspendingTransaction();
    // The parameter is bound before the transaction starts, and the statement is released after
    // endTransaction so the next acquire can reuse it. An id with no row deletes nothing and
    // raises no error.
    final SupportSQLiteStatement _stmt = deleteByIdStatement.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteByIdStatement.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    database.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in finally after endTransaction, so the pooled
    // statement is returned even if the delete throws.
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
  public void insert(UsbFastSendEntity entity) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // A failure here skips setTransactionSuccessful, so endTransaction rolls the insert back,
      // including any row OR REPLACE had removed.
      insertAdapter.insert(entity);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public LiveData<List<UsbFastSendEntity>> selectAll() {
    // The index column is quoted in backticks because INDEX is an SQL keyword; rows with equal
    // index come back in no guaranteed order.
    final String _sql = "select * from FastSendCmd order by `index`";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The LiveData watches FastSendCmd and reruns call after each change; false means the query is
    // not wrapped in a transaction.
    return database.getInvalidationTracker().createLiveData(new String[] {"FastSendCmd"}, false, new Callable<List<UsbFastSendEntity>>() {
      @Override
      public List<UsbFastSendEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfEncoding = CursorUtil.getColumnIndexOrThrow(_cursor, "encoding");
          final int _cursorIndexOfCmd = CursorUtil.getColumnIndexOrThrow(_cursor, "cmd");
          final int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          // The list is sized by the cursor's row count and gets one entity per row, so an empty
          // table yields an empty list, not null.
          final List<UsbFastSendEntity> _result = new ArrayList<UsbFastSendEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final UsbFastSendEntity _item;
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpEncoding;
            if (_cursor.isNull(_cursorIndexOfEncoding)) {
              _tmpEncoding = null;
            } else {
              _tmpEncoding = _cursor.getString(_cursorIndexOfEncoding);
            }
            final String _tmpCmd;
            if (_cursor.isNull(_cursorIndexOfCmd)) {
              _tmpCmd = null;
            } else {
              _tmpCmd = _cursor.getString(_cursorIndexOfCmd);
            }
            final int _tmpIndex;
            _tmpIndex = _cursor.getInt(_cursorIndexOfIndex);
            // id is not a constructor argument and is copied in through setId, so entities read
            // here can be passed back to update or delete.
            _item = new UsbFastSendEntity(_tmpName,_tmpEncoding,_tmpCmd,_tmpIndex);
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
        // The query stays bound to this callable for the LiveData's life and goes back to Room's
        // pool only when the callable is garbage collected.
        _statement.release();
      }
    });
  }

  @Override
  public UsbFastSendEntity selectOne(int id) {
    // Runs once on the calling thread and returns a plain object rather than a LiveData, so later
    // table changes are not reflected.
    final String _sql = "select * from FastSendCmd where _id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfEncoding = CursorUtil.getColumnIndexOrThrow(_cursor, "encoding");
      final int _cursorIndexOfCmd = CursorUtil.getColumnIndexOrThrow(_cursor, "cmd");
      final int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final UsbFastSendEntity _result;
      // Only the first row is read; if no row has this id, the result is null, and callers must
      // check for it.
      if (_cursor.moveToFirst()) {
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpEncoding;
        if (_cursor.isNull(_cursorIndexOfEncoding)) {
          _tmpEncoding = null;
        } else {
          _tmpEncoding = _cursor.getString(_cursorIndexOfEncoding);
        }
        final String _tmpCmd;
        if (_cursor.isNull(_cursorIndexOfCmd)) {
          _tmpCmd = null;
        } else {
          _tmpCmd = _cursor.getString(_cursorIndexOfCmd);
        }
        final int _tmpIndex;
        _tmpIndex = _cursor.getInt(_cursorIndexOfIndex);
        _result = new UsbFastSendEntity(_tmpName,_tmpEncoding,_tmpCmd,_tmpIndex);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // The one-off query is released in finally after the cursor closes, whether or not reading
      // threw.
      _statement.release();
    }
  }

  @Override
  public UsbFastSendEntity selectOne(String encoding, String cmd) {
    // A null encoding or cmd is bound as NULL, and since a comparison with NULL is never true in
    // SQL, such a call always returns null. If several rows share the pair, only the first row the
    // cursor yields is returned, with no order stated.
    final String _sql = "select * from FastSendCmd where encoding = ? and cmd = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (encoding == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, encoding);
    }
    _argIndex = 2;
    if (cmd == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, cmd);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfEncoding = CursorUtil.getColumnIndexOrThrow(_cursor, "encoding");
      final int _cursorIndexOfCmd = CursorUtil.getColumnIndexOrThrow(_cursor, "cmd");
      final int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final UsbFastSendEntity _result;
      // Built the same way as in selectOne(int), so both must change together if the table's
      // columns change.
      if (_cursor.moveToFirst()) {
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpEncoding;
        if (_cursor.isNull(_cursorIndexOfEncoding)) {
          _tmpEncoding = null;
        } else {
          _tmpEncoding = _cursor.getString(_cursorIndexOfEncoding);
        }
        final String _tmpCmd;
        if (_cursor.isNull(_cursorIndexOfCmd)) {
          _tmpCmd = null;
        } else {
          _tmpCmd = _cursor.getString(_cursorIndexOfCmd);
        }
        final int _tmpIndex;
        _tmpIndex = _cursor.getInt(_cursorIndexOfIndex);
        _result = new UsbFastSendEntity(_tmpName,_tmpEncoding,_tmpCmd,_tmpIndex);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void update(UsbFastSendEntity entity) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // Runs the aborting update for one entity; a clash throws and the transaction rolls back.
      updateAdapter.handle(entity);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void update(List<UsbFastSendEntity> items) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // handleMultiple runs the same compiled update once per item inside this one transaction, so
      // if any item throws, the earlier items are rolled back too. For three items where the
      // second clashes, none of the three stays written; an empty list writes nothing.
      updateAdapter.handleMultiple(items);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }
}
