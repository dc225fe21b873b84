/*
 * Keeps one process-wide disk cache of bitmaps, created lazily against the application context
 * with a 15 MB limit (15*1024*1024 bytes), PNG format and quality 70. Every public method except
 * getInstance opens the cache first when it is not open, so callers need no set-up call.
 * cacheBitmap writes only when the id has no entry yet, so the first bitmap stored for an id is
 * kept until clearCache or cleanUp empties the cache.
 */
package com.quadarix.bobbleapp.analytics;

import android.content.Context;
import android.graphics.Bitmap;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.util.DiskBitmapCache;

public class BitmapCacheManager {
    private DiskBitmapCache cache = null;
    private static volatile BitmapCacheManager instance = null;
    private Context context;

    private BitmapCacheManager(){
        context = BobbleApp.getInstance().getApplicationContext();
    }

    public static BitmapCacheManager getInstance(){
        // The second null check inside the class lock stops two threads that both saw null from
        // each building an instance.
        if(instance == null) {
            synchronized (BitmapCacheManager.class) {
                if(instance == null) {
                    instance = new BitmapCacheManager();
                }
            }
        }
        return instance;
    }

    public void initCache(){
        if(cache == null){
            cache = new DiskBitmapCache(context, "bobblification_cache",15*1024*1024, Bitmap.CompressFormat.PNG,70);
        }
    }

    public void clearCache(){
        if(cache==null){
            initCache();
        }
        cache.clear(); //Clear the disk Cache
    }

    public void cacheBitmap(String recordID, Bitmap cachedBitmap){
        if(cache==null){
            initCache();
        }
        // An existing entry for recordID is never overwritten, so a new bitmap under the same id
        // is dropped.
        if(cache!=null&&cache.get(recordID)==null) {
            cache.put(recordID, cachedBitmap);
        }
    }

    /**
     * Drops the cached bitmaps; they are made again on demand.
     */
    public void cleanUp(){
        clearCache();
    }

    /**
     * Opens the cache when it is not open yet.
     */
    public void sync(){
        if(cache==null){
            initCache();
        }
    }

    public String getCacheDirectory(){
        if(cache==null){
            initCache();
        }
        return cache.getCacheFolder().getAbsolutePath();
    }


}
