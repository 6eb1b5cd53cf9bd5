/*
 * Keeps entries in the CommLog table for a Room database, each with a createTime, a color, a
 * content text, a key and a createDate text used to group entries. Writes are an aborting insert
 * and two shared delete statements, one by createDate and one for the whole table, each inside its
 * own transaction. selectAllDates lists the distinct createDate values as a LiveData that
 * refreshes when the table changes. select and selectLike fetch the entries of one createDate once
 * on the calling thread, and selectLike also filters by a substring of content. createDate ties
 * the methods together: the values listed by selectAllDates are what select, selectLike and delete
 * take to pick a group.
 */
package com.torberio.usbd.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.torberio.usbd.db.entity.UsbGeneralLogEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class UsbGeneralLogDaoImpl implements UsbGeneralLogDao {
  /**
   * Every adapter and statement compiles against this database, and each method opens its
   * transaction on it.
   */
  private final RoomDatabase database;

  private final EntityInsertionAdapter<UsbGeneralLogEntity> insertAdapter;

  private final SharedSQLiteStatement deleteByDateStatement;

  private final SharedSQLiteStatement deleteAllStatement;

  public UsbGeneralLogDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new EntityInsertionAdapter<UsbGeneralLogEntity>(database) {
      @Override
      public String createQuery() {
        // The column list puts createDate after _id, and bind follows that order, so position 4 is
        // the key and position 5 the date. nullif turns id 0 into NULL so the database supplies
        // the key, and a nonzero id that already exists aborts the insert.
        return "INSERT OR ABORT INTO `CommLog` (`createTime`,`color`,`content`,`_id`,`createDate`) VALUES (?,?,?,nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UsbGeneralLogEntity value) {
        // createTime is bound as a long and color as an int widened to long; both are primitives
        // and never NULL.
        stmt.bindLong(1, value.getCreateTime());
        stmt.bindLong(2, value.getColor());
        if (value.getContent() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getContent());
        }
        stmt.bindLong(4, value.getId());
        if (value.getCreateDate() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCreateDate());
        }
      }
    };
    // Shared compiled delete for one createDate group; delete(String) binds the date before each
    // run.
    this.deleteByDateStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return "delete from commlog where createDate = ?";
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return "delete from commlog";
      }
    };
  }

  public static List<Class<?>> emptyClassList() {
    return Collections.emptyList();
  }

  @Override
  public void delete(String createDate) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = deleteByDateStatement.acquire();
    int _argIndex = 1;
    // A null date binds NULL, and createDate = NULL is never true, so rows whose createDate is
    // null cannot be removed this way; only deleteAll clears them.
    if (createDate == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, createDate);
    }
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteByDateStatement.release(_stmt);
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
  public void insert(UsbGeneralLogEntity entity) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // If the insert aborts, setTransactionSuccessful is skipped and endTransaction rolls it back
      // before the exception propagates.
      insertAdapter.insert(entity);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public List<UsbGeneralLogEntity> select(String createDate) {
    // By the same NULL rule, select(null) returns an empty list. The query has no ORDER BY, so
    // entries come back in no stated order.
    final String _sql = "select * from commlog where createDate = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (createDate == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, createDate);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createDate");
      final List<UsbGeneralLogEntity> _result = new ArrayList<UsbGeneralLogEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final UsbGeneralLogEntity _item;
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        final int _tmpColor;
        _tmpColor = _cursor.getInt(_cursorIndexOfColor);
        final String _tmpContent;
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _tmpContent = null;
        } else {
          _tmpContent = _cursor.getString(_cursorIndexOfContent);
        }
        // The constructor takes createTime, color and content; id and createDate are filled in
        // afterwards through setters, so both must be read here for the entity to match its stored
        // row.
        _item = new UsbGeneralLogEntity(_tmpCreateTime,_tmpColor,_tmpContent);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpCreateDate;
        if (_cursor.isNull(_cursorIndexOfCreateDate)) {
          _tmpCreateDate = null;
        } else {
          _tmpCreateDate = _cursor.getString(_cursorIndexOfCreateDate);
        }
        _item.setCreateDate(_tmpCreateDate);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<String>> selectAllDates() {
    // GROUP BY gives one row per distinct createDate, sorted descending as text, so the order
    // follows time only if the stored format sorts that way. Entries with a null createDate form
    // one group, and because SQLite sorts NULL lowest, it appears last as a null item.
    final String _sql = "select createDate from commlog group by createDate order by createDate desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return database.getInvalidationTracker().createLiveData(new String[] {"commlog"}, false, new Callable<List<String>>() {
      @Override
      public List<String> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final String _item;
            // Only one column is selected, so the value is read by position 0 rather than by name.
            if (_cursor.isNull(0)) {
              _item = null;
            } else {
              _item = _cursor.getString(0);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The query stays bound to this callable for the LiveData's life and returns to Room's
        // pool only when the callable is garbage collected.
        _statement.release();
      }
    });
  }

  @Override
  public List<UsbGeneralLogEntity> selectLike(String createDate, String like) {
    // The search text is wrapped in % on both sides, so any substring of content matches. A % or _
    // inside like also acts as a wildcard, and LIKE in SQLite ignores ASCII case by default. A
    // null like makes the whole pattern NULL, which matches nothing.
    final String _sql = "select * from commlog where createDate = ? and content like '%' || ? || '%'";
    // Both parameters are bound in SQL order; a null createDate gives an empty list, as in select.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (createDate == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, createDate);
    }
    _argIndex = 2;
    if (like == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, like);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createDate");
      final List<UsbGeneralLogEntity> _result = new ArrayList<UsbGeneralLogEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final UsbGeneralLogEntity _item_1;
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        final int _tmpColor;
        _tmpColor = _cursor.getInt(_cursorIndexOfColor);
        final String _tmpContent;
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _tmpContent = null;
        } else {
          _tmpContent = _cursor.getString(_cursorIndexOfContent);
        }
        // Entities are built the same way as in select, so the two loops must change together if
        // the columns change.
        _item_1 = new UsbGeneralLogEntity(_tmpCreateTime,_tmpColor,_tmpContent);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item_1.setId(_tmpId);
        final String _tmpCreateDate;
        if (_cursor.isNull(_cursorIndexOfCreateDate)) {
          _tmpCreateDate = null;
        } else {
          _tmpCreateDate = _cursor.getString(_cursorIndexOfCreateDate);
        }
        _item_1.setCreateDate(_tmpCreateDate);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      // Released after the cursor closes, even when reading throws, so each call returns its query
      // to the pool.
      _statement.release();
    }
  }
}
