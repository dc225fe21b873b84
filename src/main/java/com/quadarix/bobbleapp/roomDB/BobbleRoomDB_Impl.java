/*
 * Defines the SQLite schema behind BobbleRoomDB and hands out the data-access objects that read
 * and write it. When the file is opened, a RoomOpenHelper delegate creates the fifteen tables on a
 * fresh file, can drop them all on a destructive reset, and on every open compares each live table
 * with the expected columns and indices, stopping at the first one that differs. The same fifteen
 * table names appear again in dropAllTables, the invalidation tracker and clearAllTables, so
 * adding or renaming a table means editing every one of those lists together with the validation
 * maps, the two hashes and the version number. Each DAO getter builds its implementation lazily,
 * at most once per database instance, around this object.
 */
package com.quadarix.bobbleapp.roomDB;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.android.inputmethod.keyboard.gifMovies.dao.MovieGifDao;
import com.android.inputmethod.keyboard.gifMovies.dao.MovieGifDao_Impl;
import com.android.inputmethod.keyboard.gifMovies.dao.RecentGifMoviesDao;
import com.android.inputmethod.keyboard.gifMovies.dao.RecentGifMoviesDao_Impl;
import com.android.inputmethod.keyboard.roomDB.dao.ServerFontsDao;
import com.android.inputmethod.keyboard.roomDB.dao.ServerFontsDao_Impl;
import com.bobblekeyboard.youmoji.YouMojiDao;
import com.bobblekeyboard.youmoji.YouMojiDaoImpl;
import com.quadarix.bobbleapp.sticker.dao.StickerDao2;
import com.quadarix.bobbleapp.sticker.dao.StickerDao2Impl;
import com.quadarix.bobbleapp.roomDB.dao.ClipboardDao;
import com.quadarix.bobbleapp.roomDB.dao.ClipboardDaoImpl;
import com.quadarix.bobbleapp.roomDB.dao.LayoutsModelDao;
import com.quadarix.bobbleapp.roomDB.dao.LayoutsModelDaoImpl;
import com.quadarix.bobbleapp.roomDB.dao.MoodDao;
import com.quadarix.bobbleapp.roomDB.dao.MoodDaoImpl;
import com.quadarix.bobbleapp.roomDB.dao.PhraseDao;
import com.quadarix.bobbleapp.roomDB.dao.PhraseDaoImpl;
import com.quadarix.bobbleapp.roomDB.dao.ThemePromptsDao;
import com.quadarix.bobbleapp.roomDB.dao.ThemePromptsDaoImpl;
import com.quadarix.bobbleapp.storyOfTheDay.dao.AccessoryDao2;
import com.quadarix.bobbleapp.storyOfTheDay.dao.AccessoryDaoImpl;
import com.quadarix.bobbleapp.storyOfTheDay.dao.ActorDao;
import com.quadarix.bobbleapp.storyOfTheDay.dao.ActorDaoImpl;
import com.quadarix.bobbleapp.storyOfTheDay.dao.MascotDao;
import com.quadarix.bobbleapp.storyOfTheDay.dao.MascotDaoImpl;
import com.quadarix.bobbleapp.storyOfTheDay.dao.StoryDao;
import com.quadarix.bobbleapp.storyOfTheDay.dao.StoryOfTheDayDaoImpl;
import com.quadarix.bobbleapp.storyOfTheDay.dao.StoryTextBubbleDao;
import com.quadarix.bobbleapp.storyOfTheDay.dao.TextBubbleDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class BobbleRoomDB_Impl extends BobbleRoomDB {
  /**
   * Cached DAO, null until its getter first runs and then fixed for the life of this database. The
   * field is volatile so the unlocked null check in the getter sees a DAO fully built by another
   * thread. This one is returned by getLayoutsDao and holds a PhraseDaoImpl.
   */
  private volatile PhraseDao _phraseDao;

  /**
   * Cached result of clipboardDao(); set once inside that getter's synchronized block.
   */
  private volatile ClipboardDao _clipboardDao;

  /**
   * Cached result of getMovieGifDao(), built from MovieGifDao_Impl on first request.
   */
  private volatile MovieGifDao _movieGifDao;

  /**
   * Cached result of getRecentGifMoviesDao(), built from RecentGifMoviesDao_Impl on first request.
   */
  private volatile RecentGifMoviesDao _recentGifMoviesDao;

  /**
   * Holds the LayoutsModelDao that getGifPackDao returns, built from LayoutsModelDaoImpl.
   */
  private volatile LayoutsModelDao _gifPackDao;

  /**
   * Cached result of getYouMojiDao(), built from YouMojiDaoImpl on first request.
   */
  private volatile YouMojiDao _youMojiDao;

  /**
   * Holds the StickerDao2 that getStickerDao returns, built from StickerDao2Impl.
   */
  private volatile StickerDao2 _stickerDao;

  /**
   * Cached result of getMoodDao(), built from MoodDaoImpl on first request.
   */
  private volatile MoodDao _moodDao;

  /**
   * Cached result of getThemePromptDao(), built from ThemePromptsDaoImpl on first request.
   */
  private volatile ThemePromptsDao _themePromptsDao;

  /**
   * Cached result of getServerFontsDao(), built from ServerFontsDao_Impl on first request.
   */
  private volatile ServerFontsDao _serverFontsDao;

  /**
   * Holds the StoryDao that getStoryDao returns, built from StoryOfTheDayDaoImpl.
   */
  private volatile StoryDao _storyDao;

  /**
   * Holds the MascotDao that getStoryMascotDao returns, built from MascotDaoImpl.
   */
  private volatile MascotDao _mascotDao;

  /**
   * Holds the ActorDao that getStoryActorDao returns, built from ActorDaoImpl.
   */
  private volatile ActorDao _actorDao;

  /**
   * Holds the StoryTextBubbleDao that getStoryTextBubbleDao returns, built from TextBubbleDaoImpl.
   */
  private volatile StoryTextBubbleDao _storyTextBubbleDao;

  /**
   * Holds the AccessoryDao2 that getStoryAccessoryDao returns, built from AccessoryDaoImpl.
   */
  private volatile AccessoryDao2 _accessoryDao2;

  /**
   * Builds the helper the Room base class uses for every connection to the file. The anonymous
   * delegate answers the schema callbacks, and the wrapping RoomOpenHelper decides which of them
   * to run. A new file gets createAllTables and then onCreate. An older file gets onPreMigrate,
   * the migrations, validation and then onPostMigrate. A file already at this version is only
   * validated. onOpen runs last in every case.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Schema version 17 is compared with the version stored in the file; a lower stored version
    // sends the open through migrations or the destructive path. The first string after the
    // delegate is the identity hash that createAllTables writes to room_master_table and that
    // RoomOpenHelper checks on each open. The second is an alternative hash that RoomOpenHelper
    // also accepts as a match. Any edit to the CREATE statements or the validation maps has to
    // come with matching hash values.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(17) {
      // Creates every table, plus the one index and Room's master table, on a file that has none
      // yet; it also runs after dropAllTables on the destructive path. Each statement uses IF NOT
      // EXISTS, so an existing table is skipped rather than raising an error. The column text here
      // must agree exactly with onValidateSchema, or a freshly created file fails validation on
      // its first open.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // With AUTOINCREMENT, SQLite records the highest id ever issued in sqlite_sequence, so the
        // ids of deleted clips are never handed out again. All five columns are NOT NULL, so
        // timestamp, temp and isMarked need a value on every insert.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ClipboardModel` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timestamp` INTEGER NOT NULL, `temp` INTEGER NOT NULL, `clipboard` TEXT NOT NULL, `isMarked` INTEGER NOT NULL)");
        // Same shape as ClipboardModel except that timestamp has no NOT NULL, so a phrase row may
        // carry no time; onValidateSchema expects exactly that nullability.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PhraseModel` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `temp` INTEGER NOT NULL, `timestamp` INTEGER, `isDefault` INTEGER NOT NULL, `phrase` TEXT NOT NULL)");
        // id is a plain primary key without AUTOINCREMENT, so the caller supplies it, and a second
        // row with an existing id violates the key unless the insert uses a conflict strategy.
        // gifText may be NULL; timeStamp may not.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `BuggyLocalModel` (`id` INTEGER NOT NULL, `gifText` TEXT, `timeStamp` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Keyed by a TEXT id, so rows are found by string rather than by rowid. Every column
        // except id and timestamp may be NULL, including the size and pack fields.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RecentGifMoviesModel` (`id` TEXT NOT NULL, `gifUrl` TEXT, `gifPackId` INTEGER, `height` INTEGER, `width` INTEGER, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // The widest table, with 64 columns and a caller-supplied id. Apart from id, eleven
        // INTEGER columns are NOT NULL: languageId, the two version columns, the five flag and
        // position columns from isDownloaded to autoDownload, localTimestamp, isSuggested and
        // personalizedDictionaryDecayMinThreshold. Every TEXT column is nullable. A new column
        // here also needs an entry in the 64-entry map in onValidateSchema, new hashes, a higher
        // version and a migration for existing files.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LayoutsModel` (`id` INTEGER NOT NULL, `languageId` INTEGER NOT NULL, `languageName` TEXT, `languageLocale` TEXT, `languageCode` TEXT, `currentVersion` INTEGER NOT NULL, `localVersion` INTEGER NOT NULL, `type` TEXT, `identifier` TEXT, `shortName` TEXT, `fullName` TEXT, `description` TEXT, `defaultSuggestions` TEXT, `dictionaryURL` TEXT, `dictionaryUri` TEXT, `dictionaryFileChecksum` TEXT, `keywordEmojiMappingURL` TEXT, `keywordEmojiMappingUri` TEXT, `latinKeywordEmojiMappingURL` TEXT, `latinKeywordEmojiMappingUri` TEXT, `transliterationRegexMappingURL` TEXT, `transliterationRegexMappingUri` TEXT, `transliterationMappingURL` TEXT, `transliterationMappingUri` TEXT, `transliterationMappingFileChecksum` TEXT, `transliterationCharacterMappingURL` TEXT, `transliterationCharacterMappingUri` TEXT, `transliterationCharacterMappingFileChecksum` TEXT, `mergedDictionaryUri` TEXT, `mergedDictionaryFileChecksum` TEXT, `isDownloaded` INTEGER NOT NULL, `isPopular` INTEGER NOT NULL, `currentPosition` INTEGER NOT NULL, `autoSelect` INTEGER NOT NULL, `autoDownload` INTEGER NOT NULL, `shortcuts` TEXT, `localTimestamp` INTEGER NOT NULL, `isSuggested` INTEGER NOT NULL, `characterIdentifier` TEXT, `emojiSuggestionModelResourcesFileURL` TEXT, `emojiSuggestionModelResourcesFileUri` TEXT, `combinedEmojiSuggestionModelResourcesFileUri` TEXT, `wordPredictionModelResourcesFileURL` TEXT, `wordPredictionModelResourcesFileUri` TEXT, `wordPredictionResourcesFileChecksum` TEXT, `appnextPlaystoreCategoryMappingURL` TEXT, `appnextPlaystoreCategoryMappingURI` TEXT, `appnextPlaystoreCategoryMappingFileChecksum` TEXT, `appnextBrowserCategoryMappingURL` TEXT, `appnextBrowserCategoryMappingURI` TEXT, `appnextBrowserCategoryMappingFileChecksum` TEXT, `appnextPlaystoreCategoryDictionaryURL` TEXT, `appnextPlaystoreCategoryDictionaryURI` TEXT, `appnextPlaystoreCategoryDictionaryFileChecksum` TEXT, `appnextBrowserCategoryDictionaryURL` TEXT, `appnextBrowserCategoryDictionaryURI` TEXT, `appnextBrowserCategoryDictionaryFileChecksum` TEXT, `transliterationModelURL` TEXT, `transliterationModelURI` TEXT, `personalizedDictionaryDecayMinThreshold` INTEGER NOT NULL, `previewImageUrl` TEXT, `darkModePreviewImageURL` TEXT, `transliterationAlgoUsageOrders` TEXT, `mergedWordPredictionModelResourcesFileUri` TEXT, PRIMARY KEY(`id`))");
        // Auto-incremented id; path, filterName and mode are nullable TEXT, while timeStamp is
        // required.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `YouMojiModel` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `path` TEXT, `filterName` TEXT, `mode` TEXT, `timeStamp` INTEGER NOT NULL)");
        // url, name and localPath are required; the background image fields and supportedLanguages
        // may be NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PopTextFont` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `url` TEXT NOT NULL, `name` TEXT NOT NULL, `localPath` TEXT NOT NULL, `backgroundImagePath` TEXT, `backgroundImageUrl` TEXT, `supportedLanguages` TEXT)");
        // Unique index on url, so two font rows with the same url cannot coexist. The index name
        // must equal the one expected in onValidateSchema, because indices are compared by name as
        // well as by columns.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_PopTextFont_url` ON `PopTextFont` (`url`)");
        // count and type are both required next to the auto-incremented id; the snake-case table
        // name is the one every other list in this class uses.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `mood_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timestamp` INTEGER NOT NULL, `count` INTEGER NOT NULL, `type` TEXT NOT NULL)");
        // id is supplied by the caller. text and ctaText are the only TEXT columns marked NOT
        // NULL, so a prompt row cannot be stored without them, while the colour and logo fields
        // may be absent.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `theme_prompts` (`id` INTEGER NOT NULL, `type` TEXT, `brandCampaignId` INTEGER NOT NULL, `maxCount` INTEGER NOT NULL, `minKBSessionCount` INTEGER NOT NULL, `repeatKBSessionCount` INTEGER NOT NULL, `textMaxLines` INTEGER NOT NULL, `logoURL` TEXT, `backgroundColor` TEXT, `textColor` TEXT, `text` TEXT NOT NULL, `ctaTextColor` TEXT, `ctaBackgroundColor` TEXT, `ctaText` TEXT NOT NULL, `impressionTrackers` TEXT, `countShown` INTEGER NOT NULL, `lastShownKeyboardCount` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Carries its own auto-incremented id next to font_id. font_id has no unique index, so the
        // same font_id can appear in several rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ServerFontsModel` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `font_id` INTEGER NOT NULL, `name` TEXT, `supportedLanguageCodes` TEXT, `characterMappings` TEXT, `timeStamp` INTEGER, `isNew` INTEGER NOT NULL, `isShown` INTEGER NOT NULL)");
        // id is caller-supplied and separate from serverId. The watermark geometry columns are
        // nullable REAL and isWatermarkEnable is a nullable INTEGER, so a story may carry no
        // watermark data at all; only serverId, isHeadSupported and isShown are required besides
        // id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `storyOfTheDay` (`id` INTEGER NOT NULL, `serverId` INTEGER NOT NULL, `title` TEXT, `type` TEXT, `storyUrl` TEXT, `storyLocalPath` TEXT, `rawResourceURL` TEXT, `rawResourceLocalPath` TEXT, `shareText` TEXT, `shareCTAText` TEXT, `isHeadSupported` INTEGER NOT NULL, `thumbnail` TEXT, `thumbnailLocalPath` TEXT, `duration` INTEGER, `ctaActionType` TEXT, `gifPackId` INTEGER, `stickerPackId` INTEGER, `themeCategoryId` INTEGER, `ctaUrl` TEXT, `actorIds` TEXT, `bubbleTextIds` TEXT, `notificationTitle` TEXT, `notificationMessage` TEXT, `isShown` INTEGER NOT NULL, `watermarkUrl` TEXT, `watermarkPositionX` REAL, `watermarkPositionY` REAL, `watermarkHeight` REAL, `watermarkWidth` REAL, `isWatermarkEnable` INTEGER, PRIMARY KEY(`id`))");
        // Every column is NOT NULL, including the REAL chin coordinates and the size, so each
        // mascot row must be complete.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MascotEntity` (`id` INTEGER NOT NULL, `categoryId` INTEGER NOT NULL, `chinX` REAL NOT NULL, `chinY` REAL NOT NULL, `characterUrl` TEXT NOT NULL, `characterUrlLocalPath` TEXT NOT NULL, `gender` TEXT NOT NULL, `height` REAL NOT NULL, `width` REAL NOT NULL, `name` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // Every column, id included, may be NULL. Because id is a single INTEGER primary key it
        // becomes the rowid, so an insert with a NULL id is given a fresh rowid instead of storing
        // NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ActorEntity` (`id` INTEGER, `characterId` INTEGER, `accessoryIds` TEXT, `isPrimary` INTEGER, `expressionId` INTEGER, `headType` INTEGER, `highlightColor` TEXT, `mainColor` TEXT, `originalHeight` INTEGER, `originalWidth` INTEGER, `shadeColor` TEXT, `wigId` INTEGER, `gender` TEXT, `headAngle` REAL, `headHeight` REAL, `headX` REAL, `headY` REAL, PRIMARY KEY(`id`))");
        // storyId is the only NOT NULL column and is not part of the key. id acts like
        // ActorEntity's and takes a new rowid when NULL. No foreign key links storyId to
        // storyOfTheDay, so deleting a story leaves its bubble rows in place.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `TextBubbleEntity` (`storyId` INTEGER NOT NULL, `id` INTEGER, `text` TEXT, `angle` REAL, `width` REAL, `x` REAL, `y` REAL, PRIMARY KEY(`id`))");
        // id and gender are required; the other seven columns may be NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AccessoryEntity` (`id` INTEGER NOT NULL, `disableFaceComponents` TEXT, `gender` TEXT NOT NULL, `images` TEXT, `info` TEXT, `name` TEXT, `previewImageURL` TEXT, `previewImageLocalPath` TEXT, `type` TEXT, PRIMARY KEY(`id`))");
        // Room's bookkeeping table. It is not an entity, so it is absent from dropAllTables,
        // clearAllTables, the invalidation tracker and onValidateSchema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 holds the identity hash; INSERT OR REPLACE overwrites that row if it already
        // exists. The stored text must equal the identity hash passed to RoomOpenHelper, or the
        // next open fails the identity check.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7f40cd7ea00b897da6beb8360bc87f57')");
      }

      // Drops the same fifteen tables that createAllTables builds, then notifies callbacks.
      // RoomOpenHelper calls this on the destructive path, just before createAllTables, so every
      // stored row is lost. room_master_table is not dropped; the following createAllTables
      // overwrites its hash row.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `ClipboardModel`");
        _db.execSQL("DROP TABLE IF EXISTS `PhraseModel`");
        _db.execSQL("DROP TABLE IF EXISTS `BuggyLocalModel`");
        _db.execSQL("DROP TABLE IF EXISTS `RecentGifMoviesModel`");
        _db.execSQL("DROP TABLE IF EXISTS `LayoutsModel`");
        _db.execSQL("DROP TABLE IF EXISTS `YouMojiModel`");
        _db.execSQL("DROP TABLE IF EXISTS `PopTextFont`");
        _db.execSQL("DROP TABLE IF EXISTS `mood_table`");
        _db.execSQL("DROP TABLE IF EXISTS `theme_prompts`");
        _db.execSQL("DROP TABLE IF EXISTS `ServerFontsModel`");
        _db.execSQL("DROP TABLE IF EXISTS `storyOfTheDay`");
        _db.execSQL("DROP TABLE IF EXISTS `MascotEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `ActorEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `TextBubbleEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `AccessoryEntity`");
        // mCallbacks is null when the builder registered no callbacks. The size is read once, so
        // the loop visits the callbacks that exist when it starts.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Called once, right after createAllTables on a new file, so registered callbacks can seed
      // rows. It does not run on later opens or after migrations.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs at the end of every successful open, after creation or migration and after the schema
      // checks have passed.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the connection in RoomDatabase first, so DAO calls made from the callbacks below
        // already find an open database.
        mDatabase = _db;
        // Prepares Room's change tracking on this connection. It runs before the callbacks so that
        // their writes reach observers of the tables named in createInvalidationTracker.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs before any migration statement. It removes Room's FTS content-sync triggers, so
      // migrations that alter tables are not held up by stale triggers.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Rebuilds the expected TableInfo for each of the fifteen tables in a fixed order and
      // compares it with what the live file reports. The first table that differs produces a
      // failed result naming its entity class and printing both descriptions; RoomOpenHelper turns
      // that into an IllegalStateException, so the database cannot be used until schema and code
      // agree.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // A Column holds the name, declared type, NOT NULL flag, position in the primary key (1
        // for the first key column, 0 when not in the key), default value and origin. Here id is
        // INTEGER, non-null and at key position 1, matching `id INTEGER PRIMARY KEY AUTOINCREMENT
        // NOT NULL`. The capacity 5 equals the column count but only sizes the map.
        final HashMap<String, TableInfo.Column> _columnsClipboardModel = new HashMap<String, TableInfo.Column>(5);
        _columnsClipboardModel.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClipboardModel.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClipboardModel.put("temp", new TableInfo.Column("temp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClipboardModel.put("clipboard", new TableInfo.Column("clipboard", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClipboardModel.put("isMarked", new TableInfo.Column("isMarked", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Empty sets declare that this table has no foreign keys and no indices; an index present
        // in the file but missing here would make the comparison fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysClipboardModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesClipboardModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoClipboardModel = new TableInfo("ClipboardModel", _columnsClipboardModel, _foreignKeysClipboardModel, _indicesClipboardModel);
        final TableInfo _existingClipboardModel = TableInfo.read(_db, "ClipboardModel");
        // TableInfo.equals compares name, columns, foreign keys and indices, so a column whose NOT
        // NULL flag or key position differs fails even when its name and type agree.
        if (! _infoClipboardModel.equals(_existingClipboardModel)) {
          // Returning here skips every later table, so a single open reports only the first
          // mismatch; after fixing it, a later table may still fail.
          return new RoomOpenHelper.ValidationResult(false, "ClipboardModel(com.android.inputmethod.keyboard.clipboard.model.ClipboardModel).\n"
                  + " Expected:\n" + _infoClipboardModel + "\n"
                  + " Found:\n" + _existingClipboardModel);
        }
        // Five columns, the same names as ClipboardModel but with different nullability.
        final HashMap<String, TableInfo.Column> _columnsPhraseModel = new HashMap<String, TableInfo.Column>(5);
        _columnsPhraseModel.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhraseModel.put("temp", new TableInfo.Column("temp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // false marks timestamp as nullable, matching `timestamp INTEGER` with no NOT NULL in
        // createAllTables; changing either side alone makes validation fail on every open.
        _columnsPhraseModel.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhraseModel.put("isDefault", new TableInfo.Column("isDefault", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhraseModel.put("phrase", new TableInfo.Column("phrase", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPhraseModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPhraseModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPhraseModel = new TableInfo("PhraseModel", _columnsPhraseModel, _foreignKeysPhraseModel, _indicesPhraseModel);
        final TableInfo _existingPhraseModel = TableInfo.read(_db, "PhraseModel");
        if (! _infoPhraseModel.equals(_existingPhraseModel)) {
          return new RoomOpenHelper.ValidationResult(false, "PhraseModel(com.android.inputmethod.keyboard.clipboard.model.PhraseModel).\n"
                  + " Expected:\n" + _infoPhraseModel + "\n"
                  + " Found:\n" + _existingPhraseModel);
        }
        // Three columns; id carries key position 1 with no AUTOINCREMENT, which the comparison
        // does not distinguish from an auto-incremented key.
        final HashMap<String, TableInfo.Column> _columnsBuggyLocalModel = new HashMap<String, TableInfo.Column>(3);
        _columnsBuggyLocalModel.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // gifText is nullable (false) while timeStamp on the next line is required (true), as in
        // the CREATE statement.
        _columnsBuggyLocalModel.put("gifText", new TableInfo.Column("gifText", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBuggyLocalModel.put("timeStamp", new TableInfo.Column("timeStamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBuggyLocalModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBuggyLocalModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBuggyLocalModel = new TableInfo("BuggyLocalModel", _columnsBuggyLocalModel, _foreignKeysBuggyLocalModel, _indicesBuggyLocalModel);
        final TableInfo _existingBuggyLocalModel = TableInfo.read(_db, "BuggyLocalModel");
        if (! _infoBuggyLocalModel.equals(_existingBuggyLocalModel)) {
          return new RoomOpenHelper.ValidationResult(false, "BuggyLocalModel(com.android.inputmethod.keyboard.gifMovies.data.models.BuggyLocalModel).\n"
                  + " Expected:\n" + _infoBuggyLocalModel + "\n"
                  + " Found:\n" + _existingBuggyLocalModel);
        }
        final HashMap<String, TableInfo.Column> _columnsRecentGifMoviesModel = new HashMap<String, TableInfo.Column>(6);
        // TEXT at key position 1 matches the string primary key of RecentGifMoviesModel; an
        // INTEGER here would not match the stored table.
        _columnsRecentGifMoviesModel.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentGifMoviesModel.put("gifUrl", new TableInfo.Column("gifUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentGifMoviesModel.put("gifPackId", new TableInfo.Column("gifPackId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentGifMoviesModel.put("height", new TableInfo.Column("height", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentGifMoviesModel.put("width", new TableInfo.Column("width", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // timestamp is the only required column besides id in this table.
        _columnsRecentGifMoviesModel.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecentGifMoviesModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRecentGifMoviesModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRecentGifMoviesModel = new TableInfo("RecentGifMoviesModel", _columnsRecentGifMoviesModel, _foreignKeysRecentGifMoviesModel, _indicesRecentGifMoviesModel);
        final TableInfo _existingRecentGifMoviesModel = TableInfo.read(_db, "RecentGifMoviesModel");
        if (! _infoRecentGifMoviesModel.equals(_existingRecentGifMoviesModel)) {
          return new RoomOpenHelper.ValidationResult(false, "RecentGifMoviesModel(com.android.inputmethod.keyboard.gifMovies.data.models.RecentGifMoviesModel).\n"
                  + " Expected:\n" + _infoRecentGifMoviesModel + "\n"
                  + " Found:\n" + _existingRecentGifMoviesModel);
        }
        // 64 entries, one for each column of the LayoutsModel CREATE statement. Order does not
        // matter, since the maps are compared by key.
        final HashMap<String, TableInfo.Column> _columnsLayoutsModel = new HashMap<String, TableInfo.Column>(64);
        _columnsLayoutsModel.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLayoutsModel.put("languageId", new TableInfo.Column("languageId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLayoutsModel.put("languageName", new TableInfo.Column("languageName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLayoutsModel.put("languageLocale", new TableInfo.Column("languageLocale", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLayoutsModel.put("languageCode", new TableInfo.Column("languageCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLayoutsModel.put("currentVersion", new TableInfo.Column("currentVersion", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLayoutsModel.put("localVersion", new TableInfo.Column("localVersion", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLayoutsModel.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLayoutsModel.put("identifier", new TableInfo.Column("identifier", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLayoutsModel.put("shortName", new TableInfo.Column("shortName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLayoutsModel.put("fullName", new TableInfo.Column("fullName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLayoutsModel.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLayoutsModel.put("defaultSuggestions", new TableInfo.Column("defaultSuggestions", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLayoutsModel.put("dictionaryURL", new TableInfo.Column("dictionaryURL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLayoutsModel.put("dictionaryUri", new TableInfo.Column("dictionaryUri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLayoutsModel.put("dictionaryFileChecksum", new TableInfo.Column("dictionaryFileChecksum", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLayoutsModel.put("keywordEmojiMappingURL", new TableInfo.Column("keywordEmojiMappingURL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLayoutsModel.put("keywordEmojiMappingUri", new TableInfo.Column("keywordEmojiMappingUri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLayoutsModel.put("latinKeywordEmojiMappingURL", new TableInfo.Column("latinKeywordEmojiMappingURL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLayoutsModel.put("latinKeywordEmojiMappingUri", new TableInfo.Column("latinKeywordEmojiMappingUri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLayoutsModel.put("transliterationRegexMappingURL", new TableInfo.Column("transliterationRegexMappingURL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLayoutsModel.put("transliterationRegexMappingUri", new TableInfo.Column("transliterationRegexMappingUri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLayoutsModel.put("transliterationMappingURL", new TableInfo.Column("transliterationMappingURL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLayoutsModel.put("transliterationMappingUri", new TableInfo.Column("transliterationMappingUri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLayoutsModel.put("transliterationMappingFileChecksum", new TableInfo.Column("transliterationMappingFileChecksum", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLayoutsModel.put("transliterationCharacterMappingURL", new TableInfo.Column("transliterationCharacterMappingURL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLayoutsModel.put("transliterationCharacterMappingUri", new TableInfo.Column("transliterationCharacterMappingUri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLayoutsModel.put("transliterationCharacterMappingFileChecksum", new TableInfo.Column("transliterationCharacterMappingFileChecksum", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLayoutsModel.put("mergedDictionaryUri", new TableInfo.Column("mergedDictionaryUri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLayoutsModel.put("mergedDictionaryFileChecksum", new TableInfo.Column("mergedDictionaryFileChecksum", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLayoutsModel.put("isDownloaded", new TableInfo.Column("isDownloaded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLayoutsModel.put("isPopular", new TableInfo.Column("isPopular", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLayoutsModel.put("currentPosition", new TableInfo.Column("currentPosition", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLayoutsModel.put("autoSelect", new TableInfo.Column("autoSelect", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLayoutsModel.put("autoDownload", new TableInfo.Column("autoDownload", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLayoutsModel.put("shortcuts", new TableInfo.Column("shortcuts", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLayoutsModel.put("localTimestamp", new TableInfo.Column("localTimestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLayoutsModel.put("isSuggested", new TableInfo.Column("isSuggested", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLayoutsModel.put("characterIdentifier", new TableInfo.Column("characterIdentifier", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLayoutsModel.put("emojiSuggestionModelResourcesFileURL", new TableInfo.Column("emojiSuggestionModelResourcesFileURL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLayoutsModel.put("emojiSuggestionModelResourcesFileUri", new TableInfo.Column("emojiSuggestionModelResourcesFileUri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLayoutsModel.put("combinedEmojiSuggestionModelResourcesFileUri", new TableInfo.Column("combinedEmojiSuggestionModelResourcesFileUri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLayoutsModel.put("wordPredictionModelResourcesFileURL", new TableInfo.Column("wordPredictionModelResourcesFileURL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLayoutsModel.put("wordPredictionModelResourcesFileUri", new TableInfo.Column("wordPredictionModelResourcesFileUri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLayoutsModel.put("wordPredictionResourcesFileChecksum", new TableInfo.Column("wordPredictionResourcesFileChecksum", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLayoutsModel.put("appnextPlaystoreCategoryMappingURL", new TableInfo.Column("appnextPlaystoreCategoryMappingURL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLayoutsModel.put("appnextPlaystoreCategoryMappingURI", new TableInfo.Column("appnextPlaystoreCategoryMappingURI", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLayoutsModel.put("appnextPlaystoreCategoryMappingFileChecksum", new TableInfo.Column("appnextPlaystoreCategoryMappingFileChecksum", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLayoutsModel.put("appnextBrowserCategoryMappingURL", new TableInfo.Column("appnextBrowserCategoryMappingURL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLayoutsModel.put("appnextBrowserCategoryMappingURI", new TableInfo.Column("appnextBrowserCategoryMappingURI", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLayoutsModel.put("appnextBrowserCategoryMappingFileChecksum", new TableInfo.Column("appnextBrowserCategoryMappingFileChecksum", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLayoutsModel.put("appnextPlaystoreCategoryDictionaryURL", new TableInfo.Column("appnextPlaystoreCategoryDictionaryURL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLayoutsModel.put("appnextPlaystoreCategoryDictionaryURI", new TableInfo.Column("appnextPlaystoreCategoryDictionaryURI", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLayoutsModel.put("appnextPlaystoreCategoryDictionaryFileChecksum", new TableInfo.Column("appnextPlaystoreCategoryDictionaryFileChecksum", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLayoutsModel.put("appnextBrowserCategoryDictionaryURL", new TableInfo.Column("appnextBrowserCategoryDictionaryURL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLayoutsModel.put("appnextBrowserCategoryDictionaryURI", new TableInfo.Column("appnextBrowserCategoryDictionaryURI", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLayoutsModel.put("appnextBrowserCategoryDictionaryFileChecksum", new TableInfo.Column("appnextBrowserCategoryDictionaryFileChecksum", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLayoutsModel.put("transliterationModelURL", new TableInfo.Column("transliterationModelURL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLayoutsModel.put("transliterationModelURI", new TableInfo.Column("transliterationModelURI", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The only NOT NULL column among the entries from characterIdentifier onward, matching its
        // INTEGER NOT NULL declaration.
        _columnsLayoutsModel.put("personalizedDictionaryDecayMinThreshold", new TableInfo.Column("personalizedDictionaryDecayMinThreshold", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLayoutsModel.put("previewImageUrl", new TableInfo.Column("previewImageUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLayoutsModel.put("darkModePreviewImageURL", new TableInfo.Column("darkModePreviewImageURL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLayoutsModel.put("transliterationAlgoUsageOrders", new TableInfo.Column("transliterationAlgoUsageOrders", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLayoutsModel.put("mergedWordPredictionModelResourcesFileUri", new TableInfo.Column("mergedWordPredictionModelResourcesFileUri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLayoutsModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLayoutsModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLayoutsModel = new TableInfo("LayoutsModel", _columnsLayoutsModel, _foreignKeysLayoutsModel, _indicesLayoutsModel);
        final TableInfo _existingLayoutsModel = TableInfo.read(_db, "LayoutsModel");
        if (! _infoLayoutsModel.equals(_existingLayoutsModel)) {
          return new RoomOpenHelper.ValidationResult(false, "LayoutsModel(com.quadarix.bobbleapp.roomDB.model.LayoutsModel).\n"
                  + " Expected:\n" + _infoLayoutsModel + "\n"
                  + " Found:\n" + _existingLayoutsModel);
        }
        // Five columns: id and timeStamp required, path, filterName and mode nullable.
        final HashMap<String, TableInfo.Column> _columnsYouMojiModel = new HashMap<String, TableInfo.Column>(5);
        _columnsYouMojiModel.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsYouMojiModel.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsYouMojiModel.put("filterName", new TableInfo.Column("filterName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsYouMojiModel.put("mode", new TableInfo.Column("mode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsYouMojiModel.put("timeStamp", new TableInfo.Column("timeStamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysYouMojiModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesYouMojiModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoYouMojiModel = new TableInfo("YouMojiModel", _columnsYouMojiModel, _foreignKeysYouMojiModel, _indicesYouMojiModel);
        final TableInfo _existingYouMojiModel = TableInfo.read(_db, "YouMojiModel");
        if (! _infoYouMojiModel.equals(_existingYouMojiModel)) {
          return new RoomOpenHelper.ValidationResult(false, "YouMojiModel(com.bobblekeyboard.youmoji.YouMojiModel).\n"
                  + " Expected:\n" + _infoYouMojiModel + "\n"
                  + " Found:\n" + _existingYouMojiModel);
        }
        // Seven columns; url, name and localPath are the required ones besides id.
        final HashMap<String, TableInfo.Column> _columnsPopTextFont = new HashMap<String, TableInfo.Column>(7);
        _columnsPopTextFont.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopTextFont.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopTextFont.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopTextFont.put("localPath", new TableInfo.Column("localPath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopTextFont.put("backgroundImagePath", new TableInfo.Column("backgroundImagePath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopTextFont.put("backgroundImageUrl", new TableInfo.Column("backgroundImageUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPopTextFont.put("supportedLanguages", new TableInfo.Column("supportedLanguages", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPopTextFont = new HashSet<TableInfo.ForeignKey>(0);
        // Capacity 1 for the single index. TableInfo.Index holds the name, the unique flag and the
        // column list, and all three must match the index created in createAllTables.
        final HashSet<TableInfo.Index> _indicesPopTextFont = new HashSet<TableInfo.Index>(1);
        // true marks the index as UNIQUE, and the column list has only url; a non-unique index of
        // the same name would fail the check.
        _indicesPopTextFont.add(new TableInfo.Index("index_PopTextFont_url", true, Arrays.asList("url")));
        final TableInfo _infoPopTextFont = new TableInfo("PopTextFont", _columnsPopTextFont, _foreignKeysPopTextFont, _indicesPopTextFont);
        final TableInfo _existingPopTextFont = TableInfo.read(_db, "PopTextFont");
        if (! _infoPopTextFont.equals(_existingPopTextFont)) {
          return new RoomOpenHelper.ValidationResult(false, "PopTextFont(com.quadarix.bobbleapp.poptext.storage.FontEntity).\n"
                  + " Expected:\n" + _infoPopTextFont + "\n"
                  + " Found:\n" + _existingPopTextFont);
        }
        // The TableInfo name is mood_table, the real table name, while the error message names
        // MoodData, the entity class.
        final HashMap<String, TableInfo.Column> _columnsMoodTable = new HashMap<String, TableInfo.Column>(4);
        _columnsMoodTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMoodTable.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMoodTable.put("count", new TableInfo.Column("count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // type is TEXT and required, like count; no column of mood_table is nullable.
        _columnsMoodTable.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMoodTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMoodTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMoodTable = new TableInfo("mood_table", _columnsMoodTable, _foreignKeysMoodTable, _indicesMoodTable);
        final TableInfo _existingMoodTable = TableInfo.read(_db, "mood_table");
        if (! _infoMoodTable.equals(_existingMoodTable)) {
          return new RoomOpenHelper.ValidationResult(false, "mood_table(com.quadarix.bobbleapp.roomDB.model.MoodData).\n"
                  + " Expected:\n" + _infoMoodTable + "\n"
                  + " Found:\n" + _existingMoodTable);
        }
        // 17 columns; id is caller-supplied at key position 1.
        final HashMap<String, TableInfo.Column> _columnsThemePrompts = new HashMap<String, TableInfo.Column>(17);
        _columnsThemePrompts.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsThemePrompts.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsThemePrompts.put("brandCampaignId", new TableInfo.Column("brandCampaignId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsThemePrompts.put("maxCount", new TableInfo.Column("maxCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsThemePrompts.put("minKBSessionCount", new TableInfo.Column("minKBSessionCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsThemePrompts.put("repeatKBSessionCount", new TableInfo.Column("repeatKBSessionCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsThemePrompts.put("textMaxLines", new TableInfo.Column("textMaxLines", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsThemePrompts.put("logoURL", new TableInfo.Column("logoURL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsThemePrompts.put("backgroundColor", new TableInfo.Column("backgroundColor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsThemePrompts.put("textColor", new TableInfo.Column("textColor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // text is one of only two required TEXT columns here; the other is ctaText.
        _columnsThemePrompts.put("text", new TableInfo.Column("text", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsThemePrompts.put("ctaTextColor", new TableInfo.Column("ctaTextColor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsThemePrompts.put("ctaBackgroundColor", new TableInfo.Column("ctaBackgroundColor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsThemePrompts.put("ctaText", new TableInfo.Column("ctaText", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsThemePrompts.put("impressionTrackers", new TableInfo.Column("impressionTrackers", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsThemePrompts.put("countShown", new TableInfo.Column("countShown", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsThemePrompts.put("lastShownKeyboardCount", new TableInfo.Column("lastShownKeyboardCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysThemePrompts = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesThemePrompts = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoThemePrompts = new TableInfo("theme_prompts", _columnsThemePrompts, _foreignKeysThemePrompts, _indicesThemePrompts);
        final TableInfo _existingThemePrompts = TableInfo.read(_db, "theme_prompts");
        if (! _infoThemePrompts.equals(_existingThemePrompts)) {
          return new RoomOpenHelper.ValidationResult(false, "theme_prompts(com.quadarix.bobbleapp.model.ThemePrompts).\n"
                  + " Expected:\n" + _infoThemePrompts + "\n"
                  + " Found:\n" + _existingThemePrompts);
        }
        // Eight columns; the auto-incremented id is the key, and font_id is an ordinary required
        // column.
        final HashMap<String, TableInfo.Column> _columnsServerFontsModel = new HashMap<String, TableInfo.Column>(8);
        _columnsServerFontsModel.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServerFontsModel.put("font_id", new TableInfo.Column("font_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServerFontsModel.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServerFontsModel.put("supportedLanguageCodes", new TableInfo.Column("supportedLanguageCodes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServerFontsModel.put("characterMappings", new TableInfo.Column("characterMappings", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // timeStamp is nullable here, unlike the required timeStamp columns of BuggyLocalModel and
        // YouMojiModel.
        _columnsServerFontsModel.put("timeStamp", new TableInfo.Column("timeStamp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServerFontsModel.put("isNew", new TableInfo.Column("isNew", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsServerFontsModel.put("isShown", new TableInfo.Column("isShown", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysServerFontsModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesServerFontsModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoServerFontsModel = new TableInfo("ServerFontsModel", _columnsServerFontsModel, _foreignKeysServerFontsModel, _indicesServerFontsModel);
        final TableInfo _existingServerFontsModel = TableInfo.read(_db, "ServerFontsModel");
        if (! _infoServerFontsModel.equals(_existingServerFontsModel)) {
          return new RoomOpenHelper.ValidationResult(false, "ServerFontsModel(com.android.inputmethod.keyboard.fonts.ServerFontsModel).\n"
                  + " Expected:\n" + _infoServerFontsModel + "\n"
                  + " Found:\n" + _existingServerFontsModel);
        }
        // 30 columns, the second-widest table after LayoutsModel.
        final HashMap<String, TableInfo.Column> _columnsStoryOfTheDay = new HashMap<String, TableInfo.Column>(30);
        _columnsStoryOfTheDay.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStoryOfTheDay.put("serverId", new TableInfo.Column("serverId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStoryOfTheDay.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStoryOfTheDay.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStoryOfTheDay.put("storyUrl", new TableInfo.Column("storyUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStoryOfTheDay.put("storyLocalPath", new TableInfo.Column("storyLocalPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStoryOfTheDay.put("rawResourceURL", new TableInfo.Column("rawResourceURL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStoryOfTheDay.put("rawResourceLocalPath", new TableInfo.Column("rawResourceLocalPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStoryOfTheDay.put("shareText", new TableInfo.Column("shareText", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStoryOfTheDay.put("shareCTAText", new TableInfo.Column("shareCTAText", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStoryOfTheDay.put("isHeadSupported", new TableInfo.Column("isHeadSupported", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStoryOfTheDay.put("thumbnail", new TableInfo.Column("thumbnail", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStoryOfTheDay.put("thumbnailLocalPath", new TableInfo.Column("thumbnailLocalPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // duration is a nullable INTEGER, so a story row may have no length stored.
        _columnsStoryOfTheDay.put("duration", new TableInfo.Column("duration", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStoryOfTheDay.put("ctaActionType", new TableInfo.Column("ctaActionType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStoryOfTheDay.put("gifPackId", new TableInfo.Column("gifPackId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStoryOfTheDay.put("stickerPackId", new TableInfo.Column("stickerPackId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStoryOfTheDay.put("themeCategoryId", new TableInfo.Column("themeCategoryId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStoryOfTheDay.put("ctaUrl", new TableInfo.Column("ctaUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStoryOfTheDay.put("actorIds", new TableInfo.Column("actorIds", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStoryOfTheDay.put("bubbleTextIds", new TableInfo.Column("bubbleTextIds", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStoryOfTheDay.put("notificationTitle", new TableInfo.Column("notificationTitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStoryOfTheDay.put("notificationMessage", new TableInfo.Column("notificationMessage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStoryOfTheDay.put("isShown", new TableInfo.Column("isShown", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStoryOfTheDay.put("watermarkUrl", new TableInfo.Column("watermarkUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The four watermark geometry values are nullable REAL, matching the REAL declarations
        // without NOT NULL.
        _columnsStoryOfTheDay.put("watermarkPositionX", new TableInfo.Column("watermarkPositionX", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStoryOfTheDay.put("watermarkPositionY", new TableInfo.Column("watermarkPositionY", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStoryOfTheDay.put("watermarkHeight", new TableInfo.Column("watermarkHeight", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStoryOfTheDay.put("watermarkWidth", new TableInfo.Column("watermarkWidth", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStoryOfTheDay.put("isWatermarkEnable", new TableInfo.Column("isWatermarkEnable", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStoryOfTheDay = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStoryOfTheDay = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStoryOfTheDay = new TableInfo("storyOfTheDay", _columnsStoryOfTheDay, _foreignKeysStoryOfTheDay, _indicesStoryOfTheDay);
        final TableInfo _existingStoryOfTheDay = TableInfo.read(_db, "storyOfTheDay");
        if (! _infoStoryOfTheDay.equals(_existingStoryOfTheDay)) {
          return new RoomOpenHelper.ValidationResult(false, "storyOfTheDay(com.quadarix.bobbleapp.storyOfTheDay.data.SOTDEntity).\n"
                  + " Expected:\n" + _infoStoryOfTheDay + "\n"
                  + " Found:\n" + _existingStoryOfTheDay);
        }
        // Ten columns, all required, matching the all-NOT NULL MascotEntity table.
        final HashMap<String, TableInfo.Column> _columnsMascotEntity = new HashMap<String, TableInfo.Column>(10);
        _columnsMascotEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMascotEntity.put("categoryId", new TableInfo.Column("categoryId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // REAL and required; a stored float column declared with a different type would fail the
        // comparison.
        _columnsMascotEntity.put("chinX", new TableInfo.Column("chinX", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMascotEntity.put("chinY", new TableInfo.Column("chinY", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMascotEntity.put("characterUrl", new TableInfo.Column("characterUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMascotEntity.put("characterUrlLocalPath", new TableInfo.Column("characterUrlLocalPath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMascotEntity.put("gender", new TableInfo.Column("gender", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMascotEntity.put("height", new TableInfo.Column("height", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMascotEntity.put("width", new TableInfo.Column("width", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMascotEntity.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMascotEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMascotEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMascotEntity = new TableInfo("MascotEntity", _columnsMascotEntity, _foreignKeysMascotEntity, _indicesMascotEntity);
        final TableInfo _existingMascotEntity = TableInfo.read(_db, "MascotEntity");
        if (! _infoMascotEntity.equals(_existingMascotEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "MascotEntity(com.quadarix.bobbleapp.storyOfTheDay.data.MascotEntity).\n"
                  + " Expected:\n" + _infoMascotEntity + "\n"
                  + " Found:\n" + _existingMascotEntity);
        }
        // 17 columns, none of them required.
        final HashMap<String, TableInfo.Column> _columnsActorEntity = new HashMap<String, TableInfo.Column>(17);
        // id is not NOT NULL (false) yet sits at key position 1, mirroring the CREATE statement
        // where id lacks NOT NULL but is the primary key.
        _columnsActorEntity.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsActorEntity.put("characterId", new TableInfo.Column("characterId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsActorEntity.put("accessoryIds", new TableInfo.Column("accessoryIds", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsActorEntity.put("isPrimary", new TableInfo.Column("isPrimary", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsActorEntity.put("expressionId", new TableInfo.Column("expressionId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsActorEntity.put("headType", new TableInfo.Column("headType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsActorEntity.put("highlightColor", new TableInfo.Column("highlightColor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsActorEntity.put("mainColor", new TableInfo.Column("mainColor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsActorEntity.put("originalHeight", new TableInfo.Column("originalHeight", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsActorEntity.put("originalWidth", new TableInfo.Column("originalWidth", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsActorEntity.put("shadeColor", new TableInfo.Column("shadeColor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsActorEntity.put("wigId", new TableInfo.Column("wigId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsActorEntity.put("gender", new TableInfo.Column("gender", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsActorEntity.put("headAngle", new TableInfo.Column("headAngle", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsActorEntity.put("headHeight", new TableInfo.Column("headHeight", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsActorEntity.put("headX", new TableInfo.Column("headX", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsActorEntity.put("headY", new TableInfo.Column("headY", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysActorEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesActorEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoActorEntity = new TableInfo("ActorEntity", _columnsActorEntity, _foreignKeysActorEntity, _indicesActorEntity);
        final TableInfo _existingActorEntity = TableInfo.read(_db, "ActorEntity");
        if (! _infoActorEntity.equals(_existingActorEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "ActorEntity(com.quadarix.bobbleapp.storyOfTheDay.data.ActorEntity).\n"
                  + " Expected:\n" + _infoActorEntity + "\n"
                  + " Found:\n" + _existingActorEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsTextBubbleEntity = new HashMap<String, TableInfo.Column>(7);
        // storyId is listed first but has key position 0: it is an ordinary required column, and
        // the key is formed by id alone.
        _columnsTextBubbleEntity.put("storyId", new TableInfo.Column("storyId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Nullable key column, as in ActorEntity.
        _columnsTextBubbleEntity.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTextBubbleEntity.put("text", new TableInfo.Column("text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTextBubbleEntity.put("angle", new TableInfo.Column("angle", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTextBubbleEntity.put("width", new TableInfo.Column("width", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTextBubbleEntity.put("x", new TableInfo.Column("x", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTextBubbleEntity.put("y", new TableInfo.Column("y", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTextBubbleEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTextBubbleEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTextBubbleEntity = new TableInfo("TextBubbleEntity", _columnsTextBubbleEntity, _foreignKeysTextBubbleEntity, _indicesTextBubbleEntity);
        final TableInfo _existingTextBubbleEntity = TableInfo.read(_db, "TextBubbleEntity");
        if (! _infoTextBubbleEntity.equals(_existingTextBubbleEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "TextBubbleEntity(com.quadarix.bobbleapp.storyOfTheDay.data.TextBubbleEntity).\n"
                  + " Expected:\n" + _infoTextBubbleEntity + "\n"
                  + " Found:\n" + _existingTextBubbleEntity);
        }
        // Nine columns; gender is the only required column besides id.
        final HashMap<String, TableInfo.Column> _columnsAccessoryEntity = new HashMap<String, TableInfo.Column>(9);
        _columnsAccessoryEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccessoryEntity.put("disableFaceComponents", new TableInfo.Column("disableFaceComponents", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccessoryEntity.put("gender", new TableInfo.Column("gender", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccessoryEntity.put("images", new TableInfo.Column("images", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccessoryEntity.put("info", new TableInfo.Column("info", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccessoryEntity.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccessoryEntity.put("previewImageURL", new TableInfo.Column("previewImageURL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccessoryEntity.put("previewImageLocalPath", new TableInfo.Column("previewImageLocalPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccessoryEntity.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAccessoryEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAccessoryEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAccessoryEntity = new TableInfo("AccessoryEntity", _columnsAccessoryEntity, _foreignKeysAccessoryEntity, _indicesAccessoryEntity);
        final TableInfo _existingAccessoryEntity = TableInfo.read(_db, "AccessoryEntity");
        if (! _infoAccessoryEntity.equals(_existingAccessoryEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "AccessoryEntity(com.quadarix.bobbleapp.storyOfTheDay.data.AccessoryEntity).\n"
                  + " Expected:\n" + _infoAccessoryEntity + "\n"
                  + " Found:\n" + _existingAccessoryEntity);
        }
        // Reached only when all fifteen tables matched; a null message with true signals success.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      // Runs after the migrations and their validation have finished; nothing extra is needed
      // here.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "7f40cd7ea00b897da6beb8360bc87f57", "202675fd76ab2e354ffc521de5efcc6b");
    // Passes the configured file name and the RoomOpenHelper callback to the helper factory from
    // the builder configuration. The name is handed over unchanged, so one configuration always
    // addresses the same file.
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(config.context);
    _sqliteConfigBuilder.name(config.name).callback(_openCallback);
    // The returned helper opens lazily. None of the delegate callbacks run until the first call
    // for a readable or writable database.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfigBuilder.build());
    return _helper;
  }

  /**
   * Tells Room which tables can be observed. A query that reads a table left off this list would
   * not be refreshed when that table changes.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Empty because there are no FTS tables whose shadow tables need mapping, and no database
    // views that depend on other tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The same fifteen names as in createAllTables, in the same order; room_master_table is
    // excluded because it is not an entity.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "ClipboardModel","PhraseModel","BuggyLocalModel","RecentGifMoviesModel","LayoutsModel","YouMojiModel","PopTextFont","mood_table","theme_prompts","ServerFontsModel","storyOfTheDay","MascotEntity","ActorEntity","TextBubbleEntity","AccessoryEntity");
  }

  /**
   * Deletes every row from the fifteen tables in one transaction. The schema, the index and
   * room_master_table remain, so the database stays valid for later opens.
   */
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the builder allowed main-thread queries; the
    // deletes and the VACUUM below can take a long time.
    super.assertNotMainThread();
    // Getting the writable database may open the file first, which runs the open helper's create,
    // migrate and validate steps before any delete.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Using the RoomDatabase transaction methods rather than calling _db directly lets Room's
      // invalidation tracking see the deletions and notify observers once the transaction ends.
      super.beginTransaction();
      // DELETE leaves sqlite_sequence untouched, so auto-incremented ids continue. For example, if
      // the last clip had id 50, the next clip inserted after clearing gets 51, not 1.
      _db.execSQL("DELETE FROM `ClipboardModel`");
      _db.execSQL("DELETE FROM `PhraseModel`");
      _db.execSQL("DELETE FROM `BuggyLocalModel`");
      _db.execSQL("DELETE FROM `RecentGifMoviesModel`");
      _db.execSQL("DELETE FROM `LayoutsModel`");
      _db.execSQL("DELETE FROM `YouMojiModel`");
      _db.execSQL("DELETE FROM `PopTextFont`");
      _db.execSQL("DELETE FROM `mood_table`");
      _db.execSQL("DELETE FROM `theme_prompts`");
      _db.execSQL("DELETE FROM `ServerFontsModel`");
      _db.execSQL("DELETE FROM `storyOfTheDay`");
      _db.execSQL("DELETE FROM `MascotEntity`");
      _db.execSQL("DELETE FROM `ActorEntity`");
      _db.execSQL("DELETE FROM `TextBubbleEntity`");
      _db.execSQL("DELETE FROM `AccessoryEntity`");
      // Without this mark the finally block rolls every delete back, so the tables are cleared all
      // together or not at all.
      super.setTransactionSuccessful();
    } finally {
      // Ends the transaction whether or not a delete threw; any exception still propagates after
      // the cleanup below has run.
      super.endTransaction();
      // Reclaim the freed space once no transaction is open
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // The FULL checkpoint above copies write-ahead-log pages back into the main file. VACUUM
      // cannot run inside a transaction, so if this method was called within an outer transaction,
      // endTransaction leaves that one open and the VACUUM is skipped.
      if (!_db.inTransaction()) {
        // Rebuilds the file so that the pages freed by the deletes are released and the file
        // shrinks on disk.
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Double-checked lazy creation. Once the field is set, the first read returns it without
   * locking; the synchronized block checks again, so two threads racing past the first check still
   * build only one PhraseDaoImpl. This getter hands out the phrase DAO; the LayoutsModelDao comes
   * from getGifPackDao.
   */
  @Override
  public PhraseDao getLayoutsDao() {
    if (_phraseDao != null) {
      return _phraseDao;
    } else {
      synchronized(this) {
        if(_phraseDao == null) {
          // Passing this ties the DAO to this database instance, so each database object gets its
          // own set of DAOs.
          _phraseDao = new PhraseDaoImpl(this);
        }
        return _phraseDao;
      }
    }
  }

  /**
   * Same pattern for the clipboard DAO. The lock is this database object, shared by all fifteen
   * getters, so first calls to different getters on different threads briefly wait for one
   * another.
   */
  @Override
  public ClipboardDao clipboardDao() {
    if (_clipboardDao != null) {
      return _clipboardDao;
    } else {
      synchronized(this) {
        if(_clipboardDao == null) {
          _clipboardDao = new ClipboardDaoImpl(this);
        }
        return _clipboardDao;
      }
    }
  }

  /**
   * Builds MovieGifDao_Impl on the first call; later calls return the cached field without taking
   * the lock.
   */
  @Override
  public MovieGifDao getMovieGifDao() {
    if (_movieGifDao != null) {
      return _movieGifDao;
    } else {
      synchronized(this) {
        if(_movieGifDao == null) {
          _movieGifDao = new MovieGifDao_Impl(this);
        }
        return _movieGifDao;
      }
    }
  }

  /**
   * Builds RecentGifMoviesDao_Impl on the first call and caches it in _recentGifMoviesDao.
   */
  @Override
  public RecentGifMoviesDao getRecentGifMoviesDao() {
    if (_recentGifMoviesDao != null) {
      return _recentGifMoviesDao;
    } else {
      synchronized(this) {
        if(_recentGifMoviesDao == null) {
          _recentGifMoviesDao = new RecentGifMoviesDao_Impl(this);
        }
        return _recentGifMoviesDao;
      }
    }
  }

  /**
   * Returns the LayoutsModelDao cached in _gifPackDao, built from LayoutsModelDaoImpl on the first
   * call.
   */
  @Override
  public LayoutsModelDao getGifPackDao() {
    if (_gifPackDao != null) {
      return _gifPackDao;
    } else {
      synchronized(this) {
        if(_gifPackDao == null) {
          _gifPackDao = new LayoutsModelDaoImpl(this);
        }
        return _gifPackDao;
      }
    }
  }

  /**
   * Builds YouMojiDaoImpl on the first call and caches it in _youMojiDao.
   */
  @Override
  public YouMojiDao getYouMojiDao() {
    if (_youMojiDao != null) {
      return _youMojiDao;
    } else {
      synchronized(this) {
        if(_youMojiDao == null) {
          _youMojiDao = new YouMojiDaoImpl(this);
        }
        return _youMojiDao;
      }
    }
  }

  /**
   * Returns the StickerDao2 cached in _stickerDao, built from StickerDao2Impl on the first call.
   */
  @Override
  public StickerDao2 getStickerDao() {
    if (_stickerDao != null) {
      return _stickerDao;
    } else {
      synchronized(this) {
        if(_stickerDao == null) {
          _stickerDao = new StickerDao2Impl(this);
        }
        return _stickerDao;
      }
    }
  }

  /**
   * Builds MoodDaoImpl on the first call and caches it in _moodDao.
   */
  @Override
  public MoodDao getMoodDao() {
    if (_moodDao != null) {
      return _moodDao;
    } else {
      synchronized(this) {
        if(_moodDao == null) {
          _moodDao = new MoodDaoImpl(this);
        }
        return _moodDao;
      }
    }
  }

  /**
   * Builds ThemePromptsDaoImpl on the first call and caches it in _themePromptsDao.
   */
  @Override
  public ThemePromptsDao getThemePromptDao() {
    if (_themePromptsDao != null) {
      return _themePromptsDao;
    } else {
      synchronized(this) {
        if(_themePromptsDao == null) {
          _themePromptsDao = new ThemePromptsDaoImpl(this);
        }
        return _themePromptsDao;
      }
    }
  }

  /**
   * Builds ServerFontsDao_Impl on the first call and caches it in _serverFontsDao.
   */
  @Override
  public ServerFontsDao getServerFontsDao() {
    if (_serverFontsDao != null) {
      return _serverFontsDao;
    } else {
      synchronized(this) {
        if(_serverFontsDao == null) {
          _serverFontsDao = new ServerFontsDao_Impl(this);
        }
        return _serverFontsDao;
      }
    }
  }

  /**
   * Returns the StoryDao, backed by StoryOfTheDayDaoImpl and built on the first call.
   */
  @Override
  public StoryDao getStoryDao() {
    if (_storyDao != null) {
      return _storyDao;
    } else {
      synchronized(this) {
        if(_storyDao == null) {
          _storyDao = new StoryOfTheDayDaoImpl(this);
        }
        return _storyDao;
      }
    }
  }

  /**
   * Returns the MascotDao, backed by MascotDaoImpl and built on the first call.
   */
  @Override
  public MascotDao getStoryMascotDao() {
    if (_mascotDao != null) {
      return _mascotDao;
    } else {
      synchronized(this) {
        if(_mascotDao == null) {
          _mascotDao = new MascotDaoImpl(this);
        }
        return _mascotDao;
      }
    }
  }

  /**
   * Returns the ActorDao, backed by ActorDaoImpl and built on the first call.
   */
  @Override
  public ActorDao getStoryActorDao() {
    if (_actorDao != null) {
      return _actorDao;
    } else {
      synchronized(this) {
        if(_actorDao == null) {
          _actorDao = new ActorDaoImpl(this);
        }
        return _actorDao;
      }
    }
  }

  /**
   * Returns the StoryTextBubbleDao, backed by TextBubbleDaoImpl and built on the first call.
   */
  @Override
  public StoryTextBubbleDao getStoryTextBubbleDao() {
    if (_storyTextBubbleDao != null) {
      return _storyTextBubbleDao;
    } else {
      synchronized(this) {
        if(_storyTextBubbleDao == null) {
          _storyTextBubbleDao = new TextBubbleDaoImpl(this);
        }
        return _storyTextBubbleDao;
      }
    }
  }

  /**
   * Returns the AccessoryDao2, backed by AccessoryDaoImpl and built on the first call; the last of
   * the fifteen getters, all following the same double-checked pattern.
   */
  @Override
  public AccessoryDao2 getStoryAccessoryDao() {
    if (_accessoryDao2 != null) {
      return _accessoryDao2;
    } else {
      synchronized(this) {
        if(_accessoryDao2 == null) {
          _accessoryDao2 = new AccessoryDaoImpl(this);
        }
        return _accessoryDao2;
      }
    }
  }
}
