/*
 * Stores and looks up text bubble rows in the TextBubbleEntity table through Room. The constructor
 * prepares one insertion adapter; insert returns a deferred Completable that writes a single
 * entity in a transaction, while getById queries synchronously by id and builds the entity through
 * its constructor. Placeholder positions in the insert statement must match the bind indices in
 * the adapter.
 */
package com.quadarix.bobbleapp.storyOfTheDay.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.quadarix.bobbleapp.storyOfTheDay.model2.TextBubbleEntity;

import java.util.concurrent.Callable;

import io.reactivex.Completable;

public final class TextBubbleDaoImpl implements StoryTextBubbleDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TextBubbleEntity> __insertionAdapterOfTextBubbleEntity;

  public TextBubbleDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTextBubbleEntity = new EntityInsertionAdapter<TextBubbleEntity>(__db) {
      @Override
      public String createQuery() {
        // A row that conflicts on a unique key is deleted and replaced, so saving a bubble with an
        // existing id overwrites it.
        return "INSERT OR REPLACE INTO `TextBubbleEntity` (`storyId`,`id`,`text`,`angle`,`width`,`x`,`y`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, TextBubbleEntity value) {
        // storyId is always bound as a number; the nullable id, text and geometry fields bind SQL
        // NULL when their getter returns null.
        statement.bindLong(1, value.getStoryId());
        if (value.getId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, value.getId());
        }
        if (value.getText() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getText());
        }
        if (value.getAngle() == null) {
          statement.bindNull(4);
        } else {
          // Angle, width and position are written with bindDouble, widening the float values, and
          // read back with getFloat in getById.
          statement.bindDouble(4, value.getAngle());
        }
        if (value.getWidth() == null) {
          statement.bindNull(5);
        } else {
          statement.bindDouble(5, value.getWidth());
        }
        if (value.getX() == null) {
          statement.bindNull(6);
        } else {
          statement.bindDouble(6, value.getX());
        }
        if (value.getY() == null) {
          statement.bindNull(7);
        } else {
          statement.bindDouble(7, value.getY());
        }
      }
    };
  }

  /**
   * Cold Completable: the single insert and its transaction run once per subscription, on the
   * subscribing thread, and commit only if the insert does not throw.
   */
  @Override
  public Completable insert(final TextBubbleEntity textBubbleEntity) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfTextBubbleEntity.insert(textBubbleEntity);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Runs synchronously on the caller's thread and returns the matching row, or null when no row
   * has this id.
   */
  @Override
  public TextBubbleEntity getById(long id) {
    final String _sql = "SELECT * FROM TextBubbleEntity WHERE id=?";
    // One bind argument, the id; the pooled query is released in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfStoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "storyId");
      final int _cursorIndexOfBubbleId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
      final int _cursorIndexOfAngle = CursorUtil.getColumnIndexOrThrow(_cursor, "angle");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfPositionX = CursorUtil.getColumnIndexOrThrow(_cursor, "x");
      final int _cursorIndexOfPositionY = CursorUtil.getColumnIndexOrThrow(_cursor, "y");
      final TextBubbleEntity _result;
      // Only the first row is read; any further rows with the same id are ignored.
      if(_cursor.moveToFirst()) {
        final long _tmpStoryId;
        _tmpStoryId = _cursor.getLong(_cursorIndexOfStoryId);
        final Long _tmpBubbleId;
        // id and the float fields are checked with isNull first so a NULL column becomes null
        // rather than a number.
        if (_cursor.isNull(_cursorIndexOfBubbleId)) {
          _tmpBubbleId = null;
        } else {
          _tmpBubbleId = _cursor.getLong(_cursorIndexOfBubbleId);
        }
        final String _tmpText;
        _tmpText = _cursor.getString(_cursorIndexOfText);
        final Float _tmpAngle;
        if (_cursor.isNull(_cursorIndexOfAngle)) {
          _tmpAngle = null;
        } else {
          _tmpAngle = _cursor.getFloat(_cursorIndexOfAngle);
        }
        final Float _tmpWidth;
        if (_cursor.isNull(_cursorIndexOfWidth)) {
          _tmpWidth = null;
        } else {
          _tmpWidth = _cursor.getFloat(_cursorIndexOfWidth);
        }
        final Float _tmpPositionX;
        if (_cursor.isNull(_cursorIndexOfPositionX)) {
          _tmpPositionX = null;
        } else {
          _tmpPositionX = _cursor.getFloat(_cursorIndexOfPositionX);
        }
        final Float _tmpPositionY;
        if (_cursor.isNull(_cursorIndexOfPositionY)) {
          _tmpPositionY = null;
        } else {
          _tmpPositionY = _cursor.getFloat(_cursorIndexOfPositionY);
        }
        // Unlike the StoryEntity mapping, which calls setters, every value here goes straight to
        // the constructor in column order.
        _result = new TextBubbleEntity(_tmpStoryId,_tmpBubbleId,_tmpText,_tmpAngle,_tmpWidth,_tmpPositionX,_tmpPositionY);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Cursor and query are released even when reading throws.
      _cursor.close();
      _statement.release();
    }
  }
}
