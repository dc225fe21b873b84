/*
 * Checks DiskBitmapCache and ImageDiskCache under Robolectric by writing bitmaps, reading them
 * back, removing them, and watching which files survive once the folder's size limit is exceeded.
 * Each test builds its own cache over its own folder name, and file ages are set by hand to choose
 * which file counts as least recently used.
 */
package com.quadarix.bobbleapp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DiskBitmapCacheTest {

    @Test
    public void storedBitmapsComeBackUntilRemoved() {
        // A cache in the folder "test_cache" with a limit of 1024 * 1024, storing PNG at quality
        // 70.
        DiskBitmapCache cache = new DiskBitmapCache(RuntimeEnvironment.getApplication(), "test_cache",
                1024 * 1024, Bitmap.CompressFormat.PNG, 70);
        assertTrue(cache.put("head", Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888)));
        // The entry is kept on disk as its key followed by ".png".
        assertTrue(new File(cache.getCacheFolder(), "head.png").isFile());
        Bitmap back = cache.get("head");
        assertNotNull(back);
        assertEquals(4, back.getWidth());
        cache.remove("head");
        assertNull(cache.get("head"));
    }

    @Test
    public void theLeastRecentlyUsedFileGoesWhenTheFolderIsFull() {
        // With a limit of 1, two bitmaps cannot both be kept, so the second put has to evict
        // something.
        DiskBitmapCache cache = new DiskBitmapCache(RuntimeEnvironment.getApplication(), "small_cache",
                1, Bitmap.CompressFormat.PNG, 70);
        cache.put("old", Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
        // Setting an old last-modified time makes "old" the least recently used file before "new"
        // is stored.
        new File(cache.getCacheFolder(), "old.png").setLastModified(1000);
        cache.put("new", Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
        assertFalse(cache.contains("old"));
    }

    @Test
    public void filesThatAreNotEntriesAreNeitherCountedNorDeleted() throws Exception {
        ImageDiskCache cache = new ImageDiskCache(RuntimeEnvironment.getApplication(), "resource_cache",
                500, Bitmap.CompressFormat.PNG, 70);
        // A 1000-byte file written directly into the folder, twice the limit of 500, and made the
        // oldest, so it would be the first to go if the cache counted it or treated it as an
        // entry.
        File download = new File(cache.getCacheFolder(), "face_1.png");
        try (FileOutputStream out = new FileOutputStream(download)) {
            out.write(new byte[1000]);
        }
        download.setLastModified(1000);
        cache.put("face_1", Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
        // The foreign file is still there after the put, and the cache still holds "face_1".
        assertTrue(download.isFile());
        assertTrue(cache.contains("face_1"));
    }
}
