package com.quadarix.bobbleapp.util;

import android.app.Application;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.WorkManager;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.services.BackgroundWorker;

/**
 * Schedules the app's periodic background work (BackgroundWorker: registration, heartbeat and
 * local data refresh) once the app, the splash or the keyboard starts. Scheduling again keeps the
 * work already queued.
 */
public final class AppInitializer {
    static final String BACKGROUND_WORK = "BackgroundWorker";

    private AppInitializer() {
    }

    public static void initialise(Application app) {
        schedule();
    }

    public static void initialize() {
        schedule();
    }

    public static void start() {
        schedule();
    }

    private static void schedule() {
        WorkManager workManager = BobbleApp.getWorkManager();
        if (workManager == null) return;
        workManager.enqueueUniquePeriodicWork(BACKGROUND_WORK, ExistingPeriodicWorkPolicy.KEEP,
                BackgroundWorker.createWorkRequest(BACKGROUND_WORK));
    }
}
