package com.android.inputmethod.latin.utils;

import com.quadarix.bobbleapp.prefs.AppPreferences;

import java.io.File;

public final class FileUtils {
    private FileUtils() {
    }

    /** Deletes, on a background thread, the files stored for the moment in the private folder. */
    public static void deleteAsyncTempStoredFilesInFolderName(final String folderName) {
        final File folder = new File(AppPreferences.getInstance().getPrivatePath(File.separator + folderName));
        new Thread(() -> deleteRecursively(folder), "DeleteTempFiles").start();
    }

    private static void deleteRecursively(final File file) {
        final File[] children = file.listFiles();
        if (children != null) {
            for (final File child : children) deleteRecursively(child);
        }
        file.delete();
    }
}
