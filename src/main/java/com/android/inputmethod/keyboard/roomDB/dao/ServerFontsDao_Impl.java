/*
 * Reads and writes font rows with SQLite through Room. Whole rows are written by two entity
 * adapters, insert-or-replace and update-by-id, which share bindColumns so their column slots
 * match. Single-statement deletes and updates go through execute. Single text columns are read by
 * names, and full rows by getFontList. Each write runs in its own transaction, and every query
 * closes its cursor and releases its statement in a finally block, on the calling thread.
 */
package com.android.inputmethod.keyboard.roomDB.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.android.inputmethod.keyboard.fonts.ServerFontsModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Implements ServerFontsDao over the ServerFontsModel table of BobbleRoomDB. */
public final class ServerFontsDao_Impl implements ServerFontsDao {
  private final RoomDatabase __db;
  private final EntityInsertionAdapter<ServerFontsModel> __insertionAdapterOfServerFontsModel;
  private final EntityDeletionOrUpdateAdapter<ServerFontsModel> __updateAdapterOfServerFontsModel;

  public ServerFontsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfServerFontsModel = new EntityInsertionAdapter<ServerFontsModel>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, and OR REPLACE overwrites any existing row whose key
        // conflicts.
        return "INSERT OR REPLACE INTO `ServerFontsModel` (`id`,`font_id`,`name`,`supportedLanguageCodes`,`characterMappings`,`timeStamp`,`isNew`,`isShown`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ServerFontsModel value) {
        bindColumns(stmt, value);
      }
    };
    this.__updateAdapterOfServerFontsModel = new EntityDeletionOrUpdateAdapter<ServerFontsModel>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT stops the statement on a constraint conflict; the row is matched by its id in
        // slot 9.
        return "UPDATE OR ABORT `ServerFontsModel` SET `id` = ?,`font_id` = ?,`name` = ?,`supportedLanguageCodes` = ?,`characterMappings` = ?,`timeStamp` = ?,`isNew` = ?,`isShown` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ServerFontsModel value) {
        bindColumns(stmt, value);
        // Slots 1 to 8 hold the new values; slot 9 is the WHERE id, taken from the same object.
        stmt.bindLong(9, value.getId());
      }
    };
  }

  /** Binds every column of the row in table order, from slot 1. */
  private static void bindColumns(SupportSQLiteStatement stmt, ServerFontsModel value) {
    // The slot order must match the column list of both queries above.
    stmt.bindLong(1, value.getId());
    stmt.bindLong(2, value.getFontId());
    bindText(stmt, 3, value.getName());
    bindText(stmt, 4, value.getSupportedLanguageCodes());
    bindText(stmt, 5, value.getCharacterMappings());
    // A missing timestamp is stored as NULL rather than 0, and getFontList reads it back as null.
    if (value.getTimeStamp() == null) {
      stmt.bindNull(6);
    } else {
      stmt.bindLong(6, value.getTimeStamp());
    }
    // Booleans are stored as 1 or 0, which the isShown = 1 filters rely on.
    stmt.bindLong(7, value.isNew() ? 1 : 0);
    stmt.bindLong(8, value.isShown() ? 1 : 0);
  }

  private static void bindText(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  @Override
  public void insertFont(final ServerFontsModel serverFontsModel) {
    __db.assertNotSuspendingTransaction();
    // Commits only if setTransactionSuccessful runs; an exception thrown by the adapter skips it,
    // and endTransaction then rolls back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfServerFontsModel.insert(serverFontsModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final ServerFontsModel fontModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle updates the row whose id matches the model's id.
      __updateAdapterOfServerFontsModel.handle(fontModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByName(final String name) {
    // A null name binds NULL, and name = NULL matches no row in SQL, so nothing is deleted.
    execute("DELETE FROM ServerFontsModel WHERE name = ?", name);
  }

  @Override
  public void updateFontsVisibility(final boolean show) {
    execute("UPDATE ServerFontsModel SET isShown = ?", show ? 1L : 0L);
  }

  @Override
  public void updateFontsVisibilityById(final boolean show, final int fontId) {
    // The cast boxes fontId as a Long, so execute binds it as an integer instead of taking the
    // text branch.
    execute("UPDATE ServerFontsModel SET isShown = ? WHERE font_id = ?", show ? 1L : 0L, (long) fontId);
  }

  /** Runs one write statement, its values bound in order as text or as integers. */
  private void execute(final String sql, final Object... args) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __db.compileStatement(sql);
    for (int i = 0; i < args.length; i++) {
      // Binding slots start at 1: a Long is bound as an integer, and any other value as its text.
      if (args[i] == null) {
        _stmt.bindNull(i + 1);
      } else if (args[i] instanceof Long) {
        _stmt.bindLong(i + 1, (Long) args[i]);
      } else {
        _stmt.bindString(i + 1, args[i].toString());
      }
    }
    // The statement is compiled and bound before the transaction starts, and it is closed
    // whichever way the transaction ends.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      try {
        // An IOException from close is ignored, so it cannot hide the result of the update.
        _stmt.close();
      } catch (IOException ignored) {
      }
    }
  }

  @Override
  public List<String> getFontsNameByServerOrder() {
    // Only shown fonts, in row id order; getFontsNameByIdOrder below sorts the same rows by
    // font_id.
    return names(RoomSQLiteQuery.acquire("SELECT name FROM ServerFontsModel WHERE isShown = 1 ORDER BY id", 0));
  }

  @Override
  public List<String> getFontsNameByIdOrder() {
    return names(RoomSQLiteQuery.acquire("SELECT name FROM ServerFontsModel WHERE isShown = 1 ORDER BY font_id", 0));
  }

  @Override
  public String getCharacterMappingFromName(final String name) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT characterMappings FROM ServerFontsModel WHERE name = ?", 1);
    if (name == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, name);
    }
    // The first column here is characterMappings; with no matching row, or a null name, the result
    // is null.
    List<String> _result = names(_statement);
    return _result.isEmpty() ? null : _result.get(0);
  }

  @Override
  public int getValueExists(final int fontId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM ServerFontsModel WHERE font_id = ?", 1);
    _statement.bindLong(1, fontId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // COUNT(*) always yields one row; the 0 covers a cursor with none.
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public boolean getValueExistsById(final int fontId) {
    // True when at least one row has this font_id.
    return getValueExists(fontId) > 0;
  }

  @Override
  public List<ServerFontsModel> getFontList() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM ServerFontsModel ORDER BY id", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfFontId = CursorUtil.getColumnIndexOrThrow(_cursor, "font_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfSupportedLanguageCodes = CursorUtil.getColumnIndexOrThrow(_cursor, "supportedLanguageCodes");
      final int _cursorIndexOfCharacterMappings = CursorUtil.getColumnIndexOrThrow(_cursor, "characterMappings");
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
      final int _cursorIndexOfIsNew = CursorUtil.getColumnIndexOrThrow(_cursor, "isNew");
      final int _cursorIndexOfIsShown = CursorUtil.getColumnIndexOrThrow(_cursor, "isShown");
      // getCount sizes the list up front; rows are read in id order.
      final List<ServerFontsModel> _result = new ArrayList<ServerFontsModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // The constructor takes four columns; id, timestamp and the two flags are set afterwards.
        final ServerFontsModel _item = new ServerFontsModel(_cursor.getInt(_cursorIndexOfFontId),
            _cursor.getString(_cursorIndexOfName), _cursor.getString(_cursorIndexOfSupportedLanguageCodes),
            _cursor.getString(_cursorIndexOfCharacterMappings));
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setTimeStamp(_cursor.isNull(_cursorIndexOfTimeStamp) ? null : _cursor.getLong(_cursorIndexOfTimeStamp));
        // A stored 1 or 0 reads back as true or false; any nonzero value counts as true.
        _item.setNew(_cursor.getInt(_cursorIndexOfIsNew) != 0);
        _item.setShown(_cursor.getInt(_cursorIndexOfIsShown) != 0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /** Reads the first column of every row as text; the statement is released afterwards. */
  private List<String> names(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // A NULL cell is added as null, so the list keeps one entry per row.
        _result.add(_cursor.isNull(0) ? null : _cursor.getString(0));
      }
      return _result;
    } finally {
      _cursor.close();
      // release returns the query object to Room's pool, so the statement must not be used after
      // this call.
      _statement.release();
    }
  }
}
