/*
 * Renders one animated sticker request to a GIF, WebP or WebM file with the native 2D animation
 * engine. run picks a localized caption and calls buildAnimationJson to rewrite the entity's
 * animation JSON. That rewrite fills in absolute file paths, generated text images and normalized
 * head face points. run then configures, initializes and renders the engine, and reports failures
 * through the request's onResult with empty values and success through onRenderComplete. While
 * rendering, the engine's first frame is passed to the request, and a delayed runnable may show a
 * "taking longer" toast. Fields carry state between steps: localizedText, paletteMat,
 * headsProcessed and rendered, so buildAnimationJson must run before the runningBuggyText flag is
 * computed.
 */
package com.quadarix.bobbleapp.sticker2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Handler;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Base64;
import android.widget.Toast;

import com.android.inputmethod.EventLogger.BobbleAnimationRenderingTimeLogger;
import com.android.inputmethod.EventLogger.BuggyRenderingTimeLogger;
import com.android.inputmethod.latin.utils.LocaleUtils;
import com.facebook.device.yearclass.YearClass;
import com.google.gson.reflect.TypeToken;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.analytics.EventTracker;
import com.quadarix.bobbleapp.analytics.ImageCache;
import com.quadarix.bobbleapp.database.GifEntity;
import com.quadarix.bobbleapp.languages.ActiveLanguagesHolder;
import com.quadarix.bobbleapp.executor.TaskExecutor;
import com.quadarix.bobbleapp.prefs.AppPreferences;
import com.quadarix.bobbleapp.prefs.AppPreferences2;
import com.quadarix.bobbleapp.prefs.ContentPreferences;
import com.quadarix.bobbleapp.util.AppConstants2;
import com.quadarix.bobbleapp.util.AppUtils;
import com.quadarix.bobbleapp.util.FileUtils2;
import com.quadarix.bobbleapp.util.ImageUtils;
import com.quadarix.bobbleapp.util.Logger;
import com.quadarix.bobbleapp.util.MediaStorage;
import com.quadarix.bobbleapp.util.ShareUtils2;
import com.quadarix.bobbleapp.util.StringUtils2;
import com.quadarix.bobbleapp.nativeapi.animation.BobbleAnimationEngine2D;
import com.quadarix.bobbleapp.nativeapi.mat.BobbleMat;
import com.quadarix.bobblesdk.core.model.BobbleHead;

import java.io.File;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GifRenderRunnable implements BobbleAnimationEngine2D.IFirstFrameListener, Runnable {
    private BobbleApp bobbleApp;
    private Runnable timeoutRunnable;
    /**
     * Source of every input copied in the constructor and the sink for every callback: onResult,
     * onRenderComplete, onFirstFrameRendered and the render-finished flag.
     */
    private AnimationRequest request;
    /**
     * Starts as the request's text and may be replaced in run by a string from the entity's
     * localized-text JSON; buildAnimationJson then uses it for on-the-fly and text drawables.
     */
    private String localizedText;
    private Context context;
    private final String logTag = GifRenderRunnable.class.getSimpleName();
    private GifEntity animationRecord;
    private AppPreferences2 preferenceStore;
    private AppConstants2.ShareTarget inputSource;
    private String gifPath;
    private boolean alphaChannel;
    /**
     * Stays null unless buildAnimationJson finds and loads the palette file; a null value makes
     * runningBuggyText false.
     */
    private BobbleMat paletteMat = null;
    /**
     * Used only as the log tag in deliverFirstFrame.
     */
    private final String callbackTag = "onFirstFrameResult";

    /**
     * Read by the timeout runnable, so a toast is only shown while this is still false.
     */
    private boolean rendered = false;
    /**
     * Set by buildAnimationJson as soon as one heads_assets entry is processed; any head
     * processing forces runningBuggyText to false.
     */
    private boolean headsProcessed = false;

    /**
     * Created with the no-argument constructor, so it binds to the Looper of the thread that
     * builds this object; that thread must have a Looper or the constructor throws.
     */
    private Handler handler;
    /**
     * Delay in milliseconds before the slow-render toast check runs, i.e. 10 seconds after it is
     * posted in run.
     */
    private final long timeoutMillis = 10000;

    private final BobbleHead headInfo;
    /**
     * Passed unchanged to onRenderComplete as timing values; this class only assigns them their
     * initial zero.
     */
    private long renderTime = 0, loadTime = 0, decodeTime = 0, encodeTime = 0;

    private boolean wasCancelled = false;
    private boolean pendingFirstFrame = true;

    private AnimationRequest.OutputFormat outputFormat;

    /**
     * Snapshots everything run needs from the request, so later changes to the request's getters
     * are not seen. The timeout runnable is built here but only posted from run.
     */
    public GifRenderRunnable(AnimationRequest task) {
        request = task;
        headInfo = task.getBobbleHead();
        animationRecord = task.getGifEntity();
        localizedText = task.getText();
        inputSource = task.getShareTarget();
        context = task.getContext();
        preferenceStore = BobbleApp.getInstance().getSettings();
        gifPath = task.getOutputPath();
        bobbleApp = BobbleApp.getInstance();

        handler = new Handler();
        timeoutRunnable = createTimeoutRunnable();

        outputFormat = request.getOutputFormat();
        alphaChannel = request.isAlphaChannel();
    }

    /**
     * Entry point on the worker thread. It resolves the caption, builds the engine JSON, renders
     * to gifPath and reports the outcome. Each failure path reports onResult with null and zero
     * values. An existing output file causes a silent return with no callback.
     */
    @Override
    public void run() {
        // Without an entity there is no animation JSON to build, so the request is answered with
        // an empty result straight away.
        if (animationRecord == null) {
            Logger.log(logTag, "run");
            request.onResult(null, "", 0.0, 0.0, 0.0, 0.0, 0.0, 0.0);
            return;
        }

        // notifyIfCancelled only reports; the method keeps running after it returns.
        notifyIfCancelled();
        String name;
        String jsonText = animationRecord.getLocalizedTexts();
        Locale locale;
        String suggestedText;
        BobbleApp.getInstance().getSettings();
        // Caption lookup tries the full language tag first, then the bare language code. For
        // example, with lang "en_IN" the JSON key "en_IN" wins if present, otherwise "en" is used.
        // If neither key exists or the JSON is malformed, the request's own text stays.
        if (StringUtils2.isNotEmpty(jsonText)) {
            String lang;
            // Keyboard shares follow the currently active keyboard layout; other share targets use
            // the stored keyboard-language preference.
            if (inputSource == AppConstants2.ShareTarget.KEYBOARD) {
                lang = ActiveLanguagesHolder.getInstance().getActiveLayout().getLanguageLocale();
            } else {
                lang = preferenceStore.getKeyboardLanguagePref().get();
            }
            locale = LocaleUtils.constructLocaleFromString(lang);
            // An unparseable tag leaves name empty, so only the full-tag lookup can match.
            if (locale == null) {
                name = "";
            } else {
                name = locale.getLanguage();
            }
            try {
                JSONObject jsonObject = new JSONObject(jsonText);
                if (jsonObject.has(lang)) {
                    suggestedText = jsonObject.getString(lang);
                    localizedText = suggestedText;
                } else if (jsonObject.has(name)) {
                    suggestedText = jsonObject.getString(name);
                    localizedText = suggestedText;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            Logger.log(logTag, "gifRunnable");

            long startTime = System.currentTimeMillis();
            notifyIfCancelled();
            // Must run before runningBuggyText is computed below, because it sets paletteMat and
            // headsProcessed as side effects.
            String animationJson = buildAnimationJson();
            notifyIfCancelled();
            // buildAnimationJson signals a missing required asset or a parse failure with an empty
            // string, and a missing output path makes rendering pointless, so both end with an
            // empty result.
            if (StringUtils2.isEmpty(gifPath) || (animationJson != null && animationJson.isEmpty())) {
                Logger.log(logTag, "Found empty GIFPath or jsonInfo");
                request.onResult(null, "", 0.0, 0.0, 0.0, 0.0, 0.0, 0.0);
                return;
            }
            // An already existing output file is treated as done; the method returns without
            // invoking any request callback.
            if (FileUtils2.fileExists(context, gifPath)) {
                return;
            }

            // By Java precedence the delay is scheduled when the slow-render toast preference is
            // on and data is not ready, or when setup is done but the app is not initialized.
            // These are the same two cases the timeout runnable checks.
            if (preferenceStore.getSlowRenderToastPref().get() && (!bobbleApp.isDataReady())
                    || ((bobbleApp.isSetupDone() && (!bobbleApp.isInitialized())))) {
                handler.postDelayed(timeoutRunnable, timeoutMillis);
            }

            BobbleAnimationEngine2D gifAdapter = new BobbleAnimationEngine2D();

            // Passed to onRenderComplete as its last argument. It is true only if a palette was
            // loaded, a context exists, the text is null or has no surrogate pairs, and no head
            // assets were processed.
            boolean runningBuggyText = paletteMat != null && context != null && (localizedText == null || !containsSurrogatePair(localizedText)) && !headsProcessed;

            // Defaults to the content-preference quality and is overridden by webp_quality in the
            // built foreground character. If the JSON lacks that object, the exception is printed
            // and the default is kept. The value is only applied for WebP output.
            int transparentGifQualityLevel = ContentPreferences.getInstance().getTransparentGifQualityLevel();

            try {
                JSONObject jsonObject = new JSONObject(animationJson);
                JSONObject foregroundCharacter = jsonObject.getJSONObject("animation_foreground_character");
                if (foregroundCharacter.has("webp_quality")) {
                    transparentGifQualityLevel = foregroundCharacter.getInt("webp_quality");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Selects the container for gifPath; only WebP also receives the alpha flag and
            // quality, and an unmatched format leaves the engine without an output target.
            switch (outputFormat) {
                case ANIMATION_GIF:
                    gifAdapter.setOutputGIF(gifPath);
                    break;
                case ANIMATION_WEBP:
                    gifAdapter.setOutputWEBP(gifPath);
                    gifAdapter.setAlphaChannelWEBP(alphaChannel);
                    gifAdapter.setQuality(transparentGifQualityLevel);
                    break;
                case ANIMATION_WEBM:
                    gifAdapter.setOutputWEBM(gifPath);
                    break;
                default:
                    break;
            }

            gifAdapter.setAnimationJsonData(animationJson);

            // Keyboard renders scale the surface by the device year class. 2011 gives 1.33, 2012
            // gives 1.7 and any year from 2013 up gives 2.02. Lower or unrecognised values keep
            // the engine default.
            if (request.isFromKeyboard()) {
                int yearClass = YearClass.get(context);
                switch (yearClass) {
                    case 2011:
                        gifAdapter.setSurfaceScaling(1.33f);
                        break;
                    case 2012:
                        gifAdapter.setSurfaceScaling(1.7f);
                        break;
                    default:
                        if (yearClass >= 2013)
                            gifAdapter.setSurfaceScaling(2.02f);
                        break;
                }
            }

            notifyIfCancelled();
            // Settings above must all be applied before init, because hasError is read right after
            // it and reflects the configured JSON and output.
            gifAdapter.init();
            notifyIfCancelled();

            if (gifAdapter.hasError()) {
                Logger.log(logTag, "hasError with errorMessage" + gifAdapter.getErrorMessage());
                EventTracker.getInstance().logEvent("ERROR LOG", "GIF REQUEST RUNNABLE", "ENGINE 2D ERROR",
                        gifAdapter.getErrorMessage(), System.currentTimeMillis() / 1000L, AppConstants2.Count.THREE);
                request.onResult(null, "", 0.0, 0.0, 0.0, 0.0, 0.0, 0.0);
                rendered = false;
            } else {
                // The render-finished flag is cleared before render and set after it returns. The
                // first-frame listener is registered for exactly the span of this render call.
                request.setRenderFinished(false);
                gifAdapter.setFirstFrameListener(this);
                gifAdapter.render();
                gifAdapter.unRegisterFirstFrameListener();
                request.setRenderFinished(true);

                rendered = true;
                // Elapsed wall time in milliseconds since the start of the try. Bobble GIFs are
                // not logged; other renders go to the buggy or regular timing logger depending on
                // the entity.
                long endTime = System.currentTimeMillis() - startTime;

                if (!animationRecord.isBobbleGif()) {
                    if (animationRecord.isBuggy()) {
                        BuggyRenderingTimeLogger.getInstance().addBuggyTotalRunningTimes(endTime);
                    } else {
                        BobbleAnimationRenderingTimeLogger.getInstance().addGifTotalRunningTimes(endTime);
                    }
                }

                // Integer division turns milliseconds into whole seconds for the callback, e.g.
                // 2750 ms becomes 2.
                endTime /= 1000L;
                notifyIfCancelled();

                try {
                    // The engine's status JSON supplies total_init_time for the callback. The
                    // entity is marked rendered even if the size check below rejects the file.
                    JSONObject jsonObject = new JSONObject(gifAdapter.getStatusJSON());
                    animationRecord.setRendered(true);
                    File gifFile = new File(gifPath);
                    // Files at or over the configured maximum share size are rejected: with a
                    // limit of 500000 bytes, a 500000-byte file fails. The rejection logs the gif
                    // id, target package, size and that package's version, then reports an empty
                    // result.
                    if (gifFile.length() >= ContentPreferences.getInstance().getMaxAnimatedWebpShareSize()) {
                        JSONObject shareFailedDetails = new JSONObject();
                        shareFailedDetails.put("gif_id", animationRecord.getId());
                        shareFailedDetails.put("package_name", request.packageName);
                        shareFailedDetails.put("filesize", gifFile.length());
                        shareFailedDetails.put("package_app_version", AppUtils.getAppVersion(request.packageName));

                        EventTracker.getInstance().logEvent("ERROR LOG", "Transparent GIF Share Failed", "transparent_gif_share_failed", shareFailedDetails.toString(),
                                System.currentTimeMillis() / 1000L, AppConstants2.Count.THREE);

                        Logger.log(logTag, "Found big gif");
                        request.onResult(null, "", 0.0, 0.0, 0.0, 0.0, 0.0, 0.0);
                    } else {
                        Logger.log(logTag, "Found valid gif");
                        request.onRenderComplete(gifPath, gifAdapter.getStatusJSON(), endTime, loadTime, renderTime, decodeTime,
                                encodeTime, jsonObject.getLong("total_init_time"), runningBuggyText);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log(logTag, "Found exception");
            request.onResult(null, "", 0.0, 0.0, 0.0, 0.0, 0.0, 0.0);
            rendered = false;
        }
    }

    /**
     * Produces the JSON string the engine consumes, or "" when the entity is null, a required file
     * is missing or parsing throws. The input is the entity's animation JSON with every referenced
     * asset rewritten to an absolute path. Drawables whose files cannot be found are dropped, and
     * head assets get normalized chin and eye-center points. Each missing required file logs an
     * error event naming its path.
     */
    public String buildAnimationJson() {
        String drawablePath;
        JSONObject animationRecordJSON;
        JSONArray drawableArray;
        String type;
        GifEntity gifEntity = animationRecord;
        if (gifEntity != null) {
            notifyIfCancelled();

            // Pack directory under the app's file path, built from the entity's pack id and ending
            // with a separator, so filenames are appended directly without another separator.
            String animationPackPath = AppPreferences.getInstance().getFilePath(File.separator +
                    "resources" + File.separator +
                    "bobbleAnimationPack" + File.separator +
                    "bobble_animation_pack_" + gifEntity.getPackId() + File.separator);
            try {
                String filePath;
                JSONObject animationObject = new JSONObject(gifEntity.getAnimationJson());

                // A background that names a file makes that file mandatory: if it is missing the
                // whole build fails with "", otherwise its absolute path is stored under "path".
                if (animationObject.has("animation_background")) {
                    JSONObject background = animationObject.getJSONObject("animation_background");
                    if (background.has("filename")) {
                        filePath = animationPackPath + background.getString("filename");
                        if (!FileUtils2.fileExists(context, filePath)) {
                            EventTracker.getInstance().logEvent("ERROR LOG", "GIF REQUEST RUNNABLE", "animation_background",
                                    "file_not_present_at_" + filePath, System.currentTimeMillis() / 1000L, AppConstants2.Count.THREE);
                            return "";
                        } else {
                            background.put("path", filePath);
                            animationObject.put("animation_background", background);
                        }
                    }
                }

                // The palette is optional: a missing file or a failed BobbleMat load leaves
                // paletteMat null rather than failing the build.
                if (animationObject.has("palette_and_mapping_filename")) {
                    String paletteFilePath = animationPackPath + animationObject.getString("palette_and_mapping_filename");
                    if (FileUtils2.fileExists(context, paletteFilePath)) {
                        try {
                            paletteMat = new BobbleMat(paletteFilePath);
                        } catch (Exception ignored) {
                        }
                    }
                }

                if (animationObject.has("palette_and_mapping_info")) {
                    JSONObject paletteAndMappingInfo = animationObject.getJSONObject("palette_and_mapping_info");
                    if (paletteAndMappingInfo.has("width") && paletteAndMappingInfo.has("height") && paletteAndMappingInfo.has("data")) {
                        int width = paletteAndMappingInfo.getInt("width");
                        int height = paletteAndMappingInfo.getInt("height");
                        String base64Image = paletteAndMappingInfo.getString("data");
                        byte[] bytes = Base64.decode(base64Image, Base64.DEFAULT);
                    }
                }

                notifyIfCancelled();
                if (animationObject.has("animation_foreground_character")) {
                    JSONObject gifCharacter = animationObject.getJSONObject("animation_foreground_character");
                    // Records the foreground dimensions for timing statistics before any path is
                    // rewritten.
                    logRenderTimes(gifCharacter, gifEntity);
                    // The original "path" is required here; without it getString throws and the
                    // whole build falls to the catch and returns "". Server-hosted entities later
                    // use it as their base directory.
                    filePath = gifCharacter.getString("path");

                    if (gifCharacter.has("filename")) {
                        // A gifFilename entry takes the place of filename and switches the
                        // character's type to gif before the path is resolved below.
                        if (gifCharacter.has("gifFilename") && !gifCharacter.getString("gifFilename").equals(null)) {
                            gifCharacter.put("filename", gifCharacter.getString("gifFilename"));
                            gifCharacter.put("type", "gif");
                        }


                        // Foreground file resolution checks each source in turn. Font animations
                        // use the pack directory, buggy and bobble-GIF entities use the entity's
                        // own foreground path, server entities use the original path plus
                        // filename, and all others use the pack directory. In every branch a
                        // missing file logs an event and aborts the build with "".
                        if (Boolean.parseBoolean(gifEntity.getFontAnimation())) {
                            String newFilePath;
                            newFilePath = animationPackPath + gifCharacter.getString("filename");
                            if (!FileUtils2.fileExists(context, newFilePath)) {
                                EventTracker.getInstance().logEvent("ERROR LOG", "GIF REQUEST RUNNABLE", "font_animation_foreground_character",
                                        "file_not_present_at_" + newFilePath, System.currentTimeMillis() / 1000L, AppConstants2.Count.THREE);
                                return "";

                            } else {
                                gifCharacter.put("path", newFilePath);
                            }
                        } else {
                            String buggyFilePath;
                            if (gifEntity.isBuggy()) {
                                buggyFilePath = gifEntity.getForegroundPath();
                                if (!FileUtils2.fileExists(context, buggyFilePath)) {
                                    EventTracker.getInstance().logEvent("ERROR LOG", "GIF REQUEST RUNNABLE", "buggy_animation_foreground_character",
                                            "file_not_present_at_" + (gifCharacter.getString("path") + File.separator + gifCharacter.getString("filename")), System.currentTimeMillis() / 1000L, AppConstants2.Count.THREE);
                                    return "";
                                } else {
                                    gifCharacter.put("path", buggyFilePath);
                                    Logger.log("BobbleAnimationViewHolder", "GIF REQUEST RUNNABLE, BUGGY PATH : " + gifCharacter.get("path"));
                                }
                            } else if (gifEntity.isBobbleGif()) {
                                String gifFilePath = gifEntity.getForegroundPath();
                                if (!FileUtils2.fileExists(context, gifFilePath)) {
                                    EventTracker.getInstance().logEvent("ERROR LOG", "GIF REQUEST RUNNABLE", "gif_animation_foreground_character_server",
                                            "file_not_present_at_" + (gifCharacter.getString("path") + File.separator + gifCharacter.getString("filename")), System.currentTimeMillis() / 1000L, AppConstants2.Count.THREE);
                                    return "";
                                } else {
                                    gifCharacter.put("path", gifFilePath);
                                    Logger.log("BobbleAnimationViewHolder", "GIF REQUEST RUNNABLE, BOBBLE GIF PATH : " + gifCharacter.get("path"));
                                }

                            } else {
                                String newFilePath;
                                if (gifEntity.isFromServer()) {
                                    newFilePath = filePath + File.separator + gifCharacter.getString("filename");
                                    if (!FileUtils2.fileExists(context, newFilePath)) {
                                        EventTracker.getInstance().logEvent("ERROR LOG", "GIF REQUEST RUNNABLE", "gif_animation_foreground_character_server",
                                                "file_not_present_at_" + (gifCharacter.getString("path") + File.separator + gifCharacter.getString("filename")), System.currentTimeMillis() / 1000L, AppConstants2.Count.THREE);
                                        return "";

                                    } else {
                                        gifCharacter.put("path", newFilePath);
                                    }
                                } else {
                                    newFilePath = animationPackPath + gifCharacter.getString("filename");
                                    if (!FileUtils2.fileExists(context, newFilePath)) {
                                        EventTracker.getInstance().logEvent("ERROR LOG", "GIF REQUEST RUNNABLE", "gif_animation_foreground_character_local",
                                                "file_not_present_at_" + newFilePath, System.currentTimeMillis() / 1000L, AppConstants2.Count.THREE);
                                        return "";

                                    } else {
                                        gifCharacter.put("path", newFilePath);
                                    }
                                }
                            }

                        }
                    }

                    notifyIfCancelled();

                    // The drawable list is rebuilt rather than edited in place. Only entries with
                    // a type whose file resolves are copied into the new array, so entries without
                    // a type, unknown types, or entries with missing files are left out of the
                    // engine JSON.
                    if (gifCharacter.has("drawable")) {
                        JSONArray jsonArray = gifCharacter.getJSONArray("drawable");
                        drawableArray = new JSONArray();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject drawable = jsonArray.getJSONObject(i);
                            if (drawable.has("type")) {
                                type = drawable.getString("type");

                                // Watermarks are only added when the entity names one. A non-empty
                                // custom watermark preference takes priority over the entity's own
                                // file.
                                if ("watermark".equals(type) && gifEntity.getWatermark() != null) {
                                    if (!preferenceStore.getCustomWatermarkPref().get().isEmpty()) {
                                        String dwp = MediaStorage.getFilePath(context, MediaStorage.getFileName(preferenceStore.getCustomWatermarkPref().get()),
                                                "resources", "watermark");
                                        if (FileUtils2.fileExists(context, dwp)) {
                                            drawable.put("path", dwp);
                                            drawableArray.put(drawable);
                                        } else {
                                            // Fallback for a missing watermark file: ensure the
                                            // watermark directory exists, and write the bundled
                                            // default_watermark bitmap as a PNG there if it is not
                                            // already present. The drawable is kept only if that
                                            // file then exists.
                                            MediaStorage.getOrCreateDir(context, "resources", "watermark");
                                            String path = MediaStorage.getPathInDir(context, "default_watermark.png",
                                                    "resources", "watermark");
                                            if (!FileUtils2.fileExists(context, path)) {
                                                Bitmap bitmap = ImageUtils.loadBitmap(context, "default_watermark");
                                                if (bitmap != null) {
                                                    MediaStorage.saveBitmapAsPng(bitmap, path);
                                                }
                                            }

                                            if (FileUtils2.fileExists(context, path)) {
                                                drawable.put("path", path);
                                                drawableArray.put(drawable);
                                            }
                                        }
                                    } else {
                                        drawablePath = MediaStorage.getFilePath(context, gifEntity.getWatermark(),
                                                "resources", "watermark");
                                        if (FileUtils2.fileExists(context, drawablePath)) {
                                            drawable.put("path", drawablePath);
                                            drawableArray.put(drawable);
                                        } else {
                                            MediaStorage.getOrCreateDir(context, "resources", "watermark");
                                            String path = MediaStorage.getPathInDir(context, "default_watermark.png",
                                                    "resources", "watermark");
                                            if (!FileUtils2.fileExists(context, path)) {
                                                Bitmap bitmap = ImageUtils.loadBitmap(context, "default_watermark");
                                                if (bitmap != null) {
                                                    MediaStorage.saveBitmapAsPng(bitmap, path);
                                                }
                                            }
                                            if (FileUtils2.fileExists(context, path)) {
                                                drawable.put("path", path);
                                                drawableArray.put(drawable);
                                            }
                                        }
                                    }
                                } else if ("on_the_fly".equals(type)) {
                                    // On-the-fly drawables are kept only when there is caption
                                    // text; the text is drawn to a PNG and its cache path becomes
                                    // the drawable's path.
                                    if (localizedText != null) {
                                        String onTheFlyImagePath = renderTextImage(drawable, localizedText, gifEntity.getId());

                                        drawable.put("path", onTheFlyImagePath);
                                        drawableArray.put(drawable);

                                    }
                                } else if ("text".equals(type)) {
                                    // Text drawables are kept only when there is no caption text.
                                    // Bobble GIFs take their file from the entity's text path;
                                    // others take it from the server base path or the pack
                                    // directory.
                                    if (gifEntity.isBobbleGif()) {
                                        if (localizedText == null || localizedText.isEmpty()) {
                                            if (drawable.has("filename")) {
                                                drawablePath = gifEntity.getTextPath();
                                                if (FileUtils2.fileExists(context, drawablePath)) {
                                                    drawable.put("path", drawablePath);
                                                    drawableArray.put(drawable);
                                                }
                                            }
                                        }
                                    } else {
                                        if (localizedText == null || localizedText.isEmpty()) {
                                            if (drawable.has("filename")) {
                                                if (gifEntity.isFromServer()) {
                                                    drawablePath = filePath + File.separator + drawable.getString("filename");
                                                    if (FileUtils2.fileExists(context, drawablePath)) {
                                                        drawable.put("path", drawablePath);
                                                        drawableArray.put(drawable);
                                                    }
                                                } else {
                                                    drawablePath = animationPackPath + drawable.getString("filename");
                                                    if (FileUtils2.fileExists(context, drawablePath)) {
                                                        drawable.put("path", drawablePath);
                                                        drawableArray.put(drawable);
                                                    }
                                                }
                                            }
                                        }
                                    }

                                } else if ("static".equals(type)) {
                                    // Static drawables always resolve against the pack directory
                                    // and are dropped if the file is absent.
                                    if (drawable.has("filename")) {
                                        drawablePath = animationPackPath + drawable.getString("filename");
                                        if (FileUtils2.fileExists(context, drawablePath)) {
                                            drawable.put("path", drawablePath);
                                            drawableArray.put(drawable);
                                        }
                                    }
                                }
                            }
                        }
                        // animationRecordJSON is the same object as gifCharacter, so this replaces
                        // its drawable array with the filtered one.
                        animationRecordJSON = gifCharacter;
                        animationRecordJSON.put("drawable", drawableArray);
                    } else {
                        animationRecordJSON = gifCharacter;
                    }
                    animationObject.put("animation_foreground_character", animationRecordJSON);
                }
                notifyIfCancelled();
                // Each head area gets the request's head image as every asset's path. Chin and
                // eye-center points are added as fractions of the head's width and height. If head
                // info or either face point is missing, an exception ends the build with "".
                if (animationObject.has("heads_assets")) {
                    JSONArray originalJSONArray = animationObject.getJSONArray("heads_assets");
                    JSONArray newJSONArray = new JSONArray();
                    for (int i = 0; i < originalJSONArray.length(); i++) {
                        headsProcessed = true;
                        JSONObject area = originalJSONArray.getJSONObject(i);

                        if (area.has("wigV2")) {
                            try {
                                if (area.get("wigV2") != null && (!area.getString("wigV2").equalsIgnoreCase("null"))) {
                                    Long wigId = area.getLong("wigV2");
                                }
                            } catch (Exception wigError) {
                                wigError.printStackTrace();
                            }
                        }

                        // Defaults used for the area's chin when it has no assets; with several
                        // assets the area chin ends up as the last asset's chin.
                        float x = 0.5f;
                        float y = 0.0f;
                        if (area.has("assets")) {
                            JSONArray assetsJSONArray = area.getJSONArray("assets");
                            JSONArray newAssetsJSONArray = new JSONArray();
                            for (int j = 0; j < assetsJSONArray.length(); j++) {
                                JSONObject asset = assetsJSONArray.getJSONObject(j);

                                asset.put("path", headInfo.getHeadPath());

                                // The face point map is parsed from the head's JSON once per
                                // asset, keyed by point id as Long, so lookups must use long keys
                                // such as 11L.
                                Map<Long, Point> fpMap = BobbleApp.getInstance().getGson().fromJson(headInfo.getFacePointMap(),
                                        new TypeToken<Map<Long, Point>>() {
                                        }.getType());

                                // Face point ids: 11 is the chin, 22 the eye center
                                Point chinPoint = fpMap.get(11L);
                                if (chinPoint == null) {
                                    throw new NullPointerException("chinPoint cannot be null");
                                }

                                // Pixel coordinates are normalized by the head size, e.g. a chin
                                // at (150, 360) on a 300x400 head becomes (0.5, 0.9).
                                x = chinPoint.x * 1.0f / headInfo.getWidth();
                                y = chinPoint.y * 1.0f / headInfo.getHeight();

                                JSONArray chinArray = new JSONArray();
                                chinArray.put(x);
                                chinArray.put(y);
                                asset.put("chin", chinArray);

                                JSONArray eyePoint = new JSONArray();
                                Point eyeCenterPoint = fpMap.get(22L);
                                if (eyeCenterPoint == null) {
                                    throw new NullPointerException("eyeCenterPoint cannot be null");
                                }
                                eyePoint.put(eyeCenterPoint.x * 1.0f / headInfo.getWidth());
                                eyePoint.put(eyeCenterPoint.y * 1.0f / headInfo.getHeight());
                                asset.put("eye_center", eyePoint);

                                newAssetsJSONArray.put(asset);
                            }

                            area.put("assets", newAssetsJSONArray);
                        }
                        JSONArray chinPoint = new JSONArray();
                        chinPoint.put(x);
                        chinPoint.put(y);
                        area.put("chin", chinPoint);
                        newJSONArray.put(area);
                    }
                    animationObject.put("heads_assets", newJSONArray);
                }
                return animationObject.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Reached when the entity is null or when an exception was caught above; both cases log
        // the same animation_object_null event and return "".
        EventTracker.getInstance().logEvent("ERROR LOG", "GIF REQUEST RUNNABLE", "animation_object_null",
                "", System.currentTimeMillis() / 1000L, AppConstants2.Count.THREE);
        return "";
    }

    /**
     * Draws text into a PNG of the drawable's width and height and stores it in the image cache.
     * The text is centered and wrapped, and the font shrinks until it fits. An optional stroke
     * goes behind the fill and an optional blur shadow is applied after. The returned path is
     * where the cache stores the key.
     */
    private String renderTextImage(JSONObject drawable,
                                   String text,
                                   long gifID) {

        String textImageFilePath = null;
        try {

            // Build the text image
            textImageFilePath = text.length()
                    + "onTheFly"
                    + "_" + gifID +
                    "_" + text.replace(" ", "").replace("/", "")
                    .replace("\n", "").replace("\r", "");

            // Defaults are a 350 size, black fill and font id 0; fontProperties may override each
            // one, and a color without a leading # gets one, e.g. "FF0000" becomes "#FF0000".
            int fontSize = 350;
            // width and height are required; if either is missing, getInt throws and the method
            // only returns the path string without caching an image.
            int height = drawable.getInt("height");
            int width = drawable.getInt("width");

            String fontColor = "#000000";
            long fontId = 0;

            try {
                if (drawable.has("fontProperties")) {
                    JSONObject fontPropertiesJSONObject = drawable.getJSONObject("fontProperties");
                    if (fontPropertiesJSONObject.has("fontColor")) {
                        fontColor = fontPropertiesJSONObject.getString("fontColor");
                        if (!fontColor.startsWith("#")) {
                            fontColor = "#" + fontColor;
                        }
                    }

                    if (fontPropertiesJSONObject.has("fontId")) {
                        fontId = fontPropertiesJSONObject.getLong("fontId");
                    }

                    if (fontPropertiesJSONObject.has("fontSize")) {
                        fontSize = fontPropertiesJSONObject.getInt("fontSize");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            Bitmap bitmapText = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);

            Canvas canvasText = new Canvas(bitmapText);

            TextPaint textPaint = new TextPaint();
            textPaint.setAntiAlias(true);
            textPaint.setColor(Color.parseColor(fontColor));
            textPaint.setTypeface(ShareUtils2.getTypeface(context, fontId));
            textPaint.setStyle(Paint.Style.FILL);


            boolean isFinalMeasureProper = false;
            boolean isFontRunningWidthProper = true;

            // Shrink the font until every word fits the width and the text fits the height
            while (!isFinalMeasureProper) {
                textPaint.setTextSize(fontSize);
                String[] words = text.split(" ");

                for (String word : words) {
                    if (textPaint.measureText(word) > width) {
                        fontSize -= 5;
                        isFontRunningWidthProper = false;
                        break;
                    } else {
                        isFontRunningWidthProper = true;
                    }
                }

                if (isFontRunningWidthProper) {
                    textPaint.setTextSize(fontSize);
                    StaticLayout layout = new StaticLayout(text, textPaint,
                            width, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true);

                    if (layout.getHeight() > height) {
                        fontSize -= 5;
                    } else {
                        isFinalMeasureProper = true;
                    }
                }
            }

            // Draw stroke text image to canvas.
            TextPaint textPaintStroke = new TextPaint();
            // The stroke paint reuses the final fitted size and typeface so its outline lines up
            // exactly with the fill layout.
            textPaintStroke.setTextSize(fontSize);
            textPaintStroke.setAntiAlias(true);
            textPaintStroke.setTypeface(ShareUtils2.getTypeface(context, fontId));
            textPaintStroke.setStrokeJoin(Paint.Join.ROUND);
            textPaintStroke.setStyle(Paint.Style.STROKE);

            StaticLayout layout = new StaticLayout(text, textPaint,
                    width, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true);

            // Centers the layout in the bitmap. The layout width equals the bitmap width, so only
            // the vertical shift matters: a 300-pixel layout in a 400-pixel bitmap moves down 50.
            // The translation applies to both stroke and fill drawing.
            canvasText.translate((canvasText.getWidth() - layout.getWidth()) / 2,
                    (canvasText.getHeight() - layout.getHeight()) / 2);
            // Apply stroke properties
            try {
                if (drawable.has("textStrokeProperties")) {
                    JSONObject textStrokePropertiesJSONObject = drawable.getJSONObject("textStrokeProperties");
                    if (textStrokePropertiesJSONObject.has("strokeColor")
                            && textStrokePropertiesJSONObject.has("strokeWidth")) {
                        String strokeColorStr = textStrokePropertiesJSONObject.getString("strokeColor");
                        if (!strokeColorStr.startsWith("#")) {
                            strokeColorStr = "#" + strokeColorStr;
                        }

                        // Stroke width is a percentage of the laid-out text height: strokeWidth 5
                        // on a 200-pixel layout gives 10 pixels.
                        int strokeWidth = textStrokePropertiesJSONObject.getInt("strokeWidth");
                        double strokeWidthPx = (float) layout.getHeight() * strokeWidth * 0.01;
                        textPaintStroke.setStrokeWidth((int) strokeWidthPx);
                        textPaintStroke.setColor(Color.parseColor(strokeColorStr));
                        StaticLayout layouthollow = new StaticLayout(text, textPaintStroke,
                                width, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true);
                        // The stroke is drawn before the fill layout so the fill covers the inner
                        // half of the outline.
                        layouthollow.draw(canvasText);
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }

            layout.draw(canvasText);

            try {
                if (drawable.has("textShadowProperties")) {
                    JSONObject textShadowPropertiesJSONObject = drawable.getJSONObject("textShadowProperties");
                    // A shadow needs all five properties. shadowType is uppercased and mapped to a
                    // BlurMaskFilter.Blur constant, and an unknown name throws, leaving the bitmap
                    // without a shadow.
                    if (textShadowPropertiesJSONObject.has("shadowColor")
                            && textShadowPropertiesJSONObject.has("shadowRadius")
                            && textShadowPropertiesJSONObject.has("shadowX")
                            && textShadowPropertiesJSONObject.has("shadowY")
                            && textShadowPropertiesJSONObject.has("shadowType")) {
                        String shadowColorStr = textShadowPropertiesJSONObject.getString("shadowColor");
                        if (!shadowColorStr.startsWith("#")) {
                            shadowColorStr = "#" + shadowColorStr;
                        }

                        int shadowRadius = textShadowPropertiesJSONObject.getInt("shadowRadius");
                        int shadowX = textShadowPropertiesJSONObject.getInt("shadowX");
                        int shadowY = textShadowPropertiesJSONObject.getInt("shadowY");
                        String shadowTypeStr = textShadowPropertiesJSONObject.getString("shadowType");
                        BlurMaskFilter.Blur shadowType = BlurMaskFilter.Blur.valueOf(shadowTypeStr.toUpperCase());

                        // applyBlurShadow's result replaces the bitmap, so the shadowed version is
                        // what gets cached.
                        bitmapText = ImageUtils.applyBlurShadow(bitmapText, shadowColorStr, shadowRadius, shadowX, shadowY, shadowType);
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }

            // Save image to cache.
            ImageCache.getInstance().put(textImageFilePath, bitmapText);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The path is built from the cache directory and key whether or not the put above ran, so
        // callers always receive a path string.
        return ImageCache.getInstance().getCacheDirPath() + File.separator + textImageFilePath + ".png";
    }

    // Shows a "taking longer" toast once if rendering has not finished in time
    public Runnable createTimeoutRunnable() {
        // Posted from run with the handler. Both branches show the toast only when the render has
        // not finished and the request is not from the keyboard. The state is rechecked on the
        // main thread and an app-wide flag is set before the toast. Once one runnable flips that
        // flag, later ones skip their toast.
        return new Runnable() {
            public void run() {
                // The branch depends on whether the feature is loaded. If not, the check uses
                // setup and initialization state; if it is, the check uses the slow-render
                // preference and data-ready state.
                if (!BobbleApp.getInstance().isFeatureLoaded()) {
                    if (!rendered && bobbleApp.isSetupDone()) {
                        if (!bobbleApp.isInitialized()) {
                            /**
                             * Ignore if it is from Keyboard.
                             */
                            if (request.isFromKeyboard()) {
                                return;
                            }

                            TaskExecutor.getInstance().getExecutors().mainThread().execute(new Runnable() {
                                @Override
                                public void run() {
                                    // Rechecked on the main thread because the request may have
                                    // been cancelled or another runnable may have set the flag
                                    // between posting and execution.
                                    if (!request.isCancelled() && !bobbleApp.isInitialized()) {
                                        bobbleApp.setInitialized(true);
                                        Toast.makeText(context, context.getResources().getString(R.string.taking_longer_time), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                    }
                } else if (!rendered && (preferenceStore.getSlowRenderToastPref().get()) && (!BobbleApp.getInstance().isDataReady())) {
                    /**
                     * Ignore if it is from Keyboard.
                     */
                    if (request.isFromKeyboard()) {
                        return;
                    }

                    TaskExecutor.getInstance().getExecutors().mainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            if (!request.isCancelled() && !bobbleApp.isDataReady()) {
                                bobbleApp.setDataReady(true);
                                Toast.makeText(context, context.getResources().getString(R.string.taking_longer_time), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        };
    }

    /**
     * Reports a cancelled request as an empty result each time it is called, so several checks in
     * one run can report more than once. It does not stop the caller.
     */
    private void notifyIfCancelled() {
        if (request != null && request.isCancelled()) {
            Logger.log(logTag, "CANCELLED_BOBBLE_ANIMATION");
            request.onResult(null, "", 0.0, 0.0, 0.0, 0.0, 0.0, 0.0);
        }
    }

    /**
     * Feeds the foreground's width and height to the timing loggers; bobble GIFs are skipped.
     * Buggy entities use the entity's stored size, while others read the JSON values. Absent
     * values or the string "null" leave 0, and any parse error is printed and ignored.
     */
    private void logRenderTimes(JSONObject animationFGJSONObject, GifEntity gifEntity) {
        long height = 0L, width = 0L;
        try {
            if (gifEntity != null) {
                if (gifEntity.isBuggy()) {
                    height = (long) gifEntity.getHeight();
                    width = (long) gifEntity.getWidth();
                    if (!gifEntity.isBobbleGif())
                        BuggyRenderingTimeLogger.getInstance().addBuggyWidthHeight(width, height);
                } else {
                    if (animationFGJSONObject.has("height")) {
                        if (animationFGJSONObject.get("height") != null && (!animationFGJSONObject.getString("height").equalsIgnoreCase("null"))) {
                            height = animationFGJSONObject.getLong("height");
                        }
                    }

                    if (animationFGJSONObject.has("width")) {
                        if (animationFGJSONObject.get("width") != null && (!animationFGJSONObject.getString("width").equalsIgnoreCase("null"))) {
                            width = animationFGJSONObject.getLong("width");
                        }
                    }
                    if (!gifEntity.isBobbleGif())
                        BobbleAnimationRenderingTimeLogger.getInstance().addGifWidthHeight(width, height);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks for any adjacent high/low surrogate pair, i.e. a code point above U+FFFF such as many
     * emoji. For example, "hi" plus an emoji returns true at index 2, while "" and any single
     * character return false.
     */
    private boolean containsSurrogatePair(String text) {
        if (text.isEmpty())
            return false;
        for (int i = 0; i < text.length() - 1; i++) {
            if (Character.isSurrogatePair(text.charAt(i), text.charAt(i + 1))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Hands a non-null first frame to the request; exceptions thrown by the request's handler are
     * printed and do not reach the engine.
     */
    public synchronized void deliverFirstFrame(final Bitmap bitmap) {
        try {
            if (bitmap != null) {
                request.onFirstFrameRendered(bitmap);
            } else {
                Logger.log(callbackTag, "returned frame is null");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Engine callback registered only for the duration of render in run; null frames are dropped
     * here before reaching deliverFirstFrame.
     */
    @Override
    public void onFirstFrame(Bitmap bitmap) {
        if (bitmap != null)
            deliverFirstFrame(bitmap);
    }
}
