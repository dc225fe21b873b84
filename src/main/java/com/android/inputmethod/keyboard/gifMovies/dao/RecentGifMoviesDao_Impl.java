/*
 * Carries out RecentGifMoviesDao through Room on the RecentGifMoviesModel table. insertGif and
 * updateTimeStamp each write in their own transaction, the first through an insertion adapter and
 * the second through one reusable UPDATE statement. getRecentGif reads the rows newer than a given
 * time back into models, newest first. bindInt handles the three nullable Integer columns.
 */
package com.android.inputmethod.keyboard.gifMovies.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.android.inputmethod.keyboard.gifMovies.data.models.RecentGifMoviesModel;

import java.util.ArrayList;
import java.util.List;

/** Implements RecentGifMoviesDao over the RecentGifMoviesModel table of BobbleRoomDB. */
public final class RecentGifMoviesDao_Impl implements RecentGifMoviesDao {
  private final RoomDatabase __db;
  private final EntityInsertionAdapter<RecentGifMoviesModel> __insertionAdapterOfRecentGifMoviesModel;
  private final SharedSQLiteStatement __preparedStmtOfUpdateTimeStamp;

  public RecentGifMoviesDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRecentGifMoviesModel = new EntityInsertionAdapter<RecentGifMoviesModel>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means inserting a GIF whose id is already present replaces that whole row,
        // its timestamp included.
        return "INSERT OR REPLACE INTO `RecentGifMoviesModel` (`id`,`gifUrl`,`gifPackId`,`height`,`width`,`timestamp`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecentGifMoviesModel value) {
        // id is bound without a null check, while gifUrl and the three Integer columns may be
        // stored as NULL.
        stmt.bindString(1, value.getId());
        if (value.getGifUrl() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getGifUrl());
        }
        bindInt(stmt, 3, value.getGifPackId());
        bindInt(stmt, 4, value.getHeight());
        bindInt(stmt, 5, value.getWidth());
        stmt.bindLong(6, value.getTimestamp());
      }
    };
    this.__preparedStmtOfUpdateTimeStamp = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE RecentGifMoviesModel SET timestamp = ? WHERE id = ?";
      }
    };
  }

  /**
   * Stores a null Integer as SQL NULL and any other value widened to long.
   */
  private static void bindInt(SupportSQLiteStatement stmt, int index, Integer value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindLong(index, value);
    }
  }

  @Override
  public void insertGif(final RecentGifMoviesModel recentGif) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRecentGifMoviesModel.insert(recentGif);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateTimeStamp(final String id, final long timestamp) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired, bound and run, then released in finally so the next call
    // can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTimeStamp.acquire();
    // Argument 1 is the new timestamp and argument 2 the id in WHERE; an id with no row updates
    // nothing and raises no error.
    _stmt.bindLong(1, timestamp);
    if (id == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, id);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateTimeStamp.release(_stmt);
    }
  }

  @Override
  public List<RecentGifMoviesModel> getRecentGif(final long since) {
    // Returns only rows strictly newer than since, newest first: with since 1000 and stored times
    // 1000, 1500 and 2000, the result is the 2000 row, then the 1500 row.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM RecentGifMoviesModel WHERE timestamp > ? ORDER BY timestamp DESC", 1);
    _statement.bindLong(1, since);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfGifUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "gifUrl");
      final int _cursorIndexOfGifPackId = CursorUtil.getColumnIndexOrThrow(_cursor, "gifPackId");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final List<RecentGifMoviesModel> _result = new ArrayList<RecentGifMoviesModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // Height and width go through isNull because getInt can't return null; this way a NULL
        // column stays null in the model.
        final RecentGifMoviesModel _item = new RecentGifMoviesModel(_cursor.getString(_cursorIndexOfId),
            _cursor.getString(_cursorIndexOfGifUrl),
            _cursor.isNull(_cursorIndexOfHeight) ? null : _cursor.getInt(_cursorIndexOfHeight),
            _cursor.isNull(_cursorIndexOfWidth) ? null : _cursor.getInt(_cursorIndexOfWidth));
        // gifPackId and timestamp aren't constructor parameters, so they are set afterwards; the
        // stored timestamp overwrites the construction-time default.
        _item.setGifPackId(_cursor.isNull(_cursorIndexOfGifPackId) ? null : _cursor.getInt(_cursorIndexOfGifPackId));
        _item.setTimestamp(_cursor.getLong(_cursorIndexOfTimestamp));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
