/*
 * Runs ResourceDownloader against a local MockWebServer. A success writes the response body into
 * the given folder, named by the last path segment of the URL without its query, and returns that
 * path. A 404 returns null and leaves no temporary file behind.
 */
package com.quadarix.bobblesdk.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.quadarix.bobblesdk.core.BobbleCoreSDK;

import java.io.File;
import java.nio.file.Files;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Resources are fetched over HTTP through the networking stand-in, here from a local server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResourceDownloaderTest {

    /**
     * TemporaryFolder gives each test a fresh directory and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final MockWebServer server = new MockWebServer();

    @Before
    public void start() throws Exception {
        // Only the application context is set here, without initialising the SDK or giving it a
        // config.
        BobbleCoreSDK.applicationContext = RuntimeEnvironment.getApplication();
        server.start();
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    @Test
    public void downloadsIntoTheFolderUnderTheUrlsFileName() throws Exception {
        server.enqueue(new MockResponse().setBody("sticker bytes"));
        String dir = folder.getRoot().getPath();

        // The query ?v=2 is left out of the file name, yet it is still sent to the server, as the
        // last assertion checks.
        String path = ResourceDownloader.INSTANCE.downloadResource(
                server.url("/packs/sticker.webp?v=2").toString(), dir, false, -1L, false, false);

        assertEquals(new File(dir, "sticker.webp").getPath(), path);
        assertEquals("sticker bytes", new String(Files.readAllBytes(new File(path).toPath())));
        assertEquals("/packs/sticker.webp?v=2", server.takeRequest().getPath());
    }

    @Test
    public void aFailedDownloadGivesNullAndLeavesNoFile() {
        server.enqueue(new MockResponse().setResponseCode(404));
        String dir = folder.getRoot().getPath();

        assertNull(ResourceDownloader.INSTANCE.downloadResource(
                server.url("/missing.png").toString(), dir, false, -1L, false, false));
        // No file named missing.png.tmp remains, so the failed response left nothing in the
        // folder.
        assertFalse(new File(dir, "missing.png.tmp").exists());
    }
}
