package com.quadarix.bobbleapp.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import com.quadarix.bobbleapp.BobbleApp;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;

/**
 * Opens the app's greenDAO database, BobbleDb.db, in device-protected storage where the device
 * has it (where the Application moves the older file to), and keeps its session.
 */
public class DatabaseHelper {
    static final String DB_NAME = "BobbleDb.db";
    static final int SCHEMA_VERSION = 1;

    private static DatabaseHelper instance;

    public volatile DaoSession daoSession;

    private DatabaseHelper() {
    }

    public static synchronized DatabaseHelper getInstance() {
        if (instance == null) instance = new DatabaseHelper();
        return instance;
    }

    /** Opens the database once, creating the tables that are missing. */
    public synchronized void open() {
        if (daoSession != null) return;
        Context context = BobbleApp.getInstance().getApplicationContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context = context.createDeviceProtectedStorageContext();
        }
        Database db = new OpenHelper(context).getWritableDb();
        createTables(db);
        daoSession = new DaoSession(db);
    }

    /** The session, opening the database first if needed. */
    public DaoSession getDaoSession() {
        if (daoSession == null) open();
        return daoSession;
    }

    /** Creates the tables that are missing, one for each DAO of the session. */
    private static void createTables(Database db) {
        AccessoryDao.createTable(db, true);
        BobbleAnimationDao.createTable(db, true);
        BobbleAnimationPackDao.createTable(db, true);
        BobbleKeyboardLanguageDao.createTable(db, true);
        CampaignDao.createTable(db, true);
        CharacterCategoryDao.createTable(db, true);
        CharacterDao.createTable(db, true);
        CloudBubbleForTemplateDao.createTable(db, true);
        ConnectionCharacterSuggestionDao.createTable(db, true);
        ExpressionV2Dao.createTable(db, true);
        FaceDao.createTable(db, true);
        FaceToneDao.createTable(db, true);
        FontDao.createTable(db, true);
        InviteConnectionSuggestionDao.createTable(db, true);
        LogEventsDao.createTable(db, true);
        PreferencesDao.createTable(db, true);
        ShortcutToWordDao.createTable(db, true);
        StickerBackgroundDao.createTable(db, true);
        StickerCategoryDao.createTable(db, true);
        StickerCharacterDao.createTable(db, true);
        StickerDao.createTable(db, true);
        StickerTextDao.createTable(db, true);
        SyncUpdatedDao.createTable(db, true);
        TemplateActorDao.createTable(db, true);
        TemplateDao.createTable(db, true);
        TemplateThemeDao.createTable(db, true);
        TextStyleDao.createTable(db, true);
        UserProfileDao.createTable(db, true);
        WaterMarkDao.createTable(db, true);
        WigDao.createTable(db, true);
        WigV2Dao.createTable(db, true);
        // The mascot faces of older versions; the scoped storage migration rewrites their paths.
        db.execSQL("CREATE TABLE IF NOT EXISTS \"MASCOT\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "\"LOCAL_IMAGE\" TEXT,\"ORIGINAL_IMAGE\" TEXT,\"COMBINED_LAYER\" TEXT);");
    }

    private static final class OpenHelper extends DatabaseOpenHelper {
        OpenHelper(Context context) {
            super(context, DB_NAME, SCHEMA_VERSION);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // One schema version so far: the tables are created in open().
        }
    }
}
