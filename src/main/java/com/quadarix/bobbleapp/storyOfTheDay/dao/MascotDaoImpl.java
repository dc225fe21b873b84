/*
 * Reads and writes mascot records, meaning a character image with its size, chin point, category
 * and name, in the `MascotEntity` table. The constructor builds two reusable statement adapters:
 * one inserts or replaces a whole row, the other rewrites every column of the row that has the
 * entity's id. `insert` and `update` each wrap their adapter in a transaction that runs only when
 * the returned `Completable` is subscribed. `getMascotById` is a blocking read that returns the
 * first matching row as an entity, or null.
 */
package com.quadarix.bobbleapp.storyOfTheDay.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.quadarix.bobbleapp.storyOfTheDay.model2.MascotEntity;

import io.reactivex.Completable;

import java.util.concurrent.Callable;

public final class MascotDaoImpl implements MascotDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter<MascotEntity> insertionAdapter;

  /**
   * Separate from the insertion adapter because updating needs a WHERE clause and an extra binding
   * for the id.
   */
  private final EntityDeletionOrUpdateAdapter<MascotEntity> updateAdapter;

  public MascotDaoImpl(final RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<MascotEntity>(database) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `MascotEntity` (`id`,`categoryId`,`chinX`,`chinY`,`characterUrl`,`characterUrlLocalPath`,`gender`,`height`,`width`,`name`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MascotEntity value) {
        // The id, category, chin point, height and width are primitives and are bound directly;
        // only the four string fields can become NULL.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getCategoryId());
        stmt.bindDouble(3, value.getChinX());
        stmt.bindDouble(4, value.getChinY());
        if (value.getCharacterUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCharacterUrl());
        }
        if (value.getCharacterUrlLocalPath() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCharacterUrlLocalPath());
        }
        if (value.getGender() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getGender());
        }
        stmt.bindDouble(8, value.getHeight());
        stmt.bindDouble(9, value.getWidth());
        if (value.getName() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getName());
        }
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<MascotEntity>(database) {
      @Override
      public String createQuery() {
        // OR ABORT means a constraint violation stops the statement and raises an error, which
        // rolls back the enclosing transaction. Eleven placeholders: ten for the new values and a
        // final one for the id that selects the row.
        return "UPDATE OR ABORT `MascotEntity` SET `id` = ?,`categoryId` = ?,`chinX` = ?,`chinY` = ?,`characterUrl` = ?,`characterUrlLocalPath` = ?,`gender` = ?,`height` = ?,`width` = ?,`name` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MascotEntity value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getCategoryId());
        stmt.bindDouble(3, value.getChinX());
        stmt.bindDouble(4, value.getChinY());
        if (value.getCharacterUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCharacterUrl());
        }
        if (value.getCharacterUrlLocalPath() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCharacterUrlLocalPath());
        }
        if (value.getGender() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getGender());
        }
        stmt.bindDouble(8, value.getHeight());
        stmt.bindDouble(9, value.getWidth());
        if (value.getName() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getName());
        }
        // The entity's id fills both the SET id value and the WHERE clause, so the row keeps its
        // id. An entity whose id matches no row updates nothing and raises no error.
        stmt.bindLong(11, value.getId());
      }
    };
  }

  @Override
  public Completable insert(final MascotEntity entity) {
    // Deferred until subscription; OR REPLACE makes a repeated insert of the same key overwrite
    // rather than fail.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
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
  public Completable update(final MascotEntity entity) {
    // Like `insert`, the update is deferred until subscription and runs again on each
    // subscription.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        database.beginTransaction();
        try {
          // Applies the UPDATE statement to this one entity inside the open transaction.
          updateAdapter.handle(entity);
          database.setTransactionSuccessful();
        } finally {
          // Without a prior `setTransactionSuccessful`, this ends the transaction with a rollback
          // and the failure surfaces through the Completable.
          database.endTransaction();
        }
        return null;
      }
    });
  }

  @Override
  public MascotEntity getMascotById(long id) {
    // Single-argument query taken from the pool and released after use.
    final String _sql = "SELECT * FROM MascotEntity WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // Rejects a call made inside a suspending transaction before blocking on the query.
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
      final int _cursorIndexOfChinX = CursorUtil.getColumnIndexOrThrow(_cursor, "chinX");
      final int _cursorIndexOfChinY = CursorUtil.getColumnIndexOrThrow(_cursor, "chinY");
      final int _cursorIndexOfCharacterUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "characterUrl");
      final int _cursorIndexOfCharacterUrlLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "characterUrlLocalPath");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final MascotEntity _result;
      // Only the first row is mapped, and a missing row gives null.
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final long _tmpCategoryId;
        _tmpCategoryId = _cursor.getLong(_cursorIndexOfCategoryId);
        final float _tmpChinX;
        // Numeric fields are read without `isNull` checks, so they map straight onto the entity's
        // primitive float and long fields.
        _tmpChinX = _cursor.getFloat(_cursorIndexOfChinX);
        final float _tmpChinY;
        _tmpChinY = _cursor.getFloat(_cursorIndexOfChinY);
        final String _tmpCharacterUrl;
        _tmpCharacterUrl = _cursor.getString(_cursorIndexOfCharacterUrl);
        final String _tmpCharacterUrlLocalPath;
        _tmpCharacterUrlLocalPath = _cursor.getString(_cursorIndexOfCharacterUrlLocalPath);
        final String _tmpGender;
        _tmpGender = _cursor.getString(_cursorIndexOfGender);
        final float _tmpHeight;
        _tmpHeight = _cursor.getFloat(_cursorIndexOfHeight);
        final float _tmpWidth;
        _tmpWidth = _cursor.getFloat(_cursorIndexOfWidth);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result = new MascotEntity(_tmpId,_tmpCategoryId,_tmpChinX,_tmpChinY,_tmpCharacterUrl,_tmpCharacterUrlLocalPath,_tmpGender,_tmpHeight,_tmpWidth,_tmpName);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Runs on every path, so the cursor is closed and the pooled query released even if a column
      // lookup throws.
      _cursor.close();
      _statement.release();
    }
  }
}
