package com.quadarix.bobbleapp.acd;

import android.content.Context;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.WorkManager;

import com.quadarix.bobbleapp.util.Logger;

/**
 * Schedules the periodic upload of the typing data (AcidUploadWorker) and runs it. The server
 * side of the upload comes with the server; until then a run only records that it happened.
 */
public final class AcidUploader {
    static final String WORK_TAG = "AcidUpload";
    /** Repeat interval of the upload, in seconds: six hours. */
    private static final long INTERVAL_SECONDS = 6 * 60 * 60;
    private static AcidUploader instance;

    private final Context context;

    private AcidUploader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AcidUploader getInstance(Context context) {
        if (instance == null) instance = new AcidUploader(context);
        return instance;
    }

    public void start() {
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(WORK_TAG, ExistingPeriodicWorkPolicy.KEEP,
                AcidUploadWorker.createUploadRequest(WORK_TAG, INTERVAL_SECONDS));
    }

    public void stop() {
        WorkManager.getInstance(context).cancelUniqueWork(WORK_TAG);
    }

    public void upload() {
        Logger.log("AcidUploader", "upload run");
    }
}
