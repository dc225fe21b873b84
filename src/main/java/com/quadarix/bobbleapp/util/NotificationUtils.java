/*
 * Turns incoming push-message bundles into Android notifications or background work. handleMessage
 * checks each bundle against a stored on/off preference and then branches on its "category" value.
 * Most branches fetch an image with Fast Android Networking or Glide and pass the bitmap, or null
 * on failure, to a builder method that posts a notification whose tap intent targets
 * NotificationBroadcastReceiver or an activity. The photo-theme and story-of-the-day paths prepare
 * bitmaps off the main thread with RxJava and post on the main thread. Notifications reuse fixed
 * ids, so a later one with the same id replaces an earlier one.
 */
package com.quadarix.bobbleapp.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.BitmapRequestListener;
import com.androidnetworking.interfaces.DownloadListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.activities.MainActivity;
import com.quadarix.bobbleapp.analytics.EventTracker;
import com.quadarix.bobbleapp.network.ApiRequests;
import com.quadarix.bobbleapp.network.ErrorResponseParseUtil;
import com.quadarix.bobbleapp.database.Preference2;
import com.quadarix.bobbleapp.database.repository.PreferencesRepository;
import com.quadarix.bobbleapp.executor.TaskExecutor;
import com.quadarix.bobbleapp.analytics.LanguageManager;
import com.quadarix.bobbleapp.prefs.StateMachinePrefs;
import com.quadarix.bobbleapp.prefs.StatsPrefs;
import com.quadarix.bobbleapp.prefs.UserPrefs;
import com.quadarix.bobbleapp.roomDB.BobbleRoomDB;
import com.quadarix.bobbleapp.services.NotificationBroadcastReceiver;
import com.quadarix.bobbleapp.stats.StatsAnalytics;
import com.quadarix.bobbleapp.storyOfTheDay.StoryRenderer;
import com.quadarix.bobbleapp.storyOfTheDay.model2.StoryEntity;
import com.quadarix.bobbleapp.storyOfTheDay.views.StoryOfTheDayActivity;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import kotlin.Pair;

import org.json.JSONObject;

public class NotificationUtils {
    /**
     * Log tag, for example "NotificationUtils FCM"; each Fast Android Networking image request
     * below is also tagged with it.
     */
    private static final String TAG = NotificationUtils.class.getSimpleName() + " FCM";

    /**
     * The position of the last chosen story-of-the-day. It is written by findStoryOfTheDay on a
     * background thread and copied by its caller under the class lock.
     */
    static int storyIndex = 0;

    /**
     * Returns TAG; the request listeners prefix their image-error log entries with it.
     */
    static String getTag(){
        return TAG;
    }

    /**
     * The class has only static members and is never instantiated.
     */
    private NotificationUtils() {
    }

    /**
     * Entry point for one push bundle. The first block decides whether the bundle may act at all
     * and logs a "Notification Received" event. The chain below then picks exactly one category
     * branch; each branch reads its own keys from the bundle and either starts an image fetch that
     * ends in a notification or runs a background task. Each branch has its own try/catch, so a
     * bad field in one message only prints a stack trace.
     */
    public static void handleMessage(final Context context, Bundle data) {
        // An empty bundle is ignored before anything is logged.
        if (data.isEmpty()) {
            return;
        }

        try {
            // Missing keys read as the literal string "null". A bundle without a category is still
            // logged and then matches no branch, so it does nothing.
            String operation = data.getString("category", "null");
            String notificationIdentifier = data.getString("notificationIdentifier", "null");
            // A missing preference row leaves preference null, which counts as switched off.
            Preference2 preference = PreferencesRepository.getPreference(context, "notification_on_off");

            // Token and debug-dump messages pass even when notifications are switched off; every
            // other category needs the stored value to be exactly "true". String.matches requires
            // a whole-string match, and these literals hold no regex metacharacters, so here it
            // acts like equals. Event times are seconds since the epoch.
            if (operation.matches("client_access_token") || operation.matches("dump_app_debug_data") || (preference != null && preference.getValue().matches("true"))) {
                EventTracker.getInstance().logEventAt("Notification", "Notification Received", operation + "_enabled", notificationIdentifier, System.currentTimeMillis() / 1000, AppConstants2.Count.TWO);
            } else {
                // When switched off, the event carries the "_disabled" suffix and nothing else
                // happens for this bundle.
                EventTracker.getInstance().logEventAt("Notification", "Notification Received", operation + "_disabled", notificationIdentifier, System.currentTimeMillis() / 1000, AppConstants2.Count.TWO);
                return;
            }
        } catch (Exception e) {
            // An exception in this check is only printed, so the dispatch below still runs.
            e.printStackTrace();
        }

        // Check where to redirect in app.
        String category = data.getString("category", "null");
        String receivers = data.getString("receivers", "null");
        Log.d(TAG, "category : " + category);
        Log.d(TAG, "receivers : " + receivers);
        // These five categories share one path: downloadAndShowBundleNotification fetches
        // "imageUrl" and hands the whole bundle on, and showBundleNotification branches on the
        // same category a second time.
        if (category.matches("update-notification") || category.matches("open_store") || category.matches("rate_app") || category.matches("app_launch") || category.matches("open_webpage")) {
            try {
                downloadAndShowBundleNotification(context, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (category.matches("user_kb_stats")) {
            try {
                String shortMessage = data.getString("shortMessage");
                String longMessage = data.getString("longMessage");
                String imageUrl = data.getString("imageUrl");
                String notificationIdentifier = data.getString("notificationIdentifier", "null");
                String landingScreen = data.getString("screenName");
                // Only three screenName values produce a notification, and all three require an
                // onboarded user; any other value is dropped without a log. The year-review screen
                // also needs valid stored stats and canShowMyStats to be true. The id passed is 0
                // because these screens take no item id.
                if (!TextUtils.isEmpty(landingScreen)) {
                    if (landingScreen.equalsIgnoreCase("kb_stats_home")) {
                        if (UserPrefs.getInstance().isUserOnboarded()) {
                            downloadImageAndNotify(context, shortMessage, longMessage, imageUrl, 0, landingScreen, notificationIdentifier);
                        }
                    } else if (landingScreen.equalsIgnoreCase("whats_my_mood_story")) {
                        if (UserPrefs.getInstance().isUserOnboarded()) {
                            downloadImageAndNotify(context, shortMessage, longMessage, imageUrl, 0, landingScreen, notificationIdentifier);
                        }
                    } else if (landingScreen.equalsIgnoreCase("year_review_story")) {
                        if (UserPrefs.getInstance().isUserOnboarded() && StringUtils2.isValid(StatsPrefs.getInstance().getMyStats()) && StatsPrefs.getInstance().canShowMyStats()) {
                            downloadImageAndNotify(context, shortMessage, longMessage, imageUrl, 0, landingScreen, notificationIdentifier);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (category.matches("sticker_pack_notification")) {
            try {
                String shortMessage = data.getString("shortMessage");
                String longMessage = data.getString("longMessage");
                String imageUrl = data.getString("imageUrl");
                String notificationIdentifier = data.getString("notificationIdentifier", "null");
                String packId = data.getString("stickerPackId");
                // The stickerPackId string becomes the intent's "id" extra. A missing or
                // non-numeric id makes the parse throw NumberFormatException, and the catch prints
                // it so no notification is shown.
                loadGlideImageAndNotify(context, shortMessage, longMessage, imageUrl, Long.parseLong(packId), "sticker", notificationIdentifier);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (category.matches("story_notification")) {
            try {
                String shortMessage = data.getString("shortMessage");
                String longMessage = data.getString("longMessage");
                String imageUrl = data.getString("imageUrl");
                String notificationIdentifier = data.getString("notificationIdentifier", "null");
                String storyId = data.getString("templateId");
                // Story notifications read the id from "templateId"; Long.valueOf throws the same
                // way as above on a missing or non-numeric value.
                loadGlideImageAndNotify(context, shortMessage, longMessage, imageUrl, Long.valueOf(storyId), "story", notificationIdentifier);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (category.matches("sticker_pack_detail_notification")) {
            try {
                String shortMessage = data.getString("shortMessage");
                String longMessage = data.getString("longMessage");
                String imageUrl = data.getString("imageUrl");
                String notificationIdentifier = data.getString("notificationIdentifier", "null");
                String packId = data.getString("stickerPackId");
                // Same fields as the sticker-pack branch, but with a different landing value for
                // the receiver.
                loadGlideImageAndNotify(context, shortMessage, longMessage, imageUrl, Long.valueOf(packId), "sticker_pack_detail", notificationIdentifier);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (category.matches("story_edit_notification")) {
            try {
                String shortMessage = data.getString("shortMessage");
                String longMessage = data.getString("longMessage");
                String imageUrl = data.getString("imageUrl");
                String notificationIdentifier = data.getString("notificationIdentifier", "null");
                String storyTemplateId = data.getString("templateId");
                // Also keyed on "templateId"; only the landing value "story_edit" tells it apart
                // from the story branch.
                loadGlideImageAndNotify(context, shortMessage, longMessage, imageUrl, Long.valueOf(storyTemplateId), "story_edit", notificationIdentifier);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (category.matches("settings_notification")) {
            try {
                String shortMessage = data.getString("shortMessage");
                String longMessage = data.getString("longMessage");
                String imageUrl = data.getString("imageUrl");
                String notificationIdentifier = data.getString("notificationIdentifier", "null");
                // This and the following screen-only categories pass id 0 and differ only in the
                // landing string the receiver gets.
                loadGlideImageAndNotify(context, shortMessage, longMessage, imageUrl, 0, "settings", notificationIdentifier);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (category.matches("keyboard_tutorial_notification")) {
            try {
                String shortMessage = data.getString("shortMessage");
                String longMessage = data.getString("longMessage");
                String imageUrl = data.getString("imageUrl");
                String notificationIdentifier = data.getString("notificationIdentifier", "null");
                loadGlideImageAndNotify(context, shortMessage, longMessage, imageUrl, 0, "keyboard_tutorial", notificationIdentifier);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (category.matches("my_packs_notification")) {
            try {
                String shortMessage = data.getString("shortMessage");
                String longMessage = data.getString("longMessage");
                String imageUrl = data.getString("imageUrl");
                String notificationIdentifier = data.getString("notificationIdentifier", "null");
                loadGlideImageAndNotify(context, shortMessage, longMessage, imageUrl, 0, "my_packs", notificationIdentifier);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (category.matches("cloud_sync_notification")) {
            try {
                String shortMessage = data.getString("shortMessage");
                String longMessage = data.getString("longMessage");
                String imageUrl = data.getString("imageUrl");
                String notificationIdentifier = data.getString("notificationIdentifier", "null");
                loadGlideImageAndNotify(context, shortMessage, longMessage, imageUrl, 0, "cloud_sync", notificationIdentifier);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (category.matches("store_notification")) {
            try {
                String shortMessage = data.getString("shortMessage");
                String longMessage = data.getString("longMessage");
                String imageUrl = data.getString("imageUrl");
                String notificationIdentifier = data.getString("notificationIdentifier", "null");
                loadGlideImageAndNotify(context, shortMessage, longMessage, imageUrl, 0, "store", notificationIdentifier);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (category.matches("gif_store_notification")) {
            try {
                String shortMessage = data.getString("shortMessage");
                String longMessage = data.getString("longMessage");
                String imageUrl = data.getString("imageUrl");
                String notificationIdentifier = data.getString("notificationIdentifier", "null");
                loadGlideImageAndNotify(context, shortMessage, longMessage, imageUrl, 0, "gif_store", notificationIdentifier);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (category.matches("client_access_token")) {
            try {
                String access_token = data.getString("accessToken");
                // A null or empty token leaves both stored values unchanged. Each preference is
                // written only if its row already exists.
                if (access_token != null && !access_token.isEmpty()) {
                    Preference2 preference = PreferencesRepository.getPreference(context, "client_access_token");
                    Preference2 lastTimePreference = PreferencesRepository.getPreference(context, "last_time_client_access_token_generated");

                    if (preference != null) {
                        preference.setValue(access_token);
                        PreferencesRepository.savePreference(preference);
                    }
                    if (lastTimePreference != null) {
                        // The receipt time is stored in milliseconds, while the event timestamps
                        // in this class use seconds.
                        lastTimePreference.setValue(String.valueOf(System.currentTimeMillis()));
                        PreferencesRepository.savePreference(lastTimePreference);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (category.matches("bobble_animation_pack_notification")) {
            try {
                String shortMessage = data.getString("shortMessage");
                String longMessage = data.getString("longMessage");
                String imageUrl = data.getString("imageUrl");
                String notificationIdentifier = data.getString("notificationIdentifier", "null");
                String packId = data.getString("bobbleAnimationPackId");
                // The id comes from "bobbleAnimationPackId" and goes into the same deep-link
                // intent as the other pack types.
                loadGlideImageAndNotify(context, shortMessage, longMessage, imageUrl, Long.valueOf(packId), "bobbleAnimation", notificationIdentifier);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (category.matches("keyboard_theme_notification")){
            try{
                String shortMessage = data.getString("shortMessage");
                String longMessage = data.getString("longMessage");
                String imageUrl = data.getString("imageUrl");
                // The default here is null, not the string "null", so a missing identifier reaches
                // the theme intent as null.
                String notificationIdentifier = data.getString("notificationIdentifier",null);
                String themeId = data.getString("themeId");
                // Uses the theme builder, whose tap intent carries "themeId" and the action
                // "themes" rather than the landing passed here.
                downloadAndShowThemeNotification(context,shortMessage,longMessage,imageUrl,Long.valueOf(themeId),"keyboard_theme_notification",notificationIdentifier);
            }
            catch (Exception e){
                e.printStackTrace();
            }
        } else if (category.matches("side_bar_notification")) {
            try {
                String shortMessage = data.getString("shortMessage");
                String longMessage = data.getString("longMessage");
                String imageUrl = data.getString("imageUrl");
                String notificationIdentifier = data.getString("notificationIdentifier", "null");
                String landingScreen = data.getString("screenName");
                // Any non-empty screenName is forwarded unchanged as the landing value; an empty
                // or missing one shows nothing.
                if (!TextUtils.isEmpty(landingScreen)) {
                    downloadImageAndNotify(context, shortMessage, longMessage, imageUrl, 0, landingScreen, notificationIdentifier);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (category.matches("dump_app_debug_data")) {
            // This category also passes the on/off check above even when notifications are
            // switched off.
            AppStartup.dumpAppDebugData(context);
        } else if (category.matches("bobble_connection_welcome_notification") || category.matches("bobble_connection_character_share")) {
            // These categories are received but not shown.
        } else if (category.matches("background_notification")) {
            // No notification is shown. The type picks one API call and is compared ignoring case;
            // a missing type defaults to "" and matches none of them.
            String type = data.getString("type", "");
            if (type.equalsIgnoreCase("trigger_event_api_request")) {
                AppStartup.warmUpLocalData(context);
            } else if (type.equalsIgnoreCase("trigger_config_api_request")) {
                ApiRequests.fetchUserConfig(context, true, false);
            } else if (type.equalsIgnoreCase("trigger_register_api_request")) {
                ApiRequests.registerUser(context, false, null, false, true);
            } else if (type.equalsIgnoreCase("trigger_keyboard_languages_api_request")) {
                ApiRequests.syncLanguageLayouts();
            } else if (type.equalsIgnoreCase("trigger_store_gcm_request")) {
                ApiRequests.storeGcmId(context);
            }
        }else if (category.matches("keyboard_auto_theme_notification")){
            // Builds the photo-theme notification from an image already on the device, whose path
            // comes in the bundle.
            buildCustomThemeNotification(context, data);
        }else if (category.matches("StoryOfTheDayNotification")){
            // No bundle fields are read; the story is chosen from the local database.
            showStoryOfTheDay(context);
        }
    }

    /**
     * Does nothing when "latestImagePath" is empty. On Schedulers.io it decodes the template
     * drawable, samples the gallery image to the template's size, passes it through BitmapRotator,
     * center-crops it, saves a copy and overlays the template with mergeBitmaps. On the main
     * thread it picks localized text, stores a notification id and posts with
     * showPhotoThemeNotification. Failures before subscription are only printed.
     */
    private static void buildCustomThemeNotification(Context context,Bundle data){
        try {
            final String imagePath = data.getString("latestImagePath","");
            if(StringUtils2.isEmpty(imagePath))
                return;
            // Holds the single subscription so it can be disposed once a result or error arrives.
            CompositeDisposable disposables = new CompositeDisposable();

            Single.fromCallable(new Callable<Bitmap>() {
                        @Override
                        public Bitmap call() {
                            // The template is decoded first because its width and height set both
                            // the sample size and the crop size for the photo, and it is later
                            // drawn on top of the photo.
                            Bitmap templateBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.keyboard_theme_accented_without_border);
                            int height = templateBitmap.getHeight();
                            int width = templateBitmap.getWidth();

                            Bitmap bmpSample = ImageUtils.decodeSampledBitmap(imagePath, width, height);
                            Bitmap galleryVerticalBitmap = BitmapRotator.rotateBitmap(imagePath, bmpSample);
                            // A null result ends the chain here. In RxJava 2, a null returned from
                            // fromCallable reaches onError as an exception, and that path also
                            // ends without a notification.
                            if (galleryVerticalBitmap == null){
                                return null;
                            }
                            // The arguments go in height-then-width order.
                            galleryVerticalBitmap = ImageUtils.centerCropBitmap(height, width, galleryVerticalBitmap);
                            // The file is written before the merge, so it holds the cropped photo
                            // without the template overlay. onSuccess rebuilds the same path and
                            // puts it into the tap intent as latestImagePath.
                            MediaStorage.saveBitmapAsPng(galleryVerticalBitmap, context.getFilesDir() + File.separator + "customTheme" + ".jpg"); //NO I18N
                            return mergeBitmaps(galleryVerticalBitmap, templateBitmap);
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<Bitmap>() {
                        @Override //NO I18N
                        public void onSubscribe(Disposable d) {
                            disposables.add(d);
                        }

                        @Override //NO I18N
                        public void onSuccess(Bitmap bitmap) {
                            if (bitmap == null)
                                return;
                            Locale locale;
                            // On Android N and later the configuration holds a locale list, and
                            // entry 0 is the primary locale; older releases expose a single locale
                            // field.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                locale = Resources.getSystem().getConfiguration().getLocales().get(0);
                            } else {
                                //noinspection deprecation
                                locale = Resources.getSystem().getConfiguration().locale;
                            }
                            String languageCode = locale.getLanguage();
                            Log.i("NotificationUtils", locale.getLanguage()); //NO I18N
                            String message = null;
                            String title = null;
                            try{
                                // The lookups are keyed by the two-letter language code, for
                                // example "en". If either lookup throws, both are replaced with
                                // the English text.
                                message =  StateMachinePrefs.getInstance().getAutoGeneratedThemeNotificationMessage(languageCode);
                                title = StateMachinePrefs.getInstance().getAutoGeneratedThemeNotificationTitle(languageCode);
                            }catch (Exception e){
                                message =  StateMachinePrefs.getInstance().getAutoGeneratedThemeNotificationMessage("en");
                                title = StateMachinePrefs.getInstance().getAutoGeneratedThemeNotificationTitle("en");
                                e.printStackTrace();
                            }
                            // Seconds since the epoch serve as this notification's identifier for
                            // analytics and are stored in StateMachinePrefs. The Android
                            // notification id itself stays the fixed 9006.
                            long notificationId = System.currentTimeMillis()/1000;
                            StateMachinePrefs.getInstance().setAutoGeneratedThemeNotificationId(notificationId);
                            StateMachinePrefs.getInstance().apply();
                            String galleryCachePath = context.getFilesDir() + File.separator + "customTheme" + ".jpg";
                            showPhotoThemeNotification(context,title, message, bitmap, galleryCachePath, String.valueOf(notificationId));
                            // The subscription is disposed after posting; onError disposes it as
                            // well.
                            disposables.dispose();
                        }
                        @Override //NO I18N
                        public void onError(Throwable e) {

                            disposables.dispose();
                        }
                    });

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Chooses and renders a story on TaskExecutor's background executor inside a block
     * synchronized on the class. The result is delivered on the main thread to onStoryLoaded,
     * which picks the text and posts. The empty onError drops failures from selection or
     * rendering, so no notification appears.
     */
    private static void showStoryOfTheDay(Context context){
        try{
            // A one-element array lets the lambda hand the index out, because a lambda can only
            // capture effectively final locals. The copy is later passed to the notification
            // intent.
            final int[] shownIndex = new int[1];
            Single.fromCallable(() -> {
                // The lock keeps the reset, increments and read of the static storyIndex together.
                // Without it, another locked run could overwrite the value before this run copies
                // it.
                synchronized (NotificationUtils.class) {
                    Pair<Bitmap, StoryEntity> result = findStoryOfTheDay(context);
                    shownIndex[0] = storyIndex;
                    return result;
                }
            })
                    .subscribeOn(Schedulers.from(TaskExecutor.getBackgroundExecutor()))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<Pair<Bitmap, StoryEntity>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onSuccess(Pair<Bitmap, StoryEntity> bitmapStoryEntityPair) {
                            onStoryLoaded(bitmapStoryEntityPair);
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        // A null story means nothing was chosen, for example an empty database,
                        // and nothing is shown. The rendered bitmap is preferred; otherwise the
                        // stored thumbnail is loaded from its local path, and with no bitmap at
                        // all no notification is posted.
                        public void onStoryLoaded(Pair<Bitmap, StoryEntity> renderedStory){
                            StoryEntity story = renderedStory.getSecond();
                            if(story == null)
                                return;
                            Bitmap bitmap = (renderedStory.getFirst() != null) ? renderedStory.getFirst() : ImageUtils.loadBitmap(context, story.getThumbnailLocalPath());
                            if(bitmap != null){
                                // The primary system locale's language code is both the key into
                                // the story's JSON text and the locale sent to analytics.
                                String locale = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ? Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage() : Resources.getSystem().getConfiguration().locale.getLanguage();
                                String message, title;
                                try{
                                    // Story text is used only when both JSON strings exist;
                                    // optString yields "" for a missing key. Example: a title of
                                    // {"en":"Trending"} with locale "fr" gives "", so StatsPrefs
                                    // is asked for "fr", and the string resources are used if that
                                    // is also empty.
                                    message = (story.getNotificationMessage() != null && story.getNotificationTitle() != null) ? new JSONObject(story.getNotificationMessage()).optString(locale, "") : "";
                                    title = (story.getNotificationMessage() != null && story.getNotificationTitle() != null) ? new JSONObject(story.getNotificationTitle()).optString(locale, "") : "";
                                    if(StringUtils2.isEmpty(message) || StringUtils2.isEmpty(title)){
                                        message =  StatsPrefs.getInstance().getStoryOfTheDayNotificationMessage(locale); //NO I18N
                                        title = StatsPrefs.getInstance().getStoryOfTheDayNotificationTitle(locale);
                                    }
                                    if(StringUtils2.isEmpty(message) || StringUtils2.isEmpty(title)){
                                        message = context.getString(R.string.checkout_trending_stories);
                                        title = context.getString(R.string.story_of_the_day);
                                    }
                                }catch (Exception exception){
                                    message = context.getString(R.string.checkout_trending_stories);
                                    title = context.getString(R.string.story_of_the_day);
                                    exception.printStackTrace();
                                }
                                // The int story id widens to the long parameter; shownIndex[0] is
                                // the position copied under the lock.
                                showStoryNotification(context, title, message, bitmap, story.getStoryId(), shownIndex[0]);
                                // The display is logged only after posting, and only when a bitmap
                                // was available.
                                StatsAnalytics.logStoryPushDisplayed(Long.valueOf(story.getStoryId()), locale);
                            }
                        }
                    });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Picks the first story not yet shown, in ascending id order, and renders it with
     * StoryRenderer. When every story has been shown it restarts at the first one. Runs on the
     * background thread under the class lock and leaves the chosen position in storyIndex.
     */
    private static Pair<Bitmap, StoryEntity> findStoryOfTheDay(Context context){
        // The loop increments before it checks, so starting at -1 makes storyIndex the zero-based
        // position of the chosen story in the sorted list. For example, shown flags [true, true,
        // false] give index 2. The caller copies the value right after this returns.
        storyIndex = -1;
        List<StoryEntity> storyList = BobbleRoomDB.Companion.getInstance().getStoryDao().getAll();
        // Sorts ascending by story id, so the story with the lowest id wins ties on "not
        // shown".
        Collections.sort(storyList, (StoryEntity story1, StoryEntity story2 ) -> compareStories(story1, story2));
        // A story is chosen only when StringUtils2.isValid accepts the list; otherwise the empty
        // pair tells the caller there is nothing to show.
        if(StringUtils2.isValid(storyList)) {
            StoryEntity storyOfTheDay = null;
            for (StoryEntity story: storyList){
                storyIndex++; //NO I18N
                if(!story.getShown()){
                    storyOfTheDay = story;
                    break;
                }
            }
            // All stories shown: restart at the lowest id. Example: flags [true, true] leave the
            // counter at 1, so it is reset to 0 to match the chosen story.
            if(storyOfTheDay == null) {
                storyOfTheDay = storyList.get(0);
                storyIndex = 0;
            }
           // The renderer's pair may carry a null bitmap, in which case the caller loads the
           // stored thumbnail.
           return StoryRenderer.INSTANCE.renderStory(context, storyOfTheDay);
        }
        // With no story, the index is reset to 0 so the caller never copies the -1 start value.
        storyIndex = 0;
        return new Pair<>(null, null);
    }

    /**
     * Comparator by id difference: ids 3 and 7 give -4, so story 3 sorts first and the list runs
     * in ascending id order.
     */
    private static int compareStories(StoryEntity s1, StoryEntity s2){
        return s1.getStoryId() - s2.getStoryId();
    }

    /**
     * Downloads the image as ARGB_8888 at HIGH priority and then shows a deep-link notification.
     * On success it gets the image; on failure the error is logged and a text-only version is
     * shown, so each request ends in exactly one showDeepLinkNotification call.
     */
    private static void downloadImageAndNotify(final Context context, final String title, final String message, String url, final long id, String landing, String notificationIdentifier) {
        AndroidNetworking.get(url)
                .setTag(TAG)
                .setPriority(Priority.HIGH)
                .setBitmapConfig(Bitmap.Config.ARGB_8888)
                .setBitmapMaxHeight(0)
                .setBitmapMaxWidth(0)
                .build()
                .getAsBitmap(new BitmapRequestListener() {
                    @Override
                    public void onResponse(Bitmap response) {
                        showDeepLinkNotification(context, title, message, id, response, landing, notificationIdentifier);
                    }

                    @Override
                    public void onError(ANError anError) {
                        ErrorResponseParseUtil.logError(anError, getTag() + ": Notification Image"); //NO I18N
                        showDeepLinkNotification(context, title, message, id, null, landing, notificationIdentifier);
                    }
                });
    }

    /**
     * Glide counterpart of downloadImageAndNotify with the same outcome: an image notification on
     * success, a text-only one on failure. The no-arg CustomTarget asks Glide for the image at its
     * original size.
     */
    private static void loadGlideImageAndNotify(final Context context, final String title, final String message, String url, final long id, String landing, String notificationIdentifier) {
        Glide.with(context)
                .asBitmap()
                .load(url)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        showDeepLinkNotification(context, title, message, id, bitmap, landing, notificationIdentifier);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        // After the base-class call, the notification is still posted without an
                        // image.
                        super.onLoadFailed(errorDrawable);
                        showDeepLinkNotification(context, title, message, id, null, landing, notificationIdentifier);
                    }
                });
    }

    /**
     * Same download as downloadImageAndNotify, but it ends in showThemeNotification, whose tap
     * opens the theme landing with themeId.
     */
    private static void downloadAndShowThemeNotification(final Context context, final String title, final String message, String url, final long themeId, String landing, String notificationIdentifier) {
        AndroidNetworking.get(url)
                .setTag(TAG)
                .setPriority(Priority.HIGH)
                .setBitmapConfig(Bitmap.Config.ARGB_8888)
                .setBitmapMaxHeight(0)
                .setBitmapMaxWidth(0)
                .build()
                .getAsBitmap(new BitmapRequestListener() {
                    @Override
                    public void onResponse(Bitmap response) {
                        showThemeNotification(context, title, message, themeId, response, landing, notificationIdentifier);
                    }

                    @Override
                    public void onError(ANError anError) {
                        ErrorResponseParseUtil.logError(anError, getTag() + ": Notification Image");
                        showThemeNotification(context, title, message, themeId, null, landing, notificationIdentifier);
                    }
                });
    }

    /**
     * Downloads the bundle's "imageUrl" and then routes the bundle either to the heads-download
     * path or to showBundleNotification. Both the success and the failure listener apply the same
     * routing rule, so the heads path does not depend on the image download.
     */
    private static void downloadAndShowBundleNotification(final Context context, Bundle bundle) {
        String url = bundle.getString("imageUrl");
        AndroidNetworking.get(url)
                .setTag(TAG)
                .setPriority(Priority.HIGH)
                .setBitmapConfig(Bitmap.Config.ARGB_8888)
                .setBitmapMaxHeight(0)
                .setBitmapMaxWidth(0)
                .build()
                .getAsBitmap(new BitmapRequestListener() {
                    @Override
                    public void onResponse(Bitmap response) {
                        String landingScreen = bundle.getString("landingScreen");
                        String FaceId = bundle.getString("face_id");
                        // When landingScreen equals "heads" ignoring case and face_id is present,
                        // the downloaded image is not used. Heads are downloaded first, and the
                        // connection notification is shown whether that download succeeds or
                        // fails.
                        if (landingScreen != null && FaceId != null && landingScreen.equalsIgnoreCase("heads")) {
                            ApiRequests.downloadHeads(new DownloadListener() {
                                @Override
                                public void onDownloadComplete() {
                                    showBobbleConnectionNotification(context, bundle, FaceId);
                                }

                                @Override
                                public void onError(ANError anError) {
                                    showBobbleConnectionNotification(context, bundle, FaceId);
                                }
                            });
                        } else {
                            // All other landings show the bundle notification with the downloaded
                            // image.
                            showBundleNotification(context, bundle, response);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        ErrorResponseParseUtil.logError(anError, getTag() + ": Notification Image");
                        String landingScreen = bundle.getString("landingScreen");
                        String FaceId = bundle.getString("face_id");
                        if (landingScreen != null && FaceId != null && landingScreen.equalsIgnoreCase("heads")) {
                            ApiRequests.downloadHeads(new DownloadListener() {
                                @Override
                                public void onDownloadComplete() {
                                    showBobbleConnectionNotification(context, bundle, FaceId);
                                }

                                @Override
                                public void onError(ANError downloadError) {
                                    showBobbleConnectionNotification(context, bundle, FaceId);
                                }
                            });
                        } else {
                            // The cast selects the Bitmap overload for the null argument; the
                            // notification is then text-only.
                            showBundleNotification(context, bundle, (Bitmap) null);
                        }
                    }
                });
    }

    /**
     * Second dispatch for the five categories routed through downloadAndShowBundleNotification.
     * The display event, image or text, is logged before any builder runs, so it is recorded even
     * when the chosen builder later throws.
     */
    private static void showBundleNotification(final Context context, Bundle bundle, Bitmap bitmap) {
        String category = bundle.getString("category", "null");
        String receivers = bundle.getString("receivers", "null");

        Log.d(TAG, "category : " + category);
        Log.d(TAG, "receivers : " + receivers);

        String notificationIdentifier = bundle.getString("notificationIdentifier", "null");
        if (bitmap != null) {
            EventTracker.getInstance().logEventAt("Notification", "Notification Displayed", "displayed_image", notificationIdentifier, System.currentTimeMillis()/1000, AppConstants2.Count.TWO);
        } else {
            EventTracker.getInstance().logEventAt("Notification", "Notification Displayed", "displayed_text", notificationIdentifier, System.currentTimeMillis()/1000, AppConstants2.Count.TWO);
        }

        if (category.matches("update-notification")) {
            try {
                // Only this category reads "small_message" instead of "shortMessage", and it falls
                // back to fixed English text when the key is absent.
                String shortMessage = bundle.getString("small_message");
                if (shortMessage == null) {
                    shortMessage = "A new update of the app is available"; //NO I18N
                }
                String longMessage = bundle.getString("longMessage");
                showUpdateNotification(context, shortMessage, longMessage, bitmap, notificationIdentifier);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (category.matches("open_store")) {
            try {
                String shortMessage = bundle.getString("shortMessage");
                String longMessage = bundle.getString("longMessage");
                // app_url is forwarded unchanged in the tap intent.
                String appUrl = bundle.getString("app_url");
                showOpenStoreNotification(context, shortMessage, longMessage, appUrl, bitmap, notificationIdentifier);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (category.matches("rate_app")) {
            try {
                String shortMessage = bundle.getString("shortMessage");
                String longMessage = bundle.getString("longMessage");
                showRateAppNotification(context, shortMessage, longMessage, bitmap, notificationIdentifier);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (category.matches("app_launch")) {
            try {
                String shortMessage = bundle.getString("shortMessage");
                String longMessage = bundle.getString("longMessage");
                // landingScreen may be null or empty; showAppLaunchNotification picks the tap
                // action from it.
                String landingScreen = bundle.getString("landingScreen");
                showAppLaunchNotification(context, shortMessage, longMessage, landingScreen, bitmap, notificationIdentifier);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (category.matches("open_webpage")) {
            try {
                String shortMessage = bundle.getString("shortMessage");
                String longMessage = bundle.getString("longMessage");
                String webPageUrl = bundle.getString("webPageUrl");
                // openType selects between opening the URL in a webview and opening it in a
                // browser.
                String openType = bundle.getString("openType");
                showWebPageNotification(context, shortMessage, longMessage, webPageUrl, openType, bitmap, notificationIdentifier);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shown after the heads download for a face. It is always logged as a text display and never
     * carries an image.
     */
    private static void showBobbleConnectionNotification(final Context context, Bundle bundle, String FaceId) {
        String category = bundle.getString("category", "null");
        String receivers = bundle.getString("receivers", "null");

        Log.d(TAG, "category : " + category);
        Log.d(TAG, "receivers : " + receivers);

        String notificationIdentifier = bundle.getString("notificationIdentifier", "null");
        EventTracker.getInstance().logEventAt("Notification", "Notification Displayed", "displayed_text", notificationIdentifier, System.currentTimeMillis()/1000, AppConstants2.Count.TWO);

        try {
            String shortMessage = bundle.getString("shortMessage");
            String longMessage = bundle.getString("longMessage");
            String landingScreen = bundle.getString("landingScreen");
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setSmallIcon(R.drawable.img_bobble_omg);
            builder.setContentTitle(shortMessage);
            builder.setContentText(longMessage);
            // DEFAULT_ALL turns on the default sound, vibration and lights.
            builder.setDefaults(NotificationCompat.DEFAULT_ALL);
            builder.setColor(context.getResources().getColor(R.color.primary_color));
            builder.setAutoCancel(true);
            NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
            bigText.bigText(longMessage);
            builder.setStyle(bigText);

            Intent intent = new Intent(context, NotificationBroadcastReceiver.class);
            intent.putExtra("action", "bobble_connection_head_created");
            intent.putExtra("landing", "bobble_connection_head_created");
            // A non-numeric face id makes Long.valueOf throw; the catch prints it and nothing is
            // posted, even though the display event was already logged. A null id puts 0 in the
            // "id" extra.
            if (FaceId != null) {
                intent.putExtra("id", Long.valueOf(FaceId).longValue());
            } else {
                intent.putExtra("id", 0);
            }
            intent.putExtra("notificationIdentifier", notificationIdentifier);
            // Request code and notification id 9004 are also used by showAppLaunchNotification, so
            // one replaces the other. Both target the same receiver with the same request code, so
            // FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its extras.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 9004, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                // The channel is set only on Android O and later, where a notification without a
                // channel is not shown.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    builder.setChannelId("com.quadarix.bobbleapp.MEDIUM");
                }
                notificationManager.notify(9004, builder.build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other builders here, this one sets no BigTextStyle, so without an image the long
     * message only appears as the single content line. A defaults value of -1 has every bit set,
     * the same value as DEFAULT_ALL. A tap broadcasts the action "update".
     */
    private static void showUpdateNotification(final Context context, String shortMessage, String longMessage, Bitmap bitmap, String notificationIdentifier) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.img_bobble_omg);
        builder.setContentTitle(shortMessage);
        builder.setContentText(longMessage);
        builder.setDefaults(-1);
        builder.setColor(context.getResources().getColor(R.color.primary_color));
        builder.setAutoCancel(true);
        if (bitmap != null) {
            NotificationCompat.BigPictureStyle bigPicture = new NotificationCompat.BigPictureStyle();
            bigPicture.bigPicture(bitmap);
            bigPicture.setBigContentTitle(shortMessage);
            bigPicture.setSummaryText(longMessage);
            builder.setStyle(bigPicture);
        }
        Intent intent = new Intent(context, NotificationBroadcastReceiver.class);
        intent.putExtra("action", "update");
        intent.putExtra("notificationIdentifier", notificationIdentifier);
        // Request code and notification id 9001 are used only by this method in this class.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 9001, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                builder.setChannelId("com.quadarix.bobbleapp.MEDIUM");
            }
            notificationManager.notify(9001, builder.build());
        }
    }

    /**
     * BigTextStyle is set first and replaced by BigPictureStyle when an image exists, since the
     * last setStyle call wins. A tap sends the same "update" action as the update notification,
     * plus the app_url extra.
     */
    private static void showOpenStoreNotification(final Context context, String shortMessage, String longMessage, String app_url, Bitmap bitmap, String notificationIdentifier) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.img_bobble_omg);
        builder.setContentTitle(shortMessage);
        builder.setContentText(longMessage);
        builder.setDefaults(-1);
        builder.setColor(context.getResources().getColor(R.color.primary_color));
        builder.setAutoCancel(true);
        NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
        bigText.bigText(longMessage);
        builder.setStyle(bigText);
        if (bitmap != null) {
            NotificationCompat.BigPictureStyle bigPicture = new NotificationCompat.BigPictureStyle();
            bigPicture.bigPicture(bitmap);
            bigPicture.setBigContentTitle(shortMessage);
            bigPicture.setSummaryText(longMessage);
            builder.setStyle(bigPicture);
        }
        Intent intent = new Intent(context, NotificationBroadcastReceiver.class);
        intent.putExtra("action", "update");
        intent.putExtra("app_url", app_url);
        intent.putExtra("notificationIdentifier", notificationIdentifier);
        // Id 9002 is used only by this method in this class.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 9002, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                builder.setChannelId("com.quadarix.bobbleapp.MEDIUM");
            }
            notificationManager.notify(9002, builder.build());
        }
    }

    /**
     * Same layout as the open-store notification; a tap broadcasts "rate_on_playstore". Id 9003 is
     * used only by this method in this class.
     */
    private static void showRateAppNotification(final Context context, String shortMessage, String longMessage, Bitmap bitmap, String notificationIdentifier) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.img_bobble_omg);
        builder.setContentTitle(shortMessage);
        builder.setContentText(longMessage);
        builder.setDefaults(-1);
        builder.setColor(context.getResources().getColor(R.color.primary_color));
        builder.setAutoCancel(true);
        NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
        bigText.bigText(longMessage);
        builder.setStyle(bigText);
        if (bitmap != null) {
            NotificationCompat.BigPictureStyle bigPicture = new NotificationCompat.BigPictureStyle();
            bigPicture.bigPicture(bitmap);
            bigPicture.setBigContentTitle(shortMessage);
            bigPicture.setSummaryText(longMessage);
            builder.setStyle(bigPicture);
        }
        Intent intent = new Intent(context, NotificationBroadcastReceiver.class);
        intent.putExtra("action", "rate_on_playstore");
        intent.putExtra("notificationIdentifier", notificationIdentifier);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 9003, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                builder.setChannelId("com.quadarix.bobbleapp.MEDIUM");
            }
            notificationManager.notify(9003, builder.build());
        }
    }

    /**
     * App-launch notification; the tap action depends on whether a landing screen was given. It
     * shares id 9004 with the connection notification, so it replaces that one and its pending
     * intent extras.
     */
    private static void showAppLaunchNotification(final Context context, String shortMessage, String longMessage, String landing, Bitmap bitmap, String notificationIdentifier) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.img_bobble_omg);
        builder.setContentTitle(shortMessage);
        builder.setContentText(longMessage);
        builder.setDefaults(-1);
        builder.setColor(context.getResources().getColor(R.color.primary_color));
        builder.setAutoCancel(true);
        NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
        bigText.bigText(longMessage);
        builder.setStyle(bigText);
        if (bitmap != null) {
            NotificationCompat.BigPictureStyle bigPicture = new NotificationCompat.BigPictureStyle();
            bigPicture.bigPicture(bitmap);
            bigPicture.setBigContentTitle(shortMessage);
            bigPicture.setSummaryText(longMessage);
            builder.setStyle(bigPicture);
        }
        Intent intent = new Intent(context, NotificationBroadcastReceiver.class);
        // An empty or null landing gives the action "app_launch" with that same empty value under
        // "landingScreen". Otherwise, for example with landing "store", the action is
        // "app_launch_with_deep_link" and the value goes under "landing".
        if (TextUtils.isEmpty(landing)) {
            intent.putExtra("action", "app_launch");
            intent.putExtra("landingScreen", landing);
        } else {
            intent.putExtra("action", "app_launch_with_deep_link");
            intent.putExtra("landing", landing);
        }
        intent.putExtra("notificationIdentifier", notificationIdentifier);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 9004, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                builder.setChannelId("com.quadarix.bobbleapp.MEDIUM");
            }
            notificationManager.notify(9004, builder.build());
        }
    }

    /**
     * Web-page notification; a tap broadcasts the URL with an action chosen from openType. Id 9005
     * is used only by this method in this class.
     */
    private static void showWebPageNotification(final Context context, String shortMessage, String longMessage, String webPageUrl, String openType, Bitmap bitmap, String notificationIdentifier) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.img_bobble_omg);
        builder.setContentTitle(shortMessage);
        builder.setContentText(longMessage);
        builder.setDefaults(-1);
        builder.setColor(context.getResources().getColor(R.color.primary_color));
        builder.setAutoCancel(true);
        NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
        bigText.bigText(longMessage);
        builder.setStyle(bigText);
        if (bitmap != null) {
            NotificationCompat.BigPictureStyle bigPicture = new NotificationCompat.BigPictureStyle();
            bigPicture.bigPicture(bitmap);
            bigPicture.setBigContentTitle(shortMessage);
            bigPicture.setSummaryText(longMessage);
            builder.setStyle(bigPicture);
        }
        Intent intent = new Intent(context, NotificationBroadcastReceiver.class);
        // Both checks are whole-string matches. Any other value leaves the action extra unset
        // while web_url is still attached. A null openType throws here, and
        // showBundleNotification's catch prints it.
        if (openType.matches("webview")) {
            intent.putExtra("action", "webview");
        }
        if (openType.matches("browser")) {
            intent.putExtra("action", "open_in_browser");
        }
        intent.putExtra("web_url", webPageUrl);
        intent.putExtra("notificationIdentifier", notificationIdentifier);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 9005, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                builder.setChannelId("com.quadarix.bobbleapp.MEDIUM");
            }
            notificationManager.notify(9005, builder.build());
        }
    }

    /**
     * Deep-link notification used by the image helpers for stickers, stories, packs and the
     * screen-only categories. It uses the platform Notification.Builder rather than
     * NotificationCompat. Title and message go through Html.fromHtml, so markup such as <b> is
     * rendered. The receiver gets the id and landing values.
     */
    private static void showDeepLinkNotification(final Context context, String title, String message, long id, Bitmap bitmap, String Landing, String notificationIdentifier) {
        Notification.Builder builder = new Notification.Builder(context);
        builder.setSmallIcon(R.drawable.img_bobble_omg);
        builder.setContentTitle(Html.fromHtml(title));
        builder.setContentText(Html.fromHtml(message));
        builder.setDefaults(-1);
        builder.setColor(context.getResources().getColor(R.color.primary_color));
        builder.setAutoCancel(true);
        Notification.BigTextStyle bigText = new Notification.BigTextStyle();
        bigText.bigText(Html.fromHtml(message));
        builder.setStyle(bigText);
        if (bitmap != null) {
            Notification.BigPictureStyle bigPicture = new Notification.BigPictureStyle();
            bigPicture.bigPicture(bitmap);
            bigPicture.setBigContentTitle(Html.fromHtml(title));
            bigPicture.setSummaryText(Html.fromHtml(message));
            builder.setStyle(bigPicture);
        }
        Intent intent = new Intent(context, NotificationBroadcastReceiver.class);
        intent.putExtra("action", "app_launch_with_deep_link");
        intent.putExtra("id", id);
        intent.putExtra("landing", Landing);
        intent.putExtra("notificationIdentifier", notificationIdentifier);
        // Id and request code 9006 are also used by the theme and photo-theme notifications, so
        // the newest of these replaces the others.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 9006, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                builder.setChannelId("com.quadarix.bobbleapp.MEDIUM");
            }
            notificationManager.notify(9006, builder.build());
        }
        // The display event is logged even when the manager is null and nothing was posted.
        if (bitmap != null) {
            EventTracker.getInstance().logEventAt("Notification", "Notification Displayed", "displayed_image", notificationIdentifier, System.currentTimeMillis()/1000, AppConstants2.Count.TWO);
        } else {
            EventTracker.getInstance().logEventAt("Notification", "Notification Displayed", "displayed_text", notificationIdentifier, System.currentTimeMillis()/1000, AppConstants2.Count.TWO);
        }
    }

    /**
     * Theme notification: a tap broadcasts the action "themes" with the theme id. The landing
     * parameter is not read; the intent's landing is always "themes". Shares id 9006 with the
     * deep-link and photo-theme notifications.
     */
    private static void showThemeNotification(final Context context, String shortMessage, String longMessage, long themeId, Bitmap bitmap, String Landing, String notificationIdentifier) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.img_bobble_omg);
        builder.setContentTitle(shortMessage);
        builder.setContentText(longMessage);
        builder.setDefaults(-1);
        builder.setColor(context.getResources().getColor(R.color.primary_color));
        builder.setAutoCancel(true);

        NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
        bigText.bigText(longMessage);
        builder.setStyle(bigText);

        if (bitmap != null) {
            NotificationCompat.BigPictureStyle bigPicture = new NotificationCompat.BigPictureStyle();
            bigPicture.bigPicture(bitmap);
            bigPicture.setBigContentTitle(shortMessage);
            bigPicture.setSummaryText(longMessage);
            builder.setStyle(bigPicture);
        }
        Intent intent = new Intent(context, NotificationBroadcastReceiver.class);
        intent.putExtra("action", "themes");
        intent.putExtra("themeId", themeId);
        intent.putExtra("landing", "themes");
        intent.putExtra("notificationIdentifier", notificationIdentifier);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 9006, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                builder.setChannelId("com.quadarix.bobbleapp.MEDIUM");
            }
            notificationManager.notify(9006, builder.build());
        }
        if (bitmap != null) {
            EventTracker.getInstance().logEventAt("Notification", "Notification Displayed", "displayed_image", notificationIdentifier, System.currentTimeMillis()/1000, AppConstants2.Count.TWO);
        } else {
            EventTracker.getInstance().logEventAt("Notification", "Notification Displayed", "displayed_text", notificationIdentifier, System.currentTimeMillis()/1000, AppConstants2.Count.TWO);
        }
    }

    /**
     * Photo-theme notification. The channel is given to the builder at construction, and a tap
     * opens MainActivity directly instead of going through the broadcast receiver. The image path
     * saved earlier travels in the intent as latestImagePath.
     */
    private static void showPhotoThemeNotification(Context context, String title, String message, Bitmap bitmap, String latestImagePath, String notificationIdentifier) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "com.quadarix.bobbleapp.MEDIUM");
        builder.setSmallIcon(R.drawable.img_bobble_omg);
        builder.setContentTitle(title);
        builder.setContentText(message);
        builder.setDefaults(-1);
        builder.setColor(context.getResources().getColor(R.color.primary_color));
        builder.setAutoCancel(true);
        NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
        bigText.bigText(message);
        builder.setStyle(bigText);
        if (bitmap != null) {
            NotificationCompat.BigPictureStyle bigPicture = new NotificationCompat.BigPictureStyle();
            bigPicture.bigPicture(bitmap);
            bigPicture.setBigContentTitle(title);
            bigPicture.setSummaryText(message);
            builder.setStyle(bigPicture);
        }
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("action", "auto_themes");
        intent.putExtra("latestImagePath", latestImagePath);
        intent.putExtra("landing", "themes");
        intent.putExtra("notificationIdentifier", notificationIdentifier);
        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from outside an activity, and
        // CLEAR_TASK replaces any existing task, so MainActivity starts fresh.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 9006, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);

        // The delete intent fires when the user dismisses the notification. It carries
        // "Notification" 4555 under request code 4555, and with flags 0 an existing matching
        // PendingIntent is reused without updating its extras.
        Intent cancelIntent = new Intent(context, NotificationBroadcastReceiver.class);
        cancelIntent.putExtra("Notification", 4555);
        PendingIntent pendingIntentCancel = PendingIntent
                .getBroadcast(context.getApplicationContext(), 4555,
                        cancelIntent, 0);
        builder.setDeleteIntent(pendingIntentCancel);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                builder.setChannelId("com.quadarix.bobbleapp.MEDIUM");
            }
            notificationManager.notify(9006, builder.build());
            // The event payload is built by concatenation; a numeric identifier such as "12345"
            // yields {"notification_id":12345}. Unlike the display event below, this event is
            // logged only when the notification was posted.
            EventTracker.getInstance().logEventAt("notification", "setting", "created_new_photo_theme_notification", "{\"notification_id\":" + notificationIdentifier + '}', System.currentTimeMillis()/1000, AppConstants2.Count.THREE);
        }
        if (bitmap != null) {
            EventTracker.getInstance().logEventAt("Notification", "Notification Displayed", "displayed_image", notificationIdentifier, System.currentTimeMillis()/1000, AppConstants2.Count.TWO);
        } else {
            EventTracker.getInstance().logEventAt("Notification", "Notification Displayed", "displayed_text", notificationIdentifier, System.currentTimeMillis()/1000, AppConstants2.Count.TWO);
        }
    }

    /**
     * Story notification: the bitmap is the collapsed large icon and the expanded big picture.
     * bigLargeIcon(null) hides the icon when expanded, so the picture appears alone. A tap opens
     * StoryOfTheDayActivity at the chosen story.
     */
    private static void showStoryNotification(Context context, String title, String message, Bitmap bitmap, long storyId, int currentShownIndex) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "com.quadarix.bobbleapp.MEDIUM");
        builder.setSmallIcon(R.drawable.img_bobble_omg);
        builder.setContentTitle(title);
        builder.setContentText(message);
        builder.setDefaults(-1);
        builder.setColor(context.getResources().getColor(R.color.primary_color));
        builder.setAutoCancel(true);
        builder.setLargeIcon(bitmap);
        if (bitmap != null) {
            NotificationCompat.BigPictureStyle bigPicture = new NotificationCompat.BigPictureStyle();
            bigPicture.bigPicture(bitmap);
            bigPicture.setBigContentTitle(title);
            bigPicture.setSummaryText(message);
            bigPicture.bigLargeIcon((Bitmap) null);
            builder.setStyle(bigPicture);
        }
        Intent intent = new Intent(context, StoryOfTheDayActivity.class);
        // The list position from findStoryOfTheDay and the story id both reach the activity;
        // "from" is the lowercase "notification".
        intent.putExtra("currentShownIndex", currentShownIndex);
        intent.putExtra("story_landing_id", storyId);
        intent.putExtra("from", "Notification".toLowerCase());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Id 9007 is the one cancelStoryNotification removes.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 9007, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);

        // The dismiss broadcast carries "Notification" 4567 under request code 4567, a different
        // code from the photo theme's 4555, so the two remain separate pending intents.
        Intent cancelIntent = new Intent(context, NotificationBroadcastReceiver.class);
        cancelIntent.putExtra("Notification", 4567);
        PendingIntent pendingIntentCancel = PendingIntent
                .getBroadcast(context.getApplicationContext(), 4567,
                        cancelIntent, 0);
        builder.setDeleteIntent(pendingIntentCancel);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                builder.setChannelId("com.quadarix.bobbleapp.MEDIUM");
            }
            notificationManager.notify(9007, builder.build());
        }

    }

    /**
     * Removes the story-of-the-day notification posted under id 9007; nothing happens if it is not
     * showing.
     */
    public static void cancelStoryNotification(Context context){
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(9007);
    }

    /**
     * Removes the notification with id 1001, logs the stored enable-keyboard notification id, then
     * resets that stored id to 0 and applies the change.
     */
    public static void clearStateMachineNotification(Context context){
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(1001);
        Log.i("enableKb_notification", "State Machine Notification cleared" + StateMachinePrefs.getInstance().getEnableKeyboardNotificationId());
        StateMachinePrefs.getInstance().setEnableKeyboardNotificationId(0L);
        StateMachinePrefs.getInstance().apply();
    }

    /**
     * Draws the gallery bitmap and then the template onto a new ARGB_8888 bitmap of the gallery's
     * size. Transparent parts of the template show the photo underneath. A null source rect means
     * the whole source, so the template is stretched to fill: a 720x1280 photo with a 360x640
     * template scales the template by 2 on each axis. A null gallery bitmap returns null.
     */
    private static Bitmap mergeBitmaps(Bitmap galleryBitmap, Bitmap drawableBitmap) {

        int width, height;
        Bitmap bmOverlay = null;

        if (galleryBitmap != null) {
            width = galleryBitmap.getWidth();
            height = galleryBitmap.getHeight();
            bmOverlay = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmOverlay);
            canvas.drawBitmap(galleryBitmap, null, new Rect(0, 0, width, height), null);
            canvas.drawBitmap(drawableBitmap, null, new Rect(0, 0, width, height), null);
        }
        return bmOverlay;
    }
}
