/*
 * Runs the social dictionary worker outside WorkManager and checks that it downloads a file into
 * the given folder under the given name. The test builds WorkerParameters by hand, with the input
 * keys the worker reads, and points the download address at a local MockWebServer that serves a
 * two-line body. It calls doWork on its own executor thread and waits for the Future to finish. It
 * then checks that the result is success and that the file on disk holds exactly the bytes that
 * were served.
 */
package com.quadarix.bobbleapp.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.quadarix.bobbleapp.AppTeardown;
import com.quadarix.bobbleapp.Poll;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** The social dictionary's work downloads the file into the given folder under the given name. */
@RunWith(RobolectricTestRunner.class)
public class SocialDictDownloaderWorkerTest {

    @After
    public void tearDown() throws Exception {
        AppTeardown.dropStoppedLoggers();
    }

    @Test
    public void theWorkDownloadsTheDictionaryAndSucceeds() throws Exception {
        // One response is queued before start, so the first request the worker makes gets the
        // dictionary body.
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("hello\nworld\n"));
        server.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            File dir = new File(app.getFilesDir(), "social_dict");
            // The test never creates dir, so the file read at the end can only be there if the
            // worker put it there.
            Data input = new Data.Builder().putString("download_url", server.url("/social_dict.txt").toString())
                    .putString("file_dir_path", dir.getPath()).putString("screen_name", "keyboard")
                    .putString("social_dict_file_name", "social_dict.txt").build();
            // The run attempt count is 0 and the tag set is empty, and the input Data is the only
            // argument the test varies.
            WorkerParameters parameters = new WorkerParameters(UUID.randomUUID(), input, Collections.emptySet(),
                    new WorkerParameters.RuntimeExtras(), 0, Executors.newSingleThreadExecutor(), null, null, null, null);
            // WorkManager runs the work off the main thread.
            Future<ListenableWorker.Result> run = Executors.newSingleThreadExecutor()
                    .submit(() -> new SocialDictDownloaderWorker(app, parameters).doWork());

            Poll.until(run::isDone);
            assertTrue("the work ends", run.isDone());
            // If doWork threw, get() rethrows it wrapped in an ExecutionException, so a crash
            // fails here rather than passing silently.
            assertEquals(ListenableWorker.Result.success(), run.get());
            // The whole file is decoded as UTF-8 and compared as one string, so a truncated or
            // padded download fails.
            assertEquals("hello\nworld\n", new String(Files.readAllBytes(new File(dir, "social_dict.txt").toPath()),
                    StandardCharsets.UTF_8));
        } finally {
            // Shutting down in finally releases the server even when an assertion above fails.
            server.shutdown();
        }
    }
}
