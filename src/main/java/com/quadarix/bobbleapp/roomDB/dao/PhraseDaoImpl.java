/*
 * Keeps saved phrases in the PhraseModel table. Single rows are inserted, updated and deleted,
 * each in its own transaction. Rows are looked up by text, by id, or all at once ordered by
 * timestamp. The insert and update adapters share bindColumns, which fills slots 1 to 5 in the
 * column order both SQL strings list. Every read goes through query, which maps rows back to
 * PhraseModel objects and releases the statement.
 */
package com.quadarix.bobbleapp.roomDB.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.android.inputmethod.keyboard.clipboard.model.PhraseModel;

import java.util.ArrayList;
import java.util.List;

/** Implements PhraseDao over the PhraseModel table of BobbleRoomDB. */
public final class PhraseDaoImpl implements PhraseDao {
  private final RoomDatabase __db;
  private final EntityInsertionAdapter<PhraseModel> __insertionAdapterOfPhraseModel;
  private final EntityDeletionOrUpdateAdapter<PhraseModel> __deletionAdapterOfPhraseModel;
  private final EntityDeletionOrUpdateAdapter<PhraseModel> __updateAdapterOfPhraseModel;

  public PhraseDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPhraseModel = new EntityInsertionAdapter<PhraseModel>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so the database can assign the key that insert
        // returns; a nonzero id replaces the row holding it.
        return "INSERT OR REPLACE INTO `PhraseModel` (`id`,`temp`,`timestamp`,`isDefault`,`phrase`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PhraseModel value) {
        bindColumns(stmt, value);
      }
    };
    this.__deletionAdapterOfPhraseModel = new EntityDeletionOrUpdateAdapter<PhraseModel>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `PhraseModel` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PhraseModel value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfPhraseModel = new EntityDeletionOrUpdateAdapter<PhraseModel>(__db) {
      @Override
      public String createQuery() {
        // The id is bound twice from the same getter, at slot 1 by bindColumns and at slot 6 for
        // the WHERE clause, so the row keeps its id; an id that matches no row updates nothing.
        return "UPDATE OR REPLACE `PhraseModel` SET `id` = ?,`temp` = ?,`timestamp` = ?,`isDefault` = ?,`phrase` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PhraseModel value) {
        bindColumns(stmt, value);
        stmt.bindLong(6, value.getId());
      }
    };
  }

  @Override
  public Long insert(final PhraseModel phrase) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insertAndReturnId gives the row id of the new or replacing row; the long is boxed into the
      // returned Long.
      long _result = __insertionAdapterOfPhraseModel.insertAndReturnId(phrase);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final PhraseModel phrase) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle returns how many rows the id matched, 0 when none.
      _total += __deletionAdapterOfPhraseModel.handle(phrase);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final PhraseModel phrase) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total += __updateAdapterOfPhraseModel.handle(phrase);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public PhraseModel getByText(final String text) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM PhraseModel WHERE phrase=?", 1);
    // A null text binds NULL, and phrase=NULL is never true in SQL, so a null argument finds
    // nothing and the method returns null.
    if (text == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, text);
    }
    List<PhraseModel> _result = query(_statement);
    // With no ORDER BY, the database decides which of several rows sharing the phrase comes first;
    // no match yields null rather than an exception.
    return _result.isEmpty() ? null : _result.get(0);
  }

  @Override
  public PhraseModel getById(final long id) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM PhraseModel where id=?", 1);
    _statement.bindLong(1, id);
    List<PhraseModel> _result = query(_statement);
    return _result.isEmpty() ? null : _result.get(0);
  }

  @Override
  public List<PhraseModel> getAll() {
    // A fresh statement with no arguments, which query releases; in ascending order SQLite puts
    // NULL timestamps first.
    return query(RoomSQLiteQuery.acquire("SELECT * FROM PhraseModel order by timestamp ASC", 0));
  }

  /** Binds every column of the row in table order, from slot 1. */
  private static void bindColumns(SupportSQLiteStatement stmt, PhraseModel value) {
    stmt.bindLong(1, value.getId());
    stmt.bindLong(2, value.getTemp());
    // The timestamp is a boxed Long and may be null, in which case the column gets NULL; query
    // maps NULL back to null the same way.
    if (value.getTimestamp() == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindLong(3, value.getTimestamp());
    }
    // The boolean is stored as 1 or 0 and read back as true for any nonzero value.
    stmt.bindLong(4, value.isDefault() ? 1 : 0);
    if (value.getPhrase() == null) {
      stmt.bindNull(5);
    } else {
      stmt.bindString(5, value.getPhrase());
    }
  }

  /** Runs a SELECT * of the table and reads every row; the statement is released afterwards. */
  private List<PhraseModel> query(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    // The statement must be fully bound before this call; after the finally block it is back in
    // Room's pool and the caller must not touch it.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTemp = CursorUtil.getColumnIndexOrThrow(_cursor, "temp");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
      final int _cursorIndexOfPhrase = CursorUtil.getColumnIndexOrThrow(_cursor, "phrase");
      final List<PhraseModel> _result = new ArrayList<PhraseModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final PhraseModel _item = new PhraseModel(_cursor.getString(_cursorIndexOfPhrase));
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _item.setTemp(_cursor.getInt(_cursorIndexOfTemp));
        _item.setTimestamp(_cursor.isNull(_cursorIndexOfTimestamp) ? null : _cursor.getLong(_cursorIndexOfTimestamp));
        _item.setDefault(_cursor.getInt(_cursorIndexOfIsDefault) != 0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
