package com.quadarix.bobbleapp.logging;

import android.content.Context;

/**
 * The swipe-typing capture. It records only while started and enabled; the Application starts
 * it when the setting allows and stops it when the app ends.
 */
public final class SwipeLogger {
    private static SwipeLogger instance;

    private boolean running;
    private boolean enabled = true;

    private SwipeLogger() {
    }

    public static synchronized SwipeLogger getInstance(Context context) {
        if (instance == null) instance = new SwipeLogger();
        return instance;
    }

    public synchronized void start() {
        running = enabled;
    }

    public synchronized void stop() {
        running = false;
    }

    /** Turning it off also stops a running capture. */
    public synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) running = false;
    }
}
