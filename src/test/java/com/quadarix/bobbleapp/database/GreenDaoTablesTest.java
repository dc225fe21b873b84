/*
 * Checks the greenDAO tables against a fresh in-memory SQLite database made before each test. A
 * reflective helper creates a DAO's table and builds the DAO over that database. The tests then
 * save and reload one blank entity per table, query templates by category in sort order, and
 * overwrite rows keyed by text.
 */
package com.quadarix.bobbleapp.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.ParameterizedType;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GreenDaoTablesTest {

    private Database db;

    @Before
    public void setUp() {
        // SQLiteDatabase.create(null) opens a database held only in memory, so each test starts
        // with no tables.
        db = new StandardDatabase(SQLiteDatabase.create(null));
    }

    /**
     * Creates the table by calling the DAO class's static createTable(Database, boolean)
     * reflectively, then builds the DAO through its DaoConfig constructor on the same database;
     * false asks for no IF NOT EXISTS guard, so creating the same table twice in one test's
     * database fails.
     */
    @SuppressWarnings("unchecked")
    private <T, K> AbstractDao<T, K> dao(Class<? extends AbstractDao<T, K>> type) throws Exception {
        type.getMethod("createTable", Database.class, boolean.class).invoke(null, db, false);
        DaoConfig config = new DaoConfig(db, type);
        // With no identity scope, a load builds a new object from the stored row instead of
        // returning a cached instance.
        config.initIdentityScope(IdentityScopeType.None);
        return type.getConstructor(DaoConfig.class).newInstance(config);
    }

    /** Every table takes an empty row and gives it back. */
    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void everyEntityIsSavedAndLoadedBack() throws Exception {
        List<Class<? extends AbstractDao>> daos = Arrays.asList(AccessoryDao.class, BobbleAnimationDao.class,
                BobbleAnimationPackDao.class, BobbleKeyboardLanguageDao.class, CampaignDao.class,
                CharacterCategoryDao.class, CharacterDao.class, CloudBubbleForTemplateDao.class,
                ConnectionCharacterSuggestionDao.class, ExpressionV2Dao.class, FaceToneDao.class, FontDao.class,
                InviteConnectionSuggestionDao.class, LogEventsDao.class, ShortcutToWordDao.class,
                StickerBackgroundDao.class, StickerCategoryDao.class, StickerCharacterDao.class,
                StickerTextDao.class, SyncUpdatedDao.class, TemplateActorDao.class, TemplateDao.class,
                TemplateThemeDao.class, TextStyleDao.class, UserProfileDao.class, WigDao.class, WigV2Dao.class);
        for (Class<? extends AbstractDao> type : daos) {
            AbstractDao dao = dao((Class) type);
            // The entity class is the first type argument of the DAO's generic superclass
            // AbstractDao<T, K>.
            Class<?> entityType = (Class<?>) ((ParameterizedType) type.getGenericSuperclass()).getActualTypeArguments()[0];
            Object entity = entityType.getDeclaredConstructor().newInstance();
            // Each DAO has its own table in the shared database, so after one insert its count
            // must be exactly 1; the DAO's simple name labels any failing assertion.
            long rowId = dao.insert(entity);
            assertNotNull(type.getSimpleName(), dao.loadByRowId(rowId));
            assertEquals(type.getSimpleName(), 1, dao.count());
        }
    }

    @Test
    public void templatesAreFoundByTheirPropertiesInOrder() throws Exception {
        AbstractDao<Template, Long> templates = dao(TemplateDao.class);
        Template first = new Template();
        first.setCategory("love");
        first.setSortOrder(2);
        first.setUpdatedAt(new Date(5000L));
        Template second = new Template();
        second.setCategory("love");
        second.setSortOrder(1);
        Template other = new Template();
        other.setCategory("work");
        // first has sort order 2 and second has 1, so ordering by SortOrder gives [second, first],
        // and other is dropped by the category filter; index 1 is therefore first, with its 5000
        // ms date.
        templates.insertInTx(first, second, other);

        List<Template> love = templates.queryBuilder().where(TemplateDao.Properties.Category.eq("love"))
                .orderAsc(TemplateDao.Properties.SortOrder).list();
        assertEquals(2, love.size());
        assertEquals(second.getId(), love.get(0).getId());
        assertEquals(5000L, love.get(1).getUpdatedAt().getTime());
    }

    @Test
    public void preferenceAndWatermarkAreKeyedByText() throws Exception {
        AbstractDao<Preference2, String> preferences = dao(PreferencesDao.class);
        // insertOrReplace on the same text key replaces the row, so two writes leave one row
        // holding the second value.
        preferences.insertOrReplace(new Preference2("app_version", "1"));
        preferences.insertOrReplace(new Preference2("app_version", "2"));
        assertEquals(1, preferences.count());
        assertEquals("2", preferences.load("app_version").getValue());

        AbstractDao<WatermarkEntity, String> watermarks = dao(WaterMarkDao.class);
        // The watermark is keyed by its remote address string, and loading by that string returns
        // the stored local path.
        WatermarkEntity watermark = new WatermarkEntity("https://cdn.example/w.png", "/files/w.png");
        watermark.setPackageName("com.example.chat");
        watermarks.insertOrReplace(watermark);
        assertEquals("/files/w.png", watermarks.load("https://cdn.example/w.png").getPath());
    }
}
