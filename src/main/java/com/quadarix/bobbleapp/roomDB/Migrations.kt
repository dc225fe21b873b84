/*
 * Holds the ordered schema upgrade steps for the Room database, one Migration object for each
 * version step from 1→2 up to 16→17. Each step is a private object whose migrate method runs raw
 * SQL against the open database, and the public properties only return those objects so the
 * database builder can register them. Room chains the steps from the stored version to the target
 * and runs them in sequence, so each step relies on what earlier ones left; 5→6, for example,
 * alters LayoutsModel, which 1→2 created. After migrating, Room compares each table with its
 * entity class, so column names, types, nullability and primary keys written here must match those
 * classes.
 */
package com.quadarix.bobbleapp.roomDB

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object  Migrations {

    /**
     * These getters have no backing field and read the private vals on each call. Declaring them
     * above the private vals therefore never hands out an uninitialised value.
     */
    val migration1To2: Migration
        get() = MIGRATION_1_2

    val migration2To3: Migration
        get() = MIGRATION_2_3

    val migration3To4: Migration
        get() = MIGRATION_3_4

    val migration4To5: Migration
        get() = MIGRATION_4_5

    val migration5To6: Migration
        get() = MIGRATION_5_6

    val migration6To7: Migration
        get() = MIGRATION_6_7

    val migration7To8: Migration
        get() = MIGRATION_7_8

    val migration8To9: Migration
        get() = MIGRATION_8_9

    val migration9To10: Migration
        get() = MIGRATION_9_10

    val migration10To11 : Migration
        get() = MIGRATION_10_11
    val migration11To12 : Migration
        get() = MIGRATION_11_12
    val migration12To13 : Migration
        get() = MIGRATION_12_13
    val migration13To14 : Migration
        get() = MIGRATION_13_14
    val migration14To15 : Migration
        get() = MIGRATION_14_15
    val migration15To16 : Migration
        get() = MIGRATION_15_16
    val migration16To17 : Migration
        get() = MIGRATION_16_17

    private val MIGRATION_1_2 = object : Migration(1, 2) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // Creates LayoutsModel with all its columns in one statement. Boolean-like fields such
            // as isDownloaded, isPopular, autoSelect, autoDownload and isSuggested are INTEGER NOT
            // NULL, since SQLite has no boolean type. IF NOT EXISTS leaves an existing
            // LayoutsModel untouched instead of failing, and then its columns are neither checked
            // nor changed here.
            database.execSQL(
                "CREATE TABLE IF NOT EXISTS `LayoutsModel` (`id` INTEGER primary key NOT NULL, " +
                        "`languageId` INTEGER NOT NULL, " +
                        "`languageName` TEXT, " +
                        "`languageLocale` TEXT, " +
                        "`languageCode` TEXT, " +
                        "`currentVersion` INTEGER NOT NULL, " +
                        "`localVersion` INTEGER NOT NULL, " +
                        "`type` TEXT, " +
                        "`identifier` TEXT, " +
                        "`shortName` TEXT, " +
                        "`fullName` TEXT, " +
                        "`description` TEXT, " +
                        "`defaultSuggestions` TEXT, " +
                        "`dictionaryURL` TEXT, " +
                        "`dictionaryUri` TEXT, " +
                        "`dictionaryFileChecksum` TEXT, " +
                        "`keywordEmojiMappingURL` TEXT, " +
                        "`keywordEmojiMappingUri` TEXT, " +
                        "`latinKeywordEmojiMappingURL` TEXT, " +
                        "`latinKeywordEmojiMappingUri` TEXT, " +
                        "`transliterationRegexMappingURL` TEXT, " +
                        "`transliterationRegexMappingUri` TEXT, " +
                        "`transliterationMappingURL` TEXT, " +
                        "`transliterationMappingUri` TEXT, " +
                        "`transliterationMappingFileChecksum` TEXT, " +
                        "`transliterationCharacterMappingURL` TEXT, " +
                        "`transliterationCharacterMappingUri` TEXT, " +
                        "`transliterationCharacterMappingFileChecksum` TEXT, " +
                        "`mergedDictionaryUri` TEXT, " +
                        "`mergedDictionaryFileChecksum` TEXT, " +
                        "`isDownloaded` INTEGER NOT NULL, " +
                        "`isPopular` INTEGER NOT NULL, " +
                        "`currentPosition` INTEGER NOT NULL, " +
                        "`previewImageUrl` TEXT, " +
                        "`autoSelect` INTEGER NOT NULL, " +
                        "`autoDownload` INTEGER NOT NULL, " +
                        "`shortcuts` TEXT, " +
                        "`localTimestamp` INTEGER NOT NULL, " +
                        "`isSuggested` INTEGER NOT NULL, " +
                        "`characterIdentifier` TEXT)"
            )
        }
    }
    /**
     * Adds the two GIF tables. BuggyLocalModel is keyed by an INTEGER id, while
     * RecentGifMoviesModel is keyed by a TEXT id, so each id string can be stored only once; its
     * gifPackId, height and width may be null.
     */
    private val MIGRATION_2_3 = object : Migration(2, 3) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("CREATE TABLE IF NOT EXISTS `BuggyLocalModel` (`id` INTEGER NOT NULL, " +
                    "`gifText` TEXT, " +
                    "`timeStamp` INTEGER NOT NULL, PRIMARY KEY(`id`))")
            database.execSQL("CREATE TABLE IF NOT EXISTS `RecentGifMoviesModel` (`id` TEXT NOT NULL, " +
                    "`gifUrl` TEXT, " +
                    "`gifPackId` INTEGER, " +
                    "`height` INTEGER, " +
                    "`width` INTEGER, " +
                    "`timestamp` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        }
    }
    private val MIGRATION_3_4 = object : Migration(3, 4) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // PopTextFont numbers its rows itself through AUTOINCREMENT, and url, name and
            // localPath must all be given on insert.
            database.execSQL("CREATE TABLE IF NOT EXISTS `PopTextFont` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "`url` TEXT NOT NULL, " +
                    "`name` TEXT NOT NULL, " +
                    "`localPath` TEXT NOT NULL)")
            // The index name follows Room's index_<table>_<column> pattern so that the schema
            // check can match it. UNIQUE means a second row with the same url is rejected.
            database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_PopTextFont_url` ON `PopTextFont` (`url`)")
            database.execSQL("CREATE TABLE IF NOT EXISTS `YouMojiModel` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "`path` TEXT, " +
                    "`filterName` TEXT, " +
                    "`mode` TEXT, " +
                    "`timeStamp` INTEGER NOT NULL)")
            // The drops, re-creations and ALTER share one try. The first statement that throws
            // skips the rest of the block, its stack trace is printed, and migrate returns
            // normally, so Room carries on with later steps and its schema check.
            try {
                // DROP TABLE has no IF EXISTS, so a missing table throws here. The rows of both
                // tables are discarded, and the tables come back empty with the same definitions
                // as in 2→3.
                database.execSQL("DROP TABLE `BuggyLocalModel`")
                database.execSQL("DROP TABLE `RecentGifMoviesModel`")

                database.execSQL("CREATE TABLE IF NOT EXISTS `BuggyLocalModel` (`id` INTEGER NOT NULL, " +
                        "`gifText` TEXT, " +
                        "`timeStamp` INTEGER NOT NULL, PRIMARY KEY(`id`))")
                database.execSQL("CREATE TABLE IF NOT EXISTS `RecentGifMoviesModel` (`id` TEXT NOT NULL, " +
                        "`gifUrl` TEXT, " +
                        "`gifPackId` INTEGER, " +
                        "`height` INTEGER, " +
                        "`width` INTEGER, " +
                        "`timestamp` INTEGER NOT NULL, PRIMARY KEY(`id`))")

                // On a database whose LayoutsModel came from 1→2, autoDownload already exists, so
                // SQLite rejects this statement and control passes to the catch; the drops and
                // re-creations above have run by then. On a table that lacks the column, DEFAULT 0
                // fills it for existing rows.
                database.execSQL("ALTER TABLE `LayoutsModel` ADD COLUMN `autoDownload` INTEGER NOT NULL DEFAULT 0")
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }
    }
    private val MIGRATION_4_5 = object : Migration(4, 5) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // Unlike most TEXT columns in these steps, type is NOT NULL, so each mood row must
            // carry a type along with its timestamp and count.
            database.execSQL("CREATE TABLE IF NOT EXISTS `mood_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "`timestamp` INTEGER NOT NULL, " +
                    "`count` INTEGER NOT NULL, " +
                    "`type` TEXT NOT NULL" +
                    ")")
        }
    }

    private val MIGRATION_5_6 = object : Migration(5, 6) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // ADD COLUMN appends nullable TEXT columns, and rows that existed before version 6
            // read NULL in each. Code reading them must therefore accept null.
            database.execSQL("ALTER TABLE `LayoutsModel` ADD COLUMN `emojiSuggestionModelResourcesFileURL` TEXT")
            database.execSQL("ALTER TABLE `LayoutsModel` ADD COLUMN `emojiSuggestionModelResourcesFileUri` TEXT")
            database.execSQL("ALTER TABLE `LayoutsModel` ADD COLUMN `combinedEmojiSuggestionModelResourcesFileUri` TEXT")
        }
    }
    private val MIGRATION_6_7 = object : Migration(6, 7) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // SQLite's ADD COLUMN adds one column per statement, so the six category-mapping
            // columns take six separate calls.
            database.execSQL("ALTER TABLE `LayoutsModel` ADD COLUMN `appnextPlaystoreCategoryMappingURL` TEXT")
            database.execSQL("ALTER TABLE `LayoutsModel` ADD COLUMN `appnextPlaystoreCategoryMappingURI` TEXT")
            database.execSQL("ALTER TABLE `LayoutsModel` ADD COLUMN `appnextPlaystoreCategoryMappingFileChecksum` TEXT")
            database.execSQL("ALTER TABLE `LayoutsModel` ADD COLUMN `appnextBrowserCategoryMappingFileChecksum` TEXT")
            database.execSQL("ALTER TABLE `LayoutsModel` ADD COLUMN `appnextBrowserCategoryMappingURI` TEXT")
            database.execSQL("ALTER TABLE `LayoutsModel` ADD COLUMN `appnextBrowserCategoryMappingURL` TEXT")
        }
    }
    private val MIGRATION_7_8 = object : Migration(7, 8) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // PopTextFont gains three nullable columns, and the unique url index from 3→4 is left
            // as it is.
            database.execSQL("ALTER TABLE `PopTextFont` ADD COLUMN `backgroundImagePath` TEXT")
            database.execSQL("ALTER TABLE `PopTextFont` ADD COLUMN `backgroundImageUrl` TEXT")
            database.execSQL("ALTER TABLE `PopTextFont` ADD COLUMN `supportedLanguages` TEXT")
        }
    }
    private val MIGRATION_8_9 = object : Migration(8, 9) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // id is a plain INTEGER primary key without AUTOINCREMENT. text and ctaText are NOT
            // NULL, as are countShown and lastShownKeyboardCount, which have no default. The comma
            // before countShown starts the next string piece, so the joined SQL reads
            // `impressionTrackers` TEXT , `countShown`, which SQLite accepts.
            database.execSQL(
                "CREATE TABLE IF NOT EXISTS `theme_prompts` (" +
                        "`id` INTEGER NOT NULL, " +
                        "`type` TEXT, " +
                        "`brandCampaignId` INTEGER NOT NULL, " +
                        "`maxCount` INTEGER NOT NULL, " +
                        "`minKBSessionCount` INTEGER NOT NULL, " +
                        "`repeatKBSessionCount` INTEGER NOT NULL, " +
                        "`textMaxLines` INTEGER NOT NULL, " +
                        "`logoURL` TEXT, " +
                        "`backgroundColor` TEXT, " +
                        "`textColor` TEXT, " +
                        "`text` TEXT NOT NULL, " +
                        "`ctaTextColor` TEXT, " +
                        "`ctaBackgroundColor` TEXT, " +
                        "`ctaText` TEXT NOT NULL, " +
                        "`impressionTrackers` TEXT " +
                        ", `countShown` INTEGER NOT NULL, " +
                        "`lastShownKeyboardCount` INTEGER NOT NULL, " +
                        "PRIMARY KEY(`id`))"
            )
        }
    }

    private val MIGRATION_9_10 = object : Migration(9, 10) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // Three nullable TEXT columns for the transliteration model; rows present at upgrade
            // hold NULL in them.
            database.execSQL("ALTER TABLE `LayoutsModel` ADD COLUMN `transliterationModelURL` TEXT")
            database.execSQL("ALTER TABLE `LayoutsModel` ADD COLUMN `transliterationModelURI` TEXT")
            database.execSQL("ALTER TABLE `LayoutsModel` ADD COLUMN `transliterationAlgoUsageOrders` TEXT")
        }
    }
    private val MIGRATION_10_11 = object : Migration(10, 11) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // SQLite accepts a NOT NULL column through ADD COLUMN only with a non-null DEFAULT,
            // because existing rows need a value. Every LayoutsModel row present at upgrade
            // therefore reads 30 here.
            database.execSQL("ALTER TABLE `LayoutsModel` ADD COLUMN `personalizedDictionaryDecayMinThreshold` INTEGER NOT NULL DEFAULT 30")
        }
    }

    private val MIGRATION_11_12 = object : Migration(11, 12) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // Nine nullable columns in three groups of URL, URI and checksum. Their order in the
            // table follows these statements, which Room's name-based check does not depend on.
            database.execSQL("ALTER TABLE `LayoutsModel` ADD COLUMN `wordPredictionModelResourcesFileURL` TEXT")
            database.execSQL("ALTER TABLE `LayoutsModel` ADD COLUMN `wordPredictionModelResourcesFileUri` TEXT")
            database.execSQL("ALTER TABLE `LayoutsModel` ADD COLUMN `wordPredictionResourcesFileChecksum` TEXT")
            database.execSQL("ALTER TABLE `LayoutsModel` ADD COLUMN `appnextPlaystoreCategoryDictionaryURL` TEXT")
            database.execSQL("ALTER TABLE `LayoutsModel` ADD COLUMN `appnextPlaystoreCategoryDictionaryURI` TEXT")
            database.execSQL("ALTER TABLE `LayoutsModel` ADD COLUMN `appnextPlaystoreCategoryDictionaryFileChecksum` TEXT")
            database.execSQL("ALTER TABLE `LayoutsModel` ADD COLUMN `appnextBrowserCategoryDictionaryURL` TEXT")
            database.execSQL("ALTER TABLE `LayoutsModel` ADD COLUMN `appnextBrowserCategoryDictionaryURI` TEXT")
            database.execSQL("ALTER TABLE `LayoutsModel` ADD COLUMN `appnextBrowserCategoryDictionaryFileChecksum` TEXT")
        }
    }

    private val MIGRATION_12_13 = object : Migration(12, 13) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // The table's own AUTOINCREMENT id is separate from font_id, which is NOT NULL and
            // must be supplied. isNew and isShown are NOT NULL flags, while timeStamp may be null.
            database.execSQL("CREATE TABLE IF NOT EXISTS `ServerFontsModel` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "`font_id` INTEGER NOT NULL, " +
                    "`name` TEXT, " +
                    "`supportedLanguageCodes` TEXT, " +
                    "`characterMappings` TEXT, " +
                    "`timeStamp` INTEGER, " +
                    "`isNew` INTEGER NOT NULL, " +
                    "`isShown` INTEGER NOT NULL)")
        }
    }

    private val MIGRATION_13_14 = object : Migration(13, 14) {
        override fun migrate(db: SupportSQLiteDatabase) {
            // This step names its parameter db but works like the others. storyOfTheDay uses id as
            // a NOT NULL primary key with no AUTOINCREMENT, keeps serverId as a separate required
            // column, and has an optional duration.
            db.execSQL("CREATE TABLE IF NOT EXISTS `storyOfTheDay` (`id` INTEGER NOT NULL, " +
                    "`serverId` INTEGER NOT NULL, " +
                    "`title` TEXT, " +
                    "`type` TEXT, " +
                    "`storyUrl` TEXT, " +
                    "`storyLocalPath` TEXT, " +
                    "`shareText` TEXT, " +
                    "`shareCTAText` TEXT, " +
                    "`isHeadSupported` INTEGER NOT NULL, " +
                    "`thumbnail` TEXT, " +
                    "`thumbnailLocalPath` TEXT, " +
                    "`duration` INTEGER, " +
                    "`isShown` INTEGER NOT NULL, " +
                    "PRIMARY KEY(`id`))")
        }
    }

    private val MIGRATION_14_15 = object : Migration(14, 15) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("ALTER TABLE `LayoutsModel` ADD COLUMN `darkModePreviewImageURL` TEXT")
        }
    }

    private val MIGRATION_15_16 = object : Migration(15, 16) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // Create MascotEntity table
            database.execSQL("CREATE TABLE IF NOT EXISTS `MascotEntity` (`id` INTEGER NOT NULL, " +
                    "`categoryId` INTEGER NOT NULL, " +
                    "`chinX` REAL NOT NULL, " +
                    "`chinY` REAL NOT NULL, " +
                    "`characterUrl` TEXT NOT NULL, " +
                    "`characterUrlLocalPath` TEXT NOT NULL, " +
                    "`gender` TEXT NOT NULL, " +
                    "`height` REAL NOT NULL, " +
                    "`width` REAL NOT NULL, " +
                    "`name` TEXT NOT NULL, " +
                    "PRIMARY KEY(`id`))")

            // Create ActorEntity table
            database.execSQL("CREATE TABLE IF NOT EXISTS `ActorEntity` (`id` INTEGER, " +
                    "`characterId` INTEGER, " +
                    "`accessoryIds` TEXT, " +
                    "`isPrimary` INTEGER, " +
                    "`expressionId` INTEGER, " +
                    "`headType` INTEGER, " +
                    "`highlightColor` TEXT, " +
                    "`mainColor` TEXT, " +
                    "`originalHeight` INTEGER, " +
                    "`originalWidth` INTEGER, " +
                    "`shadeColor` TEXT, " +
                    "`wigId` INTEGER, " +
                    "`gender` TEXT, " +
                    "`headAngle` REAL, " +
                    "`headHeight` REAL, " +
                    "`headX` REAL, " +
                    "`headY` REAL, " +
                    "PRIMARY KEY(`id`))")

            // Create TextBubbleEntity table
            database.execSQL("CREATE TABLE IF NOT EXISTS `TextBubbleEntity` (`storyId` INTEGER NOT NULL, " +
                    "`id` INTEGER, " +
                    "`text` TEXT, " +
                    "`angle` REAL, " +
                    "`width` REAL, " +
                    "`x` REAL, " +
                    "`y` REAL, " +
                    "PRIMARY KEY(`id`))")

            // Create AccessoryEntity table
            database.execSQL("CREATE TABLE IF NOT EXISTS `AccessoryEntity` (`id` INTEGER NOT NULL, " +
                    "`disableFaceComponents` TEXT, " +
                    "`gender` TEXT NOT NULL, " +
                    "`images` TEXT, " +
                    "`info` TEXT, " +
                    "`name` TEXT, " +
                    "`previewImageURL` TEXT, " +
                    "`previewImageLocalPath` TEXT, " +
                    "`type` TEXT, " +
                    "PRIMARY KEY(`id`))")

            // All seventeen storyOfTheDay columns below are nullable, so rows that existed before
            // version 16 read NULL in each. There is no try here, so the first failing statement
            // throws out of migrate and this step does not finish.
            database.execSQL("ALTER TABLE `storyOfTheDay` ADD COLUMN `rawResourceURL` TEXT")
            database.execSQL("ALTER TABLE `storyOfTheDay` ADD COLUMN `rawResourceLocalPath` TEXT")
            database.execSQL("ALTER TABLE `storyOfTheDay` ADD COLUMN `gifPackId` INTEGER")
            database.execSQL("ALTER TABLE `storyOfTheDay` ADD COLUMN `stickerPackId` INTEGER")
            database.execSQL("ALTER TABLE `storyOfTheDay` ADD COLUMN `themeCategoryId` INTEGER")
            database.execSQL("ALTER TABLE `storyOfTheDay` ADD COLUMN `ctaUrl` TEXT")
            database.execSQL("ALTER TABLE `storyOfTheDay` ADD COLUMN `actorIds` TEXT")
            database.execSQL("ALTER TABLE `storyOfTheDay` ADD COLUMN `bubbleTextIds` TEXT")
            database.execSQL("ALTER TABLE `storyOfTheDay` ADD COLUMN `notificationTitle` TEXT")
            database.execSQL("ALTER TABLE `storyOfTheDay` ADD COLUMN `notificationMessage` TEXT")
            database.execSQL("ALTER TABLE `storyOfTheDay` ADD COLUMN `ctaActionType` TEXT")
            database.execSQL("ALTER TABLE `storyOfTheDay` ADD COLUMN `watermarkUrl` TEXT")
            database.execSQL("ALTER TABLE `storyOfTheDay` ADD COLUMN `watermarkPositionX` REAL")
            database.execSQL("ALTER TABLE `storyOfTheDay` ADD COLUMN `watermarkPositionY` REAL")
            database.execSQL("ALTER TABLE `storyOfTheDay` ADD COLUMN `watermarkHeight` REAL")
            database.execSQL("ALTER TABLE `storyOfTheDay` ADD COLUMN `watermarkWidth` REAL")
            database.execSQL("ALTER TABLE `storyOfTheDay` ADD COLUMN `isWatermarkEnable` INTEGER")
        }
    }
    /**
     * Adds one nullable TEXT column to LayoutsModel, which rows present at upgrade hold as NULL.
     */
    private val MIGRATION_16_17 = object : Migration(16, 17) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("ALTER TABLE `LayoutsModel` ADD COLUMN `mergedWordPredictionModelResourcesFileUri` TEXT")
        }
    }
}
