/*
 * Looks up an animated emoji sticker for a head and emoji mood in the emojiAnimationsWhatsapp
 * directory; nothing here renders one. Both methods build the same file name: the head file name
 * without extension, an underscore, the mood name without extension, then .webp. A file counts
 * only if it exists and is below the animated share-size limit. One method reports the result
 * through a callback; the other returns the path or null.
 */
package com.quadarix.bobbleapp.sticker;

import android.content.Context;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.prefs.ContentPreferences;
import com.quadarix.bobbleapp.prompts.EmojiData;
import com.quadarix.bobbleapp.sticker2.EmojiCallback;
import com.quadarix.bobbleapp.util.FileUtils2;
import com.quadarix.bobbleapp.util.Logger;
import com.quadarix.bobbleapp.util.MediaStorage;

import java.io.File;

public class EmojiStickerCreator {

    private static final String TAG = "b";
    /**
     * The file name comes from headPath and emojiData alone. The callback is called exactly once,
     * with the path or null, and its error flag is always false.
     */
    public static void createAnimatedEmojiSticker(String bobbleHeadId, String headPath,
            EmojiData emojiData, String description, EmojiCallback emojiTextCallback) {
        Logger.debug(TAG, "createAnimatedBigMoji");
        Context context = BobbleApp.getInstance().getApplicationContext();
        // Creates the directory even though this method only reads, so the path below always
        // points into an existing directory.
        MediaStorage.getOrCreateDir(context, "resources", "emojiAnimationsWhatsapp");
        String resourceName = FileUtils2.removeExtension(MediaStorage.getFileName(headPath));
        // Without emoji data or a resource path the mood stays empty, so a head file head.png
        // gives head_.webp.
        String emojiMood = "";
        if (emojiData != null && emojiData.resourcePath != null) {
            emojiMood = FileUtils2.removeExtension(MediaStorage.getFileName(emojiData.resourcePath));
        }
         resourceName = resourceName + "_" + emojiMood + ".webp";
        String targetPath = MediaStorage
                .getPathInDir(context, resourceName, "resources", "emojiAnimationsWhatsapp");
        // if emoji animation exists
        if (FileUtils2.fileExists(context, targetPath)) {
            File file = new File(targetPath);
            // Check if size of the emoji animation is not big.
            if (file.length() >= ContentPreferences.getInstance().getMaxAnimatedWebpShareSize()) {
                Logger.debug(TAG, "createAnimatedSticker GIF size is big : " +
                        "" + headPath + " : size:" + file.length());
                emojiTextCallback.onResult(null, false);
                return;
            }
            Logger.debug(TAG, "createAnimatedSticker Returning valid GIF " + headPath);
            emojiTextCallback.onResult(targetPath, false);
        } else {
            emojiTextCallback.onResult(null, false);
        }
    }

    /**
     * The same lookup as createAnimatedEmojiSticker, but synchronous. It returns the path of a
     * usable file, or null when the file is missing or too large.
     */
    public static String getAnimatedEmojiPath(String headPath,EmojiData emojiData) {
        Logger.debug(TAG, "createAnimatedBigMoji");
        Context context = BobbleApp.getInstance().getApplicationContext();
        MediaStorage.getOrCreateDir(context, "resources", "emojiAnimationsWhatsapp");
        String resourceName = FileUtils2.removeExtension(MediaStorage.getFileName(headPath));
        String emojiMood = "";
        if (emojiData != null && emojiData.resourcePath != null) {
            emojiMood = FileUtils2.removeExtension(MediaStorage.getFileName(emojiData.resourcePath));
        }
        resourceName = resourceName + "_" + emojiMood + ".webp";
        String targetPath = MediaStorage
                .getPathInDir(context, resourceName, "resources", "emojiAnimationsWhatsapp");
        // if emoji animation exists
        if (FileUtils2.fileExists(context, targetPath)) {
            File file = new File(targetPath);
            // Check if size of the emoji animation is not big.
            if (file.length() >= ContentPreferences.getInstance().getMaxAnimatedWebpShareSize()) {
                Logger.debug(TAG, "createAnimatedSticker GIF size is big : " +
                        "" + headPath + " : size:" + file.length());
                return null;
            }
            Logger.debug(TAG, "createAnimatedSticker Returning valid GIF " + headPath);
            return targetPath;
        } else {
            return null;
        }
    }
}
