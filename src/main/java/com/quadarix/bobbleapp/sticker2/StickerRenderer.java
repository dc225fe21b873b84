/*
 * Renders one sticker image as a Runnable and reports it through the request callback. run loads
 * the background, which sets the size of the output canvas. It then passes the user's head through
 * the head engine: renderWithWigs for isWhatsAppSticker requests and renderWithoutWigs for others.
 * That pass sets headBitmap, faceXRatio, faceYRatio and sometimes outlinePoints, and
 * drawStickerLayers or drawBasicLayers must run after it because they read those fields to size,
 * place and mask the face. The sticker's layer-order JSON sets the paint order, and the result is
 * a PNG URI under the image cache or a saved WebP URI. Exceptions thrown inside run are logged and
 * reported as a null URI.
 */
package com.quadarix.bobbleapp.sticker2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;

import androidx.emoji2.text.EmojiCompat;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.analytics.DataCache;
import com.quadarix.bobbleapp.analytics.ImageCache;
import com.quadarix.bobbleapp.recolor.BitmapRecolorer;
import com.quadarix.bobbleapp.database.Accessory2;
import com.quadarix.bobbleapp.database.ExpressionRecord;
import com.quadarix.bobbleapp.database.HeadRecord;
import com.quadarix.bobbleapp.database.Sticker2;
import com.quadarix.bobbleapp.database.StickerBackground;
import com.quadarix.bobbleapp.database.StickerCharacter;
import com.quadarix.bobbleapp.database.StickerText;
import com.quadarix.bobbleapp.database.TextStyle;
import com.quadarix.bobbleapp.database.repository.AccessoryRepository;
import com.quadarix.bobbleapp.database.repository.ExpressionV2Repository;
import com.quadarix.bobbleapp.database.repository.StickerBackgroundRepository;
import com.quadarix.bobbleapp.database.repository.StickerCharacterRepository;
import com.quadarix.bobbleapp.database.repository.StickerTextRepository;
import com.quadarix.bobbleapp.database.repository.TextStyleRepository;
import com.quadarix.bobbleapp.database.repository.WigV2Repository;
import com.quadarix.bobbleapp.prefs.AppPreferences;
import com.quadarix.bobbleapp.prefs.AppPreferences2;
import com.quadarix.bobbleapp.prefs.ContentPreferences;
import com.quadarix.bobbleapp.util.AppConstants2;
import com.quadarix.bobbleapp.util.BobblificationUtils;
import com.quadarix.bobbleapp.util.FileUtils2;
import com.quadarix.bobbleapp.util.ImageUtils;
import com.quadarix.bobbleapp.util.Logger;
import com.quadarix.bobbleapp.util.MediaStorage;
import com.quadarix.bobbleapp.util.ShareUtils2;
import com.quadarix.bobbleapp.util.UriHelper;
import com.quadarix.bobbleapp.nativeapi.graphics.BobbleGraphicsContext;
import com.quadarix.bobbleapp.nativeapi.rt.BobbleServerHeadEngineRT;
import com.quadarix.bobbleapp.nativeapi.rt.BobbleServerHeadEngineRTSync;
import com.quadarix.bobblesdk.core.model.BobbleHead;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a single sticker image on a background thread, compositing the
 * background, character, optional face/wig overlay and text layers in the
 * correct z-order defined by the sticker's layer JSON.
 */
public class StickerRenderer implements Runnable {
    private String logTag = StickerRenderer.class.getSimpleName();
    /**
     * Face outline in face-rect-local pixels. It is filled only when face masking is enabled, the
     * head's gender is female and the engine returns at least 72 feature points. drawStickerLayers
     * masks the face only when the list holds exactly 27 entries.
     */
    private List<Point> outlinePoints;
    /**
     * Key under which the finished bitmap goes into ImageCache, and the base name of the returned
     * PNG path; a null key skips caching.
     */
    private String cacheKey;
    /**
     * Assigned only for requests where isWhatsAppSticker is false, and read only on that path to
     * build the PNG URI.
     */
    private String cacheDirectory;
    private InviteStickerRequest callback;
    private Context context;
    private Sticker2 stickerItem;
    /**
     * Fill-text layout left by drawTextLayer after both shrink loops; its width also places the
     * rotation pivot for on-the-fly text in the draw methods.
     */
    private StaticLayout staticTextLayout;
    /**
     * Holds the most recent stroke layout, which is used only to draw that stroke.
     */
    private StaticLayout textLayout;
    /**
     * Height in pixels of staticTextLayout; together with textTop it gives the vertical centre
     * about which on-the-fly text is rotated.
     */
    private int textHeight = 0;
    /**
     * Text drawn when renderType is "onTheFly".
     */
    private String captionText;
    /**
     * Only "normal" and "onTheFly" produce text; any other value leaves textBitmap null, so no
     * text is drawn.
     */
    private String renderType;
    private Bitmap characterBitmap = null;
    private Bitmap textBitmap = null;
    private Bitmap backgroundBitmap = null;
    private Bitmap faceBitmap = null;
    /**
     * Head cut along outlinePoints and fitted to the face box; it stays null unless a full
     * 27-point outline exists.
     */
    private Bitmap maskedFaceBitmap = null;
    /**
     * Starts as the head file; when the engine renders an image, it is replaced by that output.
     */
    private Bitmap headBitmap = null;
    /**
     * Chin position inside the head: x is a fraction of the width from the left and y is a
     * fraction of the height measured up from the bottom. The defaults place the chin at bottom
     * centre.
     */
    private float faceXRatio = 0.5f;
    private float faceYRatio = 0.0f;
    private Bitmap outputBitmap = null;
    private final BobbleHead bobbleHead;
    /**
     * Top y, in output pixels, of the vertically centred text block, set by drawTextLayer.
     */
    private int textTop = 0;
    /**
     * Id of the expression record whose animation getExpressionName last chose.
     */
    private long expressionId;
    private boolean enabled = true;
    /**
     * Distance in engine pixels between the point under key 11 and the point under key 22, or 0
     * when the engine returns no image.
     */
    private float chinDistance;
    /**
     * Both render methods return before the engine pass while this list has any entry.
     */
    private ArrayList<String> pendingItems;
    /**
     * JSON array text of effect types read by renderWithWigs; empty text is parsed as "[]".
     */
    private String typeList = "";
    /**
     * renderWithWigs sets this from the face points before the expression lookup.
     * renderWithoutWigs leaves it unchanged, so on that path getExpressionName sees whatever value
     * it already holds.
     */
    private ShareUtils2.FaceType faceType = ShareUtils2.FaceType.FaceType_NORMAL;

    /**
     * Reads the context, sticker, render type, caption, head and cache key from the request once;
     * run still asks the request isWhatsAppSticker at each branch and sends its result to
     * onStickerReady.
     */
    public StickerRenderer(InviteStickerRequest mCallback) {
        context = mCallback.getContext();
        this.callback = mCallback;
        this.stickerItem = mCallback.getSticker();
        this.renderType = mCallback.getRenderType();
        this.captionText = mCallback.getCaption();
        this.bobbleHead = mCallback.getBobbleHead();
        this.cacheKey = mCallback.getCacheKey();

        // Those stickers are saved as WebP files instead of being cached, so no cache directory is
        // looked up.
        if (!mCallback.isWhatsAppSticker()) {
            this.cacheDirectory = ImageCache.getInstance().getCacheDirectory();
        }
        pendingItems = new ArrayList<>();
    }

    /**
     * Chooses between two near-identical paths. Content-suggestion stickers take their character
     * and background from DataCache and file paths, and draw with drawBasicLayers (no character
     * layer). Other stickers read their background and character rows from repositories and draw
     * with drawStickerLayers. Both paths share the same canvas setup, ratio seeding, engine pass,
     * caching and delivery steps.
     */
    @Override
    public void run() {
        try {
            // A missing head is turned into an exception so that the catch block below reports a
            // null URI.
            if (bobbleHead == null) {
                throw new NullPointerException("bobbleHead cannot be null");
            }

            if (stickerItem.isContentSuggestion()) {
                StickerCharacter stickerCharacter;

                if (stickerItem.hasCustomBackground()) {
                    // With a custom background, the character comes from the custom character id
                    // and the background from the stored file path.
                    stickerCharacter = DataCache.getInstance().cachedStickerCharacters.get(stickerItem.getCustomCharacterId());
                    String backgroundFilePath = stickerItem.getCustomBackgroundPath();
                    backgroundBitmap = ImageUtils.loadBitmap(this.context, backgroundFilePath);
                } else {
                    stickerCharacter = DataCache.getInstance().cachedStickerCharacters.get(stickerItem.getCharacterId());
                    // Without a custom background, the file name is the cached string for the
                    // sticker's name. The code looks it up first in content_suggestion_otf and
                    // then in review_stickers.
                    backgroundBitmap = ImageUtils.loadBitmap(this.context, AppPreferences.getInstance().getFilePath(File.separator + "resources" + File.separator + "content_suggestion_otf" + File.separator + DataCache.getInstance().cachedStrings.get(stickerItem.getName())));
                    if (backgroundBitmap == null) {
                        backgroundBitmap = ImageUtils.loadBitmap(this.context, AppPreferences.getInstance().getFilePath(File.separator + "resources" + File.separator + "review_stickers" + File.separator + DataCache.getInstance().cachedStrings.get(stickerItem.getName())));
                    }
                }


                // A character with no version is treated as version 1.
                if (stickerCharacter.getVersion() == null) {
                    stickerCharacter.setVersion(1);
                }

                // Without a background there is no canvas size, so the request ends here with a
                // null URI.
                if (backgroundBitmap == null) {
                    Logger.log(logTag, "backgroundBitmap is null for this path : " + DataCache.getInstance().cachedStrings.get(stickerItem.getName()));
                    Logger.log(logTag, "backgroundBitmap is null for sb : " + stickerItem.getName());
                    callback.onStickerReady((Uri) null);
                    return;
                }
                // The background's size fixes the size of the output and the scale of the
                // character, text and face; every later layer is drawn in these pixel coordinates.
                int canvasHeight = backgroundBitmap.getHeight();
                int canvasWidth = backgroundBitmap.getWidth();
                outputBitmap = Bitmap.createBitmap(backgroundBitmap.getWidth(), backgroundBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(outputBitmap);
                Paint paint = new Paint();
                // isWhatsAppSticker output keeps the transparent pixels of the new ARGB_8888
                // bitmap. Other output is filled with the sticker's colour string, parsed by
                // Color.parseColor, or with the default emoji background colour.
                if (!callback.isWhatsAppSticker()) {
                    if (stickerItem.getBackgroundColor() == null) {
                        canvas.drawColor(context.getResources().getColor(R.color.emoji_default_bg));
                    } else {
                        canvas.drawColor(Color.parseColor(stickerItem.getBackgroundColor()));
                    }
                }
                Map<Long, Point> facePointMap = bobbleHead.getFeatureFacePointMap();
                if (facePointMap == null) {
                    throw new NullPointerException("facePointMap cannot be null");
                }
                // The feature map is keyed by Long, so the key 11L must be a long literal. A
                // missing entry becomes an exception, which leads to a null URI.
                Point chinPoint = facePointMap.get(11L);
                if (chinPoint == null) {
                    throw new NullPointerException("chinPoint cannot be null");
                }
                // These ratios are provisional and are replaced when the engine returns an image.
                // For example, a chin at (150, 300) in a 300 by 400 head gives faceXRatio 0.5 and
                // faceYRatio 1 - 0.75 = 0.25.
                faceXRatio = (float) 1.0 * chinPoint.x / bobbleHead.getWidth();
                faceYRatio = (float) 1 - 1.0f * chinPoint.y / bobbleHead.getHeight();

                // This step must come before layer drawing: it loads headBitmap, may fill
                // outlinePoints, and overwrites both ratios from the engine's output.
                if (callback.isWhatsAppSticker()) {
                    renderWithWigs();
                } else {
                    renderWithoutWigs();
                }
                // Content suggestions use the basic set of layers: background, text and face, with
                // no character image or outline mask.
                drawBasicLayers(stickerCharacter, canvas, paint, canvasWidth, canvasHeight);
                // Caching happens before the isWhatsAppSticker branch watermarks and rescales
                // outputBitmap, and it is skipped for those stickers.
                if (cacheKey != null && outputBitmap != null && !callback.isWhatsAppSticker()) {
                    ImageCache.getInstance().put(cacheKey, outputBitmap);
                }
                Log.d(logTag, "returning from already not in cache");
                stickerItem.sent = true;
                if (callback.isWhatsAppSticker()) {
                    // The watermark is added first, then the image is scaled to 512 by 512 with
                    // filtering. The scale ignores aspect ratio, so a 600 by 400 sticker is
                    // stretched into a square.
                    outputBitmap = ImageUtils.addStickerWatermark(context, stickerItem, outputBitmap);
                    outputBitmap = Bitmap.createScaledBitmap(outputBitmap, 512, 512, true);
                    // saveWebpSticker recycles the bitmap it is given and may return null, which
                    // the callback then receives.
                    callback.onStickerReady(saveWebpSticker(outputBitmap));

                } else {
                    // The URI is built from cacheDirectory and cacheKey as <dir>/<key>.png.
                    callback.onStickerReady(UriHelper.getFileUri(this.context, cacheDirectory + File.separator + cacheKey + ".png"));
                }
                return;
            } else {
                // If either repository lookup gives null, the next call on it throws and the catch
                // block reports a null URI.
                StickerBackground stickerBackground = StickerBackgroundRepository.findStickerBackgroundById(stickerItem.getStickerBackgroundId().longValue());
                StickerCharacter stickerCharacter = StickerCharacterRepository.findStickerCharacterById(stickerItem.getCharacterId().longValue());

                if (stickerCharacter.getVersion() == null) {
                    stickerCharacter.setVersion(1);
                }
                // The background path comes from the background row, not from bundled resource
                // folders as in the content-suggestion path.
                backgroundBitmap = ImageUtils.loadBitmap(this.context, stickerBackground.getImagePath());

                if (backgroundBitmap == null) {
                    Logger.log(logTag, "backgroundBitmap is null for this path : " + stickerBackground.getImagePath());
                    Logger.log(logTag, "backgroundBitmap is null for sb : " + stickerBackground.getId() + " : " + stickerBackground.getName());
                    Logger.log(logTag, "backgroundBitmap is null for s : " + stickerItem.getId() + " : " + stickerItem.getName());

                    callback.onStickerReady((Uri) null);
                    return;
                }
                int canvasHeight = this.backgroundBitmap.getHeight();
                int canvasWidth = this.backgroundBitmap.getWidth();
                outputBitmap = Bitmap.createBitmap(backgroundBitmap.getWidth(), backgroundBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(outputBitmap);
                Paint paint = new Paint();
                if (!callback.isWhatsAppSticker()) {
                    if (stickerItem.getBackgroundColor() == null) {
                        canvas.drawColor(this.context.getResources().getColor(R.color.emoji_default_bg));
                    } else {
                        canvas.drawColor(Color.parseColor(stickerItem.getBackgroundColor()));
                    }
                } else {
                    // Drawing a fully transparent colour with the default source-over mode leaves
                    // the new bitmap's transparent pixels unchanged.
                    canvas.drawColor(Color.parseColor("#00FFFFFF"));
                }
                Map<Long, Point> facePointMap = bobbleHead.getFeatureFacePointMap();
                if (facePointMap == null) {
                    throw new NullPointerException("facePointMap cannot be null");
                }
                Point chinPoint = facePointMap.get(11L);
                if (chinPoint == null) {
                    throw new NullPointerException("chinPoint cannot be null");
                }
                faceXRatio = (float) 1.0 * chinPoint.x / bobbleHead.getWidth();
                faceYRatio = (float) 1 - 1.0f * chinPoint.y / bobbleHead.getHeight();

                // Same order constraint as above: the engine pass must finish before
                // drawStickerLayers reads headBitmap, the ratios and outlinePoints.
                if (callback.isWhatsAppSticker()) {

                    renderWithWigs();

                } else {
                    renderWithoutWigs();

                }

                // Full set of layers: character image with optional skin recolouring,
                // outline-masked face, text and background.
                drawStickerLayers(stickerCharacter, canvas, paint, canvasWidth, canvasHeight);

                if (cacheKey != null && outputBitmap != null && !callback.isWhatsAppSticker()) {
                    ImageCache.getInstance().put(cacheKey, outputBitmap);
                }

                Log.d(logTag, "returning from already not in cache");
                stickerItem.sent = true;
                if (callback.isWhatsAppSticker()) {

                    outputBitmap = ImageUtils.addStickerWatermark(context, stickerItem, outputBitmap);
                    outputBitmap = Bitmap.createScaledBitmap(outputBitmap, 512, 512, true);
                    callback.onStickerReady(saveWebpSticker(outputBitmap));

                } else {
                    callback.onStickerReady(UriHelper.getFileUri(this.context, cacheDirectory + File.separator + cacheKey + ".png"));
                }
                return;
            }
        } catch (Exception e) {
            ShareUtils2.logException(logTag, e);
            callback.onStickerReady((Uri) null);
        }
    }

    /**
     * Writes a file named Sticker_<millis>.webp into a "whatsapp" folder under the app's file
     * path. It first compresses at quality 70 and returns that file's URI if its length is under
     * the limit from ContentPreferences. Otherwise it rewrites the same file at quality 50 and
     * returns the URI only if the file is now under the limit, and null if not. For example, with
     * a 100 KB limit, 130 KB at quality 70 and 90 KB at quality 50 yield the quality-50 file. The
     * bitmap is recycled on both paths.
     */
    private Uri saveWebpSticker(Bitmap imageItem) {
        FileOutputStream fos = null;
        try {
            BobbleApp.getInstance().getSettings();

            File sdCardDir = new File(AppPreferences.getInstance().getFilePath(File.separator + "whatsapp"));
            // The result of mkdirs is not checked; if the folder is missing, the FileOutputStream
            // constructor throws and the method returns null.
            sdCardDir.mkdirs();

            String fileName = "Sticker_" + System.currentTimeMillis() + ".webp";
            String filePath = sdCardDir.getAbsolutePath() + File.separator + fileName;
            File stickerWebp = new File(filePath);

            fos = new FileOutputStream(stickerWebp);

            imageItem.compress(Bitmap.CompressFormat.WEBP, 70, fos);
            fos.flush();
            fos.close();

            // The size check reads the file's length after the stream is flushed and closed.
            if (stickerWebp.length() < ContentPreferences.getInstance().getMaxStickerWebpShareSize()) {
                if (imageItem != null) {
                    imageItem.recycle();
                }
                return Uri.fromFile(stickerWebp);
            } else {
                // Opening the same path again truncates the quality-70 file before rewriting it.
                fos = new FileOutputStream(stickerWebp);
                imageItem.compress(Bitmap.CompressFormat.WEBP, 50, fos);
                fos.flush();
                fos.close();
                if (imageItem != null) {
                    imageItem.recycle();
                }
                if (stickerWebp.length() < ContentPreferences.getInstance().getMaxStickerWebpShareSize()) {
                    return Uri.fromFile(stickerWebp);
                }
            }
        } catch (Exception e) {
            // On any failure the stream is closed if it was opened, and the method falls through
            // to return null.
            Log.e("Your Error Message", e.getMessage());
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ignored) {
                }
            }
        }

        return null;
    }

    /**
     * Shifts the point in place by subtracting the face rect's origin, then appends that same
     * object to outlinePoints. For example, (130, 220) with origin (30, 20) becomes (100, 200).
     * outlinePoints must already be created.
     */
    private void addOffsetPoint(Point point, int rectx, int recty) {
        point.x -= rectx;
        point.y -= recty;
        outlinePoints.add(point);
    }

    /**
     * Loads the head only when its file exists; otherwise headBitmap keeps the value the caller
     * left, which both render methods first set to null.
     */
    private void loadHeadBitmap() {
        if (bobbleHead != null) {
            Log.d("S2 Head", "S2 head object in face");
            File file = new File(bobbleHead.getHeadPath());
            if (FileUtils2.exists(file)) {
                headBitmap = ImageUtils.loadBitmap(context, bobbleHead.getHeadPath());
            }
        }
    }

    /**
     * Builds a JSON array of effects from the wig's image pairs and the sticker's accessories. It
     * then runs the head engine on the head image with those effects and the chosen expression.
     * When the engine returns an image, the method replaces headBitmap with it and recomputes the
     * chin ratios, chin distance and optional outline relative to the engine's face rect.
     * Exceptions are logged and swallowed, which leaves the fields as they stood.
     */
    private void renderWithWigs() {
        JSONObject wigAlphaObject = null;
        headBitmap = null;
        loadHeadBitmap();
        try {
            String styleName = getStyleName();
            JSONObject wigFrontObject = null;
            List<Point> facesListItem = new ArrayList<>();
            // Face points come from the head's point map at scale 1 with no offset. The face type
            // is set from them before getExpressionName runs, because the expression lookup reads
            // faceType.
            List<Point> facePoints = BobblificationUtils.getFacePoints(bobbleHead.getFacePointMap(), 1.0, 1.0, 0.0f, 0.0f);
            faceType = ShareUtils2.getFaceType(facePoints);
            String expressionName = getExpressionName();
            if (!pendingItems.isEmpty()) {
                return;
            }
            BobbleServerHeadEngineRTSync.HeadCreationData creationData = new BobbleServerHeadEngineRTSync.HeadCreationData();
            JSONArray effects = new JSONArray();
            boolean isWigAvailable = false;
            // styleName is the wig's assets JSON array. An entry counts only if its url resolves
            // to a local file under resources/wigsV2 and its type is wig_alpha_image or
            // wig_front_image. Each match gets assetPath, and the alpha entry also gets
            // overrideAlpha true. If several entries share a type, the last one wins.
            if (!styleName.isEmpty()) {

                JSONArray styles = new JSONArray(styleName);

                for (int i = 0; i < styles.length(); i++) {
                    JSONObject styleObject = (JSONObject) styles.get(i);
                    if (styleObject.has("url")) {
                        String mediaPath = MediaStorage.getFilePath(context, styleObject.getString("url"), "resources", "wigsV2");
                        if (FileUtils2.isFileAvailable(context, mediaPath)) {
                            if (styleObject.has("type")) {
                                if (styleObject.getString("type").equalsIgnoreCase("wig_alpha_image")) {
                                    styleObject.put("assetPath", mediaPath);
                                    styleObject.put("overrideAlpha", true);
                                    wigAlphaObject = styleObject;
                                }
                                if (styleObject.getString("type").equalsIgnoreCase("wig_front_image")) {
                                    styleObject.put("assetPath", mediaPath);
                                    wigFrontObject = styleObject;
                                }
                            }
                        }
                    }
                }
            }
            boolean isBobbleTypeAvailable = false;

            // The wig is used only as a pair: an alpha image without a front image, or the
            // reverse, adds nothing to the effects.
            if (wigAlphaObject != null && wigFrontObject != null) {
                effects.put(wigAlphaObject);
                effects.put(wigFrontObject);
                isWigAvailable = true;
            }
            // Only the "accessories" type has any effect; every other entry falls through to the
            // default case.
            JSONArray jsonArray = new JSONArray(typeList.isEmpty() ? "[]" : typeList);
            for (int i = 0; i < jsonArray.length(); i++) {
                String type = jsonArray.getString(i);
                switch (type) {
                    case "accessories":
                        // Accessories require that their gender is not disabled, a non-empty id
                        // list and at least one face point. Each id's asset JSON names a "front"
                        // file, and only accessories whose front file is stored locally add their
                        // config, with assetPath set, to the effects.
                        if (isAccessoryAllowed() && stickerItem.getAccessories() != null && !stickerItem.getAccessories().isEmpty()) {

                            if (!facePoints.isEmpty()) {
                                JSONArray accJsonArray = new JSONArray(stickerItem.getAccessories());
                                for (int k = 0; k < accJsonArray.length(); k++) {
                                    Accessory2 accessory = AccessoryRepository.findById(accJsonArray.getLong(k));
                                    String assetUrls = accessory.getAssetUrls();
                                    JSONObject jsonObject = new JSONObject(assetUrls);
                                    String frontAssetPath = MediaStorage.getFilePath(context, jsonObject.getString("front"), "resources", "accessories");
                                    if (FileUtils2.isFileAvailable(context, frontAssetPath)) {
                                        JSONObject accObject = new JSONObject(accessory.getConfig());
                                        accObject.put("assetPath", frontAssetPath);
                                        effects.put(accObject);

                                    }
                                }
                                // The flag is set once face points exist, even if no accessory
                                // file was found, so the effects array is then passed to the
                                // engine as it stands.
                                isBobbleTypeAvailable = true;
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
            // This local engine shadows the field of the same name; this.bobbleHead still refers
            // to the user's head. The graphics context is created and activated at the head
            // bitmap's size before the engine is initialised with that same size.
            BobbleServerHeadEngineRT bobbleHead = new BobbleServerHeadEngineRT();
            (new BobbleGraphicsContext(headBitmap.getWidth(), headBitmap.getHeight())).activate();
            bobbleHead.init(headBitmap.getWidth(), headBitmap.getHeight());
            // Head image layer from the head's file path, its face points and gender; the list is
            // cast to ArrayList because the local is declared as List.
            bobbleHead.setHeadImageLayer(this.bobbleHead.getHeadPath(), (ArrayList) facePoints, this.bobbleHead.getGender());
            // The effects array goes to the engine only when a wig pair or accessories were found.
            if (isBobbleTypeAvailable || isWigAvailable) {
                bobbleHead.setAccessory(effects.toString());
            }
            // An empty name from getExpressionName means no expression is applied.
            if (!TextUtils.isEmpty(expressionName)) {
                bobbleHead.setExpression(expressionName);

            }
            if (bobbleHead.getImage() != null) {
                // From here on, the engine's image is the head, and all geometry uses the engine's
                // updated feature points taken relative to its face rect.
                headBitmap = bobbleHead.getImage().toBitmap(true);
                // The points under keys 11 and 22 are moved into face-rect-local coordinates by
                // subtracting the rect's left and top.
                Point updatedChinPoint = bobbleHead.getUpdatedFeaturePoints().get(11);
                updatedChinPoint.x -= bobbleHead.getUpdatedFaceRect().left;
                updatedChinPoint.y -= bobbleHead.getUpdatedFaceRect().top;
                Point updatedNosePoint = bobbleHead.getUpdatedFeaturePoints().get(22);
                updatedNosePoint.x -= bobbleHead.getUpdatedFaceRect().left;
                updatedNosePoint.y -= bobbleHead.getUpdatedFaceRect().top;
                AppPreferences2 appSettings = null;
                appSettings = BobbleApp.getInstance().getSettings();

                // An outline is built only when the face-mask setting holds true, the engine
                // returns at least 72 points (the highest index used below is 71), and the gender
                // equals female, compared here without regard to case.
                if (appSettings != null && appSettings.getFaceMaskEnabled() != null && appSettings.getFaceMaskEnabled().get()) {
                    if (bobbleHead.getUpdatedFeaturePoints() != null && bobbleHead.getUpdatedFeaturePoints().size() >= 72 && this.bobbleHead.getGender().equalsIgnoreCase("female")) {
                        // Twenty-seven points in a fixed order that starts and ends at index 14,
                        // so the outer path in drawStickerLayers ends where it began; that method
                        // checks for exactly 27 entries.
                        outlinePoints = new ArrayList<>();
                        addOffsetPoint(bobbleHead.getUpdatedFeaturePoints().get(14), bobbleHead.getUpdatedFaceRect().left, bobbleHead.getUpdatedFaceRect().top);
                        addOffsetPoint(bobbleHead.getUpdatedFeaturePoints().get(20), bobbleHead.getUpdatedFaceRect().left, bobbleHead.getUpdatedFaceRect().top);
                        addOffsetPoint(bobbleHead.getUpdatedFeaturePoints().get(17), bobbleHead.getUpdatedFaceRect().left, bobbleHead.getUpdatedFaceRect().top);
                        addOffsetPoint(bobbleHead.getUpdatedFeaturePoints().get(21), bobbleHead.getUpdatedFaceRect().left, bobbleHead.getUpdatedFaceRect().top);
                        addOffsetPoint(bobbleHead.getUpdatedFeaturePoints().get(15), bobbleHead.getUpdatedFaceRect().left, bobbleHead.getUpdatedFaceRect().top);
                        addOffsetPoint(bobbleHead.getUpdatedFeaturePoints().get(71), bobbleHead.getUpdatedFaceRect().left, bobbleHead.getUpdatedFaceRect().top);
                        addOffsetPoint(bobbleHead.getUpdatedFeaturePoints().get(70), bobbleHead.getUpdatedFaceRect().left, bobbleHead.getUpdatedFaceRect().top);
                        addOffsetPoint(bobbleHead.getUpdatedFeaturePoints().get(69), bobbleHead.getUpdatedFaceRect().left, bobbleHead.getUpdatedFaceRect().top);
                        addOffsetPoint(bobbleHead.getUpdatedFeaturePoints().get(52), bobbleHead.getUpdatedFaceRect().left, bobbleHead.getUpdatedFaceRect().top);
                        addOffsetPoint(bobbleHead.getUpdatedFeaturePoints().get(53), bobbleHead.getUpdatedFaceRect().left, bobbleHead.getUpdatedFaceRect().top);
                        addOffsetPoint(bobbleHead.getUpdatedFeaturePoints().get(6), bobbleHead.getUpdatedFaceRect().left, bobbleHead.getUpdatedFaceRect().top);
                        addOffsetPoint(bobbleHead.getUpdatedFeaturePoints().get(8), bobbleHead.getUpdatedFaceRect().left, bobbleHead.getUpdatedFaceRect().top);
                        addOffsetPoint(bobbleHead.getUpdatedFeaturePoints().get(10), bobbleHead.getUpdatedFaceRect().left, bobbleHead.getUpdatedFaceRect().top);
                        addOffsetPoint(bobbleHead.getUpdatedFeaturePoints().get(9), bobbleHead.getUpdatedFaceRect().left, bobbleHead.getUpdatedFaceRect().top);
                        addOffsetPoint(bobbleHead.getUpdatedFeaturePoints().get(7), bobbleHead.getUpdatedFaceRect().left, bobbleHead.getUpdatedFaceRect().top);
                        addOffsetPoint(bobbleHead.getUpdatedFeaturePoints().get(5), bobbleHead.getUpdatedFaceRect().left, bobbleHead.getUpdatedFaceRect().top);
                        addOffsetPoint(bobbleHead.getUpdatedFeaturePoints().get(51), bobbleHead.getUpdatedFaceRect().left, bobbleHead.getUpdatedFaceRect().top);
                        addOffsetPoint(bobbleHead.getUpdatedFeaturePoints().get(50), bobbleHead.getUpdatedFaceRect().left, bobbleHead.getUpdatedFaceRect().top);
                        addOffsetPoint(bobbleHead.getUpdatedFeaturePoints().get(68), bobbleHead.getUpdatedFaceRect().left, bobbleHead.getUpdatedFaceRect().top);
                        addOffsetPoint(bobbleHead.getUpdatedFeaturePoints().get(67), bobbleHead.getUpdatedFaceRect().left, bobbleHead.getUpdatedFaceRect().top);
                        addOffsetPoint(bobbleHead.getUpdatedFeaturePoints().get(66), bobbleHead.getUpdatedFaceRect().left, bobbleHead.getUpdatedFaceRect().top);
                        addOffsetPoint(bobbleHead.getUpdatedFeaturePoints().get(12), bobbleHead.getUpdatedFaceRect().left, bobbleHead.getUpdatedFaceRect().top);
                        addOffsetPoint(bobbleHead.getUpdatedFeaturePoints().get(18), bobbleHead.getUpdatedFaceRect().left, bobbleHead.getUpdatedFaceRect().top);
                        addOffsetPoint(bobbleHead.getUpdatedFeaturePoints().get(16), bobbleHead.getUpdatedFaceRect().left, bobbleHead.getUpdatedFaceRect().top);
                        addOffsetPoint(bobbleHead.getUpdatedFeaturePoints().get(19), bobbleHead.getUpdatedFaceRect().left, bobbleHead.getUpdatedFaceRect().top);
                        addOffsetPoint(bobbleHead.getUpdatedFeaturePoints().get(13), bobbleHead.getUpdatedFaceRect().left, bobbleHead.getUpdatedFaceRect().top);
                        addOffsetPoint(bobbleHead.getUpdatedFeaturePoints().get(14), bobbleHead.getUpdatedFaceRect().left, bobbleHead.getUpdatedFaceRect().top);
                    }
                }

                // Euclidean distance between the two local points; for example, (100, 200) and
                // (100, 120) give 80.
                chinDistance = (float) Math.sqrt(Math.pow((updatedChinPoint.x - updatedNosePoint.x), 2) + Math.pow((updatedChinPoint.y - updatedNosePoint.y), 2));
                // The ratios are now relative to the engine's face rect. For example, a chin at
                // (120, 270) in a 240 by 360 rect gives faceXRatio 0.5 and faceYRatio 1 - 0.75 =
                // 0.25.
                faceXRatio = (float) updatedChinPoint.x / bobbleHead.getUpdatedFaceRect().width();
                faceYRatio = (float) 1 - (float) updatedChinPoint.y / bobbleHead.getUpdatedFaceRect().height();
            } else {
                // Without an engine image, the face is anchored at bottom centre and headBitmap
                // stays as loaded from file.
                chinDistance = 0;
                faceXRatio = 0.5f;
                faceYRatio = 0;
            }
        } catch (Exception e) {
            ShareUtils2.logException(logTag, e);
        }
    }

    /**
     * Runs the same engine pass with no wig or accessory effects, applying only the expression. It
     * returns true when the pass completes, and false when pendingItems has entries or an
     * exception is caught. faceType is not refreshed here.
     */
    private boolean renderWithoutWigs() {
        headBitmap = null;
        loadHeadBitmap();
        try {
            JSONArray accessories;
            List<Point> facesListItem = new ArrayList<>();
            List<Point> facePoints = BobblificationUtils.getFacePoints(bobbleHead.getFacePointMap(), 1.0, 1.0, 0.0f, 0.0f);
            String expressionName = getExpressionName();

            if (!pendingItems.isEmpty()) {
                return false;
            }

            accessories = new JSONArray();
            BobbleServerHeadEngineRT bobbleHead = null;
            bobbleHead = new BobbleServerHeadEngineRT();

            (new BobbleGraphicsContext(this.headBitmap.getWidth(), this.headBitmap.getHeight())).activate();
            bobbleHead.init(this.headBitmap.getWidth(), this.headBitmap.getHeight());
            bobbleHead.setHeadImageLayer(this.bobbleHead.getHeadPath(), (ArrayList) facePoints, this.bobbleHead.getGender());
            if (!TextUtils.isEmpty(expressionName)) {
                bobbleHead.setExpression(expressionName);
            }
            // When the engine renders, its output replaces the head, and the chin ratios are
            // measured against its updated face rect.
            if (bobbleHead.getImage() != null) {
                headBitmap = bobbleHead.getImage().toBitmap(true);
                Point updatedChinPoint = bobbleHead.getUpdatedFeaturePoints().get(11);
                updatedChinPoint.x -= bobbleHead.getUpdatedFaceRect().left;
                updatedChinPoint.y -= bobbleHead.getUpdatedFaceRect().top;
                Point updatedNosePoint = bobbleHead.getUpdatedFeaturePoints().get(22);
                updatedNosePoint.x -= bobbleHead.getUpdatedFaceRect().left;
                updatedNosePoint.y -= bobbleHead.getUpdatedFaceRect().top;
                AppPreferences2 appSettings = null;
                appSettings = BobbleApp.getInstance().getSettings();

                if (appSettings != null && appSettings.getFaceMaskEnabled() != null && appSettings.getFaceMaskEnabled().get()) {

                    // Same outline conditions as renderWithWigs, except that the gender here must
                    // equal "female" exactly, case included.
                    if (bobbleHead.getUpdatedFeaturePoints() != null && bobbleHead.getUpdatedFeaturePoints().size() >= 72 && this.bobbleHead.getGender().equals("female")) {
                        outlinePoints = new ArrayList<>();
                        addOffsetPoint(bobbleHead.getUpdatedFeaturePoints().get(14), bobbleHead.getUpdatedFaceRect().left, bobbleHead.getUpdatedFaceRect().top);
                        addOffsetPoint(bobbleHead.getUpdatedFeaturePoints().get(20), bobbleHead.getUpdatedFaceRect().left, bobbleHead.getUpdatedFaceRect().top);
                        addOffsetPoint(bobbleHead.getUpdatedFeaturePoints().get(17), bobbleHead.getUpdatedFaceRect().left, bobbleHead.getUpdatedFaceRect().top);
                        addOffsetPoint(bobbleHead.getUpdatedFeaturePoints().get(21), bobbleHead.getUpdatedFaceRect().left, bobbleHead.getUpdatedFaceRect().top);
                        addOffsetPoint(bobbleHead.getUpdatedFeaturePoints().get(15), bobbleHead.getUpdatedFaceRect().left, bobbleHead.getUpdatedFaceRect().top);
                        addOffsetPoint(bobbleHead.getUpdatedFeaturePoints().get(71), bobbleHead.getUpdatedFaceRect().left, bobbleHead.getUpdatedFaceRect().top);
                        addOffsetPoint(bobbleHead.getUpdatedFeaturePoints().get(70), bobbleHead.getUpdatedFaceRect().left, bobbleHead.getUpdatedFaceRect().top);
                        addOffsetPoint(bobbleHead.getUpdatedFeaturePoints().get(69), bobbleHead.getUpdatedFaceRect().left, bobbleHead.getUpdatedFaceRect().top);
                        addOffsetPoint(bobbleHead.getUpdatedFeaturePoints().get(52), bobbleHead.getUpdatedFaceRect().left, bobbleHead.getUpdatedFaceRect().top);
                        addOffsetPoint(bobbleHead.getUpdatedFeaturePoints().get(53), bobbleHead.getUpdatedFaceRect().left, bobbleHead.getUpdatedFaceRect().top);
                        addOffsetPoint(bobbleHead.getUpdatedFeaturePoints().get(6), bobbleHead.getUpdatedFaceRect().left, bobbleHead.getUpdatedFaceRect().top);
                        addOffsetPoint(bobbleHead.getUpdatedFeaturePoints().get(8), bobbleHead.getUpdatedFaceRect().left, bobbleHead.getUpdatedFaceRect().top);
                        addOffsetPoint(bobbleHead.getUpdatedFeaturePoints().get(10), bobbleHead.getUpdatedFaceRect().left, bobbleHead.getUpdatedFaceRect().top);
                        addOffsetPoint(bobbleHead.getUpdatedFeaturePoints().get(9), bobbleHead.getUpdatedFaceRect().left, bobbleHead.getUpdatedFaceRect().top);
                        addOffsetPoint(bobbleHead.getUpdatedFeaturePoints().get(7), bobbleHead.getUpdatedFaceRect().left, bobbleHead.getUpdatedFaceRect().top);
                        addOffsetPoint(bobbleHead.getUpdatedFeaturePoints().get(5), bobbleHead.getUpdatedFaceRect().left, bobbleHead.getUpdatedFaceRect().top);
                        addOffsetPoint(bobbleHead.getUpdatedFeaturePoints().get(51), bobbleHead.getUpdatedFaceRect().left, bobbleHead.getUpdatedFaceRect().top);
                        addOffsetPoint(bobbleHead.getUpdatedFeaturePoints().get(50), bobbleHead.getUpdatedFaceRect().left, bobbleHead.getUpdatedFaceRect().top);
                        addOffsetPoint(bobbleHead.getUpdatedFeaturePoints().get(68), bobbleHead.getUpdatedFaceRect().left, bobbleHead.getUpdatedFaceRect().top);
                        addOffsetPoint(bobbleHead.getUpdatedFeaturePoints().get(67), bobbleHead.getUpdatedFaceRect().left, bobbleHead.getUpdatedFaceRect().top);
                        addOffsetPoint(bobbleHead.getUpdatedFeaturePoints().get(66), bobbleHead.getUpdatedFaceRect().left, bobbleHead.getUpdatedFaceRect().top);
                        addOffsetPoint(bobbleHead.getUpdatedFeaturePoints().get(12), bobbleHead.getUpdatedFaceRect().left, bobbleHead.getUpdatedFaceRect().top);
                        addOffsetPoint(bobbleHead.getUpdatedFeaturePoints().get(18), bobbleHead.getUpdatedFaceRect().left, bobbleHead.getUpdatedFaceRect().top);
                        addOffsetPoint(bobbleHead.getUpdatedFeaturePoints().get(16), bobbleHead.getUpdatedFaceRect().left, bobbleHead.getUpdatedFaceRect().top);
                        addOffsetPoint(bobbleHead.getUpdatedFeaturePoints().get(19), bobbleHead.getUpdatedFaceRect().left, bobbleHead.getUpdatedFaceRect().top);
                        addOffsetPoint(bobbleHead.getUpdatedFeaturePoints().get(13), bobbleHead.getUpdatedFaceRect().left, bobbleHead.getUpdatedFaceRect().top);
                        addOffsetPoint(bobbleHead.getUpdatedFeaturePoints().get(14), bobbleHead.getUpdatedFaceRect().left, bobbleHead.getUpdatedFaceRect().top);
                    }
                }

                // Distance between the local points under keys 11 and 22, computed as in
                // renderWithWigs.
                this.chinDistance = (float) Math.sqrt(Math.pow((updatedChinPoint.x - updatedNosePoint.x), 2) + Math.pow((updatedChinPoint.y - updatedNosePoint.y), 2));
                faceXRatio = (float) updatedChinPoint.x / bobbleHead.getUpdatedFaceRect().width();
                faceYRatio = (float) 1 - (float) updatedChinPoint.y / bobbleHead.getUpdatedFaceRect().height();
            } else {
                this.chinDistance = 0;
                faceXRatio = 0.5f;
                faceYRatio = 0;
            }
            return true;
        } catch (Exception e) {
            ShareUtils2.logException(logTag, e);
        }
        return false;
    }

    /**
     * Sizes the face box from the background height and the chin ratio, then builds the character
     * bitmap (recoloured when head and mask images exist), the text bitmap, the face and the
     * optional masked face. It then computes one matrix that places the face, sets the sticker's
     * head-visible flag, and paints the layers in the order given by the sticker's layer JSON.
     */
    private void drawStickerLayers(StickerCharacter stickerCharacter, Canvas canvas, Paint paint, int canvasWidth, int canvasHeight) {

        Log.e(logTag, "original");

        // Character coordinates are given on a reference 600 pixels wide. A 1200-pixel-wide
        // background gives a scale of 2, so a faceX of 300 lands at 600 pixels.
        float widthScaleFactor = backgroundBitmap.getWidth() / 600.0f;

        int faceWidth;
        // The face height is chosen so that the chin's share of the box relates to the background
        // height. For example, a 600-pixel background with faceYRatio 0.25 gives 600 / 1.5 = 400.
        int faceHeight = (int) (backgroundBitmap.getHeight() / ((1.0f - faceYRatio) * 2));

        if (stickerCharacter != null && stickerCharacter.getFaceSize() != null && stickerCharacter.getFaceSize().intValue() != 0) {
            // faceSize scales the face relative to 300, so 150 halves 400 to 200; the compound
            // assignment truncates the result to an int. A null or zero faceSize leaves the height
            // unscaled.
            faceHeight *= stickerCharacter.getFaceSize().intValue() / 300.0f;
        }

        // Fallback load when the engine pass left no head. A diagnostic record with the path and
        // whether the file exists is logged even when this load succeeds; if the head is still
        // null, the next statement throws into run's catch.
        if (headBitmap == null) {
            headBitmap = ImageUtils.loadBitmap(context, bobbleHead.getHeadPath());

            File file = new File(bobbleHead.getHeadPath());
            String errorString = "";
            errorString += "bobbleBitmap == null" + " : " + (headBitmap == null) + "\n";
            errorString += "ExternalStorageDirectory : " + MediaStorage.getAppStorageDir().getPath() + "\n";
            errorString += "faceObject.getLocalImage() : " + bobbleHead.getHeadPath() + "\n";
            errorString += "faceObject.getLocalImage().exists : " + FileUtils2.exists(file) + "\n";
            ShareUtils2.logException(logTag, new Exception(errorString));
        }
        // The width keeps the head's aspect ratio; for example, a 300 by 400 head at faceHeight
        // 200 gives 150.
        faceWidth = (int) ((float) headBitmap.getWidth() * faceHeight / headBitmap.getHeight());

        // Recolouring needs both head and mask image paths and API level 22 or higher. The
        // character head is recoloured from the skin colour and shade maps and the user's face
        // tone, and the mask is then overlaid on it. If either the recoloured head or the mask is
        // null, the plain character image is used instead.
        if (stickerCharacter.getHeadImagePath() != null && !stickerCharacter.getHeadImagePath().isEmpty() && stickerCharacter.getMaskImagePath() != null && !stickerCharacter.getMaskImagePath().isEmpty() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            Bitmap charHead = null;
            Bitmap charMask = null;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inMutable = true;

            charHead = ImageUtils.loadBitmap(context, stickerCharacter.getHeadImagePath(), true);
            charMask = ImageUtils.loadBitmap(context, stickerCharacter.getMaskImagePath(), true);


            String skinTone = bobbleHead.getFaceTone();
            Bitmap recoloredHead = BitmapRecolorer.INSTANCE.recolor(charHead, toColorMap(stickerCharacter.getSkinColor()), toColorMap(stickerCharacter.getSkinShade()), skinTone, this.context);

            if (recoloredHead != null && charMask != null) {
                characterBitmap = BitmapRecolorer.INSTANCE.overlay(charMask, recoloredHead);
            } else {
                characterBitmap = ImageUtils.loadBitmap(this.context, stickerCharacter.getImagePath());
            }
        } else {
            characterBitmap = ImageUtils.loadBitmap(this.context, stickerCharacter.getImagePath());
        }
        // The character is stretched without filtering to exactly the canvas size, because it is
        // drawn at the origin across the whole sticker.
        if (characterBitmap != null && (characterBitmap.getWidth() != canvasWidth || characterBitmap.getHeight() != canvasHeight)) {
            characterBitmap = Bitmap.createScaledBitmap(characterBitmap, canvasWidth, canvasHeight, false);
        }


        if (characterBitmap == null) {
            Log.d(logTag, "characterBitmap is null for this path : " + stickerCharacter.getImagePath());
            Log.d(logTag, "characterBitmap is null for sc : " + stickerCharacter.getId() + " : " + stickerCharacter.getName());
            Log.d(logTag, "characterBitmap is null for s : " + stickerItem.getId() + " : " + stickerItem.getName());
        }

        // Reset so the text layer below sees only text built during this call.
        textBitmap = null;
        // Text source: renderType "normal" with sticker type "normal" loads a pre-rendered text
        // image, scaled to the canvas. renderType "normal" with type "onTheFly" draws the
        // sticker's own text. renderType "onTheFly" draws the caption.
        if (renderType.equals("normal")) {
            if (stickerItem.getType().equals("normal")) {
                // If the text row lookup gives null, reading its image path throws into run's
                // catch.
                StickerText stickerText = StickerTextRepository.findStickerTextById(stickerItem.getStickerTextId().longValue());
                textBitmap = ImageUtils.loadBitmap(this.context, stickerText.getImagePath());

                if (textBitmap != null && (textBitmap.getWidth() != canvasWidth || textBitmap.getHeight() != canvasHeight)) {
                    textBitmap = Bitmap.createScaledBitmap(textBitmap, canvasWidth, canvasHeight, false);
                }

                if (textBitmap == null) {
                    Log.d(logTag, "textBitmap is null for this path : " + stickerText.getImagePath());
                    Log.d(logTag, "textBitmap is null for st : " + stickerText.getId() + " : " + stickerText.getName());
                    Log.d(logTag, "textBitmap is null for s : " + stickerItem.getId() + " : " + stickerItem.getName());
                }
            } else if (stickerItem.getType().equals("onTheFly")) {
                drawTextLayer(widthScaleFactor, stickerCharacter, true);
            }
        } else if (renderType.equals("onTheFly")) {
            drawTextLayer(widthScaleFactor, stickerCharacter, false);
        }

        Bitmap faceMask = null;

        if (headBitmap == null) {
            headBitmap = ImageUtils.loadBitmap(context, bobbleHead.getHeadPath());
        }
        if (headBitmap != null) {
            // Cut the head along the face outline when the outline points are available
            if (outlinePoints != null && outlinePoints.size() == 27) {
                // The outer path runs quadratic curves through the outline, with each point as
                // control and the next point as end. It starts at the first point and, because the
                // list starts and ends at the same index, it closes on itself.
                Path eyeOuterPath = new Path();
                Path eyeInnerPath = new Path();
                eyeInnerPath.moveTo(outlinePoints.get(8).x, outlinePoints.get(8).y);
                eyeOuterPath.moveTo(outlinePoints.get(0).x, outlinePoints.get(0).y);
                for (int p = 0; p < outlinePoints.size() - 1; p++) {
                    eyeOuterPath.quadTo(outlinePoints.get(p).x, outlinePoints.get(p).y,
                            outlinePoints.get(p + 1).x, outlinePoints.get(p + 1).y);

                    if (p >= 8 && p <= 11) {
                        eyeInnerPath.quadTo(outlinePoints.get(p).x, outlinePoints.get(p).y,
                                outlinePoints.get(p + 1).x, outlinePoints.get(p + 1).y);
                    } else if (p == 12 || p == 13) {
                        eyeInnerPath.moveTo(outlinePoints.get(p + 1).x, outlinePoints.get(p + 1).y);
                    } else if (p >= 14 && p <= 17) {
                        eyeInnerPath.quadTo(outlinePoints.get(p).x, outlinePoints.get(p).y,
                                outlinePoints.get(p + 1).x, outlinePoints.get(p + 1).y);
                    }
                }

                // The mask has the head's size and config. The outline is filled opaque black, and
                // the head is then drawn with SRC_IN, which keeps head pixels only where the fill
                // has alpha and leaves everything outside transparent.
                faceMask = Bitmap.createBitmap(headBitmap.getWidth(),
                        headBitmap.getHeight(), headBitmap.getConfig());
                Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
                p.setColor(Color.BLACK);
                Canvas c = new Canvas(faceMask);

                c.drawPath(eyeOuterPath, p);

                p.setXfermode(new PorterDuffXfermode(
                        PorterDuff.Mode.SRC_IN));
                c.drawBitmap(headBitmap, 0, 0, p);
            }

            // Both face images are fitted to the same face box, so one matrix positions either of
            // them.
            faceBitmap = fitBitmap(headBitmap, faceWidth, faceHeight);
            if (faceMask != null) {
                maskedFaceBitmap = fitBitmap(faceMask, faceWidth, faceHeight);
            }
        }

        Matrix faceMatrix = new Matrix();
        // faceX and faceY put the box's chin point on the character's face anchor, since the chin
        // sits at (faceWidth*faceXRatio, faceHeight*(1-faceYRatio)) inside the box. For example,
        // an anchor of (300, 450) at scale 1, a 150 by 200 face and ratios 0.5 and 0.25 give faceX
        // 225 and faceY 300, so the chin lands on (300, 450).
        int faceX = (int) (stickerCharacter.getFaceX() * widthScaleFactor - faceWidth * faceXRatio);
        int faceY = (int) (stickerCharacter.getFaceY() * widthScaleFactor - faceHeight + faceHeight * faceYRatio);
        // The face is rotated about its chin by 90 minus the face angle, so an angle of 90 keeps
        // it upright and 80 turns it 10 degrees clockwise in Android's y-down canvas.
        faceMatrix.postRotate(90 - stickerCharacter.getFaceAngle(), faceWidth * faceXRatio, faceHeight * (1.0f - faceYRatio));
        faceMatrix.postTranslate(faceX, faceY);

        // The default order is written back onto the sticker object, so later reads see it too.
        if (stickerItem.getStickerLayerOrders() == null) {
            stickerItem.setStickerLayerOrders("[\"background\",\"text\",\"character\",\"face\"]");
        }

        // The head is marked hidden when the face box lies wholly outside the canvas, has zero
        // width or height, or when the order lists no "face". Only the flag changes here; painting
        // below still follows the order list.
        if (faceX > canvas.getWidth() || faceY > canvas.getHeight() || !(faceHeight != 0 && faceWidth != 0) || faceX + faceWidth < 0 || faceY + faceHeight < 0) {
            stickerItem.setHeadVisible(false);
        } else {
            if (stickerItem != null && !stickerItem.getStickerLayerOrders().contains("face")) {
                stickerItem.setHeadVisible(false);
            }
        }
        if (stickerItem.getStickerLayerOrders() != null) {
            try {
                JSONArray jsonArray = new JSONArray(stickerItem.getStickerLayerOrders());
                for (int i = 0; i < jsonArray.length(); i++) {
                    String item = jsonArray.getString(i);
                    switch (item) {
                        case "text":
                            // On-the-fly text is rotated about the centre of its box:
                            // textLeft*scale plus half the layout width, and textTop plus half the
                            // text height. The second rotate undoes the first so later layers are
                            // drawn unrotated. Pre-rendered text is drawn flat.
                            if (!"normal".equals(renderType) && staticTextLayout != null) {
                                if ("onTheFly".equals(renderType) && textBitmap != null) {
                                    canvas.rotate(90 - stickerCharacter.getTextAngle(), stickerCharacter.getTextLeft() * widthScaleFactor + staticTextLayout.getWidth() / 2, textTop + textHeight / 2);
                                    canvas.drawBitmap(textBitmap, 0, 0, paint);
                                    canvas.rotate(stickerCharacter.getTextAngle() - 90, stickerCharacter.getTextLeft() * widthScaleFactor + staticTextLayout.getWidth() / 2, textTop + textHeight / 2);
                                }
                            } else if (textBitmap != null) {
                                canvas.drawBitmap(textBitmap, 0, 0, paint);
                            }
                            break;
                        case "character":
                            if (characterBitmap != null) {
                                // With a masked face, the "character" step first paints the
                                // unmasked face beneath the character so it shows through the
                                // character's transparent parts; the "face" step then paints the
                                // masked face on top.
                                if (maskedFaceBitmap != null && faceBitmap != null) {
                                    canvas.drawBitmap(faceBitmap, faceMatrix, new Paint(Paint.FILTER_BITMAP_FLAG));
                                    canvas.drawBitmap(characterBitmap, 0, 0, paint);
                                } else {
                                    canvas.drawBitmap(characterBitmap, 0, 0, paint);
                                }
                            }
                            break;
                        case "face":
                            if (maskedFaceBitmap != null) {
                                // The masked face is preferred; otherwise the full fitted face is
                                // drawn with bitmap filtering.
                                canvas.drawBitmap(maskedFaceBitmap, faceMatrix, new Paint(Paint.FILTER_BITMAP_FLAG));
                            } else {
                                canvas.drawBitmap(faceBitmap, faceMatrix, new Paint(Paint.FILTER_BITMAP_FLAG));
                            }
                            break;
                        case "background":
                            // The background is drawn at the origin; since the output has its
                            // size, it covers the whole canvas wherever it falls in the order.
                            canvas.drawBitmap(backgroundBitmap, 0, 0, paint);
                            break;
                        default:
                            break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Content-suggestion counterpart of drawStickerLayers. It uses the same face sizing and
     * placement, but has no character layer, recolouring, outline mask or pre-rendered text image,
     * and no head-visibility check. Its default order is background, text, face.
     */
    private void drawBasicLayers(StickerCharacter stickerCharacter, Canvas canvas, Paint paint, int canvasWidth, int canvasHeight) {

        Log.e(logTag, "original");

        float widthScaleFactor = backgroundBitmap.getWidth() / 600.0f;

        int faceWidth;
        // Same sizing as drawStickerLayers: a 600-pixel background with faceYRatio 0.25 gives 400
        // before faceSize scaling.
        int faceHeight = (int) (backgroundBitmap.getHeight() / ((1.0f - faceYRatio) * 2));
        if (stickerCharacter != null && stickerCharacter.getFaceSize() != null && stickerCharacter.getFaceSize().intValue() != 0) {
            faceHeight *= stickerCharacter.getFaceSize().intValue() / 300.0f;
        }

        if (headBitmap == null) {
            headBitmap = ImageUtils.loadBitmap(context, bobbleHead.getHeadPath());
            File file = new File(bobbleHead.getHeadPath());
            String errorString = "";
            errorString += "bobbleBitmap == null" + " : " + (headBitmap == null) + "\n";
            errorString += "ExternalStorageDirectory : " + MediaStorage.getAppStorageDir().getPath() + "\n";
            errorString += "faceObject.getLocalImage() : " + bobbleHead.getHeadPath() + "\n";
            errorString += "faceObject.getLocalImage().exists : " + FileUtils2.exists(file) + "\n";
            ShareUtils2.logException(logTag, new Exception(errorString));
        }
        // Keeps the head's aspect ratio; a null head here throws into run's catch.
        faceWidth = (int) ((float) headBitmap.getWidth() * faceHeight / headBitmap.getHeight());

        textBitmap = null;
        if (renderType.equals("normal")) {
            // With renderType "normal", only stickers of type "onTheFly" get text; other types are
            // drawn without any.
            if (stickerItem.getType().equals("onTheFly")) {
                drawTextLayer(widthScaleFactor, stickerCharacter, true);
            }
        } else if (renderType.equals("onTheFly")) {
            drawTextLayer(widthScaleFactor, stickerCharacter, false);
        }

        if (headBitmap == null) {
            headBitmap = ImageUtils.loadBitmap(context, bobbleHead.getHeadPath());

        }
        // The fitted face is stretched to the box, whose width already follows the head's aspect
        // ratio.
        faceBitmap = fitBitmap(headBitmap, faceWidth, faceHeight);

        Matrix faceMatrix = new Matrix();

        // Same chin-anchoring arithmetic as drawStickerLayers: the point (faceWidth*faceXRatio,
        // faceHeight*(1-faceYRatio)) lands on the character's scaled face anchor.
        int faceX = (int) (stickerCharacter.getFaceX() * widthScaleFactor - faceWidth * faceXRatio);
        int faceY = (int) (stickerCharacter.getFaceY() * widthScaleFactor - faceHeight + faceHeight * faceYRatio);
        faceMatrix.postRotate(90 - stickerCharacter.getFaceAngle(), faceWidth * faceXRatio, faceHeight * (1.0f - faceYRatio));
        faceMatrix.postTranslate(faceX, faceY);

        if (stickerItem.getStickerLayerOrders() == null) {
            stickerItem.setStickerLayerOrders("[\"background\",\"text\",\"face\"]");
        }
        if (stickerItem.getStickerLayerOrders() != null) {
            try {
                JSONArray jsonArray = new JSONArray(stickerItem.getStickerLayerOrders());
                for (int i = 0; i < jsonArray.length(); i++) {
                    String item = jsonArray.getString(i);
                    switch (item) {
                        case "text":
                            // Here "normal" text is drawn flat and "onTheFly" text is rotated
                            // about its box centre, and the second rotate restores the canvas.
                            if ("normal".equals(renderType)) {
                                if (textBitmap != null) {
                                    canvas.drawBitmap(textBitmap, 0, 0, paint);
                                }
                            } else if ("onTheFly".equals(renderType)) {
                                if (textBitmap != null) {
                                    canvas.rotate(90 - stickerCharacter.getTextAngle(), stickerCharacter.getTextLeft() * widthScaleFactor + staticTextLayout.getWidth() / 2, textTop + textHeight / 2);
                                    canvas.drawBitmap(textBitmap, 0, 0, paint);
                                    canvas.rotate(stickerCharacter.getTextAngle() - 90, stickerCharacter.getTextLeft() * widthScaleFactor + staticTextLayout.getWidth() / 2, textTop + textHeight / 2);
                                }
                            }
                            break;
                        case "face":
                            canvas.drawBitmap(faceBitmap, faceMatrix, new Paint(Paint.FILTER_BITMAP_FLAG));
                            break;
                        case "background":
                            canvas.drawBitmap(backgroundBitmap, 0, 0, paint);
                            break;
                        default:
                            break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * isAlready picks the sticker's own text over the caption, and the text runs through
     * EmojiCompat when it is ready. The text box comes from the character's text rectangle scaled
     * to the background. The font size falls in steps of 5 until the widest word fits the width
     * and the wrapped layout fits the height. The block is centred vertically, and the outer,
     * middle and inner strokes are drawn, then the fill, into a bitmap the size of the canvas. An
     * optional blurred shadow replaces that bitmap, and empty text leaves textBitmap null.
     */
    private void drawTextLayer(float widthScaleFactor, StickerCharacter stickerCharacter, boolean isAlready) {
        CharSequence formattedText = null;
        if (isAlready) {
            if (BobbleApp.emojiReady) {
                formattedText = EmojiCompat.get().process(stickerItem.getText());
            } else {
                formattedText = stickerItem.getText();
            }
        } else {
            if (BobbleApp.emojiReady) {
                formattedText = EmojiCompat.get().process(captionText);

            } else {
                formattedText = captionText;
            }
        }
        if (formattedText == null || formattedText.toString().isEmpty()) {
            return;
        }
        // The text bitmap has the background's size, so it can be drawn at the origin and rotated
        // with the canvas.
        textBitmap = Bitmap.createBitmap(backgroundBitmap.getWidth(), backgroundBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas textBitmapCanvas = new Canvas(textBitmap);

        // The box is scaled like the face; for example, textLeft 100, textRight 500 and scale 2
        // give a width of 800 pixels.
        int width = (int) ((stickerCharacter.getTextRight() - stickerCharacter.getTextLeft()) * widthScaleFactor);
        int height = (int) ((stickerCharacter.getTextBottom() - stickerCharacter.getTextTop()) * widthScaleFactor);

        TextStyle style = null;
        // Content suggestions read the style from DataCache, others from the repository; a null
        // style makes the next statement throw into run's catch.
        if (this.stickerItem.isContentSuggestion()) {
            style = DataCache.getInstance().cachedTextStyles.get(this.stickerItem.getTextStyleId());
        } else {
            style = TextStyleRepository.findById(this.stickerItem.getTextStyleId().longValue());
        }

        int textSize = style.getFontSize();
        boolean widthTextSizeReset = true;

        TextPaint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.parseColor(style.getColor()));
        textPaint.setTypeface(ShareUtils2.getFontTypeface(context, style.getFont()));
        textPaint.setStyle(Paint.Style.FILL);

        // Shrink the text until every single word fits the text box width
        do {
            // Each pass measures every word split on single spaces at the current size. For
            // example, starting at 60 with a 200-pixel box, a word measuring 240 pixels drops the
            // size to 55, then 50, and so on until every word fits.
            textPaint.setTextSize(textSize);
            boolean flag = true;
            for (String item : formattedText.toString().split(" ")) {
                if (textPaint.measureText(item) > width) {
                    textSize -= 5;
                    flag = false;
                    break;
                }
            }
            widthTextSizeReset = flag;
        } while (!widthTextSizeReset);
        boolean heightTextSizeReset = true;
        // Shrink the text until the wrapped layout fits the text box height
        do {
            textPaint.setTextSize(textSize);
            // The layout is rebuilt each pass at the current size, centred, with the style's line
            // spacing, starting from the size the width loop left. For example, a 360-pixel layout
            // in a 300-pixel box at size 50 leads to a retry at 45.
            staticTextLayout = new StaticLayout(formattedText,
                    textPaint,
                    width,
                    Layout.Alignment.ALIGN_CENTER,
                    style.getLineSpacingMultiplier().floatValue(),
                    style.getLineSpacingExtra().floatValue(), true);
            textHeight = staticTextLayout.getHeight();
            if (textHeight > height) {
                textSize -= 5;
                heightTextSizeReset = false;
            } else {
                heightTextSizeReset = true;
            }
        } while (!heightTextSizeReset);

        // Centres the block vertically in its box; for example, a box top of 400 at scale 1, a box
        // height of 100 and a text height of 60 give 400 + 20 = 420.
        textTop = (int) ((stickerCharacter.getTextTop() * widthScaleFactor) + (height - textHeight) / 2);
        // Moves the canvas to the box's top-left so the layouts draw from (0, 0); the matching
        // translate after the fill restores it.
        textBitmapCanvas.translate(stickerCharacter.getTextLeft() * widthScaleFactor, textTop);

        // The stroke paint shares the fill's size and font and uses round joins. Each stroke gets
        // its own layout built with this paint at that stroke's width and colour.
        TextPaint shadowTextPaint = new TextPaint();
        shadowTextPaint.setTextSize(textSize);
        shadowTextPaint.setAntiAlias(true);
        shadowTextPaint.setTypeface(ShareUtils2.getFontTypeface(context, style.getFont()));
        shadowTextPaint.setStrokeJoin(Paint.Join.ROUND);
        shadowTextPaint.setStyle(Paint.Style.STROKE);
        try {
            //Strokes
            if (style.hasOuterStroke() && style.getOuterStrokeColor() != null && style.getOuterStrokeWidth() != null) {
                String colorStrokesOuter = style.getOuterStrokeColor();
                int widthStrokesOuter = style.getOuterStrokeWidth();

                shadowTextPaint.setStrokeWidth((int) ((float) staticTextLayout.getHeight() * widthStrokesOuter * 0.01));
                shadowTextPaint.setColor(Color.parseColor(colorStrokesOuter));

                textLayout = new StaticLayout(formattedText,
                        shadowTextPaint,
                        width,
                        Layout.Alignment.ALIGN_CENTER,
                        style.getLineSpacingMultiplier().floatValue(),
                        style.getLineSpacingExtra().floatValue(), true);

                textLayout.draw(textBitmapCanvas);
            }
            if (style.hasMiddleStroke() && style.getMiddleStrokeColor() != null && style.getMiddleStrokeWidth() != null) {
                String colorStrokesOuter = style.getMiddleStrokeColor();
                int widthStrokesOuter = style.getMiddleStrokeWidth();

                shadowTextPaint.setStrokeWidth((int) ((float) staticTextLayout.getHeight() * widthStrokesOuter * 0.01));
                shadowTextPaint.setColor(Color.parseColor(colorStrokesOuter));

                textLayout = new StaticLayout(formattedText,
                        shadowTextPaint,
                        width,
                        Layout.Alignment.ALIGN_CENTER,
                        style.getLineSpacingMultiplier().floatValue(),
                        style.getLineSpacingExtra().floatValue(), true);

                textLayout.draw(textBitmapCanvas);
            }
            if (style.hasInnerStroke() && style.getInnerStrokeColor() != null && style.getInnerStrokeWidth() != null) {
                String colorStrokesInner = style.getInnerStrokeColor();
                int widthStrokesInner = style.getInnerStrokeWidth();

                shadowTextPaint.setStrokeWidth((int) ((float) staticTextLayout.getHeight() * widthStrokesInner * 0.01));
                shadowTextPaint.setColor(Color.parseColor(colorStrokesInner));

                textLayout = new StaticLayout(formattedText,
                        shadowTextPaint,
                        width,
                        Layout.Alignment.ALIGN_CENTER,
                        style.getLineSpacingMultiplier().floatValue(),
                        style.getLineSpacingExtra().floatValue(), true);

                textLayout.draw(textBitmapCanvas);
            }
        } catch (Exception e) {
            // A failure in any stroke, such as a colour string that cannot be parsed, is logged;
            // the remaining strokes in the try are skipped, but the fill is still drawn.
            Log.d(logTag, "stroking exception " + e);
            ShareUtils2.logException(logTag, e);
        }

        // The fill goes last, so it sits on top of all strokes.
        staticTextLayout.draw(textBitmapCanvas);
        textBitmapCanvas.translate(-stickerCharacter.getTextLeft() * widthScaleFactor, -textTop);

        //SHADOW STUFF
        if (style.hasShadow()) {
            // Shadow radius and offsets are scaled like the rest of the geometry. The blur style
            // name is upper-cased to match BlurMaskFilter.Blur constants, so "outer" becomes
            // OUTER; any other name makes valueOf throw, which ends in run's catch.
            int radius = (int) (style.getShadowRadius().intValue() * widthScaleFactor);
            int dx = (int) (style.getShadowDx().intValue() * widthScaleFactor);
            int dy = (int) (style.getShadowDy().intValue() * widthScaleFactor);

            textBitmap = ImageUtils.applyBlurShadow(
                    textBitmap,
                    style.getShadowColor(),
                    radius, dx, dy,
                    BlurMaskFilter.Blur.valueOf(style.getShadowBlurStyle().toUpperCase()));
        }
    }

    /**
     * Stretches the bitmap to exactly w by h, ignoring aspect ratio. It draws the bitmap centred
     * on (w/2, h/2), then scales about that point. For example, 200 by 100 into 100 by 50 gives a
     * scale of 0.5, and the bitmap, drawn from (-50, -25) to (150, 75), is scaled to (0, 0) to
     * (100, 50). Both w and h must be positive for createBitmap.
     */
    public Bitmap fitBitmap(Bitmap bitmap, int w, int h) {
        Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        float scaleX = (float) w / bitmap.getWidth();
        float scaleY = (float) h / bitmap.getHeight();
        float px = w / 2.0f;
        float py = h / 2.0f;
        Matrix matrix = new Matrix();
        matrix.setScale(scaleX, scaleY, px, py);
        Canvas canvas = new Canvas(output);
        canvas.setMatrix(matrix);
        canvas.drawBitmap(bitmap, px - (bitmap.getWidth() / 2), py - (bitmap.getHeight() / 2),
                new Paint(Paint.FILTER_BITMAP_FLAG));

        return output;
    }


    /**
     * Returns an empty name when the expression mode is "no", expressions are disabled, or the
     * disabled-gender setting matches the head's gender or "all". Otherwise it tries the primary
     * expression record, then the secondary, accepting only type "deformation.v1". It picks the
     * animation for the current faceType and falls back to the record's default. When there is no
     * primary id, the secondary supplies only its default. Each accepted record's id is stored in
     * expressionId.
     */
    private String getExpressionName() {
        AppPreferences2 appSettings = null;
        appSettings = BobbleApp.getInstance().getSettings();

        if (appSettings.getExpressionMode().get().equals("no")) {
            return "";
        }

        if (!appSettings.getExpressionsEnabled().get()) {
            return "";
        }

        String gender = appSettings.getExpressionDisabledGender().get();

        if (!gender.isEmpty() && (gender.equals(bobbleHead.getGender()) || gender.equals("all"))) {
            return "";
        }

        String animationName = "";

        if (stickerItem != null && stickerItem.getExpressionV2Primary() != null) {
            ExpressionRecord expressionItem = ExpressionV2Repository.findById(stickerItem.getExpressionV2Primary().longValue());
            // A primary id whose record is missing or of another type falls through to the
            // secondary record under the same rules.
            if (expressionItem != null && "deformation.v1".equals(expressionItem.getType())) {
                expressionId = expressionItem.getId();
                Logger.log("Expression", "Detected : " + faceType.getValue());
                animationName = (String) expressionItem.getExpressionForFace(faceType.getValue());
                if (animationName == null) {
                    animationName = expressionItem.getDefaultExpression();
                }
            } else if (stickerItem.getExpressionV2Secondary() != null) {
                expressionItem = ExpressionV2Repository.findById(stickerItem.getExpressionV2Secondary().longValue());
                if (expressionItem != null && "deformation.v1".equals(expressionItem.getType())) {
                    expressionId = expressionItem.getId();
                    animationName = (String) expressionItem.getExpressionForFace(faceType.getValue());
                    if (animationName == null) {
                        animationName = expressionItem.getDefaultExpression();
                    }
                }
            }
        } else if (stickerItem != null && stickerItem.getExpressionV2Secondary() != null) {
            ExpressionRecord recordItem = ExpressionV2Repository.findById(stickerItem.getExpressionV2Secondary().longValue());
            if (recordItem != null && "deformation.v1".equals(recordItem.getType())) {
                expressionId = recordItem.getId();
                animationName = recordItem.getDefaultExpression();
            }
        }
        return animationName;
    }

    /**
     * Returns the wig's assets JSON when the sticker's wig type matches, ignoring case, any entry
     * of WIG_EXPRESSION_TYPES. Otherwise it returns "", which renderWithWigs treats as having no
     * wig.
     */
    private String getStyleName() {
        String styleNameItem = "";
        if (stickerItem != null && stickerItem.getWigV2Id() != null) {
            HeadRecord wigItem = WigV2Repository.findById(stickerItem.getWigV2Id().longValue());

            if (wigItem != null) {
                for (String expresseionString : AppConstants2.WIG_EXPRESSION_TYPES) {
                    if (expresseionString.equalsIgnoreCase(wigItem.getType())) {
                        styleNameItem = wigItem.getAssets();
                        break;
                    }
                }
            }
        }

        return styleNameItem;
    }

    /**
     * Accessories are refused when the disabled-gender setting equals the head's gender or "all";
     * an empty setting allows them.
     */
    private boolean isAccessoryAllowed() {
        AppPreferences2 appSettings = null;
        appSettings = BobbleApp.getInstance().getSettings();

        String accesssory = appSettings.getAccessoryDisabledGender().get();

        if (accesssory.isEmpty()) {
            return true;
        }

        if (accesssory.equals(bobbleHead.getGender()) || accesssory.equals("all")) {
            return false;
        }

        return true;
    }


    /**
     * The colours of a character's JSON colour map ({"skin": "#FFE0C4", ...}) by name; empty when
     * the text is missing or not a JSON object.
     */
    private static Map<String, String> toColorMap(String json) {
        Map<String, String> colors = new HashMap<>();
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                colors.put(key, object.getString(key));
            }
        } catch (Exception e) {
            // A map filled part way before the failure is emptied, so callers get either all of
            // the colours or none.
            colors.clear();
        }
        return colors;
    }
}
