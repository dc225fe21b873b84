/*
 * Stores and reads sticker pack records in one SQLite table through Room, converting each
 * StickerPackDownloadModel to fourteen bound columns and back. The constructor builds reusable
 * insert, delete and update statements, and every write method runs one of them inside a
 * transaction that commits only if the step finishes without throwing. The read methods run a
 * SELECT, look up each column position by name once, and build a fresh model for every row, with
 * booleans stored as 0 or 1. A user deletion is recorded by setting isDeletedByUser, which three
 * of the list queries filter out, while removing rows outright goes through the delete adapter.
 */
package com.quadarix.bobblesdk.content.room.stickerpackdownload;

import android.database.Cursor;

import androidx.room.SharedSQLiteStatement;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.quadarix.bobblesdk.content.stickers.model.StickerPackDownloadModel;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Holds no state besides the database and the statement objects built once in the constructor.
 * Each public method acquires what it needs and releases it before returning, except
 * observePackCount, whose query is released only later.
 */
public final class StickerPackDownloadDaoImpl implements StickerPackDownloadDao {
  /**
   * Every query and transaction in this class runs on this database.
   */
  private final RoomDatabase database;

  /**
   * Used by insertPack and insertPacks. With INSERT OR REPLACE, SQLite deletes a stored row that
   * clashes on a unique or primary key constraint and writes the new values in its place.
   */
  private final EntityInsertionAdapter<StickerPackDownloadModel> insertOrReplaceAdapter;

  /**
   * Used only by updatePack. With INSERT OR IGNORE, SQLite skips a row that clashes on a unique or
   * primary key constraint and leaves the stored row unchanged, so this adapter adds new packs but
   * never edits existing ones.
   */
  private final EntityInsertionAdapter<StickerPackDownloadModel> insertOrIgnoreAdapter;

  /**
   * Matches on the ids column alone and reads no other field of the passed model. Shared by
   * deletePack, deletePacks and updatePacks.
   */
  private final EntityDeletionOrUpdateAdapter<StickerPackDownloadModel> deleteAdapter;

  /**
   * Sets isDeletedByUser to 1 for one ids value; run by getPackStatus. The row stays in the table
   * and is still seen by getDownloadedPacks and isPackDownloaded.
   */
  private final SharedSQLiteStatement markDeletedStatement;

  /**
   * Writes isVisited for one ids value; run by updateDownloadedState. Parameter 1 is the flag and
   * parameter 2 is the id.
   */
  private final SharedSQLiteStatement updateVisitedStatement;

  /**
   * Writes timeStampVisited for one ids value; run by updateDownloadTime. Parameter 1 is the time
   * and parameter 2 is the id.
   */
  private final SharedSQLiteStatement updateTimeStatement;

  /**
   * Only stores the database and creates the statement holders. Each SQL string is compiled later,
   * when its statement or adapter is first acquired.
   */
  public StickerPackDownloadDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertOrReplaceAdapter = new EntityInsertionAdapter<StickerPackDownloadModel>(database) {
      @Override
      public String createQuery() {
        // The order of this column list fixes the parameter numbers used in bind below: position 1
        // is ids and position 14 is sku. Adding a column means changing both this list and every
        // bind index after it.
        return "INSERT OR REPLACE INTO `StickerPackDownloadModel` (`ids`,`iconUri`,`name`,`description`,`bannerUrl`,`isAutoDownloaded`,`isVisited`,`timeStampVisited`,`timestamp`,`isHeadSupported`,`requireUserHead`,`allowUserDelete`,`isDeletedByUser`,`sku`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, StickerPackDownloadModel entity) {
        // Each reference field is checked for null and bound with bindNull, because bindString and
        // bindLong cannot take a null value.
        if (entity.ids == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.ids);
        }
        if (entity.getIconUri() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getIconUri());
        }
        if (entity.getName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getName());
        }
        if (entity.getDescription() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getDescription());
        }
        if (entity.getBannerUrl() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getBannerUrl());
        }
        final int _tmp;
        // Booleans are stored as integers, true as 1 and false as 0. The read methods turn any
        // nonzero value back into true.
        _tmp = entity.getIsAutoDownloaded() ? 1 : 0;
        statement.bindLong(6, _tmp);
        final int _tmp_1;
        _tmp_1 = entity.isVisited() ? 1 : 0;
        statement.bindLong(7, _tmp_1);
        // timeStampVisited and timestamp are primitive longs, so they can never be null and are
        // bound without a check.
        statement.bindLong(8, entity.getTimeStampVisited());
        statement.bindLong(9, entity.timestamp);
        final int _tmp_2;
        _tmp_2 = entity.isHeadSupported ? 1 : 0;
        statement.bindLong(10, _tmp_2);
        final int _tmp_3;
        _tmp_3 = entity.requireUserHead ? 1 : 0;
        statement.bindLong(11, _tmp_3);
        final int _tmp_4;
        _tmp_4 = entity.isAllowUserDelete() ? 1 : 0;
        statement.bindLong(12, _tmp_4);
        final int _tmp_5;
        _tmp_5 = entity.isDeletedByUser() ? 1 : 0;
        statement.bindLong(13, _tmp_5);
        // sku goes last, at index 14, matching its place at the end of the column list.
        if (entity.sku == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.sku);
        }
      }
    };
    this.insertOrIgnoreAdapter = new EntityInsertionAdapter<StickerPackDownloadModel>(database) {
      @Override
      public String createQuery() {
        // Uses the same columns and bind order as the replace adapter and differs only in the
        // conflict clause. The two bind bodies must stay identical or one path will write columns
        // into the wrong places.
        return "INSERT OR IGNORE INTO `StickerPackDownloadModel` (`ids`,`iconUri`,`name`,`description`,`bannerUrl`,`isAutoDownloaded`,`isVisited`,`timeStampVisited`,`timestamp`,`isHeadSupported`,`requireUserHead`,`allowUserDelete`,`isDeletedByUser`,`sku`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, StickerPackDownloadModel entity) {
        // Binds field for field as in insertOrReplaceAdapter. When the key already exists nothing
        // is written, so these values matter only for new rows.
        if (entity.ids == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.ids);
        }
        if (entity.getIconUri() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getIconUri());
        }
        if (entity.getName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getName());
        }
        if (entity.getDescription() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getDescription());
        }
        if (entity.getBannerUrl() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getBannerUrl());
        }
        final int _tmp;
        _tmp = entity.getIsAutoDownloaded() ? 1 : 0;
        statement.bindLong(6, _tmp);
        final int _tmp_1;
        _tmp_1 = entity.isVisited() ? 1 : 0;
        statement.bindLong(7, _tmp_1);
        statement.bindLong(8, entity.getTimeStampVisited());
        statement.bindLong(9, entity.timestamp);
        final int _tmp_2;
        _tmp_2 = entity.isHeadSupported ? 1 : 0;
        statement.bindLong(10, _tmp_2);
        final int _tmp_3;
        _tmp_3 = entity.requireUserHead ? 1 : 0;
        statement.bindLong(11, _tmp_3);
        final int _tmp_4;
        _tmp_4 = entity.isAllowUserDelete() ? 1 : 0;
        statement.bindLong(12, _tmp_4);
        final int _tmp_5;
        _tmp_5 = entity.isDeletedByUser() ? 1 : 0;
        statement.bindLong(13, _tmp_5);
        if (entity.sku == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.sku);
        }
      }
    };
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<StickerPackDownloadModel>(database) {
      @Override
      public String createQuery() {
        // A pack whose ids is null binds NULL, and ids = NULL is never true in SQL. Such a pack
        // therefore deletes nothing and adds 0 to the count of affected rows.
        return "DELETE FROM `StickerPackDownloadModel` WHERE `ids` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, StickerPackDownloadModel entity) {
        if (entity.ids == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.ids);
        }
      }
    };
    this.markDeletedStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // Takes a single parameter, the pack id, because the flag value 1 is fixed in the SQL.
        String query = "UPDATE StickerPackDownloadModel SET isDeletedByUser = 1 WHERE ids = ?";
        return query;
      }
    };
    this.updateVisitedStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        String query = "UPDATE StickerPackDownloadModel SET isVisited = ? WHERE ids = ?";
        return query;
      }
    };
    this.updateTimeStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        String query = "UPDATE StickerPackDownloadModel SET timeStampVisited = ? WHERE ids = ?";
        return query;
      }
    };
  }

  /**
   * Inserts or replaces one pack inside its own transaction. assertNotSuspendingTransaction fails
   * fast if the calling thread is inside a coroutine-based transaction. If insert throws,
   * setTransactionSuccessful is skipped and endTransaction rolls the change back.
   */
  @Override
  public void insertPack(final StickerPackDownloadModel stickerPack) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // insert fills all fourteen parameters through the adapter's bind method and then executes
      // the statement.
      insertOrReplaceAdapter.insert(stickerPack);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Removes the pack's row, matched on ids, inside a transaction.
   */
  @Override
  public void deletePack(final StickerPackDownloadModel stickerPack) {
    // handle computes the number of rows removed, but this method drops it, so callers cannot tell
    // whether the pack existed.
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // handle binds the pack's ids and runs the shared DELETE once.
      deleteAdapter.handle(stickerPack);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * All packs are inserted in one transaction, so if any insert throws, none of the list is kept.
   * An empty list opens and commits a transaction that writes nothing.
   */
  @Override
  public void insertPacks(final List<StickerPackDownloadModel> stickerPacks) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // Each pack in the list is bound and executed in list order on the same compiled statement.
      // When two packs share a key, the later one wins.
      insertOrReplaceAdapter.insert(stickerPacks);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Removes every listed pack's row, matched on ids, in one transaction.
   */
  @Override
  public void deletePacks(final List<StickerPackDownloadModel> stickerPacks) {
    // Each pack is matched only on ids, so a duplicate in the list finds nothing the second time.
    // The total count is discarded.
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // handleMultiple reuses one compiled DELETE and rebinds ids for each pack in list order.
      deleteAdapter.handleMultiple(stickerPacks);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Runs INSERT OR IGNORE, so a pack whose key already exists keeps its stored values and only a
   * pack not yet stored gets a row. To overwrite the fields of an existing row, insertPack
   * replaces it.
   */
  @Override
  public void updatePack(final StickerPackDownloadModel stickerPack) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      insertOrIgnoreAdapter.insert(stickerPack);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Removes, in one transaction, the rows whose ids match the listed packs and returns how many
   * rows were removed. Example: packs with ids 4, 5 and 9, where only 4 and 9 are stored, return
   * 2. An empty list returns 0.
   */
  @Override
  public int updatePacks(final List<StickerPackDownloadModel> stickerPacks) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      int _total = 0;
      _total += deleteAdapter.handleMultiple(stickerPacks);
      database.setTransactionSuccessful();
      return _total;
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Sets isDeletedByUser to 1 on the rows whose ids equals packId and returns how many rows
   * matched. A row that was already flagged is still counted, and an id with no row returns 0.
   * Once flagged, the pack drops out of getAllPacks, getPendingPacks and getPacksToDownload.
   */
  @Override
  public int getPackStatus(final long packId) {
    this.database.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction and released in finally after
    // endTransaction, so it goes back to the pool even when the update throws. The next call
    // rebinds parameter 1, replacing this packId.
    final SupportSQLiteStatement _stmt = markDeletedStatement.acquire();
    _stmt.bindLong(1, packId);
    this.database.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
      markDeletedStatement.release(_stmt);
    }
  }

  /**
   * Writes isVisited as 1 or 0 for the row with this id. An id with no row changes nothing and
   * raises no error. Setting the flag to true takes the row out of the count read by
   * observePackCount.
   */
  @Override
  public void updateDownloadedState(final long stickerPackId, final boolean isVisited) {
    this.database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = updateVisitedStatement.acquire();
    int _argIndex = 1;
    final int _tmp = isVisited ? 1 : 0;
    // The flag is bound to parameter 1 and the id to parameter 2, matching the order of the
    // placeholders in the SQL.
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, stickerPackId);
    this.database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      updateVisitedStatement.release(_stmt);
    }
  }

  /**
   * Sets timeStampVisited for the row with this id. This stored value is what updateStatus
   * compares against its timestamp argument.
   */
  @Override
  public void updateDownloadTime(final int stickerPackId, final long timeMillis) {
    this.database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = updateTimeStatement.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, timeMillis);
    _argIndex = 2;
    // The int id widens to long here. The id is parameter 2 because the SET value comes first in
    // the SQL.
    _stmt.bindLong(_argIndex, stickerPackId);
    this.database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      updateTimeStatement.release(_stmt);
    }
  }

  /**
   * Returns every pack not flagged as deleted by the user. The query has no ORDER BY, so the rows
   * come back in whatever order SQLite yields them. An empty table gives an empty list, never
   * null.
   */
  @Override
  public List<StickerPackDownloadModel> getAllPacks() {
    final String _sql = "SELECT * FROM StickerPackDownloadModel WHERE isDeletedByUser = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    this.database.assertNotSuspendingTransaction();
    // The cursor and the pooled RoomSQLiteQuery are both freed in finally, including when a column
    // lookup below throws.
    final Cursor _cursor = androidx.room.util.DBUtil.query(this.database, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow throws
      // if a column is missing, so a table that lacks any of these fourteen columns fails the
      // whole call rather than returning partial rows.
      final int _cursorIndexOfIds = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "ids");
      final int _cursorIndexOfIconUri = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "iconUri");
      final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDescription = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfBannerUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "bannerUrl");
      final int _cursorIndexOfIsAutoDownloaded = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isAutoDownloaded");
      final int _cursorIndexOfIsVisited = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isVisited");
      final int _cursorIndexOfTimeStampVisited = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "timeStampVisited");
      final int _cursorIndexOfTimestamp = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfIsHeadSupported = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isHeadSupported");
      final int _cursorIndexOfRequireUserHead = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "requireUserHead");
      final int _cursorIndexOfAllowUserDelete = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "allowUserDelete");
      final int _cursorIndexOfIsDeletedByUser = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isDeletedByUser");
      final int _cursorIndexOfSku = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "sku");
      // The list is sized to the row count up front so it does not grow while it is filled.
      final List<StickerPackDownloadModel> _result = new ArrayList<StickerPackDownloadModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final StickerPackDownloadModel _item;
        _item = new StickerPackDownloadModel();
        final Integer _tmpIds;
        // ids is read into a nullable Integer, so a NULL column stays null instead of becoming 0.
        if (_cursor.isNull(_cursorIndexOfIds)) {
          _tmpIds = null;
        } else {
          _tmpIds = _cursor.getInt(_cursorIndexOfIds);
        }
        _item.ids = _tmpIds;
        final String _tmpIconUri;
        if (_cursor.isNull(_cursorIndexOfIconUri)) {
          _tmpIconUri = null;
        } else {
          _tmpIconUri = _cursor.getString(_cursorIndexOfIconUri);
        }
        _item.setIconUri(_tmpIconUri);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.setName(_tmpName);
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        _item.setDescription(_tmpDescription);
        final String _tmpBannerUrl;
        if (_cursor.isNull(_cursorIndexOfBannerUrl)) {
          _tmpBannerUrl = null;
        } else {
          _tmpBannerUrl = _cursor.getString(_cursorIndexOfBannerUrl);
        }
        _item.setBannerUrl(_tmpBannerUrl);
        final boolean _tmpIsAutoDownloaded;
        final int _tmp;
        // Boolean columns are read as int and any nonzero value counts as true. For example, 1 and
        // 2 both give true, and only 0 gives false.
        _tmp = _cursor.getInt(_cursorIndexOfIsAutoDownloaded);
        _tmpIsAutoDownloaded = _tmp != 0;
        _item.setIsAutoDownloaded(_tmpIsAutoDownloaded);
        final boolean _tmpIsVisited;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsVisited);
        _tmpIsVisited = _tmp_1 != 0;
        _item.setVisited(_tmpIsVisited);
        final long _tmpTimeStampVisited;
        // The two long columns are read without an isNull check, unlike the string columns above.
        _tmpTimeStampVisited = _cursor.getLong(_cursorIndexOfTimeStampVisited);
        _item.setTimeStampVisited(_tmpTimeStampVisited);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _item.timestamp = _tmpTimestamp;
        final boolean _tmpIsHeadSupported;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsHeadSupported);
        _tmpIsHeadSupported = _tmp_2 != 0;
        _item.isHeadSupported = _tmpIsHeadSupported;
        final boolean _tmpRequireUserHead;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfRequireUserHead);
        _tmpRequireUserHead = _tmp_3 != 0;
        _item.requireUserHead = _tmpRequireUserHead;
        final boolean _tmpAllowUserDelete;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfAllowUserDelete);
        _tmpAllowUserDelete = _tmp_4 != 0;
        _item.setAllowUserDelete(_tmpAllowUserDelete);
        final boolean _tmpIsDeletedByUser;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfIsDeletedByUser);
        _tmpIsDeletedByUser = _tmp_5 != 0;
        _item.setDeletedByUser(_tmpIsDeletedByUser);
        final String _tmpSku;
        if (_cursor.isNull(_cursorIndexOfSku)) {
          _tmpSku = null;
        } else {
          _tmpSku = _cursor.getString(_cursorIndexOfSku);
        }
        _item.sku = _tmpSku;
        _result.add(_item);
      }
      // The caller receives a new list of detached models. The cursor is already closed by the
      // time the caller uses them.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns auto-downloaded packs that the user has not deleted, with the oldest timestamp first.
   * Example: rows with timestamps 300, 100 and 200 come back as 100, 200, 300.
   */
  @Override
  public List<StickerPackDownloadModel> getPendingPacks() {
    final String _sql = "SELECT * from StickerPackDownloadModel where isAutoDownloaded = 1  AND isDeletedByUser = 0 ORDER BY timestamp";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(this.database, _statement, false, null);
    try {
      final int _cursorIndexOfIds = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "ids");
      final int _cursorIndexOfIconUri = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "iconUri");
      final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDescription = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfBannerUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "bannerUrl");
      final int _cursorIndexOfIsAutoDownloaded = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isAutoDownloaded");
      final int _cursorIndexOfIsVisited = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isVisited");
      final int _cursorIndexOfTimeStampVisited = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "timeStampVisited");
      final int _cursorIndexOfTimestamp = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfIsHeadSupported = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isHeadSupported");
      final int _cursorIndexOfRequireUserHead = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "requireUserHead");
      final int _cursorIndexOfAllowUserDelete = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "allowUserDelete");
      final int _cursorIndexOfIsDeletedByUser = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isDeletedByUser");
      final int _cursorIndexOfSku = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "sku");
      final List<StickerPackDownloadModel> _result = new ArrayList<StickerPackDownloadModel>(_cursor.getCount());
      // Each row is mapped field for field as in getAllPacks. A column added to the model has to
      // be read in all four list queries.
      while(_cursor.moveToNext()) {
        final StickerPackDownloadModel _item;
        _item = new StickerPackDownloadModel();
        final Integer _tmpIds;
        if (_cursor.isNull(_cursorIndexOfIds)) {
          _tmpIds = null;
        } else {
          _tmpIds = _cursor.getInt(_cursorIndexOfIds);
        }
        _item.ids = _tmpIds;
        final String _tmpIconUri;
        if (_cursor.isNull(_cursorIndexOfIconUri)) {
          _tmpIconUri = null;
        } else {
          _tmpIconUri = _cursor.getString(_cursorIndexOfIconUri);
        }
        _item.setIconUri(_tmpIconUri);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.setName(_tmpName);
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        _item.setDescription(_tmpDescription);
        final String _tmpBannerUrl;
        if (_cursor.isNull(_cursorIndexOfBannerUrl)) {
          _tmpBannerUrl = null;
        } else {
          _tmpBannerUrl = _cursor.getString(_cursorIndexOfBannerUrl);
        }
        _item.setBannerUrl(_tmpBannerUrl);
        final boolean _tmpIsAutoDownloaded;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsAutoDownloaded);
        _tmpIsAutoDownloaded = _tmp != 0;
        _item.setIsAutoDownloaded(_tmpIsAutoDownloaded);
        final boolean _tmpIsVisited;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsVisited);
        _tmpIsVisited = _tmp_1 != 0;
        _item.setVisited(_tmpIsVisited);
        final long _tmpTimeStampVisited;
        _tmpTimeStampVisited = _cursor.getLong(_cursorIndexOfTimeStampVisited);
        _item.setTimeStampVisited(_tmpTimeStampVisited);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _item.timestamp = _tmpTimestamp;
        final boolean _tmpIsHeadSupported;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsHeadSupported);
        _tmpIsHeadSupported = _tmp_2 != 0;
        _item.isHeadSupported = _tmpIsHeadSupported;
        final boolean _tmpRequireUserHead;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfRequireUserHead);
        _tmpRequireUserHead = _tmp_3 != 0;
        _item.requireUserHead = _tmpRequireUserHead;
        final boolean _tmpAllowUserDelete;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfAllowUserDelete);
        _tmpAllowUserDelete = _tmp_4 != 0;
        _item.setAllowUserDelete(_tmpAllowUserDelete);
        final boolean _tmpIsDeletedByUser;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfIsDeletedByUser);
        _tmpIsDeletedByUser = _tmp_5 != 0;
        _item.setDeletedByUser(_tmpIsDeletedByUser);
        final String _tmpSku;
        if (_cursor.isNull(_cursorIndexOfSku)) {
          _tmpSku = null;
        } else {
          _tmpSku = _cursor.getString(_cursorIndexOfSku);
        }
        _item.sku = _tmpSku;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Uses the same isAutoDownloaded = 1 filter and ascending timestamp order as getPendingPacks,
   * but without the isDeletedByUser test, so packs flagged through getPackStatus are included.
   */
  @Override
  public List<StickerPackDownloadModel> getDownloadedPacks() {
    final String _sql = "SELECT * from StickerPackDownloadModel where isAutoDownloaded = 1 ORDER BY timestamp";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(this.database, _statement, false, null);
    try {
      final int _cursorIndexOfIds = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "ids");
      final int _cursorIndexOfIconUri = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "iconUri");
      final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDescription = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfBannerUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "bannerUrl");
      final int _cursorIndexOfIsAutoDownloaded = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isAutoDownloaded");
      final int _cursorIndexOfIsVisited = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isVisited");
      final int _cursorIndexOfTimeStampVisited = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "timeStampVisited");
      final int _cursorIndexOfTimestamp = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfIsHeadSupported = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isHeadSupported");
      final int _cursorIndexOfRequireUserHead = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "requireUserHead");
      final int _cursorIndexOfAllowUserDelete = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "allowUserDelete");
      final int _cursorIndexOfIsDeletedByUser = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isDeletedByUser");
      final int _cursorIndexOfSku = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "sku");
      final List<StickerPackDownloadModel> _result = new ArrayList<StickerPackDownloadModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final StickerPackDownloadModel _item;
        _item = new StickerPackDownloadModel();
        final Integer _tmpIds;
        if (_cursor.isNull(_cursorIndexOfIds)) {
          _tmpIds = null;
        } else {
          _tmpIds = _cursor.getInt(_cursorIndexOfIds);
        }
        _item.ids = _tmpIds;
        final String _tmpIconUri;
        if (_cursor.isNull(_cursorIndexOfIconUri)) {
          _tmpIconUri = null;
        } else {
          _tmpIconUri = _cursor.getString(_cursorIndexOfIconUri);
        }
        _item.setIconUri(_tmpIconUri);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.setName(_tmpName);
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        _item.setDescription(_tmpDescription);
        final String _tmpBannerUrl;
        if (_cursor.isNull(_cursorIndexOfBannerUrl)) {
          _tmpBannerUrl = null;
        } else {
          _tmpBannerUrl = _cursor.getString(_cursorIndexOfBannerUrl);
        }
        _item.setBannerUrl(_tmpBannerUrl);
        final boolean _tmpIsAutoDownloaded;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsAutoDownloaded);
        _tmpIsAutoDownloaded = _tmp != 0;
        _item.setIsAutoDownloaded(_tmpIsAutoDownloaded);
        final boolean _tmpIsVisited;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsVisited);
        _tmpIsVisited = _tmp_1 != 0;
        _item.setVisited(_tmpIsVisited);
        final long _tmpTimeStampVisited;
        _tmpTimeStampVisited = _cursor.getLong(_cursorIndexOfTimeStampVisited);
        _item.setTimeStampVisited(_tmpTimeStampVisited);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _item.timestamp = _tmpTimestamp;
        final boolean _tmpIsHeadSupported;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsHeadSupported);
        _tmpIsHeadSupported = _tmp_2 != 0;
        _item.isHeadSupported = _tmpIsHeadSupported;
        final boolean _tmpRequireUserHead;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfRequireUserHead);
        _tmpRequireUserHead = _tmp_3 != 0;
        _item.requireUserHead = _tmpRequireUserHead;
        final boolean _tmpAllowUserDelete;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfAllowUserDelete);
        _tmpAllowUserDelete = _tmp_4 != 0;
        _item.setAllowUserDelete(_tmpAllowUserDelete);
        final boolean _tmpIsDeletedByUser;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfIsDeletedByUser);
        _tmpIsDeletedByUser = _tmp_5 != 0;
        _item.setDeletedByUser(_tmpIsDeletedByUser);
        final String _tmpSku;
        if (_cursor.isNull(_cursorIndexOfSku)) {
          _tmpSku = null;
        } else {
          _tmpSku = _cursor.getString(_cursorIndexOfSku);
        }
        _item.sku = _tmpSku;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Selects packs with isAutoDownloaded = 0 that the user has not deleted, with the newest
   * timestamp first, the reverse of getPendingPacks. No statement here changes isAutoDownloaded on
   * its own, so a pack leaves this list only when its whole row is rewritten, for example by
   * insertPack.
   */
  @Override
  public List<StickerPackDownloadModel> getPacksToDownload() {
    final String _sql = "SELECT * from StickerPackDownloadModel where isAutoDownloaded = 0  AND isDeletedByUser = 0 ORDER BY timestamp DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(this.database, _statement, false, null);
    try {
      final int _cursorIndexOfIds = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "ids");
      final int _cursorIndexOfIconUri = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "iconUri");
      final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDescription = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfBannerUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "bannerUrl");
      final int _cursorIndexOfIsAutoDownloaded = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isAutoDownloaded");
      final int _cursorIndexOfIsVisited = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isVisited");
      final int _cursorIndexOfTimeStampVisited = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "timeStampVisited");
      final int _cursorIndexOfTimestamp = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfIsHeadSupported = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isHeadSupported");
      final int _cursorIndexOfRequireUserHead = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "requireUserHead");
      final int _cursorIndexOfAllowUserDelete = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "allowUserDelete");
      final int _cursorIndexOfIsDeletedByUser = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isDeletedByUser");
      final int _cursorIndexOfSku = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "sku");
      final List<StickerPackDownloadModel> _result = new ArrayList<StickerPackDownloadModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final StickerPackDownloadModel _item;
        _item = new StickerPackDownloadModel();
        final Integer _tmpIds;
        if (_cursor.isNull(_cursorIndexOfIds)) {
          _tmpIds = null;
        } else {
          _tmpIds = _cursor.getInt(_cursorIndexOfIds);
        }
        _item.ids = _tmpIds;
        final String _tmpIconUri;
        if (_cursor.isNull(_cursorIndexOfIconUri)) {
          _tmpIconUri = null;
        } else {
          _tmpIconUri = _cursor.getString(_cursorIndexOfIconUri);
        }
        _item.setIconUri(_tmpIconUri);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.setName(_tmpName);
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        _item.setDescription(_tmpDescription);
        final String _tmpBannerUrl;
        if (_cursor.isNull(_cursorIndexOfBannerUrl)) {
          _tmpBannerUrl = null;
        } else {
          _tmpBannerUrl = _cursor.getString(_cursorIndexOfBannerUrl);
        }
        _item.setBannerUrl(_tmpBannerUrl);
        final boolean _tmpIsAutoDownloaded;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsAutoDownloaded);
        _tmpIsAutoDownloaded = _tmp != 0;
        _item.setIsAutoDownloaded(_tmpIsAutoDownloaded);
        final boolean _tmpIsVisited;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsVisited);
        _tmpIsVisited = _tmp_1 != 0;
        _item.setVisited(_tmpIsVisited);
        final long _tmpTimeStampVisited;
        _tmpTimeStampVisited = _cursor.getLong(_cursorIndexOfTimeStampVisited);
        _item.setTimeStampVisited(_tmpTimeStampVisited);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _item.timestamp = _tmpTimestamp;
        final boolean _tmpIsHeadSupported;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsHeadSupported);
        _tmpIsHeadSupported = _tmp_2 != 0;
        _item.isHeadSupported = _tmpIsHeadSupported;
        final boolean _tmpRequireUserHead;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfRequireUserHead);
        _tmpRequireUserHead = _tmp_3 != 0;
        _item.requireUserHead = _tmpRequireUserHead;
        final boolean _tmpAllowUserDelete;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfAllowUserDelete);
        _tmpAllowUserDelete = _tmp_4 != 0;
        _item.setAllowUserDelete(_tmpAllowUserDelete);
        final boolean _tmpIsDeletedByUser;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfIsDeletedByUser);
        _tmpIsDeletedByUser = _tmp_5 != 0;
        _item.setDeletedByUser(_tmpIsDeletedByUser);
        final String _tmpSku;
        if (_cursor.isNull(_cursorIndexOfSku)) {
          _tmpSku = null;
        } else {
          _tmpSku = _cursor.getString(_cursorIndexOfSku);
        }
        _item.sku = _tmpSku;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns a Single that counts the rows with isVisited = 0. The query runs in call() when the
   * Single is subscribed, not when this method returns, so each subscription reads the count at
   * that moment.
   */
  @Override
  public Single<Integer> observePackCount() {
    final String _sql = "SELECT COUNT(*) FROM StickerPackDownloadModel WHERE isVisited = 0";
    // The query is acquired here and kept until the callable is finalized, because call() can run
    // again for a later subscription and reuses it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
        try {
          final Integer _result;
          // COUNT(*) returns one row even on an empty table, so an empty table yields 0. The
          // EmptyResultSetException path below is reached only if no row or a NULL comes back, and
          // subscribers receive it as an error signal that carries the SQL text.
          if (_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          if (_result == null) {
            throw new androidx.room.EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The query goes back to the pool only when this callable is garbage collected, not when a
      // subscription ends.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns true when any row has this ids, whatever its isAutoDownloaded or isDeletedByUser
   * values, so a pack flagged as deleted still counts. EXISTS always yields one row holding 0 or
   * 1, which means the empty-cursor branch below returns false only as a fallback.
   */
  @Override
  public boolean isPackDownloaded(final int stickerPackId) {
    final String _sql = "SELECT EXISTS(SELECT * FROM StickerPackDownloadModel WHERE ids = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int id widens to long to fill the single placeholder.
    _statement.bindLong(_argIndex, stickerPackId);
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(this.database, _statement, false, null);
    try {
      final boolean _result;
      if (_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        _result = _tmp != 0;
      } else {
        _result = false;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Reads and does not write. It finds a row with this id whose timeStampVisited is strictly below
   * timestamp and returns the integer in the first column of the first such row, or 0 when none
   * matches. Example: a stored timeStampVisited of 1000 matches a timestamp of 2000 but not a
   * timestamp of 1000, because the test is strict.
   */
  @Override
  public int updateStatus(final int id, final long timestamp) {
    final String _sql = "SELECT * FROM StickerPackDownloadModel WHERE ids = ? AND timeStampVisited < ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // id fills the first placeholder and timestamp the second, following their order in the WHERE
    // clause.
    _statement.bindLong(_argIndex, id);
    _argIndex = 2;
    _statement.bindLong(_argIndex, timestamp);
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(this.database, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        // Column 0 of SELECT * is whichever column the table declares first, so what this value
        // means depends on the table's column order.
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the shared immutable empty list, the same instance on every call. Adding to it throws
   * UnsupportedOperationException.
   */
  public static List<Class<?>> emptyList() {
    return Collections.emptyList();
  }
}
