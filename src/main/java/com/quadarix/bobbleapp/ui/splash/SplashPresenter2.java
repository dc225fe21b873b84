/*
 * Runs the splash screen's startup work and then routes the user to the next screen. The view
 * first hands over any deep link and launch Uri. `attachActivity` then records screen size,
 * prepares storage folders, counts the launch, opens a Branch session and an install-referrer
 * connection, and starts background refreshes. `resume` either continues at once or shows the
 * privacy policy, now or after three seconds. `onSplashFinished` routes the stored launch Uri to a
 * screen. The ids and share keys that the Branch callback fills in reach the main screen only if
 * that callback has run before routing.
 */
package com.quadarix.bobbleapp.ui.splash;


import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.androidnetworking.interfaces.DownloadListener;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.analytics.ReferralDownloadManager;
import com.quadarix.bobbleapp.packs.AnimationPackFiles;
import com.quadarix.bobbleapp.database.repository.AnimationPackRepository;
import com.quadarix.bobbleapp.events.CharacterShareEvent;
import com.quadarix.bobbleapp.executor.TaskExecutor;
import com.quadarix.bobbleapp.headpicker.HeadStore;
import com.quadarix.bobbleapp.network.ApiRequests;
import com.quadarix.bobbleapp.seeding.AppDataSeeder;
import com.quadarix.bobbleapp.prefs.AppPreferences;
import com.quadarix.bobbleapp.prefs.AppPreferences2;
import com.quadarix.bobbleapp.prefs.CampaignInfo;
import com.quadarix.bobbleapp.prefs.KeyboardPreferences;
import com.quadarix.bobbleapp.prefs.StateMachinePrefs;
import com.quadarix.bobbleapp.prefs.UserPrefs;
import com.quadarix.bobbleapp.ui.base.BasePresenter;
import com.quadarix.bobbleapp.util.AppInitializer;
import com.quadarix.bobbleapp.util.AppStartup;
import com.quadarix.bobbleapp.util.AppUtils;
import com.quadarix.bobbleapp.util.DataMigration;
import com.quadarix.bobbleapp.util.DirectoryManager;
import com.quadarix.bobbleapp.util.FileUtils2;
import com.quadarix.bobbleapp.util.InputMethodUtils;
import com.quadarix.bobbleapp.util.Logger;
import com.quadarix.bobbleapp.util.MediaStorage;
import com.quadarix.bobbleapp.util.NetworkInfoHelper;
import com.quadarix.bobbleapp.util.NotificationUtils;
import com.quadarix.bobbleapp.util.ResourceInitializer;
import com.quadarix.bobbleapp.util.ShareUtils2;
import com.quadarix.bobbleapp.util.StringUtils2;

import de.greenrobot.event.EventBus;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.Calendar;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class SplashPresenter2<V extends SplashView> extends BasePresenter<V> implements SplashPresenter<V> {

  /**
   * Created in startInstallReferrer and shared with the referrer listener, which reads the
   * referrer through it; detachView ends its connection if one was made.
   */
  private InstallReferrerClient installReferrerClient;
  /**
   * Routing checks this only for null: a non-null value sends an onboarded-keyboard user to the
   * head creator instead of the main screen.
   */
  private String pendingUrl;
  /**
   * Read twice: by initBranch when the Branch session opens, and by onSplashFinished for routing.
   * It must be set before attachActivity for Branch to receive it.
   */
  private Uri launchUri = null;
  private final boolean firstRun = true;
  /**
   * These three ids stay 0 unless the Branch callback assigns them from its download results; they
   * are passed unchanged to the main screen.
   */
  private long packId = 0;
  private long templateId = 0;
  private long animationPackId = 0;
  private AppPreferences2 prefs;
  /**
   * Both share values stay empty unless the Branch params contain them; a share event is posted
   * only when both end up non-empty.
   */
  private String characterShareKey = "";
  private String characterShareId = "";

  /**
   * Reads settings from the application singleton, so the application instance must exist before
   * the presenter is built.
   */
  public SplashPresenter2() {
    prefs = BobbleApp.getInstance().getSettings();
  }

  @Override
  public void attachView(V mvpView) {
    super.attachView(mvpView);
  }

  @Override
  public void detachView() {
    super.detachView();
    // The client exists only if startInstallReferrer ran far enough to build it.
    if (installReferrerClient != null) {
      installReferrerClient.endConnection();
    }
    releaseResources();
  }

  @Override
  public void handleDeepLink(String deepLink) {
    pendingUrl = deepLink;
  }

  @Override
  public void handleLaunchUri(Uri launchUri) {
    this.launchUri = launchUri;
  }

  /**
   * The state-machine notification is cleared only when the keyboard is enabled or selected and a
   * notification id other than 0 is stored; any failure is logged and the splash continues.
   */
  @Override
  public void loadSplash() {
    // check input method enable notification and flush it
    try {
      if (InputMethodUtils.isInputMethodEnabled(getView().getContext()) || InputMethodUtils.isInputMethodSelected(getView().getContext())) {
        if (StateMachinePrefs.getInstance().getEnableKeyboardNotificationId() != 0) {
          NotificationUtils.clearStateMachineNotification(getView().getContext());
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      ShareUtils2.logException("SplashPresenter", e);
    }
  }

  /**
   * All steps share one try block, so an exception in any step skips every later step; for
   * example, a failure in initBranch means the install referrer is never requested.
   */
  @Override
  public void attachActivity(Activity activity) {

    try {
      ShareUtils2.refreshAppResources();

      cancelNotification();
      storeScreenMetrics(activity);
      // Must run before the launch count is incremented below, because it cleans the animation
      // cache only while the count is still 0.
      scheduleAnimationCleanup();

      // increase the launch count
      prefs.getLaunchCount().put(prefs.getLaunchCount().get() + 1);
      prefs.getTutorialShown().put(false);
      prefs.getCarouselShown().put(false);

      setupKeyboardDirs();
      // Queued after setupKeyboardDirs, so the directory paths are already stored in preferences
      // when the background work starts.
      warmUpCaches();

      AppInitializer.start();
      BobbleApp.getInstance().setInitialized(false);

      // initialize Branch
      initBranch(activity);

      refreshUserPreferences();

      applyStoredSettings();

      // config refresh timer
      setNextRefreshTime();

      // refresh suggestions and configs
      refreshSettings();

      AppStartup.warmUpLocalData(BobbleApp.getInstance().getApplicationContext());

      // record referrer
      startInstallReferrer(activity);

      AppDataSeeder.syncPopTexts(activity);
      AppDataSeeder.seedWhiteListPopText(activity);

      // sync default layouts
      if (!UserPrefs.getInstance().isHaveUserSelectedKeyboardLayouts()) {
        ApiRequests.syncLanguageLayouts();
      }

    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Three outcomes: continue straight on when the splash was finished before, show the policy
   * after a delay when the feature check passes, or show it at once otherwise.
   */
  @Override
  public void resume() {
    if (prefs.getSplashFinishedFlag().get()) {
      getView().startAppLaunch();
    } else if (ShareUtils2.isFeatureAvailable()) {
      // show the privacy policy after a delay of 3 seconds
      Observable.just(1)
          .delay(3L, TimeUnit.SECONDS)
          .observeOn(AndroidSchedulers.mainThread())
          .subscribeOn(Schedulers.io())
          .subscribeWith(new DisposableObserver<Integer>() {
            @Override
            public void onNext(Integer result) {
              if (getView() != null) {
                getView().showPrivacyPolicy();
              }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
          });
    } else {
      getView().showPrivacyPolicy();
    }
  }

  @Override
  public void acceptPrivacyPolicy() {
    getView().startAppLaunch();
  }

  @Override
  public void onSplashFinished() {
    // Routing runs on the background executor. A non-null launchUri whose text is empty falls back
    // to the default screen.
    TaskExecutor.getBackgroundExecutor().execute(new Callable<Object>() {
      @Override
      public Object call() {
        if (launchUri != null) {
          String url = launchUri.toString();
          if (StringUtils2.isNotEmpty(url)) {
            routeLink(url);
          } else {
            navigateToDefaultScreen();
          }
        } else {
          navigateToDefaultScreen();
        }
        return null;
      }
    });
  }

  /**
   * Matching is by case-sensitive substring and the first match wins, so the order matters. For
   * example, ".../stickerPackDetail/12" also contains "stickerPack", and the extra check stops it
   * there so it reaches the detail branch. Likewise "storyEdit" is kept out of the "story" branch.
   * Because matching is case-sensitive, "gifStore" does not match "store" and "keyboardSettings"
   * does not match "settings". Unmatched text falls through to the default screen.
   */
  private void routeLink(String url) {
    if (url.contains("selfieActivity")) {
      getView().openHeadCreator();
    } else if (url.contains("stickerActivity")) {
      getView().openLanding("sticker", 0);
    } else if (url.contains("webview")) {
      getView().openWebView(url);
    } else if (url.contains("stickerPack") && !url.contains("stickerPackDetail")) {
      long param = ShareUtils2.parseValueAfter(url, "stickerPack");
      getView().openLanding("sticker", param);
    } else if (url.contains("story") && !url.contains("storyEdit")) {
      long param = ShareUtils2.parseValueAfter(url, "story");
      getView().openLanding("story", param);
    } else if (url.contains("stickerPackDetail")) {
      long param = ShareUtils2.parseValueAfter(url, "stickerPackDetail");
      getView().openLanding("sticker_pack_detail", param);
    } else if (url.contains("storyEdit")) {
      long param = ShareUtils2.parseValueAfter(url, "storyEdit");
      getView().openLanding("story_edit", param);
    } else if (url.contains("store")) {
      getView().openLanding("store", 0);
    } else if (url.contains("settings")) {
      getView().openLanding("settings", 0);
      // scheme for tutorial screen
    } else if (url.contains("keyboardTutorial")) {
      getView().openLanding("keyboard_tutorial", 0);
      // scheme for CloudSync
    } else if (url.contains("cloudSync")) {
      getView().openLanding("cloud_sync", 0);
      // scheme for keyboard setup
    } else if (url.contains("enableKeyboard")) {
      getView().openLanding("enable_keyboard", 0);
      // scheme for keyboard multi language
    } else if (url.contains("keyboardLanguages")) {
      getView().openLanding("keyboard_languages", 0);
      // scheme for social login
    } else if (url.contains("socialLogin")) {
      getView().openLanding("social_login", 0);
    } else if (url.contains("gifStore")) {
      getView().openLanding("gif_store", 0);
    } else if (url.contains("keyboardSettings")) {
      getView().openLanding("keyboard_settings", 0);
    } else {
      navigateToDefaultScreen();
    }
  }

  // Navigate to next screens
  private void navigateToDefaultScreen() {
    if (!prefs.isOnboardingComplete().get()) {
      getView().loadLanguageAndProceed();
    } else if (UserPrefs.getInstance().isUserOnboarded()) {
      getView().openMainWithTarget(packId, templateId, animationPackId, characterShareKey, characterShareId);
    } else if (!prefs.getKeyboardEnabled().get() && !InputMethodUtils.isInputMethodSelected(BobbleApp.getInstance().getApplicationContext())) {
      // keyboard setup activity
      getView().openHomeScreen();
    } else if (pendingUrl == null) {
      getView().openMainWithTarget(packId, templateId, animationPackId, characterShareKey, characterShareId);
    } else {
      getView().openHeadCreator();
    }
  }

  /**
   * Does nothing unless shouldShowPrivacyPopup returns true. Referral download counters are zeroed
   * and event-bus reporting is enabled before the session opens, so the callback starts from clean
   * counts.
   */
  private void initBranch(Activity activity) {
    if(!ShareUtils2.shouldShowPrivacyPopup()) return;
    Branch.getAutoInstance(BobbleApp.getInstance().getApplicationContext());

    Branch.getInstance(BobbleApp.getInstance().getApplicationContext());
    ReferralDownloadManager.getInstance().setPendingCount(0);
    ReferralDownloadManager.getInstance().setTotalCount(0);
    ReferralDownloadManager.getInstance().setUseEventBus(true);
    Branch.getInstance(BobbleApp.getInstance().getApplicationContext()).initSession(branchCallback, launchUri, activity);
  }

  // Branch stuff
  private Branch.BranchReferralInitListener branchCallback = new Branch.BranchReferralInitListener() {
    @Override
    public void onInitFinished(JSONObject referringParams, BranchError error) {
      if (error == null) {
        try {
          Logger.log("BranchTesting", "referral " + referringParams.toString());
          if (!referringParams.toString().equals("{}")) {
            // When the params mention any download key, the counters are left as initBranch set
            // them; otherwise they are zeroed again.
            if (referringParams.toString().contains("downloadPacks")
                || referringParams.toString().contains("downloadTemplates")
                || referringParams.toString().contains("downloadAnimationPacks")) {

            } else {
              ReferralDownloadManager.getInstance().setPendingCount(0);
              ReferralDownloadManager.getInstance().setTotalCount(0);
            }

            // Each download call returns the id that is handed to the main screen.
            packId = ReferralDownloadManager.getInstance().downloadStickerPacks(referringParams);

            templateId = ReferralDownloadManager.getInstance().downloadAnimationPacks(referringParams, true);

            animationPackId = ReferralDownloadManager.getInstance().downloadStoryPacks(referringParams, true);

            // Each key is read only when it is an actual key of the params, so a match inside some
            // other value never reaches getString.
            if (referringParams.has("characterShareKey")) {
              characterShareKey = referringParams.getString("characterShareKey");
            }
            if (referringParams.has("characterShareId")) {
              characterShareId = referringParams.getString("characterShareId");
            }

            if (StringUtils2.isNotEmpty(characterShareId) && StringUtils2.isNotEmpty(characterShareKey)) {
              EventBus.getDefault().post(new CharacterShareEvent(characterShareId, characterShareKey));
            }

            boolean campaignChanged = false;
            CampaignInfo info = CampaignInfo.getInstance();

            if (referringParams.has("utmCampaign")) {
              // Compared ignoring case, so a stored "Summer" and an incoming "summer" do not count
              // as a change, although the new spelling is still saved.
              campaignChanged = !referringParams.getString("utmCampaign").equalsIgnoreCase(info.getCampaign());
              info.setCampaign(referringParams.getString("utmCampaign"));
              info.setLastCampaign(referringParams.getString("utmCampaign"));
            }
            if (referringParams.has("utmMedium")) {
              info.setMedium(referringParams.getString("utmMedium"));
            }
            if (referringParams.has("utmSource")) {
              info.setSource(referringParams.getString("utmSource"));
            }

            if (referringParams.has("utmTerm")) {
              info.setTerm(referringParams.getString("utmTerm"));
            }

            if (referringParams.has("utmContent")) {
              info.setContent(referringParams.getString("utmContent"));
            }

            // Campaign fields are saved together after all utm keys are applied; a missing key
            // keeps its earlier value.
            prefs.getReferralFlag().put(false);
            info.save();

            if (StringUtils2.isNotEmpty(info.getHeadIdentifier())) {
              ApiRequests.registerUser(BobbleApp.getInstance().getApplicationContext(), true, null, true);
            }

            // User config and intent data are refetched when the campaign changed or the campaign
            // check asks for it.
            if (campaignChanged || ShareUtils2.shouldShowCampaign()) {
              ApiRequests.fetchUserConfig(BobbleApp.getInstance().getApplicationContext(), true, true);
              ApiRequests.loadIntentDefinitions(true);
              ApiRequests.fetchIntentSettings(true);
            }

          }
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      } else {
        Logger.log("BranchTesting", "referral " + error.getMessage());
      }
    }
  };

  /**
   * The connection completes asynchronously through installReferrerListener; setup failures are
   * only printed.
   */
  private void startInstallReferrer(Activity activity) {
    try {
      installReferrerClient = InstallReferrerClient.newBuilder(activity).build();
      installReferrerClient.startConnection(installReferrerListener);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Only an OK response is handled; any other code leaves the referrer unrecorded.
   */
  private InstallReferrerStateListener installReferrerListener = new InstallReferrerStateListener() {
    @Override
    public void onInstallReferrerSetupFinished(int responseCode) {
      if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
        try {
          // Connection established.
          ReferrerDetails response = installReferrerClient.getInstallReferrer();
          String referrer = response.getInstallReferrer();

          AppPreferences2 settings = BobbleApp.getInstance().getSettings();
          try {
            Logger.log("SplashPresenter", "referrer received : " + referrer);
            // The referrer is URL-decoded before it is stored, so "utm_source%3Dx" is kept as
            // "utm_source=x".
            settings.getReferrerPref().put(URLDecoder.decode(referrer, "UTF-8"));
            ShareUtils2.trackUtmParams(settings.getReferrerPref().get());
            // Registration with the referrer happens only when the startup count is not 0.
            if (settings.getStartupCount().get() != 0) {
              ApiRequests.registerUserWithReferrer(BobbleApp.getInstance().getApplicationContext(), false, null, true, true);
            }
          } catch (Exception ex) {
            // If decoding throws, for example on a malformed percent sequence, the raw referrer is
            // stored and tracked instead, and the same registration rule applies.
            settings.getReferrerPref().put(referrer);
            ShareUtils2.trackUtmParams(referrer);
            if (settings.getStartupCount().get() != 0) {
              ApiRequests.registerUserWithReferrer(BobbleApp.getInstance().getApplicationContext(), false, null, true, true);
            }
            ShareUtils2.logException("SplashPresenter", ex);
          }
          Log.e("SplashPresenter", "onInstallReferrerSetupFinished: " + referrer);
          // The connection is closed after one successful read.
          installReferrerClient.endConnection();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }

    @Override
    public void onInstallReferrerServiceDisconnected() {
      try {
        // Reconnects with the same listener, so a successful setup after a disconnect is handled
        // the same way.
        installReferrerClient.startConnection(installReferrerListener);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  };

  private void refreshSettings() {

    // Suggestions are fetched only when at least one head exists and a head sync is pending. User
    // config and the surveys are fetched on every launch.
    if (HeadStore.INSTANCE.getTotalHeadCount() > 0 && prefs.getHeadSyncPending().get()) {
      // The cast picks the overload that takes a DownloadListener, since a bare null could match
      // more than one.
      ApiRequests.fetchConnectionCharacterSuggestions((DownloadListener) null);
      ApiRequests.getInviteFriendSuggestions((DownloadListener) null);
    }

    ApiRequests.fetchUserConfig(BobbleApp.getInstance().getApplicationContext(), false, true);
    ApiRequests.fetchBlsSurveys();
  }

  /**
   * True only on the first launch, because attachActivity increments the count right after this
   * call. The cleanup runs on the io scheduler without waiting for its result.
   */
  private void scheduleAnimationCleanup() {
    if (prefs.getLaunchCount().get() == 0) {
      // start by cleaning up the cache
      Completable.fromRunnable(SplashPresenter2::cleanAnimationCache)
          .subscribeOn(Schedulers.io())
          .subscribe();
    }
  }

  private static void cleanAnimationCache() {
    // The folder is resources/bobbleAnimations inside the app's private path; clearDirectory
    // empties that folder.
    String dir = AppPreferences.getInstance().getPrivatePath(File.separator + "resources" + File.separator + "bobbleAnimations");
    FileUtils2.clearDirectory(dir);
  }

  /**
   * The private and sharing directories are both set to the same kb_sinhala folder under app
   * storage. A public folder under Pictures, named by a string resource, is also set. All three
   * settings are committed together by applyChanges at the end.
   */
  private void setupKeyboardDirs() {
    String dir = MediaStorage.getAppStorageDir().getAbsolutePath();
    File file = new File(dir + File.separator + "kb_sinhala");
    file.mkdirs();

    AppPreferences.getInstance().setAppPrivateDirectory(file.getAbsolutePath());
    AppPreferences.getInstance().setAppSharingDirectory(file.getAbsolutePath());

    // add .nomedia file
    file = new File(dir + File.separator + "kb_sinhala" + File.separator + ".nomedia");
    try {
      file.createNewFile();
    } catch (IOException e) {
      ShareUtils2.logException("SplashPresenter", e);
    }

    File pictureDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getView().getContext().getResources().getString(R.string.bobble));
    pictureDir.mkdirs();
    AppPreferences.getInstance().setAppPublicDirectory(pictureDir.getAbsolutePath());
    AppPreferences.getInstance().applyChanges();
  }

  private void warmUpCaches() {
    // Fire-and-forget: attachActivity continues without waiting, and initInBackground handles its
    // own errors.
    TaskExecutor.getInstance().getBackgroundExecutor().getCallbackExecutor().execute(() -> initInBackground());
  }

  /**
   * Steps run in order, and an exception stops the remaining steps. A stored pending deep link is
   * sent for translation only when the network is connected and the link is not empty.
   */
  private Object initInBackground() {
    try {
      Context context = BobbleApp.getInstance().getApplicationContext();
      AnimationPackFiles.prepareFiles(context);
      AppStartup.initialize(context);

      DirectoryManager.createDirectories(context);

      ResourceInitializer.initialize(context);

      if (NetworkInfoHelper.isNetworkConnected(context)) {
        String deepLink = prefs.getPendingDeepLink().get();
        if (StringUtils2.isNotEmpty(deepLink)) {
          ApiRequests.fetchTranslatedInfo(context, deepLink, "", true, AnimationPackRepository.findAll(), null);
        }
      }

      if (ShareUtils2.hasAppPermission(BobbleApp.getInstance())) {
        ShareUtils2.reportCrashlyticsKeys(context);
      }

    } catch (Exception ex) {
      ShareUtils2.logException("SplashPresenter", ex);
    }

    // The return value exists only to fit the executor's task type; callers ignore it.
    return null;
  }

  /**
   * The two checks are independent: one schedules a character cleanup, and the other clears the
   * stored names of the user's own characters.
   */
  private void applyStoredSettings() {
    if (StringUtils2.isTrue(prefs.getCleanupFlag().get())) {
      DataMigration.scheduleCharacterCleanup(getView().getContext().getApplicationContext());
    }

    if (StringUtils2.isEnabled(prefs.getAppUpdateFlag().get())) {
      DataMigration.clearMyselfCharacterNames(getView().getContext(), prefs);
    }
  }

  private void cancelNotification() {
    try {
      NotificationManager notificationManager = (NotificationManager) getView().getContext().getSystemService(Context.NOTIFICATION_SERVICE);

      if (notificationManager != null) {
        // Cancels the notification with the fixed id 1020. A missing NotificationManager or any
        // exception leaves it in place without stopping the splash.
        notificationManager.cancel(1020);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * The same point is stored as both device size and screen size, so a 1080×2160 result sets width
   * 1080 and height 2160 in both pairs. The DisplayMetrics go separately to AppUtils.
   */
  private void storeScreenMetrics(Activity activity) {
    DisplayMetrics metrics = new DisplayMetrics();
    activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

    Point point = new Point();
    activity.getWindowManager().getDefaultDisplay().getSize(point);

    KeyboardPreferences.getInstance().setDeviceHeight(point.y);
    KeyboardPreferences.getInstance().setDeviceWidth(point.x);

    KeyboardPreferences.getInstance().setScreenHeight(point.y);
    KeyboardPreferences.getInstance().setScreenWidth(point.x);

    KeyboardPreferences.getInstance().applyEdits();

    AppUtils.setDisplayMetrics(BobbleApp.getInstance().getApplicationContext(), metrics);
  }

  private void refreshUserPreferences() {
    // Runs only while the startup count is 0. The advertising id is read on the background
    // executor, and the user is registered only when that id is not null.
    if (prefs.getStartupCount().get() == 0) {
      Callable<Object> task = new Callable<Object>() {
        @Override
        public Object call() {
          String deviceId = ShareUtils2.getAdvertisingId(prefs);
          if (StringUtils2.isNotNull(deviceId)) {
            ApiRequests.registerUser(BobbleApp.getInstance().getApplicationContext(), false, deviceId, true);
          }
          return null;
        }
      };

      TaskExecutor.getInstance().getBackgroundExecutor().getCallbackExecutor().execute(task);
    }
  }

  private void setNextRefreshTime() {
    // next refresh in 24 hours
    Calendar calendar = Calendar.getInstance();
    // Adding 24 units of Calendar.HOUR moves the time a full day forward, so a launch at 10:00
    // stores 10:00 the next day, in epoch milliseconds.
    calendar.add(Calendar.HOUR, 24);

    long nextTime = calendar.getTimeInMillis();
    prefs.getNextRefreshTime().put(nextTime);
  }

  private void releaseResources() {
  }
}
