package com.quadarix.bobbleapp.analytics2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.quadarix.bobbleapp.AppTeardown;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.analytics.EventTracker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Events logged through EventTracker are written to disk in batches of five and moved aside for upload on a flush. */
@RunWith(RobolectricTestRunner.class)
public class EventLoggerTest {

    /**
     * Robolectric's onTerminate runs after @After, and its stop() leaves a logger made with the last test's
     * context: this test's logger must write in this test's files dir.
     */
    @Before
    public void freshLogger() throws Exception {
        AppTeardown.dropStoppedLoggers();
        BobbleApp.getInstance().getSettings().privacyPolicyAccepted().put(true); // events are sent only then
        EventLogger.getInstance(BobbleApp.getInstance()).start();
        EventTracker.getInstance().logEventLocal("home", "feature", "at_start", "label");
    }

    @After
    public void tearDown() throws Exception {
        AppTeardown.dropStoppedLoggers();
    }

    private static int count(File dir) {
        File[] files = dir.listFiles();
        return files == null ? 0 : files.length;
    }

    private static List<String> linesIn(File dir) throws Exception {
        List<String> all = new ArrayList<>();
        for (File f : dir.listFiles()) all.addAll(Files.readAllLines(f.toPath(), StandardCharsets.UTF_8));
        return all;
    }

    private static void log(String name) throws InterruptedException {
        EventTracker.getInstance().logEventLocal("home", "feature", name, "label");
        Thread.sleep(60);
    }

    /**
     * Events pending from the app's earlier ones are written with the first batch: logs until the log is on disk,
     * and waits (a minute at most, for a loaded machine) until the logger's thread has written the batch into it.
     */
    private static List<String> writeLog(File log) throws Exception {
        for (int i = 1; i <= 5 && !log.exists(); i++) log("first_" + i);
        for (int i = 0; i < 1200 && log.length() == 0; i++) Thread.sleep(50);
        return Files.readAllLines(log.toPath(), StandardCharsets.UTF_8);
    }

    @Test
    public void eventsAreBatchedByFiveAndFlushedToTheDump() throws Exception {
        ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager)
                BobbleApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE));
        connectivity.setActiveNetworkInfo(null);
        BobbleApp app = BobbleApp.getInstance();
        File log = new File(app.getFilesDir(), "eventslog.txt");
        List<String> first = writeLog(log);
        assertTrue("an event logged right after start() is kept", first.toString().contains("eventName=at_start"));
        int written = first.size();
        for (int i = 1; i <= 4; i++) log("event_" + i);
        Thread.sleep(200);
        assertEquals("four events stay in memory", written, Files.readAllLines(log.toPath()).size());

        log("event_5");
        List<String> lines = Files.readAllLines(log.toPath(), StandardCharsets.UTF_8);
        for (int i = 0; i < 1200 && lines.size() < written + 5; i++) {
            Thread.sleep(50);
            lines = Files.readAllLines(log.toPath(), StandardCharsets.UTF_8);
        }
        assertEquals(written + 5, lines.size());
        assertTrue(lines.get(written).contains("eventName=event_1"));
        assertTrue(lines.get(written + 4).contains("eventName=event_5"));

        EventLogger.getInstance(app).flush();
        File dump = new File(app.getFilesDir(), "dump");
        for (int i = 0; i < 1200 && log.exists(); i++) Thread.sleep(50);
        assertFalse("the log is rotated away", log.exists());
        Thread.sleep(100);
        assertEquals(1, count(dump));
        assertEquals(lines, linesIn(dump));
        assertFalse("offline, nothing is sent", new File(app.getFilesDir(), "uploading").exists());
    }

    @Test
    public void aFailedUploadPutsTheFilesBackInTheDump() throws Exception {
        BobbleApp app = BobbleApp.getInstance();
        List<String> lines = writeLog(new File(app.getFilesDir(), "eventslog.txt"));
        EventLogger.getInstance(app).flush();
        File dump = new File(app.getFilesDir(), "dump");
        File uploading = new File(app.getFilesDir(), "uploading");
        // The log server's placeholder host can't be reached, so the request fails.
        for (int i = 0; i < 600 && !(uploading.exists() && count(uploading) == 0 && count(dump) == 1); i++) {
            Thread.sleep(50);
        }
        assertEquals(0, count(uploading));
        assertEquals(lines, linesIn(dump));
    }
}
