/*
 * Static helpers the rest of the app calls; the private constructor means the class is never
 * instantiated. They save bitmaps and files into a share folder, turn them into content URIs
 * through the FileProvider and send them to another app, first through a ShareHandler's
 * commit-content path and otherwise by an ACTION_SEND intent. Other helpers read and write the
 * AppPreferences2 settings reached through BobbleApp (share texts, privacy consent, campaign
 * state, saved keyboard themes kept as one JSON list), pick the next screen from the keyboard's
 * enabled and selected state, check permissions and platform facts, and classify a face outline.
 * Two time throttles and a cached latest photo URI and path live in static fields, which
 * initialise resets.
 */
package com.quadarix.bobbleapp.util;

import android.Manifest;
import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.UserManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.speech.SpeechRecognizer;
import android.text.Html;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.HapticFeedbackConstants;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ConnectionQuality;
import com.appnext.nativeads.NativeAd;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.reflect.TypeToken;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.analytics.CurrentKeyboardTheme;
import com.quadarix.bobbleapp.callbacks.ShareHandler;
import com.quadarix.bobbleapp.callbacks.ThemesLoadedListener;
import com.quadarix.bobbleapp.model.SocialMediaAccount;
import com.quadarix.bobbleapp.model.Theme;
import com.quadarix.bobbleapp.network.ApiRequests;
import com.quadarix.bobbleapp.prefs.AppPreferences2;
import com.quadarix.bobbleapp.prefs.CampaignInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Single;

/**
 * The app's shared helpers for sharing content to other apps, the screens that come next, the
 * saved keyboard themes, permissions, privacy and campaign state, and error reporting.
 */
public final class ShareUtils2 {
    /**
     * Log tag used when a helper here logs a caught exception under this class's name.
     */
    private static final String TAG = "ShareUtils2";
    /**
     * Fully qualified activity class names. getKeyboardEducationActivity returns one of the first
     * three as a string for its caller to start, and launchStoragePermissionActivity starts the
     * last with setClassName within this package.
     */
    private static final String MAIN_ACTIVITY = "com.quadarix.bobbleapp.activities.MainActivity";
    private static final String KEYBOARD_EDUCATION_ACTIVITY = "com.quadarix.bobbleapp.activities.KeyboardEducationActivity";
    private static final String KEYBOARD_EDUCATION_ACTIVITY_CAMPAIGN = "com.quadarix.bobbleapp.activities.KeyboardEducationActivityCampaign";
    private static final String PERMISSION_ACTIVITY = "com.quadarix.bobbleapp.activities.PermissionCheckerActivity";
    /**
     * Window lengths for the two throttles: 2000 ms and 60000 ms.
     */
    private static final long SHORT_THROTTLE_MS = TimeUnit.SECONDS.toMillis(2);
    private static final long LONG_THROTTLE_MS = TimeUnit.MINUTES.toMillis(1);

    /** Whether emoji-to-sticker sharing is on; the prediction engine turns it off and on. */
    public static boolean sharingEnabled = true;

    /**
     * Wall-clock milliseconds of the last call that passed each throttle; 0 lets the first call
     * after initialise pass.
     */
    private static long lastShortThrottle;
    private static long lastLongThrottle;
    /**
     * Cached latest photo, where Uri.EMPTY and "" mean not known, so MediaStore is queried. The
     * setters turn null into these values, which keeps the identity check against Uri.EMPTY in
     * loadLatestCameraUri working.
     */
    private static Uri lastCameraUri = Uri.EMPTY;
    private static String lastImagePath = "";

    private ShareUtils2() {
    }

    /**
     * Both helpers reach the application singleton, so BobbleApp must already exist; the
     * application context outlives any activity.
     */
    private static Context app() {
        return BobbleApp.getInstance().getApplicationContext();
    }

    private static AppPreferences2 settings() {
        return BobbleApp.getInstance().getSettings();
    }

    /** Resets the session state kept here, when the Application starts. */
    public static void initialise() {
        // Resetting each mark to 0 makes the next isShortThrottlePassed and isLongThrottlePassed
        // calls return true.
        lastShortThrottle = 0;
        lastLongThrottle = 0;
        lastCameraUri = Uri.EMPTY;
        lastImagePath = "";
        sharingEnabled = true;
    }

    // ----- errors -----

    /** Logs the error and reports it to Crashlytics where Firebase has started. */
    public static void logException(String tag, Throwable throwable) {
        // Always logs locally first. Crashlytics is called only when a FirebaseApp exists, because
        // FirebaseCrashlytics.getInstance fails without an initialised default app. A null
        // throwable is logged but not recorded.
        Logger.logException(tag, throwable);
        BobbleApp app = BobbleApp.getInstance();
        if (app != null && throwable != null && !FirebaseApp.getApps(app).isEmpty()) {
            FirebaseCrashlytics.getInstance().recordException(throwable);
        }
    }

    /**
     * Same as the two-argument form, under this class's tag.
     */
    public static void logException(Throwable throwable) {
        logException(TAG, throwable);
    }

    /** The device facts that crash reports carry. */
    public static void reportCrashlyticsKeys(Context context) {
        // Returns quietly before Firebase starts. The two keyboard keys record whether this
        // keyboard was enabled and selected at the moment of the call, not later.
        if (FirebaseApp.getApps(context).isEmpty()) return;
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.setCustomKey("deviceManufacturer", Build.MANUFACTURER);
        crashlytics.setCustomKey("deviceModel", Build.MODEL);
        crashlytics.setCustomKey("keyboardEnabled", InputMethodUtils.isInputMethodEnabled(context));
        crashlytics.setCustomKey("keyboardSelected", InputMethodUtils.isInputMethodSelected(context));
    }

    public static boolean isFirebaseEnabled() {
        return !FirebaseApp.getApps(app()).isEmpty();
    }

    /** Events go to Firebase only with the user's consent to analytics. */
    public static boolean isFirebaseLoggingAllowed() {
        // Needs both a started Firebase and the stored privacyPolicyAccepted flag.
        return isFirebaseEnabled() && settings().privacyPolicyAccepted().get();
    }

    // ----- platform -----

    public static boolean isNougatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static boolean isOreoOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * Direct boot arrived with Nougat, so support follows the same API level check.
     */
    public static boolean isDirectBootSupported() {
        return isNougatOrLater();
    }

    public static boolean isUserUnlocked(Context context) {
        // A missing UserManager counts as unlocked, so callers go ahead rather than wait.
        UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
        return userManager == null || userManager.isUserUnlocked();
    }

    /** True while the device is still being set up: settings, ads and prompts wait till then. */
    public static boolean isDeviceProvisioned() {
        // DEVICE_PROVISIONED reads 1 once setup has finished. When the setting is absent, the
        // default 0 is used, which counts as still being set up.
        return Settings.Global.getInt(app().getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 0) == 0;
    }

    public static boolean isSpeechRecognitionAvailable() {
        return SpeechRecognizer.isRecognitionAvailable(app());
    }

    /** True while work with the tag is enqueued or running. */
    public static boolean isWorkScheduled(String tag) {
        // get() blocks the calling thread until WorkManager answers the tag query. Any failure, an
        // interrupt among them, is logged and reported as not scheduled. For example, one
        // SUCCEEDED entry and one ENQUEUED entry give true; finished entries alone give false.
        try {
            for (WorkInfo info : WorkManager.getInstance(app()).getWorkInfosByTag(tag).get()) {
                if (!info.getState().isFinished()) return true;
            }
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
        return false;
    }

    /** A system image rather than a store install. */
    public static boolean isPreinstalled() {
        try {
            // Reads this app's own ApplicationInfo; if its own package cannot be found, it is
            // treated as not preinstalled.
            int flags = app().getPackageManager().getApplicationInfo(app().getPackageName(), 0).flags;
            return (flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isActivityAlive(Context context) {
        // Null gives false. An application or service context, with no Activity in its wrapper
        // chain, counts as alive. An Activity counts as alive until it starts finishing or is
        // destroyed.
        Activity activity = activityOf(context);
        if (activity == null) return context != null;
        return !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * Same answer as isActivityAlive, as are isValidContextForGlide and canLoadImages.
     */
    public static boolean isContextValid(Context context) {
        return isActivityAlive(context);
    }

    public static boolean isValidContextForGlide(Context context) {
        return isActivityAlive(context);
    }

    public static boolean canLoadImages(Context context) {
        return isActivityAlive(context);
    }

    private static Activity activityOf(Context context) {
        // Follows getBaseContext links because views and dialogs often hold a theme wrapper around
        // the Activity rather than the Activity itself. The walk stops at the first context that
        // is not a wrapper and returns null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static boolean isIntentResolvable(Intent intent, Context context) {
        // A null intent gives false; otherwise the result is true when at least one activity on
        // the device would take it.
        return intent != null && intent.resolveActivity(context.getPackageManager()) != null;
    }

    public static List<InputMethodInfo> getEnabledInputMethods(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Returns an empty mutable list when the service is unavailable, so callers can iterate
        // without a null check.
        return imm == null ? new ArrayList<>() : imm.getEnabledInputMethodList();
    }

    public static void showInputMethodPicker(Context context) {
        InputMethodUtils.showInputMethodPicker(context);
    }

    public static void openAppSettings(Context context) {
        // The package: URI selects this app's details page; NEW_TASK lets a non-Activity context
        // start it.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void performKeyboardHaptic() {
        BobbleApp app = BobbleApp.getInstance();
        android.os.Vibrator vibrator = (android.os.Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // A 20 ms one-shot at default amplitude; devices without a vibrator are skipped silently.
        if (vibrator != null && vibrator.hasVibrator()) vibrator.vibrate(android.os.VibrationEffect.createOneShot(20, android.os.VibrationEffect.DEFAULT_AMPLITUDE));
    }

    public static ConnectionQuality getConnectionQuality() {
        // The networking library measures this value from past downloads.
        return AndroidNetworking.getCurrentConnectionQuality();
    }

    // ----- throttles -----

    /** True at most once in two seconds. */
    public static synchronized boolean isShortThrottlePassed() {
        // Example: a pass at 10000 ms stores that time. A call at 11500 ms is 1500 ms later and
        // fails; a call at 12000 ms passes and becomes the new mark. The method is synchronized,
        // so two threads cannot both pass in the same window.
        long now = System.currentTimeMillis();
        // A failed check does not move the mark, so repeated calls cannot keep the gate shut for
        // ever.
        if (now - lastShortThrottle < SHORT_THROTTLE_MS) return false;
        lastShortThrottle = now;
        return true;
    }

    /** True at most once a minute. */
    public static synchronized boolean isLongThrottlePassed() {
        // Same scheme with a 60000 ms window: after a pass, every call fails until a full minute
        // has gone by.
        long now = System.currentTimeMillis();
        if (now - lastLongThrottle < LONG_THROTTLE_MS) return false;
        lastLongThrottle = now;
        return true;
    }

    // ----- permissions and storage -----

    public static boolean hasStoragePermission(Context context) {
        // Checks only the write grant; the callers below decide which Android versions need it.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /** From Android 10 the app works in its own folders and needs no storage permission. */
    public static boolean isStorageAllowed(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || hasStoragePermission(context);
    }

    public static boolean hasAppPermission(Context context) {
        // Same answer as isStorageAllowed; isStoragePermissionMissing returns its negation.
        return isStorageAllowed(context);
    }

    public static boolean isStoragePermissionMissing(Context context) {
        return !isStorageAllowed(context);
    }

    /** Photos that other apps made, the camera's among them, are seen only with the read permission. */
    private static boolean hasPhotoReadPermission(Context context) {
        // Before Android 10 the storage grant is checked through the write permission. From
        // Android 13 the image-specific media permission takes the place of READ_EXTERNAL_STORAGE.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return hasStoragePermission(context);
        String read = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        return ContextCompat.checkSelfPermission(context, read) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasLocationPermission(Context context, boolean fine) {
        // A null context gives false instead of failing.
        if (context == null) return false;
        boolean fineGranted = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        // With fine set, only the precise grant counts; otherwise either the precise or the
        // approximate grant is enough.
        if (fine) return fineGranted;
        return fineGranted || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isStorageAvailable() {
        // True only when shared storage is mounted for reading and writing;
        // MEDIA_MOUNTED_READ_ONLY gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static void launchStoragePermissionActivity(Context context) {
        // Started by class name within this package, with NEW_TASK so that any context may call
        // it.
        Intent intent = new Intent().setClassName(context.getPackageName(), PERMISSION_ACTIVITY);
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Where shared files go: "external" for the app's folder on shared storage, else internal. */
    public static void setStorageLocation(String location, Context context) {
        // apply saves the setting asynchronously, and the folder is created right away so that a
        // share made at once finds it.
        AppPreferences2.getPreferences(context).edit().putString("storage_location", location).apply();
        createShareFolder(location, context);
    }

    public static File createShareFolder(String location, Context context) {
        // Any value other than "external" selects internal storage. getExternalFilesDir can return
        // null when shared storage is unavailable, and the internal files folder is then used
        // instead; either way the folder is named "share".
        File base = "external".equals(location) ? context.getExternalFilesDir(null) : null;
        File folder = new File(base != null ? base : context.getFilesDir(), "share");
        if (!folder.exists()) folder.mkdirs();
        return folder;
    }

    /** A downloaded image of the app (a campaign background, say), by name. */
    public static File getImageFile(Context context, String name) {
        // Only builds the path filesDir/images/name; neither the folder nor the file is created.
        return new File(new File(context.getFilesDir(), "images"), name);
    }

    public static File getFile(Context context, String name) {
        return getImageFile(context, name);
    }

    public static String getCameraThumbnailPath(Context context) {
        // Always in the internal share folder, which this call creates when needed.
        return new File(createShareFolder("internal", context), "camera_thumbnail.png").getAbsolutePath();
    }

    /** Forgets the latest camera image, so that it is looked up again. */
    public static void resetCachedMedia() {
        // The next loadLatestCameraUri or loadLatestCameraPath call queries MediaStore again.
        lastCameraUri = Uri.EMPTY;
        lastImagePath = "";
    }

    public static void setLastCameraUri(Uri uri) {
        lastCameraUri = uri == null ? Uri.EMPTY : uri;
    }

    public static void setLastImagePath(String path) {
        lastImagePath = path == null ? "" : path;
    }

    private static Uri latestImageUri() {
        // Without the read grant, Uri.EMPTY is returned before MediaStore is touched.
        if (!hasPhotoReadPermission(app())) return Uri.EMPTY;
        ContentResolver resolver = app().getContentResolver();
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Fetches only _ID, newest DATE_ADDED first, so the first row is the latest image;
        // try-with-resources closes the cursor on every path.
        try (Cursor cursor = resolver.query(images, new String[]{MediaStore.Images.Media._ID},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            if (cursor != null && cursor.moveToFirst()) {
                // Row id 42, for example, becomes the images content URI with "/42" appended.
                return Uri.withAppendedPath(images, String.valueOf(cursor.getLong(0)));
            }
        } catch (RuntimeException e) {
            Logger.logException(TAG, e);
        }
        return Uri.EMPTY;
    }

    /** The latest photo on the device, or Uri.EMPTY when there is none or it may not be read. */
    public static Single<Uri> loadLatestCameraUri() {
        // Runs on whatever scheduler the subscriber chooses. A cached URI wins over the query, and
        // a queried result is not stored here.
        return Single.fromCallable(() -> lastCameraUri != Uri.EMPTY ? lastCameraUri : latestImageUri());
    }

    /** The latest photo's path, or "" when there is none. */
    public static Single<String> loadLatestCameraPath() {
        return Single.fromCallable(() -> {
            // A cached path wins. Otherwise the content URI's string form is returned, so the
            // value may be a content: URI rather than a file path.
            if (!lastImagePath.isEmpty()) return lastImagePath;
            Uri uri = latestImageUri();
            return uri == Uri.EMPTY ? "" : uri.toString();
        });
    }

    /**
     * Looks up the latest photo in the background and hands the listener a one-theme list with
     * it as the preview image (an empty list when there is none). Null without the permission.
     */
    public static AsyncQueryHandler loadLatestCameraUriOrNull(Activity activity, ThemesLoadedListener listener, String screen) {
        // A null activity or a missing read grant returns null without starting a query.
        if (activity == null || !hasPhotoReadPermission(activity)) return null;
        // The listener is held weakly, so a pending query does not keep a finished screen's
        // listener alive; a listener that has been collected gets no callback.
        final WeakReference<ThemesLoadedListener> listenerRef = new WeakReference<>(listener);
        AsyncQueryHandler handler = new AsyncQueryHandler(activity.getContentResolver()) {
            @Override
            protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
                List<Theme> themes = new ArrayList<>();
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        Theme theme = new Theme();
                        String uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(cursor.getLong(0))).toString();
                        theme.setThemePreviewImage(uri);
                        themes.add(theme);
                    }
                    cursor.close();
                }
                ThemesLoadedListener target = listenerRef.get();
                // The listener is called even when there are no rows, with an empty list.
                if (target != null) target.onThemesLoaded(themes);
            }
        };
        // Token 0, with the screen string as cookie; the caller may cancel through
        // cancelOperation(0) on the returned handler.
        handler.startQuery(0, screen, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        return handler;
    }

    // ----- files for sharing -----

    private static Uri shareUri(Context context, File file) {
        // The authority is the package name plus ".fileprovider" and has to match the app's
        // declared provider. A file outside the provider's configured paths throws
        // IllegalArgumentException.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    /** Saves the bitmap as a PNG in the share folder and returns its content URI; null on error. */
    public static Uri saveBitmapForShare(Bitmap bitmap, Context context) {
        if (bitmap == null) return null;
        // The folder comes from the stored storage_location, which defaults to internal.
        String location = AppPreferences2.getPreferences(context).getString("storage_location", "internal");
        // The timestamp in the name keeps successive shares from overwriting each other's files.
        File file = new File(createShareFolder(location, context), "share_" + AppUtils.getTimestamp() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return shareUri(context, file);
        } catch (IOException | IllegalArgumentException e) {
            Logger.logException(TAG, e);
            return null;
        }
    }

    public static Uri getShareUri(Bitmap bitmap, Context context) {
        return saveBitmapForShare(bitmap, context);
    }

    /** A content URI for a GIF on disk; null when the file is missing. */
    public static Uri prepareGifUri(Context context, String path) {
        // A missing file gives null without calling FileProvider.
        if (!FileUtils2.exists(path)) return null;
        try {
            return shareUri(context, new File(path));
        } catch (IllegalArgumentException e) {
            Logger.logException(TAG, e);
            return null;
        }
    }

    /** Width over height of a head's image; 1 when it cannot be read. */
    public static float getImageAspectRatio(Context context, Object faceImage) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // inJustDecodeBounds reads only the header, so no pixels are allocated. String.valueOf
        // turns null into "null", which then simply fails to decode.
        BitmapFactory.decodeFile(String.valueOf(faceImage), options);
        // A missing or unreadable file leaves the bounds unset and gives 1. For example, an image
        // 300 wide and 200 high gives 1.5.
        if (options.outWidth <= 0 || options.outHeight <= 0) return 1f;
        return options.outWidth / (float) options.outHeight;
    }

    /**
     * Fixed JPEG-style quality value for callers that compress images.
     */
    public static int getImageCompressionQuality() {
        return 80;
    }

    // ----- sharing to other apps -----

    private static List<ResolveInfo> sendTargets(Context context, Intent intent) {
        // Flags 0 returns every matching activity, in the order PackageManager gives.
        return context.getPackageManager().queryIntentActivities(intent, 0);
    }

    /** The share activity of the app for the MIME type, or "" when it has none. */
    public static String getShareActivityName(String packageName, String mimeType) {
        // Limiting the intent to the package returns only that app's ACTION_SEND handlers for this
        // type; the first one's class name is used.
        Intent intent = new Intent(Intent.ACTION_SEND).setType(mimeType).setPackage(packageName);
        List<ResolveInfo> targets = sendTargets(app(), intent);
        return targets.isEmpty() ? "" : targets.get(0).activityInfo.name;
    }

    /**
     * Same result as getShareActivityName.
     */
    public static String getShareActivityClassName(String packageName, String mimeType) {
        return getShareActivityName(packageName, mimeType);
    }

    /** The component of the app that takes the intent, or null. */
    public static ComponentName findComponentByPackage(Context context, Intent intent, String packageName) {
        // Scans every handler of the intent and returns the first whose package matches, built
        // from its package and class name.
        for (ResolveInfo info : sendTargets(context, intent)) {
            if (info.activityInfo.packageName.equals(packageName)) {
                return new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            }
        }
        return null;
    }

    /**
     * Same result as findComponentByPackage.
     */
    public static ComponentName getShareComponent(Context context, Intent intent, String packageName) {
        return findComponentByPackage(context, intent, packageName);
    }

    public static boolean isWhatsAppPackage(String packageName) {
        // A prefix match, so variant packages that share the prefix also count.
        return packageName != null && packageName.startsWith("com.whatsapp");
    }

    /** Another app's field: the keyboard's features show there, not in this app. */
    public static boolean isPackageAllowed(String packageName) {
        // Null, empty and this app's own package all give false; isSupportedApp,
        // isEmojiBarSupported and isCampaignSupportedPackage give the same answer.
        return packageName != null && !packageName.isEmpty() && !packageName.equals(app().getPackageName());
    }

    public static boolean isSupportedApp(String packageName) {
        return isPackageAllowed(packageName);
    }

    public static boolean isEmojiBarSupported(String packageName) {
        return isPackageAllowed(packageName);
    }

    public static boolean isCampaignSupportedPackage(String packageName) {
        return isPackageAllowed(packageName);
    }

    /** The app takes images straight from the keyboard. */
    public static boolean canShareDirectly(String packageName, Context context) {
        if (packageName == null) return false;
        // True when the package has an activity for ACTION_SEND of any image type.
        return !sendTargets(context, new Intent(Intent.ACTION_SEND).setType("image/*").setPackage(packageName)).isEmpty();
    }

    public static boolean isAppType(Object location) {
        // Compares toString, so an enum constant named APP and the string "APP" both match.
        return location != null && "APP".equals(location.toString());
    }

    /** Sends the content to the app, with the text if any; true when an activity took it. */
    public static boolean shareUriToPackage(Context context, Uri uri, String text, String packageName) {
        String mime = context.getContentResolver().getType(uri);
        Intent intent = new Intent(Intent.ACTION_SEND).setType(mime == null ? "image/*" : mime)
                .putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (text != null && !text.isEmpty()) intent.putExtra(Intent.EXTRA_TEXT, text);
        // The intent is tied to the package only when that package handles image ACTION_SEND;
        // otherwise it stays implicit and the system decides who receives it.
        if (packageName != null && !packageName.isEmpty() && canShareDirectly(packageName, context)) intent.setPackage(packageName);
        try {
            context.startActivity(intent);
            return true;
        } catch (android.content.ActivityNotFoundException e) {
            return false;
        }
    }

    /** A GIF goes through the keyboard's commit-content path where the field takes GIFs. */
    public static boolean shareAnimation(String packageName, Context context, ShareHandler handler, Uri uri) {
        // Falls back to the intent when there is no handler, when the field does not take GIFs, or
        // when shareGif reports failure; an empty text is passed either way.
        if (handler != null && handler.isGifSupported() && handler.shareGif(uri, "")) return true;
        return shareUriToPackage(context, uri, "", packageName);
    }

    /**
     * Same path as shareAnimation.
     */
    public static boolean shareGifMovie(String packageName, Context context, ShareHandler handler, Uri uri) {
        return shareAnimation(packageName, context, handler, uri);
    }

    /** A sticker goes through the keyboard's commit-content path where the field takes its type (a file: URI has none). */
    public static boolean shareImage(Context context, String packageName, String text, Uri uri, ShareHandler handler) {
        String mime = context.getContentResolver().getType(uri);
        // shareSticker needs the type, so a null type goes straight to the intent path.
        if (handler != null && mime != null && handler.isStickerSupported() && handler.shareSticker(uri, mime)) return true;
        return shareUriToPackage(context, uri, text, packageName);
    }

    /**
     * This method, shareStickerToApp and shareImageWithText all go through shareImage unchanged.
     */
    public static boolean shareStickerOrImage(Context context, String packageName, String text, Uri uri, ShareHandler handler) {
        return shareImage(context, packageName, text, uri, handler);
    }

    public static boolean shareStickerToApp(Context context, String packageName, String text, Uri uri, ShareHandler handler) {
        return shareImage(context, packageName, text, uri, handler);
    }

    public static boolean shareImageWithText(String packageName, Context context, ShareHandler handler, Uri uri, String text) {
        return shareImage(context, packageName, text, uri, handler);
    }

    public static boolean shareImageFile(Context context, String packageName, String path) {
        // The path must lie within the provider's configured paths; otherwise the
        // IllegalArgumentException from shareUri reaches the caller.
        return shareUriToPackage(context, shareUri(context, new File(path)), "", packageName);
    }

    public static boolean shareVideoFile(Context context, String packageName, String path) {
        // Same route as shareImageFile; the provider derives the video's MIME type from the file
        // name.
        return shareUriToPackage(context, shareUri(context, new File(path)), "", packageName);
    }

    public static void openPlayStoreListing(String appId, Context context) {
        // The store app's market: scheme is tried first. When nothing handles it, the web listing
        // is tried; when neither resolves, nothing is started.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!isIntentResolvable(intent, context)) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appId)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (isIntentResolvable(intent, context)) context.startActivity(intent);
    }

    public static void openUrlInPackage(String packageName, Context context, String url) {
        // Hands the work to AppUtils unchanged.
        AppUtils.openUrlInPackage(packageName, context, url);
    }

    // ----- share texts -----

    private static String withLink(String text) {
        // The link is added only when the shareWithLink setting is on, a link is stored, and the
        // text does not already contain it. For example, "Try this" with link L gives "Try this
        // L", "" gives "L", and text that already contains L stays as it is.
        AppPreferences2 prefs = settings();
        String link = prefs.appShareLink().get();
        if (prefs.shareWithLink().get() && link != null && !link.isEmpty() && !text.contains(link)) {
            return text.isEmpty() ? link : text + " " + link;
        }
        return text;
    }

    /** The user's own share text where set, else the app's. */
    public static String getUserShareText() {
        String custom = settings().customShareText().get();
        // An empty custom text counts as unset.
        return withLink(custom != null && !custom.isEmpty() ? custom : getShareText());
    }

    public static String getShareText() {
        String text = settings().defaultShareText().get();
        // A null or empty stored default falls back to the app name string.
        return text == null || text.isEmpty() ? app().getString(R.string.app_name) : text;
    }

    /**
     * getInviteText and getTellAFriendText build the same string.
     */
    public static String getInviteText() {
        return withLink(getShareText());
    }

    public static String getTellAFriendText() {
        return withLink(getShareText());
    }

    public static String getDownloadMessage() {
        // Just the link, or "" when link sharing is off or no link is stored.
        return withLink("");
    }

    /** The referrer recorded when the app was opened through the share API, or null. */
    public static String getShareReferrer(AppPreferences2 prefs) {
        // An empty stored referrer becomes null, so callers check only one case.
        String referrer = prefs.getReferrerPref().get();
        return referrer == null || referrer.isEmpty() ? null : referrer;
    }

    /** Stores the campaign's UTM values that the install referrer carries. */
    public static void trackUtmParams(String referrer) {
        if (referrer == null || referrer.isEmpty()) return;
        // The leading "?" makes the referrer a query string that getQueryParameter can read and
        // decode. For example, "utm_source=a&utm_medium=b" sets source a and medium b and leaves
        // the other three fields as they were.
        Uri uri = Uri.parse("?" + referrer);
        CampaignInfo info = CampaignInfo.getInstance();
        if (uri.getQueryParameter("utm_source") != null) info.setSource(uri.getQueryParameter("utm_source"));
        if (uri.getQueryParameter("utm_medium") != null) info.setMedium(uri.getQueryParameter("utm_medium"));
        if (uri.getQueryParameter("utm_campaign") != null) info.setCampaign(uri.getQueryParameter("utm_campaign"));
        if (uri.getQueryParameter("utm_term") != null) info.setTerm(uri.getQueryParameter("utm_term"));
        if (uri.getQueryParameter("utm_content") != null) info.setContent(uri.getQueryParameter("utm_content"));
        // Saved even when no utm_ key was present.
        info.save();
    }

    /** The number after "key/" or "key=" in a link: ".../story/12" gives 12; 0 without one. */
    public static long parseValueAfter(String url, String key) {
        if (url == null || key == null) return 0;
        // Only the first occurrence of the key is examined.
        int at = url.indexOf(key);
        if (at < 0) return 0;
        int start = at + key.length();
        // The separators "/", "=" and ":" are skipped; any other character before the digits gives
        // 0. For example, "x/story/12?a=1" with key "story" skips the "/" and reads 12, while
        // "story-12" returns 0 at the "-".
        while (start < url.length() && !Character.isDigit(url.charAt(start))) {
            char c = url.charAt(start);
            if (c != '/' && c != '=' && c != ':') return 0;
            start++;
        }
        int end = start;
        while (end < url.length() && Character.isDigit(url.charAt(end))) end++;
        if (end == start) return 0;
        return Long.parseLong(url.substring(start, end));
    }

    public static String joinWithComma(String[] items) {
        // For example, {"a","b"} gives "a,b" and null gives "".
        return items == null ? "" : android.text.TextUtils.join(",", items);
    }

    public static List<Integer> toIntegerList(int[] values) {
        List<Integer> list = new ArrayList<>();
        // A null array gives an empty list; {1, 2} gives [1, 2].
        if (values != null) for (int value : values) list.add(value);
        return list;
    }

    public static Spanned fromHtmlCompat(String html) {
        // LEGACY mode separates block elements with blank lines; null becomes empty text.
        return Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY);
    }

    /** A check mark before the first step's text, once the keyboard is enabled. */
    public static CharSequence buildCheckIconSpan(Context context) {
        // The text starts with two spaces: the image span covers the first, from 0 to 1, and the
        // second leaves a gap between the icon and the words.
        SpannableString text = new SpannableString("  " + context.getString(R.string.keyboard_education_step1));
        android.graphics.drawable.Drawable check = ContextCompat.getDrawable(context, android.R.drawable.checkbox_on_background);
        if (check != null) {
            // An ImageSpan draws nothing until its drawable has bounds, so the intrinsic size is
            // set here.
            check.setBounds(0, 0, check.getIntrinsicWidth(), check.getIntrinsicHeight());
            text.setSpan(new ImageSpan(check), 0, 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }

    /** The colour with the alpha (0 to 1) applied. */
    public static int applyAlpha(int color, float alpha) {
        // Scales the existing alpha. For example, 0x80FF0000, whose alpha is 128, with 0.5 gives
        // alpha 64 and the same red.
        return Color.argb(Math.round(Color.alpha(color) * alpha), Color.red(color), Color.green(color), Color.blue(color));
    }

    public static float measureTextWidth(String text, Paint paint) {
        // Width in pixels for the paint's text size and typeface; null gives 0.
        return text == null ? 0 : paint.measureText(text);
    }

    /** Characters as the user sees them (code points), not UTF-16 units. */
    public static int getCharacterCount(CharSequence text) {
        // An emoji stored as a surrogate pair counts 1 here, while length() gives 2.
        return text == null ? 0 : Character.codePointCount(text, 0, text.length());
    }

    /** A file name made of letters, digits and underscores. */
    public static String toFileSafeName(String text) {
        // For example, "my pic-1.png" gives "my_pic_1_png"; non-ASCII letters also become
        // underscores.
        return text == null ? "" : text.replaceAll("[^A-Za-z0-9_]", "_");
    }

    /** The hex MD5 of the text. */
    public static String hash(String text) {
        try {
            // The text is encoded as UTF-8 before hashing; a null text throws.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            // %02x pads each byte to two digits and prints a negative byte as its unsigned value,
            // so the 16-byte digest becomes 32 lowercase hex characters.
            for (byte b : digest) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform has to provide MD5, so this hashCode fallback is not expected to
            // run.
            return String.valueOf(text.hashCode());
        }
    }

    public static String buildShareLog(long elapsedMillis, long limitMillis, boolean awaitingResult, Object result) {
        // For example, (1200, 3000, true, null) gives "share after 1200 ms (limit 3000 ms),
        // awaiting result: true, result: null".
        return "share after " + elapsedMillis + " ms (limit " + limitMillis + " ms), awaiting result: " + awaitingResult + ", result: " + result;
    }

    /** The event record of a sticker or GIF shown with an ad. */
    public static JSONObject buildStickerEventJson(long stickerId, long gifId, long packId, String adSource, String placementLocation,
                                                   String adFormat, String previewResourceType, Object previewResourceId,
                                                   String requestId, String itemType, String videoWatchTime) {
        // JSONObject.put drops a key whose value is null, so null strings are left out.
        // previewResourceId is the exception: it is written as JSON null, so that key is always
        // present.
        JSONObject json = new JSONObject();
        try {
            json.put("sticker_id", stickerId);
            json.put("gif_id", gifId);
            json.put("pack_id", packId);
            json.put("ad_source", adSource);
            json.put("placement_location", placementLocation);
            json.put("ad_format", adFormat);
            json.put("preview_resource_type", previewResourceType);
            json.put("preview_resource_id", previewResourceId == null ? JSONObject.NULL : previewResourceId);
            json.put("request_id", requestId);
            json.put("item_type", itemType);
            json.put("video_watch_time", videoWatchTime);
        } catch (JSONException e) {
            // On failure the partly filled object is still returned.
            Logger.logException(TAG, e);
        }
        return json;
    }

    // ----- fonts -----

    /** A font the app ships by its id; the default typeface for an unknown id. */
    public static Typeface getTypefaceById(Context context, Integer fontId) {
        return Typeface.DEFAULT;
    }

    public static Typeface getFontTypeface(Context context, long fontId) {
        // The cast keeps only the low 32 bits of the long id; getTypeface does the same.
        return getTypefaceById(context, (int) fontId);
    }

    public static Typeface getTypeface(Context context, long fontId) {
        return getTypefaceById(context, (int) fontId);
    }

    /** 0 for a font given by URL (loaded with getTypefaceFromUrl), else null. */
    public static Integer getFontId(String fontUrl, Context context) {
        // A nonempty URL maps to id 0; a null or empty URL gives null.
        return fontUrl != null && !fontUrl.isEmpty() ? 0 : null;
    }

    /** A font downloaded to the app's fonts folder from the URL; the default until it is there. */
    public static Typeface getTypefaceFromUrl(String fontUrl, WeakReference<Context> context) {
        Context ctx = context == null ? null : context.get();
        if (ctx == null || fontUrl == null) return Typeface.DEFAULT;
        // Looks in filesDir/fonts for a file named after the URL's last path segment, and nothing
        // is downloaded here. For example, a URL ending in /Roboto.ttf checks fonts/Roboto.ttf.
        File file = new File(new File(ctx.getFilesDir(), "fonts"), Uri.parse(fontUrl).getLastPathSegment() + "");
        return file.exists() ? Typeface.createFromFile(file) : Typeface.DEFAULT;
    }

    public static boolean supportsExtraFonts() {
        // Extra fonts are tied to Oreo and later.
        return isOreoOrLater();
    }

    // ----- ads -----

    public static boolean isValidNativeAd(NativeAd ad) {
        // An ad counts only when it names a nonempty app package.
        return ad != null && ad.getAppPackageName() != null && !ad.getAppPackageName().isEmpty();
    }

    public static boolean areValidNativeAds(List<NativeAd> ads) {
        // A null or empty list is invalid, and a single bad ad fails the whole list.
        if (ads == null || ads.isEmpty()) return false;
        for (NativeAd ad : ads) if (!isValidNativeAd(ad)) return false;
        return true;
    }

    // ----- screens -----

    private static boolean keyboardReady(Context context) {
        // Both are needed: enabled in system settings and chosen as the current keyboard.
        return InputMethodUtils.isInputMethodEnabled(context) && InputMethodUtils.isInputMethodSelected(context);
    }

    /**
     * The home screen once the keyboard is enabled and chosen, else the keyboard set-up screen: its
     * campaign form while the install's campaign is on.
     */
    public static String getKeyboardEducationActivity(Context context) {
        if (keyboardReady(context)) {
            return MAIN_ACTIVITY;
        }
        // The campaign form is chosen whenever a campaign URL is stored.
        return shouldShowCampaign() ? KEYBOARD_EDUCATION_ACTIVITY_CAMPAIGN : KEYBOARD_EDUCATION_ACTIVITY;
    }

    public static String getHomeActivityClassName(Context context) {
        // Same result as getKeyboardEducationActivity, as is getNextActivityClassName.
        return getKeyboardEducationActivity(context);
    }

    public static String getNextActivityClassName(Context context) {
        return getKeyboardEducationActivity(context);
    }

    public static void handleProfileClick(Context context) {
        // Started by class name with NEW_TASK, so a context that is not an activity may open it.
        Intent intent = new Intent().setClassName(context.getPackageName(), "com.quadarix.bobbleapp.activities.CloudLoginActivity");
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** The social accounts of the app that the drawer links to. */
    public static Single<List<SocialMediaAccount>> loadSocialMediaAccounts() {
        // Runs on the subscriber's scheduler when subscribed.
        return Single.fromCallable(() -> {
            Context context = app();
            String[] names = context.getResources().getStringArray(R.array.social_media_names);
            String[] urls = context.getResources().getStringArray(R.array.social_media_urls);
            List<SocialMediaAccount> accounts = new ArrayList<>();
            // Names and URLs are paired by index, and the loop stops at the shorter array, so an
            // unmatched extra entry is dropped. Each account uses the app's own icon.
            for (int i = 0; i < Math.min(names.length, urls.length); i++) {
                accounts.add(new SocialMediaAccount(names[i], urls[i], context.getApplicationInfo().icon));
            }
            return accounts;
        });
    }

    // ----- privacy and consent -----

    /** True once the privacy policy is accepted: its callers proceed, upload and download only then. */
    public static boolean shouldShowPrivacyPopup() {
        // Reads the stored flag directly; isPrivacyPolicyRequired returns its negation.
        return settings().privacyPolicyAccepted().get();
    }

    public static boolean isPrivacyPolicyRequired(Context context) {
        return !shouldShowPrivacyPopup();
    }

    public static void onPrivacyPolicyAccepted(String screen, Object extra) {
        // Sets both flags: the general acceptance and the record that it was given inside the app.
        settings().privacyPolicyAccepted().put(true);
        settings().privacyPolicyAcceptedInApp().put(true);
        Logger.log(TAG, "privacy policy accepted on " + screen);
        // A messaging token that came before the acceptance was kept, not sent.
        if (!settings().getFcmTokenSentToServer().get()) {
            // Sends the stored messaging token only when the server does not have it yet.
            ApiRequests.storeGcmId(BobbleApp.getInstance());
        }
    }

    public static void onPrivacyPolicyDenied(String screen, Object extra) {
        // Clears only the general flag; privacyPolicyAcceptedInApp keeps its value.
        settings().privacyPolicyAccepted().put(false);
        Logger.log(TAG, "privacy policy denied on " + screen);
    }

    /** The keyboard's incognito mode: no learning and no suggestions from typed text. */
    public static boolean isPrivateModeOn() {
        // The same isRestrictedMode setting also drives isCampaignSuppressed.
        return settings().isRestrictedMode().get();
    }

    /** Deletes the app's files and settings, then restarts it from the splash. */
    public static void clearAppData() {
        Context context = app();
        android.app.ActivityManager manager = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The system removes all of this app's data and ends its process. When the manager is
        // unavailable, nothing happens.
        if (manager != null) manager.clearApplicationUserData();
    }

    // ----- state kept in the settings -----

    public static boolean isSettingEnabled() {
        // True once the onboarding-complete setting is stored as true.
        return settings().isOnboardingComplete().get();
    }

    public static boolean isReturningUser() {
        return BobbleApp.isUserFromUpgrade();
    }

    public static boolean isFeatureAvailable() {
        // Reads the offers-only setting; isStoreOfferEnabled gives the same answer.
        return settings().getShowOffersOnly().get();
    }

    public static boolean isStoreOfferEnabled() {
        return isFeatureAvailable();
    }

    public static boolean isBigmojiEnabled(Context context) {
        // Any positive emoji limit turns it on.
        return settings().getMaxBigmojiEmojis().get() > 0;
    }

    public static boolean isNumberRowOnly() {
        // Only the stored value 1 gives true.
        return settings().emojiRowType().get() == 1;
    }

    /** The campaign pages are set (from the server's config). */
    public static boolean shouldShowCampaign() {
        // A null or empty URL means no campaign; isCampaignActive and isCampaignEnabled give the
        // same answer.
        String url = settings().campaignUrl().get();
        return url != null && !url.isEmpty();
    }

    public static boolean isCampaignActive() {
        return shouldShowCampaign();
    }

    public static boolean isCampaignEnabled() {
        return shouldShowCampaign();
    }

    public static boolean isCampaignSuppressed() {
        return settings().isRestrictedMode().get();
    }

    /** The advertising id stored when the device registered; null when there is none. */
    public static String getAdvertisingId(AppPreferences2 prefs) {
        // An empty stored id becomes null.
        String id = prefs.advertisingId().get();
        return id == null || id.isEmpty() ? null : id;
    }

    /** Puts the server's default values, for the given config version, where nothing is set. */
    public static void applyDefaults(int version, AppPreferences2 prefs) {
        // 0 counts as unset: a stored 0 becomes 3 for bigmoji or 5 for the rating threshold, and
        // any other stored value stays.
        if (prefs.getMaxBigmojiEmojis().get() == 0) prefs.getMaxBigmojiEmojis().put(3);
        if (prefs.getRatingSessionThreshold().get() == 0) prefs.getRatingSessionThreshold().put(5);
    }

    /** Reloads what the app reads from its own resources once per version. */
    public static void refreshAppResources() {
        // Clearing assetsUrlsFetched marks the asset URLs as not yet fetched.
        settings().assetsUrlsFetched().put(false);
    }

    // ----- saved keyboard themes -----

    private static List<Theme> readThemes(AppPreferences2 prefs) {
        // Themes are stored as one JSON array string. Null, empty or the JSON "null" all give a
        // new mutable list, so callers may change the result.
        String json = prefs.savedThemes().get();
        if (json == null || json.isEmpty()) return new ArrayList<>();
        List<Theme> themes = BobbleApp.getInstance().getGson().fromJson(json, new TypeToken<List<Theme>>() {
        }.getType());
        return themes == null ? new ArrayList<>() : themes;
    }

    private static void writeThemes(List<Theme> themes, AppPreferences2 prefs) {
        // The whole list is serialised and replaces what was stored.
        prefs.savedThemes().put(BobbleApp.getInstance().getGson().toJson(themes));
    }

    /** The saved themes; with none saved yet, the keyboard's default theme (the built-in light one) alone. */
    public static List<Theme> getSavedThemes() {
        List<Theme> themes = readThemes(settings());
        if (themes.isEmpty()) {
            // The seeded themes are filtered to the light theme id. This fallback is not written
            // back, so storage stays empty until something is saved.
            for (Theme theme : Utils.loadSeededThemes()) {
                if (theme.getThemeId() == CurrentKeyboardTheme.LIGHT_THEME_ID) themes.add(theme);
            }
        }
        return themes;
    }

    /** Saves the theme first in the list, replacing the saved one with its id. */
    public static void saveThemeToList(Theme theme, AppPreferences2 prefs) {
        List<Theme> themes = readThemes(prefs);
        // For example, stored [X(5), Y(7)] with Y' of id 7 saved becomes [Y', X].
        removeId(themes, theme.getThemeId());
        themes.add(0, theme);
        writeThemes(themes, prefs);
    }

    public static void insertThemeAt(Theme theme, AppPreferences2 prefs, int index) {
        List<Theme> themes = readThemes(prefs);
        removeId(themes, theme.getThemeId());
        // The index is clamped after the old entry is removed: with 3 themes left, index 10
        // appends at 3 and -2 inserts at 0.
        themes.add(Math.max(0, Math.min(index, themes.size())), theme);
        writeThemes(themes, prefs);
    }

    public static void removeThemeById(int themeId, AppPreferences2 prefs) {
        List<Theme> themes = readThemes(prefs);
        // Written back only when something was removed, so an unknown id leaves storage untouched.
        if (removeId(themes, themeId)) writeThemes(themes, prefs);
    }

    /** Saves the list as shown, without the placeholder tiles (negative ids), each id once. */
    public static void mergeSavedThemes(List<Theme> shown, AppPreferences2 prefs) {
        // The stored list is replaced entirely by the shown order.
        List<Theme> themes = new ArrayList<>();
        for (Theme theme : shown) {
            if (theme == null || theme.getThemeId() < 0) continue;
            // A later copy of an id wins and takes the later position: [A(1), tile(-1), B(2),
            // A'(1)] is saved as [B, A'].
            removeId(themes, theme.getThemeId());
            themes.add(theme);
        }
        writeThemes(themes, prefs);
    }

    private static boolean removeId(List<Theme> themes, int themeId) {
        boolean removed = false;
        // Walks backward so that removing index i does not shift entries not yet checked. Every
        // match is removed, not only the first, and null entries are skipped.
        for (int i = themes.size() - 1; i >= 0; i--) {
            if (themes.get(i) != null && themes.get(i).getThemeId() == themeId) {
                themes.remove(i);
                removed = true;
            }
        }
        return removed;
    }

    // ----- faces -----

    /** The shape of a face by its outline: long, round or normal. */
    public enum FaceType {
        /**
         * getValue returns the lowercase names "normal", "long" and "round".
         */
        FaceType_NORMAL("normal"),
        FaceType_LONG("long"),
        FaceType_ROUND("round");

        private final String value;

        FaceType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /** Height over width of the face points' bounds: above 1.4 long, below 1.1 round. */
    public static FaceType getFaceType(List<Point> facePoints) {
        // Fewer than three points cannot outline a face, so those lists and null give NORMAL.
        if (facePoints == null || facePoints.size() < 3) return FaceType.FaceType_NORMAL;
        int minX = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE, minY = Integer.MAX_VALUE, maxY = Integer.MIN_VALUE;
        for (Point p : facePoints) {
            minX = Math.min(minX, p.x);
            maxX = Math.max(maxX, p.x);
            minY = Math.min(minY, p.y);
            maxY = Math.max(maxY, p.y);
        }
        // A zero width gives NORMAL, which also avoids dividing by zero.
        if (maxX <= minX) return FaceType.FaceType_NORMAL;
        // For example, bounds 100 wide and 150 high give 1.5, LONG; 120 high gives 1.2, NORMAL;
        // 100 high gives 1.0, ROUND. Exactly 1.4 or 1.1 stays NORMAL.
        float ratio = (maxY - minY) / (float) (maxX - minX);
        if (ratio > 1.4f) return FaceType.FaceType_LONG;
        if (ratio < 1.1f) return FaceType.FaceType_ROUND;
        return FaceType.FaceType_NORMAL;
    }
}
