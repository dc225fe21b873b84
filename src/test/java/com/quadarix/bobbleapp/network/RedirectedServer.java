package com.quadarix.bobbleapp.network;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.rules.ExternalResource;

/**
 * A local server that the app's requests to its hosts go to (ServerRedirect) while a test (@Rule) or a test class
 * (@ClassRule) runs: it answers each path as given, or, made without answers, with the responses that the test
 * enqueues, in turn.
 */
public final class RedirectedServer extends ExternalResource {
    private final MockWebServer server = new MockWebServer();

    public RedirectedServer() {
    }

    public RedirectedServer(Function<String, MockResponse> answers) {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answers.apply(request.getPath());
            }
        });
    }

    public void enqueue(MockResponse response) {
        server.enqueue(response);
    }

    /** The next request that the server took, waiting for it as long as a loaded machine may need. */
    public RecordedRequest takeRequest() throws InterruptedException {
        return server.takeRequest(30, TimeUnit.SECONDS);
    }

    public int getRequestCount() {
        return server.getRequestCount();
    }

    @Override
    protected void before() throws Throwable {
        server.start();
        System.setProperty(ServerRedirect.SERVER_PROPERTY, server.url("/").toString());
    }

    @Override
    protected void after() {
        System.clearProperty(ServerRedirect.SERVER_PROPERTY);
        try {
            server.shutdown();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
