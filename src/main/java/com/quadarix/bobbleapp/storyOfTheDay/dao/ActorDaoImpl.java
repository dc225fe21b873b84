/*
 * Persists actor records, which combine character, expression, wig and accessory references with
 * colors and head geometry, in the `ActorEntity` table and reads one back by id. An insertion
 * adapter built in the constructor binds the seventeen fields in a fixed column order, and
 * `insert` runs it inside a transaction when the returned `Completable` is subscribed.
 * `getActorById` queries synchronously, rebuilds an `ActorEntity` from the first matching row, and
 * returns null when none exists. Every field is nullable, so both directions carry SQL NULL
 * through to Java null.
 */
package com.quadarix.bobbleapp.storyOfTheDay.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.quadarix.bobbleapp.storyOfTheDay.model2.ActorEntity;

import io.reactivex.Completable;

import java.util.concurrent.Callable;

public final class ActorDaoImpl implements ActorDao {
  private final RoomDatabase database;

  /**
   * Reused for every insert; it owns the SQL text and the field-to-placeholder mapping defined
   * below.
   */
  private final EntityInsertionAdapter<ActorEntity> insertionAdapter;

  public ActorDaoImpl(final RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<ActorEntity>(database) {
      @Override
      public String createQuery() {
        // The seventeen placeholders match the column list one to one, so adding or reordering a
        // column means changing both this string and the bind indexes below. OR REPLACE overwrites
        // any row that conflicts on a key.
        return "INSERT OR REPLACE INTO `ActorEntity` (`id`,`characterId`,`accessoryIds`,`isPrimary`,`expressionId`,`headType`,`highlightColor`,`mainColor`,`originalHeight`,`originalWidth`,`shadeColor`,`wigId`,`gender`,`headAngle`,`headHeight`,`headX`,`headY`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ActorEntity value) {
        // Unlike the other entities here, even the id is nullable, so a null id is written as SQL
        // NULL.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getCharacterId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getCharacterId());
        }
        if (value.getAccessoryIds() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAccessoryIds());
        }

        // A Boolean is stored as an integer with three outcomes: true becomes 1, false becomes 0,
        // and null stays NULL, so an unknown primary flag is not saved as false.
        final Integer _tmp;
        if (value.isPrimary() == null) {
          _tmp = null;
        } else {
          _tmp = value.isPrimary() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp);
        }
        if (value.getExpressionId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getExpressionId());
        }
        if (value.getHeadType() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getHeadType());
        }
        if (value.getHighlightColor() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getHighlightColor());
        }
        if (value.getMainColor() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getMainColor());
        }
        if (value.getOriginalHeight() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getOriginalHeight());
        }
        if (value.getOriginalWidth() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getOriginalWidth());
        }
        if (value.getShadeColor() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getShadeColor());
        }
        if (value.getWigId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getWigId());
        }
        if (value.getGender() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getGender());
        }
        if (value.getHeadAngle() == null) {
          stmt.bindNull(14);
        } else {
          // The four head geometry values are bound with `bindDouble`, so each float is widened to
          // a double when stored and narrowed back by `getFloat` when read.
          stmt.bindDouble(14, value.getHeadAngle());
        }
        if (value.getHeadHeight() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindDouble(15, value.getHeadHeight());
        }
        if (value.getHeadX() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindDouble(16, value.getHeadX());
        }
        if (value.getHeadY() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindDouble(17, value.getHeadY());
        }
      }
    };
  }

  @Override
  public Completable insert(final ActorEntity entity) {
    // The write is deferred until subscription and repeats on every subscription.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // A failure inside the insert leaves the transaction unmarked, so `endTransaction` rolls
        // back and the Completable signals the error.
        database.beginTransaction();
        try {
          insertionAdapter.insert(entity);
          database.setTransactionSuccessful();
        } finally {
          database.endTransaction();
        }
        return null;
      }
    });
  }

  @Override
  public ActorEntity getActorById(long id) {
    final String _sql = "SELECT * FROM ActorEntity WHERE id=?";
    // Pooled single-argument query; it is released in the finally block after the cursor is
    // closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // Guards against running this blocking read inside a suspending transaction.
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // All seventeen column indexes are resolved by name up front; a missing column throws before
      // any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCharacterId = CursorUtil.getColumnIndexOrThrow(_cursor, "characterId");
      final int _cursorIndexOfAccessoryIds = CursorUtil.getColumnIndexOrThrow(_cursor, "accessoryIds");
      final int _cursorIndexOfIsPrimary = CursorUtil.getColumnIndexOrThrow(_cursor, "isPrimary");
      final int _cursorIndexOfExpressionId = CursorUtil.getColumnIndexOrThrow(_cursor, "expressionId");
      final int _cursorIndexOfHeadType = CursorUtil.getColumnIndexOrThrow(_cursor, "headType");
      final int _cursorIndexOfHighlightColor = CursorUtil.getColumnIndexOrThrow(_cursor, "highlightColor");
      final int _cursorIndexOfMainColor = CursorUtil.getColumnIndexOrThrow(_cursor, "mainColor");
      final int _cursorIndexOfOriginalHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "originalHeight");
      final int _cursorIndexOfOriginalWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "originalWidth");
      final int _cursorIndexOfShadeColor = CursorUtil.getColumnIndexOrThrow(_cursor, "shadeColor");
      final int _cursorIndexOfWigId = CursorUtil.getColumnIndexOrThrow(_cursor, "wigId");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
      final int _cursorIndexOfHeadAngle = CursorUtil.getColumnIndexOrThrow(_cursor, "headAngle");
      final int _cursorIndexOfHeadHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "headHeight");
      final int _cursorIndexOfHeadX = CursorUtil.getColumnIndexOrThrow(_cursor, "headX");
      final int _cursorIndexOfHeadY = CursorUtil.getColumnIndexOrThrow(_cursor, "headY");
      final ActorEntity _result;
      if(_cursor.moveToFirst()) {
        final Long _tmpId;
        // Numeric getters cannot return null, so each boxed numeric field checks `isNull` first to
        // keep NULL distinct from zero.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final Long _tmpCharacterId;
        if (_cursor.isNull(_cursorIndexOfCharacterId)) {
          _tmpCharacterId = null;
        } else {
          _tmpCharacterId = _cursor.getLong(_cursorIndexOfCharacterId);
        }
        final String _tmpAccessoryIds;
        // String columns need no `isNull` check because `getString` already yields null for a NULL
        // value.
        _tmpAccessoryIds = _cursor.getString(_cursorIndexOfAccessoryIds);
        final Boolean _tmpIsPrimary;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfIsPrimary)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsPrimary);
        }
        // Any nonzero integer reads as true, so a stored 1 or 2 gives true, 0 gives false, and
        // NULL gives null.
        _tmpIsPrimary = _tmp == null ? null : _tmp != 0;
        final Long _tmpExpressionId;
        if (_cursor.isNull(_cursorIndexOfExpressionId)) {
          _tmpExpressionId = null;
        } else {
          _tmpExpressionId = _cursor.getLong(_cursorIndexOfExpressionId);
        }
        final Integer _tmpHeadType;
        if (_cursor.isNull(_cursorIndexOfHeadType)) {
          _tmpHeadType = null;
        } else {
          _tmpHeadType = _cursor.getInt(_cursorIndexOfHeadType);
        }
        final String _tmpHighlightColor;
        _tmpHighlightColor = _cursor.getString(_cursorIndexOfHighlightColor);
        final String _tmpMainColor;
        _tmpMainColor = _cursor.getString(_cursorIndexOfMainColor);
        final Integer _tmpOriginalHeight;
        if (_cursor.isNull(_cursorIndexOfOriginalHeight)) {
          _tmpOriginalHeight = null;
        } else {
          _tmpOriginalHeight = _cursor.getInt(_cursorIndexOfOriginalHeight);
        }
        final Integer _tmpOriginalWidth;
        if (_cursor.isNull(_cursorIndexOfOriginalWidth)) {
          _tmpOriginalWidth = null;
        } else {
          _tmpOriginalWidth = _cursor.getInt(_cursorIndexOfOriginalWidth);
        }
        final String _tmpShadeColor;
        _tmpShadeColor = _cursor.getString(_cursorIndexOfShadeColor);
        final Long _tmpWigId;
        if (_cursor.isNull(_cursorIndexOfWigId)) {
          _tmpWigId = null;
        } else {
          _tmpWigId = _cursor.getLong(_cursorIndexOfWigId);
        }
        final String _tmpGender;
        _tmpGender = _cursor.getString(_cursorIndexOfGender);
        final Float _tmpHeadAngle;
        if (_cursor.isNull(_cursorIndexOfHeadAngle)) {
          _tmpHeadAngle = null;
        } else {
          // Read as float to match the entity's field type, which drops precision beyond float
          // range from the stored double.
          _tmpHeadAngle = _cursor.getFloat(_cursorIndexOfHeadAngle);
        }
        final Float _tmpHeadHeight;
        if (_cursor.isNull(_cursorIndexOfHeadHeight)) {
          _tmpHeadHeight = null;
        } else {
          _tmpHeadHeight = _cursor.getFloat(_cursorIndexOfHeadHeight);
        }
        final Float _tmpHeadX;
        if (_cursor.isNull(_cursorIndexOfHeadX)) {
          _tmpHeadX = null;
        } else {
          _tmpHeadX = _cursor.getFloat(_cursorIndexOfHeadX);
        }
        final Float _tmpHeadY;
        if (_cursor.isNull(_cursorIndexOfHeadY)) {
          _tmpHeadY = null;
        } else {
          _tmpHeadY = _cursor.getFloat(_cursorIndexOfHeadY);
        }
        // Constructor arguments are positional and must stay in the same order as the entity's
        // constructor parameters.
        _result = new ActorEntity(_tmpId,_tmpCharacterId,_tmpAccessoryIds,_tmpIsPrimary,_tmpExpressionId,_tmpHeadType,_tmpHighlightColor,_tmpMainColor,_tmpOriginalHeight,_tmpOriginalWidth,_tmpShadeColor,_tmpWigId,_tmpGender,_tmpHeadAngle,_tmpHeadHeight,_tmpHeadX,_tmpHeadY);
      } else {
        // An id with no row returns null instead of throwing.
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor before releasing the query frees both even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }
}
