/*
 * Carries out MovieGifDao's writes and reads on the BuggyLocalModel table through Room. insert and
 * delete each run as one transaction over the whole list, with the two adapters binding each model
 * to their prepared statement. The two reads build a pooled query and hand it to query, which maps
 * every row back to a BuggyLocalModel, sorted by ascending timeStamp.
 */
package com.android.inputmethod.keyboard.gifMovies.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.android.inputmethod.keyboard.gifMovies.data.models.BuggyLocalModel;

import java.util.ArrayList;
import java.util.List;

/** Implements MovieGifDao over the BuggyLocalModel table of BobbleRoomDB. */
public final class MovieGifDao_Impl implements MovieGifDao {
  private final RoomDatabase __db;
  private final EntityInsertionAdapter<BuggyLocalModel> __insertionAdapterOfBuggyLocalModel;
  private final EntityDeletionOrUpdateAdapter<BuggyLocalModel> __deletionAdapterOfBuggyLocalModel;

  public MovieGifDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBuggyLocalModel = new EntityInsertionAdapter<BuggyLocalModel>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a model whose id is already stored overwrites that row instead of
        // failing.
        return "INSERT OR REPLACE INTO `BuggyLocalModel` (`id`,`gifText`,`timeStamp`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BuggyLocalModel value) {
        // Columns bind by position in the query above: 1 is id, 2 is gifText (NULL when null), 3
        // is timeStamp.
        stmt.bindLong(1, value.getId());
        if (value.getGifText() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getGifText());
        }
        stmt.bindLong(3, value.getTimeStamp());
      }
    };
    this.__deletionAdapterOfBuggyLocalModel = new EntityDeletionOrUpdateAdapter<BuggyLocalModel>(__db) {
      @Override
      public String createQuery() {
        // Rows match on id alone; the passed model's gifText and timeStamp are ignored.
        return "DELETE FROM `BuggyLocalModel` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BuggyLocalModel value) {
        stmt.bindLong(1, value.getId());
      }
    };
  }

  @Override
  public Long[] insert(final List<BuggyLocalModel> buggyLocalModel) {
    // Checks, as Room requires, that this blocking call isn't made inside a suspending
    // transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns one row id per model, in list order; if any insert throws,
      // setTransactionSuccessful is skipped and endTransaction rolls them all back.
      Long[] _result = __insertionAdapterOfBuggyLocalModel.insertAndReturnIdsArrayBox(buggyLocalModel);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<BuggyLocalModel> deleteItem) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Models whose id isn't in the table delete nothing and raise no error.
      __deletionAdapterOfBuggyLocalModel.handleMultiple(deleteItem);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<BuggyLocalModel> getDefaultDownloadedGifMovies() {
    return query(RoomSQLiteQuery.acquire("SELECT * FROM BuggyLocalModel ORDER BY timeStamp", 0));
  }

  @Override
  public List<BuggyLocalModel> getSearchedMoviesGifs(final String searchString) {
    // The term is wrapped in % on both sides, so any gifText containing it matches, and SQLite's
    // LIKE ignores ASCII case. A null term makes the whole pattern NULL, so nothing matches.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM BuggyLocalModel WHERE gifText LIKE '%' || ? || '%' ORDER BY timeStamp", 1);
    if (searchString == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, searchString);
    }
    return query(_statement);
  }

  /** Runs a SELECT * of the table and reads every row; the statement is released afterwards. */
  private List<BuggyLocalModel> query(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name, so their order in SELECT * doesn't matter; a missing column
      // throws.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfGifText = CursorUtil.getColumnIndexOrThrow(_cursor, "gifText");
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
      final List<BuggyLocalModel> _result = new ArrayList<BuggyLocalModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(new BuggyLocalModel(_cursor.getString(_cursorIndexOfGifText),
            _cursor.getLong(_cursorIndexOfId), _cursor.getLong(_cursorIndexOfTimeStamp)));
      }
      return _result;
    } finally {
      _cursor.close();
      // The cursor is closed before the pooled statement is released, whether reading succeeded or
      // threw.
      _statement.release();
    }
  }
}
