/*
 * Decides where the app keeps its files, and writes images, GIFs and videos either there or into
 * the device gallery. The storage root comes from AppPreferences flags: a prebundled app or one
 * using scoped storage works under the internal files directory, and any other app works under the
 * shared external storage root. The gallery savers, apart from saveJpegToGallery, branch on
 * AppUtils.isLegacyStorage. The legacy branch writes a plain file and can ask the media scanner to
 * index it. The other branch inserts a pending MediaStore row, streams the bytes into it, then
 * clears the pending flag. Private paths are built through AppPreferences.getPrivatePath, and
 * getOrCreateDir records the private directory before building one.
 */
package com.quadarix.bobbleapp.util;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.database.GifEntity;
import com.quadarix.bobbleapp.executor.TaskExecutor;
import com.quadarix.bobbleapp.headpicker.HeadStore;
import com.quadarix.bobbleapp.prefs.AppPreferences;
import com.quadarix.bobbleapp.prefs.AppPreferences2;
import com.quadarix.bobbleapp.sticker2.AnimationRequestCallback;
import com.quadarix.bobbleapp.sticker2.GifRenderListener;
import com.quadarix.bobblesdk.core.model.BobbleHead;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/**
 * All members are static and the class keeps no fields, so calls share state only through
 * AppPreferences and the file system.
 */
public final class MediaStorage {

    /**
     * The prebundled flag is checked first. Prebundled and scoped installs both get getFilesDir(),
     * and only a non-prebundled app without scoped storage gets the external storage root.
     */
    public static File getAppStorageDir() {
        if (AppPreferences.getInstance().isAppPrebundled()) {
            return BobbleApp.getInstance().getFilesDir();
        } else if (!AppPreferences.getInstance().isUseScopeStorage()) {
            return Environment.getExternalStorageDirectory();
        }
        return BobbleApp.getInstance().getFilesDir();
    }

    /**
     * On the internal branches the subdirectory is created with a single mkdir when absent. On the
     * external branch the public directory is returned as the system names it, without being
     * created here.
     */
    public static File getStorageSubdir(String subdir) {
        if (AppPreferences.getInstance().isAppPrebundled()) {
            File dir = new File(getAppStorageDir(), subdir);
            if (!dir.exists()) {
                dir.mkdir();
            }
            return dir;
        } else if (!AppPreferences.getInstance().isUseScopeStorage()) {
            return Environment.getExternalStoragePublicDirectory(subdir);
        }
        File dir = new File(getAppStorageDir(), subdir);
        if (!dir.exists()) {
            dir.mkdir();
        }
        return dir;
    }

    /**
     * A plain file is streamed into target in 1 KB chunks, replacing any existing content, until
     * read returns 0 or -1. A directory is created with mkdirs and each child is copied under the
     * same name beneath target, so the tree is mirrored depth first.
     */
    public static void copyRecursively(File source, File target) throws IOException {
        if (!source.isDirectory()) {
            try (InputStream in = new FileInputStream(source);
                 OutputStream out = new FileOutputStream(target)) {

                // Copy the bits from input stream to output stream
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }
        } else {
            if (!target.exists()) {
                target.mkdirs();
            }

            String sourceDirs[] = source.list();
            for (int i = 0; i < source.listFiles().length; i++) {
                File src = new File(source, sourceDirs[i]);
                File dest = new File(target, sourceDirs[i]);

                copyRecursively(src, dest);
            }
        }
    }

    /**
     * Creates the parent directories, then the file, and writes the bitmap as PNG. A null bitmap
     * or an IOException is logged through CommonUtils, and the method returns without throwing.
     */
    public static void saveBitmapAsPng(Bitmap image, String filepath) {
        Log.d("Utils", "saveImage");
        if (image == null) {
            CommonUtils.logException( "Utils", new Exception("SAVE_IMAGE : CAN NOT SAVE AS BITMAP IS NULL : PATH : " + filepath));
            return;
        }
        File file = new File(filepath);
        try {
            FileUtils2.createDirectory(file.getParentFile().getAbsolutePath());
            file.createNewFile();
            if (file.exists()) {
                FileOutputStream stream = new FileOutputStream(file.getAbsolutePath());
                // PNG is lossless, so compress ignores the quality argument 0 here.
                image.compress(Bitmap.CompressFormat.PNG, 0, stream);
                stream.flush();
                stream.close();
            }
        } catch (IOException e) {
            CommonUtils.logException( "Utils", new Exception("SAVE_IMAGE : IO_EXCEPTION : PATH : " + filepath + " : " + e.toString()));
            e.printStackTrace();
        }
    }

    /**
     * The work is submitted to the background executor, so the call returns before the image is
     * written and reports no result. A null image is dropped inside the task.
     */
    public static void saveBitmapToGallery(final Bitmap image, final String name, final Context context, final boolean callMediaScanner) {
        TaskExecutor.getInstance().getExecutors().background().submit(new Callable() {
            @Override
            public Object call() {
                if (image == null) {
                    return null;
                }
                // On legacy storage, the image is written straight to the path in name and
                // optionally scanned so the gallery lists it.
                if (AppUtils.isLegacyStorage()) {
                    String[] types = {"image/png"};
                    File file = new File(name);
                    try {
                        FileOutputStream stream = new FileOutputStream(file.getAbsolutePath());
                        image.compress(Bitmap.CompressFormat.PNG, 0, stream);
                        stream.flush();
                        stream.close();
                        if (callMediaScanner) {
                            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, types, null);
                        }
                    } catch (IOException e) {
                        CommonUtils.logException( "Utils", e);
                    }
                } else {
                    // Under scoped storage, name is not used. type is the enum name "PNG", so the
                    // row gets MIME "image/PNG" and a display name such as "1234.PNG" for a
                    // timestamp of 1234.
                    final Uri collection = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
                    final String directory = Environment.DIRECTORY_PICTURES;
                    final File dir = new File(directory, context.getString(R.string.bobble));

                    final long timestamp = System.currentTimeMillis();
                    String type = Bitmap.CompressFormat.PNG.toString();
                    final String mimeType = "image/" + type;
                    final String fileName = timestamp + "." + type;
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
                    values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
                    values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
                    values.put(MediaStore.Images.Media.DATE_ADDED, timestamp);
                    values.put(MediaStore.Images.Media.DATE_MODIFIED, timestamp);
                    // SIZE is filled from getByteCount, the bitmap's pixel byte count; for
                    // example, a 100×100 ARGB_8888 bitmap gives 40,000.
                    values.put(MediaStore.Images.ImageColumns.SIZE, image.getByteCount());
                    values.put(MediaStore.Images.ImageColumns.WIDTH, image.getWidth());
                    values.put(MediaStore.Images.ImageColumns.HEIGHT, image.getHeight());
                    // dir joins Pictures with the R.string.bobble text. The trailing separator
                    // makes RELATIVE_PATH a folder, so the image lands in that subfolder of
                    // Pictures.
                    values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, dir + File.separator);
                    // Avoid other apps reading our pending files
                    values.put(MediaStore.Images.Media.IS_PENDING, 1);

                    // insert creates the row and returns its content Uri. The PNG is then written
                    // through openOutputStream in "w" mode at quality 100.
                    Uri uri = context.getContentResolver().insert(collection, values);

                    try (OutputStream stream = context.getContentResolver().openOutputStream(uri, "w")) {

                        // Write data into the pending image.
                        image.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        // Now that we're finished, release the "pending" status, and allow other apps
                        // to view the image.
                        values.clear();
                        // values is cleared and reused so that the update changes only IS_PENDING,
                        // from 1 to 0, which publishes the image.
                        values.put(MediaStore.Images.Media.IS_PENDING, 0);
                        context.getContentResolver().update(uri, values, null, null);
                        stream.flush();
                    } catch (IOException e) {
                        CommonUtils.logException( "Utils", e);
                    }
                }
                return null;
            }
        });
    }

    /**
     * Resolves the BobbleHead for the entity, picks a watermark name and builds the cached GIF
     * path. It then either copies an existing GIF to the gallery straight away, or asks
     * AnimationRequestCallback to render one and copies it when onResult delivers a path. A null
     * entity or an unknown head returns without doing anything.
     */
    public static void saveAnimationForHead(GifEntity gifEntity, String caption, final String name, final Context context, final boolean callMediaScanner) {
        if (gifEntity == null) {
            return;
        }
        // A null variant id is passed on as null; any other value is narrowed with intValue().
        Integer variantId = gifEntity.getVariantId() == null ? null : gifEntity.getVariantId().intValue();
        BobbleHead head = HeadStore.INSTANCE.findHead(gifEntity.getHeadType(), variantId);
        if (head == null) {
            return;
        }
        AppPreferences2 settings = BobbleApp.getInstance().getSettings();
        // The name stays "default_watermark" unless the chosen watermark file already exists under
        // resources/watermark. A non-empty custom watermark in settings takes priority over the
        // entity's own watermark URL.
        String watermarkName = "default_watermark";
        String watermarkPath = "";
        if (!settings.getCustomWatermark().get().isEmpty()) {
            // Only the last path segment of the setting names the file, so the lookup is by file
            // name inside the watermark folder.
            watermarkPath = getFilePath(context, getFileName(settings.getCustomWatermark().get()), "resources", "watermark");
            if (FileUtils2.fileExists(context, watermarkPath)) {
                watermarkName = FileUtils2.removeExtension(getFileName(settings.getCustomWatermark().get()));
            }
        } else {
            watermarkPath = getFilePath(context, gifEntity.getWatermarkUrl(), "resources", "watermark");
            if (FileUtils2.fileExists(context, watermarkPath)) {
                watermarkName = FileUtils2.removeExtension(getFileName(gifEntity.getWatermarkUrl()));
            }
        }
        // The watermark name is part of the key, so the same animation under a different watermark
        // is cached as a separate GIF.
        String gifName = ExpressionUtils.buildKey("bobble_animation_face_" + watermarkName + "_HD", ".gif", gifEntity.getName(), gifEntity.getId(), head.getHeadId());
        String animatedStickerPath;
        if (caption != null && !caption.isEmpty()) {
            // Spaces, slashes, newlines and carriage returns are stripped before
            // encodeFileNameSafe, so "Hi there/you" becomes "Hithereyou" before encoding.
            // Captioned GIFs then use a key built on the caption and live in
            // bobbleAnimationsOnTheFly.
            String captionKey = caption.replace(" ", "");
            captionKey = captionKey.replace("/", "");
            captionKey = captionKey.replace("\n", "");
            captionKey = captionKey.replace("\r", "");
            captionKey = CommonUtils.encodeFileNameSafe(captionKey);
            gifName = ExpressionUtils.buildKey(captionKey + "_" + watermarkName + "_HD", ".gif", gifEntity.getName(), gifEntity.getId(), head.getHeadId());
            getOrCreateDir(context, "resources", "bobbleAnimationsOnTheFly");
            animatedStickerPath = getPathInDir(context, gifName, "resources", "bobbleAnimationsOnTheFly");
        } else {
            // Uncaptioned GIFs keep the bobble_animation_face_ key and the bobbleAnimations
            // folder. getOrCreateDir runs first, so the folder exists before a render writes into
            // it.
            getOrCreateDir(context, "resources", "bobbleAnimations");
            animatedStickerPath = getPathInDir(context, gifName, "resources", "bobbleAnimations");
        }
        // A cached file is copied on the calling thread. Otherwise a render is requested with
        // animatedStickerPath as its target, and nothing reaches the gallery if onResult receives
        // null.
        if (FileUtils2.fileExists(context, animatedStickerPath)) {
            copyGifToGallery(animatedStickerPath, name, context, callMediaScanner);
        } else {
            AnimationRequestCallback animationRequestCallback = new AnimationRequestCallback(gifEntity.getId(), 0, animatedStickerPath,
                    gifEntity, caption, head, AppConstants2.ShareTarget.GIF, context, null, true, true, null);
            animationRequestCallback.request(new GifRenderListener() {
                @Override
                public void onResult(String gifPath, boolean isFromShared) {
                    if (gifPath == null) {
                        return;
                    }
                    copyGifToGallery(gifPath, name, context, callMediaScanner);
                }

                // Left empty, since the save uses only the finished GIF path from onResult.
                @Override
                public void onFirstFrameResult(Bitmap bitmap) {
                }

                @Override
                public void setLogData(String s, double v, double v1, double v2, double v3, double v4, double v5) {

                }
            });
        }
    }

    /**
     * Legacy storage copies gifPath to the path in name and optionally scans it as image/gif.
     * Otherwise the file's bytes are streamed into a new pending MediaStore image row, whose MIME
     * type and display name come from gifPath's extension.
     */
    private static void copyGifToGallery(String gifPath, String name, final Context context, boolean callMediaScanner) {
        if (AppUtils.isLegacyStorage()) {
            try {
                FileUtils2.copyFile(gifPath, name, true);
                String[] types = {"image/gif"};
                File dst = new File(name);
                if (callMediaScanner) {
                    MediaScannerConnection.scanFile(context, new String[]{dst.getAbsolutePath()}, types, null);
                }
            } catch (Exception e) {
                CommonUtils.logException( "Utils", e);
            }
        } else {
            File src = new File(gifPath);
            Uri fileUri = Uri.fromFile(new File(gifPath));
            final Uri collection = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
            final String directory = Environment.DIRECTORY_PICTURES;
            final File dir = new File(directory, context.getString(R.string.bobble));

            final long timestamp = System.currentTimeMillis();
            // getFileExtensionFromUrl reads the extension from the file Uri. For example, a path
            // ending in anim.gif gives "gif", hence MIME "image/gif" and a display name such as
            // "1234.gif".
            String type = MimeTypeMap.getFileExtensionFromUrl(fileUri.toString());
            final String mimeType = "image/" + type;
            final String fileName = timestamp + "." + type;
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
            values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            values.put(MediaStore.Images.Media.DATE_ADDED, timestamp);
            values.put(MediaStore.Images.Media.DATE_MODIFIED, timestamp);
            values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, dir + File.separator);
            // Avoid other apps reading our pending files
            values.put(MediaStore.Images.Media.IS_PENDING, 1);
            Uri uri = context.getContentResolver().insert(collection, values);

            try (OutputStream stream = context.getContentResolver().openOutputStream(uri, "w")) {

                // Write data into the pending image.
                Files.copy(src.toPath(), stream);
                // Now that we're finished, release the "pending" status, and allow other apps
                // to view the image.
                values.clear();
                values.put(MediaStore.Images.Media.IS_PENDING, 0);
                context.getContentResolver().update(uri, values, null, null);
                stream.flush();
            } catch (IOException e) {
                // When the copy fails, the inserted row is deleted so that no pending entry stays
                // in the collection.
                context.getContentResolver().delete(uri, null, null);
                CommonUtils.logException( "Utils", e);
            }
        }
    }

    /**
     * Here name is the source video and output is the legacy destination, which is the reverse of
     * copyGifToGallery. The scoped branch reads name and does not use output. The work runs on the
     * background executor, and the method returns at once.
     */
    public static void saveVideoToGallery(final String output, final String name, final Context context, final boolean callMediaScanner) {
        TaskExecutor.getInstance().getExecutors().background().submit(new Callable() {
            @Override
            public Object call() {
                if (AppUtils.isLegacyStorage()) {
                    try {
                        FileUtils2.copyFile(name, output, true);
                        String[] types = {"video/*"};
                        File dst = new File(output);
                        if (callMediaScanner) {
                            MediaScannerConnection.scanFile(context, new String[]{dst.getAbsolutePath()}, types, null);
                        }
                    } catch (Exception e) {
                        CommonUtils.logException( "Utils", e);
                    }
                } else {
                    File src = new File(name);
                    Uri fileUri = Uri.fromFile(new File(name));
                    // Follows the same pending-row flow as copyGifToGallery, but in the video
                    // collection under Movies. The MIME type is "video/" plus the extension of
                    // name, so clip.mp4 gives "video/mp4".
                    final Uri collection = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
                    final String directory = Environment.DIRECTORY_MOVIES;
                    final File dir = new File(directory, context.getString(R.string.bobble));

                    final long timestamp = System.currentTimeMillis();
                    String type = MimeTypeMap.getFileExtensionFromUrl(fileUri.toString());
                    final String mimeType = "video/" + type;
                    final String fileName = timestamp + "." + type;
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
                    values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
                    values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
                    values.put(MediaStore.Images.Media.DATE_ADDED, timestamp);
                    values.put(MediaStore.Images.Media.DATE_MODIFIED, timestamp);
                    values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, dir + File.separator);
                    // Avoid other apps reading our pending files
                    values.put(MediaStore.Images.Media.IS_PENDING, 1);

                    Uri uri = context.getContentResolver().insert(collection, values);

                    try (OutputStream stream = context.getContentResolver().openOutputStream(uri, "w")) {

                        // Write data into the pending video.
                        Files.copy(src.toPath(), stream);
                        // Now that we're finished, release the "pending" status, and allow other apps
                        // to view the video.
                        values.clear();
                        values.put(MediaStore.Images.Media.IS_PENDING, 0);
                        context.getContentResolver().update(uri, values, null, null);
                        stream.flush();
                    } catch (IOException e) {
                        context.getContentResolver().delete(uri, null, null);
                        CommonUtils.logException( "Utils", e);
                    }
                }
                return null;
            }
        });
    }


    /**
     * Returns "" for a null bitmap. Otherwise it returns a fresh path under resources/customTheme
     * named with the current milliseconds, such as custom_theme_1234.png. The path is returned
     * even when saveBitmapAsPng only logged a failure.
     */
    public static String saveCustomTheme(Bitmap backgroundToStore) {
        String imagePath = "";
        if (backgroundToStore != null) {
            imagePath = AppPreferences.getInstance().getPrivatePath(File.separator + "resources" + File.separator + "customTheme" + File.separator + "custom_theme_" +
                    System.currentTimeMillis() + ".png");
            MediaStorage.saveBitmapAsPng(backgroundToStore, imagePath);
        }
        return imagePath;
    }

    /**
     * path is a name prefix, not a folder: "bg_" gives <storage root>/bg_1234.jpeg. The JPEG is
     * written at quality 100, and insertImage then adds it to the gallery through the content
     * resolver. The method returns the absolute file path, or null after an IOException.
     */
    public static String saveJpegToGallery(Context context, Bitmap backgroundToStore, String path) {
        File file = new File(getAppStorageDir().toString(), path + System.currentTimeMillis() + ".jpeg");
        try {
            FileOutputStream stream = new FileOutputStream(file);
            backgroundToStore.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            stream.flush();
            stream.close();
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), file.getName(),
                    file.getName());
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Null arguments return null. initSinhalaKeyboardDir runs on every call, so the private
     * directory is recorded before getPrivatePath builds <parent>/<dirName>, and mkdirs then
     * creates any missing levels.
     */
    public static String getOrCreateDir(Context context, String parentPath, String dirName) {
        if (parentPath == null || dirName == null) {
            return null;
        }
        initSinhalaKeyboardDir(context);
        String path = AppPreferences.getInstance().getPrivatePath(File.separator + parentPath + File.separator + dirName);
        new File(path).mkdirs();
        return path;
    }

    /**
     * Creates kb_sinhala under the storage root, stores its absolute path as the app private
     * directory and applies the change immediately. The context argument is not read.
     */
    public static void initSinhalaKeyboardDir(Context context) {
        File dir = new File(getAppStorageDir(), "kb_sinhala");
        FileUtils2.createDirectory(dir.getAbsolutePath());
        AppPreferences.getInstance().setAppPrivateDirectory(dir.getAbsolutePath());
        AppPreferences.getInstance().applyChanges();
    }

    /**
     * Builds the path only and creates nothing. Unlike getOrCreateDir, it does not record the
     * private directory first.
     */
    public static String getPathInDir(Context context, String fileName, String parent, String dirName) {
        if (fileName == null || parent == null || dirName == null) {
            return null;
        }
        return AppPreferences.getInstance().getPrivatePath(File.separator + parent + File.separator + dirName + File.separator  + fileName);
    }

    /**
     * After the same null check, delegates to getOrCreateDir, so the directory exists by the time
     * the path is returned.
     */
    public static String getDirPath(Context context, String parentPath, String dirName) {
        if (parentPath == null || dirName == null) {
            return null;
        }
        return getOrCreateDir(context, parentPath, dirName);
    }

    /**
     * Keeps only the text after the last '/', so both "a/b/abc.png" and a bare "abc.png" resolve
     * to abc.png inside parent/dirName.
     */
    public static String getFilePath(Context context, String md5, String parent, String dirName) {
        if (md5 == null || parent == null || dirName == null) {
            return null;
        }
        return getPathInDir(context, md5.substring(md5.lastIndexOf('/') + 1, md5.length()), parent, dirName);
    }

    /**
     * lastIndexOf returns -1 when there is no '/', so the whole string comes back.
     */
    public static String getFileName(String filePath) {
        if (filePath == null) {
            return null;
        }
        return filePath.substring(filePath.lastIndexOf('/') + 1);
    }

    /**
     * Replaces the file under the private path with value and returns true. Any exception,
     * including one from a missing parent folder, is printed and the method returns false.
     */
    public static boolean writeTextFile(String fileName, String value) {
        try {
            File file = new File(AppPreferences.getInstance().getPrivatePath(File.separator + fileName));
            try (BufferedWriter bw = new BufferedWriter(new FileWriter(file))) {
                bw.write(value);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
