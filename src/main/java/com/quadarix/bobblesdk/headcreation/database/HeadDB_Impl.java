/*
 * Implements HeadDB for Room's builder by creating the head_character and head_data tables,
 * checking an existing file's columns, keys and index, and turning on foreign keys at each open so
 * head_data rows follow their character. createOpenHelper wires these steps into an open helper,
 * createInvalidationTracker names the watched tables, clearAllTables empties both, and headDao
 * lazily makes the single DAO.
 */
package com.quadarix.bobblesdk.headcreation.database;

import android.os.Build;

import androidx.room.util.TableInfo;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class HeadDB_Impl extends HeadDB {
  /**
   * volatile lets headDao read the field without locking and still see a fully built DAO.
   */
  private volatile HeadCharacterDao _headCharacterDao;

  @Override
  protected androidx.sqlite.db.SupportSQLiteOpenHelper createOpenHelper(androidx.room.DatabaseConfiguration configuration) {
    // The delegate reports schema version 1; the open helper calls createAllTables for a new file,
    // onValidateSchema before use, and onOpen on every open.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // serverId may be null yet has a unique index; SQLite lets several rows hold NULL there,
        // so only real server ids must be distinct.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `head_character` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` TEXT, `shareUrl` TEXT, `relation` TEXT, `gender` TEXT NOT NULL, `name` TEXT, `ageGroup` TEXT, `headSource` TEXT NOT NULL, `creationTimestamp` INTEGER NOT NULL, `syncStatus` TEXT NOT NULL, `hasServerHead` INTEGER NOT NULL, `rawImagePath` TEXT)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_head_character_serverId` ON `head_character` (`serverId`)");
        // The composite key allows one head_data row per character and bobbleType, and deleting a
        // character removes its rows by cascade, which SQLite enforces only while foreign_keys is
        // on.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `head_data` (`headCharacterId` INTEGER NOT NULL, `faceTone` TEXT, `creationTimestamp` INTEGER NOT NULL, `serverId` TEXT NOT NULL, `facePointMap` TEXT NOT NULL, `headPath` TEXT NOT NULL, `height` INTEGER NOT NULL, `width` INTEGER NOT NULL, `bobbleType` INTEGER NOT NULL, PRIMARY KEY(`headCharacterId`, `bobbleType`), FOREIGN KEY(`headCharacterId`) REFERENCES `head_character`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row holding the same identity string passed to
        // RoomOpenHelper below, so later opens can compare them.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '069f20755bd4d82f2d92cf97746a8b98')");
      }

      @Override
      public void dropAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // Only the entity tables are dropped, room_master_table stays, and registered callbacks
        // learn of the destructive migration afterwards.
        _db.execSQL("DROP TABLE IF EXISTS `head_character`");
        _db.execSQL("DROP TABLE IF EXISTS `head_data`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        mDatabase = _db;
        _db.execSQL("PRAGMA foreign_keys = ON");
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        androidx.room.util.DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // The booleans mark NOT NULL and the next integer is the column's position in the primary
        // key, 0 for none, so id is the sole key column here.
        final HashMap<String, TableInfo.Column> _columnsHeadCharacter = new HashMap<String, TableInfo.Column>(12);
        _columnsHeadCharacter.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsHeadCharacter.put("serverId", new TableInfo.Column("serverId", "TEXT", false, 0, null, 1));
        _columnsHeadCharacter.put("shareUrl", new TableInfo.Column("shareUrl", "TEXT", false, 0, null, 1));
        _columnsHeadCharacter.put("relation", new TableInfo.Column("relation", "TEXT", false, 0, null, 1));
        _columnsHeadCharacter.put("gender", new TableInfo.Column("gender", "TEXT", true, 0, null, 1));
        _columnsHeadCharacter.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsHeadCharacter.put("ageGroup", new TableInfo.Column("ageGroup", "TEXT", false, 0, null, 1));
        _columnsHeadCharacter.put("headSource", new TableInfo.Column("headSource", "TEXT", true, 0, null, 1));
        _columnsHeadCharacter.put("creationTimestamp", new TableInfo.Column("creationTimestamp", "INTEGER", true, 0, null, 1));
        _columnsHeadCharacter.put("syncStatus", new TableInfo.Column("syncStatus", "TEXT", true, 0, null, 1));
        _columnsHeadCharacter.put("hasServerHead", new TableInfo.Column("hasServerHead", "INTEGER", true, 0, null, 1));
        _columnsHeadCharacter.put("rawImagePath", new TableInfo.Column("rawImagePath", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHeadCharacter = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHeadCharacter = new HashSet<TableInfo.Index>(1);
        _indicesHeadCharacter.add(new TableInfo.Index("index_head_character_serverId", true, Arrays.asList("serverId")));
        final TableInfo _infoHeadCharacter = new TableInfo("head_character", _columnsHeadCharacter, _foreignKeysHeadCharacter, _indicesHeadCharacter);
        final TableInfo _existingHeadCharacter = TableInfo.read(_db, "head_character");
        // A mismatch returns a failed result whose text shows the expected and found layouts, and
        // the open helper then refuses to open the database.
        if (!_infoHeadCharacter.equals(_existingHeadCharacter)) {
          return new RoomOpenHelper.ValidationResult(false, "head_character(com.quadarix.bobblesdk.headcreation.model.db.HeadCharacter).\n"
                  + " Expected:\n" + _infoHeadCharacter + "\n"
                  + " Found:\n" + _existingHeadCharacter);
        }
        final HashMap<String, TableInfo.Column> _columnsHeadData = new HashMap<String, TableInfo.Column>(9);
        // headCharacterId and bobbleType take key positions 1 and 2, in the order of PRIMARY
        // KEY(headCharacterId, bobbleType).
        _columnsHeadData.put("headCharacterId", new TableInfo.Column("headCharacterId", "INTEGER", true, 1, null, 1));
        _columnsHeadData.put("faceTone", new TableInfo.Column("faceTone", "TEXT", false, 0, null, 1));
        _columnsHeadData.put("creationTimestamp", new TableInfo.Column("creationTimestamp", "INTEGER", true, 0, null, 1));
        _columnsHeadData.put("serverId", new TableInfo.Column("serverId", "TEXT", true, 0, null, 1));
        _columnsHeadData.put("facePointMap", new TableInfo.Column("facePointMap", "TEXT", true, 0, null, 1));
        _columnsHeadData.put("headPath", new TableInfo.Column("headPath", "TEXT", true, 0, null, 1));
        _columnsHeadData.put("height", new TableInfo.Column("height", "INTEGER", true, 0, null, 1));
        _columnsHeadData.put("width", new TableInfo.Column("width", "INTEGER", true, 0, null, 1));
        _columnsHeadData.put("bobbleType", new TableInfo.Column("bobbleType", "INTEGER", true, 2, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHeadData = new HashSet<TableInfo.ForeignKey>(1);
        // Arguments are the referenced table, on-delete action, on-update action, then local and
        // referenced columns, matching the CREATE statement.
        _foreignKeysHeadData.add(new TableInfo.ForeignKey("head_character", "CASCADE", "NO ACTION", Arrays.asList("headCharacterId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesHeadData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHeadData = new TableInfo("head_data", _columnsHeadData, _foreignKeysHeadData, _indicesHeadData);
        final TableInfo _existingHeadData = TableInfo.read(_db, "head_data");
        if (!_infoHeadData.equals(_existingHeadData)) {
          return new RoomOpenHelper.ValidationResult(false, "head_data(com.quadarix.bobblesdk.headcreation.model.db.HeadData).\n"
                  + " Expected:\n" + _infoHeadData + "\n"
                  + " Found:\n" + _existingHeadData);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "069f20755bd4d82f2d92cf97746a8b98", "818adbb9c0c9662acf3e18493f501123");
    final androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration _sqliteConfig = androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final androidx.sqlite.db.SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables or views, so the tracker watches only the two entity tables
    // for changes to report.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "head_character","head_data");
  }

  @Override
  public void clearAllTables() {
    // This throws on the main thread unless the builder allowed main-thread queries, as HeadDB's
    // does.
    super.assertNotMainThread();
    final androidx.sqlite.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    final boolean _supportsDeferForeignKeys = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    try {
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = FALSE");
      }
      super.beginTransaction();
      if (_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      }
      // Deferring or disabling checks keeps the delete order from tripping the foreign key, and
      // head_data is emptied explicitly because the cascade does not run while keys are off.
      _db.execSQL("DELETE FROM `head_character`");
      _db.execSQL("DELETE FROM `head_data`");
      super.setTransactionSuccessful();
    } finally {
      // The transaction ends even after a failure, rolling back unless it was marked successful,
      // and older devices get foreign keys back.
      super.endTransaction();
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = TRUE");
      }
      // A full WAL checkpoint writes pending pages into the main file; VACUUM then rebuilds it to
      // reclaim space, and SQLite allows that only outside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Maps the DAO to the type converters its implementation declares, which Room checks against
    // those given to the builder.
    _typeConvertersMap.put(HeadCharacterDao.class, HeadCharacterDaoImpl.getTypeConverters());
    return _typeConvertersMap;
  }

  @Override
  public HeadCharacterDao headDao() {
    // The fast path skips the lock once the field is set, and the second check inside the lock
    // stops two threads from creating separate DAOs.
    if (_headCharacterDao != null) {
      return _headCharacterDao;
    } else {
      synchronized(this) {
        if(_headCharacterDao == null) {
          _headCharacterDao = new HeadCharacterDaoImpl(this);
        }
        return _headCharacterDao;
      }
    }
  }
}
