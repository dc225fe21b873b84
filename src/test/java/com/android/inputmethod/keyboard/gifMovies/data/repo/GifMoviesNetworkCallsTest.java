/*
 * Calls the movie GIF network methods against a MockWebServer rule and checks both the request and
 * how the reply is parsed. Each test queues one canned response and then blocks on the returned
 * single. The search test checks the query path and the parsed GIF fields. The other test checks
 * that a server error surfaces as a failure.
 */
package com.android.inputmethod.keyboard.gifMovies.data.repo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.inputmethod.keyboard.gifMovies.data.models.gifPackModel.GifPackModel;
import com.androidnetworking.AndroidNetworking;
import com.quadarix.bobbleapp.network.RedirectedServer;
import com.quadarix.bobbleapp.network.ServerRedirect;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GifMoviesNetworkCallsTest {

    @Rule
    public final RedirectedServer server = new RedirectedServer();

    @Before
    public void setUp() {
        // No context is passed. The OkHttp client is routed to the rule's server for each test.
        AndroidNetworking.initialize(null, ServerRedirect.install(new OkHttpClient.Builder()).build());
    }

    @After
    public void tearDown() {
        // Clears the networking client so a later test cannot reuse this one.
        AndroidNetworking.initialize(null, null);
    }

    @Test
    public void searchAsksForThePageAndReadsTheGifs() throws Exception {
        // One GIF with a nested small-size image URL, which is enough to check parsing three
        // levels deep.
        server.enqueue(new MockResponse().setBody("{\"gifs\":[{\"gifId\":\"g1\",\"fixedWidthSmall\":"
                + "{\"height\":120,\"width\":200,\"gif\":{\"url\":\"https://cdn.example/g1.gif\"}}}]}"));

        GifPackModel page = GifMoviesNetworkCalls.getSearchedMovieGif("dance", 2).blockingGet();

        RecordedRequest request = server.takeRequest();
        // Only the path suffix is compared, because the prefix depends on how the request was
        // redirected.
        assertTrue(request.getPath(), request.getPath().endsWith("/movieGifs/search?searchString=dance&page=2"));
        assertEquals(1, page.gifs.size());
        assertEquals("g1", page.gifs.get(0).gifId);
        assertEquals("https://cdn.example/g1.gif", page.gifs.get(0).fixedWidthSmall.gif.url);
    }

    /**
     * RxJava's blockingGet rethrows a failure as a RuntimeException, wrapping it first when it is
     * checked, so an HTTP 500 shows up here.
     */
    @Test(expected = RuntimeException.class)
    public void aFailedPackRequestFailsTheCall() {
        server.enqueue(new MockResponse().setResponseCode(500));

        GifMoviesNetworkCalls.getSearchedMovieGifById(0, 7).blockingGet();
    }
}
