/*
 * Checks that ImpressionBatcher gathers GIF impressions and hands them to the event log as
 * gif_viewed events, five impressions per event, and that a screen flush sends every locale's
 * pending list. Each test starts EventLogger afresh and reads its events back from eventslog.txt
 * in the files dir. The logger writes five events at a time, so viewedEvents logs filler events
 * and polls the file, parsing each matching line's label as JSON. The batcher is the shared
 * INSTANCE, so the first test flushes what earlier tests left before logging its own.
 */
package com.quadarix.bobbleapp.analytics2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quadarix.bobbleapp.AppTeardown;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.analytics.EventTracker;
import com.quadarix.bobbleapp.database.GifEntity;
import com.quadarix.bobbleapp.util.AnalyticsKeys;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/** GIF impressions are batched by five per locale and handed to the event log as gif_viewed events. */
@RunWith(RobolectricTestRunner.class)
public class ImpressionBatcherTest {

    /** The logger that Robolectric's onTerminate leaves holds the last test's context: this test's writes here. */
    @Before
    public void freshLogger() throws Exception {
        AppTeardown.dropStoppedLoggers();
        EventLogger.getInstance(BobbleApp.getInstance()).start();
    }

    @After
    public void tearDown() throws Exception {
        AppTeardown.dropStoppedLoggers();
    }

    /** The gif_viewed events that reach the log: events are written five at a time, so others follow until they are. */
    private static List<JSONObject> viewedEvents(String screen, int expected) throws Exception {
        File log = new File(BobbleApp.getInstance().getFilesDir(), "eventslog.txt");
        List<JSONObject> events = new ArrayList<>();
        // This allows up to 1200 passes of 50 ms, about a minute. The list is rebuilt from the
        // whole file on each pass, so no event is counted twice.
        for (int i = 0; i < 1200 && events.size() < expected; i++) {
            // Only the first five passes log a filler, which is enough to complete one batch of
            // five and push any pending event onto disk.
            if (i < 5) EventTracker.getInstance().logEventLocal("home", "feature", "filler", "label");
            Thread.sleep(50);
            events.clear();
            if (!log.exists()) continue;
            for (String line : Files.readAllLines(log.toPath(), StandardCharsets.UTF_8)) {
                // The trailing commas keep a name from matching a longer name that starts with it.
                if (line.contains("screenName=" + screen + ",") && line.contains("eventName=" + AnalyticsKeys.gifViewed + ",")) {
                    // The label runs from just after "eventLabel=", which is 11 characters long,
                    // up to ", status=", and holds the event's JSON.
                    events.add(new JSONObject(line.substring(line.indexOf("eventLabel=") + 11, line.indexOf(", status="))));
                }
            }
        }
        return events;
    }

    /** A GIF without a head in it. */
    private static GifEntity gif(long id) {
        GifEntity gif = new GifEntity(id);
        gif.setAnimationJson("{}");
        return gif;
    }

    private static JSONObject impression(long gifId) {
        // Builds one impression's JSON with a null package without logging it, for the hand-made
        // pending map in the second test.
        return ImpressionBatcher.INSTANCE.buildPrimaryImpressionJson(gif(gifId), 0L, "hi", null, 5L);
    }

    @Test
    public void fiveImpressionsOnTheAppScreenGoOutAsOneEvent() throws Exception {
        // Flushing the package first sends anything pending, so the five impressions below form a
        // batch of their own, and viewedEvents then takes the last matching event.
        ImpressionBatcher.INSTANCE.flushAllBatches("com.example.chat"); // what earlier tests left
        for (long id = 1; id <= 5; id++) {
            ImpressionBatcher.INSTANCE.logPrimaryImpression(gif(id), 0L, "hi", "com.example.chat", 5L);
        }
        List<JSONObject> events = viewedEvents(AnalyticsKeys.appGifScreen, 1);
        JSONObject last = events.get(events.size() - 1);
        assertEquals("com.example.chat", last.getString(AnalyticsKeys.viewedPackage));
        assertEquals(5, last.getJSONArray(AnalyticsKeys.gifsType).length());
        // The batch keeps the order of logging: its first entry has id 1, and its fifth still
        // carries "hi" as its otfText.
        assertEquals(1L, last.getJSONArray(AnalyticsKeys.gifsType).getJSONObject(0).getLong(AnalyticsKeys.gifId));
        assertEquals("hi", last.getJSONArray(AnalyticsKeys.gifsType).getJSONObject(4).getString(AnalyticsKeys.otfText));
    }

    @Test
    public void aHiddenTabsImpressionsAreSentForEachLocaleInFives() throws Exception {
        // The pending lists are built by hand, keyed by locale, and passed straight to
        // flushScreenBatches.
        ConcurrentHashMap<String, ArrayList<JSONObject>> pending = new ConcurrentHashMap<>();
        pending.put("en", new ArrayList<>());
        pending.put("si", new ArrayList<>());
        // The locale iterated first holds exactly five, so nothing is left of it after its batch.
        Iterator<String> locales = pending.keySet().iterator();
        String first = locales.next();
        // The first locale gets exactly five impressions, ids 1 to 5, and the second gets two, ids
        // 6 and 7.
        for (long id = 1; id <= 5; id++) pending.get(first).add(impression(id));
        String second = locales.next();
        for (long id = 6; id <= 7; id++) pending.get(second).add(impression(id));

        ImpressionBatcher.INSTANCE.flushScreenBatches(AnalyticsKeys.kbGifScreen, "com.example.chat", pending);
        List<JSONObject> events = viewedEvents(AnalyticsKeys.kbGifScreen, 2);
        // Exactly two events are expected: the first locale's five, then the second locale's two,
        // whose first entry is id 6.
        assertEquals(2, events.size());
        assertEquals(5, events.get(0).getJSONArray(AnalyticsKeys.gifsType).length());
        assertEquals("the other locale's leftover is sent too", 2, events.get(1).getJSONArray(AnalyticsKeys.gifsType).length());
        assertEquals(6L, events.get(1).getJSONArray(AnalyticsKeys.gifsType).getJSONObject(0).getLong(AnalyticsKeys.gifId));
        // After the flush the first locale's list is empty, so a later flush does not send those
        // five again.
        assertTrue("a locale's full batch is not kept to be sent again", pending.get(first).isEmpty());
    }
}
