package com.quadarix.bobbleapp.analytics;

import android.content.Context;
import android.graphics.Bitmap;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.util.ImageDiskCache;

/**
 * Manager for the on-disk resource cache
 */
public class ResourceCacheManager {

    private static volatile ResourceCacheManager instance = null;
    private ImageDiskCache resourceCache = null;
    private Context context;
    private static final String logTag = "l";

    private ResourceCacheManager() {
        context = BobbleApp.getInstance().getApplicationContext();
    }

    public static ResourceCacheManager getInstance() {

        if (instance == null) {
            synchronized (ResourceCacheManager.class) {
                if (instance == null) {
                    instance = new ResourceCacheManager();
                }
            }
        }
        return instance;
    }

    /**
     * Creates the cache only once, and later calls keep the existing one. 15 * 1024 * 1024
     * evaluates to 15,728,640.
     */
    public void initCache() {
        //if cache not initialized, initialize the same
        if (resourceCache == null) {
            resourceCache = new ImageDiskCache(
                    context,
                    "resource_cache",
                    15 * 1024 * 1024,
                    Bitmap.CompressFormat.PNG, 70);
        }
    }


    /**
     * Opens the cache when it is not open yet.
     */
    public void sync() {
        if (resourceCache == null) {
            initCache();
        }
    }

    /**
     * Initialises the cache on demand, so callers need not call initCache first.
     */
    public void removeResource(String bundleKey) {
        //if cache not initialized, initialize the same
        if (resourceCache == null) {
            initCache();
        }

        if(resourceCache != null) {
            resourceCache.remove(bundleKey);
        }
    }

    /**
     * Initialises the cache on demand as well, so a path can be asked for before initCache has
     * run.
     */
    public String getCacheDirectoryPath() {
        //if cache not initialized, initialize the same
        if (resourceCache == null) {
            initCache();
        }

        return resourceCache.getCacheFolder().getAbsolutePath();
    }
}
