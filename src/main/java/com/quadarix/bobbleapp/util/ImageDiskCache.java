package com.quadarix.bobbleapp.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

/**
 * The resource cache of ResourceCacheManager: a DiskBitmapCache whose own entries are named key.0, as a disk LRU
 * cache names them, apart from the files (key.png) that TemplateResourceDownloader downloads into its folder. So
 * removing the entry of a key leaves the download of the same name in place.
 */
public class ImageDiskCache extends DiskBitmapCache {

    public ImageDiskCache(Context context, String folderName, long maxSize, Bitmap.CompressFormat format, int quality) {
        super(context, folderName, maxSize, format, quality);
    }

    @Override
    protected File fileFor(String key) {
        return new File(getCacheFolder(), key + ".0");
    }
}
