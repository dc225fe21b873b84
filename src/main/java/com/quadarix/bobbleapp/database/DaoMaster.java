package com.quadarix.bobbleapp.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of the app's greenDAO schema: creates and drops every table, and opens sessions on a
 * database through which the DAOs are reached.
 */
public class DaoMaster extends AbstractDaoMaster {

    public static final int SCHEMA_VERSION = 1;

    /** Creates the underlying database tables. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        AccessoryDao.createTable(db, ifNotExists);
        BobbleAnimationDao.createTable(db, ifNotExists);
        BobbleAnimationPackDao.createTable(db, ifNotExists);
        BobbleKeyboardLanguageDao.createTable(db, ifNotExists);
        CampaignDao.createTable(db, ifNotExists);
        CharacterCategoryDao.createTable(db, ifNotExists);
        CharacterDao.createTable(db, ifNotExists);
        CloudBubbleForTemplateDao.createTable(db, ifNotExists);
        ConnectionCharacterSuggestionDao.createTable(db, ifNotExists);
        ExpressionV2Dao.createTable(db, ifNotExists);
        FaceDao.createTable(db, ifNotExists);
        FaceToneDao.createTable(db, ifNotExists);
        FontDao.createTable(db, ifNotExists);
        InviteConnectionSuggestionDao.createTable(db, ifNotExists);
        LogEventsDao.createTable(db, ifNotExists);
        PreferencesDao.createTable(db, ifNotExists);
        ShortcutToWordDao.createTable(db, ifNotExists);
        StickerBackgroundDao.createTable(db, ifNotExists);
        StickerCategoryDao.createTable(db, ifNotExists);
        StickerCharacterDao.createTable(db, ifNotExists);
        StickerDao.createTable(db, ifNotExists);
        StickerTextDao.createTable(db, ifNotExists);
        SyncUpdatedDao.createTable(db, ifNotExists);
        TemplateActorDao.createTable(db, ifNotExists);
        TemplateDao.createTable(db, ifNotExists);
        TemplateThemeDao.createTable(db, ifNotExists);
        TextStyleDao.createTable(db, ifNotExists);
        UserProfileDao.createTable(db, ifNotExists);
        WaterMarkDao.createTable(db, ifNotExists);
        WigDao.createTable(db, ifNotExists);
        WigV2Dao.createTable(db, ifNotExists);
    }

    /** Drops the underlying database tables. */
    public static void dropAllTables(Database db, boolean ifExists) {
        AccessoryDao.dropTable(db, ifExists);
        BobbleAnimationDao.dropTable(db, ifExists);
        BobbleAnimationPackDao.dropTable(db, ifExists);
        BobbleKeyboardLanguageDao.dropTable(db, ifExists);
        CampaignDao.dropTable(db, ifExists);
        CharacterCategoryDao.dropTable(db, ifExists);
        CharacterDao.dropTable(db, ifExists);
        CloudBubbleForTemplateDao.dropTable(db, ifExists);
        ConnectionCharacterSuggestionDao.dropTable(db, ifExists);
        ExpressionV2Dao.dropTable(db, ifExists);
        FaceDao.dropTable(db, ifExists);
        FaceToneDao.dropTable(db, ifExists);
        FontDao.dropTable(db, ifExists);
        InviteConnectionSuggestionDao.dropTable(db, ifExists);
        LogEventsDao.dropTable(db, ifExists);
        PreferencesDao.dropTable(db, ifExists);
        ShortcutToWordDao.dropTable(db, ifExists);
        StickerBackgroundDao.dropTable(db, ifExists);
        StickerCategoryDao.dropTable(db, ifExists);
        StickerCharacterDao.dropTable(db, ifExists);
        StickerDao.dropTable(db, ifExists);
        StickerTextDao.dropTable(db, ifExists);
        SyncUpdatedDao.dropTable(db, ifExists);
        TemplateActorDao.dropTable(db, ifExists);
        TemplateDao.dropTable(db, ifExists);
        TemplateThemeDao.dropTable(db, ifExists);
        TextStyleDao.dropTable(db, ifExists);
        UserProfileDao.dropTable(db, ifExists);
        WaterMarkDao.dropTable(db, ifExists);
        WigDao.dropTable(db, ifExists);
        WigV2Dao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(AccessoryDao.class);
        registerDaoClass(BobbleAnimationDao.class);
        registerDaoClass(BobbleAnimationPackDao.class);
        registerDaoClass(BobbleKeyboardLanguageDao.class);
        registerDaoClass(CampaignDao.class);
        registerDaoClass(CharacterCategoryDao.class);
        registerDaoClass(CharacterDao.class);
        registerDaoClass(CloudBubbleForTemplateDao.class);
        registerDaoClass(ConnectionCharacterSuggestionDao.class);
        registerDaoClass(ExpressionV2Dao.class);
        registerDaoClass(FaceDao.class);
        registerDaoClass(FaceToneDao.class);
        registerDaoClass(FontDao.class);
        registerDaoClass(InviteConnectionSuggestionDao.class);
        registerDaoClass(LogEventsDao.class);
        registerDaoClass(PreferencesDao.class);
        registerDaoClass(ShortcutToWordDao.class);
        registerDaoClass(StickerBackgroundDao.class);
        registerDaoClass(StickerCategoryDao.class);
        registerDaoClass(StickerCharacterDao.class);
        registerDaoClass(StickerDao.class);
        registerDaoClass(StickerTextDao.class);
        registerDaoClass(SyncUpdatedDao.class);
        registerDaoClass(TemplateActorDao.class);
        registerDaoClass(TemplateDao.class);
        registerDaoClass(TemplateThemeDao.class);
        registerDaoClass(TextStyleDao.class);
        registerDaoClass(UserProfileDao.class);
        registerDaoClass(WaterMarkDao.class);
        registerDaoClass(WigDao.class);
        registerDaoClass(WigV2Dao.class);
    }

    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /** Opens the database file and creates all tables the first time. */
    public static abstract class OpenHelper extends DatabaseOpenHelper {

        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            createAllTables(db, false);
        }
    }
}
