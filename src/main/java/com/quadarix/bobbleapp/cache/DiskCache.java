/*
 * Lazily creates one DiskBitmapCache named "story_heads" in the application context, and forwards
 * each lookup, read and write to it by key. The path comes from that cache's folder.
 */
package com.quadarix.bobbleapp.cache;

import android.graphics.Bitmap;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.util.DiskBitmapCache;

/**
 * The rendered heads of stories, stored as title.png in the folder of getCachePath().
 */
public class DiskCache {

    private static DiskCache instance;
    private final DiskBitmapCache cache;

    private DiskCache() {
        // The size argument evaluates to 20,971,520.
        cache = new DiskBitmapCache(BobbleApp.getInstance().getApplicationContext(), "story_heads",
                20 * 1024 * 1024, Bitmap.CompressFormat.PNG, 100);
    }

    /**
     * The method is synchronized so that two threads calling first at the same time still get a
     * single instance.
     */
    public static synchronized DiskCache getInstance() {
        if (instance == null) {
            instance = new DiskCache();
        }
        return instance;
    }

    public String getCachePath() {
        return cache.getCacheFolder().getAbsolutePath();
    }

    public boolean contains(String key) {
        return cache.contains(key);
    }

    public Bitmap getBitmap(String key) {
        return cache.get(key);
    }

    public void putBitmap(String key, Bitmap bitmap) {
        cache.put(key, bitmap);
    }
}
