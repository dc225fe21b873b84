/*
 * Checks each direct entry of the app's cache directory on every call and hands to
 * FileUtils2.deleteFile any whose name ends in ".tmp" or starts with "temp".
 */
package com.quadarix.bobbleapp.cleanup;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.util.FileUtils2;

import java.io.File;

/** Deletes the temporary files the app leaves in its cache folder. */
public final class TempFileCleaner {

    private TempFileCleaner() {
    }

    public static void clearTempFiles() {
        BobbleApp app = BobbleApp.getInstance();
        if (app == null) return;
        File[] files = app.getCacheDir().listFiles();
        // listFiles gives null when the directory can't be listed, so the scan stops there.
        if (files == null) return;
        for (File file : files) {
            if (file.getName().endsWith(".tmp") || file.getName().startsWith("temp")) FileUtils2.deleteFile(file);
        }
    }
}
