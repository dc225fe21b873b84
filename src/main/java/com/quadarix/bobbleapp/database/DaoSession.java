/*
 * Builds and holds one DAO for each stored entity type, all over the same Database handle passed
 * in. The constructor creates each DAO with a session-scoped configuration from config, then
 * registers it against its entity class. That registration lets the base session's entity-level
 * calls find the right DAO from an object's class. Callers get specific DAOs through the getters;
 * DatabaseHelper, not this class, creates the tables.
 */
package com.quadarix.bobbleapp.database;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The session over the app's greenDAO database: one DAO for each table, each with its own
 * identity scope, so that the same row read twice is the same object.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Each DAO is final and assigned once in the constructor, so every getter returns the same
     * instance for the life of the session, and every caller shares its identity cache.
     */
    private final AccessoryDao accessoryDao;
    private final BobbleAnimationDao bobbleAnimationDao;
    private final BobbleAnimationPackDao bobbleAnimationPackDao;
    private final BobbleKeyboardLanguageDao bobbleKeyboardLanguageDao;
    private final CampaignDao campaignDao;
    private final CharacterCategoryDao characterCategoryDao;
    private final CharacterDao characterDao;
    private final CloudBubbleForTemplateDao cloudBubbleForTemplateDao;
    private final ConnectionCharacterSuggestionDao connectionCharacterSuggestionDao;
    private final ExpressionV2Dao expressionV2Dao;
    private final FaceDao faceDao;
    private final FaceToneDao faceToneDao;
    private final FontDao fontDao;
    private final InviteConnectionSuggestionDao inviteConnectionSuggestionDao;
    private final LogEventsDao logEventsDao;
    private final PreferencesDao preferencesDao;
    private final ShortcutToWordDao shortcutToWordDao;
    private final StickerBackgroundDao stickerBackgroundDao;
    private final StickerCategoryDao stickerCategoryDao;
    private final StickerCharacterDao stickerCharacterDao;
    private final StickerDao stickerDao;
    private final StickerTextDao stickerTextDao;
    private final SyncUpdatedDao syncUpdatedDao;
    private final TemplateActorDao templateActorDao;
    private final TemplateDao templateDao;
    private final TemplateThemeDao templateThemeDao;
    private final TextStyleDao textStyleDao;
    private final UserProfileDao userProfileDao;
    private final WaterMarkDao waterMarkDao;
    private final WigDao wigDao;
    private final WigV2Dao wigV2Dao;

    public DaoSession(Database db) {
        // Passing the database to the base class first gives it the handle used by session-level
        // operations; each DAO below gets its own config over that same handle.
        super(db);
        // Each pair of lines keeps one order: build the DAO with this session as its owner, then
        // register it under the entity class it stores. The registered class does not always match
        // the DAO's name, so look here to find which DAO persists a given type.
        accessoryDao = new AccessoryDao(config(db, AccessoryDao.class), this);
        registerDao(Accessory2.class, accessoryDao);
        bobbleAnimationDao = new BobbleAnimationDao(config(db, BobbleAnimationDao.class), this);
        // GifEntity objects go through bobbleAnimationDao; an entity-level call such as insert on
        // a GifEntity is routed here by this registration.
        registerDao(GifEntity.class, bobbleAnimationDao);
        bobbleAnimationPackDao = new BobbleAnimationPackDao(config(db, BobbleAnimationPackDao.class), this);
        // AnimationPack is stored by bobbleAnimationPackDao, and next KeyboardLanguage by
        // bobbleKeyboardLanguageDao.
        registerDao(AnimationPack.class, bobbleAnimationPackDao);
        bobbleKeyboardLanguageDao = new BobbleKeyboardLanguageDao(config(db, BobbleKeyboardLanguageDao.class), this);
        registerDao(KeyboardLanguage.class, bobbleKeyboardLanguageDao);
        campaignDao = new CampaignDao(config(db, CampaignDao.class), this);
        registerDao(Campaign.class, campaignDao);
        characterCategoryDao = new CharacterCategoryDao(config(db, CharacterCategoryDao.class), this);
        registerDao(CharacterCategory.class, characterCategoryDao);
        characterDao = new CharacterDao(config(db, CharacterDao.class), this);
        registerDao(Character.class, characterDao);
        cloudBubbleForTemplateDao = new CloudBubbleForTemplateDao(config(db, CloudBubbleForTemplateDao.class), this);
        registerDao(CloudBubbleForTemplate.class, cloudBubbleForTemplateDao);
        connectionCharacterSuggestionDao = new ConnectionCharacterSuggestionDao(config(db, ConnectionCharacterSuggestionDao.class), this);
        registerDao(ConnectionCharacterSuggestion.class, connectionCharacterSuggestionDao);
        expressionV2Dao = new ExpressionV2Dao(config(db, ExpressionV2Dao.class), this);
        // ExpressionRecord is handled by expressionV2Dao.
        registerDao(ExpressionRecord.class, expressionV2Dao);
        faceDao = new FaceDao(config(db, FaceDao.class), this);
        registerDao(Face.class, faceDao);
        faceToneDao = new FaceToneDao(config(db, FaceToneDao.class), this);
        // ColorFilter2 objects are stored by faceToneDao, not by a DAO named after the class.
        registerDao(ColorFilter2.class, faceToneDao);
        fontDao = new FontDao(config(db, FontDao.class), this);
        registerDao(Font2.class, fontDao);
        inviteConnectionSuggestionDao = new InviteConnectionSuggestionDao(config(db, InviteConnectionSuggestionDao.class), this);
        registerDao(InviteConnectionSuggestion.class, inviteConnectionSuggestionDao);
        logEventsDao = new LogEventsDao(config(db, LogEventsDao.class), this);
        // AnalyticsEvent is kept by logEventsDao; below, Preference2 goes to preferencesDao and
        // DictionaryWord to shortcutToWordDao.
        registerDao(AnalyticsEvent.class, logEventsDao);
        preferencesDao = new PreferencesDao(config(db, PreferencesDao.class), this);
        registerDao(Preference2.class, preferencesDao);
        shortcutToWordDao = new ShortcutToWordDao(config(db, ShortcutToWordDao.class), this);
        registerDao(DictionaryWord.class, shortcutToWordDao);
        stickerBackgroundDao = new StickerBackgroundDao(config(db, StickerBackgroundDao.class), this);
        registerDao(StickerBackground.class, stickerBackgroundDao);
        stickerCategoryDao = new StickerCategoryDao(config(db, StickerCategoryDao.class), this);
        registerDao(StickerCategory.class, stickerCategoryDao);
        stickerCharacterDao = new StickerCharacterDao(config(db, StickerCharacterDao.class), this);
        registerDao(StickerCharacter.class, stickerCharacterDao);
        stickerDao = new StickerDao(config(db, StickerDao.class), this);
        // Sticker2 is stored by stickerDao.
        registerDao(Sticker2.class, stickerDao);
        stickerTextDao = new StickerTextDao(config(db, StickerTextDao.class), this);
        registerDao(StickerText.class, stickerTextDao);
        syncUpdatedDao = new SyncUpdatedDao(config(db, SyncUpdatedDao.class), this);
        registerDao(SyncUpdated.class, syncUpdatedDao);
        templateActorDao = new TemplateActorDao(config(db, TemplateActorDao.class), this);
        registerDao(TemplateActor.class, templateActorDao);
        templateDao = new TemplateDao(config(db, TemplateDao.class), this);
        registerDao(Template.class, templateDao);
        templateThemeDao = new TemplateThemeDao(config(db, TemplateThemeDao.class), this);
        registerDao(TemplateTheme.class, templateThemeDao);
        textStyleDao = new TextStyleDao(config(db, TextStyleDao.class), this);
        registerDao(TextStyle.class, textStyleDao);
        userProfileDao = new UserProfileDao(config(db, UserProfileDao.class), this);
        registerDao(UserProfile.class, userProfileDao);
        waterMarkDao = new WaterMarkDao(config(db, WaterMarkDao.class), this);
        // WatermarkEntity, MaskRecord and HeadRecord map to waterMarkDao, wigDao and wigV2Dao
        // respectively.
        registerDao(WatermarkEntity.class, waterMarkDao);
        wigDao = new WigDao(config(db, WigDao.class), this);
        registerDao(MaskRecord.class, wigDao);
        wigV2Dao = new WigV2Dao(config(db, WigV2Dao.class), this);
        registerDao(HeadRecord.class, wigV2Dao);
    }

    /**
     * Creates a fresh DaoConfig for one DAO class over the shared database and turns on a
     * session-wide identity scope, so within this session a row loaded twice by key yields the
     * same object. Each call builds a new config, so each DAO keeps its own identity cache for its
     * own table.
     */
    private static DaoConfig config(Database db, Class<? extends AbstractDao<?, ?>> daoClass) {
        DaoConfig config = new DaoConfig(db, daoClass);
        // With this scope, a change made through one reference is seen by every other holder of
        // that object. Rows changed by raw SQL outside the DAO can leave cached objects out of
        // date until they are reloaded.
        config.initIdentityScope(IdentityScopeType.Session);
        return config;
    }

    /**
     * The getters only hand out the DAOs built in the constructor; none of them creates or opens
     * anything.
     */
    public AccessoryDao getAccessoryDao() {
        return accessoryDao;
    }

    public BobbleAnimationDao getBobbleAnimationDao() {
        return bobbleAnimationDao;
    }

    public BobbleAnimationPackDao getBobbleAnimationPackDao() {
        return bobbleAnimationPackDao;
    }

    public BobbleKeyboardLanguageDao getBobbleKeyboardLanguageDao() {
        return bobbleKeyboardLanguageDao;
    }

    public CampaignDao getCampaignDao() {
        return campaignDao;
    }

    public CharacterCategoryDao getCharacterCategoryDao() {
        return characterCategoryDao;
    }

    public CharacterDao getCharacterDao() {
        return characterDao;
    }

    public CloudBubbleForTemplateDao getCloudBubbleForTemplateDao() {
        return cloudBubbleForTemplateDao;
    }

    public ConnectionCharacterSuggestionDao getConnectionCharacterSuggestionDao() {
        return connectionCharacterSuggestionDao;
    }

    public ExpressionV2Dao getExpressionV2Dao() {
        return expressionV2Dao;
    }

    public FaceDao getFaceDao() {
        return faceDao;
    }

    public FaceToneDao getFaceToneDao() {
        return faceToneDao;
    }

    public FontDao getFontDao() {
        return fontDao;
    }

    public InviteConnectionSuggestionDao getInviteConnectionSuggestionDao() {
        return inviteConnectionSuggestionDao;
    }

    public LogEventsDao getLogEventsDao() {
        return logEventsDao;
    }

    public PreferencesDao getPreferencesDao() {
        return preferencesDao;
    }

    public ShortcutToWordDao getShortcutToWordDao() {
        return shortcutToWordDao;
    }

    public StickerBackgroundDao getStickerBackgroundDao() {
        return stickerBackgroundDao;
    }

    public StickerCategoryDao getStickerCategoryDao() {
        return stickerCategoryDao;
    }

    public StickerCharacterDao getStickerCharacterDao() {
        return stickerCharacterDao;
    }

    public StickerDao getStickerDao() {
        return stickerDao;
    }

    public StickerTextDao getStickerTextDao() {
        return stickerTextDao;
    }

    public SyncUpdatedDao getSyncUpdatedDao() {
        return syncUpdatedDao;
    }

    public TemplateActorDao getTemplateActorDao() {
        return templateActorDao;
    }

    public TemplateDao getTemplateDao() {
        return templateDao;
    }

    public TemplateThemeDao getTemplateThemeDao() {
        return templateThemeDao;
    }

    public TextStyleDao getTextStyleDao() {
        return textStyleDao;
    }

    public UserProfileDao getUserProfileDao() {
        return userProfileDao;
    }

    public WaterMarkDao getWaterMarkDao() {
        return waterMarkDao;
    }

    public WigDao getWigDao() {
        return wigDao;
    }

    /**
     * WigV2Dao stores HeadRecord objects, as registered in the constructor.
     */
    public WigV2Dao getWigV2Dao() {
        return wigV2Dao;
    }
}
