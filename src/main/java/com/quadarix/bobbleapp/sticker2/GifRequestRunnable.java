/*
 * Renders one animated sticker request to a GIF, WebP or WebM file and reports the outcome through
 * an AnimationRequestCallback. run() first picks the on-the-fly caption for the active language.
 * It then calls generateAnimationJson(), which rewrites the item's stored animation JSON so every
 * background, foreground, drawable and head asset points at a file on disk, drawing caption text
 * to a cached PNG when needed. Next it configures and runs the native 2D engine.
 * generateAnimationJson() must run before the engine is set up, because it fills paletteMat and
 * hasHeadsAssets, which decide the transform flag reported on success. A delayed timeout runnable
 * may show a "taking longer" toast, and every stage polls checkCancelled() so that a cancelled
 * request stops early.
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

import androidx.emoji2.text.EmojiCompat;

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
import com.quadarix.bobbleapp.executor.TaskExecutor;
import com.quadarix.bobbleapp.languages.ActiveLanguagesHolder;
import com.quadarix.bobbleapp.nativeapi.animation.BobbleAnimationEngine2D;
import com.quadarix.bobbleapp.nativeapi.mat.BobbleMat;
import com.quadarix.bobbleapp.prefs.AppPreferences;
import com.quadarix.bobbleapp.prefs.AppPreferences2;
import com.quadarix.bobbleapp.util.AppConstants2;
import com.quadarix.bobbleapp.util.AppConstants2.Count;
import com.quadarix.bobbleapp.util.FileUtils2;
import com.quadarix.bobbleapp.util.ImageUtils;
import com.quadarix.bobbleapp.util.Logger;
import com.quadarix.bobbleapp.util.MediaStorage;
import com.quadarix.bobbleapp.util.ShareUtils2;
import com.quadarix.bobbleapp.util.StringUtils2;
import com.quadarix.bobblesdk.core.model.BobbleHead;

import java.io.File;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts both as the Runnable that does the work and as the engine's first-frame listener, so the
 * first rendered frame can reach the callback before the whole render finishes.
 */
public class GifRequestRunnable implements BobbleAnimationEngine2D.IFirstFrameListener, Runnable {
    private final String tag = GifRequestRunnable.class.getSimpleName();
    private final String firstFrameTag = "onFirstFrameResult";

    private GifEntity animationItem;
    private BobbleHead bobbleHead;
    private BobbleApp app;
    private Context context;
    private AppPreferences2 preferences;
    private AnimationRequestCallback callback;
    private String outputPath;
    private String onTheFlyText;
    private Handler handler;
    private Runnable timeoutRunnable;
    private AppConstants2.ShareTarget localeSource;
    /**
     * Loaded from the pack's palette file during generateAnimationJson(). It stays null when that
     * file is absent or fails to load, and a null value makes isSupportedTransform false.
     */
    private BobbleMat paletteMat = null;
    private AnimationRequestCallback.OutputFormat outputFormat;
    private boolean alphaChannel;
    /**
     * Read by the timeout runnable, so a toast posted before rendering finishes is suppressed if
     * rendering has completed by then.
     */
    private boolean isRendered = false; // Track if GIF rendering completed successfully
    /**
     * Set while walking "heads_assets" in generateAnimationJson(), so its value is only meaningful
     * after that method has run.
     */
    private boolean hasHeadsAssets = false; // Track if GIF contains heads assets
    /**
     * Delay before the slow-render toast check fires: 10000 ms, that is 10 seconds after run()
     * posts it.
     */
    private final long timeoutMillis = 10000L; // Timeout duration in milliseconds
    private long decodeTime = 0;
    private long loadTime = 0;
    private long encodeTime = 0;
    private long mergeTime = 0;
    /**
     * Guards checkCancelled() so that cancellation is reported to the callback once, however many
     * checkpoints notice it.
     */
    private boolean isCancelled = false;
    private boolean isServerAnimation = false;

    /**
     * Copies every request parameter out of the callback once, so later changes on the callback
     * side are not seen here. The Handler is created with no Looper argument, so it binds to the
     * constructing thread's Looper, and that thread must have one.
     */
    public GifRequestRunnable(AnimationRequestCallback callback) {
        this.callback = callback;
        bobbleHead = callback.getBobbleHead();
        animationItem = callback.getAnimationItem();
        onTheFlyText = callback.getOnTheFlyText();
        localeSource = callback.getShareTarget();
        context = callback.getContext();
        preferences = BobbleApp.getInstance().getSettings();
        outputPath = callback.getOutputPath();
        app = BobbleApp.getInstance();
        handler = new Handler();
        timeoutRunnable = createTimeoutRunnable();
        outputFormat = callback.getOutputFormat();
        alphaChannel = callback.hasAlphaChannel();
        isServerAnimation = callback.isServerAnimation();
    }

    @Override
    public void run() {
        // With no item there is nothing to render, so an empty result is reported at once.
        if (animationItem == null) {
            callback.onAnimationResult(null, "", 0.0, 0.0, 0.0, 0.0, 0.0, 0.0);
            return;
        }
        if (checkCancelled()) return;
        String animationItemOnTheFlyText = animationItem.getOnTheFlyTextJson();
        BobbleApp.getInstance().getSettings();

        // The item may carry a JSON map of captions keyed by locale. The exact locale string is
        // tried first, then the bare language. For example, "hi_IN" is tried, then "hi". If
        // neither key matches or the JSON is malformed, the caption taken from the callback is
        // kept.
        if (StringUtils2.isNotEmpty(animationItemOnTheFlyText)) {
            // A keyboard share uses the keyboard's active layout language; any other target uses
            // the app language preference.
            String language = (localeSource == AppConstants2.ShareTarget.KEYBOARD) ? ActiveLanguagesHolder.getInstance().getActiveLayout().getLanguageLocale() : preferences.getAppLanguageLocale().get();
            Locale locale = LocaleUtils.constructLocaleFromString(language);
            String lang = (locale == null) ? "" : locale.getLanguage();
            try {
                JSONObject json = new JSONObject(animationItemOnTheFlyText);
                if (json.has(language)) {
                    onTheFlyText = json.getString(language);
                } else if (json.has(lang)) {
                    onTheFlyText = json.getString(lang);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            Logger.log("BUGGY", "gifRunnable");
            long start = System.currentTimeMillis();
            if (checkCancelled()) return;
            // Must come before the engine setup below, because it sets paletteMat and
            // hasHeadsAssets, which isSupportedTransform reads.
            String animationJson = generateAnimationJson();
            if (checkCancelled()) return;

            // generateAnimationJson() returns "" for a missing asset, a parse failure or a
            // cancellation, and each of these ends here as a null result.
            if (StringUtils2.isEmpty(outputPath) || animationJson != null && animationJson.isEmpty()) {
                callback.onAnimationResult(null, "", 0.0, 0.0, 0.0, 0.0, 0.0, 0.0);
                return;
            }

            // When the output file is already present, no rendering happens and neither
            // onAnimationResult nor onAnimationRendered is called from here.
            if (FileUtils2.fileExists(context, outputPath)) {
                // File already exists, do nothing
            } else {
                // Operator precedence groups this as (toast enabled and data not ready) or (setup
                // done and not initialized). These are the same two states the timeout runnable
                // tests before showing its toast.
                if (preferences.getSlowRenderToastEnabled().get().booleanValue() && !app.isDataReady() || app.isSetupDone() && !app.isInitialized()) {
                    handler.postDelayed(timeoutRunnable, timeoutMillis);
                }

                BobbleAnimationEngine2D engine = new BobbleAnimationEngine2D();
                // Palette mat is only reported as used for animations without heads assets and without surrogate pairs in the text
                boolean isLegacyGifWithoutHeads = !hasHeadsAssets;
                // Requires a loaded palette, a context, a caption without surrogate pairs (such as
                // most emoji) and an animation with no head assets. A null or empty caption counts
                // as having no surrogate pairs.
                boolean isSupportedTransform = paletteMat != null && context != null && !containsSurrogatePair(onTheFlyText) && isLegacyGifWithoutHeads;
                // Only the matching setter sends output to outputPath. The alpha-channel flag
                // applies to WebP alone.
                switch (outputFormat)  {
                    case ANIMATION_GIF:
                        engine.setOutputGIF(outputPath);
                        break;
                    case ANIMATION_WEBP:
                        engine.setOutputWEBP(outputPath);
                        engine.setAlphaChannelWEBP(alphaChannel);
                        break;
                    case ANIMATION_WEBM:
                        engine.setOutputWEBM(outputPath);
                        break;
                }

                engine.setAnimationJsonData(animationJson);
                // High-resolution requests scale the drawing surface by the device year class. For
                // example, a 2012 device renders at 1.7x, and any class from 2013 up renders at
                // 2.02x. Classes below 2011 keep the engine's default scale.
                if (callback.isHighResolution()) {
                    int deviceClass = YearClass.get(context);
                    if (deviceClass == 2011) engine.setSurfaceScaling(1.33F);
                    else if (deviceClass == 2012) engine.setSurfaceScaling(1.7F);
                    else if (deviceClass >= 2013) engine.setSurfaceScaling(2.02F);
                }

                // The engine must receive its output target and JSON before init(). Cancellation
                // is checked on both sides of init so that a cancelled request stops before
                // rendering starts.
                if (checkCancelled()) return;
                engine.init();
                if (checkCancelled()) return;

                // On an init error the result is reported as null and the pending timeout toast is
                // withdrawn.
                if (engine.hasError()) {
                    Logger.log(tag, "hasError with errorMessage" + engine.getErrorMessage());
                    EventTracker.getInstance().logEvent("ERROR LOG", "GIF REQUEST RUNNABLE", "ENGINE 2D ERROR", engine.getErrorMessage(), System.currentTimeMillis() / 1000, Count.THREE);
                    callback.onAnimationResult(null, "", 0.0, 0.0, 0.0, 0.0, 0.0, 0.0);
                    isRendered = false;
                    handler.removeCallbacks(timeoutRunnable);
                } else {
                    // The render-finished flag brackets render(), and the first-frame listener is
                    // attached only for the duration of that call.
                    callback.setRenderFinished(false);
                    engine.setFirstFrameListener(this);
                    engine.render();
                    engine.unRegisterFirstFrameListener();
                    callback.setRenderFinished(true);

                    isRendered = true;
                    long totalProcessingTime = System.currentTimeMillis() - start;

                    // Render times go to the buggy logger or the GIF logger, and Bobble GIFs are
                    // not timed at all.
                    if (!animationItem.isBobbleGif()) {
                        if (animationItem.isBuggy()) {
                            BuggyRenderingTimeLogger.getInstance().addBuggyTotalRunningTimes(totalProcessingTime);
                        } else {
                            BobbleAnimationRenderingTimeLogger.getInstance().addGifTotalRunningTimes(totalProcessingTime);
                        }
                    }

                    // Integer division truncates the value, so 2500 ms becomes 2 seconds.
                    long processingTimeInSeconds = totalProcessingTime / 1000;
                    if (checkCancelled()) return;

                    // The status JSON must contain "total_init_time". If it is missing or
                    // unparsable, the exception is printed and no success callback is sent.
                    try {
                        JSONObject statusJson = new JSONObject(engine.getStatusJSON());
                        animationItem.setRendered(true);
                        callback.onAnimationRendered(
                                outputPath,
                                engine.getStatusJSON(),
                                processingTimeInSeconds,
                                loadTime,
                                decodeTime,
                                encodeTime,
                                mergeTime,
                                statusJson.getLong("total_init_time"),
                                isSupportedTransform
                        );
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onAnimationResult(null, "", 0.0, 0.0, 0.0, 0.0, 0.0, 0.0);
            isRendered = false;
            handler.removeCallbacks(timeoutRunnable);
        }
    }

    /**
     * Builds the engine JSON from the item's stored animation JSON, resolving every asset to an
     * on-disk "path". Returns "" when any required file is missing, parsing fails or the request
     * is cancelled.
     */
    public String generateAnimationJson() {
        // The pack's asset directory is derived from the item's pack id. All "filename" entries
        // resolved against the pack are looked up in this directory.
        if (animationItem != null) {
            if (checkCancelled()) return "";
            String assetsPath = AppPreferences.getInstance().getFilePath(File.separator + "resources" + File.separator + "bobbleAnimationPack" + File.separator + "bobble_animation_pack_" + animationItem.getPackId() + File.separator);
            try {
                JSONObject json = new JSONObject(animationItem.getAnimationJson());

                // A background that names a file must exist on disk, or the whole request fails. A
                // background without "filename" passes through unchanged.
                if (json.has("animation_background")) {
                    JSONObject background = json.getJSONObject("animation_background");
                    if (background.has("filename")) {
                        if (FileUtils2.fileExists(context, assetsPath + background.getString("filename"))) {
                            background.put("path", assetsPath + background.getString("filename"));
                            json.put("animation_background", background);
                        } else {
                            EventTracker.getInstance().logEvent("ERROR LOG", "GIF REQUEST RUNNABLE", "animation_background", "file_not_present_at_" + assetsPath + background.getString("filename"), System.currentTimeMillis() / 1000, Count.THREE);
                            return "";
                        }
                    }
                }

                // The palette is optional. If the file is missing or fails to load, paletteMat
                // stays null and only the transform flag changes.
                if (json.has("palette_and_mapping_filename")) {
                    String palettePath = assetsPath + json.getString("palette_and_mapping_filename");
                    if (FileUtils2.fileExists(context, palettePath)) {
                        try {
                            paletteMat = new BobbleMat(palettePath);
                        } catch (Exception ignored) {
                        }
                    }
                }

                // The values read here are not kept. A non-integer size or bad Base64 data throws,
                // however, and that sends generation to the outer catch, which returns "".
                if (json.has("palette_and_mapping_info")) {
                    JSONObject paletteInfo = json.getJSONObject("palette_and_mapping_info");
                    if (paletteInfo.has("width") && paletteInfo.has("height") && paletteInfo.has("data")) {
                        paletteInfo.getInt("width");
                        paletteInfo.getInt("height");
                        Base64.decode(paletteInfo.getString("data"), Base64.DEFAULT);
                    }
                }

                if (checkCancelled()) return "";

                // The foreground's own "path" is read before it is overwritten, because server
                // items treat it as the base directory for their files. A foreground without
                // "path" throws and fails the whole request.
                if (json.has("animation_foreground_character")) {
                    JSONObject foregroundCharacter = json.getJSONObject("animation_foreground_character");

                    logDimensions(foregroundCharacter, animationItem);
                    String foregroundCharacterBasePath = foregroundCharacter.getString("path");

                    // The source of the foreground file is chosen in a fixed order: font
                    // animation, then buggy, then Bobble GIF, then server item, then the local
                    // pack. A missing file in the chosen branch logs an event and fails the
                    // request.
                    if (foregroundCharacter.has("filename")) {
                        // The font-animation flag is stored as a string, so only a
                        // case-insensitive "true" selects this branch.
                        if (Boolean.parseBoolean(animationItem.getFontAnimation())) {
                            if (FileUtils2.fileExists(context, assetsPath + foregroundCharacter.getString("filename"))) {
                                foregroundCharacter.put("path", assetsPath + foregroundCharacter.getString("filename"));
                            } else {
                                EventTracker.getInstance().logEvent("ERROR LOG", "GIF REQUEST RUNNABLE", "font_animation_foreground_character", "file_not_present_at_" + assetsPath + foregroundCharacter.getString("filename"), System.currentTimeMillis() / 1000, Count.THREE);
                                return "";
                            }
                        } else if (animationItem.isBuggy()) {
                            if (FileUtils2.fileExists(context, animationItem.getForegroundPath())) {
                                foregroundCharacter.put("path", animationItem.getForegroundPath());
                                Logger.log("BobbleAnimationViewHolder", "GIF REQUEST RUNNABLE, BUGGY PATH : " + foregroundCharacter.get("path"));
                            } else {
                                EventTracker.getInstance().logEvent("ERROR LOG", "GIF REQUEST RUNNABLE", "buggy_animation_foreground_character", "file_not_present_at_" + foregroundCharacter.getString("path") + File.separator + foregroundCharacter.getString("filename"), System.currentTimeMillis() / 1000, Count.THREE);
                                return "";
                            }
                        } else if (animationItem.isBobbleGif()) {
                            if (FileUtils2.fileExists(context, animationItem.getForegroundPath())) {
                                foregroundCharacter.put("path", animationItem.getForegroundPath());
                                Logger.log("BobbleAnimationViewHolder", "GIF REQUEST RUNNABLE, BOBBLE GIF PATH : " + foregroundCharacter.get("path"));
                            } else {
                                EventTracker.getInstance().logEvent("ERROR LOG", "GIF REQUEST RUNNABLE", "gif_animation_foreground_character_server", "file_not_present_at_" + foregroundCharacter.getString("path") + File.separator + foregroundCharacter.getString("filename"), System.currentTimeMillis() / 1000, Count.THREE);
                                return "";
                            }
                        } else if (animationItem.isFromServer()) {
                            if (FileUtils2.fileExists(context, foregroundCharacterBasePath + File.separator + foregroundCharacter.getString("filename"))) {
                                foregroundCharacter.put("path", foregroundCharacterBasePath + File.separator + foregroundCharacter.getString("filename"));
                            } else {
                                EventTracker.getInstance().logEvent("ERROR LOG", "GIF REQUEST RUNNABLE", "gif_animation_foreground_character_server", "file_not_present_at_" + foregroundCharacter.getString("path") + File.separator + foregroundCharacter.getString("filename"), System.currentTimeMillis() / 1000, Count.THREE);
                                return "";
                            }
                        } else {
                            if (FileUtils2.fileExists(context, assetsPath + foregroundCharacter.getString("filename"))) {
                                foregroundCharacter.put("path", assetsPath + foregroundCharacter.getString("filename"));
                            } else {
                                EventTracker.getInstance().logEvent("ERROR LOG", "GIF REQUEST RUNNABLE", "gif_animation_foreground_character_local", "file_not_present_at_" + assetsPath + foregroundCharacter.getString("filename"), System.currentTimeMillis() / 1000, Count.THREE);
                                return "";
                            }
                        }
                    }

                    if (checkCancelled()) return "";

                    // Rebuilds the drawable list. A drawable is kept only when a path for it is
                    // resolved and exists. Drawables with no "type", or with an unresolvable file,
                    // are dropped rather than failing the request.
                    if (foregroundCharacter.has("drawable")) {
                        JSONArray drawables = foregroundCharacter.getJSONArray("drawable");
                        JSONArray validDrawables = new JSONArray();

                        for (int index = 0; index < drawables.length(); index++) {
                            JSONObject drawable = drawables.getJSONObject(index);
                            if (drawable.has("type")) {
                                String type = drawable.getString("type");

                                // Watermark drawables apply only when the item names a watermark.
                                // A non-empty custom watermark preference takes priority over the
                                // item's own file.
                                if ("watermark".equals(type) && animationItem.getWatermark() != null) {
                                    if (!preferences.getCustomWatermark().get().isEmpty()) {
                                        String watermarkPath = MediaStorage.getFilePath(context, MediaStorage.getFileName(preferences.getCustomWatermark().get()), "resources", "watermark");
                                        if (FileUtils2.fileExists(context, watermarkPath)) {
                                            drawable.put("path", watermarkPath);
                                            validDrawables.put(drawable);
                                        } else {
                                            // Fallback: the bundled default watermark is written
                                            // as a PNG into the watermark directory the first time
                                            // it is needed and reused afterwards. If the bitmap
                                            // cannot be loaded, the drawable is dropped.
                                            MediaStorage.getOrCreateDir(context, "resources", "watermark");
                                            String defaultPath = MediaStorage.getPathInDir(context, "default_watermark.png", "resources", "watermark");
                                            if (!FileUtils2.fileExists(context, defaultPath)) {
                                                Bitmap bitmap = ImageUtils.loadBitmap(context, "default_watermark");
                                                if (bitmap != null) {
                                                    MediaStorage.saveBitmapAsPng(bitmap, defaultPath);
                                                }
                                            }
                                            if (FileUtils2.fileExists(context, defaultPath)) {
                                                drawable.put("path", defaultPath);
                                                validDrawables.put(drawable);
                                            }
                                        }
                                    } else {
                                        String watermarkPath = MediaStorage.getFilePath(context, animationItem.getWatermark(), "resources", "watermark");
                                        if (FileUtils2.fileExists(context, watermarkPath)) {
                                            drawable.put("path", watermarkPath);
                                            validDrawables.put(drawable);
                                        } else {
                                            MediaStorage.getOrCreateDir(context, "resources", "watermark");
                                            String defaultPath = MediaStorage.getPathInDir(context, "default_watermark.png", "resources", "watermark");
                                            if (!FileUtils2.fileExists(context, defaultPath)) {
                                                Bitmap bitmap = ImageUtils.loadBitmap(context, "default_watermark");
                                                if (bitmap != null) {
                                                    MediaStorage.saveBitmapAsPng(bitmap, defaultPath);
                                                }
                                            }
                                            if (FileUtils2.fileExists(context, defaultPath)) {
                                                drawable.put("path", defaultPath);
                                                validDrawables.put(drawable);
                                            }
                                        }
                                    }
                                } else if ("on_the_fly".equals(type)) {
                                    if (onTheFlyText != null && !onTheFlyText.isEmpty()) {
                                        String onTheFlyPath = renderOnTheFlyText(drawable, onTheFlyText, animationItem.getImageType());
                                        drawable.put("path", onTheFlyPath);
                                        validDrawables.put(drawable);
                                    }
                                } else if ("text".equals(type)) {
                                    if (animationItem.isBobbleGif()) {
                                        if (onTheFlyText == null || onTheFlyText.isEmpty()) {
                                            if (drawable.has("filename") && FileUtils2.fileExists(context, animationItem.getTextPath())) {
                                                drawable.put("path", animationItem.getTextPath());
                                                validDrawables.put(drawable);
                                            }
                                        }
                                    } else if (onTheFlyText == null || onTheFlyText.isEmpty()) {
                                        if (drawable.has("filename")) {
                                            if (animationItem.isFromServer()) {
                                                String textPath = foregroundCharacterBasePath + File.separator + drawable.getString("filename");
                                                if (FileUtils2.fileExists(context, textPath)) {
                                                    drawable.put("path", foregroundCharacterBasePath + File.separator + drawable.getString("filename"));
                                                    validDrawables.put(drawable);
                                                }
                                            } else {
                                                String textPath = assetsPath + drawable.getString("filename");
                                                if (FileUtils2.fileExists(context, textPath)) {
                                                    drawable.put("path", assetsPath + drawable.getString("filename"));
                                                    validDrawables.put(drawable);
                                                }
                                            }
                                        }
                                    }
                                } else if ("static".equals(type) && drawable.has("filename")) {
                                    String staticPath = assetsPath + drawable.getString("filename");
                                    if (FileUtils2.fileExists(context, staticPath)) {
                                        drawable.put("path", assetsPath + drawable.getString("filename"));
                                        validDrawables.put(drawable);
                                    }
                                }
                            }
                        }

                        foregroundCharacter.put("drawable", validDrawables);
                    }

                    json.put("animation_foreground_character", foregroundCharacter);
                }

                if (checkCancelled()) return "";

                // Every head asset, and every image inside one, is pointed at the user's head
                // image and given face landmarks normalised by the head's width and height.
                if (json.has("heads_assets")) {
                    JSONArray headsAssets = json.getJSONArray("heads_assets");
                    JSONArray modifiedHeadsAssets = new JSONArray();

                    for (int i = 0; i < headsAssets.length(); i++) {
                        // Setting this inside the loop means an empty "heads_assets" array leaves
                        // the flag false.
                        hasHeadsAssets = true; // Mark that we found heads assets
                        JSONObject headAsset = headsAssets.getJSONObject(i);
                        // A numeric "wigV2" is only parsed here. A non-numeric value other than
                        // "null" throws, and that exception is printed without failing the
                        // request.
                        if (headAsset.has("wigV2")) {
                            try {
                                if (headAsset.get("wigV2") != null && !headAsset.getString("wigV2").equalsIgnoreCase("null")) {
                                    Long.valueOf(headAsset.getLong("wigV2"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // These defaults, (0.5, 0.0), become the head asset's "chin" when it has
                        // no "assets" array.
                        float chinX = 0.5F;
                        float chinY = 0.0F;

                        if (headAsset.has("assets")) {
                            JSONArray assets = headAsset.getJSONArray("assets");
                            JSONArray filteredAssets = new JSONArray();

                            for (int assetIndex = 0; assetIndex < assets.length(); assetIndex++) {
                                JSONObject asset = assets.getJSONObject(assetIndex);
                                // Each image's own path is replaced by the head image path.
                                asset.put("path", bobbleHead.getHeadPath());

                                // The face point map is parsed from JSON into Long keys and
                                // Points. A missing entry for key 11 or key 22 throws, and the
                                // outer catch then makes the method return "".
                                Map facePointMap = (Map) BobbleApp.getInstance().getGson().fromJson(bobbleHead.getFacePointMap(), new TypeToken<Map<Long, Point>>() {}.getType());
                                Point chinPoint = (Point) facePointMap.get(11L);
                                if (chinPoint == null) {
                                    throw new NullPointerException("chinPoint cannot be null");
                                }

                                // Normalises by head size. For example, x = 120 on a 400-wide head
                                // gives 0.3.
                                chinX = (float) chinPoint.x * 1.0F / (float) bobbleHead.getWidth();
                                chinY = (float) chinPoint.y * 1.0F / (float) bobbleHead.getHeight();

                                JSONArray chinCoordinates = new JSONArray();
                                chinCoordinates.put(chinX);
                                chinCoordinates.put(chinY);
                                asset.put("chin", chinCoordinates);

                                JSONArray eyeCenterCoordinates = new JSONArray();
                                Point eyeCenterPoint = (Point) facePointMap.get(22L);
                                if (eyeCenterPoint == null) {
                                    throw new NullPointerException("eyeCenterPoint cannot be null");
                                }

                                eyeCenterCoordinates.put((float) eyeCenterPoint.x * 1.0F / (float) bobbleHead.getWidth());
                                eyeCenterCoordinates.put((float) eyeCenterPoint.y * 1.0F / (float) bobbleHead.getHeight());
                                asset.put("eye_center", eyeCenterCoordinates);

                                filteredAssets.put(asset);
                            }

                            headAsset.put("assets", filteredAssets);
                        }

                        // The head asset's chin copies the last image's normalised chin, or the
                        // defaults if it had no images.
                        JSONArray chinCoordinates = new JSONArray();
                        chinCoordinates.put(chinX);
                        chinCoordinates.put(chinY);
                        headAsset.put("chin", chinCoordinates);

                        modifiedHeadsAssets.put(headAsset);
                    }

                    json.put("heads_assets", modifiedHeadsAssets);
                }

                return json.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        EventTracker.getInstance().logEvent("ERROR LOG", "GIF REQUEST RUNNABLE", "animation_object_null", "", System.currentTimeMillis() / 1000, Count.THREE);
        return "";
    }

    /**
     * Draws the caption into a drawable-sized PNG in the image cache and returns its expected
     * path. The path is returned even when drawing fails, for example when "width" or "height" is
     * missing or a color cannot be parsed.
     */
    private String renderOnTheFlyText(JSONObject drawable, String text, String imageType) {
        String imageName = null;

        try {
            // The cache key is the caption's original length, then the image type, then the
            // caption with spaces, slashes and line breaks removed. For example, "Hi there" with
            // type "gif" gives "8onTheFly_gif_Hithere", and identical requests reuse the same file
            // name.
            imageName = text.length() + "onTheFly_" + imageType + "_" + text.replace(" ", "").replace("/", "").replace("\n", "").replace("\r", "");
            // When emoji support has finished loading, emoji in the caption are processed for
            // drawing. The raw text is still used for the name and the word measurements.
            CharSequence format = BobbleApp.emojiReady ? EmojiCompat.get().process(text) : text;
            int fontSize = 350;
            String fontColor = "#000000";
            int height = drawable.getInt("height");
            int width = drawable.getInt("width");
            long fontId = 0L;

            // Font properties are optional overrides of the defaults, which are size 350, black
            // and font id 0. A color without a leading "#" gets one added before it is parsed.
            try {
                if (drawable.has("fontProperties")) {
                    JSONObject fontProperties = drawable.getJSONObject("fontProperties");
                    if (fontProperties.has("fontColor")) {
                        fontColor = fontProperties.getString("fontColor");
                        if (!fontColor.startsWith("#")) {
                            fontColor = "#" + fontColor;
                        }
                    }

                    if (fontProperties.has("fontId")) {
                        fontId = fontProperties.getLong("fontId");
                    }

                    if (fontProperties.has("fontSize")) {
                        fontSize = fontProperties.getInt("fontSize");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The canvas matches the drawable's width and height exactly, and everything drawn
            // below is clipped to that area.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            TextPaint paint = new TextPaint();
            paint.setAntiAlias(true);
            paint.setColor(Color.parseColor(fontColor));
            paint.setTypeface(ShareUtils2.getFontTypeface(context, fontId));
            paint.setStyle(Paint.Style.FILL);
            boolean isFontSizeOptimized = true;

            // Shrink the font until every word fits the width and the laid out text fits the height
            while (true) {
                paint.setTextSize(fontSize);
                String[] words = text.split(" ");
                int length = words.length;

                for (int index = 0; index < length; index++) {
                    String word = words[index];
                    if (paint.measureText(word) > width) {
                        fontSize -= 5;
                        isFontSizeOptimized = false;
                        break;
                    }
                    isFontSizeOptimized = true;
                }

                // Once every word fits, wrapped layouts at the centred alignment are tried,
                // shrinking by 5 until the total height fits inside the drawable.
                if (isFontSizeOptimized) {
                    TextPaint textPaint;
                    StaticLayout staticLayout, staticLayoutWithStroke;

                    do {
                        paint.setTextSize(fontSize);
                        staticLayout = new StaticLayout(format, paint, width, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, true);
                        if (staticLayout.getHeight() > height) {
                            fontSize -= 5;
                            isFontSizeOptimized = false;
                        } else {
                            isFontSizeOptimized = true;
                        }
                    } while (!isFontSizeOptimized);

                    textPaint = new TextPaint();
                    textPaint.setTextSize(fontSize);
                    textPaint.setAntiAlias(true);
                    textPaint.setTypeface(ShareUtils2.getFontTypeface(context, fontId));
                    textPaint.setStrokeJoin(Paint.Join.ROUND);
                    textPaint.setStyle(Paint.Style.STROKE);
                    // Centres the layout vertically. For example, a 300 px tall layout in a 400 px
                    // canvas shifts down by 50. Integer division drops any half pixel.
                    canvas.translate((float) ((canvas.getWidth() - staticLayout.getWidth()) / 2), (float) ((canvas.getHeight() - staticLayout.getHeight()) / 2));

                    // The stroke layout is drawn before the fill so that the filled text sits on
                    // top of the outline. Stroke width is a percentage of layout height; for
                    // example, height 200 and strokeWidth 5 give a 10 px stroke.
                    try {
                        if (drawable.has("textStrokeProperties")) {
                            JSONObject textStrokeProperties = drawable.getJSONObject("textStrokeProperties");
                            if (textStrokeProperties.has("strokeColor") && textStrokeProperties.has("strokeWidth")) {
                                String strokeColor = textStrokeProperties.getString("strokeColor");
                                if (!strokeColor.startsWith("#")) {
                                    strokeColor = "#" + strokeColor;
                                }

                                int strokeWidth = textStrokeProperties.getInt("strokeWidth");
                                textPaint.setStrokeWidth((int) ((float) staticLayout.getHeight() * strokeWidth * 0.01));
                                textPaint.setColor(Color.parseColor(strokeColor));
                                staticLayoutWithStroke = new StaticLayout(format, textPaint, width, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, true);
                                staticLayoutWithStroke.draw(canvas);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    staticLayout.draw(canvas);

                    // The shadow is applied to the whole finished bitmap and replaces it.
                    // shadowType is upper-cased to match the BlurMaskFilter.Blur constant names,
                    // and an unknown type throws and is caught, which leaves the bitmap without a
                    // shadow.
                    try {
                        if (drawable.has("textShadowProperties")) {
                            JSONObject textShadowProperties = drawable.getJSONObject("textShadowProperties");
                            if (textShadowProperties.has("shadowColor") && textShadowProperties.has("shadowRadius") && textShadowProperties.has("shadowX") && textShadowProperties.has("shadowY") && textShadowProperties.has("shadowType")) {
                                String shadowColor = textShadowProperties.getString("shadowColor");
                                if (!shadowColor.startsWith("#")) {
                                    shadowColor = "#" + shadowColor;
                                }

                                int shadowRadius = textShadowProperties.getInt("shadowRadius");
                                int shadowX = textShadowProperties.getInt("shadowX");
                                int shadowY = textShadowProperties.getInt("shadowY");
                                BlurMaskFilter.Blur blurStyle = BlurMaskFilter.Blur.valueOf(textShadowProperties.getString("shadowType").toUpperCase());
                                bitmap = ImageUtils.applyBlurShadow(bitmap, shadowColor, shadowRadius, shadowX, shadowY, blurStyle);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The bitmap is saved under imageName only after a successful layout. The
                    // returned path appends ".png" to that same name.
                    ImageCache.getInstance().saveBitmap(imageName, bitmap);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ImageCache.getInstance().getCacheDirectory() + File.separator + imageName + ".png";
    }

    /**
     * Builds the delayed check that shows a "taking longer" toast at most once per app state flag.
     * Each branch tests the state on the handler thread and again on the main thread, because the
     * render may finish or be cancelled in between. Setting the flag to true stops later requests
     * from showing the toast again.
     */
    public Runnable createTimeoutRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                // Two separate conditions lead to a toast: "feature loaded but data not ready" and
                // "set up but not initialized". High-resolution requests never show it.
                if (BobbleApp.getInstance().isFeatureLoaded()) {
                    if (!isRendered && preferences.getSlowRenderToastEnabled().get().booleanValue() && !BobbleApp.getInstance().isDataReady() && !callback.isHighResolution()) {
                        TaskExecutor.getInstance().getAppExecutors().mainThread().execute(new Runnable() {
                            @Override
                            public void run() {
                                if (!callback.isCancelled() && !app.isDataReady()) {
                                    app.setDataReady(true);
                                    Toast.makeText(context, context.getResources().getString(R.string.taking_longer_time), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                } else if (!isRendered && app.isSetupDone() && !app.isInitialized() && !callback.isHighResolution()) {
                    TaskExecutor.getInstance().getAppExecutors().mainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            if (!callback.isCancelled() && !app.isInitialized()) {
                                app.setInitialized(true);
                                Toast.makeText(context, context.getResources().getString(R.string.taking_longer_time), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        };
    }

    /**
     * Reports cancellation once as a null result through the callback, and returns true when the
     * request is cancelled so that the calling method stops.
     */
    private boolean checkCancelled() {
        if (callback != null && callback.isCancelled()) {
            if (!isCancelled) {
                isCancelled = true;
                Logger.logMessage("CANCELLED_BOBBLE_ANIMATION");
                callback.onAnimationResult(null, "", 0.0, 0.0, 0.0, 0.0, 0.0, 0.0);
            }
            return true;
        }
        return false;
    }

    /**
     * Feeds size statistics to the same loggers as the render times. Buggy items take their size
     * from the entity; other items take it from the foreground JSON, where a missing or literal
     * "null" value counts as 0. Bobble GIFs are never logged.
     */
    private void logDimensions(JSONObject dimensions, GifEntity animationItem) {
        if (animationItem != null) {
            try {
                if (animationItem.isBuggy()) {
                    long width = (long) animationItem.getWidth();
                    long height = (long) animationItem.getHeight();
                    if (!animationItem.isBobbleGif()) {
                        BuggyRenderingTimeLogger.getInstance().addBuggyWidthHeight(height, width);
                    }
                } else {
                    long width = 0L;
                    if (dimensions.has("height") && dimensions.get("height") != null && !dimensions.getString("height").equalsIgnoreCase("null")) {
                        width = dimensions.getLong("height");
                    }
                    long height = 0L;
                    if (dimensions.has("width") && dimensions.get("width") != null && !dimensions.getString("width").equalsIgnoreCase("null")) {
                        height = dimensions.getLong("width");
                    }
                    if (!animationItem.isBobbleGif()) {
                        BobbleAnimationRenderingTimeLogger.getInstance().addGifWidthHeight(height, width);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Checks if a string contains any surrogate pairs.
     */
    private boolean containsSurrogatePair(String text) {
        if (text == null || text.isEmpty()) {
            return false;
        }

        for (int i = 0; i < text.length() - 1; i++) {
            char current = text.charAt(i);
            char next = text.charAt(i + 1);

            if (Character.isSurrogatePair(current, next)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null frames are logged rather than forwarded, and any exception thrown by the callback is
     * printed so that rendering continues.
     */
    public synchronized void onFrameReady(Bitmap frame) {
        try {
            if (frame != null) {
                callback.onFirstFrameReady(frame);
            } else {
                Logger.log(firstFrameTag, "returned frame is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFirstFrame(Bitmap firstFrame) {
        if (firstFrame != null) {
            onFrameReady(firstFrame);
        }
    }
}
