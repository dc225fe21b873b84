/*
 * Exercises the networking library's request builders against a local MockWebServer that is
 * started before and shut down after each test. The tests cover a synchronous POST whose header,
 * query and form body must reach the server and whose JSON answer is parsed, the mapping of an
 * HTTP 404 and of a refused connection into errors, and an asynchronous download whose listener
 * must run on the main looper. Each test queues the server's answers, makes the call, then checks
 * the result together with the recorded request or the written file.
 */
package com.androidnetworking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.androidnetworking.common.ANResponse;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.quadarix.bobbleapp.Poll;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AndroidNetworkingTest {

    /**
     * Gives the download a directory of its own for each test, removed again after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * JUnit builds a new instance for each test, so each test gets a fresh server with an empty
     * queue of answers.
     */
    private final MockWebServer server = new MockWebServer();

    @Before
    public void start() throws Exception {
        server.start();
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    @Test
    public void postSendsFormAndHeadersAndParsesJson() throws Exception {
        // The answer is queued before the call; the server hands out queued answers in the order
        // they were queued.
        server.enqueue(new MockResponse().setBody("{\"ok\":true}"));
        ANResponse<JSONObject> response = AndroidNetworking.post(server.url("/sync").toString())
                .addHeaders("Authorization", "Bearer t")
                .addQueryParameter(Collections.singletonMap("clientId", "c1"))
                .addBodyParameter("a", "1")
                .build()
                .executeForJSONObject();

        assertTrue(response.isSuccess());
        assertTrue(response.getResult().getBoolean("ok"));
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        // The query map ends up on the path, while the body parameter is sent form-encoded, so the
        // body reads exactly "a=1".
        assertEquals("/sync?clientId=c1", request.getPath());
        assertEquals("Bearer t", request.getHeader("Authorization"));
        assertEquals("a=1", request.getBody().readUtf8());
    }

    @Test
    public void serverErrorsAndRefusedConnectionsBecomeErrors() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404).setBody("gone"));
        // A 404 is expected to count as a failure whose error keeps both the status code and the
        // server's body, with no result.
        ANResponse<?> notFound = AndroidNetworking.get(server.url("/x").toString()).build().executeForString();
        assertFalse(notFound.isSuccess());
        assertEquals(404, notFound.getError().getErrorCode());
        assertEquals("gone", notFound.getError().getErrorBody());
        assertNull(notFound.getResult());

        String refused = server.url("/y").toString();
        // The URL is taken while the server still runs, then the server is stopped, so the next
        // call finds nothing listening at that address.
        server.shutdown();
        ANError error = AndroidNetworking.get(refused).build().executeForString().getError();
        // With no HTTP answer at all, the error code stays 0 and the detail names a connection
        // error, which tells this case apart from the 404 above.
        assertEquals(0, error.getErrorCode());
        assertEquals(ANError.CONNECTION_ERROR, error.getErrorDetail());
    }

    @Test
    public void downloadWritesTheFileAndReportsOnTheMainThread() throws Exception {
        server.enqueue(new MockResponse().setBody("zip bytes"));
        // The test never creates "packs", so the assertion below passes only if the download makes
        // the directory itself.
        File dir = new File(folder.getRoot(), "packs");
        AtomicReference<String> outcome = new AtomicReference<>();
        AndroidNetworking.download(server.url("/f").toString(), dir.getPath(), "resources.zip")
                .build()
                .startDownload(new DownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        // Records the thread the callback ran on rather than asserting there,
                        // because a failed assertion on another thread would not fail the test.
                        outcome.set(Looper.myLooper() == Looper.getMainLooper() ? "main" : "other");
                    }

                    @Override
                    public void onError(ANError error) {
                        outcome.set("error");
                    }
                });
        // Poll keeps running the main looper while it waits, for up to a minute, so a callback
        // posted to the main thread gets its chance to run.
        Poll.until(() -> outcome.get() != null);
        assertEquals("main", outcome.get());
        assertEquals("zip bytes", new String(Files.readAllBytes(new File(dir, "resources.zip").toPath())));
    }
}
