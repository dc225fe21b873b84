/*
 * Stores the clipboard history in the ClipboardModel table: each write runs in its own transaction
 * and commits only once setTransactionSuccessful has been called, while reads share one query
 * helper that maps every row back to a ClipboardModel. Inserts and updates bind through
 * bindColumns so their slot order matches their SQL; deletes go by id, or in bulk by age and pin
 * state through one reusable statement. Every method first checks it is not inside a suspending
 * transaction.
 */
package com.quadarix.bobbleapp.roomDB.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.android.inputmethod.keyboard.clipboard.model.ClipboardModel;

import java.util.ArrayList;
import java.util.List;

/** Implements ClipboardDao over the ClipboardModel table of BobbleRoomDB. */
public final class ClipboardDaoImpl implements ClipboardDao {
  private final RoomDatabase __db;
  private final EntityInsertionAdapter<ClipboardModel> __insertionAdapterOfClipboardModel;
  private final EntityDeletionOrUpdateAdapter<ClipboardModel> __deletionAdapterOfClipboardModel;
  private final EntityDeletionOrUpdateAdapter<ClipboardModel> __updateAdapterOfClipboardModel;
  private final SharedSQLiteStatement __preparedStmtOfDeleteBetween;

  public ClipboardDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfClipboardModel = new EntityInsertionAdapter<ClipboardModel>(__db) {
      @Override
      public String createQuery() {
        // nullif binds an id of 0 as NULL, so a model without an id is not inserted as id 0; OR
        // REPLACE makes a row that clashes on a unique key replace the old one.
        return "INSERT OR REPLACE INTO `ClipboardModel` (`id`,`timestamp`,`temp`,`clipboard`,`isMarked`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ClipboardModel value) {
        bindColumns(stmt, value);
      }
    };
    this.__deletionAdapterOfClipboardModel = new EntityDeletionOrUpdateAdapter<ClipboardModel>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `ClipboardModel` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ClipboardModel value) {
        // Deletion matches on id alone, so the model's other fields need not match the stored row.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfClipboardModel = new EntityDeletionOrUpdateAdapter<ClipboardModel>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `ClipboardModel` SET `id` = ?,`timestamp` = ?,`temp` = ?,`clipboard` = ?,`isMarked` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ClipboardModel value) {
        bindColumns(stmt, value);
        // Slots 1 to 5 carry the new values and slot 6 is the WHERE id, so a model whose id is not
        // stored changes nothing and the call returns 0.
        stmt.bindLong(6, value.getId());
      }
    };
    this.__preparedStmtOfDeleteBetween = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes rows older than maxAge relative to now with the given pin state: now=10000 and
        // maxAge=3600 delete rows with timestamp below 6400, while a row at exactly 6400 stays
        // because the test is strict.
        return "DELETE FROM ClipboardModel where ? - timestamp > ? and isMarked=?";
      }
    };
  }

  @Override
  public Long insert(final ClipboardModel clipboardModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new row's id; if an exception skips setTransactionSuccessful, endTransaction
      // rolls the insert back.
      long _result = __insertionAdapterOfClipboardModel.insertAndReturnId(clipboardModel);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final ClipboardModel clipboardModel) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total += __deletionAdapterOfClipboardModel.handle(clipboardModel);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final ClipboardModel clipboardModel) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total += __updateAdapterOfClipboardModel.handle(clipboardModel);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteBetween(final Long now, final Long maxAge, final Boolean pinned) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is released in the finally block, so the next call can reuse it even
    // after a failure.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBetween.acquire();
    // A null argument binds NULL, which makes the comparison unknown in SQL, so no row is deleted.
    if (now == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindLong(1, now);
    }
    if (maxAge == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindLong(2, maxAge);
    }
    if (pinned == null) {
      _stmt.bindNull(3);
    } else {
      _stmt.bindLong(3, pinned ? 1 : 0);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteBetween.release(_stmt);
    }
  }

  @Override
  public ClipboardModel getByContent(final String content) {
    // Ascending timestamp puts the oldest row with this text first and only that row is returned;
    // null content matches nothing, since clipboard=NULL is never true.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM ClipboardModel WHERE clipboard=? order by timestamp", 1);
    if (content == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, content);
    }
    List<ClipboardModel> _result = query(_statement);
    return _result.isEmpty() ? null : _result.get(0);
  }

  @Override
  public List<ClipboardModel> getAll() {
    // Only rows whose temp is 0, 1 or 2 are listed, newest first; rows with another temp stay
    // stored but are left out here.
    return query(RoomSQLiteQuery.acquire("SELECT * FROM ClipboardModel where (temp= 0 or temp= 1 or temp= 2) order by timestamp desc", 0));
  }

  @Override
  public List<ClipboardModel> getPinned(final boolean pinned) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM ClipboardModel where isMarked=? order by timestamp desc", 1);
    _statement.bindLong(1, pinned ? 1 : 0);
    return query(_statement);
  }

  @Override
  public List<ClipboardModel> getFavourites(final boolean favourite) {
    // Favourites and pinned items are the same isMarked rows.
    return getPinned(favourite);
  }

  /** Binds every column of the row in table order, from slot 1. */
  private static void bindColumns(SupportSQLiteStatement stmt, ClipboardModel value) {
    // Insert and update both call this, so they bind the columns in the same order as their SQL.
    stmt.bindLong(1, value.getId());
    stmt.bindLong(2, value.getTimestamp());
    stmt.bindLong(3, value.getTemp());
    if (value.getClipboard() == null) {
      stmt.bindNull(4);
    } else {
      stmt.bindString(4, value.getClipboard());
    }
    stmt.bindLong(5, value.isMarked() ? 1 : 0);
  }

  /** Runs a SELECT * of the table and reads every row; the statement is released afterwards. */
  private List<ClipboardModel> query(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up once by name before the loop; a missing column throws instead
      // of reading the wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfTemp = CursorUtil.getColumnIndexOrThrow(_cursor, "temp");
      final int _cursorIndexOfClipboard = CursorUtil.getColumnIndexOrThrow(_cursor, "clipboard");
      final int _cursorIndexOfIsMarked = CursorUtil.getColumnIndexOrThrow(_cursor, "isMarked");
      final List<ClipboardModel> _result = new ArrayList<ClipboardModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // The constructor takes the text and the mark; id, timestamp and temp are set afterwards
        // from the same row.
        final ClipboardModel _item = new ClipboardModel(_cursor.getString(_cursorIndexOfClipboard),
            _cursor.getInt(_cursorIndexOfIsMarked) != 0);
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _item.setTimestamp(_cursor.getLong(_cursorIndexOfTimestamp));
        _item.setTemp(_cursor.getInt(_cursorIndexOfTemp));
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the statement released even when mapping throws, which hands the
      // statement back to Room for reuse.
      _cursor.close();
      _statement.release();
    }
  }
}
