package com.quadarix.bobbleapp.analytics;

import android.content.Context;
import android.graphics.Bitmap;

import com.quadarix.bobbleapp.BobbleApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Rendered images (stickers, GIF text, templates) kept as PNG files named "key.png" in one cache
 * folder. Callers build a file's path from the folder and the key they put it under.
 */
public class ImageCache {

    private static final String FOLDER_NAME = "image_cache";
    private static ImageCache instance;

    private final File directory;

    private ImageCache(Context context) {
        directory = new File(context.getCacheDir(), FOLDER_NAME);
        directory.mkdirs();
    }

    public static synchronized ImageCache getInstance() {
        if (instance == null) {
            instance = new ImageCache(BobbleApp.getInstance().getApplicationContext());
        }
        return instance;
    }

    /**
     * Writes the bitmap to "key.png" in the cache folder, replacing an earlier one.
     */
    public synchronized void put(String key, Bitmap bitmap) {
        if (key == null || bitmap == null || bitmap.isRecycled()) {
            return;
        }
        directory.mkdirs();
        File file = new File(directory, key + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            file.delete();
        }
    }

    public void saveBitmap(String key, Bitmap bitmap) {
        put(key, bitmap);
    }

    public String getCacheDirectory() {
        return directory.getAbsolutePath();
    }

    public String getCacheDirPath() {
        return getCacheDirectory();
    }

    public String getImageFolder() {
        return getCacheDirectory();
    }

    public String getDirectory() {
        return getCacheDirectory();
    }

    public String getStorageDir() {
        return getCacheDirectory();
    }

    /**
     * Deletes every cached image, so that nothing rendered before (e.g. with an older head) shows
     * again.
     */
    public synchronized void clear() {
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    public void clearCache() {
        clear();
    }

    public void cleanUp() {
        clear();
    }

    /**
     * Makes sure the cache folder exists again, e.g. after the system cleared the app's cache.
     */
    public void sync() {
        directory.mkdirs();
    }
}
