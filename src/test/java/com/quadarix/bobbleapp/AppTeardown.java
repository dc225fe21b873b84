package com.quadarix.bobbleapp;

import java.lang.reflect.Field;

/**
 * For tests that run through BobbleApp. Robolectric creates a new BobbleApp for each test and calls onTerminate
 * after it, which stops the loggers' threads; a process does that once. Call {@link #dropStoppedLoggers()} from
 * an @After method, so that the next test's BobbleApp starts fresh loggers, and reads its own UserPrefs, UiPrefs, CustomisationPrefs, IntentCampaignStore, FontRepliesPrefs, QuickReplyStore,
 * KeyboardPreferences and StatsPrefs
 * rather than the last test's. It first waits for the program's work still running on background threads (the
 * seeding a splash started, a keyboard's campaign lookup), so that none of it reaches the next test's app, and
 * closes the windows of the screens the test left open, as a process's end does, so that no layout pass of theirs
 * runs in the next test.
 */
public final class AppTeardown {
    private AppTeardown() {
    }

    public static void dropStoppedLoggers() throws Exception {
        try {
            awaitProgramThreads();
            closeWindows();
        } finally {
            dropInstances();
        }
    }

    /** Done even when the work that closing the windows ran fails, so that the next test's app still starts. */
    private static void dropInstances() throws Exception {
        for (Class<?> type : new Class<?>[]{com.quadarix.bobbleapp.analytics2.EventLogger.class,
                com.quadarix.bobbleapp.acd.AcidUploader.class, com.quadarix.bobbleapp.logging.SwipeLogger.class,
                com.quadarix.bobbleapp.logging.ProximityLogger.class,
                com.quadarix.bobbleapp.prefs.UserPrefs.class, com.quadarix.bobbleapp.prefs.UiPrefs.class,
                com.quadarix.bobbleapp.prefs.CustomisationPrefs.class, com.quadarix.bobbleapp.prefs.IntentCampaignStore.class,
                com.quadarix.bobbleapp.prefs.FontRepliesPrefs.class, com.quadarix.bobbleapp.prefs.QuickReplyStore.class,
                com.quadarix.bobbleapp.prefs.KeyboardPreferences.class, com.quadarix.bobbleapp.prefs.StatsPrefs.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** Closes the windows of the screens a test left open; a test class without BobbleApp calls it from an @After method. */
    public static void closeWindows() throws Exception {
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        global.getMethod("closeAll", android.os.IBinder.class, String.class, String.class)
                .invoke(global.getMethod("getInstance").invoke(null), null, null, null);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Waits, for ten seconds at most, until no other thread runs the program's code. */
    public static void awaitProgramThreads() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < deadline && runsProgramCode()) {
            Thread.sleep(20);
        }
    }

    private static boolean runsProgramCode() {
        for (java.util.Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            if (entry.getKey() == Thread.currentThread()) {
                continue;
            }
            for (StackTraceElement frame : entry.getValue()) {
                if (frame.getClassName().startsWith("com.quadarix.bobbleapp.")
                        || frame.getClassName().startsWith("com.android.inputmethod.")) {
                    return true;
                }
            }
        }
        return false;
    }
}
