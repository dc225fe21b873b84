/*
 * Android application class that builds the process-wide services at startup and hands them to the
 * rest of the app. onCreate runs a fixed sequence: it stores the singleton and builds the settings
 * store and Gson, detects an upgrade or fresh install, then starts logging, networking, image
 * loading, the database, emoji and notification channels. Work that needs credential-encrypted
 * storage goes through runWhenUserUnlocked, which runs it at once or queues it in an
 * UnlockReceiver until ACTION_USER_UNLOCKED arrives. Later steps read shared state set by earlier
 * ones, such as the static upgradedUser and the okHttpClient and firebaseReady fields, so the
 * order of calls in onCreate matters.
 */
package com.quadarix.bobbleapp;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.CursorWindow;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.core.provider.FontRequest;
import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.FontRequestEmojiCompatConfig;
import androidx.multidex.MultiDex;
import androidx.work.WorkManager;

import com.android.inputmethod.keyboard.emoji.Emoji;
import com.android.inputmethod.keyboard.emoji.EmojiAsyncTask;
import com.androidnetworking.AndroidNetworking;
import com.facebook.common.internal.Supplier;
import com.facebook.common.util.ByteConstants;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.google.android.play.core.splitcompat.SplitCompat;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.quadarix.bobbleapp.acd.AcidUploader;
import com.quadarix.bobbleapp.analytics2.EventLogger;
import com.quadarix.bobbleapp.analytics2.SignalHub;
import com.quadarix.bobbleapp.bls.BLSHelper;
import com.quadarix.bobbleapp.cleanup.TempFileCleaner;
import com.quadarix.bobbleapp.custom.CustomException;
import com.quadarix.bobbleapp.database.DaoSession;
import com.quadarix.bobbleapp.database.DatabaseHelper;
import com.quadarix.bobbleapp.languages.LanguageDownloadManager;
import com.quadarix.bobbleapp.languages.LanguagePrefs;
import com.quadarix.bobbleapp.languages.LanguageUtils;
import com.quadarix.bobbleapp.languages.data.repository.LanguageRepository;
import com.quadarix.bobbleapp.logging.ProximityLogger;
import com.quadarix.bobbleapp.logging.SwipeLogger;
import com.quadarix.bobbleapp.managers.LocaleContextWrapper;
import com.quadarix.bobbleapp.migration.BaseMigrator;
import com.quadarix.bobbleapp.migration.BobbleHeadMigrator;
import com.quadarix.bobbleapp.migration.CompositeMigrator;
import com.quadarix.bobbleapp.migration.ContentPackMigrator;
import com.quadarix.bobbleapp.migration.ScopedStorageMigration;
import com.quadarix.bobbleapp.monetisation.SdkInitializer;
import com.quadarix.bobbleapp.network.ApiRequests;
import com.quadarix.bobbleapp.prefs.AppPreferences;
import com.quadarix.bobbleapp.prefs.AppPreferences2;
import com.quadarix.bobbleapp.prefs.CampaignInfo;
import com.quadarix.bobbleapp.prefs.ContentPreferences;
import com.quadarix.bobbleapp.prefs.DeviceInfoPrefs;
import com.quadarix.bobbleapp.prefs.KeyboardPreferences;
import com.quadarix.bobbleapp.prefs.KeyboardSettingPref;
import com.quadarix.bobbleapp.prefs.StatsPrefs;
import com.quadarix.bobbleapp.prompts.NotificationChannels;
import com.quadarix.bobbleapp.sdkbridge.CrossAppBridge;
import com.quadarix.bobbleapp.seeding.AppDataSeeder;
import com.quadarix.bobbleapp.settings.json.FeatureSubscriptionSerializer;
import com.quadarix.bobbleapp.model.themeFeatureSubscriptions.FeatureSubscription;
import com.quadarix.bobbleapp.util.AppInitializer;
import com.quadarix.bobbleapp.util.ActivityTracker;
import com.quadarix.bobbleapp.util.AppUtils;
import com.quadarix.bobbleapp.util.DataMigration;
import com.quadarix.bobbleapp.util.Logger;
import com.quadarix.bobbleapp.util.MediaStorage;
import com.quadarix.bobbleapp.util.PackageUtils;
import com.quadarix.bobbleapp.util.ShareUtils2;
import com.quadarix.bobbleapp.util.StringUtils2;
import com.quadarix.bobblesdk.core.BobbleCoreSDK;
import com.quadarix.bobblesdk.core.config.BobbleContentConfig;
import com.quadarix.bobblesdk.core.config.BobbleCoreConfig;
import com.quadarix.bobblesdk.core.config.BobbleHeadConfig;
import com.quadarix.bobblesdk.core.interfaces.content.Content;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

import io.reactivex.Completable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import kotlin.Unit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public class BobbleApp extends Application implements androidx.work.Configuration.Provider {
  /**
   * Uses English month names and digits; it uses the device time zone until initNetwork switches
   * this shared instance to UTC.
   */
  public static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
  /**
   * Set only when EmojiCompat reports a successful init; it stays false if loading the font fails.
   */
  public static boolean emojiReady = false;
  public static String defaultTheme = "normal";
  public static long startTime = 0;
  public static String defaultLanguage = "normal";
  public static String defaultLanguageTag = "";
  public static boolean debugMode = false;
  /**
   * Assigned at the top of onCreate; getInstance returns null before that.
   */
  private static BobbleApp instance;
  /**
   * Set by handleUpgrade when the stored version code is non-zero and lower than the installed
   * one; several later steps of onCreate read it.
   */
  private static boolean upgradedUser;
  private static boolean debugFlag = false;
  /**
   * Non-null only while a receiver is registered and waiting for the user to unlock; onReceive
   * clears it again.
   */
  UnlockReceiver unlockReceiver;
  private AppPreferences2 settings;
  private Gson gson;
  private OkHttpClient okHttpClient;
  /**
   * Becomes true only after setupFirebase completes; reportUpgradeUser checks it.
   */
  private boolean firebaseReady;
  private boolean coreSdkReady;
  private boolean featureLoaded = false;
  public String testTag = "";
  /**
   * volatile so a write on one thread is seen by readers on other threads.
   */
  private volatile boolean dataReady = false;
  private volatile boolean initialized = false;
  private boolean setupDone = false;
  private Boolean rtHeadBanner = null;
  private Activity currentActivity = null;

  /**
   * Returns instance of the Application
   */
  public static synchronized BobbleApp getInstance() {
    return instance;
  }

  /**
   * Get app from upgrade flag
   */
  public static boolean isUserFromUpgrade() {
    return upgradedUser;
  }

  @Override
  public void onCreate() {
    super.onCreate();

    // Must come before the settings store is built, because getAppContext reads the static
    // instance rather than this.
    instance = this;
    settings = new AppPreferences2(getAppContext());

    // Registers its own serializer and adapter so FeatureSubscription and Emoji.Fitzpatrick values
    // use them for every getGson caller.
    GsonBuilder _gson = new GsonBuilder();
    _gson.registerTypeAdapter(FeatureSubscription.class, new FeatureSubscriptionSerializer());
    _gson.registerTypeAdapter(Emoji.Fitzpatrick.class, new Emoji.Fitzpatrick.Adapter());

    gson = _gson.create();

    // Runs before handleUpgrade, so the oldThemeUpdatePending flag it checks is the value left by
    // the previous launch, not the one handleUpgrade may set now.
    initThemeManagers();
    // Decides upgradedUser; updateAnalyticsOptIn, runDeferredInit and the prediction model update
    // at the end of onCreate all depend on it being set here.
    handleUpgrade();
    initCrashReporting();

    Logger.log("BobbleApp", "onCreate Start Main Application Class");
    raiseCursorWindowSize();
    AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    updateAnalyticsOptIn();
    MediaStorage.initSinhalaKeyboardDir(this);
    scheduleRtHeadInit();
    AppInitializer.initialise(this);
    // Queued before the monetisation, core SDK and content tasks near the end of onCreate; queued
    // tasks run in the order they were added.
    runWhenUserUnlocked(this::setupFirebase);
    initAdTracker();
    initAcdSdk();
    initAgSdk();
    initAgSecondSdk();
    // Builds okHttpClient, which initBobbleCore later hands to the core SDK, so this must come
    // before that call.
    initNetwork();
    if (ShareUtils2.isFirebaseEnabled()) {
      initCustomModule();
    }
    initFresco();
    registerActivityLifecycleCallbacks(new ActivityTracker(this));
    // Startup carries on past a database failure instead of aborting; the failure is only
    // reported.
    try {
      initDatabase();
      onPostInit();
      Log.e("BobbleApp", "onCreate: setDatabase");
    } catch (Exception e) {
      ShareUtils2.logException("BobbleApp", new CustomException(e.getMessage()));
    }
    try {
      Logger.log("updating old theme into new theme");
      // Migrates old themes only when a migration is flagged, not yet done, and the stored version
      // is at or below themeUpdateVersion; any exception is printed and startup goes on.
      if (settings.oldThemeUpdatePending().get() && !settings.themesUpdated().get()
              && settings.storedVersionCode().get() <= settings.themeUpdateVersion().get()) {
        DataMigration.migrateOldThemes(getApplicationContext(), settings);
        Logger.log("updating theme version");
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    AppUtils.refreshAppState(getAppContext());
    // Marks the app as prebundled when it shipped on the device or came from a recognised
    // installer; otherwise the flag is left as it was.
    if (ShareUtils2.isPreinstalled() || PackageUtils.isKnownInstaller(this, getPackageName())) {
      AppPreferences.getInstance().setAppPrebundled(true);
      AppPreferences.getInstance().applyChanges();
    }
    ShareUtils2.initialise();
    initEmojiCompat();
    AppDataSeeder.seed(getAppContext());
    syncAdData();
    NotificationChannels.createNotificationChannels(getApplicationContext());
    setWebViewDataSuffix();
    Logger.log("BobbleApp", "onCreate End Main Application Class");
    runWhenUserUnlocked(this::initMonetisationSdks);
    // Errors that reach RxJava's global hook, such as those from the subscribe() calls without an
    // error callback, are logged here instead of being passed to the thread's uncaught-exception
    // handler.
    RxJavaPlugins.setErrorHandler(BobbleApp::logError);
    runWhenUserUnlocked(this::initBobbleCore);
    runWhenUserUnlocked(this::initContentModules);
    runDeferredInit();
    // Only upgraded users get the pending merged prediction model queued, on an io thread so
    // onCreate does not wait for it.
    if (upgradedUser) {
      Completable.fromRunnable(BobbleApp::applyPredictionModelUpdate)
              .subscribeOn(Schedulers.io())
              .subscribe();
    }
  }

  private static void logError(Throwable e) {
    Log.e("BobbleApp", "onCreate: ", e);
  }

  /**
   * Wraps both migrators in one CompositeMigrator named content-module and runs it through
   * runMigrationOnce.
   */
  private void initContentModules() {
    BaseMigrator[] m = new BaseMigrator[]{
            new BobbleHeadMigrator(),
            new ContentPackMigrator()
    };

    runContentModule(new CompositeMigrator("content-module", m));
  }

  /**
   * Queues a download of the stored merged prediction model for the current language, then clears
   * the stored URI so a later launch finds it empty and does nothing.
   */
  private static void applyPredictionModelUpdate() {
    String uri = LanguagePrefs.getInstance().getMergedWordPredictionUri();
    if (StringUtils2.isNotEmpty(uri)) {
      LanguageRepository.getInstance().enqueueDownload(LanguageUtils.getCurrentLanguageId(),
              LanguageDownloadManager.DownloadType.TYPE_MERGED_PREDICTION_MODEL_RESOURCE_URI, uri, -1);
      LanguagePrefs.getInstance().setMergedWordPredictionUri("");
      LanguagePrefs.getInstance().apply();
    }
  }

  private void runContentModule(BaseMigrator migrator) {
    migrator.runMigrationOnce();
  }

  /**
   * Hands the shared OkHttp client, seeded stickers, watermark, mascot heads and the share
   * callbacks to the core SDK, then sets coreSdkReady, so isCoreSdkReady turns true only after
   * initialise returns.
   */
  private void initBobbleCore() {
    BobbleCoreConfig config = new BobbleCoreConfig(new CrossAppBridge());
    config.setOkHttpClient(okHttpClient);
    BobbleContentConfig contentConfig = new BobbleContentConfig();
    contentConfig.setSeededWatermark(R.drawable.default_watermark);
    contentConfig.setSeededContentJson(R.raw.seeded_stickers_in);
    contentConfig.setDisableStoreIfNoHeadCreated(true);
    contentConfig.setShareUrlFetcher(this::resolveShareUrl);
    contentConfig.setOnContentShare((content -> onContentShare(content)));
    config.setContentConfig(contentConfig);
    BobbleHeadConfig headConfig = new BobbleHeadConfig();
    headConfig.setSeededMascotHeads(R.raw.seeded_mascots);
    config.setHeadConfig(headConfig);
    BobbleCoreSDK.INSTANCE.initialise(this, config);
    coreSdkReady = true;
  }

  /**
   * Chooses the share link in this order: null when share links are off, then the custom URL, then
   * the given url, then the default URL, else null. Example: enabled, custom empty, url "a" gives
   * "a".
   */
  private String resolveShareUrl(String url) {
    if (!settings.shareUrlEnabled().get()) return null;
    if (!TextUtils.isEmpty(settings.customShareUrl().get())) {
      return settings.customShareUrl().get();
    } else if (!TextUtils.isEmpty(url)) {
      return url;
    } else if (!TextUtils.isEmpty(settings.defaultShareUrl().get())) {
      return settings.defaultShareUrl().get();
    }
    return null;
  }

  /**
   * Returns Unit because the SDK takes this as a Kotlin function; it records the share for the
   * content id and bumps the normal sticker share count.
   */
  private static kotlin.Unit onContentShare(Content content) {
    BLSHelper.getInstance().onContentShared(content.getId());
    ContentPreferences.getInstance().incrementStickerSharesNormal();
    return kotlin.Unit.INSTANCE;
  }

  /**
   * Queues the scoped storage migration so it runs once the user is unlocked.
   */
  private void scheduleRtHeadInit() {
    runWhenUserUnlocked(BobbleApp::runScopedStorageMigration);
  }

  private static void runScopedStorageMigration() {
    // Fire-and-forget on an io thread; its errors go to the global RxJava handler.
    ScopedStorageMigration.startMigration().subscribeOn(Schedulers.io()).subscribe();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Reapplies the app locale after a configuration change such as a switch of system language.
    LocaleContextWrapper.applyLocale(this);
  }

  private void syncAdData() {
    // Seeds languages on an io thread without waiting for the result.
    AppDataSeeder.seedLanguages().subscribeOn(Schedulers.io()).subscribe();
  }

  /**
   * Get Application Context
   */
  public Context getAppContext() {
    // When direct boot is supported, returns a device-protected storage context so files and
    // preferences are reachable before unlock; any failure falls back to the plain application.
    try {
      if (ShareUtils2.isDirectBootSupported()) {
        return ContextCompat.createDeviceProtectedStorageContext(getInstance());
      } else {
        return getInstance();
      }
    } catch (Exception e) {
      e.printStackTrace();
      return getInstance();
    }
  }

  /**
   * Get migrated Shared Preferences object
   */
  public SharedPreferences getMigratedPreferences(Context context, String name, int mode) {
    // Moves the named preferences file into device-protected storage before opening it there; a
    // failed move is only logged and the file is still opened from device-protected storage.
    try {
      if (ShareUtils2.isDirectBootSupported()) {
        Context deviceProtectedContext = context.createDeviceProtectedStorageContext();
        if (!deviceProtectedContext.moveSharedPreferencesFrom(context, name)) {
          Logger.log("BobbleApp", "Failed to migrate shared preferences");
        }
        return deviceProtectedContext.getSharedPreferences(name, mode);
      } else {
        return context.getSharedPreferences(name, mode);
      }
    } catch (Exception e) {
      e.printStackTrace();
      return context.getSharedPreferences(name, mode);
    }
  }

  public void initMonetisationSdks() {
    Logger.log("BobbleApp", "initialiseMonetisationSDKs() called");
    try {
      // Looks the initializer up by name and starts it; any exception, including one from the
      // lookup, is printed and ignored.
      SdkInitializer as = SdkInitializer.forName("AppNext");
      as.init(true);
      Logger.log("BobbleApp", "initialiseMonetisationSDKs() success");
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void runDeferredInit() {
    // Runs only when defaults are still pending and the user came from an upgrade; fresh installs
    // skip it.
    if (!settings.defaultsPending().get() || !upgradedUser) return;
    Completable.fromRunnable(this::applyDeferredDefaults)
            .subscribeOn(Schedulers.io())
            .subscribe();
  }

  private void applyDeferredDefaults() {

    // Replaces an unset theme id of 0 with a fixed default id before the other defaults are
    // applied.
    if (settings.selectedThemeId().get() == 0)
      settings.selectedThemeId().put(462);
    ShareUtils2.applyDefaults(0, settings);
    // Cleared last, so if an earlier step throws, the flag stays set and the work runs again on a
    // later launch where the conditions still hold.
    settings.defaultsPending().put(false);
  }

  public static void raiseCursorWindowSize() {
    // Only below Android P: raises the static CursorWindow size through reflection to 10 * 1024 *
    // 1024 = 10485760 bytes so each window can hold more data; on failure the exception is printed
    // and the default size stays.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
      try {
        Field field = CursorWindow.class.getDeclaredField("sCursorWindowSize");
        field.setAccessible(true);
        field.set(null, 10 * 1024 * 1024); //the 10MB is the new size
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  public void resetRtHeadBanner() {
    Logger.log("BobbleApp", "RT Head Banner reset called");
    rtHeadBanner = null;
  }

  @Override
  protected void attachBaseContext(Context base) {
    // Wraps the base context with the app locale before attaching it, then installs MultiDex and
    // SplitCompat on the attached context.
    super.attachBaseContext(LocaleContextWrapper.applyLocale(base));
    MultiDex.install(this);
    SplitCompat.install(this);
  }

  /**
   * Initialise EmojiCompat for consistent emoji support on all devices
   */
  private void initEmojiCompat() {
    // Requests the emoji font from the downloadable fonts provider, which is checked against the
    // certificate array resource.
    FontRequest fontRequest =
            new FontRequest(
                    "com.google.android.gms.fonts",
                    "com.google.android.gms",
                    "Noto Color Emoji Compat",
                    R.array.com_google_android_gms_fonts_certs);

    EmojiCompat.Config config = new FontRequestEmojiCompatConfig(this, fontRequest);

    // Makes EmojiCompat replace every emoji it can render, not only those the system font lacks.
    config.setReplaceAll(true);
    config.registerInitCallback(new EmojiCompat.InitCallback() {
      @Override
      public void onInitialized() {
        emojiReady = true;
        EmojiAsyncTask.initialise();
      }

      @Override
      public void onFailed(Throwable throwable) {
        // EmojiAsyncTask starts on failure too, so emoji handling still proceeds with emojiReady
        // left false.
        EmojiAsyncTask.initialise();
      }
    });

    EmojiCompat.init(config);
  }

  @Override
  public void onTerminate() {
    // Stops the four loggers started in onCreate and deletes temp files; Android calls onTerminate
    // only in emulated processes, so this does not run on real devices.
    super.onTerminate();
    TempFileCleaner.clearTempFiles();
    EventLogger.getInstance(this).stop();
    AcidUploader.getInstance(this).stop();
    SwipeLogger.getInstance(this).stop();
    ProximityLogger.getInstance(this).stop();
  }

  public Gson getGson() {
    return gson;
  }

  public DaoSession getDatabase() {
    try {
      // Returns null if the helper throws, so callers must handle a null session.
      return DatabaseHelper.getInstance().getDaoSession();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * The app's session id, kept in testTag.
   */
  public String getSessionId() {
    return testTag;
  }

  public AppPreferences2 getSettings() {
    return settings;
  }

  /** The same settings store, under the name the Kotlin callers read it by. */
  public AppPreferences2 getBobblePrefs() {
    return settings;
  }

  public boolean isDataReady() {
    return dataReady;
  }

  public void setDataReady(boolean dataReady) {
    this.dataReady = dataReady;
  }

  public boolean isInitialized() {
    return initialized;
  }

  public void setInitialized(boolean initialized) {
    this.initialized = initialized;
  }

  public boolean isSetupDone() {
    return setupDone;
  }

  public void setSetupDone(boolean setupDone) {
    this.setupDone = setupDone;
  }

  public boolean isFeatureLoaded() {
    return featureLoaded;
  }

  public void setFeatureLoaded(boolean featureLoaded) {
    this.featureLoaded = featureLoaded;
  }

  private void initAcdSdk() {
    // Starts the uploader unless the setting is true; with no stored value the default of false
    // keeps it running.
    if (settings == null || settings.acdUploadDisabled().get(false)) return;
    AcidUploader.getInstance(this).start();
  }

  private void initAgSdk() {
    if (settings == null) return;
    // Defaults to true, so swipe capture runs unless it has been switched off.
    boolean isCapturingEnabled = settings.swipeLoggingEnabled().get(true);
    if (isCapturingEnabled) {
      SwipeLogger.getInstance(this).start();
    }
  }

  private void initAgSecondSdk() {
    if (settings == null) return;
    // Same rule as swipe logging: on unless explicitly disabled.
    boolean isCapturingEnabled = settings.proximityLoggingEnabled().get(true);
    if (isCapturingEnabled) {
      ProximityLogger.getInstance(this).start();
    }
  }

  private void initAdTracker() {
    EventLogger.getInstance(this).start();
  }

  private void initNetwork() {
    // Switches the shared DATE_FORMAT to UTC for every later caller.
    BobbleApp.DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
    OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
    // Puts 10 * 1024 * 1024 bytes of HTTP cache in the cache directory of getAppContext, the
    // device-protected one when direct boot is supported.
    builder.cache(new Cache(getAppContext().getCacheDir(), 10 * 1024 * 1024));
    // Lets ServerRedirect add to the builder before the client is built.
    com.quadarix.bobbleapp.network.ServerRedirect.install(builder);
    okHttpClient = builder.build();
    // The same client backs AndroidNetworking and, later, the core SDK.
    AndroidNetworking.initialize(getApplicationContext(), okHttpClient);
  }

  private void initCustomModule() {
    ApiRequests.activateUser(getApplicationContext());
  }

  private void initFresco() {
    // A single supplier feeds both the bitmap and the encoded memory cache, and each get() builds
    // fresh params.
    Supplier<MemoryCacheParams> supplier = new Supplier<MemoryCacheParams>() {
      @Override
      public MemoryCacheParams get() {
        return createCacheParams();
      }

      public MemoryCacheParams createCacheParams() {
        final int MAX_MEMORY_CACHE_SIZE = 60 * ByteConstants.MB;
        return new MemoryCacheParams(
                MAX_MEMORY_CACHE_SIZE, // Max total size of elements in the cache
                256,                     // Max entries in the cache
                MAX_MEMORY_CACHE_SIZE,   // Max total size of elements in eviction queue
                256,                     // Max length of eviction queue
                5 * ByteConstants.MB);     // Max cache entry size
      }
    };

    ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this)
            .setBitmapMemoryCacheParamsSupplier(supplier)
            .setDownsampleEnabled(true)
            .setEncodedMemoryCacheParamsSupplier(supplier)
            .build();

    Fresco.initialize(getApplicationContext(), config);
  }

  private void handleUpgrade() {
    int storedVersion = settings.storedVersionCode().get();
    // Upgrade means a stored code exists and the installed code is higher, e.g. stored 120,
    // installed 125. A stored 0 means a fresh install (next branch); equal codes, as on a normal
    // restart, change nothing.
    if (storedVersion != 0 && AppUtils.getVersionCode(this) > settings.storedVersionCode().get()) {
      Log.e("BobbleApp", "resetPreferences:  userFromUpgrade");
      upgradedUser = true;
      // Runs before setupFirebase, while firebaseReady is still false, so it sets nothing itself;
      // setupFirebase repeats the report once Firebase is up.
      scheduleUpgradeReport();
      moveLegacyDatabases();
      // Clears onboarding flags, cached config and responses, fetch timers and usage counters so
      // the new version starts without state carried over.
      settings.welcomeShown().put(false);
      settings.tutorialShown().put(false);
      settings.cachedConfig().put("");
      settings.oldThemeUpdatePending().put(true);
      settings.cachedResponse().put("");
      settings.configFetched().put(false);
      settings.refreshPending().put(true);

      StatsPrefs.getInstance().setLastEventTime(0L);
      ContentPreferences.getInstance().setLastFetchTime(0L);
      ContentPreferences.getInstance().setLastRefreshTime(0L);
      ContentPreferences.getInstance().setLastUpdateTime(0L);
      ContentPreferences.getInstance().setLastCheckTime(0L);
      ContentPreferences.getInstance().setLastSeenTime(0L);
      ContentPreferences.getInstance().setRefreshRequired(true);
      ContentPreferences.getInstance().applyChanges();

      KeyboardPreferences.getInstance().setUsageCount(0);
      KeyboardPreferences.getInstance().setKeyboardSessionsVersionSpecific(0);
      KeyboardPreferences.getInstance().applyEdits();

      settings.launchCount().put(0);
      settings.sessionCount().put(0);
      settings.lastSessionTime().put(0L);
      settings.ratingShown().put(false);

      // Null when the user is locked or WorkManager is not ready, and in that case the tagged work
      // is left in place.
      WorkManager stateMachineWorkManager = getWorkManager();
      if (ShareUtils2.isWorkScheduled("StateMachineWorkManager") && stateMachineWorkManager != null)
        stateMachineWorkManager.cancelAllWorkByTag("StateMachineWorkManager");

      AppUtils.updateStoredVersion(this);
    } else if (settings.storedVersionCode().get() == 0) {
      AppUtils.updateStoredVersion(this);
      // Fresh install: records the version, flags freshInstall and resets the client credentials
      // and access token.
      settings.freshInstall().put(true);
      AppPreferences.getInstance().setAppClientId("YOUR_CLIENT_ID");
      AppPreferences.getInstance().setAppClientSecret("YOUR_CLIENT_SECRET");
      AppPreferences.getInstance().setAccessToken("");
      AppPreferences.getInstance().applyChanges();
    }
  }

  public void scheduleUpgradeReport() {
    runWhenUserUnlocked(this::reportUpgradeUser);
  }

  private void reportUpgradeUser() {
    // Needs both Firebase set up and an upgrade detected; it is called from scheduleUpgradeReport
    // and again from setupFirebase, so the call made once Firebase is ready sets the key.
    if (firebaseReady && upgradedUser) {
      FirebaseCrashlytics.getInstance().setCustomKey("userFromUpgrade", true);
    }
  }

  private void initCrashReporting() {
    Logger.init();
  }

  private void updateAnalyticsOptIn() {
    // Leaves an explicit earlier choice untouched.
    if (AppPreferences.getInstance().isAnalyticsOptInSet())
      return;

    // Opts in fresh installs, users whose version did not change, and any user on Android 11 or
    // later; upgraded users below Android 11 stay unset.
    if (!upgradedUser || Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
      AppPreferences.getInstance().setAnalyticsOptIn(true);
  }

  private void initThemeManagers() {
    // Copies values from the legacy settings into the separate preference stores only when no
    // device id is stored yet and old-theme migration is pending; otherwise it just creates each
    // singleton and loads the campaign info.
    if (StringUtils2.isEmpty(DeviceInfoPrefs.getInstance().getDeviceId()) && settings.oldThemeUpdatePending().get(false)) {
      AppPreferences.getInstance().migrate(settings);
      KeyboardPreferences.getInstance().migrateFromLegacy(settings);
      DeviceInfoPrefs.getInstance().migrateFromLegacy(settings);
      KeyboardSettingPref.getInstance().migrateSettings(settings);
      CampaignInfo.getInstance().migrateFrom(settings);
      ContentPreferences.getInstance().migrate(settings);
    } else {
      AppPreferences.getInstance();
      KeyboardPreferences.getInstance();
      DeviceInfoPrefs.getInstance();
      KeyboardSettingPref.getInstance();
      CampaignInfo.getInstance().load();
      ContentPreferences.getInstance();
    }
  }

  public void initDatabase() {
    try {
      DatabaseHelper.getInstance().open();
    } catch (Exception e) {
      // Reports the original exception and also a CustomException carrying the same message.
      ShareUtils2.logException("BobbleApp", e);
      ShareUtils2.logException("BobbleApp", new CustomException(e.getMessage()));
    }
  }

  private void moveLegacyDatabases() {
    try {
      if (ShareUtils2.isDirectBootSupported()) {
        BobbleApp context = getInstance();
        Context deviceProtectedContext = ContextCompat.createDeviceProtectedStorageContext(getInstance());
        if (context != null && deviceProtectedContext != null) {
          // Moves both database files into device-protected storage so they can be opened before
          // unlock; failures are printed and ignored.
          deviceProtectedContext.moveDatabaseFrom(context, "bobble_keyboard_DB");
          deviceProtectedContext.moveDatabaseFrom(context, "BobbleDb.db");
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void setWebViewDataSuffix() {
    try {
      // From Android P, processes may not share a WebView data directory, so each secondary
      // process gets a suffix named after itself while the main process keeps the default.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        String processName = AppUtils.getProcessName(this);
        if (!getPackageName().equals(processName)) {
          WebView.setDataDirectorySuffix(processName);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @NonNull
  @Override
  public androidx.work.Configuration getWorkManagerConfiguration() {
    // Supplies WorkManager's configuration through Configuration.Provider, with minimum logging
    // level 4.
    return new androidx.work.Configuration.Builder()
            .setMinimumLoggingLevel(4)
            .build();
  }

  @Nullable
  public static WorkManager getWorkManager() {
    try {
      // Returns null while the user is locked or when WorkManager throws IllegalStateException.
      if (ShareUtils2.isUserUnlocked(getInstance()))
        return WorkManager.getInstance(getInstance());
    } catch (IllegalStateException ignored) {

    }
    return null;
  }

  /**
   * Runs the task now if the user is unlocked, otherwise once USER_UNLOCKED is received.
   */
  public void runWhenUserUnlocked(Runnable runnable) {
    // Example: on a locked boot the first call registers one receiver and queues its task; later
    // calls only append to the same list.
    if (ShareUtils2.isUserUnlocked(this)) {
      runnable.run();
    } else {
      if (unlockReceiver == null) {
        unlockReceiver = new UnlockReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_USER_UNLOCKED);
        registerReceiver(unlockReceiver, filter);
      }
      unlockReceiver.addPendingTask(runnable);
    }
  }

  public OkHttpClient getOkHttpClient() {
    return okHttpClient;
  }

  public boolean isCoreSdkReady() {
    return coreSdkReady;
  }

  public void setupFirebase() {
    Logger.log("BobbleApp", "setupFirebase() called");
    if (!ShareUtils2.isFirebaseEnabled()) return;
    // Uses the plain application context, not the device-protected one.
    Context context = BobbleApp.getInstance().getApplicationContext();

    try {
      FirebaseOptions options = FirebaseOptions.fromResource(context);
      Objects.requireNonNull(options);
      // Builds the default FirebaseApp from resource options, then turns on data, crash and
      // analytics collection; any failure is logged and firebaseReady stays false.
      FirebaseApp.initializeApp(context, options);
      FirebaseApp.getInstance().setDataCollectionDefaultEnabled(true);
      FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
      FirebaseAnalytics.getInstance(context).setAnalyticsCollectionEnabled(true);
      // Set before reportUpgradeUser so that its check can pass.
      firebaseReady = true;
      reportUpgradeUser();
      Logger.log("BobbleApp", "setupFirebase() successful");
    } catch (Exception e) {
      Logger.log("BobbleApp", "setupFirebase() failed", e);
    }
  }

  public static boolean isDebugFlagSet() {
    return debugFlag;
  }

  public static void setDebugFlag(boolean flag) {
    BobbleApp.debugFlag = flag;
  }

  private void onPostInit() {

  }

  public Activity getCurrentActivity() {
    return currentActivity;
  }

  public void setCurrentActivity(Activity currentActivity) {
    this.currentActivity = currentActivity;
  }

  private class UnlockReceiver extends BroadcastReceiver {

    /**
     * Tasks run in the order they were added.
     */
    private final List<Runnable> pendingTasks = new ArrayList<>();

    private void addPendingTask(Runnable runnable) {
      pendingTasks.add(runnable);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
      // On unlock, runs every queued task, clears the list, unregisters itself and drops the
      // reference so a later locked call registers a new receiver, then signals SignalHub.
      if (intent.getAction().equals(Intent.ACTION_USER_UNLOCKED)) {
        for (Runnable runnable : pendingTasks) {
          runnable.run();
        }
        pendingTasks.clear();
        unregisterReceiver(this);
        unlockReceiver = null;
        SignalHub.getInstance().completeResult();
      }
    }
  }

}
