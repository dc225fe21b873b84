/*
 * Each write runs inside its own transaction, which is marked successful only after the statement
 * has run, so an exception ends it without committing. The insert, delete and update statements
 * are prepared once in the constructor and reused. getAll runs a fresh query and maps each row to
 * a YouMojiModel. bindText handles the nullable strings for every statement.
 */
package com.bobblekeyboard.youmoji;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/** Implements YouMojiDao over the YouMojiModel table of BobbleRoomDB. */
public final class YouMojiDaoImpl implements YouMojiDao {
  private final RoomDatabase __db;
  private final EntityInsertionAdapter<YouMojiModel> __insertionAdapterOfYouMojiModel;
  private final EntityDeletionOrUpdateAdapter<YouMojiModel> __deletionAdapterOfYouMojiModel;
  private final SharedSQLiteStatement __preparedStmtOfReplacePaths;

  public YouMojiDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfYouMojiModel = new EntityInsertionAdapter<YouMojiModel>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE overwrites a row with a clashing key. nullif turns an id of 0 into NULL so
        // the database chooses the id, which insert returns.
        return "INSERT OR REPLACE INTO `YouMojiModel` (`id`,`path`,`filterName`,`mode`,`timeStamp`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, YouMojiModel value) {
        // Bind positions follow the column list: id, path, filterName, mode, timeStamp.
        stmt.bindLong(1, value.getId());
        bindText(stmt, 2, value.getPath());
        bindText(stmt, 3, value.getFilterName());
        bindText(stmt, 4, value.getMode());
        stmt.bindLong(5, value.getTimeStamp());
      }
    };
    this.__deletionAdapterOfYouMojiModel = new EntityDeletionOrUpdateAdapter<YouMojiModel>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `YouMojiModel` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, YouMojiModel value) {
        // Rows are matched by id alone; the model's other fields are not compared.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__preparedStmtOfReplacePaths = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // SQLite's replace() changes every occurrence of the old text in each row's path, not only
        // a leading one; for example, with "/old" to "/new", "/old/a.png" becomes "/new/a.png".
        return "UPDATE YouMojiModel SET path = replace(path, ?, ?)";
      }
    };
  }

  /**
   * bindString does not accept null, so null strings are bound as SQL NULL.
   */
  private static void bindText(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  @Override
  public long insert(final YouMojiModel youMoji) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insertAndReturnId gives back the row id the database assigned or replaced.
      long _result = __insertionAdapterOfYouMojiModel.insertAndReturnId(youMoji);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final YouMojiModel youMoji) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfYouMojiModel.handle(youMoji);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void replacePaths(final String oldPath, final String newPath) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired once per call and released in finally so the next call can
    // reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfReplacePaths.acquire();
    bindText(_stmt, 1, oldPath);
    bindText(_stmt, 2, newPath);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfReplacePaths.release(_stmt);
    }
  }

  @Override
  public List<YouMojiModel> getAll() {
    // Ordering by timeStamp descending puts the newest rows first.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM YouMojiModel ORDER BY timeStamp DESC", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, and the lookup throws if a column is missing.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfFilterName = CursorUtil.getColumnIndexOrThrow(_cursor, "filterName");
      final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
      final List<YouMojiModel> _result = new ArrayList<YouMojiModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // The model is built from path, filter name and mode; id and timestamp are set after.
        final YouMojiModel _item = new YouMojiModel(_cursor.getString(_cursorIndexOfPath),
            _cursor.getString(_cursorIndexOfFilterName), _cursor.getString(_cursorIndexOfMode));
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _item.setTimeStamp(_cursor.getLong(_cursorIndexOfTimeStamp));
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even when reading a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
