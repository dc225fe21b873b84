/*
 * Resolves where an animated WebP sticker for a given animation and head should be stored. If a
 * rendered file already exists, it returns that file; otherwise it queues a render that reports
 * back through the listener. The listener gets null for a null animation, an unknown head, or a
 * cached file over the share-size limit. The target path depends on the watermark name and on
 * whether text is drawn, with text and plain stickers kept in separate directories under
 * differently built keys. For caller-supplied text, files not matching the new text key are first
 * cleared from an on-the-fly directory.
 */
package com.quadarix.bobbleapp.sticker;

import android.content.Context;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.database.GifEntity;
import com.quadarix.bobbleapp.headpicker.HeadStore;
import com.quadarix.bobbleapp.prefs.AppPreferences;
import com.quadarix.bobbleapp.prefs.AppPreferences2;
import com.quadarix.bobbleapp.prefs.ContentPreferences;
import com.quadarix.bobbleapp.sticker2.AnimationRequest;
import com.quadarix.bobbleapp.sticker2.GifRenderListener;
import com.quadarix.bobbleapp.sticker2.StickerQueue;
import com.quadarix.bobbleapp.util.AppConstants2;
import com.quadarix.bobbleapp.util.ExpressionUtils;
import com.quadarix.bobbleapp.util.FileUtils2;
import com.quadarix.bobbleapp.util.Logger;
import com.quadarix.bobbleapp.util.MediaStorage;
import com.quadarix.bobbleapp.util.ShareUtils2;
import com.quadarix.bobbleapp.util.StringUtils2;
import com.quadarix.bobblesdk.core.model.BobbleHead;

import java.io.File;

public class AnimatedStickerCreator {

    private static final String TAG = "a";

    /**
     * An offlineTextAnim of 1 selects the animation's default text; any other value uses text.
     * Each early exit calls gifRenderListener once. Otherwise the listener is either handed the
     * cached path or attached to the queued request.
     */
    public static void createAnimatedSticker(GifEntity bobbleAnimation, long offlineTextAnim, String text, String source, GifRenderListener gifRenderListener) {
        Logger.debug(TAG, "createAnimatedSticker");
        Context context = BobbleApp.getInstance().getApplicationContext();

        // Checked before anything else, because the head lookup, watermark and keys all read from
        // the animation.
        if (bobbleAnimation == null) {
            Logger.debug(TAG, "createAnimatedSticker found null bobbleAnimation");
            gifRenderListener.onResult(null, false);
            return;
        }

        // Converted with intValue for the head lookup, with null kept as null rather than unboxed.
        final Integer variantId = bobbleAnimation.getVariantId() == null ? null : bobbleAnimation.getVariantId().intValue();
        BobbleHead character = HeadStore.INSTANCE.findHead(bobbleAnimation.getHeadType(), variantId);
        if (character == null) {
            Logger.debug(TAG, "createAnimatedSticker found null character");
            gifRenderListener.onResult(null, false);
            return;
        }

        AppPreferences2 appPreferences2 = BobbleApp.getInstance().getSettings();

        final String resourceName;
        // A non-empty custom watermark setting takes precedence over the animation's own watermark
        // path. In both branches the file name without its extension is used only if the file
        // exists under resources/watermark; otherwise default_watermark is used.
        if (!appPreferences2.getCustomWatermark().get().isEmpty()) {
            String path = MediaStorage.getFilePath(context, MediaStorage.getFileName(appPreferences2.getCustomWatermark().get()), "resources", "watermark");
            if (FileUtils2.fileExists(context, path)) {
                resourceName = FileUtils2.removeExtension(MediaStorage.getFileName(appPreferences2.getCustomWatermark().get()));
            } else {
                resourceName = "default_watermark";
            }
        } else {
            String path = MediaStorage.getFilePath(context, bobbleAnimation.getWatermarkPath(), "resources", "watermark");
            if (FileUtils2.fileExists(context, path)) {
                resourceName = FileUtils2.removeExtension(MediaStorage.getFileName(bobbleAnimation.getWatermarkPath()));
            } else {
                resourceName = "default_watermark";
            }
        }
        // Key for the sticker without text. It embeds the watermark name, so a different watermark
        // yields a different file instead of reusing one rendered with the old watermark.
        String orgKey = ExpressionUtils.buildKey("bobble_animation_face_" + resourceName, ".webp", bobbleAnimation.getAnimationKey(),
                bobbleAnimation.getId(), character.getHeadId(), 0L);

        // Adding text if present
        String fixedText = offlineTextAnim == 1 ? bobbleAnimation.getDefaultText() : text;

        // Null text is normalised to empty, so the checks below and the render request never see
        // null.
        if (StringUtils2.isEmpty(fixedText)) {
            fixedText = "";
        }

        String targetPath;
        if (StringUtils2.isNotEmpty(fixedText)) {
            String finalizedText = fixedText;
            // Spaces, slashes and line breaks are stripped from a working copy, but the key is the
            // length of the text followed by the hash of the whole text. For example, "Hi there"
            // and "Hit here" both have length 8 but hash differently, so they get separate keys.
            finalizedText = finalizedText.replace(" ", "");
            finalizedText = finalizedText.replace("/", "");
            finalizedText = finalizedText.replace("\n", "");
            finalizedText = finalizedText.replace("\r", "");
            finalizedText = "" + fixedText.length() + ShareUtils2.hash(fixedText);

            // Stale files are cleared only for caller text; default text (offlineTextAnim 1)
            // leaves the directory untouched.
            if (offlineTextAnim != 1) {
                deleteStaleFiles(finalizedText);
            }

            // For example, text of length 2 with watermark name wm gives "2", then the hash, then
            // "_wm". buildKey then combines this with the animation key, IDs and .webp.
            String newOfflineTextKey = finalizedText + "_" + resourceName;
            String otfKey = ExpressionUtils.buildKey(newOfflineTextKey, ".webp", bobbleAnimation.getAnimationKey(),
                    bobbleAnimation.getId(), character.getHeadId(), 0L);
            // Ensures the output directory exists before the path inside it is computed.
            MediaStorage.getOrCreateDir(context, "resources", "animatedTransparentGIFsOTF");
            targetPath = MediaStorage.getPathInDir(context, otfKey, "resources", "animatedTransparentGIFsOTF");
        } else {
            MediaStorage.getOrCreateDir(context, "resources", "animatedTransparentGIFs");
            targetPath = MediaStorage.getPathInDir(context, orgKey, "resources", "animatedTransparentGIFs");
        }

        // Check if animation exists
        if (FileUtils2.fileExists(context, targetPath)) {
            Logger.debug(TAG, "createAnimatedSticker GIF already present : " + targetPath);
            File file = new File(targetPath);

            // if animated sticker size is more than threshold, return no result
            if (file.length() >= ContentPreferences.getInstance().getMaxAnimatedWebpShareSize()) {
                Logger.debug(TAG, "createAnimatedSticker GIF size is big : " +
                        "" + targetPath + " : size:" + file.length());
                gifRenderListener.onResult(null, false);
                return;
            }
            Logger.debug(TAG, "createAnimatedSticker Returning valid GIF " + targetPath);
            gifRenderListener.onResult(targetPath, false);
            return;
        }

        // Reached only when nothing is cached at targetPath. The request carries that path as its
        // output location, along with the keyboard share target and the animated WebP format.
        AnimationRequest animationRequest = new AnimationRequest(bobbleAnimation.getId(), offlineTextAnim, targetPath, bobbleAnimation, fixedText, character, AppConstants2.ShareTarget.KEYBOARD, context, null, false, AnimationRequest.OutputFormat.ANIMATION_WEBP, false, source);
        // The listener is attached to the request that submit returns; no result is returned from
        // this method.
        StickerQueue.getInstance().submit(animationRequest).setListener(gifRenderListener);
    }

    /**
     * Deletes every file in the on-the-fly directory whose name does not begin with finalizedText,
     * keeping only files for the current text key. Any failure, including a directory that cannot
     * be listed, is caught and printed, so sticker creation carries on.
     */
    private static void deleteStaleFiles(String finalizedText) {
        try {
            BobbleApp.getInstance().getSettings();
            File onTheFlyDir = new File(AppPreferences.getInstance().getPrivatePath(File.separator + "resources" + File.separator + "bobbleAnimationsOnTheFlyWhatsapp"));

            for (File file : onTheFlyDir.listFiles()) {
                if (!file.getName().startsWith(finalizedText)) {
                    FileUtils2.deleteFile(file);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
