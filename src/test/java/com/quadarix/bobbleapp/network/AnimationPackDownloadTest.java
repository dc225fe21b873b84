/*
 * Checks that downloading a GIF pack by id reports failure to its listener and leaves no row for
 * it in the pack repository, against a local server that answers by request path. The class-rule
 * server answers the download API for ids 8 to 11 with JSON that names a zip URL, and it serves
 * zips for packs 8, 9 and 10; every other path, including id 7 and pack 11's zip, gets 404. The
 * download helper blocks until a listener callback fires, so each assertion runs after the request
 * has settled. The last test drives the re-fetch of a stored pack and hears its failure only
 * through the default EventBus.
 */
package com.quadarix.bobbleapp.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.quadarix.bobbleapp.AppTeardown;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.Poll;
import com.quadarix.bobbleapp.database.AnimationPack;
import com.quadarix.bobbleapp.database.repository.AnimationPackRepository;
import com.quadarix.bobbleapp.packs.AnimationPackFiles;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

/** A GIF pack asked for by id fails as the download's listener hears, and stores nothing, when the server has no data for it, its zip lacks the pack's folder or its data or date can't be read; one fetched again with no listener fails without a crash. */
@RunWith(RobolectricTestRunner.class)
public class AnimationPackDownloadTest {

    /**
     * Static, so one server runs for the whole class: its before() sets the redirect property and
     * its after() clears it and shuts the server down.
     */
    @ClassRule
    public static final RedirectedServer server = new RedirectedServer(path -> {
        // Each listed id gets the same JSON shape; only id 10 also carries an accessory whose
        // images field is an empty object.
        for (String id : new String[]{"8", "9", "10", "11"}) {
            if (path.startsWith("/v4/bobbleAnimationPacks/" + id + "/download")) {
                return new MockResponse().setBody("{\"fileUrlHDPI\":\"https://cdn.appvendor.example/pack" + id + ".zip\","
                        + "\"fileUrlXHDPI\":\"https://cdn.appvendor.example/pack" + id + ".zip\","
                        + (id.equals("10") ? "\"accessories\":[{\"accessoryId\":5,\"accessoryImages\":\"{}\"}]," : "")
                        + "\"bobbleAnimationPacks\":{\"bobbleAnimationPackId\":" + id + ",\"bobbleAnimationPackName\":\"Odd\"}}");
            }
        }
        // Pack 8's zip holds only a folder whose name does not match pack 8.
        if (path.equals("/pack8.zip")) {
            return new MockResponse().setBody(new Buffer().write(zipWith("other_folder/bg.png")));
        }
        if (path.equals("/pack9.zip")) {
            // Pack 9's zip does hold its own folder, so its failure in the test comes from the
            // date passed in, not from the zip.
            return new MockResponse().setBody(new Buffer().write(zipWith("bobble_animation_pack_9/bg.png")));
        }
        if (path.equals("/pack10.zip")) {
            return new MockResponse().setBody(new Buffer().write(zipWith("bobble_animation_pack_10/bg.png")));
        }
        // Id 7's API path and pack 11's zip both fall through to here and get 404.
        return new MockResponse().setResponseCode(404);
    });

    /**
     * Closing the ZipOutputStream in try-with-resources writes the zip's central directory, which
     * must happen before toByteArray reads the bytes, or the archive would be unreadable.
     */
    private static byte[] zipWith(String entry) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(entry));
            zip.write(new byte[]{1, 2, 3});
            zip.closeEntry();
        } catch (IOException e) {
            // Rethrown unchecked because this runs inside the server's Function lambda, which
            // cannot throw IOException.
            throw new UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }

    @After
    public void tearDown() throws Exception {
        AppTeardown.dropStoppedLoggers();
    }

    /** "ok" or "error", as the download's listener hears it. */
    private static String download(long packId, String packDate) throws Exception {
        // A one-element array lets the anonymous listener set a value that the method then reads
        // and returns.
        String[] outcome = new String[1];
        // Only the pack id and the date vary between calls; every other argument is the same for
        // each test.
        ApiRequests.downloadBobbleAnimationPack(BobbleApp.getInstance(), packId, 0, packDate, -1, "user_download", null,
                false, Priority.HIGH, new DownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        outcome[0] = "ok";
                    }

                    @Override
                    public void onError(ANError error) {
                        outcome[0] = "error";
                    }
                });
        // The outcome stays null until one of the two callbacks has fired.
        Poll.until(() -> outcome[0] != null);
        return outcome[0];
    }

    @Test
    public void aPackWithoutDataOrWithoutItsFolderFailsAndStoresNothing() throws Exception {
        // Id 7 gets 404 from the download API, so there is no pack data at all.
        assertEquals("error", download(7L, null));
        assertNull(AnimationPackRepository.findById(7L));

        // Id 8's zip lacks a bobble_animation_pack_8 folder.
        assertEquals("error", download(8L, null));
        assertNull(AnimationPackRepository.findById(8L));
    }

    @Test
    public void aPackWhoseDateOrDataCannotBeReadFailsAndStoresNothing() throws Exception {
        // "yesterday" is passed as the pack's date, a string that is not a readable date.
        assertEquals("error", download(9L, "yesterday"));
        assertNull(AnimationPackRepository.findById(9L));

        // an accessory without a front image
        assertEquals("error", download(10L, null));
        assertNull(AnimationPackRepository.findById(10L));
    }

    /** Hears the events that the pack download posts. */
    public static class Events {
        /**
         * Once set, it stays true, because onEvent only ORs into it.
         */
        public boolean failed;

        /**
         * EventBus in this form finds subscriber methods by the name onEvent and delivers posted
         * String events to this one.
         */
        public void onEvent(String event) {
            // Only this exact event string sets the flag; every other string leaves it as it was.
            failed |= event.equals("bobbbleAnimationAutoPackDownloadFailed");
        }
    }

    @Test
    public void aDownloadedPackWhoseFilesAreGoneIsFetchedAgainAndItsFailureIsNoCrash() throws Exception {
        // A stored pack marked as downloaded whose files were never written, so the files step
        // treats them as gone and fetches it again.
        AnimationPack pack = new AnimationPack();
        pack.setId(11L);
        pack.setDownloaded(true);
        AnimationPackRepository.save(pack);
        Events events = new Events();
        // Registered before the download starts, so a failure posted at once is not missed.
        EventBus.getDefault().register(events);
        try {
            // No listener of the test's own is passed here, so the failure can only be seen
            // through the event.
            AnimationPackFiles.download(BobbleApp.getInstance());
            Poll.until(() -> events.failed);
            assertTrue(events.failed);
        } finally {
            // Runs even when the assertion fails, so later tests see neither the subscriber nor
            // row 11.
            EventBus.getDefault().unregister(events);
            AnimationPackRepository.deleteById(11L);
        }
    }
}
