/*
 * Persists and reads rows of the LayoutsModel table in SQLite through Room, as the implementation
 * of LayoutsModelDao. Whole-entity writes go through three adapters built in the constructor: an
 * INSERT OR REPLACE binder, a delete-by-id binder and a full-row UPDATE binder, which map every
 * LayoutsModel property to a numbered statement parameter. Single-column changes use shared
 * precompiled statements. Most of them update one column for every row of a language, one sets
 * isDownloaded by id, and a set of REPLACE statements rewrites a URI column's text across the
 * whole table. Read methods run a SELECT *, resolve each column's position by name once, and
 * rebuild a LayoutsModel per row through its id constructor and setters. The usage-orders list
 * goes through one shared converter in both directions. Each write method wraps its work in its
 * own transaction and checks first that it is not running inside a suspending transaction.
 */
package com.quadarix.bobbleapp.roomDB.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.quadarix.bobbleapp.prompts.GsonConverters;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Every method runs synchronously on the calling thread and returns plain values or lists. Room's
 * own checks inside beginTransaction and query reject main-thread use unless the database was
 * built to allow it, so callers are expected to call from a background thread.
 */
public final class LayoutsModelDaoImpl implements LayoutsModelDao {
    /**
     * The single database that every adapter and shared statement below is bound to. The public
     * methods use it for the suspending-transaction check, begin/setSuccessful/end transaction
     * calls, query execution, and one ad hoc compileStatement in updateDownloadedForIds.
     */
    private final RoomDatabase __db;

    /**
     * Wraps the INSERT OR REPLACE statement and its 64-parameter binder. It is used by insert for
     * a single entity and by insertAndReturnIds for a list; both call it inside their own
     * transaction.
     */
    private final EntityInsertionAdapter<LayoutsModel> __insertionAdapterOfLayoutsModel;

    /**
     * The same converter instance serves the insert binder, the update binder and every query's
     * row mapping. The list property is therefore written with stringListToJson and read back with
     * jsonToStringList from one object. A field initialiser runs before the constructor body, so
     * the anonymous binders created there can already use it when bind is first called.
     */
    private final GsonConverters usageOrdersConverter = new GsonConverters();

    /**
     * Holds the DELETE-by-id statement. Only the entity's id is bound, so the other properties of
     * the object passed to delete have no effect on which row goes.
     */
    private final EntityDeletionOrUpdateAdapter<LayoutsModel> __deletionAdapterOfLayoutsModel;

    /**
     * Holds the full-row UPDATE, keyed on id. All 64 columns are rewritten from the entity, so any
     * property left unset on the object overwrites the stored value with whatever that property
     * holds.
     */
    private final EntityDeletionOrUpdateAdapter<LayoutsModel> __updateAdapterOfLayoutsModel;

    /**
     * Sets isDownloaded on a single row addressed by id. Most of the other column setters below
     * match on languageId instead, and so touch every layout of a language.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateDownloaded;

    /**
     * Sets currentPosition for all layouts sharing a languageId. It backs updateCurrentPosition,
     * the only shared-statement method here that returns the number of changed rows.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateCurrentPosition;

    /**
     * Sets dictionaryUri for every row of one language; the bound value may be null, which clears
     * the column.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateDictionaryUri;

    /**
     * Sets keywordEmojiMappingUri for all rows sharing a languageId.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateKeywordEmojiMappingUri;

    /**
     * Sets latinKeywordEmojiMappingUri for all rows sharing a languageId.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateLatinKeywordEmojiMappingUri;

    /**
     * Sets transliterationMappingUri for all rows sharing a languageId.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateTransliterationMappingUri;

    /**
     * Sets the transliterationModelURI column, spelled with upper-case URI in SQL, for all rows of
     * a language.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateTransliterationModelUri;

    /**
     * Sets transliterationRegexMappingUri for all rows sharing a languageId.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateTransliterationRegexMappingUri;

    private final SharedSQLiteStatement __preparedStmtOfUpdateTransliterationCharacterMappingUri;

    /**
     * Sets mergedDictionaryUri for all rows sharing a languageId.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateMergedDictionaryUri;

    /**
     * Sets emojiSuggestionModelResourcesFileUri for all rows sharing a languageId.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateEmojiSuggestionModelResourcesFileUri;

    /**
     * Sets combinedEmojiSuggestionModelResourcesFileUri for all rows sharing a languageId.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateCombinedEmojiSuggestionModelResourcesFileUri;

    /**
     * Sets wordPredictionModelResourcesFileUri for all rows sharing a languageId.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateWordPredictionModelResourcesFileUri;

    /**
     * Sets the integer localVersion for all rows sharing a languageId; backs updateLocalVersion.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateLocalVersion;

    /**
     * Sets one of the category-mapping URI columns for all rows of a language; the exact column is
     * named in its SQL in the constructor.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateAppnextBrowserCategoryMappingUri;

    /**
     * The sibling category-mapping URI setter, also matched on languageId.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateAppnextPlaystoreCategoryMappingUri;

    /**
     * Sets one of the category-dictionary URI columns for all rows of a language.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateAppnextBrowserCategoryDictionaryUri;

    /**
     * The sibling category-dictionary URI setter, also matched on languageId.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateAppnextPlaystoreCategoryDictionaryUri;

    /**
     * Rewrites text inside dictionaryUri across every row of the table, with no WHERE clause,
     * using SQLite's replace() function.
     */
    private final SharedSQLiteStatement __preparedStmtOfReplaceDictionaryUri;

    /**
     * Table-wide text substitution inside keywordEmojiMappingUri.
     */
    private final SharedSQLiteStatement __preparedStmtOfReplaceKeywordEmojiMappingUri;

    /**
     * Table-wide text substitution inside latinKeywordEmojiMappingUri.
     */
    private final SharedSQLiteStatement __preparedStmtOfReplaceLatinKeywordEmojiMappingUri;

    /**
     * Table-wide text substitution inside transliterationRegexMappingUri.
     */
    private final SharedSQLiteStatement __preparedStmtOfReplaceTransliterationRegexMappingUri;

    /**
     * Table-wide text substitution inside transliterationMappingUri.
     */
    private final SharedSQLiteStatement __preparedStmtOfReplaceTransliterationMappingUri;

    /**
     * Table-wide text substitution inside transliterationCharacterMappingUri.
     */
    private final SharedSQLiteStatement __preparedStmtOfReplaceTransliterationCharacterMappingUri;

    /**
     * Table-wide text substitution inside mergedDictionaryUri.
     */
    private final SharedSQLiteStatement __preparedStmtOfReplaceMergedDictionaryUri;

    /**
     * Table-wide text substitution inside emojiSuggestionModelResourcesFileUri.
     */
    private final SharedSQLiteStatement __preparedStmtOfReplaceEmojiSuggestionModelResourcesFileUri;

    /**
     * Table-wide text substitution inside wordPredictionModelResourcesFileUri.
     */
    private final SharedSQLiteStatement __preparedStmtOfReplaceWordPredictionModelResourcesFileUri;

    /**
     * Table-wide text substitution inside one of the category-mapping URI columns.
     */
    private final SharedSQLiteStatement __preparedStmtOfReplaceAppnextPlaystoreCategoryMappingUri;

    /**
     * Table-wide text substitution inside the other category-mapping URI column.
     */
    private final SharedSQLiteStatement __preparedStmtOfReplaceAppnextBrowserCategoryMappingUri;

    /**
     * Table-wide text substitution inside one of the category-dictionary URI columns.
     */
    private final SharedSQLiteStatement __preparedStmtOfReplaceAppnextPlaystoreCategoryDictionaryUri;

    /**
     * Table-wide text substitution inside the other category-dictionary URI column.
     */
    private final SharedSQLiteStatement __preparedStmtOfReplaceAppnextBrowserCategoryDictionaryUri;

    /**
     * Table-wide text substitution inside transliterationModelURI.
     */
    private final SharedSQLiteStatement __preparedStmtOfReplaceTransliterationModelUri;

    /**
     * Table-wide text substitution inside combinedEmojiSuggestionModelResourcesFileUri.
     */
    private final SharedSQLiteStatement __preparedStmtOfReplaceCombinedEmojiSuggestionModelResourcesFileUri;

    /**
     * Sets mergedWordPredictionModelResourcesFileUri for all rows of one language. Unlike the
     * replace statements above, it sets a whole new value and is filtered by languageId.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateMergedWordPredictionModelResourcesFileUri;

    /**
     * Wires every adapter and shared statement to the given database. Each object only supplies
     * SQL text, plus a binder for the entity adapters. The statement itself is compiled when first
     * acquired, so building this object does no database work and cannot fail on a bad column name
     * until that statement is first used.
     */
    public LayoutsModelDaoImpl(RoomDatabase __db) {
        // Kept for the transaction and query calls in the public methods. The adapters receive the
        // same instance through their superclass constructors.
        this.__db = __db;
        // Anonymous subclass whose createQuery gives the SQL and whose bind maps one entity onto
        // it. Room calls bind once per entity on each insert.
        this.__insertionAdapterOfLayoutsModel = new EntityInsertionAdapter<LayoutsModel>(__db) {
            // The column list fixes parameter numbering: the Nth name pairs with the Nth question
            // mark, and bind below must use exactly that index. Adding a column means extending
            // this list, adding one more placeholder, and binding it at the matching position in
            // bind. OR REPLACE makes a clash on a unique key remove the existing row before
            // inserting this one, so insert works as an upsert.
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `LayoutsModel` (`id`,`languageId`,`languageName`,`languageLocale`,`languageCode`,`currentVersion`,`localVersion`,`type`,`identifier`,`shortName`,`fullName`,`description`,`defaultSuggestions`,`dictionaryURL`,`dictionaryUri`,`dictionaryFileChecksum`,`keywordEmojiMappingURL`,`keywordEmojiMappingUri`,`latinKeywordEmojiMappingURL`,`latinKeywordEmojiMappingUri`,`transliterationRegexMappingURL`,`transliterationRegexMappingUri`,`transliterationMappingURL`,`transliterationMappingUri`,`transliterationMappingFileChecksum`,`transliterationCharacterMappingURL`,`transliterationCharacterMappingUri`,`transliterationCharacterMappingFileChecksum`,`mergedDictionaryUri`,`mergedDictionaryFileChecksum`,`isDownloaded`,`isPopular`,`currentPosition`,`autoSelect`,`autoDownload`,`shortcuts`,`localTimestamp`,`isSuggested`,`characterIdentifier`,`emojiSuggestionModelResourcesFileURL`,`emojiSuggestionModelResourcesFileUri`,`combinedEmojiSuggestionModelResourcesFileUri`,`wordPredictionModelResourcesFileURL`,`wordPredictionModelResourcesFileUri`,`wordPredictionResourcesFileChecksum`,`appnextPlaystoreCategoryMappingURL`,`appnextPlaystoreCategoryMappingURI`,`appnextPlaystoreCategoryMappingFileChecksum`,`appnextBrowserCategoryMappingURL`,`appnextBrowserCategoryMappingURI`,`appnextBrowserCategoryMappingFileChecksum`,`appnextPlaystoreCategoryDictionaryURL`,`appnextPlaystoreCategoryDictionaryURI`,`appnextPlaystoreCategoryDictionaryFileChecksum`,`appnextBrowserCategoryDictionaryURL`,`appnextBrowserCategoryDictionaryURI`,`appnextBrowserCategoryDictionaryFileChecksum`,`transliterationModelURL`,`transliterationModelURI`,`personalizedDictionaryDecayMinThreshold`,`previewImageUrl`,`darkModePreviewImageURL`,`transliterationAlgoUsageOrders`,`mergedWordPredictionModelResourcesFileUri`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Fills all 64 parameters from the entity in the column order above. Each
            // reference-typed value is checked for null and bound with bindNull when absent,
            // because bindString does not take null. Primitive values such as ids, versions, flags
            // and timestamps are bound directly.
            @Override
            public void bind(SupportSQLiteStatement statement, LayoutsModel entity) {
                // Index 1 is id, bound like any other column, so the row is stored under the id
                // the entity carries.
                statement.bindLong(1, entity.getId());
                // languageId is a primitive long at index 2. The language-wide setters later match
                // on it.
                statement.bindLong(2, entity.getLanguageId());
                // The pattern repeated for every nullable text column: a null getter result stores
                // SQL NULL at this index, and any other value is stored as text.
                if (entity.getLanguageName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getLanguageName());
                }
                // Index 4 pairs with languageLocale in the column list.
                if (entity.getLanguageLocale() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getLanguageLocale());
                }
                // Index 5 pairs with languageCode.
                if (entity.getLanguageCode() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getLanguageCode());
                }
                // currentVersion at 6 and localVersion at 7 are primitive ints bound as longs,
                // with no null case.
                statement.bindLong(6, entity.getCurrentVersion());
                statement.bindLong(7, entity.getLocalVersion());
                // Indices 8 to 13 carry the descriptive text columns type, identifier, shortName,
                // fullName, description and defaultSuggestions, in that order.
                if (entity.getType() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getType());
                }
                if (entity.getIdentifier() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getIdentifier());
                }
                if (entity.getShortName() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.getShortName());
                }
                if (entity.getFullName() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.getFullName());
                }
                if (entity.getDescription() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, entity.getDescription());
                }
                if (entity.getDefaultSuggestions() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, entity.getDefaultSuggestions());
                }
                // Indices 14 to 16 are the dictionary trio: remote URL, local URI and file
                // checksum. Later columns follow the same URL, then URI, then sometimes checksum
                // grouping.
                if (entity.getDictionaryURL() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, entity.getDictionaryURL());
                }
                if (entity.getDictionaryUri() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, entity.getDictionaryUri());
                }
                if (entity.getDictionaryFileChecksum() == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, entity.getDictionaryFileChecksum());
                }
                // Indices 17 and 18 pair with keywordEmojiMappingURL and keywordEmojiMappingUri.
                if (entity.getKeywordEmojiMappingURL() == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, entity.getKeywordEmojiMappingURL());
                }
                if (entity.getKeywordEmojiMappingUri() == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, entity.getKeywordEmojiMappingUri());
                }
                // Indices 19 and 20 are the latin keyword emoji mapping URL and URI.
                if (entity.getLatinKeywordEmojiMappingURL() == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, entity.getLatinKeywordEmojiMappingURL());
                }
                if (entity.getLatinKeywordEmojiMappingUri() == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, entity.getLatinKeywordEmojiMappingUri());
                }
                // Indices 21 and 22 are the transliteration regex mapping URL and URI.
                if (entity.getTransliterationRegexMappingURL() == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindString(21, entity.getTransliterationRegexMappingURL());
                }
                if (entity.getTransliterationRegexMappingUri() == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindString(22, entity.getTransliterationRegexMappingUri());
                }
                // Indices 23 to 25 are the transliteration mapping URL, URI and checksum.
                if (entity.getTransliterationMappingURL() == null) {
                    statement.bindNull(23);
                } else {
                    statement.bindString(23, entity.getTransliterationMappingURL());
                }
                if (entity.getTransliterationMappingUri() == null) {
                    statement.bindNull(24);
                } else {
                    statement.bindString(24, entity.getTransliterationMappingUri());
                }
                if (entity.getTransliterationMappingFileChecksum() == null) {
                    statement.bindNull(25);
                } else {
                    statement.bindString(25, entity.getTransliterationMappingFileChecksum());
                }
                // Indices 26 to 28 are the transliteration character mapping URL, URI and
                // checksum.
                if (entity.getTransliterationCharacterMappingURL() == null) {
                    statement.bindNull(26);
                } else {
                    statement.bindString(26, entity.getTransliterationCharacterMappingURL());
                }
                if (entity.getTransliterationCharacterMappingUri() == null) {
                    statement.bindNull(27);
                } else {
                    statement.bindString(27, entity.getTransliterationCharacterMappingUri());
                }
                if (entity.getTransliterationCharacterMappingFileChecksum() == null) {
                    statement.bindNull(28);
                } else {
                    statement.bindString(28, entity.getTransliterationCharacterMappingFileChecksum());
                }
                // Indices 29 and 30 hold the merged dictionary URI and its checksum. There is no
                // URL column for this pair.
                if (entity.getMergedDictionaryUri() == null) {
                    statement.bindNull(29);
                } else {
                    statement.bindString(29, entity.getMergedDictionaryUri());
                }
                if (entity.getMergedDictionaryFileChecksum() == null) {
                    statement.bindNull(30);
                } else {
                    statement.bindString(30, entity.getMergedDictionaryFileChecksum());
                }
                // Booleans are stored as integers, true as 1 and false as 0. The queries turn them
                // back with a != 0 test, so any non-zero stored value reads as true.
                final int __tmp = entity.isDownloaded() ? 1 : 0;
                statement.bindLong(31, __tmp);
                // isPopular at index 32 uses the same 1/0 encoding.
                final int __tmp_1 = entity.isPopular() ? 1 : 0;
                statement.bindLong(32, __tmp_1);
                // currentPosition at index 33 is the first sort key in getDownloadedLayouts and
                // getAllLayouts.
                statement.bindLong(33, entity.getCurrentPosition());
                // autoSelect at 34 and autoDownload at 35 are encoded 1/0 like the other flags.
                final int __tmp_2 = entity.isAutoSelect() ? 1 : 0;
                statement.bindLong(34, __tmp_2);
                final int __tmp_3 = entity.isAutoDownload() ? 1 : 0;
                statement.bindLong(35, __tmp_3);
                // shortcuts at index 36 is nullable text.
                if (entity.getShortcuts() == null) {
                    statement.bindNull(36);
                } else {
                    statement.bindString(36, entity.getShortcuts());
                }
                // localTimestamp at index 37 is a long. It breaks ties after currentPosition in
                // some queries and is the only sort key in others.
                statement.bindLong(37, entity.getLocalTimestamp());
                // isSuggested at index 38 is the flag that getSuggestedDownloadedLayouts filters
                // on.
                final int __tmp_4 = entity.isSuggested() ? 1 : 0;
                statement.bindLong(38, __tmp_4);
                // characterIdentifier at index 39 is nullable text.
                if (entity.getCharacterIdentifier() == null) {
                    statement.bindNull(39);
                } else {
                    statement.bindString(39, entity.getCharacterIdentifier());
                }
                // Indices 40 to 42 are the emoji suggestion model resources file URL, its URI, and
                // the combined variant's URI.
                if (entity.getEmojiSuggestionModelResourcesFileURL() == null) {
                    statement.bindNull(40);
                } else {
                    statement.bindString(40, entity.getEmojiSuggestionModelResourcesFileURL());
                }
                if (entity.getEmojiSuggestionModelResourcesFileUri() == null) {
                    statement.bindNull(41);
                } else {
                    statement.bindString(41, entity.getEmojiSuggestionModelResourcesFileUri());
                }
                if (entity.getCombinedEmojiSuggestionModelResourcesFileUri() == null) {
                    statement.bindNull(42);
                } else {
                    statement.bindString(42, entity.getCombinedEmojiSuggestionModelResourcesFileUri());
                }
                // Indices 43 to 45 are the word prediction model resources file URL, URI and
                // checksum. The checksum column name drops the word Model.
                if (entity.getWordPredictionModelResourcesFileURL() == null) {
                    statement.bindNull(43);
                } else {
                    statement.bindString(43, entity.getWordPredictionModelResourcesFileURL());
                }
                if (entity.getWordPredictionModelResourcesFileUri() == null) {
                    statement.bindNull(44);
                } else {
                    statement.bindString(44, entity.getWordPredictionModelResourcesFileUri());
                }
                if (entity.getWordPredictionResourcesFileChecksum() == null) {
                    statement.bindNull(45);
                } else {
                    statement.bindString(45, entity.getWordPredictionResourcesFileChecksum());
                }
                // Indices 46 to 57 are four category groups, each written as URL, URI and
                // checksum. The URI column names in this range use upper-case URI.
                if (entity.getAppnextPlaystoreCategoryMappingURL() == null) {
                    statement.bindNull(46);
                } else {
                    statement.bindString(46, entity.getAppnextPlaystoreCategoryMappingURL());
                }
                if (entity.getAppnextPlaystoreCategoryMappingURI() == null) {
                    statement.bindNull(47);
                } else {
                    statement.bindString(47, entity.getAppnextPlaystoreCategoryMappingURI());
                }
                if (entity.getAppnextPlaystoreCategoryMappingFileChecksum() == null) {
                    statement.bindNull(48);
                } else {
                    statement.bindString(48, entity.getAppnextPlaystoreCategoryMappingFileChecksum());
                }
                if (entity.getAppnextBrowserCategoryMappingURL() == null) {
                    statement.bindNull(49);
                } else {
                    statement.bindString(49, entity.getAppnextBrowserCategoryMappingURL());
                }
                if (entity.getAppnextBrowserCategoryMappingURI() == null) {
                    statement.bindNull(50);
                } else {
                    statement.bindString(50, entity.getAppnextBrowserCategoryMappingURI());
                }
                if (entity.getAppnextBrowserCategoryMappingFileChecksum() == null) {
                    statement.bindNull(51);
                } else {
                    statement.bindString(51, entity.getAppnextBrowserCategoryMappingFileChecksum());
                }
                if (entity.getAppnextPlaystoreCategoryDictionaryURL() == null) {
                    statement.bindNull(52);
                } else {
                    statement.bindString(52, entity.getAppnextPlaystoreCategoryDictionaryURL());
                }
                if (entity.getAppnextPlaystoreCategoryDictionaryURI() == null) {
                    statement.bindNull(53);
                } else {
                    statement.bindString(53, entity.getAppnextPlaystoreCategoryDictionaryURI());
                }
                if (entity.getAppnextPlaystoreCategoryDictionaryFileChecksum() == null) {
                    statement.bindNull(54);
                } else {
                    statement.bindString(54, entity.getAppnextPlaystoreCategoryDictionaryFileChecksum());
                }
                if (entity.getAppnextBrowserCategoryDictionaryURL() == null) {
                    statement.bindNull(55);
                } else {
                    statement.bindString(55, entity.getAppnextBrowserCategoryDictionaryURL());
                }
                if (entity.getAppnextBrowserCategoryDictionaryURI() == null) {
                    statement.bindNull(56);
                } else {
                    statement.bindString(56, entity.getAppnextBrowserCategoryDictionaryURI());
                }
                if (entity.getAppnextBrowserCategoryDictionaryFileChecksum() == null) {
                    statement.bindNull(57);
                } else {
                    statement.bindString(57, entity.getAppnextBrowserCategoryDictionaryFileChecksum());
                }
                // Indices 58 and 59 are the transliteration model URL and URI.
                if (entity.getTransliterationModelURL() == null) {
                    statement.bindNull(58);
                } else {
                    statement.bindString(58, entity.getTransliterationModelURL());
                }
                if (entity.getTransliterationModelURI() == null) {
                    statement.bindNull(59);
                } else {
                    statement.bindString(59, entity.getTransliterationModelURI());
                }
                // personalizedDictionaryDecayMinThreshold at index 60 is a primitive int.
                statement.bindLong(60, entity.getPersonalizedDictionaryDecayMinThreshold());
                // The getter is getPreviewImageURL but the column at index 61 is spelled
                // previewImageUrl. The queries look it up under that column spelling.
                if (entity.getPreviewImageURL() == null) {
                    statement.bindNull(61);
                } else {
                    statement.bindString(61, entity.getPreviewImageURL());
                }
                // darkModePreviewImageURL at index 62.
                if (entity.getDarkModePreviewImageURL() == null) {
                    statement.bindNull(62);
                } else {
                    statement.bindString(62, entity.getDarkModePreviewImageURL());
                }
                // The list is turned into one string by the shared converter before binding. The
                // null check applies to the converter's output, so whenever the converter returns
                // null the column is stored as SQL NULL.
                final String _tmp = usageOrdersConverter.stringListToJson(entity.getTransliterationAlgoUsageOrders());
                if (_tmp == null) {
                    statement.bindNull(63);
                } else {
                    statement.bindString(63, _tmp);
                }
                // Index 64, the last placeholder of the insert, holds the merged word prediction
                // model resources file URI.
                if (entity.getMergedWordPredictionModelResourcesFileUri() == null) {
                    statement.bindNull(64);
                } else {
                    statement.bindString(64, entity.getMergedWordPredictionModelResourcesFileUri());
                }
            }
        };
        // The delete adapter's statement and binder. Room's handle call runs it and reports how
        // many rows went.
        this.__deletionAdapterOfLayoutsModel = new EntityDeletionOrUpdateAdapter<LayoutsModel>(__db) {
            @Override
            public String createQuery() {
                // Matches on id alone; a row whose id is not present is simply not found, and no
                // error is raised.
                return "DELETE FROM `LayoutsModel` WHERE `id` = ?";
            }

            // Binds only the id. Two different objects with the same id delete the same row.
            @Override
            public void bind(SupportSQLiteStatement statement, LayoutsModel entity) {
                statement.bindLong(1, entity.getId());
            }
        };
        // The full-row update adapter used by update.
        this.__updateAdapterOfLayoutsModel = new EntityDeletionOrUpdateAdapter<LayoutsModel>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint violation fail this statement and undo its own
                // change, rather than skipping or replacing the row. The SET list repeats the
                // insert's column order, so the binder can reuse indices 1 to 64. The id in the
                // WHERE clause is the 65th parameter.
                return "UPDATE OR ABORT `LayoutsModel` SET `id` = ?,`languageId` = ?,`languageName` = ?,`languageLocale` = ?,`languageCode` = ?,`currentVersion` = ?,`localVersion` = ?,`type` = ?,`identifier` = ?,`shortName` = ?,`fullName` = ?,`description` = ?,`defaultSuggestions` = ?,`dictionaryURL` = ?,`dictionaryUri` = ?,`dictionaryFileChecksum` = ?,`keywordEmojiMappingURL` = ?,`keywordEmojiMappingUri` = ?,`latinKeywordEmojiMappingURL` = ?,`latinKeywordEmojiMappingUri` = ?,`transliterationRegexMappingURL` = ?,`transliterationRegexMappingUri` = ?,`transliterationMappingURL` = ?,`transliterationMappingUri` = ?,`transliterationMappingFileChecksum` = ?,`transliterationCharacterMappingURL` = ?,`transliterationCharacterMappingUri` = ?,`transliterationCharacterMappingFileChecksum` = ?,`mergedDictionaryUri` = ?,`mergedDictionaryFileChecksum` = ?,`isDownloaded` = ?,`isPopular` = ?,`currentPosition` = ?,`autoSelect` = ?,`autoDownload` = ?,`shortcuts` = ?,`localTimestamp` = ?,`isSuggested` = ?,`characterIdentifier` = ?,`emojiSuggestionModelResourcesFileURL` = ?,`emojiSuggestionModelResourcesFileUri` = ?,`combinedEmojiSuggestionModelResourcesFileUri` = ?,`wordPredictionModelResourcesFileURL` = ?,`wordPredictionModelResourcesFileUri` = ?,`wordPredictionResourcesFileChecksum` = ?,`appnextPlaystoreCategoryMappingURL` = ?,`appnextPlaystoreCategoryMappingURI` = ?,`appnextPlaystoreCategoryMappingFileChecksum` = ?,`appnextBrowserCategoryMappingURL` = ?,`appnextBrowserCategoryMappingURI` = ?,`appnextBrowserCategoryMappingFileChecksum` = ?,`appnextPlaystoreCategoryDictionaryURL` = ?,`appnextPlaystoreCategoryDictionaryURI` = ?,`appnextPlaystoreCategoryDictionaryFileChecksum` = ?,`appnextBrowserCategoryDictionaryURL` = ?,`appnextBrowserCategoryDictionaryURI` = ?,`appnextBrowserCategoryDictionaryFileChecksum` = ?,`transliterationModelURL` = ?,`transliterationModelURI` = ?,`personalizedDictionaryDecayMinThreshold` = ?,`previewImageUrl` = ?,`darkModePreviewImageURL` = ?,`transliterationAlgoUsageOrders` = ?,`mergedWordPredictionModelResourcesFileUri` = ? WHERE `id` = ?";
            }

            // Same mapping as the insert binder for indices 1 to 64, followed by a second binding
            // of the id at index 65 for the WHERE clause. Because id is set and matched with the
            // same value, the row keeps its id. An entity whose id matches no row changes nothing.
            @Override
            public void bind(SupportSQLiteStatement statement, LayoutsModel entity) {
                // Index 1 assigns id to itself. The row being changed is picked by the copy bound
                // at index 65.
                statement.bindLong(1, entity.getId());
                statement.bindLong(2, entity.getLanguageId());
                if (entity.getLanguageName() == null) {
                    // A nullable text column that is null on the entity clears the stored value to
                    // NULL here, just as insert would.
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getLanguageName());
                }
                if (entity.getLanguageLocale() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getLanguageLocale());
                }
                if (entity.getLanguageCode() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getLanguageCode());
                }
                // Versions are written back exactly as held on the entity. Use updateLocalVersion
                // to change only localVersion for a whole language.
                statement.bindLong(6, entity.getCurrentVersion());
                statement.bindLong(7, entity.getLocalVersion());
                if (entity.getType() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getType());
                }
                if (entity.getIdentifier() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getIdentifier());
                }
                if (entity.getShortName() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.getShortName());
                }
                if (entity.getFullName() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.getFullName());
                }
                if (entity.getDescription() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, entity.getDescription());
                }
                if (entity.getDefaultSuggestions() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, entity.getDefaultSuggestions());
                }
                // The dictionary URL, URI and checksum at 14 to 16 match the insert indices
                // one-for-one.
                if (entity.getDictionaryURL() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, entity.getDictionaryURL());
                }
                if (entity.getDictionaryUri() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, entity.getDictionaryUri());
                }
                if (entity.getDictionaryFileChecksum() == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, entity.getDictionaryFileChecksum());
                }
                if (entity.getKeywordEmojiMappingURL() == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, entity.getKeywordEmojiMappingURL());
                }
                if (entity.getKeywordEmojiMappingUri() == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, entity.getKeywordEmojiMappingUri());
                }
                if (entity.getLatinKeywordEmojiMappingURL() == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, entity.getLatinKeywordEmojiMappingURL());
                }
                if (entity.getLatinKeywordEmojiMappingUri() == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, entity.getLatinKeywordEmojiMappingUri());
                }
                if (entity.getTransliterationRegexMappingURL() == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindString(21, entity.getTransliterationRegexMappingURL());
                }
                if (entity.getTransliterationRegexMappingUri() == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindString(22, entity.getTransliterationRegexMappingUri());
                }
                if (entity.getTransliterationMappingURL() == null) {
                    statement.bindNull(23);
                } else {
                    statement.bindString(23, entity.getTransliterationMappingURL());
                }
                if (entity.getTransliterationMappingUri() == null) {
                    statement.bindNull(24);
                } else {
                    statement.bindString(24, entity.getTransliterationMappingUri());
                }
                if (entity.getTransliterationMappingFileChecksum() == null) {
                    statement.bindNull(25);
                } else {
                    statement.bindString(25, entity.getTransliterationMappingFileChecksum());
                }
                if (entity.getTransliterationCharacterMappingURL() == null) {
                    statement.bindNull(26);
                } else {
                    statement.bindString(26, entity.getTransliterationCharacterMappingURL());
                }
                if (entity.getTransliterationCharacterMappingUri() == null) {
                    statement.bindNull(27);
                } else {
                    statement.bindString(27, entity.getTransliterationCharacterMappingUri());
                }
                if (entity.getTransliterationCharacterMappingFileChecksum() == null) {
                    statement.bindNull(28);
                } else {
                    statement.bindString(28, entity.getTransliterationCharacterMappingFileChecksum());
                }
                // mergedDictionaryUri at 29 is rewritten from the entity.
                // updateMergedDictionaryUri offers a narrower way to set it per language.
                if (entity.getMergedDictionaryUri() == null) {
                    statement.bindNull(29);
                } else {
                    statement.bindString(29, entity.getMergedDictionaryUri());
                }
                if (entity.getMergedDictionaryFileChecksum() == null) {
                    statement.bindNull(30);
                } else {
                    statement.bindString(30, entity.getMergedDictionaryFileChecksum());
                }
                // Flags use the same 1/0 encoding as in insert. An update with a stale entity can
                // therefore flip isDownloaded back; updateDownloaded changes that single column
                // instead.
                final int __tmp = entity.isDownloaded() ? 1 : 0;
                statement.bindLong(31, __tmp);
                final int __tmp_1 = entity.isPopular() ? 1 : 0;
                statement.bindLong(32, __tmp_1);
                // currentPosition from the entity overwrites any value set earlier through
                // updateCurrentPosition.
                statement.bindLong(33, entity.getCurrentPosition());
                final int __tmp_2 = entity.isAutoSelect() ? 1 : 0;
                statement.bindLong(34, __tmp_2);
                final int __tmp_3 = entity.isAutoDownload() ? 1 : 0;
                statement.bindLong(35, __tmp_3);
                if (entity.getShortcuts() == null) {
                    statement.bindNull(36);
                } else {
                    statement.bindString(36, entity.getShortcuts());
                }
                // localTimestamp at 37 is rewritten too, which can move the row within the
                // timestamp-ordered queries.
                statement.bindLong(37, entity.getLocalTimestamp());
                final int __tmp_4 = entity.isSuggested() ? 1 : 0;
                statement.bindLong(38, __tmp_4);
                if (entity.getCharacterIdentifier() == null) {
                    statement.bindNull(39);
                } else {
                    statement.bindString(39, entity.getCharacterIdentifier());
                }
                if (entity.getEmojiSuggestionModelResourcesFileURL() == null) {
                    statement.bindNull(40);
                } else {
                    statement.bindString(40, entity.getEmojiSuggestionModelResourcesFileURL());
                }
                if (entity.getEmojiSuggestionModelResourcesFileUri() == null) {
                    statement.bindNull(41);
                } else {
                    statement.bindString(41, entity.getEmojiSuggestionModelResourcesFileUri());
                }
                if (entity.getCombinedEmojiSuggestionModelResourcesFileUri() == null) {
                    statement.bindNull(42);
                } else {
                    statement.bindString(42, entity.getCombinedEmojiSuggestionModelResourcesFileUri());
                }
                if (entity.getWordPredictionModelResourcesFileURL() == null) {
                    statement.bindNull(43);
                } else {
                    statement.bindString(43, entity.getWordPredictionModelResourcesFileURL());
                }
                if (entity.getWordPredictionModelResourcesFileUri() == null) {
                    statement.bindNull(44);
                } else {
                    statement.bindString(44, entity.getWordPredictionModelResourcesFileUri());
                }
                if (entity.getWordPredictionResourcesFileChecksum() == null) {
                    statement.bindNull(45);
                } else {
                    statement.bindString(45, entity.getWordPredictionResourcesFileChecksum());
                }
                if (entity.getAppnextPlaystoreCategoryMappingURL() == null) {
                    statement.bindNull(46);
                } else {
                    statement.bindString(46, entity.getAppnextPlaystoreCategoryMappingURL());
                }
                if (entity.getAppnextPlaystoreCategoryMappingURI() == null) {
                    statement.bindNull(47);
                } else {
                    statement.bindString(47, entity.getAppnextPlaystoreCategoryMappingURI());
                }
                if (entity.getAppnextPlaystoreCategoryMappingFileChecksum() == null) {
                    statement.bindNull(48);
                } else {
                    statement.bindString(48, entity.getAppnextPlaystoreCategoryMappingFileChecksum());
                }
                if (entity.getAppnextBrowserCategoryMappingURL() == null) {
                    statement.bindNull(49);
                } else {
                    statement.bindString(49, entity.getAppnextBrowserCategoryMappingURL());
                }
                if (entity.getAppnextBrowserCategoryMappingURI() == null) {
                    statement.bindNull(50);
                } else {
                    statement.bindString(50, entity.getAppnextBrowserCategoryMappingURI());
                }
                if (entity.getAppnextBrowserCategoryMappingFileChecksum() == null) {
                    statement.bindNull(51);
                } else {
                    statement.bindString(51, entity.getAppnextBrowserCategoryMappingFileChecksum());
                }
                if (entity.getAppnextPlaystoreCategoryDictionaryURL() == null) {
                    statement.bindNull(52);
                } else {
                    statement.bindString(52, entity.getAppnextPlaystoreCategoryDictionaryURL());
                }
                if (entity.getAppnextPlaystoreCategoryDictionaryURI() == null) {
                    statement.bindNull(53);
                } else {
                    statement.bindString(53, entity.getAppnextPlaystoreCategoryDictionaryURI());
                }
                if (entity.getAppnextPlaystoreCategoryDictionaryFileChecksum() == null) {
                    statement.bindNull(54);
                } else {
                    statement.bindString(54, entity.getAppnextPlaystoreCategoryDictionaryFileChecksum());
                }
                if (entity.getAppnextBrowserCategoryDictionaryURL() == null) {
                    statement.bindNull(55);
                } else {
                    statement.bindString(55, entity.getAppnextBrowserCategoryDictionaryURL());
                }
                if (entity.getAppnextBrowserCategoryDictionaryURI() == null) {
                    statement.bindNull(56);
                } else {
                    statement.bindString(56, entity.getAppnextBrowserCategoryDictionaryURI());
                }
                if (entity.getAppnextBrowserCategoryDictionaryFileChecksum() == null) {
                    statement.bindNull(57);
                } else {
                    statement.bindString(57, entity.getAppnextBrowserCategoryDictionaryFileChecksum());
                }
                if (entity.getTransliterationModelURL() == null) {
                    statement.bindNull(58);
                } else {
                    statement.bindString(58, entity.getTransliterationModelURL());
                }
                if (entity.getTransliterationModelURI() == null) {
                    statement.bindNull(59);
                } else {
                    statement.bindString(59, entity.getTransliterationModelURI());
                }
                // The threshold int at index 60 matches the insert binding.
                statement.bindLong(60, entity.getPersonalizedDictionaryDecayMinThreshold());
                if (entity.getPreviewImageURL() == null) {
                    statement.bindNull(61);
                } else {
                    statement.bindString(61, entity.getPreviewImageURL());
                }
                if (entity.getDarkModePreviewImageURL() == null) {
                    statement.bindNull(62);
                } else {
                    statement.bindString(62, entity.getDarkModePreviewImageURL());
                }
                // Same converter call as in insert, so the stored list form stays identical
                // between inserted and updated rows.
                final String _tmp = usageOrdersConverter.stringListToJson(entity.getTransliterationAlgoUsageOrders());
                if (_tmp == null) {
                    statement.bindNull(63);
                } else {
                    statement.bindString(63, _tmp);
                }
                if (entity.getMergedWordPredictionModelResourcesFileUri() == null) {
                    statement.bindNull(64);
                } else {
                    statement.bindString(64, entity.getMergedWordPredictionModelResourcesFileUri());
                }
                // The 65th parameter fills the WHERE id = ? slot. Without it the statement would
                // run with that parameter unbound.
                statement.bindLong(65, entity.getId());
            }
        };
        // Shared statement behind updateDownloaded. It is acquired per call and released after.
        this.__preparedStmtOfUpdateDownloaded = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Targets one row by id. The caller binds the flag as 1 or 0 first and the id
                // second.
                final String _query = "UPDATE LayoutsModel SET isDownloaded = ? WHERE id = ?";
                return _query;
            }
        };
        // Shared statement behind updateCurrentPosition.
        this.__preparedStmtOfUpdateCurrentPosition = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Matches on languageId, so every layout row of that language ends up with the
                // same position.
                final String _query = "UPDATE LayoutsModel SET currentPosition = ? WHERE languageId = ?";
                return _query;
            }
        };
        // Shared statement behind updateDictionaryUri.
        this.__preparedStmtOfUpdateDictionaryUri = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Like the other single-column setters that follow, this updates every row sharing
                // the languageId, not one layout.
                final String _query = "UPDATE LayoutsModel SET dictionaryUri=? WHERE languageId = ?";
                return _query;
            }
        };
        // Shared statement behind updateKeywordEmojiMappingUri.
        this.__preparedStmtOfUpdateKeywordEmojiMappingUri = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The value is bound first and the language second; the method binds in that
                // order.
                final String _query = "UPDATE LayoutsModel SET keywordEmojiMappingUri=? WHERE languageId = ?";
                return _query;
            }
        };
        // Shared statement behind updateLatinKeywordEmojiMappingUri.
        this.__preparedStmtOfUpdateLatinKeywordEmojiMappingUri = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE LayoutsModel SET latinKeywordEmojiMappingUri=? WHERE languageId = ?";
                return _query;
            }
        };
        // Shared statement behind updateTransliterationMappingUri.
        this.__preparedStmtOfUpdateTransliterationMappingUri = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE LayoutsModel SET transliterationMappingUri=? WHERE languageId = ?";
                return _query;
            }
        };
        // Shared statement behind updateTransliterationModelUri.
        this.__preparedStmtOfUpdateTransliterationModelUri = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The column here is transliterationModelURI, upper case, while the method name
                // ends in Uri.
                final String _query = "UPDATE LayoutsModel SET transliterationModelURI=? WHERE languageId = ?";
                return _query;
            }
        };
        // Shared statement behind updateTransliterationRegexMappingUri.
        this.__preparedStmtOfUpdateTransliterationRegexMappingUri = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE LayoutsModel SET transliterationRegexMappingUri=? WHERE languageId = ?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateTransliterationCharacterMappingUri = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE LayoutsModel SET transliterationCharacterMappingUri=? WHERE languageId = ?";
                return _query;
            }
        };
        // Shared statement behind updateMergedDictionaryUri.
        this.__preparedStmtOfUpdateMergedDictionaryUri = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE LayoutsModel SET mergedDictionaryUri=? WHERE languageId = ?";
                return _query;
            }
        };
        // Shared statement behind updateEmojiSuggestionModelResourcesFileUri.
        this.__preparedStmtOfUpdateEmojiSuggestionModelResourcesFileUri = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE LayoutsModel SET emojiSuggestionModelResourcesFileUri=? WHERE languageId = ?";
                return _query;
            }
        };
        // Shared statement behind updateCombinedEmojiSuggestionModelResourcesFileUri.
        this.__preparedStmtOfUpdateCombinedEmojiSuggestionModelResourcesFileUri = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE LayoutsModel SET combinedEmojiSuggestionModelResourcesFileUri=? WHERE languageId = ?";
                return _query;
            }
        };
        // Shared statement behind updateWordPredictionModelResourcesFileUri.
        this.__preparedStmtOfUpdateWordPredictionModelResourcesFileUri = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE LayoutsModel SET wordPredictionModelResourcesFileUri=? WHERE languageId = ?";
                return _query;
            }
        };
        // Shared statement behind updateLocalVersion; the version is bound as a long.
        this.__preparedStmtOfUpdateLocalVersion = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE LayoutsModel SET localVersion=? WHERE languageId = ?";
                return _query;
            }
        };
        // Shared statement behind updateAppnextBrowserCategoryMappingUri.
        this.__preparedStmtOfUpdateAppnextBrowserCategoryMappingUri = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE LayoutsModel SET appnextBrowserCategoryMappingURI=? WHERE languageId = ?";
                return _query;
            }
        };
        // Shared statement behind updateAppnextPlaystoreCategoryMappingUri.
        this.__preparedStmtOfUpdateAppnextPlaystoreCategoryMappingUri = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE LayoutsModel SET appnextPlaystoreCategoryMappingURI=? WHERE languageId = ?";
                return _query;
            }
        };
        // Shared statement behind updateAppnextBrowserCategoryDictionaryUri.
        this.__preparedStmtOfUpdateAppnextBrowserCategoryDictionaryUri = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE LayoutsModel SET appnextBrowserCategoryDictionaryURI=? WHERE languageId = ?";
                return _query;
            }
        };
        // Shared statement behind updateAppnextPlaystoreCategoryDictionaryUri.
        this.__preparedStmtOfUpdateAppnextPlaystoreCategoryDictionaryUri = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE LayoutsModel SET appnextPlaystoreCategoryDictionaryURI=? WHERE languageId = ?";
                return _query;
            }
        };
        // Shared statement behind replaceDictionaryUri.
        this.__preparedStmtOfReplaceDictionaryUri = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // There is no WHERE clause, so every row of the table is rewritten, with each
                // occurrence of the first argument inside dictionaryUri replaced by the second.
                // The back-quoted name calls SQLite's replace() string function. Rows whose
                // dictionaryUri is NULL stay NULL.
                final String _query = "UPDATE LayoutsModel SET dictionaryUri = `REPLACE`(dictionaryUri, ? , ?)";
                return _query;
            }
        };
        // Shared statement behind replaceKeywordEmojiMappingUri.
        this.__preparedStmtOfReplaceKeywordEmojiMappingUri = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Rewrites keywordEmojiMappingUri in all rows. A row whose value does not contain
                // the search text keeps its value, because replace() returns the input unchanged
                // when there is no match.
                final String _query = "UPDATE LayoutsModel SET keywordEmojiMappingUri = `REPLACE`(keywordEmojiMappingUri, ? , ?)";
                return _query;
            }
        };
        // Shared statement behind replaceLatinKeywordEmojiMappingUri.
        this.__preparedStmtOfReplaceLatinKeywordEmojiMappingUri = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE LayoutsModel SET latinKeywordEmojiMappingUri = `REPLACE`(latinKeywordEmojiMappingUri, ? , ?)";
                return _query;
            }
        };
        // Shared statement behind replaceTransliterationRegexMappingUri.
        this.__preparedStmtOfReplaceTransliterationRegexMappingUri = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE LayoutsModel SET transliterationRegexMappingUri = `REPLACE`(transliterationRegexMappingUri, ? , ?)";
                return _query;
            }
        };
        // Shared statement behind replaceTransliterationMappingUri.
        this.__preparedStmtOfReplaceTransliterationMappingUri = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE LayoutsModel SET transliterationMappingUri = `REPLACE`(transliterationMappingUri, ? , ?)";
                return _query;
            }
        };
        // Shared statement behind replaceTransliterationCharacterMappingUri.
        this.__preparedStmtOfReplaceTransliterationCharacterMappingUri = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // This is the only statement here that writes transliterationCharacterMappingUri
                // apart from the whole-row insert and update.
                final String _query = "UPDATE LayoutsModel SET transliterationCharacterMappingUri = `REPLACE`(transliterationCharacterMappingUri, ? , ?)";
                return _query;
            }
        };
        // Shared statement behind replaceMergedDictionaryUri.
        this.__preparedStmtOfReplaceMergedDictionaryUri = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE LayoutsModel SET mergedDictionaryUri = `REPLACE`(mergedDictionaryUri, ? , ?)";
                return _query;
            }
        };
        // Shared statement behind replaceEmojiSuggestionModelResourcesFileUri.
        this.__preparedStmtOfReplaceEmojiSuggestionModelResourcesFileUri = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE LayoutsModel SET emojiSuggestionModelResourcesFileUri = `REPLACE`(emojiSuggestionModelResourcesFileUri, ? , ?)";
                return _query;
            }
        };
        // Shared statement behind replaceWordPredictionModelResourcesFileUri.
        this.__preparedStmtOfReplaceWordPredictionModelResourcesFileUri = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE LayoutsModel SET wordPredictionModelResourcesFileUri = `REPLACE`(wordPredictionModelResourcesFileUri, ? , ?)";
                return _query;
            }
        };
        // Shared statement behind replaceAppnextPlaystoreCategoryMappingUri.
        this.__preparedStmtOfReplaceAppnextPlaystoreCategoryMappingUri = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE LayoutsModel SET appnextPlaystoreCategoryMappingURI = `REPLACE`(appnextPlaystoreCategoryMappingURI, ? , ?)";
                return _query;
            }
        };
        // Shared statement behind replaceAppnextBrowserCategoryMappingUri.
        this.__preparedStmtOfReplaceAppnextBrowserCategoryMappingUri = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE LayoutsModel SET appnextBrowserCategoryMappingURI = `REPLACE`(appnextBrowserCategoryMappingURI, ? , ?)";
                return _query;
            }
        };
        // Shared statement behind replaceAppnextPlaystoreCategoryDictionaryUri.
        this.__preparedStmtOfReplaceAppnextPlaystoreCategoryDictionaryUri = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE LayoutsModel SET appnextPlaystoreCategoryDictionaryURI = `REPLACE`(appnextPlaystoreCategoryDictionaryURI, ? , ?)";
                return _query;
            }
        };
        // Shared statement behind replaceAppnextBrowserCategoryDictionaryUri.
        this.__preparedStmtOfReplaceAppnextBrowserCategoryDictionaryUri = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE LayoutsModel SET appnextBrowserCategoryDictionaryURI = `REPLACE`(appnextBrowserCategoryDictionaryURI, ? , ?)";
                return _query;
            }
        };
        // Shared statement behind replaceTransliterationModelUri.
        this.__preparedStmtOfReplaceTransliterationModelUri = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Operates on the upper-case transliterationModelURI column, the same one
                // updateTransliterationModelUri sets.
                final String _query = "UPDATE LayoutsModel SET transliterationModelURI = `REPLACE`(transliterationModelURI, ? , ?)";
                return _query;
            }
        };
        // Shared statement behind replaceCombinedEmojiSuggestionModelResourcesFileUri.
        this.__preparedStmtOfReplaceCombinedEmojiSuggestionModelResourcesFileUri = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE LayoutsModel SET combinedEmojiSuggestionModelResourcesFileUri = `REPLACE`(combinedEmojiSuggestionModelResourcesFileUri, ? , ?)";
                return _query;
            }
        };
        // Shared statement behind updateMergedWordPredictionModelResourcesFileUri.
        this.__preparedStmtOfUpdateMergedWordPredictionModelResourcesFileUri = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // A plain per-language set of the new value; it does no text substitution, despite
                // being declared among the replace statements.
                final String _query = "UPDATE LayoutsModel SET mergedWordPredictionModelResourcesFileUri = ? WHERE languageId= ?";
                return _query;
            }
        };
    }

    /**
     * Writes one layout through the insertion adapter inside a transaction opened here. If a
     * caller already holds a transaction on this database, this one nests inside it and commits
     * only with the outer one.
     */
    @Override
    public void insert(LayoutsModel layoutsModel) {
        // Room's guard that throws when this blocking method is called from inside a suspending
        // transaction, which a plain transaction opened here could not join.
        this.__db.assertNotSuspendingTransaction();
        // Opening the transaction before the insert lets endTransaction roll the write back if the
        // insert throws.
        this.__db.beginTransaction();
        try {
            // Binds all 64 columns and executes. With OR REPLACE, a row clashing on a unique key
            // is removed first.
            this.__insertionAdapterOfLayoutsModel.insert(layoutsModel);
            // Marked successful only after the insert returns. An exception skips this line, and
            // endTransaction then rolls back.
            this.__db.setTransactionSuccessful();
        } finally {
            // Runs on both the normal and the exceptional path, so the transaction opened above is
            // always closed.
            this.__db.endTransaction();
        }
    }

    /**
     * Inserts the whole list in one transaction, so either every row is written or, if any insert
     * throws, none are. The array holds one row id per element, in list order. An empty list gives
     * an empty array and writes nothing.
     */
    @Override
    public long[] insertAndReturnIds(List<LayoutsModel> layoutsModelList) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Each element is bound and executed in turn on the same compiled statement. For
            // example, three layouts give a long[3] whose i-th value is the row id SQLite reports
            // for element i.
            final long[] _result = this.__insertionAdapterOfLayoutsModel.insertAndReturnIdsArray(layoutsModelList);
            this.__db.setTransactionSuccessful();
            // The result is returned from inside try, so finally still ends the transaction before
            // the caller receives it.
            return _result;
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Returns the number of rows removed: 1 when a row with the entity's id existed, 0 otherwise.
     * The accumulator starts at 0 and is added to once.
     */
    @Override
    public int delete(LayoutsModel layoutsModel) {
        this.__db.assertNotSuspendingTransaction();
        int _total = 0;
        this.__db.beginTransaction();
        try {
            // handle binds the id and runs the DELETE, returning SQLite's changed-row count.
            _total += this.__deletionAdapterOfLayoutsModel.handle(layoutsModel);
            this.__db.setTransactionSuccessful();
            // Returned after setTransactionSuccessful; the finally block commits before the value
            // reaches the caller.
            return _total;
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Rewrites the row with the entity's id and returns how many rows changed, 1 or 0. Zero means
     * no row had that id; no insert happens in that case.
     */
    @Override
    public int update(LayoutsModel layoutsModel) {
        this.__db.assertNotSuspendingTransaction();
        int _total = 0;
        this.__db.beginTransaction();
        try {
            // handle runs the 65-parameter UPDATE and yields the changed-row count.
            _total += this.__updateAdapterOfLayoutsModel.handle(layoutsModel);
            this.__db.setTransactionSuccessful();
            // Count returned after the transaction is marked successful; endTransaction in finally
            // commits it.
            return _total;
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Sets isDownloaded on the one row with this id. The shared statement is acquired, bound,
     * executed and handed back. If another thread is holding the shared one, acquire compiles a
     * separate statement, so concurrent calls do not overwrite each other's bindings.
     */
    @Override
    public void updateDownloaded(boolean status, long id) {
        this.__db.assertNotSuspendingTransaction();
        // Takes the shared compiled statement, or a fresh one when it is busy.
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdateDownloaded.acquire();
        int _argIndex = 1;
        // true binds 1 and false binds 0, the same encoding the entity binders use.
        final int __tmp = status ? 1 : 0;
        _stmt.bindLong(_argIndex, __tmp);
        _argIndex = 2;
        // The id fills the WHERE slot, which is the second placeholder.
        _stmt.bindLong(_argIndex, id);
        // Binding happens before the transaction opens; only the execution runs inside it.
        this.__db.beginTransaction();
        try {
            // The changed-row count is discarded. An unknown id changes nothing and raises no
            // error.
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            // Released after endTransaction so the statement goes back to its shared slot even
            // when execution throws.
            this.__preparedStmtOfUpdateDownloaded.release(_stmt);
        }
    }

    /**
     * The signature takes (languageId, currentPosition) while the SQL wants the position first, so
     * the binds below swap them. Returns how many rows changed: for example 3 when the language
     * has three layout rows, and 0 when it has none.
     */
    @Override
    public int updateCurrentPosition(long languageId, long currentPosition) {
        this.__db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdateCurrentPosition.acquire();
        int _argIndex = 1;
        // The position goes to placeholder 1, the SET value.
        _stmt.bindLong(_argIndex, currentPosition);
        _argIndex = 2;
        // The language id goes to placeholder 2, the WHERE value.
        _stmt.bindLong(_argIndex, languageId);
        this.__db.beginTransaction();
        try {
            // executeUpdateDelete reports SQLite's count of rows changed by this statement.
            final int _result = _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
            // Returned to the shared slot after the transaction ends, on success and failure
            // alike.
            this.__preparedStmtOfUpdateCurrentPosition.release(_stmt);
        }
    }

    /**
     * Stores uri as dictionaryUri on every row of the language. A null uri clears the column to
     * SQL NULL rather than leaving it as it was.
     */
    @Override
    public void updateDictionaryUri(long languageId, String uri) {
        this.__db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdateDictionaryUri.acquire();
        int _argIndex = 1;
        // A null argument cannot go through bindString, so it is bound as SQL NULL.
        if (uri == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, uri);
        }
        _argIndex = 2;
        // The language id is bound second, matching the WHERE placeholder.
        _stmt.bindLong(_argIndex, languageId);
        this.__db.beginTransaction();
        try {
            // No result is returned. Zero matching rows is not reported as an error.
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfUpdateDictionaryUri.release(_stmt);
        }
    }

    /**
     * Sets keywordEmojiMappingUri on all rows of the language. Binding, transaction and release
     * follow the same order as updateDictionaryUri.
     */
    @Override
    public void updateKeywordEmojiMappingUri(long languageId, String uri) {
        this.__db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdateKeywordEmojiMappingUri.acquire();
        int _argIndex = 1;
        // Null clears the column; any other value replaces it outright, with no text substitution.
        if (uri == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, uri);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, languageId);
        this.__db.beginTransaction();
        try {
            // Runs inside the transaction opened just above, so the change is committed only if no
            // exception occurs.
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfUpdateKeywordEmojiMappingUri.release(_stmt);
        }
    }

    /**
     * Sets latinKeywordEmojiMappingUri for all rows sharing the language id.
     */
    @Override
    public void updateLatinKeywordEmojiMappingUri(long languageId, String uri) {
        this.__db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdateLatinKeywordEmojiMappingUri.acquire();
        int _argIndex = 1;
        // A null uri stores NULL in every matching row.
        if (uri == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, uri);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, languageId);
        this.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            // Release happens after the transaction ends, on both success and failure.
            this.__preparedStmtOfUpdateLatinKeywordEmojiMappingUri.release(_stmt);
        }
    }

    /**
     * Sets transliterationMappingUri for the whole language, nulls included.
     */
    @Override
    public void updateTransliterationMappingUri(long languageId, String uri) {
        this.__db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdateTransliterationMappingUri.acquire();
        int _argIndex = 1;
        if (uri == null) {
            _stmt.bindNull(_argIndex);
        } else {
            // Text value at placeholder 1; the language id follows at 2.
            _stmt.bindString(_argIndex, uri);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, languageId);
        this.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfUpdateTransliterationMappingUri.release(_stmt);
        }
    }

    /**
     * Writes the upper-case transliterationModelURI column for every row of the language.
     */
    @Override
    public void updateTransliterationModelUri(long languageId, String uri) {
        this.__db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdateTransliterationModelUri.acquire();
        int _argIndex = 1;
        // A null uri clears the model URI column for the language.
        if (uri == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, uri);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, languageId);
        this.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfUpdateTransliterationModelUri.release(_stmt);
        }
    }

    /**
     * Sets transliterationRegexMappingUri for the language's rows.
     */
    @Override
    public void updateTransliterationRegexMappingUri(long languageId, String uri) {
        this.__db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdateTransliterationRegexMappingUri.acquire();
        int _argIndex = 1;
        if (uri == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, uri);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, languageId);
        this.__db.beginTransaction();
        try {
            // One statement updates every matching row, so all of the language's layouts change in
            // a single step.
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfUpdateTransliterationRegexMappingUri.release(_stmt);
        }
    }

    /**
     * Sets mergedDictionaryUri for every row of the language. This is narrower than update, which
     * would also rewrite the checksum and every other column.
     */
    @Override
    public void updateMergedDictionaryUri(long languageId, String uri) {
        this.__db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdateMergedDictionaryUri.acquire();
        int _argIndex = 1;
        // A null uri stores NULL.
        if (uri == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, uri);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, languageId);
        this.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfUpdateMergedDictionaryUri.release(_stmt);
        }
    }

    /**
     * Sets emojiSuggestionModelResourcesFileUri for the language.
     */
    @Override
    public void updateEmojiSuggestionModelResourcesFileUri(long languageId, String uri) {
        this.__db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdateEmojiSuggestionModelResourcesFileUri.acquire();
        int _argIndex = 1;
        if (uri == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, uri);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, languageId);
        this.__db.beginTransaction();
        try {
            // Rows of other languages are untouched because the WHERE clause matches only this
            // languageId.
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfUpdateEmojiSuggestionModelResourcesFileUri.release(_stmt);
        }
    }

    /**
     * Sets combinedEmojiSuggestionModelResourcesFileUri for the language.
     */
    @Override
    public void updateCombinedEmojiSuggestionModelResourcesFileUri(long languageId, String uri) {
        this.__db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdateCombinedEmojiSuggestionModelResourcesFileUri.acquire();
        int _argIndex = 1;
        // A null uri clears the column in every matching row.
        if (uri == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, uri);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, languageId);
        this.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfUpdateCombinedEmojiSuggestionModelResourcesFileUri.release(_stmt);
        }
    }

    /**
     * Sets wordPredictionModelResourcesFileUri for the language. The merged variant has its own
     * method further down.
     */
    @Override
    public void updateWordPredictionModelResourcesFileUri(long languageId, String uri) {
        this.__db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdateWordPredictionModelResourcesFileUri.acquire();
        int _argIndex = 1;
        if (uri == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, uri);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, languageId);
        this.__db.beginTransaction();
        try {
            // Executed inside the method's own transaction; the statement is released in finally.
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfUpdateWordPredictionModelResourcesFileUri.release(_stmt);
        }
    }

    /**
     * Writes the same localVersion to all rows of the language. The int parameter is widened to
     * long for binding, so every int value is stored exactly.
     */
    @Override
    public void updateLocalVersion(long languageId, int localVersion) {
        this.__db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdateLocalVersion.acquire();
        int _argIndex = 1;
        // No null case here because localVersion is a primitive.
        _stmt.bindLong(_argIndex, localVersion);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, languageId);
        this.__db.beginTransaction();
        try {
            // The row count is not returned; callers cannot tell from this method whether any row
            // matched.
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfUpdateLocalVersion.release(_stmt);
        }
    }

    /**
     * Sets the browser category-mapping URI column for every row of the language.
     */
    @Override
    public void updateAppnextBrowserCategoryMappingUri(long languageId, String uri) {
        this.__db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdateAppnextBrowserCategoryMappingUri.acquire();
        int _argIndex = 1;
        // A null uri clears that column.
        if (uri == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, uri);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, languageId);
        this.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfUpdateAppnextBrowserCategoryMappingUri.release(_stmt);
        }
    }

    /**
     * Sets the other category-mapping URI column for every row of the language.
     */
    @Override
    public void updateAppnextPlaystoreCategoryMappingUri(long languageId, String uri) {
        this.__db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdateAppnextPlaystoreCategoryMappingUri.acquire();
        int _argIndex = 1;
        if (uri == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, uri);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, languageId);
        this.__db.beginTransaction();
        try {
            // Same transaction pattern as the sibling setters: bind, begin, execute, mark
            // successful, end, then release.
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfUpdateAppnextPlaystoreCategoryMappingUri.release(_stmt);
        }
    }

    /**
     * Sets the browser category-dictionary URI column for the language.
     */
    @Override
    public void updateAppnextBrowserCategoryDictionaryUri(long languageId, String uri) {
        this.__db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdateAppnextBrowserCategoryDictionaryUri.acquire();
        int _argIndex = 1;
        // A null uri binds NULL, clearing the value.
        if (uri == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, uri);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, languageId);
        this.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfUpdateAppnextBrowserCategoryDictionaryUri.release(_stmt);
        }
    }

    /**
     * Sets the other category-dictionary URI column for the language.
     */
    @Override
    public void updateAppnextPlaystoreCategoryDictionaryUri(long languageId, String uri) {
        this.__db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdateAppnextPlaystoreCategoryDictionaryUri.acquire();
        int _argIndex = 1;
        if (uri == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, uri);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, languageId);
        this.__db.beginTransaction();
        try {
            // Changes only the rows whose languageId matches the second placeholder.
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfUpdateAppnextPlaystoreCategoryDictionaryUri.release(_stmt);
        }
    }

    /**
     * Substitutes text inside dictionaryUri in every row of the table. For example, with search
     * "cache/" and replacement "files/", a value "cache/en.dict" becomes "files/en.dict", and
     * values without "cache/" stay as they are. SQLite's replace() returns NULL when any argument
     * is NULL, so passing null for either string sets the column to NULL in every row.
     */
    @Override
    public void replaceDictionaryUri(String search, String replacement) {
        this.__db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfReplaceDictionaryUri.acquire();
        int _argIndex = 1;
        // The search text fills the second argument of replace(), after the column.
        if (search == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, search);
        }
        _argIndex = 2;
        // The replacement text fills the third argument of replace().
        if (replacement == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, replacement);
        }
        this.__db.beginTransaction();
        try {
            // A single statement covers the whole table, so either every row is rewritten or, if
            // it fails, none are.
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfReplaceDictionaryUri.release(_stmt);
        }
    }

    /**
     * Substitutes text inside keywordEmojiMappingUri across all rows, with the same null handling
     * as replaceDictionaryUri.
     */
    @Override
    public void replaceKeywordEmojiMappingUri(String search, String replacement) {
        this.__db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfReplaceKeywordEmojiMappingUri.acquire();
        int _argIndex = 1;
        // Every occurrence of the search text is replaced, not only the first. For example,
        // "a/a/x" with search "a/" and replacement "b/" becomes "b/b/x".
        if (search == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, search);
        }
        _argIndex = 2;
        if (replacement == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, replacement);
        }
        this.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfReplaceKeywordEmojiMappingUri.release(_stmt);
        }
    }

    /**
     * Substitutes text inside latinKeywordEmojiMappingUri across all rows.
     */
    @Override
    public void replaceLatinKeywordEmojiMappingUri(String search, String replacement) {
        this.__db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfReplaceLatinKeywordEmojiMappingUri.acquire();
        int _argIndex = 1;
        if (search == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, search);
        }
        _argIndex = 2;
        // A null replacement makes replace() return NULL for every row.
        if (replacement == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, replacement);
        }
        this.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfReplaceLatinKeywordEmojiMappingUri.release(_stmt);
        }
    }

    /**
     * Substitutes text inside transliterationRegexMappingUri across all rows.
     */
    @Override
    public void replaceTransliterationRegexMappingUri(String search, String replacement) {
        this.__db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfReplaceTransliterationRegexMappingUri.acquire();
        int _argIndex = 1;
        if (search == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, search);
        }
        _argIndex = 2;
        if (replacement == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, replacement);
        }
        this.__db.beginTransaction();
        try {
            // Nothing is returned; a search string that occurs nowhere leaves the table as it was.
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfReplaceTransliterationRegexMappingUri.release(_stmt);
        }
    }

    /**
     * Substitutes text inside transliterationMappingUri across all rows.
     */
    @Override
    public void replaceTransliterationMappingUri(String search, String replacement) {
        this.__db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfReplaceTransliterationMappingUri.acquire();
        int _argIndex = 1;
        // Matching is by exact text, so a search string that differs only in letter case does not
        // match.
        if (search == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, search);
        }
        _argIndex = 2;
        if (replacement == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, replacement);
        }
        this.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfReplaceTransliterationMappingUri.release(_stmt);
        }
    }

    /**
     * Substitutes text inside transliterationCharacterMappingUri across all rows.
     */
    @Override
    public void replaceTransliterationCharacterMappingUri(String search, String replacement) {
        this.__db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfReplaceTransliterationCharacterMappingUri.acquire();
        int _argIndex = 1;
        if (search == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, search);
        }
        _argIndex = 2;
        if (replacement == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, replacement);
        }
        this.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            // Release happens after endTransaction in all cases.
            this.__preparedStmtOfReplaceTransliterationCharacterMappingUri.release(_stmt);
        }
    }

    /**
     * Substitutes text inside mergedDictionaryUri across all rows. mergedDictionaryFileChecksum is
     * left as it is.
     */
    @Override
    public void replaceMergedDictionaryUri(String search, String replacement) {
        this.__db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfReplaceMergedDictionaryUri.acquire();
        int _argIndex = 1;
        // A null search string makes replace() produce NULL for every row.
        if (search == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, search);
        }
        _argIndex = 2;
        if (replacement == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, replacement);
        }
        this.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfReplaceMergedDictionaryUri.release(_stmt);
        }
    }

    /**
     * Substitutes text inside emojiSuggestionModelResourcesFileUri across all rows.
     */
    @Override
    public void replaceEmojiSuggestionModelResourcesFileUri(String search, String replacement) {
        this.__db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfReplaceEmojiSuggestionModelResourcesFileUri.acquire();
        int _argIndex = 1;
        if (search == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, search);
        }
        _argIndex = 2;
        if (replacement == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, replacement);
        }
        this.__db.beginTransaction();
        try {
            // Rows whose column is already NULL stay NULL after the substitution.
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfReplaceEmojiSuggestionModelResourcesFileUri.release(_stmt);
        }
    }

    /**
     * Substitutes text inside wordPredictionModelResourcesFileUri across all rows. The merged word
     * prediction URI column has no replace counterpart in this class.
     */
    @Override
    public void replaceWordPredictionModelResourcesFileUri(String search, String replacement) {
        this.__db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfReplaceWordPredictionModelResourcesFileUri.acquire();
        int _argIndex = 1;
        if (search == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, search);
        }
        _argIndex = 2;
        if (replacement == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, replacement);
        }
        this.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfReplaceWordPredictionModelResourcesFileUri.release(_stmt);
        }
    }

    /**
     * Substitutes text inside one category-mapping URI column across all rows.
     */
    @Override
    public void replaceAppnextPlaystoreCategoryMappingUri(String search, String replacement) {
        this.__db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfReplaceAppnextPlaystoreCategoryMappingUri.acquire();
        int _argIndex = 1;
        if (search == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, search);
        }
        _argIndex = 2;
        if (replacement == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, replacement);
        }
        this.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfReplaceAppnextPlaystoreCategoryMappingUri.release(_stmt);
        }
    }

    /**
     * Substitutes text inside the browser category-mapping URI column across all rows.
     */
    @Override
    public void replaceAppnextBrowserCategoryMappingUri(String search, String replacement) {
        this.__db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfReplaceAppnextBrowserCategoryMappingUri.acquire();
        int _argIndex = 1;
        if (search == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, search);
        }
        _argIndex = 2;
        if (replacement == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, replacement);
        }
        this.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfReplaceAppnextBrowserCategoryMappingUri.release(_stmt);
        }
    }

    /**
     * Substitutes text inside one category-dictionary URI column across all rows.
     */
    @Override
    public void replaceAppnextPlaystoreCategoryDictionaryUri(String search, String replacement) {
        this.__db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfReplaceAppnextPlaystoreCategoryDictionaryUri.acquire();
        int _argIndex = 1;
        if (search == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, search);
        }
        _argIndex = 2;
        if (replacement == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, replacement);
        }
        this.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfReplaceAppnextPlaystoreCategoryDictionaryUri.release(_stmt);
        }
    }

    /**
     * Substitutes text inside the browser category-dictionary URI column across all rows.
     */
    @Override
    public void replaceAppnextBrowserCategoryDictionaryUri(String search, String replacement) {
        this.__db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfReplaceAppnextBrowserCategoryDictionaryUri.acquire();
        int _argIndex = 1;
        if (search == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, search);
        }
        _argIndex = 2;
        if (replacement == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, replacement);
        }
        this.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfReplaceAppnextBrowserCategoryDictionaryUri.release(_stmt);
        }
    }

    /**
     * Substitutes text inside transliterationModelURI across all rows.
     */
    @Override
    public void replaceTransliterationModelUri(String search, String replacement) {
        this.__db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfReplaceTransliterationModelUri.acquire();
        int _argIndex = 1;
        if (search == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, search);
        }
        _argIndex = 2;
        if (replacement == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, replacement);
        }
        this.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfReplaceTransliterationModelUri.release(_stmt);
        }
    }

    /**
     * Substitutes text inside combinedEmojiSuggestionModelResourcesFileUri across all rows.
     */
    @Override
    public void replaceCombinedEmojiSuggestionModelResourcesFileUri(String search,
                                                                    String replacement) {
        this.__db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfReplaceCombinedEmojiSuggestionModelResourcesFileUri.acquire();
        int _argIndex = 1;
        if (search == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, search);
        }
        _argIndex = 2;
        // Null for either argument makes the SQL result NULL, clearing the column table-wide.
        if (replacement == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, replacement);
        }
        this.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfReplaceCombinedEmojiSuggestionModelResourcesFileUri.release(_stmt);
        }
    }

    /**
     * Sets mergedWordPredictionModelResourcesFileUri for all rows of the language, nulls included.
     */
    @Override
    public void updateMergedWordPredictionModelResourcesFileUri(long languageId, String uri) {
        this.__db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdateMergedWordPredictionModelResourcesFileUri.acquire();
        int _argIndex = 1;
        // A null uri binds NULL.
        if (uri == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, uri);
        }
        _argIndex = 2;
        // The language id is bound to the second placeholder, the WHERE condition.
        _stmt.bindLong(_argIndex, languageId);
        this.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfUpdateMergedWordPredictionModelResourcesFileUri.release(_stmt);
        }
    }

    /**
     * Returns every layout whose isDownloaded matches the flag, sorted by currentPosition and then
     * localTimestamp, both ascending. For example, rows (position 2, time 50), (1, 90) and (1, 10)
     * come back as (1, 10), (1, 90), (2, 50). No match gives an empty list.
     */
    @Override
    public List<LayoutsModel> getDownloadedLayouts(boolean downloaded) {
        // The flag is compared as an integer, so it must be bound as 1 or 0 to match the binders'
        // encoding.
        final String _sql = "SELECT * FROM LayoutsModel WHERE isDownloaded = ? ORDER BY currentPosition ASC, localTimestamp ASC";
        // Takes a pooled query object sized for one argument; it goes back to the pool in finally.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // true becomes 1 and false becomes 0, the same encoding insert and update store.
        final int __tmp = downloaded ? 1 : 0;
        _statement.bindLong(_argIndex, __tmp);
        // The suspending-transaction guard runs after binding and before the query executes.
        this.__db.assertNotSuspendingTransaction();
        // Runs outside any explicit transaction. false asks Room not to copy the cursor into
        // memory first, and null supplies no cancellation signal.
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            // Column positions are looked up once by name before the loop. Each lookup throws if
            // the column is missing from the result, so a table lacking one of these columns fails
            // here instead of reading the wrong data.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfLanguageId = CursorUtil.getColumnIndexOrThrow(_cursor, "languageId");
            final int _cursorIndexOfLanguageName = CursorUtil.getColumnIndexOrThrow(_cursor, "languageName");
            final int _cursorIndexOfLanguageLocale = CursorUtil.getColumnIndexOrThrow(_cursor, "languageLocale");
            final int _cursorIndexOfLanguageCode = CursorUtil.getColumnIndexOrThrow(_cursor, "languageCode");
            final int _cursorIndexOfCurrentVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "currentVersion");
            final int _cursorIndexOfLocalVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "localVersion");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
            final int _cursorIndexOfShortName = CursorUtil.getColumnIndexOrThrow(_cursor, "shortName");
            final int _cursorIndexOfFullName = CursorUtil.getColumnIndexOrThrow(_cursor, "fullName");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfDefaultSuggestions = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultSuggestions");
            final int _cursorIndexOfDictionaryURL = CursorUtil.getColumnIndexOrThrow(_cursor, "dictionaryURL");
            final int _cursorIndexOfDictionaryUri = CursorUtil.getColumnIndexOrThrow(_cursor, "dictionaryUri");
            final int _cursorIndexOfDictionaryFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "dictionaryFileChecksum");
            final int _cursorIndexOfKeywordEmojiMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "keywordEmojiMappingURL");
            final int _cursorIndexOfKeywordEmojiMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "keywordEmojiMappingUri");
            final int _cursorIndexOfLatinKeywordEmojiMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "latinKeywordEmojiMappingURL");
            final int _cursorIndexOfLatinKeywordEmojiMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "latinKeywordEmojiMappingUri");
            final int _cursorIndexOfTransliterationRegexMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationRegexMappingURL");
            final int _cursorIndexOfTransliterationRegexMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationRegexMappingUri");
            final int _cursorIndexOfTransliterationMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationMappingURL");
            final int _cursorIndexOfTransliterationMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationMappingUri");
            final int _cursorIndexOfTransliterationMappingFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationMappingFileChecksum");
            final int _cursorIndexOfTransliterationCharacterMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationCharacterMappingURL");
            final int _cursorIndexOfTransliterationCharacterMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationCharacterMappingUri");
            final int _cursorIndexOfTransliterationCharacterMappingFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationCharacterMappingFileChecksum");
            final int _cursorIndexOfMergedDictionaryUri = CursorUtil.getColumnIndexOrThrow(_cursor, "mergedDictionaryUri");
            final int _cursorIndexOfMergedDictionaryFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "mergedDictionaryFileChecksum");
            // The flag columns are resolved with the rest and read as ints further down.
            final int _cursorIndexOfIsDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloaded");
            final int _cursorIndexOfIsPopular = CursorUtil.getColumnIndexOrThrow(_cursor, "isPopular");
            final int _cursorIndexOfCurrentPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "currentPosition");
            final int _cursorIndexOfAutoSelect = CursorUtil.getColumnIndexOrThrow(_cursor, "autoSelect");
            final int _cursorIndexOfAutoDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "autoDownload");
            final int _cursorIndexOfShortcuts = CursorUtil.getColumnIndexOrThrow(_cursor, "shortcuts");
            final int _cursorIndexOfLocalTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "localTimestamp");
            final int _cursorIndexOfIsSuggested = CursorUtil.getColumnIndexOrThrow(_cursor, "isSuggested");
            final int _cursorIndexOfCharacterIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "characterIdentifier");
            final int _cursorIndexOfEmojiSuggestionModelResourcesFileURL = CursorUtil.getColumnIndexOrThrow(_cursor, "emojiSuggestionModelResourcesFileURL");
            final int _cursorIndexOfEmojiSuggestionModelResourcesFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "emojiSuggestionModelResourcesFileUri");
            final int _cursorIndexOfCombinedEmojiSuggestionModelResourcesFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "combinedEmojiSuggestionModelResourcesFileUri");
            final int _cursorIndexOfWordPredictionModelResourcesFileURL = CursorUtil.getColumnIndexOrThrow(_cursor, "wordPredictionModelResourcesFileURL");
            final int _cursorIndexOfWordPredictionModelResourcesFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "wordPredictionModelResourcesFileUri");
            final int _cursorIndexOfWordPredictionResourcesFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "wordPredictionResourcesFileChecksum");
            final int _cursorIndexOfAppnextPlaystoreCategoryMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryMappingURL");
            final int _cursorIndexOfAppnextPlaystoreCategoryMappingURI = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryMappingURI");
            final int _cursorIndexOfAppnextPlaystoreCategoryMappingFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryMappingFileChecksum");
            final int _cursorIndexOfAppnextBrowserCategoryMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryMappingURL");
            final int _cursorIndexOfAppnextBrowserCategoryMappingURI = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryMappingURI");
            final int _cursorIndexOfAppnextBrowserCategoryMappingFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryMappingFileChecksum");
            final int _cursorIndexOfAppnextPlaystoreCategoryDictionaryURL = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryDictionaryURL");
            final int _cursorIndexOfAppnextPlaystoreCategoryDictionaryURI = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryDictionaryURI");
            final int _cursorIndexOfAppnextPlaystoreCategoryDictionaryFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryDictionaryFileChecksum");
            final int _cursorIndexOfAppnextBrowserCategoryDictionaryURL = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryDictionaryURL");
            final int _cursorIndexOfAppnextBrowserCategoryDictionaryURI = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryDictionaryURI");
            final int _cursorIndexOfAppnextBrowserCategoryDictionaryFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryDictionaryFileChecksum");
            final int _cursorIndexOfTransliterationModelURL = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationModelURL");
            final int _cursorIndexOfTransliterationModelURI = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationModelURI");
            final int _cursorIndexOfPersonalizedDictionaryDecayMinThreshold = CursorUtil.getColumnIndexOrThrow(_cursor, "personalizedDictionaryDecayMinThreshold");
            // Looked up under the column spelling previewImageUrl, which differs in case from the
            // property name.
            final int _cursorIndexOfPreviewImageURL = CursorUtil.getColumnIndexOrThrow(_cursor, "previewImageUrl");
            final int _cursorIndexOfDarkModePreviewImageURL = CursorUtil.getColumnIndexOrThrow(_cursor, "darkModePreviewImageURL");
            // The stored form of the usage-orders list; it is decoded inside the loop.
            final int _cursorIndexOfTransliterationAlgoUsageOrders = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationAlgoUsageOrders");
            final int _cursorIndexOfMergedWordPredictionModelResourcesFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "mergedWordPredictionModelResourcesFileUri");
            // Pre-sized to the cursor's row count so the list does not grow while filling.
            final List<LayoutsModel> _result = new ArrayList<LayoutsModel>(_cursor.getCount());
            // One LayoutsModel is built per row, field by field in the same order as the index
            // lookups.
            while (_cursor.moveToNext()) {
                final LayoutsModel _item;
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                // The id is the only constructor argument; every other column is applied through a
                // setter afterwards.
                _item = new LayoutsModel(_tmpId);
                final long _tmpLanguageId;
                _tmpLanguageId = _cursor.getLong(_cursorIndexOfLanguageId);
                // Each column is read into a local and then handed to its setter. Text columns go
                // through getString and numbers through getInt or getLong, matching how the
                // binders stored them.
                _item.setLanguageId(_tmpLanguageId);
                final String _tmpLanguageName;
                _tmpLanguageName = _cursor.getString(_cursorIndexOfLanguageName);
                _item.setLanguageName(_tmpLanguageName);
                final String _tmpLanguageLocale;
                _tmpLanguageLocale = _cursor.getString(_cursorIndexOfLanguageLocale);
                _item.setLanguageLocale(_tmpLanguageLocale);
                final String _tmpLanguageCode;
                _tmpLanguageCode = _cursor.getString(_cursorIndexOfLanguageCode);
                _item.setLanguageCode(_tmpLanguageCode);
                final int _tmpCurrentVersion;
                _tmpCurrentVersion = _cursor.getInt(_cursorIndexOfCurrentVersion);
                // The version ints come back through getInt, since the binders stored them as
                // longs holding int values.
                _item.setCurrentVersion(_tmpCurrentVersion);
                final int _tmpLocalVersion;
                _tmpLocalVersion = _cursor.getInt(_cursorIndexOfLocalVersion);
                _item.setLocalVersion(_tmpLocalVersion);
                final String _tmpType;
                _tmpType = _cursor.getString(_cursorIndexOfType);
                _item.setType(_tmpType);
                final String _tmpIdentifier;
                _tmpIdentifier = _cursor.getString(_cursorIndexOfIdentifier);
                _item.setIdentifier(_tmpIdentifier);
                final String _tmpShortName;
                _tmpShortName = _cursor.getString(_cursorIndexOfShortName);
                _item.setShortName(_tmpShortName);
                final String _tmpFullName;
                _tmpFullName = _cursor.getString(_cursorIndexOfFullName);
                _item.setFullName(_tmpFullName);
                final String _tmpDescription;
                _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                _item.setDescription(_tmpDescription);
                final String _tmpDefaultSuggestions;
                _tmpDefaultSuggestions = _cursor.getString(_cursorIndexOfDefaultSuggestions);
                _item.setDefaultSuggestions(_tmpDefaultSuggestions);
                final String _tmpDictionaryURL;
                _tmpDictionaryURL = _cursor.getString(_cursorIndexOfDictionaryURL);
                _item.setDictionaryURL(_tmpDictionaryURL);
                final String _tmpDictionaryUri;
                _tmpDictionaryUri = _cursor.getString(_cursorIndexOfDictionaryUri);
                _item.setDictionaryUri(_tmpDictionaryUri);
                final String _tmpDictionaryFileChecksum;
                _tmpDictionaryFileChecksum = _cursor.getString(_cursorIndexOfDictionaryFileChecksum);
                _item.setDictionaryFileChecksum(_tmpDictionaryFileChecksum);
                final String _tmpKeywordEmojiMappingURL;
                _tmpKeywordEmojiMappingURL = _cursor.getString(_cursorIndexOfKeywordEmojiMappingURL);
                _item.setKeywordEmojiMappingURL(_tmpKeywordEmojiMappingURL);
                final String _tmpKeywordEmojiMappingUri;
                _tmpKeywordEmojiMappingUri = _cursor.getString(_cursorIndexOfKeywordEmojiMappingUri);
                _item.setKeywordEmojiMappingUri(_tmpKeywordEmojiMappingUri);
                final String _tmpLatinKeywordEmojiMappingURL;
                _tmpLatinKeywordEmojiMappingURL = _cursor.getString(_cursorIndexOfLatinKeywordEmojiMappingURL);
                _item.setLatinKeywordEmojiMappingURL(_tmpLatinKeywordEmojiMappingURL);
                final String _tmpLatinKeywordEmojiMappingUri;
                _tmpLatinKeywordEmojiMappingUri = _cursor.getString(_cursorIndexOfLatinKeywordEmojiMappingUri);
                _item.setLatinKeywordEmojiMappingUri(_tmpLatinKeywordEmojiMappingUri);
                final String _tmpTransliterationRegexMappingURL;
                _tmpTransliterationRegexMappingURL = _cursor.getString(_cursorIndexOfTransliterationRegexMappingURL);
                _item.setTransliterationRegexMappingURL(_tmpTransliterationRegexMappingURL);
                final String _tmpTransliterationRegexMappingUri;
                _tmpTransliterationRegexMappingUri = _cursor.getString(_cursorIndexOfTransliterationRegexMappingUri);
                _item.setTransliterationRegexMappingUri(_tmpTransliterationRegexMappingUri);
                final String _tmpTransliterationMappingURL;
                _tmpTransliterationMappingURL = _cursor.getString(_cursorIndexOfTransliterationMappingURL);
                _item.setTransliterationMappingURL(_tmpTransliterationMappingURL);
                final String _tmpTransliterationMappingUri;
                _tmpTransliterationMappingUri = _cursor.getString(_cursorIndexOfTransliterationMappingUri);
                _item.setTransliterationMappingUri(_tmpTransliterationMappingUri);
                final String _tmpTransliterationMappingFileChecksum;
                _tmpTransliterationMappingFileChecksum = _cursor.getString(_cursorIndexOfTransliterationMappingFileChecksum);
                _item.setTransliterationMappingFileChecksum(_tmpTransliterationMappingFileChecksum);
                final String _tmpTransliterationCharacterMappingURL;
                _tmpTransliterationCharacterMappingURL = _cursor.getString(_cursorIndexOfTransliterationCharacterMappingURL);
                _item.setTransliterationCharacterMappingURL(_tmpTransliterationCharacterMappingURL);
                final String _tmpTransliterationCharacterMappingUri;
                _tmpTransliterationCharacterMappingUri = _cursor.getString(_cursorIndexOfTransliterationCharacterMappingUri);
                _item.setTransliterationCharacterMappingUri(_tmpTransliterationCharacterMappingUri);
                final String _tmpTransliterationCharacterMappingFileChecksum;
                _tmpTransliterationCharacterMappingFileChecksum = _cursor.getString(_cursorIndexOfTransliterationCharacterMappingFileChecksum);
                _item.setTransliterationCharacterMappingFileChecksum(_tmpTransliterationCharacterMappingFileChecksum);
                final String _tmpMergedDictionaryUri;
                _tmpMergedDictionaryUri = _cursor.getString(_cursorIndexOfMergedDictionaryUri);
                _item.setMergedDictionaryUri(_tmpMergedDictionaryUri);
                final String _tmpMergedDictionaryFileChecksum;
                _tmpMergedDictionaryFileChecksum = _cursor.getString(_cursorIndexOfMergedDictionaryFileChecksum);
                _item.setMergedDictionaryFileChecksum(_tmpMergedDictionaryFileChecksum);
                final boolean _tmpIsDownloaded;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsDownloaded);
                // Any non-zero integer reads as true, matching the 1 written for true by the
                // binders.
                _tmpIsDownloaded = _tmp != 0;
                _item.setDownloaded(_tmpIsDownloaded);
                final boolean _tmpIsPopular;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsPopular);
                _tmpIsPopular = _tmp_1 != 0;
                _item.setPopular(_tmpIsPopular);
                final int _tmpCurrentPosition;
                _tmpCurrentPosition = _cursor.getInt(_cursorIndexOfCurrentPosition);
                // currentPosition is read as an int, the same value this query sorted on.
                _item.setCurrentPosition(_tmpCurrentPosition);
                final boolean _tmpAutoSelect;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfAutoSelect);
                _tmpAutoSelect = _tmp_2 != 0;
                _item.setAutoSelect(_tmpAutoSelect);
                final boolean _tmpAutoDownload;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfAutoDownload);
                _tmpAutoDownload = _tmp_3 != 0;
                _item.setAutoDownload(_tmpAutoDownload);
                final String _tmpShortcuts;
                _tmpShortcuts = _cursor.getString(_cursorIndexOfShortcuts);
                _item.setShortcuts(_tmpShortcuts);
                final long _tmpLocalTimestamp;
                _tmpLocalTimestamp = _cursor.getLong(_cursorIndexOfLocalTimestamp);
                // localTimestamp is read back as a long, the secondary sort key of this query.
                _item.setLocalTimestamp(_tmpLocalTimestamp);
                final boolean _tmpIsSuggested;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfIsSuggested);
                _tmpIsSuggested = _tmp_4 != 0;
                _item.setSuggested(_tmpIsSuggested);
                final String _tmpCharacterIdentifier;
                _tmpCharacterIdentifier = _cursor.getString(_cursorIndexOfCharacterIdentifier);
                _item.setCharacterIdentifier(_tmpCharacterIdentifier);
                final String _tmpEmojiSuggestionModelResourcesFileURL;
                _tmpEmojiSuggestionModelResourcesFileURL = _cursor.getString(_cursorIndexOfEmojiSuggestionModelResourcesFileURL);
                _item.setEmojiSuggestionModelResourcesFileURL(_tmpEmojiSuggestionModelResourcesFileURL);
                final String _tmpEmojiSuggestionModelResourcesFileUri;
                _tmpEmojiSuggestionModelResourcesFileUri = _cursor.getString(_cursorIndexOfEmojiSuggestionModelResourcesFileUri);
                _item.setEmojiSuggestionModelResourcesFileUri(_tmpEmojiSuggestionModelResourcesFileUri);
                final String _tmpCombinedEmojiSuggestionModelResourcesFileUri;
                _tmpCombinedEmojiSuggestionModelResourcesFileUri = _cursor.getString(_cursorIndexOfCombinedEmojiSuggestionModelResourcesFileUri);
                _item.setCombinedEmojiSuggestionModelResourcesFileUri(_tmpCombinedEmojiSuggestionModelResourcesFileUri);
                final String _tmpWordPredictionModelResourcesFileURL;
                _tmpWordPredictionModelResourcesFileURL = _cursor.getString(_cursorIndexOfWordPredictionModelResourcesFileURL);
                _item.setWordPredictionModelResourcesFileURL(_tmpWordPredictionModelResourcesFileURL);
                final String _tmpWordPredictionModelResourcesFileUri;
                _tmpWordPredictionModelResourcesFileUri = _cursor.getString(_cursorIndexOfWordPredictionModelResourcesFileUri);
                _item.setWordPredictionModelResourcesFileUri(_tmpWordPredictionModelResourcesFileUri);
                final String _tmpWordPredictionResourcesFileChecksum;
                _tmpWordPredictionResourcesFileChecksum = _cursor.getString(_cursorIndexOfWordPredictionResourcesFileChecksum);
                _item.setWordPredictionResourcesFileChecksum(_tmpWordPredictionResourcesFileChecksum);
                final String _tmpAppnextPlaystoreCategoryMappingURL;
                _tmpAppnextPlaystoreCategoryMappingURL = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryMappingURL);
                _item.setAppnextPlaystoreCategoryMappingURL(_tmpAppnextPlaystoreCategoryMappingURL);
                final String _tmpAppnextPlaystoreCategoryMappingURI;
                _tmpAppnextPlaystoreCategoryMappingURI = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryMappingURI);
                _item.setAppnextPlaystoreCategoryMappingURI(_tmpAppnextPlaystoreCategoryMappingURI);
                final String _tmpAppnextPlaystoreCategoryMappingFileChecksum;
                _tmpAppnextPlaystoreCategoryMappingFileChecksum = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryMappingFileChecksum);
                _item.setAppnextPlaystoreCategoryMappingFileChecksum(_tmpAppnextPlaystoreCategoryMappingFileChecksum);
                final String _tmpAppnextBrowserCategoryMappingURL;
                _tmpAppnextBrowserCategoryMappingURL = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryMappingURL);
                _item.setAppnextBrowserCategoryMappingURL(_tmpAppnextBrowserCategoryMappingURL);
                final String _tmpAppnextBrowserCategoryMappingURI;
                _tmpAppnextBrowserCategoryMappingURI = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryMappingURI);
                _item.setAppnextBrowserCategoryMappingURI(_tmpAppnextBrowserCategoryMappingURI);
                final String _tmpAppnextBrowserCategoryMappingFileChecksum;
                _tmpAppnextBrowserCategoryMappingFileChecksum = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryMappingFileChecksum);
                _item.setAppnextBrowserCategoryMappingFileChecksum(_tmpAppnextBrowserCategoryMappingFileChecksum);
                final String _tmpAppnextPlaystoreCategoryDictionaryURL;
                _tmpAppnextPlaystoreCategoryDictionaryURL = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryDictionaryURL);
                _item.setAppnextPlaystoreCategoryDictionaryURL(_tmpAppnextPlaystoreCategoryDictionaryURL);
                final String _tmpAppnextPlaystoreCategoryDictionaryURI;
                _tmpAppnextPlaystoreCategoryDictionaryURI = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryDictionaryURI);
                _item.setAppnextPlaystoreCategoryDictionaryURI(_tmpAppnextPlaystoreCategoryDictionaryURI);
                final String _tmpAppnextPlaystoreCategoryDictionaryFileChecksum;
                _tmpAppnextPlaystoreCategoryDictionaryFileChecksum = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryDictionaryFileChecksum);
                _item.setAppnextPlaystoreCategoryDictionaryFileChecksum(_tmpAppnextPlaystoreCategoryDictionaryFileChecksum);
                final String _tmpAppnextBrowserCategoryDictionaryURL;
                _tmpAppnextBrowserCategoryDictionaryURL = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryDictionaryURL);
                _item.setAppnextBrowserCategoryDictionaryURL(_tmpAppnextBrowserCategoryDictionaryURL);
                final String _tmpAppnextBrowserCategoryDictionaryURI;
                _tmpAppnextBrowserCategoryDictionaryURI = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryDictionaryURI);
                _item.setAppnextBrowserCategoryDictionaryURI(_tmpAppnextBrowserCategoryDictionaryURI);
                final String _tmpAppnextBrowserCategoryDictionaryFileChecksum;
                _tmpAppnextBrowserCategoryDictionaryFileChecksum = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryDictionaryFileChecksum);
                _item.setAppnextBrowserCategoryDictionaryFileChecksum(_tmpAppnextBrowserCategoryDictionaryFileChecksum);
                final String _tmpTransliterationModelURL;
                _tmpTransliterationModelURL = _cursor.getString(_cursorIndexOfTransliterationModelURL);
                _item.setTransliterationModelURL(_tmpTransliterationModelURL);
                final String _tmpTransliterationModelURI;
                _tmpTransliterationModelURI = _cursor.getString(_cursorIndexOfTransliterationModelURI);
                _item.setTransliterationModelURI(_tmpTransliterationModelURI);
                final int _tmpPersonalizedDictionaryDecayMinThreshold;
                _tmpPersonalizedDictionaryDecayMinThreshold = _cursor.getInt(_cursorIndexOfPersonalizedDictionaryDecayMinThreshold);
                _item.setPersonalizedDictionaryDecayMinThreshold(_tmpPersonalizedDictionaryDecayMinThreshold);
                final String _tmpPreviewImageURL;
                _tmpPreviewImageURL = _cursor.getString(_cursorIndexOfPreviewImageURL);
                // The value read from previewImageUrl is passed to setPreviewImageURL, linking the
                // two spellings.
                _item.setPreviewImageURL(_tmpPreviewImageURL);
                final String _tmpDarkModePreviewImageURL;
                _tmpDarkModePreviewImageURL = _cursor.getString(_cursorIndexOfDarkModePreviewImageURL);
                _item.setDarkModePreviewImageURL(_tmpDarkModePreviewImageURL);
                final String _tmp_5;
                _tmp_5 = _cursor.getString(_cursorIndexOfTransliterationAlgoUsageOrders);
                // Turns the stored string back into a list through the shared converter. What a
                // NULL column becomes is decided by jsonToStringList.
                _item.setTransliterationAlgoUsageOrders(usageOrdersConverter.jsonToStringList(_tmp_5));
                final String _tmpMergedWordPredictionModelResourcesFileUri;
                _tmpMergedWordPredictionModelResourcesFileUri = _cursor.getString(_cursorIndexOfMergedWordPredictionModelResourcesFileUri);
                _item.setMergedWordPredictionModelResourcesFileUri(_tmpMergedWordPredictionModelResourcesFileUri);
                // Rows are appended in cursor order, which is the ORDER BY order of the SQL.
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the query returned to its pool even when a column lookup or
            // a setter throws.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns layouts matching both flags, ordered only by localTimestamp, ascending. Unlike
     * getDownloadedLayouts, currentPosition plays no part in the order here.
     */
    @Override
    public List<LayoutsModel> getSuggestedDownloadedLayouts(boolean suggested, boolean downloaded) {
        // Both flags are compared as integers and joined with AND, so a row must match both to be
        // returned.
        final String _sql = "SELECT * FROM LayoutsModel WHERE isSuggested = ? AND isDownloaded = ? ORDER BY localTimestamp ASC";
        // Pooled query with room for two bound arguments.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        final int __tmp = suggested ? 1 : 0;
        // The suggested flag goes to placeholder 1 as 1 or 0.
        _statement.bindLong(_argIndex, __tmp);
        _argIndex = 2;
        final int __tmp_1 = downloaded ? 1 : 0;
        // The downloaded flag goes to placeholder 2 as 1 or 0.
        _statement.bindLong(_argIndex, __tmp_1);
        this.__db.assertNotSuspendingTransaction();
        // Executed without copying the cursor and without a cancellation signal.
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            // The same by-name index resolution as the other queries; any missing column throws
            // before rows are read.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfLanguageId = CursorUtil.getColumnIndexOrThrow(_cursor, "languageId");
            final int _cursorIndexOfLanguageName = CursorUtil.getColumnIndexOrThrow(_cursor, "languageName");
            final int _cursorIndexOfLanguageLocale = CursorUtil.getColumnIndexOrThrow(_cursor, "languageLocale");
            final int _cursorIndexOfLanguageCode = CursorUtil.getColumnIndexOrThrow(_cursor, "languageCode");
            final int _cursorIndexOfCurrentVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "currentVersion");
            final int _cursorIndexOfLocalVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "localVersion");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
            final int _cursorIndexOfShortName = CursorUtil.getColumnIndexOrThrow(_cursor, "shortName");
            final int _cursorIndexOfFullName = CursorUtil.getColumnIndexOrThrow(_cursor, "fullName");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfDefaultSuggestions = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultSuggestions");
            final int _cursorIndexOfDictionaryURL = CursorUtil.getColumnIndexOrThrow(_cursor, "dictionaryURL");
            final int _cursorIndexOfDictionaryUri = CursorUtil.getColumnIndexOrThrow(_cursor, "dictionaryUri");
            final int _cursorIndexOfDictionaryFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "dictionaryFileChecksum");
            final int _cursorIndexOfKeywordEmojiMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "keywordEmojiMappingURL");
            final int _cursorIndexOfKeywordEmojiMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "keywordEmojiMappingUri");
            final int _cursorIndexOfLatinKeywordEmojiMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "latinKeywordEmojiMappingURL");
            final int _cursorIndexOfLatinKeywordEmojiMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "latinKeywordEmojiMappingUri");
            final int _cursorIndexOfTransliterationRegexMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationRegexMappingURL");
            final int _cursorIndexOfTransliterationRegexMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationRegexMappingUri");
            final int _cursorIndexOfTransliterationMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationMappingURL");
            final int _cursorIndexOfTransliterationMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationMappingUri");
            final int _cursorIndexOfTransliterationMappingFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationMappingFileChecksum");
            final int _cursorIndexOfTransliterationCharacterMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationCharacterMappingURL");
            final int _cursorIndexOfTransliterationCharacterMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationCharacterMappingUri");
            final int _cursorIndexOfTransliterationCharacterMappingFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationCharacterMappingFileChecksum");
            final int _cursorIndexOfMergedDictionaryUri = CursorUtil.getColumnIndexOrThrow(_cursor, "mergedDictionaryUri");
            final int _cursorIndexOfMergedDictionaryFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "mergedDictionaryFileChecksum");
            final int _cursorIndexOfIsDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloaded");
            final int _cursorIndexOfIsPopular = CursorUtil.getColumnIndexOrThrow(_cursor, "isPopular");
            final int _cursorIndexOfCurrentPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "currentPosition");
            final int _cursorIndexOfAutoSelect = CursorUtil.getColumnIndexOrThrow(_cursor, "autoSelect");
            final int _cursorIndexOfAutoDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "autoDownload");
            final int _cursorIndexOfShortcuts = CursorUtil.getColumnIndexOrThrow(_cursor, "shortcuts");
            final int _cursorIndexOfLocalTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "localTimestamp");
            final int _cursorIndexOfIsSuggested = CursorUtil.getColumnIndexOrThrow(_cursor, "isSuggested");
            final int _cursorIndexOfCharacterIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "characterIdentifier");
            final int _cursorIndexOfEmojiSuggestionModelResourcesFileURL = CursorUtil.getColumnIndexOrThrow(_cursor, "emojiSuggestionModelResourcesFileURL");
            final int _cursorIndexOfEmojiSuggestionModelResourcesFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "emojiSuggestionModelResourcesFileUri");
            final int _cursorIndexOfCombinedEmojiSuggestionModelResourcesFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "combinedEmojiSuggestionModelResourcesFileUri");
            final int _cursorIndexOfWordPredictionModelResourcesFileURL = CursorUtil.getColumnIndexOrThrow(_cursor, "wordPredictionModelResourcesFileURL");
            final int _cursorIndexOfWordPredictionModelResourcesFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "wordPredictionModelResourcesFileUri");
            final int _cursorIndexOfWordPredictionResourcesFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "wordPredictionResourcesFileChecksum");
            final int _cursorIndexOfAppnextPlaystoreCategoryMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryMappingURL");
            final int _cursorIndexOfAppnextPlaystoreCategoryMappingURI = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryMappingURI");
            final int _cursorIndexOfAppnextPlaystoreCategoryMappingFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryMappingFileChecksum");
            final int _cursorIndexOfAppnextBrowserCategoryMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryMappingURL");
            final int _cursorIndexOfAppnextBrowserCategoryMappingURI = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryMappingURI");
            final int _cursorIndexOfAppnextBrowserCategoryMappingFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryMappingFileChecksum");
            final int _cursorIndexOfAppnextPlaystoreCategoryDictionaryURL = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryDictionaryURL");
            final int _cursorIndexOfAppnextPlaystoreCategoryDictionaryURI = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryDictionaryURI");
            final int _cursorIndexOfAppnextPlaystoreCategoryDictionaryFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryDictionaryFileChecksum");
            final int _cursorIndexOfAppnextBrowserCategoryDictionaryURL = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryDictionaryURL");
            final int _cursorIndexOfAppnextBrowserCategoryDictionaryURI = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryDictionaryURI");
            final int _cursorIndexOfAppnextBrowserCategoryDictionaryFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryDictionaryFileChecksum");
            final int _cursorIndexOfTransliterationModelURL = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationModelURL");
            final int _cursorIndexOfTransliterationModelURI = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationModelURI");
            final int _cursorIndexOfPersonalizedDictionaryDecayMinThreshold = CursorUtil.getColumnIndexOrThrow(_cursor, "personalizedDictionaryDecayMinThreshold");
            final int _cursorIndexOfPreviewImageURL = CursorUtil.getColumnIndexOrThrow(_cursor, "previewImageUrl");
            final int _cursorIndexOfDarkModePreviewImageURL = CursorUtil.getColumnIndexOrThrow(_cursor, "darkModePreviewImageURL");
            final int _cursorIndexOfTransliterationAlgoUsageOrders = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationAlgoUsageOrders");
            final int _cursorIndexOfMergedWordPredictionModelResourcesFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "mergedWordPredictionModelResourcesFileUri");
            // Sized from the cursor count; an empty result gives an empty list.
            final List<LayoutsModel> _result = new ArrayList<LayoutsModel>(_cursor.getCount());
            // Each iteration builds one entity from the current row.
            while (_cursor.moveToNext()) {
                final LayoutsModel _item;
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                // The id comes from the row and fixes the object's identity before the setters
                // run.
                _item = new LayoutsModel(_tmpId);
                final long _tmpLanguageId;
                _tmpLanguageId = _cursor.getLong(_cursorIndexOfLanguageId);
                _item.setLanguageId(_tmpLanguageId);
                final String _tmpLanguageName;
                _tmpLanguageName = _cursor.getString(_cursorIndexOfLanguageName);
                _item.setLanguageName(_tmpLanguageName);
                final String _tmpLanguageLocale;
                _tmpLanguageLocale = _cursor.getString(_cursorIndexOfLanguageLocale);
                _item.setLanguageLocale(_tmpLanguageLocale);
                final String _tmpLanguageCode;
                _tmpLanguageCode = _cursor.getString(_cursorIndexOfLanguageCode);
                _item.setLanguageCode(_tmpLanguageCode);
                final int _tmpCurrentVersion;
                _tmpCurrentVersion = _cursor.getInt(_cursorIndexOfCurrentVersion);
                _item.setCurrentVersion(_tmpCurrentVersion);
                final int _tmpLocalVersion;
                _tmpLocalVersion = _cursor.getInt(_cursorIndexOfLocalVersion);
                _item.setLocalVersion(_tmpLocalVersion);
                final String _tmpType;
                _tmpType = _cursor.getString(_cursorIndexOfType);
                _item.setType(_tmpType);
                final String _tmpIdentifier;
                _tmpIdentifier = _cursor.getString(_cursorIndexOfIdentifier);
                _item.setIdentifier(_tmpIdentifier);
                final String _tmpShortName;
                _tmpShortName = _cursor.getString(_cursorIndexOfShortName);
                _item.setShortName(_tmpShortName);
                final String _tmpFullName;
                _tmpFullName = _cursor.getString(_cursorIndexOfFullName);
                _item.setFullName(_tmpFullName);
                final String _tmpDescription;
                _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                _item.setDescription(_tmpDescription);
                final String _tmpDefaultSuggestions;
                _tmpDefaultSuggestions = _cursor.getString(_cursorIndexOfDefaultSuggestions);
                _item.setDefaultSuggestions(_tmpDefaultSuggestions);
                final String _tmpDictionaryURL;
                _tmpDictionaryURL = _cursor.getString(_cursorIndexOfDictionaryURL);
                _item.setDictionaryURL(_tmpDictionaryURL);
                final String _tmpDictionaryUri;
                _tmpDictionaryUri = _cursor.getString(_cursorIndexOfDictionaryUri);
                _item.setDictionaryUri(_tmpDictionaryUri);
                final String _tmpDictionaryFileChecksum;
                _tmpDictionaryFileChecksum = _cursor.getString(_cursorIndexOfDictionaryFileChecksum);
                _item.setDictionaryFileChecksum(_tmpDictionaryFileChecksum);
                final String _tmpKeywordEmojiMappingURL;
                _tmpKeywordEmojiMappingURL = _cursor.getString(_cursorIndexOfKeywordEmojiMappingURL);
                _item.setKeywordEmojiMappingURL(_tmpKeywordEmojiMappingURL);
                final String _tmpKeywordEmojiMappingUri;
                _tmpKeywordEmojiMappingUri = _cursor.getString(_cursorIndexOfKeywordEmojiMappingUri);
                _item.setKeywordEmojiMappingUri(_tmpKeywordEmojiMappingUri);
                final String _tmpLatinKeywordEmojiMappingURL;
                _tmpLatinKeywordEmojiMappingURL = _cursor.getString(_cursorIndexOfLatinKeywordEmojiMappingURL);
                _item.setLatinKeywordEmojiMappingURL(_tmpLatinKeywordEmojiMappingURL);
                final String _tmpLatinKeywordEmojiMappingUri;
                _tmpLatinKeywordEmojiMappingUri = _cursor.getString(_cursorIndexOfLatinKeywordEmojiMappingUri);
                _item.setLatinKeywordEmojiMappingUri(_tmpLatinKeywordEmojiMappingUri);
                final String _tmpTransliterationRegexMappingURL;
                _tmpTransliterationRegexMappingURL = _cursor.getString(_cursorIndexOfTransliterationRegexMappingURL);
                _item.setTransliterationRegexMappingURL(_tmpTransliterationRegexMappingURL);
                final String _tmpTransliterationRegexMappingUri;
                _tmpTransliterationRegexMappingUri = _cursor.getString(_cursorIndexOfTransliterationRegexMappingUri);
                _item.setTransliterationRegexMappingUri(_tmpTransliterationRegexMappingUri);
                final String _tmpTransliterationMappingURL;
                _tmpTransliterationMappingURL = _cursor.getString(_cursorIndexOfTransliterationMappingURL);
                _item.setTransliterationMappingURL(_tmpTransliterationMappingURL);
                final String _tmpTransliterationMappingUri;
                _tmpTransliterationMappingUri = _cursor.getString(_cursorIndexOfTransliterationMappingUri);
                _item.setTransliterationMappingUri(_tmpTransliterationMappingUri);
                final String _tmpTransliterationMappingFileChecksum;
                _tmpTransliterationMappingFileChecksum = _cursor.getString(_cursorIndexOfTransliterationMappingFileChecksum);
                _item.setTransliterationMappingFileChecksum(_tmpTransliterationMappingFileChecksum);
                final String _tmpTransliterationCharacterMappingURL;
                _tmpTransliterationCharacterMappingURL = _cursor.getString(_cursorIndexOfTransliterationCharacterMappingURL);
                _item.setTransliterationCharacterMappingURL(_tmpTransliterationCharacterMappingURL);
                final String _tmpTransliterationCharacterMappingUri;
                _tmpTransliterationCharacterMappingUri = _cursor.getString(_cursorIndexOfTransliterationCharacterMappingUri);
                _item.setTransliterationCharacterMappingUri(_tmpTransliterationCharacterMappingUri);
                final String _tmpTransliterationCharacterMappingFileChecksum;
                _tmpTransliterationCharacterMappingFileChecksum = _cursor.getString(_cursorIndexOfTransliterationCharacterMappingFileChecksum);
                _item.setTransliterationCharacterMappingFileChecksum(_tmpTransliterationCharacterMappingFileChecksum);
                final String _tmpMergedDictionaryUri;
                _tmpMergedDictionaryUri = _cursor.getString(_cursorIndexOfMergedDictionaryUri);
                _item.setMergedDictionaryUri(_tmpMergedDictionaryUri);
                final String _tmpMergedDictionaryFileChecksum;
                _tmpMergedDictionaryFileChecksum = _cursor.getString(_cursorIndexOfMergedDictionaryFileChecksum);
                _item.setMergedDictionaryFileChecksum(_tmpMergedDictionaryFileChecksum);
                final boolean _tmpIsDownloaded;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsDownloaded);
                // A stored 0 reads as false, so a layout written with isDownloaded false comes
                // back false.
                _tmpIsDownloaded = _tmp != 0;
                _item.setDownloaded(_tmpIsDownloaded);
                final boolean _tmpIsPopular;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsPopular);
                _tmpIsPopular = _tmp_1 != 0;
                _item.setPopular(_tmpIsPopular);
                final int _tmpCurrentPosition;
                _tmpCurrentPosition = _cursor.getInt(_cursorIndexOfCurrentPosition);
                _item.setCurrentPosition(_tmpCurrentPosition);
                final boolean _tmpAutoSelect;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfAutoSelect);
                _tmpAutoSelect = _tmp_2 != 0;
                _item.setAutoSelect(_tmpAutoSelect);
                final boolean _tmpAutoDownload;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfAutoDownload);
                _tmpAutoDownload = _tmp_3 != 0;
                _item.setAutoDownload(_tmpAutoDownload);
                final String _tmpShortcuts;
                _tmpShortcuts = _cursor.getString(_cursorIndexOfShortcuts);
                _item.setShortcuts(_tmpShortcuts);
                final long _tmpLocalTimestamp;
                _tmpLocalTimestamp = _cursor.getLong(_cursorIndexOfLocalTimestamp);
                _item.setLocalTimestamp(_tmpLocalTimestamp);
                final boolean _tmpIsSuggested;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfIsSuggested);
                _tmpIsSuggested = _tmp_4 != 0;
                // isSuggested is decoded the same way as the flag this query filtered on.
                _item.setSuggested(_tmpIsSuggested);
                final String _tmpCharacterIdentifier;
                _tmpCharacterIdentifier = _cursor.getString(_cursorIndexOfCharacterIdentifier);
                _item.setCharacterIdentifier(_tmpCharacterIdentifier);
                final String _tmpEmojiSuggestionModelResourcesFileURL;
                _tmpEmojiSuggestionModelResourcesFileURL = _cursor.getString(_cursorIndexOfEmojiSuggestionModelResourcesFileURL);
                _item.setEmojiSuggestionModelResourcesFileURL(_tmpEmojiSuggestionModelResourcesFileURL);
                final String _tmpEmojiSuggestionModelResourcesFileUri;
                _tmpEmojiSuggestionModelResourcesFileUri = _cursor.getString(_cursorIndexOfEmojiSuggestionModelResourcesFileUri);
                _item.setEmojiSuggestionModelResourcesFileUri(_tmpEmojiSuggestionModelResourcesFileUri);
                final String _tmpCombinedEmojiSuggestionModelResourcesFileUri;
                _tmpCombinedEmojiSuggestionModelResourcesFileUri = _cursor.getString(_cursorIndexOfCombinedEmojiSuggestionModelResourcesFileUri);
                _item.setCombinedEmojiSuggestionModelResourcesFileUri(_tmpCombinedEmojiSuggestionModelResourcesFileUri);
                final String _tmpWordPredictionModelResourcesFileURL;
                _tmpWordPredictionModelResourcesFileURL = _cursor.getString(_cursorIndexOfWordPredictionModelResourcesFileURL);
                _item.setWordPredictionModelResourcesFileURL(_tmpWordPredictionModelResourcesFileURL);
                final String _tmpWordPredictionModelResourcesFileUri;
                _tmpWordPredictionModelResourcesFileUri = _cursor.getString(_cursorIndexOfWordPredictionModelResourcesFileUri);
                _item.setWordPredictionModelResourcesFileUri(_tmpWordPredictionModelResourcesFileUri);
                final String _tmpWordPredictionResourcesFileChecksum;
                _tmpWordPredictionResourcesFileChecksum = _cursor.getString(_cursorIndexOfWordPredictionResourcesFileChecksum);
                _item.setWordPredictionResourcesFileChecksum(_tmpWordPredictionResourcesFileChecksum);
                final String _tmpAppnextPlaystoreCategoryMappingURL;
                _tmpAppnextPlaystoreCategoryMappingURL = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryMappingURL);
                _item.setAppnextPlaystoreCategoryMappingURL(_tmpAppnextPlaystoreCategoryMappingURL);
                final String _tmpAppnextPlaystoreCategoryMappingURI;
                _tmpAppnextPlaystoreCategoryMappingURI = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryMappingURI);
                _item.setAppnextPlaystoreCategoryMappingURI(_tmpAppnextPlaystoreCategoryMappingURI);
                final String _tmpAppnextPlaystoreCategoryMappingFileChecksum;
                _tmpAppnextPlaystoreCategoryMappingFileChecksum = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryMappingFileChecksum);
                _item.setAppnextPlaystoreCategoryMappingFileChecksum(_tmpAppnextPlaystoreCategoryMappingFileChecksum);
                final String _tmpAppnextBrowserCategoryMappingURL;
                _tmpAppnextBrowserCategoryMappingURL = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryMappingURL);
                _item.setAppnextBrowserCategoryMappingURL(_tmpAppnextBrowserCategoryMappingURL);
                final String _tmpAppnextBrowserCategoryMappingURI;
                _tmpAppnextBrowserCategoryMappingURI = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryMappingURI);
                _item.setAppnextBrowserCategoryMappingURI(_tmpAppnextBrowserCategoryMappingURI);
                final String _tmpAppnextBrowserCategoryMappingFileChecksum;
                _tmpAppnextBrowserCategoryMappingFileChecksum = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryMappingFileChecksum);
                _item.setAppnextBrowserCategoryMappingFileChecksum(_tmpAppnextBrowserCategoryMappingFileChecksum);
                final String _tmpAppnextPlaystoreCategoryDictionaryURL;
                _tmpAppnextPlaystoreCategoryDictionaryURL = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryDictionaryURL);
                _item.setAppnextPlaystoreCategoryDictionaryURL(_tmpAppnextPlaystoreCategoryDictionaryURL);
                final String _tmpAppnextPlaystoreCategoryDictionaryURI;
                _tmpAppnextPlaystoreCategoryDictionaryURI = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryDictionaryURI);
                _item.setAppnextPlaystoreCategoryDictionaryURI(_tmpAppnextPlaystoreCategoryDictionaryURI);
                final String _tmpAppnextPlaystoreCategoryDictionaryFileChecksum;
                _tmpAppnextPlaystoreCategoryDictionaryFileChecksum = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryDictionaryFileChecksum);
                _item.setAppnextPlaystoreCategoryDictionaryFileChecksum(_tmpAppnextPlaystoreCategoryDictionaryFileChecksum);
                final String _tmpAppnextBrowserCategoryDictionaryURL;
                _tmpAppnextBrowserCategoryDictionaryURL = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryDictionaryURL);
                _item.setAppnextBrowserCategoryDictionaryURL(_tmpAppnextBrowserCategoryDictionaryURL);
                final String _tmpAppnextBrowserCategoryDictionaryURI;
                _tmpAppnextBrowserCategoryDictionaryURI = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryDictionaryURI);
                _item.setAppnextBrowserCategoryDictionaryURI(_tmpAppnextBrowserCategoryDictionaryURI);
                final String _tmpAppnextBrowserCategoryDictionaryFileChecksum;
                _tmpAppnextBrowserCategoryDictionaryFileChecksum = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryDictionaryFileChecksum);
                _item.setAppnextBrowserCategoryDictionaryFileChecksum(_tmpAppnextBrowserCategoryDictionaryFileChecksum);
                final String _tmpTransliterationModelURL;
                _tmpTransliterationModelURL = _cursor.getString(_cursorIndexOfTransliterationModelURL);
                _item.setTransliterationModelURL(_tmpTransliterationModelURL);
                final String _tmpTransliterationModelURI;
                _tmpTransliterationModelURI = _cursor.getString(_cursorIndexOfTransliterationModelURI);
                _item.setTransliterationModelURI(_tmpTransliterationModelURI);
                final int _tmpPersonalizedDictionaryDecayMinThreshold;
                _tmpPersonalizedDictionaryDecayMinThreshold = _cursor.getInt(_cursorIndexOfPersonalizedDictionaryDecayMinThreshold);
                _item.setPersonalizedDictionaryDecayMinThreshold(_tmpPersonalizedDictionaryDecayMinThreshold);
                final String _tmpPreviewImageURL;
                _tmpPreviewImageURL = _cursor.getString(_cursorIndexOfPreviewImageURL);
                _item.setPreviewImageURL(_tmpPreviewImageURL);
                final String _tmpDarkModePreviewImageURL;
                _tmpDarkModePreviewImageURL = _cursor.getString(_cursorIndexOfDarkModePreviewImageURL);
                _item.setDarkModePreviewImageURL(_tmpDarkModePreviewImageURL);
                final String _tmp_5;
                _tmp_5 = _cursor.getString(_cursorIndexOfTransliterationAlgoUsageOrders);
                // The list column goes through the same converter instance the binders used.
                _item.setTransliterationAlgoUsageOrders(usageOrdersConverter.jsonToStringList(_tmp_5));
                final String _tmpMergedWordPredictionModelResourcesFileUri;
                _tmpMergedWordPredictionModelResourcesFileUri = _cursor.getString(_cursorIndexOfMergedWordPredictionModelResourcesFileUri);
                _item.setMergedWordPredictionModelResourcesFileUri(_tmpMergedWordPredictionModelResourcesFileUri);
                // Added in localTimestamp order, as the SQL sorted them.
                _result.add(_item);
            }
            return _result;
        } finally {
            // Cleanup runs whatever happened in the loop.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * All layouts of one language, earliest localTimestamp first. Layouts of the same language
     * with equal timestamps come in whatever order SQLite returns them.
     */
    @Override
    public List<LayoutsModel> getLayoutsByLanguageOrderedByTimestamp(long languageId) {
        // ORDER BY with no direction sorts ascending.
        final String _sql = "SELECT * FROM LayoutsModel WHERE languageId = ? ORDER BY localTimestamp";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The language id is bound as a long at the only placeholder.
        _statement.bindLong(_argIndex, languageId);
        this.__db.assertNotSuspendingTransaction();
        // A single read, with no explicit transaction and no cursor copy.
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            // Resolves every column of the SELECT * by name; a missing one throws.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfLanguageId = CursorUtil.getColumnIndexOrThrow(_cursor, "languageId");
            final int _cursorIndexOfLanguageName = CursorUtil.getColumnIndexOrThrow(_cursor, "languageName");
            final int _cursorIndexOfLanguageLocale = CursorUtil.getColumnIndexOrThrow(_cursor, "languageLocale");
            final int _cursorIndexOfLanguageCode = CursorUtil.getColumnIndexOrThrow(_cursor, "languageCode");
            final int _cursorIndexOfCurrentVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "currentVersion");
            final int _cursorIndexOfLocalVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "localVersion");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
            final int _cursorIndexOfShortName = CursorUtil.getColumnIndexOrThrow(_cursor, "shortName");
            final int _cursorIndexOfFullName = CursorUtil.getColumnIndexOrThrow(_cursor, "fullName");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfDefaultSuggestions = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultSuggestions");
            final int _cursorIndexOfDictionaryURL = CursorUtil.getColumnIndexOrThrow(_cursor, "dictionaryURL");
            final int _cursorIndexOfDictionaryUri = CursorUtil.getColumnIndexOrThrow(_cursor, "dictionaryUri");
            final int _cursorIndexOfDictionaryFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "dictionaryFileChecksum");
            final int _cursorIndexOfKeywordEmojiMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "keywordEmojiMappingURL");
            final int _cursorIndexOfKeywordEmojiMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "keywordEmojiMappingUri");
            final int _cursorIndexOfLatinKeywordEmojiMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "latinKeywordEmojiMappingURL");
            final int _cursorIndexOfLatinKeywordEmojiMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "latinKeywordEmojiMappingUri");
            final int _cursorIndexOfTransliterationRegexMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationRegexMappingURL");
            final int _cursorIndexOfTransliterationRegexMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationRegexMappingUri");
            final int _cursorIndexOfTransliterationMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationMappingURL");
            final int _cursorIndexOfTransliterationMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationMappingUri");
            final int _cursorIndexOfTransliterationMappingFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationMappingFileChecksum");
            final int _cursorIndexOfTransliterationCharacterMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationCharacterMappingURL");
            final int _cursorIndexOfTransliterationCharacterMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationCharacterMappingUri");
            final int _cursorIndexOfTransliterationCharacterMappingFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationCharacterMappingFileChecksum");
            final int _cursorIndexOfMergedDictionaryUri = CursorUtil.getColumnIndexOrThrow(_cursor, "mergedDictionaryUri");
            final int _cursorIndexOfMergedDictionaryFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "mergedDictionaryFileChecksum");
            final int _cursorIndexOfIsDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloaded");
            final int _cursorIndexOfIsPopular = CursorUtil.getColumnIndexOrThrow(_cursor, "isPopular");
            final int _cursorIndexOfCurrentPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "currentPosition");
            final int _cursorIndexOfAutoSelect = CursorUtil.getColumnIndexOrThrow(_cursor, "autoSelect");
            final int _cursorIndexOfAutoDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "autoDownload");
            final int _cursorIndexOfShortcuts = CursorUtil.getColumnIndexOrThrow(_cursor, "shortcuts");
            final int _cursorIndexOfLocalTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "localTimestamp");
            final int _cursorIndexOfIsSuggested = CursorUtil.getColumnIndexOrThrow(_cursor, "isSuggested");
            final int _cursorIndexOfCharacterIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "characterIdentifier");
            final int _cursorIndexOfEmojiSuggestionModelResourcesFileURL = CursorUtil.getColumnIndexOrThrow(_cursor, "emojiSuggestionModelResourcesFileURL");
            final int _cursorIndexOfEmojiSuggestionModelResourcesFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "emojiSuggestionModelResourcesFileUri");
            final int _cursorIndexOfCombinedEmojiSuggestionModelResourcesFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "combinedEmojiSuggestionModelResourcesFileUri");
            final int _cursorIndexOfWordPredictionModelResourcesFileURL = CursorUtil.getColumnIndexOrThrow(_cursor, "wordPredictionModelResourcesFileURL");
            final int _cursorIndexOfWordPredictionModelResourcesFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "wordPredictionModelResourcesFileUri");
            final int _cursorIndexOfWordPredictionResourcesFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "wordPredictionResourcesFileChecksum");
            final int _cursorIndexOfAppnextPlaystoreCategoryMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryMappingURL");
            final int _cursorIndexOfAppnextPlaystoreCategoryMappingURI = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryMappingURI");
            final int _cursorIndexOfAppnextPlaystoreCategoryMappingFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryMappingFileChecksum");
            final int _cursorIndexOfAppnextBrowserCategoryMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryMappingURL");
            final int _cursorIndexOfAppnextBrowserCategoryMappingURI = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryMappingURI");
            final int _cursorIndexOfAppnextBrowserCategoryMappingFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryMappingFileChecksum");
            final int _cursorIndexOfAppnextPlaystoreCategoryDictionaryURL = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryDictionaryURL");
            final int _cursorIndexOfAppnextPlaystoreCategoryDictionaryURI = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryDictionaryURI");
            final int _cursorIndexOfAppnextPlaystoreCategoryDictionaryFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryDictionaryFileChecksum");
            final int _cursorIndexOfAppnextBrowserCategoryDictionaryURL = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryDictionaryURL");
            final int _cursorIndexOfAppnextBrowserCategoryDictionaryURI = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryDictionaryURI");
            final int _cursorIndexOfAppnextBrowserCategoryDictionaryFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryDictionaryFileChecksum");
            final int _cursorIndexOfTransliterationModelURL = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationModelURL");
            final int _cursorIndexOfTransliterationModelURI = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationModelURI");
            final int _cursorIndexOfPersonalizedDictionaryDecayMinThreshold = CursorUtil.getColumnIndexOrThrow(_cursor, "personalizedDictionaryDecayMinThreshold");
            final int _cursorIndexOfPreviewImageURL = CursorUtil.getColumnIndexOrThrow(_cursor, "previewImageUrl");
            final int _cursorIndexOfDarkModePreviewImageURL = CursorUtil.getColumnIndexOrThrow(_cursor, "darkModePreviewImageURL");
            final int _cursorIndexOfTransliterationAlgoUsageOrders = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationAlgoUsageOrders");
            final int _cursorIndexOfMergedWordPredictionModelResourcesFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "mergedWordPredictionModelResourcesFileUri");
            // Pre-sized list of entities; zero rows gives an empty list.
            final List<LayoutsModel> _result = new ArrayList<LayoutsModel>(_cursor.getCount());
            // Rows are converted in timestamp order.
            while (_cursor.moveToNext()) {
                final LayoutsModel _item;
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                // The entity is built around the stored id, with setters following.
                _item = new LayoutsModel(_tmpId);
                final long _tmpLanguageId;
                _tmpLanguageId = _cursor.getLong(_cursorIndexOfLanguageId);
                _item.setLanguageId(_tmpLanguageId);
                final String _tmpLanguageName;
                _tmpLanguageName = _cursor.getString(_cursorIndexOfLanguageName);
                _item.setLanguageName(_tmpLanguageName);
                final String _tmpLanguageLocale;
                _tmpLanguageLocale = _cursor.getString(_cursorIndexOfLanguageLocale);
                _item.setLanguageLocale(_tmpLanguageLocale);
                final String _tmpLanguageCode;
                _tmpLanguageCode = _cursor.getString(_cursorIndexOfLanguageCode);
                _item.setLanguageCode(_tmpLanguageCode);
                final int _tmpCurrentVersion;
                _tmpCurrentVersion = _cursor.getInt(_cursorIndexOfCurrentVersion);
                _item.setCurrentVersion(_tmpCurrentVersion);
                final int _tmpLocalVersion;
                _tmpLocalVersion = _cursor.getInt(_cursorIndexOfLocalVersion);
                _item.setLocalVersion(_tmpLocalVersion);
                final String _tmpType;
                _tmpType = _cursor.getString(_cursorIndexOfType);
                _item.setType(_tmpType);
                final String _tmpIdentifier;
                _tmpIdentifier = _cursor.getString(_cursorIndexOfIdentifier);
                _item.setIdentifier(_tmpIdentifier);
                final String _tmpShortName;
                _tmpShortName = _cursor.getString(_cursorIndexOfShortName);
                _item.setShortName(_tmpShortName);
                final String _tmpFullName;
                _tmpFullName = _cursor.getString(_cursorIndexOfFullName);
                _item.setFullName(_tmpFullName);
                final String _tmpDescription;
                _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                _item.setDescription(_tmpDescription);
                final String _tmpDefaultSuggestions;
                _tmpDefaultSuggestions = _cursor.getString(_cursorIndexOfDefaultSuggestions);
                _item.setDefaultSuggestions(_tmpDefaultSuggestions);
                final String _tmpDictionaryURL;
                _tmpDictionaryURL = _cursor.getString(_cursorIndexOfDictionaryURL);
                _item.setDictionaryURL(_tmpDictionaryURL);
                final String _tmpDictionaryUri;
                _tmpDictionaryUri = _cursor.getString(_cursorIndexOfDictionaryUri);
                _item.setDictionaryUri(_tmpDictionaryUri);
                final String _tmpDictionaryFileChecksum;
                _tmpDictionaryFileChecksum = _cursor.getString(_cursorIndexOfDictionaryFileChecksum);
                _item.setDictionaryFileChecksum(_tmpDictionaryFileChecksum);
                final String _tmpKeywordEmojiMappingURL;
                _tmpKeywordEmojiMappingURL = _cursor.getString(_cursorIndexOfKeywordEmojiMappingURL);
                _item.setKeywordEmojiMappingURL(_tmpKeywordEmojiMappingURL);
                final String _tmpKeywordEmojiMappingUri;
                _tmpKeywordEmojiMappingUri = _cursor.getString(_cursorIndexOfKeywordEmojiMappingUri);
                _item.setKeywordEmojiMappingUri(_tmpKeywordEmojiMappingUri);
                final String _tmpLatinKeywordEmojiMappingURL;
                _tmpLatinKeywordEmojiMappingURL = _cursor.getString(_cursorIndexOfLatinKeywordEmojiMappingURL);
                _item.setLatinKeywordEmojiMappingURL(_tmpLatinKeywordEmojiMappingURL);
                final String _tmpLatinKeywordEmojiMappingUri;
                _tmpLatinKeywordEmojiMappingUri = _cursor.getString(_cursorIndexOfLatinKeywordEmojiMappingUri);
                _item.setLatinKeywordEmojiMappingUri(_tmpLatinKeywordEmojiMappingUri);
                final String _tmpTransliterationRegexMappingURL;
                _tmpTransliterationRegexMappingURL = _cursor.getString(_cursorIndexOfTransliterationRegexMappingURL);
                _item.setTransliterationRegexMappingURL(_tmpTransliterationRegexMappingURL);
                final String _tmpTransliterationRegexMappingUri;
                _tmpTransliterationRegexMappingUri = _cursor.getString(_cursorIndexOfTransliterationRegexMappingUri);
                _item.setTransliterationRegexMappingUri(_tmpTransliterationRegexMappingUri);
                final String _tmpTransliterationMappingURL;
                _tmpTransliterationMappingURL = _cursor.getString(_cursorIndexOfTransliterationMappingURL);
                _item.setTransliterationMappingURL(_tmpTransliterationMappingURL);
                final String _tmpTransliterationMappingUri;
                _tmpTransliterationMappingUri = _cursor.getString(_cursorIndexOfTransliterationMappingUri);
                _item.setTransliterationMappingUri(_tmpTransliterationMappingUri);
                final String _tmpTransliterationMappingFileChecksum;
                _tmpTransliterationMappingFileChecksum = _cursor.getString(_cursorIndexOfTransliterationMappingFileChecksum);
                _item.setTransliterationMappingFileChecksum(_tmpTransliterationMappingFileChecksum);
                final String _tmpTransliterationCharacterMappingURL;
                _tmpTransliterationCharacterMappingURL = _cursor.getString(_cursorIndexOfTransliterationCharacterMappingURL);
                _item.setTransliterationCharacterMappingURL(_tmpTransliterationCharacterMappingURL);
                final String _tmpTransliterationCharacterMappingUri;
                _tmpTransliterationCharacterMappingUri = _cursor.getString(_cursorIndexOfTransliterationCharacterMappingUri);
                _item.setTransliterationCharacterMappingUri(_tmpTransliterationCharacterMappingUri);
                final String _tmpTransliterationCharacterMappingFileChecksum;
                _tmpTransliterationCharacterMappingFileChecksum = _cursor.getString(_cursorIndexOfTransliterationCharacterMappingFileChecksum);
                _item.setTransliterationCharacterMappingFileChecksum(_tmpTransliterationCharacterMappingFileChecksum);
                final String _tmpMergedDictionaryUri;
                _tmpMergedDictionaryUri = _cursor.getString(_cursorIndexOfMergedDictionaryUri);
                _item.setMergedDictionaryUri(_tmpMergedDictionaryUri);
                final String _tmpMergedDictionaryFileChecksum;
                _tmpMergedDictionaryFileChecksum = _cursor.getString(_cursorIndexOfMergedDictionaryFileChecksum);
                _item.setMergedDictionaryFileChecksum(_tmpMergedDictionaryFileChecksum);
                final boolean _tmpIsDownloaded;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsDownloaded);
                // Non-zero means downloaded.
                _tmpIsDownloaded = _tmp != 0;
                _item.setDownloaded(_tmpIsDownloaded);
                final boolean _tmpIsPopular;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsPopular);
                _tmpIsPopular = _tmp_1 != 0;
                _item.setPopular(_tmpIsPopular);
                final int _tmpCurrentPosition;
                _tmpCurrentPosition = _cursor.getInt(_cursorIndexOfCurrentPosition);
                _item.setCurrentPosition(_tmpCurrentPosition);
                final boolean _tmpAutoSelect;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfAutoSelect);
                _tmpAutoSelect = _tmp_2 != 0;
                _item.setAutoSelect(_tmpAutoSelect);
                final boolean _tmpAutoDownload;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfAutoDownload);
                _tmpAutoDownload = _tmp_3 != 0;
                _item.setAutoDownload(_tmpAutoDownload);
                final String _tmpShortcuts;
                _tmpShortcuts = _cursor.getString(_cursorIndexOfShortcuts);
                _item.setShortcuts(_tmpShortcuts);
                final long _tmpLocalTimestamp;
                _tmpLocalTimestamp = _cursor.getLong(_cursorIndexOfLocalTimestamp);
                // The timestamp this query sorted on is restored onto the entity.
                _item.setLocalTimestamp(_tmpLocalTimestamp);
                final boolean _tmpIsSuggested;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfIsSuggested);
                _tmpIsSuggested = _tmp_4 != 0;
                _item.setSuggested(_tmpIsSuggested);
                final String _tmpCharacterIdentifier;
                _tmpCharacterIdentifier = _cursor.getString(_cursorIndexOfCharacterIdentifier);
                _item.setCharacterIdentifier(_tmpCharacterIdentifier);
                final String _tmpEmojiSuggestionModelResourcesFileURL;
                _tmpEmojiSuggestionModelResourcesFileURL = _cursor.getString(_cursorIndexOfEmojiSuggestionModelResourcesFileURL);
                _item.setEmojiSuggestionModelResourcesFileURL(_tmpEmojiSuggestionModelResourcesFileURL);
                final String _tmpEmojiSuggestionModelResourcesFileUri;
                _tmpEmojiSuggestionModelResourcesFileUri = _cursor.getString(_cursorIndexOfEmojiSuggestionModelResourcesFileUri);
                _item.setEmojiSuggestionModelResourcesFileUri(_tmpEmojiSuggestionModelResourcesFileUri);
                final String _tmpCombinedEmojiSuggestionModelResourcesFileUri;
                _tmpCombinedEmojiSuggestionModelResourcesFileUri = _cursor.getString(_cursorIndexOfCombinedEmojiSuggestionModelResourcesFileUri);
                _item.setCombinedEmojiSuggestionModelResourcesFileUri(_tmpCombinedEmojiSuggestionModelResourcesFileUri);
                final String _tmpWordPredictionModelResourcesFileURL;
                _tmpWordPredictionModelResourcesFileURL = _cursor.getString(_cursorIndexOfWordPredictionModelResourcesFileURL);
                _item.setWordPredictionModelResourcesFileURL(_tmpWordPredictionModelResourcesFileURL);
                final String _tmpWordPredictionModelResourcesFileUri;
                _tmpWordPredictionModelResourcesFileUri = _cursor.getString(_cursorIndexOfWordPredictionModelResourcesFileUri);
                _item.setWordPredictionModelResourcesFileUri(_tmpWordPredictionModelResourcesFileUri);
                final String _tmpWordPredictionResourcesFileChecksum;
                _tmpWordPredictionResourcesFileChecksum = _cursor.getString(_cursorIndexOfWordPredictionResourcesFileChecksum);
                _item.setWordPredictionResourcesFileChecksum(_tmpWordPredictionResourcesFileChecksum);
                final String _tmpAppnextPlaystoreCategoryMappingURL;
                _tmpAppnextPlaystoreCategoryMappingURL = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryMappingURL);
                _item.setAppnextPlaystoreCategoryMappingURL(_tmpAppnextPlaystoreCategoryMappingURL);
                final String _tmpAppnextPlaystoreCategoryMappingURI;
                _tmpAppnextPlaystoreCategoryMappingURI = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryMappingURI);
                _item.setAppnextPlaystoreCategoryMappingURI(_tmpAppnextPlaystoreCategoryMappingURI);
                final String _tmpAppnextPlaystoreCategoryMappingFileChecksum;
                _tmpAppnextPlaystoreCategoryMappingFileChecksum = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryMappingFileChecksum);
                _item.setAppnextPlaystoreCategoryMappingFileChecksum(_tmpAppnextPlaystoreCategoryMappingFileChecksum);
                final String _tmpAppnextBrowserCategoryMappingURL;
                _tmpAppnextBrowserCategoryMappingURL = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryMappingURL);
                _item.setAppnextBrowserCategoryMappingURL(_tmpAppnextBrowserCategoryMappingURL);
                final String _tmpAppnextBrowserCategoryMappingURI;
                _tmpAppnextBrowserCategoryMappingURI = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryMappingURI);
                _item.setAppnextBrowserCategoryMappingURI(_tmpAppnextBrowserCategoryMappingURI);
                final String _tmpAppnextBrowserCategoryMappingFileChecksum;
                _tmpAppnextBrowserCategoryMappingFileChecksum = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryMappingFileChecksum);
                _item.setAppnextBrowserCategoryMappingFileChecksum(_tmpAppnextBrowserCategoryMappingFileChecksum);
                final String _tmpAppnextPlaystoreCategoryDictionaryURL;
                _tmpAppnextPlaystoreCategoryDictionaryURL = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryDictionaryURL);
                _item.setAppnextPlaystoreCategoryDictionaryURL(_tmpAppnextPlaystoreCategoryDictionaryURL);
                final String _tmpAppnextPlaystoreCategoryDictionaryURI;
                _tmpAppnextPlaystoreCategoryDictionaryURI = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryDictionaryURI);
                _item.setAppnextPlaystoreCategoryDictionaryURI(_tmpAppnextPlaystoreCategoryDictionaryURI);
                final String _tmpAppnextPlaystoreCategoryDictionaryFileChecksum;
                _tmpAppnextPlaystoreCategoryDictionaryFileChecksum = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryDictionaryFileChecksum);
                _item.setAppnextPlaystoreCategoryDictionaryFileChecksum(_tmpAppnextPlaystoreCategoryDictionaryFileChecksum);
                final String _tmpAppnextBrowserCategoryDictionaryURL;
                _tmpAppnextBrowserCategoryDictionaryURL = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryDictionaryURL);
                _item.setAppnextBrowserCategoryDictionaryURL(_tmpAppnextBrowserCategoryDictionaryURL);
                final String _tmpAppnextBrowserCategoryDictionaryURI;
                _tmpAppnextBrowserCategoryDictionaryURI = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryDictionaryURI);
                _item.setAppnextBrowserCategoryDictionaryURI(_tmpAppnextBrowserCategoryDictionaryURI);
                final String _tmpAppnextBrowserCategoryDictionaryFileChecksum;
                _tmpAppnextBrowserCategoryDictionaryFileChecksum = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryDictionaryFileChecksum);
                _item.setAppnextBrowserCategoryDictionaryFileChecksum(_tmpAppnextBrowserCategoryDictionaryFileChecksum);
                final String _tmpTransliterationModelURL;
                _tmpTransliterationModelURL = _cursor.getString(_cursorIndexOfTransliterationModelURL);
                _item.setTransliterationModelURL(_tmpTransliterationModelURL);
                final String _tmpTransliterationModelURI;
                _tmpTransliterationModelURI = _cursor.getString(_cursorIndexOfTransliterationModelURI);
                _item.setTransliterationModelURI(_tmpTransliterationModelURI);
                final int _tmpPersonalizedDictionaryDecayMinThreshold;
                _tmpPersonalizedDictionaryDecayMinThreshold = _cursor.getInt(_cursorIndexOfPersonalizedDictionaryDecayMinThreshold);
                _item.setPersonalizedDictionaryDecayMinThreshold(_tmpPersonalizedDictionaryDecayMinThreshold);
                final String _tmpPreviewImageURL;
                _tmpPreviewImageURL = _cursor.getString(_cursorIndexOfPreviewImageURL);
                _item.setPreviewImageURL(_tmpPreviewImageURL);
                final String _tmpDarkModePreviewImageURL;
                _tmpDarkModePreviewImageURL = _cursor.getString(_cursorIndexOfDarkModePreviewImageURL);
                _item.setDarkModePreviewImageURL(_tmpDarkModePreviewImageURL);
                final String _tmp_5;
                _tmp_5 = _cursor.getString(_cursorIndexOfTransliterationAlgoUsageOrders);
                // Decoded through the same converter as everywhere else in this class.
                _item.setTransliterationAlgoUsageOrders(usageOrdersConverter.jsonToStringList(_tmp_5));
                final String _tmpMergedWordPredictionModelResourcesFileUri;
                _tmpMergedWordPredictionModelResourcesFileUri = _cursor.getString(_cursorIndexOfMergedWordPredictionModelResourcesFileUri);
                _item.setMergedWordPredictionModelResourcesFileUri(_tmpMergedWordPredictionModelResourcesFileUri);
                // Appended in timestamp order.
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor and the pooled query are released on every path out of the try.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Fetches layouts whose id is in the given list. The SQL is built per call because the number
     * of placeholders depends on the list size. For example, keys [3, 5] give "SELECT * FROM
     * LayoutsModel WHERE id IN (?,?)" with 3 and 5 bound. There is no ORDER BY, so rows are not
     * returned in key order, and duplicate keys still yield each row only once.
     */
    @Override
    public List<LayoutsModel> getLayoutsByIds(List<Long> keys) {
        // Room's string builder helper assembles the statement text.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT ");
        _stringBuilder.append("*");
        _stringBuilder.append(" FROM LayoutsModel WHERE id IN (");
        final int _inputSize = keys.size();
        // Appends one question mark per key, separated by commas. An empty list leaves "IN ()",
        // which SQLite accepts and which matches no row, so the result is empty.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // The argument count equals the key count, because the query has no other parameters.
        final int _argCount = 0 + _inputSize;
        // A pooled query sized to the key count. Each placeholder counts toward SQLite's limit on
        // bound parameters, so an oversized list fails to compile.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (Long _item : keys) {
            // A null key binds NULL, and comparing id with NULL through IN never matches, so null
            // entries add no rows.
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindLong(_argIndex, _item);
            }
            // Advances one placeholder per key, starting at 1.
            _argIndex++;
        }
        this.__db.assertNotSuspendingTransaction();
        // Executed once, with all ids in a single IN list.
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            // The column lookup is the same as in the fixed-SQL queries; it throws if a column is
            // absent.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfLanguageId = CursorUtil.getColumnIndexOrThrow(_cursor, "languageId");
            final int _cursorIndexOfLanguageName = CursorUtil.getColumnIndexOrThrow(_cursor, "languageName");
            final int _cursorIndexOfLanguageLocale = CursorUtil.getColumnIndexOrThrow(_cursor, "languageLocale");
            final int _cursorIndexOfLanguageCode = CursorUtil.getColumnIndexOrThrow(_cursor, "languageCode");
            final int _cursorIndexOfCurrentVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "currentVersion");
            final int _cursorIndexOfLocalVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "localVersion");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
            final int _cursorIndexOfShortName = CursorUtil.getColumnIndexOrThrow(_cursor, "shortName");
            final int _cursorIndexOfFullName = CursorUtil.getColumnIndexOrThrow(_cursor, "fullName");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfDefaultSuggestions = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultSuggestions");
            final int _cursorIndexOfDictionaryURL = CursorUtil.getColumnIndexOrThrow(_cursor, "dictionaryURL");
            final int _cursorIndexOfDictionaryUri = CursorUtil.getColumnIndexOrThrow(_cursor, "dictionaryUri");
            final int _cursorIndexOfDictionaryFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "dictionaryFileChecksum");
            final int _cursorIndexOfKeywordEmojiMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "keywordEmojiMappingURL");
            final int _cursorIndexOfKeywordEmojiMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "keywordEmojiMappingUri");
            final int _cursorIndexOfLatinKeywordEmojiMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "latinKeywordEmojiMappingURL");
            final int _cursorIndexOfLatinKeywordEmojiMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "latinKeywordEmojiMappingUri");
            final int _cursorIndexOfTransliterationRegexMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationRegexMappingURL");
            final int _cursorIndexOfTransliterationRegexMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationRegexMappingUri");
            final int _cursorIndexOfTransliterationMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationMappingURL");
            final int _cursorIndexOfTransliterationMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationMappingUri");
            final int _cursorIndexOfTransliterationMappingFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationMappingFileChecksum");
            final int _cursorIndexOfTransliterationCharacterMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationCharacterMappingURL");
            final int _cursorIndexOfTransliterationCharacterMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationCharacterMappingUri");
            final int _cursorIndexOfTransliterationCharacterMappingFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationCharacterMappingFileChecksum");
            final int _cursorIndexOfMergedDictionaryUri = CursorUtil.getColumnIndexOrThrow(_cursor, "mergedDictionaryUri");
            final int _cursorIndexOfMergedDictionaryFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "mergedDictionaryFileChecksum");
            final int _cursorIndexOfIsDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloaded");
            final int _cursorIndexOfIsPopular = CursorUtil.getColumnIndexOrThrow(_cursor, "isPopular");
            final int _cursorIndexOfCurrentPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "currentPosition");
            final int _cursorIndexOfAutoSelect = CursorUtil.getColumnIndexOrThrow(_cursor, "autoSelect");
            final int _cursorIndexOfAutoDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "autoDownload");
            final int _cursorIndexOfShortcuts = CursorUtil.getColumnIndexOrThrow(_cursor, "shortcuts");
            final int _cursorIndexOfLocalTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "localTimestamp");
            final int _cursorIndexOfIsSuggested = CursorUtil.getColumnIndexOrThrow(_cursor, "isSuggested");
            final int _cursorIndexOfCharacterIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "characterIdentifier");
            final int _cursorIndexOfEmojiSuggestionModelResourcesFileURL = CursorUtil.getColumnIndexOrThrow(_cursor, "emojiSuggestionModelResourcesFileURL");
            final int _cursorIndexOfEmojiSuggestionModelResourcesFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "emojiSuggestionModelResourcesFileUri");
            final int _cursorIndexOfCombinedEmojiSuggestionModelResourcesFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "combinedEmojiSuggestionModelResourcesFileUri");
            final int _cursorIndexOfWordPredictionModelResourcesFileURL = CursorUtil.getColumnIndexOrThrow(_cursor, "wordPredictionModelResourcesFileURL");
            final int _cursorIndexOfWordPredictionModelResourcesFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "wordPredictionModelResourcesFileUri");
            final int _cursorIndexOfWordPredictionResourcesFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "wordPredictionResourcesFileChecksum");
            final int _cursorIndexOfAppnextPlaystoreCategoryMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryMappingURL");
            final int _cursorIndexOfAppnextPlaystoreCategoryMappingURI = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryMappingURI");
            final int _cursorIndexOfAppnextPlaystoreCategoryMappingFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryMappingFileChecksum");
            final int _cursorIndexOfAppnextBrowserCategoryMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryMappingURL");
            final int _cursorIndexOfAppnextBrowserCategoryMappingURI = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryMappingURI");
            final int _cursorIndexOfAppnextBrowserCategoryMappingFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryMappingFileChecksum");
            final int _cursorIndexOfAppnextPlaystoreCategoryDictionaryURL = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryDictionaryURL");
            final int _cursorIndexOfAppnextPlaystoreCategoryDictionaryURI = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryDictionaryURI");
            final int _cursorIndexOfAppnextPlaystoreCategoryDictionaryFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryDictionaryFileChecksum");
            final int _cursorIndexOfAppnextBrowserCategoryDictionaryURL = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryDictionaryURL");
            final int _cursorIndexOfAppnextBrowserCategoryDictionaryURI = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryDictionaryURI");
            final int _cursorIndexOfAppnextBrowserCategoryDictionaryFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryDictionaryFileChecksum");
            final int _cursorIndexOfTransliterationModelURL = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationModelURL");
            final int _cursorIndexOfTransliterationModelURI = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationModelURI");
            final int _cursorIndexOfPersonalizedDictionaryDecayMinThreshold = CursorUtil.getColumnIndexOrThrow(_cursor, "personalizedDictionaryDecayMinThreshold");
            final int _cursorIndexOfPreviewImageURL = CursorUtil.getColumnIndexOrThrow(_cursor, "previewImageUrl");
            final int _cursorIndexOfDarkModePreviewImageURL = CursorUtil.getColumnIndexOrThrow(_cursor, "darkModePreviewImageURL");
            final int _cursorIndexOfTransliterationAlgoUsageOrders = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationAlgoUsageOrders");
            final int _cursorIndexOfMergedWordPredictionModelResourcesFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "mergedWordPredictionModelResourcesFileUri");
            // At most one entry per distinct matching row.
            final List<LayoutsModel> _result = new ArrayList<LayoutsModel>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // Named _item_1 because _item is already the loop variable of the key-binding loop
                // above.
                final LayoutsModel _item_1;
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                // The id read here is one of the requested keys.
                _item_1 = new LayoutsModel(_tmpId);
                final long _tmpLanguageId;
                _tmpLanguageId = _cursor.getLong(_cursorIndexOfLanguageId);
                _item_1.setLanguageId(_tmpLanguageId);
                final String _tmpLanguageName;
                _tmpLanguageName = _cursor.getString(_cursorIndexOfLanguageName);
                _item_1.setLanguageName(_tmpLanguageName);
                final String _tmpLanguageLocale;
                _tmpLanguageLocale = _cursor.getString(_cursorIndexOfLanguageLocale);
                _item_1.setLanguageLocale(_tmpLanguageLocale);
                final String _tmpLanguageCode;
                _tmpLanguageCode = _cursor.getString(_cursorIndexOfLanguageCode);
                _item_1.setLanguageCode(_tmpLanguageCode);
                final int _tmpCurrentVersion;
                _tmpCurrentVersion = _cursor.getInt(_cursorIndexOfCurrentVersion);
                _item_1.setCurrentVersion(_tmpCurrentVersion);
                final int _tmpLocalVersion;
                _tmpLocalVersion = _cursor.getInt(_cursorIndexOfLocalVersion);
                _item_1.setLocalVersion(_tmpLocalVersion);
                final String _tmpType;
                _tmpType = _cursor.getString(_cursorIndexOfType);
                _item_1.setType(_tmpType);
                final String _tmpIdentifier;
                _tmpIdentifier = _cursor.getString(_cursorIndexOfIdentifier);
                _item_1.setIdentifier(_tmpIdentifier);
                final String _tmpShortName;
                _tmpShortName = _cursor.getString(_cursorIndexOfShortName);
                _item_1.setShortName(_tmpShortName);
                final String _tmpFullName;
                _tmpFullName = _cursor.getString(_cursorIndexOfFullName);
                _item_1.setFullName(_tmpFullName);
                final String _tmpDescription;
                _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                _item_1.setDescription(_tmpDescription);
                final String _tmpDefaultSuggestions;
                _tmpDefaultSuggestions = _cursor.getString(_cursorIndexOfDefaultSuggestions);
                _item_1.setDefaultSuggestions(_tmpDefaultSuggestions);
                final String _tmpDictionaryURL;
                _tmpDictionaryURL = _cursor.getString(_cursorIndexOfDictionaryURL);
                _item_1.setDictionaryURL(_tmpDictionaryURL);
                final String _tmpDictionaryUri;
                _tmpDictionaryUri = _cursor.getString(_cursorIndexOfDictionaryUri);
                _item_1.setDictionaryUri(_tmpDictionaryUri);
                final String _tmpDictionaryFileChecksum;
                _tmpDictionaryFileChecksum = _cursor.getString(_cursorIndexOfDictionaryFileChecksum);
                _item_1.setDictionaryFileChecksum(_tmpDictionaryFileChecksum);
                final String _tmpKeywordEmojiMappingURL;
                _tmpKeywordEmojiMappingURL = _cursor.getString(_cursorIndexOfKeywordEmojiMappingURL);
                _item_1.setKeywordEmojiMappingURL(_tmpKeywordEmojiMappingURL);
                final String _tmpKeywordEmojiMappingUri;
                _tmpKeywordEmojiMappingUri = _cursor.getString(_cursorIndexOfKeywordEmojiMappingUri);
                _item_1.setKeywordEmojiMappingUri(_tmpKeywordEmojiMappingUri);
                final String _tmpLatinKeywordEmojiMappingURL;
                _tmpLatinKeywordEmojiMappingURL = _cursor.getString(_cursorIndexOfLatinKeywordEmojiMappingURL);
                _item_1.setLatinKeywordEmojiMappingURL(_tmpLatinKeywordEmojiMappingURL);
                final String _tmpLatinKeywordEmojiMappingUri;
                _tmpLatinKeywordEmojiMappingUri = _cursor.getString(_cursorIndexOfLatinKeywordEmojiMappingUri);
                _item_1.setLatinKeywordEmojiMappingUri(_tmpLatinKeywordEmojiMappingUri);
                final String _tmpTransliterationRegexMappingURL;
                _tmpTransliterationRegexMappingURL = _cursor.getString(_cursorIndexOfTransliterationRegexMappingURL);
                _item_1.setTransliterationRegexMappingURL(_tmpTransliterationRegexMappingURL);
                final String _tmpTransliterationRegexMappingUri;
                _tmpTransliterationRegexMappingUri = _cursor.getString(_cursorIndexOfTransliterationRegexMappingUri);
                _item_1.setTransliterationRegexMappingUri(_tmpTransliterationRegexMappingUri);
                final String _tmpTransliterationMappingURL;
                _tmpTransliterationMappingURL = _cursor.getString(_cursorIndexOfTransliterationMappingURL);
                _item_1.setTransliterationMappingURL(_tmpTransliterationMappingURL);
                final String _tmpTransliterationMappingUri;
                _tmpTransliterationMappingUri = _cursor.getString(_cursorIndexOfTransliterationMappingUri);
                _item_1.setTransliterationMappingUri(_tmpTransliterationMappingUri);
                final String _tmpTransliterationMappingFileChecksum;
                _tmpTransliterationMappingFileChecksum = _cursor.getString(_cursorIndexOfTransliterationMappingFileChecksum);
                _item_1.setTransliterationMappingFileChecksum(_tmpTransliterationMappingFileChecksum);
                final String _tmpTransliterationCharacterMappingURL;
                _tmpTransliterationCharacterMappingURL = _cursor.getString(_cursorIndexOfTransliterationCharacterMappingURL);
                _item_1.setTransliterationCharacterMappingURL(_tmpTransliterationCharacterMappingURL);
                final String _tmpTransliterationCharacterMappingUri;
                _tmpTransliterationCharacterMappingUri = _cursor.getString(_cursorIndexOfTransliterationCharacterMappingUri);
                _item_1.setTransliterationCharacterMappingUri(_tmpTransliterationCharacterMappingUri);
                final String _tmpTransliterationCharacterMappingFileChecksum;
                _tmpTransliterationCharacterMappingFileChecksum = _cursor.getString(_cursorIndexOfTransliterationCharacterMappingFileChecksum);
                _item_1.setTransliterationCharacterMappingFileChecksum(_tmpTransliterationCharacterMappingFileChecksum);
                final String _tmpMergedDictionaryUri;
                _tmpMergedDictionaryUri = _cursor.getString(_cursorIndexOfMergedDictionaryUri);
                _item_1.setMergedDictionaryUri(_tmpMergedDictionaryUri);
                final String _tmpMergedDictionaryFileChecksum;
                _tmpMergedDictionaryFileChecksum = _cursor.getString(_cursorIndexOfMergedDictionaryFileChecksum);
                _item_1.setMergedDictionaryFileChecksum(_tmpMergedDictionaryFileChecksum);
                final boolean _tmpIsDownloaded;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsDownloaded);
                // The same non-zero test as the other queries.
                _tmpIsDownloaded = _tmp != 0;
                _item_1.setDownloaded(_tmpIsDownloaded);
                final boolean _tmpIsPopular;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsPopular);
                _tmpIsPopular = _tmp_1 != 0;
                _item_1.setPopular(_tmpIsPopular);
                final int _tmpCurrentPosition;
                _tmpCurrentPosition = _cursor.getInt(_cursorIndexOfCurrentPosition);
                _item_1.setCurrentPosition(_tmpCurrentPosition);
                final boolean _tmpAutoSelect;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfAutoSelect);
                _tmpAutoSelect = _tmp_2 != 0;
                _item_1.setAutoSelect(_tmpAutoSelect);
                final boolean _tmpAutoDownload;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfAutoDownload);
                _tmpAutoDownload = _tmp_3 != 0;
                _item_1.setAutoDownload(_tmpAutoDownload);
                final String _tmpShortcuts;
                _tmpShortcuts = _cursor.getString(_cursorIndexOfShortcuts);
                _item_1.setShortcuts(_tmpShortcuts);
                final long _tmpLocalTimestamp;
                _tmpLocalTimestamp = _cursor.getLong(_cursorIndexOfLocalTimestamp);
                _item_1.setLocalTimestamp(_tmpLocalTimestamp);
                final boolean _tmpIsSuggested;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfIsSuggested);
                _tmpIsSuggested = _tmp_4 != 0;
                _item_1.setSuggested(_tmpIsSuggested);
                final String _tmpCharacterIdentifier;
                _tmpCharacterIdentifier = _cursor.getString(_cursorIndexOfCharacterIdentifier);
                _item_1.setCharacterIdentifier(_tmpCharacterIdentifier);
                final String _tmpEmojiSuggestionModelResourcesFileURL;
                _tmpEmojiSuggestionModelResourcesFileURL = _cursor.getString(_cursorIndexOfEmojiSuggestionModelResourcesFileURL);
                _item_1.setEmojiSuggestionModelResourcesFileURL(_tmpEmojiSuggestionModelResourcesFileURL);
                final String _tmpEmojiSuggestionModelResourcesFileUri;
                _tmpEmojiSuggestionModelResourcesFileUri = _cursor.getString(_cursorIndexOfEmojiSuggestionModelResourcesFileUri);
                _item_1.setEmojiSuggestionModelResourcesFileUri(_tmpEmojiSuggestionModelResourcesFileUri);
                final String _tmpCombinedEmojiSuggestionModelResourcesFileUri;
                _tmpCombinedEmojiSuggestionModelResourcesFileUri = _cursor.getString(_cursorIndexOfCombinedEmojiSuggestionModelResourcesFileUri);
                _item_1.setCombinedEmojiSuggestionModelResourcesFileUri(_tmpCombinedEmojiSuggestionModelResourcesFileUri);
                final String _tmpWordPredictionModelResourcesFileURL;
                _tmpWordPredictionModelResourcesFileURL = _cursor.getString(_cursorIndexOfWordPredictionModelResourcesFileURL);
                _item_1.setWordPredictionModelResourcesFileURL(_tmpWordPredictionModelResourcesFileURL);
                final String _tmpWordPredictionModelResourcesFileUri;
                _tmpWordPredictionModelResourcesFileUri = _cursor.getString(_cursorIndexOfWordPredictionModelResourcesFileUri);
                _item_1.setWordPredictionModelResourcesFileUri(_tmpWordPredictionModelResourcesFileUri);
                final String _tmpWordPredictionResourcesFileChecksum;
                _tmpWordPredictionResourcesFileChecksum = _cursor.getString(_cursorIndexOfWordPredictionResourcesFileChecksum);
                _item_1.setWordPredictionResourcesFileChecksum(_tmpWordPredictionResourcesFileChecksum);
                final String _tmpAppnextPlaystoreCategoryMappingURL;
                _tmpAppnextPlaystoreCategoryMappingURL = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryMappingURL);
                _item_1.setAppnextPlaystoreCategoryMappingURL(_tmpAppnextPlaystoreCategoryMappingURL);
                final String _tmpAppnextPlaystoreCategoryMappingURI;
                _tmpAppnextPlaystoreCategoryMappingURI = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryMappingURI);
                _item_1.setAppnextPlaystoreCategoryMappingURI(_tmpAppnextPlaystoreCategoryMappingURI);
                final String _tmpAppnextPlaystoreCategoryMappingFileChecksum;
                _tmpAppnextPlaystoreCategoryMappingFileChecksum = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryMappingFileChecksum);
                _item_1.setAppnextPlaystoreCategoryMappingFileChecksum(_tmpAppnextPlaystoreCategoryMappingFileChecksum);
                final String _tmpAppnextBrowserCategoryMappingURL;
                _tmpAppnextBrowserCategoryMappingURL = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryMappingURL);
                _item_1.setAppnextBrowserCategoryMappingURL(_tmpAppnextBrowserCategoryMappingURL);
                final String _tmpAppnextBrowserCategoryMappingURI;
                _tmpAppnextBrowserCategoryMappingURI = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryMappingURI);
                _item_1.setAppnextBrowserCategoryMappingURI(_tmpAppnextBrowserCategoryMappingURI);
                final String _tmpAppnextBrowserCategoryMappingFileChecksum;
                _tmpAppnextBrowserCategoryMappingFileChecksum = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryMappingFileChecksum);
                _item_1.setAppnextBrowserCategoryMappingFileChecksum(_tmpAppnextBrowserCategoryMappingFileChecksum);
                final String _tmpAppnextPlaystoreCategoryDictionaryURL;
                _tmpAppnextPlaystoreCategoryDictionaryURL = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryDictionaryURL);
                _item_1.setAppnextPlaystoreCategoryDictionaryURL(_tmpAppnextPlaystoreCategoryDictionaryURL);
                final String _tmpAppnextPlaystoreCategoryDictionaryURI;
                _tmpAppnextPlaystoreCategoryDictionaryURI = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryDictionaryURI);
                _item_1.setAppnextPlaystoreCategoryDictionaryURI(_tmpAppnextPlaystoreCategoryDictionaryURI);
                final String _tmpAppnextPlaystoreCategoryDictionaryFileChecksum;
                _tmpAppnextPlaystoreCategoryDictionaryFileChecksum = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryDictionaryFileChecksum);
                _item_1.setAppnextPlaystoreCategoryDictionaryFileChecksum(_tmpAppnextPlaystoreCategoryDictionaryFileChecksum);
                final String _tmpAppnextBrowserCategoryDictionaryURL;
                _tmpAppnextBrowserCategoryDictionaryURL = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryDictionaryURL);
                _item_1.setAppnextBrowserCategoryDictionaryURL(_tmpAppnextBrowserCategoryDictionaryURL);
                final String _tmpAppnextBrowserCategoryDictionaryURI;
                _tmpAppnextBrowserCategoryDictionaryURI = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryDictionaryURI);
                _item_1.setAppnextBrowserCategoryDictionaryURI(_tmpAppnextBrowserCategoryDictionaryURI);
                final String _tmpAppnextBrowserCategoryDictionaryFileChecksum;
                _tmpAppnextBrowserCategoryDictionaryFileChecksum = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryDictionaryFileChecksum);
                _item_1.setAppnextBrowserCategoryDictionaryFileChecksum(_tmpAppnextBrowserCategoryDictionaryFileChecksum);
                final String _tmpTransliterationModelURL;
                _tmpTransliterationModelURL = _cursor.getString(_cursorIndexOfTransliterationModelURL);
                _item_1.setTransliterationModelURL(_tmpTransliterationModelURL);
                final String _tmpTransliterationModelURI;
                _tmpTransliterationModelURI = _cursor.getString(_cursorIndexOfTransliterationModelURI);
                _item_1.setTransliterationModelURI(_tmpTransliterationModelURI);
                final int _tmpPersonalizedDictionaryDecayMinThreshold;
                _tmpPersonalizedDictionaryDecayMinThreshold = _cursor.getInt(_cursorIndexOfPersonalizedDictionaryDecayMinThreshold);
                _item_1.setPersonalizedDictionaryDecayMinThreshold(_tmpPersonalizedDictionaryDecayMinThreshold);
                final String _tmpPreviewImageURL;
                _tmpPreviewImageURL = _cursor.getString(_cursorIndexOfPreviewImageURL);
                _item_1.setPreviewImageURL(_tmpPreviewImageURL);
                final String _tmpDarkModePreviewImageURL;
                _tmpDarkModePreviewImageURL = _cursor.getString(_cursorIndexOfDarkModePreviewImageURL);
                _item_1.setDarkModePreviewImageURL(_tmpDarkModePreviewImageURL);
                final String _tmp_5;
                _tmp_5 = _cursor.getString(_cursorIndexOfTransliterationAlgoUsageOrders);
                // The list column is decoded the same way as in the other queries.
                _item_1.setTransliterationAlgoUsageOrders(usageOrdersConverter.jsonToStringList(_tmp_5));
                final String _tmpMergedWordPredictionModelResourcesFileUri;
                _tmpMergedWordPredictionModelResourcesFileUri = _cursor.getString(_cursorIndexOfMergedWordPredictionModelResourcesFileUri);
                _item_1.setMergedWordPredictionModelResourcesFileUri(_tmpMergedWordPredictionModelResourcesFileUri);
                // Rows are appended in the order SQLite returned them.
                _result.add(_item_1);
            }
            return _result;
        } finally {
            // Cleanup runs on every path out of the try.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Every layout in the table, sorted by currentPosition then localTimestamp, ascending, with no
     * filter. For example, positions 0, 0, 1 with timestamps 20, 5, 1 come back as (0, 5), (0,
     * 20), (1, 1).
     */
    @Override
    public List<LayoutsModel> getAllLayouts() {
        final String _sql = "SELECT * FROM LayoutsModel ORDER BY currentPosition ASC, localTimestamp ASC";
        // Acquired with zero arguments because the SQL has no placeholders.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.__db.assertNotSuspendingTransaction();
        // Reads the whole table in one query; memory use grows with row count.
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            // Column positions are found by name once for the whole table scan.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfLanguageId = CursorUtil.getColumnIndexOrThrow(_cursor, "languageId");
            final int _cursorIndexOfLanguageName = CursorUtil.getColumnIndexOrThrow(_cursor, "languageName");
            final int _cursorIndexOfLanguageLocale = CursorUtil.getColumnIndexOrThrow(_cursor, "languageLocale");
            final int _cursorIndexOfLanguageCode = CursorUtil.getColumnIndexOrThrow(_cursor, "languageCode");
            final int _cursorIndexOfCurrentVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "currentVersion");
            final int _cursorIndexOfLocalVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "localVersion");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
            final int _cursorIndexOfShortName = CursorUtil.getColumnIndexOrThrow(_cursor, "shortName");
            final int _cursorIndexOfFullName = CursorUtil.getColumnIndexOrThrow(_cursor, "fullName");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfDefaultSuggestions = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultSuggestions");
            final int _cursorIndexOfDictionaryURL = CursorUtil.getColumnIndexOrThrow(_cursor, "dictionaryURL");
            final int _cursorIndexOfDictionaryUri = CursorUtil.getColumnIndexOrThrow(_cursor, "dictionaryUri");
            final int _cursorIndexOfDictionaryFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "dictionaryFileChecksum");
            final int _cursorIndexOfKeywordEmojiMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "keywordEmojiMappingURL");
            final int _cursorIndexOfKeywordEmojiMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "keywordEmojiMappingUri");
            final int _cursorIndexOfLatinKeywordEmojiMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "latinKeywordEmojiMappingURL");
            final int _cursorIndexOfLatinKeywordEmojiMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "latinKeywordEmojiMappingUri");
            final int _cursorIndexOfTransliterationRegexMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationRegexMappingURL");
            final int _cursorIndexOfTransliterationRegexMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationRegexMappingUri");
            final int _cursorIndexOfTransliterationMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationMappingURL");
            final int _cursorIndexOfTransliterationMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationMappingUri");
            final int _cursorIndexOfTransliterationMappingFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationMappingFileChecksum");
            final int _cursorIndexOfTransliterationCharacterMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationCharacterMappingURL");
            final int _cursorIndexOfTransliterationCharacterMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationCharacterMappingUri");
            final int _cursorIndexOfTransliterationCharacterMappingFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationCharacterMappingFileChecksum");
            final int _cursorIndexOfMergedDictionaryUri = CursorUtil.getColumnIndexOrThrow(_cursor, "mergedDictionaryUri");
            final int _cursorIndexOfMergedDictionaryFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "mergedDictionaryFileChecksum");
            final int _cursorIndexOfIsDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloaded");
            final int _cursorIndexOfIsPopular = CursorUtil.getColumnIndexOrThrow(_cursor, "isPopular");
            final int _cursorIndexOfCurrentPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "currentPosition");
            final int _cursorIndexOfAutoSelect = CursorUtil.getColumnIndexOrThrow(_cursor, "autoSelect");
            final int _cursorIndexOfAutoDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "autoDownload");
            final int _cursorIndexOfShortcuts = CursorUtil.getColumnIndexOrThrow(_cursor, "shortcuts");
            final int _cursorIndexOfLocalTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "localTimestamp");
            final int _cursorIndexOfIsSuggested = CursorUtil.getColumnIndexOrThrow(_cursor, "isSuggested");
            final int _cursorIndexOfCharacterIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "characterIdentifier");
            final int _cursorIndexOfEmojiSuggestionModelResourcesFileURL = CursorUtil.getColumnIndexOrThrow(_cursor, "emojiSuggestionModelResourcesFileURL");
            final int _cursorIndexOfEmojiSuggestionModelResourcesFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "emojiSuggestionModelResourcesFileUri");
            final int _cursorIndexOfCombinedEmojiSuggestionModelResourcesFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "combinedEmojiSuggestionModelResourcesFileUri");
            final int _cursorIndexOfWordPredictionModelResourcesFileURL = CursorUtil.getColumnIndexOrThrow(_cursor, "wordPredictionModelResourcesFileURL");
            final int _cursorIndexOfWordPredictionModelResourcesFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "wordPredictionModelResourcesFileUri");
            final int _cursorIndexOfWordPredictionResourcesFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "wordPredictionResourcesFileChecksum");
            final int _cursorIndexOfAppnextPlaystoreCategoryMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryMappingURL");
            final int _cursorIndexOfAppnextPlaystoreCategoryMappingURI = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryMappingURI");
            final int _cursorIndexOfAppnextPlaystoreCategoryMappingFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryMappingFileChecksum");
            final int _cursorIndexOfAppnextBrowserCategoryMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryMappingURL");
            final int _cursorIndexOfAppnextBrowserCategoryMappingURI = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryMappingURI");
            final int _cursorIndexOfAppnextBrowserCategoryMappingFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryMappingFileChecksum");
            final int _cursorIndexOfAppnextPlaystoreCategoryDictionaryURL = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryDictionaryURL");
            final int _cursorIndexOfAppnextPlaystoreCategoryDictionaryURI = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryDictionaryURI");
            final int _cursorIndexOfAppnextPlaystoreCategoryDictionaryFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryDictionaryFileChecksum");
            final int _cursorIndexOfAppnextBrowserCategoryDictionaryURL = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryDictionaryURL");
            final int _cursorIndexOfAppnextBrowserCategoryDictionaryURI = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryDictionaryURI");
            final int _cursorIndexOfAppnextBrowserCategoryDictionaryFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryDictionaryFileChecksum");
            final int _cursorIndexOfTransliterationModelURL = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationModelURL");
            final int _cursorIndexOfTransliterationModelURI = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationModelURI");
            final int _cursorIndexOfPersonalizedDictionaryDecayMinThreshold = CursorUtil.getColumnIndexOrThrow(_cursor, "personalizedDictionaryDecayMinThreshold");
            final int _cursorIndexOfPreviewImageURL = CursorUtil.getColumnIndexOrThrow(_cursor, "previewImageUrl");
            final int _cursorIndexOfDarkModePreviewImageURL = CursorUtil.getColumnIndexOrThrow(_cursor, "darkModePreviewImageURL");
            final int _cursorIndexOfTransliterationAlgoUsageOrders = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationAlgoUsageOrders");
            final int _cursorIndexOfMergedWordPredictionModelResourcesFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "mergedWordPredictionModelResourcesFileUri");
            // Sized to the full row count.
            final List<LayoutsModel> _result = new ArrayList<LayoutsModel>(_cursor.getCount());
            // One entity per stored layout.
            while (_cursor.moveToNext()) {
                final LayoutsModel _item;
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                // Every entity starts from its stored id.
                _item = new LayoutsModel(_tmpId);
                final long _tmpLanguageId;
                _tmpLanguageId = _cursor.getLong(_cursorIndexOfLanguageId);
                _item.setLanguageId(_tmpLanguageId);
                final String _tmpLanguageName;
                _tmpLanguageName = _cursor.getString(_cursorIndexOfLanguageName);
                _item.setLanguageName(_tmpLanguageName);
                final String _tmpLanguageLocale;
                _tmpLanguageLocale = _cursor.getString(_cursorIndexOfLanguageLocale);
                _item.setLanguageLocale(_tmpLanguageLocale);
                final String _tmpLanguageCode;
                _tmpLanguageCode = _cursor.getString(_cursorIndexOfLanguageCode);
                _item.setLanguageCode(_tmpLanguageCode);
                final int _tmpCurrentVersion;
                _tmpCurrentVersion = _cursor.getInt(_cursorIndexOfCurrentVersion);
                _item.setCurrentVersion(_tmpCurrentVersion);
                final int _tmpLocalVersion;
                _tmpLocalVersion = _cursor.getInt(_cursorIndexOfLocalVersion);
                _item.setLocalVersion(_tmpLocalVersion);
                final String _tmpType;
                _tmpType = _cursor.getString(_cursorIndexOfType);
                _item.setType(_tmpType);
                final String _tmpIdentifier;
                _tmpIdentifier = _cursor.getString(_cursorIndexOfIdentifier);
                _item.setIdentifier(_tmpIdentifier);
                final String _tmpShortName;
                _tmpShortName = _cursor.getString(_cursorIndexOfShortName);
                _item.setShortName(_tmpShortName);
                final String _tmpFullName;
                _tmpFullName = _cursor.getString(_cursorIndexOfFullName);
                _item.setFullName(_tmpFullName);
                final String _tmpDescription;
                _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                _item.setDescription(_tmpDescription);
                final String _tmpDefaultSuggestions;
                _tmpDefaultSuggestions = _cursor.getString(_cursorIndexOfDefaultSuggestions);
                _item.setDefaultSuggestions(_tmpDefaultSuggestions);
                final String _tmpDictionaryURL;
                _tmpDictionaryURL = _cursor.getString(_cursorIndexOfDictionaryURL);
                _item.setDictionaryURL(_tmpDictionaryURL);
                final String _tmpDictionaryUri;
                _tmpDictionaryUri = _cursor.getString(_cursorIndexOfDictionaryUri);
                _item.setDictionaryUri(_tmpDictionaryUri);
                final String _tmpDictionaryFileChecksum;
                _tmpDictionaryFileChecksum = _cursor.getString(_cursorIndexOfDictionaryFileChecksum);
                _item.setDictionaryFileChecksum(_tmpDictionaryFileChecksum);
                final String _tmpKeywordEmojiMappingURL;
                _tmpKeywordEmojiMappingURL = _cursor.getString(_cursorIndexOfKeywordEmojiMappingURL);
                _item.setKeywordEmojiMappingURL(_tmpKeywordEmojiMappingURL);
                final String _tmpKeywordEmojiMappingUri;
                _tmpKeywordEmojiMappingUri = _cursor.getString(_cursorIndexOfKeywordEmojiMappingUri);
                _item.setKeywordEmojiMappingUri(_tmpKeywordEmojiMappingUri);
                final String _tmpLatinKeywordEmojiMappingURL;
                _tmpLatinKeywordEmojiMappingURL = _cursor.getString(_cursorIndexOfLatinKeywordEmojiMappingURL);
                _item.setLatinKeywordEmojiMappingURL(_tmpLatinKeywordEmojiMappingURL);
                final String _tmpLatinKeywordEmojiMappingUri;
                _tmpLatinKeywordEmojiMappingUri = _cursor.getString(_cursorIndexOfLatinKeywordEmojiMappingUri);
                _item.setLatinKeywordEmojiMappingUri(_tmpLatinKeywordEmojiMappingUri);
                final String _tmpTransliterationRegexMappingURL;
                _tmpTransliterationRegexMappingURL = _cursor.getString(_cursorIndexOfTransliterationRegexMappingURL);
                _item.setTransliterationRegexMappingURL(_tmpTransliterationRegexMappingURL);
                final String _tmpTransliterationRegexMappingUri;
                _tmpTransliterationRegexMappingUri = _cursor.getString(_cursorIndexOfTransliterationRegexMappingUri);
                _item.setTransliterationRegexMappingUri(_tmpTransliterationRegexMappingUri);
                final String _tmpTransliterationMappingURL;
                _tmpTransliterationMappingURL = _cursor.getString(_cursorIndexOfTransliterationMappingURL);
                _item.setTransliterationMappingURL(_tmpTransliterationMappingURL);
                final String _tmpTransliterationMappingUri;
                _tmpTransliterationMappingUri = _cursor.getString(_cursorIndexOfTransliterationMappingUri);
                _item.setTransliterationMappingUri(_tmpTransliterationMappingUri);
                final String _tmpTransliterationMappingFileChecksum;
                _tmpTransliterationMappingFileChecksum = _cursor.getString(_cursorIndexOfTransliterationMappingFileChecksum);
                _item.setTransliterationMappingFileChecksum(_tmpTransliterationMappingFileChecksum);
                final String _tmpTransliterationCharacterMappingURL;
                _tmpTransliterationCharacterMappingURL = _cursor.getString(_cursorIndexOfTransliterationCharacterMappingURL);
                _item.setTransliterationCharacterMappingURL(_tmpTransliterationCharacterMappingURL);
                final String _tmpTransliterationCharacterMappingUri;
                _tmpTransliterationCharacterMappingUri = _cursor.getString(_cursorIndexOfTransliterationCharacterMappingUri);
                _item.setTransliterationCharacterMappingUri(_tmpTransliterationCharacterMappingUri);
                final String _tmpTransliterationCharacterMappingFileChecksum;
                _tmpTransliterationCharacterMappingFileChecksum = _cursor.getString(_cursorIndexOfTransliterationCharacterMappingFileChecksum);
                _item.setTransliterationCharacterMappingFileChecksum(_tmpTransliterationCharacterMappingFileChecksum);
                final String _tmpMergedDictionaryUri;
                _tmpMergedDictionaryUri = _cursor.getString(_cursorIndexOfMergedDictionaryUri);
                _item.setMergedDictionaryUri(_tmpMergedDictionaryUri);
                final String _tmpMergedDictionaryFileChecksum;
                _tmpMergedDictionaryFileChecksum = _cursor.getString(_cursorIndexOfMergedDictionaryFileChecksum);
                _item.setMergedDictionaryFileChecksum(_tmpMergedDictionaryFileChecksum);
                final boolean _tmpIsDownloaded;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsDownloaded);
                // The stored 1/0 flag becomes a boolean again.
                _tmpIsDownloaded = _tmp != 0;
                _item.setDownloaded(_tmpIsDownloaded);
                final boolean _tmpIsPopular;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsPopular);
                _tmpIsPopular = _tmp_1 != 0;
                _item.setPopular(_tmpIsPopular);
                final int _tmpCurrentPosition;
                _tmpCurrentPosition = _cursor.getInt(_cursorIndexOfCurrentPosition);
                _item.setCurrentPosition(_tmpCurrentPosition);
                final boolean _tmpAutoSelect;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfAutoSelect);
                _tmpAutoSelect = _tmp_2 != 0;
                _item.setAutoSelect(_tmpAutoSelect);
                final boolean _tmpAutoDownload;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfAutoDownload);
                _tmpAutoDownload = _tmp_3 != 0;
                _item.setAutoDownload(_tmpAutoDownload);
                final String _tmpShortcuts;
                _tmpShortcuts = _cursor.getString(_cursorIndexOfShortcuts);
                _item.setShortcuts(_tmpShortcuts);
                final long _tmpLocalTimestamp;
                _tmpLocalTimestamp = _cursor.getLong(_cursorIndexOfLocalTimestamp);
                _item.setLocalTimestamp(_tmpLocalTimestamp);
                final boolean _tmpIsSuggested;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfIsSuggested);
                _tmpIsSuggested = _tmp_4 != 0;
                _item.setSuggested(_tmpIsSuggested);
                final String _tmpCharacterIdentifier;
                _tmpCharacterIdentifier = _cursor.getString(_cursorIndexOfCharacterIdentifier);
                _item.setCharacterIdentifier(_tmpCharacterIdentifier);
                final String _tmpEmojiSuggestionModelResourcesFileURL;
                _tmpEmojiSuggestionModelResourcesFileURL = _cursor.getString(_cursorIndexOfEmojiSuggestionModelResourcesFileURL);
                _item.setEmojiSuggestionModelResourcesFileURL(_tmpEmojiSuggestionModelResourcesFileURL);
                final String _tmpEmojiSuggestionModelResourcesFileUri;
                _tmpEmojiSuggestionModelResourcesFileUri = _cursor.getString(_cursorIndexOfEmojiSuggestionModelResourcesFileUri);
                _item.setEmojiSuggestionModelResourcesFileUri(_tmpEmojiSuggestionModelResourcesFileUri);
                final String _tmpCombinedEmojiSuggestionModelResourcesFileUri;
                _tmpCombinedEmojiSuggestionModelResourcesFileUri = _cursor.getString(_cursorIndexOfCombinedEmojiSuggestionModelResourcesFileUri);
                _item.setCombinedEmojiSuggestionModelResourcesFileUri(_tmpCombinedEmojiSuggestionModelResourcesFileUri);
                final String _tmpWordPredictionModelResourcesFileURL;
                _tmpWordPredictionModelResourcesFileURL = _cursor.getString(_cursorIndexOfWordPredictionModelResourcesFileURL);
                _item.setWordPredictionModelResourcesFileURL(_tmpWordPredictionModelResourcesFileURL);
                final String _tmpWordPredictionModelResourcesFileUri;
                _tmpWordPredictionModelResourcesFileUri = _cursor.getString(_cursorIndexOfWordPredictionModelResourcesFileUri);
                _item.setWordPredictionModelResourcesFileUri(_tmpWordPredictionModelResourcesFileUri);
                final String _tmpWordPredictionResourcesFileChecksum;
                _tmpWordPredictionResourcesFileChecksum = _cursor.getString(_cursorIndexOfWordPredictionResourcesFileChecksum);
                _item.setWordPredictionResourcesFileChecksum(_tmpWordPredictionResourcesFileChecksum);
                final String _tmpAppnextPlaystoreCategoryMappingURL;
                _tmpAppnextPlaystoreCategoryMappingURL = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryMappingURL);
                _item.setAppnextPlaystoreCategoryMappingURL(_tmpAppnextPlaystoreCategoryMappingURL);
                final String _tmpAppnextPlaystoreCategoryMappingURI;
                _tmpAppnextPlaystoreCategoryMappingURI = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryMappingURI);
                _item.setAppnextPlaystoreCategoryMappingURI(_tmpAppnextPlaystoreCategoryMappingURI);
                final String _tmpAppnextPlaystoreCategoryMappingFileChecksum;
                _tmpAppnextPlaystoreCategoryMappingFileChecksum = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryMappingFileChecksum);
                _item.setAppnextPlaystoreCategoryMappingFileChecksum(_tmpAppnextPlaystoreCategoryMappingFileChecksum);
                final String _tmpAppnextBrowserCategoryMappingURL;
                _tmpAppnextBrowserCategoryMappingURL = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryMappingURL);
                _item.setAppnextBrowserCategoryMappingURL(_tmpAppnextBrowserCategoryMappingURL);
                final String _tmpAppnextBrowserCategoryMappingURI;
                _tmpAppnextBrowserCategoryMappingURI = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryMappingURI);
                _item.setAppnextBrowserCategoryMappingURI(_tmpAppnextBrowserCategoryMappingURI);
                final String _tmpAppnextBrowserCategoryMappingFileChecksum;
                _tmpAppnextBrowserCategoryMappingFileChecksum = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryMappingFileChecksum);
                _item.setAppnextBrowserCategoryMappingFileChecksum(_tmpAppnextBrowserCategoryMappingFileChecksum);
                final String _tmpAppnextPlaystoreCategoryDictionaryURL;
                _tmpAppnextPlaystoreCategoryDictionaryURL = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryDictionaryURL);
                _item.setAppnextPlaystoreCategoryDictionaryURL(_tmpAppnextPlaystoreCategoryDictionaryURL);
                final String _tmpAppnextPlaystoreCategoryDictionaryURI;
                _tmpAppnextPlaystoreCategoryDictionaryURI = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryDictionaryURI);
                _item.setAppnextPlaystoreCategoryDictionaryURI(_tmpAppnextPlaystoreCategoryDictionaryURI);
                final String _tmpAppnextPlaystoreCategoryDictionaryFileChecksum;
                _tmpAppnextPlaystoreCategoryDictionaryFileChecksum = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryDictionaryFileChecksum);
                _item.setAppnextPlaystoreCategoryDictionaryFileChecksum(_tmpAppnextPlaystoreCategoryDictionaryFileChecksum);
                final String _tmpAppnextBrowserCategoryDictionaryURL;
                _tmpAppnextBrowserCategoryDictionaryURL = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryDictionaryURL);
                _item.setAppnextBrowserCategoryDictionaryURL(_tmpAppnextBrowserCategoryDictionaryURL);
                final String _tmpAppnextBrowserCategoryDictionaryURI;
                _tmpAppnextBrowserCategoryDictionaryURI = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryDictionaryURI);
                _item.setAppnextBrowserCategoryDictionaryURI(_tmpAppnextBrowserCategoryDictionaryURI);
                final String _tmpAppnextBrowserCategoryDictionaryFileChecksum;
                _tmpAppnextBrowserCategoryDictionaryFileChecksum = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryDictionaryFileChecksum);
                _item.setAppnextBrowserCategoryDictionaryFileChecksum(_tmpAppnextBrowserCategoryDictionaryFileChecksum);
                final String _tmpTransliterationModelURL;
                _tmpTransliterationModelURL = _cursor.getString(_cursorIndexOfTransliterationModelURL);
                _item.setTransliterationModelURL(_tmpTransliterationModelURL);
                final String _tmpTransliterationModelURI;
                _tmpTransliterationModelURI = _cursor.getString(_cursorIndexOfTransliterationModelURI);
                _item.setTransliterationModelURI(_tmpTransliterationModelURI);
                final int _tmpPersonalizedDictionaryDecayMinThreshold;
                _tmpPersonalizedDictionaryDecayMinThreshold = _cursor.getInt(_cursorIndexOfPersonalizedDictionaryDecayMinThreshold);
                _item.setPersonalizedDictionaryDecayMinThreshold(_tmpPersonalizedDictionaryDecayMinThreshold);
                final String _tmpPreviewImageURL;
                _tmpPreviewImageURL = _cursor.getString(_cursorIndexOfPreviewImageURL);
                _item.setPreviewImageURL(_tmpPreviewImageURL);
                final String _tmpDarkModePreviewImageURL;
                _tmpDarkModePreviewImageURL = _cursor.getString(_cursorIndexOfDarkModePreviewImageURL);
                _item.setDarkModePreviewImageURL(_tmpDarkModePreviewImageURL);
                final String _tmp_5;
                _tmp_5 = _cursor.getString(_cursorIndexOfTransliterationAlgoUsageOrders);
                // The converter decodes the list for each row.
                _item.setTransliterationAlgoUsageOrders(usageOrdersConverter.jsonToStringList(_tmp_5));
                final String _tmpMergedWordPredictionModelResourcesFileUri;
                _tmpMergedWordPredictionModelResourcesFileUri = _cursor.getString(_cursorIndexOfMergedWordPredictionModelResourcesFileUri);
                _item.setMergedWordPredictionModelResourcesFileUri(_tmpMergedWordPredictionModelResourcesFileUri);
                // Appended in position and timestamp order.
                _result.add(_item);
            }
            return _result;
        } finally {
            // Released even if decoding a row throws.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Looks up by id but returns a list. The list is empty when no row has the id, and otherwise
     * holds every row with that id.
     */
    @Override
    public List<LayoutsModel> getLayoutById(long id) {
        // No ORDER BY, since the match is on id alone.
        final String _sql = "SELECT * FROM LayoutsModel WHERE id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The id fills the only placeholder.
        _statement.bindLong(_argIndex, id);
        this.__db.assertNotSuspendingTransaction();
        // Read outside any explicit transaction.
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            // The same full-column index resolution as the other queries.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfLanguageId = CursorUtil.getColumnIndexOrThrow(_cursor, "languageId");
            final int _cursorIndexOfLanguageName = CursorUtil.getColumnIndexOrThrow(_cursor, "languageName");
            final int _cursorIndexOfLanguageLocale = CursorUtil.getColumnIndexOrThrow(_cursor, "languageLocale");
            final int _cursorIndexOfLanguageCode = CursorUtil.getColumnIndexOrThrow(_cursor, "languageCode");
            final int _cursorIndexOfCurrentVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "currentVersion");
            final int _cursorIndexOfLocalVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "localVersion");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
            final int _cursorIndexOfShortName = CursorUtil.getColumnIndexOrThrow(_cursor, "shortName");
            final int _cursorIndexOfFullName = CursorUtil.getColumnIndexOrThrow(_cursor, "fullName");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfDefaultSuggestions = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultSuggestions");
            final int _cursorIndexOfDictionaryURL = CursorUtil.getColumnIndexOrThrow(_cursor, "dictionaryURL");
            final int _cursorIndexOfDictionaryUri = CursorUtil.getColumnIndexOrThrow(_cursor, "dictionaryUri");
            final int _cursorIndexOfDictionaryFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "dictionaryFileChecksum");
            final int _cursorIndexOfKeywordEmojiMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "keywordEmojiMappingURL");
            final int _cursorIndexOfKeywordEmojiMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "keywordEmojiMappingUri");
            final int _cursorIndexOfLatinKeywordEmojiMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "latinKeywordEmojiMappingURL");
            final int _cursorIndexOfLatinKeywordEmojiMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "latinKeywordEmojiMappingUri");
            final int _cursorIndexOfTransliterationRegexMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationRegexMappingURL");
            final int _cursorIndexOfTransliterationRegexMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationRegexMappingUri");
            final int _cursorIndexOfTransliterationMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationMappingURL");
            final int _cursorIndexOfTransliterationMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationMappingUri");
            final int _cursorIndexOfTransliterationMappingFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationMappingFileChecksum");
            final int _cursorIndexOfTransliterationCharacterMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationCharacterMappingURL");
            final int _cursorIndexOfTransliterationCharacterMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationCharacterMappingUri");
            final int _cursorIndexOfTransliterationCharacterMappingFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationCharacterMappingFileChecksum");
            final int _cursorIndexOfMergedDictionaryUri = CursorUtil.getColumnIndexOrThrow(_cursor, "mergedDictionaryUri");
            final int _cursorIndexOfMergedDictionaryFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "mergedDictionaryFileChecksum");
            final int _cursorIndexOfIsDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloaded");
            final int _cursorIndexOfIsPopular = CursorUtil.getColumnIndexOrThrow(_cursor, "isPopular");
            final int _cursorIndexOfCurrentPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "currentPosition");
            final int _cursorIndexOfAutoSelect = CursorUtil.getColumnIndexOrThrow(_cursor, "autoSelect");
            final int _cursorIndexOfAutoDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "autoDownload");
            final int _cursorIndexOfShortcuts = CursorUtil.getColumnIndexOrThrow(_cursor, "shortcuts");
            final int _cursorIndexOfLocalTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "localTimestamp");
            final int _cursorIndexOfIsSuggested = CursorUtil.getColumnIndexOrThrow(_cursor, "isSuggested");
            final int _cursorIndexOfCharacterIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "characterIdentifier");
            final int _cursorIndexOfEmojiSuggestionModelResourcesFileURL = CursorUtil.getColumnIndexOrThrow(_cursor, "emojiSuggestionModelResourcesFileURL");
            final int _cursorIndexOfEmojiSuggestionModelResourcesFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "emojiSuggestionModelResourcesFileUri");
            final int _cursorIndexOfCombinedEmojiSuggestionModelResourcesFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "combinedEmojiSuggestionModelResourcesFileUri");
            final int _cursorIndexOfWordPredictionModelResourcesFileURL = CursorUtil.getColumnIndexOrThrow(_cursor, "wordPredictionModelResourcesFileURL");
            final int _cursorIndexOfWordPredictionModelResourcesFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "wordPredictionModelResourcesFileUri");
            final int _cursorIndexOfWordPredictionResourcesFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "wordPredictionResourcesFileChecksum");
            final int _cursorIndexOfAppnextPlaystoreCategoryMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryMappingURL");
            final int _cursorIndexOfAppnextPlaystoreCategoryMappingURI = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryMappingURI");
            final int _cursorIndexOfAppnextPlaystoreCategoryMappingFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryMappingFileChecksum");
            final int _cursorIndexOfAppnextBrowserCategoryMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryMappingURL");
            final int _cursorIndexOfAppnextBrowserCategoryMappingURI = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryMappingURI");
            final int _cursorIndexOfAppnextBrowserCategoryMappingFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryMappingFileChecksum");
            final int _cursorIndexOfAppnextPlaystoreCategoryDictionaryURL = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryDictionaryURL");
            final int _cursorIndexOfAppnextPlaystoreCategoryDictionaryURI = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryDictionaryURI");
            final int _cursorIndexOfAppnextPlaystoreCategoryDictionaryFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryDictionaryFileChecksum");
            final int _cursorIndexOfAppnextBrowserCategoryDictionaryURL = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryDictionaryURL");
            final int _cursorIndexOfAppnextBrowserCategoryDictionaryURI = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryDictionaryURI");
            final int _cursorIndexOfAppnextBrowserCategoryDictionaryFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryDictionaryFileChecksum");
            final int _cursorIndexOfTransliterationModelURL = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationModelURL");
            final int _cursorIndexOfTransliterationModelURI = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationModelURI");
            final int _cursorIndexOfPersonalizedDictionaryDecayMinThreshold = CursorUtil.getColumnIndexOrThrow(_cursor, "personalizedDictionaryDecayMinThreshold");
            final int _cursorIndexOfPreviewImageURL = CursorUtil.getColumnIndexOrThrow(_cursor, "previewImageUrl");
            final int _cursorIndexOfDarkModePreviewImageURL = CursorUtil.getColumnIndexOrThrow(_cursor, "darkModePreviewImageURL");
            final int _cursorIndexOfTransliterationAlgoUsageOrders = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationAlgoUsageOrders");
            final int _cursorIndexOfMergedWordPredictionModelResourcesFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "mergedWordPredictionModelResourcesFileUri");
            // Normally of size zero or one.
            final List<LayoutsModel> _result = new ArrayList<LayoutsModel>(_cursor.getCount());
            // The loop runs once per matching row.
            while (_cursor.moveToNext()) {
                final LayoutsModel _item;
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                // Built from the stored id, which equals the requested one.
                _item = new LayoutsModel(_tmpId);
                final long _tmpLanguageId;
                _tmpLanguageId = _cursor.getLong(_cursorIndexOfLanguageId);
                _item.setLanguageId(_tmpLanguageId);
                final String _tmpLanguageName;
                _tmpLanguageName = _cursor.getString(_cursorIndexOfLanguageName);
                _item.setLanguageName(_tmpLanguageName);
                final String _tmpLanguageLocale;
                _tmpLanguageLocale = _cursor.getString(_cursorIndexOfLanguageLocale);
                _item.setLanguageLocale(_tmpLanguageLocale);
                final String _tmpLanguageCode;
                _tmpLanguageCode = _cursor.getString(_cursorIndexOfLanguageCode);
                _item.setLanguageCode(_tmpLanguageCode);
                final int _tmpCurrentVersion;
                _tmpCurrentVersion = _cursor.getInt(_cursorIndexOfCurrentVersion);
                _item.setCurrentVersion(_tmpCurrentVersion);
                final int _tmpLocalVersion;
                _tmpLocalVersion = _cursor.getInt(_cursorIndexOfLocalVersion);
                _item.setLocalVersion(_tmpLocalVersion);
                final String _tmpType;
                _tmpType = _cursor.getString(_cursorIndexOfType);
                _item.setType(_tmpType);
                final String _tmpIdentifier;
                _tmpIdentifier = _cursor.getString(_cursorIndexOfIdentifier);
                _item.setIdentifier(_tmpIdentifier);
                final String _tmpShortName;
                _tmpShortName = _cursor.getString(_cursorIndexOfShortName);
                _item.setShortName(_tmpShortName);
                final String _tmpFullName;
                _tmpFullName = _cursor.getString(_cursorIndexOfFullName);
                _item.setFullName(_tmpFullName);
                final String _tmpDescription;
                _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                _item.setDescription(_tmpDescription);
                final String _tmpDefaultSuggestions;
                _tmpDefaultSuggestions = _cursor.getString(_cursorIndexOfDefaultSuggestions);
                _item.setDefaultSuggestions(_tmpDefaultSuggestions);
                final String _tmpDictionaryURL;
                _tmpDictionaryURL = _cursor.getString(_cursorIndexOfDictionaryURL);
                _item.setDictionaryURL(_tmpDictionaryURL);
                final String _tmpDictionaryUri;
                _tmpDictionaryUri = _cursor.getString(_cursorIndexOfDictionaryUri);
                _item.setDictionaryUri(_tmpDictionaryUri);
                final String _tmpDictionaryFileChecksum;
                _tmpDictionaryFileChecksum = _cursor.getString(_cursorIndexOfDictionaryFileChecksum);
                _item.setDictionaryFileChecksum(_tmpDictionaryFileChecksum);
                final String _tmpKeywordEmojiMappingURL;
                _tmpKeywordEmojiMappingURL = _cursor.getString(_cursorIndexOfKeywordEmojiMappingURL);
                _item.setKeywordEmojiMappingURL(_tmpKeywordEmojiMappingURL);
                final String _tmpKeywordEmojiMappingUri;
                _tmpKeywordEmojiMappingUri = _cursor.getString(_cursorIndexOfKeywordEmojiMappingUri);
                _item.setKeywordEmojiMappingUri(_tmpKeywordEmojiMappingUri);
                final String _tmpLatinKeywordEmojiMappingURL;
                _tmpLatinKeywordEmojiMappingURL = _cursor.getString(_cursorIndexOfLatinKeywordEmojiMappingURL);
                _item.setLatinKeywordEmojiMappingURL(_tmpLatinKeywordEmojiMappingURL);
                final String _tmpLatinKeywordEmojiMappingUri;
                _tmpLatinKeywordEmojiMappingUri = _cursor.getString(_cursorIndexOfLatinKeywordEmojiMappingUri);
                _item.setLatinKeywordEmojiMappingUri(_tmpLatinKeywordEmojiMappingUri);
                final String _tmpTransliterationRegexMappingURL;
                _tmpTransliterationRegexMappingURL = _cursor.getString(_cursorIndexOfTransliterationRegexMappingURL);
                _item.setTransliterationRegexMappingURL(_tmpTransliterationRegexMappingURL);
                final String _tmpTransliterationRegexMappingUri;
                _tmpTransliterationRegexMappingUri = _cursor.getString(_cursorIndexOfTransliterationRegexMappingUri);
                _item.setTransliterationRegexMappingUri(_tmpTransliterationRegexMappingUri);
                final String _tmpTransliterationMappingURL;
                _tmpTransliterationMappingURL = _cursor.getString(_cursorIndexOfTransliterationMappingURL);
                _item.setTransliterationMappingURL(_tmpTransliterationMappingURL);
                final String _tmpTransliterationMappingUri;
                _tmpTransliterationMappingUri = _cursor.getString(_cursorIndexOfTransliterationMappingUri);
                _item.setTransliterationMappingUri(_tmpTransliterationMappingUri);
                final String _tmpTransliterationMappingFileChecksum;
                _tmpTransliterationMappingFileChecksum = _cursor.getString(_cursorIndexOfTransliterationMappingFileChecksum);
                _item.setTransliterationMappingFileChecksum(_tmpTransliterationMappingFileChecksum);
                final String _tmpTransliterationCharacterMappingURL;
                _tmpTransliterationCharacterMappingURL = _cursor.getString(_cursorIndexOfTransliterationCharacterMappingURL);
                _item.setTransliterationCharacterMappingURL(_tmpTransliterationCharacterMappingURL);
                final String _tmpTransliterationCharacterMappingUri;
                _tmpTransliterationCharacterMappingUri = _cursor.getString(_cursorIndexOfTransliterationCharacterMappingUri);
                _item.setTransliterationCharacterMappingUri(_tmpTransliterationCharacterMappingUri);
                final String _tmpTransliterationCharacterMappingFileChecksum;
                _tmpTransliterationCharacterMappingFileChecksum = _cursor.getString(_cursorIndexOfTransliterationCharacterMappingFileChecksum);
                _item.setTransliterationCharacterMappingFileChecksum(_tmpTransliterationCharacterMappingFileChecksum);
                final String _tmpMergedDictionaryUri;
                _tmpMergedDictionaryUri = _cursor.getString(_cursorIndexOfMergedDictionaryUri);
                _item.setMergedDictionaryUri(_tmpMergedDictionaryUri);
                final String _tmpMergedDictionaryFileChecksum;
                _tmpMergedDictionaryFileChecksum = _cursor.getString(_cursorIndexOfMergedDictionaryFileChecksum);
                _item.setMergedDictionaryFileChecksum(_tmpMergedDictionaryFileChecksum);
                final boolean _tmpIsDownloaded;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsDownloaded);
                // Non-zero reads as true.
                _tmpIsDownloaded = _tmp != 0;
                _item.setDownloaded(_tmpIsDownloaded);
                final boolean _tmpIsPopular;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsPopular);
                _tmpIsPopular = _tmp_1 != 0;
                _item.setPopular(_tmpIsPopular);
                final int _tmpCurrentPosition;
                _tmpCurrentPosition = _cursor.getInt(_cursorIndexOfCurrentPosition);
                _item.setCurrentPosition(_tmpCurrentPosition);
                final boolean _tmpAutoSelect;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfAutoSelect);
                _tmpAutoSelect = _tmp_2 != 0;
                _item.setAutoSelect(_tmpAutoSelect);
                final boolean _tmpAutoDownload;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfAutoDownload);
                _tmpAutoDownload = _tmp_3 != 0;
                _item.setAutoDownload(_tmpAutoDownload);
                final String _tmpShortcuts;
                _tmpShortcuts = _cursor.getString(_cursorIndexOfShortcuts);
                _item.setShortcuts(_tmpShortcuts);
                final long _tmpLocalTimestamp;
                _tmpLocalTimestamp = _cursor.getLong(_cursorIndexOfLocalTimestamp);
                _item.setLocalTimestamp(_tmpLocalTimestamp);
                final boolean _tmpIsSuggested;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfIsSuggested);
                _tmpIsSuggested = _tmp_4 != 0;
                _item.setSuggested(_tmpIsSuggested);
                final String _tmpCharacterIdentifier;
                _tmpCharacterIdentifier = _cursor.getString(_cursorIndexOfCharacterIdentifier);
                _item.setCharacterIdentifier(_tmpCharacterIdentifier);
                final String _tmpEmojiSuggestionModelResourcesFileURL;
                _tmpEmojiSuggestionModelResourcesFileURL = _cursor.getString(_cursorIndexOfEmojiSuggestionModelResourcesFileURL);
                _item.setEmojiSuggestionModelResourcesFileURL(_tmpEmojiSuggestionModelResourcesFileURL);
                final String _tmpEmojiSuggestionModelResourcesFileUri;
                _tmpEmojiSuggestionModelResourcesFileUri = _cursor.getString(_cursorIndexOfEmojiSuggestionModelResourcesFileUri);
                _item.setEmojiSuggestionModelResourcesFileUri(_tmpEmojiSuggestionModelResourcesFileUri);
                final String _tmpCombinedEmojiSuggestionModelResourcesFileUri;
                _tmpCombinedEmojiSuggestionModelResourcesFileUri = _cursor.getString(_cursorIndexOfCombinedEmojiSuggestionModelResourcesFileUri);
                _item.setCombinedEmojiSuggestionModelResourcesFileUri(_tmpCombinedEmojiSuggestionModelResourcesFileUri);
                final String _tmpWordPredictionModelResourcesFileURL;
                _tmpWordPredictionModelResourcesFileURL = _cursor.getString(_cursorIndexOfWordPredictionModelResourcesFileURL);
                _item.setWordPredictionModelResourcesFileURL(_tmpWordPredictionModelResourcesFileURL);
                final String _tmpWordPredictionModelResourcesFileUri;
                _tmpWordPredictionModelResourcesFileUri = _cursor.getString(_cursorIndexOfWordPredictionModelResourcesFileUri);
                _item.setWordPredictionModelResourcesFileUri(_tmpWordPredictionModelResourcesFileUri);
                final String _tmpWordPredictionResourcesFileChecksum;
                _tmpWordPredictionResourcesFileChecksum = _cursor.getString(_cursorIndexOfWordPredictionResourcesFileChecksum);
                _item.setWordPredictionResourcesFileChecksum(_tmpWordPredictionResourcesFileChecksum);
                final String _tmpAppnextPlaystoreCategoryMappingURL;
                _tmpAppnextPlaystoreCategoryMappingURL = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryMappingURL);
                _item.setAppnextPlaystoreCategoryMappingURL(_tmpAppnextPlaystoreCategoryMappingURL);
                final String _tmpAppnextPlaystoreCategoryMappingURI;
                _tmpAppnextPlaystoreCategoryMappingURI = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryMappingURI);
                _item.setAppnextPlaystoreCategoryMappingURI(_tmpAppnextPlaystoreCategoryMappingURI);
                final String _tmpAppnextPlaystoreCategoryMappingFileChecksum;
                _tmpAppnextPlaystoreCategoryMappingFileChecksum = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryMappingFileChecksum);
                _item.setAppnextPlaystoreCategoryMappingFileChecksum(_tmpAppnextPlaystoreCategoryMappingFileChecksum);
                final String _tmpAppnextBrowserCategoryMappingURL;
                _tmpAppnextBrowserCategoryMappingURL = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryMappingURL);
                _item.setAppnextBrowserCategoryMappingURL(_tmpAppnextBrowserCategoryMappingURL);
                final String _tmpAppnextBrowserCategoryMappingURI;
                _tmpAppnextBrowserCategoryMappingURI = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryMappingURI);
                _item.setAppnextBrowserCategoryMappingURI(_tmpAppnextBrowserCategoryMappingURI);
                final String _tmpAppnextBrowserCategoryMappingFileChecksum;
                _tmpAppnextBrowserCategoryMappingFileChecksum = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryMappingFileChecksum);
                _item.setAppnextBrowserCategoryMappingFileChecksum(_tmpAppnextBrowserCategoryMappingFileChecksum);
                final String _tmpAppnextPlaystoreCategoryDictionaryURL;
                _tmpAppnextPlaystoreCategoryDictionaryURL = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryDictionaryURL);
                _item.setAppnextPlaystoreCategoryDictionaryURL(_tmpAppnextPlaystoreCategoryDictionaryURL);
                final String _tmpAppnextPlaystoreCategoryDictionaryURI;
                _tmpAppnextPlaystoreCategoryDictionaryURI = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryDictionaryURI);
                _item.setAppnextPlaystoreCategoryDictionaryURI(_tmpAppnextPlaystoreCategoryDictionaryURI);
                final String _tmpAppnextPlaystoreCategoryDictionaryFileChecksum;
                _tmpAppnextPlaystoreCategoryDictionaryFileChecksum = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryDictionaryFileChecksum);
                _item.setAppnextPlaystoreCategoryDictionaryFileChecksum(_tmpAppnextPlaystoreCategoryDictionaryFileChecksum);
                final String _tmpAppnextBrowserCategoryDictionaryURL;
                _tmpAppnextBrowserCategoryDictionaryURL = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryDictionaryURL);
                _item.setAppnextBrowserCategoryDictionaryURL(_tmpAppnextBrowserCategoryDictionaryURL);
                final String _tmpAppnextBrowserCategoryDictionaryURI;
                _tmpAppnextBrowserCategoryDictionaryURI = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryDictionaryURI);
                _item.setAppnextBrowserCategoryDictionaryURI(_tmpAppnextBrowserCategoryDictionaryURI);
                final String _tmpAppnextBrowserCategoryDictionaryFileChecksum;
                _tmpAppnextBrowserCategoryDictionaryFileChecksum = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryDictionaryFileChecksum);
                _item.setAppnextBrowserCategoryDictionaryFileChecksum(_tmpAppnextBrowserCategoryDictionaryFileChecksum);
                final String _tmpTransliterationModelURL;
                _tmpTransliterationModelURL = _cursor.getString(_cursorIndexOfTransliterationModelURL);
                _item.setTransliterationModelURL(_tmpTransliterationModelURL);
                final String _tmpTransliterationModelURI;
                _tmpTransliterationModelURI = _cursor.getString(_cursorIndexOfTransliterationModelURI);
                _item.setTransliterationModelURI(_tmpTransliterationModelURI);
                final int _tmpPersonalizedDictionaryDecayMinThreshold;
                _tmpPersonalizedDictionaryDecayMinThreshold = _cursor.getInt(_cursorIndexOfPersonalizedDictionaryDecayMinThreshold);
                _item.setPersonalizedDictionaryDecayMinThreshold(_tmpPersonalizedDictionaryDecayMinThreshold);
                final String _tmpPreviewImageURL;
                _tmpPreviewImageURL = _cursor.getString(_cursorIndexOfPreviewImageURL);
                _item.setPreviewImageURL(_tmpPreviewImageURL);
                final String _tmpDarkModePreviewImageURL;
                _tmpDarkModePreviewImageURL = _cursor.getString(_cursorIndexOfDarkModePreviewImageURL);
                _item.setDarkModePreviewImageURL(_tmpDarkModePreviewImageURL);
                final String _tmp_5;
                _tmp_5 = _cursor.getString(_cursorIndexOfTransliterationAlgoUsageOrders);
                // The list is decoded with the shared converter.
                _item.setTransliterationAlgoUsageOrders(usageOrdersConverter.jsonToStringList(_tmp_5));
                final String _tmpMergedWordPredictionModelResourcesFileUri;
                _tmpMergedWordPredictionModelResourcesFileUri = _cursor.getString(_cursorIndexOfMergedWordPredictionModelResourcesFileUri);
                _item.setMergedWordPredictionModelResourcesFileUri(_tmpMergedWordPredictionModelResourcesFileUri);
                // The matching entity is appended.
                _result.add(_item);
            }
            return _result;
        } finally {
            // Cursor and pooled query are freed on every exit path.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * All layouts of one language with no ORDER BY, so the row order is whatever SQLite produces.
     * Use getLayoutsByLanguageOrderedByTimestamp when order matters.
     */
    @Override
    public List<LayoutsModel> getLayoutsForLanguage(long languageId) {
        // Filters on languageId only; downloaded and not-yet-downloaded layouts are both returned.
        final String _sql = "SELECT * FROM LayoutsModel WHERE languageId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The language id is bound as a long.
        _statement.bindLong(_argIndex, languageId);
        this.__db.assertNotSuspendingTransaction();
        // A single read, with no cursor copy and no cancellation signal.
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            // Each column index is resolved once; a missing column throws.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfLanguageId = CursorUtil.getColumnIndexOrThrow(_cursor, "languageId");
            final int _cursorIndexOfLanguageName = CursorUtil.getColumnIndexOrThrow(_cursor, "languageName");
            final int _cursorIndexOfLanguageLocale = CursorUtil.getColumnIndexOrThrow(_cursor, "languageLocale");
            final int _cursorIndexOfLanguageCode = CursorUtil.getColumnIndexOrThrow(_cursor, "languageCode");
            final int _cursorIndexOfCurrentVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "currentVersion");
            final int _cursorIndexOfLocalVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "localVersion");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
            final int _cursorIndexOfShortName = CursorUtil.getColumnIndexOrThrow(_cursor, "shortName");
            final int _cursorIndexOfFullName = CursorUtil.getColumnIndexOrThrow(_cursor, "fullName");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfDefaultSuggestions = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultSuggestions");
            final int _cursorIndexOfDictionaryURL = CursorUtil.getColumnIndexOrThrow(_cursor, "dictionaryURL");
            final int _cursorIndexOfDictionaryUri = CursorUtil.getColumnIndexOrThrow(_cursor, "dictionaryUri");
            final int _cursorIndexOfDictionaryFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "dictionaryFileChecksum");
            final int _cursorIndexOfKeywordEmojiMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "keywordEmojiMappingURL");
            final int _cursorIndexOfKeywordEmojiMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "keywordEmojiMappingUri");
            final int _cursorIndexOfLatinKeywordEmojiMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "latinKeywordEmojiMappingURL");
            final int _cursorIndexOfLatinKeywordEmojiMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "latinKeywordEmojiMappingUri");
            final int _cursorIndexOfTransliterationRegexMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationRegexMappingURL");
            final int _cursorIndexOfTransliterationRegexMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationRegexMappingUri");
            final int _cursorIndexOfTransliterationMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationMappingURL");
            final int _cursorIndexOfTransliterationMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationMappingUri");
            final int _cursorIndexOfTransliterationMappingFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationMappingFileChecksum");
            final int _cursorIndexOfTransliterationCharacterMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationCharacterMappingURL");
            final int _cursorIndexOfTransliterationCharacterMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationCharacterMappingUri");
            final int _cursorIndexOfTransliterationCharacterMappingFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationCharacterMappingFileChecksum");
            final int _cursorIndexOfMergedDictionaryUri = CursorUtil.getColumnIndexOrThrow(_cursor, "mergedDictionaryUri");
            final int _cursorIndexOfMergedDictionaryFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "mergedDictionaryFileChecksum");
            final int _cursorIndexOfIsDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloaded");
            final int _cursorIndexOfIsPopular = CursorUtil.getColumnIndexOrThrow(_cursor, "isPopular");
            final int _cursorIndexOfCurrentPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "currentPosition");
            final int _cursorIndexOfAutoSelect = CursorUtil.getColumnIndexOrThrow(_cursor, "autoSelect");
            final int _cursorIndexOfAutoDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "autoDownload");
            final int _cursorIndexOfShortcuts = CursorUtil.getColumnIndexOrThrow(_cursor, "shortcuts");
            final int _cursorIndexOfLocalTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "localTimestamp");
            final int _cursorIndexOfIsSuggested = CursorUtil.getColumnIndexOrThrow(_cursor, "isSuggested");
            final int _cursorIndexOfCharacterIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "characterIdentifier");
            final int _cursorIndexOfEmojiSuggestionModelResourcesFileURL = CursorUtil.getColumnIndexOrThrow(_cursor, "emojiSuggestionModelResourcesFileURL");
            final int _cursorIndexOfEmojiSuggestionModelResourcesFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "emojiSuggestionModelResourcesFileUri");
            final int _cursorIndexOfCombinedEmojiSuggestionModelResourcesFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "combinedEmojiSuggestionModelResourcesFileUri");
            final int _cursorIndexOfWordPredictionModelResourcesFileURL = CursorUtil.getColumnIndexOrThrow(_cursor, "wordPredictionModelResourcesFileURL");
            final int _cursorIndexOfWordPredictionModelResourcesFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "wordPredictionModelResourcesFileUri");
            final int _cursorIndexOfWordPredictionResourcesFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "wordPredictionResourcesFileChecksum");
            final int _cursorIndexOfAppnextPlaystoreCategoryMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryMappingURL");
            final int _cursorIndexOfAppnextPlaystoreCategoryMappingURI = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryMappingURI");
            final int _cursorIndexOfAppnextPlaystoreCategoryMappingFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryMappingFileChecksum");
            final int _cursorIndexOfAppnextBrowserCategoryMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryMappingURL");
            final int _cursorIndexOfAppnextBrowserCategoryMappingURI = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryMappingURI");
            final int _cursorIndexOfAppnextBrowserCategoryMappingFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryMappingFileChecksum");
            final int _cursorIndexOfAppnextPlaystoreCategoryDictionaryURL = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryDictionaryURL");
            final int _cursorIndexOfAppnextPlaystoreCategoryDictionaryURI = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryDictionaryURI");
            final int _cursorIndexOfAppnextPlaystoreCategoryDictionaryFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryDictionaryFileChecksum");
            final int _cursorIndexOfAppnextBrowserCategoryDictionaryURL = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryDictionaryURL");
            final int _cursorIndexOfAppnextBrowserCategoryDictionaryURI = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryDictionaryURI");
            final int _cursorIndexOfAppnextBrowserCategoryDictionaryFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryDictionaryFileChecksum");
            final int _cursorIndexOfTransliterationModelURL = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationModelURL");
            final int _cursorIndexOfTransliterationModelURI = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationModelURI");
            final int _cursorIndexOfPersonalizedDictionaryDecayMinThreshold = CursorUtil.getColumnIndexOrThrow(_cursor, "personalizedDictionaryDecayMinThreshold");
            final int _cursorIndexOfPreviewImageURL = CursorUtil.getColumnIndexOrThrow(_cursor, "previewImageUrl");
            final int _cursorIndexOfDarkModePreviewImageURL = CursorUtil.getColumnIndexOrThrow(_cursor, "darkModePreviewImageURL");
            final int _cursorIndexOfTransliterationAlgoUsageOrders = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationAlgoUsageOrders");
            final int _cursorIndexOfMergedWordPredictionModelResourcesFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "mergedWordPredictionModelResourcesFileUri");
            // An empty list when the language has no layouts.
            final List<LayoutsModel> _result = new ArrayList<LayoutsModel>(_cursor.getCount());
            // One entity per row of the language.
            while (_cursor.moveToNext()) {
                final LayoutsModel _item;
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                // Created from the stored id.
                _item = new LayoutsModel(_tmpId);
                final long _tmpLanguageId;
                _tmpLanguageId = _cursor.getLong(_cursorIndexOfLanguageId);
                _item.setLanguageId(_tmpLanguageId);
                final String _tmpLanguageName;
                _tmpLanguageName = _cursor.getString(_cursorIndexOfLanguageName);
                _item.setLanguageName(_tmpLanguageName);
                final String _tmpLanguageLocale;
                _tmpLanguageLocale = _cursor.getString(_cursorIndexOfLanguageLocale);
                _item.setLanguageLocale(_tmpLanguageLocale);
                final String _tmpLanguageCode;
                _tmpLanguageCode = _cursor.getString(_cursorIndexOfLanguageCode);
                _item.setLanguageCode(_tmpLanguageCode);
                final int _tmpCurrentVersion;
                _tmpCurrentVersion = _cursor.getInt(_cursorIndexOfCurrentVersion);
                _item.setCurrentVersion(_tmpCurrentVersion);
                final int _tmpLocalVersion;
                _tmpLocalVersion = _cursor.getInt(_cursorIndexOfLocalVersion);
                _item.setLocalVersion(_tmpLocalVersion);
                final String _tmpType;
                _tmpType = _cursor.getString(_cursorIndexOfType);
                _item.setType(_tmpType);
                final String _tmpIdentifier;
                _tmpIdentifier = _cursor.getString(_cursorIndexOfIdentifier);
                _item.setIdentifier(_tmpIdentifier);
                final String _tmpShortName;
                _tmpShortName = _cursor.getString(_cursorIndexOfShortName);
                _item.setShortName(_tmpShortName);
                final String _tmpFullName;
                _tmpFullName = _cursor.getString(_cursorIndexOfFullName);
                _item.setFullName(_tmpFullName);
                final String _tmpDescription;
                _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                _item.setDescription(_tmpDescription);
                final String _tmpDefaultSuggestions;
                _tmpDefaultSuggestions = _cursor.getString(_cursorIndexOfDefaultSuggestions);
                _item.setDefaultSuggestions(_tmpDefaultSuggestions);
                final String _tmpDictionaryURL;
                _tmpDictionaryURL = _cursor.getString(_cursorIndexOfDictionaryURL);
                _item.setDictionaryURL(_tmpDictionaryURL);
                final String _tmpDictionaryUri;
                _tmpDictionaryUri = _cursor.getString(_cursorIndexOfDictionaryUri);
                _item.setDictionaryUri(_tmpDictionaryUri);
                final String _tmpDictionaryFileChecksum;
                _tmpDictionaryFileChecksum = _cursor.getString(_cursorIndexOfDictionaryFileChecksum);
                _item.setDictionaryFileChecksum(_tmpDictionaryFileChecksum);
                final String _tmpKeywordEmojiMappingURL;
                _tmpKeywordEmojiMappingURL = _cursor.getString(_cursorIndexOfKeywordEmojiMappingURL);
                _item.setKeywordEmojiMappingURL(_tmpKeywordEmojiMappingURL);
                final String _tmpKeywordEmojiMappingUri;
                _tmpKeywordEmojiMappingUri = _cursor.getString(_cursorIndexOfKeywordEmojiMappingUri);
                _item.setKeywordEmojiMappingUri(_tmpKeywordEmojiMappingUri);
                final String _tmpLatinKeywordEmojiMappingURL;
                _tmpLatinKeywordEmojiMappingURL = _cursor.getString(_cursorIndexOfLatinKeywordEmojiMappingURL);
                _item.setLatinKeywordEmojiMappingURL(_tmpLatinKeywordEmojiMappingURL);
                final String _tmpLatinKeywordEmojiMappingUri;
                _tmpLatinKeywordEmojiMappingUri = _cursor.getString(_cursorIndexOfLatinKeywordEmojiMappingUri);
                _item.setLatinKeywordEmojiMappingUri(_tmpLatinKeywordEmojiMappingUri);
                final String _tmpTransliterationRegexMappingURL;
                _tmpTransliterationRegexMappingURL = _cursor.getString(_cursorIndexOfTransliterationRegexMappingURL);
                _item.setTransliterationRegexMappingURL(_tmpTransliterationRegexMappingURL);
                final String _tmpTransliterationRegexMappingUri;
                _tmpTransliterationRegexMappingUri = _cursor.getString(_cursorIndexOfTransliterationRegexMappingUri);
                _item.setTransliterationRegexMappingUri(_tmpTransliterationRegexMappingUri);
                final String _tmpTransliterationMappingURL;
                _tmpTransliterationMappingURL = _cursor.getString(_cursorIndexOfTransliterationMappingURL);
                _item.setTransliterationMappingURL(_tmpTransliterationMappingURL);
                final String _tmpTransliterationMappingUri;
                _tmpTransliterationMappingUri = _cursor.getString(_cursorIndexOfTransliterationMappingUri);
                _item.setTransliterationMappingUri(_tmpTransliterationMappingUri);
                final String _tmpTransliterationMappingFileChecksum;
                _tmpTransliterationMappingFileChecksum = _cursor.getString(_cursorIndexOfTransliterationMappingFileChecksum);
                _item.setTransliterationMappingFileChecksum(_tmpTransliterationMappingFileChecksum);
                final String _tmpTransliterationCharacterMappingURL;
                _tmpTransliterationCharacterMappingURL = _cursor.getString(_cursorIndexOfTransliterationCharacterMappingURL);
                _item.setTransliterationCharacterMappingURL(_tmpTransliterationCharacterMappingURL);
                final String _tmpTransliterationCharacterMappingUri;
                _tmpTransliterationCharacterMappingUri = _cursor.getString(_cursorIndexOfTransliterationCharacterMappingUri);
                _item.setTransliterationCharacterMappingUri(_tmpTransliterationCharacterMappingUri);
                final String _tmpTransliterationCharacterMappingFileChecksum;
                _tmpTransliterationCharacterMappingFileChecksum = _cursor.getString(_cursorIndexOfTransliterationCharacterMappingFileChecksum);
                _item.setTransliterationCharacterMappingFileChecksum(_tmpTransliterationCharacterMappingFileChecksum);
                final String _tmpMergedDictionaryUri;
                _tmpMergedDictionaryUri = _cursor.getString(_cursorIndexOfMergedDictionaryUri);
                _item.setMergedDictionaryUri(_tmpMergedDictionaryUri);
                final String _tmpMergedDictionaryFileChecksum;
                _tmpMergedDictionaryFileChecksum = _cursor.getString(_cursorIndexOfMergedDictionaryFileChecksum);
                _item.setMergedDictionaryFileChecksum(_tmpMergedDictionaryFileChecksum);
                final boolean _tmpIsDownloaded;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsDownloaded);
                // Non-zero means downloaded.
                _tmpIsDownloaded = _tmp != 0;
                _item.setDownloaded(_tmpIsDownloaded);
                final boolean _tmpIsPopular;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsPopular);
                _tmpIsPopular = _tmp_1 != 0;
                _item.setPopular(_tmpIsPopular);
                final int _tmpCurrentPosition;
                _tmpCurrentPosition = _cursor.getInt(_cursorIndexOfCurrentPosition);
                _item.setCurrentPosition(_tmpCurrentPosition);
                final boolean _tmpAutoSelect;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfAutoSelect);
                _tmpAutoSelect = _tmp_2 != 0;
                _item.setAutoSelect(_tmpAutoSelect);
                final boolean _tmpAutoDownload;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfAutoDownload);
                _tmpAutoDownload = _tmp_3 != 0;
                _item.setAutoDownload(_tmpAutoDownload);
                final String _tmpShortcuts;
                _tmpShortcuts = _cursor.getString(_cursorIndexOfShortcuts);
                _item.setShortcuts(_tmpShortcuts);
                final long _tmpLocalTimestamp;
                _tmpLocalTimestamp = _cursor.getLong(_cursorIndexOfLocalTimestamp);
                _item.setLocalTimestamp(_tmpLocalTimestamp);
                final boolean _tmpIsSuggested;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfIsSuggested);
                _tmpIsSuggested = _tmp_4 != 0;
                _item.setSuggested(_tmpIsSuggested);
                final String _tmpCharacterIdentifier;
                _tmpCharacterIdentifier = _cursor.getString(_cursorIndexOfCharacterIdentifier);
                _item.setCharacterIdentifier(_tmpCharacterIdentifier);
                final String _tmpEmojiSuggestionModelResourcesFileURL;
                _tmpEmojiSuggestionModelResourcesFileURL = _cursor.getString(_cursorIndexOfEmojiSuggestionModelResourcesFileURL);
                _item.setEmojiSuggestionModelResourcesFileURL(_tmpEmojiSuggestionModelResourcesFileURL);
                final String _tmpEmojiSuggestionModelResourcesFileUri;
                _tmpEmojiSuggestionModelResourcesFileUri = _cursor.getString(_cursorIndexOfEmojiSuggestionModelResourcesFileUri);
                _item.setEmojiSuggestionModelResourcesFileUri(_tmpEmojiSuggestionModelResourcesFileUri);
                final String _tmpCombinedEmojiSuggestionModelResourcesFileUri;
                _tmpCombinedEmojiSuggestionModelResourcesFileUri = _cursor.getString(_cursorIndexOfCombinedEmojiSuggestionModelResourcesFileUri);
                _item.setCombinedEmojiSuggestionModelResourcesFileUri(_tmpCombinedEmojiSuggestionModelResourcesFileUri);
                final String _tmpWordPredictionModelResourcesFileURL;
                _tmpWordPredictionModelResourcesFileURL = _cursor.getString(_cursorIndexOfWordPredictionModelResourcesFileURL);
                _item.setWordPredictionModelResourcesFileURL(_tmpWordPredictionModelResourcesFileURL);
                final String _tmpWordPredictionModelResourcesFileUri;
                _tmpWordPredictionModelResourcesFileUri = _cursor.getString(_cursorIndexOfWordPredictionModelResourcesFileUri);
                _item.setWordPredictionModelResourcesFileUri(_tmpWordPredictionModelResourcesFileUri);
                final String _tmpWordPredictionResourcesFileChecksum;
                _tmpWordPredictionResourcesFileChecksum = _cursor.getString(_cursorIndexOfWordPredictionResourcesFileChecksum);
                _item.setWordPredictionResourcesFileChecksum(_tmpWordPredictionResourcesFileChecksum);
                final String _tmpAppnextPlaystoreCategoryMappingURL;
                _tmpAppnextPlaystoreCategoryMappingURL = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryMappingURL);
                _item.setAppnextPlaystoreCategoryMappingURL(_tmpAppnextPlaystoreCategoryMappingURL);
                final String _tmpAppnextPlaystoreCategoryMappingURI;
                _tmpAppnextPlaystoreCategoryMappingURI = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryMappingURI);
                _item.setAppnextPlaystoreCategoryMappingURI(_tmpAppnextPlaystoreCategoryMappingURI);
                final String _tmpAppnextPlaystoreCategoryMappingFileChecksum;
                _tmpAppnextPlaystoreCategoryMappingFileChecksum = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryMappingFileChecksum);
                _item.setAppnextPlaystoreCategoryMappingFileChecksum(_tmpAppnextPlaystoreCategoryMappingFileChecksum);
                final String _tmpAppnextBrowserCategoryMappingURL;
                _tmpAppnextBrowserCategoryMappingURL = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryMappingURL);
                _item.setAppnextBrowserCategoryMappingURL(_tmpAppnextBrowserCategoryMappingURL);
                final String _tmpAppnextBrowserCategoryMappingURI;
                _tmpAppnextBrowserCategoryMappingURI = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryMappingURI);
                _item.setAppnextBrowserCategoryMappingURI(_tmpAppnextBrowserCategoryMappingURI);
                final String _tmpAppnextBrowserCategoryMappingFileChecksum;
                _tmpAppnextBrowserCategoryMappingFileChecksum = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryMappingFileChecksum);
                _item.setAppnextBrowserCategoryMappingFileChecksum(_tmpAppnextBrowserCategoryMappingFileChecksum);
                final String _tmpAppnextPlaystoreCategoryDictionaryURL;
                _tmpAppnextPlaystoreCategoryDictionaryURL = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryDictionaryURL);
                _item.setAppnextPlaystoreCategoryDictionaryURL(_tmpAppnextPlaystoreCategoryDictionaryURL);
                final String _tmpAppnextPlaystoreCategoryDictionaryURI;
                _tmpAppnextPlaystoreCategoryDictionaryURI = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryDictionaryURI);
                _item.setAppnextPlaystoreCategoryDictionaryURI(_tmpAppnextPlaystoreCategoryDictionaryURI);
                final String _tmpAppnextPlaystoreCategoryDictionaryFileChecksum;
                _tmpAppnextPlaystoreCategoryDictionaryFileChecksum = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryDictionaryFileChecksum);
                _item.setAppnextPlaystoreCategoryDictionaryFileChecksum(_tmpAppnextPlaystoreCategoryDictionaryFileChecksum);
                final String _tmpAppnextBrowserCategoryDictionaryURL;
                _tmpAppnextBrowserCategoryDictionaryURL = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryDictionaryURL);
                _item.setAppnextBrowserCategoryDictionaryURL(_tmpAppnextBrowserCategoryDictionaryURL);
                final String _tmpAppnextBrowserCategoryDictionaryURI;
                _tmpAppnextBrowserCategoryDictionaryURI = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryDictionaryURI);
                _item.setAppnextBrowserCategoryDictionaryURI(_tmpAppnextBrowserCategoryDictionaryURI);
                final String _tmpAppnextBrowserCategoryDictionaryFileChecksum;
                _tmpAppnextBrowserCategoryDictionaryFileChecksum = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryDictionaryFileChecksum);
                _item.setAppnextBrowserCategoryDictionaryFileChecksum(_tmpAppnextBrowserCategoryDictionaryFileChecksum);
                final String _tmpTransliterationModelURL;
                _tmpTransliterationModelURL = _cursor.getString(_cursorIndexOfTransliterationModelURL);
                _item.setTransliterationModelURL(_tmpTransliterationModelURL);
                final String _tmpTransliterationModelURI;
                _tmpTransliterationModelURI = _cursor.getString(_cursorIndexOfTransliterationModelURI);
                _item.setTransliterationModelURI(_tmpTransliterationModelURI);
                final int _tmpPersonalizedDictionaryDecayMinThreshold;
                _tmpPersonalizedDictionaryDecayMinThreshold = _cursor.getInt(_cursorIndexOfPersonalizedDictionaryDecayMinThreshold);
                _item.setPersonalizedDictionaryDecayMinThreshold(_tmpPersonalizedDictionaryDecayMinThreshold);
                final String _tmpPreviewImageURL;
                _tmpPreviewImageURL = _cursor.getString(_cursorIndexOfPreviewImageURL);
                _item.setPreviewImageURL(_tmpPreviewImageURL);
                final String _tmpDarkModePreviewImageURL;
                _tmpDarkModePreviewImageURL = _cursor.getString(_cursorIndexOfDarkModePreviewImageURL);
                _item.setDarkModePreviewImageURL(_tmpDarkModePreviewImageURL);
                final String _tmp_5;
                _tmp_5 = _cursor.getString(_cursorIndexOfTransliterationAlgoUsageOrders);
                // The list is decoded through the shared converter.
                _item.setTransliterationAlgoUsageOrders(usageOrdersConverter.jsonToStringList(_tmp_5));
                final String _tmpMergedWordPredictionModelResourcesFileUri;
                _tmpMergedWordPredictionModelResourcesFileUri = _cursor.getString(_cursorIndexOfMergedWordPredictionModelResourcesFileUri);
                _item.setMergedWordPredictionModelResourcesFileUri(_tmpMergedWordPredictionModelResourcesFileUri);
                // Rows are appended unsorted, in SQLite's order.
                _result.add(_item);
            }
            return _result;
        } finally {
            // Released on every path.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Layouts of one language except those whose type is the text macaronic. IS NOT treats NULL as
     * a comparable value, so rows whose type is NULL are kept as well.
     */
    @Override
    public List<LayoutsModel> getNonMacaronicLayoutsForLanguage(long languageId) {
        // Unlike != , IS NOT yields true rather than NULL when type is NULL, which is why
        // NULL-typed rows pass the filter.
        final String _sql = "SELECT * FROM LayoutsModel WHERE languageId = ? and type IS NOT \"macaronic\"";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The language id is the only bound argument; the excluded type is fixed in the SQL text.
        _statement.bindLong(_argIndex, languageId);
        this.__db.assertNotSuspendingTransaction();
        // Executed without an explicit transaction and without a cursor copy.
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            // The same by-name column resolution as the other queries; any absent column throws.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfLanguageId = CursorUtil.getColumnIndexOrThrow(_cursor, "languageId");
            final int _cursorIndexOfLanguageName = CursorUtil.getColumnIndexOrThrow(_cursor, "languageName");
            final int _cursorIndexOfLanguageLocale = CursorUtil.getColumnIndexOrThrow(_cursor, "languageLocale");
            final int _cursorIndexOfLanguageCode = CursorUtil.getColumnIndexOrThrow(_cursor, "languageCode");
            final int _cursorIndexOfCurrentVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "currentVersion");
            final int _cursorIndexOfLocalVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "localVersion");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
            final int _cursorIndexOfShortName = CursorUtil.getColumnIndexOrThrow(_cursor, "shortName");
            final int _cursorIndexOfFullName = CursorUtil.getColumnIndexOrThrow(_cursor, "fullName");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfDefaultSuggestions = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultSuggestions");
            final int _cursorIndexOfDictionaryURL = CursorUtil.getColumnIndexOrThrow(_cursor, "dictionaryURL");
            final int _cursorIndexOfDictionaryUri = CursorUtil.getColumnIndexOrThrow(_cursor, "dictionaryUri");
            final int _cursorIndexOfDictionaryFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "dictionaryFileChecksum");
            final int _cursorIndexOfKeywordEmojiMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "keywordEmojiMappingURL");
            final int _cursorIndexOfKeywordEmojiMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "keywordEmojiMappingUri");
            final int _cursorIndexOfLatinKeywordEmojiMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "latinKeywordEmojiMappingURL");
            final int _cursorIndexOfLatinKeywordEmojiMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "latinKeywordEmojiMappingUri");
            final int _cursorIndexOfTransliterationRegexMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationRegexMappingURL");
            final int _cursorIndexOfTransliterationRegexMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationRegexMappingUri");
            final int _cursorIndexOfTransliterationMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationMappingURL");
            final int _cursorIndexOfTransliterationMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationMappingUri");
            final int _cursorIndexOfTransliterationMappingFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationMappingFileChecksum");
            final int _cursorIndexOfTransliterationCharacterMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationCharacterMappingURL");
            final int _cursorIndexOfTransliterationCharacterMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationCharacterMappingUri");
            final int _cursorIndexOfTransliterationCharacterMappingFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationCharacterMappingFileChecksum");
            final int _cursorIndexOfMergedDictionaryUri = CursorUtil.getColumnIndexOrThrow(_cursor, "mergedDictionaryUri");
            final int _cursorIndexOfMergedDictionaryFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "mergedDictionaryFileChecksum");
            final int _cursorIndexOfIsDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloaded");
            final int _cursorIndexOfIsPopular = CursorUtil.getColumnIndexOrThrow(_cursor, "isPopular");
            final int _cursorIndexOfCurrentPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "currentPosition");
            final int _cursorIndexOfAutoSelect = CursorUtil.getColumnIndexOrThrow(_cursor, "autoSelect");
            final int _cursorIndexOfAutoDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "autoDownload");
            final int _cursorIndexOfShortcuts = CursorUtil.getColumnIndexOrThrow(_cursor, "shortcuts");
            final int _cursorIndexOfLocalTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "localTimestamp");
            final int _cursorIndexOfIsSuggested = CursorUtil.getColumnIndexOrThrow(_cursor, "isSuggested");
            final int _cursorIndexOfCharacterIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "characterIdentifier");
            final int _cursorIndexOfEmojiSuggestionModelResourcesFileURL = CursorUtil.getColumnIndexOrThrow(_cursor, "emojiSuggestionModelResourcesFileURL");
            final int _cursorIndexOfEmojiSuggestionModelResourcesFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "emojiSuggestionModelResourcesFileUri");
            final int _cursorIndexOfCombinedEmojiSuggestionModelResourcesFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "combinedEmojiSuggestionModelResourcesFileUri");
            final int _cursorIndexOfWordPredictionModelResourcesFileURL = CursorUtil.getColumnIndexOrThrow(_cursor, "wordPredictionModelResourcesFileURL");
            final int _cursorIndexOfWordPredictionModelResourcesFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "wordPredictionModelResourcesFileUri");
            final int _cursorIndexOfWordPredictionResourcesFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "wordPredictionResourcesFileChecksum");
            final int _cursorIndexOfAppnextPlaystoreCategoryMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryMappingURL");
            final int _cursorIndexOfAppnextPlaystoreCategoryMappingURI = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryMappingURI");
            final int _cursorIndexOfAppnextPlaystoreCategoryMappingFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryMappingFileChecksum");
            final int _cursorIndexOfAppnextBrowserCategoryMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryMappingURL");
            final int _cursorIndexOfAppnextBrowserCategoryMappingURI = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryMappingURI");
            final int _cursorIndexOfAppnextBrowserCategoryMappingFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryMappingFileChecksum");
            final int _cursorIndexOfAppnextPlaystoreCategoryDictionaryURL = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryDictionaryURL");
            final int _cursorIndexOfAppnextPlaystoreCategoryDictionaryURI = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryDictionaryURI");
            final int _cursorIndexOfAppnextPlaystoreCategoryDictionaryFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryDictionaryFileChecksum");
            final int _cursorIndexOfAppnextBrowserCategoryDictionaryURL = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryDictionaryURL");
            final int _cursorIndexOfAppnextBrowserCategoryDictionaryURI = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryDictionaryURI");
            final int _cursorIndexOfAppnextBrowserCategoryDictionaryFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryDictionaryFileChecksum");
            final int _cursorIndexOfTransliterationModelURL = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationModelURL");
            final int _cursorIndexOfTransliterationModelURI = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationModelURI");
            final int _cursorIndexOfPersonalizedDictionaryDecayMinThreshold = CursorUtil.getColumnIndexOrThrow(_cursor, "personalizedDictionaryDecayMinThreshold");
            final int _cursorIndexOfPreviewImageURL = CursorUtil.getColumnIndexOrThrow(_cursor, "previewImageUrl");
            final int _cursorIndexOfDarkModePreviewImageURL = CursorUtil.getColumnIndexOrThrow(_cursor, "darkModePreviewImageURL");
            final int _cursorIndexOfTransliterationAlgoUsageOrders = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationAlgoUsageOrders");
            final int _cursorIndexOfMergedWordPredictionModelResourcesFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "mergedWordPredictionModelResourcesFileUri");
            // Empty when every layout of the language has the excluded type, or when the language
            // has none.
            final List<LayoutsModel> _result = new ArrayList<LayoutsModel>(_cursor.getCount());
            // One entity per row that passed both conditions.
            while (_cursor.moveToNext()) {
                final LayoutsModel _item;
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                // Constructed from the stored id.
                _item = new LayoutsModel(_tmpId);
                final long _tmpLanguageId;
                _tmpLanguageId = _cursor.getLong(_cursorIndexOfLanguageId);
                _item.setLanguageId(_tmpLanguageId);
                final String _tmpLanguageName;
                _tmpLanguageName = _cursor.getString(_cursorIndexOfLanguageName);
                _item.setLanguageName(_tmpLanguageName);
                final String _tmpLanguageLocale;
                _tmpLanguageLocale = _cursor.getString(_cursorIndexOfLanguageLocale);
                _item.setLanguageLocale(_tmpLanguageLocale);
                final String _tmpLanguageCode;
                _tmpLanguageCode = _cursor.getString(_cursorIndexOfLanguageCode);
                _item.setLanguageCode(_tmpLanguageCode);
                final int _tmpCurrentVersion;
                _tmpCurrentVersion = _cursor.getInt(_cursorIndexOfCurrentVersion);
                _item.setCurrentVersion(_tmpCurrentVersion);
                final int _tmpLocalVersion;
                _tmpLocalVersion = _cursor.getInt(_cursorIndexOfLocalVersion);
                _item.setLocalVersion(_tmpLocalVersion);
                final String _tmpType;
                // type is read back too, so callers can see the value each kept row carries,
                // including null.
                _tmpType = _cursor.getString(_cursorIndexOfType);
                _item.setType(_tmpType);
                final String _tmpIdentifier;
                _tmpIdentifier = _cursor.getString(_cursorIndexOfIdentifier);
                _item.setIdentifier(_tmpIdentifier);
                final String _tmpShortName;
                _tmpShortName = _cursor.getString(_cursorIndexOfShortName);
                _item.setShortName(_tmpShortName);
                final String _tmpFullName;
                _tmpFullName = _cursor.getString(_cursorIndexOfFullName);
                _item.setFullName(_tmpFullName);
                final String _tmpDescription;
                _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                _item.setDescription(_tmpDescription);
                final String _tmpDefaultSuggestions;
                _tmpDefaultSuggestions = _cursor.getString(_cursorIndexOfDefaultSuggestions);
                _item.setDefaultSuggestions(_tmpDefaultSuggestions);
                final String _tmpDictionaryURL;
                _tmpDictionaryURL = _cursor.getString(_cursorIndexOfDictionaryURL);
                _item.setDictionaryURL(_tmpDictionaryURL);
                final String _tmpDictionaryUri;
                _tmpDictionaryUri = _cursor.getString(_cursorIndexOfDictionaryUri);
                _item.setDictionaryUri(_tmpDictionaryUri);
                final String _tmpDictionaryFileChecksum;
                _tmpDictionaryFileChecksum = _cursor.getString(_cursorIndexOfDictionaryFileChecksum);
                _item.setDictionaryFileChecksum(_tmpDictionaryFileChecksum);
                final String _tmpKeywordEmojiMappingURL;
                _tmpKeywordEmojiMappingURL = _cursor.getString(_cursorIndexOfKeywordEmojiMappingURL);
                _item.setKeywordEmojiMappingURL(_tmpKeywordEmojiMappingURL);
                final String _tmpKeywordEmojiMappingUri;
                _tmpKeywordEmojiMappingUri = _cursor.getString(_cursorIndexOfKeywordEmojiMappingUri);
                _item.setKeywordEmojiMappingUri(_tmpKeywordEmojiMappingUri);
                final String _tmpLatinKeywordEmojiMappingURL;
                _tmpLatinKeywordEmojiMappingURL = _cursor.getString(_cursorIndexOfLatinKeywordEmojiMappingURL);
                _item.setLatinKeywordEmojiMappingURL(_tmpLatinKeywordEmojiMappingURL);
                final String _tmpLatinKeywordEmojiMappingUri;
                _tmpLatinKeywordEmojiMappingUri = _cursor.getString(_cursorIndexOfLatinKeywordEmojiMappingUri);
                _item.setLatinKeywordEmojiMappingUri(_tmpLatinKeywordEmojiMappingUri);
                final String _tmpTransliterationRegexMappingURL;
                _tmpTransliterationRegexMappingURL = _cursor.getString(_cursorIndexOfTransliterationRegexMappingURL);
                _item.setTransliterationRegexMappingURL(_tmpTransliterationRegexMappingURL);
                final String _tmpTransliterationRegexMappingUri;
                _tmpTransliterationRegexMappingUri = _cursor.getString(_cursorIndexOfTransliterationRegexMappingUri);
                _item.setTransliterationRegexMappingUri(_tmpTransliterationRegexMappingUri);
                final String _tmpTransliterationMappingURL;
                _tmpTransliterationMappingURL = _cursor.getString(_cursorIndexOfTransliterationMappingURL);
                _item.setTransliterationMappingURL(_tmpTransliterationMappingURL);
                final String _tmpTransliterationMappingUri;
                _tmpTransliterationMappingUri = _cursor.getString(_cursorIndexOfTransliterationMappingUri);
                _item.setTransliterationMappingUri(_tmpTransliterationMappingUri);
                final String _tmpTransliterationMappingFileChecksum;
                _tmpTransliterationMappingFileChecksum = _cursor.getString(_cursorIndexOfTransliterationMappingFileChecksum);
                _item.setTransliterationMappingFileChecksum(_tmpTransliterationMappingFileChecksum);
                final String _tmpTransliterationCharacterMappingURL;
                _tmpTransliterationCharacterMappingURL = _cursor.getString(_cursorIndexOfTransliterationCharacterMappingURL);
                _item.setTransliterationCharacterMappingURL(_tmpTransliterationCharacterMappingURL);
                final String _tmpTransliterationCharacterMappingUri;
                _tmpTransliterationCharacterMappingUri = _cursor.getString(_cursorIndexOfTransliterationCharacterMappingUri);
                _item.setTransliterationCharacterMappingUri(_tmpTransliterationCharacterMappingUri);
                final String _tmpTransliterationCharacterMappingFileChecksum;
                _tmpTransliterationCharacterMappingFileChecksum = _cursor.getString(_cursorIndexOfTransliterationCharacterMappingFileChecksum);
                _item.setTransliterationCharacterMappingFileChecksum(_tmpTransliterationCharacterMappingFileChecksum);
                final String _tmpMergedDictionaryUri;
                _tmpMergedDictionaryUri = _cursor.getString(_cursorIndexOfMergedDictionaryUri);
                _item.setMergedDictionaryUri(_tmpMergedDictionaryUri);
                final String _tmpMergedDictionaryFileChecksum;
                _tmpMergedDictionaryFileChecksum = _cursor.getString(_cursorIndexOfMergedDictionaryFileChecksum);
                _item.setMergedDictionaryFileChecksum(_tmpMergedDictionaryFileChecksum);
                final boolean _tmpIsDownloaded;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsDownloaded);
                // Non-zero means downloaded.
                _tmpIsDownloaded = _tmp != 0;
                _item.setDownloaded(_tmpIsDownloaded);
                final boolean _tmpIsPopular;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsPopular);
                _tmpIsPopular = _tmp_1 != 0;
                _item.setPopular(_tmpIsPopular);
                final int _tmpCurrentPosition;
                _tmpCurrentPosition = _cursor.getInt(_cursorIndexOfCurrentPosition);
                _item.setCurrentPosition(_tmpCurrentPosition);
                final boolean _tmpAutoSelect;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfAutoSelect);
                _tmpAutoSelect = _tmp_2 != 0;
                _item.setAutoSelect(_tmpAutoSelect);
                final boolean _tmpAutoDownload;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfAutoDownload);
                _tmpAutoDownload = _tmp_3 != 0;
                _item.setAutoDownload(_tmpAutoDownload);
                final String _tmpShortcuts;
                _tmpShortcuts = _cursor.getString(_cursorIndexOfShortcuts);
                _item.setShortcuts(_tmpShortcuts);
                final long _tmpLocalTimestamp;
                _tmpLocalTimestamp = _cursor.getLong(_cursorIndexOfLocalTimestamp);
                _item.setLocalTimestamp(_tmpLocalTimestamp);
                final boolean _tmpIsSuggested;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfIsSuggested);
                _tmpIsSuggested = _tmp_4 != 0;
                _item.setSuggested(_tmpIsSuggested);
                final String _tmpCharacterIdentifier;
                _tmpCharacterIdentifier = _cursor.getString(_cursorIndexOfCharacterIdentifier);
                _item.setCharacterIdentifier(_tmpCharacterIdentifier);
                final String _tmpEmojiSuggestionModelResourcesFileURL;
                _tmpEmojiSuggestionModelResourcesFileURL = _cursor.getString(_cursorIndexOfEmojiSuggestionModelResourcesFileURL);
                _item.setEmojiSuggestionModelResourcesFileURL(_tmpEmojiSuggestionModelResourcesFileURL);
                final String _tmpEmojiSuggestionModelResourcesFileUri;
                _tmpEmojiSuggestionModelResourcesFileUri = _cursor.getString(_cursorIndexOfEmojiSuggestionModelResourcesFileUri);
                _item.setEmojiSuggestionModelResourcesFileUri(_tmpEmojiSuggestionModelResourcesFileUri);
                final String _tmpCombinedEmojiSuggestionModelResourcesFileUri;
                _tmpCombinedEmojiSuggestionModelResourcesFileUri = _cursor.getString(_cursorIndexOfCombinedEmojiSuggestionModelResourcesFileUri);
                _item.setCombinedEmojiSuggestionModelResourcesFileUri(_tmpCombinedEmojiSuggestionModelResourcesFileUri);
                final String _tmpWordPredictionModelResourcesFileURL;
                _tmpWordPredictionModelResourcesFileURL = _cursor.getString(_cursorIndexOfWordPredictionModelResourcesFileURL);
                _item.setWordPredictionModelResourcesFileURL(_tmpWordPredictionModelResourcesFileURL);
                final String _tmpWordPredictionModelResourcesFileUri;
                _tmpWordPredictionModelResourcesFileUri = _cursor.getString(_cursorIndexOfWordPredictionModelResourcesFileUri);
                _item.setWordPredictionModelResourcesFileUri(_tmpWordPredictionModelResourcesFileUri);
                final String _tmpWordPredictionResourcesFileChecksum;
                _tmpWordPredictionResourcesFileChecksum = _cursor.getString(_cursorIndexOfWordPredictionResourcesFileChecksum);
                _item.setWordPredictionResourcesFileChecksum(_tmpWordPredictionResourcesFileChecksum);
                final String _tmpAppnextPlaystoreCategoryMappingURL;
                _tmpAppnextPlaystoreCategoryMappingURL = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryMappingURL);
                _item.setAppnextPlaystoreCategoryMappingURL(_tmpAppnextPlaystoreCategoryMappingURL);
                final String _tmpAppnextPlaystoreCategoryMappingURI;
                _tmpAppnextPlaystoreCategoryMappingURI = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryMappingURI);
                _item.setAppnextPlaystoreCategoryMappingURI(_tmpAppnextPlaystoreCategoryMappingURI);
                final String _tmpAppnextPlaystoreCategoryMappingFileChecksum;
                _tmpAppnextPlaystoreCategoryMappingFileChecksum = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryMappingFileChecksum);
                _item.setAppnextPlaystoreCategoryMappingFileChecksum(_tmpAppnextPlaystoreCategoryMappingFileChecksum);
                final String _tmpAppnextBrowserCategoryMappingURL;
                _tmpAppnextBrowserCategoryMappingURL = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryMappingURL);
                _item.setAppnextBrowserCategoryMappingURL(_tmpAppnextBrowserCategoryMappingURL);
                final String _tmpAppnextBrowserCategoryMappingURI;
                _tmpAppnextBrowserCategoryMappingURI = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryMappingURI);
                _item.setAppnextBrowserCategoryMappingURI(_tmpAppnextBrowserCategoryMappingURI);
                final String _tmpAppnextBrowserCategoryMappingFileChecksum;
                _tmpAppnextBrowserCategoryMappingFileChecksum = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryMappingFileChecksum);
                _item.setAppnextBrowserCategoryMappingFileChecksum(_tmpAppnextBrowserCategoryMappingFileChecksum);
                final String _tmpAppnextPlaystoreCategoryDictionaryURL;
                _tmpAppnextPlaystoreCategoryDictionaryURL = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryDictionaryURL);
                _item.setAppnextPlaystoreCategoryDictionaryURL(_tmpAppnextPlaystoreCategoryDictionaryURL);
                final String _tmpAppnextPlaystoreCategoryDictionaryURI;
                _tmpAppnextPlaystoreCategoryDictionaryURI = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryDictionaryURI);
                _item.setAppnextPlaystoreCategoryDictionaryURI(_tmpAppnextPlaystoreCategoryDictionaryURI);
                final String _tmpAppnextPlaystoreCategoryDictionaryFileChecksum;
                _tmpAppnextPlaystoreCategoryDictionaryFileChecksum = _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryDictionaryFileChecksum);
                _item.setAppnextPlaystoreCategoryDictionaryFileChecksum(_tmpAppnextPlaystoreCategoryDictionaryFileChecksum);
                final String _tmpAppnextBrowserCategoryDictionaryURL;
                _tmpAppnextBrowserCategoryDictionaryURL = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryDictionaryURL);
                _item.setAppnextBrowserCategoryDictionaryURL(_tmpAppnextBrowserCategoryDictionaryURL);
                final String _tmpAppnextBrowserCategoryDictionaryURI;
                _tmpAppnextBrowserCategoryDictionaryURI = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryDictionaryURI);
                _item.setAppnextBrowserCategoryDictionaryURI(_tmpAppnextBrowserCategoryDictionaryURI);
                final String _tmpAppnextBrowserCategoryDictionaryFileChecksum;
                _tmpAppnextBrowserCategoryDictionaryFileChecksum = _cursor.getString(_cursorIndexOfAppnextBrowserCategoryDictionaryFileChecksum);
                _item.setAppnextBrowserCategoryDictionaryFileChecksum(_tmpAppnextBrowserCategoryDictionaryFileChecksum);
                final String _tmpTransliterationModelURL;
                _tmpTransliterationModelURL = _cursor.getString(_cursorIndexOfTransliterationModelURL);
                _item.setTransliterationModelURL(_tmpTransliterationModelURL);
                final String _tmpTransliterationModelURI;
                _tmpTransliterationModelURI = _cursor.getString(_cursorIndexOfTransliterationModelURI);
                _item.setTransliterationModelURI(_tmpTransliterationModelURI);
                final int _tmpPersonalizedDictionaryDecayMinThreshold;
                _tmpPersonalizedDictionaryDecayMinThreshold = _cursor.getInt(_cursorIndexOfPersonalizedDictionaryDecayMinThreshold);
                _item.setPersonalizedDictionaryDecayMinThreshold(_tmpPersonalizedDictionaryDecayMinThreshold);
                final String _tmpPreviewImageURL;
                _tmpPreviewImageURL = _cursor.getString(_cursorIndexOfPreviewImageURL);
                _item.setPreviewImageURL(_tmpPreviewImageURL);
                final String _tmpDarkModePreviewImageURL;
                _tmpDarkModePreviewImageURL = _cursor.getString(_cursorIndexOfDarkModePreviewImageURL);
                _item.setDarkModePreviewImageURL(_tmpDarkModePreviewImageURL);
                final String _tmp_5;
                _tmp_5 = _cursor.getString(_cursorIndexOfTransliterationAlgoUsageOrders);
                // Decoded with the shared converter.
                _item.setTransliterationAlgoUsageOrders(usageOrdersConverter.jsonToStringList(_tmp_5));
                final String _tmpMergedWordPredictionModelResourcesFileUri;
                _tmpMergedWordPredictionModelResourcesFileUri = _cursor.getString(_cursorIndexOfMergedWordPredictionModelResourcesFileUri);
                _item.setMergedWordPredictionModelResourcesFileUri(_tmpMergedWordPredictionModelResourcesFileUri);
                // Appended in SQLite's order; there is no ORDER BY.
                _result.add(_item);
            }
            return _result;
        } finally {
            // Released on every path.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Sets isDownloaded to the given flag on every row whose id is in the list, in one statement.
     * For example, ids [4, 7] with status true build "UPDATE LayoutsModel SET isDownloaded = ?
     * WHERE id IN (?,?)" and bind 1, 4, 7. An empty list gives "IN ()", which matches nothing, so
     * no row changes.
     */
    @Override
    public void updateDownloadedForIds(List<Long> ids, boolean status) {
        // The guard runs before the SQL is built, so a call from a suspending transaction fails
        // before any work is done.
        this.__db.assertNotSuspendingTransaction();
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("UPDATE LayoutsModel SET isDownloaded = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" WHERE id IN (");
        final int _inputSize = ids.size();
        // One placeholder per id, after the single flag placeholder already appended.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // Compiled fresh on each call instead of shared, because the placeholder count changes
        // with the list size.
        final SupportSQLiteStatement _stmt = this.__db.compileStatement(_sql);
        int _argIndex = 1;
        // The flag takes placeholder 1 as 1 or 0.
        final int __tmp = status ? 1 : 0;
        _stmt.bindLong(_argIndex, __tmp);
        // The ids start at placeholder 2, right after the flag.
        _argIndex = 2;
        for (Long _item : ids) {
            // A null id binds NULL, which matches no row in the IN list.
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, _item);
            }
            // One placeholder per id; the last id lands at index ids.size() + 1.
            _argIndex++;
        }
        this.__db.beginTransaction();
        try {
            // Runs inside the transaction opened just above, so all listed rows change together
            // or, on failure, none do.
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            // Closes the transaction on success and on failure.
            this.__db.endTransaction();
        }
    }
}
