/*
 * Implements the Room database over two tables, StickerPackDownloadModel and RecentStickersModel.
 * It supplies the open helper that creates, validates and drops the schema, an invalidation
 * tracker for both tables, and lazily built DAOs. The helper's delegate runs at schema version 1.
 * createAllTables writes both tables, a unique index and Room's master row holding the identity
 * hash. onValidateSchema compares the expected columns, keys and indices against what is read from
 * the database file. Callbacks registered on the base class are notified on create, open and
 * destructive migration.
 */
package com.quadarix.bobblesdk.content.room;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.quadarix.bobblesdk.content.room.stickerpackdownload.RecentStickersDao;
import com.quadarix.bobblesdk.content.room.stickerpackdownload.RecentStickersDaoImpl;
import com.quadarix.bobblesdk.content.room.stickerpackdownload.StickerPackDownloadDao;
import com.quadarix.bobblesdk.content.room.stickerpackdownload.StickerPackDownloadDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ContentRoomDB_Impl extends ContentRoomDB {
  /**
   * volatile lets the double-checked getters publish a fully constructed DAO to other threads
   * without locking on every call.
   */
  private volatile StickerPackDownloadDao _stickerPackDownloadDao;

  private volatile RecentStickersDao _recentStickersDao;

  @NonNull
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration config) {
    // RoomOpenHelper checks the hashes passed after the delegate against the master table on open.
    // The first hash must equal the identity_hash value that createAllTables inserts.
    final RoomOpenHelper _roomOpenHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull SupportSQLiteDatabase _db) {
        // ids is a nullable INTEGER primary key and the flag columns are INTEGER NOT NULL. Every
        // definition here must match the TableInfo entries in onValidateSchema, or validation
        // fails on the next open.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `StickerPackDownloadModel` (`ids` INTEGER, `iconUri` TEXT, `name` TEXT, `description` TEXT, `bannerUrl` TEXT, `isAutoDownloaded` INTEGER NOT NULL, `isVisited` INTEGER NOT NULL, `timeStampVisited` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `isHeadSupported` INTEGER NOT NULL, `requireUserHead` INTEGER NOT NULL, `allowUserDelete` INTEGER NOT NULL, `isDeletedByUser` INTEGER NOT NULL, `sku` TEXT, PRIMARY KEY(`ids`))");
        // localId is AUTOINCREMENT, so SQLite assigns it when rows are inserted without one.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RecentStickersModel` (`localId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timestamp` INTEGER NOT NULL, `stickerId` INTEGER NOT NULL, `localPath` TEXT NOT NULL, `stickerCacheKey` TEXT, `impressionTrackers` TEXT, `shareTrackers` TEXT, `headId` TEXT, `headSource` TEXT, `headRelation` TEXT, `headGender` TEXT, `headType` INTEGER, `isTranslated` INTEGER NOT NULL, `translationLocale` TEXT, `otfText` TEXT)");
        // Rejects two rows with the same stickerCacheKey; SQLite still allows several rows whose
        // key is NULL.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_RecentStickersModel_stickerCacheKey` ON `RecentStickersModel` (`stickerCacheKey`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on fixed id 42 keeps a single master row whose hash is compared on
        // later opens.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '56b373b10e6cf967c242450a6a9fee43')");
      }

      @Override
      public void dropAllTables(@NonNull SupportSQLiteDatabase _db) {
        // Used for destructive migration: both tables are dropped, then each callback is told the
        // data was destroyed.
        _db.execSQL("DROP TABLE IF EXISTS `StickerPackDownloadModel`");
        _db.execSQL("DROP TABLE IF EXISTS `RecentStickersModel`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(@NonNull SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull SupportSQLiteDatabase _db) {
        // Storing the database first lets the invalidation tracker and callbacks run against the
        // open connection.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull SupportSQLiteDatabase _db) {
        // Each Column takes name, SQL type, notNull, primary key position and default. Here ids is
        // not-null false with key position 1, matching the nullable key created above.
        final HashMap<String, TableInfo.Column> _columnsStickerPackDownloadModel = new HashMap<String, TableInfo.Column>(14);
        _columnsStickerPackDownloadModel.put("ids", new TableInfo.Column("ids", "INTEGER", false, 1, null, 1));
        _columnsStickerPackDownloadModel.put("iconUri", new TableInfo.Column("iconUri", "TEXT", false, 0, null, 1));
        _columnsStickerPackDownloadModel.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsStickerPackDownloadModel.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
        _columnsStickerPackDownloadModel.put("bannerUrl", new TableInfo.Column("bannerUrl", "TEXT", false, 0, null, 1));
        _columnsStickerPackDownloadModel.put("isAutoDownloaded", new TableInfo.Column("isAutoDownloaded", "INTEGER", true, 0, null, 1));
        _columnsStickerPackDownloadModel.put("isVisited", new TableInfo.Column("isVisited", "INTEGER", true, 0, null, 1));
        _columnsStickerPackDownloadModel.put("timeStampVisited", new TableInfo.Column("timeStampVisited", "INTEGER", true, 0, null, 1));
        _columnsStickerPackDownloadModel.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        _columnsStickerPackDownloadModel.put("isHeadSupported", new TableInfo.Column("isHeadSupported", "INTEGER", true, 0, null, 1));
        _columnsStickerPackDownloadModel.put("requireUserHead", new TableInfo.Column("requireUserHead", "INTEGER", true, 0, null, 1));
        _columnsStickerPackDownloadModel.put("allowUserDelete", new TableInfo.Column("allowUserDelete", "INTEGER", true, 0, null, 1));
        _columnsStickerPackDownloadModel.put("isDeletedByUser", new TableInfo.Column("isDeletedByUser", "INTEGER", true, 0, null, 1));
        _columnsStickerPackDownloadModel.put("sku", new TableInfo.Column("sku", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStickerPackDownloadModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStickerPackDownloadModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStickerPackDownloadModel = new TableInfo("StickerPackDownloadModel", _columnsStickerPackDownloadModel, _foreignKeysStickerPackDownloadModel, _indicesStickerPackDownloadModel);
        final TableInfo _existingStickerPackDownloadModel = TableInfo.read(_db, "StickerPackDownloadModel");
        // Stops at the first table that differs and reports expected versus found; a false result
        // makes Room refuse to open the database.
        if (!_infoStickerPackDownloadModel.equals(_existingStickerPackDownloadModel)) {
          return new RoomOpenHelper.ValidationResult(false, "StickerPackDownloadModel(com.quadarix.bobblesdk.content.stickers.model.StickerPackDownloadModel).\n"
                  + " Expected:\n" + _infoStickerPackDownloadModel + "\n"
                  + " Found:\n" + _existingStickerPackDownloadModel);
        }
        final HashMap<String, TableInfo.Column> _columnsRecentStickersModel = new HashMap<String, TableInfo.Column>(15);
        _columnsRecentStickersModel.put("localId", new TableInfo.Column("localId", "INTEGER", true, 1, null, 1));
        _columnsRecentStickersModel.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        _columnsRecentStickersModel.put("stickerId", new TableInfo.Column("stickerId", "INTEGER", true, 0, null, 1));
        _columnsRecentStickersModel.put("localPath", new TableInfo.Column("localPath", "TEXT", true, 0, null, 1));
        _columnsRecentStickersModel.put("stickerCacheKey", new TableInfo.Column("stickerCacheKey", "TEXT", false, 0, null, 1));
        _columnsRecentStickersModel.put("impressionTrackers", new TableInfo.Column("impressionTrackers", "TEXT", false, 0, null, 1));
        _columnsRecentStickersModel.put("shareTrackers", new TableInfo.Column("shareTrackers", "TEXT", false, 0, null, 1));
        _columnsRecentStickersModel.put("headId", new TableInfo.Column("headId", "TEXT", false, 0, null, 1));
        _columnsRecentStickersModel.put("headSource", new TableInfo.Column("headSource", "TEXT", false, 0, null, 1));
        _columnsRecentStickersModel.put("headRelation", new TableInfo.Column("headRelation", "TEXT", false, 0, null, 1));
        _columnsRecentStickersModel.put("headGender", new TableInfo.Column("headGender", "TEXT", false, 0, null, 1));
        _columnsRecentStickersModel.put("headType", new TableInfo.Column("headType", "INTEGER", false, 0, null, 1));
        _columnsRecentStickersModel.put("isTranslated", new TableInfo.Column("isTranslated", "INTEGER", true, 0, null, 1));
        _columnsRecentStickersModel.put("translationLocale", new TableInfo.Column("translationLocale", "TEXT", false, 0, null, 1));
        _columnsRecentStickersModel.put("otfText", new TableInfo.Column("otfText", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecentStickersModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRecentStickersModel = new HashSet<TableInfo.Index>(1);
        // Must match the index created in createAllTables in name, uniqueness and column list.
        _indicesRecentStickersModel.add(new TableInfo.Index("index_RecentStickersModel_stickerCacheKey", true, Arrays.asList("stickerCacheKey")));
        final TableInfo _infoRecentStickersModel = new TableInfo("RecentStickersModel", _columnsRecentStickersModel, _foreignKeysRecentStickersModel, _indicesRecentStickersModel);
        final TableInfo _existingRecentStickersModel = TableInfo.read(_db, "RecentStickersModel");
        if (!_infoRecentStickersModel.equals(_existingRecentStickersModel)) {
          return new RoomOpenHelper.ValidationResult(false, "RecentStickersModel(com.quadarix.bobblesdk.content.stickers.model.RecentStickersModel).\n"
                  + " Expected:\n" + _infoRecentStickersModel + "\n"
                  + " Found:\n" + _existingRecentStickersModel);
        }
        // Reached only when both tables match their expected descriptions.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      @Override
      public void onPostMigrate(@NonNull SupportSQLiteDatabase _db) {
      }
    }, "56b373b10e6cf967c242450a6a9fee43", "7d3a4b9d343043ed85e0ebeeab5542be");
    // The configured factory builds the SQLite helper with the database name and this
    // RoomOpenHelper as its callback. The delegate therefore drives create, upgrade and open.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_roomOpenHelper).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @NonNull
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Empty shadow-table and view maps mean only these two table names are watched for changes.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "StickerPackDownloadModel","RecentStickersModel");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so either both tables are emptied or neither is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `StickerPackDownloadModel`");
      _db.execSQL("DELETE FROM `RecentStickersModel`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A full WAL checkpoint then VACUUM reclaim file space. VACUUM runs only when no outer
      // transaction is open, since SQLite rejects it inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @NonNull
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Maps each DAO interface to the converter classes its implementation reports through its own
    // static method.
    _typeConvertersMap.put(StickerPackDownloadDao.class, StickerPackDownloadDaoImpl.emptyList());
    _typeConvertersMap.put(RecentStickersDao.class, RecentStickersDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public StickerPackDownloadDao getContentDao() {
    // Returns the cached DAO without locking; otherwise rechecks under the lock so only one
    // instance is ever built.
    if (_stickerPackDownloadDao != null) {
      return _stickerPackDownloadDao;
    } else {
      synchronized(this) {
        if(_stickerPackDownloadDao == null) {
          _stickerPackDownloadDao = new StickerPackDownloadDaoImpl(this);
        }
        return _stickerPackDownloadDao;
      }
    }
  }

  @Override
  public RecentStickersDao getPackDao() {
    // Same double-checked pattern as getContentDao, applied to the recent stickers DAO.
    if (_recentStickersDao != null) {
      return _recentStickersDao;
    } else {
      synchronized(this) {
        if(_recentStickersDao == null) {
          _recentStickersDao = new RecentStickersDaoImpl(this);
        }
        return _recentStickersDao;
      }
    }
  }
}
