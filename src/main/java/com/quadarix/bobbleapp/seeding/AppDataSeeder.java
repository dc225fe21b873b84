/*
 * Seeds the app's local stores from bundled raw resources: pop texts and the fonts they need, a
 * pop text whitelist, campaigns, a sync timestamp row, default preference rows, server fonts and
 * keyboard language layouts. seed() is the main entry point. It starts the pop text and campaign
 * work on an RxJava io thread, then runs the sync-row and preference inserts on the caller's
 * thread and hands font seeding to a background executor, so these three strands may finish in any
 * order. Several steps insert only rows that are missing, so running them again keeps what earlier
 * runs stored. Language layouts are seeded separately through seedLanguages(), whose success marks
 * the languages as seeded, while autoDownload chooses between fetching the user config and
 * downloading animation packs.
 */
package com.quadarix.bobbleapp.seeding;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.android.inputmethod.keyboard.fonts.ServerFontsModel;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.packs.AnimationPackFiles;
import com.quadarix.bobbleapp.database.Font2;
import com.quadarix.bobbleapp.database.Preference2;
import com.quadarix.bobbleapp.database.PreferencesDao;
import com.quadarix.bobbleapp.database.SyncUpdated;
import com.quadarix.bobbleapp.database.SyncUpdatedDao;
import com.quadarix.bobbleapp.database.repository.AnimationPackRepository;
import com.quadarix.bobbleapp.database.repository.CampaignRepository;
import com.quadarix.bobbleapp.database.repository.FontRepository;
import com.quadarix.bobbleapp.database.repository.PreferencesRepository;
import com.quadarix.bobbleapp.database.repository.SyncUpdatedRepository;
import com.quadarix.bobbleapp.executor.TaskExecutor;
import com.quadarix.bobbleapp.intent.CampaignStore;
import com.quadarix.bobbleapp.languages.ActiveLanguagesHolder;
import com.quadarix.bobbleapp.languages.LanguagePrefs;
import com.quadarix.bobbleapp.languages.LanguageUtils;
import com.quadarix.bobbleapp.languages.data.repository.LanguageRepository;
import com.quadarix.bobbleapp.languages.data.network.model.ApiKeyboardLanguages;
import com.quadarix.bobbleapp.languages.data.network.model.ApiLanguageLayouts;
import com.quadarix.bobbleapp.languages.data.network.model.ApiLanguageSchema;
import com.quadarix.bobbleapp.network.ApiRequests;
import com.quadarix.bobbleapp.network.ResourceDownloader2;
import com.quadarix.bobbleapp.poptext.data.LayoutEntity;
import com.quadarix.bobbleapp.poptext.PopTextSettings;
import com.quadarix.bobbleapp.poptext.data.PopTextHelper;
import com.quadarix.bobbleapp.poptext.model.PopTextItem;
import com.quadarix.bobbleapp.poptext.model.PopTextModel;
import com.quadarix.bobbleapp.prefs.AppPreferences2;
import com.quadarix.bobbleapp.prefs.FontManager2;
import com.quadarix.bobbleapp.roomDB.BobbleRoomDB;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;
import com.quadarix.bobbleapp.util.FileUtils2;
import com.quadarix.bobbleapp.util.Logger;
import com.quadarix.bobbleapp.util.NetworkInfoHelper;
import com.quadarix.bobbleapp.util.ShareUtils2;
import com.quadarix.bobbleapp.util.StringUtils2;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.greendao.query.WhereCondition;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so the class holds no per-instance state, only the constant lists below
 * and the mutable static seedVersion.
 */
public class AppDataSeeder {
    private static String TAG = "com.quadarix.bobbleapp.ad.a";
    public static long seedVersion = 7;
    /**
     * The first entry comes from LanguageUtils when the class loads and is followed by seven fixed
     * ids; if the default id equals one of them, it appears twice. Arrays.asList gives a
     * fixed-size list, so add or remove throws UnsupportedOperationException while set is allowed.
     */
    public static final List<Integer> defaultLanguageIds = Arrays.asList(LanguageUtils.getDefaultLanguageId(), 3, 8, 5, 7, 27, 9, 2);
    /**
     * Holds twelve color resources; languageDrawables below also holds twelve.
     */
    public static final List<Integer> onboardingColors = Arrays.asList(R.color.default_onboarding_color_1, R.color.default_onboarding_color_2, R.color.default_onboarding_color_3, R.color.default_onboarding_color_4, R.color.default_onboarding_color_5, R.color.default_onboarding_color_6, R.color.default_onboarding_color_7, R.color.default_onboarding_color_8, R.color.default_onboarding_color_9, R.color.default_onboarding_color_10, R.color.default_onboarding_color_11, R.color.default_onboarding_color_12);
    public static final List<Integer> languageDrawables = Arrays.asList(R.drawable.app_language_1, R.drawable.app_language_2, R.drawable.app_language_3, R.drawable.app_language_4, R.drawable.app_language_5, R.drawable.app_language_6, R.drawable.app_language_7, R.drawable.app_language_8, R.drawable.app_language_9, R.drawable.app_language_10, R.drawable.app_language_11, R.drawable.app_language_12);
    /**
     * Entries line up by position with localeCodes: index 0 is English with en_LK, index 1 the
     * Sinhala name with si_LK, index 2 the Tamil name with ta_LK.
     */
    public static final List<String> languageNames = Arrays.asList("English", "සිංහල", "தமிழ்");
    public static final List<String> localeCodes = Arrays.asList("en_LK", "si_LK", "ta_LK");

    /**
     * Package-private wrapper used by the server font task below; it passes the raw JSON text
     * straight to the parser that inserts rows.
     */
    static void seedFonts(String fontsJson) {
        insertFontsFromJson(fontsJson);
    }

    public static void seed(final Context context) {
        Logger.debug("SeedDEBUG", "START SEEDING");
        // subscribeOn moves the database steps to an io thread and observeOn delivers the result
        // on the main thread, where the Long value is ignored.
        Single.fromCallable((Callable) () -> {
            return seedDatabase(context);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<Long>() {

            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onSuccess(Long l) {
            }

            // onError is empty, so an exception escaping seedDatabase ends the Single with no log
            // and no retry.
            @Override
            public void onError(Throwable e) {
            }
        });
        // These calls run right after subscribing, on the caller's thread, without waiting for the
        // io work above; if seed() is called on the main thread, the preference lookups and
        // inserts run there too.
        seedSyncUpdated(context);
        seedPreferences(context);
        // Only submits a task, so seed() returns before any font row is stored.
        seedServerFonts(context);
    }

    /**
     * Runs the three steps in order; the returned 0 only gives the Single a value to emit.
     */
    private static Long seedDatabase(Context context) {
        syncPopTexts(context);
        seedWhiteListPopText(context);
        seedCampaigns(context);
        return 0L;
    }

    // Reads a raw resource as UTF-8 text; read errors are logged and the text read so far is returned.
    private static String readRawResource(Context context, int resId) {
        InputStream openRawResource = context.getResources().openRawResource(resId);
        Writer stringWriter = new StringWriter();
        char[] buffer = new char[1024];
        try {
            Reader bufferedReader = new BufferedReader(new InputStreamReader(openRawResource, "UTF-8"));
            while (true) {
                // Reads in chunks of up to 1024 chars and copies only the count that read returns,
                // because the last chunk is usually shorter than the buffer.
                int read = bufferedReader.read(buffer);
                if (read != -1) {
                    stringWriter.write(buffer, 0, read);
                } else {
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing the raw stream in finally releases it even when decoding fails part way
                // through.
                openRawResource.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return stringWriter.toString();
    }

    /**
     * Runs syncPopTexts on an io thread with the application instance as context; subscribe() has
     * no error handler, so an exception goes to RxJava's global error handler.
     */
    public static void syncPopTextsInBackground() {
        Completable.fromRunnable(new Runnable() {
            @Override
            public void run() {
                AppDataSeeder.syncPopTextsFromApp();
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    private static void syncPopTextsFromApp() {
        AppDataSeeder.syncPopTexts(BobbleApp.getInstance());
    }

    // Stores the seeded pop texts, hands them to the keyboard's pop text and queues the fonts they
    // use that are not yet available locally.
    public static void syncPopTexts(Context context) {
        // Both checks must pass; otherwise nothing is stored and no font is requested.
        if (ShareUtils2.shouldShowPrivacyPopup() && ShareUtils2.hasAppPermission(context)) {
            PopTextHelper popTextHelper = PopTextHelper.FeatureFlags;
            // Saves the raw pop_text resource under the helper's key, replacing whatever was
            // stored there before.
            popTextHelper.savePopText(popTextHelper.getKey(), readRawResource(context, R.raw.pop_text));
            // The reload comes after the save so the cached model reflects the text just written
            // rather than an older copy.
            PopTextSettings.INSTANCE.reloadCachedModel();
            // Both tables are read once before the loop, so a download requested for one item is
            // not seen by later items; two items with the same font URL can each reach
            // requestFontPopText.
            List<Font2> findAll = FontRepository.findAll();
            List<LayoutEntity> layoutEntities = BobbleRoomDB.Companion.getInstance().getStickerDao().getAll();
            // The model is parsed from what the helper returns for the key, so the loop works on
            // the stored copy.
            PopTextModel popTextModel = BobbleApp.getInstance().getGson().fromJson(popTextHelper.getPopText(popTextHelper.getKey()), PopTextModel.class);
            if (StringUtils2.isNotEmpty(popTextModel)) {
                for (PopTextItem popTextItem : popTextModel) {
                    boolean alreadyDownloaded = false;
                    // A font counts as present only if its URL matches case-insensitively and its
                    // local file still exists. A stored row whose file was deleted triggers a new
                    // download request. The built-in fonts have no URL and match no pop text.
                    for (Font2 font2 : findAll) {
                        if (popTextItem.getFont().getUrl().equalsIgnoreCase(font2.getUrl()) && FileUtils2.fileExists(font2.getLocalPath())) {
                            alreadyDownloaded = true;
                            break;
                        }
                    }
                    if (!alreadyDownloaded) {
                        LayoutEntity layoutEntity = new LayoutEntity();
                        // guessFileName gets no Content-Disposition or MIME type, so the name
                        // comes from the URL alone.
                        layoutEntity.setFileName(URLUtil.guessFileName(popTextItem.getFont().getUrl(), null, null));
                        layoutEntity.setUrl(popTextItem.getFont().getUrl());
                        // contains and indexOf find a stored entity equal to the new one under
                        // LayoutEntity's equals; the download is requested when no such entity
                        // exists or when its local file is gone. Example: a font missing from the
                        // Font2 table but present among the layout entities with an existing file
                        // triggers no request.
                        if (!(layoutEntities.contains(layoutEntity) && FileUtils2.fileExists(layoutEntities.get(layoutEntities.indexOf(layoutEntity)).getLocalPath()))) {
                            ResourceDownloader2.getInstance().requestFontPopText(layoutEntity);
                        }
                    }
                }
            }
        }
    }

    /**
     * Unlike syncPopTexts it checks only the app permission, and it overwrites the stored
     * whitelist on each call.
     */
    public static void seedWhiteListPopText(Context context) {
        if (ShareUtils2.hasAppPermission(context)) {
            PopTextHelper popTextHelper = PopTextHelper.FeatureFlags;
            popTextHelper.saveWhiteListPopText(popTextHelper.getKey(), readRawResource(context, R.raw.white_list_pop_text));
        }
    }

    private static void seedSyncUpdated(Context context) {
        List syncUpdates = new ArrayList();
        try {
            SyncUpdatedDao syncUpdatedDao = SyncUpdatedRepository.getSyncUpdatedDao();
            if (syncUpdatedDao != null) {
                // Queries for a row with type cloud_sync and name userCharacterUpdatedAt; the row
                // is built only when that query returns nothing, so repeated runs leave an
                // existing timestamp alone.
                if (syncUpdatedDao.queryBuilder().where(SyncUpdatedDao.Properties.Type.eq((Object) "cloud_sync"), new WhereCondition[0]).where(SyncUpdatedDao.Properties.Name.eq((Object) "userCharacterUpdatedAt"), new WhereCondition[0]).list().size() == 0) {
                    SyncUpdated syncUpdated = new SyncUpdated();
                    syncUpdated.setName("userCharacterUpdatedAt");
                    syncUpdated.setType("cloud_sync");
                    // parse throws ParseException if DATE_FORMAT cannot read this text; the catch
                    // below then skips the insert entirely.
                    syncUpdated.setUpdatedAt(BobbleApp.DATE_FORMAT.parse("2015-02-02 13:26:37"));
                    syncUpdates.add(syncUpdated);
                }
                // When the row already exists the list is empty and the transaction inserts
                // nothing.
                syncUpdatedDao.insertInTx(syncUpdates);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private static void seedPreferences(Context context) {
        List defaults = new ArrayList();
        Preference2 preference2 = new Preference2();
        // Each default is queued only when getPreference returns null for its key, so values
        // stored by the user or an earlier run are never replaced.
        if (PreferencesRepository.getPreference(context, "app_version") == null) {
            defaults.add(new Preference2("app_version", "0"));
        }
        if (PreferencesRepository.getPreference(context, "notification_on_off") == null) {
            defaults.add(new Preference2("notification_on_off", "true"));
        }
        if (PreferencesRepository.getPreference(context, "seed_preferences") == null) {
            defaults.add(new Preference2("seed_preferences", "false"));
        }
        if (PreferencesRepository.getPreference(context, "enable_cloud_sync") == null) {
            defaults.add(new Preference2("enable_cloud_sync", "false"));
        }
        if (PreferencesRepository.getPreference(context, "analytics_old_date") == null) {
            // The stored value is the four-letter text "null", not a Java null.
            defaults.add(new Preference2("analytics_old_date", "null"));
        }
        if (PreferencesRepository.getPreference(context, "analytics_app_user_logged") == null) {
            defaults.add(new Preference2("analytics_app_user_logged", "false"));
        }
        if (PreferencesRepository.getPreference(context, "analytics_widget_user_logged") == null) {
            defaults.add(new Preference2("analytics_widget_user_logged", "false"));
        }
        if (PreferencesRepository.getPreference(context, "analytics_widget_and_app_user_logged") == null) {
            defaults.add(new Preference2("analytics_widget_and_app_user_logged", "false"));
        }
        if (PreferencesRepository.getPreference(context, "last_time_user_visited_store") == null) {
            defaults.add(new Preference2("last_time_user_visited_store", "0"));
        }
        if (PreferencesRepository.getPreference(context, "new_additions_count") == null) {
            defaults.add(new Preference2("new_additions_count", "0"));
        }
        if (PreferencesRepository.getPreference(context, "number_of_sticker_category_updated") == null) {
            defaults.add(new Preference2("number_of_sticker_category_updated", "0"));
        }
        if (PreferencesRepository.getPreference(context, "latest downloaded pack id") == null) {
            defaults.add(new Preference2("latest downloaded pack id", "176"));
        }
        if (PreferencesRepository.getPreference(context, "client_access_token") == null) {
            defaults.add(new Preference2("client_access_token", ""));
        }
        if (PreferencesRepository.getPreference(context, "last_time_client_access_token_generated") == null) {
            defaults.add(new Preference2("last_time_client_access_token_generated", "0"));
        }
        if (PreferencesRepository.getPreference(context, "greendao_cache_clear_required") == null) {
            defaults.add(new Preference2("greendao_cache_clear_required", "false"));
        }
        if (PreferencesRepository.getPreference(context, "last_time_widget_event_sent") == null) {
            defaults.add(new Preference2("last_time_widget_event_sent", "0"));
        }
        // All queued rows go in one transaction; if the DAO is null nothing is saved and the same
        // keys are queued again on the next call.
        PreferencesDao preferencesDao = PreferencesRepository.getPreferencesDao();
        if (StringUtils2.isNotNull(preferencesDao)) {
            preferencesDao.insertInTx(defaults);
        }
    }

    private static void seedCampaigns(Context context) {
        try {
            // Campaigns are seeded only while the repository is empty, so a later run keeps any
            // campaigns stored since.
            if (CampaignRepository.isEmpty()) {
                InputStream openRawResource = context.getResources().openRawResource(R.raw.campaigns);
                Writer stringWriter = new StringWriter();
                char[] buffer = new char[1024];
                try {
                    Reader bufferedReader = new BufferedReader(new InputStreamReader(openRawResource, "UTF-8"));
                    while (true) {
                        int read = bufferedReader.read(buffer);
                        if (read != -1) {
                            stringWriter.write(buffer, 0, read);
                        } else {
                            break;
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        openRawResource.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // The outer catch also covers saveCampaigns, so a failure there is printed and
                // seedDatabase goes on to return normally.
                CampaignStore.saveCampaigns(context, stringWriter.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void seedServerFonts(final Context context) {
        // The Future returned by submit is discarded, so the caller cannot wait on this task;
        // exceptions inside it are caught and printed.
        TaskExecutor.getInstance().getExecutors().background().submit(new Callable<Void>() {
            @Override
            public Void call() {
                try {
                    InputStream openRawResource = context.getResources().openRawResource(R.raw.seededfonts);
                    Writer stringWriter = new StringWriter();
                    char[] buffer = new char[1024];
                    try {
                        Reader bufferedReader = new BufferedReader(new InputStreamReader(openRawResource, "UTF-8"));
                        while (true) {
                            int read = bufferedReader.read(buffer);
                            if (read != -1) {
                                stringWriter.write(buffer, 0, read);
                            } else {
                                break;
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            openRawResource.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // Rows must be inserted before getFontList runs, so the JSON stored next
                    // includes the seeded fonts as well as any already in the table.
                    AppDataSeeder.seedFonts(stringWriter.toString());
                    List<ServerFontsModel> fontList = BobbleRoomDB.Companion.getInstance().getServerFontsDao().getFontList();
                    FontManager2.getInstance().setServerFonts(BobbleApp.getInstance().getGson().toJson(fontList));
                    // apply() is called after the setter so the value just set is written out.
                    FontManager2.getInstance().apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    private static void insertFontsFromJson(String fontsJson) {
        try {
            // Expects a top-level object with a "fonts" array; malformed text or a missing key
            // throws JSONException, caught below, and nothing is inserted.
            JSONArray fonts = new JSONObject(fontsJson).getJSONArray("fonts");
            for (int i = 0; i < fonts.length(); i++) {
                JSONObject font = fonts.getJSONObject(i);
                String name;
                String supportedLanguageCodes;
                // A missing id yields 0. getInt throws if the id is not a number, and since the
                // catch sits outside the loop, that ends the loop: later entries are skipped while
                // earlier inserts stay.
                int id = (!font.has("id") || font.getString("id") == null) ? 0 : font.getInt("id");
                if (!font.has("name") || font.getString("name") == null) {
                    name = "";
                } else {
                    name = font.getString("name");
                }
                if (!font.has("supportedLanguageCodes") || font.getString("supportedLanguageCodes") == null) {
                    supportedLanguageCodes = "";
                } else {
                    supportedLanguageCodes = font.getString("supportedLanguageCodes");
                }
                // Missing mappings become a single space, while a missing name or language code
                // list becomes an empty string.
                String characterMappings = (!font.has("characterMappings") || font.getString("characterMappings") == null) ? " " : font.getString("characterMappings");
                // Entries whose id already exists are skipped, so existing rows, including their
                // new flag, are left unchanged.
                if (!BobbleRoomDB.Companion.getInstance().getServerFontsDao().getValueExistsById(id)) {
                    ServerFontsModel serverFontsModel = new ServerFontsModel(id, name, supportedLanguageCodes, characterMappings);
                    // The handwriting, gothic and cuddle fonts are only inserted when isOreoOrLater() holds.
                    if (ShareUtils2.isOreoOrLater()) {
                        if (serverFontsModel.getName().equals("Handwriting (Bold)") || serverFontsModel.getName().equals("Handwriting (Light)") || serverFontsModel.getName().equals("Gothic") || serverFontsModel.getName().equals("Cuddle")) {
                            serverFontsModel.setNew(true);
                        }
                        BobbleRoomDB.Companion.getInstance().getServerFontsDao().insertFont(serverFontsModel);
                    } else if (!serverFontsModel.getName().equals("Handwriting (Bold)") && !serverFontsModel.getName().equals("Handwriting (Light)") && !serverFontsModel.getName().equals("Gothic") && !serverFontsModel.getName().equals("Cuddle")) {
                        if (serverFontsModel.getName().equals("Baby Love") || serverFontsModel.getName().equals("Love Square") || serverFontsModel.getName().equals("Flip Me")) {
                            serverFontsModel.setNew(true);
                        }
                        BobbleRoomDB.Companion.getInstance().getServerFontsDao().insertFont(serverFontsModel);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * True once the animation pack repository holds any row.
     */
    public static boolean hasSeededData(Context context) {
        return !AnimationPackRepository.isEmpty();
    }

    /**
     * Checks the network before calling autoDownload, which checks it again itself.
     */
    public static void startAutoDownload(Context context) {
        if (NetworkInfoHelper.isNetworkConnected(context)) {
            autoDownload(context, false);
        }
    }

    private static void autoDownload(Context context, boolean z) {
        final AppPreferences2 settings = BobbleApp.getInstance().getSettings();
        if (NetworkInfoHelper.isNetworkConnected(context)) {
            TaskExecutor.getInstance().getExecutors().background().submit(new Callable<Object>() {
                @Override
                public Object call() {
                    try {
                        // The user config is read when the task runs, not when it is queued. With
                        // no stored config it fetches one; otherwise it downloads the animation
                        // pack files.
                        if (TextUtils.isEmpty((CharSequence) settings.getUserConfig().get())) {
                            ApiRequests.fetchUserConfig(context, false, true);
                        } else {
                            AnimationPackFiles.download(context);
                        }
                    } catch (Exception e) {
                        // Only the exception message is logged, without the stack trace.
                        Logger.error("AutoDownload Failed", e.getMessage());
                    }
                    return null;
                }
            });
        }
    }

    /**
     * Uses the same chunked read as readRawResource on the seeded language resource and returns
     * the full text, or the part read before an IOException.
     */
    public static String readSeededLanguage(Context context) {
        InputStream openRawResource = context.getResources().openRawResource(R.raw.seeded_language);
        Writer stringWriter = new StringWriter();
        char[] buffer = new char[1024];
        try {
            Reader bufferedReader = new BufferedReader(new InputStreamReader(openRawResource, "UTF-8"));
            while (true) {
                int read = bufferedReader.read(buffer);
                if (read != -1) {
                    stringWriter.write(buffer, 0, read);
                } else {
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                openRawResource.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return stringWriter.toString();
    }

    /**
     * No scheduler is set, so the work runs on the subscribing thread. If buildLanguageLayouts
     * returns null, fromCallable emits a NullPointerException as an error and doOnSuccess does not
     * run, so the seeded flag stays unset.
     */
    public static Single<List<LayoutsModel>> seedLanguages() {
        return Single.fromCallable(() -> buildLanguageLayouts()).doOnSuccess((Consumer<List<LayoutsModel>>) list -> {
            AppDataSeeder.applyDefaultLanguages(list);
        });
    }

    private static List<LayoutsModel> buildLanguageLayouts() {
        List<LayoutsModel> list = null;
        String languagesJson = AppDataSeeder.readSeededLanguage(BobbleApp.getInstance().getApplicationContext());
        ApiLanguageSchema apiLanguageSchema = BobbleApp.getInstance().getGson().fromJson(languagesJson, ApiLanguageSchema.class);
        // A null schema, a missing language list or an empty one leaves list null.
        if (!(apiLanguageSchema == null || apiLanguageSchema.getKeyboardLanguages() == null)) {
            List<ApiKeyboardLanguages> keyboardLanguages = apiLanguageSchema.getKeyboardLanguages();
            if (keyboardLanguages.size() > 0) {
                list = new ArrayList();
                int i = 0;
                int languageIndex = 0;
                // Copy the transliteration data of each layout onto its language.
                for (ApiKeyboardLanguages apiKeyboardLanguages : keyboardLanguages) {
                    List<ApiLanguageLayouts> layouts = apiKeyboardLanguages.getLayouts();
                    if (layouts != null) {
                        for (ApiLanguageLayouts apiLanguageLayouts : layouts) {
                            // A later layout with a non-null value overwrites one copied from an
                            // earlier layout, so each field ends up holding the last non-null
                            // value across the language's layouts.
                            if (apiLanguageLayouts.getTransliterationMappingURL() != null) {
                                apiKeyboardLanguages.setTransliterationMappingURL(apiLanguageLayouts.getTransliterationMappingURL());
                            }
                            if (apiLanguageLayouts.getTransliterationRegexMappingURL() != null) {
                                apiKeyboardLanguages.setTransliterationRegexMappingURL(apiLanguageLayouts.getTransliterationRegexMappingURL());
                            }
                            if (apiLanguageLayouts.getTransliterationCharacterMappingURL() != null) {
                                apiKeyboardLanguages.setTransliterationCharacterMappingURL(apiLanguageLayouts.getTransliterationCharacterMappingURL());
                            }
                            if (apiLanguageLayouts.getTransliterationMappingFileChecksum() != null) {
                                apiKeyboardLanguages.setTransliterationMappingFileChecksum(apiLanguageLayouts.getTransliterationMappingFileChecksum());
                            }
                            if (apiLanguageLayouts.getTransliterationCharacterMappingFileChecksum() != null) {
                                apiKeyboardLanguages.setTransliterationCharacterMappingFileChecksum(apiLanguageLayouts.getTransliterationCharacterMappingFileChecksum());
                            }
                            // Writes the same object back at its own index; the setters above have
                            // already changed it in place.
                            keyboardLanguages.set(languageIndex, apiKeyboardLanguages);
                        }
                    }
                    languageIndex++;
                }
                // This second pass starts only after every language has its transliteration data,
                // so each layout model is built from the filled-in language.
                for (ApiKeyboardLanguages apiKeyboardLanguages : keyboardLanguages) {
                    List<ApiLanguageLayouts> layouts = apiKeyboardLanguages.getLayouts();
                    if (layouts != null) {
                        for (ApiLanguageLayouts apiLanguageLayouts : layouts) {
                            // i runs across all languages and grows by 10 per layout, so the third
                            // argument is 1, 11, 21 and so on for the first, second and third
                            // layout overall.
                            LayoutsModel fromLanguageLayout = LayoutsModel.fromLanguageLayout(apiLanguageLayouts, apiKeyboardLanguages, i + 1);
                            // Layouts of the default language are marked downloaded before saving.
                            if (fromLanguageLayout.getLanguageId() == LanguageUtils.getDefaultLanguageId()) {
                                fromLanguageLayout.setDownloaded(true);
                            }
                            i += 10;
                            list.add(fromLanguageLayout);
                        }
                    }
                }
                Logger.debug("LanguageDBDebug", "seedDefaultLanguage:1:" + list.size());
                LanguageRepository.getInstance().saveLayouts(list);
                // Reads back every stored layout, which may include layouts saved before this
                // call, not just the list built here.
                List<LayoutsModel> storedLayouts = LanguageRepository.getInstance().getAllLayouts();
                // When isSettingEnabled() holds, false is passed; otherwise true is passed only
                // until applyDefaultLanguages sets the seeded flag. Example: on a first run with
                // the setting off, setLayouts gets true; after a successful seedLanguages, later
                // runs pass false.
                if (ShareUtils2.isSettingEnabled()) {
                    ActiveLanguagesHolder.getInstance().setLayouts(storedLayouts, false);
                } else {
                    ActiveLanguagesHolder.getInstance().setLayouts(storedLayouts, !LanguagePrefs.getInstance().isLanguageSeeded());
                }
            }
        }
        return list;
    }

    /**
     * Runs only after buildLanguageLayouts succeeds; setting the seeded flag and applying it makes
     * later builds pass false to setLayouts when the setting is off.
     */
    private static void applyDefaultLanguages(List<LayoutsModel> list) {
        LanguagePrefs.getInstance().setLanguageSeeded(true);
        LanguagePrefs.getInstance().apply();
        Logger.debug("LanguageDBDebug", "seedDefaultLanguage:3");
    }
}
