/*
 * Reads and writes PopTextFont rows as LayoutEntity objects through Room's database object. Each
 * write runs in its own transaction that is marked successful only after the statement returns, so
 * a throw rolls the write back. Inserts, updates and deletes go through Room's entity adapters,
 * which build their SQL from createQuery. The two path rewrites reuse shared statements that are
 * acquired, bound and released on each call. Both reads go through one helper that maps every
 * column of a SELECT * row by name and then closes the cursor and releases the query.
 */
package com.quadarix.bobbleapp.sticker.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.quadarix.bobbleapp.poptext.data.LayoutEntity;

import java.util.ArrayList;
import java.util.List;

/** Implements StickerDao2 over the PopTextFont table of BobbleRoomDB. */
public final class StickerDao2Impl implements StickerDao2 {
  private final RoomDatabase __db;
  private final EntityInsertionAdapter<LayoutEntity> __insertionAdapterOfLayoutEntity;
  private final EntityDeletionOrUpdateAdapter<LayoutEntity> __deletionAdapterOfLayoutEntity;
  private final EntityDeletionOrUpdateAdapter<LayoutEntity> __updateAdapterOfLayoutEntity;
  /**
   * Shared statements are compiled once and handed out by acquire. Each call must release its
   * statement so the next caller can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfReplacePaths1;
  private final SharedSQLiteStatement __preparedStmtOfReplacePaths2;

  public StickerDao2Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLayoutEntity = new EntityInsertionAdapter<LayoutEntity>(__db) {
      @Override
      public String createQuery() {
        // REPLACE means a row whose key conflicts is overwritten rather than the insert failing.
        // nullif makes an entity whose id is 0 be written with a NULL id instead of 0.
        return "INSERT OR REPLACE INTO `PopTextFont` (`id`,`url`,`name`,`localPath`,`backgroundImagePath`,`backgroundImageUrl`,`supportedLanguages`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LayoutEntity value) {
        bindColumns(stmt, value);
      }
    };
    this.__deletionAdapterOfLayoutEntity = new EntityDeletionOrUpdateAdapter<LayoutEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `PopTextFont` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LayoutEntity value) {
        // Only the id is bound, so the entity's other fields play no part in which row is deleted.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfLayoutEntity = new EntityDeletionOrUpdateAdapter<LayoutEntity>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict abort this statement and throw, so update() skips
        // setTransactionSuccessful and the transaction is rolled back.
        return "UPDATE OR ABORT `PopTextFont` SET `id` = ?,`url` = ?,`name` = ?,`localPath` = ?,`backgroundImagePath` = ?,`backgroundImageUrl` = ?,`supportedLanguages` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LayoutEntity value) {
        bindColumns(stmt, value);
        // Slot 8 is the WHERE id. Slot 1 sets that same id, so an update never changes a row's id,
        // and it changes nothing if no row has that id.
        stmt.bindLong(8, value.getId());
      }
    };
    this.__preparedStmtOfReplacePaths1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // SQLite's replace changes every occurrence of the old text anywhere in the column, not
        // only a leading one; for example, old "/a" and new "/b" turn "/a/f.ttf" into "/b/f.ttf".
        // A null oldPath or newPath makes replace return NULL, so every localPath becomes NULL,
        // and rows whose path is already NULL stay NULL.
        return "UPDATE PopTextFont SET localPath = replace(localPath, ?, ?)";
      }
    };
    this.__preparedStmtOfReplacePaths2 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The same rewrite as for localPath, with the same null behaviour, applied to
        // backgroundImagePath.
        return "UPDATE PopTextFont SET backgroundImagePath = replace(backgroundImagePath, ?, ?)";
      }
    };
  }

  /** Binds every column of the row in table order, from slot 1. */
  private static void bindColumns(SupportSQLiteStatement stmt, LayoutEntity value) {
    stmt.bindLong(1, value.getId());
    bindText(stmt, 2, value.getUrl());
    bindText(stmt, 3, value.getName());
    bindText(stmt, 4, value.getLocalPath());
    bindText(stmt, 5, value.getBackgroundImagePath());
    bindText(stmt, 6, value.getBackgroundImageUrl());
    bindText(stmt, 7, value.getSupportedLanguages());
  }

  /**
   * A null value is bound as SQL NULL instead of going through bindString.
   */
  private static void bindText(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  @Override
  public void insert(final LayoutEntity... layoutEntities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All the entities are inserted in one transaction, so if one insert throws, none of them is
      // kept.
      __insertionAdapterOfLayoutEntity.insert(layoutEntities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final LayoutEntity layoutEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfLayoutEntity.handle(layoutEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final LayoutEntity layoutEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfLayoutEntity.handle(layoutEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void replacePaths1(final String oldPath, final String newPath) {
    replace(__preparedStmtOfReplacePaths1, oldPath, newPath);
  }

  @Override
  public void replacePaths2(final String oldPath, final String newPath) {
    replace(__preparedStmtOfReplacePaths2, oldPath, newPath);
  }

  private void replace(final SharedSQLiteStatement statement, final String oldPath, final String newPath) {
    __db.assertNotSuspendingTransaction();
    // The statement is bound before the transaction starts, and it is released in finally after
    // the transaction ends, even when the update throws.
    final SupportSQLiteStatement _stmt = statement.acquire();
    bindText(_stmt, 1, oldPath);
    bindText(_stmt, 2, newPath);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      statement.release(_stmt);
    }
  }

  @Override
  public LayoutEntity findByUrl(final String url) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM PopTextFont WHERE url = ? LIMIT 1", 1);
    // A null url binds NULL, and url = NULL is never true in SQL, so a null url always returns
    // null.
    if (url == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, url);
    }
    List<LayoutEntity> _result = query(_statement);
    return _result.isEmpty() ? null : _result.get(0);
  }

  @Override
  public List<LayoutEntity> getAll() {
    return query(RoomSQLiteQuery.acquire("SELECT * FROM PopTextFont", 0));
  }

  /** Runs a SELECT * of the table and reads every row; the statement is released afterwards. */
  private List<LayoutEntity> query(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name, so their order in the table does not matter; a missing
      // column throws.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
      final int _cursorIndexOfBackgroundImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "backgroundImagePath");
      final int _cursorIndexOfBackgroundImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "backgroundImageUrl");
      final int _cursorIndexOfSupportedLanguages = CursorUtil.getColumnIndexOrThrow(_cursor, "supportedLanguages");
      final List<LayoutEntity> _result = new ArrayList<LayoutEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final LayoutEntity _item = new LayoutEntity();
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _item.setUrl(_cursor.getString(_cursorIndexOfUrl));
        _item.setName(_cursor.getString(_cursorIndexOfName));
        _item.setLocalPath(_cursor.getString(_cursorIndexOfLocalPath));
        _item.setBackgroundImagePath(_cursor.getString(_cursorIndexOfBackgroundImagePath));
        _item.setBackgroundImageUrl(_cursor.getString(_cursorIndexOfBackgroundImageUrl));
        _item.setSupportedLanguages(_cursor.getString(_cursorIndexOfSupportedLanguages));
        _result.add(_item);
      }
      return _result;
    } finally {
      // This runs both on success and on a throw, so the cursor is always closed and the acquired
      // query always released.
      _cursor.close();
      _statement.release();
    }
  }
}
