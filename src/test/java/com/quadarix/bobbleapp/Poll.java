package com.quadarix.bobbleapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.TimeUnit;

/**
 * For tests that wait for what the program does on other threads: runs the main looper until the condition holds,
 * looking again every 50 ms for at most a minute, as a loaded machine may need. The test's assertions follow.
 */
public final class Poll {
    private Poll() {
    }

    public interface Condition {
        boolean holds() throws Exception;
    }

    public static void until(Condition condition) throws Exception {
        long deadline = System.nanoTime() + TimeUnit.MINUTES.toNanos(1);
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.holds() && System.nanoTime() < deadline) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
