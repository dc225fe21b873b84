/*
 * Reads memory and disk sizes from the system and formats byte counts for display. The disk
 * getters multiply StatFs block counts by the block size, and formatSize and formatSizeWithCommas
 * turn a count into text with a unit.
 */
package com.quadarix.bobbleapp.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.text.DecimalFormat;

public class StorageUtils {
    /**
     * The pattern "@##" keeps between one and three significant digits, so 1.1774 prints as
     * "1.18".
     */
    private static DecimalFormat sizeFormat = new DecimalFormat("@##");

    /**
     * Returns total device RAM in bytes, as filled in by ActivityManager.getMemoryInfo.
     */
    public static long getTotalMemory(final Context context) {
        final ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        return mi.totalMem;
    }

    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static long getInternalTotalSpace() {
        return getTotalBytes(Environment.getDataDirectory().getPath());
    }

    /**
     * Returns 0 when external storage is not mounted. Otherwise it measures the directory chosen
     * by getAppStorageDir, which may be the internal files directory.
     */
    public static long getExternalAvailableSpace() {
        if (isExternalStorageMounted()) {
            return getAvailableBytes(MediaStorage.getAppStorageDir().getPath());
        }
        return 0;
    }

    @SuppressWarnings("deprecation")
    public static long getAvailableBytes(String path) {
        StatFs stat = new StatFs(path);
        long blockSize, availBlocks;
        // API 18 added the long getters. Older versions fall back to the int ones, which are
        // widened before the multiply so the product is computed in long.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = stat.getBlockSizeLong();
            availBlocks = stat.getAvailableBlocksLong();
        } else {
            blockSize = (long) stat.getBlockSize();
            availBlocks = (long) stat.getAvailableBlocks();
        }
        return availBlocks * blockSize;
    }

    @SuppressWarnings("deprecation")
    public static long getTotalBytes(String path) {
        StatFs stat = new StatFs(path);
        long blockSize, totalBlocks;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = stat.getBlockSizeLong();
            totalBlocks = stat.getBlockCountLong();
        } else {
            blockSize = (long) stat.getBlockSize();
            totalBlocks = (long) stat.getBlockCount();
        }
        return totalBlocks * blockSize;
    }

    /**
     * Divides by 1024 while the value stays at or above 1024, stopping at GB. For example,
     * 1,234,567 bytes becomes 1205.6 KB, then 1.18 MB.
     */
    public static String formatSize(long size) {
        String suffix = "b";
        double fSize = (double) size;
        if (fSize >= 1024) {
            suffix = "KB";
            fSize /= 1024;
            if (fSize >= 1024) {
                suffix = "MB";
                fSize /= 1024;
                if (fSize >= 1024) {
                    suffix = "GB";
                    fSize /= 1024;
                }
            }
        }
        return sizeFormat.format(fSize) + " " + suffix;
    }

    /**
     * Uses integer division, which truncates, and stops at MB: 5,368,709,120 bytes becomes
     * 5,242,880 KB, then "5,120 MB". Values below 1024 get no unit, and 0 yields "".
     */
    public static String formatSizeWithCommas(long size) {
        String suffix = null;
        if (size >= 1024) {
            suffix = " KB";
            size /= 1024;
            if (size >= 1024) {
                suffix = " MB";
                size /= 1024;
            }
        }

        StringBuilder resultBuffer = new StringBuilder(Long.toString(size));

        if (size != 0) {
            // Commas are inserted from the right every three digits: "1234567" takes offsets 4
            // then 1 and becomes "1,234,567".
            int commaOffset = resultBuffer.length() - 3;
            while (commaOffset > 0) {
                resultBuffer.insert(commaOffset, ',');
                commaOffset -= 3;
            }
            if (suffix != null) resultBuffer.append(suffix);
            return resultBuffer.toString();
        }

        return "";
    }
}
