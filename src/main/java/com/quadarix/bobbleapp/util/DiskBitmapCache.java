package com.quadarix.bobbleapp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Bitmaps kept as files in a folder of the app's cache directory, one file per key named
 * key.png (or .jpg, .webp after the format). When a put takes these files over maxSize bytes the
 * least recently used of them are deleted until they fit again. Other files in the folder are not
 * the cache's: they are neither counted nor deleted.
 */
public class DiskBitmapCache {

    private final File cacheFolder;
    private final long maxSize;
    private final Bitmap.CompressFormat format;
    private final int quality;

    public DiskBitmapCache(Context context, String folderName, long maxSize, Bitmap.CompressFormat format, int quality) {
        this.cacheFolder = new File(context.getCacheDir(), folderName);
        this.maxSize = maxSize;
        this.format = format;
        this.quality = quality;
        cacheFolder.mkdirs();
    }

    public File getCacheFolder() {
        return cacheFolder;
    }

    protected File fileFor(String key) {
        String extension = format == Bitmap.CompressFormat.PNG ? ".png"
                : format == Bitmap.CompressFormat.JPEG ? ".jpg" : ".webp";
        return new File(cacheFolder, key + extension);
    }

    public synchronized boolean contains(String key) {
        return fileFor(key).isFile();
    }

    /**
     * The bitmap of the key, or null when there is none.
     */
    public synchronized Bitmap get(String key) {
        File file = fileFor(key);
        if (!file.isFile()) {
            return null;
        }
        file.setLastModified(System.currentTimeMillis());
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    /**
     * Returns false when the file could not be written.
     */
    public synchronized boolean put(String key, Bitmap bitmap) {
        cacheFolder.mkdirs();
        File file = fileFor(key);
        try (OutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(format, quality, out)) {
                file.delete();
                return false;
            }
        } catch (IOException e) {
            file.delete();
            return false;
        }
        trimToSize();
        return true;
    }

    public synchronized void remove(String key) {
        fileFor(key).delete();
    }

    public synchronized void clear() {
        File[] files = cacheFolder.listFiles((dir, name) -> name.endsWith(fileFor("").getName()));
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private void trimToSize() {
        File[] files = cacheFolder.listFiles((dir, name) -> name.endsWith(fileFor("").getName()));
        if (files == null) {
            return;
        }
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        for (int i = 0; total > maxSize && i < files.length; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }
}
