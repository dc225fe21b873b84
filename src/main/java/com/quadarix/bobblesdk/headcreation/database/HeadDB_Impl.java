package com.quadarix.bobblesdk.headcreation.database;

import android.os.Build;

import androidx.room.b.g;
import androidx.room.l;
import androidx.room.w;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class HeadDB_Impl extends HeadDB {
  private volatile HeadCharacterDao _headCharacterDao;

  @Override
  protected androidx.sqlite.db.c_2 createOpenHelper(androidx.room.d_2 configuration) {
    final w _openCallback = new w(configuration, new w.a_2(1) {
      @Override
      public void createAllTables(androidx.sqlite.db.b_2 _db) {
        _db.c("CREATE TABLE IF NOT EXISTS `head_character` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` TEXT, `shareUrl` TEXT, `relation` TEXT, `gender` TEXT NOT NULL, `name` TEXT, `ageGroup` TEXT, `headSource` TEXT NOT NULL, `creationTimestamp` INTEGER NOT NULL, `syncStatus` TEXT NOT NULL, `hasServerHead` INTEGER NOT NULL, `rawImagePath` TEXT)");
        // At most one row per serverId, yet SQLite still allows any number of rows whose serverId
        // is null.
        _db.c("CREATE UNIQUE INDEX IF NOT EXISTS `index_head_character_serverId` ON `head_character` (`serverId`)");
        // The composite key allows one head_data row per character and bobbleType; those rows are
        // removed with their head_character while foreign keys are on.
        _db.c("CREATE TABLE IF NOT EXISTS `head_data` (`headCharacterId` INTEGER NOT NULL, `faceTone` TEXT, `creationTimestamp` INTEGER NOT NULL, `serverId` TEXT NOT NULL, `facePointMap` TEXT NOT NULL, `headPath` TEXT NOT NULL, `height` INTEGER NOT NULL, `width` INTEGER NOT NULL, `bobbleType` INTEGER NOT NULL, PRIMARY KEY(`headCharacterId`, `bobbleType`), FOREIGN KEY(`headCharacterId`) REFERENCES `head_character`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.c("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash must equal the first hash passed after the callback below; a schema change has
        // to update both, along with the expected tables in onValidateSchema.
        _db.c("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '069f20755bd4d82f2d92cf97746a8b98')");
      }

      @Override
      public void dropAllTables(androidx.sqlite.db.b_2 _db) {
        _db.c("DROP TABLE IF EXISTS `head_character`");
        _db.c("DROP TABLE IF EXISTS `head_data`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).c(_db);
          }
        }
      }

      @Override
      protected void onCreate(androidx.sqlite.db.b_2 _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).a(_db);
          }
        }
      }

      @Override
      public void onOpen(androidx.sqlite.db.b_2 _db) {
        mDatabase = _db;
        // SQLite keeps foreign key enforcement off by default and per connection, so it is
        // switched on at every open; without it, deleting a head_character row would not cascade
        // to its head_data rows.
        _db.c("PRAGMA foreign_keys = ON");
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).b(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(androidx.sqlite.db.b_2 _db) {
        androidx.room.b.c_2.a(_db);
      }

      @Override
      public void onPostMigrate(androidx.sqlite.db.b_2 _db) {
      }

      // Rebuilds the expected shape of both tables and compares it with what the open database
      // holds; the first mismatch returns false with an Expected/Found message naming the entity
      // class.
      @Override
      protected w.b_2 onValidateSchema(androidx.sqlite.db.b_2 _db) {
        final HashMap<String, g.a_2> _columnsHeadCharacter = new HashMap<String, g.a_2>(12);
        _columnsHeadCharacter.put("id", new g.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsHeadCharacter.put("serverId", new g.a_2("serverId", "TEXT", false, 0, null, 1));
        _columnsHeadCharacter.put("shareUrl", new g.a_2("shareUrl", "TEXT", false, 0, null, 1));
        _columnsHeadCharacter.put("relation", new g.a_2("relation", "TEXT", false, 0, null, 1));
        _columnsHeadCharacter.put("gender", new g.a_2("gender", "TEXT", true, 0, null, 1));
        _columnsHeadCharacter.put("name", new g.a_2("name", "TEXT", false, 0, null, 1));
        _columnsHeadCharacter.put("ageGroup", new g.a_2("ageGroup", "TEXT", false, 0, null, 1));
        _columnsHeadCharacter.put("headSource", new g.a_2("headSource", "TEXT", true, 0, null, 1));
        _columnsHeadCharacter.put("creationTimestamp", new g.a_2("creationTimestamp", "INTEGER", true, 0, null, 1));
        _columnsHeadCharacter.put("syncStatus", new g.a_2("syncStatus", "TEXT", true, 0, null, 1));
        _columnsHeadCharacter.put("hasServerHead", new g.a_2("hasServerHead", "INTEGER", true, 0, null, 1));
        _columnsHeadCharacter.put("rawImagePath", new g.a_2("rawImagePath", "TEXT", false, 0, null, 1));
        final HashSet<g.b_2> _foreignKeysHeadCharacter = new HashSet<g.b_2>(0);
        final HashSet<g.d_2> _indicesHeadCharacter = new HashSet<g.d_2>(1);
        _indicesHeadCharacter.add(new g.d_2("index_head_character_serverId", true, Arrays.asList("serverId")));
        final g _infoHeadCharacter = new g("head_character", _columnsHeadCharacter, _foreignKeysHeadCharacter, _indicesHeadCharacter);
        final g _existingHeadCharacter = g.a(_db, "head_character");
        if (!_infoHeadCharacter.equals(_existingHeadCharacter)) {
          return new w.b_2(false, "head_character(com.quadarix.bobblesdk.headcreation.model.db.HeadCharacter).\n"
                  + " Expected:\n" + _infoHeadCharacter + "\n"
                  + " Found:\n" + _existingHeadCharacter);
        }
        final HashMap<String, g.a_2> _columnsHeadData = new HashMap<String, g.a_2>(9);
        _columnsHeadData.put("headCharacterId", new g.a_2("headCharacterId", "INTEGER", true, 1, null, 1));
        _columnsHeadData.put("faceTone", new g.a_2("faceTone", "TEXT", false, 0, null, 1));
        _columnsHeadData.put("creationTimestamp", new g.a_2("creationTimestamp", "INTEGER", true, 0, null, 1));
        _columnsHeadData.put("serverId", new g.a_2("serverId", "TEXT", true, 0, null, 1));
        _columnsHeadData.put("facePointMap", new g.a_2("facePointMap", "TEXT", true, 0, null, 1));
        _columnsHeadData.put("headPath", new g.a_2("headPath", "TEXT", true, 0, null, 1));
        _columnsHeadData.put("height", new g.a_2("height", "INTEGER", true, 0, null, 1));
        _columnsHeadData.put("width", new g.a_2("width", "INTEGER", true, 0, null, 1));
        _columnsHeadData.put("bobbleType", new g.a_2("bobbleType", "INTEGER", true, 2, null, 1));
        final HashSet<g.b_2> _foreignKeysHeadData = new HashSet<g.b_2>(1);
        // Mirrors the FOREIGN KEY clause of head_data: deletes cascade, updates take no action.
        _foreignKeysHeadData.add(new g.b_2("head_character", "CASCADE", "NO ACTION", Arrays.asList("headCharacterId"), Arrays.asList("id")));
        final HashSet<g.d_2> _indicesHeadData = new HashSet<g.d_2>(0);
        final g _infoHeadData = new g("head_data", _columnsHeadData, _foreignKeysHeadData, _indicesHeadData);
        final g _existingHeadData = g.a(_db, "head_data");
        if (!_infoHeadData.equals(_existingHeadData)) {
          return new w.b_2(false, "head_data(com.quadarix.bobblesdk.headcreation.model.db.HeadData).\n"
                  + " Expected:\n" + _infoHeadData + "\n"
                  + " Found:\n" + _existingHeadData);
        }
        return new w.b_2(true, null);
      }
    }, "069f20755bd4d82f2d92cf97746a8b98", "818adbb9c0c9662acf3e18493f501123");
    final androidx.sqlite.db.c_2.b_2 _sqliteConfig = androidx.sqlite.db.c_2.b_2.a(configuration.b)
        .a(configuration.c)
        .a(_openCallback)
        .a();
    final androidx.sqlite.db.c_2 _helper = configuration.a.b(_sqliteConfig);
    return _helper;
  }

  @Override
  protected l createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Lists both tables made in createAllTables; a new table has to be added here too.
    return new l(this, _shadowTablesMap, _viewTables, "head_character","head_data");
  }

  @Override
  public void clearAllTables() {
    // Emptying the tables is blocking work, so calls from the main thread are rejected.
    super.assertNotMainThread();
    final androidx.sqlite.db.b_2 _db = super.getOpenHelper().b();
    final boolean _supportsDeferForeignKeys = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    try {
      if (!_supportsDeferForeignKeys) {
        _db.c("PRAGMA foreign_keys = FALSE");
      }
      super.beginTransaction();
      if (_supportsDeferForeignKeys) {
        // Deferring foreign key checks to commit lets the two tables be emptied in either order.
        _db.c("PRAGMA defer_foreign_keys = TRUE");
      }
      _db.c("DELETE FROM `head_character`");
      _db.c("DELETE FROM `head_data`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      if (!_supportsDeferForeignKeys) {
        _db.c("PRAGMA foreign_keys = TRUE");
      }
      // Only the side effect matters, so the result cursor is closed at once.
      _db.b("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.f()) {
        // Runs after endTransaction because SQLite rejects VACUUM inside an open transaction.
        _db.c("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(HeadCharacterDao.class, HeadCharacterDaoImpl.getTypeConverters());
    return _typeConvertersMap;
  }

  @Override
  public HeadCharacterDao headDao() {
    // Double-checked locking: the volatile field lets the unlocked first read see a fully built
    // DAO, and the lock ensures only one is created.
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
