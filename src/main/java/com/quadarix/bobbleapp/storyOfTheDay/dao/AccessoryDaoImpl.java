/*
 * Stores accessory records in the `AccessoryEntity` SQLite table through Room and reads one back
 * by id. The constructor builds an insertion adapter once, and `insert` reuses it inside a
 * transaction each time the returned `Completable` is subscribed. `getAccessoryById` runs
 * synchronously on the caller's thread and maps the columns of the first matching row onto an
 * `AccessoryEntity`, or returns null when no row matches. Both paths use the `RoomDatabase` passed
 * to the constructor.
 */
package com.quadarix.bobbleapp.storyOfTheDay.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.quadarix.bobbleapp.storyOfTheDay.model2.AccessoryEntity;

import io.reactivex.Completable;

import java.util.concurrent.Callable;

public final class AccessoryDaoImpl implements AccessoryDao2 {
  private final RoomDatabase database;

  /**
   * Holds the compiled insert statement and its binding logic, so each insert only rebinds values
   * instead of rebuilding SQL.
   */
  private final EntityInsertionAdapter<AccessoryEntity> insertionAdapter;

  public AccessoryDaoImpl(final RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<AccessoryEntity>(database) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that conflicts on a unique or primary key is deleted and replaced
        // by the new values instead of failing the insert. The nine placeholders follow the column
        // order listed here, which `bind` must match index by index.
        return "INSERT OR REPLACE INTO `AccessoryEntity` (`id`,`disableFaceComponents`,`gender`,`images`,`info`,`name`,`previewImageURL`,`previewImageLocalPath`,`type`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AccessoryEntity value) {
        // The id is bound without a null check; every other column below is a nullable string that
        // becomes SQL NULL when its getter returns null.
        stmt.bindLong(1, value.getId());
        if (value.getDisableFaceComponents() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDisableFaceComponents());
        }
        if (value.getGender() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getGender());
        }
        if (value.getImages() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getImages());
        }
        if (value.getInfo() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getInfo());
        }
        if (value.getName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getName());
        }
        if (value.getPreviewImageURL() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPreviewImageURL());
        }
        if (value.getPreviewImageLocalPath() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPreviewImageLocalPath());
        }
        if (value.getType() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getType());
        }
      }
    };
  }

  @Override
  public Completable insert(final AccessoryEntity entity) {
    // Nothing touches the database until the Completable is subscribed, and each subscription runs
    // the insert again.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // If the insert throws, `setTransactionSuccessful` is skipped, so `endTransaction` rolls
        // the write back and the exception reaches the subscriber as an error.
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
  public AccessoryEntity getAccessoryById(long id) {
    final String _sql = "SELECT * FROM AccessoryEntity where id=?";
    // Takes a pooled query object sized for one argument; it must be handed back with `release`
    // once the cursor is done.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // Throws if the caller is inside a suspending transaction, so this blocking read is not run
    // from that context.
    database.assertNotSuspendingTransaction();
    // The query is run with no cursor copy and no cancellation signal.
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Columns are looked up by name, so a missing column throws here rather than yielding wrong
      // values.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDisableFaceComponents = CursorUtil.getColumnIndexOrThrow(_cursor, "disableFaceComponents");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
      final int _cursorIndexOfImages = CursorUtil.getColumnIndexOrThrow(_cursor, "images");
      final int _cursorIndexOfInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "info");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPreviewImageURL = CursorUtil.getColumnIndexOrThrow(_cursor, "previewImageURL");
      final int _cursorIndexOfPreviewImageLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "previewImageLocalPath");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final AccessoryEntity _result;
      // Only the first row is read; any further rows for the same id are ignored.
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpDisableFaceComponents;
        _tmpDisableFaceComponents = _cursor.getString(_cursorIndexOfDisableFaceComponents);
        final String _tmpGender;
        _tmpGender = _cursor.getString(_cursorIndexOfGender);
        final String _tmpImages;
        _tmpImages = _cursor.getString(_cursorIndexOfImages);
        final String _tmpInfo;
        _tmpInfo = _cursor.getString(_cursorIndexOfInfo);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpPreviewImageURL;
        _tmpPreviewImageURL = _cursor.getString(_cursorIndexOfPreviewImageURL);
        final String _tmpPreviewImageLocalPath;
        _tmpPreviewImageLocalPath = _cursor.getString(_cursorIndexOfPreviewImageLocalPath);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _result = new AccessoryEntity(_tmpId,_tmpDisableFaceComponents,_tmpGender,_tmpImages,_tmpInfo,_tmpName,_tmpPreviewImageURL,_tmpPreviewImageLocalPath,_tmpType);
      } else {
        // An unknown id yields null, not an exception, so callers must check the result.
        _result = null;
      }
      return _result;
    } finally {
      // Runs on success, on a column lookup failure, and on a mapping failure, so the cursor is
      // always closed and the query returned to the pool.
      _cursor.close();
      _statement.release();
    }
  }
}
