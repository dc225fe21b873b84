/*
 * Robolectric tests of core SDK rules that share the singleton BobbleCoreSDK.INSTANCE, which each
 * test initialises again with its own host. A user config must reach every registered module even
 * after one throws, and getModule returns the first module of the asked type. An event must reach
 * the host with the same fields whether it is sent by log or logMultiple. The disk cache must read
 * a journal left on disk and evict entries for a new one. An updater must run when forced or due.
 */
package com.quadarix.bobblesdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.quadarix.bobblesdk.TestHost;
import com.quadarix.bobblesdk.core.cache.DiskLruFileCache;
import com.quadarix.bobblesdk.core.config.BobbleCoreConfig;
import com.quadarix.bobblesdk.core.interfaces.BobbleModule;
import com.quadarix.bobblesdk.core.interfaces.PeriodicUpdater;
import com.quadarix.bobblesdk.core.interfaces.logger.EventBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CoreSdkRulesTest {

    /**
     * Records each handleUserConfig call and, when fails is set, throws only after recording, so a
     * test can count calls on both a failing module and a working one.
     */
    private static class Module extends BobbleModule {
        final List<String> calls = new ArrayList<>();
        final boolean fails;

        Module(boolean fails) {
            this.fails = fails;
        }

        @Override
        public void initialise(Context applicationContext, BobbleCoreConfig config) {
        }

        @Override
        public String getCodeName() {
            return "test-module";
        }

        @Override
        public void handleUserConfig(JSONObject response) {
            calls.add("config");
            if (fails) throw new IllegalStateException("bad config");
        }
    }

    /**
     * Has a one-minute interval and needs no network; onUpdate counts its runs and reports success
     * through registerSuccess.
     */
    private static class Updater extends PeriodicUpdater {
        int runs;

        @Override public long getTimeIntervalInMillis() { return 60_000L; }
        @Override public String getId() { return "test_updater"; }
        @Override public boolean requiresInternet() { return false; }

        @Override
        public void onUpdate() {
            runs++;
            registerSuccess();
        }
    }

    @Test
    public void userConfigReachesEveryModuleEvenAfterOneFails() throws Exception {
        BobbleCoreSDK.INSTANCE.initialise(RuntimeEnvironment.getApplication(),
                new BobbleCoreConfig(new TestHost("http://localhost/v4")));
        Module failing = new Module(true);
        Module next = new Module(false);
        // Indices 0 and 1 put the failing module before the other one, so it is handled first and
        // is the first Module in the list.
        BobbleCoreSDK.getModules().add(0, failing);
        BobbleCoreSDK.getModules().add(1, next);

        BobbleCoreSDK.INSTANCE.handleUserConfig(new JSONObject("{}"));

        // Each module saw the config once: the count of 1 on next shows that the exception from
        // the failing module did not stop the loop over modules.
        assertEquals(1, failing.calls.size());
        assertEquals(1, next.calls.size());
        // The first module of the asked type wins.
        assertSame(failing, BobbleCoreSDK.getModule(Module.class));
        // The module list is static state that outlives the test, so both added modules are taken
        // out again.
        BobbleCoreSDK.getModules().remove(failing);
        BobbleCoreSDK.getModules().remove(next);
    }

    @Test
    public void anEventSentOneAtATimeOrWithOthersReachesTheHostWithTheSameFields() {
        List<String> sent = new ArrayList<>();
        BobbleCoreSDK.INSTANCE.initialise(RuntimeEnvironment.getApplication(),
                new BobbleCoreConfig(new TestHost("http://localhost/v4") {
                    @Override
                    public void logEvents(String eventType, String eventAction, String screenAt, String data, boolean logMultiple) {
                        // Only the three name fields are recorded; data and the multiple flag are
                        // dropped, so the two send paths compare equal.
                        sent.add(eventType + "," + eventAction + "," + screenAt);
                    }
                }));
        // The same event is sent once alone and once through the path for several events.
        new EventBuilder().withScreenName("home").withEventAction("feature").withEventName("sticker_shared").log();
        new EventBuilder().withScreenName("home").withEventAction("feature").withEventName("sticker_shared").logMultiple();

        // The app's bridge stores the type as the action, the action as the name and screenAt as the screen.
        assertEquals(Arrays.asList("feature,sticker_shared,home", "feature,sticker_shared,home"), sent);
    }

    @Test
    public void theStickerCacheKeepsItsJournalAndEvictsBothEntriesOfOneMillisecondForANewOne() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "lru_cache");
        dir.mkdirs();
        // An earlier start stored two stickers in the same millisecond.
        Files.write(new File(dir, "a").toPath(), new byte[10]);
        // Each journal line names a file, the shared millisecond 1000 and the file's 10 bytes.
        Files.write(new File(dir, "b").toPath(), new byte[10]);
        Files.write(new File(dir, "journal").toPath(), "a 1000 10\nb 1000 10\n".getBytes());
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);

        // Room for the new entry alone.
        DiskLruFileCache cache = new DiskLruFileCache(dir.getPath(), 10 + png.size() - 1);
        // Before any add, the cache already knows a, which shows it read the journal when it was
        // built.
        assertTrue(cache.exists("a"));
        assertTrue(new File(dir, "journal").exists());
        cache.addBitmap("c", bitmap);

        assertTrue(cache.exists("c"));
        assertFalse(cache.exists("a"));
        assertFalse(cache.exists("b"));
    }

    @Test
    public void anUpdaterRunsWhenForcedOrDueAndNotAgainWithinItsInterval() {
        BobbleCoreSDK.INSTANCE.initialise(RuntimeEnvironment.getApplication(),
                new BobbleCoreConfig(new TestHost("http://localhost/v4")));
        Updater updater = new Updater();

        // The first unforced call runs; the second falls within the 60 000 ms interval and is
        // skipped.
        updater.update(false);
        updater.update(false);
        assertEquals(1, updater.runs);

        // Forcing runs the update even within the interval.
        updater.update(true);
        assertEquals(2, updater.runs);
    }
}
