package com.quadarix.bobbleapp.logging;

import android.content.Context;

/**
 * The key-proximity capture (how near to the keys the taps land). It records only while
 * started; the Application starts it when the setting allows and stops it when the app ends.
 */
public final class ProximityLogger {
    private static ProximityLogger instance;

    private boolean running;

    private ProximityLogger() {
    }

    public static synchronized ProximityLogger getInstance(Context context) {
        if (instance == null) instance = new ProximityLogger();
        return instance;
    }

    public synchronized void start() {
        running = true;
    }

    public synchronized void stop() {
        running = false;
    }
}
