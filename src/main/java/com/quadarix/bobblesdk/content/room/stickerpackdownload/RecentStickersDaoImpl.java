/*
 * Stores and reads recently used stickers in the RecentStickersModel table through Room. The
 * constructor builds two reusable statement adapters. One is an insert-or-replace that flattens
 * the tracker lists through the shared converter and the embedded event params into columns. The
 * other is a delete keyed on localId. insert runs at once on the calling thread inside a
 * transaction, while delete and both reads only wrap their work in Rx types, so nothing touches
 * the database until subscription. Both reads map rows back to models the same way, newest first
 * and capped at 40, and the Observable reruns the query when Room reports the table changed.
 */
package com.quadarix.bobblesdk.content.room.stickerpackdownload;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.quadarix.bobblesdk.content.events.ContentEventParams;
import com.quadarix.bobblesdk.content.stickers.model.RecentStickersModel;
import com.quadarix.bobblesdk.core.room.ImpressionTrackerConverter;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class RecentStickersDaoImpl implements RecentStickersDao {
  /**
   * Every transaction and query below runs against this database, and both adapters are bound to
   * it.
   */
  private final RoomDatabase database;

  /**
   * The insert statement is compiled once here and reused for every call to insert.
   */
  private final EntityInsertionAdapter<RecentStickersModel> insertionAdapter;

  /**
   * One instance serves both directions: insert turns tracker lists into strings and both reads
   * turn them back, so the two methods used must stay inverse to each other.
   */
  private final ImpressionTrackerConverter converter = new ImpressionTrackerConverter();

  /**
   * Deletes match on localId only, so every other field of the model passed in is ignored.
   */
  private final EntityDeletionOrUpdateAdapter<RecentStickersModel> deletionAdapter;

  public RecentStickersDaoImpl(final RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<RecentStickersModel>(database) {
      @Override
      protected String createQuery() {
        // The 15 placeholders must stay in the same order as the bind indexes 1 to 15 below.
        // nullif(?, 0) turns a localId of 0 into NULL, so a model that has not been stored yet is
        // inserted without an id of its own. A localId of 7 is inserted as 7, and under OR REPLACE
        // a conflicting row is replaced rather than raising an error.
        return "INSERT OR REPLACE INTO `RecentStickersModel` (`localId`,`timestamp`,`stickerId`,`localPath`,`stickerCacheKey`,`impressionTrackers`,`shareTrackers`,`headId`,`headSource`,`headRelation`,`headGender`,`headType`,`isTranslated`,`translationLocale`,`otfText`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final RecentStickersModel entity) {
        // localId, timestamp and stickerId are bound directly as longs with no null branch.
        statement.bindLong(1, entity.getLocalId());
        statement.bindLong(2, entity.getTimestamp());
        statement.bindLong(3, entity.getStickerId());
        // bindString cannot take null, so every nullable string gets a bindNull branch that stores
        // SQL NULL instead.
        if (entity.getLocalPath() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getLocalPath());
        }
        if (entity.getStickerCacheKey() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getStickerCacheKey());
        }
        // Both tracker lists go through impressionTrackerToString, and a null string from the
        // converter is stored as SQL NULL.
        final String _tmp = converter.impressionTrackerToString(entity.getImpressionTrackers());
        if (_tmp == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, _tmp);
        }
        final String _tmp_1 = converter.impressionTrackerToString(entity.getShareTrackers());
        if (_tmp_1 == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, _tmp_1);
        }
        // The event params are flattened into columns 8 to 15, and when the whole object is null
        // the else branch binds all eight as NULL.
        final ContentEventParams _tmpContentEventParams = entity.getContentEventParams();
        if (_tmpContentEventParams != null) {
          if (_tmpContentEventParams.getHeadId() == null) {
            statement.bindNull(8);
          } else {
            statement.bindString(8, _tmpContentEventParams.getHeadId());
          }
          if (_tmpContentEventParams.getHeadSource() == null) {
            statement.bindNull(9);
          } else {
            statement.bindString(9, _tmpContentEventParams.getHeadSource());
          }
          if (_tmpContentEventParams.getHeadRelation() == null) {
            statement.bindNull(10);
          } else {
            statement.bindString(10, _tmpContentEventParams.getHeadRelation());
          }
          if (_tmpContentEventParams.getHeadGender() == null) {
            statement.bindNull(11);
          } else {
            statement.bindString(11, _tmpContentEventParams.getHeadGender());
          }
          if (_tmpContentEventParams.getHeadType() == null) {
            statement.bindNull(12);
          } else {
            // headType is checked for null before bindLong, so the getter returns a boxed value
            // and a missing type stays NULL in the column.
            statement.bindLong(12, _tmpContentEventParams.getHeadType());
          }
          // isTranslated is stored as 1 or 0, so it is never NULL when params exist. Because the
          // read side rebuilds params unless all eight columns are NULL, a row written with
          // non-null params always reads back with a params object, even one whose other fields
          // are all null.
          final int _tmp_2 = _tmpContentEventParams.isTranslated() ? 1 : 0;
          statement.bindLong(13, _tmp_2);
          if (_tmpContentEventParams.getTranslationLocale() == null) {
            statement.bindNull(14);
          } else {
            statement.bindString(14, _tmpContentEventParams.getTranslationLocale());
          }
          if (_tmpContentEventParams.getOtfText() == null) {
            statement.bindNull(15);
          } else {
            statement.bindString(15, _tmpContentEventParams.getOtfText());
          }
        } else {
          // Writing all eight columns, isTranslated included, as NULL is what lets both reads
          // rebuild the params as null for this row.
          statement.bindNull(8);
          statement.bindNull(9);
          statement.bindNull(10);
          statement.bindNull(11);
          statement.bindNull(12);
          statement.bindNull(13);
          statement.bindNull(14);
          statement.bindNull(15);
        }
      }
    };
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<RecentStickersModel>(database) {
      @Override
      protected String createQuery() {
        // Only the row whose localId equals the model's localId is removed.
        return "DELETE FROM `RecentStickersModel` WHERE `localId` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final RecentStickersModel entity) {
        statement.bindLong(1, entity.getLocalId());
      }
    };
  }

  @Override
  public Long insert(final RecentStickersModel recentStickersModel) {
    // This blocking call must not run while a suspending transaction is in progress. Because it
    // executes on the calling thread, it also must run off the main thread unless the database
    // allows main-thread queries.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // The new row id is returned but not written back into the model. A caller that inserted a
      // model with localId 0 must use the returned id, or a fresh read, before delete can match
      // that row.
      final Long _result = insertionAdapter.insertAndReturnId(recentStickersModel);
      // If insertAndReturnId throws, this line is skipped and endTransaction rolls the insert
      // back.
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public Completable delete(final RecentStickersModel recentStickersModel) {
    // fromCallable defers the delete until subscription, and each subscription runs it again on
    // whatever thread subscribes unless subscribeOn is applied.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        database.beginTransaction();
        try {
          // The affected-row count is ignored, so deleting a model whose localId matches no row
          // still completes normally.
          deletionAdapter.handle(recentStickersModel);
          database.setTransactionSuccessful();
          return null;
        } finally {
          database.endTransaction();
        }
      }
    });
  }

  @Override
  public Single<List<RecentStickersModel>> getRecentStickers() {
    // Rows are returned newest first by timestamp, at most 40 of them. Older rows stay in the
    // table and are only left out of this read.
    final String _sql = "SELECT * FROM RecentStickersModel ORDER BY timestamp DESC LIMIT 40";
    // The statement has no arguments and comes from Room's shared pool. It is released only in
    // finalize below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The query runs on each subscription. An empty table yields an empty list, because the
    // callable always returns a list and never null.
    return RxRoom.createSingle(new Callable<List<RecentStickersModel>>() {
      @Override
      public List<RecentStickersModel> call() throws Exception {
        // The cursor is used directly without being copied, and there is no cancellation signal.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // Column indexes are looked up once by name before the loop, and getColumnIndexOrThrow
          // fails the read if the table lacks any of these 15 columns.
          final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfStickerId = CursorUtil.getColumnIndexOrThrow(_cursor, "stickerId");
          final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
          final int _cursorIndexOfStickerCacheKey = CursorUtil.getColumnIndexOrThrow(_cursor, "stickerCacheKey");
          final int _cursorIndexOfImpressionTrackers = CursorUtil.getColumnIndexOrThrow(_cursor, "impressionTrackers");
          final int _cursorIndexOfShareTrackers = CursorUtil.getColumnIndexOrThrow(_cursor, "shareTrackers");
          final int _cursorIndexOfHeadId = CursorUtil.getColumnIndexOrThrow(_cursor, "headId");
          final int _cursorIndexOfHeadSource = CursorUtil.getColumnIndexOrThrow(_cursor, "headSource");
          final int _cursorIndexOfHeadRelation = CursorUtil.getColumnIndexOrThrow(_cursor, "headRelation");
          final int _cursorIndexOfHeadGender = CursorUtil.getColumnIndexOrThrow(_cursor, "headGender");
          final int _cursorIndexOfHeadType = CursorUtil.getColumnIndexOrThrow(_cursor, "headType");
          final int _cursorIndexOfIsTranslated = CursorUtil.getColumnIndexOrThrow(_cursor, "isTranslated");
          final int _cursorIndexOfTranslationLocale = CursorUtil.getColumnIndexOrThrow(_cursor, "translationLocale");
          final int _cursorIndexOfOtfText = CursorUtil.getColumnIndexOrThrow(_cursor, "otfText");
          // The list is presized from the row count, which the LIMIT keeps at 40 or fewer.
          final List<RecentStickersModel> _result = new ArrayList<RecentStickersModel>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final RecentStickersModel _item;
            final int _tmpStickerId;
            _tmpStickerId = _cursor.getInt(_cursorIndexOfStickerId);
            final String _tmpLocalPath;
            if (_cursor.isNull(_cursorIndexOfLocalPath)) {
              _tmpLocalPath = null;
            } else {
              _tmpLocalPath = _cursor.getString(_cursorIndexOfLocalPath);
            }
            final String _tmpStickerCacheKey;
            if (_cursor.isNull(_cursorIndexOfStickerCacheKey)) {
              _tmpStickerCacheKey = null;
            } else {
              _tmpStickerCacheKey = _cursor.getString(_cursorIndexOfStickerCacheKey);
            }
            final ContentEventParams _tmpContentEventParams;
            // The embedded event params are absent only when all of their columns are null
            if (_cursor.isNull(_cursorIndexOfHeadId) && _cursor.isNull(_cursorIndexOfHeadSource) && _cursor.isNull(_cursorIndexOfHeadRelation) && _cursor.isNull(_cursorIndexOfHeadGender) && _cursor.isNull(_cursorIndexOfHeadType) && _cursor.isNull(_cursorIndexOfIsTranslated) && _cursor.isNull(_cursorIndexOfTranslationLocale) && _cursor.isNull(_cursorIndexOfOtfText)) {
              _tmpContentEventParams = null;
            } else {
              // Since insert stores isTranslated as 1 or 0 whenever params exist, this branch is
              // taken for every row inserted with non-null params.
              _tmpContentEventParams = new ContentEventParams();
              if (_cursor.isNull(_cursorIndexOfHeadId)) {
                _tmpContentEventParams.setHeadId(null);
              } else {
                _tmpContentEventParams.setHeadId(_cursor.getString(_cursorIndexOfHeadId));
              }
              if (_cursor.isNull(_cursorIndexOfHeadSource)) {
                _tmpContentEventParams.setHeadSource(null);
              } else {
                _tmpContentEventParams.setHeadSource(_cursor.getString(_cursorIndexOfHeadSource));
              }
              if (_cursor.isNull(_cursorIndexOfHeadRelation)) {
                _tmpContentEventParams.setHeadRelation(null);
              } else {
                _tmpContentEventParams.setHeadRelation(_cursor.getString(_cursorIndexOfHeadRelation));
              }
              if (_cursor.isNull(_cursorIndexOfHeadGender)) {
                _tmpContentEventParams.setHeadGender(null);
              } else {
                _tmpContentEventParams.setHeadGender(_cursor.getString(_cursorIndexOfHeadGender));
              }
              if (_cursor.isNull(_cursorIndexOfHeadType)) {
                _tmpContentEventParams.setHeadType(null);
              } else {
                _tmpContentEventParams.setHeadType(_cursor.getInt(_cursorIndexOfHeadType));
              }
              final boolean _tmp;
              // Any non-zero stored value reads as true, so 1 gives true and 0 gives false.
              _tmp = _cursor.getInt(_cursorIndexOfIsTranslated) != 0;
              _tmpContentEventParams.setTranslated(_tmp);
              if (_cursor.isNull(_cursorIndexOfTranslationLocale)) {
                _tmpContentEventParams.setTranslationLocale(null);
              } else {
                _tmpContentEventParams.setTranslationLocale(_cursor.getString(_cursorIndexOfTranslationLocale));
              }
              if (_cursor.isNull(_cursorIndexOfOtfText)) {
                _tmpContentEventParams.setOtfText(null);
              } else {
                _tmpContentEventParams.setOtfText(_cursor.getString(_cursorIndexOfOtfText));
              }
            }
            // The constructor takes only these four values, so localId, timestamp and the tracker
            // lists are filled in through setters afterwards.
            _item = new RecentStickersModel(_tmpStickerId,_tmpLocalPath,_tmpContentEventParams,_tmpStickerCacheKey);
            final int _tmpLocalId;
            _tmpLocalId = _cursor.getInt(_cursorIndexOfLocalId);
            _item.setLocalId(_tmpLocalId);
            final long _tmpTimestamp;
            // The timestamp is read back as the full long that the ORDER BY sorts on.
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            _item.setTimestamp(_tmpTimestamp);
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfImpressionTrackers)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfImpressionTrackers);
            }
            // A NULL column is passed to the converter as null, and the same conversion method
            // rebuilds both the impression and the share trackers.
            _item.setImpressionTrackers(converter.stringToImpressionTracker(_tmp_1));
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfShareTrackers)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfShareTrackers);
            }
            _item.setShareTrackers(converter.stringToImpressionTracker(_tmp_2));
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed even if mapping a row throws, and that error then reaches the
          // subscriber.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Observable<List<RecentStickersModel>> observeRecentStickers() {
    // This uses the same query and row mapping as getRecentStickers, so a column change must be
    // made in both methods.
    final String _sql = "SELECT * FROM RecentStickersModel ORDER BY timestamp DESC LIMIT 40";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The query runs once on subscription and again each time Room's invalidation tracker reports
    // a change to RecentStickersModel. An insert or delete through this DAO therefore pushes a
    // fresh list, capped at 40, to observers.
    return RxRoom.createObservable(database, false, new String[]{"RecentStickersModel"}, new Callable<List<RecentStickersModel>>() {
      @Override
      public List<RecentStickersModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfStickerId = CursorUtil.getColumnIndexOrThrow(_cursor, "stickerId");
          final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
          final int _cursorIndexOfStickerCacheKey = CursorUtil.getColumnIndexOrThrow(_cursor, "stickerCacheKey");
          final int _cursorIndexOfImpressionTrackers = CursorUtil.getColumnIndexOrThrow(_cursor, "impressionTrackers");
          final int _cursorIndexOfShareTrackers = CursorUtil.getColumnIndexOrThrow(_cursor, "shareTrackers");
          final int _cursorIndexOfHeadId = CursorUtil.getColumnIndexOrThrow(_cursor, "headId");
          final int _cursorIndexOfHeadSource = CursorUtil.getColumnIndexOrThrow(_cursor, "headSource");
          final int _cursorIndexOfHeadRelation = CursorUtil.getColumnIndexOrThrow(_cursor, "headRelation");
          final int _cursorIndexOfHeadGender = CursorUtil.getColumnIndexOrThrow(_cursor, "headGender");
          final int _cursorIndexOfHeadType = CursorUtil.getColumnIndexOrThrow(_cursor, "headType");
          final int _cursorIndexOfIsTranslated = CursorUtil.getColumnIndexOrThrow(_cursor, "isTranslated");
          final int _cursorIndexOfTranslationLocale = CursorUtil.getColumnIndexOrThrow(_cursor, "translationLocale");
          final int _cursorIndexOfOtfText = CursorUtil.getColumnIndexOrThrow(_cursor, "otfText");
          final List<RecentStickersModel> _result = new ArrayList<RecentStickersModel>(_cursor.getCount());
          // Each row is mapped exactly as in getRecentStickers, including rebuilding the event
          // params as null only when all eight of their columns are NULL.
          while (_cursor.moveToNext()) {
            final RecentStickersModel _item;
            final int _tmpStickerId;
            _tmpStickerId = _cursor.getInt(_cursorIndexOfStickerId);
            final String _tmpLocalPath;
            if (_cursor.isNull(_cursorIndexOfLocalPath)) {
              _tmpLocalPath = null;
            } else {
              _tmpLocalPath = _cursor.getString(_cursorIndexOfLocalPath);
            }
            final String _tmpStickerCacheKey;
            if (_cursor.isNull(_cursorIndexOfStickerCacheKey)) {
              _tmpStickerCacheKey = null;
            } else {
              _tmpStickerCacheKey = _cursor.getString(_cursorIndexOfStickerCacheKey);
            }
            final ContentEventParams _tmpContentEventParams;
            // The embedded event params are absent only when all of their columns are null
            if (_cursor.isNull(_cursorIndexOfHeadId) && _cursor.isNull(_cursorIndexOfHeadSource) && _cursor.isNull(_cursorIndexOfHeadRelation) && _cursor.isNull(_cursorIndexOfHeadGender) && _cursor.isNull(_cursorIndexOfHeadType) && _cursor.isNull(_cursorIndexOfIsTranslated) && _cursor.isNull(_cursorIndexOfTranslationLocale) && _cursor.isNull(_cursorIndexOfOtfText)) {
              _tmpContentEventParams = null;
            } else {
              _tmpContentEventParams = new ContentEventParams();
              if (_cursor.isNull(_cursorIndexOfHeadId)) {
                _tmpContentEventParams.setHeadId(null);
              } else {
                _tmpContentEventParams.setHeadId(_cursor.getString(_cursorIndexOfHeadId));
              }
              if (_cursor.isNull(_cursorIndexOfHeadSource)) {
                _tmpContentEventParams.setHeadSource(null);
              } else {
                _tmpContentEventParams.setHeadSource(_cursor.getString(_cursorIndexOfHeadSource));
              }
              if (_cursor.isNull(_cursorIndexOfHeadRelation)) {
                _tmpContentEventParams.setHeadRelation(null);
              } else {
                _tmpContentEventParams.setHeadRelation(_cursor.getString(_cursorIndexOfHeadRelation));
              }
              if (_cursor.isNull(_cursorIndexOfHeadGender)) {
                _tmpContentEventParams.setHeadGender(null);
              } else {
                _tmpContentEventParams.setHeadGender(_cursor.getString(_cursorIndexOfHeadGender));
              }
              if (_cursor.isNull(_cursorIndexOfHeadType)) {
                _tmpContentEventParams.setHeadType(null);
              } else {
                _tmpContentEventParams.setHeadType(_cursor.getInt(_cursorIndexOfHeadType));
              }
              final boolean _tmp;
              _tmp = _cursor.getInt(_cursorIndexOfIsTranslated) != 0;
              _tmpContentEventParams.setTranslated(_tmp);
              if (_cursor.isNull(_cursorIndexOfTranslationLocale)) {
                _tmpContentEventParams.setTranslationLocale(null);
              } else {
                _tmpContentEventParams.setTranslationLocale(_cursor.getString(_cursorIndexOfTranslationLocale));
              }
              if (_cursor.isNull(_cursorIndexOfOtfText)) {
                _tmpContentEventParams.setOtfText(null);
              } else {
                _tmpContentEventParams.setOtfText(_cursor.getString(_cursorIndexOfOtfText));
              }
            }
            _item = new RecentStickersModel(_tmpStickerId,_tmpLocalPath,_tmpContentEventParams,_tmpStickerCacheKey);
            final int _tmpLocalId;
            _tmpLocalId = _cursor.getInt(_cursorIndexOfLocalId);
            _item.setLocalId(_tmpLocalId);
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            _item.setTimestamp(_tmpTimestamp);
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfImpressionTrackers)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfImpressionTrackers);
            }
            _item.setImpressionTrackers(converter.stringToImpressionTracker(_tmp_1));
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfShareTrackers)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfShareTrackers);
            }
            _item.setShareTrackers(converter.stringToImpressionTracker(_tmp_2));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // As in getRecentStickers, the statement goes back to the pool only when this Callable is
        // garbage collected.
        _statement.release();
      }
    });
  }

  /**
   * The tracker converter is created directly in the converter field, so no converter class is
   * requested from the database and this list is empty.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
