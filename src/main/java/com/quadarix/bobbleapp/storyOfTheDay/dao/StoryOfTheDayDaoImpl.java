/*
 * Persists story records in the storyOfTheDay table through Room and reads them back as
 * StoryEntity objects. The constructor prepares one insertion adapter, one update adapter and
 * three shared statements against the same RoomDatabase, and every write method wraps its work in
 * a transaction on that database. insert and update return deferred Completables that do nothing
 * until subscribed, while deleteAll, the two path-rewrite methods and getAll run at once on the
 * calling thread. Each column is bound at a fixed position, so the write queries and their bind
 * methods must list the same 30 columns in matching order.
 */
package com.quadarix.bobbleapp.storyOfTheDay.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.quadarix.bobbleapp.storyOfTheDay.model2.StoryEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Completable;

public final class StoryOfTheDayDaoImpl implements StoryDao {
  /**
   * Database shared by all adapters and statements; every transaction, query and
   * suspending-transaction check goes through it.
   */
  private final RoomDatabase __db;

  /**
   * Binds a StoryEntity to the INSERT OR REPLACE statement; used only by insert.
   */
  private final EntityInsertionAdapter<StoryEntity> __insertionAdapterOfStoryEntity;

  /**
   * Binds a StoryEntity to the UPDATE OR ABORT statement keyed on id; used only by update.
   */
  private final EntityDeletionOrUpdateAdapter<StoryEntity> __updateAdapterOfStoryEntity;

  /**
   * Reusable compiled statements: each must be acquired before binding and released after use so
   * the next caller can take the same compiled query back.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Rewrites part of storyLocalPath in every row; argument 1 is the text to find and argument 2
   * its replacement.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateStoryLocalPath;

  /**
   * Same substring rewrite as the story path statement, applied to thumbnailLocalPath.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateThumbnailLocalPath;

  /**
   * Only builds the query holders; no SQL runs while constructing.
   */
  public StoryOfTheDayDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStoryEntity = new EntityInsertionAdapter<StoryEntity>(__db) {
      @Override
      public String createQuery() {
        // When the new row conflicts with an existing one on a unique key, SQLite deletes the old
        // row and inserts this one, so inserting a story whose id already exists overwrites every
        // column instead of failing. Placeholder n takes column n of the list, which is the index
        // each bind call below uses.
        return "INSERT OR REPLACE INTO `storyOfTheDay` (`id`,`serverId`,`title`,`type`,`storyUrl`,`storyLocalPath`,`rawResourceURL`,`rawResourceLocalPath`,`shareText`,`shareCTAText`,`isHeadSupported`,`thumbnail`,`thumbnailLocalPath`,`duration`,`ctaActionType`,`gifPackId`,`stickerPackId`,`themeCategoryId`,`ctaUrl`,`actorIds`,`bubbleTextIds`,`notificationTitle`,`notificationMessage`,`isShown`,`watermarkUrl`,`watermarkPositionX`,`watermarkPositionY`,`watermarkHeight`,`watermarkWidth`,`isWatermarkEnable`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, StoryEntity value) {
        // id and serverId are always bound as numbers; the nullable fields that follow bind SQL
        // NULL when their getter returns null.
        statement.bindLong(1, value.getStoryId());
        statement.bindLong(2, value.getServerId());
        if (value.getTitle() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getTitle());
        }
        if (value.getType() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getType());
        }
        if (value.getStoryUrl() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getStoryUrl());
        }
        if (value.getStoryLocalPath() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getStoryLocalPath());
        }
        if (value.getRawResourceUrl() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getRawResourceUrl());
        }
        if (value.getRawResourceLocalPath() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getRawResourceLocalPath());
        }
        if (value.getShareText() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getShareText());
        }
        if (value.getShareCtaText() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, value.getShareCtaText());
        }
        // Booleans are stored as 1 for true and 0 for false; getAll turns any nonzero value back
        // into true.
        statement.bindLong(11, value.getHeadSupported() ? 1L : 0L);
        if (value.getThumbnail() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, value.getThumbnail());
        }
        if (value.getThumbnailLocalPath() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, value.getThumbnailLocalPath());
        }
        // Whole-number fields such as duration and the pack ids are written with bindLong and the
        // watermark geometry with bindDouble, matching getLong and getDouble in getAll.
        if (value.getDuration() == null) {
          statement.bindNull(14);
        } else {
          statement.bindLong(14, value.getDuration());
        }
        if (value.getCtaActionType() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, value.getCtaActionType());
        }
        if (value.getGifPackId() == null) {
          statement.bindNull(16);
        } else {
          statement.bindLong(16, value.getGifPackId());
        }
        if (value.getStickerPackId() == null) {
          statement.bindNull(17);
        } else {
          statement.bindLong(17, value.getStickerPackId());
        }
        if (value.getThemeCategoryId() == null) {
          statement.bindNull(18);
        } else {
          statement.bindLong(18, value.getThemeCategoryId());
        }
        if (value.getCtaUrl() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, value.getCtaUrl());
        }
        if (value.getActorIds() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, value.getActorIds());
        }
        if (value.getBubbleTextIds() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, value.getBubbleTextIds());
        }
        if (value.getNotificationTitle() == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, value.getNotificationTitle());
        }
        if (value.getNotificationMessage() == null) {
          statement.bindNull(23);
        } else {
          statement.bindString(23, value.getNotificationMessage());
        }
        // Same 0/1 encoding, for isShown.
        statement.bindLong(24, value.getShown() ? 1L : 0L);
        if (value.getWatermarkUrl() == null) {
          statement.bindNull(25);
        } else {
          statement.bindString(25, value.getWatermarkUrl());
        }
        if (value.getWatermarkPositionX() == null) {
          statement.bindNull(26);
        } else {
          statement.bindDouble(26, value.getWatermarkPositionX());
        }
        if (value.getWatermarkPositionY() == null) {
          statement.bindNull(27);
        } else {
          statement.bindDouble(27, value.getWatermarkPositionY());
        }
        if (value.getWatermarkHeight() == null) {
          statement.bindNull(28);
        } else {
          statement.bindDouble(28, value.getWatermarkHeight());
        }
        if (value.getWatermarkWidth() == null) {
          statement.bindNull(29);
        } else {
          statement.bindDouble(29, value.getWatermarkWidth());
        }
        // isWatermarkEnable is tri-state: null stays SQL NULL, true becomes 1 and false becomes 0,
        // and getAll maps those back to null, true and false.
        final Integer _tmp;
        if (value.getWatermarkEnabled() == null) {
          _tmp = null;
        } else {
          _tmp = value.getWatermarkEnabled() ? 1 : 0;
        }
        if (_tmp == null) {
          statement.bindNull(30);
        } else {
          statement.bindLong(30, _tmp);
        }
      }
    };
    this.__updateAdapterOfStoryEntity = new EntityDeletionOrUpdateAdapter<StoryEntity>(__db) {
      @Override
      public String createQuery() {
        // The first 30 placeholders set every column, id included, and placeholder 31 in the WHERE
        // clause picks the row by the entity's id, so an entity whose id matches no row changes
        // nothing. OR ABORT makes a constraint violation fail the statement with an exception.
        return "UPDATE OR ABORT `storyOfTheDay` SET `id` = ?,`serverId` = ?,`title` = ?,`type` = ?,`storyUrl` = ?,`storyLocalPath` = ?,`rawResourceURL` = ?,`rawResourceLocalPath` = ?,`shareText` = ?,`shareCTAText` = ?,`isHeadSupported` = ?,`thumbnail` = ?,`thumbnailLocalPath` = ?,`duration` = ?,`ctaActionType` = ?,`gifPackId` = ?,`stickerPackId` = ?,`themeCategoryId` = ?,`ctaUrl` = ?,`actorIds` = ?,`bubbleTextIds` = ?,`notificationTitle` = ?,`notificationMessage` = ?,`isShown` = ?,`watermarkUrl` = ?,`watermarkPositionX` = ?,`watermarkPositionY` = ?,`watermarkHeight` = ?,`watermarkWidth` = ?,`isWatermarkEnable` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, StoryEntity value) {
        // Same column bindings as the insert adapter, in the same order.
        statement.bindLong(1, value.getStoryId());
        statement.bindLong(2, value.getServerId());
        if (value.getTitle() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getTitle());
        }
        if (value.getType() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getType());
        }
        if (value.getStoryUrl() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getStoryUrl());
        }
        if (value.getStoryLocalPath() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getStoryLocalPath());
        }
        if (value.getRawResourceUrl() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getRawResourceUrl());
        }
        if (value.getRawResourceLocalPath() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getRawResourceLocalPath());
        }
        if (value.getShareText() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getShareText());
        }
        if (value.getShareCtaText() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, value.getShareCtaText());
        }
        statement.bindLong(11, value.getHeadSupported() ? 1L : 0L);
        if (value.getThumbnail() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, value.getThumbnail());
        }
        if (value.getThumbnailLocalPath() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, value.getThumbnailLocalPath());
        }
        if (value.getDuration() == null) {
          statement.bindNull(14);
        } else {
          statement.bindLong(14, value.getDuration());
        }
        if (value.getCtaActionType() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, value.getCtaActionType());
        }
        if (value.getGifPackId() == null) {
          statement.bindNull(16);
        } else {
          statement.bindLong(16, value.getGifPackId());
        }
        if (value.getStickerPackId() == null) {
          statement.bindNull(17);
        } else {
          statement.bindLong(17, value.getStickerPackId());
        }
        if (value.getThemeCategoryId() == null) {
          statement.bindNull(18);
        } else {
          statement.bindLong(18, value.getThemeCategoryId());
        }
        if (value.getCtaUrl() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, value.getCtaUrl());
        }
        if (value.getActorIds() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, value.getActorIds());
        }
        if (value.getBubbleTextIds() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, value.getBubbleTextIds());
        }
        if (value.getNotificationTitle() == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, value.getNotificationTitle());
        }
        if (value.getNotificationMessage() == null) {
          statement.bindNull(23);
        } else {
          statement.bindString(23, value.getNotificationMessage());
        }
        statement.bindLong(24, value.getShown() ? 1L : 0L);
        if (value.getWatermarkUrl() == null) {
          statement.bindNull(25);
        } else {
          statement.bindString(25, value.getWatermarkUrl());
        }
        if (value.getWatermarkPositionX() == null) {
          statement.bindNull(26);
        } else {
          statement.bindDouble(26, value.getWatermarkPositionX());
        }
        if (value.getWatermarkPositionY() == null) {
          statement.bindNull(27);
        } else {
          statement.bindDouble(27, value.getWatermarkPositionY());
        }
        if (value.getWatermarkHeight() == null) {
          statement.bindNull(28);
        } else {
          statement.bindDouble(28, value.getWatermarkHeight());
        }
        if (value.getWatermarkWidth() == null) {
          statement.bindNull(29);
        } else {
          statement.bindDouble(29, value.getWatermarkWidth());
        }
        final Integer _tmp;
        if (value.getWatermarkEnabled() == null) {
          _tmp = null;
        } else {
          _tmp = value.getWatermarkEnabled() ? 1 : 0;
        }
        if (_tmp == null) {
          statement.bindNull(30);
        } else {
          statement.bindLong(30, _tmp);
        }
        // Binds the WHERE id, the 31st placeholder; because the same id is also bound at position
        // 1, the row keeps its key.
        statement.bindLong(31, value.getStoryId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every story row is removed.
        final String _query = "DELETE FROM storyOfTheDay";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateStoryLocalPath = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // SQLite's REPLACE(X, Y, Z) substitutes every occurrence of Y in X with Z, and with no
        // WHERE clause this runs over every row. Example: a stored path /old/dir/a.mp4 with
        // arguments /old/dir and /new/dir becomes /new/dir/a.mp4, while a path that does not
        // contain /old/dir stays as it was.
        final String _query = "UPDATE storyOfTheDay SET storyLocalPath = `REPLACE`(storyLocalPath, ? , ?)";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateThumbnailLocalPath = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same substitution as the story path query, applied to thumbnailLocalPath in every row.
        final String _query = "UPDATE storyOfTheDay SET thumbnailLocalPath = `REPLACE`(thumbnailLocalPath, ? , ?)";
        return _query;
      }
    };
  }

  /**
   * Returns a cold Completable: the transaction runs on whichever thread subscribes, once per
   * subscription, and not at all if nothing subscribes.
   */
  @Override
  public Completable insert(final StoryEntity... storyEntities) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // One transaction covers the whole array, so either every entity is written or, if any
        // insert throws, none are.
        __db.beginTransaction();
        try {
          __insertionAdapterOfStoryEntity.insert(storyEntities);
          // Marking success before endTransaction is what commits; an exception skips this line,
          // endTransaction then rolls back, and the exception reaches the Completable's error
          // signal.
          __db.setTransactionSuccessful();
          return null;
        } finally {
          // Runs on every path so the transaction opened above is always closed, committing or
          // rolling back.
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Same deferred, per-subscription transaction as insert; each entity is matched by its id and
   * all updates commit or roll back together.
   */
  @Override
  public Completable update(final StoryEntity... storyEntities) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // Runs the bound UPDATE once per entity, in array order, inside the one transaction.
          __updateAdapterOfStoryEntity.handleMultiple(storyEntities);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Runs synchronously on the caller's thread, unlike insert and update.
   */
  @Override
  public void deleteAll() {
    // Throws if the caller is inside a suspending Room transaction, where this blocking call is
    // not allowed.
    __db.assertNotSuspendingTransaction();
    // Takes the shared compiled statement; it has to be released on every path, hence the release
    // in the finally block after endTransaction.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  /**
   * Binds oldURL as the text to find and newURL as its replacement, then runs the substitution
   * over all rows inside a transaction.
   */
  @Override
  public void updateStoryLocalPath(String oldURL, String newURL) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStoryLocalPath.acquire();
    // A null argument binds SQL NULL rather than a string, so no exception is raised while
    // binding.
    int _argIndex = 1;
    if (oldURL == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, oldURL);
    }
    _argIndex = 2;
    if (newURL == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, newURL);
    }
    // Commits only if executeUpdateDelete returns without throwing; the number of changed rows is
    // not passed back to the caller.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateStoryLocalPath.release(_stmt);
    }
  }

  /**
   * Same steps as updateStoryLocalPath against thumbnailLocalPath, using its own shared statement
   * so each can be acquired independently.
   */
  @Override
  public void updateThumbnailLocalPath(String oldURL, String newURL) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateThumbnailLocalPath.acquire();
    int _argIndex = 1;
    if (oldURL == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, oldURL);
    }
    _argIndex = 2;
    if (newURL == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, newURL);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateThumbnailLocalPath.release(_stmt);
    }
  }

  /**
   * Reads the whole table synchronously and maps each row to a new StoryEntity; an empty table
   * yields an empty list, not null.
   */
  @Override
  public List<StoryEntity> getAll() {
    final String _sql = "SELECT * FROM storyOfTheDay";
    // Zero bind arguments; the pooled query object goes back to Room's pool via release in the
    // finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is used directly instead of being copied first, and null means no
    // cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop, and an absent column throws
      // instead of silently reading the wrong field, so SELECT * works whatever order the table's
      // columns have.
      final int _cursorIndexOfStoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfStoryUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "storyUrl");
      final int _cursorIndexOfStoryLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "storyLocalPath");
      final int _cursorIndexOfRawResourceUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "rawResourceURL");
      final int _cursorIndexOfRawResourceLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "rawResourceLocalPath");
      final int _cursorIndexOfShareText = CursorUtil.getColumnIndexOrThrow(_cursor, "shareText");
      final int _cursorIndexOfShareCtaText = CursorUtil.getColumnIndexOrThrow(_cursor, "shareCTAText");
      final int _cursorIndexOfHeadSupported = CursorUtil.getColumnIndexOrThrow(_cursor, "isHeadSupported");
      final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
      final int _cursorIndexOfThumbnailLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailLocalPath");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfCtaActionType = CursorUtil.getColumnIndexOrThrow(_cursor, "ctaActionType");
      final int _cursorIndexOfGifPackId = CursorUtil.getColumnIndexOrThrow(_cursor, "gifPackId");
      final int _cursorIndexOfStickerPackId = CursorUtil.getColumnIndexOrThrow(_cursor, "stickerPackId");
      final int _cursorIndexOfThemeCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "themeCategoryId");
      final int _cursorIndexOfCtaUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "ctaUrl");
      final int _cursorIndexOfActorIds = CursorUtil.getColumnIndexOrThrow(_cursor, "actorIds");
      final int _cursorIndexOfBubbleTextIds = CursorUtil.getColumnIndexOrThrow(_cursor, "bubbleTextIds");
      final int _cursorIndexOfNotificationTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationTitle");
      final int _cursorIndexOfNotificationMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationMessage");
      final int _cursorIndexOfShown = CursorUtil.getColumnIndexOrThrow(_cursor, "isShown");
      final int _cursorIndexOfWatermarkUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "watermarkUrl");
      final int _cursorIndexOfWatermarkPositionX = CursorUtil.getColumnIndexOrThrow(_cursor, "watermarkPositionX");
      final int _cursorIndexOfWatermarkPositionY = CursorUtil.getColumnIndexOrThrow(_cursor, "watermarkPositionY");
      final int _cursorIndexOfWatermarkHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "watermarkHeight");
      final int _cursorIndexOfWatermarkWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "watermarkWidth");
      final int _cursorIndexOfWatermarkEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isWatermarkEnable");
      // Sized from the row count so the list does not need to grow while filling.
      final List<StoryEntity> _result = new ArrayList<StoryEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final StoryEntity _item;
        _item = new StoryEntity();
        final int _tmpStoryId;
        // id is read with getInt and serverId with getLong; getString already returns null for a
        // NULL column, so text fields need no isNull check.
        _tmpStoryId = _cursor.getInt(_cursorIndexOfStoryId);
        _item.setStoryId(_tmpStoryId);
        final long _tmpServerId;
        _tmpServerId = _cursor.getLong(_cursorIndexOfServerId);
        _item.setServerId(_tmpServerId);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _item.setType(_tmpType);
        final String _tmpStoryUrl;
        _tmpStoryUrl = _cursor.getString(_cursorIndexOfStoryUrl);
        _item.setStoryUrl(_tmpStoryUrl);
        final String _tmpStoryLocalPath;
        _tmpStoryLocalPath = _cursor.getString(_cursorIndexOfStoryLocalPath);
        _item.setStoryLocalPath(_tmpStoryLocalPath);
        final String _tmpRawResourceUrl;
        _tmpRawResourceUrl = _cursor.getString(_cursorIndexOfRawResourceUrl);
        _item.setRawResourceUrl(_tmpRawResourceUrl);
        final String _tmpRawResourceLocalPath;
        _tmpRawResourceLocalPath = _cursor.getString(_cursorIndexOfRawResourceLocalPath);
        _item.setRawResourceLocalPath(_tmpRawResourceLocalPath);
        final String _tmpShareText;
        _tmpShareText = _cursor.getString(_cursorIndexOfShareText);
        _item.setShareText(_tmpShareText);
        final String _tmpShareCtaText;
        _tmpShareCtaText = _cursor.getString(_cursorIndexOfShareCtaText);
        _item.setShareCtaText(_tmpShareCtaText);
        final boolean _tmpIsHeadSupported;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfHeadSupported);
        // Any nonzero stored value reads as true, e.g. 1 or 2 both give true, and 0 gives false.
        _tmpIsHeadSupported = _tmp != 0;
        _item.setHeadSupported(_tmpIsHeadSupported);
        final String _tmpThumbnail;
        _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
        _item.setThumbnail(_tmpThumbnail);
        final String _tmpThumbnailLocalPath;
        _tmpThumbnailLocalPath = _cursor.getString(_cursorIndexOfThumbnailLocalPath);
        _item.setThumbnailLocalPath(_tmpThumbnailLocalPath);
        final Long _tmpDuration;
        // Nullable numbers are checked with isNull first because getLong would not give null for a
        // NULL column, which would lose the difference between a missing value and zero.
        if (_cursor.isNull(_cursorIndexOfDuration)) {
          _tmpDuration = null;
        } else {
          _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        }
        _item.setDuration(_tmpDuration);
        final String _tmpCtaActionType;
        _tmpCtaActionType = _cursor.getString(_cursorIndexOfCtaActionType);
        _item.setCtaActionType(_tmpCtaActionType);
        final Long _tmpGifPackId;
        if (_cursor.isNull(_cursorIndexOfGifPackId)) {
          _tmpGifPackId = null;
        } else {
          _tmpGifPackId = _cursor.getLong(_cursorIndexOfGifPackId);
        }
        _item.setGifPackId(_tmpGifPackId);
        final Long _tmpStickerPackId;
        if (_cursor.isNull(_cursorIndexOfStickerPackId)) {
          _tmpStickerPackId = null;
        } else {
          _tmpStickerPackId = _cursor.getLong(_cursorIndexOfStickerPackId);
        }
        _item.setStickerPackId(_tmpStickerPackId);
        final Long _tmpThemeCategoryId;
        if (_cursor.isNull(_cursorIndexOfThemeCategoryId)) {
          _tmpThemeCategoryId = null;
        } else {
          _tmpThemeCategoryId = _cursor.getLong(_cursorIndexOfThemeCategoryId);
        }
        _item.setThemeCategoryId(_tmpThemeCategoryId);
        final String _tmpCtaUrl;
        _tmpCtaUrl = _cursor.getString(_cursorIndexOfCtaUrl);
        _item.setCtaUrl(_tmpCtaUrl);
        final String _tmpActorIds;
        _tmpActorIds = _cursor.getString(_cursorIndexOfActorIds);
        _item.setActorIds(_tmpActorIds);
        final String _tmpBubbleTextIds;
        _tmpBubbleTextIds = _cursor.getString(_cursorIndexOfBubbleTextIds);
        _item.setBubbleTextIds(_tmpBubbleTextIds);
        final String _tmpNotificationTitle;
        _tmpNotificationTitle = _cursor.getString(_cursorIndexOfNotificationTitle);
        _item.setNotificationTitle(_tmpNotificationTitle);
        final String _tmpNotificationMessage;
        _tmpNotificationMessage = _cursor.getString(_cursorIndexOfNotificationMessage);
        _item.setNotificationMessage(_tmpNotificationMessage);
        final boolean _tmpShown;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfShown);
        _tmpShown = _tmp_1 != 0;
        _item.setShown(_tmpShown);
        final String _tmpWatermarkUrl;
        _tmpWatermarkUrl = _cursor.getString(_cursorIndexOfWatermarkUrl);
        _item.setWatermarkUrl(_tmpWatermarkUrl);
        final Double _tmpWatermarkPositionX;
        if (_cursor.isNull(_cursorIndexOfWatermarkPositionX)) {
          _tmpWatermarkPositionX = null;
        } else {
          _tmpWatermarkPositionX = _cursor.getDouble(_cursorIndexOfWatermarkPositionX);
        }
        _item.setWatermarkPositionX(_tmpWatermarkPositionX);
        final Double _tmpWatermarkPositionY;
        if (_cursor.isNull(_cursorIndexOfWatermarkPositionY)) {
          _tmpWatermarkPositionY = null;
        } else {
          _tmpWatermarkPositionY = _cursor.getDouble(_cursorIndexOfWatermarkPositionY);
        }
        _item.setWatermarkPositionY(_tmpWatermarkPositionY);
        final Double _tmpWatermarkHeight;
        if (_cursor.isNull(_cursorIndexOfWatermarkHeight)) {
          _tmpWatermarkHeight = null;
        } else {
          _tmpWatermarkHeight = _cursor.getDouble(_cursorIndexOfWatermarkHeight);
        }
        _item.setWatermarkHeight(_tmpWatermarkHeight);
        final Double _tmpWatermarkWidth;
        if (_cursor.isNull(_cursorIndexOfWatermarkWidth)) {
          _tmpWatermarkWidth = null;
        } else {
          _tmpWatermarkWidth = _cursor.getDouble(_cursorIndexOfWatermarkWidth);
        }
        _item.setWatermarkWidth(_tmpWatermarkWidth);
        // Mirrors the tri-state write: NULL becomes null, 0 becomes false and any other integer
        // true.
        final Boolean _tmpWatermarkEnabled;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfWatermarkEnabled)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfWatermarkEnabled);
        }
        if (_tmp_2 == null) {
          _tmpWatermarkEnabled = null;
        } else {
          _tmpWatermarkEnabled = _tmp_2 != 0;
        }
        _item.setWatermarkEnabled(_tmpWatermarkEnabled);
        _result.add(_item);
      }
      // The query has no ORDER BY, so the list follows whatever row order SQLite returns.
      return _result;
    } finally {
      // Closing the cursor and releasing the query run even if mapping throws, so neither the
      // cursor nor the pooled query is left open.
      _cursor.close();
      _statement.release();
    }
  }
}
