/*
 * Runs OkSse's server-sent-event client against a MockWebServer and records each listener callback
 * as a string in heard. The first test feeds one stream containing a retry field, a comment, a
 * two-line event and a plain event, waits on the closed latch, then checks the order of callbacks
 * and the Accept header. The second test cuts the first stream mid-body, answers the reconnect
 * with a 500, then checks that the reconnect sent the last event id.
 */
package com.here.oksse;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;

public class OkSseTest {

    private final MockWebServer server = new MockWebServer();
    /**
     * Callbacks arrive on the client's threads while the test thread reads the list, hence a
     * thread-safe list.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();
    /**
     * Counted down once by onClosed; the first test waits on it.
     */
    private final CountDownLatch closed = new CountDownLatch(1);

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    /** Records what the stream reports; retries a failed stream once. */
    private class Recorder implements ServerSentEvent.Listener {
        public void onOpen(ServerSentEvent sse, Response response) { heard.add("open"); }
        public void onMessage(ServerSentEvent sse, String id, String event, String message) {
            heard.add(id + "/" + event + "/" + message);
        }
        public void onComment(ServerSentEvent sse, String comment) { heard.add("comment " + comment); }
        /**
         * Returning true accepts the retry time the server sent.
         */
        public boolean onRetryTime(ServerSentEvent sse, long milliseconds) {
            heard.add("retry " + milliseconds);
            return true;
        }
        public boolean onRetryError(ServerSentEvent sse, Throwable throwable, Response response) {
            heard.add("error " + (response == null ? 0 : response.code()));
            // The new entry has already been added, so the count is 1 on the first error and the
            // method returns true (retry). On the second error the count is 2, it returns false,
            // and the stream stops.
            return heard.stream().filter(h -> h.startsWith("error")).count() == 1;
        }
        public void onClosed(ServerSentEvent sse) { closed.countDown(); }
        public Request onPreRetry(ServerSentEvent sse, Request originalRequest) { return null; }
    }

    @Test
    public void readsEventsCommentsAndRetryTimesUntilTheServerCloses() throws Exception {
        // The expected trace: "retry: 5" gives "retry 5", and ": hello" gives a comment. The two
        // data lines under id 7 with event score are joined with "\n". The next event keeps id 7
        // and, with no event field, gets the type "message".
        server.enqueue(new MockResponse().setBody(
                "retry: 5\n: hello\nid: 7\nevent: score\ndata: 120/3\ndata: 14 overs\n\ndata: plain\n\n"));
        new OkSse().newServerSentEvent(new Request.Builder().url(server.url("/live")).build(), new Recorder());

        // Bounded to five seconds so a stream that never closes fails the test instead of hanging
        // it.
        assertEquals(true, closed.await(5, TimeUnit.SECONDS));
        assertEquals(List.of("open", "retry 5", "comment hello", "7/score/120/3\n14 overs", "7/message/plain"), heard);
        assertEquals("text/event-stream", server.takeRequest().getHeader("Accept"));
    }

    @Test
    public void aFailedStreamIsRetriedWithTheLastEventIdWhenTheListenerAsks() throws Exception {
        // The server drops the connection partway through the body. The test relies on the
        // complete event with id 41 arriving before the cut, which is what the long comment line
        // after it allows for.
        server.enqueue(new MockResponse().setBody("retry: 1\nid: 41\ndata: x\n\n:" + "-".repeat(200) + "\n").setSocketPolicy(
                okhttp3.mockwebserver.SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setBody("data: y\n\n"));
        new OkSse().newServerSentEvent(new Request.Builder().url(server.url("/live")).build(), new Recorder());

        // The first answer breaks off; that error reconnects, the 500 that follows does not.
        for (int i = 0; i < 3000 && heard.stream().filter(h -> h.startsWith("error")).count() < 2; i++) {
            // Polls up to 3000 times at 10 ms each, about 30 seconds, until two errors have been
            // recorded.
            Thread.sleep(10);
        }
        // The 500 must be the last thing heard, so nothing was retried after it.
        assertEquals("error 500", heard.get(heard.size() - 1));
        // The first recorded request is the original one and is skipped; the second is the
        // reconnect.
        server.takeRequest();
        assertEquals("41", server.takeRequest().getHeader("Last-Event-ID"));
    }
}
